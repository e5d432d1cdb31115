/*
 * Drives a licence-plate entry panel that lives inside the given activity's layout and hands its
 * result to a caller-supplied TextView. A horizontal row of tabs built in setData chooses which
 * key set show() loads into the grid. Tapping grid keys appends characters to the input text, and
 * a confirm button unlocks at seven or more characters. A second area lists special cases instead.
 * Picking one and confirming writes its name and stores the bean as the TextView's tag. setData
 * must run before any key, tab or delete handling works, because show() and the delete handler
 * read mDatas and the RecyclerView adapter that it installs. currentTitlePositon and
 * currentAbnormal are shared between the adapters and the click handlers so that the selected tab
 * and the selected list row are redrawn highlighted.
 */
package com.common.widget;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseRecyclerAdapter;
import com.common.ui.CommonAdapter;
import com.common.ui.RecyclerViewHolder;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.bean.MsgSspBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarnoInputView {
    private Activity aty;
    private View contentView;
    private RecyclerView recyclerView;
    private GridView gridView;
    private ListView listView_carNoAbnormal;
    private TextView tv_car_input;
    private View area_no_carno, area_normal, area_keybord;
    private TextView tv_sure_carno, mTv;
    private TextView tv_sure_no_carno, tv_noCannumber;
    private MsgSspBean mCurrentAbnormal;
    private int currentAbnormal = -1, currentTitlePositon;
    private JSONArray mDatas;

    /**
     * id names the panel's root view inside the activity, and tvCarNo is the view that receives
     * the confirmed value.
     */
    public CarnoInputView(Activity aty, int id, TextView tvCarNo) {
        this.aty = aty;
        contentView = aty.findViewById(id);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycleView_carNo);
        gridView = (GridView) contentView.findViewById(R.id.gridView_carNo);
        listView_carNoAbnormal = contentView.findViewById(R.id.listView_carNoAbnormal);
        tv_car_input = contentView.findViewById(R.id.tv_car_input);
        tv_noCannumber = contentView.findViewById(R.id.tv_noCannumber);
        area_no_carno = contentView.findViewById(R.id.area_no_carno);
        area_normal = contentView.findViewById(R.id.area_normal);
        area_keybord = contentView.findViewById(R.id.area_keybord);
        tv_sure_carno = contentView.findViewById(R.id.tv_sure_carno);
        tv_sure_no_carno = contentView.findViewById(R.id.tv_sure_no_carno);
        // The special-case confirm stays disabled until a list row is picked, so mCurrentAbnormal
        // has been set by the time its click handler reads it.
        tv_sure_no_carno.setEnabled(false);
        tv_noCannumber.setText(AppUtils.textValueUpdate("#1A8CFF", "如遇遮挡无法输入等特殊情况，", "点击这里", ""));
        tv_noCannumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "click here" link swaps to the special-case area and hides both the normal
                // area and the keyboard. The tv_show_carno handler below reverses exactly these
                // three visibilities.
                area_no_carno.setVisibility(View.VISIBLE);
                area_normal.setVisibility(View.GONE);
                area_keybord.setVisibility(View.GONE);
            }
        });
        contentView.findViewById(R.id.tv_show_carno).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                area_no_carno.setVisibility(View.GONE);
                area_normal.setVisibility(View.VISIBLE);
                area_keybord.setVisibility(View.VISIBLE);
            }
        });
        mTv = tvCarNo;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(aty);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Both close icons only hide the whole panel and write nothing to mTv.
        contentView.findViewById(R.id.iv_camera_before_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setVisibility(View.GONE);
            }
        });
        contentView.findViewById(R.id.iv_camera_before_close_ab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setVisibility(View.GONE);
            }
        });
        // Delete removes the last character. Any length under 7 disables confirm. Once the input
        // is empty, the grid returns to tab 0 and the tab row is rebound so its highlight follows.
        contentView.findViewById(R.id.area_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = tv_car_input.getText().toString();
                if (input.length() > 0) {
                    tv_car_input.setText(input.substring(0, input.length() - 1));
                }
                if (tv_car_input.getText().length() < 7) {
                    tv_sure_carno.setBackground(aty.getResources().getDrawable
                            (R.drawable.common_bule_ssp_def));
                    tv_sure_carno.setEnabled(false);
                }
                if (tv_car_input.getText().toString().length() == 0) {
                    show(0);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
        // Clearing the tag distinguishes a typed plate from a special-case choice, whose confirm
        // stores the bean as the tag.
        tv_sure_carno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setVisibility(View.GONE);
                mTv.setText(tv_car_input.getText().toString());
                mTv.setTag(null);
            }
        });
        tv_sure_no_carno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setVisibility(View.GONE);
                mTv.setText(mCurrentAbnormal.getName());
                mTv.setTag(mCurrentAbnormal);
            }
        });
    }

    /**
     * Each entry of datas is read for "name" as the tab title and, later in show(), "data" as a
     * JSON string array of keys. An entry that is not an object only prints a stack trace and gets
     * no title. Even so, tab widths are still divided by datas.length().
     */
    public void setData(final JSONArray datas, JSONArray arrayAbnormal) {
        mDatas = datas;
        List<String> title = new ArrayList<>();
        for (int i = 0; i < datas.length(); i++) {
            try {
                title.add(datas.getJSONObject(i).optString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each tab has a left margin of dip2px(8), and one extra 8 is reserved beyond the n
        // margins. Example: with 3 tabs, a 1080-pixel screen and dip2px(32) returning 96,
        // titleWidth is 984 and each tab is 328 wide.
        final int titleWidth = AppUtils.getScreenWidth(aty) - AppUtils.dip2px((datas.length() + 1) * 8);
        recyclerView.setAdapter(new BaseRecyclerAdapter<String>(aty, R.layout.item_cartype_new, title) {
            @Override
            public void convert(RecyclerViewHolder holder, String s, final int position) {
                TextView view = holder.setText(R.id.tv_item, s);
                view.setBackground(aty.getResources().getDrawable(R.drawable.common_white_round));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = titleWidth / datas.length();
                layoutParams.height = AppUtils.dip2px(44);
                layoutParams.setMargins(AppUtils.dip2px(8), 0, 0, 0);
                view.setGravity(Gravity.CENTER);

                // Only the tab whose position equals currentTitlePositon is drawn in the highlight
                // colour.
                if (position == currentTitlePositon) {
                    view.setTextColor(aty.getResources().getColor(R.color.ssp_blue));
                } else {
                    view.setTextColor(aty.getResources().getColor(R.color.color_333333));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // show() updates currentTitlePositon and reloads the grid first, so the
                        // following rebind of the tab row draws the new highlight.
                        show(position);
                        notifyDataSetChanged();
                    }
                });
            }
        });

        // The special-case array is turned into MsgSspBean objects with fastjson, round-tripping
        // through its string form.
        final List<MsgSspBean> listAbnormal = JSON.parseArray(arrayAbnormal.toString(), MsgSspBean.class);
        final CommonAdapter<MsgSspBean> adapterAbnormal = new CommonAdapter<MsgSspBean>(aty, listAbnormal,
                R.layout.ssp_item_carnumber) {
            @Override
            public void convert(ViewHolder holder, MsgSspBean s) {
                TextView view = holder.setText(R.id.tv_1, s.getName());
                LinearLayout contentLayout = (LinearLayout) holder.getView(cn.calsanor.R.id.content);
                // currentAbnormal starts at -1, so no row is highlighted until one is tapped.
                if (holder.getPosition() == currentAbnormal) {
                    view.setTextColor(aty.getResources().getColor(R.color.ssp_blue));
                    contentLayout.setBackgroundResource(R.drawable.common_line_5round_blue);
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                } else {
                    view.setTextColor(aty.getResources().getColor(R.color.color_333333));
                    contentLayout.setBackgroundResource(R.drawable.common_line_grey_bg_white);
                    holder.getView(R.id.iv_select).setVisibility(View.GONE);
                }
            }
        };
        listView_carNoAbnormal.setAdapter(adapterAbnormal);
        listView_carNoAbnormal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row records it, redraws the list, and enables the special-case confirm
                // with its active background.
                currentAbnormal = position;
                adapterAbnormal.notifyDataSetChanged();
                tv_sure_no_carno.setEnabled(true);
                tv_sure_no_carno.setBackground(aty.getResources().getDrawable(
                        R.drawable.common_bule_ssp));
                mCurrentAbnormal = adapterAbnormal.getItem(position);
            }
        });
        // Tab 0's keys fill the grid whenever new data arrives.
        show(0);
    }

    /**
     * position must index an object in mDatas, because optJSONObject yields null otherwise and the
     * chained call would fail. A fresh grid adapter and click listener are built on every call.
     */
    private void show(final int position) {
        currentTitlePositon = position;
        List<String> keys = JSON.parseArray(mDatas.optJSONObject(position).optString("data"), String.class);
        final CommonAdapter<String> adapter = new CommonAdapter<String>(aty, keys, R.layout.item_cartype) {
            @Override
            public void convert(ViewHolder holder, String s) {
                TextView view = holder.setText(R.id.tv_item, s);
                view.setBackground(aty.getResources().getDrawable(R.drawable.common_white_round));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = AppUtils.dip2px(44);
                layoutParams.width = AppUtils.dip2px(30);
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The key is read from this call's keys list, so it always matches the tab that
                // was loaded into the grid.
                tv_car_input.setText(tv_car_input.getText() + keys.get(pos));
                String carno = tv_car_input.getText().toString();
                adapter.notifyDataSetChanged();
                // After the first character the grid switches automatically to tab 1, which
                // assumes at least two tabs. The length checks here do not touch the confirm
                // button's state. From 2 to 6 characters confirm is disabled, and from 7 upward it
                // is enabled.
                if (carno.length() == 1) {
                    show(1);
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else if (carno.length() >= 7) {
                    tv_sure_carno.setBackground(aty.getResources().getDrawable(R.drawable.common_bule_ssp));
                    tv_sure_carno.setEnabled(true);
                } else {
                    tv_sure_carno.setBackground(aty.getResources().getDrawable(R.drawable.common_bule_ssp_def));
                    tv_sure_carno.setEnabled(false);
                }
            }
        });
    }

    /**
     * Pass View.VISIBLE or View.GONE to open or close the panel without touching its input.
     */
    public void setContentView(int visibility) {
        contentView.setVisibility(visibility);
    }

    /**
     * Later confirms write to this view instead of the one given to the constructor.
     */
    public void setTextView(TextView tvCarNo) {
        mTv = tvCarNo;
    }

    public void setBottomText(int visibility) {
        if (tv_noCannumber != null) {
            tv_noCannumber.setVisibility(visibility);
        }
    }


    /**
     * Preloads the input and applies the same seven-character rule as typing. The tab selection is
     * left as it is.
     */
    public void setCarNO(String carno) {
        tv_car_input.setText(carno);
        if (carno.length() >= 7) {
            tv_sure_carno.setBackground(aty.getResources().getDrawable(R.drawable.common_bule_ssp));
            tv_sure_carno.setEnabled(true);
        } else {
            tv_sure_carno.setBackground(aty.getResources().getDrawable(R.drawable.common_bule_ssp_def));
            tv_sure_carno.setEnabled(false);
        }
    }


}
