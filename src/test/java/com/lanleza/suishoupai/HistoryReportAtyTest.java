/*
 * Checks the two record lists against reports posted directly with Ssp.report before each screen
 * opens. Violation records appear in a three-tab pager and open their detail screen. Repair
 * records arrive ten to a page, and the next page loads when the list is scrolled to its end.
 * firstPage waits until the list shows a given number of records.
 */
package com.lanleza.suishoupai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.bean.MsgSspBean;
import com.lanleza.suishoupai.view.SspLogic;

import org.junit.Before;
import org.junit.Test;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryReportAtyTest extends ServerTest {

    @Before
    public void signedIn() {
        Ssp.reset();
        Ssp.signIn(server);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The records screen's list of the first tab, once its first page is in. */
    private static ListView firstPage(Activity records, int rows) {
        // The list may not exist until the pager's page is built, hence the null check. The
        // adapter counts one more entry than the records, so a single record gives a count of 2.
        waitFor(() -> records.findViewById(R.id.lv_history) != null
                && ((ListView) records.findViewById(R.id.lv_history)).getAdapter().getCount() == rows + 1);
        return records.findViewById(R.id.lv_history);
    }

    @Test
    public void theViolationRecordsAreListedByStateAndOpenTheirDetail() throws Exception {
        String caseNo = Ssp.report(server, false, "北京市东城区东长安街天安门");
        // DETAIL_LOW is set before the screen starts because the screen reads it when it starts.
        SspLogic.DETAIL_LOW = true; // as the user centre sets it when it opens the records
        HistoryReportAty records = Ssp.start(HistoryReportAty.class);
        ViewPager pager = records.findViewById(R.id.fragment_news_viewPager);
        waitFor(() -> pager.getAdapter() != null);
        // The three tab titles are joined with spaces so that one comparison checks them all.
        assertEquals("全部 审核中 已办结", pager.getAdapter().getPageTitle(0) + " "
                + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));

        ListView list = firstPage(records, 1);
        // The first row is clicked with its own view, which opens the detail of the only record.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = Ssp.next(records);
        DetailSspSendAty detail = Ssp.start(DetailSspSendAty.class, intent);
        assertEquals(caseNo, text(detail, R.id.tv_no));
        // The detail screen labels the number as a case number and shows the in-review state of a
        // new report.
        assertEquals("案件号", text(detail, R.id.tv_no_name));
        assertEquals("审核中", text(detail, R.id.tv_status));
        assertEquals("北京市东城区东长安街天安门", text(detail, R.id.tv_local));
    }

    @Test
    public void theRepairRecordsComeTenAPageForTheSignedInUser() throws Exception {
        // Eleven repairs, one more than a page, so the second page holds exactly one.
        for (int i = 0; i < 11; i++) {
            Ssp.report(server, true, "地点" + i);
        }
        HistoryReapirActivity records = Ssp.start(HistoryReapirActivity.class);
        ListView list = firstPage(records, 10);
        // Newest first: the last one sent heads the first page.
        assertEquals("地点10", ((MsgSspBean) list.getAdapter().getItem(0)).getDz());

        // Selects the last of the ten rows and drains the main looper, so the list is laid out at
        // its end before the scroll end is signalled.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Ten records, the one on the next page and the extra entry give 12.
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Index 10 holds the first repair sent, which came on the second page.
        assertEquals("地点0", ((MsgSspBean) list.getAdapter().getItem(10)).getDz());
    }
}
