/*
 * Tests the feedback screen as the user centre opens it. Feedback needs a chosen type and a
 * description of at least ten characters. A sent one shows the success area, and the history
 * screen lists it with the user's name and phone. open waits until the centre shows the user's id
 * before it clicks the feedback entry, and chooseFirstType opens the type list and picks row 0.
 */
package com.lanleza.suishoupai;

import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.LoginModule;
import standin.ServerTest;
import standin.SspModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SSPFeedBackAtyTest extends ServerTest {

    /**
     * The signed-in user, whose name and phone the history row must show.
     */
    private LoginModule.User user;

    @Before
    public void signedIn() {
        Ssp.reset();
        user = Ssp.signIn(server);
    }

    /** The feedback screen as the user centre opens it, once the centre knows the user. */
    private SSPFeedBackAty open() {
        UserCenterAty centre = Ssp.start(UserCenterAty.class);
        // The feedback entry is clicked only once the centre has loaded the user and shows the id.
        waitFor(() -> ((TextView) centre.findViewById(R.id.tv_id)).getText().length() > 0);
        centre.findViewById(R.id.area_Feed).performClick();
        return Ssp.startNext(centre, SSPFeedBackAty.class);
    }

    private static void chooseFirstType(SSPFeedBackAty feed) {
        feed.findViewById(R.id.tv_type).performClick();
        // The type list is picked from only once its area is shown.
        waitFor(() -> feed.findViewById(R.id.area_type).isShown());
        ((ListView) feed.findViewById(R.id.listView)).performItemClick(null, 0, 0);
    }

    @Test
    public void feedbackOfAChosenTypeIsSentAndListed() {
        SSPFeedBackAty feed = open();
        chooseFirstType(feed);
        // Row 0 of the type list becomes the chosen type shown in tv_type.
        assertEquals("功能建议", ((TextView) feed.findViewById(R.id.tv_type)).getText().toString());
        ((TextView) feed.findViewById(R.id.et_content)).setText("希望增加夜间拍摄的提示说明");
        feed.findViewById(R.id.tv_submit).performClick();
        // The bottom area appears only after the server has accepted the feedback.
        waitFor(() -> feed.findViewById(R.id.area_bottom).isShown());
        assertEquals("提交成功", ((TextView) feed.findViewById(R.id.tv_local_tile)).getText().toString());

        feed.findViewById(R.id.tv_history).performClick();
        SSPFeedListAty list = Ssp.startNext(feed, SSPFeedListAty.class);
        // More than one laid-out child is taken to mean the list has loaded.
        waitFor(() -> ((ListView) list.findViewById(R.id.lv_history)).getChildCount() > 1);
        TextView question = ((ListView) list.findViewById(R.id.lv_history)).getChildAt(0).findViewById(R.id.tv_question);
        assertEquals("希望增加夜间拍摄的提示说明", question.getText().toString());
        TextView who = ((ListView) list.findViewById(R.id.lv_history)).getChildAt(0).findViewById(R.id.tv_no);
        // The row joins the user's name and phone with four spaces.
        assertEquals(user.name + "    " + user.phone, who.getText().toString());
    }

    @Test
    public void feedbackWithoutATypeOrWithFewerThanTenCharactersIsNotSent() {
        SSPFeedBackAty feed = open();
        ((TextView) feed.findViewById(R.id.et_content)).setText("希望增加夜间拍摄的提示说明");
        feed.findViewById(R.id.tv_submit).performClick();
        // A description long enough but with no type gets the type toast.
        assertEquals("请选择建议类型", ShadowToast.getTextOfLatestToast());

        chooseFirstType(feed);
        ((TextView) feed.findViewById(R.id.et_content)).setText("太短了九个字啊啊啊");
        feed.findViewById(R.id.tv_submit).performClick();
        assertEquals("问题描述至少输入10个字", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the feedback endpoint, and the server holds no feedback.
        assertFalse(server.requests().contains("/suishoupai/ssp_front/feedback"));
        assertTrue(SspModule.of(server).feedback().isEmpty());
    }
}
