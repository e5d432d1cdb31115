/*
 * Drives the older accident history screens against the test server. Each test builds a case on
 * the server and fetches its historycasedetail JSON through the app's own HTTP helper. It then
 * starts AccidentDetailActivity with that JSON and the case's report time. From the detail screen,
 * each row click is followed by starting the intent the click fired, so the car, photo, payment
 * and liability-paper screens all show data the server handed back. The single-car test checks
 * that the paper row only shows a toast and starts nothing.
 */
package com.lanleza.driving_simple;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.AccidentCarActivity;
import com.lanleza.driving_simple.activity.AccidentDetailActivity;
import com.lanleza.driving_simple.activity.AccidentFastInfoActivity;
import com.lanleza.driving_simple.activity.AccidentImageActivity;
import com.lanleza.driving_simple.activity.AccidentPayInfoActivity;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older history tree (AccidentDetailActivity and its four screens), started from its manifest entry. */
public class AccidentOldHistoryTest extends ServerTest {

    /**
     * Account signed in fresh in each setUp; its userid and phone go into every case and request
     * below.
     */
    private AccidentModule.User user;

    @Before
    public void setUp() {
        // The run is reset before signing in, so each test starts with no earlier session or
        // cases.
        Ds.freshRun();
        user = Ds.signIn(server, "13800138000");
    }

    /**
     * Opens a case of the given type at a fixed time and position and adds one car per plate, all
     * with the same person and phone. Both the cars and the photos steps are marked done; with no
     * plates the car list stays empty.
     */
    private AccidentCaseModule.Case accident(String type, String... carnos) {
        AccidentCaseModule.Case c = AccidentCaseModule.of(server).open(user.userid, type, "2026-12-17 08:00:00", "116.3975", "39.9087");
        for (String carno : carnos) {
            JsonObject car = new JsonObject();
            car.addProperty("casecarno", carno);
            car.addProperty("caseperson", "张三");
            car.addProperty("casephone", "13800138000");
            c.cars.add(car);
        }
        c.carsDone = true;
        c.photosDone = true;
        return c;
    }

    /** The screen as its host starts it: with the accident's detail the server gives (historycasedetail). */
    private AccidentDetailActivity open(AccidentCaseModule.Case c) {
        // One-element array so the anonymous callback can hand the reply back to this method; it
        // stays null until onSuccess runs.
        final String[] json = new String[1];
        // The sn parameter is the MD5 of the app key, the sign secret and the userid joined in
        // that order, and both casenumber and accidentno carry the case number.
        new AsyncHttpUtil(Ds.app()).get_RequestHttp(Constants.URL + "historycasedetail?userid=" + user.userid
                + "&casenumber=" + c.accidentno + "&telephone=" + user.phone + "&accidentno=" + c.accidentno
                + "&appkey=YOUR_APP_KEY&sn=" + CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_SECRET" + user.userid),
                new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        json[0] = bundle.getString("json_str");
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        // onFailure leaves json[0] null, so this wait does not end on a failed request.
        waitFor(() -> json[0] != null);
        // Starts the screen with the raw reply under jsonstr and the case date under reportime.
        return Ds.start(AccidentDetailActivity.class, new Intent(Ds.app(), AccidentDetailActivity.class)
                .putExtra("jsonstr", json[0]).putExtra("reportime", c.date));
    }

    @Test
    public void aSettledAccidentShowsItsCarsPhotosPaperAndPayment() {
        // Type 2 with two plates; the type label checked below follows from this code, as type 0
        // does in the single-car test.
        AccidentCaseModule.Case c = accident("2", "京A12345", "京B54321");
        JsonObject photo = new JsonObject();
        // The other photo fields are blank; only imagetype 3 and imagedate carry values, and the
        // image screen is checked for the label and date they produce.
        for (String key : new String[]{"imagename", "phototype", "imagelon", "imagelat"}) {
            photo.addProperty(key, "");
        }
        photo.addProperty("imagetype", "3");
        photo.addProperty("imagedate", "2026-12-17 08:01:00");
        c.photos.add(photo);
        // Duty done, a claim insurer and a payment text give the detail screen data for its paper
        // and payment rows.
        c.dutyDone = true;
        c.claimCompany = "PICC";
        c.cpsmoney = "已赔付 3200 元";

        AccidentDetailActivity detail = open(c);
        assertTrue(Ds.texts(detail).contains("双车"));
        assertTrue(Ds.texts(detail).contains("2026-12-17 08:00:00"));
        // The location line is built from the longitude and latitude that accident() passed to
        // open.
        assertTrue(Ds.texts(detail).contains("经度116.3975，纬度39.9087"));

        // Ds.next takes the intent the click started, so each row is checked in turn from the same
        // detail screen.
        Ds.click(detail, R.id.rl_accident_car);
        AccidentCarActivity cars = Ds.start(AccidentCarActivity.class, Ds.next(detail));
        assertTrue(Ds.texts(cars).contains("车牌号：京A12345"));
        assertTrue(Ds.texts(cars).contains("车牌号：京B54321"));

        Ds.click(detail, R.id.rl_accident_image);
        AccidentImageActivity images = Ds.start(AccidentImageActivity.class, Ds.next(detail));
        assertTrue(Ds.texts(images).contains("碰撞部位"));
        assertTrue(Ds.texts(images).contains("2026-12-17 08:01:00"));

        Ds.click(detail, R.id.rl_accident_pay_info);
        AccidentPayInfoActivity pay = Ds.start(AccidentPayInfoActivity.class, Ds.next(detail));
        assertTrue(Ds.texts(pay).contains("已赔付 3200 元"));

        Ds.click(detail, R.id.rl_accident_fast_message);
        AccidentFastInfoActivity paper = Ds.start(AccidentFastInfoActivity.class, Ds.next(detail));
        ImageView page = paper.findViewById(R.id.iv_fast_info);
        // The paper image arrives asynchronously; the wait holds until a bitmap drawable is set,
        // and its width is then compared.
        waitFor(() -> page.getDrawable() instanceof BitmapDrawable);
        assertEquals(600, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aSingleCarAccidentHasNoLiabilityPaper() {
        // Type 0 with one plate, and no duty or paper set on the case.
        AccidentDetailActivity detail = open(accident("0", "京A12345"));
        assertTrue(Ds.texts(detail).contains("单车"));
        // With no liability paper, the row click shows a toast and starts no screen, which the
        // null next-activity check confirms.
        Ds.click(detail, R.id.rl_accident_fast_message);
        assertEquals("没有快处信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
