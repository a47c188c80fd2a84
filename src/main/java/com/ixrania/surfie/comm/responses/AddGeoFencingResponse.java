package com.ixrania.surfie.comm.responses;

/**
 * Answer of AddGeoFencing.py: the id of the alert that was added or changed.
 */
public class AddGeoFencingResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * id is a primitive, so it reads 0 when missing.
         */
        private int id;

        public int getId() {
            return id;
        }
    }
}
