/*
 * Reads the answer that starts the authentication handshake, with its payload kept as an
 * AuthInitResponseEntity.
 */
package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.AuthInitResponseEntity;

public class AuthInitResponse extends BaseResponse {

    private AuthInitResponseEntity data;

    public AuthInitResponseEntity getData() {
        return data;
    }
}
