/*
 * Shows a brand filter: it requests site types for the current business, lists them in a left
 * column, and for the chosen type flattens its letter categories into one brand list with a letter
 * index beside it. Calls run initView, getFirstPage, onSuccess for request 4097, setTitle,
 * setContent and setDataZm in that order, and each tab switch reruns setContent. Taps on brands
 * update selectedPositions and mSelectAll, which the content adapter reads when it redraws. The
 * confirm button turns that selection into static filter fields on CGSLogicUtils and sends
 * CGS_BRAND_CHANGE, while reset clears the selection and those fields.
 */
package com.lanleza.cheguansuo.fragemnt;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragment;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.CgsBrandBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandFragment extends BaseFragment {

    private TextView tvReset;
    private TextView tvSure;
    private ListView listViewNav;
    private ListView listViewContent;
    private ListView listViewSlide;

    /**
     * Flat brand list of the current tab, with the no-limit entry at index 0. The same list
     * instance backs the content adapter, so adapter positions index directly into it.
     */
    private List<CgsBrandBean> mDatas;
    /**
     * Site types from the response; each one carries its category list as a JSON string that
     * setContent parses.
     */
    private List<CgsBrandBean> datasTitle;

    /**
     * Index of the selected site type; it picks the highlighted nav row and the WD_BRAND_TYPE
     * written on confirm.
     */
    private int mIndexParent;
    /**
     * Highlighted row in the letter index; it is reset to 0 whenever the index is rebuilt.
     */
    private int mIndexSlide;

    /**
     * True only while the no-limit entry is selected; any single brand tap clears it.
     */
    private boolean mSelectAll;

    /**
     * Adapter positions of the picked brands in the current tab. Position 0 stands for no-limit,
     * and the click handlers never keep it together with other positions.
     */
    private Set<Integer> selectedPositions = new HashSet<Integer>();
    /**
     * Category letters in list order, shared with the letter index adapter; it is cleared and
     * refilled for each tab rather than replaced.
     */
    final List<String> dataZm = new ArrayList<>();

    @Override
    public void initView(View view) {
        listViewNav = (ListView) getView(R.id.listViewNav);
        listViewContent = (ListView) getView(R.id.listViewContent);
        listViewSlide = (ListView) getView(R.id.listViewSlide);
        tvSure = (TextView) iniClickView(R.id.tv_sure);
        tvReset = (TextView) iniClickView(R.id.tv_reset);

        // Loading starts here, so the lists stay empty until the response arrives.
        getFirstPage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_reset:
                // Before the first response there is no content adapter, and clear() casts it and
                // calls notifyDataSetChanged on it.
                if (listViewContent.getAdapter() == null) {
                    return;
                }
                clear();
                break;
            case R.id.tv_sure:
                // Confirm rebuilds all three static filter fields from scratch, so the earlier
                // choice does not carry into the new one.
                CGSLogicUtils.WD_BRAND_TYPE = datasTitle == null ? null : datasTitle.get(mIndexParent).getSite_code();
                CGSLogicUtils.WD_BRAND_CODE = null;
                CGSLogicUtils.WD_BRAND_NAME = null;
                // With no-limit selected, the name is the no-limit label at index 0 and the code
                // joins every brand code, skipping empty ones; codes A and B give "A,B".
                if (mSelectAll) {
                    for (CgsBrandBean cgsBrandBean : mDatas) {
                        if (CGSLogicUtils.WD_BRAND_NAME == null) {
                            CGSLogicUtils.WD_BRAND_NAME = mDatas.get(0).getName();
                        }
                        if (TextUtils.isEmpty(cgsBrandBean.getName_code())) {
                            continue;
                        }
                        if (CGSLogicUtils.WD_BRAND_CODE == null) {
                            CGSLogicUtils.WD_BRAND_CODE = cgsBrandBean.getName_code();
                        } else {
                            CGSLogicUtils.WD_BRAND_CODE =
                                    CGSLogicUtils.WD_BRAND_CODE + ","
                                            + cgsBrandBean.getName_code();
                        }
                    }
                } else {
                    // Otherwise the name comes from the first position the set yields, and codes
                    // are joined in the set's iteration order; only positions above 0 contribute a
                    // code.
                    for (Integer integer : selectedPositions) {
                        if (CGSLogicUtils.WD_BRAND_NAME == null) {
                            CGSLogicUtils.WD_BRAND_NAME = mDatas.get(integer).getName();
                        }
                        if (integer > 0) {
                            if (CGSLogicUtils.WD_BRAND_CODE == null) {
                                CGSLogicUtils.WD_BRAND_CODE = mDatas.get(integer).getName_code();
                            } else {
                                CGSLogicUtils.WD_BRAND_CODE =
                                        CGSLogicUtils.WD_BRAND_CODE + ","
                                                + mDatas.get(integer).getName_code();
                            }
                        }
                    }
                }
                // An empty selection means no brand filter, so the name is dropped while the type
                // still comes from the current tab.
                if (selectedPositions.size() == 0) {
                    CGSLogicUtils.WD_BRAND_NAME = null;
                }
                // The notification goes out only after all three fields have been written.
                InsideUpdate.sendNotify(InsideAction.CGS_BRAND_CHANGE);
                break;
            default:
                break;
        }
    }

    private void getFirstPage() {
        // Request code 4097 ties this call to the branch in onSuccess. BUSINESS_BEAN must already
        // be set, because its business id is read here.
        postCGS(4097, CheguansuoUrl.BRAND_WANGDIAN, "business_id", CGSLogicUtils.BUSINESS_BEAN.getBusinessId());
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        if (requestCode == 4097) {
            JSONObject jsonObject = response.optJSONObject("data");
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("site_type_list");
                // A missing or empty list leaves any earlier tabs in place.
                if (jsonArray != null && jsonArray.length() > 0) {
                    datasTitle = JSON.parseArray(jsonArray.toString(), CgsBrandBean.class);
                    setTitle();
                }
            }
        }
    }

    private void setTitle() {
        if (datasTitle == null || datasTitle.size() <= 0) {
            return;
        }
        listViewNav.setVisibility(View.VISIBLE);
        listViewNav.setAdapter(new CommonAdapter<CgsBrandBean>(getActivity(), datasTitle, R.layout.cheguansuo_item_brand) {
            @Override
            public void convert(ViewHolder iautoholder, CgsBrandBean value) {
                // Nav rows reuse the brand item layout with the brand area hidden, leaving only
                // the tab title.
                iautoholder.getView(R.id.area_content).setVisibility(View.GONE);
                TextView textView1 = iautoholder.initText(R.id.tv_1, value.getSite_type());
                textView1.setHeight(AppUtils.dip2px(44));
                textView1.setGravity(Gravity.CENTER);
                // Only the row at mIndexParent gets the highlight colours; every other row is
                // reset, because recycled views keep their old styling.
                if (mIndexParent == iautoholder.getPosition()) {
                    textView1.setTextColor(Color.parseColor("#FF4D68F0"));
                    textView1.setBackgroundColor(Color.parseColor("#FAFAFA"));
                } else {
                    textView1.setTextColor(Color.parseColor("#FF13133B"));
                    textView1.setBackgroundColor(mActivity.getResources().getColor(R.color.bg_layout));
                }
            }
        });

        listViewNav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching tabs redraws the highlight and rebuilds the content, which discards
                // the previous tab's selection.
                mIndexParent = position;
                ((CommonAdapter<CgsBrandBean>) listViewNav.getAdapter()).notifyDataSetChanged();
                setContent(datasTitle.get(position));
            }
        });

        setContent(datasTitle.get(0));
    }

    private void setContent(CgsBrandBean cgsBrandBean) {
        // Each tab starts with an empty selection and an empty letter index. selectedPositions holds adapter
        // positions, which are only valid for this tab's list.
        selectedPositions.clear();
        mSelectAll = false;
        dataZm.clear();
        tvSure.setText("完成");
        List<CgsBrandBean> datas = new ArrayList<CgsBrandBean>();
        // category_list is a JSON string of letter groups, each with its own brand_list string.
        // Every brand is given its group's letter so the flat list keeps its grouping.
        List<CgsBrandBean> category_list = JSON.parseArray(cgsBrandBean.getCategory_list(), CgsBrandBean.class);
        for (CgsBrandBean bean : category_list) {
            List<CgsBrandBean> bean_list = JSON.parseArray(bean.getBrand_list(), CgsBrandBean.class);
            dataZm.add(bean.getCategory());
            for (CgsBrandBean brandBean : bean_list) {
                brandBean.setCategory(bean.getCategory());
            }
            datas.addAll(bean_list);
        }
        mDatas = datas;
        // Position 0 is the "no limit" entry that selects all brands
        CgsBrandBean noLimitBean = new CgsBrandBean();
        noLimitBean.setName("不限");
        // Because mDatas and datas are the same list, this insert also shifts every brand in the
        // adapter down by one, so brand positions start at 1.
        mDatas.add(0, noLimitBean);
        listViewContent.setAdapter(new CommonAdapter<CgsBrandBean>(getActivity(), datas, R.layout.cheguansuo_item_brand) {
            @Override
            public void convert(ViewHolder iautoholder, CgsBrandBean value) {
                iautoholder.getView(R.id.area_content).setVisibility(View.VISIBLE);
                TextView textView1 = iautoholder.initText(R.id.tv_1, value.getCategory());
                // A letter header shows only where the category differs from the row above. The
                // comparison starts at previousPosition 1, so row 1 always shows its header.
                int previousPosition = iautoholder.getPosition() - 1;
                if (previousPosition > 0) {
                    if (TextUtils.equals(value.getCategory(), datas.get(previousPosition).getCategory())) {
                        textView1.setVisibility(View.GONE);
                    } else {
                        textView1.setVisibility(View.VISIBLE);
                    }
                } else {
                    textView1.setVisibility(View.VISIBLE);
                }
                // Rows with an empty category never show a header.
                if (TextUtils.isEmpty(value.getCategory())) {
                    textView1.setVisibility(View.GONE);
                }

                iautoholder.initText(R.id.tv_2, value.getName());
                View viewContent = iautoholder.getView(R.id.area_content);
                TextView textView2 = iautoholder.initText(R.id.tv_2, value.getName());
                // Selection is read from selectedPositions on every bind, so a redraw after a tap
                // is enough to update the styling.
                if (selectedPositions.contains(iautoholder.getPosition())) {
                    viewContent.setBackgroundResource(R.drawable.cgs_brand_pre);
                    textView2.setTextColor(getResources().getColor(R.color.ccg_blue_text));
                    iautoholder.getView(R.id.iv_1).setVisibility(View.VISIBLE);
                } else {
                    viewContent.setBackgroundResource(R.drawable.cgs_brand_nor);
                    textView2.setTextColor(Color.parseColor("#FF5C5C6B"));
                    iautoholder.getView(R.id.iv_1).setVisibility(View.GONE);
                }

            }
        });

        listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping no-limit toggles it. Turning it off clears everything. Turning it on
                // replaces any brand picks with it alone, and the label counts the real brands: 12
                // brands plus no-limit gives size 13 and shows 已选12.
                if (position == 0) {
                    if (selectedPositions.contains(position)) {
                        selectedPositions.clear();
                        tvSure.setText("完成");
                        mSelectAll = false;
                    } else {
                        selectedPositions.clear();
                        selectedPositions.add(position);
                        mSelectAll = true;
                        tvSure.setText("完成（已选" + (mDatas.size() - 1) + ")");
                    }
                } else {
                    // selectedPositions is a Set, so remove(0) removes the boxed value 0. Picking a single
                    // brand drops select-all.
                    selectedPositions.remove(0);
                    mSelectAll = false;
                    if (selectedPositions.contains(position)) {
                        selectedPositions.remove(position);
                    } else {
                        selectedPositions.add(position);
                    }
                    // The label counts individual picks; after the last one is removed it goes
                    // back to plain 完成.
                    if (selectedPositions.size() > 0) {
                        tvSure.setText("完成（已选" + selectedPositions.size() + ")");
                    } else {
                        tvSure.setText("完成");
                    }
                }
                ((CommonAdapter<CgsBrandBean>) listViewContent.getAdapter()).notifyDataSetChanged();
            }
        });
        setDataZm();
    }

    private void setDataZm() {
        // Each new letter list starts with its first letter highlighted.
        mIndexSlide = 0;

        listViewSlide.setAdapter(new CommonAdapter<String>(mActivity, dataZm, R.layout.item_age) {
            @Override
            public void convert(ViewHolder iautoholder, String value) {
                TextView textView = iautoholder.initText(R.id.tv_age, value);
                textView.setTextSize(10);
                textView.setGravity(Gravity.CENTER);
                int padding = AppUtils.dip2px(14);
                // The letter cell is a fixed 14dp square.
                textView.setWidth(padding);
                textView.setHeight(padding);
                if (mIndexSlide == iautoholder.getPosition()) {
                    textView.setBackground(getResources().getDrawable(R.drawable.cgs_slide_bg));
                    textView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textView.setBackground(null);
                    textView.setTextColor(Color.parseColor("#FF85859A"));
                }
            }
        });

        listViewSlide.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The brand list scrolls to the first entry of the tapped letter, found by a
                // linear scan of mDatas. The index counts the no-limit row, so it matches the
                // adapter positions.
                mIndexSlide = position;
                int index = 0;
                if (mDatas != null) {
                    for (CgsBrandBean bean : mDatas) {
                        if (TextUtils.equals(bean.getCategory(), dataZm.get(position))) {
                            listViewContent.setSelection(index);
                            break;
                        }
                        index++;
                    }
                }
                ((CommonAdapter<String>) listViewSlide.getAdapter()).notifyDataSetChanged();
            }
        });
    }



    /**
     * Unlike confirm, clear also nulls WD_BRAND_TYPE and sends no notification.
     */
    public void clear() {
        selectedPositions.clear();
        mSelectAll = false;
        ((CommonAdapter<CgsBrandBean>) listViewContent.getAdapter()).notifyDataSetChanged();
        tvSure.setText("完成");
        CGSLogicUtils.WD_BRAND_NAME = null;
        CGSLogicUtils.WD_BRAND_CODE = null;
        CGSLogicUtils.WD_BRAND_TYPE = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cheguansuo_fragment_brand;
    }

}
