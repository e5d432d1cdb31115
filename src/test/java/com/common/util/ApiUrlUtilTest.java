/*
 * Exercises ApiUrlUtil's POST helpers against the test server. Each call hands a Result listener
 * to postUrl or postCGSUrl, waits until a callback fills it, and checks what arrived. The
 * expired-token case routes an error reply instead, then checks that a dialog activity was started
 * and that no callback fired.
 */
package com.common.util;

import android.app.Activity;

import com.common.listener.NetBackImp;
import com.lanleza.home.TokenErrorDialogActivity;
import com.params.CheguansuoUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import standin.Envelopes;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ApiUrlUtilTest extends ServerTest {

    /**
     * Both callbacks write the same slot. The type of the stored value shows which path ran: a
     * JSONObject means onSuccess and a String means onError. Null means neither has fired yet.
     */
    private static class Result extends NetBackImp {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(JSONObject response) {
            value.set(response);
        }

        @Override
        public void onError(String msg) {
            value.set(msg);
        }
    }

    private static Object post(String url, String... params) {
        Result result = new Result();
        ApiUrlUtil.postUrl(url, result, params);
        // Without this wait the slot would be read before the reply had set it.
        waitFor(() -> result.value.get() != null);
        return result.value.get();
    }

    @Test
    public void encryptedDataIsDecryptedIntoTheReply() throws Exception {
        JSONObject reply = (JSONObject) post("https://api.example/bjjjfront/appversion", "platform", "android", "appName", "bjjj");
        assertEquals(301, reply.getJSONObject("data").getInt("version"));
    }

    @Test
    public void aRefusalReachesOnErrorWithTheServersMessage() {
        assertEquals("不支持的平台", post("https://api.example/bjjjfront/appversion", "platform", "ios", "appName", "bjjj"));
    }

    @Test
    public void anExpiredOfficeTokenOpensTheSignInDialog() {
        // The route is keyed by the URL's raw path only, so the host part of USER_INFO plays no
        // part in matching.
        String path = java.net.URI.create(CheguansuoUrl.USER_INFO).getRawPath();
        server.route(path, request -> Envelopes.cgsError(204, "登录失效"));
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The activity is registered with AtyManager so the dialog has a current activity to start
        // from. The start is then read off that activity's shadow.
        AtyManager.getInstance().addActivity(activity);
        Result result = new Result();
        ApiUrlUtil.postCGSUrl(CheguansuoUrl.USER_INFO, result);
        waitForReply(path);
        assertEquals(TokenErrorDialogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The expired token is handled by the dialog alone: neither callback runs, so the slot
        // stays null.
        assertNull(result.value.get());
    }
}
