/*
 * TABS and TAB_BUTTONS are parallel arrays, and every tab change goes through onDrawerTabClicked.
 * That method records the screen in mScreen, selects the matching button and replaces the fragment
 * in the content container. The header owns a MapView, and this activity forwards its own
 * lifecycle calls to it. A picture path reported back through onProfilePictureImagePathChanged is
 * uploaded under the child's profile id. On success the new URL goes to the local database and the
 * header. The IChildDataHolder getters answer from the child read in onCreate.
 */
package com.ixrania.surfie.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapsInitializer;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.fragments.tab.fragments.BaseTabFragment;
import com.ixrania.surfie.fragments.tab.fragments.MobileTabFragment;
import com.ixrania.surfie.fragments.tab.fragments.SocialTabFragment;
import com.ixrania.surfie.fragments.tab.fragments.SummaryTabFragment;
import com.ixrania.surfie.fragments.tab.fragments.WebTabFragment;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnDrawerDashboardTabClicked;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.ProfilePictureHelper;
import com.ixrania.surfie.views.ChildDashboardTopView;
import com.poccadotapps.ixrania.R;

import java.util.Arrays;

/**
 * One child's dashboard, opened with the child (extra CHILD_DATA): the header with the child's
 * picture, name, status and location (tapping them shows the summary; the map opens the location
 * history; a long press on the picture changes it), and a tab per kind of activity, the summary
 * first. Tapping the tab shown again fetches its data anew.
 */
public class ChildDashboardActivity extends BaseActivity implements IChildDataHolder, IOnDrawerDashboardTabClicked,
        IOnProfilePictureImagePathChanged {

    /**
     * The same key reads the child here and passes it on to the location history screen.
     */
    public static final String EXTRA_CHILD_DATA = "com.poccadotapps.ixrania.CHILD_DATA";
    /**
     * Index i here pairs with index i of TAB_BUTTONS, and this order also sets what
     * showAdjacentTab treats as next and previous.
     */
    private static final ChildContentScreen[] TABS = {ChildContentScreen.SUMMARY, ChildContentScreen.MOBILE, ChildContentScreen.WEB,
            ChildContentScreen.SOCIAL};
    private static final int[] TAB_BUTTONS = {R.id.dashboard_tab_summary, R.id.dashboard_tab_mobile, R.id.dashboard_tab_web,
            R.id.dashboard_tab_social};

    private ChildDataResponseEntity mChild;
    private ChildDashboardTopView mTopView;
    /**
     * Null until the first tab is shown, and compared on each tab tap to choose between refreshing
     * and replacing.
     */
    private ChildContentScreen mScreen;
    private final ProfilePictureHelper mPictureHelper = new ProfilePictureHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_dashboard_activity);
        // The extra must be present, because the lines below use the child without a null check.
        mChild = getIntent().getParcelableExtra(EXTRA_CHILD_DATA);

        MapsInitializer.initialize(this);
        mTopView = findViewById(R.id.dashboard_top_view);
        // MapView needs each lifecycle call forwarded from its host, starting here with the saved
        // state.
        mTopView.getMapView().onCreate(savedInstanceState);
        mTopView.setTabClickedListener(this);
        mTopView.setMapEnabled(mChild.displayMobileAndLocation());
        mTopView.setData(mChild);
        // the header folds away as the tab scrolls up
        ((ScrollView) findViewById(R.id.dashboard_scroll)).setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A 400-pixel header scrolled by 200 gives 0.5; the max of 1 keeps a zero height
                // before layout from dividing by zero.
                mTopView.updateUserInterface(scrollY / (float) Math.max(1, mTopView.getHeight()));
            }
        });

        // the child's map opens the location history, which grows from where the map is
        findViewById(R.id.dashboard_top_locationLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Screen position plus half the size gives the centre, e.g. a view at (20, 300)
                // sized 200 by 100 gives centre (120, 350), using integer division.
                int[] position = new int[2];
                v.getLocationOnScreen(position);
                startActivity(new Intent(ChildDashboardActivity.this, LocationHistoryActivity.class).putExtra(EXTRA_CHILD_DATA, mChild)
                        .putExtra("com.poccadotapps.ixrania.map.intent.X_CENTER", position[0] + v.getWidth() / 2)
                        .putExtra("com.poccadotapps.ixrania.map.intent.Y_CENTER", position[1] + v.getHeight() / 2)
                        .putExtra("com.poccadotapps.ixrania.map.intent.WIDTH", v.getWidth())
                        .putExtra("com.poccadotapps.ixrania.map.intent.HEIGHT", v.getHeight()));
            }
        });
        // a long press on the child's picture changes it
        mPictureHelper.setOnProfilePictureImagePathChanged(this);
        findViewById(R.id.dashboard_top_user_photo).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPictureHelper.addPicture(ChildDashboardActivity.this);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        for (int i = 0; i < TABS.length; i++) {
            // A final copy per pass lets each listener capture its own screen.
            final ChildContentScreen screen = TABS[i];
            findViewById(TAB_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDrawerTabClicked(screen);
                }
            });
        }
        // mScreen is still null here, so this always takes the replace path and shows the summary.
        onDrawerTabClicked(TABS[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTopView.getMapView().onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity's own pause, the reverse of the resume order.
        mTopView.getMapView().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mTopView.getMapView().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDrawerTabClicked(ChildContentScreen screen) {
        // With no social user id the tab opens without arguments.
        onDrawerTabClicked(screen, null);
    }

    @Override
    public void onDrawerTabClicked(ChildContentScreen screen, String socialUserId) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.dashboard_tab_content);
        // Tapping the tab already shown, e.g. Web while Web is up, only refreshes it, and a social
        // user id given in that case is not applied.
        if (screen == mScreen && shown != null) {
            ((BaseTabFragment) shown).refreshData();
            return;
        }
        BaseTabFragment tab = newTab(screen);
        // Arguments are set on whichever tab is built, but only when an id is given.
        if (socialUserId != null) {
            Bundle arguments = new Bundle();
            arguments.putString(SocialTabFragment.SOCIAL_USER_ID, socialUserId);
            tab.setArguments(arguments);
        }
        mScreen = screen;
        // Only the button at the new screen's index stays selected.
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TAB_BUTTONS[i]).setSelected(TABS[i] == screen);
        }
        // commit runs later, so findFragmentById can still return the previous fragment until the
        // transaction has run.
        getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_tab_content, tab).commit();
    }

    /**
     * Shows the tab after (step 1) or before (step -1) the one shown, if there is one.
     */
    public void showAdjacentTab(int step) {
        // From WEB (index 2), step 1 gives SOCIAL (index 3), while from SOCIAL, step 1 gives 4,
        // which is out of range, so nothing changes.
        int index = Arrays.asList(TABS).indexOf(mScreen) + step;
        if (index >= 0 && index < TABS.length) {
            onDrawerTabClicked(TABS[index]);
        }
    }

    private BaseTabFragment newTab(ChildContentScreen screen) {
        // SUMMARY and any screen not listed fall through to the summary tab.
        switch (screen) {
            case MOBILE:
                return new MobileTabFragment();
            case WEB:
                return new WebTabFragment();
            case SOCIAL:
                return new SocialTabFragment();
            default:
                return new SummaryTabFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the helper together with its request and result
        // codes.
        mPictureHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onProfilePictureImagePathChanged(String path) {
        // The upload is keyed by the child's profile id, not by the signed-in account.
        mPictureHelper.uploadPicture(this, mChild.getProfileId(), path);
    }

    @Override
    public void onProfilePictureChangeSuccess(UploadChildImageResponse response) {
        // The database is updated first and the header is then shown from the new URL.
        ChildDataDbHelper.getInstance(getApplicationContext()).updatePictureInDB(response.getPicUrl(), mChild.getProfileId());
        mTopView.setChildPictureNoCache(response.getPicUrl());
    }

    @Override
    public void onProfilePictureChangeFailure(StatusResponseEntity status) {
        // With a null status no dialog is shown and the failure passes silently.
        if (status != null) {
            DialogCreator.showErrorDialog(this, status.getString(this));
        }
    }

    @Override
    public String getChildName() {
        return mChild.getName();
    }

    @Override
    public String getChildProfileId() {
        return mChild.getProfileId();
    }

    @Override
    public Gender getChildGender() {
        return mChild.getGender();
    }

    @Override
    public boolean getShowUpgrade() {
        // The flag is numeric and only 1 counts as true, so both 0 and 2 give false.
        return mChild.showUpgrade() == 1;
    }
}
