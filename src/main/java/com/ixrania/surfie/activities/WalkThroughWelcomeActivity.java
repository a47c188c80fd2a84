/*
 * Checks sign-in before any layout is set, then puts the low-RAM flag in one argument bundle that
 * all four page fragments share. The fragments are created once, up front, and getItem hands out
 * those same instances by position, so the adapter never builds a page itself.
 */
package com.ixrania.surfie.activities;

import android.app.ActivityManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.welcome.DepthPageTransformer;
import com.ixrania.surfie.fragments.welcome.Welcome1Fragment;
import com.ixrania.surfie.fragments.welcome.Welcome2Fragment;
import com.ixrania.surfie.fragments.welcome.Welcome3Fragment;
import com.ixrania.surfie.fragments.welcome.Welcome4Fragment;

/**
 * The launcher: the four walk-through pages in a ViewPager. On a low-memory device the pages skip
 * their layered backgrounds. A signed-in user goes straight on, as after a good sign-in.
 */
public class WalkThroughWelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return after finish means no layout, bundle or pager is built on the signed-in
        // path.
        if (IxraniaAccountManager.getInstance().isSignedIn()) {
            getIxraNiaApplication().getAppFlowManager().signInGood(this);
            finish();
            return;
        }
        setContentView(R.layout.walk_through_activity);

        final Bundle arguments = new Bundle();
        arguments.putBoolean("WALK_THROUGH_WELCOME_ACTIVITY_IS_LOW_MEM",
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice());
        final Fragment[] pages = {new Welcome1Fragment(), new Welcome2Fragment(), new Welcome3Fragment(), new Welcome4Fragment()};

        ViewPager pager = (ViewPager) findViewById(R.id.walk_through_pager);
        pager.setPageTransformer(true, new DepthPageTransformer());
        // With this behaviour only the page on screen is resumed, and its neighbours stop at
        // started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Every page gets the same Bundle object, so each fragment finds the flag under
                // the one key set above.
                pages[position].setArguments(arguments);
                return pages[position];
            }

            @Override
            public int getCount() {
                // The count of four limits getItem's position to 0 through 3, the bounds of the
                // pages array.
                return pages.length;
            }
        });
    }
}
