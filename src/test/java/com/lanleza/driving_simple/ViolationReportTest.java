/*
 * Runs the violation-report screens: the camera that takes the evidence photos, the newer and
 * older report forms, the signature pad and the feedback screen, checking what the test server
 * stores through ViolationModule. Before each test a user signs in and the GPS provider is enabled
 * in the shadow LocationManager. Screens that return a result are started from the intent their
 * caller fired, and their result code and intent are passed back with receiveResult. The helpers
 * shoot and sign replay the touch sequences for the shutter and the signature pad.
 */
package com.lanleza.driving_simple;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.ExposeFirstActivity;
import com.lanleza.driving_simple.activity.ExposeSignActivity;
import com.lanleza.driving_simple.activity.ExposeSuccessActivity;
import com.lanleza.driving_simple.activity.SuggestionActivity;
import com.lanleza.driving_simple.activity.wfjb.CameraNext_Activitynew;
import com.lanleza.driving_simple.activity.wfjb.ExposeActivitynew;
import com.lanleza.driving_simple.camera.CameraAty;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import standin.AccidentModule;
import standin.ServerTest;
import standin.ViolationModule;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViolationReportTest extends ServerTest {

    /**
     * Server-side record of the signed-in user, whose phone number is expected on each stored
     * report.
     */
    private AccidentModule.User user;

    @Before
    public void setUp() {
        Ds.freshRun();
        user = Ds.signIn(server, "13800138000");
        LocationManager location = (LocationManager) Ds.app().getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is enabled for every test, so location checks on the report screens find a provider.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void aRealNameReportWithThreePhotosIsStoredAndListedInTheHistoryPage() throws Exception {
        ExposeActivitynew menu = Ds.start(ExposeActivitynew.class);
        // The menu fetches the breach types into BREACHTYPELIST; reporting only starts once the
        // list is stored, since the later steps depend on it.
        waitFor(() -> !ConfigManager.getString(Ds.app(), "BREACHTYPELIST", "").isEmpty());
        Ds.click(menu, R.id.re_ac_expose_new_jubao);
        CameraAty camera = Ds.start(CameraAty.class, Ds.next(menu));
        // Three shots is the number the camera accepts; the second test shows two are refused.
        shoot(camera, 3);
        Ds.click(camera, R.id.pai_next);
        Intent form = Ds.next(camera);
        assertEquals(CameraNext_Activitynew.class.getName(), form.getComponent().getClassName());

        CameraNext_Activitynew report = Ds.start(CameraNext_Activitynew.class, form);
        // Clicking l3 picks the breach type, and the stored report is expected to carry breachtype
        // 2.
        Ds.click(report, R.id.ll_ac_camera_l3);
        // The check box is ticked and a name and ID number typed; the stored report must show
        // realnameflag 1 and that name.
        Ds.click(report, R.id.cb_expose_check);
        Ds.type(report, R.id.et_expose_name, "张三");
        Ds.type(report, R.id.et_expose_idcard, "110101199001011234");
        // The signature must be in place before submit; without it the form refuses, as the second
        // test shows.
        sign(report);
        Ds.click(report, R.id.bt_expose_submit);
        Intent done = Ds.next(report);
        assertEquals(ExposeSuccessActivity.class.getName(), done.getComponent().getClassName());

        List<JsonObject> reports = ViolationModule.reports(server);
        assertEquals(1, reports.size());
        JsonObject stored = reports.get(0);
        assertEquals("2", stored.get("breachtype").getAsString());
        assertEquals("1", stored.get("realnameflag").getAsString());
        assertEquals("张三", stored.get("breachperson").getAsString());
        // phoneno is the signed-in account's number, which this form never asks for.
        assertEquals("13800138000", stored.get("phoneno").getAsString());
        // this form asks for no plate
        assertEquals("", stored.get("brecarno").getAsString());
        // All three shots reach the server as the report's photos.
        assertEquals(3, stored.getAsJsonArray("photos").size());

        // The history entry is opened from the menu started at the top, which is still alive.
        Ds.click(menu, R.id.re_ac_expose_new_lishi);
        Intent history = Ds.next(menu);
        assertEquals(ExposeFirstActivity.class.getName(), history.getComponent().getClassName());
        // The history screen's url extra is fetched directly, and the page must list the stored
        // report's bid.
        String page = Ds.fetchText(history.getStringExtra("url"));
        assertTrue(page.contains(stored.get("bid").getAsString()));
    }

    @Test
    public void fewerThanThreePhotosOrNoSignatureAreRefusedBeforeSending() {
        CameraAty camera = Ds.start(CameraAty.class);
        // Two shots is one short, so the next button must toast and start nothing.
        shoot(camera, 2);
        Ds.click(camera, R.id.pai_next);
        assertEquals("必须拍摄3张照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());

        // This form is opened with no signature drawn; the missing signature is the refusal
        // reported.
        CameraNext_Activitynew report = Ds.start(CameraNext_Activitynew.class);
        Ds.click(report, R.id.ll_ac_camera_l1);
        Ds.click(report, R.id.cb_expose_check);
        Ds.type(report, R.id.et_expose_name, "张三");
        Ds.type(report, R.id.et_expose_idcard, "110101199001011234");
        Ds.click(report, R.id.bt_expose_submit);
        assertEquals("请您先签名", ShadowToast.getTextOfLatestToast());
        // 300 ms of looper time pass, so any delayed submit would have run before the checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(report).getNextStartedActivity());
        // Nothing reached the server for the refused report.
        assertTrue(ViolationModule.reports(server).isEmpty());
    }

    @Test
    public void aTapOnThePreviewKeepsTheCameraInVideoMode() {
        CameraAty camera = Ds.start(CameraAty.class);
        // tv_jubao_left switches the camera to video; the tap below must not switch it back.
        Ds.click(camera, R.id.tv_jubao_left);
        View preview = camera.findViewById(R.id.ac_serenity_container);
        // A DOWN and UP pair at one point makes a tap, not a drag.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 200, 0));
        assertEquals("视频", ((TextView) camera.findViewById(R.id.tv_jubao_mid)).getText().toString());
    }

    @Test
    public void theOlderFormReportsTheTypePlatePlaceAndColourPicked() {
        // The types list is the one the current menu keeps (BREACHTYPELIST).
        Ds.start(ExposeActivitynew.class);
        waitFor(() -> !ConfigManager.getString(Ds.app(), "BREACHTYPELIST", "").isEmpty());
        // Three shots are taken first so the older form has its photos.
        shoot(Ds.start(CameraAty.class), 3);
        com.lanleza.driving_simple.activity.CameraNext_Activity form = Ds.start(com.lanleza.driving_simple.activity.CameraNext_Activity.class);
        Ds.click(form, R.id.tv_expose_carAddress);
        // The address dialog's tv_address_bejing entry sets the plate's region; the stored plate
        // is only checked for its A12345 ending.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_address_bejing).performClick();
        Ds.type(form, R.id.et_expose_carNum, "A12345");
        Ds.click(form, R.id.et_expose_carColor);
        ((android.widget.GridView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.gv_color_popwindow_gridView)).performItemClick(null, 0, 0);

        Ds.click(form, R.id.tv_expose_exposeType);
        // The type picker is started by the form itself, and its chosen row 2 is handed back to
        // give breachtype 2.
        Intent pickType = shadowOf(form).getNextStartedActivity();
        com.lanleza.driving_simple.activity.ExposeTypeAcivity types = Ds.start(com.lanleza.driving_simple.activity.ExposeTypeAcivity.class, pickType);
        ((android.widget.ListView) types.findViewById(R.id.lv_expose_type)).performItemClick(null, 2, 2);
        shadowOf(form).receiveResult(pickType, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());

        Ds.click(form, R.id.bt_expose_location);
        Intent pickPlace = shadowOf(form).getNextStartedActivity();
        com.lanleza.driving_simple.activity.RuleMapActivity map = Ds.start(com.lanleza.driving_simple.activity.RuleMapActivity.class, pickPlace);
        View confirm = map.findViewById(R.id.tv_rulemap_confirm);
        // The confirm button is waited for until it shows, then clicked.
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
        shadowOf(form).receiveResult(pickPlace, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The address the map returned is kept to compare with the stored breaddress.
        String place = shadowOf(map).getResultIntent().getStringExtra("addressInfo");

        Ds.click(form, R.id.bt_expose_submit);
        assertEquals(ExposeSuccessActivity.class.getName(), Ds.next(form).getComponent().getClassName());
        JsonObject stored = ViolationModule.reports(server).get(0);
        assertEquals("2", stored.get("breachtype").getAsString());
        assertEquals(place, stored.get("breaddress").getAsString());
        assertTrue(stored.get("brecarno").getAsString().endsWith("A12345"));
        // No real-name box was ticked here, and the report must be stored with realnameflag 0.
        assertEquals("0", stored.get("realnameflag").getAsString());
    }

    @Test
    public void feedbackIsSent() {
        SuggestionActivity suggestion = Ds.start(SuggestionActivity.class);
        Ds.type(suggestion, R.id.et_suggestion_edit, "路口缺少违停抓拍提示");
        Ds.click(suggestion, R.id.bt_suggestion_submit);
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first stored feedback entry must equal the typed text.
        assertEquals("路口缺少违停抓拍提示", ViolationModule.feedback(server).get(0));
    }

    /** Presses the shutter n times, as the user does, each after the last picture is saved. */
    private static void shoot(CameraAty camera, int n) {
        View shutter = camera.findViewById(R.id.shoot_button);
        for (int i = 0; i < n; i++) {
            // A DOWN then UP at (0, 0) makes one press of the shutter.
            shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            // 100 ms of looper time after each press lets posted work run before the next press.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the signature screen, draws a stroke, confirms and hands the result back. */
    private static void sign(Activity report) {
        Ds.click(report, R.id.bt_expose_sign);
        Intent open = shadowOf(report).getNextStartedActivity();
        ExposeSignActivity pad = Ds.start(ExposeSignActivity.class, open);
        // The drawing view is taken as the first child of fl_sign_pad.
        View view = ((ViewGroup) pad.findViewById(R.id.fl_sign_pad)).getChildAt(0);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The MOVE between DOWN and UP draws a line from (5, 5) to (40, 30), so the pad holds a
        // stroke, not a single point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 30, 0));
        Ds.click(pad, R.id.btn_sign_confirm);
        // The pad's result is passed back by hand so the report screen records the signature.
        shadowOf(report).receiveResult(open, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }
}
