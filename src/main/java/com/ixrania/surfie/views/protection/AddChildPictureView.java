/*
 * Shows a child's picture as a circle with a whitened band at the bottom, alongside either
 * add-picture prompts or a change-picture label. setPicture decodes a file in the background and
 * passes the bitmap to updatePicture. setDefaultPicture decodes a resource picked by gender on the
 * calling thread. Both paths end in UpdatePictureTask, which crops, blends and masks off the main
 * thread, then cross-fades the result into the single ImageView.
 */
package com.ixrania.surfie.views.protection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.utils.BitmapUtils;

public class AddChildPictureView extends RelativeLayout
{
    private final ImageView mPicture;

    public AddChildPictureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.add_child_picture_view, this);
		mPicture = (ImageView)findViewById(R.id.app_picture_image);
	}

	/**
	 * Only BOY and GIRL load a default image and show the add prompts; any other gender leaves
	 * both the picture and the texts as they were.
	 */
	public void setDefaultPicture(Gender gender)
	{
		switch (gender)
		{
			case BOY:
				updatePicture(BitmapFactory.decodeResource(getResources(), R.drawable.add_picture_boy));
				updateTexts(true);
				break;
			case GIRL:
				updatePicture(BitmapFactory.decodeResource(getResources(), R.drawable.add_picture_girl));
				updateTexts(true);
				break;
			default:
				
		}
	}

	/**
	 * The texts switch to the change label at once, before the decoded image arrives.
	 */
	public void setPicture(String filePath)
	{
		new SetPictureTask().execute(filePath);
		updateTexts(false);
	}

	private void updatePicture(Bitmap bitmap)
	{
		new UpdatePictureTask().execute(bitmap);
	}

	/**
	 * true shows the add text and plus sign and hides the change label; false does the reverse.
	 */
	private void updateTexts(boolean show)
	{
		findViewById(R.id.add_picture_text).setVisibility(show ? View.VISIBLE : View.GONE);
		findViewById(R.id.add_picture_plus).setVisibility(show ? View.VISIBLE : View.GONE);
		findViewById(R.id.change_picture_text).setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private class UpdatePictureTask extends AsyncTask<Bitmap, Void, Bitmap>
	{
		@Override
		protected Bitmap doInBackground(Bitmap... params)
		{
			Bitmap bitmap = BitmapUtils.centerSquare(params[0]);

			// The whitener is blended onto the bottom of the square before the circular mask is
			// applied, so it ends up inside the circle.
			Bitmap whitener = BitmapFactory.decodeResource(getResources(), R.drawable.add_picture_text_whitener);
			bitmap = BitmapUtils.simpleBlendAlignBottom(bitmap, whitener);

			return BitmapUtils.maskToCenteredCircle(bitmap);
		}

		@Override
		protected void onPostExecute(final Bitmap result)
		{
			// With no image yet, the result is set directly. Otherwise the old image fades into
			// the new one over 120 ms. After that same delay the transition is replaced by the
			// plain bitmap, so the next update starts from a single bitmap.
			if(mPicture.getDrawable() == null)
			{
				mPicture.setImageBitmap(result);
			}
			else
			{
				Drawable base = mPicture.getDrawable();
				if(base instanceof TransitionDrawable)
					base = base.getCurrent();

				TransitionDrawable transition = new TransitionDrawable(new Drawable[] { base, new BitmapDrawable(getResources(), result) });
				mPicture.setImageDrawable(transition);
				transition.startTransition(120);
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mPicture.setImageBitmap(result);
					}
				}, 120);
			}
		}
	}

	private class SetPictureTask extends AsyncTask<String, Void, Bitmap>
	{
		@Override
		protected Bitmap doInBackground(String... params)
		{
			int size = (int)getResources().getDimension(R.dimen.add_protection_add_picture_size);
			return BitmapUtils.decodeSampledBitmapFromFile(params[0], size, size);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			updatePicture(result);
		}
	}

}
