/*
 * Drives the page-hosting web screen through its JavaScript bridge. Each test opens the screen
 * from a plain host activity and reaches its inner WebView. It then calls a native bridge method
 * by name and feeds a result back through the shadow activity. Assertions read the last JavaScript
 * the screen evaluated, so each test checks that the native result reaches the page under the
 * expected callback name. setUp must store the phone and token before open(), because the first
 * test expects both in the loaded URL.
 */
package com.lanleza.driving_simple;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.QRCodeScanActivity;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebBridgeTest extends ServerTest {

    private static final String PAGE = "https://jjz.example/h5/apply.html";

    @Before
    public void setUp() {
        Ds.freshRun();
        // The phone and token stored here are the values the first test expects as the phone= and
        // bjjj_token= query parameters of the loaded URL.
        ConfigManager.put(Ds.app(), "save_login_phone", "13800138000");
        ConfigManager.put(Ds.app(), "bjjj_yzt_token", "tok-1");
        // Camera and storage permissions are granted up front, so the scan and photo paths under
        // test are not held back by a permission request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private NoRefreshWebViewActivity open() {
        // launch() is called from a real host so the test can capture the Intent it builds and
        // start the screen with exactly that Intent, URL extra included.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoRefreshWebViewActivity.launch(host, PAGE);
        return Ds.start(NoRefreshWebViewActivity.class, shadowOf(host).getNextStartedActivity());
    }

    private static WebView page(Activity activity) {
        // The WebView sits inside the custom progress view, and the bridge calls and shadow
        // lookups need that inner instance, not the wrapper.
        return ((com.lanleza.driving_simple.activity.bjjj.CustomProgressWebView_ResolveConflict)
                activity.findViewById(R.id.wb_customProgressWebView)).getWebViewInstances();
    }

    @Test
    public void thePageGetsPhoneAndTokenAndAScannedCodeIsAnsweredToIt() throws Exception {
        NoRefreshWebViewActivity web = open();
        WebView page = page(web);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PAGE) && url.contains("phone=13800138000") && url.contains("bjjj_token=tok-1"));
        // The page is marked finished before any bridge call, so each call runs against a loaded
        // page.
        Ds.pageFinished(page);

        // The string "null" is passed as the argument for a bridge method that takes no
        // parameters.
        Ds.callNative(page, "invokeQRCodeScan", "null");
        org.robolectric.shadows.ShadowActivity.IntentForResult scanIntent = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(QRCodeScanActivity.class.getName(), scanIntent.intent.getComponent().getClassName());
        // The scanner must be started for a result with request code 666. receiveResult below
        // reuses this intent, so the result comes back under the same code.
        assertEquals(666, scanIntent.requestCode);
        QRCodeScanActivity scan = Ds.start(QRCodeScanActivity.class, scanIntent.intent);
        // The scanner's own result code and result intent are forwarded to the web screen, which
        // must then evaluate getQRCodeScanResult with the scanned text.
        scan.onScanQRCodeSuccess("BJ-PERMIT-0001");
        shadowOf(web).receiveResult(scanIntent.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("getQRCodeScanResult") && js.contains("BJ-PERMIT-0001"));
    }

    @Test
    public void aPhotoTakenForThePageIsSentBackWithItsPosition() throws Exception {
        NoRefreshWebViewActivity web = open();
        WebView page = page(web);
        Ds.pageFinished(page);
        Ds.callNative(page, "openCamera", "{\"position\":\"2\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        android.net.Uri target = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent names where the photo should go. For a path such as /external/a.jpg,
        // the file is created as a.jpg under the external storage directory, so the test writes
        // the photo where the screen will read it.
        File out = new File(android.os.Environment.getExternalStorageDirectory(), target.getPath().replaceFirst("^/external/", ""));
        // A 64 by 48 bitmap is saved as JPEG at quality 90, so the screen finds a real image to
        // encode.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        shadowOf(web).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        // Idling the main looper runs any work the result posted there before the evaluated
        // JavaScript is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // The position from the openCamera argument must come back unchanged. The image field
        // holds Base64 JPEG data, which begins /9j, with the slash escaped as in JSON output.
        assertTrue(js, js.contains("webviewGetImage") && js.contains("\"position\":\"2\"") && js.contains("\"image\":\"\\/9j"));
    }

    @Test
    public void aPlateShotForOcrIsAnsweredToThePage() throws Exception {
        NoRefreshWebViewActivity web = open();
        WebView page = page(web);
        Ds.pageFinished(page);
        Ds.callNative(page, "invokeLicensePlateOCR", "null");
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(com.baidu.ocr.ui.camera.CameraActivity.class.getName(), shot.intent.getComponent().getClassName());
        // An empty result intent is returned with RESULT_OK, and the page must still receive the
        // OCR callback with a licensePlateResult field.
        shadowOf(web).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("callBackJSLicensePlateOCRResult") && js.contains("licensePlateResult"));
    }
}
