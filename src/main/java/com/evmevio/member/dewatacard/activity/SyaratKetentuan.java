/*
 * Shows the terms and conditions, rendered from HTML, with a close button that finishes the
 * activity. The text is read from the termsText field of App.mainActivity, so that activity must
 * already exist and hold the text before this screen opens.
 */
package com.evmevio.member.dewatacard.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evmevio.member.dewatacard.R;
import com.evmevio.member.dewatacard.util.App;
import com.evmevio.member.dewatacard.base.BaseActivity;

public class SyaratKetentuan extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syaratketentuan);

        setupToolbar("");

        TextView syaratketentuan = (TextView)findViewById(R.id.syaratketentuan);
        syaratketentuan.setText(Html.fromHtml(App.mainActivity.termsText));

        findViewById(R.id.button_tutup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }
}
