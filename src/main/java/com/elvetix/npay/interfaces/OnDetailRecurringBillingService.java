package com.elvetix.npay.interfaces;

import com.elvetix.npay.models.datasets.DetailRecurringBillingResponse;

/**
 * Receives the detail of a recurring-billing service with its raw JSON; failures come through
 * OnHttpHandler.
 */
public interface OnDetailRecurringBillingService extends OnHttpHandler {
    /**
     * prettyJson is the raw response body, not reformatted.
     */
    void getDetail(DetailRecurringBillingResponse response, String prettyJson);
}
