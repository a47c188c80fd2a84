package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ProfanityResponseEntity;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;

/**
 * This class is used for showing texts that contains profanity words in a special marking.
 */
public class ProfanityTextView extends CustomTextView {

    /**
     * Instantiates a new ProfanityTextView.
     * 
     * @param context
     *            the context
     */
    public ProfanityTextView(final Context context) {
        super(context, true);
    }

    /**
     * Instantiates a new ProfanityTextView.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attributes
     */
    public ProfanityTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new ProfanityTextView.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attributes
     * @param defStyle
     *            default style
     */
    public ProfanityTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the text.
     * 
     * @param text
     *            the text
     * @param profanities
     *            the profanities
     */
    public void setText(final String text, final ProfanityResponseEntity[] profanities) {
        this.setText(text, profanities, true);
    }

    /**
     * Sets the text.
     * 
     * @param text
     *            the text
     * @param profanities
     *            the profanities
     * @param shorten
     *            is the text should be shortened
     */
    public void setText(final String text, final ProfanityResponseEntity[] profanities,
            final boolean shorten) {
        // Stays null until one of the branches below assigns either the shortened text or the full
        // spanned text.
        CharSequence modifiedText = null;

        if (text == null) {
            return;
        }

        // Without profanity data the text is shown as it is, with no marking and no shortening.
        if (profanities == null) {
            this.setText(text);
            return;
        }

        if (profanities.length == 0) {
            this.setText(text);
            return;
        }

        SpannableString spannableString = new SpannableString(text);

        // Mark the profanities
        for (ProfanityResponseEntity profanity : profanities) {
            int from = 0;
            int to = 0;

            // Keep the indexes of the profanity word
            from = Math.max(0, Math.min(profanity.getBeginChar(), text.length()));
            to = Math.max(0, Math.min(profanity.getEndChar(), text.length()));

            // Skip invalid ranges
            if (to < from) {
                continue;
            }

            // Mark the word
            CustomTextAppearanceSpan appearanceSpan = new CustomTextAppearanceSpan(getContext(),
                    R.style.Profanity);
            spannableString.setSpan(appearanceSpan, from, to,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Shorten the text if needed
        if (shorten && (profanities != null) && (profanities.length > 0)) {
            modifiedText = shorten(spannableString, profanities[0]);
        } else {
            modifiedText = spannableString;
        }

        // Set the text
        setText(modifiedText);
    }

    /**
     * Take only the profanity word and some words before and after it. It will shorten other words
     * and add character of "..." to indicate there are more words before or after the marked word. If
     * there are no words before or after, there will be no "..." in them.
     * 
     * @param text
     *            the text with the profanity words
     * @param profanity
     *            the profanity information
     * @return the shortened text
     */
    private CharSequence shorten(final SpannableString text, final ProfanityResponseEntity profanity) {
        final int BEFORE_AFTER_WORDS = 3;
        int from = 0;
        int to = 0;
        int beforeWhiteSpaces = 0, afterWhiteSpaces = 0;
        SpannableStringBuilder shortText = null;

        // Keep the indexes of the profanity word
        from = Math.min(profanity.getBeginChar(), text.length() - 1);
        from = Math.max(0, from);

        to = Math.max(0, Math.min(profanity.getEndChar(), text.length() - 1));

        // Invalid range, keep the whole text
        if (to < from) {
            return text;
        }

        // Go 3 whitespaces before the match
        while (from > 0) {

            if (beforeWhiteSpaces >= BEFORE_AFTER_WORDS) {
                break;
            }

            from--;
            if (text.charAt(from) == ' ') {
                beforeWhiteSpaces++;
            }
        }

        // Go past 3 whitespaces after the match
        while (to < text.length()) {
            // Uses > rather than >=, so the scan stops only after a fourth space; to ends just
            // past that space, so about three words follow the match.
            if (afterWhiteSpaces > BEFORE_AFTER_WORDS) {
                break;
            }

            to++;
            if (text.charAt(to - 1) == ' ') {
                afterWhiteSpaces++;
            }
        }

        // Set the short text
        shortText = new SpannableStringBuilder();

        // U+2026 is the single ellipsis character, added only when text was actually cut on that
        // side.
        if (from > 0) {
            shortText.append((char) 0x2026);
        }

        // subSequence keeps the profanity spans that fall inside the window.
        shortText.append(text.subSequence(from, to));

        if (to < text.length()) {
            shortText.append((char) 0x2026);
        }

        return shortText;
    }
}
