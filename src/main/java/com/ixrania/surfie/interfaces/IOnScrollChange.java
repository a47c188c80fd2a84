/*
 * Horizontal and vertical positions arrive through separate int calls.
 */
package com.ixrania.surfie.interfaces;

/**
 * Receives scroll positions.
 */
public interface IOnScrollChange {
    void onScrollXChange(int x);
    void onScrollYChange(int y);
}
