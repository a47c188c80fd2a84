/*
 * Shows a stack of MobileAppDialogView cards, one per MobileWebItemResponseEntity, inside a
 * Dialog. Clicking the stack itself dismisses that Dialog, and setDialog passes it on to every
 * card so each card's X button can close it too. setData and setDialog may come in either order,
 * since each hands the current Dialog to the cards.
 */
package com.ixrania.surfie.views.mobile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.baseviews.StackedCardsView;

import java.util.ArrayList;

public class MobileAppsDialogStackView extends StackedCardsView<MobileAppDialogView> {
    private final OnClickListener mClickListener;
    private Dialog mDialog;
    private ArrayList<MobileAppDialogView> mViews;

    public MobileAppsDialogStackView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The same listener is set on this view and returned by onClickListener for
        // StackedCardsView to use.
        mClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        };
        setOnClickListener(mClickListener);
    }

    public void setData(MobileWebItemResponseEntity[] entities) {
        if (entities == null) {
            return;
        }

        // A fresh list replaces any earlier one, so a later setDialog reaches only the current
        // cards.
        mViews = new ArrayList<>();
        for (MobileWebItemResponseEntity entity:entities) {
            MobileAppDialogView view = new MobileAppDialogView(getContext());
            view.setData(entity);
            // mDialog may still be null here; a later setDialog fills it in.
            view.setDialog(mDialog);
            mViews.add(view);
        }
        setCards(mViews);
    }

    @Override
    protected OnClickListener onClickListener() {
        return mClickListener;
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
        // views created later by setData pick up mDialog themselves
        if (mViews == null) {
            return;
        }
        for (MobileAppDialogView view: mViews) {
            view.setDialog(mDialog);
        }
    }
}
