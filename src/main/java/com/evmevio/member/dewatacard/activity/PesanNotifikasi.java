/*
 * Displays a notification message as a dialog-like activity whose title, HTML body and origin come
 * from intent extras. Messages marked as coming from "server" also play the default notification
 * sound. Only messages marked "local" can be dismissed with the back key, while the close button
 * finishes any of them.
 */
package com.evmevio.member.dewatacard.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.evmevio.member.dewatacard.R;

public class PesanNotifikasi extends Activity
{
    private TextView msgView;
    /**
     * Origin tag read from the "sender" extra; it decides both whether the sound plays and whether
     * back is allowed.
     */
    private String sender = "";

    @Override
    public void onBackPressed()
    {
        // For any other sender the back press is swallowed, so the close button is the only way
        // out.
        if(sender.equalsIgnoreCase("local")){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pesannotifikasi);
        // Touching outside the window does not close it either.
        setFinishOnTouchOutside(false);

        String title=getString(R.string.pesannotifikasi_title);
        Intent intent=getIntent();
        // A "title" extra replaces the default title from resources.
        if(intent.hasExtra("title")){
            title=intent.getStringExtra("title");
        }
        String msg=intent.getStringExtra("msg");

        setTitle(title);

        sender=intent.getStringExtra("sender");

        if(sender.equalsIgnoreCase("server")){
            // Ringtone failures are only logged, so the message still shows.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(PesanNotifikasi.this, notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        msgView = (TextView) findViewById(R.id.msg);
        // The body is parsed as HTML, and the view scrolls so long text stays readable.
        msgView.setText( Html.fromHtml(msg) );
        msgView.setMovementMethod(new ScrollingMovementMethod());

        findViewById(R.id.button_tutup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }
}
