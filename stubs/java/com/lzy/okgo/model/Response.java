// Stand-in for the OkGo HTTP library (com.lzy.okgo): the result handed to a callback.
package com.lzy.okgo.model;

/**
 * A reply: the converted body, the HTTP status and message, and the failure for an error.
 */
public class Response<T> {

    private final T body;
    private final int code;
    private final String message;
    private final Throwable exception;

    public Response(T body, int code, String message, Throwable exception) {
        this.body = body;
        this.code = code;
        this.message = message;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    /**
     * The HTTP status, or -1 when no reply arrived.
     */
    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }
}
