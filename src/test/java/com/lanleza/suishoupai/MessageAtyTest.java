/*
 * Checks that the message screen shows its empty state with no reports, and that each sent report
 * adds a message with its case number, newest first. It also checks that the local error screen
 * shows the city set on the application.
 */
package com.lanleza.suishoupai;

import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.manager.MyApplication;

import org.junit.Before;
import org.junit.Test;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageAtyTest extends ServerTest {

    @Before
    public void signedIn() {
        Ssp.reset();
        Ssp.signIn(server);
    }

    @Test
    public void eachReportBringsAMessageAndNoneShowsTheEmptyState() throws Exception {
        MessageAty empty = Ssp.start(MessageAty.class);
        // The empty area shows once the message list call has returned with nothing.
        waitFor(() -> empty.findViewById(R.id.area_no_data).isShown());
        assertEquals("暂无消息～", ((TextView) empty.findViewById(R.id.tv_message)).getText().toString());

        String low = Ssp.report(server, false, "北京市东城区东长安街天安门");
        String repair = Ssp.report(server, true, "北京市东城区中华路4号中山公园");
        MessageAty messages = Ssp.start(MessageAty.class);
        ListView list = messages.findViewById(R.id.lv_history);
        // Waits until more than two rows are laid out, so both message rows can be read.
        waitFor(() -> list.getChildCount() > 2);
        // The repair was sent second, so it is listed first.
        assertEquals("报修编号    " + repair,
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_carNumber)).getText().toString());
        assertEquals("投诉编号    " + low,
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_carNumber)).getText().toString());
    }

    @Test
    public void outsideBeijingTheLocalErrorScreenNamesTheCity() {
        // The city on the application is the one the error screen shows.
        MyApplication.application.setCity("廊坊市");
        SspLocalErrorAty error = Ssp.start(SspLocalErrorAty.class);
        assertTrue(error.findViewById(R.id.tv_city).isShown());
        assertEquals("廊坊市", ((TextView) error.findViewById(R.id.tv_city)).getText().toString());
    }
}
