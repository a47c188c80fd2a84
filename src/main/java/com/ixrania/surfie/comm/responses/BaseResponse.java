package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;

/**
 * A response with only the "status" object; the base of every response.
 */
public class BaseResponse {

    /**
     * Every response here extends this class. status is null when the response has no status
     * object.
     */
    private StatusResponseEntity status;

    public StatusResponseEntity getStatus() {
        return status;
    }
}
