package com.evmevio.member.dewatacard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.evmevio.member.dewatacard.activity.MainActivity;
import com.evmevio.member.dewatacard.util.Database;
import com.evmevio.member.dewatacard.util.JsonWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The README's start: launches the app from its launcher activity in Robolectric, the app's host,
 * against the API server that -Ddewatacard.api names, and does the device's part and the user's.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new File("/data/data/" + app.getPackageName()).mkdirs();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // the user answers the location prompts
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(app).grantPermissions(permissions);
        splash.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppTestBase.advance(1200);

        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppTestBase.idle();
        AppTestBase.reportFix(-8.6705, 115.2126);
        AppTestBase.advance(1000);
        long end = System.currentTimeMillis() + 60000;
        while (main.mainLayout.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            AppTestBase.advance(1000);
        }

        System.out.println("greeting: " + main.greetingText.getText());
        System.out.println("welcome:  " + ((TextView) main.findViewById(R.id.welcome)).getText());
        System.out.println("slides:   " + MainActivityTest.slides(main));
        Database db = new Database(app);
        db.open();
        for (JsonWrapper image : db.getProductImages()) {
            System.out.println("image:    " + new File(AppTestBase.IMAGE_DIR, image.getValue("filename")) + " md5 " + image.getValue("checksum"));
        }
        db.close();
    }
}
