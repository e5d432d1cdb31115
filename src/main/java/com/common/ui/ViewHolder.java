/*
 * get() inflates a new row and stores its holder in the row's tag; for a recycled row it takes the
 * holder back from the tag. Child views are found once per row and cached by id. The setters fill
 * a child and return it for further changes.
 */
package com.common.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ImageUrlUtils;

/**
 * The views of one list row, found once and kept with the row.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get() recover this holder when the list hands the row back.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A convertView must come from this class with the same layout; any other tag makes this
        // cast fail, or returns a holder for the wrong layout.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The position is refreshed because a recycled row now shows a different item.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cache is per row, and each recycled row keeps its own found views.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public TextView setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return view;
    }

    public TextView initText(int viewId, String text) {
        return setText(viewId, text);
    }

    public EditText setEditText(int viewId, String text) {
        EditText view = getView(viewId);
        view.setText(text);
        return view;
    }

    public ImageView setImageView(int viewId, String url) {
        // Loading the image from the URL is left to ImageUrlUtils.
        return ImageUrlUtils.setImageUrl(url, (ImageView) getView(viewId));
    }

    public ImageView setImageView(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return view;
    }
}
