package com.ixrania.surfie.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.poccadotapps.ixrania.R;

/**
 * The app's message and error dialogs. Nothing is shown for a finishing activity.
 */
public class DialogCreator {

    public static AlertDialog showErrorDialog(Activity activity, String message) {
        return showMessageDialog(activity, message, "");
    }

    public static AlertDialog showMessageDialog(Activity activity, String message, String title) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.error_dialog_ok, null);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        return builder.show();
    }
}
