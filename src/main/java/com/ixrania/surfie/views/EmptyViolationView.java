/*
 * Shows an empty-state message: a styled title, a blank line, and a centered body formatted with
 * the child's name. A randomly chosen boy or girl picture becomes the right compound drawable, and
 * a separator can become the bottom one. setTexts is the entry point. It picks the picture from
 * the host context's child gender, builds the text, then waits for the first global layout before
 * attaching drawables, because the image height and separator width come from the view's laid-out
 * size. The host Context is expected to implement IChildDataHolder, which supplies both the name
 * and the gender.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;

import java.util.Random;

public class EmptyViolationView extends TextView {
    private static final String NEW_LINE = "\n";

    /**
     * Picture choices; UNKNOWN is only the initial value, and getImage draws it like BOY1.
     */
    public enum EmptyViolationPicture {
        BOY1,
        BOY2,
        GIRL1,
        GIRL2,
        UNKNOWN
    }

    private EmptyViolationPicture mPicture = EmptyViolationPicture.UNKNOWN;
    /**
     * Whether a trailing line break and bottom separator are added; both texts and the layout
     * listener read it, so setTexts assigns it before calling texts.
     */
    boolean mAddSeperator = true;

    public EmptyViolationView(Context context) {
        super(context);
    }

    /**
     * Convenience overload that always adds the separator.
     */
    public void setTexts(String title, String body) {
        setTexts(title, body, true);
    }

    public void setTexts(String title, String body, boolean addSeperator) {
        mPicture = getRandomPicture(getChildGender());
        mAddSeperator = addSeperator;
        texts(title, body);

        // Drawables are attached on the first global layout rather than now, since getImage sizes
        // by getHeight and getCategorySeparator by getWidth, both zero before layout.
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // only do this once
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // The picture goes on the right and the separator on the bottom; left and top
                    // stay empty.
                    if (mAddSeperator) {
                        setCompoundDrawables(null, null, getImage(), getCategorySeparator());
                    } else {
                        setCompoundDrawables(null, null, getImage(), null);
                    }
                }
            });
        }
    }

    private void texts(String title, String body) {
        Context context = getContext();

        // Title span
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        CustomTextAppearanceSpan span = new CustomTextAppearanceSpan(context, R.style.CategoryTitle);
        // The title span is set before the line breaks are appended, and SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps later appended text from widening it.
        ssb.setSpan(span, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(NEW_LINE);
        ssb.append(NEW_LINE);

        // Add Body span
        String text = String.format(body, getChildName());
        // body is a format string whose specifier, such as %s, receives the child's name, so a
        // literal percent sign in it must be written as %%.
        ssb.append(text);
        AlignmentSpan alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
        // The start offset ssb.length() - text.length(), taken right after appending, makes the
        // alignment and style spans cover only the body; e.g. a 5-character title plus two line
        // breaks puts the body start at 7.
        ssb.setSpan(alignmentSpan, ssb.length() - text.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new CustomTextAppearanceSpan(context, R.style.EmptyViolation);
        ssb.setSpan(span, ssb.length() - text.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The extra trailing line break is added only when the separator will be drawn.
        if (mAddSeperator) {
            ssb.append(NEW_LINE);
        }

        setText(ssb);
    }

    /**
     * Maps mPicture to its drawable and width dimension. The height is the larger of the view
     * height and the drawable's minimum height; e.g. a 300 px tall view with a 200 px minimum
     * gives bounds 0,0,width,300.
     */
    private Drawable getImage() {
        Resources resources = getResources();

        // Draw bottom image
        Drawable d;
        int width;

        switch (mPicture) {
            case BOY1:
                d = resources.getDrawable(R.drawable.empty_data_boy01_bottom);
                width = resources.getDimensionPixelSize(R.dimen.empty_data_boy01_width);
                break;
            case BOY2:
                d = resources.getDrawable(R.drawable.empty_data_boy02_bottom);
                width = resources.getDimensionPixelSize(R.dimen.empty_data_boy02_width);
                break;
            case GIRL1:
                d = resources.getDrawable(R.drawable.empty_data_girl01_bottom);
                width = resources.getDimensionPixelSize(R.dimen.empty_data_girl01_width);
                break;
            case GIRL2:
                d = resources.getDrawable(R.drawable.empty_data_girl02_bottom);
                width = resources.getDimensionPixelSize(R.dimen.empty_data_girl02_width);
                break;
            // UNKNOWN falls back to the first boy picture.
            default:
                d = resources.getDrawable(R.drawable.empty_data_boy01_bottom);
                width = resources.getDimensionPixelSize(R.dimen.empty_data_boy01_width);
                break;
        }

        d.setBounds(0, 0, width, Math.max(getHeight(), d.getMinimumHeight()));

        return d;
    }

    /**
     * Null or non-bitmap drawables come back unchanged. Otherwise a new bitmap is made at the
     * intrinsic size times scale, rounded, without filtering; e.g. 100x60 at 1.5 becomes 150x90.
     */
    public Drawable scaleImage(Drawable drawable, float scale) {
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return drawable;
        }

        Bitmap bitmapOrg = ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmapOrg, Math.round(drawable.getIntrinsicWidth() * scale), Math.round(drawable.getIntrinsicHeight() * scale), false);

        return new BitmapDrawable(getResources(), bitmapScaled);
    }

    /**
     * Reads the name from the host context. If the context does not implement IChildDataHolder the
     * cast fails; this is logged and a default name from CustomString.byGender with Gender.UNKNOWN
     * is used instead.
     */
    private String getChildName() {
        String childName;
        try {
            IChildDataHolder dataHolder = (IChildDataHolder) getContext();
            childName = dataHolder.getChildName();
        } catch (ClassCastException e) {
            Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildDataHolder");
            childName = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
        }

        return childName;
    }

    /**
     * The cast here is not caught, so setTexts requires a host context that implements
     * IChildDataHolder.
     */
    private Gender getChildGender() {
        IChildDataHolder dataHolder = (IChildDataHolder) getContext();
        return dataHolder.getChildGender();
    }

    /**
     * Each call flips a fresh coin to choose between the two pictures of a gender; BOY, NA_AKA_IT
     * and UNKNOWN all use the boy pair.
     */
    private EmptyViolationPicture getRandomPicture(Gender gender) {
        Random random = new Random();
        boolean firstChoise = random.nextBoolean();

        switch (gender) {
            case BOY:
                return firstChoise ? EmptyViolationPicture.BOY1 : EmptyViolationPicture.BOY2;
            case GIRL:
                return firstChoise ? EmptyViolationPicture.GIRL1 : EmptyViolationPicture.GIRL2;
            case NA_AKA_IT:
            case UNKNOWN:
                return firstChoise ? EmptyViolationPicture.BOY1 : EmptyViolationPicture.BOY2;
        }
        return null;
    }

    /**
     * The separator spans twice the view's laid-out width, e.g. 1080 px for a 540 px view, and its
     * height is the dimension truncated to whole pixels.
     */
    private Drawable getCategorySeparator() {
        Drawable separator = getResources().getDrawable(R.drawable.category_separator);
        int height = (int)getContext().getResources().getDimension(R.dimen.tab_view_separator_height);
        separator.setBounds(0, 0, getWidth() * 2, height);

        return separator;
    }
}
