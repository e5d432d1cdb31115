/*
 * Covers registration by SMS code and the profile and first-car screens that follow it, plus two
 * refusals: a phone that is already registered and an agreement left unticked. The main test
 * chains the screens by starting each one from the intent the previous one launched. Along the way
 * it supplies a camera result built in the test for the head photo and loads the car-type
 * dictionary before the car screen. Every step is checked against the user record in
 * AccidentModule.
 */
package com.lanleza.driving_simple;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RadioButton;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.CarInfoActivity;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.RegisterActivity;
import com.lanleza.driving_simple.activity.Register_Mine_PersonInfoActivity;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends ServerTest {

    private static final String PHONE = "13911112222";

    @Before
    public void setUp() {
        Ds.freshRun();
    }

    @Test
    public void registerThenProfileWithHeadPhotoThenFirstCar() {
        RegisterActivity register = Ds.start(RegisterActivity.class);
        Ds.type(register, R.id.edit_register_phone, PHONE);
        Ds.click(register, R.id.btn_register_code);
        // The code is typed only once one has been recorded for PHONE.
        waitFor(() -> AccidentModule.of(server).code(PHONE) != null);
        Ds.type(register, R.id.edit_register_code, AccidentModule.of(server).code(PHONE));
        Ds.type(register, R.id.edit_register_pwd1, "abc123");
        Ds.type(register, R.id.edit_register_pwd2, "abc123");
        Ds.click(register, R.id.btn_register_register);
        Intent profileIntent = Ds.next(register);
        AccidentModule.User user = AccidentModule.of(server).user(PHONE);
        assertEquals(CipherUtil.encodeByMD5("abc123"), user.password);
        // Registration also stores the userid locally, and it must match the one on the server.
        assertEquals(user.userid, ConfigManager.getString(Ds.app(), "userid", ""));

        Register_Mine_PersonInfoActivity profile = Ds.start(Register_Mine_PersonInfoActivity.class, profileIntent);
        Ds.click(profile, R.id.img_personinfo_pic);
        // Clicking the head photo shows a chooser dialog; its take-picture item is clicked on the
        // latest AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_dp_takepic).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The camera is never run: a 64x64 ARGB bitmap comes back under the data extra with
        // RESULT_OK, in the shape of a camera thumbnail result.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Ds.type(profile, R.id.edit_personinfo_name, "张三");
        ((RadioButton) profile.findViewById(R.id.rb_personinfo_boy)).setChecked(true);
        Ds.type(profile, R.id.edit_personinfo_license_num, "110101199001011234");
        Ds.click(profile, R.id.btn_personinfo_confirm);
        Intent carIntent = Ds.next(profile);
        assertEquals("张三", user.name);
        // Checking the boy radio button is expected to save the sex as "0".
        assertEquals("0", user.sex);
        // Only the presence of the head image is checked, not its content.
        assertNotNull(user.head);

        // The app's start stores the car types before any car is added.
        final boolean[] dictionary = {false};
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read, since captured locals must be effectively final.
        new com.lanleza.driving_simple.util.AsyncDictionary(profile).getDictionary(new com.lanleza.driving_simple.util.AsyncDictionary.GetDictionaryInterface() {
            @Override
            public void onSuccess(String json) {
                // The cartypelist array from the reply is stored under cartype_list before the car
                // screen starts.
                com.lanleza.driving_simple.util.ConfigManager.put(profile, "cartype_list",
                        com.alibaba.fastjson.JSON.parseObject(json).getJSONArray("cartypelist").toString());
                dictionary[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        waitFor(() -> dictionary[0]);
        CarInfoActivity car = Ds.start(CarInfoActivity.class, carIntent);
        // The car screen's insurerlist request is awaited so that the company popup has entries to
        // pick from.
        waitForReply(AccidentModule.BASE + "insurerlist");
        Ds.click(car, R.id.rl_cartype_selector);
        Ds.pickInPopup("小型汽车");
        Ds.click(car, R.id.rl_carnum_selector);
        Ds.pickInPopup("京");
        // The province head picked from the popup plus this typed tail form the plate key 京A12345
        // that is checked below.
        Ds.type(car, R.id.et_carnum_tail, "A12345");
        Ds.type(car, R.id.et_engine_num, "E99887");
        Ds.type(car, R.id.et_xsz_num, "110101001");
        Ds.click(car, R.id.rl_company_selector);
        Ds.pickInPopup("中国平安财产保险");
        Ds.click(car, R.id.btn_carinfo_confirm);
        waitFor(() -> user.cars.containsKey("京A12345"));
        JsonObject saved = user.cars.get("京A12345");
        assertEquals("张三", saved.get("owner").getAsString());
        // The insurer and the car type are saved as their codes, PAIC and 02, not as the names
        // picked in the popups.
        assertEquals("PAIC", saved.get("inscode").getAsString());
        assertEquals("02", saved.get("cartype").getAsString());
    }

    @Test
    public void registeredPhoneGetsNoCode() {
        // PHONE is registered in advance, so the request for a code must be refused and no code
        // may be stored.
        AccidentModule.of(server).addUser(PHONE, CipherUtil.encodeByMD5("abc123"));
        RegisterActivity register = Ds.start(RegisterActivity.class);
        Ds.type(register, R.id.edit_register_phone, PHONE);
        Ds.click(register, R.id.btn_register_code);
        waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccidentModule.of(server).code(PHONE));
    }

    @Test
    public void registrationNeedsTheAgreementTicked() {
        RegisterActivity register = Ds.start(RegisterActivity.class);
        Ds.type(register, R.id.edit_register_phone, PHONE);
        Ds.type(register, R.id.edit_register_code, "123456");
        Ds.type(register, R.id.edit_register_pwd1, "abc123");
        Ds.type(register, R.id.edit_register_pwd2, "abc123");
        // This click turns the agreement tick off, leaving an otherwise complete form that must
        // still be refused.
        Ds.click(register, R.id.iv_choose);
        Ds.click(register, R.id.btn_register_register);
        assertEquals("请勾选“我已阅读并同意事故e处理使用协议”", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any account exists: the server holds no user for PHONE
        // afterwards.
        assertNull(AccidentModule.of(server).user(PHONE));
    }
}
