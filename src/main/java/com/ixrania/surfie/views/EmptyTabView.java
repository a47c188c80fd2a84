/*
 * Placeholder shown in a tab that has no data. It fills its parent and shows a styled title and
 * message in one text view, a picture chosen from EmptyTabPicture, and tappable link text. A
 * single setData call fills it.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;

public class EmptyTabView extends LinearLayout {

    private static final String NEW_LINE = "\n";

    public EmptyTabView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        inflate(context, R.layout.empty_tab_view, this);
    }

    /**
     * @param titleText      Title string
     * @param detailsText    Details String
     * @param picture        Picture to show
     * @param linkText       Text of the link view
     */
    public void setData(String titleText, String detailsText, EmptyTabPicture picture, SpannableString linkText) {
        // Title and details share one spannable: the title styled with EmptyTabTitle, two
        // newlines, then the details styled with EmptyTabMessage over the last characters.
        // Example: title "No data" (7 chars) and details "Try later" (9 chars) give spans 0–7 and
        // 9–18. Both strings must be non-null because their lengths are read. LinkMovementMethod
        // is set on the link text so clickable spans in it respond to taps.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(titleText);
        strBuilder.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.EmptyTabTitle), 0, titleText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.append(NEW_LINE);
        strBuilder.append(NEW_LINE);
        strBuilder.append(detailsText);
        strBuilder.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.EmptyTabMessage),
                strBuilder.length() - detailsText.length(), strBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) findViewById(R.id.text)).setText(strBuilder);
        ((ImageView) findViewById(R.id.image)).setImageResource(getResId(picture));

        ((TextView) findViewById(R.id.adlerText)).setText(linkText);
        ((TextView) findViewById(R.id.adlerText)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * KIDS_AT_TABLE and KIDS_ON_CARPET have their own drawables. BUS and any other value fall back
     * to the bus drawable.
     */
    private int getResId(EmptyTabPicture picture) {
        switch (picture) {
            case KIDS_AT_TABLE: {
                return R.drawable.empty_data_kids2;
            }
            case KIDS_ON_CARPET: {
                return R.drawable.empty_data_kids1;
            }
            case BUS:
            default: {
                return R.drawable.empty_data_bus1;
            }
        }
    }

    public enum EmptyTabPicture {BUS, KIDS_ON_CARPET, KIDS_AT_TABLE}
}
