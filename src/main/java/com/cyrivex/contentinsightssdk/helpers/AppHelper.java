package com.cyrivex.contentinsightssdk.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Dialogs for the screens.
 */
public class AppHelper {

    private ProgressDialog progressDialog;

    public ProgressDialog ShowProgressMessage(Context context, String message, boolean cancelable) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * May be called from any thread, and before the dialog that a posted ShowProgressMessage
     * makes exists: the dismissal is posted to the main thread after it, and a null dialog means
     * the last one shown.
     */
    public void dismissDialog(final Dialog dialog) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Dialog shown = dialog != null ? dialog : progressDialog;
                if (shown != null && shown.isShowing()) {
                    shown.dismiss();
                }
            }
        });
    }

    public void showActivityErrorMessage(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
