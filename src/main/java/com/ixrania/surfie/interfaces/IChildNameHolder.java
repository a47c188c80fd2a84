package com.ixrania.surfie.interfaces;

/**
 * A screen that knows the name of the child it is about.
 */
public interface IChildNameHolder {
    /**
     * Name only; IChildDataHolder gives it with the child's other details.
     */
    String getChildName();
}
