/*
 * Builds and shows the app's dialogs. The progress dialog is returned so the caller can later hand
 * it to dismissDialog, and the error alert has a single OK button that just closes it.
 */
package com.cyrivex.contentinsightssdk.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialogs for the screens.
 */
public class AppHelper {

    public ProgressDialog ShowProgressMessage(Context context, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    public void dismissDialog(Dialog dialog) {
        // Checking isShowing first lets a dialog that is already closed, for example one the user
        // cancelled, pass through without being dismissed again.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showActivityErrorMessage(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
