package com.ixrania.surfie.comm;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;

/**
 * Sorts a parsed response by its status: 0 goes to onGoodResponse, any other status to
 * onBadResponse, except 26 (stale token), for which BaseGsonRequest resends the request with the
 * renewed token and the caller hears only the answer to that (a request without JSON data has no
 * token to renew and hands 26 to onBadResponse).
 */
public abstract class ResponseListener<T> implements Response.Listener<T> {

    /**
     * Reads as OK until the first response arrives.
     */
    private int mResponseStatus = ErrorCodes.OK.key();

    public abstract void onGoodResponse(T response);

    public abstract void onBadResponse(StatusResponseEntity statusResponseEntity);

    @Override
    public void onResponse(T response) {
        // A response that is not a BaseResponse, or has no status, is handled as GENERAL_ERROR
        // (11).
        StatusResponseEntity status = response instanceof BaseResponse ? ((BaseResponse) response).getStatus() : null;
        if (status == null || status.getStatus() == null) {
            status = new StatusResponseEntity(ErrorCodes.GENERAL_ERROR);
        }
        // The status is stored before dispatch, so it is already current inside the callbacks. It
        // is also stored for 26, which no callback hears.
        mResponseStatus = status.getStatus().key();
        if (status.getStatus() == ErrorCodes.OK) {
            onGoodResponse(response);
        } else if (status.getStatus() != ErrorCodes.INVALID_TOKEN) {
            onBadResponse(status);
        }
    }

    public int getResponseStatus() {
        return mResponseStatus;
    }
}
