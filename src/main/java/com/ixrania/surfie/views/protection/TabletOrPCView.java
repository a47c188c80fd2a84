/*
 * Lets the user pick a tablet or a PC by tapping one of two overlapping device images. Each tap on
 * the unchosen device stores the choice in mType and runs a two-step animation. Both images first
 * meet at a neutral middle state; the chosen one then moves to the front, enlarged and opaque,
 * while the other shrinks and fades behind it. getType reports UNSPECIFIED until the first tap.
 */
package com.ixrania.surfie.views.protection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;

public final class TabletOrPCView extends RelativeLayout
{
	public enum FamilyDeviceType
	{
		PC, TABLET, UNSPECIFIED;

		/**
		 * TABLET gives 4. UNSPECIFIED hits default, falls through to the PC case and, like PC,
		 * gives 1.
		 */
		public int getKey()
		{
			switch (this)
			{
				case TABLET:
					return 4;
				default:
				case PC:
					return 1;
			}
		}
	}

	/**
	 * Sizes and opacities for the end of the second step: the chosen device grows to 1.2 at full
	 * opacity, the other shrinks to 0.8 at half opacity.
	 */
	private final float SCALE_FACTOR_FRONT = 1.2f, SCALE_FACTOR_BACK = 0.8f;
	private final float ALPHA_BACK = 0.5f, ALPHA_FRONT = 1;

	private FamilyDeviceType mType = FamilyDeviceType.UNSPECIFIED;
	private final View mTabletView;
	private final View mPCView;

	public TabletOrPCView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.tablet_or_pc_view, this);

		mTabletView = findViewById(R.id.tablet);
		mTabletView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setTablet();
			}
		});
		mPCView = findViewById(R.id.pc);
		mPCView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setPC();
			}
		});
	}

	private void setPC()
	{
		// Tapping the device that is already chosen does nothing, so the animation cannot restart
		// from the same state.
		if (mType != FamilyDeviceType.PC)
		{
			mType = FamilyDeviceType.PC;
			animateChoice();
		}
	}

	private void setTablet()
	{
		if (mType != FamilyDeviceType.TABLET)
		{
			mType = FamilyDeviceType.TABLET;
			animateChoice();
		}
	}

	public FamilyDeviceType getType()
	{
		return mType;
	}

	private void animateChoice()
	{
		switch (mType)
		{
			case PC:
				animateDevicPCToTop();
				break;
			case TABLET:
				animateDeviceTabletToTop();
				break;
			default:
		}
	}

	/**
	 * Step one brings both views to scale 1 and alpha 0.75 over 300 ms, the tablet shifted right
	 * and the PC left by half their widths. When each step ends, its second step starts. Example
	 * with a 600 px container and 200 px devices: the tablet goes to +100 and is raised with
	 * bringToFront, then settles at -300 + 200 = -100, scaled 1.2. The PC goes to -100, then to
	 * 300 - 200 = 100 at scale 0.8.
	 */
	private void animateDeviceTabletToTop()
	{
		final DecelerateInterpolator interpolator = new DecelerateInterpolator();
		mTabletView.animate()
				.alpha(0.75f)
				.translationX(mTabletView.getWidth() / 2)
				.scaleX(1).scaleY(1)
				.setDuration(300)
				.setInterpolator(interpolator)
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						mTabletView.bringToFront();
						mTabletView.animate()
								.alpha(ALPHA_FRONT)
								.translationX(-getWidth() / 2 + mTabletView.getWidth())
								.scaleX(SCALE_FACTOR_FRONT).scaleY(SCALE_FACTOR_FRONT)
								.setDuration(300)
								.setInterpolator(interpolator)
								.setListener(null)
								.start();
					}
				}).start();

		mPCView.animate()
				.alpha(0.75f)
				.translationX(-mPCView.getWidth() / 2)
				.scaleX(1).scaleY(1)
				.setDuration(300)
				.setInterpolator(interpolator)
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						mPCView.animate()
								.alpha(ALPHA_BACK)
								.translationX(getWidth() / 2 + -mPCView.getWidth())
								.scaleX(SCALE_FACTOR_BACK).scaleY(SCALE_FACTOR_BACK)
								.setDuration(300)
								.setInterpolator(interpolator)
								.setListener(null)
								.start();
					}
				}).start();
	}

	/**
	 * Mirrors the tablet animation with the same offsets. Here the PC is raised with bringToFront
	 * and ends at scale 1.2 and full opacity, while the tablet ends at scale 0.8 and half opacity.
	 */
	private void animateDevicPCToTop()
	{
		final DecelerateInterpolator interpolator = new DecelerateInterpolator();
		mTabletView.animate()
				.alpha(0.75f)
				.translationX(mTabletView.getWidth() / 2)
				.scaleX(1).scaleY(1)
				.setDuration(300)
				.setInterpolator(interpolator)
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						mTabletView.animate()
								.alpha(ALPHA_BACK)
								.translationX(-getWidth() / 2 + mTabletView.getWidth())
								.scaleX(SCALE_FACTOR_BACK).scaleY(SCALE_FACTOR_BACK)
								.setDuration(300)
								.setInterpolator(interpolator)
								.setListener(null)
								.start();
					}
				}).start();

		mPCView.animate()
				.alpha(0.75f)
				.translationX(-mPCView.getWidth() / 2)
				.scaleX(1).scaleY(1)
				.setDuration(300)
				.setInterpolator(interpolator)
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						mPCView.bringToFront();
						mPCView.animate()
								.alpha(ALPHA_FRONT)
								.translationX(getWidth() / 2 + -mPCView.getWidth())
								.scaleX(SCALE_FACTOR_FRONT).scaleY(SCALE_FACTOR_FRONT)
								.setDuration(300)
								.setInterpolator(interpolator)
								.setListener(null)
								.start();
					}
				}).start();
	}
}
