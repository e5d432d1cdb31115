/*
 * Robolectric tests for the settings screen and the screens its rows open, run against the
 * `server` that ServerTest supplies. `open` starts SettingActivity through its full lifecycle from
 * an Intent made with a plain Activity. `row` reuses `open`, taps one row and builds the screen
 * named by the Intent that tap started. The tests then tap views by id and check toasts, started
 * Intents, ConfigManager values or the requests the server received. `waitFor` and `waitForReply`
 * poll for results that arrive asynchronously.
 */
package com.lanleza.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.manager.MainActivity;
import com.params.BaseUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ServerTest {

    private static SettingActivity open() {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(mine, SettingActivity.class)).setup().get();
        // Lets work the screen posted during setup run for 100 ms of looper time, so views read
        // right after this method returns already show it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return settings;
    }

    /**
     * Writes `size` zero bytes to `cached.bin` inside `folder`, creating the folder first. The
     * same name in two folders gives two separate files, which the cache test needs.
     */
    private static File cached(String folder, int size) throws IOException {
        File file = new File(folder, "cached.bin");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void clearingTheCacheEmptiesTheFoldersAndShowsTheSizeBeforeAndAfter() throws Exception {
        // 2048 + 1024 = 3072 bytes spread over the photo and APK folders, which the screen is
        // expected to show as 3KB.
        File photo = cached(Constants.PHOTOPATH, 2048);
        File apk = cached(Constants.APKPATH, 1024);
        SettingActivity settings = open();
        TextView size = settings.findViewById(R.id.tv_cache);
        // The size label is filled in asynchronously, so its text is polled rather than read once.
        waitFor(() -> "3KB".equals(size.getText().toString()));

        settings.findViewById(R.id.rl_myinfo_clearhuancun).performClick();
        // After the tap the folders are emptied and the label recounts to 0KB. The toast reports
        // the 3KB that was there before clearing.
        waitFor(() -> "0KB".equals(size.getText().toString()));
        assertEquals("清理3KB缓存", ShadowToast.getTextOfLatestToast());
        assertFalse(photo.exists());
        assertFalse(apk.exists());
    }

    @Test
    public void theUpdateCheckSaysWhenTheAppIsTheLatest() {
        SettingActivity settings = open();
        settings.findViewById(R.id.area_version).performClick();
        // The toast only follows the server's answer to the version request. The test expects the
        // server's default version not to count as newer.
        waitForReply("/bjjjfront/appversion");
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingOutRemovesTheUserAndTheMineTabAsksToLogIn() {
        // Signs a user in first, so logging out has tokens to remove.
        SignIn.user(server, "token-settings");
        SettingActivity settings = open();
        settings.findViewById(R.id.tv_login_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The `but_expose_hint_cancel` button of this dialog is the one that carries out the
        // logout, as the checks below show.
        dialog.findViewById(R.id.but_expose_hint_cancel).performClick();

        assertTrue(settings.isFinishing());
        assertTrue(TextUtils.isEmpty(ConfigManager.getString("bjjj_yzt_token")));
        assertTrue(TextUtils.isEmpty(ConfigManager.getString("CGS_USER_TOKEN")));
        // Building MainActivity from the exact Intent logout started checks the state the user
        // lands in.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.area_bottom_3).performClick();
        // Runs the work posted by the tab switch before the Mine tab's views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tv_login_top).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.area_userinfo).getVisibility());
    }

    /** Taps the row of the settings screen and starts the screen it asks for. */
    private static <T extends Activity> T row(int id, Class<T> screen) {
        SettingActivity settings = open();
        settings.findViewById(id).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Fails with a class-name mismatch before building anything if the row started some other
        // screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return opened;
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementAndThePrivacyPage() {
        AboutActivity about = row(R.id.area_about, AboutActivity.class);
        assertEquals("V" + AppUtils.getVersion(about), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.tv_xieyi).performClick();
        // Both links start a web screen whose address travels in the `load_url` extra: a bundled
        // asset page for the agreement and BaseUrl.APP_PRIVACY for the privacy page.
        assertEquals("file:///android_asset/rule.html", shadowOf(about).getNextStartedActivity().getStringExtra("load_url"));
        about.findViewById(R.id.tv_policy).performClick();
        assertEquals(BaseUrl.APP_PRIVACY, shadowOf(about).getNextStartedActivity().getStringExtra("load_url"));
    }

    @Test
    public void netDiagnosisShowsTheDeviceAndTheServersAnswer() {
        NetDiagnoseActivity diagnose = row(R.id.area_net_diagnose, NetDiagnoseActivity.class);
        TextView result = diagnose.findViewById(R.id.tv_net_error);
        waitFor(() -> "网络正常".equals(result.getText().toString()));
        // No one is signed in during this test, so the login line shows the not-signed-in text.
        assertEquals("未登录", ((TextView) diagnose.findViewById(R.id.tv_login)).getText().toString());
        assertEquals(Build.BRAND + "_" + Build.MODEL, ((TextView) diagnose.findViewById(R.id.tv_mobile_type)).getText().toString());
        // Confirms the diagnosis actually requested the home info endpoint.
        assertTrue(server.requests().contains("/bjjjfront/home/v3/info"));
    }

    @Test
    public void netDiagnosisShowsTheFailureWhenTheServerCannotBeReached() {
        // Points the `app.server` property at port 1 of the loopback address, where the test
        // expects the diagnosis request to fail.
        System.setProperty("app.server", "http://127.0.0.1:1");
        NetDiagnoseActivity diagnose = row(R.id.area_net_diagnose, NetDiagnoseActivity.class);
        TextView result = diagnose.findViewById(R.id.tv_net_error);
        // Only checks that an exception name appears, leaving the exact exception type and message
        // free.
        waitFor(() -> result.getText().toString().contains("Exception"));
    }

    @Test
    public void permissionsShowEachStateAndATapOpensTheSystemSettings() {
        // Only the camera is granted, so the camera row shows its on text and the microphone row
        // its off text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SystemPermissionActivity permissions = row(R.id.area_system_open, SystemPermissionActivity.class);
        assertEquals("已开启，去关闭", ((TextView) permissions.findViewById(R.id.tv_xiangji)).getText().toString());
        assertEquals("未开启权限", ((TextView) permissions.findViewById(R.id.tv_maikefeng)).getText().toString());

        permissions.findViewById(R.id.area_voice).performClick();
        Intent settings = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The voice row opens the system app details page for this app, identified by a `package:`
        // URI.
        assertEquals("package:" + permissions.getPackageName(), settings.getDataString());
    }
}
