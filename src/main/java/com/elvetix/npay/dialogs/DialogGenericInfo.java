/*
 * Shows an information dialog that the user cannot cancel, with a given title and message and a
 * single Accept button that closes it. It reuses the unsubscribe layout, keeps that layout's
 * loading indicator off, and makes no network call and no listener callback.
 */
package com.elvetix.npay.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvetix.npay.R;
import com.elvetix.npay.utils.EasyFonts;

import org.buraktamturk.loadingview.LoadingView;

public final class DialogGenericInfo {

    /**
     * The type Builder.
     */
    public static final class Builder {

        /**
         * The Context dialog.
         */
        private Context mContext;

        /**
         * The Btn accept.
         */
        private Button btnAccept;

        /**
         * The Dialog.
         */
        private Dialog dialog;

        /**
         * The Loading view.
         */
        private LoadingView loadingView;

        /**
         * The Text title.
         */
        private TextView text_title;

        /**
         * The Text title subscription.
         */
        private TextView text_title_subscription;

        /**
         * The Title.
         */
        private String title;

        /**
         * The Message.
         */
        private String message;

        /**
         * Instantiates a new Builder.
         *
         * @param context the context
         * @param title   the title
         * @param message the message
         */
        public Builder(Context context, String title, String message) {
            // The title and message are stored here and placed into the views only when build()
            // runs.
            this.mContext = context;
            this.title = title;
            this.message = message;
        }

        /**
         * Builds and shows the dialog.
         */
        public void build() {
            initUI();
        }

        private void initUI() {
            dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_unsubscribe);
            // Back presses and outside taps are ignored, so Accept is the only way to close the
            // dialog.
            dialog.setCancelable(false);
            loadingView = (LoadingView) dialog.findViewById(R.id.subscribedLoading);
            btnAccept = (Button) dialog.findViewById(R.id.btnAccept);
            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }

            });

            text_title = (TextView) dialog.findViewById(R.id.lbl_title_unsubscribe);
            text_title.setText(title);
            text_title.setTypeface(EasyFonts.robotoBlack(mContext));

            text_title_subscription = (TextView) dialog.findViewById(R.id.dynamic_title_subscription);
            text_title_subscription.setTypeface(EasyFonts.robotoThin(mContext));

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(layoutParams);

            // The indicator is switched off, so only the title, the message and Accept are shown.
            loadingView.setLoading(false);
            loadingView.setText(mContext.getString(R.string.dialog_loading));

            // The message goes into the view that the unsubscribe layout uses for the subscription
            // title.
            text_title_subscription.setText(message);
        }

    }

}
