/*
 * Displays one social-network user as a row: round photo, small social-type badge, name and a
 * show/hide button, filled from a SocialUserEntity by setData. The button flips the user between
 * shown and hidden, dims the photo and name of hidden users and reports the action taken to an
 * IOnSocialUserSettingsChange listener. Expanded or collapsed mode, together with a last-user
 * flag, decides which parts are visible and whether the button and photo respond. A click listener
 * set from outside is kept aside and fired only through the photo area. Selection animates a
 * circle behind the photo.
 */
package com.ixrania.surfie.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;
import com.ixrania.surfie.enums.GlobalDefinitions;
import com.ixrania.surfie.interfaces.IOnSocialUserSettingsChange;

import de.hdodenhof.circleimageview.CircleImageView;

public class FacebookSocialUserView extends LinearLayout implements
        View.OnClickListener {
    /**
     * Duration in milliseconds of the selection and dimming animations.
     */
    private final int ANIM_DURATION = 300;

    private IOnSocialUserSettingsChange mListener;
    private SocialUserEntity mData;
    private CircleImageView mPhoto;
    private View mPhotoBackground;
    private View mPhotoLayout;
    private TextView mName;
    private Button mButton;
    private CircleImageView mSocialuserType;
    private String profileId;
    /**
     * The action the button currently offers, the opposite of the user's status: SHOW for a hidden
     * user, HIDE for a shown one.
     */
    private SocialUserActions mSocialUserAction;
    private SocialUserActions mSocialUserStatus;
    /**
     * Listener given to setOnClickListener; PhotoClickListener fires it instead of this view.
     */
    private OnClickListener mOnClickListener;
    /**
     * When true, setEnable disables the button and photo clicks whatever it is passed.
     */
    private boolean mLast = false;
    private boolean mIsExpanded = false;

    public FacebookSocialUserView(Context context) {
        super(context);
        init();
    }

    public FacebookSocialUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FacebookSocialUserView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The row's children are inflated into this layout before the findViewById lookups below,
     * which depend on that order. The row ends enabled because mLast is still false at this point.
     */
    private void init() {
        inflate(getContext(), R.layout.facebook_social_user_view, this);

        setOrientation(VERTICAL);
        Resources resources = getResources();
        setPadding(
                resources.getDimensionPixelSize(R.dimen.padding_default),
                resources.getDimensionPixelSize(R.dimen.facebook_social_user_padding_top),
                resources.getDimensionPixelSize(R.dimen.padding_default),
                resources.getDimensionPixelSize(R.dimen.facebook_social_user_padding_bottom)
        );
        setGravity(Gravity.CENTER_HORIZONTAL);
        animateLayoutChanges();

        mPhoto = (CircleImageView) findViewById(R.id.facebook_social_user_photo);
        mPhotoBackground = findViewById(R.id.facebook_social_user_photo_background);
        mName = (TextView) findViewById(R.id.facebook_social_user_name);
        mButton = (Button) findViewById(R.id.facebook_social_user_button);
        mButton.setOnClickListener(this);
        mPhotoLayout = findViewById(R.id.facebook_social_user_photo_layout);
        mSocialuserType = (CircleImageView) findViewById(R.id.facebook_social_user_photo_type);

        setEnable(true);
    }

    /**
     * On API 16 and up only the CHANGING transition type animates, meaning layout changes not
     * caused by children being added or removed; the other four types are switched off.
     */
    private void animateLayoutChanges() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition lt = new LayoutTransition();
            lt.enableTransitionType(LayoutTransition.CHANGING);
            lt.disableTransitionType(LayoutTransition.APPEARING);
            lt.disableTransitionType(LayoutTransition.DISAPPEARING);
            lt.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            lt.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            setLayoutTransition(lt);
        }
    }

    /**
     * Selecting grows the photo background to full size and makes it visible when the animation
     * starts. Deselecting shrinks it to zero and hides it only when the animation ends, so the
     * shrink can be seen.
     */
    private void animateSetSelected(boolean selected) {
        float scale;
        AnimatorListenerAdapter animListener;
        if (selected) {
            scale = 1.0f;
            animListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mPhotoBackground.setVisibility(VISIBLE);
                }
            };
        } else {
            scale = 0.0f;
            animListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPhotoBackground.setVisibility(GONE);
                }
            };
        }

        mPhotoBackground.animate().setDuration(ANIM_DURATION).scaleX(scale).scaleY(scale).setListener(animListener).start();
    }

    public void setOnSocialUserSettingsChange(IOnSocialUserSettingsChange listener) {
        this.mListener = listener;
    }

    public void setName(String name) {
        mName.setText(name);
    }

    public void setImage(String uri) {
        Glide
                .with(getContext())
                .load(uri)
                .placeholder(R.drawable.avatar_fb)
                .error(R.drawable.avatar_fb)
                .into(mPhoto);
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    /**
     * Hidden users are drawn at 40% opacity, others at full opacity.
     */
    public void setIsHiddenEnabled(boolean isHidden) {
        float alpha;
        if (isHidden) {
            alpha = 0.4f;
        } else {
            alpha = 1.0f;
        }

        setHiddenAlpha(alpha);
    }

    private void setHiddenAlpha(float alpha) {
        mPhoto.animate().alpha(alpha).setDuration(ANIM_DURATION).start();
        mPhotoBackground.animate().alpha(alpha).setDuration(ANIM_DURATION).start();
        mName.animate().alpha(alpha).setDuration(ANIM_DURATION).start();
    }

    /**
     * Handles a button click. Passing the offered action to setSocialUserActions flips it, and the
     * listener then receives the action just performed. E.g. with HIDE offered, the action becomes
     * SHOW, the row dims, and the listener receives HIDE with the entity id.
     */
    @Override
    public void onClick(View v) {
        setSocialUserActions(mSocialUserAction);
        if (mListener != null) {
            mListener.onSocialUserSettingsChange(String.valueOf(mData.getId()), mSocialUserAction == SocialUserActions.SHOW ? SocialUserActions.HIDE : SocialUserActions.SHOW);
        }
    }

    public void setExpandViewEnabled(boolean isExpanded) {
        mIsExpanded = isExpanded;
        updateUI();
    }

    /**
     * When expanded, the name and button are shown, and they are enabled unless this is the last
     * user. When collapsed, the button is hidden; the whole row and the name are also hidden when
     * the offered action is SHOW, that is when the user is hidden.
     */
    private void updateUI() {
        if (mIsExpanded) {
            setVisibility(View.VISIBLE);
            mName.setVisibility(View.VISIBLE);
            mButton.setVisibility(View.VISIBLE);
            if (!mLast) {
                setEnable(true);
            } else {
                setEnable(false);
            }
        } else {
            mButton.setVisibility(View.GONE);
            if (mSocialUserAction == SocialUserActions.SHOW) {
                setVisibility(View.GONE);
                mName.setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                mName.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same status-to-action mapping as setSocialUserActions. A status other than HIDE or
     * SHOW leaves the previous action and opacity in place, and the button text is set only once
     * an action exists.
     */
    public void initSocialUserActions(SocialUserActions status) {
        if (status == SocialUserActions.HIDE) {
            mSocialUserAction = SocialUserActions.SHOW;
            setIsHiddenEnabled(true);
        } else if (status == SocialUserActions.SHOW) {
            mSocialUserAction = SocialUserActions.HIDE;
            setIsHiddenEnabled(false);
        }

        if (null != mSocialUserAction) {
            mButton.setText(getContext().getApplicationContext().getString(mSocialUserAction.getStringId()));
        }
    }

    /**
     * Takes a status and stores the opposite as the offered action: a HIDE status gives action
     * SHOW at 40% alpha, and a SHOW status gives action HIDE at full alpha. The button label comes
     * from the action's string resource.
     */
    public void setSocialUserActions(SocialUserActions status) {
        if (status == SocialUserActions.HIDE) {
            mSocialUserAction = SocialUserActions.SHOW;
            setIsHiddenEnabled(true);
        } else if (status == SocialUserActions.SHOW) {
            mSocialUserAction = SocialUserActions.HIDE;
            setIsHiddenEnabled(false);
        }

        if (null != mSocialUserAction) {
            mButton.setText(getContext().getApplicationContext().getString(mSocialUserAction.getStringId()));
        }
    }


    /**
     * Fills the row from the entity and stores the entity as the view tag. With null data only the
     * collapse below runs, so earlier contents stay. Every call ends collapsed, so whether the row
     * shows depends on the status just applied.
     */
    public void setData(SocialUserEntity data) {
        mData = data;
        if (data != null) {
            setName(data.getName());
            setImage(data.getImageUrl());
            setSocialUserActions(data.getStatus());
            setProfileId(String.valueOf(mData.getId()));
            setUserType(mData.getSocialType());
            setTag(mData);
        }

        setExpandViewEnabled(false);
    }

    private void setUserType(int type) {
        String uri;

        // The type number replaces the PS_SOCIAL_TYPE placeholder in the shared URL template; e.g.
        // type 2 puts "2" in that spot. The avatar_fb drawable is shown while loading and on
        // error.
        uri = GlobalDefinitions.gSocialLogoTinyImg.replace("PS_SOCIAL_TYPE", String.valueOf(type));
        Glide
                .with(getContext())
                .load(uri)
                .placeholder(R.drawable.avatar_fb)
                .error(R.drawable.avatar_fb)
                .into(mSocialuserType);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        animateSetSelected(selected);
    }

    /**
     * The listener is kept here instead of being passed to the base class, so clicks on the row
     * itself do not reach it. PhotoClickListener fires it from the photo area only.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    /**
     * Forwards photo-area clicks to the stored listener, with this whole view as the source.
     */
    private class PhotoClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(FacebookSocialUserView.this);
            }
        }

    }

    /**
     * Marks this row as the last user; updateUI then disables the button and photo even when
     * expanded.
     */
    public void setLastFacebookShown(boolean last) {
        mLast = last;
        updateUI();
    }

    public SocialUserActions getAction() {
        return mSocialUserAction;
    }


    /**
     * The mLast flag overrides the argument. Disabling clears the photo listener by setting null,
     * and enabling attaches a new PhotoClickListener on each call.
     */
    public void setEnable(boolean enabled) {
        if (mLast) {
            enabled = false;
        }

        mButton.setEnabled(enabled);
        PhotoClickListener l = null;
        if (enabled) {
            l = new PhotoClickListener();
        }
        mPhotoLayout.setOnClickListener(l);
    }

    /**
     * Measured height of the photo area; it is zero until the area has been measured.
     */
    public int getPhotoHeight() {
        return mPhotoLayout.getMeasuredHeight();
    }
}
