/*
 * Covers the disputed two-car path, where the traffic team issues a liability paper that the
 * parties sign or contest. paper() starts the liability screen with both cars and reports a
 * dispute. It idles the wait screen until the team's dialog appears, accepts it, and returns the
 * intent for the first signing screen, where each test begins. The tests sign through the two-step
 * screens or the older single screen with the other party's SMS code, talk to the team by text,
 * voice and photo, and check that both screens find the user's car when it is listed second.
 */
package com.lanleza.driving_simple;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.Constants;
import java.io.File;
import android.view.View;
import android.view.MotionEvent;
import com.lanleza.bjjj_driving.service.UploadPicService;
import com.lanleza.driving_simple.activity.AgreementActivity;
import com.lanleza.driving_simple.activity.Case_Double_Confirm_Activity;
import com.lanleza.driving_simple.activity.Case_Double_JJ_Handle_Sign1_Confirm_Activity;
import com.lanleza.driving_simple.activity.Case_Double_JJ_Handle_Sign2_Confirm_Activity;
import com.lanleza.driving_simple.activity.Case_Double_Sign_Confirm_Activity;
import com.lanleza.driving_simple.activity.Case_Police_WaitActivity;
import com.lanleza.driving_simple.activity.GouTongChooseActivity;
import com.lanleza.driving_simple.activity.Police_IMActivity;
import com.lanleza.driving_simple.bean.DoubleSignInfo;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parties accept the traffic team's paper and sign it, or talk with the team about it. */
public class CaseDisputeSignTest extends ServerTest {

    /**
     * Phone of the second party; the server keeps that party's code under it.
     */
    private static final String OTHER_PHONE = "13900139000";

    /**
     * Case made in setUp and shared, so tests can read the server's chat, photos, signatures and
     * duty state.
     */
    private AccidentCaseModule.Case accident;

    @Before
    public void setUp() {
        Ds.freshRun();
        CaseSteps.sounds();
        AccidentModule.User user = Ds.signIn(server, "13800138000");
        accident = AccidentCaseModule.of(server).open(user.userid, "2", "2026-12-17 08:00:00", "116.3975", "39.9087");
        // The case number is saved in config, where the screens read it.
        ConfigManager.put(Ds.app(), "accidentno", accident.accidentno);
        // The first car has localflag 1 and the second 0; the last test reverses this order.
        accident.cars.add(car("京A12345", "张三", "13800138000", "中国人民财产保险", "1"));
        accident.cars.add(car("京B54321", "李四", OTHER_PHONE, "中国平安财产保险", "0"));
        accident.carsDone = true;
        accident.photosDone = true;
    }

    /**
     * Builds a car entry using the field names the server's case list uses.
     */
    private static JsonObject car(String carno, String person, String phone, String company, String localflag) {
        JsonObject car = new JsonObject();
        car.addProperty("casecarno", carno);
        car.addProperty("caseperson", person);
        car.addProperty("casephone", phone);
        car.addProperty("companyname", company);
        car.addProperty("localflag", localflag);
        return car;
    }

    /** Reports the dispute from the liability screen and takes the team's paper on the wait screen. */
    private Intent paper() {
        // Situation code 01, with the liability left blank for both parties, so the liability the
        // agreement later shows comes from the team's paper.
        Intent confirm = new Intent(Ds.app(), Case_Double_Confirm_Activity.class)
                .putExtra("accidentdesCode", "01").putExtra("accidentother", "")
                .putExtra("car1", new DoubleSignInfo("张三", "13800138000", "京A12345", "中国人民财产保险", "PICC", "", "1", "110101199001011234"))
                .putExtra("car2", new DoubleSignInfo("李四", OTHER_PHONE, "京B54321", "中国平安财产保险", "PAIC", "", "0", "110101199202021234"));
        Case_Double_Confirm_Activity liability = Ds.start(Case_Double_Confirm_Activity.class, confirm);
        Ds.click(liability, R.id.btn_argue);
        Case_Police_WaitActivity wait = Ds.start(Case_Police_WaitActivity.class,
                CaseSteps.nextOf(liability, Case_Police_WaitActivity.class));
        // Advances the main looper five seconds so the wait screen's delayed work runs before the
        // test waits for its dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The positive button takes the paper and starts the first signing screen, whose intent is
        // returned.
        CaseSteps.pressDialog(DialogInterface.BUTTON_POSITIVE);
        return CaseSteps.nextOf(wait, Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
    }

    /** Asks for the other party's code, as the screen's link does, and returns the code the phone got. */
    private String otherPartysCode(android.app.Activity screen) {
        // The link asks the server to send a code to the other phone; the wait holds until one is
        // stored.
        Ds.click(screen, R.id.tv_varify_code1);
        waitFor(() -> AccidentModule.of(server).code(OTHER_PHONE) != null);
        return AccidentModule.of(server).code(OTHER_PHONE);
    }

    @Test
    public void acceptedThePartiesSignThePaperWithTheOtherPartysCodeAndGetTheAgreement() throws Exception {
        Case_Double_JJ_Handle_Sign1_Confirm_Activity sign1 = Ds.start(Case_Double_JJ_Handle_Sign1_Confirm_Activity.class, paper());
        // btn_rk accepts the paper and leads to the second signing screen.
        Ds.click(sign1, R.id.btn_rk);
        Case_Double_JJ_Handle_Sign2_Confirm_Activity sign2 = Ds.start(Case_Double_JJ_Handle_Sign2_Confirm_Activity.class,
                CaseSteps.nextOf(sign1, Case_Double_JJ_Handle_Sign2_Confirm_Activity.class));
        // The code is entered, then both pads are signed, and then the book is made.
        Ds.type(sign2, R.id.et_sign1, otherPartysCode(sign2));
        CaseSteps.sign(sign2, R.id.btn_sign);
        CaseSteps.sign(sign2, R.id.btn_sign1);
        Ds.click(sign2, R.id.btn_create_book);

        AgreementActivity agreement = Ds.start(AgreementActivity.class, CaseSteps.nextOf(sign2, AgreementActivity.class));
        WebView page = ((PullToRefreshWebView) agreement.findViewById(R.id.web_view)).getRefreshableView();
        String html = Ds.fetchText(shadowOf(page).getLastLoadedUrl());
        // Both rows carry the same liability, taken from the team's paper.
        assertTrue(html, html.contains("<td>京A12345</td><td>张三</td><td>13800138000</td><td>中国人民财产保险</td><td>同责</td><td>已签名</td>"));
        assertTrue(html, html.contains("<td>京B54321</td><td>李四</td><td>13900139000</td><td>中国平安财产保险</td><td>同责</td><td>已签名</td>"));
    }

    @Test
    public void rejectedTheUserTalksWithTheTeamWhoseAnswerShowsAndWhosePaperComesAgain() throws Exception {
        Case_Double_JJ_Handle_Sign1_Confirm_Activity sign1 = Ds.start(Case_Double_JJ_Handle_Sign1_Confirm_Activity.class, paper());
        // btn_brk contests the paper and opens the choice screen for a result. Choosing online
        // talk returns a result code with no data, which is handed back so the signing screen
        // starts the chat.
        Ds.click(sign1, R.id.btn_brk);
        ShadowActivity.IntentForResult forChoice = shadowOf(sign1).getNextStartedActivityForResult();
        GouTongChooseActivity choice = Ds.start(GouTongChooseActivity.class, forChoice.intent);
        Ds.click(choice, R.id.btn_goutong_online);
        shadowOf(sign1).receiveResult(forChoice.intent, shadowOf(choice).getResultCode(), null);
        // Built through a controller rather than Ds.start, so the finally block can pause, stop
        // and destroy it.
        ActivityController<Police_IMActivity> screen = Robolectric.buildActivity(Police_IMActivity.class,
                CaseSteps.nextOf(sign1, Police_IMActivity.class)).setup();
        Police_IMActivity chat = screen.get();
        try {
            Ds.type(chat, R.id.et_content, "对方变道未打灯，我不认可同责");
            Ds.click(chat, R.id.btn_send);
            // Sending stores the message and the team's reply, two entries; the first is addressed
            // to the team's number.
            waitFor(() -> accident.chat.size() == 2);
            assertEquals("010-84012345", accident.chat.get(0).get("to").getAsString());
            assertEquals("对方变道未打灯，我不认可同责", accident.chat.get(0).get("content").getAsString());

            // A voice message, held for a second; the test writes what the microphone recorded.
            View speak = chat.findViewById(R.id.btn_speak);
            // Pressing speak sets the private mp3name field. The test reads it by reflection and
            // writes 3000 zero bytes at that path, so releasing the button has a file to send.
            speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            java.lang.reflect.Field mp3nameField = Police_IMActivity.class.getDeclaredField("mp3name");
            mp3nameField.setAccessible(true);
            java.nio.file.Files.write(new File(Constants.MP3PATH + mp3nameField.get(chat)).toPath(), new byte[3000]);
            // Real time passes between press and release.
            Thread.sleep(900);
            speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The voice message and its reply make four entries, with the third holding the file
            // name.
            waitFor(() -> accident.chat.size() == 4);
            assertEquals(mp3nameField.get(chat), accident.chat.get(2).get("content").getAsString());

            Ds.click(chat, R.id.btn_camera);
            ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
            CaseSteps.photoFile("im1.jpg");
            // The camera answers with result code 609 and the photo name; the app then starts the
            // upload service, which is built from that intent and run once.
            shadowOf(chat).receiveResult(camera.intent, 609, new Intent().putExtra("photoname", "im1.jpg"));
            Robolectric.buildService(UploadPicService.class,
                    shadowOf((Application) Ds.app()).getNextStartedService()).create().startCommand(0, 1);
            // Waits until the server holds the photo under that name with imagetype 5.
            waitFor(() -> accident.photos.stream().anyMatch(p -> p.get("imagename").getAsString().equals("im1.jpg")
                    && p.get("imagetype").getAsString().equals("5")));

            // The team's answer, as the push service hands it to the app.
            String answer = accident.chat.get(1).get("content").getAsString();
            Ds.app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_MESSAGE, accident.chat.get(1).toString())
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"title\":\"MSG\"}"));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(Ds.texts(chat).toString(), Ds.texts(chat).contains(answer));

            // Another five seconds lets the team's new paper arrive as a dialog; accepting it
            // reopens the first signing screen with a paper number in json_str.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            CaseSteps.pressDialog(DialogInterface.BUTTON_POSITIVE);
            Intent again = CaseSteps.nextOf(chat, Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
            assertTrue(again.getStringExtra("json_str").contains("\"paperno\":\"KCD"));
        } finally {
            // The chat listens for messages until it is closed.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theOlderSigningScreenRefusesAWrongCodeAndSignsThePaperWithTheRightOne() {
        // The older screen is given the same extras as the first signing screen.
        Intent paper = paper();
        Case_Double_Sign_Confirm_Activity signing = Ds.start(Case_Double_Sign_Confirm_Activity.class,
                new Intent(Ds.app(), Case_Double_Sign_Confirm_Activity.class).putExtras(paper));
        CaseSteps.sign(signing, R.id.btn_sign);
        CaseSteps.sign(signing, R.id.btn_sign1);
        String code = otherPartysCode(signing);
        // A code sure to differ from the real one: 111111 if the real one is 000000, otherwise
        // 000000.
        Ds.type(signing, R.id.et_sign1, code.equals("000000") ? "111111" : "000000");
        Ds.click(signing, R.id.btn_rk);
        waitFor(() -> "验证码错误，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code leaves the duty unsettled; the right code then settles it and stores both
        // signatures.
        assertFalse(accident.dutyDone);

        Ds.type(signing, R.id.et_sign1, code);
        Ds.click(signing, R.id.btn_rk);
        CaseSteps.nextOf(signing, AgreementActivity.class);
        assertTrue(accident.dutyDone);
        assertEquals(2, accident.signatures.size());
    }

    @Test
    public void bothSigningScreensFindThePhonesCarListedSecond() {
        // Puts the user's car second, so both screens must match it by phone rather than by
        // position.
        java.util.Collections.reverse(accident.cars);
        Intent paper = paper();
        Case_Double_JJ_Handle_Sign1_Confirm_Activity sign1 = Ds.start(Case_Double_JJ_Handle_Sign1_Confirm_Activity.class, paper);
        Ds.click(sign1, R.id.btn_rk);
        // Reaching the second signing screen shows the first one accepted the reversed order.
        CaseSteps.nextOf(sign1, Case_Double_JJ_Handle_Sign2_Confirm_Activity.class);

        Case_Double_Sign_Confirm_Activity signing = Ds.start(Case_Double_Sign_Confirm_Activity.class,
                new Intent(Ds.app(), Case_Double_Sign_Confirm_Activity.class).putExtras(paper));
        CaseSteps.sign(signing, R.id.btn_sign);
        CaseSteps.sign(signing, R.id.btn_sign1);
        Ds.type(signing, R.id.et_sign1, otherPartysCode(signing));
        Ds.click(signing, R.id.btn_rk);
        CaseSteps.nextOf(signing, AgreementActivity.class);
        assertEquals(2, accident.signatures.size());
    }
}
