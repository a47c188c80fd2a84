/*
 * Shows one time-based violation as a two-part styled text, with an icon on the text's leading
 * side. setData picks the first reason that is an out-of-quota or time-block reason and builds
 * both a headline and a detail line from it. The detail line ends with the violation time in its
 * own style. The icon is set only after the first layout, because its height is the view's height.
 */
package com.ixrania.surfie.views.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.IViolationView;

/**
 * Custom text view showing a time violation, with an icon drawn beside the text.
 */
public class WebsiteTimeViolationView extends TextView implements IViolationView {

    private static final String EMPTY_STRING = "";

    /**
     * Read once from the application. It sets right gravity and puts the icon on the right instead
     * of the left.
     */
    private boolean mIsRTL;

    public WebsiteTimeViolationView(Context context) {
        super(context);

        mIsRTL = ((IxraNiaApplication)(getContext().getApplicationContext())).isRTL();

        if(mIsRTL) {
            setGravity(Gravity.RIGHT);
        }

        ViewTreeObserver observer = getViewTreeObserver();

        // The listener removes itself: setting the icon lays the view out again.
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The icon needs an explicit size, depending on the view's size
                    // so icon setting is delayed until the view's size is known
                    setIcon();
                }
            });
        }
    }

    private void setIcon() {
        Drawable icon = getResources().getDrawable(R.drawable.website_time_violation_left_drawable);
        // Width comes from a dimension and height from the laid-out view. Before layout getHeight
        // returns 0, which is why setIcon waits for the layout listener.
        icon.setBounds(0, 0, (int)getResources().getDimension(R.dimen.website_time_violation_icon_size), getHeight());

        // setCompoundDrawables uses the bounds set above rather than the drawable's intrinsic
        // size.
        if(mIsRTL) {
            setCompoundDrawables(null, null, icon, null);
        } else {
            setCompoundDrawables(icon, null, null, null);
        }
    }

    @Override
    public void setData(ViolationResponseEntity violation) {

        // Both parts scan the same reasons array and use the first OUT_OF_SURFING_QUATA or
        // TIME_BLOCK entry. With no such entry both come back empty and only a newline is shown.
        final String upperString = getReasonString(violation.getReasons());
        final SpannableString detailsString = getDetailReasonSpannableString(violation.getReasons(), violation.getTime());
        setTexts(upperString, detailsString);
    }

    private void setTexts(String upperText, SpannableString bottomText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        SpannableString upperPart = new SpannableString(upperText);
        // This span covers only the upper part; the bottom text keeps the spans it was built with.
        upperPart.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.WebsiteViolationUpperText), 0, upperPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(upperPart);
        ssb.append("\n");
        ssb.append(bottomText);

        setText(ssb);
    }

    private SpannableString getDetailReasonSpannableString(BlockedReason[] reasons, long reasonData) {

        // Formats on a twelve-hour clock with an AM/PM marker, which is lowered to am or pm next;
        // for example 15:05 becomes 03:05 pm.
        String timeString = TimeUtil.getDateString(reasonData, "hh:mm a");
        // change the "am" and "pm" texts to lower case
        timeString = timeString.replace("AM", "am").replace("PM", "pm");

        for(BlockedReason reason : reasons) {

            if(reason != BlockedReason.OUT_OF_SURFING_QUATA && reason != BlockedReason.TIME_BLOCK) {
                continue;
            }

            // The detail template takes the child's name first and then the time string.
            final String detailsString = String.format(reason.getDetailString(getContext()), getChildName(), timeString);
            final int timeStringLength = timeString.length();

            SpannableString result = new SpannableString(detailsString);
            // The split assumes the time is the last text of the formatted detail. Example: a
            // 30-character detail ending in the 8-character 03:05 pm gets the plain style on 0 to
            // 22 and the time style on 22 to 30.
            result.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.WebsiteViolationBottomText), 0, detailsString.length()-timeStringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.WebsiteViolationTimeBottomText), detailsString.length()-timeStringLength, detailsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        }

        // Reached when no time-related reason exists, giving an empty detail line.
        return new SpannableString("");
    }

    private String getReasonString(BlockedReason[] reasons) {

        for(BlockedReason reason : reasons) {
            if(reason == BlockedReason.OUT_OF_SURFING_QUATA || reason == BlockedReason.TIME_BLOCK) {
                // The headline template is filled with the child's name, using the reason string
                // without a gender argument.
                return String.format(reason.getString(getContext()), getChildName());
            }
        }

        return EMPTY_STRING;
    }

    private String getChildName() {

        String ret;

        try {
            // The hosting context is expected to implement IChildDataHolder. Otherwise an error is
            // logged and the default name for unknown gender is used.
            ret = ((IChildDataHolder)getContext()).getChildName();
        } catch (ClassCastException e) {
            Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildDataHolder");

            ret = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
        }

        return ret;
    }
}
