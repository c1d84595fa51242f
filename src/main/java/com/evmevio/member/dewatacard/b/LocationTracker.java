/*
 * Runs three location sources side by side and merges their fixes into one current location. Each
 * source reports to a shared listener, which decides whether to keep a fix and passes accepted
 * ones to the caller's callback as type 9. getLatitude and getLongitude read the kept fix, and
 * stop ends all three sources.
 */
package com.evmevio.member.dewatacard.b;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.evmevio.member.dewatacard.activity.MainActivity;

public class LocationTracker
{

    private LegacyLocationService legacyTracker;
    private GoogleLocationClient gmsTracker;
    private FusedLocationProvider fusedTracker;

    private Activity activity;
    private Context context;

    private Location lastLocation;
    /**
     * Arrival time and source type of the kept fix, used to decide whether a provider 1 fix may
     * replace it.
     */
    private long lastFixTime;
    private long lastProviderType;

    private MainActivity.LocationCallback callback = null;
    private MainActivity.LocationCallback locationListener = null;

    public LocationTracker(Activity _activity, MainActivity.LocationCallback _callback) {
        activity = _activity;
        context = activity;
        lastLocation = null;

        callback = _callback;

        locationListener = new MainActivity.LocationCallback() {
            @Override
            public void onLocationReceived(Location location, int providerType)
            {
                // Null fixes, such as an empty last-known location, are dropped.
                if(location == null) return;

                // Provider types: 1 = LocationManager, 2 = GoogleApiClient, 3 = fused client.
                // A fix is taken when there is none yet, when it comes from provider 2 or 3,
                // from provider 1 after another fix of provider 1, or from provider 1 more than
                // 10 s after a fix of another provider and with better accuracy.
                boolean preferred = !(lastLocation != null && providerType != 2 && providerType != 3 && !(providerType == 1 && lastProviderType == 1) && !(providerType == 1 && lastProviderType != 1 && System.currentTimeMillis() - lastFixTime > 10000 && location.getAccuracy() < lastLocation.getAccuracy()));

                // A fix identical to the last one is skipped.
                boolean changed = !(preferred && lastLocation != null && lastLocation.getAccuracy() == location.getAccuracy() && lastLocation.getLongitude() == location.getLongitude() && lastLocation.getLatitude() == location.getLatitude());

                // Take a fused fix with 20 m accuracy kept at t=0. A provider 1 fix of 10 m
                // arriving at t=5 s is rejected, the same fix at t=12 s is taken, and a 30 m fix
                // at t=12 s is rejected. Once a fix is kept, any other type number is rejected.
                if(preferred && changed) {
                    lastLocation = location;

                    // The timestamp is the wall-clock time of arrival, not the fix's own time.
                    lastFixTime = System.currentTimeMillis();
                    lastProviderType = providerType;

                    try {
                        if (callback != null) {
                            callback.onLocationReceived(location, 9);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        };

        // Each source may deliver a fix from inside its constructor, so the listener is set up
        // before any source is created.
        legacyTracker = new LegacyLocationService(activity, locationListener);
        gmsTracker = new GoogleLocationClient(activity, locationListener);
        fusedTracker = new FusedLocationProvider(activity, locationListener);
    }

    public void stop()
    {
        legacyTracker.stopLocationTracking();
        gmsTracker.stopLocationUpdates();
        fusedTracker.removeLocationUpdates();
    }

    /**
     * Returns 0 while no fix has been kept; getLongitude does the same.
     */
    public double getLatitude()
    {
        double latitude = 0;
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    public double getLongitude()
    {
        double longitude = 0;
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

}
