/*
 * Shows one social contact as a circular picture and a name label; the constructor inflates the
 * layout and setData fills both.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FriendView extends RelativeLayout {
    private CircleImageView mPicture;

    public FriendView(Context context) {
        super(context);
        inflate(context, R.layout.friend_view, this);
        mPicture = findViewById(R.id.picture);
    }

    /**
     * Glide loads the image URL into the circular view off the main thread, showing the default
     * avatar while loading and again if loading fails.
     */
    public void setData(SocialContactResponseEntity item) {
        Glide.with(getContext())
                .load(item.getImage())
                .placeholder(R.drawable.avatar_fb)
                .error(R.drawable.avatar_fb)
                .into(mPicture);

        ((TextView)findViewById(androidx.media.R.id.text)).setText(item.getName());
    }
}
