package com.lanleza.cheguansuo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.AtyManager;
import com.common.util.HttpUtils;
import com.common.util.MediaParams;
import com.common.util.NetWorkListener;
import com.common.util.SendUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.BusinessBean;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.cheguansuo.service.TakePictureZJActivity;
import com.lanleza.cheguansuo.service.ServiceListActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.home.SignIn;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.CgsModule;
import standin.LoginModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the office tests: the screens of earlier tests are closed and the booking flow's shared
 * choices cleared, as on a fresh start of the app; helpers to start screens, follow the screen
 * they open and read what they show.
 */
public abstract class CgsTestBase extends ServerTest {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    @Before
    public void freshApp() {
        AtyManager.getInstance().exitApp();
        CONTROLLERS.clear();
        CGSLogicUtils.BUSINESS_BEAN = null;
        CGSLogicUtils.BLFS = null;
        CGSLogicUtils.XSZ_DATAS.clear();
        CGSLogicUtils.DIS_BEAN.clear();
        CGSLogicUtils.TIME_BEAN = null;
        CGSLogicUtils.TIME_BEAN_TOP = null;
        CGSLogicUtils.TIME_MODEL_BEAN = null;
        CGSLogicUtils.ZHI_BIAO_BEAN = null;
        CGSLogicUtils.FeiJiDONGCHE = null;
        CGSLogicUtils.LinShiChe = null;
        CGSLogicUtils.NEED_JSZ = false;
        CGSLogicUtils.USER_LEVEL = 0;
        CGSLogicUtils.GZR_DEPARTMENT_ID = null;
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static CgsModule office() {
        return CgsModule.of(server);
    }

    /** Signs a user in through the sign-in screens; the module tokens are then kept. */
    protected static LoginModule.User signIn() {
        return SignIn.user(server, "cgs-user");
    }

    /** How many times the server has answered the path. */
    protected static long count(String path) {
        return server.requests().stream().filter(path::equals).count();
    }

    /** Waits until the server has answered the path more often than before. */
    protected static void waitForAnother(String path, long before) {
        waitFor(() -> count(path) > before);
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the screen with the intent its caller sends and lets its first frames run. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    /** The user comes back to the screen from another one. */
    protected static void comeBack(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** The next screen the activity starts, once it has started one. */
    protected static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the screen the activity opened next, which must be of the class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits until the list has a row, then taps row position as a user would. */
    protected static void tapRow(ListView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        shadowOf(list).populateItems();
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemClickListener().onItemClick(list, row, position, position);
    }

    /** The number of rows of the list, without its header and footer views. */
    protected static int items(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of the list's rows in the view id. */
    protected static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Lays the list out as the screen draws it and returns its rows. */
    protected static List<View> rows(RecyclerView list) {
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** Taps the handling type of the chosen business on the home. */
    protected static void chooseHandlingType(Activity home, String name) {
        for (View row : rows((RecyclerView) home.findViewById(R.id.rv_list))) {
            if (name.equals(text(row, R.id.tv_age))) {
                row.findViewById(R.id.tv_age).performClick();
                return;
            }
        }
        throw new AssertionError("no handling type " + name);
    }

    /** Picks the business in its type's tab of the business list, which the home's business row opens. */
    protected static void pickBusiness(String typeName, String businessName) {
        ServiceListActivity list = start(ServiceListActivity.class);
        ViewPager pager = list.findViewById(R.id.fragment_news_viewPager);
        waitFor(() -> pager.getAdapter() != null);
        for (int t = 0; t < pager.getAdapter().getCount(); t++) {
            if (typeName.equals(pager.getAdapter().getPageTitle(t).toString())) {
                pager.setCurrentItem(t);
                shadowOf(Looper.getMainLooper()).idle();
                Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(t);
                ListView rows = page.getView().findViewById(R.id.lv_history);
                for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                    if (businessName.equals(((BusinessBean) rows.getAdapter().getItem(i)).getBusinessName())) {
                        tapRow(rows, i);
                        // The pick returns to the home, started anew when none is open.
                        while (shadowOf(list).getNextStartedActivity() != null) {
                            continue;
                        }
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no business " + businessName);
    }

    /**
     * Sends what a document form sends on save (an upload through SendUtil.postFileCGS, photos
     * given as "part=path") and waits for the answer; returns the reply, or fails with the
     * server's refusal.
     */
    protected static JSONObject upload(String url, String[] photos, String... fields) {
        List<MediaParams> files = new ArrayList<>();
        for (String p : photos) {
            files.add(new MediaParams(p.substring(0, p.indexOf('=')), new File(p.substring(p.indexOf('=') + 1))));
        }
        Answer answer = new Answer();
        SendUtil.postFileCGS(1, url, answer, files, fields);
        return answer.get();
    }

    /** Sends a JSON request as the office screens do (postCGS) and waits for the answer. */
    protected static JSONObject post(String url, String... fields) {
        Answer answer = new Answer();
        SendUtil.postSuiShouPai(1, url, answer, HttpUtils.getCGSParams(fields).toString());
        return answer.get();
    }

    /**
     * Books the slot for today the way the confirm screen does (submitAppointment); returns the
     * serial number.
     */
    protected static String book(String businessId, String officeId, String stageId, String carIds) {
        return post("https://appointment.example/cgsfront/appointment/submitAppointment", "business_id", businessId,
                "office_id", officeId, "appointment_time_id", stageId, "vehicleId", carIds,
                "data", java.time.LocalDate.now().toString(), "handle_type_id", "100")
                .optJSONObject("data").optString("serialNo");
    }

    /** Keeps the answer of a request; get() waits for it. */
    private static final class Answer extends Quiet {
        private final AtomicReference<Object> reply = new AtomicReference<>();

        @Override
        public void onSuccess(int action, JSONObject result) {
            reply.set(result);
        }

        @Override
        public void onFailed(int action, String code, String message) {
            reply.set(message);
        }

        @Override
        public void onNetError(int action) {
            reply.set("net error");
        }

        JSONObject get() {
            waitFor(() -> reply.get() != null);
            if (!(reply.get() instanceof JSONObject)) {
                throw new AssertionError(reply.get());
            }
            return (JSONObject) reply.get();
        }
    }

    /** Keeps a complete ID card for the signed-in user, as the ID card form saves it. */
    protected static void saveIdCard(LoginModule.User user) {
        upload("https://service.example/cgsfront/user/updateMineIdCards",
                new String[]{"image_front=" + photo("front"), "image_back=" + photo("back")},
                "id_number", user.certNo, "name", user.name, "sex", "0", "birthday", "1990-01-01",
                "certificate_validity", "2020-01-01至2040-01-01", "id_card_address", "北京市东城区东四十条1号",
                "live_address", "", "nation", "汉族");
    }

    /** A view of the popup the screen shows last (pickers, the camera or album choice). */
    protected static View popup(int id) {
        return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * The user taps the button that opens the document camera, takes the photo and confirms it;
     * returns the intent the camera was opened with.
     */
    protected static Intent takePhoto(Activity form, View button, String name) {
        button.performClick();
        Intent camera = next(form);
        assertEquals(TakePictureZJActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("picture", photo(name)));
        return camera;
    }

    /** The user taps the button that opens the photo picker and picks one photo. */
    protected static void pickPhoto(Activity form, View button, String name) {
        button.performClick();
        Intent picker = next(form);
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<ImageInfo> picked = new ArrayList<>();
        picked.add(new ImageInfo(photo(name), name, 1, false));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photoPickSelectedList", picked));
    }

    /** Picks the value of the date or validity picker the tap opened, as it first shows. */
    protected static void pickDate(View field) {
        field.performClick();
        popup(R.id.page_sure_tv).performClick();
    }

    /** Types the plate on the plate keyboard and confirms it. */
    protected static void typePlate(Activity form, String plate) {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.GridView keys = form.findViewById(R.id.gridView_carNo);
        for (char c : plate.toCharArray()) {
            for (int i = 0; i < keys.getAdapter().getCount(); i++) {
                if (String.valueOf(c).equals(keys.getAdapter().getItem(i))) {
                    keys.getOnItemClickListener().onItemClick(keys, null, i, i);
                    break;
                }
            }
        }
        form.findViewById(R.id.tv_sure_carno).performClick();
    }

    /** A photo file as the camera or the album hands it back. */
    protected static String photo(String name) {
        File file = new File(app().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0,
                    1, 1, 0, 0, 1, 0, 1, 0, 0, (byte) 0xFF, (byte) 0xD9});
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /** A request listener that does nothing with the answer. */
    protected static class Quiet implements NetWorkListener {
        public void onFinish(int action) {
        }

        public void onSuccess(int action, JSONObject result) {
        }

        public void onFailed(int action, String code, String message) {
        }

        public void onNetError(int action) {
        }

        public void postURL(int action, String url, String... params) {
        }

        public void getURL(int action, String url, String... params) {
        }
    }
}
