/*
 * Feeds a folder picker list whose row 0 is a synthetic "all images" entry and whose later rows
 * map to the stored folders shifted by one. setData replaces the adapter's own copy of the
 * folders, and setSelectIndex moves the indicator; both redraw the list. getView fills each row
 * from the folder at that position, totalling image counts across every folder for row 0.
 */
package com.lanleza.cheguansuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.FolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹列表的适配器. Row 0 is "全部图片" (every image), rows from 1 on are the folders, so
 * getItem(0) is null and getItem(i) is folder i - 1.
 */
public class FolderAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The adapter's own list, never null; callers' lists are copied into it.
     */
    private List<FolderInfo> mFolders = new ArrayList<>();
    /**
     * Adapter position of the highlighted row, so 0 means the "all" row and folder i is position i
     * + 1.
     */
    private int mSelectIndex = 0;

    public FolderAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument just clears, leaving only the "all" row.
     */
    public void setData(List<FolderInfo> folders) {
        mFolders.clear();
        if (folders != null) {
            mFolders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    public void setSelectIndex(int index) {
        // Redraws only when the index really changes.
        if (mSelectIndex != index) {
            mSelectIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // One extra row for "all", so an empty folder list still gives a count of 1.
        return mFolders.size() + 1;
    }

    @Override
    public FolderInfo getItem(int position) {
        if (position == 0) {
            return null;
        }
        // Shifted by one: position 3 returns folder index 2.
        return mFolders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given; the child views are looked up again on every call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.camerasdk_item_folder, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_folder_cover);
        TextView name = (TextView) convertView.findViewById(R.id.tv_folder_name);
        TextView size = (TextView) convertView.findViewById(R.id.tv_folder_size);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.iv_folder_indicator);

        if (position == 0) {
            name.setText(mContext.getString(R.string.camerasdk_album_all));
            // Folders with null imageInfos add 0; folders of 3 and 5 images show "8张".
            int total = 0;
            for (FolderInfo folder : mFolders) {
                total += folder.imageInfos == null ? 0 : folder.imageInfos.size();
            }
            size.setText(total + "张");
            // The "all" row borrows the first folder's cover, and clears the image otherwise so a
            // recycled row keeps no old picture.
            if (!mFolders.isEmpty() && mFolders.get(0).cover != null) {
                ImageUrlUtils.displayFromSDCard(mFolders.get(0).cover.getPath(), cover);
            } else {
                cover.setImageDrawable(null);
            }
        } else {
            FolderInfo folder = getItem(position);
            name.setText(folder.name);
            size.setText((folder.imageInfos == null ? 0 : folder.imageInfos.size()) + "张");
            if (folder.cover != null) {
                ImageUrlUtils.displayFromSDCard(folder.cover.getPath(), cover);
            } else {
                cover.setImageDrawable(null);
            }
        }
        // Only the row equal to mSelectIndex shows the indicator; INVISIBLE keeps its space so
        // rows stay aligned.
        indicator.setVisibility(mSelectIndex == position ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
