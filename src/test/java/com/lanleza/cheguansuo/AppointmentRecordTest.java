/*
 * Tests the appointment record screen of the office module end to end. Each test signs in, saves
 * an ID card and books through the CgsTestBase helpers. It then opens the booking from the records
 * tab of the module home via detail. The checks cover what the record shows: office, time, holder,
 * check code and its QR. They also cover the cancel flow with its required reason, queue sign-in
 * by scanning the office's machine, and opening the attached car and ID documents. The server's
 * stored appointments from office() confirm that each change reached it.
 */
package com.lanleza.cheguansuo;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.ccb.zxinglibrary.ui.ScanActivity;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.OrderListBean;
import com.lanleza.cheguansuo.fragemnt.HomeHistoryFragment;
import com.lanleza.cheguansuo.gongzuotai.GZTShowSFZinfoActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTShowXSZinfoActivity;
import com.lanleza.cheguansuo.service.DetailCarService15Activity;
import com.lanleza.cheguansuo.service.HomeCgsActivty;
import com.lanleza.cheguansuo.service.MapDepartActivity;
import com.lanleza.cheguansuo.service.ServiceSelectXSZListActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppointmentRecordTest extends CgsTestBase {

    /** The records tab of the module home, with the rows loaded. */
    private static ListView records(HomeCgsActivty home, int rows) {
        // area_bottom_2 switches the home to the records tab. The fragment is added under its tag,
        // so the test waits until the fragment manager can find it.
        home.findViewById(R.id.area_bottom_2).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HomeHistoryFragment") != null);
        HomeHistoryFragment tab = (HomeHistoryFragment) home.getSupportFragmentManager().findFragmentByTag("HomeHistoryFragment");
        ListView list = tab.getView().findViewById(R.id.lv_history);
        // Rows arrive from the server after the tab shows. Waiting for the expected count keeps a
        // half-filled list from being read.
        waitFor(() -> items(list) == rows);
        return list;
    }

    /** The record's detail as the records list opens it. */
    private static DetailCarService15Activity detail(LoginModule.User user, String serial) {
        HomeCgsActivty home = start(HomeCgsActivty.class);
        // The expected row count is the size of this user's stored appointment list, so the wait
        // matches exactly what was booked.
        ListView list = records(home, office().appointments(user.userId).size());
        for (int i = 0; i < items(list); i++) {
            // Every row whose appointment id equals the serial is tapped. With one booking per
            // test, that is a single row.
            if (((OrderListBean) list.getAdapter().getItem(i)).getAppointment_id().equals(serial)) {
                tapRow(list, i);
            }
        }
        // The serial shown in tv_ywbm confirms that the detail screen has loaded this record
        // rather than another.
        DetailCarService15Activity detail = follow(home, DetailCarService15Activity.class);
        waitFor(() -> text(detail, R.id.tv_ywbm).equals(serial));
        return detail;
    }

    @Test
    public void theRecordShowsTheAppointmentWithItsCheckCodeAsQrAndOpensTheOfficeOnTheMap() throws Exception {
        LoginModule.User user = signIn();
        saveIdCard(user);
        // Business 102 at office 1002 gives the business name and office checked below.
        String serial = book("102", "1002", "2", null);
        DetailCarService15Activity detail = detail(user, serial);
        assertEquals("驾驶证遗失补证", text(detail, R.id.tv_business_name));
        assertEquals("西城车管分所", text(detail, R.id.tv_office_name));
        assertEquals("西城区德胜门外大街83号", text(detail, R.id.tv_local));
        assertTrue(text(detail, cn.calsanor.R.id.tv_time).endsWith("上午 10:30-12:00"));
        assertEquals(user.name + "  " + user.certNo, text(detail, R.id.tv_sfz));
        // The check code is generated by the server, so it is read back from the stored
        // appointment rather than written into the test.
        String checkNum = office().appointments(user.userId).get(0).get("checkNum").getAsString();
        assertTrue(shown(detail, R.id.area_erWeiMa));
        assertEquals("核验码：" + checkNum, text(detail, R.id.tv_verfy_code));
        // The QR image encodes the check code prefixed with "ptyy:". With code 1234, for example,
        // the QR holds "ptyy:1234".
        assertEquals("ptyy:" + checkNum, qrText(detail.findViewById(R.id.iv_qr)));
        assertTrue(((ImageView) detail.findViewById(R.id.iv_tiaoixngma)).getDrawable() != null);

        // Tapping the office opens the map with "daohang" set to true. The office shown there is
        // placed in the static CGSLogicUtils.DIS_BEAN list.
        detail.findViewById(R.id.area_cgs).performClick();
        Intent map = next(detail);
        assertEquals(MapDepartActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("daohang", false));
        assertEquals("西城车管分所", CGSLogicUtils.DIS_BEAN.get(0).getOfficeName());
    }

    @Test
    public void cancellingWithAReasonShowsTheAppointmentCancelled() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        String serial = book("102", "1002", "2", null);
        DetailCarService15Activity detail = detail(user, serial);
        // First attempt: confirming without picking a reason must only show a toast and send
        // nothing to the cancel endpoint.
        detail.findViewById(R.id.area_cancel_new).performClick();
        detail.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("/cgsfront/appointment/cancelAppointment"));

        // The second attempt picks the tv_xhygcgs reason. Its label text is what the server stores
        // as cancelReason.
        detail.findViewById(R.id.area_cancel_new).performClick();
        detail.findViewById(R.id.tv_xhygcgs).performClick();
        detail.findViewById(R.id.tv_sure).performClick();
        // The cancelled banner appears only after the server replies. After that, both the QR area
        // and the cancel button are hidden.
        waitFor(() -> shown(detail, R.id.tv_cancle_area));
        assertTrue(text(detail, R.id.tv_cancle_area).startsWith("已取消"));
        assertFalse(shown(detail, R.id.area_erWeiMa));
        assertFalse(shown(detail, R.id.area_cancel_new));
        // After the cancel, the server's stored state for this appointment reads 2.
        assertEquals(2, office().appointments(user.userId).get(0).get("state").getAsInt());
        assertEquals(text(detail, R.id.tv_xhygcgs), office().appointments(user.userId).get(0).get("cancelReason").getAsString());
    }

    @Test
    public void scanningTheOfficeQueueMachineSignsInWithAQueueNumber() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        // Booked at office 1001, so only a queue machine code from that office is accepted for
        // sign-in.
        String serial = book("102", "1001", "1", null);
        DetailCarService15Activity detail = detail(user, serial);
        assertTrue(shown(detail, R.id.area_saoMaQianDao));
        assertEquals("扫描排号机二维码取号", text(detail, R.id.tv_order_title));

        // A queue machine code is JSON with id and deptCode. This one names another office, so
        // sign-in fails and the float names the office whose machine to scan.
        scan(detail, "{\"id\":\"1004\",\"deptCode\":\"110108\"}");
        waitFor(() -> shown(detail, R.id.area_sign_float));
        assertEquals("签到失败", text(detail, R.id.tv_float_title));
        assertEquals("请扫描东城车管分所的排号机二维码", text(detail, R.id.tv_float_content));
        detail.findViewById(R.id.tv_float_sure).performClick();

        // The booked office's own code succeeds. With nobody ahead the wait count is 0. After
        // confirming, the record shows queue number A001 and hides the scan button.
        scan(detail, "{\"id\":\"1001\",\"deptCode\":\"110101\"}");
        waitFor(() -> shown(detail, R.id.area_sign_float) && text(detail, R.id.tv_float_title).equals("签到成功"));
        assertEquals("等待人数：0", text(detail, R.id.tv_float_content));
        detail.findViewById(R.id.tv_float_sure).performClick();
        waitFor(() -> text(detail, R.id.tv_order_title).equals("已签到"));
        assertEquals("A001", text(detail, R.id.tv_order_number));
        assertFalse(shown(detail, R.id.area_scan));
    }

    @Test
    public void aCodeThatIsNotAQueueMachineIsNotSent() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        DetailCarService15Activity detail = detail(user, book("102", "1001", "1", null));
        // A code that is not queue-machine JSON is refused on the device with a toast, and no
        // getQueueNumber request is made.
        scan(detail, "https://example.com/other");
        assertEquals("暂不支持此类二维码扫描", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("/cgsfront/appointment/getQueueNumber"));
    }

    @Test
    public void theDocumentsOfTheAppointmentOpenAsTheyWereGiven() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        start(HomeCgsActivty.class);
        // Two cars are uploaded. Their engine numbers come from the plate's second character:
        // "京A12345".substring(1, 2) is "A", giving ENG-A, and the second plate gives ENG-B.
        for (String plate : new String[]{"京A12345", "京B12345"}) {
            upload("https://cgs.example/cgsfront/user/addCarLicense", new String[]{"image_front=" + photo("car")},
                    "car_number", plate, "car_type", "1", "engine_number", "ENG-" + plate.substring(1, 2), "car_model", "大众牌SVW7151",
                    "registration_date", "2020-01-01", "first_receive_certificate_date", "2020-01-01",
                    "archives_no", "LSVAB1234X5678901", "use_property", "A");
        }
        // The last argument, "101;102", lists two attached items separated by ';'. The record then
        // shows both plates in upload order.
        String serial = book("203", "1001", "3", "101;102");
        DetailCarService15Activity detail = detail(user, serial);
        assertEquals("京A12345", text(detail, R.id.tv_xsz_1));
        assertEquals("京B12345", text(detail, R.id.tv_xsz_2));

        detail.findViewById(R.id.area_xsz).performClick();
        ServiceSelectXSZListActivity cars = follow(detail, ServiceSelectXSZListActivity.class);
        ListView list = cars.findViewById(R.id.lv_history);
        // The car list loads from the server. Row 1 is the second upload, which is why its engine
        // number is ENG-B.
        waitFor(() -> items(list) == 2);
        assertEquals("发动机号：ENG-B", rowText(list, 1, R.id.tv_message));
        // getView builds row 1 afresh, and tapping its area_content opens that car's detail
        // screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.area_content).performClick();
        GZTShowXSZinfoActivity car = follow(cars, GZTShowXSZinfoActivity.class);
        waitFor(() -> text(car, R.id.tv_hphm).equals("京B12345"));
        // The vehicle type text shown corresponds to car_type "1" sent with the upload.
        assertEquals("小型普通客车", text(car, R.id.tv_clll));

        detail.findViewById(R.id.area_sfz).performClick();
        GZTShowSFZinfoActivity idCard = follow(detail, GZTShowSFZinfoActivity.class);
        // The ID card screen fills from the server, so the test waits for the nation field before
        // checking the id number saved by saveIdCard.
        waitFor(() -> text(idCard, R.id.tv_minzu).equals("汉族"));
        assertEquals(user.certNo, text(idCard, R.id.tv_id));
    }

    /** The scan button opens the scanner, which hands back the text of the code. */
    private static void scan(Activity detail, String code) {
        detail.findViewById(R.id.area_scan).performClick();
        Intent scanner = next(detail);
        assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
        assertNull(ScanActivity.INPUT_CLASS);
        // The scanned text is fed back as the scanner's RESULT_OK result under
        // "scan_result_string", as if the scanner had returned it.
        shadowOf(detail).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("scan_result_string", code));
    }
}
