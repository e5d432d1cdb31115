/*
 * Checks the car-model lookup screen against the asset database. open registers a notify listener
 * that keeps param[0] of every notification with what == 4, then starts the screen with an empty
 * "value" extra. Each test types into et_top, checks the match list or the hint area, and then
 * confirms a model. It ends by reading what the listener caught. The listener is added before the
 * screen starts, so a pick made at any point in the test is recorded.
 */
package com.lanleza.jinjingzheng;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.InsideUpdate;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.bean.CarTypeBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.ServerTest;

import static com.lanleza.jinjingzheng.JjzSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The car-model lookup on the asset database: typed text lists the models it starts, and the pick
 * goes back with notify 4.
 */
public class CarModelLookupTest extends ServerTest {

    /**
     * Receives each param[0] of notify 4 in arrival order; tests read index 0 only after waitFor
     * has seen the list non-empty.
     */
    private final List<Object> picked = new ArrayList<>();

    private CartypeRecommendActivity open() {
        InsideUpdate.addNotify((what, param) -> {
            if (what == 4) {
                picked.add(param[0]);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartypeRecommendActivity.class)
                .putExtra("value", "");
        return start(CartypeRecommendActivity.class, intent);
    }

    @Test
    public void typingPartOfAModelListsItsMatchesAndAPickIsSentBack() {
        CartypeRecommendActivity lookup = open();
        ((EditText) lookup.findViewById(R.id.et_top)).setText("大众牌svw");
        ListView list = lookup.findViewById(R.id.listView);
        // The typed text is partly lower case, yet two stored models match and the first is shown
        // upper case, so the match does not depend on case.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("大众牌SVW71617BM", ((CarTypeBean) list.getAdapter().getItem(0)).getCar_model());

        // Position 1 with id 1 picks the second row, so the bean sent back must be the second
        // match and not the first one checked above.
        list.performItemClick(null, 1, 1);
        waitFor(() -> !picked.isEmpty());
        assertEquals("大众牌SVW6471DFD", ((CarTypeBean) picked.get(0)).getCar_model());
        assertTrue(lookup.isFinishing());
    }

    @Test
    public void aModelNotInTheDatabaseShowsTheHintAndIsSentAsTyped() {
        CartypeRecommendActivity lookup = open();
        ((EditText) lookup.findViewById(R.id.et_top)).setText("奔驰牌bj7204");
        assertTrue(lookup.findViewById(R.id.area_bottom_content).isShown());
        assertEquals("您的车型较新，暂无同品牌型号，\n请您按示例规则输入",
                ((TextView) lookup.findViewById(R.id.tv_content)).getText().toString());

        // With no match, confirming sends the typed text itself as the model, upper-cased:
        // 奔驰牌bj7204 comes back as 奔驰牌BJ7204.
        lookup.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> !picked.isEmpty());
        assertEquals("奔驰牌BJ7204", ((CarTypeBean) picked.get(0)).getCar_model());
    }
}
