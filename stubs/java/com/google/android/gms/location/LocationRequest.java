// Stand-in for Play services' LocationRequest: the interval and distance that the platform
// LocationManager is asked for.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval;
    float smallestDisplacement;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The platform providers take no fastest interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** The platform providers take no priority: every enabled one is used. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
