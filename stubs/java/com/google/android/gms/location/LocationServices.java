// Stand-in for Play services' LocationServices, a device service: the location APIs hand on to the
// platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
    public static final Object API = new Object();

    public static final FusedLocationApi FusedLocationApi = new FusedLocationApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static class FusedLocationApi {
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            FusedLocationProviderClient.requestUpdates(client.context, request, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(android.location.Location location) {
                    listener.onLocationChanged(location);
                }
            }, Looper.getMainLooper());
        }
    }
}
