package com.ixrania.surfie.views.baseviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ixrania.surfie.views.basic.SwipeHintView;

import java.util.ArrayList;

/**
 * A pile of cards drawn on top of each other. The front card can be swiped away,
 * after which it moves to the back of the pile and the rest of the stack is re-animated.
 * Note : IStackedCard is responsible for fading effect.
 */
public abstract class StackedCardsView<T extends View & IStackedCard> extends FrameLayout
												   implements StackedCardTouchListener.IStackedCardEventListener {
	
	private final long MAX_ANIMATION_DURATION = 400;
	private static final int MAX_NUM_OF_CARDS = 20;
	private static final int SWIPE_HINT_INIT_TRANSLATE = -8;
	
	private int mNumOfCards = 0;
	private int mNumOfVisibleCards = 0;
	private int mBackmostCard = 0;
	private int mFrontmostCard = 0;
	private ArrayList<T> mCards = new ArrayList<T>(); // the cards
	private float [] mScales = new float [MAX_NUM_OF_CARDS];
	private float [] mTranslation = new float [MAX_NUM_OF_CARDS];
	private float mHintTranslate = SWIPE_HINT_INIT_TRANSLATE;
	private boolean mFirstSwipe = true;
	
	private final SwipeHintView mSwipeHintArrow;

	/**
	 * Constructs a StackedCardsView.
	 * @param context the Context the view is running in, through which it can
	 *        access the current theme, resources, etc.
	 */
	public StackedCardsView(Context context) 
	{
		super(context);
		mSwipeHintArrow = new SwipeHintView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		mSwipeHintArrow.setLayoutParams(params);
		this.addView(mSwipeHintArrow);
	}
	
	private void prepView()
	{
		mBackmostCard = 0;
		mFrontmostCard = mNumOfCards - 1;
		
		if (mNumOfCards == 1)
			mSwipeHintArrow.setVisibility(View.GONE);
			
		initUI();
		respondToTouch(true);
	}

	private void initUI()
	{
		initLocations();
		bringChildToFront(mSwipeHintArrow);
		
	}
	
	/**
	 * Initializes the card dimensions, locations z-levels, etc.
	 */
	private void initLocations()
	{
		//in order to support multiple different cards, assume the first card (mCards[0])
		//represents all cards shape and fixture.
		IStackedCard firstCard = mCards.get(0);
		
				//cards properties
		final int maxNumCardsOnScreen = firstCard.getMaxVisibleCards(),
				  cardWidth = firstCard.getCardWidth(),
				  cardHeight = firstCard.getCardHeight(),
				  cardVerticalOffset= firstCard.getCardOffset();
		
		translateHint(-cardVerticalOffset);
		
		mNumOfVisibleCards = Math.min(maxNumCardsOnScreen, mNumOfCards);
		
		final int totalHiddenCards = mNumOfVisibleCards + 6;
		// Shifts the whole pile left by six cards' offsets beyond the visible count, so x0 stays
		// negative for any positive offset.
		final int x0 = -totalHiddenCards*cardVerticalOffset;
		
		//calculate cards scales and translations
		for (int k = 0; k < mNumOfCards; k++)
		{
			int centeringOffset;
			// Every card behind the visible ones shares the deepest slot's offset, so hidden cards
			// sit exactly under the backmost visible card.
			if (k < mNumOfCards - mNumOfVisibleCards)
				centeringOffset = mNumOfVisibleCards - 1;
			else
				centeringOffset = (mNumOfCards - 1) - k;
			
			// Each slot shrinks by twice the offset per level. For example, with height 200,
			// offset 10 and centeringOffset 2, the scale is (200 - 40) / 200 = 0.8.
			mScales[k] = (cardHeight - 2*centeringOffset*cardVerticalOffset)/(float)cardHeight;
			//x-translation
			mTranslation[k] = x0 + centeringOffset*cardVerticalOffset + cardWidth - mScales[k]*cardWidth;
		}
		
		if (mNumOfCards > 0)
		{
			for (int i = 0; i < mNumOfCards; i++)
			{
				LayoutParams params = new LayoutParams(cardWidth, cardHeight, Gravity.RIGHT);
				mCards.get(i).setLayoutParams(params);
				mCards.get(i).setScaleX(mScales[i]);
				mCards.get(i).setScaleY(mScales[i]);
				mCards.get(i).setTranslationX(mTranslation[i]);
			}				
		}
		setVisibileCards();
	}
	
	private void translateHint(float x)
	{
		// The hint follows the drag only before the first swipe completes.
		if (mFirstSwipe)
		{
			mHintTranslate += x;
			mSwipeHintArrow.setTranslationX(mHintTranslate);
		}
	}
	
	private long durationByDx(int delta)
	{
		final int maxDelta = 80, minDelta = 2;
		long baseDuration = MAX_ANIMATION_DURATION;
		
		delta = Math.abs(delta);
		if (delta > maxDelta) delta = maxDelta;
		if (delta < minDelta) 
			return baseDuration;
		// Delta is clamped to [2, 80], so the duration runs from 400/80 + 40 = 45 ms up to 400/2 +
		// 40 = 240 ms; a delta below 2 gives the full 400 ms.
		baseDuration = MAX_ANIMATION_DURATION/delta + baseDuration/10;
		return baseDuration;
		
	}
	
	/**
	 * Animate the card swipe, and update the cards positions and stuff.
	 */
	private void animateExit(final long duration)
	{
		final View card = mCards.get(mFrontmostCard);
		// Touch is disabled first so no second swipe can start before the stack finishes
		// re-animating.
		respondToTouch(false);
		card.animate()
			.x(-card.getWidth())
			.setDuration(duration)
			.setListener(new AnimatorListenerAdapter(){
				public void onAnimationEnd(Animator animation)
				{
					card.setScaleX(mScales[0]);
					card.setScaleY(mScales[0]);
					card.setTranslationX(500);
					// Both indices step back by one and wrap from 0 to mNumOfCards - 1, so the
					// card just swiped becomes the backmost one in the rotation.
					mBackmostCard = (mBackmostCard == 0 ? mNumOfCards:mBackmostCard) - 1;
					mFrontmostCard = (mFrontmostCard == 0 ? mNumOfCards:mFrontmostCard) - 1;
					// The stack is re-animated, which also re-enables touch; a cancelled animation
					// ends here too, after onAnimationCancel.
					animateStack(MAX_ANIMATION_DURATION);
				}
				public void onAnimationCancel(Animator animation)
				{
					card.setScaleX(mScales[0]);
					card.setScaleY(mScales[0]);
					card.setTranslationX(500);
					// The indices step back in onAnimationEnd, which follows a cancel.
					setZOrder();
				}
			})
			.start();
		
		mSwipeHintArrow.animate()
			.x(-mSwipeHintArrow.getWidth())
			.alpha(0.0f)
			.setDuration(duration)
			.setListener(new AnimatorListenerAdapter(){
				public void onAnimationEnd(Animator animation)
				{
					mSwipeHintArrow.setVisibility(View.GONE);
					// The hint is shown only until the first swipe ends; after removal,
					// mFirstSwipe keeps translateHint and setZOrder from touching it.
					removeView(mSwipeHintArrow);
					mFirstSwipe = false;
				}
				public void onAnimationCancel(Animator animation)
				{
					mSwipeHintArrow.setVisibility(View.GONE);
					removeView(mSwipeHintArrow);
					mFirstSwipe = false;
				}
			})
			.start();
	}


	/**
	 *  Animate the entire stack, based on updated location and other properties.
	 */	
	private void animateStack(final long duration)
	{
		//Animate cards; touch is re-enabled once the card at index 0 finishes
		for (int i = 0; i < mNumOfCards; i++)
		{
			// Position i counts from the back of the pile, so mScales[i] and mTranslation[i] are
			// slots by depth while index picks whichever card currently sits there.
			int index = (mBackmostCard + i)%mNumOfCards;
			mCards.get(index).animate()
								.setDuration(duration)
								.scaleX(mScales[i])
								.scaleY(mScales[i])
								.translationX(mTranslation[i])
								.setListener(index == 0 ? new  AnimatorListenerAdapter()
								{
									public void onAnimationEnd(Animator animation)
									{
										respondToTouch(true);
									}
									public void onAnimationCancel(Animator animation)
									{
										respondToTouch(true);
									}
								} : null)
								.start();
		}
		
		//Animate the hint
		mSwipeHintArrow.animate()
		.translationX(SWIPE_HINT_INIT_TRANSLATE)
		.alpha(1)
		.setDuration(duration)
		.start();
		
		mHintTranslate = SWIPE_HINT_INIT_TRANSLATE;
		setZOrder();
		setVisibileCards();
		// The backmost card is shown even when setVisibileCards hid it, so the card just moved to
		// the back stays on screen while it animates into place.
		mCards.get(mBackmostCard).setVisibility(View.VISIBLE);
	}

	
	/**
	 * Set the visibility of the top views
	 */
	private void setVisibileCards()
	{
		for (int i = 0; i < mNumOfCards; i++)
		{
			int index = (mBackmostCard + i)%mNumOfCards;
			View card = mCards.get(index);
			// Only the last mNumOfVisibleCards positions, the front of the pile, stay visible; the
			// shade rises over them to 1 at the front card, and hidden cards get the lowest shade.
			card.setVisibility(i >= mNumOfCards - mNumOfVisibleCards ? View.VISIBLE : View.GONE);
			((IStackedCard)card).setShade(((float)Math.max(i + 1 - (mNumOfCards - mNumOfVisibleCards), 1))/mNumOfVisibleCards);
		}
	}
	
	/**
	 * Reorder the views's Z-levels according to their new location.
	 */
	private void setZOrder()
	{
		for (int j = 0; j < mNumOfCards; j++)
		{
			int index = (mBackmostCard + j)%mNumOfCards;
			// Bringing cards forward from back to front leaves the frontmost card on top.
			bringChildToFront(mCards.get(index));
		}
		
		if (mFirstSwipe)
			bringChildToFront(mSwipeHintArrow);
	}

	/***************************Cards API**********************************************/
	
	/** 
	 * Set the list of cards to draw, you should use this method instead of adding your
	 * cards locally in this class. You should not modify the cards list of cards 
	 * after calling this method (modifying the list either by adding or removing cards.)
	 * At most MAX_NUM_OF_CARDS cards are used.
	 * @param cards the cards to draw on screen 
	 */
	public void setCards(ArrayList<T> cards)
	{
		// A null or empty list leaves the view untouched, so mCards stays empty and no layout is
		// done.
		if (cards == null || cards.size() == 0)
		{
			return;
		}
		// Anything past MAX_NUM_OF_CARDS is dropped, since mScales and mTranslation hold only that
		// many slots.
		mNumOfCards = cards.size() <= MAX_NUM_OF_CARDS ? cards.size() : MAX_NUM_OF_CARDS;
		
		// Cards are stored in reverse, so the last element of the given list ends up at mCards
		// index 0, and the first element becomes the initial front card.
		for (int i = mNumOfCards - 1; i >= 0; i--)
		{
			mCards.add(cards.get(i));
			this.addView(cards.get(i));
		}

		prepView();
	}
	
	protected abstract OnClickListener onClickListener();
	
	/**
	 * Tells the list of (sub)views to respond to touch.
	 * This can be used for various reasons, inclusively to temporarily disable clicking/swiping when 
	 * running animations like cards swipe, for example.
	 * @param enable should respond to touch?
	 */
	private void respondToTouch(boolean enable)
	{
		if (mCards == null || mCards.size() <= 0) return;
		
		//listening to touch only for the front card, and only when there is more than one card
		View card = mCards.get(mFrontmostCard);
		// A single card gets no swipe listener, since there is nothing to rotate it behind.
		card.setOnTouchListener(enable && mNumOfCards > 1 ? new StackedCardTouchListener(this.getContext(), 
											this, 
											(IStackedCard) card) : null);
		
		((IStackedCard)card).respondToClicks(enable);
		// Clicks on the whole view follow the same enable flag, so they are blocked while a swipe
		// animates.
		this.setOnClickListener(enable ? onClickListener() : null);
		
	}
	
	@Override
	public void eventTranslateX(float dx)
	{
		View card = mCards.get(mFrontmostCard);
		card.setTranslationX(card.getTranslationX() + dx);
		translateHint(dx);
	}

	/**
	 * Ask the parent, if any, to stop or resume intercepting touch events.
	 */
	@Override
	public void requestDisallow(boolean disallow) 
	{
		ViewParent parent = this.getParent();
		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(disallow);
	}

	@Override
	public void fling(int delta)
	{
		animateExit(durationByDx(delta));
	}
	
	@Override
	public void noFling()
	{
		animateStack(MAX_ANIMATION_DURATION);
	}
}
