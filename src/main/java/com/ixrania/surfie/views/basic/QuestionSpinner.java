package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The Class QuestionSpinner. This is a spinner, which its setSelection function behaves a little bit
 * differently from a regular spinner, to help us arrange our questions answers. When setSelection is invoked,
 * parameters are the same as a regular spinner.
 */
public class QuestionSpinner extends Spinner {
    
    public QuestionSpinner(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public QuestionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public QuestionSpinner(Context context) {
        super(context);
    }
    
    @Override
    public void setSelection(int position, boolean animate) {
        // Compared before super runs, because super changes the selected position.
        boolean sameSelected = (position == getSelectedItemPosition());
        super.setSelection(position, animate);
        // force listeners, only if the same item is selected because it's already called in super otherwise.
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
    
    @Override
    public void setSelection(int position) {
        boolean sameSelected = (position == getSelectedItemPosition());
        super.setSelection(position);
        // force listeners, only if the same item is selected because it's already called in super otherwise.
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }


}
