/*
 * Takes a member number, asks the ceknomormember endpoint to check it, and on success opens
 * Pelaporan_Konfirmasi with the number and the name the server returned. The request is built from
 * the typed number, the FCM id read from the local Database, an MD5 hash over both, and the
 * latitude and longitude from the main activity's location tracker. Result code 9 from the
 * confirmation screen is passed up with this screen's own intent and closes it, so a finished
 * report unwinds the chain.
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

public class Pelaporan_InputNomorMember extends BaseActivity {

    public EditText nomorMemberInput;
    public Button lanjutButton;

    @Override
    public void onActivityResult (int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Only code 9 closes this screen; any other result, such as backing out of the
        // confirmation screen, leaves the user here to edit the number.
        if (res == 9) {
            setResult(9, getIntent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelaporan_inputnopaspor);
        setupToolbar("");

        nomorMemberInput = (EditText) findViewById(R.id.nomormember);

        lanjutButton = (Button) findViewById(R.id.button_lanjut);
        lanjutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so a single space passes and is sent as the member
                // number.
                if (nomorMemberInput.getText().toString().length() > 0) {
                    final String nomorMember = nomorMemberInput.getText().toString();

                    Database db = new Database(Pelaporan_InputNomorMember.this);
                    db.open();
                    final String fcmId = db.getFcmId();
                    db.close();
                    // The hash input is the fixed prefix, the number, the FCM id and the fixed
                    // suffix, in that order; for number "123" and FCM id "abc" it is the prefix,
                    // then "123abc", then the suffix, so it must be rebuilt whenever the values
                    // sent below change.
                    final String hash = CommonUtils.md5("SALT_PLACEHOLDER" + nomorMember + fcmId + "SALT_PLACEHOLDER");

                    // Read at click time, so each request carries the tracker's latest position,
                    // sent as decimal text, for example String.valueOf(-8.65) giving "-8.65".
                    final double lat = App.mainActivity.locationTracker.getLatitude();
                    final double lng = App.mainActivity.locationTracker.getLongitude();

                    final ApiClient api = new ApiClient(Pelaporan_InputNomorMember.this);
                    api.requestAsync(2, App.apiUrl() + "/v1/pemakai/ceknomormember", JsonWrapper.buildObject(
                            "appmobile_bundleidentifier", App.mainActivity.getPackageName(),
                            "nomormember", nomorMember,
                            "fcmid", fcmId,
                            "hash", hash,
                            "lat", String.valueOf(lat),
                            "lng", String.valueOf(lng)
                    ), false, new ApiClient.ResultCallback() {
                        @Override
                        public void onResult(ApiClient.ApiResult result) {
                            // When the result is not ok this callback does nothing further, so the
                            // user stays on this screen.
                            if (result.isOk()) {
                                JsonWrapper responseData = new JsonWrapper(result.getField("data"));

                                Intent intent = new Intent(Pelaporan_InputNomorMember.this, Pelaporan_Konfirmasi.class);
                                Bundle b = new Bundle();
                                b.putString("nomormember", nomorMember);
                                b.putString("nama", responseData.getValue("nama"));
                                intent.putExtras(b);
                                startActivityForResult(intent, 0);
                            }
                        }
                    });
                } else {
                    Dialogs.showError(Pelaporan_InputNomorMember.this, R.string.errorcustom_pelaporan_inputnomormember_nomormemberharusdiisi, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            nomorMemberInput.requestFocus();
                        }
                    });
                }
            }
        });

        // simulate a tap so the soft keyboard opens
        Handler mHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                nomorMemberInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN , 0, 0, 0));
                nomorMemberInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP   , 0, 0, 0));
            }
        };
        // The 200 ms delay lets the layout attach before the fake down and up events reach the
        // field at its top-left corner.
        mHandler.postDelayed(r, 200);
    }
}
