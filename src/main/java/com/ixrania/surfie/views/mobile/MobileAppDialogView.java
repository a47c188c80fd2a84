/*
 * Hosts one app card of the mobile dialog stack: a title row on top and a ViewSwitcher holding the
 * details page at index 0 and the limit page at index 1. Both pages are built here with this view
 * as their IMobileDialog, so their limit and cancel calls come back to flip the switcher. setData
 * fills the title and details page from one MobileWebItemResponseEntity, and the X button
 * dismisses whatever Dialog was passed to setDialog. The IStackedCard methods give the stack a
 * fixed offset, visible-card count and card size.
 */
package com.ixrania.surfie.views.mobile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.baseviews.IStackedCard;

public class MobileAppDialogView extends RelativeLayout implements IStackedCard, IMobileDialog {
    private ViewSwitcher mViewSwitcher;
    private MobileAppView mAppTitleView;
    private MobileAppDetailsView mAppDetailsView;
    private MobileAppLimitView mAppLimitView;
    private ImageButton mXButton;
    private Dialog mDialog;

    public MobileAppDialogView (Context context) {
        super(context);

        setBackgroundColor(getResources().getColor(R.color.white_alabaster));

        inflate(getContext(), R.layout.mobile_app_dialog_view, this);

        mAppTitleView = findViewById(R.id.app);
        mViewSwitcher = findViewById(R.id.switcher);
        mXButton = findViewById(R.id.x_button);

        mAppDetailsView = new MobileAppDetailsView(getContext(), this);
        mAppDetailsView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mAppLimitView = new MobileAppLimitView(getContext(), this);
        mAppLimitView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Adding the details page first makes it the page shown at start, since a ViewSwitcher
        // initially displays its first child.
        mViewSwitcher.addView(mAppDetailsView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mViewSwitcher.addView(mAppLimitView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mXButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void dismiss() {
        // Before setDialog is called there is nothing to dismiss, so the X button does nothing.
        if (mDialog == null) {
            return;
        }
        mDialog.dismiss();
    }

    public void setData(MobileWebItemResponseEntity data) {
        // The flag is set before setData so that the title row also reveals its additional allow
        // or time-limit text.
        mAppTitleView.SetAdditonalTextFlag(true);
        mAppTitleView.setData(data);
        mAppDetailsView.setData(data);
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void respondToClicks(boolean respond) { }

    @Override
    public void setShade(float similarity) { }

    @Override
    public int getCardOffset() {
        return 20;
    }

    @Override
    public int getMaxVisibleCards() {
        return 4;
    }

    @Override
    public int getCardWidth() {

         return (int)getResources().getDimension(R.dimen.mobile_dialog_width);
    }

    @Override
    public int getCardHeight() {

        return (int)getResources().getDimension(R.dimen.mobile_dialog_height);
    }

    @Override
    public void limit() {
        // With exactly two pages, showNext wraps around: here it moves from details to limit, and
        // the same call in cancel moves back to details.
        mViewSwitcher.showNext();
    }

    @Override
    public void cancel() {
        mViewSwitcher.showNext();
    }
}
