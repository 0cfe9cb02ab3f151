/*
 * Stand-in for com.android.volley.VolleyError as this app's own Volley build has it: the served
 * Volley 1.2.1 class plus the server's result code (ErrorCode, getErrorCode). It replaces the
 * served class; the rest of Volley, with VolleyError's subclasses, is the served AAR.
 */
package com.android.volley;

@SuppressWarnings("serial")
public class VolleyError extends Exception {

    /** The server's result code, set by the services' code/message envelope check. */
    public enum ErrorCode {
        ACTIVATE, AUTH_FAILURE, PARAMS_ERROR, OTHER_ERROR;

        /** The expired session, which the services raise as the server's code 0, AUTH_FAILURE. */
        public static final ErrorCode SESSION_TIMEOUT = AUTH_FAILURE;
    }

    public final NetworkResponse networkResponse;
    private long networkTimeMs;
    private ErrorCode errorCode;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, ErrorCode errorCode) {
        super(exceptionMessage);
        networkResponse = null;
        this.errorCode = errorCode;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /** Null for errors that did not come from the server's envelope. */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
