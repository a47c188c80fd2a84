package com.ixrania.surfie.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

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

    /**
     * A title, a text with a warning under it, and an OK button that runs the listener; with two
     * buttons a "later" button only closes it. The app to open and its extra data are the
     * listener's concern.
     */
    public static AlertDialog showNotificationDialogOnClick3(Activity activity, String title, String text, String alert, String ok,
                                                             final View.OnClickListener okListener, String later, boolean openApp,
                                                             String extraData, int buttons) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(alert == null || alert.isEmpty() ? text : text + "\n\n" + alert)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                });
        if (buttons > 1) {
            builder.setNegativeButton(later, null);
        }
        return builder.show();
    }
}
