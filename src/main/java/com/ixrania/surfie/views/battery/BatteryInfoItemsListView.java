package com.ixrania.surfie.views.battery;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.DashboardGestureListener;
import com.ixrania.surfie.comm.responseentities.BatteryInfoItemResponseEntity;
import com.ixrania.surfie.views.basic.HorizontalScrollItemView;

/**
 * List having {@link BatteryInfoItemView} items.
 *
 */
public class BatteryInfoItemsListView extends FrameLayout {

    private final HorizontalScrollItemView mScrolller;

    public BatteryInfoItemsListView(final Context context) {
        super(context);
        inflate(context, R.layout.battery_info_items_list_view, this);
        mScrolller = findViewById(R.id.scroller);
    }

    /**
     * Sets a click listener on the view while retaining the other
     * touch gestures of the dashboard.
     *
     * @param view     {@link BatteryInfoItemView} which's set listener.
     * @param listener Event listener
     */
    private void setOnClickListenerRetainOtherGestures(final View view, View.OnClickListener listener) {
        // The click listener is set first so it stays even when the gesture hookup below is
        // skipped.
        view.setOnClickListener(listener);
        try {
            // The cast throws when the context is not a ChildDashboardActivity; the catch then
            // leaves only the plain click listener.
            final GestureDetectorCompat detector = new GestureDetectorCompat(getContext(), new DashboardGestureListener(view, (ChildDashboardActivity) getContext()));
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // Returning true consumes every touch, so the view's own click handling no
                    // longer runs; clicks then depend on the gesture listener.
                    return true;
                }
            });
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * This method used to update the views according to the data passed.
     *
     * @param batteryInfoItemResponseEntities contains the data related to {@link BatteryInfoItemView}
     * @param clickListener                   click listener for the items.
     */
    public void setData(BatteryInfoItemResponseEntity[] batteryInfoItemResponseEntities,
                         View.OnClickListener clickListener, String profileId, String childName) {
        // Items are appended, never cleared, so calling this twice shows the entries twice.
        for (BatteryInfoItemResponseEntity batteryInfoItemResponseEntity : batteryInfoItemResponseEntities) {
            final BatteryInfoItemView batteryInfoItemView = new BatteryInfoItemView(getContext());
            batteryInfoItemView.setData(batteryInfoItemResponseEntity, profileId, childName);
            setOnClickListenerRetainOtherGestures(batteryInfoItemView, clickListener);
            mScrolller.addItem(batteryInfoItemView);
        }
    }
}
