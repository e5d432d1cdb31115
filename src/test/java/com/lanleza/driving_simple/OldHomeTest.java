/*
 * Tests the older home screen and the push messages it handles. setUp signs in and enables the GPS
 * provider. open starts HomeActivity and waits for the weather text, which shows that its first
 * loads are done. push sends a JPush custom message as a broadcast, runs the receiver on the main
 * looper and returns the intent of the notification it posted, if any. Ds.next consumes one
 * started intent per click, so each check sees only what that click started.
 */
package com.lanleza.driving_simple;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.BreakRuleSearch;
import com.lanleza.driving_simple.activity.CaseHandleActivity;
import com.lanleza.driving_simple.activity.ExposeActivity;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.HistoryInsuranceListActivity;
import com.lanleza.driving_simple.activity.HomeActivity;
import com.lanleza.driving_simple.activity.LoginActivity;
import com.lanleza.driving_simple.activity.POIServiceActivity;
import com.lanleza.driving_simple.activity.Police_IMActivity;
import com.lanleza.driving_simple.activity.SelfCenterActivity;
import com.lanleza.driving_simple.activity.Self_CarnoListActivity;
import com.lanleza.driving_simple.activity.SettingCenterActivity;
import com.lanleza.driving_simple.activity.ShareAppActivity;
import com.lanleza.driving_simple.activity.TuJieDingZeActivity;
import com.lanleza.driving_simple.activity.WebViewActivity;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import standin.ServerTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldHomeTest extends ServerTest {

    @Before
    public void setUp() {
        Ds.freshRun();
        Ds.signIn(server, "13800138000");
        LocationManager location = (LocationManager) Ds.app().getSystemService(Context.LOCATION_SERVICE);
        // Screens that check for a GPS provider find one enabled.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void theInsuranceAndSupervisionNoticesFillTheirOwnRollsAndOpen() {
        HomeActivity home = open();
        Ds.click(home, R.id.iv_right1);
        ListView baoxian = home.findViewById(R.id.lv_baoxian);
        // The first icon shows the insurance roll, which loads two notices asynchronously; by the
        // time the second icon shows the one-notice supervision roll, its list has already loaded.
        waitFor(() -> baoxian.getCount() == 2);
        Ds.click(home, R.id.iv_right2);
        ListView baojian = home.findViewById(R.id.lv_baojian);
        assertEquals(1, baojian.getCount());
        assertEquals("车险费率调整公告", title(baojian, 0));
        assertEquals("快处快赔理赔流程说明", title(baoxian, 0));

        // Two seconds of looper time let the rolls scroll on their own: the two-item roll moves to
        // position 1, while the one-item roll has nowhere to move.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, shadowOf(baoxian).getSmoothScrolledPosition());
        assertFalse(shadowOf(baojian).getSmoothScrolledPosition() == 1);

        baoxian.performItemClick(null, 1, 1);
        Intent page = Ds.next(home);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://jtgl.example/notice/b2.html", page.getStringExtra("url"));
    }

    @Test
    public void eachTileOpensItsScreen() {
        ConfigManager.put(Ds.app(), "province_list", "[{\"name\":\"北京\",\"code\":\"11\",\"citylist\":[{\"name\":\"北京市\",\"code\":\"1101\"}]}]");
        HomeActivity home = open();
        Object[][] tiles = {{R.id.iv_wfcx, BreakRuleSearch.class}, {R.id.iv_cxfw, POIServiceActivity.class},
                {R.id.iv_cllb, Self_CarnoListActivity.class}, {R.id.iv_self, SelfCenterActivity.class},
                {R.id.iv_setting, SettingCenterActivity.class}, {R.id.iv_lssj, HistoryInsuranceListActivity.class},
                {R.id.iv_fx, ShareAppActivity.class}, {R.id.iv_jb, ExposeActivity.class}};
        // Each pair holds a tile id and the screen it must start; asserting the class of every
        // started intent in turn checks all eight tiles.
        for (Object[] tile : tiles) {
            Ds.click(home, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), Ds.next(home).getComponent().getClassName());
        }
        Ds.click(home, R.id.iv_sysm);
        assertEquals("https://jtgl.example/sgcl/instructions.html", Ds.next(home).getStringExtra("url"));
        Ds.click(home, R.id.iv_tujie);
        Intent tujie = Ds.next(home);
        assertEquals(TuJieDingZeActivity.class.getName(), tujie.getComponent().getClassName());
        assertEquals("https://jtgl.example/sgcl/tujie.html", tujie.getStringExtra("tujieurl"));
        Ds.click(home, R.id.iv_zx);
        Intent news = Ds.next(home);
        assertEquals("交通通告", news.getStringExtra("title"));
        assertEquals("https://jtgl.example/notice/news.html", news.getStringExtra("url"));

        Ds.click(home, R.id.iv_case_handle);
        // Case handling first asks for the location in a dialog, and only its confirm button
        // starts the case screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.but_location_confirm).performClick();
        assertEquals(CaseHandleActivity.class.getName(), Ds.next(home).getComponent().getClassName());

        Ds.click(home, R.id.iv_add);
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The more popup's item shows a not-yet-available toast and closes the popup.
        more.getContentView().findViewById(R.id.ll_move_easy).performClick();
        assertEquals("挪车易功能暂未开通", ShadowToast.getTextOfLatestToast());
        assertFalse(more.isShowing());
    }

    @Test
    public void aPoliceChatMessageOfTheOpenAccidentReachesTheChat() {
        // This stored accident number decides which chat messages reach the open chat.
        ConfigManager.put(Ds.app(), "accidentno", "A100");
        Police_IMActivity chat = Ds.start(Police_IMActivity.class);
        ListView messages = chat.findViewById(R.id.lv_content);
        // The A999 message does not match the stored number and is dropped; only the A100 one is
        // shown, giving a count of 1.
        push("MSG", "{\"accidentno\":\"A999\",\"from\":\"交警李四\",\"type\":\"0\",\"content\":\"别的事故\",\"msgid\":\"m0\"}");
        push("MSG", "{\"accidentno\":\"A100\",\"from\":\"交警张三\",\"type\":\"0\",\"content\":\"请在路边等候\",\"msgid\":\"m1\"}");
        waitFor(() -> messages.getAdapter() != null && messages.getCount() == 1);
        // The sender of the shown message is saved under message_from.
        assertEquals("交警张三", ConfigManager.getString(Ds.app(), "message_from", ""));
        // Without measure and layout the list has no row views, so their text could not be read.
        messages.measure(0, 0);
        messages.layout(0, 0, 1080, 1920);
        assertTrue(Ds.texts(chat).contains("请在路边等候"));
    }

    @Test
    public void theCaptureAndPermitLossNoticesOpenTheMessagesOrTheSignIn() {
        // An empty body is enough, because the title in the extras selects the handling; the
        // capture notice opens the first page on its message tab.
        Intent capture = push("CAPTURENOTICE", "{}");
        assertEquals(FirstPagerAcitivty.class.getName(), capture.getComponent().getClassName());
        assertEquals("message", capture.getStringExtra("flag_index"));
        // Once the user counts as signed out, the permit-loss notice opens the login screen
        // instead.
        FirstPagerAcitivty.hasLogin = false;
        assertEquals(LoginActivity.class.getName(), push("ENTERBJLOSE", "{}").getComponent().getClassName());
    }

    private static HomeActivity open() {
        HomeActivity home = Ds.start(HomeActivity.class);
        TextView weather = home.findViewById(R.id.tv_weatherdes);
        // The weather text changes to the reply's value only after the first requests have been
        // answered.
        waitFor(() -> "晴".equals(weather.getText().toString()));
        return home;
    }

    private static String title(ListView list, int position) {
        // Each row holds a NoticeItemInfo bean; this returns the title field of the row at the
        // given position.
        return ((com.lanleza.driving_simple.bean.NoticeInfo.NoticeItemInfo) list.getItemAtPosition(position)).title;
    }

    /** Delivers a custom message as JPush does; returns what its notification opens, if it posts one. */
    private static Intent push(String title, String message) {
        android.app.NotificationManager nm = (android.app.NotificationManager) Ds.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications makes the first posted notification read below belong to
        // this push.
        nm.cancelAll();
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        // The title goes in the extras JSON and the body goes in the message, as a JPush custom
        // message carries them.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"title\":\"" + title + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
        // Returns null when the receiver posts no notification; otherwise returns the intent saved
        // in the notification's content PendingIntent.
        return shadowOf(nm).size() == 0 ? null
                : shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }
}
