/*
 * Provides the Robolectric base that the screen tests extend. Before each test it creates the
 * app's data folder, empties the image folder, starts a MockWebServer, puts that server's address
 * in the dewatacard.api system property and grants both location permissions. The server's
 * dispatcher strips the /v1/pemakai/ prefix, keeps each request's JSON body in requests and
 * answers from replies, so a test fills replies, drives a screen, then reads requests. Helpers run
 * the main looper, report GPS fixes, and read and tap dialogs, and startMain builds MainActivity
 * past its init call.
 */
package com.evmevio.member.dewatacard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evmevio.member.dewatacard.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The device's part (app folder, permission, fixes) and the API server, from MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * startDevice deletes the files in this folder before each test, so images one test downloads
     * are not there in the next.
     */
    static final File IMAGE_DIR = new File("/data/data/com.evmevio.member.dewatacard/.asuransi/produk_img");

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh server and fresh
     * replies and requests maps.
     */
    protected final MockWebServer server = new MockWebServer();
    /** Replies by path below /v1/pemakai/; an image's by "produk_img/" and its id. */
    protected final Map<String, MockResponse> replies = new HashMap<>();
    /** The last request body by path. */
    protected final Map<String, JSONObject> requests = new ConcurrentHashMap<>();

    @Before
    public void startDevice() throws Exception {
        new File("/data/data/com.evmevio.member.dewatacard").mkdirs();
        // listFiles returns null while the folder does not exist yet, as on a first run, and the
        // loop is then skipped.
        File[] old = IMAGE_DIR.listFiles();
        if (old != null) {
            for (File f : old) f.delete();
        }
        // The dispatcher runs on MockWebServer's threads while tests read requests on the test
        // thread, which is why requests is a ConcurrentHashMap.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // For example, "/v1/pemakai/pelaporan/simpan" becomes "pelaporan/simpan", the key
                // used in both maps.
                String path = request.getPath().replace("/v1/pemakai/", "");
                try {
                    // A body that is not a JSON object throws JSONException, which is rethrown as
                    // an AssertionError on the server thread.
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    requests.put(path, body);
                    // All image requests share the path produk_img, so the key adds the body's id:
                    // a body with id "2" looks up "produk_img/2". A missing id throws
                    // JSONException.
                    MockResponse reply = replies.get(path.equals("produk_img") ? path + "/" + body.getString("id") : path);
                    return reply != null ? reply : new MockResponse().setResponseCode(404);
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // The host and port are read only after start, once the server is bound; the URL stored
        // has no /v1/pemakai/ part.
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

    /**
     * versionCode goes in as a string, and images is pasted in as raw JSON array text, so
     * initReply(3, "[]") gives an empty img list. The welcome and terms texts carry HTML tags that
     * the tests expect to be shown without tags.
     */
    protected static String initReply(int versionCode, String images) {
        return "{\"status\":\"OK\",\"appmobile\":{\"appmobile_versioncode\":\"" + versionCode + "\","
                + "\"appmobile_halamanutama\":\"<b>Selamat datang</b>\",\"appmobile_hubungikami\":\"\","
                + "\"appmobile_syaratketentuan\":\"Syarat <i>berlaku</i>\"},\"img\":" + images + "}";
    }

    protected static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The fix is stamped with the current wall-clock time. Its accuracy is in metres.
     */
    protected static Location fix(double lat, double lng, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    protected static void reportFix(double lat, double lng) {
        // simulateLocation hands the fix, with 5 m accuracy, to the registered listeners, and idle
        // then runs whatever they posted.
        shadowOf(locationManager()).simulateLocation(fix(lat, lng, 5));
        idle();
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        // This throws NullPointerException when no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main looper until a dialog other than the progress dialog shows. */
    protected static void idleUntilDialog() throws InterruptedException {
        idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A ProgressDialog is skipped so that the wait goes on past a loading indicator.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
    }

    /** Taps the OK button of the dialog shown last. */
    protected static void tapOk() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // the positive button
        // idle runs what the click posted, such as the activity finishing.
        idle();
    }

    protected static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        // idleFor moves the paused looper's clock forward and runs the delayed tasks that fall due
        // within millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The wait allows 10 s of wall-clock time, and assertTrue fails the test with "timed out"
        // once that has passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep lets network threads make progress, and idle then runs the results
            // they posted to the main thread.
            Thread.sleep(10);
            idle();
        }
    }

    /** MainActivity with a fix reported, after its init call, which gets the given reply. */
    protected MainActivity startMain(String initReply) {
        // The reply is stored before the activity exists, so it is ready for the init request the
        // activity sends.
        replies.put("init", json(initReply));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        reportFix(-8.65, 115.21);
        // This runs only the looper tasks due within 1 s and does not wait for the network, so
        // callers that need init done use idleUntil.
        advance(1000);
        return main;
    }

    /** MainActivity once init and the image sync are over. */
    protected MainActivity startMain() throws InterruptedException {
        MainActivity main = startMain(initReply(3, "[]"));
        idleUntil(() -> main.mainLayout.getVisibility() == View.VISIBLE);
        return main;
    }
}
