/*
 * Lets the user type a car model code, looks matching models up in a local SQLite database opened
 * on start, and lists them. Every text change reruns searchData, which queries only from five
 * characters up; matches make rows tappable, while no match shows one blank row plus a hint area.
 * A tapped row, or the typed text confirmed with the sure button, is sent through InsideUpdate
 * before the screen closes, and the database is closed on back or destroy.
 */
package com.lanleza.jinjingzheng;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.bean.CarTypeBean;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up car models in a local database for the typed text. The choice is sent through
 * InsideUpdate as InsideAction.SELECT_LOCAL_CARTYPE.
 */
public class CartypeRecommendActivity extends BaseActivity {
    private ListView listView;
    private EditText et_top;
    private SQLiteDatabase mDatabase;
    private TextView tv_content;
    private View area_bottom_content;

    /**
     * The value extra must not be null, because findViewById reads its length.
     */
    public static void launch(String dictonary, Context context) {
        Intent intent = new Intent(context, CartypeRecommendActivity.class);
        intent.putExtra("value", dictonary);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.jinjingzheng_aty_car_type);
    }

    @Override
    public void findViewById() {
        tv_content = getView(R.id.tv_content);
        area_bottom_content = getView(R.id.area_bottom_content);


        String value = getIntent().getStringExtra("value");
        listView = getView(R.id.listView);
        et_top = getView(R.id.et_top);

        et_top.setText(value);
        // A TransformationMethod changes only what is displayed, so the stored text keeps its
        // case; sendDiy and the hint upper-case it themselves.
        et_top.setTransformationMethod(new UpperCaseTransformation());
        // Places the cursor after the given text.
        et_top.setSelection(value.length());
        // The database stays open until onBackPressed or onDestroy closes it.
        mDatabase= JjzLogic.openDatabase(this);
        // Each change of the text looks the models up again, starting with the text given.
        et_top.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches use the trimmed text, so surrounding spaces do not count toward the
                // five-character minimum.
                searchData(s.toString().trim());
            }
        });
        // The first search runs with the untrimmed launch value.
        searchData(value);
    }

    private void searchData(String carno) {
        // Example: "ABC1" (4 characters) shows the empty state, while "ABC12" queries the
        // database.
        if (carno == null || carno.length() < 5) {
            nodateShow();
        } else {
            // After onBackPressed closes the database it is null, so any later search shows the
            // empty state.
            if (mDatabase != null) {
                List<CarTypeBean> carTypes = JjzLogic.getLocaDBdata(carno, mDatabase);
                if (carTypes != null && carTypes.size() > 0) {
                    updateDatas(carTypes, true);
                } else {
                    nodateShow();
                }
            } else {
                nodateShow();
            }
        }
    }

    /**
     * One bean with no model keeps the list non-empty, so row 0 still shows its top area while its
     * text line stays hidden.
     */
    private void nodateShow() {
        List<CarTypeBean> datas = new ArrayList<>();
        datas.add(new CarTypeBean());
        updateDatas(datas, false);
    }

    /**
     * Sends a bean whose only set field is the upper-cased typed text.
     */
    private void sendDiy() {
        CarTypeBean carType = new CarTypeBean();
        carType.setCar_model(et_top.getText().toString().toUpperCase());
        InsideUpdate.sendNotify(InsideAction.SELECT_LOCAL_CARTYPE, carType);
    }

    /**
     * Each search replaces the adapter and click listener; haveDatas decides whether a row tap
     * sends a choice.
     */
    private void updateDatas(final List<CarTypeBean> datas, final boolean haveDatas) {
        CommonAdapter carTypeAdapter = new CommonAdapter<CarTypeBean>(this, datas, R.layout.jinjingzheng_item_dictonary) {
            @Override
            public void convert(ViewHolder helper, CarTypeBean item) {
                // Only the first row shows the top area.
                if (helper.getPosition() == 0) {
                    helper.getView(R.id.topArea).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.topArea).setVisibility(View.GONE);
                }

                // A row with an empty model hides its text line, which is the case for the
                // placeholder row.
                if (TextUtils.isEmpty(item.getCar_model())) {
                    helper.initText(R.id.tv_1, item.getCar_model()).setVisibility(View.GONE);
                } else {
                    // Example: model "X" with description "Y" is shown as "X(Y)".
                    helper.initText(R.id.tv_1, item.getCar_model() + "(" + item.getVehicle_type_desc() + ")").setVisibility(View.VISIBLE);
                }
            }


        };

        listView.setAdapter(carTypeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (haveDatas) {
                    // position indexes the same list the adapter shows, so the tapped bean is the
                    // one sent.
                    InsideUpdate.sendNotify(InsideAction.SELECT_LOCAL_CARTYPE, datas.get(position));
                    onBackPressed();
                }
            }
        });


        if (haveDatas) {
            area_bottom_content.setVisibility(View.GONE);
        } else {
            area_bottom_content.setVisibility(View.VISIBLE);
            String text = et_top.getText().toString().trim().toUpperCase();
            // More than four characters with no match gives the newer-model hint, fewer gives the
            // general example hint.
            if (!TextUtils.isEmpty(text) && text.length() > 4) {
                tv_content.setText("您的车型较新，暂无同品牌型号，\n请您按示例规则输入");
            } else {
                tv_content.setText("请按以上示例规则输入");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_sure:
                // An empty or blank entry shows a toast and keeps the screen open.
                if (TextUtils.isEmpty(et_top.getText().toString().toUpperCase().trim())) {
                    AppUtils.showNewToast("输入的内容不能未空");
                } else {
                    sendDiy();
                    onBackPressed();
                }
                break;
            case R.id.iv_clear:
                et_top.setText(null);
                break;
            case R.id.area_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The null check lets this method and onDestroy both run without closing the database
        // twice.
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
        super.onDestroy();
    }
}
