/*
 * Holds the child's time usage as an array of TimeResponseEntity entries, one per category, next
 * to the status.
 */
package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.TimeResponseEntity;

public class ChildTimeActivityResponse extends BaseResponse {

    private TimeResponseEntity[] childTimeActivity;

    public TimeResponseEntity[] getChildTimeActivity() {
        return childTimeActivity;
    }
}
