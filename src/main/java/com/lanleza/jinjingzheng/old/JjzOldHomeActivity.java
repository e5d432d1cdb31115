/*
 * Home screen that loads a car list and a banner list from two requests and shows each in its own
 * ViewPager, with a row of dot indicators under each. getCarInfo sends both requests, tagged 4097
 * and 4098. It runs when the views are first looked up, on every resume and on pull-to-refresh,
 * and onSuccess builds the matching pager from whichever response arrives. initCar and iniTimer
 * rebuild the dots and track the large dot in iv_car_current and iv_top_current. One Timer posts
 * to a main-thread Handler to move the banner on, and onDestroy cancels it.
 */
package com.lanleza.jinjingzheng.old;

import com.common.util.InsideAction;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.LocationBaiduUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.adapter.CarBannerAdapter;
import com.lanleza.jinjingzheng.bean.JinjingInfoBean;
import com.lanleza.jinjingzheng.bean.JjzHomeBannerBean;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

//入京证首页
public class JjzOldHomeActivity extends BaseActivity {
    private LinearLayout area_dot, area_dot_bottom_car;//轮播图小圆点
    /**
     * The dot now drawn large in each row; reset to the first dot whenever that row is rebuilt,
     * and drawn small again on each page change.
     */
    private ImageView iv_top_current, iv_car_current;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean refresh;
    /**
     * Banner auto-advance interval in milliseconds, used both as the first delay and as the
     * period.
     */
    private int TIME_PERIOD = 5000;
    /**
     * Created at most once while it is non-null, so later banner loads keep the first schedule;
     * onDestroy cancels and clears it.
     */
    Timer timer;
    private ViewPager viewPagerCenter, viewPagerTop;
    /**
     * Request code that onRequestPermissionsResult matches before starting location.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.jinjingzheng_aty_home_old);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.sr_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light,
                android.R.color.holo_purple, android.R.color.holo_red_light);
        //设置刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCarInfo();
            }
        });
    }
    @Override
    public void findViewById() {
        area_dot = (LinearLayout) getView(R.id.area_dot);
        area_dot_bottom_car = (LinearLayout) getView(R.id.area_dot_bottom_car);
        viewPagerCenter = (ViewPager) getView(R.id.viewPagerCenter);
        viewPagerTop = (ViewPager) getView(R.id.viewPagerTop);
        // Starts in the no-car state; the 4097 response switches to the pager only when the list
        // is non-empty.
        getView(R.id.area_no_car).setVisibility(View.VISIBLE);
        viewPagerCenter.setVisibility(View.GONE);
        showLoadingDialog();
        getCarInfo();
    }

    @Override
    public void updateUi(int what, Object... obj) {
        switch (what) {
            case InsideAction.USER_CAR_UPDATE:
                // Only records the event; no request is sent from here.
                refresh = true;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新
        getCarInfo();
    }
    //查询车辆信息
    private void getCarInfo() {
        // The two requests are told apart only by these codes, 4097 for cars and 4098 for banners,
        // which onSuccess switches on.
        postURL(4097, "https://service.example/bjentry/enterBJ/queryEnterBJInfo");
        postURL(4098, "https://service.example/bjentry/appliance/queryBannerInfo");
        refresh = false;
    }

    @Override
    public void onSuccess(int code, JSONObject jsonObject) {
        switch (code) {
            case 4097://车辆信息
                JSONObject ojb = jsonObject.optJSONObject("data");
                // A missing data object or carList leaves the pager and placeholder as they were;
                // only a present but empty list switches back to the no-car state.
                if (ojb != null) {
                    JSONArray array = ojb.optJSONArray("carList");
                    if (array != null) {
                        List<JinjingInfoBean> carList = JSON.parseArray(array.toString(), JinjingInfoBean.class);
                        if (carList != null && carList.size() > 0) {
                            getView(R.id.area_no_car).setVisibility(View.GONE);
                            viewPagerCenter.setVisibility(View.VISIBLE);
                            OldCarAdapter adapter = new OldCarAdapter( JjzOldHomeActivity.this, carList);
                            viewPagerCenter.setAdapter(adapter);
                            // initCar must follow setAdapter because it sizes the dot row from the
                            // adapter's count.
                            initCar();
                        } else {
                            getView(R.id.area_no_car).setVisibility(View.VISIBLE);
                            viewPagerCenter.setVisibility(View.GONE);
                            area_dot_bottom_car.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 4098://轮播图
                // Here data is read as an array, unlike the object used for 4097; a missing or
                // empty list leaves any earlier banner in place.
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null) {
                    List<JjzHomeBannerBean> bannerList = JSON.parseArray(array.toString(), JjzHomeBannerBean.class);
                    if (bannerList != null && bannerList.size() > 0) {
                        CarBannerAdapter adapter = new CarBannerAdapter(this, bannerList);
                        viewPagerTop.setAdapter(adapter);
                        // iniTimer also reads the adapter count, so it must run after setAdapter.
                        iniTimer();
                    }
                }
                break;
        }
    }

    @Override
    public void onFinish(int code) {
        super.onFinish(code);
        // Stops the pull-to-refresh spinner when either request finishes, whatever its code.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    //包含车牌信息的轮播图
    private void initCar() {
        int length = viewPagerCenter.getAdapter().getCount();
        // A single car gets no dots and the row is hidden; with 3 cars, 3 dots are added and only
        // the first is drawn large.
        if (length > 1) {
            area_dot_bottom_car.setVisibility(View.VISIBLE);
            area_dot_bottom_car.removeAllViews();
            for (int i = 0; i < length; i++) {
                if (i == 0) {
                    iv_car_current = getDots(true);
                    area_dot_bottom_car.addView(iv_car_current);
                } else {
                    area_dot_bottom_car.addView(getDots(false));
                }
            }
        } else {
            area_dot_bottom_car.setVisibility(View.GONE);
        }
        viewPagerCenter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Turns pull-to-refresh off while the pager moves, so a sideways swipe is not
                // taken as a pull; each scroll-state change turns it back on.
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onPageSelected(int i) {
                if (iv_car_current != null)
                    ImageUrlUtils.setLocalImgData(iv_car_current, R.drawable.kapianfanye);
                // Dots are matched to pages by child index, so the row must hold one dot per page
                // in page order.
                ImageView iv_currents = (ImageView) area_dot_bottom_car.getChildAt(i);
                ImageUrlUtils.setLocalImgData(iv_currents, R.drawable.dian_big);
                iv_car_current = iv_currents;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                swipeRefreshLayout.setEnabled(true);
            }
        });
        // Turns pull-to-refresh back on 500 ms after setup whatever page events occur, so it is
        // not left off if no scroll-state change follows.
        viewPagerCenter.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setEnabled(true);
            }
        },500);
    }

    //轮播图
    private void iniTimer() {
        int length = viewPagerTop.getAdapter().getCount();
        if (length > 1) {
            // The null check keeps a second banner response from starting another Timer; the task
            // runs on the Timer's thread and only posts a message, leaving the page change to the
            // Handler.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, TIME_PERIOD, TIME_PERIOD);
            }
        }
        if (length > 1) {
            area_dot.setVisibility(View.VISIBLE);
            area_dot.removeAllViews();
            for (int i = 0; i < length; i++) {
                if (i == 0) {
                    iv_top_current = getDots(true);
                    area_dot.addView(iv_top_current);
                } else {
                    area_dot.addView(getDots(false));
                }
            }
        } else {
            area_dot.setVisibility(View.GONE);
        }
        viewPagerTop.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (iv_top_current != null)
                    ImageUrlUtils.setLocalImgData(iv_top_current, R.drawable.kapianfanye);
                ImageView iv_currents = (ImageView) area_dot.getChildAt(i);
                ImageUrlUtils.setLocalImgData(iv_currents, R.drawable.dian_big);
                iv_top_current = iv_currents;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public ImageView getDots(boolean selected) {
        ImageView point = new ImageView(this);
        // Each dot is an 8 dp square with a 10 dp gap to its right; the margin is set on the
        // params object already attached to the view, so it still applies.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dip2px(this, 8), AppUtils.dip2px(this, 8));
        point.setLayoutParams(layoutParams);
        layoutParams.setMargins(0, 0, AppUtils.dip2px(this, 10), 0);
        if (selected) {
            ImageUrlUtils.setLocalImgData(point, R.drawable.dian_big);
        } else {
            ImageUrlUtils.setLocalImgData(point, R.drawable.kapianfanye);
        }
        return point;
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread, where the ViewPager may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //自动定时轮播
            int current = viewPagerTop.getCurrentItem() + 1;
            // Wraps to the first page after the last: with 4 banners, from item 3 the next index 4
            // is above 3, so the pager goes back to 0.
            if (current > viewPagerTop.getAdapter().getCount() - 1) {
                viewPagerTop.setCurrentItem(0);
            } else {
                viewPagerTop.setCurrentItem(current);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further messages; nulling the field lets a later iniTimer call create a
        // new Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Only the first result is checked; an empty result array, as when the request is
                // interrupted, is treated like a denial and shows the same toast.
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LocationBaiduUtil location = new LocationBaiduUtil();
                        location.startLocation();
                    } else {
                        AppUtils.showToast(getApplicationContext(), "请开启定位权限");
                    }
                } else {
                    AppUtils.showToast(getApplicationContext(), "请开启定位权限");
                }
                break;
            default:
                break;
        }
    }


}
