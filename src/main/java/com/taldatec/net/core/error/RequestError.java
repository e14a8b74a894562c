package com.taldatec.net.core.error;

/**
 * A failed request: the reply's non-success Code with its Description, or one of the local codes
 * in ResultCodes (NETWORK_ERROR, DATA_ERROR) with no message.
 */
public class RequestError {
    public int code;
    public String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
