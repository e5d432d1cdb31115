/*
 * Tests booking in the office module end to end, starting from the module home. The user picks a
 * business and handling type, then reads and consents to the notice. From there the flow goes one
 * of three ways: choosing a day and an office slot and confirming, the document list, or the
 * service point list. The 12123 handling type instead hands off to that app after a dialog.
 * Helpers chain screens through follow, and notice is the shared entry that ends on the notice
 * screen. Results are checked on screen and in the server's stored appointments. This includes a
 * slot count that drops after booking and a refused second booking of the same business.
 */
package com.lanleza.cheguansuo;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.service.BanliWangdianActivity;
import com.lanleza.cheguansuo.service.BanliziliaoActivity;
import com.lanleza.cheguansuo.service.DetailCarService15Activity;
import com.lanleza.cheguansuo.service.HomeCgsActivty;
import com.lanleza.cheguansuo.service.IntruduceFuqiServiceWebActivity;
import com.lanleza.cheguansuo.service.MapDepartActivity;
import com.lanleza.cheguansuo.service.SelectTimeActivity;
import com.lanleza.cheguansuo.service.SubmitYuyueActivity;
import com.lanleza.cheguansuo.service.YuyueSuccessCarServiceActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookAppointmentTest extends CgsTestBase {

    /** From the home: the business, its handling type, next, and the notice with consent given. */
    private static IntruduceFuqiServiceWebActivity notice(String type, String business, String handling) {
        HomeCgsActivty home = start(HomeCgsActivty.class);
        pickBusiness(type, business);
        chooseHandlingType(home, handling);
        // For the handling types passed here tv_next opens the notice. 12123 handling shows a
        // confirm dialog instead, as handlingIn12123HandsOffToThatApp checks.
        home.findViewById(R.id.tv_next).performClick();
        return follow(home, IntruduceFuqiServiceWebActivity.class);
    }

    /** The time-slot rows of the office row. */
    private static List<View> slots(View office) {
        // Each office row nests its own RecyclerView of time slots.
        return rows((RecyclerView) office.findViewById(R.id.recycleView));
    }

    /** The rows the list shows as the screen itself lays it out. */
    private static List<View> shownRows(RecyclerView list) {
        // Only children already attached by layout are returned, so rows outside the laid-out area
        // are missing. The result is empty until layout has run.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void aSlotBookedAtTheNearestOfficeGivesASerialNumberThatOpensTheRecord() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        IntruduceFuqiServiceWebActivity notice = notice("驾驶证业务", "驾驶证遗失补证", "预约办理");
        assertEquals("https://service.example/cgsfront/static/notice/102.html",
                shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl());
        // Consent has not been given yet, so tv_bottom must start nothing. tv_top gives consent,
        // and the same tap then moves on.
        notice.findViewById(R.id.tv_bottom).performClick();
        assertNull(shadowOf(notice).peekNextStartedActivity());
        notice.findViewById(R.id.tv_top).performClick();
        notice.findViewById(R.id.tv_bottom).performClick();

        SelectTimeActivity time = follow(notice, SelectTimeActivity.class);
        RecyclerView days = time.findViewById(R.id.recycleViewTop);
        waitFor(() -> days.getAdapter() != null);
        List<View> dayRows = rows(days);
        // There are seven day rows, starting with today. The shown date is the ISO date without
        // its year: "yyyy-MM-dd".substring(5) leaves "MM-dd".
        assertEquals(7, dayRows.size());
        assertEquals(LocalDate.now().toString().substring(5), text(dayRows.get(0), R.id.tv_3));
        assertEquals("可约", text(dayRows.get(0), R.id.tv_4));
        RecyclerView officeList = time.findViewById(R.id.recycleViewContent);
        // The adapter already holds three offices, but their rows exist only once the main looper
        // has run layout. That is why the looper idles for 100 ms before shownRows is read.
        assertEquals(3, officeList.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> offices = shownRows(officeList);
        assertFalse(offices.isEmpty());
        assertEquals("东城车管分所", text(offices.get(0), R.id.tv_name));
        // The first office shown is the nearest. Its first slot must have been measured (height
        // above 0) and show three places left.
        View slot = shownRows(offices.get(0).findViewById(R.id.recycleView)).get(0);
        assertTrue(slot.getHeight() > 0);
        assertEquals("余3", text(slot, R.id.tv_4));
        slot.findViewById(R.id.area_1).performClick();

        SubmitYuyueActivity submit = follow(time, SubmitYuyueActivity.class);
        assertEquals("东城车管分所", text(submit, R.id.tv_suo));
        assertEquals("驾驶证遗失补证", text(submit, R.id.tv_business_name));
        submit.findViewById(R.id.tv_sure).performClick();

        YuyueSuccessCarServiceActivity success = follow(submit, YuyueSuccessCarServiceActivity.class);
        // The serial assigned by the server reaches the success screen as the appointmentId extra.
        // It must match the user's only stored appointment, booked at office 1001 for today.
        String serial = success.getIntent().getStringExtra("appointmentId");
        List<JsonObject> held = office().appointments(user.userId);
        assertEquals(1, held.size());
        assertEquals(serial, held.get(0).get("serialNo").getAsString());
        assertEquals("1001", held.get(0).get("officeId").getAsString());
        assertEquals(LocalDate.now().toString(), held.get(0).get("date").getAsString());
        // The detail link carries the same serial under the appointmentNo extra.
        success.findViewById(R.id.tv_detail).performClick();
        Intent detail = next(success);
        assertEquals(DetailCarService15Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(serial, detail.getStringExtra("appointmentNo"));

        // Coming back to the time screen reloads the slots, so the booked slot's count drops from
        // 3 to 2.
        comeBack(time);
        waitFor(() -> text(slots(rows((RecyclerView) time.findViewById(R.id.recycleViewContent)).get(0)).get(0), R.id.tv_4).equals("余2"));
    }

    @Test
    public void theMapListsTheOfficesOfTheDay() {
        signIn();
        start(HomeCgsActivty.class);
        pickBusiness("机动车业务", "机动车转移登记");
        SelectTimeActivity time = start(SelectTimeActivity.class);
        // The map button is pressed only after DIS_BEAN holds the day's three offices, matching
        // the three rows the map list shows.
        waitFor(() -> CGSLogicUtils.DIS_BEAN.size() == 3);
        time.findViewById(R.id.v_head_right_img).performClick();
        MapDepartActivity map = follow(time, MapDepartActivity.class);
        ListView list = map.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("东城车管分所", rowText(list, 0, R.id.tv_name));
        assertTrue(rowText(list, 0, R.id.tv_local).endsWith("东城区东四十条甲22号"));
    }

    @Test
    public void theDocumentListShowsWhatIsMissingAndHoldsBackTheNextStep() {
        LoginModule.User user = signIn();
        IntruduceFuqiServiceWebActivity notice = notice("机动车业务", "机动车转移登记", "预约办理");
        notice.findViewById(R.id.tv_top).performClick();
        notice.findViewById(R.id.tv_bottom).performClick();
        BanliziliaoActivity docs = follow(notice, BanliziliaoActivity.class);
        // Without an ID card the list offers 添加 for it. The next step is then refused with a toast
        // and starts no screen.
        waitFor(() -> text(docs, R.id.tv_modify_id).equals("添加"));
        assertTrue(shown(docs, R.id.area_xsz));
        assertEquals("添加", text(docs, R.id.tv_add_clbg));
        assertEquals("申请人申请表编号等信息", text(docs, R.id.tv_clbg_message));
        assertFalse(shown(docs, R.id.area_jsz));
        docs.findViewById(R.id.tv_sure).performClick();
        assertEquals("请补充证件信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(docs).peekNextStartedActivity());

        // An ID card with only a front image and a few fields turns the label into 补充. After
        // saveIdCard completes it, the label becomes 修改. Each comeBack lets the list load again.
        upload("https://service.example/cgsfront/user/updateMineIdCards", new String[]{"image_front=" + photo("front")},
                "id_number", user.certNo, "sex", "1", "nation", "汉族");
        comeBack(docs);
        waitFor(() -> text(docs, R.id.tv_modify_id).equals("补充"));
        saveIdCard(user);
        comeBack(docs);
        waitFor(() -> text(docs, R.id.tv_modify_id).equals("修改"));
    }

    @Test
    public void aForcedReadingUnlocksConsentOnlyAfterItsCountdown() {
        signIn();
        IntruduceFuqiServiceWebActivity notice = notice("驾驶证业务", "驾驶证期满换证", "预约办理");
        // A notice with forced reading keeps consent disabled while tv_bottom counts down in
        // seconds. It enables consent once the label turns to 下一步.
        assertFalse(notice.findViewById(R.id.tv_top).isEnabled());
        assertTrue(text(notice, R.id.tv_bottom).endsWith("s"));
        waitFor(() -> text(notice, R.id.tv_bottom).equals("下一步"));
        assertTrue(notice.findViewById(R.id.tv_top).isEnabled());
    }

    @Test
    public void handlingIn12123HandsOffToThatApp() {
        // The 12123 app is registered with a launcher entry in the shadow package manager, so the
        // hand-off has an activity to start.
        ComponentName app12123 = new ComponentName("com.tmri.app.main", "com.tmri.app.main.MainActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(app12123);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(app12123, launcher);
        HomeCgsActivty home = start(HomeCgsActivty.class);
        pickBusiness("驾驶证业务", "驾驶证期满换证");
        chooseHandlingType(home, "12123办理");
        home.findViewById(R.id.tv_next).performClick();
        // Instead of the notice, a confirm dialog appears. Confirming starts an activity in the
        // 12123 package.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("后续功能操作将进入“交管12123”APP进行，是否进入？", text(ask.getWindow().getDecorView(), R.id.tv_expose_hint_dialog));
        ask.findViewById(R.id.but_expose_hint_confirm).performClick();
        assertEquals("com.tmri.app.main", next(home).getComponent().getPackageName());
    }

    @Test
    public void servicePointsAreListedByDistanceAndFilteredByBrand() {
        signIn();
        IntruduceFuqiServiceWebActivity notice = notice("机动车业务", "机动车注册登记", "网点办理");
        notice.findViewById(R.id.tv_top).performClick();
        notice.findViewById(R.id.tv_bottom).performClick();
        BanliWangdianActivity points = follow(notice, BanliWangdianActivity.class);
        ListView list = points.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // Five service points are listed, nearest first, with tv_bottom_msg shown under the list.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("宝马东城4S店", rowText(list, 0, R.id.tv_name));
        assertEquals("大众海淀4S店", rowText(list, 1, R.id.tv_name));
        assertTrue(shown(points, R.id.tv_bottom_msg));

        View first = list.getAdapter().getView(0, null, list);
        // The phone button opens the dialer with the point's number. Navigation through tv_gaodei
        // asks for confirmation, then opens an androidamap URI.
        first.findViewById(R.id.tv_phone).performClick();
        Intent call = next(points);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:010-64172222", call.getDataString());
        first.findViewById(R.id.tv_navigate).performClick();
        points.findViewById(R.id.tv_gaodei).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_expose_hint_confirm).performClick();
        assertTrue(next(points).getDataString().startsWith("androidamap://viewMap?"));

        // The brand panel is laid out only after the main looper idles. Row 2 is 宝马. Confirming it
        // leaves the single 宝马 point and shows the shortened brand label.
        points.findViewById(R.id.tv_brand).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView brands = points.findViewById(R.id.listViewContent);
        waitFor(() -> brands.getAdapter() != null);
        assertEquals("宝马", rowText(brands, 2, R.id.tv_2));
        tapRow(brands, 2);
        points.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("宝马东城4S店", rowText(list, 0, R.id.tv_name));
        assertEquals("宝马...", text(points, R.id.tv_brand));

        // 不限 on one tab does not carry over to the next tab picked before 完成.
        points.findViewById(R.id.tv_brand).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Row 0 of brands is picked, then nav row 1, then confirm. That leaves no brand filter, so
        // WD_BRAND_CODE is null.
        tapRow(brands, 0);
        tapRow(points.findViewById(R.id.listViewNav), 1);
        points.findViewById(R.id.tv_sure).performClick();
        assertNull(CGSLogicUtils.WD_BRAND_CODE);
    }

    @Test
    public void aSecondBookingOfTheSameBusinessIsRefusedOnTheConfirmScreen() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        // The first booking is made directly. The second goes through the screens to another slot
        // of the first office, so only the business repeats.
        book("102", "1002", "3", null);
        assertEquals(1, office().appointments(user.userId).size());

        HomeCgsActivty home = start(HomeCgsActivty.class);
        pickBusiness("驾驶证业务", "驾驶证遗失补证");
        chooseHandlingType(home, "预约办理");
        SelectTimeActivity time = start(SelectTimeActivity.class);
        waitFor(() -> CGSLogicUtils.DIS_BEAN.size() == 3);
        rows((RecyclerView) time.findViewById(R.id.recycleViewTop));
        slots(rows((RecyclerView) time.findViewById(R.id.recycleViewContent)).get(0)).get(1).findViewById(R.id.area_1).performClick();
        SubmitYuyueActivity submit = follow(time, SubmitYuyueActivity.class);
        submit.findViewById(R.id.tv_sure).performClick();
        // The server refuses the duplicate. The confirm screen shows its failure area with the
        // message, starts no screen, and the stored count stays 1.
        waitFor(() -> shown(submit, R.id.area_failed));
        assertEquals("您已预约该业务，请勿重复预约", text(submit, R.id.tv_error_msg));
        assertNull(shadowOf(submit).peekNextStartedActivity());
        assertEquals(1, office().appointments(user.userId).size());
    }
}
