/*
 * Drives the e-permit and past-permit screens against the test server. Each test first signs a
 * user in, binds one vehicle and applies for a permit of type 02 through JjzSteps. Two tests set
 * the standin.jjz.review property to "0" before applying, and reviewAsUsual clears it after every
 * test so it never carries into the next. The third test leaves it unset and expects the no-permit
 * page. count reads the server's request log to tell how often a path was called, and text reads a
 * TextView's current string.
 */
package com.lanleza.jinjingzheng;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.service.DianziZhengjianActivity;
import com.lanleza.jinjingzheng.service.DianziZhengjianNoActivity;
import com.lanleza.jinjingzheng.service.HistoryZhengjianActivity;
import com.lanleza.jinjingzheng.service.JinjingHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

import standin.ServerTest;

import static com.lanleza.jinjingzheng.JjzSteps.addVehicle;
import static com.lanleza.jinjingzheng.JjzSteps.applyFor;
import static com.lanleza.jinjingzheng.JjzSteps.next;
import static com.lanleza.jinjingzheng.JjzSteps.openHome;
import static com.lanleza.jinjingzheng.JjzSteps.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The e-permit (cardInfoById, its QR code, its back, saving it) and the past permits
 * (historyCardInfo by year and type).
 */
public class EPermitTest extends ServerTest {

    /**
     * The path as the server logs it, double slash included, matching the trailing "//" of
     * JjzSteps.PRO.
     */
    private static final String QR = "/pro//qrcodeController/generateQrcode";

    @After
    public void reviewAsUsual() {
        System.clearProperty("standin.jjz.review");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static long count(String path) {
        // Only exact matches are counted, so the same path with a query string or other slashes
        // would not be counted.
        return server.requests().stream().filter(path::equals).count();
    }

    @Test
    public void aPermitInEffectShowsWithItsQrCodeFlipsAndIsSaved() throws Exception {
        // Set before signing in and applying, so the application made below is handled with it;
        // reviewAsUsual removes it afterwards.
        System.setProperty("standin.jjz.review", "0");
        signIn(server, "jjz-epermit");
        applyFor(addVehicle("冀A12345"), "冀A12345", "02", 0);
        JinjingHomeActivity home = openHome();
        home.findViewById(R.id.area_zhengjian).performClick();
        DianziZhengjianActivity permit = next(home, DianziZhengjianActivity.class);
        waitFor(() -> text(permit, R.id.tv_time).startsWith("更新于"));
        assertEquals("进京证（六环外）", text(permit, R.id.tv_jjz_title));
        // The validity runs from today to six days on, seven calendar days counting both ends, in
        // the form the server's dates take.
        assertTrue(text(permit, R.id.tv_message).startsWith("有效期：" + LocalDate.now() + " 至 " + LocalDate.now().plusDays(6)));
        assertNotNull(((ImageView) permit.findViewById(R.id.iv_1)).getDrawable());
        assertNotNull(((ImageView) permit.findViewById(R.id.iv_3)).getDrawable());
        assertFalse(permit.findViewById(R.id.tv_cancel).isShown());

        // Tapping the update time loads the QR code again, so the log must reach two
        // generateQrcode requests: the first load plus this refresh.
        permit.findViewById(R.id.tv_time).performClick();
        waitFor(() -> count(QR) == 2);
        // Tapping iv_2 calls turnOver; the test only waits for that reply and checks nothing on
        // screen.
        permit.findViewById(R.id.iv_2).performClick();
        waitForReply("/pro//applyRecordController/turnOver");

        // Write permission is granted only now, after the permit is shown, just before the save is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permit.findViewById(R.id.tv_download).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到相册"));
        // Exactly one file may land in the public Pictures folder, and its first four bytes must
        // be the PNG signature 0x89 'P' 'N' 'G'.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4));
    }

    @Test
    public void pastPermitsAreListedByYearAndType() throws Exception {
        System.setProperty("standin.jjz.review", "0");
        signIn(server, "jjz-past");
        applyFor(addVehicle("冀A12345"), "冀A12345", "02", 0);
        HistoryZhengjianActivity past = JjzSteps.start(HistoryZhengjianActivity.class, new Intent());
        ListView rows = past.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() == 2);   // one permit and the load-more footer
        // Row views exist only once the list has children; reading getChildAt(0) before that would
        // give null.
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(LocalDate.now() + " 至 " + LocalDate.now().plusDays(6) + "\n车牌号：冀A12345",
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_1_left)).getText().toString());

        // Opening the type list and picking entry 0 leaves no permit of that type, so the no-data
        // area shows. Entry 2 lists all types again and the rows come back.
        past.findViewById(R.id.tv_type).performClick();
        ListView types = past.findViewById(R.id.listViewType);
        waitFor(() -> types.isShown());
        types.performItemClick(null, 0, 0);                  // 进京证（六环内）
        waitFor(() -> past.findViewById(R.id.area_noData).isShown());
        types.performItemClick(null, 2, 2);                  // 全部类型
        waitFor(() -> rows.isShown());

        ((ListView) past.findViewById(R.id.listview_year)).performItemClick(null, 1, 1);
        waitFor(() -> past.findViewById(R.id.area_noData).isShown());
        assertEquals(String.valueOf(LocalDate.now().getYear() - 1), text(past, R.id.tv_time));
    }

    @Test
    public void withoutAGrantedPermitTheHomeShowsTheNoPermitPageLeadingToPastPermits() throws Exception {
        // The review property stays unset here. The home then leads to the no-permit page instead
        // of the e-permit, and that page's bottom link opens the empty past-permit list.
        signIn(server, "jjz-no-permit");
        applyFor(addVehicle("冀A12345"), "冀A12345", "02", 0);
        JinjingHomeActivity home = openHome();
        home.findViewById(R.id.area_zhengjian).performClick();
        DianziZhengjianNoActivity none = next(home, DianziZhengjianNoActivity.class);
        none.findViewById(R.id.tv_history_bottom).performClick();
        HistoryZhengjianActivity past = next(none, HistoryZhengjianActivity.class);
        waitFor(() -> past.findViewById(R.id.area_noData).isShown());
    }
}
