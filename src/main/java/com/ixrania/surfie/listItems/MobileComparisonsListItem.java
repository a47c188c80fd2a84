/*
 * Adapts an array of comparison entities to a list row: getView reuses the given view when it is
 * already a MobileComparisonAggregateView, otherwise builds a new one, and pushes the stored data
 * into it on each call. setData only stores the array, so a change shows on the next getView.
 */
package com.ixrania.surfie.listItems;

import android.content.Context;
import android.view.View;

import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.interfaces.IGetView;
import com.ixrania.surfie.views.mobile.MobileComparisonAggregateView;

public class MobileComparisonsListItem implements IGetView {
    private Context mContext;

    private ComparisonResponseEntity[] mData;
    private MobileComparisonAggregateView mView;


    public MobileComparisonsListItem(Context context) {
        mContext = context;
    }


    @Override
    public View getView(View convertView) {
        if (convertView != null && convertView instanceof MobileComparisonAggregateView) {

            mView = (MobileComparisonAggregateView) convertView;

        } else {
            mView = new MobileComparisonAggregateView(mContext);
        }

        mView.setData(mData);

        return mView;
    }

    public void setData(ComparisonResponseEntity[] data) {
        mData = data;
    }


}
