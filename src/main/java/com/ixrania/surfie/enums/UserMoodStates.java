package com.ixrania.surfie.enums;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.poccadotapps.ixrania.R;

/**
 * This enum will hold the different states of the current mood of the childs including the drawables for each state
 */
@SuppressWarnings("unused")
public enum UserMoodStates {
    HAPPY,
    SAD,
    BLUE
    ;

    /**
     * @param context The Context
     * @return The resource of the map marker
     */
    @SuppressWarnings("deprecation")
    public Drawable getMapMarkerDrawable(Context context){
        // Every state currently returns the same map_marker drawable. The switch keeps a place to
        // give each mood its own marker.
        switch (this) {
            case HAPPY:
                return context.getResources().getDrawable(R.drawable.map_marker);
            case SAD:
                return context.getResources().getDrawable(R.drawable.map_marker);
            case BLUE:
                return context.getResources().getDrawable(R.drawable.map_marker);
            default:
                return context.getResources().getDrawable(R.drawable.map_marker);
        }
    }



}
