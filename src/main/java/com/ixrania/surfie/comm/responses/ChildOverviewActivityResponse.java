/*
 * Wraps a child's overview activity payload under the childOverviewActivity key, next to the
 * status inherited from BaseResponse.
 */
package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;

public class ChildOverviewActivityResponse extends BaseResponse {

    private ChildOverviewActivityResponseEntity childOverviewActivity;

    public ChildOverviewActivityResponseEntity getChildOverviewActivity() {
        return childOverviewActivity;
    }
}
