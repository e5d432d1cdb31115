package com.common.listener;

/**
 * A result handed back by a helper: whether it succeeded and what it produced.
 */
public interface CallBackDiy {

    void onSuccess(boolean success, Object data);
}
