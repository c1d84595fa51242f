// Stand-in for Play services' availability check, a device service: this device has Play services.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** 0 is success: Play services are available. */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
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
