package com.zalneno.dhbvn.mRaghav.mUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows an alert with an OK button. The last alert shown is kept in {@link #alert} so that a
 * screen can dismiss it when it is paused.
 */
public class DialogUtil {

    public static AlertDialog alert;

    /**
     * A null title shows the message alone.
     */
    public static void showDialogOK(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }
}
