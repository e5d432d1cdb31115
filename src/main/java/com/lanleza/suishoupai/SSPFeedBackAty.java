/*
 * Feedback form where the user picks a suggestion type, types a description and submits it.
 * Requests go through postSSP with code 4097 for submit and 4098 for loading the type list;
 * results come back in onSuccess, and onFinish re-enables the submit button. The chosen type is
 * stored as the tag on tvQuestionType, and currenIndex tracks which row of the type list is
 * checked. A successful submit shows the bottom result area with a thank-you message.
 */
package com.lanleza.suishoupai;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.suishoupai.bean.CarTypeBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SSPFeedBackAty extends BaseActivity {
    @BindView(R.id.tv_type)
    TextView tvQuestionType;
    @BindView(R.id.tv_history)
    TextView tvHistory;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.area_bottom)
    LinearLayout areaBottom;
    private ListView listView;
    private CommonAdapter<CarTypeBean> adapter;
    private View area_type;

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.ssp_aty_feed);
        ButterKnife.bind(this);
        setBgWhite();
    }

    @Override
    public void findViewById() {
        settTitle("应用建议");
        getView(R.id.iv_local_error).setVisibility(View.GONE);
        listView = (ListView) getView(R.id.listView);
        area_type = getView(R.id.area_type);
        // The submit background reflects only whether the text is empty (grey when empty, blue
        // otherwise); the 10-character minimum is checked only on submit.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    tvSubmit.setBackground(getResources().getDrawable(R.drawable.common_greay_round_50));
                } else {
                    tvSubmit.setBackground(getResources().getDrawable(R.drawable.common_blue_round_50));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_history:
                startActivity(new Intent(SSPFeedBackAty.this, SSPFeedListAty.class));
                break;
            // Tapping the overlay itself or its cancel button hides the type picker.
            case R.id.area_type:
            case R.id.page_cancel_tv:
                area_type.setVisibility(View.GONE);
                break;
            case R.id.tv_submit:
                // The tag is the only record of the chosen type, so null means no row has been
                // picked yet.
                if (tvQuestionType.getTag() == null) {
                    AppUtils.showToast("请选择建议类型");
                    break;
                }
                CarTypeBean carTypeBean = (CarTypeBean) tvQuestionType.getTag();
                String content = etContent.getText().toString();
                // Needs at least 10 characters: "abc" is rejected with a toast, while a
                // 10-character description is sent.
                if (TextUtils.isEmpty(content) || content.length() < 10) {
                    AppUtils.showNewToast("问题描述至少输入10个字");
                    break;
                }
                // Disabled to block repeat submits; onFinish turns it back on after any request
                // code, including the type-list load.
                tvSubmit.setEnabled(false);
                showLoadingDialog();
                // Sends the stored token, name and phone from ConfigManager together with the text
                // and the selected type's code.
                postSSP(4097, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/feedback",
                        "token", ConfigManager.getString("ssp_user_token"),
                        "detail", content,
                        "userName", ConfigManager.getString("ssp_user_name"),
                        "phoneNumber", ConfigManager.getString("ssp_user_phone"),
                        "typeCode", carTypeBean.getTypeCode()
                );
                break;
            case R.id.tv_local_sure:
                finish();
                break;
            case R.id.tv_type:
                AppUtils.hideKeyboard(this);
                // The type list is fetched only while no adapter exists; once it is built, later
                // taps just reopen the picker.
                if (adapter == null) {
                    showLoadingDialog();
                    postSSP(4098, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/feedbackType",
                            "token", ConfigManager.getString("ssp_user_token")
                    );
                } else {
                    area_type.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Position of the checked row in the type list; -1 means none, so no check mark appears at
     * first.
     */
    private int currenIndex = -1;
    private List<CarTypeBean> carTypeBeans;

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        switch (requestCode) {
            case 4097:
                areaBottom.setVisibility(View.VISIBLE);
                getView(R.id.iv_local_error).setVisibility(View.GONE);
                iniTextView(R.id.tv_local_tile, "提交成功");
                iniTextView(R.id.tv_local_content, "我们已收到您的建议，感谢您的参与");
                break;
            case 4098:
                // A missing or empty "data" array leaves adapter null, so the next tap on the type
                // field requests the list again.
                JSONArray jsonArray = response.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    carTypeBeans = JSON.parseArray(jsonArray.toString(), CarTypeBean.class);
                    adapter = new CommonAdapter<CarTypeBean>(SSPFeedBackAty.this, carTypeBeans, R.layout.ssp_item_feed_type) {
                        @Override
                        public void convert(ViewHolder holder, CarTypeBean carTypeBean) {
                            // The check mark is shown only on the row whose position equals
                            // currenIndex.
                            if (currenIndex == holder.getPosition()) {
                                holder.getView(R.id.iv_1).setVisibility(View.VISIBLE);
                            } else {
                                holder.getView(R.id.iv_1).setVisibility(View.GONE);
                            }
                            holder.setText(R.id.tv_1, carTypeBean.getTypeDesc());
                        }
                    };
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The picked bean is stored as the tag so that submit can read its
                            // typeCode; the picker then closes.
                            tvQuestionType.setText(carTypeBeans.get(i).getTypeDesc());
                            tvQuestionType.setTag(carTypeBeans.get(i));
                            adapter.notifyDataSetChanged();
                            currenIndex = i;
                            area_type.setVisibility(View.GONE);
                        }
                    });
                    area_type.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs after every request, whether or not it succeeded, so a failed submit can be
        // retried.
        tvSubmit.setEnabled(true);
    }
}
