/*
 * Hosts each record fragment in a bare FragmentActivity and feeds it a JSON array with status
 * "200". Rows must fill the RecyclerView and make it visible, and an empty array must show the
 * no-data text. Data may be given before the fragment is attached, as for the handling records, or
 * after it, as for violations.
 */
package com.lanleza.jinjingzheng;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.fragment.HandleDetaisFragment;
import com.lanleza.jinjingzheng.fragment.IllegalStopFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The record pages fed by setData(json, status): office handling records and violations, or the
 * no-data message.
 */
public class RecordFragmentsTest extends ServerTest {

    private static FragmentActivity host(Fragment page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the page at once under the activity's content view, so its views
        // exist when the caller looks them up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity;
    }

    private static String status(FragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void officeRecordsAreListedElseNoDataIsShown() {
        HandleDetaisFragment records = new HandleDetaisFragment();
        records.setData("[{\"bzdd\":\"朝阳交通支队进京证办证处\",\"bzrxm\":\"张三\",\"yxqs\":\"2024-05-06\",\"yxqz\":\"2024-05-12\"}]", "200");
        FragmentActivity activity = host(records);
        RecyclerView list = activity.findViewById(R.id.recycleView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(list.isShown());

        HandleDetaisFragment empty = new HandleDetaisFragment();
        // An empty array with status 200 still counts as no data.
        empty.setData("[]", "200");
        assertEquals("暂无数据", status(host(empty)));
    }

    @Test
    public void violationsAreListedAndAnEmptyReplyShowsNoData() {
        IllegalStopFragment violations = new IllegalStopFragment();
        FragmentActivity activity = host(violations);
        // Before any data arrives, the violations page shows its placeholder text.
        assertEquals("开发中", status(activity));

        violations.setData("[{\"wfsj\":\"2024-05-06 10:20\",\"wfdd\":\"东三环中路\",\"wfxw\":\"违法停车\"}]", "200");
        RecyclerView list = activity.findViewById(R.id.recycleView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(list.isShown());

        // A later call with an empty array replaces the rows: the list is hidden and the no-data
        // text returns.
        violations.setData("[]", "200");
        assertFalse(list.isShown());
        assertEquals("暂无数据", status(activity));
    }
}
