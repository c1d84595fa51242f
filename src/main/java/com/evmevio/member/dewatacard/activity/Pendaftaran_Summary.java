/*
 * Shows a registration summary built from the launching intent's extras and, when the process
 * button is pressed, sends the registration to the server. The click handler collects the device's
 * stored FCM id from the local database, a hash over the card number and that id, the current
 * coordinates from the main activity's location tracker, and text built from the extras, then
 * sends them all in one asynchronous request. On a successful reply the server's message is shown,
 * and the activity closes with result code 9 once that dialog is dismissed.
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

public class Pendaftaran_Summary extends BaseActivity
{
    public Button buttonProses;
    /**
     * Kept in a field so the click handler can read the same extras later; the activity expects to
     * be started with extras.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pendaftaran_summary);

        setupToolbar("");

        extras = getIntent().getExtras();

        // The display fields use the formatted extras, and a missing key shows as empty text.
        TextView viewnopaspor=(TextView)findViewById(R.id.nopaspor);
        viewnopaspor.setText(extras.getString("nopaspor", ""));
        TextView viewnama=(TextView)findViewById(R.id.nama);
        viewnama.setText(extras.getString("nama", ""));
        TextView viewtgllahir=(TextView)findViewById(R.id.tgllahir);
        viewtgllahir.setText(extras.getString("tgllahir", ""));
        TextView viewjeniskelamin=(TextView)findViewById(R.id.jenisKelamin);
        viewjeniskelamin.setText(extras.getString("jeniskelamin", ""));
        TextView viewrefnama=(TextView)findViewById(R.id.ref_nama);
        viewrefnama.setText(extras.getString("ref_nama", ""));
        TextView viewrefnotelp=(TextView)findViewById(R.id.ref_notelp);
        viewrefnotelp.setText(extras.getString("ref_notelp", ""));

        buttonProses = (Button) findViewById(R.id.button_proses);
        buttonProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nogosok = extras.getString("nogosok", "");

                // The database is opened just for this one read and closed before the network call
                // starts.
                Database database = new Database(Pendaftaran_Summary.this);
                database.open();
                String fcmid = database.getFcmId();
                database.close();

                // The card number and FCM id sit between the same fixed string on each side before
                // MD5 hashing.
                String hash = CommonUtils.md5("{!!MD5_SALT_PLACEHOLDER!!}" + nogosok + fcmid + "{!!MD5_SALT_PLACEHOLDER!!}");
                // With no fix yet the tracker returns 0, so both coordinates are sent as "0.0".
                double lat = App.mainActivity.locationTracker.getLatitude();
                double lng = App.mainActivity.locationTracker.getLongitude();
                // Spaces are stripped from the prefix, so passport "A123" becomes "P-CHN-A123".
                String kuncian = "P - CHN -".replace(" ","") + extras.getString("nopaspor","");
                String nama = extras.getString("nama", "");
                // The request carries the raw date and gender extras, not the displayed ones; for
                // example, raw gender "f" is sent as "Jenis Kelamin: F".
                String data = "Tgl.Lahir: " + extras.getString("tgllahir_raw", "") + "\nJenis Kelamin: " + extras.getString("jeniskelamin_raw", "").toUpperCase();
                String referensi = "Nama: " + extras.getString("ref_nama", "") + "\nNo.Telp: " + extras.getString("ref_notelp", "");

                ApiClient apiClient = new ApiClient(Pendaftaran_Summary.this);
                apiClient.requestAsync(2, App.apiUrl() + "/v1/pemakai/pendaftaran/simpan",
                        JsonWrapper.buildObject(
                                "appmobile_bundleidentifier", App.mainActivity.getPackageName(),
                                "nogosok", nogosok,
                                "fcmid", fcmid,
                                "hash", hash,
                                "lat",String.valueOf(lat),
                                "lng",String.valueOf(lng),
                                "kuncian", kuncian,
                                "nama", nama,
                                "data", data,
                                "referensi", referensi),
                        false,
                        new ApiClient.ResultCallback() {
                            @Override
                            public void onResult(ApiClient.ApiResult result) {
                                // Only a successful result is handled here; this callback does
                                // nothing for any other result.
                                if (result.isOk()) {
                                    Dialogs.showInfo(Pendaftaran_Summary.this, result.getField("msg"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The activity's own starting intent is returned as
                                            // result data with code 9, which lets the caller tell
                                            // this outcome apart from a plain back press.
                                            Intent intent=getIntent();
                                            setResult(9, intent);
                                            finish();
                                        }
                                    });
                                }
                            }
                        }
                );
            }});

    }

}
