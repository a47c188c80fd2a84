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
        // An empty title means no title is set.
        return showMessageDialog(activity, message, "");
    }

    public static AlertDialog showMessageDialog(Activity activity, String message, String title) {
        // Callers must allow a null return, which comes for a null or finishing activity.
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
    public static AlertDialog showNotificationDialogOnClick(Activity activity, String title, String text, String alert, String ok,
                                                       View.OnClickListener okListener, String later, boolean openApp,
                                                       String extraData, int buttons) {
        // The alert is added only when non-empty, below a blank line. The later button exists only
        // with more than one button.
        return show(activity, title, alert == null || alert.isEmpty() ? text : text + "\n\n" + alert, ok, buttons > 1 ? later : null,
                okListener, null);
    }

    /**
     * A message with a title and one button.
     */
    public static AlertDialog showNotificationDialog(Activity activity, String title, String message, String okText) {
        return show(activity, title, message, okText, null, null, null);
    }

    /**
     * As showNotificationDialog; the button also runs the listener.
     */
    public static AlertDialog showNotificationDialogOnClick(Activity activity, String title, String message, String okText, View.OnClickListener ok) {
        return show(activity, title, message, okText, null, ok, null);
    }

    /**
     * A question with a confirm and a cancel button, each running its listener.
     */
    public static AlertDialog showGeneralMessageDialog(Activity activity, String message, String okText, String cancelText,
                                                       View.OnClickListener ok, View.OnClickListener cancel) {
        // An empty title means no title is set.
        return show(activity, "", message, okText, cancelText, ok, cancel);
    }

    private static AlertDialog show(Activity activity, String title, String message, String okText, String cancelText,
                                    View.OnClickListener ok, View.OnClickListener cancel) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // A null listener gives a null click handler, and the button then still closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(okText, clicks(ok));
        // A null cancel text means a single button.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, clicks(cancel));
        }
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    /**
     * The dialog's button goes to the listener as the clicked view.
     */
    private static DialogInterface.OnClickListener clicks(final View.OnClickListener listener) {
        return listener == null ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getButton(which) maps the click back to its Button, so the listener gets the
                // view, not the dialog.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
