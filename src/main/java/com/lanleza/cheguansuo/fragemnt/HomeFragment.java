/*
 * Drives the home screen: a banner pager filled from the server that advances itself every few
 * seconds with a dot indicator, a horizontal row of handling methods for the chosen business, and
 * entries that open service screens. Requests go out through postCGS with codes 4097, 4098 and
 * 4099, and their answers come back to onSuccess under the same code, with onFinish ending the
 * pull-to-refresh spinner. Selection state lives in the static CGSLogicUtils.BUSINESS_BEAN and
 * CGSLogicUtils.BLFS, which the method row writes and the next-step button reads. The tapped entry
 * is kept in currentId so the later block-check answer knows which screen to open.
 */
package com.lanleza.cheguansuo.fragemnt;

import com.common.util.InsideAction;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.listener.CallBackDiy;
import com.common.ui.BaseFragment;
import com.common.ui.BaseRecyclerAdapter;
import com.common.ui.RecyclerViewHolder;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.adapter.HomeTopAadpter;
import com.lanleza.cheguansuo.bean.BusinessBean;
import com.lanleza.cheguansuo.bean.OrderListBean;
import com.lanleza.cheguansuo.gongzuotai.GZTFuqiyuyueActivity;
import com.lanleza.cheguansuo.service.IntruduceFuqiServiceWebActivity;
import com.lanleza.cheguansuo.service.PhoneCGSActivity;
import com.lanleza.cheguansuo.service.ServiceInduceActivity;
import com.lanleza.cheguansuo.service.ServiceListActivity;
import com.lanleza.cheguansuo.service.YiHaoFeedActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {


    private ViewPager viewPagerTop;
    private LinearLayout areaIndextop;
    private ImageView iv_top_current;
    private TextView tv_title_right;
    private RecyclerView recycleView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Dialog dialog;
    /**
     * View id of the last tapped feedback or phone entry, read when the 4099 response arrives
     * because that answer comes back asynchronously after the tap.
     */
    private int currentId;

    @Override
    public int getLayoutId() {
        return R.layout.cheguansuo_fragment_home;
    }

    /**
     * Non-null only while the banner auto-advance runs; iniTimer and cancleTimer test it so the
     * fragment holds at most one timer.
     */
    private Timer timer;
    /**
     * Both the first delay and the repeat interval of the banner advance, in milliseconds.
     */
    private int TIME_PERIOD = 5000;

    @Override
    public void initView(View layout) {

        iniClickView(R.id.area_cgsyw);
        iniClickView(R.id.tv_detail);
        iniClickView(R.id.tv_next);

        iniClickView(R.id.area_msg);
        iniClickView(R.id.area_phone);

        iniClickView(R.id.tv_tips_sure);
        viewPagerTop = (ViewPager) getView(R.id.viewpagerBanner);
        areaIndextop = (LinearLayout) getView(R.id.area_dot_top);
        iniClickView(R.id.v_head_aty_top_back);

        recycleView = (RecyclerView) getView(R.id.rv_list);
        // Horizontal orientation puts the handling methods in one scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recycleView.setLayoutManager(linearLayoutManager);

        tv_title_right = (TextView) iniClickView(R.id.tv_title_right);

        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // A pull only reloads the banner pictures; the spinner is stopped in onFinish when
                // the request ends.
                getData();
            }
        });

        // Keeps the banner at a 375:184 width-to-height ratio based on screen width; on a
        // 1080-pixel-wide screen 1080 * 184 / 375 gives 529 after integer division. The cast
        // requires the pager to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPagerTop.getLayoutParams();
        layoutParams.height = AppUtils.getScreenWidth(getContext()) * 184 / 375;
        viewPagerTop.setLayoutParams(layoutParams);
        getData();
        // The method row starts with dimmed placeholder methods until a business is chosen.
        setCanTakeDatas(null, true);
    }

    private void getData() {
        // Request 4097 asks for the banner pictures for the owner phone number stored in
        // ConfigManager; the answer is handled in onSuccess.
        postCGS(4097, "https://cgs.example/cgsfront/home/getHomePicture", "phoneNum", ConfigManager.getString("owner_phone"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The workbench entry is first set from the cached USER_LEVEL, then request 4098 asks the
        // server, whose answer can override that visibility. Nothing happens while no token is
        // stored.
        if (ConfigManager.getString("CGS_USER_TOKEN") != null) {
            if (CGSLogicUtils.USER_LEVEL == 1 && tv_title_right != null) {
                tv_title_right.setVisibility(View.VISIBLE);
            } else {
                tv_title_right.setVisibility(View.GONE);
            }
            postCGS(4098, "https://cgs.example/cgsfront/home/getUserType");
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.area_cgsyw:
                // Clears the home selection state before the service list opens.
                CGSLogicUtils.homeClear();
                startActivity(new Intent(getActivity(), ServiceListActivity.class));
                break;
            case R.id.area_msg:
                // Like the phone entry, feedback opens only once the server's block check passes.
                currentId = view.getId();
                CGSLogicUtils.getCGSToken(new CallBackDiy() {
                    @Override
                    public void onSuccess(boolean succeed, Object obj) {
                        if (succeed) {
                            getlanjie("1");
                        }
                    }
                });
                break;
            case R.id.area_phone:
                // Same flow as the feedback entry; which screen finally opens is decided in
                // onSuccess from currentId.
                currentId = view.getId();
                CGSLogicUtils.getCGSToken(new CallBackDiy() {
                    @Override
                    public void onSuccess(boolean succeed, Object obj) {
                        if (succeed) {
                            getlanjie("1");
                        }
                    }
                });
                break;
            case R.id.tv_detail:
                // Both the detail and next buttons need a chosen business; the return leaves
                // onClick without doing anything else.
                if (CGSLogicUtils.BUSINESS_BEAN == null) {
                    ToastUtil.showToast("请先选择需要办理的业务");
                    return;
                }

                ServiceInduceActivity.launch(CGSLogicUtils.BUSINESS_BEAN.getBusinessId(), getActivity());
                break;
            case R.id.tv_next:
                if (CGSLogicUtils.BUSINESS_BEAN == null) {
                    ToastUtil.showToast("请先选择需要办理的业务");
                    return;
                }

                // BLFS is cleared whenever the method row is rebuilt, so choosing a new business
                // forces picking a method again.
                if (CGSLogicUtils.BLFS == null) {
                    ToastUtil.showToast("请您选择办理方式");
                    return;
                }
                // Type "110" asks before leaving for another app; "100" and "120" open the
                // introduction web page, fetching a token first when none is stored so the page
                // opens only after a successful fetch; any other type only shows a toast.
                if (TextUtils.equals(CGSLogicUtils.BLFS.getHandleTypeId(), "110")) {
                    //直接跳转到12123APP
                    open12123();
                } else if (TextUtils.equals(CGSLogicUtils.BLFS.getHandleTypeId(), "100")
                        || TextUtils.equals(CGSLogicUtils.BLFS.getHandleTypeId(), "120")) {

                    if (ConfigManager.getString("CGS_USER_TOKEN") == null) {
                        CGSLogicUtils.getCGSToken(new CallBackDiy() {
                            @Override
                            public void onSuccess(boolean succeed, Object obj) {
                                if (succeed) {
                                    startActivity(new Intent(getActivity(), IntruduceFuqiServiceWebActivity.class));
                                }
                            }
                        });

                    } else {
                        startActivity(new Intent(getActivity(), IntruduceFuqiServiceWebActivity.class));
                    }
                } else {
                    ToastUtil.showToast("功能正在开发中...");
                }

                break;
            case R.id.tv_tips_sure:
                // Closes the block notice that a non-zero 4099 answer shows.
                getView(R.id.area_lanjie).setVisibility(View.GONE);
                break;

            case R.id.tv_title_right:
                startActivity(new Intent(getActivity(), GZTFuqiyuyueActivity.class));
                break;

            case R.id.v_head_aty_top_back:
                // Stops the banner timer before leaving so it no longer posts advances.
                cancleTimer();
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Shows the loading dialog and sends request 4099 with the given type; the answer decides
     * between opening the tapped entry and showing the block notice with its reason.
     */
    private void getlanjie(String type) {
        showLoadingDialog();
        postCGS(4099, "https://cgs.example/cgsfront/window/cgs_feedback_forbid", "type", type);
    }

    @Override
    public void updateUi(int action, Object... obj) {
        super.updateUi(action, obj);
        switch (action) {
            case InsideAction.CGS_SELECT_SERVICE:
                // Fills the business name and rebuilds the method row from the business's
                // handle-type JSON string parsed into BusinessBean objects; the rebuild also
                // clears BLFS. Nothing changes when no business is set.
                if (CGSLogicUtils.BUSINESS_BEAN != null) {
                    iniTextView(R.id.tv_name_yw, CGSLogicUtils.BUSINESS_BEAN.getBusinessName());
                    setCanTakeDatas(JSON.parseArray(CGSLogicUtils.BUSINESS_BEAN.getHandleType(), BusinessBean.class), false);
                }
                break;
            // CGS_LOGIN_SUCCESS re-evaluates the workbench entry from USER_LEVEL, and CGS_LOGIN_OUT
            // hides it unconditionally.
            case InsideAction.CGS_LOGIN_SUCCESS:
                if (CGSLogicUtils.USER_LEVEL == 1 && tv_title_right != null) {
                    tv_title_right.setVisibility(View.VISIBLE);
                } else {
                    tv_title_right.setVisibility(View.GONE);
                }
                break;
            case InsideAction.CGS_LOGIN_OUT:
                tv_title_right.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its background thread stops posting to the handler once the
        // fragment is destroyed.
        cancleTimer();
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        JSONArray array = null;

        JSONObject userInfo = null;
        switch (requestCode) {
            case 4097:
                // Response 4097: a non-empty data array becomes the banner list; an empty or
                // missing array leaves the current banner as it is.
                array = response.optJSONArray("data");
                if (array != null && array != null && array.length() >= 1) {
                    List<OrderListBean> list = JSON.parseArray(array.toString(), OrderListBean.class);
                    initTopViewpager(list);
                }
                break;
            case 4098:
                userInfo = response.optJSONObject("data");
                if (userInfo != null) {
                    // Response 4098: a missing flag counts as 0, which hides the workbench entry;
                    // the flag is also saved in ConfigManager under CGS_USER_GUANLIYUAN.
                    int isManager = userInfo.optInt("is_work_platform_user", 0);
                    ConfigManager.put(getActivity(), "CGS_USER_GUANLIYUAN", isManager);
                    if (isManager == 1 && tv_title_right != null) {
                        tv_title_right.setVisibility(View.VISIBLE);
                    } else {
                        tv_title_right.setVisibility(View.GONE);
                    }
                }
                break;
            case 4099:
                JSONObject data = response.optJSONObject("data");

                if (data != null) {
                    // Response 4099: enable 0 opens the screen for the remembered entry; any other
                    // value, including -1 when the field is absent, shows the block notice with
                    // the server's reason. A missing data object does nothing.
                    int enable = data.optInt("enable", -1);
                    if (enable == 0) {
                        switch (currentId) {
                            case R.id.area_msg:
                                startActivity(new Intent(getActivity(), YiHaoFeedActivity.class));
                                break;
                            case R.id.area_phone:
                                startActivity(new Intent(getActivity(), PhoneCGSActivity.class));
                                break;
                        }
                    } else {
                        getView(R.id.area_lanjie).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_tips_content, data.optString("reason"));
                    }
                }
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs for every request code, so the spinner stops after whichever request finishes,
        // whether or not a pull started it.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Replaces the banner adapter and rebuilds the dots from scratch, one per page with the first
     * marked current. With zero or one page the dots are hidden and the timer stopped; with more
     * the timer starts, and iniTimer keeps a running timer rather than adding a second. Old page
     * listeners are cleared so repeated loads don't stack them.
     */
    private void initTopViewpager(List<OrderListBean> list) {
        if (list == null) {
            return;
        }

        viewPagerTop.setAdapter(new HomeTopAadpter(getActivity(), list));
        areaIndextop.removeAllViews();
        if (list.size() <= 1) {
            areaIndextop.setVisibility(View.GONE);
            cancleTimer();
        } else {
            areaIndextop.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    iv_top_current = getDots(true);
                    areaIndextop.addView(iv_top_current);
                } else {
                    areaIndextop.addView(getDots(false));
                }
            }
            iniTimer();
        }
        viewPagerTop.clearOnPageChangeListeners();
        viewPagerTop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shrinks the previously marked dot and enlarges the one at the selected position;
                // this relies on dot child i matching page i.
                if (iv_top_current != null) {
                    ImageUrlUtils.setLocalImgData(iv_top_current, R.drawable.kapianfanye);
                }
                ImageView iv_curret = (ImageView) areaIndextop.getChildAt(position);
                ImageUrlUtils.setLocalImgData(iv_curret, R.drawable.dian_big);
                iv_top_current = iv_curret;

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private ImageView getDots(boolean isCurrent) {
        ImageView iv_point = new ImageView(getActivity());
        // Each dot is 8dp square with a 10dp gap on its right; the margins are set on the same
        // params object the view already holds, so they apply at the next layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dip2px(getActivity(), 8), AppUtils.dip2px(getActivity(), 8));
        iv_point.setLayoutParams(params);
        params.setMargins(0, 0, AppUtils.dip2px(getContext(), 10), 0);
        if (isCurrent) {
            ImageUrlUtils.setLocalImgData(iv_point, R.drawable.dian_big);
        } else {
            ImageUrlUtils.setLocalImgData(iv_point, R.drawable.kapianfanye);
        }
        return iv_point;
    }

    /**
     * Bridges the Timer thread to the thread that created the fragment, so the pager and dots are
     * changed there rather than from the timer's background thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updatetopIndex();
        }
    };

    private void updatetopIndex() {
        if (viewPagerTop.getAdapter() != null && viewPagerTop.getAdapter().getCount() > 1) {

            // Advances one page and wraps to the first after the last: with 3 pages and current
            // item 2, current becomes 3, which is greater than 2, so it resets to 0. Nothing
            // happens until an adapter with at least two pages is set.
            int current = viewPagerTop.getCurrentItem() + 1;
            if (current > (viewPagerTop.getAdapter().getCount() - 1)) {
                current = 0;
                viewPagerTop.setCurrentItem(current);
            } else {
                viewPagerTop.setCurrentItem(current);
            }
            // Moves the dot marker to the new page in the same way onPageSelected does.
            if (iv_top_current != null) {
                ImageUrlUtils.setLocalImgData(iv_top_current, R.drawable.kapianfanye);
            }
            ImageView iv_curret = (ImageView) areaIndextop.getChildAt(current);
            ImageUrlUtils.setLocalImgData(iv_curret, R.drawable.dian_big);
            iv_top_current = iv_curret;

        }
    }

    private void iniTimer() {
        if (timer == null) {
            timer = new Timer();
            // The first tick comes after TIME_PERIOD and then every TIME_PERIOD; each tick only
            // sends an empty message and leaves the page change to the handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, TIME_PERIOD, TIME_PERIOD);
        }
    }

    private void cancleTimer() {
        if (timer != null) {
            timer.cancel();
            // Resetting to null lets a later iniTimer build a fresh timer, since a cancelled Timer
            // cannot be scheduled again.
            timer = null;
        }
    }


    private void setCanTakeDatas(List<BusinessBean> datas, boolean isPlaceholder) {
        // Any earlier choice of handling method is dropped whenever the row is rebuilt.
        CGSLogicUtils.BLFS = null;

        // With isPlaceholder the list is three fixed placeholder methods, drawn dimmed and unclickable.
        // Real, selectable methods arrive through CGS_SELECT_SERVICE with isPlaceholder false.
        if (isPlaceholder) {
            datas = new ArrayList<>();
            BusinessBean yuyueMethod = new BusinessBean();
            BusinessBean app12123Method = new BusinessBean();
            BusinessBean weituoMethod = new BusinessBean();
            yuyueMethod.setHandleTypeName("预约办理");
            yuyueMethod.setHandleTypeId("100");
            app12123Method.setHandleTypeName("12123办理");
            app12123Method.setHandleTypeId("110");
            weituoMethod.setHandleTypeName("委托办理");
            weituoMethod.setHandleTypeId("11110");

            datas.add(yuyueMethod);
            datas.add(app12123Method);
            datas.add(weituoMethod);
        }


        // Final copies let the anonymous adapter capture the list and the placeholder flag.
        final List<BusinessBean> finalDatas = datas;
        final boolean finalIsPlaceholder = isPlaceholder;
        BaseRecyclerAdapter<BusinessBean> adapter = new BaseRecyclerAdapter<BusinessBean>(getContext(), R.layout.item_age, finalDatas) {
            @Override
            public void convert(RecyclerViewHolder holder, final BusinessBean item, int position) {
                TextView tvAge = holder.setText(R.id.tv_age, item.getHandleTypeName());
                tvAge.setPadding(0, 0, AppUtils.dip2px(34), 0);
                tvAge.setCompoundDrawablePadding(AppUtils.dip2px(4));
                if (finalIsPlaceholder) {
                    tvAge.setAlpha(0.3f);
                    tvAge.setOnClickListener(null);
                } else {
                    tvAge.setAlpha(1f);
                    tvAge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Selecting a method stores the item itself and rebinds every row, so
                            // the highlight moves to the tapped one.
                            CGSLogicUtils.BLFS = item;
                            notifyDataSetChanged();
                        }
                    });
                }
                tvAge.getPaint().setFakeBoldText(false);
                // Selection is compared by reference, so only the exact object held in BLFS is
                // drawn highlighted; with BLFS null no row is.
                if (CGSLogicUtils.BLFS == item) {
                    tvAge.setTextColor(HomeFragment.this.getResources().getColor(R.color.app_main_color));
                } else {
                    tvAge.setTextColor(HomeFragment.this.getResources().getColor(R.color.color_666666));
                }

                // Types "100", "110" and "120" each have a selected and an unselected icon; every
                // other type, such as the placeholder "11110", keeps one fixed icon.
                if (TextUtils.equals(item.getHandleTypeId(), "100")) {
                    if (CGSLogicUtils.BLFS == item) {
                        AppUtils.updateLeftView(tvAge, R.mipmap.cgs_icon_yuyue_pre);
                    } else {
                        AppUtils.updateLeftView(tvAge, R.mipmap.cgs_icon_yuyue);
                    }

                } else if (TextUtils.equals(item.getHandleTypeId(), "110")) {
                    if (CGSLogicUtils.BLFS == item) {
                        AppUtils.updateLeftView(tvAge, R.mipmap.cgs_icon_12123_pre);
                    } else {
                        AppUtils.updateLeftView(tvAge, R.mipmap.cgs_icon_12123);
                    }

                } else if (TextUtils.equals(item.getHandleTypeId(), "120")) {
                    if (CGSLogicUtils.BLFS == item) {
                        AppUtils.updateLeftView(tvAge, R.mipmap.cgs_wd_pre);
                    } else {
                        AppUtils.updateLeftView(tvAge, R.mipmap.cgs_wd_nor);
                    }

                } else {
                    AppUtils.updateLeftView(tvAge, R.mipmap.cgs_icon_weituo);
                }

            }
        };
        recycleView.setAdapter(adapter);
    }

    private void open12123() {
        // Builds a full-screen confirmation dialog with a transparent background; cancel only
        // dismisses it.
        dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.expose_hint_dialog);
        TextView hint_text = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        hint_text.setText("后续功能操作将进入“交管12123”APP进行，是否进入？");
        TextView butCancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        butCancel.setText("取消");
        TextView butConfirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
        butConfirm.setText("确定");
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        butConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirm launches the installed app for this package name; any exception thrown
                // while resolving or starting its launch intent is caught and reported with the
                // not-installed toast.
                String packageName = "com.tmri.app.main";
                try {
                    Intent _it = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                    getActivity().startActivity(_it);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showNewToast("12123应用未安装");
                }
            }
        });

        dialog.show();
    }
}
