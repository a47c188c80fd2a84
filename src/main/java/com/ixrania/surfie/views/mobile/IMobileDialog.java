/*
 * Lets the details and limit pages ask their host dialog to switch pages.
 */
package com.ixrania.surfie.views.mobile;

public interface IMobileDialog {
    void limit();
    void cancel();
}
