/*
 * A rounded card in a stack of website cards. It shows a screenshot loaded by URL, a one-based
 * card number, a headline, and a details text that a tap shows or hides. Taps and drags reach it
 * through the inner scroll view, whose StackedCardTouchListener reports to the listener given at
 * construction. After each toggle the card waits for layout, then tells that touch listener
 * whether vertical scrolling should win. That holds only when the details are open and taller than
 * the screenshot.
 */
package com.ixrania.surfie.views.web;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.baseviews.StackedCardTouchListener;

import java.text.Bidi;

public class WebsiteView extends FrameLayout
        implements View.OnClickListener, IWebsiteView {

    /**
     * Returned by getMaxVisibleCards for the stack that lays the cards out.
     */
    private static final int MAX_VISIBLE_CARDS = 5;

    /**
     * Set at construction. Blocked cards show the first block reason as headline and repeat the
     * title in the details; other cards show the title as headline.
     */
    private final boolean mBlocked;
    private final Path mPath = new Path();
    private final TextView mUpperText;
    private final TextView mDetails;
    private final TextView mCardNumber;
    private final StackedCardTouchListener mScrollTouchListener;

    private final NetworkImageView mScreenShot;
    /**
     * Corner radius used both to clip the drawing and, truncated to int, as the card offset.
     */
    private float mRoundRectRadius;

    private int mCardWidth;
    private int mCardHeight;

    /**
     * Details start hidden; each click flips this flag.
     */
    private boolean mDetailsVisible = false;

    public WebsiteView(Context context, boolean blocked, StackedCardTouchListener.IStackedCardEventListener listener) {
        super(context);

        mBlocked = blocked;

        getDimensions();

        inflate(context, R.layout.website_view, this);
        mScreenShot = (NetworkImageView) findViewById(R.id.screenshot_image);
        // The placeholder shows both before an image arrives and when loading fails.
        mScreenShot.setDefaultImageResId(R.drawable.card_placeholder);
        mScreenShot.setErrorImageResId(R.drawable.card_placeholder);

        mUpperText = (TextView) findViewById(R.id.upper_text);
        mDetails = (TextView) findViewById(R.id.details);
        mCardNumber = (TextView) findViewById(R.id.card_number);

        // The frame itself starts without a click listener; clicks reach onClick through the
        // scroll view's listener set below.
        respondToClicks(false);

        View scrollView = findViewById(R.id.scroll_view);

        mScrollTouchListener = new StackedCardTouchListener(getContext(), listener, this);

        // The touch listener sees drags on the scroll view, which also takes the clicks that
        // toggle the details.
        scrollView.setOnTouchListener(mScrollTouchListener);
        scrollView.setOnClickListener(this);
    }

    private void getDimensions() {

        Resources res = getResources();
        mCardWidth = (int) res.getDimension(R.dimen.website_card_width);
        mCardHeight = (int) res.getDimension(R.dimen.website_card_height);
        mRoundRectRadius = res.getDimension(R.dimen.website_card_round_rect_radius);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {

        toggleDetails();
    }

    private void toggleDetails() {

        int detailsVisibility = View.GONE;

        mDetailsVisible = !mDetailsVisible;

        if (mDetailsVisible) {
            detailsVisibility = View.VISIBLE;
        }

        mDetails.setVisibility(detailsVisibility);

        View overlayTable = findViewById(R.id.overlay_table);

        // The new visibility shows up in view sizes only after the next layout, so the scroll
        // check waits for it.
        ViewTreeObserver observer = overlayTable.getViewTreeObserver();

        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {

                    // The listener removes itself so it runs once per toggle, using the older
                    // method name below API 16.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);

                    // Example: details open, scroll content 600 px high and screenshot 400 px, so
                    // vertical scrolling is allowed. With the details closed it is never allowed.
                    boolean allowVerticalScrolling = mDetailsVisible
                            && scrollView.getChildAt(0).getHeight() > mScreenShot.getHeight();
                    mScrollTouchListener.setAllowVerticalOverride(allowVerticalScrolling);
                }
            });
        }
    }

    @Override
    public void respondToClicks(boolean respond) {

        // With true the whole frame toggles the details on click; with false only the scroll view
        // does.
        setOnClickListener(respond ? this : null);
    }

    public void setScreenShot(String url) {

        // A null URL keeps the placeholder image.
        if(url == null) {
            return;
        }

        mScreenShot.setImageUrl(url, Communicator.getInstance(getContext().getApplicationContext()).getImageLoader());
    }


    @Override
    public void setData(MobileWebItemResponseEntity website) {

        if(website == null) {
            return;
        }

        setScreenShot(website.getImage());
        // The index is zero-based in the response, so 0 shows as 1.
        mCardNumber.setText(String.valueOf((website.getIndex() + 1)));

        setUpperText(website);

        setDetailsText(website);
    }

    private void setDetailsText(MobileWebItemResponseEntity website) {

        // Only blocked cards repeat the title, after a newline; other cards get an empty title.
        // Either way the details begin with a line break.
        String title = mBlocked ? "\n" + website.getTitle() : "";
        SpannableStringBuilder spannableStrings = new SpannableStringBuilder(formatTitle(title));
        spannableStrings.append("\n");

        spannableStrings.append(formatDescription(website.getDescription()));
        spannableStrings.append("\n");

        spannableStrings.append(formatName(website.getName()));

        // Bidi.isRightToLeft is true only when the whole text runs right to left with a
        // right-to-left base, so mixed text keeps left gravity.
        Bidi bidi = new Bidi(spannableStrings.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        if (bidi.isRightToLeft()) {
            mDetails.setGravity(Gravity.RIGHT);
        } else {
            mDetails.setGravity(Gravity.LEFT);
        }

        mDetails.setText(spannableStrings);
    }

    private CharSequence formatName(String name) {

        // The span covers the whole string; the three format methods differ only in the style they
        // apply.
        SpannableString spannableString = new SpannableString(name);
        spannableString.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.WebsiteName), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private CharSequence formatTitle(String title) {

        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.WebsiteTitle), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private CharSequence formatDescription(String description) {

        SpannableString spannableString = new SpannableString(description);
        spannableString.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.WebsiteDescription), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void setUpperText(MobileWebItemResponseEntity website) {
        if (mBlocked) {
            if (website.getReasons() == null) return;

            // Only the first reason is shown. A null array or a null first entry leaves the
            // headline as it was.
            BlockedReason reason = website.getReasons()[0];

            if(reason == null) {
                return;
            }

            // The reason text is chosen by the child's gender and takes the child's name.
            mUpperText.setText(String.format(reason.getString(getContext(), getChildGender()), getChildName()));
        }
        else {
            mUpperText.setText(formatTitle(website.getTitle()));
        }
    }

    private String getChildName() {
        String ret;

        try {
            // Falls back to the default name for unknown gender, logging an error, when the
            // context is not an IChildDataHolder.
            ret = ((IChildDataHolder)getContext()).getChildName();
        } catch (ClassCastException e) {
            Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildDataHolder");

            ret = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
        }

        return ret;
    }

    private Gender getChildGender() {

        Gender ret;

        try {
            // A missing IChildDataHolder is logged only at debug level here and gives UNKNOWN.
            ret = ((IChildDataHolder)getContext()).getChildGender();
        } catch (ClassCastException e) {
            Logger.d(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " should implement IChildDataHolder");

            ret = Gender.UNKNOWN;
        }

        return ret;
    }

    @Override
    public int getCardWidth() {
        return mCardWidth;
    }

    @Override
    public int getCardHeight() {
        return mCardHeight;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Below API 18, clipPath needs a software layer to work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The path is rebuilt on every draw, so it holds the one round rect of the current size.
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                            mRoundRectRadius, mRoundRectRadius, Path.Direction.CCW);
        // Clipping before super.dispatchDraw rounds the corners of every child, including the
        // screenshot.
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
    }

    @Override
    public int getCardOffset() {
        // The stack offsets cards by the corner radius, truncated to whole pixels.
        return (int) mRoundRectRadius;
    }

    @Override
    public int getMaxVisibleCards() {
        return MAX_VISIBLE_CARDS;
    }

    @Override
    public void setShade(float alpha) {
    }
}
