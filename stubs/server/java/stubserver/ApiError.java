// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

/**
 * A call the server refuses: answered with the error envelope {"Code": code, "Description": ...},
 * which the app hands to onFailure as RequestError(code, description).
 */
public class ApiError extends Exception {
    /** A parameter is missing or malformed. */
    public static final int BAD_PARAM = 400;
    /** No area answers this action id. */
    public static final int UNKNOWN_ACTION = 404;
    /** An area failed unexpectedly. */
    public static final int SERVER_ERROR = 500;

    private final int code;

    public ApiError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ApiError badParam(String name) {
        return new ApiError(BAD_PARAM, "参数错误：" + name);
    }
}
