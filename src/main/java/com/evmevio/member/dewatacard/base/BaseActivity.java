/*
 * Base class for screens. onCreate stores the activity itself in both the context and activity
 * fields. setupToolbar needs a layout that is already set and that holds the toolbar and
 * toolbarTitle views; it makes that toolbar the action bar and shows the title through the
 * separate TextView.
 */
package com.evmevio.member.dewatacard.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evmevio.member.dewatacard.R;

public class BaseActivity extends AppCompatActivity {
    protected Context      context;
    protected Activity     activity;

    protected void setupToolbar(String title) {
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in action bar title is blanked so that only the custom toolbarTitle text
        // shows.
        getSupportActionBar().setTitle("");
        ((TextView)findViewById(R.id.toolbarTitle)).setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the navigation arrow closes this screen, the same as going back.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields point at this activity, so subclasses can use them in listeners and helpers
        // after super.onCreate has run.
        activity=this;
        context=this;
    }
}
