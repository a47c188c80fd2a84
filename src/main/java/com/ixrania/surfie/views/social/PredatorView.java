/*
 * Shows one suspicious contact with a picture, a name (optionally with age) and a text giving the
 * first reason it was flagged. That text is worded for the child whose data the hosting context
 * provides. Tapping the approve button hands this view to an IOnPredatorClick listener, which can
 * read the contact's id and name back from it.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnPredatorClick;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

public class PredatorView extends RelativeLayout implements View.OnClickListener {

    private IOnPredatorClick mOnPredatorClickListener;
    private String mSocialUserName;
    private String mSocialUserId;
    private CircleImageView mPicture;

    public PredatorView(Context context) {
        super(context);
        inflate(context, R.layout.predator_view, this);
        mPicture = findViewById(R.id.picture);
        findViewById(R.id.approve_button).setOnClickListener(this);
    }

    public void setOnPredatorClickListener(IOnPredatorClick listener) {
        mOnPredatorClickListener = listener;
    }

    public void setData(SocialContactResponseEntity item) {
        // Only the first reason is shown, and a null or empty reasons array falls back to UNKNOWN.
        // The reason's text is a format string chosen by the child's gender and filled with the
        // child's name.
        SuspiciousContactReason reason = item.getReasons() != null && item.getReasons().length != 0 ? item.getReasons()[0] : SuspiciousContactReason.UNKNOWN;

        ((TextView)findViewById(R.id.reason)).setText(String.format(reason.getString(getContext(), getChildGender()), getChildName()));

        mSocialUserName = item.getName();
        mSocialUserId = item.getId();

        // When isHideAge is set, the title is the name alone; otherwise it is a formatted string
        // holding the name and the age.
        if (item.isHideAge()){
            ((TextView)findViewById(androidx.media.R.id.title)).setText(mSocialUserName);
        }
        else{
            ((TextView)findViewById(androidx.media.R.id.title)).setText(getResources().getString(R.string.social_predator_name_and_age, mSocialUserName, item.getAge()));
        }

        Glide.with(getContext())
                .load(item.getImage())
                .placeholder(R.drawable.avatar_fb)
                .error(R.drawable.avatar_fb)
                .into(mPicture);
    }

    /**
     * The context must implement IChildDataHolder; otherwise a debug log line is written and
     * UNKNOWN gender is used.
     */
    private Gender getChildGender() {
        try {
            return ((IChildDataHolder)getContext()).getChildGender();
        } catch (ClassCastException e) {
            Logger.d(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " should implement IChildDataHolder");
        }
        return Gender.UNKNOWN;
    }

    /**
     * Same lookup as getChildGender, but a missing IChildDataHolder is logged as an error and the
     * default child name for UNKNOWN gender is used instead.
     */
    private String getChildName() {
        try {
            return ((IChildDataHolder)getContext()).getChildName();
        } catch (ClassCastException e) {
            Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildDataHolder");
        }
        return CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
    }

    public String getSocialUserId() {
        return mSocialUserId;
    }

    public String getSocialUserName() {
        return mSocialUserName;
    }

    /**
     * Does nothing when no listener is set. The listener receives this view so it can call
     * getSocialUserId and getSocialUserName.
     */
    @Override
    public void onClick(View v) {
        if (mOnPredatorClickListener != null) {
            mOnPredatorClickListener.onPredatorClick(this);
        }
    }
}
