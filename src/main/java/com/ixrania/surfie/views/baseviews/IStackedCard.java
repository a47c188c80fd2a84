package com.ixrania.surfie.views.baseviews;

/**
 * Interface for accessing the card from the card content view
 */
public interface IStackedCard {
    /**
     * Size and stacking metrics that the card content needs from its card.
     */
    int getCardHeight();
    int getCardWidth();
    int getCardOffset();
    int getMaxVisibleCards();

    /**
     * xFraction is the same horizontal fraction the sliding views use to drive shading.
     */
    void setShade(float xFraction);
    void respondToClicks(boolean val);

}
