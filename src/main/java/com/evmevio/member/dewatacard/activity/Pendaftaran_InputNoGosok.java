/*
 * Takes a nogosok value, requires it to be exactly 16 characters, and asks the ceknogosok endpoint
 * to accept it before registration continues. The request carries the value, the FCM id from the
 * local Database, an MD5 hash over both, and the current position, and on success
 * Pendaftaran_InputDataPemakai opens with a fresh bundle holding only nogosok. A link opens
 * Pendaftaran_LetakNoGosok as a plain screen with no result, and result code 9 from the
 * registration chain closes this screen.
 */
package com.evmevio.member.dewatacard.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evmevio.member.dewatacard.R;
import com.evmevio.member.dewatacard.util.ApiClient;
import com.evmevio.member.dewatacard.util.App;
import com.evmevio.member.dewatacard.util.CommonUtils;
import com.evmevio.member.dewatacard.util.Database;
import com.evmevio.member.dewatacard.util.Dialogs;
import com.evmevio.member.dewatacard.util.JsonWrapper;
import com.evmevio.member.dewatacard.base.BaseActivity;

public class Pendaftaran_InputNoGosok extends BaseActivity {

    public EditText noGosokInput;
    public Button lanjutButton;

    @Override
    public void onActivityResult (int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (res == 9) {
            setResult(9, getIntent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pendaftaran_inputnogosok);
        setupToolbar("");

        noGosokInput = (EditText) findViewById(R.id.nogosok);

        // Started with startActivity, so closing it returns here without reaching
        // onActivityResult.
        findViewById(R.id.letaknogosok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Pendaftaran_InputNoGosok.this, Pendaftaran_LetakNoGosok.class);
                startActivity(intent);
            }
        });

        lanjutButton = (Button) findViewById(R.id.button_lanjut);
        lanjutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String noGosok = noGosokInput.getText().toString();

                // Length is the only check: 15 or 17 characters show the error, and any 16
                // characters, spaces included, are sent to the server.
                if (noGosok.length() == 16) {
                    Database db = new Database(Pendaftaran_InputNoGosok.this);
                    db.open();
                    final String fcmId = db.getFcmId();
                    db.close();
                    // The hash input is the fixed prefix, the nogosok, the FCM id and the fixed
                    // suffix, in that order, so it must be rebuilt if either value sent below
                    // changes.
                    final String hash = CommonUtils.md5("SALT_PLACEHOLDER" + noGosok + fcmId + "SALT_PLACEHOLDER");

                    // Position is read at click time from the main activity's tracker and sent as
                    // decimal text.
                    final double lat = App.mainActivity.locationTracker.getLatitude();
                    final double lng = App.mainActivity.locationTracker.getLongitude();

                    final ApiClient api = new ApiClient(Pendaftaran_InputNoGosok.this);
                    api.requestAsync(2, App.apiUrl() + "/v1/pemakai/ceknogosok", JsonWrapper.buildObject(
                            "appmobile_bundleidentifier", App.mainActivity.getPackageName(),
                            "nogosok", noGosok,
                            "fcmid", fcmId,
                            "hash", hash,
                            "lat", String.valueOf(lat),
                            "lng", String.valueOf(lng)
                    ), false, new ApiClient.ResultCallback() {
                        @Override
                        public void onResult(ApiClient.ApiResult result) {
                            // A failed check does nothing further here, so the user stays on this
                            // screen.
                            if (result.isOk()) {
                                Intent intent = new Intent(Pendaftaran_InputNoGosok.this, Pendaftaran_InputDataPemakai.class);
                                // A new bundle starts here; the following screens add their fields
                                // to it and pass it on.
                                Bundle b = new Bundle();
                                b.putString("nogosok", noGosok);
                                intent.putExtras(b);
                                startActivityForResult(intent, 0);
                            }
                        }
                    });
                } else {
                    Dialogs.showError(Pendaftaran_InputNoGosok.this, R.string.errorcustom_pendaftaran_inputnogosok_nogosokharusdiisi, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            noGosokInput.requestFocus();
                        }
                    });
                }
            }
        });

        // simulate a tap so the soft keyboard opens
        Handler mHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                noGosokInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN , 0, 0, 0));
                noGosokInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP   , 0, 0, 0));
            }
        };
        // Delayed 200 ms so the field is attached before the fake down and up events arrive.
        mHandler.postDelayed(r, 200);
    }
}
