/*
 * Holds the account's children as an array of ChildDataResponseEntity profiles, next to the
 * status.
 */
package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

public class ChildrenListResponse extends BaseResponse {

    private ChildDataResponseEntity[] data;

    public ChildDataResponseEntity[] getData() {
        return data;
    }
}
