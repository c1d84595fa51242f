/*
 * Feeds location fixes from the Play services fused location client to a callback, tagging each
 * one as provider type 3. The constructor builds the request, asks once for the last known
 * location, and then subscribes to continuous high-accuracy updates. Every fix from either source
 * goes through onLocationReceived, which stores it and forwards it. removeLocationUpdates ends the
 * subscription.
 */
package com.evmevio.member.dewatacard.b;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.evmevio.member.dewatacard.activity.MainActivity;
import com.evmevio.member.dewatacard.util.App;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class FusedLocationProvider {

    /**
     * Most recent fix passed in, null until the first one arrives; a null last-known location is
     * stored here too.
     */
    public Location lastLocation;

    private Activity activity;
    private Context context;

    /**
     * Updates come about every 5 s, never more often than once a second, and only after at least 1
     * m of movement. These are static and read in createLocationRequest, so a change affects only
     * providers built afterwards.
     */
    public static int intervalMs = 5000;
    public static int fastestIntervalMs = 1000;
    public static int displacementMeters = 1;

    public LocationRequest locationRequest;

    private MainActivity.LocationCallback callback = null;

    private FusedLocationProviderClient fusedClient;
    private LocationCallback locationCallback;

    public FusedLocationProvider(Activity _activity, MainActivity.LocationCallback _callback) {

        activity = _activity;
        context = activity;
        callback = _callback;
        lastLocation = null;

        // The request must exist before requestLocationUpdates uses it at the end of the
        // constructor.
        createLocationRequest();
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
        // The listener is bound to the main activity, so Play services drops it if that activity
        // stops before the result arrives.
        fusedClient.getLastLocation().addOnSuccessListener(App.mainActivity, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    onLocationReceived(location);
                }
            });

        locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // One result can batch several fixes, and each one is forwarded in order.
                    for (Location location : locationResult.getLocations()) {
                        onLocationReceived(location);
                    }
                }
            };

        requestLocationUpdates();
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(intervalMs);
        locationRequest.setFastestInterval(fastestIntervalMs);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(displacementMeters);
    }

    public void onLocationReceived(Location location) {
        lastLocation = location;

        try {
            // Exceptions from the callback are logged so they do not escape into the Play services
            // callback.
            if (callback != null) {
                callback.onLocationReceived(location, 3);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void requestLocationUpdates() {
        // A null looper makes the callbacks run on the calling thread's looper.
        fusedClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Uses the same callback object that was registered, which is what the removal matches on.
     */
    public void removeLocationUpdates() {
        fusedClient.removeLocationUpdates(locationCallback);
    }

}
