/*
 * Drives the old permit home against the test server. It signs in, binds a vehicle and applies for
 * a permit, then opens the screen through a home tile. It checks the vehicle card, the banner's
 * link and the saving of the permit's picture. Each check waits on the views the server reply
 * fills, and the download screen is built from the intent the info link started.
 */
package com.lanleza.jinjingzheng;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.home.bean.HomeToolsBean;
import com.lanleza.home.uitl.ViewHelpUtils;
import com.lanleza.jinjingzheng.old.JjzOldHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.ServerTest;

import static com.lanleza.jinjingzheng.JjzSteps.addVehicle;
import static com.lanleza.jinjingzheng.JjzSteps.applyFor;
import static com.lanleza.jinjingzheng.JjzSteps.next;
import static com.lanleza.jinjingzheng.JjzSteps.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old permit home (tile ZCBLOldJinJingZheng): the vehicles with their valid permits, the
 * banner, and a permit's picture saved to the gallery.
 */
public class OldPermitsTest extends ServerTest {

    @After
    public void reviewAsUsual() {
        // System properties last for the whole JVM, so clearing this one after each test keeps a
        // value of "0" set by one test from changing how later tests' applications are handled.
        System.clearProperty("standin.jjz.review");
    }

    @Test
    public void aValidPermitIsShownOnItsVehicleAndItsPictureIsSaved() throws Exception {
        // Applications are granted as soon as they are made.
        System.setProperty("standin.jjz.review", "0");
        signIn(server, "jjz-old");
        applyFor(addVehicle("冀A12345"), "冀A12345", "02", 0);

        // A bare Activity is the screen the tile is tapped on, so the screen that gotoWhere starts
        // from it can be picked up with next.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // gotoWhere routes on the tile's target, page type and module level, and this combination
        // leads to JjzOldHomeActivity.
        HomeToolsBean tile = new HomeToolsBean();
        tile.setTarget("ZCBLOldJinJingZheng");
        tile.setPageType("1");
        tile.setModuleLevel(1);
        ViewHelpUtils.gotoWhere(tile, home, null);
        JjzOldHomeActivity old = next(home, JjzOldHomeActivity.class);
        // Both pagers fill only after the server replies, so the card is read once the centre
        // pager shows and the top pager has an adapter.
        waitFor(() -> old.findViewById(R.id.viewPagerCenter).isShown());
        waitFor(() -> ((ViewPager) old.findViewById(R.id.viewPagerTop)).getAdapter() != null);
        // The card masks the plate: 冀A12345 shows as 冀A***45.
        assertEquals("冀A***45", ((TextView) old.findViewById(R.id.tv_carNo)).getText().toString());
        assertEquals("7", ((TextView) old.findViewById(R.id.tv_day)).getText().toString());

        ViewPager banner = old.findViewById(R.id.viewPagerTop);
        // Banner pages are added after the adapter is set, so the test waits for a first page
        // before tapping its picture.
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).findViewById(R.id.iv_1).performClick();
        assertEquals("https://jjz.jtgl.beijing.gov.cn/zcgd/zcgd.html",
                next(old, NoRefreshWebViewActivity.class).getIntent().getStringExtra("load_url"));

        old.findViewById(R.id.tv_see_jjzInfo).performClick();
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric records started activities without creating them, so the download screen is
        // built here from the recorded intent.
        ApplyJjzDownloadActivity download = JjzSteps.start(ApplyJjzDownloadActivity.class, show);
        String url = show.getStringExtra("url");
        assertTrue(url.startsWith(server.base() + "/bjentry/enterBJ/paper/"));

        // Storage permission is granted before the tap so the picture can be written to the shared
        // Pictures directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.findViewById(R.id.tv_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_right).performClick();
        TextView status = download.findViewById(R.id.tv_download_status);
        waitFor(() -> status.getText().length() > 0);
        assertEquals("已保存到相册", status.getText().toString());
        // Exactly one file is expected in Pictures, and it must begin with the first four bytes of
        // the PNG signature.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        byte[] png = Files.readAllBytes(saved[0].toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }
}
