/*
 * Wraps a child's social activity payload under the childSocialActivity key, next to the inherited
 * status.
 */
package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.ChildSocialActivityResponseEntity;

public class ChildSocialActivityResponse extends BaseResponse {

    private ChildSocialActivityResponseEntity childSocialActivity;

    public ChildSocialActivityResponseEntity getChildSocialActivity() {
        return childSocialActivity;
    }
}
