package com.taldatec.net.download.exception;

/**
 * A failure with a code: a reply's non-success Code, an HTTP status, or a local code.
 */
public class ApiException extends Exception {
    private int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
