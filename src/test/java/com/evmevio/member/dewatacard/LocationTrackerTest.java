package com.evmevio.member.dewatacard;

import static org.junit.Assert.assertEquals;

import com.evmevio.member.dewatacard.activity.MainActivity;
import com.evmevio.member.dewatacard.b.LocationTracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class LocationTrackerTest extends AppTestBase {

    @Test
    public void trackerTakesTheFixesItsRulesChoose() {
        // The tracker under test is the one the main activity holds.
        LocationTracker tracker = Robolectric.buildActivity(MainActivity.class).setup().get().locationTracker;
        // the listener that the three providers report to, with their type: 1 LocationManager, 2 GoogleApiClient, 3 fused
        MainActivity.LocationCallback providers = ReflectionHelpers.getField(tracker, "locationListener");

        // The first fix is taken even with an accuracy of 20 m.
        providers.onLocationReceived(fix(1, 1, 20), 3);
        assertEquals(1, tracker.getLatitude(), 0);
        providers.onLocationReceived(fix(2, 2, 5), 1); // within 10 s of another provider's fix
        assertEquals(1, tracker.getLatitude(), 0);
        long lastFixTime = ReflectionHelpers.getField(tracker, "lastFixTime");
        // Moving the stored time back 11 s stands in for waiting, because the rule compares
        // against System.currentTimeMillis().
        ReflectionHelpers.setField(tracker, "lastFixTime", lastFixTime - 11000); // 11 s pass: the rule reads the wall clock
        providers.onLocationReceived(fix(3, 3, 30), 1); // later, but less accurate
        assertEquals(1, tracker.getLatitude(), 0);
        providers.onLocationReceived(fix(4, 4, 5), 1); // later and more accurate
        assertEquals(4, tracker.getLatitude(), 0);
        providers.onLocationReceived(fix(5, 5, 50), 1); // after a fix of its own kind
        assertEquals(5, tracker.getLatitude(), 0);
        // A type 2 fix is taken right after a type 1 fix, even at 50 m.
        providers.onLocationReceived(fix(6, 6, 50), 2);
        assertEquals(6, tracker.getLongitude(), 0);
    }
}
