package com.ixrania.surfie.interfaces;

import android.view.View;

/**
 * A list row that builds its own view.
 */
public interface IGetView {
    /**
     * A list passes a recycled row here to reuse, or null.
     */
    View getView(View convertView);
}
