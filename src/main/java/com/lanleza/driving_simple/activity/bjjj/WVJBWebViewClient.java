/*
 * Connects page JavaScript and native code through JSON messages in both directions. Native calls
 * go through callHandler into queueMessage. queueMessage holds them in mStartupMessages until the
 * first onPageFinished injects BRIDGE_JS and flushes them; after that it sends them straight to
 * dispatchMessage. Page messages arrive on JavascriptBridge.send and are posted to the main thread
 * for processMessage. processMessage either completes a pending native callback from mCallbacks,
 * or runs a handler from mHandlers with a responder that queues the reply.
 */
package com.lanleza.driving_simple.activity.bjjj;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 与原生互相调用的桥。
 * <p>
 * 页面加载完后注入 window.WebViewJavascriptBridge（registerHandler / callHandler），页面经
 * JS 接口 WVJBAndroid.send(json) 把消息交给原生。消息是 JSON：调用为
 * {handlerName, data, callbackId}，回复为 {responseId, responseData}。页面还没注入桥时，
 * 原生发出的调用先排队，onPageFinished 注入后再送出。
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";
    private static final String JS_INTERFACE = "WVJBAndroid";

    /** 注入页面的桥脚本；已注入过的页面不再重复定义。 */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1;"
            + "function send(msg){window." + JS_INTERFACE + ".send(JSON.stringify(msg));}"
            + "function registerHandler(name,fn){handlers[name]=fn;}"
            + "function callHandler(name,data,cb){var msg={handlerName:name,data:data};"
            + "if(cb){var id='js_cb_'+(uid++);callbacks[id]=cb;msg.callbackId=id;}send(msg);}"
            + "function _handleMessageFromJava(msg){"
            + "if(msg.responseId){var cb=callbacks[msg.responseId];"
            + "if(cb){delete callbacks[msg.responseId];cb(msg.responseData);}return;}"
            + "var responder;if(msg.callbackId){var cid=msg.callbackId;"
            + "responder=function(d){send({responseId:cid,responseData:d});};}"
            + "var h=handlers[msg.handlerName];if(h){h(msg.data,responder||function(){});}}"
            + "window.WebViewJavascriptBridge={registerHandler:registerHandler,callHandler:callHandler,"
            + "send:function(data,cb){callHandler('',data,cb);},_handleMessageFromJava:_handleMessageFromJava};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final WebView mWebView;
    /**
     * JavascriptInterface methods are called on a WebView background thread, so page messages are
     * posted through this main-thread handler before they touch the maps.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WVJBHandler> mHandlers = new HashMap<>();
    /**
     * Holds pending native calls by callbackId. Each entry is removed when its reply arrives, so a
     * callback runs at most once; calls the page never answers stay here.
     */
    private final Map<String, WVJBResponseCallback> mCallbacks = new HashMap<>();
    /**
     * This list is non-null only until the first onPageFinished. While it is non-null, every
     * outgoing message waits here; afterwards it stays null for the life of this client.
     */
    private List<JSONObject> mStartupMessages = new ArrayList<>();
    /**
     * Counter for callback ids. It is pre-incremented, so the first id is java_cb_1, and it is
     * never reset.
     */
    private long mUniqueId;
    private boolean mLogging;

    /**
     * 原生处理页面调用的接口。
     */
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    /**
     * 调用的回复。
     */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView) {
        mWebView = webView;
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The interface is registered under the name that BRIDGE_JS's send function calls,
        // window.WVJBAndroid.
        mWebView.addJavascriptInterface(new JavascriptBridge(), JS_INTERFACE);
    }

    public void enableLogging() {
        mLogging = true;
    }

    /**
     * 注册页面可调用的原生方法；同名的后注册者替换前者。
     */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        // A null name or handler is ignored without any message.
        if (handlerName != null && handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用页面注册的 handlerName，页面回复时 callback 收到 responseData。
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", data);
            }
            if (callback != null) {
                // Native ids use the java_cb_ prefix, while the page's own callbacks use js_cb_
                // ids, so the two sides' pending calls never share an id.
                String callbackId = "java_cb_" + (++mUniqueId);
                mCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (mStartupMessages != null) {
            mStartupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // The script checks for window.WebViewJavascriptBridge first, so on a page where the
        // bridge has not been injected, the message is dropped without an error.
        log("SEND", message.toString());
        // The JSON text is itself a valid JS object literal.
        mWebView.evaluateJavascript("window.WebViewJavascriptBridge"
                + "&&WebViewJavascriptBridge._handleMessageFromJava(" + message.toString() + ");", null);
    }

    /**
     * 处理页面发来的一条消息（主线程）。
     */
    private void processMessage(String messageJson) {
        log("RECEIVE", messageJson);
        JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // optString with a null default returns null only when the key is absent. That separates
        // replies to native calls from calls made by the page.
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            WVJBResponseCallback callback = mCallbacks.remove(responseId);
            if (callback != null) {
                // A reply with an unknown or already used responseId is ignored.
                callback.callback(message.opt("responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        // The responder sends nothing when the page passed no callbackId, so a handler may always
        // call it. Its reply goes through queueMessage like any native call.
        WVJBResponseCallback responder = new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    if (data != null) {
                        response.put("responseData", data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                queueMessage(response);
            }
        };
        String handlerName = message.optString("handlerName");
        WVJBHandler handler = mHandlers.get(handlerName);
        // An unknown handler name is only logged, and only when logging is on; the page's callback
        // then never receives a reply.
        if (handler == null) {
            log("ERROR", "没有注册的方法：" + handlerName);
            return;
        }
        handler.request(message.opt("data"), responder);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script is injected after every page load. On a page that already has the bridge, it
        // returns at once, so handlers the page registered are kept.
        view.evaluateJavascript(BRIDGE_JS, null);
        if (mStartupMessages != null) {
            List<JSONObject> messages = mStartupMessages;
            // From here on, queueMessage sends straight to the page instead of adding to the list.
            mStartupMessages = null;
            for (JSONObject message : messages) {
                dispatchMessage(message);
            }
        }
    }

    private void log(String action, String text) {
        if (mLogging) {
            Log.d(TAG, action + ": " + text);
        }
    }

    /**
     * 页面经 window.WVJBAndroid.send 调到这里；在 JS 线程上，转到主线程处理。
     */
    private class JavascriptBridge {
        @JavascriptInterface
        public void send(final String messageJson) {
            // The main looper runs posted tasks one after another, so page messages are handled in
            // the order they were sent.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processMessage(messageJson);
                }
            });
        }
    }
}
