/*
 * Builds one ViewPager page per vehicle info bean, showing a masked plate, application status and
 * counts, or an add-vehicle placeholder when the bean has no vId. The status shown comes from the
 * first entry of the bean's bzxx list, switched on its blzt code. One shared listener handles
 * three tappable views. Add vehicle opens AddJjCarActivity. The apply button either opens a detail
 * page or sends CHECK_APPLY_JJZ. The status image clicks the host activity's area_zhengjian view.
 */
package com.lanleza.jinjingzheng.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.bean.BanzhengJiluBean;
import com.lanleza.jinjingzheng.bean.EnterbjApplyBean;
import com.lanleza.jinjingzheng.bean.JinjingInfoBean;
import com.lanleza.jinjingzheng.service.AddJjCarActivity;
import com.lanleza.jinjingzheng.service.DetailJjzActivity;
import com.lanleza.jinjingzheng.utils.JjzLogic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CarPagerAdapter extends PagerAdapter {
    private List<JinjingInfoBean> datas;
    private Activity mAty;

    public CarPagerAdapter(Activity mAty, List<JinjingInfoBean> datas) {
        this.datas = datas;
        this.mAty = mAty;
    }

    @Override
    public int getCount() {
        return datas.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        JinjingInfoBean item = datas.get(position);
        View view = View.inflate(mAty, R.layout.jinjingzheng_item_car, null);
        View area_add_car = view.findViewById(R.id.area_add_car);
        View area_content = view.findViewById(R.id.area_content);
        TextView tv_carNo = (TextView) view.findViewById(R.id.tv_carNo);
        View iv_add_big = view.findViewById(R.id.iv_add_big);
        iv_add_big.setOnClickListener(listener);
        tv_carNo.setText(AppUtils.getSecretCarno(item.getHphm()));
        // Each new page starts masked, so the select flag is reset to match the text just set.
        item.setSelect(false);
        // Toggle between the masked and the full plate number
        tv_carNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getSelect()) {
                    tv_carNo.setText(AppUtils.getSecretCarno(item.getHphm()));
                    AppUtils.updateTextDrawable(tv_carNo, R.mipmap.jjz_yanjing, false, false, true, false);
                    item.setSelect(false);
                } else {
                    item.setSelect(true);
                    tv_carNo.setText(item.getHphm());
                    AppUtils.updateTextDrawable(tv_carNo, R.mipmap.jjz_yan, false, false, true, false);
                }
            }
        });
        TextView tv_applyJJZ = (TextView) view.findViewById(R.id.tv_applyJJZ);
        View area_text = view.findViewById(R.id.area_text);
        // The status text row stays hidden unless a status case or the no-record branch below
        // shows it.
        area_text.setVisibility(View.GONE);
        tv_applyJJZ.setText("申请办证");
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        // Defaults for the status texts; case 5 enlarges tv_left and several cases recolour it.
        tv_left.setTextColor(Color.parseColor("#ff565f68"));
        tv_left.setTextSize(14);
        tv_right.setTextSize(14);
        ImageView iv_tishi = (ImageView) view.findViewById(R.id.iv_tishi);
        ViewGroup.LayoutParams ivLayoutParams = iv_tishi.getLayoutParams();
        // The apply button starts visible, white on blue, only when ylzsfkb or elzsfkb is true.
        // Both branches size the status image to 142 by 89 dp; later branches may resize it.
        if (item.getYlzsfkb() || item.getElzsfkb()) {
            tv_applyJJZ.setTextColor(mAty.getResources().getColor(R.color.white));
            tv_applyJJZ.setBackground(mAty.getResources().getDrawable(R.drawable.jjz_blue_5));
            ivLayoutParams.width = AppUtils.dip2px(142);
            ivLayoutParams.height = AppUtils.dip2px(89);
            iv_tishi.setLayoutParams(ivLayoutParams);
            tv_applyJJZ.setVisibility(View.VISIBLE);
        } else {
            tv_applyJJZ.setVisibility(View.GONE);
            tv_applyJJZ.setTextColor(mAty.getResources().getColor(R.color.white));
            ivLayoutParams.width = AppUtils.dip2px(142);
            ivLayoutParams.height = AppUtils.dip2px(89);
            iv_tishi.setLayoutParams(ivLayoutParams);
        }

        // An empty or null vId means no vehicle is bound, so only the add-car area shows and the
        // rest of this method's setup is skipped.
        if (TextUtils.isEmpty(item.getvId())) {
            area_add_car.setVisibility(View.VISIBLE);
            area_content.setVisibility(View.GONE);
        } else {
            area_add_car.setVisibility(View.GONE);
            area_content.setVisibility(View.VISIBLE);
            if (item.getBzxx() != null && item.getBzxx().size() > 0) {
                // Only the first record decides the status shown.
                EnterbjApplyBean applyBean = item.getBzxx().get(0);
                // A blzt value not listed leaves the status row hidden and sets no status image.
                switch (applyBean.getBlzt()) {
                    // Codes 2 and 3 share the jjz_can_sq image and show the bnbzyy text in blue
                    // with the right-hand text cleared.
                    case 2:
                    case 3:
                        area_text.setVisibility(View.VISIBLE);
                        ImageUrlUtils.setLocalImgData(iv_tishi, R.mipmap.jjz_can_sq);
                        tv_left.setText(item.getBnbzyy());
                        tv_left.setTextColor(Color.parseColor("#4E86F7"));
                        tv_right.setText(null);
                        break;
                    case 4:
                        area_text.setVisibility(View.VISIBLE);
                        ImageUrlUtils.setLocalImgData(iv_tishi, R.mipmap.jjz_shenheshibai);
                        tv_left.setText(item.getBnbzyy());
                        tv_left.setTextColor(Color.parseColor("#4E86F7"));
                        tv_right.setText(null);
                        break;
                    case 5:
                        area_text.setVisibility(View.VISIBLE);
                        ImageUrlUtils.setLocalImgData(iv_tishi, R.mipmap.jjz_shenghezhong);
                        tv_left.setText(item.getBnbzyy());
                        tv_left.setTextColor(Color.parseColor("#4E86F7"));
                        tv_left.setTextSize(16);
                        tv_right.setText(null);
                        break;
                    // Code 6 makes the image tappable by tagging it with the record. It shows the
                    // start date and the remaining days, for example "剩余有效：3天" when sxsyts is 3.
                    case 6:
                        area_text.setVisibility(View.VISIBLE);
                        ImageUrlUtils.setLocalImgData(iv_tishi, R.mipmap.jjz_shenghedaishengxiao);
                        iv_tishi.setTag(iv_tishi.getId(), applyBean);
                        iv_tishi.setOnClickListener(listener);
                        tv_left.setText(AppUtils.textValueUpdate("#4E86F7", "生效日期：", applyBean.getSxrqmc(), ""));
                        tv_right.setText(AppUtils.textValueUpdate("#D64249", ",剩余有效：", applyBean.getSxsyts() + "天", ""));
                        break;
                    case 1:
                    case 7:
                        area_text.setVisibility(View.VISIBLE);
                        // Codes 1 and 7 show the record's base64 image rather than a bundled one,
                        // and it is tappable too.
                        ImageUrlUtils.showBase64Img(iv_tishi, applyBean.getTphtml());
                        iv_tishi.setTag(iv_tishi.getId(), applyBean);
                        iv_tishi.setOnClickListener(listener);
                        tv_left.setText(AppUtils.textValueUpdate("#4E86F7", "生效日期：", applyBean.getSxrqmc(), ""));
                        tv_right.setText(AppUtils.textValueUpdate("#D64249", ",剩余有效：", applyBean.getSxsyts() + "天", ""));
                        // With zero days left the apply button is forced visible and the image
                        // shrinks to 122 by 76 dp to make room. Otherwise the image grows to 152
                        // by 95 dp.
                        if (applyBean.getSxsyts() == 0) {
                            tv_applyJJZ.setVisibility(View.VISIBLE);
                            ivLayoutParams.width = AppUtils.dip2px(122);
                            ivLayoutParams.height = AppUtils.dip2px(76);
                            iv_tishi.setLayoutParams(ivLayoutParams);
                        } else {
                            ivLayoutParams.width = AppUtils.dip2px(152);
                            ivLayoutParams.height = AppUtils.dip2px(95);
                            iv_tishi.setLayoutParams(ivLayoutParams);
                        }
                        break;
                    case 8:
                        area_text.setVisibility(View.VISIBLE);
                        // Code 8 keeps the default grey colour on tv_left, unlike the other
                        // text-only cases.
                        ImageUrlUtils.setLocalImgData(iv_tishi, R.mipmap.jjz_shenhequxiao);
                        tv_left.setText(item.getBnbzyy());
                        tv_right.setText(null);
                        break;
                }

            } else {
                // With no records the apply button is shown whatever ylzsfkb and elzsfkb say.
                // INVISIBLE rather than GONE keeps the row's space when there is no bnbzyy text.
                ImageUrlUtils.setLocalImgData(iv_tishi, R.mipmap.jjz_can_sq);
                tv_applyJJZ.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.getBnbzyy())) area_text.setVisibility(View.INVISIBLE);
                else {
                    area_text.setVisibility(View.VISIBLE);
                    tv_left.setText(item.getBnbzyy());
                    tv_right.setText(null);
                    tv_applyJJZ.setVisibility(View.VISIBLE);
                }

            }
            // A second application flagged "1" with at least one ecbzxx record overrides the
            // button as visible, green, with a progress label. The listener checks the same
            // condition.
            if (TextUtils.equals(item.getEcztbz(), "1") && item.getEcbzxx() != null && item.getEcbzxx().size() > 0) {
                tv_applyJJZ.setVisibility(View.VISIBLE);
                tv_applyJJZ.setBackground(mAty.getResources().getDrawable(R.drawable.jjz_green_5));
                tv_applyJJZ.setText("查看申请进度");
            }
            tv_applyJJZ.setOnClickListener(listener);
            // Stored as the plain tag, not keyed by id, since the listener reads it with getTag().
            tv_applyJJZ.setTag(item);
            ((TextView) view.findViewById(R.id.tv_ybcs)).setText(item.getYbcs());
            ((TextView) view.findViewById(R.id.tv_kjts)).setText(item.getKjts());
            ((TextView) view.findViewById(R.id.tv_sycs)).setText(item.getSycs());
        }
        container.addView(view);
        return view;

    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Tapping add vehicle does nothing while JjzLogic.JJZ_CONFIG is still null.
            if (id == R.id.iv_add_big) {
                if (JjzLogic.JJZ_CONFIG != null)
                    mAty.startActivity(new Intent(mAty, AddJjCarActivity.class));
            } else if (id == R.id.tv_applyJJZ) {
                JinjingInfoBean item = (JinjingInfoBean) v.getTag();
                // The bean is stored in JjzLogic before either branch, so whatever opens next can
                // read it.
                JjzLogic.setCurrentBean(item);
                // A pending second application opens its detail page instead of a new application
                if (TextUtils.equals(item.getEcztbz(), "1") && item.getEcbzxx() != null && item.getEcbzxx().size() > 0) {
                    EnterbjApplyBean applyBean = item.getEcbzxx().get(0);
                    // Only codes 8, 5 and 6 on the first ecbzxx record open the detail page. Other
                    // codes fall through to the apply check below.
                    if (applyBean.getBlzt() == 8 || applyBean.getBlzt() == 5 || applyBean.getBlzt() == 6) {
                        Intent intent = new Intent(mAty, DetailJjzActivity.class);
                        // The detail page gets a record with only the apply id and submission time
                        // filled in, passed under the extra key "bean".
                        BanzhengJiluBean banzhengJiluBean = new BanzhengJiluBean();
                        banzhengJiluBean.setApply_id(applyBean.getApplyId());
                        banzhengJiluBean.setSqsj(applyBean.getSqsj());
                        intent.putExtra("bean", banzhengJiluBean);
                        mAty.startActivity(intent);
                        return;
                    }
                }
                // CHECK_APPLY_JJZ is sent only when ylzsfkb or elzsfkb is true; otherwise the tap
                // has no effect.
                if (item.getYlzsfkb() || item.getElzsfkb())
                    InsideUpdate.sendNotify(InsideAction.CHECK_APPLY_JJZ, item);
            } else if (id == R.id.iv_tishi) {
                // The image carries a record tag only in cases 6, 1 and 7, so in other cases taps
                // are ignored. The host activity's layout must contain area_zhengjian for the
                // click to be passed on.
                if (v.getTag(v.getId()) != null && v.getTag(v.getId()) instanceof EnterbjApplyBean) {
                    mAty.findViewById(R.id.area_zhengjian).performClick();
                }
            }

        }
    };


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are removed from the container by identity, matching the view returned from
        // instantiateItem.
        container.removeView((View) object);
    }

    /**
     * Returns the four-digit year of the date, formatted in the device's default locale. A new
     * formatter is built on each call.
     */
    public String formatYear(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.getDefault());
        return format.format(date);
    }


}
