package com.evmevio.member.dewatacard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.evmevio.member.dewatacard.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The device's part (app folder, permission, fixes) and the API server, from MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final File IMAGE_DIR = new File("/data/data/com.evmevio.member.dewatacard/.asuransi/produk_img");

    protected final MockWebServer server = new MockWebServer();
    /** Replies by path below /v1/pemakai/. */
    protected final Map<String, MockResponse> replies = new HashMap<>();

    @Before
    public void startDevice() throws Exception {
        new File("/data/data/com.evmevio.member.dewatacard").mkdirs();
        File[] old = IMAGE_DIR.listFiles();
        if (old != null) {
            for (File f : old) f.delete();
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse reply = replies.get(request.getPath().replace("/v1/pemakai/", ""));
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("dewatacard.api", "http://" + server.getHostName() + ":" + server.getPort());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    protected static void reportFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /** MainActivity after init, with a fix reported and the given init reply. */
    protected MainActivity startMain(String initReply) throws InterruptedException {
        replies.put("init", json(initReply));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        reportFix(-8.65, 115.21);
        advance(1000);
        return main;
    }
}
