/*
 * Drives a permit application across its screens against the server. JjzSteps helpers sign in, add
 * a vehicle, open the permit home and build each started screen. `stepTwo` is the shared start: it
 * adds one vehicle, grants location, takes the 六环内 choice on step 1 and returns step 2 once the
 * driver name has been filled. The full test reads the stored application back through `call` and
 * applyDetail. The other tests check refusals each step makes before insertApplyRecord would be
 * sent.
 */
package com.lanleza.jinjingzheng;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.service.ApplyJjz1Activity;
import com.lanleza.jinjingzheng.service.ApplyJjz2Activity;
import com.lanleza.jinjingzheng.service.ApplyJjz3Activity;
import com.lanleza.jinjingzheng.service.ApplyJjzSuccessActivity;
import com.lanleza.jinjingzheng.service.JinjingHomeActivity;
import com.lanleza.jinjingzheng.service.JjzInputLocaActivity;
import com.lanleza.jinjingzheng.service.MapJjzActivity;
import com.lanleza.jinjingzheng.service.OcrResultJszActivity;
import com.lanleza.jinjingzheng.service.TakePictureJjzActivity;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import standin.LoginModule;
import standin.ServerTest;

import static com.lanleza.jinjingzheng.JjzSteps.addVehicle;
import static com.lanleza.jinjingzheng.JjzSteps.call;
import static com.lanleza.jinjingzheng.JjzSteps.controller;
import static com.lanleza.jinjingzheng.JjzSteps.next;
import static com.lanleza.jinjingzheng.JjzSteps.nextIntent;
import static com.lanleza.jinjingzheng.JjzSteps.openHome;
import static com.lanleza.jinjingzheng.JjzSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying for a permit: a card's apply button, the permit type (checkHandle), the driver and
 * companions (getJsrxx, applyCheckNum), the entry date, purpose, crossing and destination, and
 * insertApplyRecord.
 */
public class ApplyTest extends ServerTest {

    /**
     * An ID number the server accepts for a companion. The malformed ID in the second test differs
     * from it only in the last character.
     */
    private static final String COMPANION_ID = "110105199003071239";

    /** From the permit home through step 1 (六环内) to step 2. */
    private static ApplyJjz2Activity stepTwo() throws Exception {
        addVehicle("冀A12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        JinjingHomeActivity home = openHome();
        home.findViewById(R.id.tv_applyJJZ).performClick();
        ApplyJjz1Activity step1 = next(home, ApplyJjz1Activity.class);
        // The full test later expects permit type 01 in the stored record after this choice.
        step1.findViewById(R.id.area_1).performClick();
        step1.findViewById(R.id.tv_next).performClick();
        ApplyJjz2Activity step2 = next(step1, ApplyJjz2Activity.class);
        // Step 2 fills in the driver from a server request, so a non-empty name means the screen
        // is ready.
        waitFor(() -> ((EditText) step2.findViewById(R.id.et_name)).getText().length() > 0);
        return step2;
    }

    /** The first companion row of step 2. */
    private static View companion(ApplyJjz2Activity step2) {
        ListView rows = step2.findViewById(R.id.listView);
        // Companion rows exist only once the list has been filled, so the child count is polled.
        waitFor(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }

    private static ActivityController<ApplyJjz3Activity> stepThree(ApplyJjz2Activity step2) {
        step2.findViewById(R.id.tv_next).performClick();
        // Returns the controller rather than the activity, so a test can pause and resume step 3
        // later.
        return controller(ApplyJjz3Activity.class, nextIntent(step2, ApplyJjz3Activity.class));
    }

    @Test
    public void anApplicationMadeThroughTheThreeStepsIsUnderReviewOnTheHome() throws Exception {
        LoginModule.User user = signIn(server, "jjz-apply");
        ApplyJjz2Activity step2 = stepTwo();
        assertEquals(user.name, ((EditText) step2.findViewById(R.id.et_name)).getText().toString());
        assertEquals(user.certNo, ((EditText) step2.findViewById(R.id.et_jszh)).getText().toString());
        View row = companion(step2);
        ((EditText) row.findViewById(R.id.et_xm)).setText("李四");
        ((EditText) row.findViewById(R.id.et_sfzh)).setText(COMPANION_ID);
        ((EditText) row.findViewById(R.id.et_sjh)).setText("13900001111");

        ActivityController<ApplyJjz3Activity> step3Screen = stepThree(step2);
        ApplyJjz3Activity step3 = step3Screen.get();
        AdapterView<?> days = step3.findViewById(R.id.gridDays);
        // The first offered entry date is today, so position 1 of the day grid is tomorrow. The
        // stored record checks that date as `jjrq`.
        assertEquals(LocalDate.now().toString(), JjzLogic.JinJingRiQi.get(0));
        days.performItemClick(null, 1, 1);
        AdapterView<?> purposes = step3.findViewById(R.id.gridView);
        // Purposes load from the server, so the grid is polled until it has items.
        waitFor(() -> purposes.getAdapter().getCount() > 0);
        purposes.performItemClick(null, 0, 0);                       // 旅游
        step3.findViewById(R.id.tv_jjlk).performClick();
        ListView crossings = step3.findViewById(R.id.listView_content);
        waitFor(() -> crossings.getAdapter() != null);
        crossings.performItemClick(null, 0, 0);                      // 京哈高速白鹿检查站

        step3.findViewById(R.id.tv_mdd).performClick();
        JjzInputLocaActivity place = next(step3, JjzInputLocaActivity.class);
        place.findViewById(R.id.tv_quxian).performClick();
        // Waits for the district list request, then idles so the popup built from the reply is
        // showing.
        waitForReply("/pro//ucDicController/queryDic");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The district list sits in a popup window rather than in the activity, so it is reached
        // through the application's latest popup.
        ListView districts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView1);
        districts.performItemClick(null, 2, 2);                       // 朝阳区
        place.findViewById(R.id.tv_map).performClick();
        MapJjzActivity map = next(place, MapJjzActivity.class);
        // The map is confirmed once its list has an adapter. The chosen place then appears in the
        // address field, which is polled next.
        waitFor(() -> ((ListView) map.findViewById(R.id.listView)).getAdapter() != null);
        map.findViewById(R.id.tv_sure).performClick();
        EditText address = place.findViewById(R.id.et_address);
        waitFor(() -> address.getText().length() > 0);
        place.findViewById(R.id.tv_sure).performClick();
        // Simulates coming back from the place screen. Step 3 is expected to show the chosen
        // address after resuming.
        step3Screen.pause().resume();
        assertEquals(address.getText().toString(), ((TextView) step3.findViewById(R.id.tv_mdd)).getText().toString());

        step3.findViewById(R.id.tv_next).performClick();
        // The first next tap only shows a confirmation panel on the same screen. The submit tap
        // below is what sends the application.
        assertTrue(step3.findViewById(R.id.area_sure).isShown());
        assertEquals("冀A12345", ((TextView) step3.findViewById(R.id.tv_sure_carNO)).getText().toString());
        step3.findViewById(R.id.tv_sure_submit).performClick();
        ApplyJjzSuccessActivity success = next(step3, ApplyJjzSuccessActivity.class);
        assertTrue(((TextView) success.findViewById(R.id.tv_tips)).getText().toString()
                .startsWith("您的进京证申请已提交，正在审核。\n号牌号码：冀A12345"));

        success.findViewById(R.id.tv_sure).performClick();
        JinjingHomeActivity home = next(success, JinjingHomeActivity.class);
        // The home reloads the vehicle's state asynchronously, so the test waits for the status
        // view before reading it.
        waitFor(() -> home.findViewById(R.id.tv_left) != null);
        assertEquals("您的进京证申请正在审核中，请耐心等待",
                ((TextView) home.findViewById(R.id.tv_left)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_ybcs)).getText().toString());

        // Reads the application back by the id and time of the first record of the first car in
        // JjzLogic.CARS, as the home just loaded them.
        JSONObject apply = call("applyRecordController/applyDetail", new JSONObject()
                .put("applyId", JjzLogic.CARS.get(0).getBzxx().get(0).getApplyId())
                .put("sqsj", JjzLogic.CARS.get(0).getBzxx().get(0).getSqsj())).getJSONArray("data").getJSONObject(0);
        // Tomorrow, from position 1 of the day grid.
        assertEquals(LocalDate.now().plusDays(1).toString(), apply.getString("jjrq"));
        assertEquals("01", apply.getString("jjzzl"));
        assertEquals("朝阳区", apply.getString("jjdq"));
        assertEquals(address.getText().toString(), apply.getString("xxdz"));
        assertEquals("旅游", apply.getString("jjmdmc"));
        // Only the filled companion row is sent, and it carries the accepted ID.
        assertEquals(COMPANION_ID, apply.getJSONArray("txrxx").getJSONObject(0).getString("txrsfzh"));
    }

    @Test
    public void aBlankCompanionIsLeftOutAndAMalformedOneIsRefusedWithTheServersReason() throws Exception {
        signIn(server, "jjz-apply-people");
        ApplyJjz2Activity step2 = stepTwo();
        View row = companion(step2);
        ((EditText) row.findViewById(R.id.et_xm)).setText("李四");
        ((EditText) row.findViewById(R.id.et_sfzh)).setText("110105199003071230");
        // The server's count check refuses the companion whose ID has the wrong last character.
        // Its reason is shown as a toast and step 3 does not start.
        step2.findViewById(R.id.tv_next).performClick();
        waitForReply("/pro//applyRecordController/applyCheckNum");
        assertEquals("第1位同行人身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step2).getNextStartedActivity());

        ((EditText) row.findViewById(R.id.et_xm)).setText("");
        ((EditText) row.findViewById(R.id.et_sfzh)).setText("");
        // With the row cleared, the blank companion is left out and step 3 starts with
        // JjzLogic.persions empty.
        stepThree(step2);
        assertTrue(JjzLogic.persions.isEmpty());
    }

    @Test
    public void stepThreeRefusesAMissingPurposeCrossingOrDestinationBeforeSending() throws Exception {
        signIn(server, "jjz-apply-choices");
        ApplyJjz3Activity step3 = stepThree(stepTwo()).get();
        // Each next tap names the first missing choice, in order: purpose, then crossing, then
        // destination. The confirmation panel stays hidden throughout.
        step3.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择进京目的", ShadowToast.getTextOfLatestToast());
        AdapterView<?> purposes = step3.findViewById(R.id.gridView);
        waitFor(() -> purposes.getAdapter().getCount() > 0);
        purposes.performItemClick(null, 0, 0);
        step3.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择进京路口", ShadowToast.getTextOfLatestToast());
        step3.findViewById(R.id.tv_jjlk).performClick();
        ListView crossings = step3.findViewById(R.id.listView_content);
        waitFor(() -> crossings.getAdapter() != null);
        crossings.performItemClick(null, 0, 0);
        step3.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择进京目的地", ShadowToast.getTextOfLatestToast());
        assertFalse(step3.findViewById(R.id.area_sure).isShown());

        // Starts the place screen on its own, with an empty Intent, to show it refuses an address
        // that has no district.
        JjzInputLocaActivity place = JjzSteps.start(JjzInputLocaActivity.class, new Intent());
        ((EditText) place.findViewById(R.id.et_address)).setText("朝阳公园");
        place.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择目的地所在区县", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("/pro//applyRecordController/insertApplyRecord"));
    }

    @Test
    public void theDriverLicencePhotoCorrectedByTheUserFillsTheDriver() throws Exception {
        signIn(server, "jjz-apply-ocr");
        ApplyJjz2Activity step2 = stepTwo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        step2.findViewById(R.id.area_ocr).performClick();
        TakePictureJjzActivity camera = next(step2, TakePictureJjzActivity.class);
        // Hands the camera screen a saved photo as if it had just been taken, which starts the
        // recognition result screen.
        camera.getMediaData(CameraResultCallback.TAKE_PICTURE, JjzSteps.photo().getPath());

        OcrResultJszActivity result = next(camera, OcrResultJszActivity.class);
        // The recognition request must be answered before the fields are edited.
        waitForReply("/pro//jjzOcrController/ocr/2");
        result.findViewById(R.id.tv_again).performClick();
        // Retaking starts the camera again with the `jsz` flag set. The Intent is only taken, not
        // built, so the test stays on the result screen.
        assertTrue(nextIntent(result, TakePictureJjzActivity.class).getBooleanExtra("jsz", false));

        ((EditText) result.findViewById(R.id.et_name)).setText("王五");
        ((EditText) result.findViewById(R.id.et_driver)).setText(COMPANION_ID);
        // Confirming sends the corrected name and ID back to step 2, which puts them in the driver
        // fields.
        result.findViewById(R.id.tv_sure).performClick();
        EditText name = step2.findViewById(R.id.et_name);
        waitFor(() -> "王五".equals(name.getText().toString()));
        assertEquals(COMPANION_ID, ((EditText) step2.findViewById(R.id.et_jszh)).getText().toString());
    }
}
