/*
 * Searches the office phone list by name. Tapping a match must open the dialler with that office's
 * duty number, and clearing the search must bring back all four offices.
 */
package com.lanleza.cheguansuo;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.service.HomeCgsActivty;
import com.lanleza.cheguansuo.service.PhoneCGSActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PhoneCGSActivityTest extends CgsTestBase {

    @Test
    public void anOfficeFoundByNameIsDialledOnItsDutyPhone() {
        signIn();
        HomeCgsActivty home = start(HomeCgsActivty.class);
        home.findViewById(R.id.area_phone).performClick();
        PhoneCGSActivity phones = follow(home, PhoneCGSActivity.class);
        ListView list = phones.findViewById(R.id.listView);
        waitFor(() -> items(list) == 4);
        ((EditText) phones.findViewById(R.id.et_serach)).setText("海淀");
        assertEquals(1, items(list));
        assertEquals("海淀车管分所", rowText(list, 0, R.id.tv_1));
        tapRow(list, 0);
        // The dial intent is taken right after the tap; clearing the filter afterwards must
        // restore all four rows.
        Intent call = next(phones);
        ((EditText) phones.findViewById(R.id.et_serach)).setText("");
        assertEquals(4, items(list));
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:010-62171234", call.getDataString());
    }
}
