package com.ixrania.surfie.comm.responses;

/**
 * Answer of GetAddressByLatLon.py: the address of a point, Base64-encoded.
 */
public class GetAddressByLatLonResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * getAddress returns the Base64 text as received, not decoded.
         */
        private String address;

        public String getAddress() {
            return address;
        }
    }
}
