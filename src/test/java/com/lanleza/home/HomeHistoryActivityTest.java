/*
 * Checks the history screen reached from the Mine tab of the main screen. Tests first set up
 * server state with real HTTP calls, sent through the app's shared client in the same form as the
 * app's screens. One call binds a car to the user, and two others report a repair with an uploaded
 * photo. open() then walks the UI from the main screen to the history screen. firstTab() digs
 * through nested fragments and a pager to the list the reports tab fills. The last test removes
 * the reports token, so the tab has to fall back to sign-in.
 */
package com.lanleza.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.HttpUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.fragment.SspBaoxiuHistoryFragment;
import com.lanleza.home.fragment.SspHistoryFragment;
import com.lanleza.home.fragment.SspJubaoHistoryFragment;
import com.lanleza.jinjingzheng.service.HistoryApplyActivity;
import com.lanleza.manager.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.LoginModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeHistoryActivityTest extends ServerTest {

    /** Sends a request as the app's screens do and returns the answer's data. */
    private static JSONObject send(String path, RequestBody body, String jjzToken) throws Exception {
        Request.Builder request = new Request.Builder().url(server.base() + path).post(body);
        // Only the permit service's calls carry the jjz_token header. The reports calls pass null
        // here and send their token as a form field instead.
        if (jjzToken != null) {
            request.header("jjz_token", jjzToken);
        }
        // HttpUtils.getClient() sends the request through the same client the app uses, and
        // try-with-resources closes the response once it is read.
        try (Response response = HttpUtils.getClient().newCall(request.build()).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            // Any reply whose code is not 200 fails the test, with the whole JSON as the message.
            // The data object is returned, or null when the reply has none.
            assertEquals(json.toString(), 200, json.getInt("code"));
            return json.optJSONObject("data");
        }
    }

    /** The vehicle-adding screen's call: binds 冀A12345 to the user. */
    private static void addCar(LoginModule.User user) throws Exception {
        // The relation ties the car to the user by certificate number. The vehicle fields are
        // fixed values, and the plate 冀A12345 is the one the permit tab later shows masked.
        String car = "{\"relation\":{\"sfzmhm\":\"" + user.certNo + "\"},\"vehicle\":{\"hphm\":\"冀A12345\","
                + "\"hpzl\":\"02\",\"fdjh\":\"E12345\",\"ppxh\":\"大众\",\"zcsj\":\"2020-01-01\",\"cllx\":\"K33\"}}";
        // The car is posted as JSON with the user's jjz token in the header.
        send("/pro//relationController/add", RequestBody.create(car, MediaType.parse("application/json")), user.jjzToken);
    }

    /** The repair screen's calls: uploads a photo and reports the broken facility there. */
    private static void reportRepair(LoginModule.User user) throws Exception {
        // The photo is uploaded first as a 64-byte multipart file. The filePath from that answer
        // is then sent as the repair report's evidence, so the report refers to the uploaded file.
        String photo = send("/suishoupai/ssp_front/breach/submitphoto", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", user.sspToken)
                .addFormDataPart("evidence", "repair.jpg", RequestBody.create(new byte[64], MediaType.parse("image/jpeg")))
                .build(), null).getString("filePath");
        // The address sent here is the text the repairs list row must show later.
        send("/suishoupai/ssp_front/repair/equipmentRepairSubmit", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", user.sspToken).addFormDataPart("evidence", photo)
                .addFormDataPart("latitude", "39.9").addFormDataPart("longitude", "116.4")
                .addFormDataPart("address", "东城区东长安街").addFormDataPart("dateTime", "2026-12-01 10:00:00")
                .addFormDataPart("remark", "信号灯不亮").build(), null);
    }

    /** The history row of the Mine tab opens the screen. */
    private static HomeHistoryActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's startup work gets 100 ms of looper time before the Mine tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.findViewById(R.id.area_bottom_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the history row only records a started Intent, so the test checks its target and
        // builds the history screen from that same Intent.
        main.findViewById(R.id.area_history).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeHistoryActivity.class.getName(), intent.getComponent().getClassName());
        HomeHistoryActivity history = Robolectric.buildActivity(HomeHistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return history;
    }

    /** The record list of the first tab of a reports list. */
    private static ListView firstTab(HomeHistoryActivity history, Class<? extends Fragment> list) {
        // The reports tab is a fragment tagged with its class's simple name. It holds the chosen
        // list type in its child fragment manager, tagged the same way, and the record list lives
        // on page 0 of that fragment's pager.
        Fragment reports = history.getSupportFragmentManager().findFragmentByTag(SspHistoryFragment.class.getSimpleName());
        Fragment tabs = reports.getChildFragmentManager().findFragmentByTag(list.getSimpleName());
        ViewPager pager = tabs.getView().findViewById(R.id.fragment_news_viewPager);
        waitFor(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // Each list type waits for its own endpoint, complaints for illegalReportRecord and
        // repairs for facilityRepairRecord, so the list is read only after its reply has arrived.
        waitForReply(list == SspJubaoHistoryFragment.class ? "/suishoupai/ssp_front/record/illegalReportRecord"
                : "/suishoupai/ssp_front//record/facilityRepairRecord");
        return page.findViewById(R.id.lv_history);
    }

    @Test
    public void thePermitTabListsTheUsersCarsAndARowOpensItsRecords() throws Exception {
        LoginModule.User user = SignIn.user(server, "token-history");
        addCar(user);
        HomeHistoryActivity history = open();
        ListView list = history.findViewById(R.id.listView);
        // One car was added, so the list must settle at one row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The plate is masked to its first two and last two characters, so 冀A12345 shows as
        // 冀A***45.
        assertEquals("冀A***45", ((TextView) row.findViewById(R.id.tv_carNo)).getText().toString());
        // The row's detail area starts collapsed.
        assertEquals(View.GONE, row.findViewById(R.id.area_item).getVisibility());

        row.findViewById(R.id.area_top).performClick();
        Intent records = shadowOf(history).getNextStartedActivity();
        assertEquals(HistoryApplyActivity.class.getName(), records.getComponent().getClassName());
    }

    @Test
    public void thePermitTabWithoutCarsShowsItsEmptyState() {
        SignIn.user(server, "token-history");
        HomeHistoryActivity history = open();
        // With no cars bound, the test waits for the state list reply before checking the empty
        // view.
        waitForReply("/pro//applyRecordController/stateList");
        assertEquals(View.VISIBLE, history.findViewById(R.id.area_noData).getVisibility());
    }

    @Test
    public void theReportsTabShowsTheTitlesAndTheRecordsOfTheChosenType() throws Exception {
        LoginModule.User user = SignIn.user(server, "token-history");
        reportRepair(user);
        HomeHistoryActivity history = open();
        // Opening the reports tab shows the complaints list first. This user reported only a
        // repair, so that list stays hidden.
        history.findViewById(R.id.tv_ssp).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ListView complaints = firstTab(history, SspJubaoHistoryFragment.class);
        assertEquals(View.GONE, complaints.getVisibility());

        history.findViewById(R.id.tv_ssbx).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView repairs = firstTab(history, SspBaoxiuHistoryFragment.class);
        assertEquals(View.VISIBLE, repairs.getVisibility());
        // Footer views are subtracted so that only record rows are counted, which leaves the one
        // repair.
        assertEquals(1, repairs.getAdapter().getCount() - repairs.getFooterViewsCount());
        View row = repairs.getAdapter().getView(0, null, repairs);
        assertEquals("处理中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("东城区东长安街", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aReportsTabWhoseTokenCannotBeRenewedOpensTheSignInOnce() throws Exception {
        SignIn.user(server, "token-history");
        HomeHistoryActivity history = open();
        // The reports token is removed and the sign-in token is replaced by a value no sign-in
        // produced, so the reports token cannot be renewed.
        ConfigManager.put("ssp_user_token", null);
        ConfigManager.put("bjjj_yzt_token", "unknown");
        history.findViewById(R.id.tv_ssp).performClick();
        SignIn.started(history);
        // The sleep and the idle let any later background replies arrive, so a second sign-in
        // request sent late would still be counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // One for the user's first sign-in, one for this tab.
        assertEquals(2, server.requests().stream().filter("/bjjjfront/login/getLoginUrl"::equals).count());
        // After the failed renewal, the reports fragment has not been added.
        assertTrue(history.getSupportFragmentManager().findFragmentByTag(SspHistoryFragment.class.getSimpleName()) == null);
    }
}
