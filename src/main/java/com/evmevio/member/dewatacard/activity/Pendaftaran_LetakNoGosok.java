/*
 * A plain Activity showing the pendaftaran_letaknogosok layout under its own title, closed by its
 * button.
 */
package com.evmevio.member.dewatacard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evmevio.member.dewatacard.R;

public class Pendaftaran_LetakNoGosok extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pendaftaran_letaknogosok);

        // Touching outside does not close it, so button_tutup is the only on-screen way out; the
        // back key still works.
        setFinishOnTouchOutside(false);
        setTitle(getString(R.string.pendaftaran_letaknogosok_title));

        findViewById(R.id.button_tutup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
