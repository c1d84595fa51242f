/*
 * Turns each received broadcast into an on-screen message by explicitly starting the app's
 * PesanNotifikasi activity, labelled as sent by "server", with the broadcast's "msg" text.
 */
package com.evmevio.member.dewatacard.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent pesanIntent = new Intent();
        pesanIntent.setClassName("com.evmevio.member.dewatacard", "com.evmevio.member.dewatacard.activity.PesanNotifikasi");
        // A receiver's context is not an activity, so starting one from here needs
        // FLAG_ACTIVITY_NEW_TASK.
        pesanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pesanIntent.putExtra("sender", "server");
        pesanIntent.putExtra("msg", intent.getStringExtra("msg"));
        context.startActivity(pesanIntent);
    }
}
