/*
 * Backs a grid of local images from which the user picks up to maxCount, with an optional camera
 * cell in front. setData supplies the images and clears the selection, and setSelectedList
 * restores an earlier selection by path. Taps on image cells go through select, which toggles
 * membership, keeps each selected image's selectedIndex equal to its 1-based order, and refreshes
 * the grid. showData turns that index into a numbered badge and masks unselected cells once the
 * limit is reached. The listener is told the new count after each accepted tap.
 */
package com.lanleza.cheguansuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.util.AppUtils;
import com.common.util.CompressImage;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的适配器
 */
public class PhotoPickerAdapter extends BaseAdapter {

    /**
     * These are the view types returned by getItemViewType; getViewTypeCount must stay 2 so
     * convertView recycling never mixes the camera cell with image cells.
     */
    private final static int TYPE_CAMERA = 0;
    private final static int TYPE_IMAGE = 1;

    private Context context;
    private LayoutInflater mInflater;

    // 图片选中的list
    private List<ImageInfo> selectImageInfoList;
    // 默认页面的图片list
    private List<ImageInfo> imageInfoList;
    // 图片最大的选择数
    private int maxCount;
    // 图片的显示长宽
    private int width;
    // 控制是否显示相机
    private boolean isShowCamera;

    /**
     * Receives the selected count after each accepted image tap; it is called without a check, so
     * setListener must run before the grid can be tapped.
     */
    private ISetSelectedImageCountListener listener;
    private int type_photo = 0;
    private boolean isSingle;

    public PhotoPickerAdapter(Context context, boolean isShowCamera, int maxCount, int type_photo) {
        this.context = context;
        this.isShowCamera = isShowCamera;
        this.maxCount = maxCount;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cell side in pixels is the screen width minus 54dp, split into four square cells;
        // for a 1080px screen at density 3, (1080 - 162) / 4 = 229.
        int widthPixels = AppUtils.getScreenWidth(context);
        int corvertDip = AppUtils.dip2px(context, 18 * 3);
        this.width = (widthPixels - corvertDip) / 4;
        imageInfoList = new ArrayList<>();
        selectImageInfoList = new ArrayList<>();
        this.type_photo = type_photo;
    }

    public void setShowCamera(boolean showCamera) {
        isShowCamera = showCamera;
    }

    private int from_type;

    public int getFrom_type() {
        return from_type;
    }

    public void setData(List<ImageInfo> imageInfoList) {
        // The selection is dropped on every new data set. A non-empty list is kept by reference,
        // while null or empty clears the currently stored list in place, which is the list a
        // caller last passed in, if any.
        selectImageInfoList.clear();
        if (imageInfoList != null && imageInfoList.size() > 0) {
            this.imageInfoList = imageInfoList;
        } else {
            this.imageInfoList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 设置选择的照片list
     */
    public void setSelectedList(List<ImageInfo> selectedList) {
        if (selectImageInfoList.size() > 0) {
            selectImageInfoList.clear();
        }
        // Matching is by exact, case-sensitive path against the current imageInfoList, so setData
        // must come first; paths with no match are ignored, and every entry sharing a path is
        // added.
        if (null != selectedList && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                for (int j = 0; j < imageInfoList.size(); j++) {
                    ImageInfo photoModel = imageInfoList.get(j);
                    if (photoModel.getPath().equals(selectedList.get(i).getPath())) {
                        selectImageInfoList.add(photoModel);
                        // The copied index is overwritten by resetSelectedIndex below, which
                        // numbers the result in the order of selectedList.
                        photoModel.setSelectedIndex(selectedList.get(i).getSelectedIndex());
                    }
                }
            }
        }

        //更新选择的顺序
        resetSelectedIndex();
        notifyDataSetChanged();
    }

    /**
     * 选择某张照片的处理方式
     */
    private void select(ImageInfo image) {
        // Deselecting renumbers the rest: with A=1, B=2, C=3, removing B leaves A=1, C=2. contains
        // and remove use ImageInfo.equals, which is a case-insensitive path match.
        if (selectImageInfoList.contains(image)) {
            selectImageInfoList.remove(image);
            resetSelectedIndex();
        } else {
            // At the limit a new image is refused silently and no refresh happens; otherwise a new
            // pick gets the next number, so after A=1, C=2 it becomes 3.
            if (selectImageInfoList.size() >= maxCount) {
                return;
            } else {
                selectImageInfoList.add(image);
                image.setSelectedIndex(selectImageInfoList.size());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 返回选择好的图片list
     */
    public List<ImageInfo> getSelectedList() {
        // Returns the live list, so changes made by the caller change the adapter's selection and
        // badges.
        return this.selectImageInfoList;
    }

    /**
     * 更新选择的顺序
     */
    private void resetSelectedIndex() {
        for (int i = 0; i < selectImageInfoList.size(); i++) {
            ImageInfo imageInfo = selectImageInfoList.get(i);
            imageInfo.setSelectedIndex(i + 1);
        }
    }

    @Override
    public int getCount() {
        // The camera cell, when shown, takes position 0 and shifts every image one place, so
        // getItem returns null there and imageInfoList.get(position - 1) elsewhere.
        return isShowCamera ? imageInfoList.size() + 1 : imageInfoList.size();
    }

    @Override
    public ImageInfo getItem(int position) {
        if (isShowCamera) {
            if (position == 0) {
                return null;
            } else {
                return imageInfoList.get(position - 1);
            }
        } else {
            return imageInfoList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowCamera) {
            return position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
        } else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class PhotoPickerViewHolder {
        private ImageView photoPickerIv;
        private ImageView checkTv;
        private View maskView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // The camera cell is inflated afresh on every call rather than reused, and its tag is
        // cleared so it never carries a holder.
        if (type == TYPE_CAMERA) {/// 如果是相机的情况，直接加载相机
            convertView = mInflater.inflate(R.layout.item_photo_picker_camera, parent, false);
            convertView.setTag(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast appears only when the selection size equals maxCount; otherwise
                    // the camera is opened, which requires the adapter's context to be an
                    // Activity.
                    if (maxCount == selectImageInfoList.size()) {
                        AppUtils.showToast(context, "已经到达最大选择数量");
                    } else {
                        AppUtils.openCarmea((Activity) context);
                    }
                }
            });
        } else if (TYPE_IMAGE == type) {/// 普通图片的holder
            PhotoPickerViewHolder holder;
            // A new cell gets a holder in its tag and square width-by-width layout params; a
            // recycled cell reuses both.
            if (convertView == null) {
                holder = new PhotoPickerViewHolder();
                convertView = mInflater.inflate(R.layout.item_photo_picker, parent, false);
                holder.photoPickerIv = (ImageView) convertView.findViewById(R.id.photo_picker_iv);// 图片

                holder.maskView = convertView.findViewById(R.id.photo_picker_mask_view);// 图层

                holder.checkTv = (ImageView) convertView.findViewById(R.id.photo_picker_index_tv); // 选择按钮
                convertView.setTag(holder);
                AbsListView.LayoutParams para = new AbsListView.LayoutParams(width, width);
                convertView.setLayoutParams(para);
            } else {
                holder = (PhotoPickerViewHolder) convertView.getTag();
            }

            showData(holder, getItem(position));

            // The click listener is replaced on every bind because a recycled view can now stand
            // for a different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches accept only an item with a non-empty path that
                    // CompressImage.isPictureFile accepts, then toggle it and report the new
                    // selection count.
                    if (maxCount == 1) {
                        ImageInfo item = getItem(position);
                        if (item != null && !TextUtils.isEmpty(item.getPath())
                                && CompressImage.isPictureFile(item.getPath())) {
                            select(item);
                            listener.setSelectedImageCount(selectImageInfoList.size());
                        }
                    } else {
                        ImageInfo item = getItem(position);
                        if (item != null && !TextUtils.isEmpty(item.getPath())
                                && CompressImage.isPictureFile(item.getPath())) {
                            select(item);
                            listener.setSelectedImageCount(selectImageInfoList.size());
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * 对于列表数据显示的配置，显示图片的路径，显示图片的下标，以及是否已经被选中
     */
    private void showData(PhotoPickerViewHolder holder, final ImageInfo item) {
        // Null is the camera slot, which has no image to show.
        if (item == null) {
            return;
        }
        ImageUrlUtils.displayFromSDCard(item.getPath(), holder.photoPickerIv);
        // Badges exist for selectedIndex 1 to 12; any other index leaves checkTv's background
        // unchanged.
        if (selectImageInfoList.contains(item)) {
            if (1 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_one);
            } else if (2 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_two);
            } else if (3 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_three);
            } else if (4 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_four);
            } else if (5 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_five);
            }else if (6 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_six);
            }else if (7 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_seven);
            }else if (8 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_eight);
            }else if (9 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_nine);
            }else if (10 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_10);
            }else if (11 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_11);
            }else if (12 == item.getSelectedIndex()) {
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_12);
            }
            holder.maskView.setVisibility(View.GONE);
        } else {
            holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_sec);
            // Once the selection is full, unselected cells are masked to show they cannot be
            // added. Because select refreshes the whole grid, the mask clears again when a
            // deselection brings the count below maxCount.
            if (selectImageInfoList.size() >= maxCount) {
                holder.maskView.setVisibility(View.VISIBLE);
            } else {
                holder.maskView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 将已选中的图片数目传出并显示
     */
    public void setListener(ISetSelectedImageCountListener listener) {
        this.listener = listener;
    }

    /**
     * Lowers maxCount by netPicture from its current value on each call: maxCount 9 with
     * netPicture 3 gives 6, and a second call with 3 gives 3.
     */
    public void setNetPicture(int netPicture) {
        this.netPicture = netPicture;
        this.maxCount = maxCount - netPicture;
    }

    public interface ISetSelectedImageCountListener {
        void setSelectedImageCount(int selectedImageCount);
    }

    private int netPicture;
}
