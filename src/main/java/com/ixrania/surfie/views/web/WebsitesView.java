/*
 * Turns an array of web items into a stack of WebsiteWrapView cards. Each card shares this view's
 * blocked flag and receives this view as its card event callbacks before the whole list goes to
 * setCards.
 */
package com.ixrania.surfie.views.web;

import android.content.Context;
import android.view.View;

import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.baseviews.StackedCardsView;

import java.util.ArrayList;

public class WebsitesView extends StackedCardsView<WebsiteWrapView> {

    /**
     * Fixed at construction and applied to every card built in setData.
     */
    private final boolean mBlocked;

    public WebsitesView(Context context, boolean blocked) {
        super(context);
        mBlocked = blocked;
    }

    public void setData(MobileWebItemResponseEntity[] apps){
        // Null or empty input returns early without calling setCards, so any previously shown
        // cards stay in place.
        if(apps == null ||apps.length == 0 ){
            return;
        }
        ArrayList<WebsiteWrapView> appList = new ArrayList<WebsiteWrapView>();
        for(MobileWebItemResponseEntity app: apps){
            // One new card is built per item, in array order; for example, three items give three
            // cards passed together in one setCards call.
            WebsiteWrapView view = new WebsiteWrapView(getContext(), mBlocked, this);
            view.setData(app);
            appList.add(view);
        }
        setCards(appList);
    }

    @Override
    protected View.OnClickListener onClickListener() {
        return null;
    }


}
