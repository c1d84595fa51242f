/*
 * Tracks position through the platform LocationManager, using both the network and GPS providers
 * when they are enabled, and forwards every fix to a callback tagged as provider type 1. The
 * constructor starts tracking and immediately pushes the last known location, which may be null,
 * through onLocationChanged. It is declared a Service but is built directly with an activity, and
 * it offers no binding.
 */
package com.evmevio.member.dewatacard.b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.evmevio.member.dewatacard.activity.MainActivity;

public class LegacyLocationService extends Service implements LocationListener {

    private Activity activity;
    private final Context context;

    private MainActivity.LocationCallback callback = null;

    private boolean providerAvailable = false;
    private Location lastLocation;
    protected LocationManager locationManager;

    public LegacyLocationService(Activity _activity, MainActivity.LocationCallback _callback) {
        activity = _activity;
        context = activity;
        callback = _callback;

        // Gives the callback a starting fix without waiting for the first update.
        onLocationChanged(startLocationTracking());
    }

    @SuppressLint("MissingPermission")
    public Location startLocationTracking()
    {
        try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            // Removes any GPS test provider; a failure here, for example when none exists, is
            // ignored.
            try{ locationManager.removeTestProvider(LocationManager.GPS_PROVIDER); }catch(Exception e){}
            boolean gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean netEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsEnabled || netEnabled) {
                providerAvailable = true;
            }
            // Each provider reports at most every 10 ms and only after 1 m of movement.
            if (netEnabled) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 10, 1, this);
                if (locationManager != null) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
            // GPS is handled after network, so its last known fix, when present, replaces the
            // network one.
            if (gpsEnabled) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 10, 1, this);
                if (locationManager != null) {
                    Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (gpsLocation != null) {
                        lastLocation = gpsLocation;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing permission, is logged, and whatever was found so far
            // is returned.
            e.printStackTrace();
        }
        return lastLocation;
    }

    /**
     * Stops every provider registered with this listener.
     */
    public void stopLocationTracking() {
        locationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.lastLocation = location;

        try {
            if (callback != null) {
                callback.onLocationReceived(location, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
