/*
 * Builds the parent's overview from two network calls and two local stores. onCreate fills the
 * drawer's add page and requests the children list. Each good reply is saved through
 * ChildDataDbHelper, the cards are redrawn from that store, and one notification request goes out
 * per child. Each notification reply inserts rows and redraws the cards again, and onResume
 * redraws too, so cards are drawn only from the stored children, never straight from a reply. The
 * add form is a fragment found by FORM_TAG: picture results and the child name go to it, and
 * onFamilyDeviceAdded pops it and fetches the list again.
 */
package com.ixrania.surfie.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;

import androidx.fragment.app.Fragment;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildrenListRequest;
import com.ixrania.surfie.comm.requests.GetNotificationDataRequest;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ChildrenListResponse;
import com.ixrania.surfie.comm.responses.NotificationDataResponse;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.db.NotificationDataContract.NotificationEntry;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;
import com.ixrania.surfie.fragments.FamilyDeviceFormFragment;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.flow.NPayActions;
import com.ixrania.surfie.interfaces.IChildNameHolder;
import com.ixrania.surfie.interfaces.IOnDrawerFamilyOverviewTabClicked;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.views.DrawerFamilyOverview;
import com.ixrania.surfie.views.FamilyOverviewCardView;
import com.ixrania.surfie.views.IgnoreBackPressDrawerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The signed-in parent's first screen: a card per child from the children list, kept in
 * ChildData.db, with the child's notifications kept in Notifications_v2.db; the drawer holds the
 * account's menu, whose children page opens the form that adds a child or a shared device.
 */
public class FamilyOverviewActivity extends BaseActivity implements IOnDrawerFamilyOverviewTabClicked, IChildNameHolder {

    /**
     * Tag the form fragment is added under, so that getChildName and onActivityResult can look it
     * up each time instead of holding a reference to it.
     */
    private static final String FORM_TAG = "familyDeviceForm";

    private IgnoreBackPressDrawerLayout mDrawerLayout;
    private DrawerFamilyOverview mDrawer;
    /**
     * Container that showCards empties and refills with one card per stored child.
     */
    private LinearLayout mCards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_overview_activity);
        mDrawerLayout = (IgnoreBackPressDrawerLayout) findViewById(R.id.family_overview_drawer_layout);
        mDrawer = (DrawerFamilyOverview) findViewById(R.id.family_overview_drawer);
        mCards = (LinearLayout) findViewById(R.id.family_overview_cards);
        mDrawer.setAccountName(IxraniaAccountManager.getInstance().getAccount());
        mDrawer.setOnDrawerFamilyOverviewTabClicked(this);
        findViewById(R.id.family_overview_drawer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        showAddItems();
        // onResume runs after onCreate and shows cards from whatever is already stored; this
        // request refreshes the store and redraws the cards when it answers.
        requestChildren();
    }

    /**
     * The drawer's children page: adding a child, or a shared device.
     */
    private void showAddItems() {
        // Each group is a one-entry map keyed "title", the key the adapter binds to text1. Every
        // group gets an empty child list, so no group has anything to expand.
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> items = new ArrayList<>();
        // This order fixes the positions the click handler reads: position 0 adds a child,
        // position 1 a shared device.
        for (int title : new int[]{R.string.family_overview_add_child, R.string.family_overview_add_shared_device}) {
            groups.add(Collections.singletonMap("title", getString(title)));
            items.add(Collections.<Map<String, String>>emptyList());
        }
        // The same row layout serves groups and children; children bind no keys, since every child
        // list is empty.
        mDrawer.setExpandableListAdapter(new SimpleExpandableListAdapter(this, groups, R.layout.drawer_family_overview_add_item, new String[]{"title"},
                new int[]{android.R.id.text1}, items, R.layout.drawer_family_overview_add_item, new String[0], new int[0]));
        ((ExpandableListView) findViewById(R.id.family_overview_drawer_expandable_list)).setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The form is added over the screen and pushed on the back stack, so back or
                // onFamilyDeviceAdded's pop removes it. Position 1 passes true to newInstance,
                // position 0 false. Returning true stops the list from handling the click as an
                // expand.
                mDrawerLayout.closeDrawer(Gravity.START);
                getSupportFragmentManager().beginTransaction().add(R.id.family_overview_form_container,
                        FamilyDeviceFormFragment.newInstance(groupPosition == 1), FORM_TAG).addToBackStack(null).commit();
                return true;
            }
        });
    }

    /**
     * Closes the form and shows the account's children again, the new one among them.
     */
    public void onFamilyDeviceAdded() {
        // Pops the transaction pushed by the drawer's group click, which removes the form.
        getSupportFragmentManager().popBackStack();
        requestChildren();
    }

    /**
     * The form's child, for its presets' texts.
     */
    @Override
    public String getChildName() {
        return ((FamilyDeviceFormFragment) getSupportFragmentManager().findFragmentByTag(FORM_TAG)).getChildName();
    }

    /**
     * The form's picture comes from the picker and cropper apps.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to the form by hand; with no form present it goes no further than
        // super.
        Fragment form = getSupportFragmentManager().findFragmentByTag(FORM_TAG);
        if (form != null) {
            form.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the store each time the screen comes back, for example after returning from
        // a child's dashboard.
        showCards();
    }

    private void requestChildren() {
        ResponseListener<ChildrenListResponse> listener = new ResponseListener<ChildrenListResponse>() {
            @Override
            public void onGoodResponse(ChildrenListResponse response) {
                // The list is saved and the cards redrawn before any notification is requested, so
                // cards show before their alerts arrive. With three children that is one redraw
                // here plus up to three more, one per notification reply.
                ChildDataDbHelper.getInstance(getApplicationContext()).saveChildren(response.getData());
                showCards();
                for (ChildDataResponseEntity child : response.getData()) {
                    requestNotifications(child);
                }
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                DialogCreator.showErrorDialog(FamilyOverviewActivity.this, statusResponseEntity.getString(FamilyOverviewActivity.this));
            }
        };
        GetChildrenListRequest<ChildrenListResponse> request = new GetChildrenListRequest<>(ChildrenListResponse.class, listener,
                new ErrorDialogVolleyErrorListener(this), this, BaseRequest.UrlPrefix.DEV);
        // Tagged with the activity's Volley tag, as every request on this screen is.
        request.setData(getIxraNiaApplication().getProductId(), IxraniaAccountManager.getInstance().getAccountId(),
                getIxraNiaApplication().getImageSize(), ErrorCodes.OK.key()).setTag(getVolleyTag());
        Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());
    }

    /**
     * Stores the child's new notifications as unread; ones already stored keep their read state.
     */
    private void requestNotifications(final ChildDataResponseEntity child) {
        ResponseListener<NotificationDataResponse> listener = new ResponseListener<NotificationDataResponse>() {
            @Override
            public void onGoodResponse(NotificationDataResponse response) {
                SQLiteDatabase db = NotificationDbHelper.getInstance(getApplicationContext()).getDatabase();
                for (NotificationResponseEntity notification : response.getData()) {
                    // With CONFLICT_IGNORE, an insert that breaks a key or unique constraint of
                    // the table is skipped rather than replacing the existing row. Each row
                    // carries the child's profile id, name and gender key, which
                    // NotificationsActivity filters by and uses to build missing titles.
                    db.insertWithOnConflict(NotificationEntry.TABLE_NAME, null,
                            notification.toContentValues(child.getProfileId(), child.getName(), child.getGender().key()), SQLiteDatabase.CONFLICT_IGNORE);
                }
                // Redraws every card after each child's reply, not just that child's card.
                showCards();
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
            }
        };
        GetNotificationDataRequest<NotificationDataResponse> request = new GetNotificationDataRequest<>(NotificationDataResponse.class, listener,
                new ErrorDialogVolleyErrorListener(this), this, BaseRequest.UrlPrefix.DEV);
        request.setData(getIxraNiaApplication().getProductId(), IxraniaAccountManager.getInstance().getAccountId(),
                child.getProfileId(), ErrorCodes.OK.key()).setTag(getVolleyTag());
        Communicator.getInstance(getApplicationContext()).addToRequestQueue(request.getRequest());
    }

    private void showCards() {
        // Removing all views first matters because this runs many times; without it each call
        // would append another full set of cards.
        mCards.removeAllViews();
        for (final ChildDataResponseEntity child : ChildDataDbHelper.getInstance(getApplicationContext()).getChildren()) {
            FamilyOverviewCardView card = (FamilyOverviewCardView) getLayoutInflater().inflate(R.layout.family_overview_card_item, mCards, false);
            card.setChildData(child);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child entity travels as an extra, which putExtra accepts only for a
                    // Parcelable or Serializable type.
                    startActivity(new Intent(FamilyOverviewActivity.this, ChildDashboardActivity.class)
                            .putExtra(ChildDashboardActivity.EXTRA_CHILD_DATA, child));
                }
            });
            mCards.addView(card);
        }
    }

    /**
     * Opened from a card's alerts icon.
     */
    public void startChildNotificationActivity(String profileId) {
        // The profile id is the key NotificationsActivity filters its rows by.
        startActivity(new Intent(this, NotificationsActivity.class).putExtra(NotificationsActivity.EXTRA_PROFILE_ID, profileId));
    }

    /**
     * Closes the drawer, then signs out to the walk-through, runs the npay unsubscribe dialogs,
     * shares the invitation, writes to support or shows the version; the hidden items do no more.
     */
    @Override
    public void onDrawerTabClicked(DrawerFamilyOverviewTabs tab) {
        // Closed before any branch, so the drawer shuts whichever item was picked, including items
        // with no branch below.
        mDrawerLayout.closeDrawer(Gravity.START);
        if (tab == DrawerFamilyOverviewTabs.SIGN_OUT) {
            getIxraNiaApplication().signOut();
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, so back from the
            // walk-through cannot return to the signed-out overview.
            startActivity(new Intent(this, WalkThroughWelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else if (tab == DrawerFamilyOverviewTabs.NPAY_UNSUBSCRIBE) {
            new NPayActions(this).unsubscribe();
        } else if (tab == DrawerFamilyOverviewTabs.SHARE_WITH_FRIEND || tab == DrawerFamilyOverviewTabs.SHARE_WITH_SPOUSE) {
            // Both share items send the same text; only the chooser title differs.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_invitation, getString(R.string.app_name)));
            startActivity(Intent.createChooser(share, getString(tab == DrawerFamilyOverviewTabs.SHARE_WITH_FRIEND
                    ? R.string.drawer_share_with_friend : R.string.drawer_share_with_spouse)));
        } else if (tab == DrawerFamilyOverviewTabs.CONTACT_SUPPORT) {
            // ACTION_SENDTO with a mailto Uri limits the picker to apps that handle mail
            // addresses.
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email))));
        } else if (tab == DrawerFamilyOverviewTabs.ABOUT) {
            try {
                // getPackageInfo declares the checked NameNotFoundException, so its message is
                // shown as an error dialog instead of the version.
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                DialogCreator.showMessageDialog(this, getString(R.string.about_version, version), getString(R.string.app_name));
            } catch (PackageManager.NameNotFoundException e) {
                DialogCreator.showErrorDialog(this, e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, it gets the back press first. When its onBackPressed returns
        // false the drawer is closed. Either way the press stops here and never reaches super, so
        // no form is popped and the activity is not left.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            if (!mDrawer.onBackPressed()) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
            return;
        }
        super.onBackPressed();
    }
}
