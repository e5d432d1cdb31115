/*
 * Shows each file path in the list as a thumbnail in a grid cell, reusing a recycled cell when one
 * is offered.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;

import java.util.List;

/**
 * 举报拍摄页已拍照片的缩略图（文件路径列表）。
 */
public class CameraAtyAdapter extends MyBaseAdpter<String, GridView> {

    public CameraAtyAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ds10_camera_thumb_item, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_camera_thumb);
        // The file is decoded again each time a cell is bound, with no caching or scaling.
        // BitmapFactory.decodeFile returns null for an unreadable file, which leaves the image
        // empty.
        image.setImageBitmap(BitmapFactory.decodeFile(list.get(position)));
        return convertView;
    }
}
