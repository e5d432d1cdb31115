/*
 * Shows one or two images full screen. A static launcher packs the paths into a serializable list
 * of ImageInfo in the start intent, and init() reads that list back, fills up to two thumbnail
 * rows and attaches a ViewPager adapter that builds one zoomable PhotoView per entry. Tapping a
 * thumbnail moves the pager, and each page change goes through updateView, which marks the active
 * thumbnail and refreshes the "n/total" counter. selectedList is shared by init, updateView and
 * the adapter, so it must be set before the adapter is attached and before updateView first runs.
 */
package com.lanleza.suishoupai;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.LogAppUtil;
import com.common.widget.HackyViewPager;
import com.common.widget.LineImageValue;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ImageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreviewActivity extends BaseActivity {

    @BindView(R.id.iv_aty_head_back)
    ImageView ivAtyHeadBack;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.v_head_aty_top_back)
    LinearLayout vHeadAtyTopBack;
    /**
     * Looked up with getView inside init rather than bound, so it stays null until init has run.
     */
    private TextView tvIndex;// 显示索引

    @BindView(R.id.photo_preview_vp)
    protected HackyViewPager previewVp;
    /**
     * Images being paged. It is filled from the "selectedList" intent extra in init, and the
     * adapter reads it for both the page count and the page content.
     */
    private List<ImageInfo> selectedList;
    private PhotoPreviewAdapter photoPreviewAdapter;

    @BindView(R.id.li_1)
    LineImageValue li1;
    @BindView(R.id.li_2)
    LineImageValue li2;

    /**
     * Builds the list from a required first path and an optional second one, so a null or empty
     * secondpath gives a one-page preview. pagePosition travels as "position" and becomes the
     * starting page, so it should be 0 or 1 when two paths are given and 0 otherwise.
     */
    public static void launch(Context mContext, int pagePosition, String path, String secondpath) {
        ArrayList<ImageInfo> selectedList = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setPath(path);
        selectedList.add(imageInfo);
        if (!TextUtils.isEmpty(secondpath)) {
            ImageInfo imageInfo2 = new ImageInfo();
            imageInfo2.setPath(secondpath);
            selectedList.add(imageInfo2);
        }

        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        intent.putExtra("position", pagePosition);
        intent.putExtra("selectedList", selectedList);
        mContext.startActivity(intent);
    }

    /**
     * Same as launch, but every entry is flagged as a DK picture, so the adapter passes its path
     * string to ImageUrlUtils.showBase64Img instead of setPreviewPath.
     */
    public static void launchDK(Context mContext, int pagePosition, String path, String secondpath) {
        ArrayList<ImageInfo> selectedList = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setPath(path);
        selectedList.add(imageInfo);
        // Setting the flag after add still affects the listed entry, because the list holds the
        // same object.
        imageInfo.setDkPic(true);
        if (!TextUtils.isEmpty(secondpath)) {
            ImageInfo imageInfo2 = new ImageInfo();
            imageInfo2.setPath(secondpath);
            selectedList.add(imageInfo2);
            imageInfo2.setDkPic(true);
        }

        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        intent.putExtra("position", pagePosition);
        intent.putExtra("selectedList", selectedList);
        mContext.startActivity(intent);
    }

    /**
     * Single-image variant that also puts hide into the intent as the "hideDel" extra.
     */
    public static void launch(Context mContext, int pagePosition, String path, boolean hide) {
        ArrayList<ImageInfo> selectedList = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setPath(path);
        selectedList.add(imageInfo);

        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        intent.putExtra("position", pagePosition);
        intent.putExtra("selectedList", selectedList);
        intent.putExtra("hideDel", hide);
        mContext.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus("#333333");
        setContentView(R.layout.ssp_aty_photo_preview);
        // Binding must follow setContentView so that the @BindView fields resolve against the
        // inflated layout that init later uses.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        init();
        setListener();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // li_1 and li_2 jump to pages 0 and 1; when this changes the page, onPageSelected updates
        // the thumbnails and the counter.
        switch (view.getId()) {
            case R.id.tv_back:
            case R.id.v_head_aty_top_back:
                finish();
                break;
            case R.id.li_1:
                previewVp.setCurrentItem(0);
                break;
            case R.id.li_2:
                previewVp.setCurrentItem(1);
                break;
        }
    }

    private void setListener() {
        // Only onPageSelected does work here; it keeps the thumbnail highlight and the counter in
        // step with both swipes and programmatic jumps.
        previewVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Any position other than 0 highlights the second thumbnail, since the launchers create at
     * most two pages.
     */
    private void updateView(int position) {
        if (position == 0) {
            li1.setLineSqureVisibility(View.VISIBLE);
            li2.setLineSqureVisibility(View.GONE);
        } else {
            li2.setLineSqureVisibility(View.VISIBLE);
            li1.setLineSqureVisibility(View.GONE);
        }

        // Counter is 1-based: position 1 of two images reads "2/2", and position 0 of one image
        // reads "1/1".
        tvIndex.setText(AppUtils.textValueUpdate("#ffffff", "", "" + (1 + position), "/" + selectedList.size()));
    }


    private void init() {
        selectedList = new ArrayList<>();
        // The empty list created on the line above is replaced at once by the deserialized extra.
        selectedList = (List<ImageInfo>) getIntent().getSerializableExtra("selectedList");
        tvIndex = (TextView) getView(R.id.tv_index);

        // With exactly two entries both thumbnail rows are filled; with any other count only the
        // first row is shown and the second is hidden.
        if (selectedList.size() == 2) {
            li1.setSqureImageView(selectedList.get(0).getPath(), R.drawable.iv_default);
            li2.setSqureImageView(selectedList.get(1).getPath(), R.drawable.iv_default);
        } else {
            li1.setSqureImageView(selectedList.get(0).getPath(), R.drawable.iv_default);
            li2.setVisibility(View.GONE);
        }

        LogAppUtil.Show(this.getClass().getSimpleName() + "传进来的图片-：" + selectedList.size());
        // Entries flagged as add buttons are dropped so the pager shows only real images; this
        // runs after the thumbnails are filled, so the thumbnails use the list as it was received.
        Iterator<ImageInfo> iterator = selectedList.iterator();
        while (iterator.hasNext()) {
            ImageInfo imageInfo = iterator.next();
            if (imageInfo.isAddButton()) {
                iterator.remove();
            }
        }
        // Falls back to page 0 when the intent has no "position".
        int pagerPosition = getIntent().getIntExtra("position", 0);
        photoPreviewAdapter = new PhotoPreviewAdapter();
        previewVp.setAdapter(photoPreviewAdapter);
        previewVp.setCurrentItem(pagerPosition);
        // 默认显示1/2这样的数
        updateView(pagerPosition);
    }

    /**
     * Creates a PhotoView for a page on demand and removes it in destroyItem. Because
     * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page instead of
     * reusing views.
     */
    class PhotoPreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return selectedList.size();

        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            ImageInfo imageInfo = selectedList.get(position);

            // DK entries hold Base64 image data in the path field; all other entries go through
            // the normal preview loader.
            if (imageInfo.isDkPic()) {
                ImageUrlUtils.showBase64Img(photoView, imageInfo.getPath());
            } else {
                ImageUrlUtils.setPreviewPath(imageInfo.getPath(), photoView);
            }

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so this is a plain identity check.
            return view == object;
        }
    }
}
