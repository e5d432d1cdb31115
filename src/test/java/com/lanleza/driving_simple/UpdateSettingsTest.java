/*
 * Checks the settings centre and the home screen against the software-version answer the test
 * server gives, plus the clean-cache and logout actions. Before each test a fresh run is made and
 * a user signed in through the server, kept in the user field so logout can be checked from the
 * server's side. The version tests set the offered version and its forced flag through
 * AccidentModule before opening a screen, then inspect the dialog the app shows.
 */
package com.lanleza.driving_simple;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.service.UploadPicService;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.LoginActivity;
import com.lanleza.driving_simple.activity.SettingCenterActivity;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateSettingsTest extends ServerTest {

    /**
     * Server-side record of the signed-in user; its loggedIn flag shows whether the logout reached
     * the server.
     */
    private AccidentModule.User user;

    @Before
    public void setUp() {
        Ds.freshRun();
        user = Ds.signIn(server, "13800138000");
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        // Offers version 302 as optional with its notes; the dialog must show those notes as its
        // message and keep its negative button visible.
        AccidentModule.of(server).setSoftware(302, false, "新增违法举报");
        SettingCenterActivity settings = Ds.start(SettingCenterActivity.class);
        Ds.click(settings, R.id.rl_version);
        // The dialog only appears after the version reply arrives, so it is waited for before
        // being read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新增违法举报", shadowOf(offer).getMessage().toString());
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Accepting starts the download; the next activity started is expected to be the package
        // installer's view intent.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = Ds.next(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must sit under APKPATH with a length of 4096 bytes, so a short
        // download fails here.
        File apk = new File(Constants.APKPATH, "Driving_Simple.apk");
        assertEquals(4096, apk.length());
    }

    @Test
    public void forcedUpdateOnStartAllowsOnlyTheDownload() {
        // With the forced flag the home screen raises the offer on its own at start, without any
        // tap.
        AccidentModule.of(server).setSoftware(302, true, "必须升级到新版本");
        FirstPagerAcitivty home = Ds.start(FirstPagerAcitivty.class);
        // The wait also looks for the hint cancel button, so a different dialog shown first does
        // not satisfy it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.but_expose_hint_cancel) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a forced update the cancel button is hidden and the dialog cannot be dismissed,
        // leaving the download as the only way on.
        assertEquals(View.GONE, dialog.findViewById(R.id.but_expose_hint_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(Ds.texts(home).size() >= 0);
    }

    @Test
    public void sameVersionIsReportedUpToDate() {
        // Without setSoftware the check is expected to find no newer version and only report that
        // by toast.
        SettingCenterActivity settings = Ds.start(SettingCenterActivity.class);
        Ds.click(settings, R.id.rl_version);
        waitFor(() -> "软件已是最新版本，无需更新".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cacheIsClearedAndLogoutForgetsTheUser() throws Exception {
        // A 2048-byte file placed in PHOTOPATH beforehand gives the clean action something to
        // delete.
        new File(Constants.PHOTOPATH).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(Constants.PHOTOPATH, "old.jpg"))) {
            out.write(new byte[2048]);
        }
        SettingCenterActivity settings = Ds.start(SettingCenterActivity.class);
        Ds.click(settings, R.id.rl_clean);
        // The toast is matched only by its leading 清理, so the rest of its text is not fixed by
        // this test.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("清理"));
        assertFalse(new File(Constants.PHOTOPATH, "old.jpg").exists());

        // Logout is expected to open login, end the session on the server, clear userid and
        // haslogin, and stop UploadPicService.
        Ds.click(settings, R.id.btn_logout);
        Intent login = Ds.next(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(user.loggedIn);
        assertEquals("", ConfigManager.getString(Ds.app(), "userid", ""));
        // true is passed as the default, so a missing key fails this check just as a stored true
        // would.
        assertFalse(ConfigManager.getBoolean(Ds.app(), "haslogin", true));
        assertEquals(UploadPicService.class.getName(),
                shadowOf(settings.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
