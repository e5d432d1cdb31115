/*
 * Feeds a ListView with the photos recorded for an accident, one row per AccidentImageInfo showing
 * a type label, capture time, location and the image itself. Images are loaded by URL through one
 * afinal FinalBitmap created in the constructor and reused for every row. Rows are recycled
 * through a ViewHolder kept in the view tag, so each row view is inflated and looked up only once.
 */
package com.lanleza.driving_simple.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.AccidentImageInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AccidentImageListAdapter extends BaseAdapter {
    public List<AccidentImageInfo> accidentImageInfos = new ArrayList<AccidentImageInfo>();
    private LayoutInflater mInflater;
    /**
     * One loader instance is reused for every bind instead of being built per row.
     */
    private FinalBitmap finalBitmap;
    public Context context;

    @SuppressLint("UseSparseArrays")
    public AccidentImageListAdapter(Context context,
                                   List<AccidentImageInfo> accidentImageInfos) {
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
        this.accidentImageInfos = accidentImageInfos;
        finalBitmap = FinalBitmap.create(context);
    }

    public List<AccidentImageInfo> getAccidentImageInfos() {
        return accidentImageInfos;
    }

    /**
     * Only swaps the list reference; callers must call notifyDataSetChanged for the change to
     * show.
     */
    public void setAccidentImageInfos(List<AccidentImageInfo> accidentImageInfos) {
        this.accidentImageInfos = accidentImageInfos;
    }

    @Override
    public int getCount() {

        return accidentImageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return accidentImageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Without a recycled view, accident_image_list_item is inflated and its label, time,
        // location and image views are cached in a holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.accident_image_list_item, null);
            holder.tv_image_type = (TextView) convertView.findViewById(R.id.tv_image_type);
            holder.tv_image_time = (TextView) convertView.findViewById(R.id.tv_image_time);
            holder.tv_image_location = (TextView) convertView.findViewById(R.id.tv_image_location);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The type is a numeric string and equals is called on it, so a null type throws here.
        String type=accidentImageInfos.get(position).getAccidentImageType();
        // Codes 1 to 16 each map to a fixed Chinese label: 1 to 5 are scene and damage overviews,
        // 6 to 9 licences of either party, 10 to 15 views and identification numbers of the
        // full-blame and no-blame vehicles, and 16 is other. For example "7" shows the own-side
        // driver's licence label. Any other value sets no text here.
        if (type.equals("1"))
        {
            holder.tv_image_type.setText("左前方事故全景");
        }
        else if (type.equals("2"))
        {
            holder.tv_image_type.setText("右后方事故全景");
        }
        else if (type.equals("3"))
        {
            holder.tv_image_type.setText("碰撞部位");
        }
        else if (type.equals("4"))
        {
            holder.tv_image_type.setText("本方车辆损失全景");
        }
        else if (type.equals("5"))
        {
            holder.tv_image_type.setText("对方车辆损失全景");
        }
        else if (type.equals("6"))
        {
            holder.tv_image_type.setText("本方车辆行驶证");
        }
        else if (type.equals("7"))
        {
            holder.tv_image_type.setText("本方车辆驾驶证");
        }else if (type.equals("8"))
        {
            holder.tv_image_type.setText("对方车辆行驶证");
        }
        else if (type.equals("9"))
        {
            holder.tv_image_type.setText("对方车辆驾驶证");
        }
        else if (type.equals("10"))
        {
            holder.tv_image_type.setText("全责方车辆全景");
        }
        else if (type.equals("11"))
        {
            holder.tv_image_type.setText("全责方损失部位");
        }
        else if (type.equals("12"))
        {
            holder.tv_image_type.setText("全责方车辆识别代号");
        }
        else if (type.equals("13"))
        {
            holder.tv_image_type.setText("无责方车辆全景");
        }
        else if (type.equals("14"))
        {
            holder.tv_image_type.setText("无责方损失部位");
        }
        else if (type.equals("15"))
        {
            holder.tv_image_type.setText("无责方车辆识别代号");
        }
        else if (type.equals("16"))
        {
            holder.tv_image_type.setText("其它");
        }

        // Time and location are shown exactly as stored, with no formatting.
        holder.tv_image_time.setText(accidentImageInfos.get(position).getAccidentImageTime());
        holder.tv_image_location.setText(accidentImageInfos.get(position).getAccidentImageLocation());
        // Called on every bind, so a recycled row is pointed at the URL of the position it now
        // shows.
        finalBitmap.display(holder.iv_image,accidentImageInfos.get(position).getAccidentImageURL());
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_image_type ,tv_image_time,tv_image_location;
        public ImageView iv_image;
    }
}
