package com.ixrania.surfie;

import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Host ViewAnimator: as on a device, a displayed-child index past the last child shows the first
 * and one before the first shows the last. Robolectric's shadow keeps the index as given, so a
 * page added at index 0 (which moves the index on by one) leaves no page shown.
 */
@Implements(ViewAnimator.class)
public class WrappingViewAnimator extends ShadowViewAnimator {

    @Implementation
    @Override
    protected void setDisplayedChild(int whichChild) {
        int count = ((ViewGroup) realView).getChildCount();
        // Wraps by one step rather than modulo: with 3 children, 3 or 5 shows 0, and -1 or -4
        // shows 2.
        super.setDisplayedChild(whichChild >= count ? 0 : whichChild < 0 ? count - 1 : whichChild);
    }
}
