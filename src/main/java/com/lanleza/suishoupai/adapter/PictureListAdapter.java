/*
 * Backs a grid of picked images and videos in which an ImageInfo flagged as add button, kept last,
 * acts as the pick-more cell. Each cell is a square sized from the window width. Tapping the add
 * cell opens PhotoPickerActivity unless mMax real items are already present, and tapping a delete
 * icon removes that item and restores the add cell. addAllValues replaces the list,
 * addAllValuesNotRemove appends without duplicates and addValue inserts at the front. Each of
 * these renumbers selectedIndex before refreshing.
 */
package com.lanleza.suishoupai.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.PhotoPickerActivity;
import com.lanleza.cheguansuo.bean.ImageInfo;
import com.lanleza.home.uitl.ViewHelpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表适配器
 */
public class PictureListAdapter extends CommonAdapter<ImageInfo> {

    private Activity context;
    /**
     * Side length in pixels given to every thumbnail: a quarter of the window width after
     * subtracting 45dp; e.g. a 1080px window where 45dp converts to 135px gives (1080 - 135) / 4 =
     * 236.
     */
    private int convertViewWidth;
    /**
     * Maximum number of real items, 12 by default; setMax changes it, and every size check reads
     * it at call time.
     */
    private int mMax = 3 * 4;
    /**
     * When true (set only by setVide), taps on the media image never open the picker; the add cell
     * only shows the limit toast.
     */
    public boolean isVideolist;
    private boolean contentsNet;

    public PictureListAdapter(Activity context) {
        super(context, new ArrayList<ImageInfo>(), R.layout.ssp_item_media);
        this.context = context;
        convertViewWidth = (ViewHelpUtils.WINDOW_WIDTH - AppUtils.dip2px(context, 45)) / 4;
        ImageInfo info = new ImageInfo();
        info.setAddButton(true);
        // The list starts with a lone add cell so the grid shows the picker entry even before
        // anything is chosen.
        addValue(info);
    }

    public void setContentsNet(boolean contentsNet) {
        this.contentsNet = contentsNet;
    }

    public void setVide() {
        this.isVideolist = true;
    }

    public void setMax(int val) {
        mMax = val;
    }

    @Override
    public void convert(final ViewHolder helper, final ImageInfo imageInfo) {
        final ImageView mediaImage = helper.getView(R.id.forum_post_media_iv);
        ImageView deleteImage = helper.getView(R.id.forum_post_media_delete_iv);
        ImageView videoImage = helper.getView(R.id.forum_post_video_iv);
        if (null != imageInfo) {
            if (imageInfo.isAddButton()) { // 如果是加号，加载加号图片
                ImageUrlUtils.setImageUrl("", mediaImage, R.drawable.cgs_add_pic);
            } else if (imageInfo.isVideo()) { // 加载缩略图
                ImageUrlUtils.setImageUrl(imageInfo.getVideoPicture(), mediaImage);
            } else { // 加载原图
                ImageUrlUtils.setImageUrl(imageInfo.getPath(), mediaImage,
                        R.drawable.camerasdk_pic_loading);
            }
            if (imageInfo.isAddButton()) { // 如果是加号，不显示删除按钮
                deleteImage.setVisibility(View.GONE);
            } else {
                deleteImage.setVisibility(View.VISIBLE);
            }
            if (imageInfo.isVideo()) { // 是否是视频
                videoImage.setVisibility(View.VISIBLE);
            } else {
                videoImage.setVisibility(View.GONE);
            }
        }

        // 设置图片的边长
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mediaImage.getLayoutParams();
        // Both width and height take the computed quarter width, overriding the layout's own size
        // so cells stay square.
        params2.width = params2.height = convertViewWidth;
        mediaImage.setLayoutParams(params2);

        mediaImage.setOnClickListener(new View.OnClickListener() { // 点击加号选择图片

            @Override
            public void onClick(View v) {
                if (isVideolist) {
                    if (imageInfo.isAddButton() && TextUtils.isEmpty(imageInfo.getPath())) {
                        // A size of mMax + 1 counts as full: mMax real items plus the trailing
                        // add-button entry.
                        if (mDatas.size() == mMax + 1) { // 符合总的张数规则不再添加
                            AppUtils.showToast(context, "已经到达最大的选择数量");
                        }
                    }
                    return;
                }
                // Only an add cell with no path opens the picker; taps on real items do nothing in
                // this listener.
                if (imageInfo.isAddButton() && TextUtils.isEmpty(imageInfo.getPath())) {
                    if (mDatas.size() == mMax + 1) { // 符合总的张数规则不再添加
                        AppUtils.showToast(context, "已经到达最大的选择数量");
                    } else { // 不是视频编辑页选择图片或者视频
                        // The picker receives the limit and the whole current list, add cell
                        // included.
                        PhotoPickerActivity.launch(context, mMax, true, mDatas);
                    }
                }
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // 删除图片
                mDatas.remove(helper.getPosition());
                // After a removal the add cell is re-appended if the list became empty or its last
                // entry is a real item; e.g. 12 real items with no add cell drop to 11 and get the
                // add cell back.
                if (mDatas.size() == 0) {
                    ImageInfo info = new ImageInfo();
                    info.setAddButton(true);
                    mDatas.add(info);
                } else if (!mDatas.get(mDatas.size() - 1).isAddButton()) {
                    ImageInfo info = new ImageInfo();
                    info.setAddButton(true);
                    mDatas.add(info);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 覆盖数据列表
     */
    public void addAllValues(List<ImageInfo> imageInfos) {
        mDatas.clear();
        if (null != imageInfos && imageInfos.size() > 0) {
            mDatas.addAll(imageInfos);//把选择或者拍摄的图片和视频放入列表中
        }
        for (int i = 0; i < mDatas.size(); i++) { // 防止重复数据，先删除所有的+按钮
            ImageInfo info = mDatas.get(i);
            // Entries with an empty path are dropped along with add cells; i-- keeps the loop from
            // skipping the element that shifts into slot i.
            if (info.isAddButton() || TextUtils.isEmpty(info.getPath())) {
                mDatas.remove(info);
                i--;
            }
        }

        // Caps the list at 12 entries by discarding from the front.
        while (mDatas.size() > 12) {
            mDatas.remove(0);
        }
        int count = mDatas.size();
        // Then discards from the front until the size is within mMax; e.g. with mMax 9 and 11
        // entries, the first two are removed.
        while (!(mDatas.size() <= mMax)) {
            ImageInfo info = mDatas.get(0);
            if (info.isAddButton() || TextUtils.isEmpty(info.getPath())) {
                mDatas.remove(info);
            } else {
                mDatas.remove(0);
            }
        }

        // Whether an add cell is appended depends on the size of the incoming list, not of the
        // trimmed list: null or 5 inputs with mMax 12 get one, while 12 or more inputs do not.
        if (null == imageInfos || imageInfos.size() < mMax) {
            ImageInfo info = new ImageInfo();
            info.setAddButton(true);
            mDatas.add(info);
        }
        resetSelectedIndex();
        notifyDataSetChanged();
    }

    /**
     * 追加数据列表，不重复添加
     */
    public void addAllValuesNotRemove(List<ImageInfo> imageInfos) {
        // Null or empty input leaves the list and the indices untouched.
        if (imageInfos == null || imageInfos.size() == 0) {
            return;
        }
        if (null != imageInfos && imageInfos.size() > 0) {
            for (ImageInfo info : imageInfos) {
                // contains uses ImageInfo.equals, so what counts as a duplicate is decided by that
                // method.
                if (!mDatas.contains(info)) {
                    mDatas.add(info);
                }
            }
        }
        // Unlike addAllValues, entries with empty paths are kept here; only add cells are stripped
        // before at most one is re-appended.
        for (int i = 0; i < mDatas.size(); i++) { // 防止重复数据，先删除所有的+按钮
            ImageInfo info = mDatas.get(i);
            if (info.isAddButton()) {
                mDatas.remove(info);
                i--;
            }
        }
        // E.g. 11 real items with mMax 12 get an add cell (12 entries), while 12 real items do
        // not.
        if (mDatas.size() < mMax) {
            ImageInfo info = new ImageInfo();
            info.setAddButton(true);
            mDatas.add(info);
        }
        resetSelectedIndex();
        notifyDataSetChanged();
    }

    /**
     * 添加一条图片数据
     */
    public void addValue(ImageInfo imageInfo) {
        if (imageInfo == null) {
            return;
        }
        // New items go to the front, so an existing add-button entry stays last. Once the size
        // exceeds mMax, the add-button entry is removed.
        mDatas.add(0, imageInfo);
        if (mDatas.size() > mMax) {
            // E.g. with mMax 12, 11 real items plus the add cell and one new item make 13 entries,
            // so the add cell is removed and 12 remain.
            for (int i = 0; i < mDatas.size(); i++) {
                ImageInfo info = mDatas.get(i);
                if (info.isAddButton()) {
                    mDatas.remove(i);
                    i--;
                }
            }
        }
        resetSelectedIndex();
        notifyDataSetChanged();
    }

    public List<ImageInfo> getImageAllList() {
        // Builds a new list holding only real items: add cells and entries with empty paths are
        // filtered out.
        List<ImageInfo> list = new ArrayList<>();
        for (ImageInfo info : mDatas) {
            if (!info.isAddButton() && !TextUtils.isEmpty(info.getPath())) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 重制图片的选择顺序
     */
    public void resetSelectedIndex() {
        // Numbering is 1-based and follows list position, and an add cell present in the list also
        // receives a number.
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setSelectedIndex(i + 1);
        }
    }

}
