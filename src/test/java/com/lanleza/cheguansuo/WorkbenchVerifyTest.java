/*
 * Tests the officer's verification of a booked appointment at office "1001". A scanned or typed
 * check code opens the detail, which the officer then confirms, rejects with a reason, or
 * refreshes. bookedThenOfficerSignedIn must run first in each test: it fills citizen, serial and
 * checkNum and leaves the officer signed in. workbench() opens the workbench from the module home
 * and waits for its office name. lookUp types a code and returns the detail it opens.
 */
package com.lanleza.cheguansuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ccb.zxinglibrary.ui.ScanActivity;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.gongzuotai.ControlFailedActivity;
import com.lanleza.cheguansuo.gongzuotai.ControlSuccessActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTDetailServiceActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTFuqiyuyueActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTShowSFZinfoActivity;
import com.lanleza.cheguansuo.service.DetailCarService15Activity;
import com.lanleza.cheguansuo.service.HomeCgsActivty;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.home.SignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkbenchVerifyTest extends CgsTestBase {

    private LoginModule.User citizen;
    /**
     * The appointment number the citizen sees; the detail's tv_ywbm must match it.
     */
    private String serial;
    /**
     * The office-side code that the officer types or scans, distinct from serial.
     */
    private String checkNum;

    /** A citizen books at the Dongcheng office; then an officer of that office signs in. */
    private void bookedThenOfficerSignedIn() {
        citizen = signIn();
        saveIdCard(citizen);
        // The booking is at office "1001", which matches the officer "gzt1001" who signs in below.
        serial = book("102", "1001", "1", null);
        checkNum = office().appointments(citizen.userId).get(0).get("checkNum").getAsString();
        AppUtils.loginOut();
        SignIn.user(server, "gzt1001");
    }

    /** The workbench, from the entry the module home shows a workbench user. */
    private static GZTFuqiyuyueActivity workbench() {
        HomeCgsActivty home = start(HomeCgsActivty.class);
        // The title-right entry appears only after the home has loaded for a workbench user, so
        // the test waits before tapping it.
        waitFor(() -> shown(home, R.id.tv_title_right));
        home.findViewById(R.id.tv_title_right).performClick();
        GZTFuqiyuyueActivity bench = follow(home, GZTFuqiyuyueActivity.class);
        waitFor(() -> text(bench, R.id.tv_local).equals("东城车管分所"));
        return bench;
    }

    private GZTDetailServiceActivity lookUp(GZTFuqiyuyueActivity bench, String code) {
        ((EditText) bench.findViewById(R.id.et_no)).setText(code);
        bench.findViewById(R.id.tv_serach).performClick();
        GZTDetailServiceActivity detail = follow(bench, GZTDetailServiceActivity.class);
        // Every lookUp also asserts that the code opened this citizen's appointment.
        assertEquals(serial, text(detail, R.id.tv_ywbm));
        return detail;
    }

    @Test
    public void aScannedCheckCodeIsConfirmedAndTheCitizenSeesItVerified() {
        bookedThenOfficerSignedIn();
        GZTFuqiyuyueActivity bench = workbench();
        assertEquals("1001", CGSLogicUtils.GZR_DEPARTMENT_ID);
        bench.findViewById(R.id.iv_qrcode).performClick();
        Intent scanner = next(bench);
        assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
        // The scan comes back with the "ptyy:" prefix that the citizen's QR image carries.
        shadowOf(bench).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("scan_result_string", "ptyy:" + checkNum));
        GZTDetailServiceActivity detail = follow(bench, GZTDetailServiceActivity.class);
        assertEquals("驾驶证遗失补证", text(detail, R.id.tv_business_name));
        // The ID line is the name and the certificate number joined by two spaces.
        assertEquals(citizen.name + "  " + citizen.certNo, text(detail, R.id.tv_sfz));

        detail.findViewById(R.id.area_sfz).performClick();
        GZTShowSFZinfoActivity idCard = follow(detail, GZTShowSFZinfoActivity.class);
        // The ID card screen fills in after a reply; its nation is awaited rather than read at
        // once.
        waitFor(() -> text(idCard, R.id.tv_minzu).equals("汉族"));

        detail.findViewById(R.id.tv_next).performClick();
        // Confirming as verified starts the success screen and stores state 3.
        detail.findViewById(R.id.area_yes).performClick();
        assertEquals(ControlSuccessActivity.class.getName(), next(detail).getComponent().getClassName());
        assertEquals(3, office().appointments(citizen.userId).get(0).get("state").getAsInt());

        // Signing back in as the citizen shows the same serial as verified, with the cancel area
        // hidden.
        AppUtils.loginOut();
        SignIn.user(server, "cgs-user");
        DetailCarService15Activity mine = start(DetailCarService15Activity.class,
                new Intent(app(), DetailCarService15Activity.class).putExtra("appointmentNo", serial));
        waitFor(() -> text(mine, R.id.tv_ywbm).equals(serial));
        assertFalse(shown(mine, R.id.area_cancel_new));
        assertEquals("已核验", text(mine, R.id.tv_cancle_area));
    }

    @Test
    public void aRejectionWithItsReasonReturnsToTheWorkbench() {
        bookedThenOfficerSignedIn();
        GZTFuqiyuyueActivity bench = workbench();
        GZTDetailServiceActivity detail = lookUp(bench, checkNum);
        detail.findViewById(R.id.tv_next).performClick();
        detail.findViewById(R.id.area_no).performClick();
        ControlFailedActivity reject = follow(detail, ControlFailedActivity.class);
        ((EditText) reject.findViewById(R.id.et_input)).setText("身份证件已过期");
        reject.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Lets two seconds of delayed main-looper work run after the success toast, since the
        // finishing checks depend on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(reject.isFinishing());
        assertTrue(detail.isFinishing());
        assertFalse(bench.isFinishing());
        // A rejection stores state 4.
        assertEquals(4, office().appointments(citizen.userId).get(0).get("state").getAsInt());
        assertEquals("身份证件已过期", office().appointments(citizen.userId).get(0).get("rejectReason").getAsString());
    }

    @Test
    public void anUnknownOrEmptyCodeIsNotLookedUp() {
        bookedThenOfficerSignedIn();
        GZTFuqiyuyueActivity bench = workbench();
        // An empty code is refused by a toast before any lookup is sent.
        bench.findViewById(R.id.tv_serach).performClick();
        assertEquals("请输入正确的核验码", ShadowToast.getTextOfLatestToast());
        ((EditText) bench.findViewById(R.id.et_no)).setText("000000" .equals(checkNum) ? "111111" : "000000");
        bench.findViewById(R.id.tv_serach).performClick();
        // An unknown code shows area_failed with its message after the reply, rather than opening
        // the detail.
        waitFor(() -> shown(bench, R.id.area_failed));
        assertEquals("核验码不存在，请确认后重新输入", text(bench, R.id.tv_error_msg));
    }

    @Test
    public void theDetailRefreshesForTheWorkbenchOffice() throws Exception {
        bookedThenOfficerSignedIn();
        GZTDetailServiceActivity detail = lookUp(workbench(), checkNum);
        android.support.v4.widget.SwipeRefreshLayout refresh = detail.findViewById(R.id.swipeRefreshLayout);
        // Counts the detail requests made so far, so the refresh must add exactly one more.
        int before = (int) server.requests().stream().filter("/cgsfront/workingTable/getAppointmentDetail"::equals).count();
        java.lang.reflect.Field listenerField = refresh.getClass().getDeclaredField("mListener");
        // The listener is read from the private field and called directly, which runs the same
        // code a pull-to-refresh gesture would.
        listenerField.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listenerField.get(refresh)).onRefresh();
        // The test waits until refreshing ends, then checks that the detail still shows the same
        // serial.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(before + 1, server.requests().stream().filter("/cgsfront/workingTable/getAppointmentDetail"::equals).count());
        assertEquals(serial, text(detail, R.id.tv_ywbm));
    }
}
