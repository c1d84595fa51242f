/*
 * Asks for a reference contact's name and phone number, requires both, and adds them to the
 * registration bundle before opening Pendaftaran_Summary. The bundle arriving from
 * Pendaftaran_InputDataPemakai already holds the earlier registration fields and is forwarded
 * whole. Result code 9 from the summary closes this screen and is passed further up with this
 * screen's intent.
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
import com.evmevio.member.dewatacard.util.Dialogs;
import com.evmevio.member.dewatacard.base.BaseActivity;

public class Pendaftaran_InputReferensi extends BaseActivity {

    public EditText namaInput;
    public EditText noTelpInput;
    public Button lanjutButton;

    private Bundle intentExtras;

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
        setContentView(R.layout.pendaftaran_inputreferensi);
        setupToolbar("");

        // Holds nogosok and the personal data fields from earlier screens; only ref_nama and
        // ref_notelp are added here.
        intentExtras = getIntent().getExtras();
        namaInput = (EditText) findViewById(R.id.nama);
        noTelpInput = (EditText) findViewById(R.id.notelp);

        lanjutButton = (Button) findViewById(R.id.button_lanjut);
        lanjutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name is checked before phone number, and only the first empty one is reported,
                // with focus returned to it once the error is closed.
                if (namaInput.getText().toString().equalsIgnoreCase("")) {
                    Dialogs.showError(Pendaftaran_InputReferensi.this, R.string.errorcustom_pendaftaran_inputreferensi_namaharusdiisi, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            namaInput.requestFocus();
                        }
                    });
                } else {
                    // Only emptiness is checked; the phone number's format is not validated here.
                    if (noTelpInput.getText().toString().equalsIgnoreCase("")) {
                        Dialogs.showError(Pendaftaran_InputReferensi.this, R.string.errorcustom_pendaftaran_inputreferensi_notelpharusdiisi, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                noTelpInput.requestFocus();
                            }
                        });
                    } else {
                        Intent intent = new Intent(Pendaftaran_InputReferensi.this, Pendaftaran_Summary.class);
                        // Putting the same keys again overwrites them, so coming back here and
                        // pressing Lanjut again forwards the latest values.
                        intentExtras.putString("ref_nama", namaInput.getText().toString());
                        intentExtras.putString("ref_notelp", noTelpInput.getText().toString());
                        intent.putExtras(intentExtras);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });

        // simulate a tap so the soft keyboard opens
        Handler mHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                namaInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN , 0, 0, 0));
                namaInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP   , 0, 0, 0));
            }
        };
        // The fake tap targets the name field, the first one checked, after a 200 ms delay.
        mHandler.postDelayed(r, 200);
    }
}
