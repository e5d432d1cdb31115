/*
 * Drives the feedback flow from the module home through Robolectric. It picks an office from the
 * search list, adds text and album photos, submits, and reads the new record back on its detail
 * page. The feedback helper opens the form from the home's feedback entry. sendFeedback posts
 * straight to the submit endpoint, so a test can create pending feedback before any screen opens.
 * Other tests cover the form's own checks, which stop a submission before any request is sent, and
 * the home's refusal banner once three feedbacks are waiting.
 */
package com.lanleza.cheguansuo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.cheguansuo.service.DetailYHActivity;
import com.lanleza.cheguansuo.service.HomeCgsActivty;
import com.lanleza.cheguansuo.service.SearchCGSNewActivity;
import com.lanleza.cheguansuo.service.YhSuccessCarServiceActivity;
import com.lanleza.cheguansuo.service.YiHaoFeedActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends CgsTestBase {

    /** The feedback screen as the home's feedback entry opens it. */
    private static YiHaoFeedActivity feedback(HomeCgsActivty home) {
        // The click starts the form from the home, and follow then takes that started activity as
        // a YiHaoFeedActivity.
        home.findViewById(R.id.area_msg).performClick();
        return follow(home, YiHaoFeedActivity.class);
    }

    private static void sendFeedback(String text) {
        // Submits with an empty file list and office id 1001, so each call adds one waiting
        // feedback without going through the form.
        upload("https://api.example/cgsfront/window/submit/apply", new String[0], "deptId", "1001", "description", text);
    }

    @Test
    public void feedbackWithAnOfficeAndPhotosIsSentAndItsRecordShowsIt() {
        signIn();
        HomeCgsActivty home = start(HomeCgsActivty.class);
        YiHaoFeedActivity form = feedback(home);
        form.findViewById(R.id.tv_select_department).performClick();
        SearchCGSNewActivity offices = follow(form, SearchCGSNewActivity.class);
        ListView list = offices.findViewById(R.id.listView);
        // The office list loads asynchronously; the test waits until all four rows are present
        // before reading row 2.
        waitFor(() -> items(list) == 4);
        assertEquals("朝阳车管分所", rowText(list, 2, R.id.tv_1));
        tapRow(list, 2);
        // Tapping a row closes the search screen and writes the office name back into the form's
        // selector.
        assertTrue(offices.isFinishing());
        assertEquals("朝阳车管分所", text(form, R.id.tv_select_department));

        ((EditText) form.findViewById(R.id.et_content)).setText("窗口排队时间过长，希望增加办理窗口");
        GridView photos = form.findViewById(R.id.gridView);
        // The add cell sits at position 0 while the grid holds no photos; clicking it reveals the
        // album option clicked next.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.area_add).performClick();
        form.findViewById(R.id.tv_album).performClick();
        Intent picker = next(form);
        // With no photos held yet, the form asks the picker for at most 3.
        assertEquals(3, picker.getIntExtra("maxCount", 0));
        ArrayList<ImageInfo> picked = new ArrayList<>();
        picked.add(new ImageInfo(photo("queue1"), "queue1", 1, false));
        picked.add(new ImageInfo(photo("queue2"), "queue2", 2, false));
        // Hands back two images as the picker's result, so the grid then counts 3: the two photos
        // plus the trailing add cell.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photoPickSelectedList", picked));
        assertEquals(3, photos.getAdapter().getCount());
        form.findViewById(R.id.tv_submit).performClick();

        YhSuccessCarServiceActivity done = follow(form, YhSuccessCarServiceActivity.class);
        assertEquals("反馈成功", text(done, R.id.tv_1));
        // The success page carries the new record's serial, which the detail page is later matched
        // against.
        String serial = done.getIntent().getStringExtra("appointmentId");
        assertTrue(serial.startsWith("FK"));
        done.findViewById(R.id.tv_detail).performClick();
        DetailYHActivity detail = follow(done, DetailYHActivity.class);
        // The detail page loads the record asynchronously, so the test waits until it shows this
        // serial before checking the other fields.
        waitFor(() -> text(detail, R.id.tv_ywbm).equals(serial));
        assertEquals("朝阳车管分所", text(detail, R.id.tv_office_name));
        assertEquals("窗口排队时间过长，希望增加办理窗口", text(detail, R.id.tv_content));
        assertEquals("待回复", text(detail, R.id.tv_status));
        // The record's grid holds only the two uploaded photos and has no add cell.
        assertEquals(2, ((GridView) detail.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void feedbackNeedsAnOfficeAndTenCharacters() {
        signIn();
        YiHaoFeedActivity form = feedback(start(HomeCgsActivty.class));
        ((EditText) form.findViewById(R.id.et_content)).setText("排队太久了");
        // The office check runs before the length check, so this first refusal names the missing
        // office even though the text is also too short.
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择车管所", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_select_department).performClick();
        SearchCGSNewActivity offices = follow(form, SearchCGSNewActivity.class);
        // Choosing row 0 satisfies the office check, so the next submit reaches the length check.
        tapRow((ListView) offices.findViewById(R.id.listView), 0);
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("问题描述至少输入10个字", ShadowToast.getTextOfLatestToast());
        // Neither refusal sends a request to the submit endpoint.
        assertFalse(server.requests().contains("/cgsfront/window/submit/apply"));
    }

    @Test
    public void withThreeFeedbacksWaitingMoreIsRefusedWithTheReason() {
        signIn();
        // Three submissions leave three feedbacks waiting for a reply.
        for (int i = 1; i <= 3; i++) {
            sendFeedback("第" + i + "条问题反馈：窗口排队时间过长");
        }
        HomeCgsActivty home = start(HomeCgsActivty.class);
        home.findViewById(R.id.area_msg).performClick();
        // The check on waiting feedback is answered asynchronously, so the test waits for the
        // refusal banner to appear.
        waitFor(() -> shown(home, R.id.area_lanjie));
        assertEquals("您已有3条问题反馈正在处理中，请等待回复后再提交", text(home, R.id.tv_tips_content));
        // The form is never started while the banner is up.
        assertNull(shadowOf(home).peekNextStartedActivity());
        home.findViewById(R.id.tv_tips_sure).performClick();
        assertFalse(shown(home, R.id.area_lanjie));
    }
}
