/*
 * Holds the protection presets the server returns for a chosen age, one entry for each preset.
 */
package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.PolicyItemResponseEntity;

public class PolicyDescriptionResponse extends BaseResponse {

    private PolicyItemResponseEntity[] data;

    public PolicyItemResponseEntity[] getData() {
        return data;
    }
}
