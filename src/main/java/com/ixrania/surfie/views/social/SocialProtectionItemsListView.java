/*
 * Fills a horizontal scroller with one SocialProtectionItemView per protection item, each given
 * the same child profile id and name.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.DashboardGestureListener;
import com.ixrania.surfie.comm.responseentities.SocialProtectionItemResponseEntity;
import com.ixrania.surfie.views.basic.HorizontalScrollItemView;

public class SocialProtectionItemsListView extends FrameLayout {

    private final HorizontalScrollItemView mScrolller;

    public SocialProtectionItemsListView(Context context) {
        super(context);

        inflate(context, R.layout.social_peotection_items_list_view, this);
        mScrolller = findViewById(R.id.scroller);
    }

    private void setOnClickListenerRetainOtherGestures(View view, final View.OnClickListener onClickListener) {

        view.setOnClickListener(onClickListener);

        try {
            final GestureDetectorCompat detector
                    = new GestureDetectorCompat(
                    getContext(),
                    new DashboardGestureListener(view, (ChildDashboardActivity)getContext()));

            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return true;
                }
            });
        } catch (ClassCastException e) { }
    }

    /**
     * Views are created with this view's context, which must be an Activity for the tiles' tap
     * dialogs to open. Items are added in array order, and nothing here clears earlier ones.
     */
    public void setData(SocialProtectionItemResponseEntity[] socialProtectionItems,
                        OnClickListener onClickListener, String ProfileId, String ChildName) {
        for (SocialProtectionItemResponseEntity socialProtectionItemEntity : socialProtectionItems) {
            SocialProtectionItemView socialProtectionItemView = new SocialProtectionItemView(getContext());

            // setData runs before addItem, so each tile already holds its data when it is placed
            // in the scroller.
            socialProtectionItemView.setData(socialProtectionItemEntity, ProfileId, ChildName);
            mScrolller.addItem(socialProtectionItemView);
        }
    }
}
