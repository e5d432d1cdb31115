package com.common.listener;

import com.lzy.okgo.model.Progress;

import org.json.JSONObject;

/**
 * Result of a request sent through ApiUrlUtil.
 */
public interface NetBack {

    void onSuccess(JSONObject response);

    void onError(String msg);

    void onFinish();

    void uploadProgress(Progress progress);
}
