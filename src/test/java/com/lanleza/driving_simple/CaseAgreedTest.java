/*
 * Walks a two-car accident through the app against the test server, and checks two refusals. setUp
 * creates the other driver's account and car. otherCarCode reads that car's QR code, and the main
 * test scans it to fill in the second party. The flow then runs through photos, moving the cars,
 * situation, parties, liability, signing with the other driver's SMS code, the agreement, the
 * insurer claim, a pushed payment result, the rating and the history list. Each screen is started
 * from the intent the one before it fired, so the steps must run in this order.
 */
package com.lanleza.driving_simple;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.AgreementActivity;
import com.lanleza.driving_simple.activity.CaptureActivity;
import com.lanleza.driving_simple.activity.CarInfoDetailActivity;
import com.lanleza.driving_simple.activity.CaseHandleActivity;
import com.lanleza.driving_simple.activity.Case_Double_Confirm_Activity;
import com.lanleza.driving_simple.activity.Case_Double_Self_Handle_Sign_Confirm_Activity;
import com.lanleza.driving_simple.activity.Case_EvaluationActivity;
import com.lanleza.driving_simple.activity.Case_Insurance_PayResultActivity;
import com.lanleza.driving_simple.activity.Case_Insurance_WaitActivity;
import com.lanleza.driving_simple.activity.Case_MoveCarActivity;
import com.lanleza.driving_simple.activity.Case_Self_DoublePersonInfoActivity;
import com.lanleza.driving_simple.activity.Case_SituationActivity;
import com.lanleza.driving_simple.activity.Case_TrafficeTypeActivity;
import com.lanleza.driving_simple.activity.ConfirmCompanyActivity;
import com.lanleza.driving_simple.activity.DoubleCarPhotoActivity2;
import com.lanleza.driving_simple.activity.HistoryInsuranceListActivity;
import com.lanleza.driving_simple.activity.LoadingActivity;
import com.lanleza.driving_simple.activity.SaveInsuranceActivity;
import com.lanleza.driving_simple.bean.CarInfo;
import com.lanleza.driving_simple.bean.DoubleSignInfo;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseAgreedTest extends ServerTest {

    /**
     * The server keeps the other driver's SMS code keyed by OTHER_PHONE, which the signing steps
     * read back.
     */
    private static final String PHONE = "13800138000";
    private static final String OTHER_PHONE = "13900139000";

    /**
     * The other driver's server-side account, filled in setUp and used by otherCarCode and the
     * scan-refusal test.
     */
    private AccidentModule.User other;

    @Before
    public void setUp() {
        Ds.freshRun();
        CaseSteps.sounds();
        // The home screen makes the signature folder on start.
        new File(Constants.SIGNPATH).mkdirs();
        // The other driver's account and car, made on their own phone.
        other = AccidentModule.of(server).addUser(OTHER_PHONE, null);
        // This name, and the phone and plate below, are what scanning the car's code is expected
        // to bring into the second party's fields.
        other.name = "李四";
        other.driverlicenseno = "110101199202021234";
        // The car is stored under its plate, so otherCarCode can look it up and the refusal test
        // can clear it.
        JsonObject car = new JsonObject();
        car.addProperty("carno", "京B54321");
        car.addProperty("engineno", "E54321");
        car.addProperty("cartype", "02");
        car.addProperty("inscode", "PAIC");
        car.addProperty("insname", "中国平安财产保险");
        other.cars.put("京B54321", car);
    }

    @Test
    public void aTwoCarAccidentAgreedOnTheSpotIsSignedClaimedRatedAndKept() throws Exception {
        // Reading the code signs in as the other driver, so it comes before the first driver's
        // sign-in that the rest of the test runs under.
        String code = otherCarCode();
        Ds.signIn(server, PHONE);
        // The start screen stores the dictionary: the accident situations and the insurers.
        Ds.next(Ds.start(LoadingActivity.class));

        CaseHandleActivity hub = Ds.start(CaseHandleActivity.class);
        // The hub shows a dialog while it loads the case state; steps are clicked only after it
        // closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Case_TrafficeTypeActivity type = CaseSteps.trafficType(hub);
        Ds.click(type, R.id.btn_traffictype_double);
        DoubleCarPhotoActivity2 photos = Ds.start(DoubleCarPhotoActivity2.class, Ds.next(type));
        // The case number the app saved after the two-car choice is used to find the same case on
        // the server, whose photo list the wait below watches.
        AccidentCaseModule.Case accident = AccidentCaseModule.of(server).find(ConfigManager.getString(Ds.app(), "accidentno", ""));
        // Five slots, 0 to 4, each shot with its own file name; the wait holds until all five
        // reach the server.
        for (int slot = 0; slot < 5; slot++) {
            CaseSteps.shoot(photos, slot, "double" + slot + ".jpg");
        }
        waitFor(() -> accident.photos.size() == 5);
        Ds.click(photos, R.id.btn_confirm);
        // The move-car screen is picked out by class from the intents the photo screen started.
        Case_MoveCarActivity move = Ds.start(Case_MoveCarActivity.class, CaseSteps.nextOf(photos, Case_MoveCarActivity.class));
        Ds.click(move, R.id.btn_movecar_ok);

        // After the cars are moved, the hub is started again, now for the liability part, and
        // waited on as before.
        CaseHandleActivity liabilityStep = Ds.start(CaseHandleActivity.class, Ds.next(move));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Ds.click(liabilityStep, R.id.btn_part2);
        Case_SituationActivity situation = Ds.start(Case_SituationActivity.class, Ds.next(liabilityStep));
        ListView situations = situation.findViewById(R.id.grid_situation);
        // Picks the first situation; the agreement HTML is later checked for the situation text
        // this choice gives.
        situations.performItemClick(situations, 0, 0);
        Ds.click(situation, R.id.btn_confirm);

        Case_Self_DoublePersonInfoActivity parties = Ds.start(Case_Self_DoublePersonInfoActivity.class, Ds.next(situation));
        Ds.type(parties, R.id.et_driver_name, "张三");
        // The first party's plate is a province picked in a popup plus the typed tail.
        Ds.click(parties, R.id.rl_carnum_selector);
        Ds.pickInPopup("京");
        Ds.type(parties, R.id.tv_carnum_tail, "A12345");
        Ds.type(parties, R.id.et_license_num, "110101199001011234");
        Ds.click(parties, R.id.rl_company_selector);
        Ds.pickInPopup("中国人民财产保险");
        // Scanning fills the second party from the other driver's server account; the wait holds
        // until the name arrives, and then the plate tail and phone are checked.
        scan(parties, code);
        waitFor(() -> "李四".equals(text(parties, R.id.et_driver_name1)));
        assertEquals("B54321", text(parties, R.id.tv_carnum_tail1));
        assertEquals(OTHER_PHONE, text(parties, R.id.et_phone1));
        Ds.click(parties, R.id.btn_confirm);

        Case_Double_Confirm_Activity liability = Ds.start(Case_Double_Confirm_Activity.class,
                CaseSteps.nextOf(parties, Case_Double_Confirm_Activity.class));
        // iv_qz is clicked before the no-dispute button; the signing screen's second liability
        // field is then checked against the value the agreement shows for the other car.
        Ds.click(liability, R.id.iv_qz);
        Ds.click(liability, R.id.btn_no_argue);
        Case_Double_Self_Handle_Sign_Confirm_Activity signing = Ds.start(Case_Double_Self_Handle_Sign_Confirm_Activity.class,
                CaseSteps.nextOf(liability, Case_Double_Self_Handle_Sign_Confirm_Activity.class));
        assertEquals("无责", text(signing, R.id.tv_resp1));
        // The code the other driver got by text message.
        Ds.type(signing, R.id.et_sign1, accident.codes.get(OTHER_PHONE));
        // Both signature pads are signed, first party then second, before the agreement book is
        // made.
        CaseSteps.sign(signing, R.id.btn_sign);
        CaseSteps.sign(signing, R.id.btn_sign1);
        Ds.click(signing, R.id.btn_create_book);

        AgreementActivity agreement = Ds.start(AgreementActivity.class, CaseSteps.nextOf(signing, AgreementActivity.class));
        WebView page = ((PullToRefreshWebView) agreement.findViewById(R.id.web_view)).getRefreshableView();
        // The agreement is HTML at the URL the web view last loaded; it is fetched and checked for
        // one table row per car, giving plate, name, phone, insurer, liability and signature
        // state.
        String html = Ds.fetchText(shadowOf(page).getLastLoadedUrl());
        assertTrue(html, html.contains("追尾") && html.contains("<td>京A12345</td><td>张三</td><td>13800138000</td><td>中国人民财产保险</td><td>全责</td><td>已签名</td>"));
        assertTrue(html, html.contains("<td>京B54321</td><td>李四</td><td>13900139000</td><td>中国平安财产保险</td><td>无责</td><td>已签名</td>"));
        // The server kept a non-empty signature for the other car.
        assertTrue(accident.signatures.get("京B54321").length > 0);
        Ds.click(agreement, R.id.btn_confirm);
        SaveInsuranceActivity saved = Ds.start(SaveInsuranceActivity.class, Ds.next(agreement));
        Ds.click(saved, R.id.btn_confirm);

        // Third hub visit, this time for the claim part.
        CaseHandleActivity claimStep = Ds.start(CaseHandleActivity.class, Ds.next(saved));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Ds.click(claimStep, R.id.btn_part3);
        ConfirmCompanyActivity company = Ds.start(ConfirmCompanyActivity.class, Ds.next(claimStep));
        Ds.click(company, R.id.btn_confim);
        Case_Insurance_WaitActivity wait = Ds.start(Case_Insurance_WaitActivity.class, Ds.next(company));
        // The wait screen shows the chosen insurer's phone number.
        assertTrue(Ds.texts(wait).contains("95518"));

        // The payment result is started directly with a result text and the case number, standing
        // in for the screen a push would open.
        Intent push = new Intent(Ds.app(), Case_Insurance_PayResultActivity.class)
                .putExtra("result", "理赔金额2000元，已赔付").putExtra("accidentno", accident.accidentno);
        Case_Insurance_PayResultActivity result = Ds.start(Case_Insurance_PayResultActivity.class, push);
        Ds.click(result, R.id.btn_inspayresult_evaluation);
        Case_EvaluationActivity rating = Ds.start(Case_EvaluationActivity.class, Ds.next(result));
        Ds.click(rating, R.id.rl_my);
        Ds.click(rating, R.id.btn_evaluation_submit);
        // Submitting the rating closes the case on the server; the history list is opened only
        // after that.
        waitFor(() -> accident.closed);

        HistoryInsuranceListActivity history = Ds.start(HistoryInsuranceListActivity.class);
        ListView list = history.findViewById(R.id.lv_history);
        // The adapter fills once the history request returns; one case is expected, and its type
        // label is checked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView kind = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_acc_type);
        assertEquals("双车", kind.getText().toString());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        AccidentModule.User user = Ds.signIn(server, PHONE);
        // The case is built straight on the server at the signing step, with photos and both cars
        // done and the other driver's code fixed, so the typed code is sure to differ.
        AccidentCaseModule.Case accident = AccidentCaseModule.of(server).open(user.userid, "2", "2026-12-17 08:00:00", "116.3975", "39.9087");
        accident.photosDone = true;
        for (String[] given : new String[][]{{"京A12345", PHONE}, {"京B54321", OTHER_PHONE}}) {
            JsonObject car = new JsonObject();
            car.addProperty("casecarno", given[0]);
            car.addProperty("casephone", given[1]);
            accident.cars.add(car);
        }
        accident.carsDone = true;
        accident.codes.put(OTHER_PHONE, "246810");
        // The screen reads the case number from saved config, so it is stored before the screen
        // starts.
        ConfigManager.put(Ds.app(), "accidentno", accident.accidentno);
        // Extras as the liability screen passes them: a situation code, an empty other
        // description, and one DoubleSignInfo per car.
        Intent intent = new Intent(Ds.app(), Case_Double_Self_Handle_Sign_Confirm_Activity.class)
                .putExtra("accidentdesCode", "1").putExtra("accidentother", "")
                .putExtra("car1", new DoubleSignInfo("张三", PHONE, "京A12345", "中国人民财产保险", "PICC", "全责", "1", "110101199001011234"))
                .putExtra("car2", new DoubleSignInfo("李四", OTHER_PHONE, "京B54321", "中国平安财产保险", "PAIC", "无责", "0", "110101199202021234"));
        Case_Double_Self_Handle_Sign_Confirm_Activity signing = Ds.start(Case_Double_Self_Handle_Sign_Confirm_Activity.class, intent);
        CaseSteps.sign(signing, R.id.btn_sign);
        CaseSteps.sign(signing, R.id.btn_sign1);
        Ds.type(signing, R.id.et_sign1, "135790");
        Ds.click(signing, R.id.btn_create_book);
        // The server's refusal arrives as a toast, and neither a duty flag nor duty records are
        // saved.
        waitFor(() -> "验证码错误，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(accident.dutyDone);
        assertTrue(accident.duties.isEmpty());
    }

    @Test
    public void aScannedCodeThatIsNotACarsIsRefused() throws Exception {
        // The code is read while the car still exists; the car is then removed from the account.
        String code = otherCarCode();
        // The other driver has since removed the car from the account.
        other.cars.clear();
        Ds.signIn(server, PHONE);
        Intent intent = new Intent(Ds.app(), Case_Self_DoublePersonInfoActivity.class).putExtra("type", "double");
        Case_Self_DoublePersonInfoActivity parties = Ds.start(Case_Self_DoublePersonInfoActivity.class, intent);
        // A URL that is not a car code is scanned first; the count below shows that only the real
        // car code reached usercarinfo.
        scan(parties, "https://www.example.com/pay?order=1");
        scan(parties, code);
        // Waits until the car request has been made and its loading dialog has closed.
        waitFor(() -> server.requests().stream().anyMatch(p -> p.endsWith("usercarinfo"))
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.requests().stream().filter(p -> p.endsWith("usercarinfo")).count());
        // The server has no car for that code, so the second party's fields stay empty.
        assertEquals("", text(parties, R.id.et_driver_name1));
        assertEquals("", text(parties, R.id.tv_carnum_tail1));
    }

    /** The code the other driver's car page shows on their phone (CarInfoDetailActivity), as a camera reads it. */
    private String otherCarCode() throws Exception {
        Ds.signIn(server, OTHER_PHONE);
        CarInfo car = new Gson().fromJson(other.cars.get("京B54321"), CarInfo.class);
        CarInfoDetailActivity page = Ds.start(CarInfoDetailActivity.class,
                new Intent(Ds.app(), CarInfoDetailActivity.class).putExtra("carinfo", car));
        return qrText(page.findViewById(R.id.carinfor_image));
    }

    /** Opens the form's scanner, which reads the code and hands it back. */
    private static void scan(Case_Self_DoublePersonInfoActivity form, String code) {
        Ds.click(form, R.id.sao_scanner);
        // The form starts the scanner for a result. The scanner is started with that same intent
        // and fed the code, and its result code and intent are handed back to the form.
        ShadowActivity.IntentForResult forScan = shadowOf(form).getNextStartedActivityForResult();
        CaptureActivity scanner = Ds.start(CaptureActivity.class, forScan.intent);
        scanner.onScanQRCodeSuccess(code);
        shadowOf(form).receiveResult(forScan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /**
     * Current text of the TextView with this id; a view of another type fails the cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
