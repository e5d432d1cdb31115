/*
 * Runs one single-car accident end to end in a single test, with state shared through the test
 * server's case record and the app's ConfigManager. After sign-in it binds a car, seeds the
 * insurer and insurer-city dictionaries, and goes from the hub through the prompts and accident
 * type to the photo screen. The case is then found by the number the app stored under accidentno.
 * Next come four photos, the car list, the driver form and confirm, and the claim through
 * ConfirmCompanyActivity. A payout result then arrives as a JPush broadcast and gets an rl_bmy
 * rating with a reason. The test ends with the history list, detail, image list and full-size
 * view. Each screen is started from the intent the previous one launched, so the steps only work
 * in this order.
 */
package com.lanleza.driving_simple;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.CaseHandleActivity;
import com.lanleza.driving_simple.activity.Case_CarnoListActivity;
import com.lanleza.driving_simple.activity.Case_EvaluationActivity;
import com.lanleza.driving_simple.activity.Case_Insurance_PayResultActivity;
import com.lanleza.driving_simple.activity.Case_Insurance_WaitActivity;
import com.lanleza.driving_simple.activity.Case_MoveCarActivity;
import com.lanleza.driving_simple.activity.Case_Self_SinglePersonInfoActivity;
import com.lanleza.driving_simple.activity.Case_Single_Confirm_Activity;
import com.lanleza.driving_simple.activity.Case_TrafficeTypeActivity;
import com.lanleza.driving_simple.activity.ConfirmCompanyActivity;
import com.lanleza.driving_simple.activity.EvaluationActivity;
import com.lanleza.driving_simple.activity.HistoryCaseDetailActivity;
import com.lanleza.driving_simple.activity.HistoryCaseImageActivity;
import com.lanleza.driving_simple.activity.HistoryInsuranceListActivity;
import com.lanleza.driving_simple.activity.SingleCarPhotoActivity2;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A single-car accident from the hub through photos, the car, the claim and the rating to the history. */
public class CaseSingleRunTest extends ServerTest {

    @Test
    public void aSingleCarAccidentGoesFromTheHubToTheHistory() throws Exception {
        Ds.freshRun();
        CaseSteps.sounds();
        AccidentModule.User user = Ds.signIn(server, "13800138000");
        JsonObject bound = new JsonObject();
        bound.addProperty("carno", "京A12345");
        bound.addProperty("insname", "中国人民财产保险");
        bound.addProperty("inscode", "PICC");
        // The bound car, keyed by plate, is the only row the car list will show.
        user.cars.put("京A12345", bound);
        // The dictionaries as the loading page stores them.
        ConfigManager.put(Ds.app(), "insurance_list",
                "[{\"inscomname\":\"中国人民财产保险\",\"inscomcode\":\"PICC\",\"insphone\":\"95518\"}]");
        // insurecity_list ties each insurer code to its cities; one city here.
        ConfigManager.put(Ds.app(), "insurecity_list",
                "[{\"name\":\"中国人民财产保险\",\"code\":\"PICC\",\"citylist\":[{\"name\":\"北京市\",\"code\":\"1101\"}]}]");

        // The hub: a new accident, no 122, one car.
        CaseHandleActivity hub = Ds.start(CaseHandleActivity.class);
        // Waits for the hub's latestcaseinoneday reply so its state is settled before its first
        // step is tapped.
        waitForReply(AccidentModule.BASE + "latestcaseinoneday");
        Case_TrafficeTypeActivity type = CaseSteps.trafficType(hub);
        Ds.click(type, R.id.btn_traffictype_single);
        SingleCarPhotoActivity2 photos = Ds.start(SingleCarPhotoActivity2.class, Ds.next(type));
        // The case number is read from config because the app had the server create the case
        // during the type step.
        AccidentCaseModule.Case accident = AccidentCaseModule.of(server).find(ConfigManager.getString(Ds.app(), "accidentno", ""));

        // The photos.
        for (int slot = 0; slot < 4; slot++) {
            CaseSteps.shoot(photos, slot, "run" + slot + ".jpg");
        }
        // Uploads run asynchronously, so the four photos must be on the server before confirming.
        waitFor(() -> accident.photos.size() == 4);
        Ds.click(photos, R.id.btn_confirm);
        Case_MoveCarActivity move = Ds.start(Case_MoveCarActivity.class, CaseSteps.nextOf(photos, Case_MoveCarActivity.class));

        // The car and its driver.
        Ds.click(move, R.id.btn_movecar_ok);
        Case_CarnoListActivity cars = Ds.start(Case_CarnoListActivity.class, Ds.next(move));
        ((ListView) cars.findViewById(R.id.lv_carlist)).performItemClick(null, 0, 0);
        Ds.click(cars, R.id.btn_selected);
        Case_Self_SinglePersonInfoActivity form = Ds.start(Case_Self_SinglePersonInfoActivity.class, Ds.next(cars));
        waitForReply(AccidentModule.BASE + "getaccidentcarinfo");
        Ds.type(form, R.id.et_driver_name, "张三");
        Ds.type(form, R.id.et_license_num, "110101199001011234");
        Ds.click(form, R.id.btn_confirm);
        Case_Single_Confirm_Activity confirm = Ds.start(Case_Single_Confirm_Activity.class, Ds.next(form));
        Ds.click(confirm, R.id.btn_confirm);

        // The claim, back at the hub.
        CaseHandleActivity claimStep = Ds.start(CaseHandleActivity.class, Ds.next(confirm));
        // The hub has to show the car step done, ll_part2 GONE, before the claim step btn_part3 is
        // tapped.
        waitFor(() -> claimStep.findViewById(R.id.ll_part2).getVisibility() == View.GONE);
        Ds.click(claimStep, R.id.btn_part3);
        ConfirmCompanyActivity company = Ds.start(ConfirmCompanyActivity.class, Ds.next(claimStep));
        Ds.click(company, R.id.btn_confim);
        Case_Insurance_WaitActivity wait = Ds.start(Case_Insurance_WaitActivity.class, Ds.next(company));
        // The wait screen shows the insurer phone from insurance_list, and the server records the
        // insurer code as the claim company.
        assertTrue(Ds.texts(wait).contains("95518"));
        assertEquals("PICC", accident.claimCompany);

        // The insurer's result comes by push and is rated.
        Case_Insurance_PayResultActivity result = Ds.start(Case_Insurance_PayResultActivity.class,
                claimResultPush(accident.accidentno, "理赔金额2000元，已赔付"));
        // The result screen opened by the notification shows the text carried in the push message.
        assertTrue(Ds.texts(result).contains("理赔金额2000元，已赔付"));
        Ds.click(result, R.id.btn_inspayresult_evaluation);
        Case_EvaluationActivity rating = Ds.start(Case_EvaluationActivity.class, Ds.next(result));
        waitForReply(AccidentModule.BASE + "getreason");
        Ds.click(rating, R.id.rl_bmy);
        ShadowActivity.IntentForResult forReason = shadowOf(rating).getNextStartedActivityForResult();
        EvaluationActivity reasons = Ds.start(EvaluationActivity.class, forReason.intent);
        ((ListView) reasons.findViewById(R.id.lv_reason)).performItemClick(null, 1, 1);
        Ds.click(reasons, R.id.btn_confirm);
        // The picker's result is handed back by hand, matched by its request intent.
        shadowOf(rating).receiveResult(forReason.intent, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());
        Ds.click(rating, R.id.btn_evaluation_submit);
        waitFor(() -> "评价提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // "3" is the score recorded for rl_bmy.
        assertEquals("3", accident.score);

        // The history.
        HistoryInsuranceListActivity history = Ds.start(HistoryInsuranceListActivity.class);
        ListView list = history.findViewById(R.id.lv_history);
        // The adapter is set only once the history reply arrives; exactly one case is expected for
        // this user.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        HistoryCaseDetailActivity detail = Ds.start(HistoryCaseDetailActivity.class, Ds.next(history));
        // The detail is loaded once the accident type text 单车 appears.
        waitFor(() -> Ds.texts(detail).contains("单车"));
        Ds.click(detail, R.id.rl_accident_image);
        HistoryCaseImageActivity images = Ds.start(HistoryCaseImageActivity.class, Ds.next(detail));
        // One row per photo taken, so four; 侧前方 is one of the slot labels shown.
        assertEquals(4, ((ListView) images.findViewById(R.id.lv_accident_image)).getAdapter().getCount());
        assertTrue(Ds.texts(images).contains("侧前方"));

        // The full view opens the photo the camera handed over, from the address the detail gave.
        ListView imageList = images.findViewById(R.id.lv_accident_image);
        // Row 0 is built through getView and its iv_image click starts the full view from the
        // application context, so the application's shadow holds that intent.
        imageList.getAdapter().getView(0, null, imageList).findViewById(R.id.iv_image).performClick();
        String url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        // The bytes served at the url must equal the JPEG the camera step wrote under PHOTOPATH
        // with the file name after the url's last slash.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(
                com.lanleza.driving_simple.util.Constants.PHOTOPATH + url.substring(url.lastIndexOf('/') + 1)).toPath()),
                Ds.fetch(url));
    }

    /** The insurer's result as JPush delivers it; returns what its notification opens. */
    private static Intent claimResultPush(String accidentno, String text) {
        // The intent mimics JPush's message-received action; the message JSON carries the case
        // number and result text, and the extra carries the title the receiver dispatches on.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"accidentno\":\"" + accidentno + "\",\"result\":\"" + text + "\"}");
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"title\":\"ClAIMRESULT\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The broadcast is handled on the main looper, so idling lets the receiver run and post
        // its notification.
        CaseSteps.idle();
        NotificationManager nm = (NotificationManager) Ds.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification the NotificationManager shadow holds.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The saved intent of the notification's PendingIntent is what tapping it would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }
}
