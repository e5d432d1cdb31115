/*
 * Drives the suggestion form from the office home screen: the third bottom tab shows the mine
 * fragment, whose suggest row opens the feedback screen. The test checks that an empty submit
 * sends nothing, while a typed suggestion reaches the server, clears the box and is stored for the
 * signed-in user.
 */
package com.lanleza.cheguansuo;

import android.widget.EditText;

import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.fragemnt.HomeMineCgsFragment;
import com.lanleza.cheguansuo.service.CGSFeedBackAty;
import com.lanleza.cheguansuo.service.HomeCgsActivty;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CGSFeedBackAtyTest extends CgsTestBase {

    @Test
    public void aSuggestionFromTheMineTabIsSentAndTheBoxCleared() {
        LoginModule.User user = signIn();
        HomeCgsActivty home = start(HomeCgsActivty.class);
        home.findViewById(R.id.area_bottom_3).performClick();
        // The tab adds its fragment after the click, so the lookup by tag waits until the fragment
        // exists.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HomeMineCgsFragment") != null);
        HomeMineCgsFragment mine = (HomeMineCgsFragment) home.getSupportFragmentManager().findFragmentByTag("HomeMineCgsFragment");
        mine.getView().findViewById(R.id.area_suggest).performClick();
        CGSFeedBackAty form = follow(home, CGSFeedBackAty.class);

        // An empty box is refused on the screen itself, so the submit path never shows up among
        // the server's requests.
        form.findViewById(R.id.tv_submit).performClick();
        assertFalse(server.requests().contains("/cgsfront/home/submitSuggest"));
        ((EditText) form.findViewById(R.id.et_content)).setText("希望增加周末预约时段");
        form.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "提交成功，感谢您的反馈~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(form, R.id.et_content));
        assertEquals(Collections.singletonList("希望增加周末预约时段"), office().suggestions(user.userId));
    }
}
