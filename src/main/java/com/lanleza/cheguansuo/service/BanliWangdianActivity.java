/*
 * Lists service points in two tabs, all points and a brand filter, by swapping fragments in one
 * container. The chosen brand is held in static CGSLogicUtils fields; when a CGS_BRAND_CHANGE
 * message arrives through updateUi, the screen returns to the all-points fragment and updates the
 * brand tab label. showFragment adds each fragment class to the container once and later only
 * hides and shows.
 */
package com.lanleza.cheguansuo.service;

import com.common.util.InsideAction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArraySet;
import android.view.View;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.fragemnt.AllWangDianFragment;
import com.lanleza.cheguansuo.fragemnt.BrandFragment;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

/**
 * 业务办理网点
 */
public class BanliWangdianActivity extends BaseActivity {

  private FragmentManager fragmentManager;
  Fragment currentFragment;
  /**
   * Simple class names of the fragments already added; showFragment uses them to choose between
   * adding and showing.
   */
  private ArraySet frgNames = new ArraySet<>();
  AllWangDianFragment fragmentALl;
  BrandFragment brandFragment;
  public TextView tvALl;
  public TextView tvBrand;

  @Override public void setContentView() {
    setColorStatus("#000000");
    setContentView(R.layout.cheguansuo_activity_blwd);
  }

  @Override public void findViewById() {
    // Brand code and type are cleared on entry; WD_BRAND_NAME is cleared only when the all tab is
    // tapped.
    CGSLogicUtils.WD_BRAND_CODE = null;
    CGSLogicUtils.WD_BRAND_TYPE = null;
    fragmentManager = getSupportFragmentManager();
    // Fragments restored after a recreate are removed, so the tabs start again from the first one.
    for (Fragment restored : fragmentManager.getFragments()) {
      fragmentManager.beginTransaction().remove(restored).commitAllowingStateLoss();
    }
    fragmentALl = new AllWangDianFragment();
    showFragment(fragmentALl);
    setBgWhiteSSP();
    settTitle("便民服务点");

    tvALl = (TextView) getView(R.id.tv_all);
    tvBrand = (TextView) getView(R.id.tv_brand);

  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tv_all:
        showFragment(fragmentALl);
        tvALl.setTextColor(getResources().getColor(R.color.ccg_blue_text));
        tvBrand.setTextColor(getResources().getColor(R.color.ccg_black_text));
        tvBrand.setText("品牌");
        // Tapping the all tab drops the whole brand filter and any selection held by the brand
        // fragment.
        CGSLogicUtils.WD_BRAND_NAME = null;
        CGSLogicUtils.WD_BRAND_CODE = null;
        CGSLogicUtils.WD_BRAND_TYPE = null;
        if (brandFragment != null) brandFragment.clear();
        AppUtils.updateTextDrawable(tvBrand, R.mipmap.cgs_sanjiao_nor, false, false, true, false);
        break;
      case R.id.tv_brand:
        tvBrand.setTextColor(getResources().getColor(R.color.ccg_blue_text));
        tvALl.setTextColor(getResources().getColor(R.color.ccg_black_text));
        // Created lazily and reused, so its selections survive switching tabs until cleared.
        if (brandFragment == null) {
          brandFragment = new BrandFragment();
        }
        AppUtils.updateTextDrawable(tvBrand, R.mipmap.cgs_sanjiao_pre, false, false, true, false);
        showFragment(brandFragment);
        break;
    }
  }

  @Override public void updateUi(int messageWhat, Object... obj) {
    super.updateUi(messageWhat, obj);
    switch (messageWhat) {
      // 品牌选择完成
      case InsideAction.CGS_BRAND_CHANGE:
        showFragment(fragmentALl);
        if (CGSLogicUtils.WD_BRAND_NAME != null) {
          // Names longer than two characters are cut to two plus "...": a five-character name
          // shows its first two characters and "...". Shorter names also get "..." appended.
          if (CGSLogicUtils.WD_BRAND_NAME.length() > 2) {
            tvBrand.setText(CGSLogicUtils.WD_BRAND_NAME.substring(0, 2) + "...");
          } else {
            tvBrand.setText(CGSLogicUtils.WD_BRAND_NAME + "...");
          }
        } else {
          tvBrand.setText("品牌");
          tvALl.setTextColor(getResources().getColor(R.color.ccg_blue_text));
          tvBrand.setTextColor(getResources().getColor(R.color.ccg_black_text));
          AppUtils.updateTextDrawable(tvBrand, R.mipmap.cgs_sanjiao_nor, false, false, true, false);
        }
        break;
    }
  }

  public void showFragment(Fragment fragment) {
    FragmentTransaction ft = fragmentManager.beginTransaction();
    // frgNames为空时,直接添加一个fragment
    if (frgNames.size() == 0) {
      ft.add(R.id.fl_content, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
      frgNames.add(fragment.getClass().getSimpleName());
      currentFragment = fragment;
    } else {
      if (fragment == currentFragment) {
        return;
      }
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

}
