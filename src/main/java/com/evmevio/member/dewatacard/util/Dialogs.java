/*
 * Shows alert dialogs with an icon, title, HTML-formatted message and one OK button. Each overload
 * resolves resource ids to a drawable and strings, then funnels into the Drawable-and-String
 * showDialog. That method supplies a dismissing listener when none is given.
 */
package com.evmevio.member.dewatacard.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.evmevio.member.dewatacard.R;

public class Dialogs {

    public static int infoIcon    = R.drawable.dialog_info;
    public static int errorIcon   = R.drawable.dialog_error;
    public static int warningIcon = R.drawable.dialog_warning;

    /**
     * No listener is passed, so OK simply dismisses the dialog.
     */
    public static void showError(Context context, int msgId) {
        showDialog(context, R.drawable.dialog_error, R.string.dialog_error, context.getResources().getString(msgId));
    }

    public static void showError(Context context, int msgId, DialogInterface.OnClickListener listener) {
        showDialog(context, R.drawable.dialog_error, R.string.dialog_error, context.getResources().getString(msgId), listener);
    }

    public static void showError(Context context, String msg, DialogInterface.OnClickListener listener) {
        showDialog(context, R.drawable.dialog_error, R.string.dialog_error, msg, listener);
    }

    public static void showInfo(Context context, String msg, DialogInterface.OnClickListener listener) {
        showDialog(context, R.drawable.dialog_info, R.string.dialog_info, msg, listener);
    }

    public static void showDialog(Context context, int iconResId, int titleResId, String msg) {
        showDialog(context, context.getResources().getDrawable(iconResId), context.getResources().getString(titleResId), msg, null);
    }

    public static void showDialog(Context context, int iconResId, int titleResId, String msg, DialogInterface.OnClickListener listener) {
        showDialog(context, context.getResources().getDrawable(iconResId), context.getResources().getString(titleResId), msg, listener);
    }

    /**
     * The listener is attached to the positive button only; because the dialog is cancelable,
     * closing it with back skips the listener.
     */
    public static void showDialog(Context context, Drawable icon, String title, String msg, DialogInterface.OnClickListener listener) {
        if (listener == null) {
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int i) {
                    dlg.dismiss();
                }
            };
        }

        // Html.fromHtml interprets markup in msg, so plain text containing "<" or "&" may not
        // appear as written.
        new AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setIcon(icon)
            .setTitle(title)
            .setMessage(Html.fromHtml(msg))
            .setCancelable(true)
            .setPositiveButton(R.string.umum_ok, listener)
            .show();
    }
}
