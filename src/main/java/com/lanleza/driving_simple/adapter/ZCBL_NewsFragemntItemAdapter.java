/*
 * Binds a list of message beans to ListView rows in two layouts, chosen by each bean's msgType.
 * getView inflates a layout and caches its child views in a holder only when no recycled view is
 * given. It then fills every field for both new and recycled rows. Text and image fields are shown
 * or hidden by whether their value is empty. Contents, sources and thumbnail URLs are URL-decoded
 * first. Image loading and the "view detail" label are handled by small helpers that switch on a
 * style or detail type.
 */
package com.lanleza.driving_simple.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.ZCBL_NewsFragmentBean;
import com.lanleza.driving_simple.util.DisplayImageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ZCBL_NewsFragemntItemAdapter extends BaseAdapter{
	/**
	 * The adapter uses the caller's list reference directly, replaced wholesale by setListDatas. A
	 * null list would make getCount throw.
	 */
	List<ZCBL_NewsFragmentBean> list = new ArrayList<ZCBL_NewsFragmentBean>();
	private LayoutInflater layoutInflater; 
	private Context context;
	/**
	 * These two values serve both as row view types and as the selector for the image placeholder
	 * in loadImage.
	 */
	private static final int COMMON_STYLE = 1;	
	private static final int JJZ = 0;			

	public ZCBL_NewsFragemntItemAdapter(Context context , List<ZCBL_NewsFragmentBean> list){
		this.list = list;
		this.context = context ;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * notifyDataSetChanged makes the ListView call getCount and getView again for the new list.
	 */
	public void setListDatas(List<ZCBL_NewsFragmentBean> list){
		this.list = list ;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);	
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs each view type to lie in 0..count-1, so only msgType 0 and 1 fit here.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// msgType is returned directly as the view type. This is why a recycled convertView always
		// came from a row of the same type, and its tag holds the matching holder.
		return list.get(position).getMsgType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZCBL_NewsFragmentBean bean = null;
		ViewHolder_Zero viewHolder_Zero = null;
		ViewHolder_One viewHolder_One = null;
		bean = list.get(position);
		// Inflation and findViewById run only for fresh rows. Recycled rows skip straight to
		// binding.
		if(convertView == null){
			if(bean.getMsgType()==JJZ){ //JJZ
				viewHolder_Zero = new ViewHolder_Zero();
				convertView = layoutInflater.inflate(R.layout.zcbl_message_common_style_item, parent, false);
				viewHolder_Zero.zcbl_message_common_title = ((TextView) convertView.findViewById(R.id.zcbl_message_common_title));
				viewHolder_Zero.zcbl_message_common_date = ((TextView) convertView.findViewById(R.id.zcbl_message_common_date));
				viewHolder_Zero.zcbl_message_common_image = ((ImageView) convertView.findViewById(R.id.zcbl_message_common_image));
				viewHolder_Zero.zcbl_message_common_describe = ((TextView) convertView.findViewById(R.id.zcbl_message_common_describe));
				viewHolder_Zero.zcbl_message_common_detail = ((TextView) convertView.findViewById(R.id.zcbl_message_common_detail));
				viewHolder_Zero.zcbl_message_common_root = (LinearLayout) convertView.findViewById(R.id.zcbl_message_common_root);
				convertView.setTag(viewHolder_Zero);

			}else if(bean.getMsgType()==COMMON_STYLE){ 

				viewHolder_One = new ViewHolder_One();
				convertView = layoutInflater.inflate(R.layout.zcbl_message_jjz_module_style_item, parent, false);
				viewHolder_One.zcbl_item_jjz_module_style_item_image = (ImageView) convertView.findViewById(R.id.zcbl_item_jjz_module_style_item_image);
				viewHolder_One.zcbl_item_jjz_module_style_item_title = ((TextView) convertView.findViewById(R.id.zcbl_item_jjz_module_style_item_title));
				viewHolder_One.zcbl_item_jjz_module_style_item_time = ((TextView) convertView.findViewById(R.id.zcbl_item_jjz_module_style_item_time));
				viewHolder_One.zcbl_item_jjz_module_style_item_from = ((TextView) convertView.findViewById(R.id.zcbl_item_jjz_module_style_item_from));
				viewHolder_One.zcbl_item_jjz_module_style_item_root = (LinearLayout) convertView.findViewById(R.id.zcbl_item_jjz_module_style_item_root);
				convertView.setTag(viewHolder_One);
			}
		}
		
		// Every field is set either visible with new data or GONE. This keeps a recycled row from
		// keeping values from its previous bean.
		if(bean.getMsgType()==JJZ){//JJZ
			viewHolder_Zero = (ViewHolder_Zero) convertView.getTag();

			String title = bean.getTitle();
			if(isNotEmpty(title)){
				viewHolder_Zero.zcbl_message_common_title.setVisibility(View.VISIBLE);
				viewHolder_Zero.zcbl_message_common_title.setText(title);
			}else{
				viewHolder_Zero.zcbl_message_common_title.setVisibility(View.GONE);
			}
			String time = bean.getPushtime();
			if(isNotEmpty(time)){
				viewHolder_Zero.zcbl_message_common_date.setVisibility(View.VISIBLE);
				viewHolder_Zero.zcbl_message_common_date.setText(time);
			}else{
				viewHolder_Zero.zcbl_message_common_date.setVisibility(View.GONE);
			}
			// Decoding turns escapes into text, e.g. "a%20b+c" becomes "a b c", since URLDecoder
			// also maps '+' to a space.
			String content = decodeString(bean.getContentabstract());
			if(isNotEmpty(content)){
				viewHolder_Zero.zcbl_message_common_describe.setVisibility(View.VISIBLE);
				viewHolder_Zero.zcbl_message_common_describe.setText(content);
			}else{
				viewHolder_Zero.zcbl_message_common_describe.setVisibility(View.GONE);
			}
			String image = decodeString(bean.getThumbnail());
			if(isNotEmpty(image)){
				viewHolder_Zero.zcbl_message_common_image.setVisibility(View.VISIBLE);
				// Type 0 rows load with the COMMON_STYLE placeholder, and type 1 rows with the JJZ
				// placeholder.
				loadImage(image , viewHolder_Zero.zcbl_message_common_image , COMMON_STYLE);
			}else{
				viewHolder_Zero.zcbl_message_common_image.setVisibility(View.GONE);
			}
			setDetailLabelVisibility(viewHolder_Zero.zcbl_message_common_root , viewHolder_Zero.zcbl_message_common_detail, bean);
			
		}else if(bean.getMsgType()==COMMON_STYLE){//通用
			viewHolder_One = (ViewHolder_One) convertView.getTag();

			String title = bean.getTitle();
			if(isNotEmpty(title)){
				viewHolder_One.zcbl_item_jjz_module_style_item_title.setVisibility(View.VISIBLE);
				viewHolder_One.zcbl_item_jjz_module_style_item_title.setText(title);
			}else{
				viewHolder_One.zcbl_item_jjz_module_style_item_title.setVisibility(View.GONE);
			}
			String time = bean.getPushtime();
			if(isNotEmpty(time)){
				viewHolder_One.zcbl_item_jjz_module_style_item_time.setVisibility(View.VISIBLE);
				viewHolder_One.zcbl_item_jjz_module_style_item_time.setText(time);
			}else{
				viewHolder_One.zcbl_item_jjz_module_style_item_time.setVisibility(View.GONE);
			}
			String from = decodeString(bean.getFrom());
			if(isNotEmpty(from)){
				viewHolder_One.zcbl_item_jjz_module_style_item_from.setVisibility(View.VISIBLE);
				viewHolder_One.zcbl_item_jjz_module_style_item_from.setText(from);
			}else{
				viewHolder_One.zcbl_item_jjz_module_style_item_from.setVisibility(View.GONE);
			}
			String image = decodeString(bean.getThumbnail());
			if(isNotEmpty(image)){
				viewHolder_One.zcbl_item_jjz_module_style_item_image.setVisibility(View.VISIBLE);
				loadImage(image , viewHolder_One.zcbl_item_jjz_module_style_item_image , JJZ);
			}else{
				viewHolder_One.zcbl_item_jjz_module_style_item_image.setVisibility(View.GONE);
			}
			// Passing null as the label means this call changes no view for type 1 rows.
			setDetailLabelVisibility(viewHolder_One.zcbl_item_jjz_module_style_item_root , null, bean);
			
		}
		
		
		
		return convertView;
	}
	
	
	/**
	 * 根据详情类型显示或隐藏“查看详情”
	 * @param root
	 * @param detailTv
	 * @param bean
	 */
	private void setDetailLabelVisibility(LinearLayout root , TextView detailTv, ZCBL_NewsFragmentBean bean) {
		// Detail type 0 hides the label, and 1 or 2 shows it. Any other value leaves whatever
		// visibility the recycled view already had.
		switch (bean.getDetailType()) {
		case 0:
			if(detailTv != null)
				detailTv.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
			if(detailTv != null)
				detailTv.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载图片
	 * @param image
	 * @param imageView
	 * @param style 
	 */
	private void loadImage(String image, ImageView imageView, int style) {
		// Only the two known styles load an image. Any other value leaves the ImageView unchanged.
		switch (style) {
		case JJZ://JJZ
			DisplayImageUtils.showImage(context, image, imageView, R.drawable.zcbl_jjz_occupied);
			break;
		case COMMON_STYLE://通用
			DisplayImageUtils.showImage(context, image, imageView, R.drawable.zcbl_common_occupied);
			break;
		default:
			break;
		}
	}

	/**
	 * 判空
	 */
	private boolean isNotEmpty(String srcData){
		return ! TextUtils.isEmpty(srcData);
	}

	private String decodeString(String content) {
		// Null or empty input returns "" before decoding, so callers' isNotEmpty checks hide the
		// view.
		if(TextUtils.isEmpty(content)){
			return "";
		}
		String result = "";
		try {
			// If decoding fails with UnsupportedEncodingException, result stays "". Malformed
			// escapes such as "%G1" make URLDecoder throw IllegalArgumentException, which is not
			// caught here.
			result =  URLDecoder.decode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result ;
	}

	/**
	 * Views of a type 0 row, looked up once at inflation and kept in the row's tag.
	 */
	static class ViewHolder_Zero { 
		TextView zcbl_message_common_title;	
		TextView zcbl_message_common_date;	
		ImageView zcbl_message_common_image;
		TextView zcbl_message_common_describe;	
		TextView zcbl_message_common_detail;	
		LinearLayout zcbl_message_common_root;	
	}

	/**
	 * Views of a type 1 row, which has a source line and no detail label.
	 */
	static class ViewHolder_One { 

		ImageView zcbl_item_jjz_module_style_item_image;	
		TextView zcbl_item_jjz_module_style_item_title;		
		TextView zcbl_item_jjz_module_style_item_time;		
		LinearLayout zcbl_item_jjz_module_style_item_root;	
		TextView zcbl_item_jjz_module_style_item_from;		

	}


}
