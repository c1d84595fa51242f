/*
 * Shows the app version on a splash screen, obtains location permissions, and then opens the main
 * activity after a short delay. Coarse and fine location are requested one at a time. Each grant
 * in onRequestPermissionsResult re-runs the request step, which asks for the next missing
 * permission. The move to the main activity is scheduled only once both permissions are held.
 */
package com.evmevio.member.dewatacard.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.evmevio.member.dewatacard.R;
import com.evmevio.member.dewatacard.base.BaseActivity;

public class SplashScreen extends BaseActivity
{
    /**
     * Waits 1200 ms, then starts MainActivity with CLEAR_TOP and finishes the splash so that back
     * does not return to it.
     */
    private void scheduleMainActivity() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashScreen.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        }, 1200);
    }

    private void requestLocationPermissions() {
        // Below Jelly Bean no runtime permission is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(SplashScreen.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Coarse is asked for first (request code 1) and the method returns, so fine is
                // requested only on a later call, after coarse has been answered.
                ActivityCompat.requestPermissions(SplashScreen.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return;
            }
            if (ContextCompat.checkSelfPermission(SplashScreen.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SplashScreen.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            }
        }
    }

    /**
     * Below Jelly Bean this always reports true.
     */
    public boolean hasLocationPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(SplashScreen.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return false;
            if (ContextCompat.checkSelfPermission(SplashScreen.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionNumberOnly = pInfo.versionName;
            // The label from resources, followed by a space and the package's version name.
            String version = getResources().getString(R.string.umum_versi) + " " + versionNumberOnly;
            ((TextView) findViewById(R.id.version)).setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be found, only the version text stays unset.
            e.printStackTrace();
        }

        requestLocationPermissions();

        // If both permissions were already granted, no dialog appears and navigation is scheduled
        // at once.
        if (hasLocationPermissions()) {
            scheduleMainActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked; a denial schedules nothing from here, so the splash
        // screen stays.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // After coarse is granted, this call asks for fine; after fine is granted, it asks for
            // nothing and the check below schedules navigation.
            requestLocationPermissions();

            if (hasLocationPermissions()) {
                scheduleMainActivity();
            }
        }
    }

}
