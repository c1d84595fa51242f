package com.evmevio.member.dewatacard.activity;

/**
 * The fused location client's callback, which FusedLocationProvider subclasses.
 */
public abstract class LocationCallback extends com.google.android.gms.location.LocationCallback {
}
