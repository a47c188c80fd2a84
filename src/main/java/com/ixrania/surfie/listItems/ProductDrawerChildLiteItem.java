/*
 * Shows a product row for a drawer list with title, description and price, a divider that can be
 * removed, and a background that switches between two colors. Each constructor inflates its layout
 * into the row and caches the child views, which the setters then update directly.
 */
package com.ixrania.surfie.listItems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.views.basic.FontedTextView;

public class ProductDrawerChildLiteItem extends RelativeLayout implements View.OnClickListener {

    private FontedTextView mDescriptionView;
    private View mDivider;
    private FontedTextView mPriceView;
    private RelativeLayout mItemWrapper;
    private FontedTextView mTitleView;

    public ProductDrawerChildLiteItem(Context c) {
        super(c);
        LayoutInflater.from(c).inflate(R.layout.list_item_product, this, true);
        initView();
    }

    public ProductDrawerChildLiteItem(Context c, AttributeSet attrs) {
        super(c, attrs);
        LayoutInflater.from(c).inflate(R.layout.list_item_product, this, true);
        initView();
    }

    public ProductDrawerChildLiteItem(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        LayoutInflater.from(c).inflate(R.layout.list_item_product, this, true);
        initView();
    }

    /**
     * Builds a row from a different layout whose root must be this class or the cast throws; the
     * row is not attached to the parent.
     */
    public static ProductDrawerChildLiteItem inflate(ViewGroup parent) {
        return (ProductDrawerChildLiteItem) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.productdrawerchildliteitem, parent, false);
    }

    private void initView() {
        mDescriptionView = (FontedTextView) findViewById(R.id.description_text);
        mDivider = findViewById(R.id.product_divide);
        mPriceView = (FontedTextView) findViewById(R.id.price_text);
        mItemWrapper = (RelativeLayout) findViewById(R.id.itemWrapper);
        mTitleView = (FontedTextView) findViewById(R.id.title_text);
    }

    @Override
    public void onClick(View v) {

    }

    public void setDescriptionText(String descText) {
        mDescriptionView.setText(descText);

    }

    public void setPriceText(String priceText) {
        mPriceView.setText(priceText);
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    public void hideDivider() {
        // GONE takes the divider out of the layout rather than only hiding it, so the row loses
        // the divider's height.
        mDivider.setVisibility(GONE);
    }

    public void toggleBackGround(boolean flag) {


        // true selects the gray color and false white; the color is looked up from resources on
        // each call.
        int background = (flag) ? R.color.gray_mercury : R.color.white;
        mItemWrapper.setBackgroundColor(getResources().getColor(background));
    }

}
