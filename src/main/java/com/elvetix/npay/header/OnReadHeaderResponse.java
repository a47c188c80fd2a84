/*
 * Receives the parsed HeaderResponse once a header page is read; errors arrive through methods
 * inherited from OnHttpHandler.
 */
package com.elvetix.npay.header;

import com.elvetix.npay.interfaces.OnHttpHandler;
import com.elvetix.npay.models.datasets.HeaderResponse;

public interface OnReadHeaderResponse extends OnHttpHandler {
    void onFinishReadHeaderResponse(HeaderResponse headerResponse);
}
