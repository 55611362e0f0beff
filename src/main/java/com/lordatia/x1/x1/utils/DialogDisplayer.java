/*
 * Static helpers that build an AlertDialog on the given Activity and show it at once. They offer a
 * dialog with title and message only, one with a single positive button, and one with positive and
 * negative buttons. They return nothing, so callers cannot dismiss the dialog later and react only
 * through the listeners.
 */
package com.lordatia.x1.x1.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogDisplayer {
    /**
     * No buttons are added, so the user can close this dialog only by cancelling it, for example
     * with back.
     */
    public static void showDialog(Activity sourceActivity, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(sourceActivity).create();
        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.show();
    }

    public static void showDialogWithSingleButton(Activity sourceActivity, String title, String message,
                                                  String positiveButtonText, DialogInterface.OnClickListener positiveButtonClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(sourceActivity);
        builder.setMessage(message).setTitle(title)
                .setPositiveButton(positiveButtonText, positiveButtonClickListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showDialogWithTwoButtons(Activity sourceActivity, String title, String message,
                                                String positiveButtonText, String negativeButtonText,
                                                DialogInterface.OnClickListener positiveButtonClickListener,
                                                DialogInterface.OnClickListener negativeButtonClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(sourceActivity);
        builder.setMessage(message).setTitle(title)
                .setPositiveButton(positiveButtonText, positiveButtonClickListener)
                .setNegativeButton(negativeButtonText, negativeButtonClickListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

}
