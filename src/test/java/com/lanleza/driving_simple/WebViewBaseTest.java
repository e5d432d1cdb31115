/*
 * Checks the general web screen in one test. It starts the screen from extras naming the URL, the
 * right-hand title action and a source flag. It then drives the WebView's chrome and view clients
 * by hand to play a titled load and a failed load. Finally it taps the right title text and checks
 * the Intent that opens the record page.
 */
package com.lanleza.driving_simple;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.WebViewBaseActivity;

import org.junit.Test;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class WebViewBaseTest extends ServerTest {

    private static final String PAGE = "https://jtgl.example/jifen/index.html";

    @Test
    public void thePageTitleHeadsTheScreenAFailedLoadShowsTheImageAndTheRecordOpens() {
        Ds.freshRun();
        Intent intent = new Intent(Ds.app(), WebViewBaseActivity.class);
        // With show_right_icon true and from_flag JFCX, the test expects the right-hand title text
        // to read 积分记录.
        intent.putExtra("load_url", PAGE);
        intent.putExtra("show_right_icon", true);
        intent.putExtra("from_flag", "JFCX");
        WebViewBaseActivity screen = Ds.start(WebViewBaseActivity.class, intent);
        WebView web = screen.findViewById(R.id.jifen_wv_webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals("积分记录", ((TextView) screen.findViewById(R.id.common_title_right_text)).getText().toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The title the page reports replaces the middle title, and onPageFinished after a clean
        // load leaves the WebView visible.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "我的积分");
        client.onPageFinished(web, PAGE);
        assertEquals("我的积分", ((TextView) screen.findViewById(R.id.common_title_mid_text)).getText().toString());
        assertEquals(View.VISIBLE, web.getVisibility());

        // After an error callback, the next onPageFinished hides the WebView and shows the
        // load-failed image, so the failure only shows once the load completes.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        client.onPageFinished(web, PAGE);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jifen_iv_loadfalse_image).getVisibility());

        Ds.click(screen, R.id.common_title_right_text);
        Intent record = Ds.next(screen);
        assertEquals(WebViewBaseActivity.class.getName(), record.getComponent().getClassName());
        // The record screen is opened with show_right_icon false, so it offers no further record
        // link, and with its own fixed URL.
        assertFalse(record.getBooleanExtra("show_right_icon", true));
        assertEquals("https://api.example/industryguild_mobile_standard_self2.1.2/jsp/integral/integralrecord.jsp",
                record.getStringExtra("load_url"));
    }
}
