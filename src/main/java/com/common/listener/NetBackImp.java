package com.common.listener;

import com.lzy.okgo.model.Progress;

import org.json.JSONObject;

/**
 * NetBack whose callbacks do nothing, so callers override only the ones they need.
 */
public class NetBackImp implements NetBack {

    @Override
    public void onSuccess(JSONObject response) {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void uploadProgress(Progress progress) {
    }
}
