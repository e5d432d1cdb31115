/*
 * Walks a user's application records on the test server. The path goes from the history list on
 * the permit home to one vehicle's records by year and to an application's detail. It also covers
 * cancelling a permit that is granted but not yet in effect, from the detail or from the e-permit
 * screen. openRecords and openDetail are the shared path, and each waits until the server's reply
 * has filled its list or status, so callers can read views at once.
 */
package com.lanleza.jinjingzheng;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.service.DetailJjzActivity;
import com.lanleza.jinjingzheng.service.DianziZhengjianActivity;
import com.lanleza.jinjingzheng.service.HistoryApplyActivity;
import com.lanleza.jinjingzheng.service.HistoryApplyAllActivity;
import com.lanleza.jinjingzheng.service.JinjingHomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.ServerTest;

import static com.lanleza.jinjingzheng.JjzSteps.addVehicle;
import static com.lanleza.jinjingzheng.JjzSteps.applyFor;
import static com.lanleza.jinjingzheng.JjzSteps.call;
import static com.lanleza.jinjingzheng.JjzSteps.next;
import static com.lanleza.jinjingzheng.JjzSteps.openHome;
import static com.lanleza.jinjingzheng.JjzSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The application records (stateList, applyRecordList by year, applyDetail) and cancelling an
 * application (cancelApply).
 */
public class RecordsTest extends ServerTest {

    @After
    public void reviewAsUsual() {
        // System properties outlive a test, so the review property that some tests set is cleared
        // after each one.
        System.clearProperty("standin.jjz.review");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The permit home's history, with its one vehicle's row shown. */
    private static HistoryApplyAllActivity openRecords() {
        JinjingHomeActivity home = openHome();
        home.findViewById(R.id.area_history).performClick();
        HistoryApplyAllActivity all = next(home, HistoryApplyAllActivity.class);
        ListView cars = all.findViewById(R.id.listView);
        // The signed-in user has one vehicle, so the history is ready once it holds one row.
        waitFor(() -> cars.getChildCount() == 1);
        return all;
    }

    private static DetailJjzActivity openDetail(HistoryApplyAllActivity all) {
        ((ListView) all.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.area_item).performClick();
        DetailJjzActivity detail = next(all, DetailJjzActivity.class);
        // The status text fills from the detail reply, so an empty text means the detail is not
        // loaded yet.
        waitFor(() -> text(detail, R.id.tv_sqzt).length() > 0);
        return detail;
    }

    @Test
    public void aVehiclesApplicationsAreListedByYearWithTheirDetail() throws Exception {
        signIn(server, "jjz-records");
        applyFor(addVehicle("冀A12345"), "冀A12345", "01", 1);
        HistoryApplyAllActivity all = openRecords();
        ListView cars = all.findViewById(R.id.listView);
        assertEquals("冀A***45", ((TextView) cars.getChildAt(0).findViewById(R.id.tv_carNo)).getText().toString());
        // Without the review property, the new application stays under review.
        assertEquals("审核中", ((TextView) cars.getChildAt(0).findViewById(R.id.tv_4_right)).getText().toString());

        cars.getChildAt(0).findViewById(R.id.area_top).performClick();
        HistoryApplyActivity records = next(all, HistoryApplyActivity.class);
        ListView rows = records.findViewById(R.id.listView);
        // The list ends with its load-more footer.
        waitFor(() -> rows.getChildCount() == 2);
        // One application is counted and 11 remain: 1 + 11 = 12, the total the home starts with.
        assertEquals("1", text(records, R.id.tv_count));
        assertEquals("11", text(records, R.id.tv_leave));
        // The row's date is tomorrow in ISO form, for an application made with 1 as the last
        // applyFor argument.
        assertEquals(LocalDate.now().plusDays(1).toString(),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_3_right)).getText().toString());

        // Last year has no records.
        ListView years = records.findViewById(R.id.listview_year);
        // Tapping another year reloads the records for that year. This year's only application is
        // not among them, so the no-data area must show.
        years.performItemClick(null, 1, 1);
        waitFor(() -> records.findViewById(R.id.area_noData).isShown());

        DetailJjzActivity detail = openDetail(all);
        assertEquals("审核中", text(detail, R.id.tv_sqzt));
        assertEquals("京哈高速白鹿检查站", text(detail, R.id.tv_njjlk));
        assertEquals("朝阳公园", text(detail, R.id.tv_mdd));
        assertEquals("您的申请已提交审核，请耐心等待！", text(detail, R.id.tv_bottom_msg));
    }

    @Test
    public void aGrantedPermitNotYetInEffectIsCancelledAndNoLongerCounts() throws Exception {
        System.setProperty("standin.jjz.review", "0");
        signIn(server, "jjz-cancel");
        applyFor(addVehicle("冀A12345"), "冀A12345", "01", 1);
        HistoryApplyAllActivity all = openRecords();
        DetailJjzActivity detail = openDetail(all);
        // With review "0" and 1 as the last applyFor argument, the permit is granted but not yet
        // in effect, the state in which it can be cancelled.
        assertEquals("审核通过（待生效）", text(detail, R.id.tv_sqzt));

        detail.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_right).performClick();
        // A successful cancel returns to the permit home.
        JinjingHomeActivity home = next(detail, JinjingHomeActivity.class);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> home.findViewById(R.id.tv_sycs) != null);
        assertEquals("12", text(home, R.id.tv_sycs));
        assertEquals("0", text(home, R.id.tv_ybcs));
        assertEquals("已取消", text(openDetail(openRecords()), R.id.tv_sqzt));
    }

    @Test
    public void aSecondCancelOfTheDayIsRefusedWithTheServersReason() throws Exception {
        System.setProperty("standin.jjz.review", "0");
        signIn(server, "jjz-cancel-twice");
        String vId = addVehicle("冀A12345");
        // The first application and its cancel are made directly through the API, so only the
        // second cancel of the day goes through the screens.
        JSONObject first = applyFor(vId, "冀A12345", "01", 1);
        assertEquals(200, first.getInt("code"));
        // applyRecordList is asked for this year's records of the vehicle; its first row is the
        // application just made, whose applyId and sqsj the cancel needs.
        JSONObject records = call("applyRecordController/applyRecordList", new JSONObject()
                .put("sfzmhm", ConfigManager.getString("info_driver_license_num"))
                .put("hphm", "冀A12345").put("hpzl", "02").put("bznd", String.valueOf(LocalDate.now().getYear())));
        JSONObject row = records.getJSONObject("data").getJSONObject("tableDataInfo").getJSONArray("rows").getJSONObject(0);
        call("applyRecordController/cancelApply", new JSONObject().put("applyId", row.getString("applyId"))
                .put("sqsj", row.getString("sqsj"))
                .put("sfzmhm", ConfigManager.getString("info_driver_license_num")));

        // From the e-permit of a second application.
        applyFor(vId, "冀A12345", "01", 1);
        DetailJjzActivity detail = openDetail(openRecords());
        detail.findViewById(R.id.tv_zhengjian).performClick();
        DianziZhengjianActivity permit = next(detail, DianziZhengjianActivity.class);
        waitFor(() -> text(permit, R.id.tv_jjz_title).length() > 0);
        permit.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_right).performClick();
        // The server refuses a second cancel on the same day and its reason is shown as a toast,
        // while the e-permit screen stays open.
        waitFor(() -> "今日取消次数已用完，请明日再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(permit.isFinishing());
    }
}
