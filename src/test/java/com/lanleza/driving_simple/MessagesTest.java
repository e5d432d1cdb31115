package com.lanleza.driving_simple;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.driving_simple.activity.message.MessageWebView;
import com.lanleza.driving_simple.util.Constants;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import standin.AccidentModule;
import standin.ServerTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends ServerTest {

    @Before
    public void setUp() {
        Ds.freshRun();
    }

    @Test
    public void messagesListRedDotAndOpening() throws Exception {
        AccidentModule.User user = Ds.signIn(server, "13800138000");
        AccidentModule.of(server).addMessage(user, "0", "交通管制通知", "http://staticweb.accident.example/notice/1.html");
        FirstPagerAcitivty home = Ds.start(FirstPagerAcitivty.class);
        Ds.click(home, R.id.ll_home_new_news);
        waitFor(() -> {
            ListView list = home.findViewById(R.id.lv_fg_message_listView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
        });
        // Messages already present when the tab opens do not light the red dot.
        assertEquals(View.GONE, home.findViewById(R.id.iv_home_news_redpoint).getVisibility());

        // A message that comes later is fetched by the five-minute poll and lights the red dot.
        Thread.sleep(1100);
        AccidentModule.of(server).addMessage(user, "3", "进京证即将过期", "");
        // Advancing the main looper's clock by five minutes fires the poll without waiting for it
        // in real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> home.findViewById(R.id.iv_home_news_redpoint).getVisibility() == View.VISIBLE);
        ListView list = home.findViewById(R.id.lv_fg_message_listView);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(Ds.texts(home).contains("进京证即将过期"));

        // Row 0 is the newer type 3 message and opens the permit page; row 1 is the seeded type 0
        // message and opens a message web view with its own URL.
        list.performItemClick(null, 0, 0);
        Intent permit = shadowOf(home).getNextStartedActivity();
        assertEquals(NoRefreshWebViewActivity.class.getName(), permit.getComponent().getClassName());
        assertEquals(Constants.JJZ_IP_PORT + Constants.jjz, permit.getStringExtra("load_url"));

        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://staticweb.accident.example/notice/1.html", page.getStringExtra("redirecturl"));
    }
}
