/*
 * Wraps a child's web activity payload, which has the same entity type as the mobile activity
 * answer, next to the status.
 */
package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity;

public class ChildWebActivityResponse extends BaseResponse {

    private ChildMobileWebActivityResponseEntity childWebActivity;

    public ChildMobileWebActivityResponseEntity getChildWebActivity() {
        return childWebActivity;
    }
}
