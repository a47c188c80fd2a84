package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class IgnoreBackPressDrawerLayout extends DrawerLayout {

    public IgnoreBackPressDrawerLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public IgnoreBackPressDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreBackPressDrawerLayout(Context context) {
        super(context);
    }

    /**
     * Back presses are not handled here. Returning false for both down and up lets the event go to
     * the activity instead of the drawer closing itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode){
            return false;//DO NOT PASS ON.
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode){
            return false;//DO NOT PASS ON.
        }else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
