/*
 * Hosts three history tabs in one container and switches between them by hiding and showing
 * fragments, so each keeps its state once added. The 车管所 and 随手拍 tabs need a token from their
 * logic helpers first. Without one, a click fetches the token asynchronously and, on success,
 * clicks the same tab again. setNormal moves the selected-tab styling. showFragment records which
 * fragment classes are added and which one is visible. findViewById must run before any click,
 * because it sets the fragment manager, the first fragment and the current tab view.
 */
package com.lanleza.home;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.common.listener.CallBackDiy;
import com.common.ui.BaseActivity;
import com.common.ui.BaseFragment;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.fragemnt.HomeHistoryFragment;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.home.fragment.JjzHistoryFragment;
import com.lanleza.home.fragment.SspHistoryFragment;
import com.lanleza.suishoupai.view.SspLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史页面
 * <p>
 * 包含-进京证
 * 包含-车管所
 * 包含-随手拍
 */
public class HomeHistoryActivity extends BaseActivity {
    private TextView currentTextView;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.home_activity_history);
    }

    @Override
    public void findViewById() {
        // The manager must be set before showFragment is called below, since showFragment uses it
        // for every transaction.
        fragmentManager = getSupportFragmentManager();
        // Fragments restored after a recreate are removed, so the tabs start again from the first one.
        for (Fragment restored : fragmentManager.getFragments()) {
            fragmentManager.beginTransaction().remove(restored).commitAllowingStateLoss();
        }
        jjzFrg = new JjzHistoryFragment();
        showFragment(jjzFrg);
        // This marks the first tab as current to match the fragment just shown. setNormal reads
        // this field, so it must be non-null before any tab click.
        currentTextView = getTextView(R.id.tv_jjz);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //进京证
            case R.id.tv_jjz:
                setNormal(v);
                showFragment(jjzFrg);
                break;
            //车管所
            case R.id.tv_cgs:
                // With no token, a loading dialog covers the fetch. On success, and only if
                // canNextAty allows, performClick re-enters this case, which now finds the token.
                // On failure the dialog closes and the selected tab does not change.
                if (CGSLogicUtils.getToken() != null) {
                    setNormal(v);
                    // The fragment is created once and reused. Later visits then hit
                    // showFragment's show path instead of adding a second copy.
                    cgsFrg = cgsFrg == null ? new HomeHistoryFragment() : cgsFrg;
                    cgsFrg.hideTop();
                    showFragment(cgsFrg);
                } else {
                    showLoadingDialog();
                    CGSLogicUtils.getCGSToken(new CallBackDiy() {
                        @Override
                        public void onSuccess(boolean isSuccess, Object object) {
                            hideLodingDialog();
                            if (isSuccess) {
                                if (AppUtils.canNextAty(HomeHistoryActivity.this)) {
                                    getView(R.id.tv_cgs).performClick();
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.tv_ssp:
                if (SspLogic.getToken() != null) {
                    setNormal(v);
                    sspFrg = sspFrg == null ? new SspHistoryFragment() : sspFrg;
                    showFragment(sspFrg);
                } else {
                    // Unlike the 车管所 branch, no loading dialog is shown while this token is
                    // fetched.
                    SspLogic.getSspToken(false, new CallBackDiy() {
                        @Override
                        public void onSuccess(boolean isSuccess, Object object) {
                            if (isSuccess && AppUtils.canNextAty(HomeHistoryActivity.this)) {
                                getView(R.id.tv_ssp).performClick();
                            }
                        }
                    });
                }
                break;

        }
    }

    private void setNormal(View v) {
        // Clicking the already selected tab leaves its styling untouched.
        if (currentTextView == v) {
            return;
        }
        currentTextView.setBackground(null);
        currentTextView.setTextColor(getColor(R.color.white));
        currentTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        v.setBackground(getDrawable(R.drawable.history_bg_black_select));
        ((TextView) v).setTextColor(getColor(R.color.app_main_color));
        ((TextView) v).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        currentTextView = (TextView) v;
    }

    /**
     * Only jjzFrg is created at setup. The other two stay null until their tab is first selected
     * with a valid token.
     */
    BaseFragment jjzFrg;
    HomeHistoryFragment cgsFrg;
    BaseFragment sspFrg;

    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Holds the simple class names of added fragments. Each tab uses a different class, so a name
     * stands for one tab.
     */
    private List<String> frgNames = new ArrayList<>();

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On the first call nothing is visible yet, so the fragment is added without hiding
        // anything.
        if (frgNames.size() == 0) {
            transaction.add(R.id.fl_content, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
            frgNames.add(fragment.getClass().getSimpleName());
            currentFragment = fragment;
            return;
        }
        // Showing the visible fragment again returns without committing the transaction that was
        // begun.
        if (fragment == currentFragment) {
            return;
        }
        // For example, with the 进京证 tab visible, the first 车管所 click finds no
        // "HomeHistoryFragment" entry, so that fragment is added and recorded. A later 进京证 click
        // finds "JjzHistoryFragment" and only hides and shows. commitAllowingStateLoss lets these
        // commits run even after state is saved, such as from the token callbacks.
        if (frgNames.contains(fragment.getClass().getSimpleName())) {
            transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;
        } else {
            transaction.hide(currentFragment).add(R.id.fl_content, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
            frgNames.add(fragment.getClass().getSimpleName());
            currentFragment = fragment;
        }
    }
}
