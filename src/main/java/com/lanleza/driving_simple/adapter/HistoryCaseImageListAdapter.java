/*
 * Shows each AccidentImageInfo as a row with type, time and address text and an image loaded
 * asynchronously from its URL by Universal Image Loader. Rows reuse their child views through a
 * ViewHolder tag. Tapping an image opens ImageScaleActivity with that image's URL and type name as
 * extras.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.ImageScaleActivity;
import com.lanleza.driving_simple.bean.AccidentImageInfo;

import java.util.List;

public class HistoryCaseImageListAdapter extends MyBaseAdpter<AccidentImageInfo, ListView> {
	private View view;
	/**
	 * One options object is shared by every row of this adapter; EXACTLY_STRETCHED scales the
	 * bitmap to the target size, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888,
	 * halving bitmap memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.iv_default) // 设置图片Uri为空时显示的图片
			.showImageOnFail(R.drawable.iv_default) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory()// 设置下载的图片是否缓存在内存中
			.cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.delayBeforeLoading(100).displayer(new FadeInBitmapDisplayer(100))// 图片加载好后渐入的动画时间
			.build();// 构建完成

	public HistoryCaseImageListAdapter(Context context, List<AccidentImageInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first bind inflates the row and caches its views in the tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.accident_image_list_item, null);
			holder.tv_image_type = (TextView) convertView.findViewById(R.id.tv_image_type);
			holder.tv_image_time = (TextView) convertView.findViewById(R.id.tv_image_time);
			holder.tv_image_location = (TextView) convertView.findViewById(R.id.tv_image_location);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_image_type.setText(list.get(position).imagetypename);
		holder.tv_image_time.setText(list.get(position).imagedate);
		holder.tv_image_location.setText(list.get(position).imageaddress);
		// The loader ties the URL to this ImageView, so a recycled row gets the image for its new
		// position.
		ImageLoader.getInstance().displayImage(list.get(position).imageurl, holder.iv_image, options);
		// The listener is replaced on every bind and reads list.get(position) when tapped, so it
		// opens whatever item is stored at that position at click time.
		holder.iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageScaleActivity.class);
				intent.putExtra("url", list.get(position).imageurl);
				intent.putExtra("title", list.get(position).imagetypename);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity,
				// such as an application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_image_type;
		public TextView tv_image_time;
		public TextView tv_image_location;

		public ImageView iv_image;
	}
}
