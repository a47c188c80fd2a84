/*
 * Builds one form for two cases, chosen by an argument: a child (picture, name, gender, age) or a
 * shared device (name, type, minimum age). Picking an age asks the server for the matching
 * protection presets and lists them. submit checks the fields and sends either an add-child or an
 * add-shared-device request. For a child with a chosen picture, the upload starts only after the
 * server returns the new profile id, and the picture callbacks then tell the host activity. Every
 * request is tagged with this fragment, so onDestroyView can cancel any that are still pending.
 */
package com.ixrania.surfie.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.requests.AddChildRequest;
import com.ixrania.surfie.comm.requests.AddSharedDeviceRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetPolicyDescriptionRequest;
import com.ixrania.surfie.comm.responseentities.PolicyItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AddChildResponse;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.PolicyDescriptionResponse;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.ProfilePictureHelper;
import com.ixrania.surfie.views.basic.AddProtectionSpinner;
import com.ixrania.surfie.views.protection.AddChildPictureView;
import com.ixrania.surfie.views.protection.ChildFormView;
import com.ixrania.surfie.views.protection.PresetItemView;
import com.ixrania.surfie.views.protection.TabletOrPCView;

import java.util.Calendar;

/**
 * The form that adds a child (picture, name, gender, age) or a shared device, a family PC or
 * tablet (name, type, age of its youngest user), to the account, over the protection presets the
 * server gives for the chosen age. A child's picture is uploaded once the child exists; then the
 * family overview fetches the children again.
 */
public class FamilyDeviceFormFragment extends Fragment implements IOnProfilePictureImagePathChanged {

    /**
     * newInstance stores the form's mode under this key, and onCreateView reads it back.
     */
    private static final String ARG_SHARED_DEVICE = "sharedDevice";

    /**
     * What the form sends for a shared device.
     */
    public static class FamilyDeviceFormData {
        public String name;
        /**
         * This is the age from the age spinner's getMinimumAge.
         */
        public int minimumAge;
        public TabletOrPCView.FamilyDeviceType type;
        /**
         * addSharedDevice always sets this to 1.
         */
        public int presetModeFlag;
    }

    /**
     * This helper picks, crops and uploads the picture. It reports back through this fragment's
     * callbacks, which are registered in onCreateView.
     */
    private final ProfilePictureHelper mPictureHelper = new ProfilePictureHelper();
    private boolean mSharedDevice;
    private AddChildPictureView mPicture;
    private EditText mName;
    private AddProtectionSpinner mGender;
    private TabletOrPCView mType;
    private AddProtectionSpinner mAge;
    private LinearLayout mPresets;
    /**
     * Path of the picture the parent chose. While it is null, gender changes keep swapping the
     * default picture, and addChild skips the upload.
     */
    private String mPicturePath;

    /**
     * Build the fragment through this method so the mode lives in the argument bundle.
     * onCreateView reads the bundle without a null check.
     */
    public static FamilyDeviceFormFragment newInstance(boolean sharedDevice) {
        FamilyDeviceFormFragment form = new FamilyDeviceFormFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_SHARED_DEVICE, sharedDevice);
        form.setArguments(arguments);
        return form;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mode is read on every view creation, so the fields hidden below always match the
        // bundle.
        mSharedDevice = getArguments().getBoolean(ARG_SHARED_DEVICE);
        ChildFormView view = new ChildFormView(getActivity(), container);
        ((TextView) view.findViewById(R.id.family_device_form_title)).setText(mSharedDevice ? R.string.family_overview_add_shared_device : R.string.family_overview_add_child);
        mPicture = (AddChildPictureView) view.findViewById(R.id.family_device_form_picture);
        mName = (EditText) view.findViewById(R.id.family_device_form_name);
        mGender = (AddProtectionSpinner) view.findViewById(R.id.family_device_form_gender);
        mType = (TabletOrPCView) view.findViewById(R.id.family_device_form_type);
        mAge = (AddProtectionSpinner) view.findViewById(R.id.family_device_form_age);
        mPresets = (LinearLayout) view.findViewById(R.id.family_device_form_presets);

        // A shared device has no picture and no gender. Only a device shows the type choice.
        mPicture.setVisibility(mSharedDevice ? View.GONE : View.VISIBLE);
        mGender.setVisibility(mSharedDevice ? View.GONE : View.VISIBLE);
        mType.setVisibility(mSharedDevice ? View.VISIBLE : View.GONE);
        if (mSharedDevice) {
            // For a device, the age spinner asks for the youngest user's age instead of the
            // child's age.
            mAge.setSpinnerHint(getString(R.string.family_device_form_minimum_age));
        }

        // The callback is registered before the picture click listener exists, so a picked path
        // always reaches onProfilePictureImagePathChanged.
        mPictureHelper.setOnProfilePictureImagePathChanged(this);
        mPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPictureHelper.addPicture(getActivity());
            }
        });
        mGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // a picture the parent chose stays
                if (mPicturePath == null) {
                    mPicture.setDefaultPicture(getGender());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each new age selection sends a fresh preset request, and the list is rebuilt
                // when the answer arrives.
                requestPresets();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view.findViewById(R.id.family_device_form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    /**
     * The host forwards the results of the picture picker and cropper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on to the helper along with the activity. The new path then comes
        // back through onProfilePictureImagePathChanged.
        mPictureHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * The name typed so far, or the form's default for a child or a device.
     */
    public String getChildName() {
        String name = mName.getText().toString().trim();
        // A blank name gives a default from default_your_child_name, picked by gender. A device
        // always uses NA_AKA_IT, and a child with no gender chosen uses UNKNOWN.
        return name.isEmpty() ? CustomString.byGender(R.array.default_your_child_name, mSharedDevice ? Gender.NA_AKA_IT : getGender(), getActivity()) : name;
    }

    /**
     * The gender array lists boy and girl in the order of their keys.
     */
    private Gender getGender() {
        // The spinner's first item has key 1 and its second has key 2. When nothing is selected,
        // the result is UNKNOWN, not a guess.
        return mGender.isAnythingSelected() ? Gender.fromKey(mGender.getSelectedItemPosition() + 1) : Gender.UNKNOWN;
    }

    private void requestPresets() {
        ResponseListener<PolicyDescriptionResponse> listener = new ResponseListener<PolicyDescriptionResponse>() {
            @Override
            public void onGoodResponse(PolicyDescriptionResponse response) {
                // The old presets are removed first, so the list for a new age replaces the old
                // one instead of being added to it.
                mPresets.removeAllViews();
                for (PolicyItemResponseEntity preset : response.getData()) {
                    PresetItemView item = new PresetItemView(mPresets.getContext());
                    item.setData(preset);
                    mPresets.addView(item);
                }
            }

            // A refused preset request leaves the current list as it is and shows nothing.
            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
            }
        };
        GetPolicyDescriptionRequest<PolicyDescriptionResponse> request = new GetPolicyDescriptionRequest<>(PolicyDescriptionResponse.class, listener,
                new ErrorDialogVolleyErrorListener(getActivity()), getActivity(), BaseRequest.UrlPrefix.DEV);
        // The server gets the age from the spinner, so the presets shown always belong to the age
        // currently chosen.
        send(request.setData(productId(), IxraniaAccountManager.getInstance().getAccountId(), mAge.getMinimumAge()));
    }

    private void submit() {
        String name = mName.getText().toString().trim();
        // A blank name, no age, or no gender for a child shows a single missing-details error and
        // sends nothing. Unlike getChildName, submit does not fill in a default name.
        if (name.isEmpty() || !mAge.isAnythingSelected() || (!mSharedDevice && !mGender.isAnythingSelected())) {
            DialogCreator.showErrorDialog(getActivity(), getString(R.string.family_device_form_missing_details));
        } else if (mSharedDevice) {
            addSharedDevice(name);
        } else {
            addChild(name);
        }
    }

    private void addChild(String name) {
        ResponseListener<AddChildResponse> listener = new ResponseListener<AddChildResponse>() {
            @Override
            public void onGoodResponse(AddChildResponse response) {
                // The upload needs the profile id from this answer, so it can only start now. The
                // form then closes through the picture callbacks, not here.
                if (mPicturePath != null) {
                    mPictureHelper.uploadPicture(getActivity(), response.getData().getProfileId(), mPicturePath);
                } else {
                    onAdded();
                }
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                DialogCreator.showErrorDialog(getActivity(), statusResponseEntity.getString(getActivity()));
            }
        };
        // The birthday is now minus the chosen age in whole years. For age 8, it is the same day
        // and time eight years earlier.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -mAge.getMinimumAge());
        send(new AddChildRequest.Builder<>(AddChildResponse.class, listener, new ErrorDialogVolleyErrorListener(getActivity()), getActivity(), BaseRequest.UrlPrefix.DEV)
                .status(ErrorCodes.OK).productId(productId()).accountId(IxraniaAccountManager.getInstance().getAccountId())
                .name(name).gender(getGender()).birthday(birthday.getTimeInMillis()).build());
    }

    private void addSharedDevice(String name) {
        ResponseListener<BaseResponse> listener = new ResponseListener<BaseResponse>() {
            @Override
            public void onGoodResponse(BaseResponse response) {
                // A shared device has no picture, so the form closes as soon as the server accepts
                // it.
                onAdded();
            }

            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                // A refused request shows its status text, and the form stays open so the parent
                // can try again.
                DialogCreator.showErrorDialog(getActivity(), statusResponseEntity.getString(getActivity()));
            }
        };
        FamilyDeviceFormData data = new FamilyDeviceFormData();
        data.name = name;
        data.minimumAge = mAge.getMinimumAge();
        data.type = mType.getType();
        // the device is protected with the presets the form shows
        data.presetModeFlag = 1;
        // a new device has no profile yet
        send(new AddSharedDeviceRequest<>(BaseResponse.class, listener, new ErrorDialogVolleyErrorListener(getActivity()), getActivity(), BaseRequest.UrlPrefix.DEV)
                .setData(data, productId(), IxraniaAccountManager.getInstance().getAccountId(), "-1"));
    }

    /**
     * The child is added either way; a picture the server refused is told.
     */
    @Override
    public void onProfilePictureChangeFailure(StatusResponseEntity status) {
        // The child already exists at this point, so a failed upload only shows a status when
        // there is one and still closes the form.
        if (status != null) {
            DialogCreator.showErrorDialog(getActivity(), status.getString(getActivity()));
        }
        onAdded();
    }

    @Override
    public void onProfilePictureChangeSuccess(UploadChildImageResponse response) {
        onAdded();
    }

    @Override
    public void onProfilePictureImagePathChanged(String path) {
        // The path is kept before the view is updated, so later gender changes no longer replace
        // the chosen picture.
        mPicturePath = path;
        mPicture.setPicture(path);
    }

    /**
     * The host must be a FamilyOverviewActivity, which then fetches the children again.
     */
    private void onAdded() {
        ((FamilyOverviewActivity) getActivity()).onFamilyDeviceAdded();
    }

    private String productId() {
        // The host must be a BaseActivity. The product id comes from its application.
        return ((BaseActivity) getActivity()).getIxraNiaApplication().getProductId();
    }

    private void send(BaseRequest<?> request) {
        // The fragment is the tag, which matches the cancelAll call in onDestroyView.
        request.setTag(this);
        Communicator.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request.getRequest());
    }

    /** An answer that comes after the form has closed is dropped. */
    @Override
    public void onDestroyView() {
        // Pending requests are cancelled before the view goes away, so no listener touches views
        // or an activity that are gone.
        Communicator.getInstance(requireContext().getApplicationContext()).getRequestQueue().cancelAll(this);
        super.onDestroyView();
    }
}
