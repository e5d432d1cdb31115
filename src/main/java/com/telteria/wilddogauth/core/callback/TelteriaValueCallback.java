package com.telteria.wilddogauth.core.callback;

/**
 * The answer of a request: a value, or the error code and message of a refusal.
 */
public interface TelteriaValueCallback<T> {

    void onSuccess(T value);

    void onFailed(int errorCode, String errorMessage);
}
