/*
 * Feeds a ListView with one row per PersonInfo from an accident, showing plate number, driver name
 * and phone number, and lets the phone icon start a call. Rows are recycled through a ViewHolder
 * stored as the view tag, so inflation and view lookups happen only once per row view.
 */
package com.lanleza.driving_simple.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.PersonInfo;

import java.util.ArrayList;
import java.util.List;

public class AccidentCarListAdapter extends BaseAdapter {
    /**
     * The constructor and setter both replace this list, so the empty list only stands until
     * construction; a null list passed in makes getCount throw.
     */
    public List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
    private LayoutInflater mInflater;
    public Context context;

    @SuppressLint("UseSparseArrays")
    public AccidentCarListAdapter(Context context,
                                   List<PersonInfo> personInfos) {
        this.mInflater = LayoutInflater.from(context);
        this.personInfos = personInfos;
        this.context = context;
    }

    public List<PersonInfo> getPersonInfos() {
        return personInfos;
    }

    /**
     * Only swaps the reference; the owner must call notifyDataSetChanged for the list to redraw
     * with the new data.
     */
    public void setPersonInfos(List<PersonInfo> personInfos) {
        this.personInfos = personInfos;
    }

    @Override
    public int getCount() {
            return personInfos.size();

    }

    @Override
    public Object getItem(int position) {
        return personInfos.get(position);
    }

    @Override
    public long getItemId(int position) {

            return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so accident_car_item is inflated and
        // its four child views are cached in a new holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.accident_car_item, null);
            holder.tv_car_num = (TextView) convertView.findViewById(R.id.tv_car_num);
            holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
            holder.tv_person_phone = (TextView) convertView.findViewById(R.id.tv_person_phone);
            holder.iv_person_phone = (ImageView) convertView.findViewById(R.id.iv_person_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_car_num.setText("车牌号："+personInfos.get(position).getCarno());
        holder.tv_person_name.setText("驾驶人姓名："+personInfos.get(position).getCarperson());
        holder.tv_person_phone.setText("联系方式："+personInfos.get(position).getCarphone());
        // The listener is set again on every bind, so a recycled row always dials the phone of the
        // position it now shows, not the one it was created for.
        holder.iv_person_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a tel: URI from the stored phone, e.g. 12345 becomes tel:12345, and asks
                // the system to dial it directly with ACTION_CALL.
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ personInfos.get(position).getCarphone())));
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_car_num,tv_person_name,tv_person_phone;
        public ImageView iv_person_phone;
    }
}
