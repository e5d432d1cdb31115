/*
 * Exercises the office's document forms through a business's document list. Each test signs in and
 * picks a business, so the list knows which documents that business needs. It then opens a form
 * from the list and fills it through pickers, popups, the plate keyboard and the camera or album.
 * Finally it checks the validation toasts, what is uploaded and what the list shows afterwards.
 * Tests that need an applicant first store an ID card with saveIdCard, and several also start the
 * home screen before picking. Chosen licences land in the static CGSLogicUtils.XSZ_DATAS, which
 * the base class clears before each test.
 */
package com.lanleza.cheguansuo;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.service.AddServiceFJDCActivity;
import com.lanleza.cheguansuo.service.AddServiceJSZActivity;
import com.lanleza.cheguansuo.service.AddServiceLinShiCheActivity;
import com.lanleza.cheguansuo.service.AddServiceSFZActivity;
import com.lanleza.cheguansuo.service.AddServiceXSZActivity;
import com.lanleza.cheguansuo.service.AddServiceZhiBiaoActivity;
import com.lanleza.cheguansuo.service.BanliziliaoActivity;
import com.lanleza.cheguansuo.service.ChangShangListActivity;
import com.lanleza.cheguansuo.service.MinZuListActivity;
import com.lanleza.cheguansuo.service.PinpaiListActivity;
import com.lanleza.cheguansuo.service.TakePictureZJActivity;
import com.lanleza.cheguansuo.service.XingShiZhengListActivity;
import com.lanleza.cheguansuo.service.XinghaoListActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import standin.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentFormsTest extends CgsTestBase {

    /** The document list of the business, as the notice opens it when something is missing. */
    private static BanliziliaoActivity documents(String type, String business) {
        // The pick stores the business choice before the list starts, because the list is started
        // with a plain intent and has no other way to know the business.
        pickBusiness(type, business);
        BanliziliaoActivity docs = start(BanliziliaoActivity.class);
        // The Add or Modify labels and the document rows depend on this need-info answer, so
        // callers read the list only after it has arrived.
        waitForReply("/cgsfront/business/handleBusinessNeedInfoList");
        return docs;
    }

    /**
     * The view must be an EditText, or the cast throws a ClassCastException.
     */
    private static void type(android.app.Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void anIdCardWithNationDatesAndBothPhotosIsSavedAndShowsComplete() {
        signIn();
        BanliziliaoActivity docs = documents("驾驶证业务", "驾驶证期满换证");
        // With no ID card stored yet, the list offers adding one; after a save, the same label
        // reads as modify (checked further down).
        assertEquals("添加", text(docs, R.id.tv_modify_id));
        docs.findViewById(R.id.tv_modify_id).performClick();
        AddServiceSFZActivity form = follow(docs, AddServiceSFZActivity.class);
        // The form's fields become visible only once it has loaded, so taps before this would hit
        // hidden views.
        waitFor(() -> shown(form, R.id.area_content));

        form.findViewById(R.id.tv_nv).performClick();
        form.findViewById(R.id.tv_minzu).performClick();
        MinZuListActivity nations = follow(form, MinZuListActivity.class);
        ListView names = nations.findViewById(R.id.listView);
        // The nation list fills itself after starting, so the looper runs for half a second before
        // its adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if ("汉族".equals(names.getAdapter().getItem(i))) {
                tapRow(names, i);
            }
        }
        // The form is paused and resumed, as when the nation list closes, and only then is the
        // chosen nation expected on it.
        comeBack(form);
        assertEquals("汉族", text(form, R.id.tv_minzu));
        pickDate(form.findViewById(R.id.tv_birthday));
        // Confirming the validity picker at its first value sets the long-term text asserted
        // below.
        form.findViewById(R.id.tv_have_date).performClick();
        popup(R.id.page_sure_tv).performClick();
        assertEquals("长期", text(form, R.id.tv_have_date));
        type(form, R.id.et_sfz_dizhi, "北京市东城区东四十条1号");

        // Tapping the portrait-side image opens the camera or album popup, and the camera button
        // is tapped inside it.
        form.findViewById(R.id.iv_renxiang).performClick();
        Intent camera = takePhoto(form, popup(R.id.tv_camera_pop), "front");
        // The camera intent carries the ID-front type and the ID card title, which tells the
        // camera screen which document to frame.
        assertEquals(TakePictureZJActivity.TYPE_ID_FRONT, camera.getIntExtra("type", 0));
        assertEquals("身份证", camera.getStringExtra("title"));
        form.findViewById(R.id.iv_guohui).performClick();
        // The emblem side comes from the album instead, so the form is shown to accept both
        // sources.
        pickPhoto(form, popup(R.id.tv_album_pop), "back");
        form.findViewById(R.id.tv_sure).performClick();
        // The form closes itself only after the server accepts the save, so waiting for it to
        // finish is waiting for the upload.
        waitFor(form::isFinishing);
        assertEquals("身份证信息保存成功", ShadowToast.getTextOfLatestToast());

        comeBack(docs);
        waitFor(() -> text(docs, R.id.tv_modify_id).equals("修改"));
        // A second form, started from a copy of the first one's intent, has to reload the card
        // from the server, which proves the values were stored and not just shown.
        AddServiceSFZActivity again = start(AddServiceSFZActivity.class, new Intent(form.getIntent()));
        waitFor(() -> text(again, R.id.tv_minzu).equals("汉族"));
        // The birthday equals today because pickDate confirms the picker at the first value it
        // shows, which is today's date.
        assertEquals(LocalDate.now().toString(), text(again, R.id.tv_birthday));
        assertEquals("长期", text(again, R.id.tv_have_date));
    }

    @Test
    public void anOptionalFrontPhotoStillOffersTheRequiredBackOne() {
        signIn();
        BanliziliaoActivity docs = documents("驾驶证业务", "驾驶证遗失补证");
        docs.findViewById(R.id.tv_modify_id).performClick();
        AddServiceSFZActivity form = follow(docs, AddServiceSFZActivity.class);
        waitFor(() -> shown(form, R.id.area_content));
        form.findViewById(R.id.tv_sure).performClick();
        // The first submit fails on the first missing field, sex, before any date or photo is
        // checked.
        assertEquals("请补充性别信息", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_nan).performClick();
        pickDate(form.findViewById(R.id.tv_birthday));
        pickDate(form.findViewById(R.id.tv_have_date));
        assertTrue(shown(form, R.id.area_picture));
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请补充国徽面信息", ShadowToast.getTextOfLatestToast());
        // Neither a new screen nor an upload request may follow the refused submit.
        assertNull(shadowOf(form).peekNextStartedActivity());
        assertTrue(!server.requests().contains("/cgsfront/user/updateMineIdCards"));
    }

    /** Taps the row of the list whose text in the view id is the text. */
    private static void tapText(ListView list, int id, String text) {
        // Each row's text is read from a freshly built row view through rowText; if no row
        // matches, the method throws, so a wrong value fails loudly instead of tapping nothing.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowText(list, i, id).equals(text)) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aDrivingLicenceNeedsBothPagesAndThenShowsItsClass() {
        signIn();
        BanliziliaoActivity docs = documents("驾驶证业务", "驾驶证期满换证");
        assertEquals("添加", text(docs, R.id.tv_modify_jsz));
        docs.findViewById(R.id.tv_modify_jsz).performClick();
        AddServiceJSZActivity form = follow(docs, AddServiceJSZActivity.class);
        waitFor(() -> shown(form, R.id.area_content));
        form.findViewById(R.id.tv_nan).performClick();
        pickDate(form.findViewById(R.id.tv_birthday));
        pickDate(form.findViewById(R.id.tv_cclzrq));
        form.findViewById(R.id.tv_zjcx).performClick();
        // The licence class is chosen from a list in a popup, by the text shown in each row.
        tapText((ListView) popup(R.id.listView), R.id.tv_age, "C1");
        pickDate(form.findViewById(R.id.tv_yxqsrz));
        pickDate(form.findViewById(R.id.tv_yxqx));
        // Confirming the validity picker at its first value shows a six-year period.
        assertEquals("6年", text(form, R.id.tv_yxqx));
        type(form, R.id.et_dabh, "110100123456");
        form.findViewById(R.id.iv_renxiang).performClick();
        Intent camera = takePhoto(form, popup(R.id.tv_camera_pop), "licence-front");
        assertEquals(TakePictureZJActivity.TYPE_JSZ_FRONT, camera.getIntExtra("type", 0));

        form.findViewById(R.id.tv_sure).performClick();
        // With only the front page photographed, the save is refused for the missing second page.
        assertEquals("请补充副页信息", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.iv_guohui).performClick();
        camera = takePhoto(form, popup(R.id.tv_camera_pop), "licence-back");
        assertEquals(TakePictureZJActivity.TYPE_JSZ_BLACK, camera.getIntExtra("type", 0));
        form.findViewById(R.id.tv_sure).performClick();
        waitFor(form::isFinishing);

        comeBack(docs);
        waitFor(() -> text(docs, R.id.tv_modify_jsz).equals("修改"));
        // Once saved, the document list's summary line shows the chosen licence class.
        assertEquals("驾驶证  准驾车型 C1", text(docs, R.id.tv_jsz_name));
    }

    @Test
    public void aVehicleLicenceAddedOnThePlateKeyboardIsChosenForTheBusiness() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        start(com.lanleza.cheguansuo.service.HomeCgsActivty.class);
        BanliziliaoActivity docs = documents("机动车业务", "补领机动车行驶证");
        docs.findViewById(R.id.tv_add_xsz).performClick();
        XingShiZhengListActivity list = follow(docs, XingShiZhengListActivity.class);
        list.findViewById(R.id.iv_tianjia).performClick();
        AddServiceXSZActivity form = follow(list, AddServiceXSZActivity.class);
        // The type and use popups tapped below are opened only after this form answer has arrived.
        waitForReply("/cgsfront/business/getCarLicenseForm");
        form.findViewById(R.id.tv_hphm).performClick();
        // typePlate taps the plate key for each character in turn, then confirms the plate.
        typePlate(form, "京A12345");
        assertEquals("京A12345", text(form, R.id.tv_hphm));
        form.findViewById(R.id.tv_clll).performClick();
        tapText((ListView) popup(R.id.listView), R.id.tv_item, "小型普通客车");
        type(form, R.id.et_fadongji, "ENG12345");
        form.findViewById(R.id.tv_syxz).performClick();
        tapText((ListView) popup(R.id.listView), R.id.tv_item, "非营运");
        type(form, R.id.et_ppxh, "大众牌SVW7151");
        type(form, R.id.et_clsbdm, "LSVAB1234X5678901");
        pickDate(form.findViewById(R.id.tv_zcri));
        pickDate(form.findViewById(R.id.tv_fzrq));
        form.findViewById(R.id.tv_sure).performClick();
        // All text fields are filled at this point, so the only refusal left is the missing
        // front-page photo.
        assertEquals("请补充正页信息", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.iv_renxiang).performClick();
        Intent camera = takePhoto(form, popup(R.id.tv_camera_pop), "car-front");
        assertEquals(TakePictureZJActivity.TYPE_XSZ_FRONT, camera.getIntExtra("type", 0));
        form.findViewById(R.id.tv_sure).performClick();
        waitFor(form::isFinishing);
        assertEquals("行驶证添加成功", ShadowToast.getTextOfLatestToast());

        comeBack(list);
        ListView cars = list.findViewById(R.id.lv_history);
        // items leaves out header and footer views, so one means exactly the newly added licence.
        waitFor(() -> items(cars) == 1);
        assertEquals("京A12345", rowText(cars, 0, R.id.tv_name));
        assertEquals("发动机号：ENG12345", rowText(cars, 0, R.id.tv_message));
        // Tapping the select area of a freshly built row chooses the licence, which is different
        // from the content area that opens it for editing.
        cars.getAdapter().getView(0, null, cars).findViewById(R.id.area_select).performClick();
        // The choice reaches XSZ_DATAS only after the tap is handled, so the test waits for it.
        waitFor(() -> CGSLogicUtils.XSZ_DATAS.size() == 1);
        list.findViewById(R.id.tv_sure).performClick();

        comeBack(docs);
        // Back on the document list, the chosen licences appear in their own area, with plate and
        // engine number separated by two spaces.
        waitFor(() -> shown(docs, R.id.area_xsz_datas));
        ListView chosen = docs.findViewById(R.id.listView);
        assertEquals("京A12345  ENG12345", rowText(chosen, 0, R.id.tv_message));
        // The list asks for the need-info answer again, and the confirm button is tapped only
        // after it has arrived.
        waitForReply("/cgsfront/business/handleBusinessNeedInfoList");
        docs.findViewById(R.id.tv_sure).performClick();
        // With the documents complete, confirming opens the time selection screen.
        assertEquals(com.lanleza.cheguansuo.service.SelectTimeActivity.class.getName(), next(docs).getComponent().getClassName());
    }

    @Test
    public void aLicenceOpenedFromTheListIsEditedInPlace() {
        signIn();
        start(com.lanleza.cheguansuo.service.HomeCgsActivty.class);
        pickBusiness("机动车业务", "补领机动车行驶证");
        // The licence is stored directly through the add upload. Its codes, car_type 1 and
        // use_property A, must come back on the form as the type and use texts asserted below.
        upload("https://cgs.example/cgsfront/user/addCarLicense", new String[]{"image_front=" + photo("car")},
                "car_number", "京A12345", "car_type", "1", "engine_number", "ENG1", "car_model", "大众牌SVW7151",
                "registration_date", "2020-01-01", "first_receive_certificate_date", "2020-01-01",
                "archives_no", "LSVAB1234X5678901", "use_property", "A");
        XingShiZhengListActivity list = start(XingShiZhengListActivity.class);
        ListView cars = list.findViewById(R.id.lv_history);
        waitFor(() -> items(cars) == 1);
        // The content area of a row opens the licence for editing, while the select area chooses
        // it.
        cars.getAdapter().getView(0, null, cars).findViewById(R.id.area_content).performClick();
        AddServiceXSZActivity form = follow(list, AddServiceXSZActivity.class);
        assertEquals("京A12345", text(form, R.id.tv_hphm));
        assertEquals("小型普通客车", text(form, R.id.tv_clll));
        assertEquals("非营运", text(form, R.id.tv_syxz));
        type(form, R.id.et_fadongji, "ENG2");
        form.findViewById(R.id.tv_sure).performClick();
        waitFor(form::isFinishing);
        comeBack(list);
        waitFor(() -> rowText(cars, 0, R.id.tv_message).equals("发动机号：ENG2"));
        // After the edit the list still has a single row, so the save replaced the licence instead
        // of adding a second one.
        assertEquals(1, items(cars));
    }

    @Test
    public void atMostThreeLicencesAndAnIncompleteOneCannotBeChosen() {
        signIn();
        start(com.lanleza.cheguansuo.service.HomeCgsActivty.class);
        pickBusiness("机动车业务", "补领机动车行驶证");
        for (String plate : new String[]{"京A11111", "京A22222", "京A33333"}) {
            // Each licence carries only a plate and a type and no photo, so all three count as
            // incomplete.
            upload("https://cgs.example/cgsfront/user/addCarLicense", new String[0], "car_number", plate, "car_type", "1");
        }
        XingShiZhengListActivity list = start(XingShiZhengListActivity.class);
        ListView cars = list.findViewById(R.id.lv_history);
        waitFor(() -> items(cars) == 3);
        list.findViewById(R.id.iv_tianjia).performClick();
        // With three licences already stored, adding a fourth is refused by a toast and no form
        // opens.
        assertEquals("您最多只能添加3个行驶证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).peekNextStartedActivity());
        cars.getAdapter().getView(0, null, cars).findViewById(R.id.area_select).performClick();
        // Selecting a licence first asks the server whether it is complete, so the toast is
        // checked only after that answer.
        waitForReply("/cgsfront/business/checkCarLicenseNeedInfo");
        assertEquals("该行驶证信息不完整，请补充后再选择", ShadowToast.getTextOfLatestToast());
        // A refused licence is never added to the shared choice list.
        assertEquals(0, CGSLogicUtils.XSZ_DATAS.size());
    }

    @Test
    public void aTransferApplicationIsFilledOnTopOfTheApplicantTheServerKnows() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        start(com.lanleza.cheguansuo.service.HomeCgsActivty.class);
        BanliziliaoActivity docs = documents("机动车业务", "机动车转移登记");
        docs.findViewById(R.id.tv_add_clbg).performClick();
        AddServiceZhiBiaoActivity form = follow(docs, AddServiceZhiBiaoActivity.class);
        // The form type label comes from the business picked for the list and only appears once
        // the form has loaded.
        waitFor(() -> text(form, R.id.tv_zblx).equals("转移登记"));
        // The applicant's name and certificate number are filled from the ID card the server holds
        // for the user.
        assertEquals(user.name, text(form, R.id.tv_sqrxm));
        assertEquals(user.certNo, text(form, R.id.tv_sqrsfz));
        type(form, R.id.et_zbbh, "ZB2024001");
        form.findViewById(R.id.tv_cph).performClick();
        typePlate(form, "京B54321");
        type(form, R.id.et_clsbdm, "LSVCD1234X5678901");
        type(form, R.id.et_jsrxm, "李四");
        form.findViewById(R.id.tv_sure).performClick();
        // Every field but the receiver's ID number is filled, so the refusal names that field.
        assertEquals("请补充接收人身份证号信息", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_jsrsfz, "110101199001011234");
        form.findViewById(R.id.iv_renxiang).performClick();
        Intent camera = takePhoto(form, popup(R.id.tv_camera_pop), "form");
        // The application-form photo uses camera type 0 (the default given here is -1, so 0 was
        // actually sent), and the screen title identifies the form photo.
        assertEquals(0, camera.getIntExtra("type", -1));
        assertEquals("申请表照片", camera.getStringExtra("title"));
        form.findViewById(R.id.tv_sure).performClick();
        waitFor(form::isFinishing);

        comeBack(docs);
        waitFor(() -> text(docs, R.id.tv_add_clbg).equals("修改"));
        // The list summary joins the form number and the plate with two spaces.
        assertEquals("ZB2024001  京B54321", text(docs, R.id.tv_clbg_message));
    }

    @Test
    public void aNonMotorVehicleIsDescribedFromTheProducerBrandAndModelLists() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        start(com.lanleza.cheguansuo.service.HomeCgsActivty.class);
        BanliziliaoActivity docs = documents("非机动车业务", "电动自行车注册登记");
        docs.findViewById(R.id.tv_modify_fjdc).performClick();
        AddServiceFJDCActivity form = follow(docs, AddServiceFJDCActivity.class);
        // The producer, brand and model lists read data the form loads here, so the form waits for
        // this answer first.
        waitForReply("/cgsfront/cgs/getBrandModelProducer");
        type(form, R.id.et_zcblhlw, "A1234");
        form.findViewById(R.id.tv_sure).performClick();
        // Five characters of the frame code are refused, because the form wants exactly its last
        // six.
        assertEquals("请输入整车编码后六位", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_zcblhlw, "A12345");
        form.findViewById(R.id.iv_hegezheng_add).performClick();
        // This form opens the camera from its own button, without the camera or album popup the
        // other forms show.
        Intent camera = takePhoto(form, form.findViewById(R.id.tv_paizhao), "certificate");
        assertEquals(0, camera.getIntExtra("type", -1));
        assertEquals("合格证照片", camera.getStringExtra("title"));
        type(form, R.id.et_zcbl, "tdt1234z2024");

        form.findViewById(R.id.tv_zhizaochangshang).performClick();
        ChangShangListActivity producers = follow(form, ChangShangListActivity.class);
        // Each list fills itself after starting, so the looper runs before its rows are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tapText((ListView) producers.findViewById(R.id.listView), R.id.tv_item, "雅迪科技集团有限公司");
        form.findViewById(R.id.tv_pinpai).performClick();
        PinpaiListActivity brands = follow(form, PinpaiListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tapText((ListView) brands.findViewById(R.id.listView), R.id.tv_item, "雅迪");
        form.findViewById(R.id.tv_xinghao).performClick();
        XinghaoListActivity models = follow(form, XinghaoListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tapText((ListView) models.findViewById(R.id.listView), R.id.tv_item, "YD1200DT");
        // The form is resumed once, after all three lists, and the chosen producer must then be on
        // it.
        comeBack(form);
        assertEquals("雅迪科技集团有限公司", text(form, R.id.tv_zhizaochangshang));
        type(form, R.id.et_cheshenyanse, "白色");
        type(form, R.id.et_lianxidianhua, "13900001111");
        form.findViewById(R.id.tv_sure).performClick();
        waitFor(form::isFinishing);

        comeBack(docs);
        waitFor(() -> text(docs, R.id.tv_modify_fjdc).equals("修改"));
        // The list summary joins the brand, model and colour with single spaces.
        assertEquals("雅迪 YD1200DT 白色", text(docs, R.id.tv_fjdc_name));
    }

    @Test
    public void theVehicleInfoNeedsEachOfItsFourItems() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        start(com.lanleza.cheguansuo.service.HomeCgsActivty.class);
        BanliziliaoActivity docs = documents("机动车业务", "机动车注册登记");
        docs.findViewById(R.id.tv_add_linshiche).performClick();
        AddServiceLinShiCheActivity form = follow(docs, AddServiceLinShiCheActivity.class);
        // The fourth item area appears only once the form has loaded.
        waitFor(() -> shown(form, R.id.area_4));
        form.findViewById(R.id.tv_sure).performClick();
        // With nothing filled in, the first check is the vehicle identification code, so the
        // checks run in the order the fields are listed.
        assertEquals("请输入车辆识别代码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_clsbdm, "LSVAB1234X5678902");
        type(form, R.id.et_ppxh, "大众牌SVW7151");
        type(form, R.id.et_fdjh, "ENG777");
        form.findViewById(R.id.tv_sure).performClick();
        // The three fields typed above pass their checks, leaving only the certificate number
        // missing.
        assertEquals("请输入车辆合格证编号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_clhgbm, "WAB123456789");
        form.findViewById(R.id.tv_sure).performClick();
        waitFor(form::isFinishing);

        comeBack(docs);
        waitFor(() -> text(docs, R.id.tv_add_linshiche).equals("修改"));
        // The summary shows the vehicle identification code alone.
        assertEquals("LSVAB1234X5678902", text(docs, R.id.tv_linshiche_message));
    }

    @Test
    public void aProducerGroupWithoutProducersIsLeftOut() {
        // The producer list reads this static JSON directly, so setting it lets the list start
        // without the form. Group A has no producer_list, and only group Y with its one producer
        // is expected to yield a row.
        AddServiceFJDCActivity.DATA_CHANGSAHNG = "[{\"producer_category\":\"A\"},{\"producer_category\":\"Y\","
                + "\"producer_list\":[{\"producer_name\":\"雅迪科技集团有限公司\"}]}]";
        ChangShangListActivity producers = start(ChangShangListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, items((ListView) producers.findViewById(R.id.listView)));
    }
}
