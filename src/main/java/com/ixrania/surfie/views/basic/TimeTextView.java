package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.TimeUtil;

/**
 * The TimeTextView it displays time units in formatted text. <br>
 * Each time unit can set with different text appearance (for example: numbers can be in different style then words).
 */
public class TimeTextView extends CustomTextView {
    
    private static final int SECONDS_IN_MINUTE = 60;
    private static final int MINUTES_IN_HOUR = 60;
    private static final int HOURS_IN_DAY = 24;
    
    private int mNumberAppearance = 0;
    private int mTextAppearance = 0;
    
    /**
     * Instantiates a new TimeTextView.
     *
     * @param context
     *            the context
     */
    public TimeTextView(final Context context) {
        super(context, true);
    }
    
    /**
     * Instantiates a new TimeTextView.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public TimeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Sets the words appearance. The way words appear on screen. For example: the 'hours' word.
     *
     * @param style
     *            the style
     */
    public void setWordsAppearance(final int style) {
        mTextAppearance = style;
    }
    
    /**
     * Sets the numbers appearance. The way numbers to appear on screen. For example: '3' as one before 'hours'.
     *
     * @param style
     *            the style
     */
    public void setNumbersAppearance(final int style) {
        mNumberAppearance = style;
    }
    
    /**
     * Sets the time units short format. Words come in short format.
     * 
     * @param seconds
     *            the time in seconds
     */
    public void setTimeShortFormat(final int seconds) {
        setTime(seconds, true);
    }
    
    /**
     * Sets the time units long format. Words come in complete format.
     * 
     * @param seconds
     *            the time in seconds
     */
    public void setTimeLongFormat(final int seconds) {
        setTime(seconds, false);
    }
    
    /**
     * Sets the time units in number format (hh:mm) format.
     * 
     * @param seconds
     *            the time in seconds
     */
    public void setTimeNumberFormat(final int seconds) {
        
        if (seconds < 0) {
            return;
        }
        
        // Anything from 0 to 59 seconds, including 0, shows the less-than-a-minute text.
        if (seconds < SECONDS_IN_MINUTE) {
            lessThanAMinute(true);
            return;
        }
        
        final Resources resources = getResources();
        // Minutes are rounded up here, unlike setTime, and hours and days are taken from the
        // rounded minutes. For example, 3661 s gives 1h and ceil(61.02) % 60 = 2, and 3599 s
        // rounds up to 60 minutes, shown as 1h:00.
        final int roundedMinutes = (int) Math.ceil((float) seconds / SECONDS_IN_MINUTE);
        final int days = roundedMinutes / (MINUTES_IN_HOUR * HOURS_IN_DAY);
        int hours = roundedMinutes / MINUTES_IN_HOUR % HOURS_IN_DAY;
        int minutes = roundedMinutes % MINUTES_IN_HOUR;
        
        final StringBuilder stringBuilder = new StringBuilder();
        
        // add days
        if (days > 0) {
            stringBuilder.append(days + ":");
        }
        // add hours
        stringBuilder.append(hours + resources.getString(R.string.hours_format) + ":");
        // add minutes
        stringBuilder.append(String.format("%02d", minutes) + resources.getString(R.string.minutes_format));
        
        setText(stringBuilder.toString());
        
    }
    
    /**
     * Takes minutes, not seconds; for example, 1500 gives 1 day, 1 hour, 0 minutes, shown as
     * "1:1:00".
     */
    public void setClockTimeNumberFormat(int totalMinutes) {
        if (totalMinutes < 0) {
            return;
        }
        
        int days = (totalMinutes / (MINUTES_IN_HOUR * HOURS_IN_DAY));
        int hours = (totalMinutes / MINUTES_IN_HOUR) % HOURS_IN_DAY;
        int minutes = totalMinutes % MINUTES_IN_HOUR;
        
        final StringBuilder stringBuilder = new StringBuilder();
        
        // add days
        if (days > 0) {
            stringBuilder.append(days + ":");
        }
        // add hours
        stringBuilder.append(hours + ":");
        // add minutes
        stringBuilder.append(String.format("%02d", minutes));
        
        setText(stringBuilder.toString());
    }
    
    private void setTime(final int seconds, final boolean isShortFormat) {
        int hours, minutes, days;
        
        if (seconds < 0) {
            setText("");
            invalidate();
            return;
        }
        
        final Resources resources = getResources();
        days = seconds / (SECONDS_IN_MINUTE * MINUTES_IN_HOUR * HOURS_IN_DAY);
        hours = seconds / (SECONDS_IN_MINUTE * MINUTES_IN_HOUR) % HOURS_IN_DAY;
        // Minutes are rounded down here; for example, 119 s shows 1 minute.
        minutes = (int) Math.floor((float) seconds / SECONDS_IN_MINUTE) % MINUTES_IN_HOUR;
        
        // Exactly 0 seconds skips this branch and is shown as "0" minutes.
        if (seconds > 0 && seconds < SECONDS_IN_MINUTE) {
            lessThanAMinute(isShortFormat);
            return;
        }
        
        SpannableStringBuilder out = new SpannableStringBuilder();
        
        if (days > 0) {
            String daysUnit = isShortFormat ? resources.getString(R.string.days_short_format) : resources
                    .getQuantityString(R.plurals.days_long_format, days);
            addTimeUnit(days, daysUnit, out);
        }
        
        if (hours > 0) {
            String hoursUnit = isShortFormat ? resources.getString(R.string.hours_short_format) : resources
                    .getQuantityString(R.plurals.hours_long_format, hours);
            addTimeUnit(hours, hoursUnit, out);
        }
        
        // Minutes are left out once there is at least one day, so the output is days plus hours
        // only.
        if (minutes >= 0 && days == 0) {
            String minutesUnit = isShortFormat ? resources.getString(R.string.minutes_short_format) : resources
                    .getQuantityString(R.plurals.minutes_long_format, minutes);
            addTimeUnit(minutes, minutesUnit, out);
        }
        
        setText(out);
        invalidate();
        
    }
    
    /**
     * Add time unit.
     * 
     * @param number
     *            the number
     * @param text
     *            the text
     * @param out
     *            the string builder
     */
    private void addTimeUnit(final int number, final String text, final SpannableStringBuilder out) {
        
        if (number < 0) {
            return;
        }
        
        SpannableString numberString = new SpannableString(String.valueOf(number));
        // An appearance of 0 means none was set, so the default text style is used.
        if (mNumberAppearance != 0) {
            numberString.setSpan(new CustomTextAppearanceSpan(getContext(), mNumberAppearance), 0,
                    numberString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        out.append(numberString);
        
        SpannableString unitString = new SpannableString(text);
        if (mTextAppearance != 0) {
            unitString.setSpan(new CustomTextAppearanceSpan(getContext(), mTextAppearance), 0,
                    unitString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        out.append(unitString);
    }
    
    /**
     * Less than a minutes.
     * 
     * @param isShortFormat
     *            whether to use the short format
     */
    private void lessThanAMinute(final boolean isShortFormat) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        
        // U+200E is a left-to-right mark, which keeps this text in left-to-right order in
        // right-to-left layouts. Note the flag: true selects the short string.
        String text = "\u200E" + getResources().getString(isShortFormat ? R.string.time_less_than_a_minute_short_format :
            R.string.time_less_than_a_minute_long_format);
        builder.append(text);
        
        if (mTextAppearance != 0) {
            CustomTextAppearanceSpan bulletAppearance = new CustomTextAppearanceSpan(getContext(), mTextAppearance);
            builder.setSpan(bulletAppearance, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        if (mNumberAppearance != 0) {
            int i = 0;
            
            // Finds the first digit, at most up to the second-to-last character; a digit only in
            // the last position is not styled.
            while (!Character.isDigit(text.charAt(i)) && i < text.length() - 1) {
                i++;
            }
            
            if (i < builder.length() && i < text.length() - 1) {
                CustomTextAppearanceSpan numberAppearance = new CustomTextAppearanceSpan(getContext(), mNumberAppearance);
                builder.setSpan(numberAppearance, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        
        setText(builder);
        
        invalidate();
    }
    
    /**
     * Sets the duration time format.
     * 
     * @param seconds
     *            The duration time, in seconds.
     */
    public void setDurationFormat(int seconds) {
        if (seconds < 0) {
            return;
        }
        
        if (seconds < SECONDS_IN_MINUTE) {
            lessThanAMinute(true);
            return;
        }
        
        final Resources resources = getResources();
        
        // Converted to milliseconds for TimeUtil; this overflows int above about 24 days of
        // seconds.
        final int milliseconds = seconds * 1000;
        
        final String durationTimeFormat = resources.getString(R.string.duration_time_format);
        
        String timeText = TimeUtil.getDurationString(milliseconds, durationTimeFormat);
        final String MINUTES = " " + resources.getString(R.string.duration_minutes) +
                resources.getString(R.string.apostrophe_sign);
        final String HOURS = " " + resources.getString(R.string.duration_hours) +
                resources.getString(R.string.apostrophe_sign);
        // Less then one hour, we show minutes, otherwise we show hours
        if (milliseconds < 3600000) {
            timeText += MINUTES;
        } else {
            timeText += HOURS;
        }
        setText(timeText);
    }
}
