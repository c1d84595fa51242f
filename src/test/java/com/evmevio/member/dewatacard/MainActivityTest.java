/*
 * Tests MainActivity's startup. After a location fix it calls init, checks the version code,
 * downloads the images listed in the reply, and keeps only those whose MD5 matches their checksum
 * and whose filename stays inside IMAGE_DIR. It stores them in the folder and the database and
 * shows them in the slider with the welcome text. Other tests cover the stop paths, each ending in
 * a dialog whose OK finishes the activity: a version above 3, init errors after retries, GPS off,
 * Play services missing and a mock location.
 */
package com.evmevio.member.dewatacard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.evmevio.member.dewatacard.activity.MainActivity;
import com.evmevio.member.dewatacard.activity.SyaratKetentuan;
import com.evmevio.member.dewatacard.util.Database;
import com.evmevio.member.dewatacard.util.JsonWrapper;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class MainActivityTest extends AppTestBase {

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // The digest is written as lowercase hex, two digits per byte, giving 32 characters in the
        // form the reply's checksums use.
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String image(String id, String filename, String checksum) {
        // The values are not escaped, so they must not contain quotes.
        return "{\"id\":\"" + id + "\",\"filename\":\"" + filename + "\",\"checksum\":\"" + checksum + "\"}";
    }

    private void serveImage(String id, byte[] bytes) {
        // The key matches the dispatcher's lookup for a produk_img request whose body carries this
        // id.
        replies.put("produk_img/" + id, new MockResponse().setBody(new Buffer().write(bytes)));
    }

    static int slides(MainActivity main) {
        ViewPagerEx pager = main.slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // InfinitePagerAdapter wraps the real adapter, and getRealCount gives the number of slides
        // rather than the looped page count.
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealCount();
    }

    private List<JsonWrapper> storedImages() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.open();
        List<JsonWrapper> images = db.getProductImages();
        db.close();
        return images;
    }

    @Test
    public void initStoresCheckedImagesAndShowsThemWithTheWelcome() throws Exception {
        byte[] one = "gambar satu".getBytes(), two = "gambar dua".getBytes();
        serveImage("1", one);
        serveImage("2", two);
        MainActivity main = startMain(initReply(3, "[" + image("1", "a.png", md5(one)) + "," + image("2", "b.png", md5(two)) + "]"));
        idleUntil(() -> main.mainLayout.getVisibility() == View.VISIBLE);

        // The init body carries lat as the string "-8.65", taken from the fix reported in
        // startMain.
        assertEquals("-8.65", requests.get("init").getString("lat"));
        assertArrayEquals(two, Files.readAllBytes(new File(IMAGE_DIR, "b.png").toPath()));
        List<JsonWrapper> stored = storedImages();
        assertEquals(2, stored.size());
        // Entry 0 holds image 1's checksum, so the stored order follows the order of the reply's
        // img array.
        assertEquals(md5(one), stored.get(0).getValue("checksum"));
        assertEquals(2, slides(main));
        assertEquals("Selamat datang", ((TextView) main.findViewById(R.id.welcome)).getText().toString());
        // mCycling is private in SliderLayout and is read by reflection; true means the slider has
        // started cycling on its own.
        Field cycling = SliderLayout.class.getDeclaredField("mCycling");
        cycling.setAccessible(true);
        assertTrue(cycling.getBoolean(main.slider));
    }

    @Test
    public void versionAboveThreeMustUpdate() throws Exception {
        // A versionCode of 4 is above the 3 this build accepts.
        MainActivity main = startMain(initReply(4, "[]"));
        idleUntilDialog();
        assertEquals(text(R.string.error_appmustupdate), dialogMessage());
        tapOk();
        assertTrue(main.isFinishing());
    }

    @Test
    public void termsShowTheTextFromInit() throws Exception {
        startMain();
        SyaratKetentuan terms = Robolectric.buildActivity(SyaratKetentuan.class).setup().get();
        assertEquals("Syarat berlaku", ((TextView) terms.findViewById(R.id.syaratketentuan)).getText().toString());
    }

    @Test
    public void downloadKeepsOnlyCheckedImagesInsideTheFolder() throws Exception {
        IMAGE_DIR.mkdirs();
        File old = new File(IMAGE_DIR, "lama.png");
        Files.write(old.toPath(), "lama".getBytes());
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.open();
        // Row 7 and lama.png are not in the reply, and the test expects both to be removed.
        db.insertProductImage(7, "lama.png", md5("lama".getBytes()));
        db.close();
        // Image 1's bytes do not match its checksum, image 2's filename "../luar.png" points
        // outside the folder, and image 3 has no reply, so the server answers 404.
        serveImage("1", "isi lain".getBytes());
        serveImage("2", "luar".getBytes());

        MainActivity main = startMain(initReply(3, "[" + image("1", "rusak.png", md5("isi asli".getBytes()))
                + "," + image("2", "../luar.png", md5("luar".getBytes())) + "," + image("3", "hilang.png", md5("x".getBytes())) + "]"));
        idleUntil(() -> main.mainLayout.getVisibility() == View.VISIBLE);

        assertFalse(old.exists());
        assertFalse(new File(IMAGE_DIR, "rusak.png").exists());
        assertFalse(new File(IMAGE_DIR.getParentFile(), "luar.png").exists());
        assertEquals(3, server.getRequestCount()); // init, images 1 and 3: never the path outside
        assertEquals(0, storedImages().size());
        // With no stored images, the slider shows one default slide.
        assertEquals(1, slides(main)); // the default slide
    }

    @Test
    public void initErrorsAreRetriedFiveTimesThenShown() throws Exception {
        MainActivity main = startMain("{\"status\":\"error\",\"errorcode\":\"wrong_location\"}");
        idleUntil(() -> {
            // Each check moves looper time forward 1 s, so retries scheduled with a delay fire,
            // while the real sleeps in idleUntil let each request finish.
            advance(1000);
            return ShadowDialog.getLatestDialog() != null;
        });
        // Six requests are the first init and five retries.
        assertEquals(6, server.getRequestCount());
        assertEquals(text(R.string.errorcode_wrong_location), dialogMessage());
        tapOk();
        assertTrue(main.isFinishing());
    }

    /** The main screen shows the message, calls no API, and closes on OK. */
    private void assertStopsWithoutInit(int message) {
        MainActivity main = startMain(initReply(3, "[]"));
        // Two seconds of looper time is enough for the dialog to show; the zero request count then
        // shows init was never sent.
        advance(2000);
        assertEquals(text(message), dialogMessage());
        assertEquals(0, server.getRequestCount());
        tapOk();
        assertTrue(main.isFinishing());
    }

    @Test
    public void gpsOffStopsTheApp() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertStopsWithoutInit(R.string.error_gpsharusaktif);
    }

    @Test
    public void withoutPlayServicesTheAppStopsWithoutInit() {
        // result is static and outlives this test, so finally puts back 0 for the tests that
        // follow.
        GoogleApiAvailability.result = 1; // Play services missing
        try {
            assertStopsWithoutInit(R.string.error_playstorenotinstalled);
        } finally {
            GoogleApiAvailability.result = 0;
        }
    }

    @Test
    public void leavingTheMainScreenStopsLocationAndGreeting() throws Exception {
        replies.put("init", json(initReply(3, "[]")));
        // The activity is built by hand instead of through startMain so that the controller is
        // kept for destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        reportFix(-8.65, 115.21);
        advance(1000);
        idleUntil(() -> main.mainLayout.getVisibility() == View.VISIBLE);
        assertFalse(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());

        controller.destroy();
        // destroy must remove every location listener.
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        main.greetingText.setText("");
        // A real 1.5 s wait followed by idle catches any update posted from another thread; the
        // text has to stay empty.
        Thread.sleep(1500);
        idle();
        assertEquals("", main.greetingText.getText().toString());
    }

    @Test
    public void mockLocationStopsTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Location mock = fix(-8.65, 115.21, 5);
        // setMock(true) marks the fix as coming from a mock provider.
        mock.setMock(true);
        shadowOf(locationManager()).simulateLocation(mock);
        idle();
        assertEquals(text(R.string.error_mocklocation), dialogMessage());
        tapOk();
        assertTrue(main.isFinishing());
    }
}
