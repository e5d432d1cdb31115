/*
 * Covers how a case starts from the hub and the accident-type screen. One test walks the hub, two
 * prompts and the single-car type. It then checks that the photo screen opens with type single and
 * that the server holds a case with the user's id and accidenttype "0", numbered as stored under
 * accidentno and single_temp_accidentno. Another accepts the dialog offering an unfinished two-car
 * case saved under double_temp_accidentno and expects no new accidentinfor request. The last has
 * the hub pick up an existing case with accidenttype "2" and photos done, and expects its second
 * step to open Case_SituationActivity for type double.
 */
package com.lanleza.driving_simple;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.CaseHandleActivity;
import com.lanleza.driving_simple.activity.Case_SituationActivity;
import com.lanleza.driving_simple.activity.Case_TrafficeTypeActivity;
import com.lanleza.driving_simple.activity.Prompt1Activity;
import com.lanleza.driving_simple.activity.Prompt2Activity;
import com.lanleza.driving_simple.activity.SingleCarPhotoActivity2;
import com.lanleza.driving_simple.activity.DoubleCarPhotoActivity2;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class CaseStartTest extends ServerTest {

    private AccidentModule.User user;

    @Before
    public void setUp() {
        Ds.freshRun();
        CaseSteps.sounds();
        user = Ds.signIn(server, "13800138000");
    }

    @Test
    public void aNewAccidentGetsItsNumberAndOpensThePhotos() {
        CaseHandleActivity hub = Ds.start(CaseHandleActivity.class);
        // Waits for the hub's latestcaseinoneday request, then idles the looper so its reply is
        // handled before the first step is tapped.
        waitFor(() -> server.requests().stream().anyMatch(p -> p.endsWith("latestcaseinoneday")));
        CaseSteps.idle();
        Ds.click(hub, R.id.btn_part1);
        Intent prompt1 = Ds.next(hub);
        assertEquals(Prompt1Activity.class.getName(), prompt1.getComponent().getClassName());

        Prompt1Activity first = Ds.start(Prompt1Activity.class, prompt1);
        Ds.click(first, R.id.btn_prompt1_no);
        Prompt2Activity second = Ds.start(Prompt2Activity.class, Ds.next(first));
        Ds.click(second, R.id.btn_specialtraffice_no);
        Case_TrafficeTypeActivity type = Ds.start(Case_TrafficeTypeActivity.class, Ds.next(second));
        Ds.click(type, R.id.btn_traffictype_single);

        Intent photos = Ds.next(type);
        assertEquals(SingleCarPhotoActivity2.class.getName(), photos.getComponent().getClassName());
        assertEquals("single", photos.getStringExtra("type"));
        String accidentno = ConfigManager.getString(Ds.app(), "accidentno", "");
        AccidentCaseModule.Case c = AccidentCaseModule.of(server).find(accidentno);
        assertNotNull(c);
        assertEquals(user.userid, c.userid);
        // "0" is the accidenttype sent for btn_traffictype_single.
        assertEquals("0", c.accidenttype);
        // The same number is kept under single_temp_accidentno so the photo screen can find the
        // case.
        assertEquals(accidentno, ConfigManager.getString(Ds.app(), "single_temp_accidentno", ""));
    }

    @Test
    public void anUnfinishedTwoCarAccidentIsOfferedAgain() {
        // A saved double_temp_accidentno makes the type screen ask whether to resume that case.
        ConfigManager.put(Ds.app(), "double_temp_accidentno", "SG-OLD");
        Case_TrafficeTypeActivity type = Ds.start(Case_TrafficeTypeActivity.class);
        Ds.click(type, R.id.btn_traffictype_double);
        CaseSteps.pressDialog(DialogInterface.BUTTON_POSITIVE);
        Intent photos = Ds.next(type);
        assertEquals(DoubleCarPhotoActivity2.class.getName(), photos.getComponent().getClassName());
        // Resuming opens the photos with state "1", where a fresh single-car case uses "0", and
        // reuses the saved number.
        assertEquals("1", photos.getStringExtra("state"));
        assertEquals("SG-OLD", ConfigManager.getString(Ds.app(), "accidentno", ""));
        // No accidentinfor request shows no new case was created on the server.
        assertFalse(server.requests().stream().anyMatch(p -> p.endsWith("accidentinfor")));
    }

    @Test
    public void theHubOpensTheNextStepOfACaseInProgress() {
        // A case with accidenttype "2" is expected to lead to type "double" below.
        AccidentCaseModule.Case c = AccidentCaseModule.of(server).open(user.userid, "2", "2026-12-17 08:00:00", "116.3975", "39.9087");
        c.photosDone = true;
        CaseHandleActivity hub = Ds.start(CaseHandleActivity.class);
        // The hub stores the number of the case it loaded, so polling config shows its reply has
        // been handled.
        waitFor(() -> c.accidentno.equals(ConfigManager.getString(Ds.app(), "accidentno", "")));
        CaseSteps.idle();
        Ds.click(hub, R.id.btn_part2);
        Intent situation = Ds.next(hub);
        assertEquals(Case_SituationActivity.class.getName(), situation.getComponent().getClassName());
        assertEquals("double", situation.getStringExtra("type"));
    }
}
