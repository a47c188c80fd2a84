package com.elvetix.npay.identification;

import com.elvetix.npay.interfaces.OnHttpHandler;

/**
 * Callbacks for the identification dialog; the inherited onError receives the raw failure from
 * loading the countries or from PIN validation.
 */
public interface OnIdentificationProcess extends OnHttpHandler {
    void onOK();

    void onCancel();

    /**
     * identified is true only after the credential has been stored.
     */
    void onFinishIdentification(boolean identified);
}
