// Stand-in for Play services' LocationServices, a device service: the location APIs hand on to the
// platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final Object API = new Object();

    public static final FusedLocationApi FusedLocationApi = new FusedLocationApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static class FusedLocationApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            android.location.LocationListener platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(android.location.Location location) {
                    listener.onLocationChanged(location);
                }
            };
            listeners.put(listener, platformListener);
            FusedLocationProviderClient.requestUpdates(client.context, request, platformListener, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            FusedLocationProviderClient.removeUpdates(client.context, listeners.remove(listener));
        }
    }
}
