/*
 * Home screen that waits for a location fix, sends it to the server's init endpoint, then syncs
 * product images into a slider before revealing the main layout. onCreate wires the buttons and
 * starts a one-second InitTimer, but only when GPS is on and a LocationTracker exists. Each time
 * the timer finishes it polls the tracker and either restarts itself or posts the init request. An
 * accepted reply launches ImageSyncTask, which reconciles images on a pool thread and then, on the
 * UI thread, fills the slider, shows the home text and starts GreetingUpdater. onDestroy stops the
 * timer, the tracker and the greeting thread.
 */
package com.evmevio.member.dewatacard.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmevio.member.dewatacard.R;
import com.evmevio.member.dewatacard.b.LocationTracker;
import com.evmevio.member.dewatacard.util.ApiClient;
import com.evmevio.member.dewatacard.util.App;
import com.evmevio.member.dewatacard.util.CommonUtils;
import com.evmevio.member.dewatacard.util.Database;
import com.evmevio.member.dewatacard.util.Dialogs;
import com.evmevio.member.dewatacard.util.JsonWrapper;
import com.evmevio.member.dewatacard.base.BaseActivity;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

   public LocationCallback locationCallback;
   public LocationTracker locationTracker;
   public ProgressBar progressBar;
   public RelativeLayout mainLayout;
   public TextView greetingText;
   public SliderLayout slider;
   public Button inboxButton, termsButton, registerButton, reportButton;
   /**
    * Filled from the init reply by ImageSyncTask's constructor; homeText is shown once the sync
    * finishes.
    */
   public String homeText = "";
   public String contactText = "";
   public String termsText = "";

   private Toast toast;
   /**
    * Set by the first back press and cleared 2000 ms later; a second press while it is set leaves
    * the screen.
    */
   boolean exitPending = false;
   private InitTimer initTimer;
   /**
    * Counts failed init replies. It is never reset, so the limit covers the whole life of the
    * activity.
    */
   private int retryCount = 0;
   /**
    * Kept so onDestroy can interrupt the greeting loop; it stays null until images have been
    * shown.
    */
   private Thread greetingThread;

   @Override
   public void onBackPressed() {
      if (exitPending) {
         super.onBackPressed();
      } else {
         // On the first press only the prebuilt toast appears. The delayed runnable disarms the
         // flag after 2000 ms, so a second press must come within that window to reach
         // super.onBackPressed.
         toast.show();
         exitPending = true;
         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               exitPending = false;
            }
         }, 2000);
      }
   }

   @SuppressLint("ShowToast")
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);

      // Publishes this instance through a static field on App.
      App.mainActivity = this;
      locationCallback = new LocationCallback() {
         @Override
         public void onLocationReceived(Location location, int src) {
            try {
               // isFromMockProvider exists only from API 18, so older devices skip the check. A
               // mock fix shows an error whose button closes the activity. Any exception, such as
               // from a null location, is printed and ignored.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location.isFromMockProvider()) {
                  Dialogs.showError(MainActivity.this, R.string.error_mocklocation, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                     }
                  });
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      };

      // The toast is built once and shown later from onBackPressed; the ShowToast suppression
      // covers creating it without showing it here.
      toast = Toast.makeText(this, R.string.warning_backpressed, Toast.LENGTH_SHORT);

      FrameLayout maskingLayout = (FrameLayout) findViewById(R.id.sliderlayout_masking);
      // The click listener makes this layout clickable, so it consumes taps without doing
      // anything, and sound effects are turned off so those taps are silent.
      maskingLayout.setSoundEffectsEnabled(false);
      maskingLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // do nothing
         }
      });
      slider = (SliderLayout) findViewById(R.id.sliderlayout);
      slider.setPresetTransformer(SliderLayout.Transformer.Fade);
      slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
      // Auto-cycling stays off until showImages finds more than one displayable image.
      slider.stopAutoCycle();

      // The parent directory is ensured before produk_img, the directory the image sync writes
      // into and deletes from.
      CommonUtils.ensureDirectory("/data/data/com.evmevio.member.dewatacard/.asuransi");
      CommonUtils.ensureDirectory("/data/data/com.evmevio.member.dewatacard/.asuransi/produk_img");

      progressBar = (ProgressBar) findViewById(R.id.progress);
      mainLayout = (RelativeLayout) findViewById(R.id.main);
      greetingText = (TextView) findViewById(R.id.greeting);
      registerButton = (Button) findViewById(R.id.button_pendaftaran);
      reportButton = (Button) findViewById(R.id.button_pelaporan);
      inboxButton = (Button) findViewById(R.id.button_kotakpesan);
      termsButton = (Button) findViewById(R.id.button_syaratketentuan);

      registerButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, Pendaftaran_InputNoGosok.class);
            startActivity(intent);
         }
      });
      reportButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, Pelaporan_InputNomorMember.class);
            startActivity(intent);
         }
      });
      termsButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, SyaratKetentuan.class);
            startActivity(intent);
         }
      });
      inboxButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, KotakPesan.class);
            startActivity(intent);
         }
      });

      // If this check fails, locationTracker stays null, the timer below never starts and no init
      // request is sent.
      if (CommonUtils.checkPlayServices(this)) {
         locationTracker = new LocationTracker(this, locationCallback);
      }
      if (!CommonUtils.isGpsEnabled(this)) {
         // With GPS off, confirming the dialog closes the activity; the timer is never started.
         Dialogs.showError(this, R.string.error_gpsharusaktif, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
               finish();
            }
         });
      } else if (locationTracker != null) {
         // onTick is empty, so a countdown of 1000 ms with a 1000 ms interval acts as a
         // restartable one-second delay before onFinish.
         initTimer = new InitTimer(1000, 1000);
         initTimer.start();
      }
   }

   @Override
   protected void onDestroy() {
      // Each resource is null-checked because it is created only on some paths through onCreate
      // and the sync.
      if (initTimer != null) {
         initTimer.cancel();
      }
      if (locationTracker != null) {
         locationTracker.stop();
      }
      if (greetingThread != null) {
         greetingThread.interrupt();
      }
      super.onDestroy();
   }

   /**
    * Implemented in onCreate and handed to LocationTracker, which reports each location together
    * with an int src.
    */
   public interface LocationCallback {
      void onLocationReceived(Location location, int src);
   }

   /**
    * Resolves filename against the image directory using canonical paths and accepts it only if
    * the result lies strictly inside that directory. For example, a.jpg becomes
    * .../produk_img/a.jpg and passes, while ../a.jpg becomes .../.asuransi/a.jpg and fails. A null
    * name or an IOException also gives false.
    */
   private static boolean isInImageDirectory(String filename) {
      if (filename == null) {
         return false;
      }
      try {
         File base = new File("/data/data/com.evmevio.member.dewatacard/.asuransi/produk_img").getCanonicalFile();
         File target = new File(base, filename).getCanonicalFile();
         return target.getPath().startsWith(base.getPath() + File.separator);
      } catch (IOException e) {
         return false;
      }
   }

   private class InitTimer extends CountDownTimer {

      private InitTimer(long millisInFuture, long countDownInterval) {
         super(millisInFuture, countDownInterval);
      }

      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {

         final double lat, lng;

         lat = locationTracker.getLatitude();
         lng = locationTracker.getLongitude();
         // A coordinate of exactly 0 counts as no fix yet. If either value is 0, the else branch
         // restarts the timer to poll again one second later, with no limit on how many times.
         if (lat != 0 && lng != 0) {
            /* ------------------------------------------------------------
             * Berhasil mendapatkan Lat/Lng, kirim request init ke server
             * ------------------------------------------------------------ */
            new ApiClient(MainActivity.this).requestAsync(2, App.apiUrl() + "/v1/pemakai/init",
                    JsonWrapper.buildObject(
                            "appmobile_bundleidentifier", getPackageName(),
                            "lat", String.valueOf(lat),
                            "lng", String.valueOf(lng)
                    ), true, new ApiClient.ResultCallback() {
               @Override
               public void onResult(ApiClient.ApiResult result) {

                  if (result.isOk()) {
                     // Integer.valueOf throws NumberFormatException if the reported
                     // appmobile_versioncode is not a number.
                     int versionCode = Integer.valueOf (JsonWrapper.queryValue(result.getField("appmobile"), "appmobile_versioncode"));
                     // Version codes up to 3 are accepted. Any higher value shows the must-update
                     // error, whose button closes the activity.
                     if (versionCode <= 3) {
                        /*
                         * -------------------------------------------------------------------------
                         * SyncImages sudah termasuk proses display gambar ke slider
                         * ------------------------------------------------------------------------- */
                        new ImageSyncTask(result).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                     }
                     else {
                        /*
                         * -------------------------------------------------------------------------
                         * Keluarkan dialog bahwa aplikasi versi Android versinya kadaluarsa
                         * ------------------------------------------------------------------------- */
                        Dialogs.showError(MainActivity.this, R.string.error_appmustupdate, new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialogInterface, int i) {
                              finish();
                           }
                        });
                     }
                  }
                  else {
                     // Each failed reply restarts the timer, so the next attempt reads the
                     // location again and resends. With retryCount starting at 0, five retries are
                     // allowed, making six requests in all, before the error dialog replaces
                     // further retries.
                     if (retryCount < 5) {
                        ++retryCount;
                        initTimer.start();
                     }
                     else {
                        ApiClient.showErrorDialog(MainActivity.this, result, MainActivity.this);
                     }
                  }

               }
            });
         }
         else {
            initTimer.start();
         }
      }
   }

   /**
    * A raw AsyncTask. onPreExecute opens the database, doInBackground reconciles images on the
    * pool thread, and onPostExecute displays them; the same Database instance is used across all
    * three.
    */
   private class ImageSyncTask extends AsyncTask {

      private Database database;
      private ApiClient.ApiResult response;

      /**
       * Runs on the thread that builds the task, inside the init callback, so the three text
       * fields are set before the task executes.
       */
      private ImageSyncTask(ApiClient.ApiResult result) {
            response = result;
            homeText = JsonWrapper.queryValue(result.getField("appmobile"), "appmobile_halamanutama");
            contactText = JsonWrapper.queryValue(result.getField("appmobile"), "appmobile_hubungikami");
            termsText = JsonWrapper.queryValue(result.getField("appmobile"), "appmobile_syaratketentuan");
      }

      /**
       * Makes two passes. The first deletes local images that have no exact match in the reply,
       * and the second downloads reply images that have no exact match locally. A match needs id,
       * filename and checksum to all agree, ignoring case.
       */
      protected Boolean syncImages (Void... params) {
         List<JsonWrapper> localImages, responseImages;
         String image_id, filename, checksum;
         boolean same, ok;

         // < 1. request: get images (product) >
         JsonWrapper json_img = new JsonWrapper(response.getField("img"));
         responseImages = json_img.selectAll("", "");
         // This snapshot is taken before any deletions, so pass two compares against the
         // pre-deletion list. For example, a local entry {7, a.jpg, X} against a reply entry {7,
         // a.jpg, Y} fails both matches, so its file and row are deleted and then downloaded again
         // and inserted with checksum Y.
         localImages = database.getProductImages();


         // < 2. hapus gambar lokal yang tidak ada di response >
         for (int i = 0; i < localImages.size(); i++) {

            image_id = localImages.get(i).getValue("id");
            filename = localImages.get(i).getValue("filename");
            checksum = localImages.get(i).getValue("checksum");

            same = false;
            for (int j = 0; j < responseImages.size(); j++) {
               String localId = responseImages.get(j).getValue("id");
               String localFilename = responseImages.get(j).getValue("filename");
               String localChecksum = responseImages.get(j).getValue("checksum");
               if (image_id.equalsIgnoreCase(localId) && filename.equalsIgnoreCase(localFilename) && checksum.equalsIgnoreCase(localChecksum)) {
                  same = true;
                  break;
               }
            }
            // Deletion is limited to names that resolve inside the image directory. The row is
            // removed only when the file delete succeeds, so a file that is already missing leaves
            // its row in place.
            if (!same && isInImageDirectory(filename)) {
               // hapus file referensi lama
               File fd = new File("/data/data/com.evmevio.member.dewatacard/.asuransi/produk_img/" + filename);
               if (fd.delete()) {
                  database.deleteProductImage(Integer.valueOf(image_id));
               }
            }
         }


         // < 3. jika checksum gambar tidak valid, download ulang >
         for (int i = 0; i < responseImages.size(); i++) {

            image_id = responseImages.get(i).getValue("id");
            filename = responseImages.get(i).getValue("filename");
            checksum = responseImages.get(i).getValue("checksum");

            same = false;
            for (int j = 0; j < localImages.size(); j++) {
               String localId = localImages.get(j).getValue("id");
               String localFilename = localImages.get(j).getValue("filename");
               String localChecksum = localImages.get(j).getValue("checksum");
               if (localId.equalsIgnoreCase(image_id) && localFilename.equalsIgnoreCase(filename) && localChecksum.equalsIgnoreCase(checksum)) {
                  same = true;
                  break;
               }
            }
            // Downloads happen only for unmatched names that resolve inside the image directory,
            // and the row is inserted only when downloadFile reports success.
            if (!same && isInImageDirectory(filename)) {
               // buat request ke server
               JSONObject req = JsonWrapper.buildObject(
                       "appmobile_bundleidentifier", getPackageName(),
                       "id", image_id
               );
               ok = ApiClient.downloadFile(2, App.apiUrl() + "/v1/pemakai/produk_img", req, filename, checksum);
               if (ok) {
                  database.insertProductImage(Integer.valueOf(image_id), filename, checksum);
               }
            }
         }


         // The result is always true, and showImages does not use it.
         return true;
      }

      /**
       * Runs on the UI thread from onPostExecute and reads the image rows again after the sync.
       */
      protected void showImages (Boolean result) {
         // < 1. TAMPILKAN IKLAN DI SLIDER >
         List<JsonWrapper> sliderImages = database.getProductImages();
         // With no rows, a single bundled drawable fills the slider so it is never left empty.
         if (sliderImages.size() == 0) {
            DefaultSliderView imgDefault = new DefaultSliderView(MainActivity.this);
            imgDefault.image(R.drawable.bg);
            imgDefault.setScaleType(BaseSliderView.ScaleType.Fit);
            slider.addSlider(imgDefault);
         }
         else {
            int validImgCount = 0;
            for (int i = 0; i < sliderImages.size(); i++) {
               String filename = sliderImages.get(i).getValue("filename");
               File image = new File("/data/data/com.evmevio.member.dewatacard/.asuransi/produk_img/" + filename);
               // Rows whose file is missing are skipped, so validImgCount can be lower than the
               // number of rows.
               if (image.exists()) {
                  DefaultSliderView textSliderView = new DefaultSliderView(MainActivity.this);
                  textSliderView.image(image);
                  textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
                  slider.addSlider(textSliderView);
                  ++validImgCount;
               }
            }
            // Auto-cycling every 8000 ms starts only with two or more images shown; a single image
            // stays still.
            if (validImgCount > 1) {
               slider.startAutoCycle(8000, 8000, true);
            }
         }


         // <2. TAMPILKAN WELCOME/WARNING TEXT >
         TextView tv = MainActivity.this.findViewById(R.id.welcome);
         tv.setText(Html.fromHtml(homeText));
         progressBar.setVisibility(View.GONE);
         mainLayout.setVisibility(View.VISIBLE);


         // < 3. CLEANUP >
         database.close();


         // < 4. BACKGROUND TASK: Update Greeting Text >
         GreetingUpdater greetingUpdater = new GreetingUpdater();
         // The greeting thread is started last, after the database is closed and the layout is
         // visible.
         greetingThread = new Thread(greetingUpdater);
         greetingThread.start();
      }

      @Override
      protected void onPreExecute() {
            // This runs on the UI thread before doInBackground. The database stays open through
            // the sync and is closed at the end of showImages.
            database = new Database(MainActivity.this);
            database.open();
      }

      @Override
      protected Object doInBackground(Object[] objects) {
         // The varargs array is the Void[0] given to executeOnExecutor, so this cast holds.
         return syncImages((Void[]) objects);
      }

      @Override
      protected void onPostExecute(Object o) {
         showImages ((Boolean) o);
      }
   }

   class GreetingUpdater implements Runnable {
      @Override
      public void run() {
         // Posts a greeting refresh to the UI thread once a second until the thread is
         // interrupted.
         while (!Thread.currentThread().isInterrupted()) {
            try {
               MainActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     try {

                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                        // The ranges are 18-23 for malam, 15-17 for sore, 11-14 for siang and 0-10
                        // for pagi; for example, 16 selects sore. Because HOUR_OF_DAY is always 0
                        // or more, the last branch covers every remaining hour.
                        if (hour >= 18) {
                           greetingText.setText(getString(R.string.greeting_selamat_malam));
                        } else if (hour >= 15) {
                           greetingText.setText(getString(R.string.greeting_selamat_sore));
                        } else if (hour >= 11) {
                           greetingText.setText(getString(R.string.greeting_selamat_siang));
                        }
                        else if (hour >= 0) {
                           greetingText.setText(getString(R.string.greeting_selamat_pagi));
                        }

                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               });
               Thread.sleep(1000);
            } catch (Exception e) {
               // An interrupt during sleep throws InterruptedException, which clears the flag, so
               // setting it again is what ends the loop. Any other exception ends the loop the
               // same way.
               Thread.currentThread().interrupt();
               e.printStackTrace();
            }
         }
      }
   }
}
