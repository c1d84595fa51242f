// Stand-in for Play services' ConnectionResult: the failure that the stand-in client never reports.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
