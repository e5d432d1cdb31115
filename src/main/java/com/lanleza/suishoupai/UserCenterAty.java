/*
 * Builds the photo-report user center. findViewById sends three posts, each carrying the stored
 * ssp_user_token, for user info, banners and report counts. onSuccess then routes each reply by
 * its request code. User info fills the header and caches phone, name and ID number in
 * ConfigManager. The banner list builds a ViewPager with dot indicators. The counts fill three
 * title/value pairs. When there is more than one banner, a Timer ticks every five seconds through
 * the Handler to advance the pager on the main thread. Both the timer step and the page listener
 * move the highlight through iv_top_current, and onDestroy cancels the timer.
 */
package com.lanleza.suishoupai;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.OrderListBean;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.adapter.HomeBannerAdapter;
import com.lanleza.home.bean.HomeToolsBean;
import com.lanleza.manager.MainActivity;
import com.lanleza.suishoupai.view.SspLogic;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserCenterAty extends BaseActivity {
    /**
     * Holds "0" until a user info reply replaces it with the server's integral string.
     */
    private String mIntegral = "0";
    private ViewPager viewPagerTop;
    private LinearLayout areaIndextop;
    /**
     * Holds the dot currently drawn large. Each page change shrinks it back, then points it at the
     * new dot.
     */
    private ImageView iv_top_current;
    /**
     * This value, in milliseconds, is both the first delay and the interval of the banner timer.
     */
    private int TIME_PERIOD = 5000;
    private Timer timer;

    /**
     * The Timer runs on its own thread, so it only posts a message. This Handler belongs to the
     * activity's main thread, where the ViewPager may safely be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updatetopIndex();
        }
    };

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.ssp_aty_user_center);

    }

    @Override
    public void findViewById() {
        setBgNoneTitleWhite();
        // Makes the title bar transparent so it sits over the header background.
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.transparence));
        settTitle("随手拍");
        // Request codes 4097, 4098 and 4099 select the branch in onSuccess.
        postSSP(4097, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/user/userInfo", "token", ConfigManager.getString("ssp_user_token"));
        postSSP(4098, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/homebanner", "token", ConfigManager.getString("ssp_user_token"));
        viewPagerTop = (ViewPager) getView(R.id.viewpagerBanner);
        areaIndextop = (LinearLayout) getView(R.id.area_dot_bottom);
        getView(R.id.tv_login_out).setVisibility(View.GONE);
        postSSP(4099, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/user/reportDataCount", "token", ConfigManager.getString("ssp_user_token"));
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.area_Feed:
                startActivity(new Intent(this, SSPFeedBackAty.class));
                break;
            case R.id.tv_login_out:
                SspLogic.loginOut();
                AtyManager.getInstance().showTargetAty(this, MainActivity.class);
                break;
            case R.id.area_wfjb:
                startActivity(new Intent(this, HistoryReportAty.class));
                // Stores on shared SspLogic state which history list was opened: true for
                // HistoryReportAty, false for HistoryReapirActivity below.
                SspLogic.DETAIL_LOW = true;
                break;
            case R.id.area_bxjl:
                startActivity(new Intent(this, HistoryReapirActivity.class));
                SspLogic.DETAIL_LOW = false;
                break;

        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        JSONObject jsondata;
        switch (requestCode) {
            case 4097:
                // optJSONObject gives null when "data" is missing or not an object, and then the
                // header is left unchanged.
                jsondata = response.optJSONObject("data");
                if (jsondata != null) {
                    iniTextView(R.id.tv_bototm, jsondata.optString("bottomTip"));
                    // optString yields an empty string when the key is missing, so the label would
                    // then read just "分".
                    mIntegral = jsondata.optString("integral");
                    iniTextView(R.id.tv_integral, mIntegral + "分");
                    String name = jsondata.optString("userName");
                    String phone = jsondata.optString("phoneNumber");
                    String sfz = jsondata.optString("idNumber");
                    // These values are kept in ConfigManager so other screens can read them after
                    // this reply.
                    ConfigManager.put("ssp_user_phone", phone);
                    ConfigManager.put("ssp_user_name", name);
                    ConfigManager.put("ssp_sfz_id", sfz);
                    iniTextView(R.id.tv_userName, "已登录");
                    // Only the masked form of the phone number from AppUtils is shown.
                    iniTextView(R.id.tv_id, AppUtils.getSecretPhone(phone));
                }
                break;
            case 4098:
                List<HomeToolsBean> banners = JSON.parseArray(response.optString("data"), HomeToolsBean.class);
                // A null or empty list leaves the pager without an adapter, so the timer step
                // never advances it.
                if (banners != null && banners.size() > 0) {
                    initTopViewpager(banners);
                }
                break;
            case 4099:
                List<OrderListBean> orderListBeans = JSON.parseArray(response.optString("data"), OrderListBean.class);
                if (orderListBeans != null && orderListBeans.size() > 0) {
                    // Only the first three entries are used, in order: account, success and order.
                    // Any later entries are skipped.
                    int index = 0;
                    for (OrderListBean bean :
                            orderListBeans) {
                        if (index == 0) {
                            iniTextView(R.id.tv_account_name, bean.getTitle());
                            iniTextView(R.id.tv_account, bean.getDesc());
                        }
                        if (index == 1) {
                            iniTextView(R.id.tv_succ_number, bean.getDesc());
                            iniTextView(R.id.tv_succ_name, bean.getTitle());
                        }
                        if (index == 2) {
                            iniTextView(R.id.tv_order_number, bean.getDesc());
                            iniTextView(R.id.tv_order_name, bean.getTitle());
                        }
                        index++;
                    }

                }
                break;
        }
    }

    private void initTopViewpager(List<HomeToolsBean> mHomeToolsList1) {
        HomeBannerAdapter homeBannerAdapter = new HomeBannerAdapter(this, mHomeToolsList1);
        homeBannerAdapter.showDefBg(false);
        viewPagerTop.setAdapter(homeBannerAdapter);
        // Old dots are cleared so a repeated banner reply does not add a second row.
        areaIndextop.removeAllViews();
        // With one banner the dots are hidden and no timer is started.
        if (mHomeToolsList1.size() <= 1) {
            areaIndextop.setVisibility(View.GONE);
        } else {
            areaIndextop.setVisibility(View.VISIBLE);
            for (int i = 0; i < mHomeToolsList1.size(); i++) {
                if (i == 0) {
                    // The first dot starts large and becomes the tracked current dot.
                    iv_top_current = getDots(true);
                    if (iv_top_current != null)
                        areaIndextop.addView(iv_top_current);
                } else {
                    ImageView currentView = getDots(false);
                    if (currentView != null)
                        areaIndextop.addView(currentView);
                }
            }
            // Because iniTimer checks for null, only one timer is ever scheduled, even if banners
            // arrive again.
            iniTimer();
        }
        // Clearing first stops repeated calls from stacking listeners.
        viewPagerTop.clearOnPageChangeListeners();
        viewPagerTop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (iv_top_current != null)
                    ImageUrlUtils.setLocalImgData(iv_top_current, R.drawable.kapianfanye);
                // The pager loops over the banners, so page i shows banner i % count and its dot.
                ImageView itemImg = (ImageView) areaIndextop.getChildAt(i % areaIndextop.getChildCount());
                ImageUrlUtils.setLocalImgData(itemImg, R.drawable.dian_big);
                iv_top_current = itemImg;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void updatetopIndex() {
        if (viewPagerTop.getAdapter() != null && viewPagerTop.getAdapter().getCount() > 1) {
            // Moves to the next page; with the looping banner the dot wraps, e.g. with 3 banners
            // the dots go 0, 1, 2, 0.
            int newIndex = viewPagerTop.getCurrentItem() + 1;
            // Past the last page the pager jumps back to 0; e.g. with a count of 3, current 2
            // gives 3, which resets to 0. newIndex is reset too, so the dot lookup below matches
            // that page.
            if (newIndex > viewPagerTop.getAdapter().getCount() - 1) {
                newIndex = 0;
                viewPagerTop.setCurrentItem(0);
            } else {
                viewPagerTop.setCurrentItem(newIndex);
            }
            if (iv_top_current != null)
                ImageUrlUtils.setLocalImgData(iv_top_current, R.drawable.kapianfanye);
            // The modulo keeps the lookup within the number of dots when the adapter count is
            // larger than the dot count.
            ImageView imageView = (ImageView) areaIndextop.getChildAt(newIndex % areaIndextop.getChildCount());
            ImageUrlUtils.setLocalImgData(imageView, R.drawable.dian_big);
            iv_top_current = imageView;
        }
    }

    private void iniTimer() {
        if (timer == null) {
            timer = new Timer();
            // The first tick comes after 5000 ms, then one follows every 5000 ms until cancel.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The message content is ignored; handleMessage always runs one step of
                    // updatetopIndex.
                    handler.sendEmptyMessage(0);
                }
            }, TIME_PERIOD, TIME_PERIOD);
        }
    }

    /**
     * Makes one 8 dp square dot with a 10 dp right margin, large when isCurrent is true. If
     * creation throws, it logs, finishes the activity and returns null, and callers skip a null
     * dot.
     */
    private ImageView getDots(boolean isCurrent) {
        ImageView iv = null;
        try {
            iv = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dip2px(this, 8),
                    AppUtils.dip2px(this, 8));
            iv.setLayoutParams(params);
            // Setting the margin after setLayoutParams still takes effect, because the view keeps
            // this same params object.
            params.setMargins(0, 0, AppUtils.dip2px(this, 10), 0);
            if (isCurrent) {
                ImageUrlUtils.setLocalImgData(iv, R.drawable.dian_big);
            } else {
                ImageUrlUtils.setLocalImgData(iv, R.drawable.kapianfanye);
            }
        } catch (Exception e) {
            Log.e("Common", "系统被强制回首 bug");
            e.printStackTrace();
            finish();
        }
        return iv;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer is null when no multi-banner pager was built. Cancelling stops further ticks from
        // reaching the pager after the activity is destroyed.
        if (timer != null)
            timer.cancel();
    }
}
