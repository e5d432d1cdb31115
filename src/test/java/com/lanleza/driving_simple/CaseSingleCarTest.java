/*
 * Tests the car-and-driver step of a single-car accident. setUp opens a case with its photos
 * marked done, stores its number under accidentno and seeds insurance_list with one insurer. The
 * first test binds a car to the user and walks the move-car, car-list, driver-form and confirm
 * screens. It then checks the server recorded the plate, driver and insurer code, and that the hub
 * hides ll_part2. The second prefills the form from a car already on the case and rejects a short
 * licence number. The third points at a case number the server doesn't know and expects its error
 * toast.
 */
package com.lanleza.driving_simple;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.CaseHandleActivity;
import com.lanleza.driving_simple.activity.Case_CarnoListActivity;
import com.lanleza.driving_simple.activity.Case_MoveCarActivity;
import com.lanleza.driving_simple.activity.Case_Self_SinglePersonInfoActivity;
import com.lanleza.driving_simple.activity.Case_Single_Confirm_Activity;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CaseSingleCarTest extends ServerTest {

    private AccidentModule.User user;
    private AccidentCaseModule.Case accident;

    @Before
    public void setUp() {
        Ds.freshRun();
        CaseSteps.sounds();
        user = Ds.signIn(server, "13800138000");
        accident = AccidentCaseModule.of(server).open(user.userid, "0", "2026-12-17 08:00:00", "116.3975", "39.9087");
        // Photos are marked done so the case is already past the photo step.
        accident.photosDone = true;
        ConfigManager.put(Ds.app(), "accidentno", accident.accidentno);
        // The insurer dictionary as the loading page stores it, here with a single entry.
        ConfigManager.put(Ds.app(), "insurance_list",
                "[{\"inscomname\":\"中国人民财产保险\",\"inscomcode\":\"PICC\",\"insphone\":\"95518\"}]");
    }

    @Test
    public void theBoundCarIsGivenForTheAccidentAndTheHubShowsTheStepDone() {
        JsonObject car = new JsonObject();
        car.addProperty("carno", "京A12345");
        car.addProperty("insname", "中国人民财产保险");
        car.addProperty("inscode", "PICC");
        // user.cars is keyed by plate; this one bound car becomes row 0 of the car list.
        user.cars.put("京A12345", car);

        Intent moveIntent = new Intent(Ds.app(), Case_MoveCarActivity.class).putExtra("type", "single");
        Case_MoveCarActivity move = Ds.start(Case_MoveCarActivity.class, moveIntent);
        Ds.click(move, R.id.btn_movecar_ok);
        Case_CarnoListActivity cars = Ds.start(Case_CarnoListActivity.class, Ds.next(move));
        ListView list = cars.findViewById(R.id.lv_carlist);
        list.performItemClick(null, 0, 0);
        Ds.click(cars, R.id.btn_selected);

        Case_Self_SinglePersonInfoActivity form = Ds.start(Case_Self_SinglePersonInfoActivity.class, Ds.next(cars));
        // Waits for the form's getaccidentcarinfo request, then idles the main looper so its reply
        // is applied before typing fills the fields.
        waitFor(() -> server.requests().stream().anyMatch(p -> p.endsWith("getaccidentcarinfo")));
        CaseSteps.idle();
        Ds.type(form, R.id.et_driver_name, "张三");
        Ds.type(form, R.id.et_license_num, "110101199001011234");
        Ds.click(form, R.id.btn_confirm);
        Case_Single_Confirm_Activity confirm = Ds.start(Case_Single_Confirm_Activity.class, Ds.next(form));
        // The confirm screen shows the plate carried over from the car list.
        assertEquals("京A12345", ((TextView) confirm.findViewById(R.id.tv_car_num)).getText().toString());
        Ds.click(confirm, R.id.btn_confirm);

        Intent hubIntent = Ds.next(confirm);
        assertEquals(CaseHandleActivity.class.getName(), hubIntent.getComponent().getClassName());
        // carsDone and the first entry of accident.cars show the server took the plate, driver and
        // insurer code from the confirm.
        assertTrue(accident.carsDone);
        JsonObject given = accident.cars.get(0);
        assertEquals("京A12345", given.get("casecarno").getAsString());
        assertEquals("张三", given.get("caseperson").getAsString());
        assertEquals("PICC", given.get("companycode").getAsString());
        CaseHandleActivity hub = Ds.start(CaseHandleActivity.class, hubIntent);
        // Polled because the hub fetches case state; ll_part2 going GONE is how it shows the car
        // step as done.
        waitFor(() -> hub.findViewById(R.id.ll_part2).getVisibility() == View.GONE);
    }

    @Test
    public void theFormIsFilledFromTheCarsGivenBeforeAndAWrongInputIsNotSent() {
        JsonObject given = new JsonObject();
        given.addProperty("casecarno", "京B54321");
        given.addProperty("caseperson", "李四");
        given.addProperty("casephone", "13900139000");
        given.addProperty("companyname", "中国人民财产保险");
        given.addProperty("driverlicenseno", "110101199001011234");
        accident.cars.add(given);
        // Started with no extras, so the form can only fill itself from the cars already given on
        // the case.
        Case_Self_SinglePersonInfoActivity form = Ds.start(Case_Self_SinglePersonInfoActivity.class);
        EditText name = form.findViewById(R.id.et_driver_name);
        waitFor(() -> "李四".equals(name.getText().toString()));
        // The tail field holds the plate without its first character: "京B54321" shows as "B54321".
        assertEquals("B54321", ((EditText) form.findViewById(R.id.tv_carnum_tail)).getText().toString());

        // A three-character licence number fails the form's check.
        Ds.type(form, R.id.et_license_num, "123");
        Ds.click(form, R.id.btn_confirm);
        assertEquals("驾驶证号输入有误", ShadowToast.getTextOfLatestToast());
        // No next screen means the wrong input stopped the flow before anything was sent.
        assertEquals(null, org.robolectric.Shadows.shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aRefusedCarListShowsTheServersMessage() {
        accident.closed = true;
        // This number matches no case, so the server refuses the car list with its 事故不存在 message.
        ConfigManager.put(Ds.app(), "accidentno", "SG-UNKNOWN");
        Intent intent = new Intent(Ds.app(), Case_Single_Confirm_Activity.class)
                .putExtra("driver_name", "张三").putExtra("carnum", "京A12345")
                .putExtra("phone", "13800138000").putExtra("license_num", "110101199001011234")
                .putExtra("insurance_company_name", "中国人民财产保险").putExtra("insurance_company_code", "PICC");
        Case_Single_Confirm_Activity confirm = Ds.start(Case_Single_Confirm_Activity.class, intent);
        Ds.click(confirm, R.id.btn_confirm);
        waitFor(() -> "事故不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The case that was opened in setUp stays without cars.
        assertFalse(accident.carsDone);
    }
}
