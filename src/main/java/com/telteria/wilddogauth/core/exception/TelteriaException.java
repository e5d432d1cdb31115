package com.telteria.wilddogauth.core.exception;

/**
 * An error of a Telteria service, with its message.
 */
public class TelteriaException extends Exception {

    public TelteriaException(String message) {
        super(message);
    }
}
