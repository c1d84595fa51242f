// Stand-in for Play services' availability check, a device service: this device has Play services,
// unless a test sets another result.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    /** What isGooglePlayServicesAvailable answers; only a test sets it. */
    public static int result = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return result;
    }

    /** No error can be resolved by the user here. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** There is no resolution dialog, as no error is resolvable. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
