/*
 * Covers the personal documents area reached from the mine tab. Tests add an ID card, a driving
 * licence and a vehicle licence through their editors, then see them listed, opened and edited.
 * Saved documents also fill booking screens. myDocuments opens the page and waits for its fresh
 * user-info request, add goes through the kind chooser to the matching editor, and type fills an
 * EditText. Other tests cover a camera permission refused for good, and a change application whose
 * detail comes from data uploaded straight to the server.
 */
package com.lanleza.cheguansuo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.fragemnt.HomeMineCgsFragment;
import com.lanleza.cheguansuo.mine.AddJiaShiZhengActivity;
import com.lanleza.cheguansuo.mine.AddShenFenZhengActivity;
import com.lanleza.cheguansuo.mine.AddXingShiZhengctivity;
import com.lanleza.cheguansuo.mine.MineZhengjianActivity;
import com.lanleza.cheguansuo.mine.MyJSZListActivity;
import com.lanleza.cheguansuo.mine.MyXSZListActivity;
import com.lanleza.cheguansuo.mine.SelectZhengjianActivity;
import com.lanleza.cheguansuo.mine.ShowJSZinfoActivity;
import com.lanleza.cheguansuo.mine.ShowSFZinfoActivity;
import com.lanleza.cheguansuo.mine.ShowXSZinfoActivity;
import com.lanleza.cheguansuo.mine.ShowZhibiaoInfoActivity;
import com.lanleza.cheguansuo.service.BanliziliaoActivity;
import com.lanleza.cheguansuo.service.DetailCarService15Activity;
import com.lanleza.cheguansuo.service.HomeCgsActivty;
import com.lanleza.cheguansuo.service.MinZuListActivity;
import com.lanleza.cheguansuo.service.TakePictureZJActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import standin.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyDocumentsTest extends CgsTestBase {

    /** "My documents", as the mine tab of the module home opens it. */
    private static MineZhengjianActivity myDocuments(HomeCgsActivty home) {
        home.findViewById(R.id.area_bottom_3).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HomeMineCgsFragment") != null);
        HomeMineCgsFragment mine = (HomeMineCgsFragment) home.getSupportFragmentManager().findFragmentByTag("HomeMineCgsFragment");
        // The request count is taken before the click, and the helper then waits for a later
        // request. A second visit therefore waits for its own user-info fetch instead of passing
        // on the first visit's count.
        long before = count("/cgsfront/user/getUserInfo");
        mine.getView().findViewById(R.id.area_zhengjian).performClick();
        MineZhengjianActivity docs = follow(home, MineZhengjianActivity.class);
        waitForAnother("/cgsfront/user/getUserInfo", before);
        return docs;
    }

    /** Opens the editor of the kind (tv_sfz, tv_jsz, tv_xsz) from 添加. */
    private static <T extends android.app.Activity> T add(MineZhengjianActivity docs, int kind, Class<T> editor) {
        docs.findViewById(R.id.tv_add).performClick();
        SelectZhengjianActivity select = follow(docs, SelectZhengjianActivity.class);
        select.findViewById(kind).performClick();
        return follow(select, editor);
    }

    private static void type(android.app.Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void anIdCardAddedInMyDocumentsShowsThereAndCompletesABookingsDocuments() {
        LoginModule.User user = signIn();
        HomeCgsActivty home = start(HomeCgsActivty.class);
        MineZhengjianActivity docs = myDocuments(home);
        // A new user has no ID card, so its row is hidden.
        assertFalse(shown(docs, R.id.area_sfz));
        AddShenFenZhengActivity form = add(docs, R.id.tv_sfz, AddShenFenZhengActivity.class);
        // Waits until the editor's ID card request is answered before the form is filled.
        waitForReply("/cgsfront/user/getUserIdCards");
        form.findViewById(R.id.tv_nan).performClick();
        form.findViewById(R.id.tv_minzu).performClick();
        MinZuListActivity nations = follow(form, MinZuListActivity.class);
        // Half a second of main-looper time lets the nation list fill before its adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView names = nations.findViewById(R.id.listView);
        // Scans every item and taps the one equal to the wanted nation, so the test does not
        // depend on the list's order.
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if ("回族".equals(names.getAdapter().getItem(i))) {
                tapRow(names, i);
            }
        }
        // comeBack returns to the form once the nation screen has closed.
        comeBack(form);
        pickDate(form.findViewById(R.id.tv_birthday));
        pickDate(form.findViewById(R.id.tv_have_date));
        type(form, R.id.et_sfz_dizhi, "北京市西城区德胜门外大街1号");
        form.findViewById(R.id.iv_renxiang).performClick();
        // The front image is taken with the camera entry of the popup. The intent sent to the
        // capture screen carries the title and the front-side type.
        Intent camera = takePhoto(form, popup(R.id.tv_camera_pop), "id-front");
        assertEquals("身份证", camera.getStringExtra("title"));
        assertEquals(TakePictureZJActivity.TYPE_ID_FRONT, camera.getIntExtra("type", 0));
        form.findViewById(R.id.iv_guohui).performClick();
        // The back image is chosen from the album entry instead, so both image paths are
        // exercised.
        pickPhoto(form, popup(R.id.tv_album_pop), "id-back");
        form.findViewById(R.id.tv_sure).performClick();
        // Saving closes the form, and the success toast is checked only once it is finishing.
        waitFor(form::isFinishing);
        assertEquals("身份证信息保存成功", ShadowToast.getTextOfLatestToast());

        MineZhengjianActivity again = myDocuments(home);
        waitFor(() -> shown(again, R.id.area_sfz));
        // The summary row begins with the signed-in user's name.
        assertTrue(text(again, R.id.tv_sfz).startsWith(user.name));
        again.findViewById(R.id.area_sfz).performClick();
        ShowSFZinfoActivity show = follow(again, ShowSFZinfoActivity.class);
        waitFor(() -> text(show, R.id.tv_minzu).equals("回族"));
        assertEquals("男", text(show, R.id.tv_nan));
        assertEquals("北京市西城区德胜门外大街1号", text(show, R.id.tv_dizhi));
        // The title's right action opens the ID card editor again.
        show.findViewById(R.id.tv_title_right).performClick();
        assertEquals(AddShenFenZhengActivity.class.getName(), next(show).getComponent().getClassName());

        // With an ID card saved, the booking materials screen for this business shows the modify
        // label.
        pickBusiness("驾驶证业务", "驾驶证期满换证");
        BanliziliaoActivity booking = start(BanliziliaoActivity.class);
        waitFor(() -> text(booking, R.id.tv_modify_id).equals("修改"));
    }

    @Test
    public void aDrivingLicenceSavedWithThePickersShowsItsValuesAndCanBeChosenForABusiness() {
        signIn();
        HomeCgsActivty home = start(HomeCgsActivty.class);
        AddJiaShiZhengActivity form = add(myDocuments(home), R.id.tv_jsz, AddJiaShiZhengActivity.class);
        // Waits until the editor's licence request is answered before the pickers are used.
        waitForReply("/cgsfront/user/getUserDriverLicense");
        form.findViewById(R.id.tv_nv).performClick();
        pickDate(form.findViewById(R.id.tv_birthday));
        pickDate(form.findViewById(R.id.tv_cclzrq));
        form.findViewById(R.id.tv_zjcx).performClick();
        // Licence classes appear in a popup list; the class name is read from each row's tv_age
        // field.
        ListView types = (ListView) popup(R.id.listView);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if ("C1".equals(rowText(types, i, R.id.tv_age))) {
                tapRow(types, i);
            }
        }
        pickDate(form.findViewById(R.id.tv_yxqsrz));
        pickDate(form.findViewById(R.id.tv_yxqx));
        type(form, R.id.et_dabh, "110100987654");
        form.findViewById(R.id.iv_renxiang).performClick();
        takePhoto(form, popup(R.id.tv_camera_pop), "jsz-front");
        form.findViewById(R.id.iv_guohui).performClick();
        takePhoto(form, popup(R.id.tv_camera_pop), "jsz-back");
        form.findViewById(R.id.tv_sure).performClick();
        waitFor(form::isFinishing);

        MineZhengjianActivity docs = myDocuments(home);
        // Reopening My documents shows the saved class in the licence summary.
        waitFor(() -> text(docs, R.id.tv_jsz).equals("准驾车型 C1"));
        docs.findViewById(R.id.area_jsz).performClick();
        ShowJSZinfoActivity show = follow(docs, ShowJSZinfoActivity.class);
        waitFor(() -> text(show, R.id.tv_zjcx).equals("C1"));
        assertEquals("女", text(show, R.id.tv_nan));
        assertEquals("6年", text(show, R.id.tv_yxqx));
        // The first-issue date set through pickDate reads as today's date.
        assertEquals(LocalDate.now().toString(), text(show, R.id.tv_cclzrq));

        pickBusiness("驾驶证业务", "驾驶证期满换证");
        // This extra, keyed by the activity's own name, opens the licence list for selection.
        // Tapping a row's select area then stores the licence in CGSLogicUtils.JSZ_SELECT.
        MyJSZListActivity list = start(MyJSZListActivity.class,
                new Intent(app(), MyJSZListActivity.class).putExtra("MyJSZListActivity", true));
        ListView licences = list.findViewById(R.id.lv_history);
        waitFor(() -> items(licences) == 1);
        licences.getAdapter().getView(0, null, licences).findViewById(R.id.area_select).performClick();
        waitFor(() -> CGSLogicUtils.JSZ_SELECT != null);
        // The saved licence has id 1, the only one this user owns.
        assertEquals(1, CGSLogicUtils.JSZ_SELECT.getId());
        // JSZ_SELECT is static, so it is cleared here to keep it from carrying into other tests.
        CGSLogicUtils.JSZ_SELECT = null;
    }

    @Test
    public void aVehicleLicenceAddedInMyDocumentsIsEditedFromItsPage() {
        signIn();
        HomeCgsActivty home = start(HomeCgsActivty.class);
        AddXingShiZhengctivity form = add(myDocuments(home), R.id.tv_xsz, AddXingShiZhengctivity.class);
        // Saving an empty form is refused first for the missing plate number.
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请补充号牌号码信息", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_hphm).performClick();
        typePlate(form, "京C77777");
        form.findViewById(R.id.tv_clll).performClick();
        // Row 1 of the vehicle-type popup becomes 中型普通客车, and row 0 of the use-type popup becomes
        // 非营运, as the show page asserts below.
        tapRow((ListView) popup(R.id.listView), 1);
        type(form, R.id.et_fadongji, "ENG-C7");
        form.findViewById(R.id.tv_syxz).performClick();
        tapRow((ListView) popup(R.id.listView), 0);
        type(form, R.id.et_ppxh, "丰田牌TV7250");
        form.findViewById(R.id.tv_sure).performClick();
        waitFor(form::isFinishing);

        MineZhengjianActivity docs = myDocuments(home);
        waitFor(() -> shown(docs, R.id.area_xsz));
        docs.findViewById(R.id.area_xsz).performClick();
        MyXSZListActivity list = follow(docs, MyXSZListActivity.class);
        ListView cars = list.findViewById(R.id.lv_history);
        waitFor(() -> items(cars) == 1);
        // The list holds one row, and tapping its content area opens that vehicle's page.
        cars.getAdapter().getView(0, null, cars).findViewById(R.id.area_content).performClick();
        ShowXSZinfoActivity show = follow(list, ShowXSZinfoActivity.class);
        assertEquals("京C77777", text(show, R.id.tv_hphm));
        assertEquals("中型普通客车", text(show, R.id.tv_clll));
        assertEquals("非营运", text(show, R.id.tv_syxz));
        show.findViewById(R.id.tv_title_right).performClick();
        AddXingShiZhengctivity edit = follow(show, AddXingShiZhengctivity.class);
        // The editor opens pre-filled with the saved engine number.
        assertEquals("ENG-C7", text(edit, R.id.et_fadongji));
        type(edit, R.id.et_fadongji, "ENG-C8");
        edit.findViewById(R.id.tv_sure).performClick();
        waitFor(edit::isFinishing);
        // Back on the list, its single row refreshes to the edited engine number.
        comeBack(list);
        waitFor(() -> rowText(cars, 0, R.id.tv_message).equals("发动机号：ENG-C8"));
    }

    @Test
    public void aCameraRefusedForGoodTellsTheUserToAllowIt() {
        signIn();
        // Camera permission is denied before the form opens, so choosing the camera has to ask for
        // it.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        HomeCgsActivty home = start(HomeCgsActivty.class);
        AddJiaShiZhengActivity form = add(myDocuments(home), R.id.tv_jsz, AddJiaShiZhengActivity.class);
        form.findViewById(R.id.iv_renxiang).performClick();
        popup(R.id.tv_camera_pop).performClick();
        // Answers the permission request directly with code 3 and a denial, as the system would.
        form.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请您授权应用权限", ShadowToast.getTextOfLatestToast());
        // Exactly one permission-request activity is started, and nothing follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(form).getNextStartedActivity().getAction());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void theChangeApplicationOfARecordOpensFromItsJson() {
        LoginModule.User user = signIn();
        // Server state is built before any screen opens: an ID card, a car licence, a change-index
        // form and a booking, whose serial book returns.
        saveIdCard(user);
        upload("https://cgs.example/cgsfront/user/addCarLicense", new String[]{"image_front=" + photo("car")},
                "car_number", "京A12345", "car_type", "1", "engine_number", "ENG1", "car_model", "大众牌SVW7151",
                "registration_date", "2020-01-01", "first_receive_certificate_date", "2020-01-01",
                "archives_no", "LSVAB1234X5678901", "use_property", "A");
        upload("https://cgs.example/cgsfront/user/updateVehicleIndex", new String[]{"image_front=" + photo("form")},
                "indexCode", "ZB2024001", "licenseNo", "京A12345", "carIdNo", "LSVAB1234X5678901",
                "changerName", "李四", "changerIdNo", "110101199001011234");
        String serial = book("201", "1001", "2", "101");
        HomeCgsActivty home = start(HomeCgsActivty.class);
        home.findViewById(R.id.area_bottom_2).performClick();
        DetailCarService15Activity detail = start(DetailCarService15Activity.class,
                new Intent(home, DetailCarService15Activity.class).putExtra("appointmentNo", serial));
        waitFor(() -> text(detail, R.id.tv_zhibiao).length() > 0);
        // The index code and the plate number appear on two lines of one field.
        assertEquals("ZB2024001\n京A12345", text(detail, R.id.tv_zhibiao));
        detail.findViewById(R.id.area_zhibiao).performClick();
        ShowZhibiaoInfoActivity change = follow(detail, ShowZhibiaoInfoActivity.class);
        assertEquals("转移登记", text(change, R.id.tv_zblx));
        assertEquals("李四", text(change, R.id.tv_jsrxm));
        // The applicant shown is the signed-in user, while the changer is the name uploaded with
        // the index.
        assertEquals(user.name, text(change, R.id.tv_sqrxm));
    }
}
