/*
 * Dialog helpers for the game screen.
 */
package com.zaltalix.linegame.playservice;

import android.app.Activity;
import android.app.AlertDialog;

public class BaseGameUtils {

    /**
     * Shows message in a dialog with an OK button; a null title shows none.
     */
    public static void showAlert(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.create().show();
    }
}
