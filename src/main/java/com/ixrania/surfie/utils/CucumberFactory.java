package com.ixrania.surfie.utils;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.MascotColor;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

/**
 * The child's map marker (the mascot): green while the child is active, gray otherwise; the green
 * one also comes as an animation.
 */
public class CucumberFactory {

    public static int getCucumberResourceNoAnim(ChildDataResponseEntity entity) {
        // Any color other than green gets the gray marker.
        return entity.getMarkerColor() == MascotColor.COLOR_GREEN ? getGreenCucumberResourceNoAnim() : getGrayCucumber(entity);
    }

    public static int getCucumberResourceWithAnim(ChildDataResponseEntity entity) {
        // Always the green animation, whatever the entity's color.
        return R.drawable.cucumber_green_anim;
    }

    public static int getGrayCucumber(ChildDataResponseEntity entity) {
        // The entity isn't read, so every gray marker is the same.
        return R.drawable.cucumber_gray;
    }

    public static int getGreenCucumberResourceNoAnim() {
        return R.drawable.cucumber_green;
    }
}
