// Stand-in for the OkGo HTTP library (com.lzy.okgo): callback that receives the reply body as text.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * Receives a request's result on the main thread: onSuccess for a 2xx reply, onError for any
 * other status or a failed connection, then onFinish in both cases.
 */
public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }

    /**
     * Reports how much of the request body has been sent.
     */
    public void uploadProgress(Progress progress) {
    }
}
