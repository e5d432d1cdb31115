package com.telteria.video.base;

/**
 * Pairs a numeric code with a message, both set at construction, delivered through callbacks such
 * as CaptureListener.onError.
 */
public class TelteriaVideoError {
    private int errCode;
    private String message;

    public TelteriaVideoError(int errCode, String message) {
        this.errCode = errCode;
        this.message = message;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }
}
