/*
 * Builds a row of contacts: setData creates one FriendView per entity and hands each one to the
 * horizontal scroller inflated from the layout.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.widget.FrameLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;
import com.ixrania.surfie.views.basic.HorizontalScrollItemView;

public class FriendsView extends FrameLayout {
    private final HorizontalScrollItemView mScrolller;

    public FriendsView(Context context) {
        super(context);

        inflate(context, R.layout.friends_view, this);
        mScrolller = findViewById(R.id.scroller);
    }

    /**
     * Items are added in array order, and nothing here removes earlier ones, so a second call adds
     * to the existing row.
     */
    public void setData(SocialContactResponseEntity[] entitys) {
        for (SocialContactResponseEntity entity : entitys) {
            FriendView friendView = new FriendView(getContext());
            friendView.setData(entity);
            mScrolller.addItem(friendView);
        }
    }
}
