/*
 * Holds a batch of notifications from the server. Each entry can be turned into a database row
 * with toContentValues.
 */
package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;

public class NotificationDataResponse extends BaseResponse {

    private NotificationResponseEntity[] data;

    public NotificationResponseEntity[] getData() {
        return data;
    }
}
