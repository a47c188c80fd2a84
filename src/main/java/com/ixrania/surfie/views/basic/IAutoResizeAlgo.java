package com.ixrania.surfie.views.basic;

/**
 * Fits a text view's text to its size; CustomTextView forwards its text, size and layout changes
 * to it.
 */
interface IAutoResizeAlgo {
    /**
     * CustomTextView calls this only when made through its (Context, boolean) constructor with
     * resizing asked for.
     */
    void enable();

    void onTextChanged();

    void resetTextSize();

    void onSizeChanged(int w, int h, int oldw, int oldh);

    void setOnResizeListener(AutoResizeAlgo.OnTextResizeListener listener);

    void setTextSize();

    void setLineSpacing(float add, float mult);

    float getMaxTextSize();

    void setMaxTextSize(float maxTextSize);

    float getMinTextSize();

    void setMinTextSize(float minTextSize);

    boolean getAddEllipsis();

    void setAddEllipsis(boolean addEllipsis);

    /**
     * Called after TextView has laid itself out, with the same arguments.
     */
    void layout(boolean changed, int left, int top, int right, int bottom);
}
