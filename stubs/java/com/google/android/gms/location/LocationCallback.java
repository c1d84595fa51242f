// Stand-in for Play services' LocationCallback: told of each update of the fused client.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
