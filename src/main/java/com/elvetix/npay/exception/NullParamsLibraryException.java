/*
 * Checked exception that carries an optional message and cause; each of its four constructors
 * passes its arguments straight to the matching Exception constructor.
 */
package com.elvetix.npay.exception;

public class NullParamsLibraryException extends Exception{

    private static final long serialVersionUID = 1997753363232807009L;

    public NullParamsLibraryException() {
    }

    public NullParamsLibraryException(String message) {
        super(message);
    }

    public NullParamsLibraryException(Throwable cause) {
        super(cause);
    }

    public NullParamsLibraryException(String message, Throwable cause) {
        super(message, cause);
    }

}
