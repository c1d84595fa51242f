/*
 * Gets location updates through the older GoogleApiClient and FusedLocationApi and forwards each
 * fix to a callback tagged as provider type 2. Construction starts an asynchronous connection.
 * Once it connects, updates with balanced power accuracy are requested, provided fine or coarse
 * location is granted, and a suspended connection is reconnected. stopLocationUpdates removes the
 * listener and disconnects.
 */
package com.evmevio.member.dewatacard.b;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.evmevio.member.dewatacard.activity.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GoogleLocationClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{

        /**
         * Connection shared by the start and stop methods; each connect() call replaces it.
         */
        public GoogleApiClient apiClient;
        public Location lastLocation;

        private Activity activity;
        private Context context;

        /**
         * Updates are requested every 15 s with a 1 m smallest displacement; these are static, so
         * a change affects only clients built later.
         */
        public static int intervalMs = 15000;
        public static int fastestIntervalMs = 55000;
        public static int displacementMeters = 1;

        public LocationRequest locationRequest;

        private MainActivity.LocationCallback callback = null;

        public GoogleLocationClient(Activity _activity, MainActivity.LocationCallback _callback) {

            activity = _activity;
            context = activity;
            callback = _callback;

            // connect() only starts connecting; onConnected arrives later, by which time
            // createLocationRequest has filled locationRequest.
            connect();
            createLocationRequest();
        }

        protected synchronized void connect() {
            apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
            apiClient.connect();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Reconnecting triggers onConnected again, which requests updates again.
            apiClient.connect();
        }
        @Override
        public void onConnectionFailed(ConnectionResult result) {
        }

        @Override
        public void onLocationChanged(Location location)
        {
            // The fix is stored before forwarding, so it is kept even if the callback throws.
            lastLocation = location;
            try {
                if (callback != null) {
                    callback.onLocationReceived(location, 2);
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void onConnected(Bundle connectionHint)
        {
            startLocationUpdates();
        }

        protected void createLocationRequest() {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(intervalMs);
            locationRequest.setFastestInterval(fastestIntervalMs);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setSmallestDisplacement(displacementMeters);
        }

        protected void startLocationUpdates() {
            try {
                // Updates need at least one of fine or coarse location; with neither, this returns
                // without requesting, and only a later onConnected tries again.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void stopLocationUpdates() {
            // The listener can only be removed from a connected client, but disconnect runs in
            // either case.
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
            apiClient.disconnect();
        }

}
