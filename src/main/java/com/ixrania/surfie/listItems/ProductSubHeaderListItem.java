/*
 * Shows a sub-header row of a product list holding a single line of text. Every constructor
 * inflates the substring layout into the row and caches its text view, which setText updates; the
 * static inflate instead builds a row from a different layout whose root must be this class,
 * leaving it unattached to the parent.
 */
package com.ixrania.surfie.listItems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.views.basic.FontedTextView;

public class ProductSubHeaderListItem extends LinearLayout {

    private FontedTextView mText;

    public ProductSubHeaderListItem(Context c) {
        super(c);
        LayoutInflater.from(c).inflate(R.layout.list_item_product_substring, this, true);
        initView();
    }

    public ProductSubHeaderListItem(Context c, AttributeSet attrs) {
        super(c, attrs);
        LayoutInflater.from(c).inflate(R.layout.list_item_product_substring, this, true);
        initView();
    }

    public ProductSubHeaderListItem(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        LayoutInflater.from(c).inflate(R.layout.list_item_product_substring, this, true);
        initView();
    }

    public static ProductSubHeaderListItem inflate(ViewGroup parent) {
        return (ProductSubHeaderListItem) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.productsubtitledrawerchildlistitem, parent, false);
    }

    private void initView() {
        // setText relies on this lookup, so the inflated layout must contain a SubStringText view
        // of type FontedTextView.
        mText = (FontedTextView) findViewById(R.id.SubStringText);

    }

    public void setText(String text) {
        mText.setText(text);
    }
}
