/*
 * Wraps a Spinner with a hint text and an arrow image in a horizontal row. The list of choices
 * comes from an `entries` string-array attribute, with a blank entry appended. That blank entry
 * serves as the "nothing selected" position. While it is selected, the spinner is hidden and the
 * hint is shown. Real selections hide the hint and are forwarded to the listener set through
 * setOnItemSelectedListener. The selected position can also be mapped to an age through a parallel
 * integer array resource.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AddProtectionSpinner extends LinearLayout {

    private final Spinner mSpinner;
    private final TextView mHint;
    private final ImageView mArrow;
    private Adapter mAdapter;
    private boolean mIsSpinnerEnabled;
    private OnItemSelectedListener mListener;

    public AddProtectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);

        inflate(context, R.layout.add_protection_spinner, this);

        mSpinner = (Spinner) findViewById(R.id.spinner);
        mArrow = (ImageView) findViewById(R.id.arrow);
        mHint = (TextView) findViewById(R.id.hint);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddProtectionSpinner);
            String hint = typedArray.getString(R.styleable.AddProtectionSpinner_hint);
            // Both the hint and the entries are skipped in the layout editor's preview (edit
            // mode).
            if (hint != null && !isInEditMode()) {
                mHint.setText(hint);
            }
            int optionsEntriesId = typedArray.getResourceId(R.styleable.AddProtectionSpinner_entries, -1);
            if (optionsEntriesId != -1 && !isInEditMode()) {
                String[] optionsEntries = getResources().getStringArray(optionsEntriesId);
                List<String> list = new ArrayList<String>(Arrays.asList(optionsEntries));
                // The appended blank string makes the sentinel position: for three entries the
                // array becomes four items, with "" at index 3.
                list.add("");
                optionsEntries = list.toArray(new String[0]);
                mAdapter = new Adapter(context, R.layout.gender_spinner_item, optionsEntries);
                mAdapter.setDropDownViewResource(R.layout.gender_spinner_dropdwon_item);

                mSpinner.setAdapter(mAdapter);
                // Because Adapter.getCount() is one less than the array size, setSelection(3) in
                // the three-entry example selects the hidden blank, so the view starts unselected
                // with the hint visible.
                mSpinner.setSelection(mAdapter.getCount());
                mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the sentinel position swaps the hint back in and is not
                        // forwarded to mListener; only real choices reach it.
                        if (position == mAdapter.getCount()) {
                            mSpinner.setVisibility(INVISIBLE);
                            mHint.setVisibility(VISIBLE);
                        }
                        else {
                            mSpinner.setVisibility(VISIBLE);
                            mHint.setVisibility(GONE);
                            if (mListener != null) {
                                mListener.onItemSelected(parent, view, position, id);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        if (mListener != null) {
                            mListener.onNothingSelected(parent);
                        }
                    }
                });

                // The `enabled` attribute is read only when entries are supplied; otherwise
                // mIsSpinnerEnabled stays false.
                mIsSpinnerEnabled = typedArray.getBoolean(R.styleable.AddProtectionSpinner_enabled, true);
            }
            typedArray.recycle();
        }

        //hint and arrow launch spinner dropdown
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                mSpinner.performClick();
            }
        };
        // When mIsSpinnerEnabled is false, neither the arrow nor the row gets the click listener
        // that opens the dropdown.
        if (mIsSpinnerEnabled) {
            mArrow.setOnClickListener(clickListener);
            setOnClickListener(clickListener);
        }
    }

    public void setSpinnerHint(String hint) {
        mSpinner.setVisibility(INVISIBLE);
        mHint.setVisibility(VISIBLE);
        mHint.setText(hint);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public boolean isAnythingSelected() {
        if (mAdapter == null)
            return false;
        // Position equal to getCount() is the blank sentinel, so it counts as no selection.
        return mSpinner.getSelectedItemPosition() != mAdapter.getCount();
    }

    public void setUnselected() {
        mSpinner.setSelection(mAdapter.getCount());
    }

    public int getMinimumAge() {
        int minimumAge = 0;
        if (mAdapter != null) {
            int selectedItemPosition = mSpinner.getSelectedItemPosition();
            final int minimumAges[] = getContext().getApplicationContext().getResources().getIntArray(R.array.family_device_ages_minimum_age);
            try {
                // The selected position indexes the minimum-age array directly. If the position is
                // past that array's end, for example the sentinel, the exception is caught and the
                // method returns 0.
                minimumAge = minimumAges[selectedItemPosition];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return minimumAge;
    }

    public int getSelectedItemPosition() {
        return mSpinner.getSelectedItemPosition();
    }

    private final class Adapter extends ArrayAdapter<String> {
        public Adapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            // Hides the trailing blank entry from the dropdown. The array always holds at least
            // that blank, so the count is never negative.
            return super.getCount() - 1;
        }
    }
}
