/*
 * Lays out the accounts strip above the activity view. It fills the activity from the cache entry
 * keyed by request name plus profile id, then fetches it for the chosen social user. The strip is
 * filled once, on the first answer that lists an account. Choosing another account changes the
 * chosen id and fetches again. Approving a suspicious contact or changing an account's setting
 * sends a settings request, and a good answer runs a callback that updates the view. Every request
 * carries the fragment tag, so all are cancelled when the view goes.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildSocialActivityRequest;
import com.ixrania.surfie.comm.requests.SetSocialUserSettingsRequest;
import com.ixrania.surfie.comm.responseentities.ChildSocialActivityResponseEntity;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ChildSocialActivityResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IOnPredatorClick;
import com.ixrania.surfie.interfaces.IOnSocialUserSettingsChange;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.social.MultipleFacebookAccountsView;
import com.ixrania.surfie.views.social.PredatorView;
import com.ixrania.surfie.views.social.SocialView;

import java.io.IOException;

/**
 * The SOCIAL tab: the child's social network accounts, and the activity on the one chosen
 * (argument SOCIAL_USER_ID; "-1" for the first), first as last cached, then as fetched. Showing or
 * hiding an account and approving a suspicious contact are sent to the server.
 */
public class SocialTabFragment extends BaseTabFragment implements IOnPredatorClick, IOnSocialUserSettingsChange {

    public static final String SOCIAL_USER_ID = "socialUserId";

    private MultipleFacebookAccountsView mAccountsView;
    private SocialView mSocialView;
    /**
     * The social user whose activity is fetched. It is "-1" when the arguments give none, and it
     * is replaced when another account is picked.
     */
    private String mSocialUserId;
    /**
     * Set on the first answer that lists accounts. Later answers then only refresh the strip and
     * do not set its data again.
     */
    private boolean mAccountsShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestId = ixraniaRequestEnum.getChildSocialActivity;
        // No arguments, and arguments without SOCIAL_USER_ID, both give "-1".
        mSocialUserId = getArguments() == null ? "-1" : getArguments().getString(SOCIAL_USER_ID, "-1");
        mAccountsView = new MultipleFacebookAccountsView(getActivity());
        mAccountsView.setOnSocialUserSettingsChange(this);
        // Hidden until an answer lists at least one account.
        mAccountsView.setVisibility(View.GONE);
        mSocialView = new SocialView(getActivity());
        mSocialView.setOnPredatorClickListener(this);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mAccountsView);
        // in a frame of its own: it makes room for scrolling by its parent's height
        FrameLayout frame = new FrameLayout(getActivity());
        frame.addView(mSocialView);
        layout.addView(frame);
        // Fills from the cache and queues the fetch before the layout is returned.
        refreshData();
        return layout;
    }

    @Override
    public void refreshData() {
        // The cache is read first so the tab shows something before the fetch. A missing or
        // unreadable entry shows the empty data, and the fetch runs either way.
        try {
            Entry entry = (Entry) InternalStorage.readObject(getActivity().getApplicationContext(), "getChildSocialActivity" + mProfileId);
            show(cacheUtils.getGsonObject().fromJson(entry.getName(), ChildSocialActivityResponse.class).getChildSocialActivity());
        } catch (IOException | ClassNotFoundException e) {
            mSocialView.SetEmptyData();
        }
        getChildSocialActivityFromServer();
    }

    private void getChildSocialActivityFromServer() {
        IxraNiaApplication app = getIxraNiaApplication();
        // TabResponseListener turns a refusal into the base class's error dialog. The request
        // carries the current social user id, the hours back and the item limit.
        mCommunicator.addToRequestQueue(new GetChildSocialActivityRequest<>(ChildSocialActivityResponse.class, new TabResponseListener<ChildSocialActivityResponse>() {
            @Override
            public void onGoodResponse(ChildSocialActivityResponse response) {
                show(response.getChildSocialActivity());
            }
        }, new ErrorDialogVolleyErrorListener(getActivity()), getActivity(), BaseRequest.UrlPrefix.DEV).setData(app.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(), mProfileId, mSocialUserId, getHoursBack(), getLimitItem(), app.getImageSize(),
                ErrorCodes.OK.key()).setTag(getVolleyFragmentTag()).getRequest());
    }

    /**
     * The accounts are listed once; choosing one of them fetches its activity.
     */
    private void show(ChildSocialActivityResponseEntity activity) {
        mSocialView.setData(activity);
        // With zero accounts the strip stays hidden, and the check runs again on the next answer.
        if (!mAccountsShown && activity.getNumSocialUsers() > 0) {
            mAccountsShown = true;
            mAccountsView.setVisibility(View.VISIBLE);
            mAccountsView.setData(activity.getSocialUsers(), mSocialUserId);
        }
        // Runs on every answer, including the first one that also sets the strip's data.
        mAccountsView.refresh();
    }

    @Override
    public void onPredatorClick(final PredatorView view) {
        // The contact leaves the view only after the server's good answer; on a refusal or a
        // network error it stays.
        setSocialUserSettings(view.getSocialUserId(), SocialUserActions.APPROVE, new Runnable() {
            @Override
            public void run() {
                mSocialView.removePredatorView(view);
            }
        });
    }

    @Override
    public void onSocialUserSettingsChange(String socialUserId, SocialUserActions action) {
        // The strip is refreshed only after a good answer; what is sent is the action's key.
        setSocialUserSettings(socialUserId, action, new Runnable() {
            @Override
            public void run() {
                mAccountsView.refresh();
            }
        });
    }

    @Override
    public void onSocialUserChanged(SocialUserEntity socialUser) {
        // Picking the account already shown sends nothing. A new one replaces the field before the
        // fetch, so the request carries the new id.
        if (!socialUser.getId().equals(mSocialUserId)) {
            mSocialUserId = socialUser.getId();
            getChildSocialActivityFromServer();
        }
    }

    /**
     * Shared sender for both kinds of setting change: done runs only from onGoodResponse, and a
     * refusal or network error shows an error dialog instead.
     */
    private void setSocialUserSettings(String socialUserId, SocialUserActions action, final Runnable done) {
        IxraNiaApplication app = getIxraNiaApplication();
        mCommunicator.addToRequestQueue(new SetSocialUserSettingsRequest<>(BaseResponse.class, new TabResponseListener<BaseResponse>() {
            @Override
            public void onGoodResponse(BaseResponse response) {
                done.run();
            }
        }, new ErrorDialogVolleyErrorListener(getActivity()), getActivity(), BaseRequest.UrlPrefix.DEV).setData(app.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(), mProfileId, socialUserId, action.getKey(), ErrorCodes.OK.key())
                .setTag(getVolleyFragmentTag()).getRequest());
    }
}
