/*
 * Reads the answer that NPayActions asks for before it can cancel a subscription. The nested data
 * object gives the carrier-billing service id and subscription id, and both are passed unchanged
 * to the npay dialogs.
 */
package com.ixrania.surfie.comm.responses;

public class NPayDataForUnsubscribeResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The account's carrier-billing service and subscription.
     */
    public static class Data {
        private String idService;
        private String idSubscription;

        public String getIdService() {
            return idService;
        }

        public String getIdSubscription() {
            return idSubscription;
        }
    }
}
