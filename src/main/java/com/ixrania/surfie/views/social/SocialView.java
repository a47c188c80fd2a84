/*
 * Builds the social tab's contents from a ChildSocialActivityResponseEntity. setData clears the
 * view, then hands an anonymous IActivityComponentSocialContainer to each entry of
 * data.getOrder(), whose callbacks append violation groups, time, predators, new friends and
 * popular sections. mEmptyData starts true only when the social-user count is zero or less, and
 * each callback that adds content sets it false. If it is still true after the walk, everything is
 * replaced by an EmptyTabView. Predator rows and their separators are tracked in mPredatorViews so
 * removePredatorView can delete one row with its neighbouring separator, and the whole category
 * once none remain. Tapping a violation opens a StackedSocialViolations inside one reused Dialog.
 */
package com.ixrania.surfie.views.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ChildSocialActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationsResponseEntity;
import com.ixrania.surfie.interfaces.IActivityComponentSocialContainer;
import com.ixrania.surfie.interfaces.IOnPredatorClick;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.views.EmptyTabView;
import com.ixrania.surfie.views.EmptyViolationView;
import com.ixrania.surfie.views.baseviews.TabView;

import java.util.ArrayList;

public class SocialView extends TabView {

    /**
     * True until setData finds social users or adds content. It is read through isEmptyData, and
     * SetEmptyData does not change it.
     */
    private boolean mEmptyData = true;
    private MultipleFacebookAccountsView mMultipleFacebookAccountsView;
    private IOnPredatorClick mOnPredatorClickListener;
    private View mPredatorCategoryTitle;
    /**
     * Predator rows interleaved with the separators between them, in layout order: row, separator,
     * row, and so on, ending with a row. It is null before addPredators runs and after the last
     * row is removed.
     */
    private ArrayList<View> mPredatorViews;
    private View mPredatorCategorySeparator;

    /**
     * Created once per SocialView and reused for every violation tap; each tap replaces its
     * content view.
     */
    final private Dialog mDialog;

    @Override
    protected int getSeparatorOffset() {
        return 0;
    }

    /**
     * Link text handed to the empty-tab view. It stays empty unless the show_machon_adler integer
     * resource is 1, in which case the constructor builds it.
     */
    private  SpannableString spannableString = SpannableString.valueOf("");


    public void setOnPredatorClickListener(IOnPredatorClick listener) {
        mOnPredatorClickListener = listener;
    }

    public boolean isEmptyData() {
        return mEmptyData;
    }

    public SocialView(Context context) {

        super(context);

        mDialog = new Dialog(context);
        // No title bar and a transparent window background, so only the content view's own
        // background is drawn as the popup.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (getResources().getInteger(R.integer.show_machon_adler) == 1)
        {
            spannableString = CustomString.createAdlerSpannableString(R.string.adler_empty_data_social ,R.string.read_more, R.string.adler_empty_data_social_link,getContext());
        }

    }

    public void setData(final ChildSocialActivityResponseEntity data) {
        if (data == null)
            return;
        // Clears views from an earlier setData, so calling it again rebuilds the tab instead of
        // appending to it.
        removeAllViews();
        // Example: 2 social users start this at false, so the empty tab is not shown even if every
        // section turns out empty. With 0 users it starts at true.
        mEmptyData = data.getNumSocialUsers() <= 0;
        IActivityComponentSocialContainer adapter = new IActivityComponentSocialContainer() {
            @Override
            public void socialViolations() {
                ArrayList<ViolationsResponseEntity> violations = data.getViolations();
                for (int i = 0; i < violations.size(); i++) {
                    final ViolationsResponseEntity violationsResponseEntity = violations.get(i);
                    // A group with a non-empty violations array gets a full section. A group that
                    // exists but has a null or empty array gets an EmptyViolationView with its
                    // title and empty message instead, and that does not clear mEmptyData.
                    if (violationsResponseEntity != null && violationsResponseEntity.getViolationsArray() != null && violationsResponseEntity.getViolationsArray().length != 0) {
                        String title = getResources().getString(R.string.social_category_profanity_toward_child);
                        title = violationsResponseEntity.getTitle();

                        addSocialViolations(
                                title,
                                violationsResponseEntity.getViolationsArray(),
                                ViolationDirection.UNKNOWN,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Object tag = view.getTag();
                                        // The tapped item's tag holds its position in the array,
                                        // and a missing tag opens the stack at the first
                                        // violation.
                                        int position = tag == null ? 0 : (int) tag;

                                        StackedSocialViolations stackedViolations = new StackedSocialViolations(getContext());
                                        stackedViolations.setData(violationsResponseEntity.getViolationsArray(), position, ViolationDirection.UNKNOWN);
                                        // The stack is built fresh on every tap and shown in the
                                        // shared dialog.
                                        dialog(stackedViolations);
                                    }
                                });

                        mEmptyData = false;
                    } else if (violationsResponseEntity != null) {
                        EmptyViolationView emptyViolationView = new EmptyViolationView(getContext());

                        emptyViolationView.setTexts(violationsResponseEntity.getTitle(), violationsResponseEntity.getEmptyMessage());
                        addViewWithMargins(emptyViolationView);
                    }
                }
            }

            @Override
            public void time() {
                if (data.getTime() != null && data.getTime() != null && data.getTime().getUsed() > 0) {
                    // The time section is added only when some usage exists: a used value of 0
                    // adds nothing and keeps the tab counted as empty.
                    addTime(getResources().getString(R.string.social_category_time), data.getTime().getUsed());
                    mEmptyData = false;
                }
            }

            @Override
            public void predators() {
                if (data.getPredator() != null && data.getPredator().length != 0 && data.getPredator().length > 0) {
                    addPredators(data.getPredator());
                    mEmptyData = false;
                }
            }

            @Override
            public void newFriends() {
                if (data.getNewFriends() != null && data.getNewFriends().length != 0) {
                    addNewFriends(data.getNewFriends());
                    mEmptyData = false;
                }
            }

            @Override
            public void popular() {
                if (data.getPopular() != null && data.getPopular().length != 0) {
                    addPopular(data.getPopular());
                    mEmptyData = false;
                }
            }
        };
        // Sections appear in the order the server sends. The first null entry ends the walk, so
        // components after it are skipped.
        for (ActivityComponent component : data.getOrder()) {
            if (component == null)
                break;
            component.execute(adapter);
        }

        // Any social user or any added section keeps the built content and skips the empty-state
        // view.
        if (!mEmptyData)
        {
            return;
        }

        // Clears again because EmptyViolationView rows may already have been added even though the
        // tab counts as empty.
        removeAllViews();
        EmptyTabView emptyTabView = new EmptyTabView(getContext());
        // The message is picked by the child's gender and formatted with the child's name.
        emptyTabView.setData(getResources().getString(R.string.no_data_tab_social_title),
                String.format(CustomString.byGender(R.array.no_data_tab_social_message, getChildGender(), getContext()), getChildName()),
                EmptyTabView.EmptyTabPicture.KIDS_ON_CARPET,spannableString);
        addViewWithMargins(emptyTabView);



    }

    private void addPredators(SocialContactResponseEntity[] predators) {
        if (predators == null || predators.length == 0)
            return;


        // The title view is kept so removePredatorView can drop it once the last predator is gone.
        mPredatorCategoryTitle = addCategoryTitle(getResources().getString(R.string.social_category_predators));
        mPredatorViews = new ArrayList<>();
        for (int i = 0; i < predators.length; i++) {
            SocialContactResponseEntity predator = predators[i];
            PredatorView predatorView = new PredatorView(getContext());
            // Passes on the listener set at build time. Setting a new listener later does not
            // reach rows that already exist.
            predatorView.setOnPredatorClickListener(mOnPredatorClickListener);
            predatorView.setData(predator);
            addViewWithMargins(predatorView);
            mPredatorViews.add(predatorView);
            // Separators go only between rows. For example, 3 predators give row, separator, row,
            // separator, row, and the category separator after the loop is kept in its own field.
            if (i < predators.length - 1) {
                View separator = addItemSeparator();
                mPredatorViews.add(separator);
            }
        }
        mPredatorCategorySeparator = addCategorySeparator();
    }

    /**
     * Popular and new friends each render as a single FriendsView with a title and separator.
     * Neither is tracked, so they cannot be removed one by one.
     */
    private void addPopular(SocialContactResponseEntity[] friends) {
        if (friends == null || friends.length == 0)
            return;

        addCategoryTitle(getResources().getString(R.string.social_category_popular));
        FriendsView friendsView = new FriendsView(getContext());
        friendsView.setData(friends);
        addViewWithMargins(friendsView);
        addCategorySeparator();
    }

    private void addNewFriends(SocialContactResponseEntity[] friends) {
        if (friends == null || friends.length == 0)
            return;

        addCategoryTitle(getResources().getString(R.string.social_category_new_friends));
        FriendsView friendsView = new FriendsView(getContext());
        friendsView.setData(friends);
        addViewWithMargins(friendsView);
        addCategorySeparator();
    }

    /**
     * mPredatorViews must be non-null and hold predatorView, since indexOf is called on it first.
     * With [P0, S1, P2, S3, P4], removing P4 (the last index) also removes S3 before it. Removing
     * P0 or P2 removes the separator after it (S1 or S3), so separators stay strictly between
     * rows.
     */
    public void removePredatorView(PredatorView predatorView) {
        int index = mPredatorViews.indexOf(predatorView);
        if (mPredatorViews.size() - 1 == index) {
            View separator = index - 1 > 0 ? mPredatorViews.get(index - 1) : null;
            if (separator != null) {
                removeView(separator);
                mPredatorViews.remove(separator);
            }
        } else {
            View separator = index + 1 < mPredatorViews.size() ? mPredatorViews.get(index + 1) : null;
            if (separator != null) {
                removeView(separator);
                mPredatorViews.remove(separator);
            }
        }
        removeView(predatorView);
        mPredatorViews.remove(predatorView);
        // Once the last row is gone, the category title and separator are removed too and the list
        // is reset to null.
        if (mPredatorViews != null && mPredatorViews.isEmpty()) {
            removeView(mPredatorCategorySeparator);
            removeView(mPredatorCategoryTitle);
            mPredatorViews = null;
            invalidate();
        }
    }

    private void dialog(View contentView) {
        // A view can have only one parent, so it is detached before becoming the dialog's content.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        mDialog.setContentView(contentView);
        // Starts from the window's current attributes and widens them to full width with content
        // height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Shows only when the context is an Activity that is not finishing. Otherwise the dialog
        // stays hidden, though the attributes below are still set.
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                mDialog.show();
            }
        }
        mDialog.getWindow().setAttributes(lp);
    }

    /**
     * "-1" is returned as the user id when no account selector is present.
     */
    public String getSelectedSocialUserId() {
        if (mMultipleFacebookAccountsView != null) {
            return mMultipleFacebookAccountsView.getSelectedSocialUserId();
        } else {
            return "-1";
        }
    }

    /**
     * Shows the same empty-state view that setData falls back to. It clears existing content first
     * and leaves mEmptyData as it is.
     */
    public void SetEmptyData()
    {
        removeAllViews();
        EmptyTabView emptyTabView = new EmptyTabView(getContext());
        emptyTabView.setData(getResources().getString(R.string.no_data_tab_social_title),
                String.format(CustomString.byGender(R.array.no_data_tab_social_message, getChildGender(), getContext()), getChildName()),
                EmptyTabView.EmptyTabPicture.KIDS_ON_CARPET,spannableString);
        addViewWithMargins(emptyTabView);
    }
}
