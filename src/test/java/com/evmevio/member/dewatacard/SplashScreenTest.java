/*
 * Tests SplashScreen without AppTestBase, so no permissions are granted up front and no server
 * runs. It checks the version label, that a denied location request is not asked again and opens
 * no screen, and that a granted result leads to MainActivity within 1.2 s of looper time.
 */
package com.evmevio.member.dewatacard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evmevio.member.dewatacard.activity.MainActivity;
import com.evmevio.member.dewatacard.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void showsVersionAndOpensMainOnceLocationIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("Versi 1.0.3", ((TextView) splash.findViewById(R.id.version)).getText().toString());

        // a denial is not asked again, and the app waits
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The prompt is taken off the list so that the later assertNull sees only what the splash
        // starts itself.
        shadowOf(splash).getNextStartedActivity(); // the permission prompt
        // Request code 1 with -1, which is PackageManager.PERMISSION_DENIED.
        splash.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // assertSame passes only if no new request object was made after the denial.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The permissions are granted on the application first, then the result reports 0, which
        // is PERMISSION_GRANTED.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0});
        // The 1.2 s of looper time covers the delay before MainActivity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
