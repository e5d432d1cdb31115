/*
 * Opens the help screen and follows its entries. The violation types entry must open a web page
 * whose data query holds the types as Base64-encoded JSON. The web screen must load that exact
 * address, and two more entries must open the violation and repair flow screens.
 */
package com.lanleza.suishoupai;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.CustomProgressWebView_ResolveConflict;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpActivityTest extends ServerTest {

    @Test
    public void theViolationTypesGoBase64EncodedToTheirPageAndTheFlowsOpen() throws Exception {
        HelpActivity help = Ssp.start(HelpActivity.class);
        help.findViewById(R.id.area_2).performClick();
        Intent intent = Ssp.next(help);
        String url = intent.getStringExtra("load_url");
        assertTrue(url.startsWith("https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_appweb/ssp/illegal/illegalActList.htm?data="));
        // Skips the six characters of "?data=" to take the encoded payload.
        String data = url.substring(url.indexOf("?data=") + 6);
        // Decodes the Base64 payload as UTF-8 and parses it as a JSON array of type objects.
        JSONArray types = new JSONArray(new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8));
        // Index 1 is the second type in the decoded array.
        assertEquals("机动车违反规定停放", types.getJSONObject(1).getString("name"));

        NoRefreshWebViewActivity page = Ssp.start(NoRefreshWebViewActivity.class, intent);
        WebView webView = ((CustomProgressWebView_ResolveConflict) page.findViewById(R.id.wb_customProgressWebView)).getWebViewInstances();
        // The web view's last loaded URL must equal the intent's URL unchanged.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        help.findViewById(R.id.area_3).performClick();
        // Starting each flow screen from its caught intent checks that it opens from what the help
        // screen sent.
        Ssp.start(SspFlowActivity.class, Ssp.next(help));
        help.findViewById(R.id.area_6).performClick();
        Ssp.start(SspFlowRepairActivity.class, Ssp.next(help));
    }
}
