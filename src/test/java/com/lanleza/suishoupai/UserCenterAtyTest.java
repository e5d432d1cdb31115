/*
 * Robolectric tests of the user centre as the capture screen's portrait icon opens it, for a user
 * signed in through Ssp.signIn before each test. open waits until the repair count label, the
 * masked id and the banner adapter are all filled before returning. The first test seeds three
 * reports on the server and checks the counts, the masked phone number and where each row leads.
 * The second test checks which banner dot is lit after paging past the last banner.
 */
package com.lanleza.suishoupai;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.view.SspLogic;

import org.junit.Before;
import org.junit.Test;

import standin.LoginModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterAtyTest extends ServerTest {

    /**
     * The signed-in user, kept so the masked phone number can be built from it.
     */
    private LoginModule.User user;

    @Before
    public void signedIn() {
        Ssp.reset();
        user = Ssp.signIn(server);
    }

    /** The user centre as the capture screen's portrait opens it, with its three answers in. */
    private UserCenterAty open() {
        SspRecordVideoActivity capture = Ssp.capture();
        capture.findViewById(R.id.iv_head_right).performClick();
        UserCenterAty centre = Ssp.startNext(capture, UserCenterAty.class);
        // Each of the three checks stays empty until its own answer arrives, so waiting on only
        // one could assert against a half-filled screen.
        waitFor(() -> text(centre, R.id.tv_order_name).length() > 0 && text(centre, R.id.tv_id).length() > 0
                && ((ViewPager) centre.findViewById(R.id.viewpagerBanner)).getAdapter() != null);
        return centre;
    }

    private static String text(UserCenterAty centre, int id) {
        return ((TextView) centre.findViewById(id)).getText().toString();
    }

    @Test
    public void theUserTheirCountsAndTheBannerAreShownAndTheRowsOpenTheirScreens() throws Exception {
        // Two reports with false and one with true give 违法投诉 2 and 设施报修 1, which shows the boolean
        // picks a repair report.
        Ssp.report(server, false, "北京市东城区东长安街天安门");
        Ssp.report(server, false, "北京市东城区中华路4号中山公园");
        Ssp.report(server, true, "北京市东城区东长安街天安门");
        UserCenterAty centre = open();

        assertEquals("已登录", text(centre, R.id.tv_userName));
        // Keeps the first three characters and everything from index 7; for an eleven-digit
        // number, characters 3 to 6 become four stars.
        assertEquals(user.phone.substring(0, 3) + "****" + user.phone.substring(7), text(centre, R.id.tv_id));
        assertEquals("0分", text(centre, R.id.tv_integral));
        assertEquals("累计上报 3", text(centre, R.id.tv_account_name) + " " + text(centre, R.id.tv_account));
        assertEquals("违法投诉 2", text(centre, R.id.tv_succ_name) + " " + text(centre, R.id.tv_succ_number));
        assertEquals("设施报修 1", text(centre, R.id.tv_order_name) + " " + text(centre, R.id.tv_order_number));
        // One dot per banner, so the server's banner list holds two entries.
        assertEquals(2, ((LinearLayout) centre.findViewById(R.id.area_dot_bottom)).getChildCount());

        centre.findViewById(R.id.area_wfjb).performClick();
        assertEquals(HistoryReportAty.class.getName(), Ssp.next(centre).getComponent().getClassName());
        // The violation row sets DETAIL_LOW before the history screen opens.
        assertTrue(SspLogic.DETAIL_LOW);
        centre.findViewById(R.id.area_bxjl).performClick();
        assertEquals(HistoryReapirActivity.class.getName(), Ssp.next(centre).getComponent().getClassName());
        centre.findViewById(R.id.area_Feed).performClick();
        assertEquals(SSPFeedBackAty.class.getName(), Ssp.next(centre).getComponent().getClassName());
    }

    @Test
    public void theBannerDotFollowsTheLoopingPagesPastTheLastBanner() {
        UserCenterAty centre = open();
        ViewPager banner = centre.findViewById(R.id.viewpagerBanner);
        // With two banners on pages 0 and 1, moving to page 2 loops back, so dot 0 takes dian_big
        // and dot 1 takes kapianfanye.
        banner.setCurrentItem(1);
        banner.setCurrentItem(2);
        LinearLayout dots = centre.findViewById(R.id.area_dot_bottom);
        assertEquals(R.drawable.dian_big, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.kapianfanye, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }
}
