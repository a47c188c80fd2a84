package com.elvetix.npay.interfaces;

import com.elvetix.npay.models.checkout.NPayCheckoutResponse;

/**
 * Receives the checkout answer, successful or not, with its raw JSON; HTTP failures come through
 * OnHttpHandler.
 */
public interface OnQuickCheckoutResponse extends OnHttpHandler {
    /**
     * This is called for refused checkouts too, so check the data's status for "success".
     */
    void onResponse(NPayCheckoutResponse checkoutResponse, String prettyJson);
}
