package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

/**
 * The answer to adding a child: the new child's profile.
 */
public class AddChildResponse extends BaseResponse {

    /**
     * data stays null when the response has none, so read getStatus first.
     */
    private ChildDataResponseEntity data;

    public ChildDataResponseEntity getData() {
        return data;
    }
}
