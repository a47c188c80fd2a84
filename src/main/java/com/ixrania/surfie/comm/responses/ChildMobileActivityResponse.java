/*
 * Wraps a child's mobile activity payload next to the inherited status. It uses the same entity
 * type as the web activity answer.
 */
package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity;

public class ChildMobileActivityResponse extends BaseResponse {

    private ChildMobileWebActivityResponseEntity childMobileActivity;

    public ChildMobileWebActivityResponseEntity getChildMobileActivity() {
        return childMobileActivity;
    }
}
