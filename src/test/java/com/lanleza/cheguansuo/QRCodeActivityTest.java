/*
 * Tests the two screens that show a citizen's booked appointment. Each test signs in, saves an ID
 * card and books business "102" at office "1002". It then uses records() to read the booked order
 * back from the records tab of the module home. One test opens the QR screen with that order and
 * checks the office name, the number and the text the QR image holds. The other hosts the order
 * list fragment in a bare activity and checks its single row.
 */
package com.lanleza.cheguansuo;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.OrderListBean;
import com.lanleza.cheguansuo.fragemnt.HomeHistoryFragment;
import com.lanleza.cheguansuo.fragemnt.ListOrderFragment;
import com.lanleza.cheguansuo.service.HomeCgsActivty;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class QRCodeActivityTest extends CgsTestBase {

    /** The records of the signed-in user, as the records tab holds them. */
    private static List<OrderListBean> records() {
        // Tapping the second bottom area creates the history fragment, but a tag lookup returns
        // null until its transaction has run, so the test waits before casting it.
        HomeCgsActivty home = start(HomeCgsActivty.class);
        home.findViewById(R.id.area_bottom_2).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HomeHistoryFragment") != null);
        HomeHistoryFragment tab = (HomeHistoryFragment) home.getSupportFragmentManager().findFragmentByTag("HomeHistoryFragment");
        ListView list = tab.getView().findViewById(R.id.lv_history);
        // The rows arrive only after a reply, so the list is read once it holds at least one item;
        // each adapter item is cast to OrderListBean in row order.
        waitFor(() -> items(list) > 0);
        List<OrderListBean> beans = new ArrayList<>();
        for (int i = 0; i < items(list); i++) {
            beans.add((OrderListBean) list.getAdapter().getItem(i));
        }
        return beans;
    }

    @Test
    public void theAppointmentQrCodeCarriesItsNumber() throws Exception {
        LoginModule.User user = signIn();
        saveIdCard(user);
        String serial = book("102", "1002", "2", null);
        OrderListBean order = records().get(0);
        QRCodeActivity qr = start(QRCodeActivity.class,
                new Intent(app(), QRCodeActivity.class).putExtra("OrderListBean", order));
        assertEquals("西城车管分所", text(qr, R.id.tv_name));
        assertEquals("预约编号:" + serial, text(qr, R.id.tv_No));
        // The QR image holds the serial behind the prefix "ptyy:", so a serial 123 is encoded as
        // "ptyy:123"; the workbench scan tests send codes in that form.
        assertEquals("ptyy:" + serial, qrText(qr.findViewById(R.id.iv_qr)));
    }

    @Test
    public void theOrderListShowsTheOrdersItIsGiven() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        String serial = book("102", "1002", "2", null);
        List<OrderListBean> orders = records();
        // A plain FragmentActivity hosts the fragment, so the list is tested apart from the home.
        // setData is called before the add, and commitNow attaches the fragment at once so that
        // getView is not null on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListOrderFragment list = new ListOrderFragment();
        list.setData(orders);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ListView rows = list.getView().findViewById(R.id.lv_history);
        assertEquals(1, items(rows));
        assertEquals("驾驶证遗失补证", rowText(rows, 0, R.id.tv_title));
        assertEquals(serial, rowText(rows, 0, R.id.tv_no));
        assertEquals("待办理", rowText(rows, 0, R.id.tv_status));
        // The QR view of this freshly booked order's row is inflated but not shown.
        assertFalse(rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_qr).isShown());
    }
}
