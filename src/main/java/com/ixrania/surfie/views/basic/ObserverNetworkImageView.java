package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that tells an observer when its image has arrived.
 */
public class ObserverNetworkImageView extends NetworkImageView {

    /**
     * Told when the network image is shown, or when it could not be loaded.
     */
    public interface ResponseObserver {
        void onSuccess();

        void onError();
    }

    private ResponseObserver mResponseObserver;

    public ObserverNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResponseObserver(ResponseObserver observer) {
        mResponseObserver = observer;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // The observer is told after the image is set. A null bitmap clears the image without
        // telling it, and having no observer is allowed.
        if (bitmap != null && mResponseObserver != null) {
            mResponseObserver.onSuccess();
        }
    }
}
