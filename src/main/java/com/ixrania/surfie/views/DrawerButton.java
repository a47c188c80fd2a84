/*
 * Drawer entry made of an icon and a label, both configured from the DrawerButton XML attributes.
 * setIsSelected later switches the icon's selected state.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;

public class DrawerButton extends LinearLayout {

    private ImageView mImage;
    private TextView mText;

    public DrawerButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.drawer_button, this);
        mImage = (ImageView) findViewById(R.id.drawer_button_ImageView);
        mText = (TextView) findViewById(R.id.drawer_button_TextView);

        // Attributes are read by index in the styleable's order: drawable, initial selected flag
        // (default false), text, and text colour (default black). The array is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawerButton);
        mImage.setImageDrawable(a.getDrawable(0));
        mImage.setSelected(a.getBoolean(1, false));

        mText.setText(a.getString(2));
        mText.setTextColor(a.getColor(3, getResources().getColor(android.R.color.black)));
        a.recycle();
    }

    public void setIsSelected(boolean isSelected) {
        mImage.setSelected(isSelected);
    }

    /**
     * Whenever the button is scaled vertically, the icon's own Y scale is reset to 1, so only the
     * button's scale applies to it.
     */
    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        mImage.setScaleY(1.0F);
    }
}
