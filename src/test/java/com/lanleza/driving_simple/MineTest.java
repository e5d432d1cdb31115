package com.lanleza.driving_simple;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.CarInfoDetailActivity;
import com.lanleza.driving_simple.activity.Self_Center_PersonInfoActivity;
import com.lanleza.driving_simple.activity.ShareAppActivity;
import com.lanleza.driving_simple.activity.bjjj.AddcarActivity;
import com.lanleza.driving_simple.activity.mine.MyCarList;
import com.lanleza.driving_simple.activity.mine.MySuggestActivity;
import com.lanleza.driving_simple.activity.mine.MypushSetting;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends ServerTest {

    private AccidentModule.User user;

    @Before
    public void setUp() {
        Ds.freshRun();
        user = Ds.signIn(server, "13800138000");
    }

    @Test
    public void profileIsShownWithItsHeadPictureAndSaved() {
        user.name = "张三";
        user.sex = "1";
        user.driverlicenseno = "110101199001011234";
        // Four bytes are seeded as the head picture; the profile screen saves them as a file in
        // MYINFOPATH, which the wait below recognises by its length of 4.
        user.head = new byte[]{1, 2, 3, 4};
        Self_Center_PersonInfoActivity profile = Ds.start(Self_Center_PersonInfoActivity.class);
        EditText name = profile.findViewById(R.id.edit_personinfo_name);
        waitFor(() -> "张三".equals(name.getText().toString()));
        waitFor(() -> {
            File[] heads = new File(Constants.MYINFOPATH).listFiles();
            // freshRun points MYINFOPATH into this test's own external storage, so exactly one
            // file there is this head picture.
            return heads != null && heads.length == 1 && heads[0].length() == 4;
        });
        name.setText("张小三");
        Ds.click(profile, R.id.tv_confirm);
        waitFor(() -> "个人信息设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张小三", user.name);
        // Saving the changed name must leave the head picture on the server as it was.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, user.head);
    }

    @Test
    public void carsAreListedAddedShownWithQrCodeAndDeleted() {
        // The car type dialog lists the types from this stored JSON; its only entry, code 02,
        // becomes item 0, which is picked below.
        ConfigManager.put(Ds.app(), "cartype_list", "[{\"name\":\"小型汽车\",\"code\":\"02\"}]");
        JsonObject car = new JsonObject();
        car.addProperty("carno", "京A12345");
        car.addProperty("cartype", "02");
        car.addProperty("engineno", "E1");
        // Cars are keyed by their full plate number.
        user.cars.put("京A12345", car);

        MyCarList list = Ds.start(MyCarList.class);
        ListView cars = list.findViewById(R.id.lv_mycarlist_listview);
        waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 1);

        Ds.click(list, R.id.iv_mycarlist_addcar);
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        AddcarActivity add = Ds.start(AddcarActivity.class, addIntent);
        Ds.click(add, R.id.re_addcar_type);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.addcar_list);
        types.performItemClick(null, 0, 0);
        // The plate is typed without the province character, yet the server stores it as 京B67890,
        // so the screen adds the province before sending.
        Ds.type(add, R.id.et_addcar_num, "B67890");
        Ds.type(add, R.id.et_addcar_enginenum, "778899");
        // The owner name is read from info_name when the car is confirmed, which is why the stored
        // car carries it as owner.
        ConfigManager.put(Ds.app(), "info_name", "张三");
        Ds.click(add, R.id.btn_addcar_carinfo_confirm);
        waitFor(add::isFinishing);
        assertEquals("张三", user.cars.get("京B67890").get("owner").getAsString());
        // Passes the add screen's result back to the list as the system would, and this makes the
        // list reload to two cars.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> cars.getAdapter().getCount() == 2);

        cars.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        CarInfoDetailActivity detail = Ds.start(CarInfoDetailActivity.class, detailIntent);
        assertEquals("车牌号码：京A12345", ((TextView) detail.findViewById(R.id.tv_carnum)).getText().toString());
        // A BitmapDrawable shows that an image was drawn into the view.
        assertTrue(((ImageView) detail.findViewById(R.id.carinfor_image)).getDrawable() instanceof BitmapDrawable);
        Ds.click(detail, R.id.btn_delet_carinfo);
        // The car is deleted only after the positive button of the confirm dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertFalse(user.cars.containsKey("京A12345"));
        shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> cars.getAdapter().getCount() == 1);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsNot() {
        MySuggestActivity suggest = Ds.start(MySuggestActivity.class);
        Ds.click(suggest, R.id.btn_confirm);
        // Empty text is rejected on the device with a toast straight away, so no wait is needed.
        assertEquals("请输入内容后再提交意见", ShadowToast.getTextOfLatestToast());
        Ds.type(suggest, R.id.et_suggest, "希望增加夜间模式");
        Ds.click(suggest, R.id.btn_confirm);
        waitFor(() -> "意见反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(suggest.isFinishing());
        // The feedback is recorded on the user, first entry first.
        assertEquals("希望增加夜间模式", user.feedback.get(0));
    }

    @Test
    public void pushSettingsAreShownAsSavedAndChanged() {
        user.conf1 = "1";
        user.conf2 = "0";
        MypushSetting push = Ds.start(MypushSetting.class);
        // The switches take their state from the getpushconf reply; waiting for it makes the
        // clicks flip the saved values (conf1 1, conf2 0) and not the defaults.
        waitForReply(AccidentModule.BASE + "getpushconf");
        // The violation switch turns conf2 from 0 to 1 and leaves conf1 alone; the traffic switch
        // then turns conf1 from 1 to 0.
        Ds.click(push, R.id.iv_push_weizhang);
        assertEquals("违章推送打开", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "1".equals(user.conf2));
        assertEquals("1", user.conf1);
        Ds.click(push, R.id.iv_push_jiaotong);
        waitFor(() -> "0".equals(user.conf1));
        assertEquals("1", user.conf2);
    }

    @Test
    public void shareOffersTheAppToOtherApps() {
        ShareAppActivity share = Ds.start(ShareAppActivity.class);
        Ds.click(share, R.id.btn_share);
        // The share button starts a chooser that wraps a send intent, whose text mentions the app.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("北京交警"));
    }
}
