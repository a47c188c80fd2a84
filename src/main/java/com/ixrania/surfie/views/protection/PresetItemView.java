/*
 * Shows one preset as an icon and title, plus a description and footer that expand and collapse
 * together. setData fills the texts, inserting the child's name from the hosting context, and
 * records whether each text exists. toggleDetails uses those flags to decide whether tapping the
 * title or arrow does anything.
 */
package com.ixrania.surfie.views.protection;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.PolicyItemResponseEntity;
import com.ixrania.surfie.interfaces.IChildNameHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;

public class PresetItemView extends RelativeLayout
{
	private final ImageView mIcon;
	private final TextView mTitle;
	private final TextView mDetails;
	private final ImageButton mArrow;
	private final TextView mFooter;
	/**
	 * Both flags start true, so taps do nothing until setData finds a description or footer to
	 * show.
	 */
	private boolean mDetailsVisible = false;
	private boolean mNoDetails = true;
	private boolean mNoFooter = true;

	public PresetItemView(Context context)
	{
		super(context);
		inflate(context, R.layout.preset_item_view, this);

		setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.preset_item_bottom_margin));
		mIcon = (ImageView)findViewById(R.id.icon);
		mTitle = (TextView)findViewById(R.id.title);
		mDetails = (TextView)findViewById(R.id.details);
		mArrow = (ImageButton)findViewById(R.id.arrow);
		mFooter = (TextView)findViewById(R.id.footer);

		// Tapping either the arrow or the title flips the same expanded state.
		OnClickListener click = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toggleDetails();
			}
		};

		mArrow.setOnClickListener(click);
		mTitle.setOnClickListener(click);

		// Per-type LayoutTransition control needs Jelly Bean. Only CHANGING stays on, so the item
		// animates its height as the details appear or disappear.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			LayoutTransition transition = new LayoutTransition();
			transition.enableTransitionType(LayoutTransition.CHANGING);
			transition.disableTransitionType(LayoutTransition.APPEARING);
			transition.disableTransitionType(LayoutTransition.DISAPPEARING);
			transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
			transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
			setLayoutTransition(transition);
		}

		getContext().getString(R.string.language_id);
	}

	private void toggleDetails()
	{
		// With neither a description nor a footer there is nothing to expand, so the arrow icon
		// and the visibility stay unchanged.
		if (!mNoDetails || !mNoFooter)
		{
			mDetailsVisible = !mDetailsVisible;
			mArrow.setImageResource(mDetailsVisible ? R.drawable.preset_arrow_up : R.drawable.preset_arrow_down);
			mDetails.setVisibility(mDetailsVisible ? View.VISIBLE : View.GONE);
			mFooter.setVisibility(mDetailsVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * An empty or null description hides the arrow, and an empty or null footer hides the footer.
	 * The icon comes from the preset id.
	 */
	public void setData(PolicyItemResponseEntity data)
	{
		mTitle.setText(data.getTitle());
		String s = data.getDescription();
		if (s != null && !s.isEmpty())
		{
			mDetails.setText(CustomString.insertChildName(s, getChildName()));
			mNoDetails = false;
		}
		else
		{
			mArrow.setVisibility(View.GONE);
			mNoDetails = true;
		}
		s = data.getFooter();
		if (s != null && !s.isEmpty())
		{
			mFooter.setText(CustomString.insertChildName(s, getChildName()));
			mNoFooter = false;
		}
		else
		{
			mFooter.setVisibility(View.GONE);
			mNoFooter = true;
		}

		mIcon.setImageResource(data.getId().presetDrawableId());
	}

	/**
	 * The hosting context must implement IChildNameHolder. If it does not, an error is logged and
	 * the default name for an unknown gender is returned instead, so setData still fills in both
	 * texts.
	 */
	private String getChildName()
	{
		String childName = null;
		try
		{
			childName = ((IChildNameHolder)getContext()).getChildName();
		}
		catch (ClassCastException e)
		{
			Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName() + " must implement IChildNameHolder");
			childName = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
		}
		return childName;
	}
}
