/*
 * Drives the two-car liability-dispute flow through the app's screens against a case opened on the
 * test server, then checks the case fields and stored settings those screens leave behind. setUp
 * signs a user in, opens a two-car case with both cars already registered, stores its number under
 * the accidentno setting and builds the intent for the liability-confirm screen. Each test starts
 * screens with Ds.start, clicks buttons and follows the intent each screen launches with
 * CaseSteps.nextOf. It reads the outcome off the shared case object and ConfigManager. Background
 * work is awaited with waitFor and by idling the main looper.
 */
package com.lanleza.driving_simple;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.BJJActivity;
import com.google.gson.JsonObject;
import com.lanleza.driving_simple.activity.Case_Double_Confirm_Activity;
import com.lanleza.driving_simple.activity.Case_Double_JJ_Handle_Sign1_Confirm_Activity;
import com.lanleza.driving_simple.activity.Case_Police_WaitActivity;
import com.lanleza.driving_simple.bean.DoubleSignInfo;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseDisputeTest extends ServerTest {

    /**
     * The case object all three tests read and change; setting its flags before a screen starts is
     * how a test places the case at a given stage.
     */
    private AccidentCaseModule.Case accident;
    /**
     * Intent for the liability-confirm screen with a description code, an empty other-text and one
     * DoubleSignInfo per car; it is rebuilt before each test so extras never carry over.
     */
    private Intent confirm;

    @Before
    public void setUp() {
        Ds.freshRun();
        CaseSteps.sounds();
        AccidentModule.User user = Ds.signIn(server, "13800138000");
        // Type "2" is the two-car kind: the history test shows a type "2" case with two-car
        // wording and a type "0" case with single-car wording.
        accident = AccidentCaseModule.of(server).open(user.userid, "2", "2026-12-17 08:00:00", "116.3975", "39.9087");
        // The confirm intent carries no case number, so this setting is what ties the screens to
        // the case just opened; it must be stored before any screen starts.
        ConfigManager.put(Ds.app(), "accidentno", accident.accidentno);
        // The last argument is the localflag, "1" here and "0" for the second car, matching the
        // seventh DoubleSignInfo argument in the confirm intent.
        accident.cars.add(car("京A12345", "张三", "13800138000", "PICC", "中国人民财产保险", "1"));
        accident.cars.add(car("京B54321", "李四", "13900139000", "PAIC", "中国平安财产保险", "0"));
        // Marks car registration finished so the case is already past that stage when the
        // liability screen runs.
        accident.carsDone = true;
        confirm = new Intent(Ds.app(), Case_Double_Confirm_Activity.class)
                .putExtra("accidentdesCode", "01").putExtra("accidentother", "")
                .putExtra("car1", new DoubleSignInfo("张三", "13800138000", "京A12345", "中国人民财产保险", "PICC", "", "1", "110101199001011234"))
                .putExtra("car2", new DoubleSignInfo("李四", "13900139000", "京B54321", "中国平安财产保险", "PAIC", "", "0", "110101199202021234"));
    }

    /**
     * Builds a car row with the field names the case's car list uses; every car gets the same
     * driverlicenseno.
     */
    private static JsonObject car(String carno, String person, String phone, String code, String company, String localflag) {
        JsonObject car = new JsonObject();
        car.addProperty("casecarno", carno);
        car.addProperty("caseperson", person);
        car.addProperty("casephone", phone);
        car.addProperty("companycode", code);
        car.addProperty("companyname", company);
        car.addProperty("localflag", localflag);
        car.addProperty("driverlicenseno", "110101199001011234");
        return car;
    }

    @Test
    public void aDisputeGoesToTheNearestTrafficTeamWhosePaperAndNumberTheUserGets() {
        // Photos must be done, otherwise the dispute is refused, as the second test shows.
        accident.photosDone = true;
        Case_Double_Confirm_Activity liability = Ds.start(Case_Double_Confirm_Activity.class, confirm);
        Ds.click(liability, R.id.btn_argue);
        Case_Police_WaitActivity wait = Ds.start(Case_Police_WaitActivity.class,
                CaseSteps.nextOf(liability, Case_Police_WaitActivity.class));
        // By the time the wait screen has started, the case holds the nearest team's name and the
        // app has saved that team's phone number under now_traffic_teamno.
        assertEquals("东城交通支队", accident.trafficname);
        assertEquals("010-84012345", ConfigManager.getString(Ds.app(), "now_traffic_teamno", ""));

        // Five simulated seconds on the main looper let the wait screen's timed steps run before
        // the test polls for the issued paper and the dialog that follows it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> accident.paper != null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Accepting the dialog is what sends the user on to the first signing screen for the
        // paper.
        CaseSteps.pressDialog(DialogInterface.BUTTON_POSITIVE);
        Intent paper = CaseSteps.nextOf(wait, Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
        Case_Double_JJ_Handle_Sign1_Confirm_Activity sign1 = Ds.start(Case_Double_JJ_Handle_Sign1_Confirm_Activity.class, paper);
        // The paper's text must show the shared-liability verdict and the second car's plate.
        assertTrue(Ds.texts(sign1).contains("同责"));
        assertTrue(Ds.texts(sign1).contains("京B54321"));

        // Started with no extras, so the number it shows can only come from the now_traffic_teamno
        // setting saved earlier in this test.
        BJJActivity team = Ds.start(BJJActivity.class);
        Ds.click(team, R.id.btn_phone);
        assertEquals("010-84012345", ((TextView) team.findViewById(R.id.tv_phone_num)).getText().toString());
        // Tapping the icon dials the saved number at once with ACTION_CALL, as a tel: URI.
        Ds.click(team, R.id.iv_phone);
        Intent call = shadowOf(team).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-84012345", call.getDataString());
    }

    @Test
    public void aDisputeBeforeThePhotosShowsTheServersMessage() {
        // photosDone is left false here, so the dispute ends in the server's ask-for-photos
        // message as a toast and no team is assigned.
        Case_Double_Confirm_Activity liability = Ds.start(Case_Double_Confirm_Activity.class, confirm);
        Ds.click(liability, R.id.btn_argue);
        waitFor(() -> "请先完成拍照取证".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(accident.trafficname);
    }

    @Test
    public void aRejectedPaperMovesTheCaseToTheScene() {
        accident.photosDone = true;
        // The case is put straight into the state a dispute leaves, with a team already assigned,
        // so the test can start at the signing screen.
        accident.trafficname = "东城交通支队";
        // The paper reaches the screen as JSON in the json_str extra; here the first car has
        // dutytype "0" and the second "1".
        Intent paper = new Intent(Ds.app(), Case_Double_JJ_Handle_Sign1_Confirm_Activity.class).putExtra("json_str",
                "{\"paperno\":\"KCD1\",\"dutylist\":[{\"carname\":\"张三\",\"carno\":\"京A12345\",\"dutytype\":\"0\",\"localflag\":\"1\"},"
                        + "{\"carname\":\"李四\",\"carno\":\"京B54321\",\"dutytype\":\"1\",\"localflag\":\"0\"}]}");
        Case_Double_JJ_Handle_Sign1_Confirm_Activity sign1 = Ds.start(Case_Double_JJ_Handle_Sign1_Confirm_Activity.class, paper);
        // btn_brk opens a chooser for a result; answering it with GOUTONG_XIANCHANG (on-scene
        // handling) sends the user back to the first page, and the case is closed.
        Ds.click(sign1, R.id.btn_brk);
        Intent choose = shadowOf(sign1).getNextStartedActivityForResult().intent;
        shadowOf(sign1).receiveResult(choose, Constants.GOUTONG_XIANCHANG, new Intent());
        CaseSteps.nextOf(sign1, com.lanleza.driving_simple.activity.FirstPagerAcitivty.class);
        assertTrue(accident.closed);
    }
}
