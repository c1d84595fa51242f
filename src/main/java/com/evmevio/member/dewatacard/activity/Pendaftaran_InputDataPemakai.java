/*
 * Collects passport number, name, birth date and gender for a registration, checks each in turn,
 * and forwards them to Pendaftaran_InputReferensi. The incoming extras, which carry the nogosok
 * from Pendaftaran_InputNoGosok, are extended with the new values and passed on whole, so later
 * screens see everything gathered so far. The birth date is set through
 * CommonUtils.showDatePicker, which is handed both the visible field and a raw holder, and result
 * code 9 from further down closes this screen too.
 */
package com.evmevio.member.dewatacard.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evmevio.member.dewatacard.R;
import com.evmevio.member.dewatacard.util.CommonUtils;
import com.evmevio.member.dewatacard.util.Dialogs;
import com.evmevio.member.dewatacard.base.BaseActivity;

public class Pendaftaran_InputDataPemakai extends BaseActivity {

    public EditText noPasporInput;
    public EditText namaInput;
    public EditText tglLahirInput;
    public Spinner jenisKelaminSpinner;
    public Button lanjutButton;

    /**
     * One-element holder handed to showDatePicker together with the field; it starts as "" and a
     * date counts as chosen only when element 0 and the visible field are both non-empty.
     */
    public String[] tglLahirRaw;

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
        setContentView(R.layout.pendaftaran_inputdatapemakai);
        setupToolbar("");

        intentExtras = getIntent().getExtras();
        ((TextView) findViewById(R.id.awal_kuncian)).setText("P - CHN -");
        tglLahirRaw = new String[]{ "" };

        noPasporInput = (EditText) findViewById(R.id.nopaspor);
        namaInput = (EditText) findViewById(R.id.nama);
        jenisKelaminSpinner = (Spinner) findViewById(R.id.jeniskelamin);

        lanjutButton = (Button) findViewById(R.id.button_lanjut);
        lanjutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order passport, name, birth date, gender, and only the first
                // failure is reported; the first two also return focus to the empty field once the
                // error is closed.
                if (noPasporInput.getText().toString().equalsIgnoreCase("")) {
                    Dialogs.showError(Pendaftaran_InputDataPemakai.this, R.string.errorcustom_pendaftaran_inputdatapemakai_nopasporharusdiisi, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            noPasporInput.requestFocus();
                        }
                    });
                } else {
                    if (namaInput.getText().toString().equalsIgnoreCase("")) {
                        Dialogs.showError(Pendaftaran_InputDataPemakai.this, R.string.errorcustom_pendaftaran_inputdatapemakai_namaharusdiisi, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                namaInput.requestFocus();
                            }
                        });
                    } else {
                        if (tglLahirRaw[0].equalsIgnoreCase("") || tglLahirInput.getText().toString().equalsIgnoreCase("")) {
                            // No focus is requested here because the field takes no typed input.
                            Dialogs.showError(Pendaftaran_InputDataPemakai.this, R.string.errorcustom_pendaftaran_inputdatapemakai_tgllahirharusdiisi);
                        } else {
                            // With no selection the click is ignored silently, without an error
                            // dialog.
                            if (jenisKelaminSpinner.getSelectedItem() == null) return;

                            String jenisKelaminRaw = "";
                            // Position 0 maps to "l" and 1 to "p"; any other position leaves the
                            // raw value empty and shows the gender error, so selecting the third
                            // entry, position 2, is rejected.
                            if (jenisKelaminSpinner.getSelectedItemPosition() == 0) jenisKelaminRaw = "l";
                            else if (jenisKelaminSpinner.getSelectedItemPosition() == 1) jenisKelaminRaw = "p";

                            if (jenisKelaminRaw.equalsIgnoreCase("")) {
                                Dialogs.showError(Pendaftaran_InputDataPemakai.this, R.string.errorcustom_pendaftaran_inputdatapemakai_jeniskelaminharusdiisi);
                            } else {
                                Intent intent = new Intent(Pendaftaran_InputDataPemakai.this, Pendaftaran_InputReferensi.class);
                                // For date and gender both the display text and the raw value are
                                // stored, for example the spinner's label under jeniskelamin and
                                // "l" under jeniskelamin_raw.
                                intentExtras.putString("nopaspor", noPasporInput.getText().toString());
                                intentExtras.putString("nama", namaInput.getText().toString());
                                intentExtras.putString("tgllahir", tglLahirInput.getText().toString());
                                intentExtras.putString("tgllahir_raw", tglLahirRaw[0]);
                                intentExtras.putString("jeniskelamin", jenisKelaminSpinner.getSelectedItem().toString());
                                intentExtras.putString("jeniskelamin_raw", jenisKelaminRaw);
                                intent.putExtras(intentExtras);
                                startActivityForResult(intent, 0);
                            }
                        }
                    }
                }
            }
        });

        // Assigned after the Lanjut listener is set, which works because that listener reads it
        // only on a click, after onCreate has returned.
        tglLahirInput = (EditText) findViewById(R.id.tgllahir);
        // TYPE_NULL keeps the soft keyboard from opening, so the date can only be set through the
        // picker.
        tglLahirInput.setInputType(InputType.TYPE_NULL);
        tglLahirInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePicker(tglLahirInput, tglLahirRaw);
            }
        });

        // simulate a tap so the soft keyboard opens
        Handler mHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                noPasporInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN , 0, 0, 0));
                noPasporInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP   , 0, 0, 0));
            }
        };
        // The fake tap targets the passport field, the first one checked.
        mHandler.postDelayed(r, 200);
    }
}
