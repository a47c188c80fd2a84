/*
 * Builds one SocialViolationView card per violation whose direction passes the filter, rotates the
 * list so the card at defaultIndex comes first, and hands the cards to the inherited setCards.
 * Null or empty input returns early, so the previous cards stay.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.view.View;

import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.views.baseviews.StackedCardsView;

import java.util.ArrayList;

public class StackedSocialViolations extends StackedCardsView<SocialViolationView> {

	public StackedSocialViolations(Context context) {
		super(context);
	}
	
	public void setData(ViolationResponseEntity[] data, int defaultIndex) {
		setData(data, defaultIndex, ViolationDirection.UNKNOWN);
	}
	
	public void setData(ViolationResponseEntity[] data, int defaultIndex, ViolationDirection dir) {
		if (data == null || data.length == 0) {
			return;
		}
		ArrayList<SocialViolationView> views = new ArrayList<SocialViolationView>();
		for (ViolationResponseEntity entity : data) {
			// UNKNOWN means "no filter": every entity passes, whatever its own direction.
			if (entity.getDirection()==dir || dir==ViolationDirection.UNKNOWN) {
				SocialViolationView view = new SocialViolationView(getContext(), true, this);
				view.setData(entity);
				views.add(view);
			}
		}
		// defaultIndex counts positions in the filtered list, not in the original array.
		views = sortArray(views, defaultIndex);
		setCards(views);
	}
	
	/**
	 * Rotates left in place, for example size 4 and index 2 turns [a, b, c, d] into [c, d, a, b].
	 * Any index outside 0..size-1 leaves the order unchanged, and so does every index on an empty
	 * list, where max is -1.
	 */
	private ArrayList<SocialViolationView> sortArray(ArrayList<SocialViolationView> views, int index) {
		int max = views.size() - 1;
		if (index >= 0 && index <= max) {
			for (int i = 0; i < index; i++) {
				views.add(views.remove(0));
			}
		}
		return views;
	}
	
	@Override
	protected View.OnClickListener onClickListener() {
		return null;
	}

}
