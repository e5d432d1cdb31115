/*
 * Collects a feedback text, a chosen department and up to mMaxCount pictures, then uploads them as
 * one multipart request with code 4097 and opens YhSuccessCarServiceActivity with the returned
 * serial number. The picture grid is the adapter's own list of ImageInfo, and updateAdapter
 * restores the single trailing add tile after every change from the camera, the photo picker or a
 * deletion. The department is set only by an updateUi SELECT_DEPARTMENT message, and
 * CGS_CLEAG_FEED resets the form. The submit button is disabled while the upload runs and
 * re-enabled in onFinish.
 */
package com.lanleza.cheguansuo.service;

import com.common.util.InsideAction;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.CompressImage;
import com.common.util.ImageUrlUtils;
import com.common.util.MediaParams;
import com.common.util.SendUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.PhotoPickerActivity;
import com.lanleza.cheguansuo.bean.DepartmentBean;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.ShowBigActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 线上问题反馈
 */
public class YiHaoFeedActivity extends BaseActivity {

    private EditText et_content;
    private GridView gridView;
    private TextView tv_left_count;
    private View area_bottom;
    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_yinan_create);

    }

    /**
     * Holds the submit view only after a submit has started, so onFinish can re-enable it; it is
     * null until then.
     */
    private View tv_submit;
    private CommonAdapter<ImageInfo> adapter;
    /**
     * Stays null until a SELECT_DEPARTMENT message arrives; submit refuses to run without it.
     */
    private DepartmentBean mDepartbean;
    private TextView mTvphone, tv_select_department;
    private String mFromId;


    @Override
    public void findViewById() {
        setBgWhite();
        settTitle("线上问题反馈");
        et_content = (EditText) getView(R.id.et_content);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only displays the length, e.g. 12 characters shows "12/300".
                tv_left_count.setText(editable.toString().length() + "/300");
            }
        });
        area_bottom = getView(R.id.area_bottom);
        mFromId = CGSLogicUtils.getToken() + System.currentTimeMillis();
        mTvphone = (TextView) getView(R.id.tv_phone);
        // Phone and name are shown for display only; the submit request does not send them.
        mTvphone.setText(ConfigManager.getString("owner_phone"));
        iniTextView(R.id.tv_name, ConfigManager.getString("info_name"));
        tv_select_department = (TextView) iniClickView(R.id.tv_select_department);
        tv_left_count = (TextView) getView(R.id.tv_left_count);
        gridView = (GridView) getView(R.id.gridView);
        gridView.setHorizontalSpacing(0);
        initGridview();
    }

    /**
     * The grid is pictures followed by one add tile while there are fewer than mMaxCount. Called again
     * on reset (message 6) to get a fresh adapter.
     */
    private void initGridview() {
        adapter = new CommonAdapter<ImageInfo>(this, new ArrayList<ImageInfo>(), R.layout.cheguansuo_item_picture) {
            @Override
            public void convert(ViewHolder helper, final ImageInfo item) {
                // The add tile shows only its add area, and a tap opens the bottom panel whose
                // album, camera and cancel buttons are handled in onClick.
                if (item.isAddButton()) {
                    helper.getView(R.id.area_add).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_pic).setVisibility(View.GONE);
                    helper.getView(R.id.iv_del).setVisibility(View.GONE);
                    helper.getView(R.id.area_add).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            et_content.setCursorVisible(false);
                            area_bottom.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    helper.getView(R.id.area_add).setVisibility(View.GONE);
                    helper.getView(R.id.iv_pic).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_del).setVisibility(View.VISIBLE);
                    ImageUrlUtils.displayFromSDCard(item.getPath(), (ImageView) helper.getView(R.id.iv_pic));
                    helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes by object; updateAdapter then re-adds the add tile if the
                            // count dropped below mMaxCount.
                            adapter.getmDatas().remove(item);
                            updateAdapter();
                        }
                    });
                }
                // For a picture, a tap opens the full-size viewer on its local path.
                helper.getView(R.id.iv_pic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.isAddButton()) {
                            et_content.setCursorVisible(false);
                        } else {
                            // 查看大图
                            ShowBigActivity.launch(YiHaoFeedActivity.this, item.getPath(), R.drawable.iv_default, true);
                        }
                    }
                });
            }
        };
        // A fresh grid starts with just the add tile, so the first tap can open the bottom panel.
        ImageInfo addImage = new ImageInfo();
        addImage.setAddButton(true);
        adapter.getmDatas().add(addImage);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every click hides the cursor; only a click on et_content itself shows it again.
        et_content.setCursorVisible(false);
        switch (view.getId()) {
            case R.id.tv_select_department:
                startActivity(new Intent(this, SearchCGSNewActivity.class));
                break;
            case R.id.tv_submit:
                String content = et_content.getText().toString().trim();
                // The department is checked before the text, so with both missing only the
                // department toast appears.
                if (mDepartbean == null) {
                    AppUtils.showNewToast("请选择车管所");
                    return;
                }
                // Length is counted after trimming, so 9 characters are rejected and 10 pass,
                // whatever spaces surround them.
                if (TextUtils.isEmpty(content) || content.length() < 10) {
                    AppUtils.showNewToast("问题描述至少输入10个字");
                    return;
                }

                ArrayList<MediaParams> mediaParamses = new ArrayList<>();

                // Only entries with a path become upload parts, each under the field name
                // "images"; the content is the file at that path.
                for (ImageInfo imageInfo : adapter.getmDatas()) {
                    if (imageInfo.getPath() != null) {
                        MediaParams mediaParams = new MediaParams(imageInfo.getPath(), new File(imageInfo.getPath()));
                        mediaParams.setName("images");
                        mediaParamses.add(mediaParams);
                    }
                }

                showLoadingDialog();
                // 提交到云端
                tv_submit = view;
                // Stays disabled until onFinish, so a second tap cannot start a parallel upload.
                tv_submit.setEnabled(false);
                SendUtil.postFileCGS(4097, "https://api.example/cgsfront/window/submit/apply", this, mediaParamses,
                        "cgs_token", CGSLogicUtils.getToken(),
                        "deptId", mDepartbean.getDeptId(),
                        "description", content);
                break;
            case R.id.tv_album:
                area_bottom.setVisibility(View.GONE);
                // Passes the current list, including the add tile, with mMaxCount as the picker limit.
                PhotoPickerActivity.launch(this, mMaxCount, true, adapter.getmDatas());
                break;
            case R.id.tv_camera:
                area_bottom.setVisibility(View.GONE);
                // The shot is picked up in onActivityResult under REQUEST_CAMERA through
                // AppUtils.cameraFile.
                AppUtils.openCarmea(this);
                break;
            case R.id.tv_cancle:
                area_bottom.setVisibility(View.GONE);
                break;
            case R.id.et_content:
                et_content.setCursorVisible(true);
                break;
        }
    }


    @Override
    public void updateUi(int msgCode, Object... obj) {
        super.updateUi(msgCode, obj);
        switch (msgCode) {
            case InsideAction.SELECT_DEPARTMENT:
                // The payload's first element must be a DepartmentBean; its office name is shown
                // and its deptId is sent on submit.
                this.mDepartbean = (DepartmentBean) obj[0];
                tv_select_department.setText(mDepartbean.getOfficeName());
                break;
            case InsideAction.CGS_CLEAG_FEED:
                // Reset clears the text and the department and replaces the adapter with a fresh
                // one holding only the add tile.
                et_content.setText(null);
                mDepartbean = null;
                tv_select_department.setText(null);
                initGridview();
                break;
            case InsideAction.CGS_DEL_PICTURE:// 删除图片
                String path = (String) obj[0];
                // Removes only the first entry whose path equals the given one, then stops
                // scanning.
                for (int i = 0; i < adapter.getmDatas().size(); i++) {
                    ImageInfo temp = adapter.getmDatas().get(i);
                    if (TextUtils.equals(temp.getPath(), path)) {
                        adapter.getmDatas().remove(i);
                        updateAdapter();
                        break;
                    }
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and the grid stays unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case AppUtils.REQUEST_CAMERA:
                // The photo file is compressed in place and announced to the media scanner before
                // it is appended to the grid as one new picture.
                if (AppUtils.cameraFile != null && AppUtils.cameraFile.exists()) {
                    // 压缩图片
                    CompressImage.compress(AppUtils.cameraFile.getPath(), 720, 1280, 90);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(AppUtils.cameraFile);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    updateView(null, AppUtils.cameraFile.getAbsolutePath());
                } else {
                    Toast.makeText(this, "获取照片失败，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10003:
                ArrayList<ImageInfo> selectedList = (ArrayList<ImageInfo>) data.getSerializableExtra("photoPickSelectedList");
                // A non-empty list replaces every grid entry; an empty or missing one leaves the
                // current pictures, because updateView then has neither a list nor a path to add.
                if (selectedList != null && selectedList.size() > 0) {
                    updateView(selectedList, selectedList.get(0).getPath());
                } else {
                    updateView(selectedList, null);
                    updateAdapter();
                }
                break;
        }
    }

    /**
     * Picture cap shared by the grid's add-tile rule and the picker limit.
     */
    int mMaxCount = 3;

    /**
     * A non-empty list takes precedence over url; otherwise a non-empty url is appended as one
     * picture, and both cases end in updateAdapter.
     */
    private void updateView(ArrayList<ImageInfo> datas, String url) {
        List<ImageInfo> temp = adapter.getmDatas();
        if (datas != null && datas.size() > 0) {
            temp.clear();
            temp.addAll(datas);
        } else {
            if (!TextUtils.isEmpty(url)) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setPath(url);
                temp.add(imageInfo);
            }
        }
        updateAdapter();
    }

    /**
     * 更新Adapter中的图片信息
     */
    private void updateAdapter() {
        // Strips the add tile and pathless entries, then re-adds one add tile at the end only
        // below mMaxCount. With 2 pictures the grid has 3 tiles; with 3 pictures it has 3 tiles and no
        // add tile.
        List<ImageInfo> temp = adapter.getmDatas();
        for (int i = 0; i < temp.size(); i++) {
            ImageInfo imageInfo = temp.get(i);
            if (imageInfo.isAddButton() || TextUtils.isEmpty(imageInfo.getPath())) {
                temp.remove(imageInfo);
            }
        }
        if (temp.size() < mMaxCount) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setAddButton(true);
            temp.add(imageInfo);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onSuccess(int requestCode, JSONObject resultString) {
        super.onSuccess(requestCode, resultString);
        if (requestCode == 4097) {
            // Only a response with a data object navigates; serial_no becomes the appointmentId
            // extra read by YhSuccessCarServiceActivity, and the form here is left as filled.
            JSONObject object = resultString.optJSONObject("data");
            if (object != null) {
                String serial_no = object.optString("serial_no");
                Intent intent = new Intent(this, YhSuccessCarServiceActivity.class);
                intent.putExtra("appointmentId", serial_no);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // The null check covers finishes that arrive before any submit has stored the view.
        if (tv_submit != null) {
            tv_submit.setEnabled(true);
        }
    }
}
