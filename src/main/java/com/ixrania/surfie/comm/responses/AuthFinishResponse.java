/*
 * Reads the answer that finishes the authentication handshake. The approval flag sits in a nested
 * data object.
 */
package com.ixrania.surfie.comm.responses;

public class AuthFinishResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * 1 when the server approved the token.
     */
    public static class Data {
        private int isApproved;

        public int getIsApproved() {
            return isApproved;
        }
    }
}
