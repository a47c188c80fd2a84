/*
 * Renders one website violation as a row with three parts. A network icon sits beside a left text
 * holding the site name and one line per block reason. A right text holds the attempt count over
 * its plural label. setData fills everything from a single response entity. The child's name and
 * gender come from the hosting context when it implements IChildDataHolder.
 */
package com.ixrania.surfie.views.web;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.IViolationView;

public class WebsiteViolationView extends RelativeLayout implements IViolationView {

    private static final String NEW_LINE = "\n";

    public WebsiteViolationView(Context context) {
        super(context);

        inflate(context, R.layout.website_violation_view, this);
    }

    @Override
    public void setData(ViolationResponseEntity violationResponseEntity) {
        Context context = getContext();

        NetworkImageView icon = (NetworkImageView)findViewById(androidx.media.R.id.icon);
        icon.setImageUrl(violationResponseEntity.getImage(), Communicator.getInstance(context.getApplicationContext()).getImageLoader());

        SpannableStringBuilder sb = new SpannableStringBuilder(violationResponseEntity.getName());
        // The name span is set before any reason is appended, and its exclusive bounds keep later
        // text out of it.
        sb.setSpan(new CustomTextAppearanceSpan(context, R.style.WebsiteViolationUpperText), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        for(BlockedReason reason : violationResponseEntity.getReasons()) {

            sb.append(NEW_LINE);

            SpannableString reasonSpannableString;

            reason.getString(context, getChildGender());

            // A category reason lists the entity's categories instead of the reason's own text.
            if(reason == BlockedReason.CATEGORY) {
                reasonSpannableString = new SpannableString(violationResponseEntity.getCategoriesString(context));
            } else {
                reasonSpannableString = new SpannableString(String.format(reason.getString(context, getChildGender()), getChildName()));
            }

            // The bottom style is picked by the language_id string resource: the ids 13 and 1 get
            // the WebsiteViolationBottomTextRight variant.
            final String languageId = context.getString(R.string.language_id);
            if (languageId.equals("13") || languageId.equals("1"))
                reasonSpannableString.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.WebsiteViolationBottomTextRight), 0, reasonSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else
                reasonSpannableString.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.WebsiteViolationBottomText), 0, reasonSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.append(reasonSpannableString);
        }

        TextView tv = (TextView)findViewById(R.id.left_texts);
        tv.setText(sb);

        // Clearing drops both the text and its spans, so the builder can be reused for the right
        // column.
        sb.clear();

        final int attemps = violationResponseEntity.getAttempts();
        sb.append(String.valueOf(attemps));
        // Styled before the newline is appended, so only the number gets the number style.
        sb.setSpan(new CustomTextAppearanceSpan(context, R.style.WebsiteViolationAttemptsNumber), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(NEW_LINE);

        // getQuantityString picks the plural form for the count under the current locale's rules,
        // so counts such as 1 and 3 can get different labels.
        SpannableString ss = new SpannableString(getResources().getQuantityString(R.plurals.violations_attempts, attemps));
        ss.setSpan(new CustomTextAppearanceSpan(context, R.style.WebsiteViolationAttemptsText), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss);

        tv = (TextView)findViewById(R.id.right_texts);
        tv.setText(sb);
    }

    private Gender getChildGender() {
        Gender ret;

        try {
            // Without IChildDataHolder the gender falls back to UNKNOWN with a debug log, and the
            // name below falls back to the default name with an error log.
            ret = ((IChildDataHolder) getContext()).getChildGender();
        } catch (ClassCastException e) {
            Logger.d(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " should implement IChildDataHolder");

            ret = Gender.UNKNOWN;
        }

        return ret;
    }

    private String getChildName() {

        String ret;

        try {
            ret = ((IChildDataHolder)getContext()).getChildName();
        } catch (ClassCastException e) {
            Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildDataHolder");

            ret = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
        }

        return ret;
    }
}
