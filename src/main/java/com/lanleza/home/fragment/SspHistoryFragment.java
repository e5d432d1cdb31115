/*
 * Switches between two record lists, illegal reports and repair reports, under two header tabs in
 * the fl_content container. Each list fragment is added once and only hidden or shown after that,
 * so its loaded tabs survive a switch back. currentView tracks the highlighted header and
 * currentFragment the visible list. onClick updates both through setNormal and showFragment, and
 * the repair list is created only when its tab is first chosen.
 */
package com.lanleza.home.fragment;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.common.ui.BaseFragment;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;

import java.util.ArrayList;
import java.util.List;

public class SspHistoryFragment extends BaseFragment {
    private FragmentManager fragmentManager;
    private TextView currentView;
    /**
     * weifaFrg is created in initView, while baoxiuFrg stays null until the repair tab is first
     * tapped.
     */
    BaseFragment weifaFrg, baoxiuFrg;
    /**
     * Holds the simple class names of the fragments already added, which showFragment uses to
     * decide between add and show.
     */
    private List<String> frgNames = new ArrayList<>();
    private Fragment currentFragment;

    @Override
    public void initView(View contentView) {
        iniClickView(R.id.tv_ssbx);
        // The report tab starts highlighted to match the first list shown below.
        currentView = (TextView) iniClickView(R.id.tv_wfjb);
        fragmentManager = getChildFragmentManager();
        // Fragments restored after a recreate are removed, so the tabs start again from the first one.
        for (Fragment restored : fragmentManager.getFragments()) {
            fragmentManager.beginTransaction().remove(restored).commitAllowingStateLoss();
        }
        weifaFrg = new SspJubaoHistoryFragment();
        showFragment(weifaFrg);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wfjb://违法举报
                // A tap on the tab that is already highlighted changes nothing.
                if (currentView != v) {
                    setNormal(currentView, (TextView) v);
                    showFragment(weifaFrg);
                }
                break;
            case R.id.tv_ssbx://随手报修
                if (currentView != v) {
                    setNormal(currentView, (TextView) v);
                    baoxiuFrg = baoxiuFrg == null ? new SspBaoxiuHistoryFragment() : baoxiuFrg;
                    showFragment(baoxiuFrg);
                }
                break;
        }
    }

    /**
     * The parameter shadows the field. The old tab becomes grey and normal with no drawable, the
     * new one becomes main-colour and bold with the icon, and then the field moves to the new tab.
     */
    private void setNormal(TextView currentView, TextView tv) {
        currentView.setTextColor(getActivity().getColor(R.color.color_666666));
        currentView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        currentView.setCompoundDrawables(null, null, null, null);

        tv.setTextColor(getActivity().getColor(R.color.app_main_color));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        AppUtils.updateTextDrawable(tv, R.mipmap.jjz_home_icon_xz, false, false, false, true);
        this.currentView = tv;
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The first call simply adds the fragment. After that, the visible fragment returns early,
        // a known name is hidden and shown, and an unknown one is added. For example, the first
        // repair tap finds only SspJubaoHistoryFragment listed, so it adds the repair list and the
        // list grows to two, and every later switch just hides and shows.
        if (frgNames.size() == 0) {
            // commitAllowingStateLoss lets the transaction commit even after the host's state has
            // been saved.
            ft.add(R.id.fl_content, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
            frgNames.add(fragment.getClass().getSimpleName());
            currentFragment = fragment;
        } else {
            if (fragment == currentFragment) return;
            if (frgNames.contains(fragment.getClass().getSimpleName())) {
                ft.hide(currentFragment).show(fragment).commitAllowingStateLoss();
                currentFragment = fragment;
            } else {
                ft.hide(currentFragment).add(R.id.fl_content, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
                frgNames.add(fragment.getClass().getSimpleName());
                currentFragment = fragment;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_ssp_histoty;
    }
}
