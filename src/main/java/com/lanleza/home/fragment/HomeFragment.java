/*
 * Builds a home screen from one JSON object: a top banner pager, a bottom banner pager, an
 * optional plate-limit panel and two icon grids. updateValue fills them from the top, bottom,
 * tips, homeLogic1 and homeLogic2 keys. initView first renders the data object saved by the last
 * successful request, or a bundled asset if none is saved, and then posts request 4097. onSuccess
 * renders the response's data object and stores it as the next cache. Both pagers share one Timer,
 * whose ticks go through handler to the pagers; each pager keeps one enlarged indicator dot,
 * tracked in iv_top_current and iv_bottom_current.
 */
package com.lanleza.home.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragment;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.FileCacheUtil;
import com.common.util.ImageUrlUtils;
import com.common.util.SharedPreferencesUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.RedDotBean;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.DateUtil;
import com.lanleza.driving_simple.util.NoScrollGridView;
import com.lanleza.home.LoginActivity;
import com.lanleza.home.NotificationActivity;
import com.lanleza.home.adapter.HomeBannerAdapter;
import com.lanleza.home.adapter.HomeBannerBottomAdapter;
import com.lanleza.home.bean.HomeToolsBean;
import com.lanleza.home.uitl.ViewHelpUtils;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.manager.MyApplication;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    private NoScrollGridView noScrollGridView;
    private ViewPager viewPagerTop, viewPagerBottom;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout areaIndextop, areaIndexbottom;
    private ImageView iv_top_current, iv_bottom_current;
    private View ivRedMsg;
    /**
     * Created at most once by iniTimer and cancelled in onDestroy; this single timer drives both
     * pagers.
     */
    private Timer timer;
    private ViewPager.OnPageChangeListener topPageListener, bottomPageListener;
    /**
     * In milliseconds, and used as both the initial delay and the repeat period, so the first
     * automatic page turn comes five seconds after the timer starts.
     */
    private int TIME_PERIOD = 5 * 1000;

    /**
     * Tick counter for the bottom pager. handleMessage increments it before updateBottomIndex,
     * which turns the page only when the counter is even. Starting at 2, the first tick makes it 3
     * (no turn) and the second makes it 4 (turn), so the bottom pager moves every ten seconds
     * while the top one moves every five.
     */
    int mBottonIndex = 2;
    private NoScrollGridView gridViewTop;
    private View area_limit;
    /**
     * Shared-preferences key where onSuccess stores the data object of request 4097 and from which
     * initView reloads it on the next start.
     */
    private String CACHE_DATA = "jjz_home_frament_cache";

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_home;
    }

    /**
     * Wires up the views, paints the screen from cached or bundled data, and then requests fresh
     * data. onSuccess later replaces that first paint.
     */
    @Override
    public void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light,
                android.R.color.holo_purple, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Uses the same request code as the initial load, so a pull-to-refresh goes
                // through the same onSuccess branch that re-renders and re-caches. onFinish hides
                // the spinner.
                postURL(4097, "https://bjjj.app.example/bjjjfront/home/v3/info");
            }
        });
        ivRedMsg = getView(R.id.red_tip);
        areaIndextop = (LinearLayout) getView(R.id.area_dot_top);
        viewPagerTop = (ViewPager) getView(R.id.viewpagerBanner);
        viewPagerBottom = (ViewPager) getView(R.id.viewpagerSecond);
        areaIndexbottom = (LinearLayout) getView(R.id.area_dot_bottom);
        noScrollGridView = (NoScrollGridView) getView(R.id.gridView);
        gridViewTop = (NoScrollGridView) getView(R.id.gridViewTop);
        iniClickView(R.id.area_message);
        area_limit = getView(R.id.area_limit);

        // With a null default, the isEmpty check below treats a missing cache and an empty cache
        // the same way.
        String cache = SharedPreferencesUtil.getStringData(getContext(), CACHE_DATA, null);

        //初始化缓存数据
        if (TextUtils.isEmpty(cache)) {
            // The asset fallback is parsed in a posted Runnable. It therefore runs on the main
            // thread after initView returns, not during it.
            areaIndextop.post(new Runnable() {
                @Override
                public void run() {
                    String json = FileCacheUtil.getAssetValue(getContext(), "bannerHome.json");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        updateValue(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            try {
                // A cached value that is not valid JSON is only logged, and the screen stays empty
                // until the network response arrives.
                updateValue(new JSONObject(cache));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //请求远程数据
        postURL(4097, "https://bjjj.app.example/bjjjfront/home/v3/info");

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFailed(int requestCode, String code, String msg) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.area_message) {
            // Opening the message list needs the login flag. Without it the login screen opens and
            // the red dot stays. After the list opens, the dot is hidden locally without any
            // request.
            if (!ConfigManager.getBoolean(getActivity(), "haslogin_tydl", false)) {
                LoginActivity.launch(mActivity);
                return;
            }
            startActivity(new Intent(getActivity(), NotificationActivity.class));
            ivRedMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject json) {
        // Each request code writes to its own target: 4097 renders and caches home data, 4098
        // stores two values through ConfigManager, and 4099 records times and the unread-message
        // state.
        switch (requestCode) {
            case 4097:
                // The callback can arrive after the user has left the screen. In that case both
                // rendering into the dying activity's views and caching are skipped.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                JSONObject jsonObject = json.optJSONObject("data");
                // updateValue does nothing for null, so a response without a data object leaves
                // both the current screen and the stored cache untouched.
                updateValue(jsonObject);
                if (jsonObject != null) {
                    SharedPreferencesUtil.saveStringData(MyApplication.getApplication(), CACHE_DATA, jsonObject.toString());
                }
                break;

            case 4098:
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    String loginUrl = data.optString("loginUrl");
                    ConfigManager.put("bjjj_yzt_url_token_key", data.optString("redirectKey"));
                    ConfigManager.put("bjjj_yzt_url_key", loginUrl);

                }
                break;
            case 4099:
                // All three last_record_time keys get the current time as soon as a 4099 response
                // arrives, before its body is parsed.
                SharedPreferencesUtil.saveStringData(MyApplication.getApplication(), "last_record_time_zero",
                        DateUtil.getDateTime());
                SharedPreferencesUtil.saveStringData(MyApplication.getApplication(), "last_record_time_one",
                        DateUtil.getDateTime());
                SharedPreferencesUtil.saveStringData(MyApplication.getApplication(), "last_record_time_two",
                        DateUtil.getDateTime());
                // The parsed result goes into the static MyApplication.redDot, so other code can
                // read the same unread-message state. This branch can only show the dot; onClick
                // hides it.
                MyApplication.redDot = JSON.parseObject(json.toString(), RedDotBean.class);
                if (MyApplication.redDot != null && MyApplication.redDot.getMsgTypeList() != null &&
                        MyApplication.redDot.getMsgTypeList().size() > 0) {
                    List<RedDotBean.InternalBean> msgTypes = MyApplication.redDot.getMsgTypeList();
                    // Stops at the first entry whose message type is 2. Entries of any other type
                    // leave the dot as it was.
                    for (int i = 0; i < msgTypes.size(); i++) {
                        RedDotBean.InternalBean bean = msgTypes.get(i);
                        if (bean.getMsgType().equals("2") && !bean.getMsgType().equals("0")) {
                            ivRedMsg.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }

                break;

        }

    }

    /**
     * Each section is optional and handled on its own. A missing top, bottom, homeLogic1 or
     * homeLogic2 array leaves that widget as it was, and so does an empty top or bottom array. A
     * missing tips object hides the limit panel.
     */
    private void updateValue(JSONObject jsonObject) {

        if (jsonObject != null) {
            if (jsonObject.optJSONArray("top") != null) {
                //大图
                List<HomeToolsBean> homeBeansTop = JSON.parseArray(
                        jsonObject.optJSONArray("top").toString(), HomeToolsBean.class);
                if (homeBeansTop != null && homeBeansTop.size() > 0) {
                    initTopViewpager(homeBeansTop);
                }
            }

            if (jsonObject.optJSONArray("bottom") != null) {
                List<HomeToolsBean> homeBeansBottom = JSON.parseArray(
                        jsonObject.optJSONArray("bottom").toString(), HomeToolsBean.class);
                //小图
                if (homeBeansBottom != null && homeBeansBottom.size() > 0) {
                    initBottomViewpager(homeBeansBottom);
                }
            }

            JSONObject tips = jsonObject.optJSONObject("tips");
            if (tips != null) {
                //限行
                area_limit.setVisibility(View.VISIBLE);
                String time = tips.optString("day") + "   " + tips.optString("week");
                iniTextView(cn.calsanor.R.id.tv_time, time);
                String limitCarNum = tips.optString("weihao");
                // All three limit labels are hidden first, so that labels from an earlier render
                // don't remain when the new value has fewer parts.
                getView(R.id.tv_limit_1).setVisibility(View.GONE);
                getView(R.id.tv_limit_2).setVisibility(View.GONE);
                getView(R.id.tv_limit_3).setVisibility(View.GONE);
                // A value with a pipe is split into parts for tv_limit_1 and tv_limit_2. For
                // example, "1|6" shows 1 and 6. Java's split drops trailing empty strings, so "3|"
                // gives one part and shows only tv_limit_1. With three or more parts, no label is
                // shown. A value without a pipe goes to tv_limit_3, and an empty value shows
                // nothing.
                if (limitCarNum.contains("|")) {
                    String[] split = limitCarNum.split("\\|");
                    if (split.length == 1) {
                        iniTextView(R.id.tv_limit_1, split[0]).setVisibility(View.VISIBLE);
                    }
                    if (split.length == 2) {
                        iniTextView(R.id.tv_limit_1, split[0]).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_limit_2, split[1]).setVisibility(View.VISIBLE);
                    }
                } else if (!TextUtils.isEmpty(limitCarNum)) {
                    iniTextView(R.id.tv_limit_3, limitCarNum).setVisibility(View.VISIBLE);
                }
            } else {
                area_limit.setVisibility(View.GONE);
            }

            //下面
            if (jsonObject.optJSONArray("homeLogic1") != null) {
                // The final list is shared by the adapter and the click listener, so a tapped
                // position indexes the same items that were drawn.
                final List<HomeToolsBean> datas = JSON.parseArray(
                        jsonObject.optJSONArray("homeLogic1").toString(), HomeToolsBean.class);
                gridViewTop.setAdapter(new CommonAdapter<HomeToolsBean>(getActivity(), datas, R.layout.item_image_text) {
                    @Override
                    public void convert(ViewHolder holder, HomeToolsBean s) {
                        ImageView imageView = (ImageView) holder.getView(R.id.iv_1);
                        ViewHelpUtils.initImageLayoutParams(imageView, 3, 60);
                        holder.initText(R.id.tv_1, s.getTitle());
                        ImageUrlUtils.setImageUrl(s.getIconUrl(), imageView, R.drawable.jjz_e_def);
                    }
                });

                gridViewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped bean, the activity and the cell view go to
                        // ViewHelpUtils.gotoWhere, the same call the second grid uses.
                        ViewHelpUtils.gotoWhere(datas.get(position), getActivity(), view);
                    }
                });
            }


            //下面
            if (jsonObject.optJSONArray("homeLogic2") != null) {
                // Unlike the first grid, this one keeps the layout's default image size and uses a
                // different placeholder.
                final List<HomeToolsBean> datas = JSON.parseArray(
                        jsonObject.optJSONArray("homeLogic2").toString(), HomeToolsBean.class);
                noScrollGridView.setAdapter(new CommonAdapter<HomeToolsBean>(getActivity(), datas,
                        R.layout.item_image_text) {
                    @Override
                    public void convert(ViewHolder holder, HomeToolsBean s) {
                        holder.initText(R.id.tv_1, s.getTitle());
                        ImageView imageView = (ImageView) holder.getView(R.id.iv_1);
                        ImageUrlUtils.setImageUrl(s.getIconUrl(), imageView, R.drawable.common_greay_round);
                    }
                });

                noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ViewHelpUtils.gotoWhere(datas.get(position), getActivity(), view);

                    }
                });
            }
        }
    }

    /**
     * Replaces the adapter and rebuilds one indicator dot per item, with the first dot drawn
     * selected. With zero or one item the indicator row is hidden and no timer is started from
     * here. A null dot from getDots is skipped, which can leave fewer dots than items.
     */
    private void initBottomViewpager(final List<HomeToolsBean> datas) {
        viewPagerBottom.setAdapter(new HomeBannerBottomAdapter(getActivity(), datas));
        areaIndexbottom.removeAllViews();
        if (datas.size() <= 1) {
            areaIndexbottom.setVisibility(View.GONE);
        } else {
            areaIndexbottom.setVisibility(View.VISIBLE);
            for (int i = 0; i < datas.size(); i++) {
                if (i == 0) {
                    iv_bottom_current = getDots(true);
                    if (iv_bottom_current != null) {
                        areaIndexbottom.addView(iv_bottom_current);
                    }
                } else {
                    ImageView iv = getDots(false);
                    if (iv != null) {
                        areaIndexbottom.addView(iv);
                    }
                }
            }
            // iniTimer creates the timer only once, so repeated renders don't stack timers.
            iniTimer();
        }
        // The previous listener captured the previous datas list. Removing it keeps listeners from
        // piling up and indexing dots with an older list size.
        if (bottomPageListener != null) {
            viewPagerBottom.removeOnPageChangeListener(bottomPageListener);
        }
        bottomPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Dragging the bottom banner disables pull-to-refresh so the drag isn't taken as a
                // refresh gesture. It is enabled again by onPageScrollStateChanged and by the
                // delayed post below.
                swipeRefreshLayout.setEnabled(false);

            }

            @Override
            public void onPageSelected(int position) {
                // The position is reduced modulo the item count before it picks a dot. For
                // example, position 7 with 3 items selects dot 1.
                position = position % datas.size();
                if (iv_bottom_current != null) {
                    ImageUrlUtils.setLocalImgData(iv_bottom_current, R.drawable.kapianfanye);
                }
                ImageView current = (ImageView) areaIndexbottom.getChildAt(position);
                ImageUrlUtils.setLocalImgData(current, R.drawable.dian_big);
                iv_bottom_current = current;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                swipeRefreshLayout.setEnabled(true);
            }
        };
        viewPagerBottom.addOnPageChangeListener(bottomPageListener);

        // Enables refresh again 500 ms later, in case onPageScrolled disabled it during setup with
        // no later scroll-state change to undo it.
        viewPagerBottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setEnabled(true);
            }
        }, 500);

    }

    /**
     * Has the same steps as initBottomViewpager, applied to the top banner. Its listener leaves
     * pull-to-refresh enabled while the user swipes.
     */
    private void initTopViewpager(final List<HomeToolsBean> datas) {
        viewPagerTop.setAdapter(new HomeBannerAdapter(getActivity(), datas));
        areaIndextop.removeAllViews();
        if (datas.size() <= 1) {
            areaIndextop.setVisibility(View.GONE);
        } else {
            areaIndextop.setVisibility(View.VISIBLE);
            for (int i = 0; i < datas.size(); i++) {
                if (i == 0) {
                    iv_top_current = getDots(true);
                    if (iv_top_current != null) {
                        areaIndextop.addView(iv_top_current);
                    }
                } else {
                    ImageView iv = getDots(false);
                    if (iv != null) {
                        areaIndextop.addView(iv);
                    }
                }
            }
            iniTimer();
        }
        if (topPageListener != null) {
            viewPagerTop.removeOnPageChangeListener(topPageListener);
        }
        topPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                position = position % datas.size();
                if (iv_top_current != null) {
                    ImageUrlUtils.setLocalImgData(iv_top_current, R.drawable.kapianfanye);
                }
                ImageView current = (ImageView) areaIndextop.getChildAt(position);
                ImageUrlUtils.setLocalImgData(current, R.drawable.dian_big);
                iv_top_current = current;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPagerTop.addOnPageChangeListener(topPageListener);
    }

    /**
     * Builds an 8 dp square indicator with a 10 dp right margin, using the selected or plain dot
     * image. Any exception is logged and whatever was built so far is returned; this is null if
     * the ImageView constructor failed, and callers skip null.
     */
    private ImageView getDots(boolean selected) {
        ImageView imageView = null;
        try {
            imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dip2px(getActivity(), 8), AppUtils.dip2px(getActivity(), 8));
            imageView.setLayoutParams(params);
            // The margin is set after the params were attached. It still takes effect because the
            // view holds the same params object.
            params.setMargins(0, 0, AppUtils.dip2px(getContext(), 10), 0);
            if (selected) {
                ImageUrlUtils.setLocalImgData(imageView, R.drawable.dian_big);
            } else {
                ImageUrlUtils.setLocalImgData(imageView, R.drawable.kapianfanye);
            }
        } catch (Exception e) {
            Log.e("Common", "系统被强制回首 bug");
            e.printStackTrace();
        }
        return imageView;
    }

    /**
     * The TimerTask runs on the timer's own thread, so it only sends message 0 to handler and
     * leaves the pagers to the handler's thread. While JjzLogic.STOP_TIMER is set, ticks are
     * dropped but the timer keeps running, so paging resumes when the flag clears.
     */
    private void iniTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!JjzLogic.STOP_TIMER) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }, TIME_PERIOD, TIME_PERIOD);
        }
    }


    /**
     * Bound to the looper of the thread that constructs the fragment. Each tick bumps the bottom
     * counter and then updates both pagers.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mBottonIndex++;
            updateBottomIndex();
            updatetopIndex();
        }
    };


    /**
     * Advances the top pager by one and moves the selected dot. With 3 dots and current item 2,
     * the pager is asked for item 3 and dot 3 % 3 = 0 is selected. If the page changes,
     * onPageSelected applies the same modulo, so both paths pick the same dot.
     */
    private void updatetopIndex() {

        // Skipped when there is no adapter or at most one page, which matches the case where the
        // indicator row is hidden.
        if (viewPagerTop.getAdapter() == null || viewPagerTop.getAdapter().getCount() <= 1) {
            return;
        }
        int current = viewPagerTop.getCurrentItem() + 1;
        viewPagerTop.setCurrentItem(current);
        if (iv_top_current != null) {
            ImageUrlUtils.setLocalImgData(iv_top_current, R.drawable.kapianfanye);
        }
        current = current % areaIndextop.getChildCount();
        ImageView current_new = (ImageView) areaIndextop.getChildAt(current);
        ImageUrlUtils.setLocalImgData(current_new, R.drawable.dian_big);
        iv_top_current = current_new;

    }

    /**
     * Has the same steps as updatetopIndex, applied to the bottom pager.
     */
    private void updateBottomIndex() {
        if (mBottonIndex % 2 == 0) {//每两次计时滚动一次
            if (viewPagerBottom.getAdapter() == null || viewPagerBottom.getAdapter().getCount() <= 1) {
                return;
            }
            int current = viewPagerBottom.getCurrentItem() + 1;
            viewPagerBottom.setCurrentItem(current);
            if (iv_bottom_current != null) {
                ImageUrlUtils.setLocalImgData(iv_bottom_current, R.drawable.kapianfanye);
            }
            current = current % areaIndexbottom.getChildCount();
            ImageView current_new = (ImageView) areaIndexbottom.getChildAt(current);
            ImageUrlUtils.setLocalImgData(current_new, R.drawable.dian_big);
            iv_bottom_current = current_new;
        }

    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Stops the spinner after each request, including the initial load, which never started
        // it.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any further ticks, so no message reaches handler after the fragment is destroyed.
        if (timer != null)
            timer.cancel();
    }
}
