/*
 * Walks the traffic-violation queries against the test server: by plate with engine number and
 * vehicle type, and by driver name and number for points. A signed-in user is made before each
 * test. The first test binds a car to that user on the server, picks it through the car list and
 * hands the pick back with receiveResult, as the system would. The other tests fill the plate form
 * through query, then open the list screen from the intent the search started or check the
 * server's refusal toast.
 */
package com.lanleza.driving_simple;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.BreakRuleDetailActivity;
import com.lanleza.driving_simple.activity.BreakRuleListActivity;
import com.lanleza.driving_simple.activity.BreakRuleSearch;
import com.lanleza.driving_simple.activity.Case_CarnoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViolationQueryTest extends ServerTest {

    /**
     * Server-side record of the signed-in user; the first test adds a bound car to its cars map.
     */
    private AccidentModule.User user;

    @Before
    public void setUp() {
        Ds.freshRun();
        user = Ds.signIn(server, "13800138000");
    }

    @Test
    public void aBoundCarsViolationsAreListedAndShownInDetail() {
        JsonObject car = new JsonObject();
        car.addProperty("carno", "京A12345");
        car.addProperty("engineno", "E12345");
        // Putting the car into the user's cars map on the server makes it appear in the bound-car
        // list.
        user.cars.put("京A12345", car);
        BreakRuleSearch search = Ds.start(BreakRuleSearch.class);
        Ds.click(search, R.id.app_ll_select_car);
        Intent pick = Ds.next(search);
        assertEquals(Case_CarnoListActivity.class.getName(), pick.getComponent().getClassName());

        Case_CarnoListActivity cars = Ds.start(Case_CarnoListActivity.class, pick);
        ListView list = cars.findViewById(R.id.lv_carlist);
        // Clicking row 0 with a null view selects the only bound car; confirming then sets the
        // result read below.
        list.performItemClick(null, 0, 0);
        Ds.click(cars, R.id.btn_selected);
        // The car list's result is handed back to the search screen by hand, and the search screen
        // fills the plate head from it.
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(cars).getResultIntent());
        // Only the first character of the plate lands in the head field.
        assertEquals("京", ((TextView) search.findViewById(R.id.tv_carnum_head)).getText().toString());

        Ds.click(search, R.id.break_flapper);
        // Row 1 of the type dialog is picked, which the query helper's note gives as 小型汽车.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Ds.click(search, R.id.app_btn_submit);
        Intent listIntent = Ds.next(search);

        BreakRuleListActivity rules = Ds.start(BreakRuleListActivity.class, listIntent);
        assertTrue(Ds.texts(rules).contains("京A12345"));
        ((ListView) rules.findViewById(R.id.lv_breakrule)).performItemClick(null, 0, 0);
        BreakRuleDetailActivity detail = Ds.start(BreakRuleDetailActivity.class, Ds.next(rules));
        // These are the detail fields of the first violation the server holds for this plate.
        assertTrue(Ds.texts(detail).containsAll(java.util.Arrays.asList("长安街与西单北大街交叉口",
                "机动车违反禁令标志指示的", "2026-11-03 08:42:10", "未处理", "100", "3")));
    }

    /** Queries the 京 plate with its engine number and the type at that place of the type list (0 大型汽车, 1 小型汽车). */
    private static BreakRuleSearch query(String plate, String engine, int type) {
        BreakRuleSearch search = Ds.start(BreakRuleSearch.class);
        ((TextView) search.findViewById(R.id.tv_carnum_head)).setText("京");
        Ds.type(search, R.id.et_carnum_end, plate);
        Ds.type(search, R.id.et_carengine_num, engine);
        Ds.click(search, R.id.break_flapper);
        // type is passed as both position and id of the dialog row, so it must be a valid index
        // into the type list.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, type, type);
        Ds.click(search, R.id.app_btn_submit);
        return search;
    }

    @Test
    public void aCarWithNoViolationsShowsTheEmptyListsWords() {
        // B67890 with E67890 and type 0 is a plate for which the server holds no violations.
        BreakRuleSearch search = query("B67890", "E67890", 0);
        BreakRuleListActivity rules = Ds.start(BreakRuleListActivity.class, Ds.next(search));
        TextView empty = rules.findViewById(R.id.tv_breakrule_empty);
        // An empty result shows the empty-list text with 暂无记录 rather than a blank list.
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());
        assertEquals("暂无记录", empty.getText().toString());
    }

    @Test
    public void aWrongEngineNumberShowsTheServersMessageAndOpensNothing() {
        // The engine number does not match the plate on the server, so only its message appears
        // and no list screen is started.
        BreakRuleSearch search = query("A12345", "E00000", 1);
        waitFor(() -> "车牌号与发动机号不符".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aDriversPointsAreShownAndAMismatchClearsThem() {
        BreakRuleSearch search = Ds.start(BreakRuleSearch.class);
        // Switching to the driver query makes the name and number fields the ones submitted.
        Ds.click(search, R.id.app_rb_ancx);
        Ds.type(search, R.id.et_driver_name, "张三");
        Ds.type(search, R.id.et_driver_num, "110101199001011234");
        Ds.click(search, R.id.app_btn_submit);
        TextView points = search.findViewById(R.id.wfcx_jf);
        // Points arrive only after the server replies, so the text is waited for.
        waitFor(() -> "9".equals(points.getText().toString()));

        // Only the name changes and the number stays, so the mismatch comes from the name alone.
        Ds.type(search, R.id.et_driver_name, "王五");
        Ds.click(search, R.id.app_btn_submit);
        waitFor(() -> "驾驶人信息不符".equals(ShadowToast.getTextOfLatestToast()));
        // A refused second query must also clear the points left from the first.
        assertEquals("", points.getText().toString());
    }
}
