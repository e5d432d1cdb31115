/*
 * Tests the officer's workbench flows for an appointment booked at office "1001": looking it up by
 * a typed code, signing people out, handling bookings made on another platform, and the document
 * check form. booked() builds the whole setup. It uploads the citizen's documents, books the given
 * business, reads the office's check number into checkNum, then signs the officer in and returns
 * the workbench. The scan helper feeds a code back as the scanner's result. held() reads the
 * stored appointment, so each test can assert what the app actually sent to the server as well as
 * what the screens show.
 */
package com.lanleza.cheguansuo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ccb.zxinglibrary.ui.ScanActivity;
import com.common.util.AppUtils;
import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.cheguansuo.gongzuotai.GZTChaYanFJDCActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTDetailServiceActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTHomeActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTInputCodeActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTJySuccessActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTSanFangYuyueActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTqdResultActivity;
import com.lanleza.cheguansuo.service.HomeCgsActivty;
import com.lanleza.cheguansuo.service.SearchHPZlActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.home.SignIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkbenchCheckTest extends CgsTestBase {

    /**
     * The citizen who booked in the latest booked() call; held(citizen) reads that citizen's
     * appointment.
     */
    private LoginModule.User citizen;
    /**
     * The code the officer scans or types for the appointment, taken from the office's stored
     * appointment in booked().
     */
    private String checkNum;

    /**
     * A citizen with complete documents books the business at the Dongcheng office; an officer
     * of that office then signs in and opens the workbench (as its manifest entry starts it),
     * after the module home has kept the dictionaries.
     */
    private GZTHomeActivity booked(String business, String carIds) {
        citizen = signIn();
        saveIdCard(citizen);
        // photo() supplies the image file that each upload sends as the named part.
        String car = photo("car");
        // These uploads are the sources that later check-form assertions trace back to. The plate
        // "京A12345" comes from the licence upload, and the changer name "李四" from the index form.
        upload("https://cgs.example/cgsfront/user/addCarLicense", new String[]{"image_front=" + car},
                "car_number", "京A12345", "car_type", "1", "engine_number", "ENG1", "car_model", "大众牌SVW7151",
                "registration_date", "2020-01-01", "first_receive_certificate_date", "2020-01-01",
                "archives_no", "LSVAB1234X5678901", "use_property", "A");
        upload("https://cgs.example/cgsfront/user/updateVehicleIndex", new String[]{"image_front=" + photo("form")},
                "indexCode", "ZB2024001", "licenseNo", "京A12345", "carIdNo", "LSVAB1234X5678901",
                "changerName", "李四", "changerIdNo", "110101199001011234");
        // This vehicle_id is the one the vehicle check form shows in et_clsbdm for business "202".
        post("https://service.example/cgsfront/user/addVehicleInfo", "vehicle_id", "LSVAB1234X5678909",
                "car_model", "大众牌SVW7151", "engine_number", "ENG9", "car_qualification_number", "WAB1");
        // This no-vehicle record supplies the brand "雅迪" that the non-motor check form shows
        // before it is corrected.
        upload("https://cgs.example/cgsfront/user/addNoVehicleInfo", new String[]{"certificate_photo=" + photo("certificate")},
                "no_vehicle_id", "A12345", "no_vehicle_code", "TDT1234Z2024", "producer_name", "雅迪科技集团有限公司",
                "brand_name", "雅迪", "model_name", "YD1200DT", "body_color", "白色", "contact_phone", "13900001111");
        // The booking is made at office "1001", the same office as the officer "gzt1001" who signs
        // in below. carIds is null except for business "201", which books vehicle "101".
        book(business, "1001", "4", carIds);
        // checkNum is taken before signing out because office() is read by the citizen's userId.
        checkNum = office().appointments(citizen.userId).get(0).get("checkNum").getAsString();
        AppUtils.loginOut();
        SignIn.user(server, "gzt1001");
        start(HomeCgsActivty.class);
        GZTHomeActivity bench = start(GZTHomeActivity.class);
        // The bench shows its office name only after a reply, and the Dongcheng name confirms that
        // the officer's office is the one booked.
        waitFor(() -> text(bench, R.id.tv_local).equals("东城车管分所"));
        return bench;
    }

    /** The scan button opens the scanner, which hands back the code. */
    private static void scan(Activity screen, int button, String code) {
        screen.findViewById(button).performClick();
        Intent scanner = next(screen);
        assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
        // receiveResult returns the code to the screen that started the scanner under the extra
        // scan_result_string, the same path a real scan takes.
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("scan_result_string", code));
    }

    private static JsonObject held(LoginModule.User user) {
        // The citizen's first stored appointment; state, check and the corrected fields are read
        // from it.
        return office().appointments(user.userId).get(0);
    }

    @Test
    public void aCodeTypedOnTheScannersInputScreenOpensTheAppointment() {
        GZTHomeActivity bench = booked("102", null);
        bench.findViewById(R.id.tv_smqd).performClick();
        Intent scanner = next(bench);
        // INPUT_CLASS is what links the scanner library to the workbench input screen, so the
        // scanner's typed-code route opens GZTInputCodeActivity.
        assertEquals(GZTInputCodeActivity.class, ScanActivity.INPUT_CLASS);
        ScanActivity scan = start(ScanActivity.class, scanner);
        GZTInputCodeActivity input = follow(scan, GZTInputCodeActivity.class);
        ((EditText) input.findViewById(R.id.et_no)).setText(checkNum);
        input.findViewById(R.id.tv_serach).performClick();
        // The code typed on the input screen opens the appointment detail without going back
        // through the bench.
        GZTDetailServiceActivity detail = follow(input, GZTDetailServiceActivity.class);
        assertEquals("驾驶证遗失补证", text(detail, R.id.tv_business_name));
        // the office the detail's refresh asks for
        assertEquals("1001", CGSLogicUtils.GZR_DEPARTMENT_ID);
    }

    @Test
    public void signingOutAHandledAppointmentReturnsToTheWorkbench() {
        GZTHomeActivity bench = booked("102", null);
        // The sign-out scan button is visible for this officer.
        assertTrue(shown(bench, R.id.tv_smql));
        // A bare checkNum, without the "ptyy:" prefix, is accepted here.
        scan(bench, R.id.tv_smql, checkNum);
        GZTSanFangYuyueActivity out = follow(bench, GZTSanFangYuyueActivity.class);
        assertTrue(shown(out, R.id.area_bjjj));
        out.findViewById(R.id.tv_sure_ql).performClick();
        // Confirming before a status is chosen only shows a toast; tv_blcg selects the handled
        // status before the second confirm.
        assertEquals("请选择办理状态", ShadowToast.getTextOfLatestToast());
        out.findViewById(R.id.tv_blcg).performClick();
        out.findViewById(R.id.tv_sure_ql).performClick();
        GZTqdResultActivity result = follow(out, GZTqdResultActivity.class);
        assertEquals("签离成功", text(result, R.id.tv_1));
        // A successful sign-out stores state 6 for the appointment.
        assertEquals(6, held(citizen).get("state").getAsInt());
        // Closing the result screen finishes it and the sign-out screen together, which returns to
        // the still-open workbench.
        result.findViewById(R.id.tv_sure).performClick();
        assertTrue(result.isFinishing());
        assertTrue(out.isFinishing());
        assertFalse(bench.isFinishing());
    }

    @Test
    public void peopleOfAnotherPlatformAreSignedInAndOutByPlatform() {
        GZTHomeActivity bench = booked("102", null);
        // tv_sfyy opens the same activity used for sign-out, here listing the booking platforms.
        bench.findViewById(R.id.tv_sfyy).performClick();
        GZTSanFangYuyueActivity platforms = follow(bench, GZTSanFangYuyueActivity.class);
        platforms.findViewById(R.id.tv_sure).performClick();
        // With no platform chosen, confirming only shows a toast.
        assertEquals("请选择预约平台", ShadowToast.getTextOfLatestToast());
        ListView list = platforms.findViewById(R.id.listView);
        assertEquals("交管12123", rowText(list, 1, R.id.tv_age));
        // Row 1 is the 12123 platform, checked by its label just above.
        tapRow(list, 1);
        platforms.findViewById(R.id.tv_sure).performClick();
        // Confirming with the default mode signs people in; tv_ql switches the same screen to
        // sign-out.
        assertEquals("签到成功", text(follow(platforms, GZTqdResultActivity.class), R.id.tv_1));
        platforms.findViewById(R.id.tv_ql).performClick();
        platforms.findViewById(R.id.tv_sure).performClick();
        assertEquals("签离成功", text(follow(platforms, GZTqdResultActivity.class), R.id.tv_1));
        // A third confirm, once nobody from that platform is left to sign out, only shows a toast
        // after its reply and starts no screen.
        platforms.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "该平台没有未签离的预约".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(platforms).peekNextStartedActivity());
    }

    @Test
    public void theCheckFormShowsEachDocumentAndSendsTheCorrectedValues() {
        GZTHomeActivity bench = booked("201", "101");
        // The prefixed "ptyy:" form opens the check form here, while the next tests scan the bare
        // code.
        scan(bench, R.id.tv_cysm, "ptyy:" + checkNum);
        GZTChaYanFJDCActivity form = follow(bench, GZTChaYanFJDCActivity.class);
        assertEquals("机动车转移登记", text(form, R.id.tv_business_name));
        assertEquals("转移登记", text(form, R.id.tv_bllx));
        LinearLayout sections = form.findViewById(R.id.area_main_contain);
        // Business "201" gives three sections in order: ID card at 0, vehicle licence at 1 and the
        // change form at 2. The indexes below rely on this order.
        assertEquals(3, sections.getChildCount());
        assertEquals(citizen.name, text(sections.getChildAt(0), R.id.tv_name));
        assertEquals("京A12345", text(sections.getChildAt(1), R.id.tv_hphm));
        assertEquals("小型普通客车", text(sections.getChildAt(1), R.id.tv_clll));
        sections.getChildAt(0).findViewById(R.id.tv_minzu).performClick();
        com.lanleza.cheguansuo.service.MinZuListActivity nations = follow(form, com.lanleza.cheguansuo.service.MinZuListActivity.class);
        // Lets main-looper tasks delayed up to 500 ms run so the nation list is filled before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ListView names = nations.findViewById(R.id.listView);
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            // Every row whose item equals "满族" is tapped; comeBack then returns to the form with
            // the choice.
            if ("满族".equals(names.getAdapter().getItem(i))) {
                tapRow(names, i);
            }
        }
        comeBack(form);
        assertEquals("满族", text(sections.getChildAt(0), R.id.tv_minzu));
        EditText receiver = sections.getChildAt(2).findViewById(R.id.et_jsrxm);
        // The change form section starts with the changer name "李四" uploaded in booked(), and the
        // officer corrects it to "李四光".
        assertEquals("李四", receiver.getText().toString());
        receiver.setText("李四光");

        // Deleting the licence photo and then tapping its empty slot opens the take-photo panel.
        // The album button there starts the picker.
        sections.getChildAt(1).findViewById(R.id.iv_del_pic_renxiang_xsz).performClick();
        sections.getChildAt(1).findViewById(R.id.iv_renxiang_xsz).performClick();
        assertTrue(shown(form, R.id.area_take_photo));
        form.findViewById(R.id.tv_xiangce).performClick();
        Intent picker = next(form);
        ArrayList<ImageInfo> picked = new ArrayList<>();
        picked.add(new ImageInfo(photo("checked-car"), "checked-car", 1, false));
        // The picker result carries an ArrayList of ImageInfo under photoPickSelectedList, as the
        // form expects.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photoPickSelectedList", picked));
        // The picked image is uploaded first. The delete icon shows again only when the slot holds
        // a picture, so the check waits for the upload reply.
        waitForReply("/cgsfront/workingTable/uploadPicture");
        assertTrue(shown(sections.getChildAt(1), R.id.iv_del_pic_renxiang_xsz));

        form.findViewById(R.id.tv_sure).performClick();
        assertEquals(GZTJySuccessActivity.class.getName(), next(form).getComponent().getClassName());
        // The submitted check holds each corrected value: changer "李四光", nation "满族", and a
        // licence photo URL under the server's file path. The stored state becomes 5.
        JsonObject check = held(citizen).getAsJsonObject("check");
        assertEquals("李四光", check.getAsJsonObject("vehicleChangeInfo").get("changerName").getAsString());
        assertEquals("满族", check.getAsJsonObject("idCardInfo").get("minzu").getAsString());
        assertTrue(check.getAsJsonArray("vehicleCardInfoList").get(0).getAsJsonObject()
                .get("carLicensePhotoP").getAsString().startsWith("https://cgs.example/cgsfront/file/"));
        assertEquals(5, held(citizen).get("state").getAsInt());

        // After submitting, the title-right button opens the appointment detail.
        form.findViewById(R.id.tv_title_right).performClick();
        assertEquals(GZTDetailServiceActivity.class.getName(), next(form).getComponent().getClassName());
    }

    @Test
    public void aPhotoPickedForOneDocumentDoesNotFillTheSlotLeftOpenInAnother() {
        GZTHomeActivity bench = booked("201", "101");
        scan(bench, R.id.tv_cysm, checkNum);
        GZTChaYanFJDCActivity form = follow(bench, GZTChaYanFJDCActivity.class);
        LinearLayout sections = form.findViewById(R.id.area_main_contain);
        sections.getChildAt(0).findViewById(R.id.iv_del_pic_guohui_sfz).performClick();
        sections.getChildAt(0).findViewById(R.id.iv_guohui_sfz).performClick();
        // Cancelling closes the panel opened for the ID card's emblem side and leaves that slot
        // empty.
        form.findViewById(R.id.tv_cancel).performClick();
        sections.getChildAt(2).findViewById(R.id.iv_del_pic_renxiang_zb).performClick();
        sections.getChildAt(2).findViewById(R.id.iv_renxiang_zb).performClick();
        pickPhoto(form, form.findViewById(R.id.tv_xiangce), "new-form");
        waitForReply("/cgsfront/workingTable/uploadPicture");
        assertTrue(shown(sections.getChildAt(2), R.id.iv_del_pic_renxiang_zb));
        // The photo picked for the change form fills only that section's slot. The emblem slot of
        // section 0 stays empty, so submitting is refused with the toast for it.
        assertFalse(shown(sections.getChildAt(0), R.id.iv_del_pic_guohui_sfz));
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请补充国徽面信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVehicleCheckNeedsThePlateTypeFromItsSearchAndThePickers() {
        GZTHomeActivity bench = booked("202", null);
        scan(bench, R.id.tv_cysm, checkNum);
        GZTChaYanFJDCActivity form = follow(bench, GZTChaYanFJDCActivity.class);
        LinearLayout vehicle = (LinearLayout) ((LinearLayout) form.findViewById(R.id.area_main_contain)).getChildAt(1);
        // The vehicle section shows the vehicle_id sent by addVehicleInfo in booked().
        assertEquals("LSVAB1234X5678909", text(vehicle, R.id.et_clsbdm));
        form.findViewById(R.id.tv_sure).performClick();
        // Submitting without a plate type only shows a toast and does not send the check.
        assertEquals("请选择号牌种类", ShadowToast.getTextOfLatestToast());

        vehicle.findViewById(R.id.tv_hpzl).performClick();
        SearchHPZlActivity plates = follow(form, SearchHPZlActivity.class);
        ((EditText) plates.findViewById(R.id.et_serach)).setText("小型");
        tapRow((ListView) plates.findViewById(R.id.listView), 0);
        assertEquals("小型汽车", text(vehicle, R.id.tv_hpzl));
        vehicle.findViewById(R.id.tv_qdxs).performClick();
        // The drive and fuel pickers are popup lists, and row 0 is taken in each; row 0 of the
        // fuel list is stored as fuelType "汽油".
        tapRow((ListView) popup(R.id.listView), 0);
        vehicle.findViewById(R.id.tv_rlxs).performClick();
        tapRow((ListView) popup(R.id.listView), 0);
        assertEquals("前轮驱动", ((TextView) vehicle.findViewById(R.id.tv_qdxs)).getText().toString());
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals(GZTJySuccessActivity.class.getName(), next(form).getComponent().getClassName());
        JsonObject checked = held(citizen).getAsJsonObject("check").getAsJsonObject("vehicleInfo");
        assertEquals("小型汽车", checked.get("licensePlateType").getAsString());
        assertEquals("汽油", checked.get("fuelType").getAsString());
    }

    @Test
    public void theNonMotorVehicleCheckTakesItsMotorCodeCarPhotoAndCorrectedBrandAndColour() {
        // Business "301" checks the non-motor vehicle from addNoVehicleInfo, whose brand "雅迪"
        // shows before it is corrected.
        GZTHomeActivity bench = booked("301", null);
        scan(bench, R.id.tv_cysm, checkNum);
        GZTChaYanFJDCActivity form = follow(bench, GZTChaYanFJDCActivity.class);
        LinearLayout bike = (LinearLayout) ((LinearLayout) form.findViewById(R.id.area_main_contain)).getChildAt(1);
        assertEquals("雅迪", text(bike, R.id.tv_pinpai));
        // The form checks the motor code first and the car photo second, so each submit shows the
        // next missing item.
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入电动机编码", ShadowToast.getTextOfLatestToast());
        ((EditText) bike.findViewById(R.id.et_ddjbm)).setText("dj2024001");
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请添加车辆照片", ShadowToast.getTextOfLatestToast());

        android.widget.GridView photos = bike.findViewById(R.id.gridView);
        // Grid position 1 is the car photo slot; its add area opens the same photo panel.
        assertEquals("车辆照片", text(photos.getAdapter().getView(1, null, photos), R.id.tv_name));
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.area_add).performClick();
        pickPhoto(form, form.findViewById(R.id.tv_xiangce), "bike");
        waitForReply("/cgsfront/workingTable/uploadPicture");

        // The brand list is awaited before the brand picker opens, and the picker's delayed fill
        // runs within the following 300 ms idle.
        waitForReply("/cgsfront/cgs/getBrandModelProducer");
        bike.findViewById(R.id.tv_pinpai).performClick();
        com.lanleza.cheguansuo.service.PinpaiListActivity brands = follow(form, com.lanleza.cheguansuo.service.PinpaiListActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        tapRow((ListView) brands.findViewById(R.id.listView), 0);
        comeBack(form);
        // Row 0 of the brand list replaces "雅迪" with "爱玛".
        assertEquals("爱玛", text(bike, R.id.tv_pinpai));
        bike.findViewById(R.id.tv_cheshenyanse).performClick();
        ((com.common.view.wheelview.WheelView) popup(R.id.ww_year)).setCurrentItem(2);
        popup(R.id.page_sure_tv).performClick();
        assertEquals("灰", text(bike, R.id.tv_cheshenyanse));

        form.findViewById(R.id.tv_sure).performClick();
        assertEquals(GZTJySuccessActivity.class.getName(), next(form).getComponent().getClassName());
        JsonObject checked = held(citizen).getAsJsonObject("check").getAsJsonObject("noVehicleInfo");
        assertEquals("爱玛", checked.get("brandName").getAsString());
        assertEquals("灰", checked.get("bodyColor").getAsString());
        // The motor code is stored in upper case: "dj2024001" typed becomes "DJ2024001".
        assertEquals("DJ2024001", checked.get("motorCode").getAsString());
        assertTrue(checked.get("noVehiclePhoto").getAsString().startsWith("https://cgs.example/cgsfront/file/"));
    }
}
