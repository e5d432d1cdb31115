/*
 * Auth exception that, besides the string error code and message, carries a reason string which
 * getReason returns as given.
 */
package com.telteria.wilddogauth.core.exception;

public class TelteriaAuthWeakPasswordException extends TelteriaAuthException{
    private String reason;
    public TelteriaAuthWeakPasswordException(String errorCode, String errorMessage, String reason) {
        super(errorCode, errorMessage);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }


}
