/*
 * Checks the permit home against the test server for three users. One has a single vehicle, one
 * adds vehicles up to the limit, and one holds a saved permit token the server rejects. Each test
 * signs in under its own name before opening the home. The first test reads the permit settings
 * JjzLogic keeps after the home loads and follows every link the home offers.
 */
package com.lanleza.jinjingzheng;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.service.AddJjCarActivity;
import com.lanleza.jinjingzheng.service.ApplyJjz1Activity;
import com.lanleza.jinjingzheng.service.BanZhengChuActivity;
import com.lanleza.jinjingzheng.service.CarListActivity;
import com.lanleza.jinjingzheng.service.HistoryApplyAllActivity;
import com.lanleza.jinjingzheng.service.JinjingHomeActivity;
import com.lanleza.jinjingzheng.utils.JjzLogic;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ServerTest;

import static com.lanleza.jinjingzheng.JjzSteps.addVehicle;
import static com.lanleza.jinjingzheng.JjzSteps.next;
import static com.lanleza.jinjingzheng.JjzSteps.openHome;
import static com.lanleza.jinjingzheng.JjzSteps.signIn;
import static com.lanleza.jinjingzheng.JjzSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permit home: a card for each vehicle from applyRecordController/stateList, the permit
 * settings it carries, and the links to the other permit screens.
 */
public class PermitHomeTest extends ServerTest {

    @Test
    public void showsTheVehiclesCardWithItsCountsAndLeadsToTheOtherScreens() throws Exception {
        signIn(server, "jjz-home");
        addVehicle("冀A12345");
        JinjingHomeActivity home = openHome();

        TextView plate = home.findViewById(R.id.tv_carNo);
        assertEquals("冀A***45", plate.getText().toString());
        // Tapping the plate switches off the masking, so the full number shows afterwards.
        plate.performClick();
        assertEquals("冀A12345", plate.getText().toString());
        // With no permits yet, the two counters read 0 and 12.
        assertEquals("0", ((TextView) home.findViewById(R.id.tv_ybcs)).getText().toString());
        assertEquals("12", ((TextView) home.findViewById(R.id.tv_sycs)).getText().toString());
        // These settings come with the home's reply and are held statically in JjzLogic, so they
        // can be checked without any view.
        assertEquals(1, JjzLogic.JJZ_CONFIG.getOcrkg());
        assertTrue(JjzLogic.ylzqyms.startsWith("可在六环路以内"));

        // Each area is checked by the class of the screen it starts.
        home.findViewById(R.id.area_car_manage).performClick();
        next(home, CarListActivity.class);
        home.findViewById(R.id.area_banzhengchu).performClick();
        next(home, BanZhengChuActivity.class);
        home.findViewById(R.id.area_history).performClick();
        next(home, HistoryApplyAllActivity.class);

        // Both location permissions are granted before the apply tap. The apply screen then opens
        // with the card's vehicle as JjzLogic's current one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TextView apply = home.findViewById(R.id.tv_applyJJZ);
        assertEquals("申请办证", apply.getText().toString());
        apply.performClick();
        next(home, ApplyJjz1Activity.class);
        assertEquals("冀A12345", JjzLogic.getCrntBena().getHphm());
    }

    @Test
    public void theAddCardShowsUntilThreeVehiclesAreBound() throws Exception {
        signIn(server, "jjz-home-add");
        JinjingHomeActivity home = openHome();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // With no vehicle bound, the pager holds a single page, the add card.
        assertEquals(1, pager.getAdapter().getCount());
        home.findViewById(R.id.iv_add_big).performClick();
        next(home, AddJjCarActivity.class);

        addVehicle("冀A12345");
        addVehicle("津B23456");
        addVehicle("晋C34567");
        // The home is opened again so that its pager is built from the three bound vehicles. A
        // count of three means the add card is no longer among the pages.
        home = openHome();
        pager = home.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void aPermitTokenTheServerNoLongerKnowsShowsItsMessage() {
        signIn(server, "jjz-home-token");
        // The home's stateList call goes out with a token the server does not know, and the expiry
        // it answers with is shown as a toast.
        JjzLogic.saveJjzToken("JJZ-expired");
        start(JinjingHomeActivity.class, new Intent());
        waitForReply("/pro//applyRecordController/stateList");
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
