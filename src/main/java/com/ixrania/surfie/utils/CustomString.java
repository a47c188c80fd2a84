package com.ixrania.surfie.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;

/**
 * Texts adapted to the brand and to the child's gender.
 */
public class CustomString {

    /**
     * The item of a gender array for the given gender: the arrays list the texts in the order of
     * the gender keys, and a gender the array has no item for gets the first item.
     */
    public static String byGender(int arrayResId, Gender gender, Context context) {
        String[] texts = context.getResources().getStringArray(arrayResId);
        // A null gender counts as key 0, the first item.
        int index = gender == null ? 0 : gender.key();
        return index < texts.length ? texts[index] : texts[0];
    }

    /**
     * Fills the brand's product name into a text that has a place for it.
     */
    public static CharSequence customize(String text, Context context) {
        // Only texts containing %s go through format. So a text without it may hold a bare %,
        // while one with it must write any other % as %%.
        return text.contains("%s") ? String.format(text, context.getString(R.string.brand_product_name)) : text;
    }

    /**
     * Fills the child's name into a text from the server that has a place for it.
     */
    public static String insertChildName(String text, String childName) {
        // This is a plain replace, not format: every %s is filled, other % signs stay as they are,
        // and a null name throws.
        return text.replace("%s", childName);
    }

    /**
     * A text followed by a "read more" part that links to the given address.
     */
    public static SpannableString createAdlerSpannableString(int textResId, int readMoreResId, int linkResId, Context context) {
        // The trailing space separates the text from the link and stays outside it.
        String text = context.getString(textResId) + " ";
        SpannableString result = new SpannableString(text + context.getString(readMoreResId));
        // The span starts after the space and runs to the end, so only the read-more words link.
        result.setSpan(new URLSpan(context.getString(linkResId)), text.length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
