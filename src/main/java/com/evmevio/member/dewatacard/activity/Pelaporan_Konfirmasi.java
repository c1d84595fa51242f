/*
 * Shows the member number and name passed in by Pelaporan_InputNomorMember and, on Proses, submits
 * the report to the pelaporan/simpan endpoint. The request carries the same fields and hash recipe
 * as the number check, rebuilt at click time, and the server's msg is shown in an info dialog.
 * Closing that dialog sets result code 9 and finishes, which the previous screen passes further
 * up.
 */
package com.evmevio.member.dewatacard.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmevio.member.dewatacard.R;
import com.evmevio.member.dewatacard.util.ApiClient;
import com.evmevio.member.dewatacard.util.App;
import com.evmevio.member.dewatacard.util.CommonUtils;
import com.evmevio.member.dewatacard.util.Database;
import com.evmevio.member.dewatacard.util.Dialogs;
import com.evmevio.member.dewatacard.util.JsonWrapper;
import com.evmevio.member.dewatacard.base.BaseActivity;

public class Pelaporan_Konfirmasi extends BaseActivity {

    public Button prosesButton;

    private Bundle intentExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelaporan_konfirmasi);
        setupToolbar("");

        // Missing keys read as empty strings, so the screen still opens without them.
        intentExtras = getIntent().getExtras();
        ((TextView) findViewById(R.id.nomormember)).setText(intentExtras.getString("nomormember", ""));
        ((TextView) findViewById(R.id.nama)).setText(intentExtras.getString("nama", ""));

        prosesButton = (Button) findViewById(R.id.button_proses);
        prosesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken from the extras, not from the TextView, so what is sent is the number as
                // checked on the previous screen; the displayed name is not sent at all.
                final String nomorMember = intentExtras.getString("nomormember", "");

                Database db = new Database(Pelaporan_Konfirmasi.this);
                db.open();
                final String fcmId = db.getFcmId();
                db.close();
                // Recomputed here because the FCM id is read again from the database, so the hash
                // matches the fcmid field of this request.
                final String hash = CommonUtils.md5("SALT_PLACEHOLDER" + nomorMember + fcmId + "SALT_PLACEHOLDER");

                final double lat = App.mainActivity.locationTracker.getLatitude();
                final double lng = App.mainActivity.locationTracker.getLongitude();

                final ApiClient api = new ApiClient(Pelaporan_Konfirmasi.this);
                api.requestAsync(2, App.apiUrl() + "/v1/pemakai/pelaporan/simpan", JsonWrapper.buildObject(
                        "appmobile_bundleidentifier", App.mainActivity.getPackageName(),
                        "nomormember", nomorMember,
                        "fcmid", fcmId,
                        "hash", hash,
                        "lat", String.valueOf(lat),
                        "lng", String.valueOf(lng)
                ), false, new ApiClient.ResultCallback() {
                    @Override
                    public void onResult(ApiClient.ApiResult result) {
                        // On a failed result nothing happens here and the user can press Proses
                        // again.
                        if (result.isOk()) {
                            Dialogs.showInfo(Pelaporan_Konfirmasi.this, result.getField("msg"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = getIntent();
                                    // Code 9 is what Pelaporan_InputNomorMember watches for to
                                    // close itself as well.
                                    setResult(9, intent);
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}
