package com.lanleza.driving_simple;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.HistoryAccidentCarListActivity;
import com.lanleza.driving_simple.activity.HistoryCaseDetailActivity;
import com.lanleza.driving_simple.activity.HistoryCaseImageActivity;
import com.lanleza.driving_simple.activity.HistoryInsuranceListActivity;

import org.junit.Before;
import org.junit.Test;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CaseHistoryTest extends ServerTest {

    private AccidentModule.User user;

    @Before
    public void setUp() {
        Ds.freshRun();
        CaseSteps.sounds();
        user = Ds.signIn(server, "13800138000");
    }

    @Test
    public void aStoredAccidentShowsInTheHistoryWithItsCars() {
        AccidentCaseModule.Case c = AccidentCaseModule.of(server).open(user.userid, "0", "2026-12-17 08:00:00", "116.3975", "39.9087");
        c.photosDone = true;
        JsonObject car = new JsonObject();
        car.addProperty("casecarno", "京A12345");
        car.addProperty("caseperson", "张三");
        car.addProperty("casephone", "13800138000");
        car.addProperty("companyname", "中国人民财产保险");
        car.addProperty("driverlicenseno", "110101199001011234");
        c.cars.add(car);
        c.carsDone = true;
        JsonObject photo = new JsonObject();
        for (String key : new String[]{"imagename", "imagetype", "phototype", "imagedate", "imagelon", "imagelat"}) {
            photo.addProperty(key, "");
        }
        photo.addProperty("imagename", "photo2.jpg");
        photo.addProperty("imagetype", "2");
        photo.addProperty("imagedate", "2026-12-17 08:01:00");
        c.photos.add(photo);

        HistoryInsuranceListActivity history = Ds.start(HistoryInsuranceListActivity.class);
        ListView list = history.findViewById(R.id.lv_history);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        HistoryCaseDetailActivity detail = Ds.start(HistoryCaseDetailActivity.class, Ds.next(history));
        waitFor(() -> Ds.texts(detail).contains("单车"));
        assertTrue(Ds.texts(detail).contains("2026-12-17 08:00:00"));

        Ds.click(detail, R.id.rl_accident_car);
        Intent carsIntent = Ds.next(detail);
        HistoryAccidentCarListActivity cars = Ds.start(HistoryAccidentCarListActivity.class, carsIntent);
        CaseSteps.idle();
        ListView carList = cars.findViewById(R.id.lv_accident_car);
        assertEquals(1, carList.getAdapter().getCount());
        assertTrue(Ds.texts(cars).contains("驾驶证号:110101199001011234"));
        assertTrue(Ds.texts(cars).contains("投保公司:中国人民财产保险"));
        assertTrue(Ds.texts(cars).contains("车牌号:京A12345"));

        Ds.click(detail, R.id.rl_accident_image);
        HistoryCaseImageActivity images = Ds.start(HistoryCaseImageActivity.class, Ds.next(detail));
        assertTrue(Ds.texts(images).contains("碰撞部位"));
        assertTrue(Ds.texts(images).contains("2026-12-17 08:01:00"));
    }
}
