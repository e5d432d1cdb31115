/*
 * Checks the accident-history screens against cases placed directly on the test server: the list,
 * a case's detail page, and the car, image, insurance, chat and video pages it opens. Each test
 * builds its case state by hand, such as cars, photos, flags, chat lines and an uploaded clip. It
 * then walks the screens, starting each with the intent the previous one launched, taken through
 * Ds.next. The second test also claims an agreed case through ConfirmCompanyActivity and checks
 * the list status before and after. The row helper waits for the list to load its one entry and
 * renders it through the adapter.
 */
package com.lanleza.driving_simple;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.ConfirmCompanyActivity;
import com.lanleza.driving_simple.activity.HistoryAccidentCarListActivity;
import com.lanleza.driving_simple.activity.HistoryCaseDetailActivity;
import com.lanleza.driving_simple.activity.HistoryCaseImageActivity;
import com.lanleza.driving_simple.activity.HistoryInsuranceInfoActivity;
import com.lanleza.driving_simple.activity.HistoryInsuranceListActivity;
import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.UploadImageAndVideo;

import org.junit.Before;
import org.junit.Test;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CaseHistoryTest extends ServerTest {

    /**
     * The signed-in user; every case here is opened under its id.
     */
    private AccidentModule.User user;

    @Before
    public void setUp() {
        Ds.freshRun();
        CaseSteps.sounds();
        user = Ds.signIn(server, "13800138000");
    }

    @Test
    public void aStoredAccidentShowsInTheHistoryWithItsCars() {
        // Type "0" is a single-car case, which the detail page below shows with single-car
        // wording.
        AccidentCaseModule.Case c = AccidentCaseModule.of(server).open(user.userid, "0", "2026-12-17 08:00:00", "116.3975", "39.9087");
        c.photosDone = true;
        // Only the fields the car list prints are set; the assertions below read them back with
        // their labels.
        JsonObject car = new JsonObject();
        car.addProperty("casecarno", "京A12345");
        car.addProperty("caseperson", "张三");
        car.addProperty("casephone", "13800138000");
        car.addProperty("companyname", "中国人民财产保险");
        car.addProperty("driverlicenseno", "110101199001011234");
        c.cars.add(car);
        c.carsDone = true;
        JsonObject photo = new JsonObject();
        // Every photo field starts as an empty string so each key is present, and the fields the
        // image page shows are then overwritten.
        for (String key : new String[]{"imagename", "imagetype", "phototype", "imagedate", "imagelon", "imagelat"}) {
            photo.addProperty(key, "");
        }
        photo.addProperty("imagename", "photo2.jpg");
        // Image type "2" is the collision-area photo; its label is what the image page is checked
        // for below.
        photo.addProperty("imagetype", "2");
        photo.addProperty("imagedate", "2026-12-17 08:01:00");
        c.photos.add(photo);

        HistoryInsuranceListActivity history = Ds.start(HistoryInsuranceListActivity.class);
        ListView list = history.findViewById(R.id.lv_history);
        // The list fills from the server after the screen starts, so the test waits for its single
        // row before clicking it.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A null view is enough: performItemClick still fires the item listener for position 0.
        list.performItemClick(null, 0, 0);
        HistoryCaseDetailActivity detail = Ds.start(HistoryCaseDetailActivity.class, Ds.next(history));
        waitFor(() -> Ds.texts(detail).contains("单车"));
        assertTrue(Ds.texts(detail).contains("2026-12-17 08:00:00"));

        Ds.click(detail, R.id.rl_accident_car);
        Intent carsIntent = Ds.next(detail);
        HistoryAccidentCarListActivity cars = Ds.start(HistoryAccidentCarListActivity.class, carsIntent);
        // Lets the car list finish loading before its adapter is counted.
        CaseSteps.idle();
        ListView carList = cars.findViewById(R.id.lv_accident_car);
        assertEquals(1, carList.getAdapter().getCount());
        assertTrue(Ds.texts(cars).contains("驾驶证号:110101199001011234"));
        assertTrue(Ds.texts(cars).contains("投保公司:中国人民财产保险"));
        assertTrue(Ds.texts(cars).contains("车牌号:京A12345"));

        // The same detail instance opens the image page, and its launched intent is read the same
        // way.
        Ds.click(detail, R.id.rl_accident_image);
        HistoryCaseImageActivity images = Ds.start(HistoryCaseImageActivity.class, Ds.next(detail));
        assertTrue(Ds.texts(images).contains("碰撞部位"));
        assertTrue(Ds.texts(images).contains("2026-12-17 08:01:00"));
    }

    @Test
    public void anAgreedCaseIsClaimedFromTheHistoryAndItsDetailShowsTheClaimChatAndClip() throws Exception {
        AccidentCaseModule.Case c = AccidentCaseModule.of(server).open(user.userid, "2", "2026-12-17 08:00:00", "116.3975", "39.9087");
        c.photosDone = true;
        // Photos and duty both done with a team assigned make this an agreed two-car case awaiting
        // its insurance report, which is the status the list must show.
        c.dutyDone = true;
        c.trafficname = "东城交通支队";
        JsonObject answer = new JsonObject();
        // A chat line sent from the team's number; the chat page must show it under the team's
        // name and the send time instead.
        answer.addProperty("from", "01064001234");
        answer.addProperty("type", "0");
        answer.addProperty("content", "已收到您的消息");
        answer.addProperty("sendtime", "2026-12-17 08:10:00");
        c.chat.add(answer);
        PhotoInfos clip = new PhotoInfos();
        clip.setImagename(CaseSteps.videoFile("scene1.mp4"));
        clip.setSize("7");
        clip.setAccidentno(c.accidentno);
        // The clip goes up through the app's own uploader so the server holds the bytes later
        // fetched from the detail page; the test waits until the case records it.
        new UploadImageAndVideo(Ds.app()).upVideo(clip);
        waitFor(() -> c.clip != null);
        // The company chooser reads its companies and cities from this stored JSON; with one
        // company listed, confirming picks it and the claim is recorded with its code.
        ConfigManager.put(Ds.app(), "insurecity_list",
                "[{\"name\":\"中国人民财产保险\",\"code\":\"PICC\",\"citylist\":[{\"name\":\"北京市\",\"code\":\"1101\"}]}]");

        HistoryInsuranceListActivity history = Ds.start(HistoryInsuranceListActivity.class);
        View row = row(history);
        assertEquals("待保险报案", ((TextView) row.findViewById(R.id.tv_acc_status)).getText().toString());
        // The row's handle button, not a row click, starts the claim.
        row.findViewById(R.id.btn_handle).performClick();
        ConfirmCompanyActivity company = Ds.start(ConfirmCompanyActivity.class, Ds.next(history));
        Ds.click(company, R.id.btn_confim);
        waitFor(() -> "PICC".equals(c.claimCompany));

        // A fresh list screen is started so the status is loaded again after the claim.
        HistoryInsuranceListActivity after = Ds.start(HistoryInsuranceListActivity.class);
        assertEquals("待理赔", ((TextView) row(after).findViewById(R.id.tv_acc_status)).getText().toString());
        ((ListView) after.findViewById(R.id.lv_history)).performItemClick(null, 0, 0);
        HistoryCaseDetailActivity detail = Ds.start(HistoryCaseDetailActivity.class, Ds.next(after));
        waitFor(() -> Ds.texts(detail).contains("双车"));
        Ds.click(detail, R.id.rl_insurance_info);
        HistoryInsuranceInfoActivity insurance = Ds.start(HistoryInsuranceInfoActivity.class, Ds.next(detail));
        // The insurance page must show the claim date the server recorded at claim time.
        assertTrue(Ds.texts(insurance).contains(c.claimDate));
        assertTrue(Ds.texts(insurance).contains("95518"));
        Ds.click(detail, R.id.rl_goutong_info);
        // The chat page is web content: the detail screen passes its address in the url extra and
        // the test fetches the text itself.
        String chat = Ds.fetchText(Ds.next(detail).getStringExtra("url"));
        assertTrue(chat, chat.contains("东城交通支队 2026-12-17 08:10:00：已收到您的消息"));
        Ds.click(detail, R.id.rl_accident_video);
        // The video page gets a videourl extra; fetching it must return exactly the bytes of the
        // uploaded file.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(clip.getImagename()).toPath()),
                Ds.fetch(Ds.next(detail).getStringExtra("videourl")));
    }

    /** The history's one row, as its list draws it. */
    private static View row(HistoryInsuranceListActivity history) {
        ListView list = history.findViewById(R.id.lv_history);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Passing no recycled view makes the adapter build the row fresh from its current data.
        return list.getAdapter().getView(0, null, list);
    }
}
