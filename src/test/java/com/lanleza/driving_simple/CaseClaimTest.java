/*
 * Checks the claim part of the case hub against the test server. setUp stores an insurer list and
 * an insurer-city list in config. The first test opens a single-car case whose car names that
 * insurer and confirms the company. It then checks that the server recorded the insurer and city
 * codes and that the wait screen shows the insurer's phone. The second test gives the user's car a
 * duty record and checks that the hub answers with a dialog and starts nothing.
 */
package com.lanleza.driving_simple;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.CaseHandleActivity;
import com.lanleza.driving_simple.activity.Case_Insurance_WaitActivity;
import com.lanleza.driving_simple.activity.ConfirmCompanyActivity;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseClaimTest extends ServerTest {

    private AccidentModule.User user;

    @Before
    public void setUp() {
        Ds.freshRun();
        CaseSteps.sounds();
        user = Ds.signIn(server, "13800138000");
        // One insurer, with name, code and phone; the claim test expects its code and phone to
        // reach the server and the wait screen.
        ConfigManager.put(Ds.app(), "insurance_list",
                "[{\"inscomname\":\"中国人民财产保险\",\"inscomcode\":\"PICC\",\"insphone\":\"95518\"}]");
        // Cities per insurer; the only city, with code 1101, is the one the company screen shows
        // and the claim records.
        ConfigManager.put(Ds.app(), "insurecity_list",
                "[{\"name\":\"中国人民财产保险\",\"code\":\"PICC\",\"citylist\":[{\"name\":\"北京市\",\"code\":\"1101\"}]}]");
    }

    @Test
    public void aSingleCarClaimIsFiledWithTheInsurerWhosePhoneIsShown() {
        AccidentCaseModule.Case c = AccidentCaseModule.of(server).open(user.userid, "0", "2026-12-17 08:00:00", "116.3975", "39.9087");
        c.photosDone = true;
        JsonObject car = new JsonObject();
        car.addProperty("casecarno", "京A12345");
        car.addProperty("companycode", "PICC");
        car.addProperty("companyname", "中国人民财产保险");
        c.cars.add(car);
        c.carsDone = true;

        CaseHandleActivity hub = Ds.start(CaseHandleActivity.class);
        // For a single-car case the hub hides part two; the wait holds until that has happened.
        waitFor(() -> hub.findViewById(R.id.ll_part2).getVisibility() == View.GONE);
        Ds.click(hub, R.id.btn_part3);
        Intent choose = Ds.next(hub);
        assertEquals(ConfirmCompanyActivity.class.getName(), choose.getComponent().getClassName());
        ConfirmCompanyActivity company = Ds.start(ConfirmCompanyActivity.class, choose);
        assertTrue(Ds.texts(company).contains("北京市"));
        Ds.click(company, R.id.btn_confim);

        Case_Insurance_WaitActivity wait = Ds.start(Case_Insurance_WaitActivity.class, Ds.next(company));
        // The claim recorded the insurer code and the code of the only listed city.
        assertEquals("PICC", c.claimCompany);
        assertEquals("1101", c.claimCity);
        assertTrue(Ds.texts(wait).contains("95518"));
    }

    @Test
    public void aPartyWithNoLiabilityIsToldItHasNothingToClaim() {
        AccidentCaseModule.Case c = AccidentCaseModule.of(server).open(user.userid, "2", "2026-12-17 08:00:00", "116.3975", "39.9087");
        c.photosDone = true;
        c.dutyDone = true;
        JsonObject own = new JsonObject();
        own.addProperty("carno", "京A12345");
        // The user's own car record, dutytpe 1 with localflag 1, is what the hub checks before
        // refusing the claim.
        own.addProperty("dutytpe", "1");
        own.addProperty("localflag", "1");
        c.duties.add(own);

        CaseHandleActivity hub = Ds.start(CaseHandleActivity.class);
        // The part-two tick shows once the hub has read the finished duty step.
        waitFor(() -> hub.findViewById(R.id.iv_right_part2).getVisibility() == View.VISIBLE);
        Ds.click(hub, R.id.btn_part3);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("无责方无需保险报案"));
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
