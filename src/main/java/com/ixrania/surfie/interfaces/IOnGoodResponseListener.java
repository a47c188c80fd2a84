package com.ixrania.surfie.interfaces;

/**
 * Receives a successful response.
 */
public interface IOnGoodResponseListener<T> {
    /**
     * Only successes arrive here; errors need a listener of their own.
     */
    void onGoodResponse(T response);
}
