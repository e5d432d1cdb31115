/*
 * Exercises vehicle binding through the screens against the test server. It covers the add form
 * with its plate keypad, type and date popups, the list with its three-vehicle limit, the detail,
 * editing and unbinding, including a refused unbind. After the form is sent, a direct
 * getUserIdInfo call reads the vehicle back to check what was stored. idle and popup move the main
 * looper's clock forward so that popups shown after a delay exist before they are read.
 */
package com.lanleza.jinjingzheng;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.service.AddJjCarActivity;
import com.lanleza.jinjingzheng.service.CarListActivity;
import com.lanleza.jinjingzheng.service.DetailCarActivity;
import com.lanleza.jinjingzheng.service.ModifyCarActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import standin.ServerTest;

import static com.lanleza.jinjingzheng.JjzSteps.addVehicle;
import static com.lanleza.jinjingzheng.JjzSteps.applyFor;
import static com.lanleza.jinjingzheng.JjzSteps.call;
import static com.lanleza.jinjingzheng.JjzSteps.next;
import static com.lanleza.jinjingzheng.JjzSteps.signIn;
import static com.lanleza.jinjingzheng.JjzSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's vehicles: adding one through the form, the list, a vehicle's details, editing and
 * unbinding.
 */
public class VehiclesTest extends ServerTest {

    private static void idle(int millis) {
        // Advances the paused main looper's clock by the given time, running whatever was posted
        // to run within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The popup the screen opened last. */
    private static View popup() {
        // 700 ms covers the delay these screens use before showing a popup; the newest popup
        // window is then taken from the application's shadow.
        idle(700);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static CarListActivity openList() {
        CarListActivity list = start(CarListActivity.class, new Intent());
        // The list fills from this reply, so waiting for it lets callers read the rows or the
        // no-data area.
        waitForReply("/pro//vehicleController/getUserIdInfo");
        return list;
    }

    @Test
    public void aVehicleAddedThroughTheFormIsListed() throws Exception {
        signIn(server, "jjz-add");
        CarListActivity list = openList();
        assertTrue(list.findViewById(R.id.area_noData).isShown());
        list.findViewById(R.id.tv_add).performClick();
        AddJjCarActivity form = next(list, AddJjCarActivity.class);

        form.findViewById(R.id.tv_hphm).performClick();
        View keypad = popup();
        AdapterView<?> keys = keypad.findViewById(R.id.gridView);
        // Keys are picked by their position in the keypad grid.
        keys.performItemClick(null, 0, 0);                       // 冀
        for (int key : new int[]{10, 0, 1, 2, 3, 4}) {           // A 1 2 3 4 5
            keys.performItemClick(null, key, key);
        }
        keypad.findViewById(R.id.page_tv_sure).performClick();

        form.findViewById(R.id.tv_hpzl).performClick();
        // The plate type choices come from queryDic, so the popup is read only after that reply.
        waitForReply("/pro//ucDicController/queryDic");
        popup().findViewById(R.id.area_1).performClick();        // 小型汽车

        ((EditText) form.findViewById(R.id.et_fdjh)).setText("a12345");
        ((EditText) form.findViewById(R.id.et_ppxh)).setText("大众牌FV7164FBDWG");
        form.findViewById(R.id.tv_zcrq).performClick();
        popup().findViewById(R.id.page_sure_tv).performClick();  // today

        form.findViewById(R.id.tv_cllx).performClick();
        // The vehicle type list appears after a short delay, hence the idle and the wait for its
        // area to show.
        idle(400);
        waitFor(() -> form.findViewById(R.id.area_cllx).isShown());
        ListView types = form.findViewById(R.id.listView_cllx);
        types.performItemClick(null, 0, 0);                      // 小型轿车

        form.findViewById(R.id.tv_sure).performClick();
        waitFor(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The stored record shows what the form sent: the engine number upper-cased (a12345
        // becomes A12345), today as the registration date, and the codes 02 and K33 for the chosen
        // types.
        JSONObject car = call("vehicleController/getUserIdInfo", new JSONObject().put("sfzmhm",
                ConfigManager.getString("info_driver_license_num"))).getJSONArray("data").getJSONObject(0);
        assertEquals("冀A12345", car.getString("hphm"));
        assertEquals("02", car.getString("hpzl"));
        assertEquals("A12345", car.getString("fdjh"));
        assertEquals(LocalDate.now().toString(), car.getString("zcsj"));
        assertEquals("K33", car.getString("cllx"));
        assertTrue(texts(openList()).contains("冀A***45"));
    }

    @Test
    public void anIncompleteFormIsNotSentAndAFourthVehicleCannotBeAdded() throws Exception {
        signIn(server, "jjz-add-rules");
        AddJjCarActivity form = start(AddJjCarActivity.class, new Intent());
        // An empty form is refused one field at a time, plate first and then plate type, each with
        // its own toast.
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入号牌号码", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.tv_hphm)).setText("冀A12345");
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择号牌种类", ShadowToast.getTextOfLatestToast());
        idle(300);
        // Neither refusal may send the add request; the short idle gives a stray request time to
        // be recorded.
        assertFalse(server.requests().contains("/pro//relationController/add"));

        addVehicle("冀A12345");
        addVehicle("津B23456");
        addVehicle("晋C34567");
        CarListActivity list = openList();
        // With three vehicles bound, the full notice shows and the add button is disabled.
        waitFor(() -> list.findViewById(R.id.tv_bottom_full).isShown());
        assertFalse(list.findViewById(R.id.tv_add).isEnabled());
    }

    @Test
    public void aVehicleIsShownEditedAndUnbound() throws Exception {
        signIn(server, "jjz-manage");
        addVehicle("冀A12345");
        CarListActivity list = openList();
        ListView rows = list.findViewById(R.id.listView);
        // The adapter count is ready before the row views are laid out, so the row's own buttons
        // are looked up only once a child view exists.
        waitFor(() -> rows.getAdapter().getCount() == 1);

        rows.performItemClick(null, 0, 0);
        DetailCarActivity detail = next(list, DetailCarActivity.class);
        waitForReply("/pro//vehicleController/getInfo");
        assertEquals("A12345", ((TextView) detail.findViewById(R.id.tv_fdjh)).getText().toString());
        assertEquals("小型汽车", ((TextView) detail.findViewById(R.id.tv_hpzl)).getText().toString());

        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        row.findViewById(R.id.tv_xgxx).performClick();
        ModifyCarActivity modify = next(list, ModifyCarActivity.class);
        EditText engine = modify.findViewById(R.id.et_fdjh);
        waitFor(() -> engine.getText().length() > 0);
        // The engine number is typed in lower case and comes back upper-cased as B67890, as in the
        // add test.
        engine.setText("b67890");
        modify.findViewById(R.id.tv_modify).performClick();
        waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        rows.performItemClick(null, 0, 0);
        DetailCarActivity again = next(list, DetailCarActivity.class);
        waitFor(() -> "B67890".equals(((TextView) again.findViewById(R.id.tv_fdjh)).getText().toString()));

        row.findViewById(R.id.tv_jcbd).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_tips_right).performClick();
        // Unbinding is confirmed in a dialog, and once the server agrees the list empties to its
        // no-data area.
        waitFor(() -> list.findViewById(R.id.area_noData).isShown());
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVehicleWithAPermitUnderReviewStaysBoundWithTheServersReason() throws Exception {
        signIn(server, "jjz-unbind-refused");
        applyFor(addVehicle("冀A12345"), "冀A12345", "02", 0);
        CarListActivity list = openList();
        ListView rows = list.findViewById(R.id.listView);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.tv_jcbd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_right).performClick();
        // A vehicle with an application under review cannot be unbound. The server's reason is
        // shown and the row stays in the list.
        waitForReply("/pro//relationController/deleteRelation");
        assertEquals("该车辆有审核中或有效期内的进京证，不能解除绑定", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getCount());
    }
}
