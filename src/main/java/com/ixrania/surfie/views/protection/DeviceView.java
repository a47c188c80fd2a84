/*
 * Shows an image and a caption in a vertical layout, each optionally set from the DeviceView XML
 * attributes when inflated from a layout.
 */
package com.ixrania.surfie.views.protection;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;

public class DeviceView extends LinearLayout
{
	private final ImageView mImage;
	private final TextView mText;

	public DeviceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.device_view, this);
		setOrientation(VERTICAL);
		mText = (TextView)findViewById(R.id.text);
		mImage = (ImageView)findViewById(R.id.image);

		if (attrs != null)
		{
			// Index 0 is read as the image resource and index 1 as the title. The title is skipped
			// in the layout editor, and -1 marks an absent image so the layout's own image stays.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeviceView);
			String title = a.getString(1);
			if (title != null && !isInEditMode())
			{
				mText.setText(title);
			}

			int imageId = a.getResourceId(0, -1);
			if (-1 != imageId)
			{
				mImage.setImageResource(imageId);
			}
			a.recycle();
		}
	}
}
