/*
 * Tests account cancellation, from the settings row through the policy page and the SMS code
 * screen to the success screen, for a user signed in with SignIn.user. `next` waits until a screen
 * starts another, checks the started class and builds it. `askCode` walks the first screens and
 * has a code sent. `submit` types a code and confirms it. The server's records of SMS codes and
 * users decide whether the cancellation went through.
 */
package com.lanleza.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.LoginModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZhuxiaoActivityTest extends ServerTest {

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Polls with peek so the Intent is not consumed until one exists, then takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return opened;
    }

    /** From the settings row through the policy page to the code screen, with a code sent. */
    private ZhuxiaoYZMActivity askCode(LoginModule.User user) {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(mine, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.area_zhuxiao).performClick();
        ZhuxiaoActivity policy = next(settings, ZhuxiaoActivity.class);
        WebView page = policy.findViewById(R.id.webView);
        assertEquals("https://api.example/bjjjappweb/userpolicy/zhuxiao.html", shadowOf(page).getLastLoadedUrl());
        policy.findViewById(R.id.tv_sure).performClick();
        ZhuxiaoYZMActivity code = next(policy, ZhuxiaoYZMActivity.class);
        // The tip names the phone masked: the first three digits, four asterisks, then the digits
        // from index 7 on.
        assertEquals("将给您" + user.phone.substring(0, 3) + "****" + user.phone.substring(7) + "的手机号发送验证码",
                ((TextView) code.findViewById(R.id.tv_tip)).getText().toString());
        TextView send = code.findViewById(R.id.tv_count);
        send.performClick();
        // Once a code has been requested, the button turns into a countdown ending in s. The tests
        // read the code from the server only after this.
        waitFor(() -> send.getText().toString().endsWith("s"));
        return code;
    }

    private static void submit(ZhuxiaoYZMActivity code, String text) {
        ((EditText) code.findViewById(R.id.et_code)).setText(text);
        code.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void theCodeSentToThePhoneCancelsTheAccount() {
        LoginModule.User user = SignIn.user(server, "token-cancel");
        ZhuxiaoYZMActivity code = askCode(user);
        // Submits the code the server actually sent to this phone.
        submit(code, LoginModule.of(server).smsCode(user.phone));
        next(code, ZhuxiaoSuccessActivity.class);
        // The server no longer knows the user's token, and the app has cleared its own unified
        // token and phone.
        assertNull(LoginModule.of(server).user(user.bjjjToken));
        assertTrue(TextUtils.isEmpty(ConfigManager.getString("bjjj_yzt_token")));
        assertTrue(TextUtils.isEmpty(ConfigManager.getPhone()));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessageAndAnEmptyOneIsNotSent() {
        LoginModule.User user = SignIn.user(server, "token-cancel");
        ZhuxiaoYZMActivity code = askCode(user);
        submit(code, "");
        // An empty code is refused on the device with a toast, without any request.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String right = LoginModule.of(server).smsCode(user.phone);
        // Chooses a six-digit code that is certain to differ from the real one.
        submit(code, right.equals("000000") ? "111111" : "000000");
        waitForReply("/front/login/userCancel");
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertNotNull(LoginModule.of(server).user(user.bjjjToken));
        assertEquals(user.bjjjToken, ConfigManager.getString("bjjj_yzt_token"));
        // Exactly one cancel request reached the server, which shows the empty submission earlier
        // sent none.
        assertEquals(1, server.requests().stream().filter("/front/login/userCancel"::equals).count());
    }
}
