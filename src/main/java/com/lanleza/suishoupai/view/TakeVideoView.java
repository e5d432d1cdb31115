/*
 * Inflates the take-video layout and attaches the one click listener to its clickable areas, so
 * the caller tells clicks apart by view id. It also caches view lookups by id in a SparseArray, so
 * the three getters run findViewById only until a view is found. The inflated view is not attached
 * anywhere; callers fetch it with getContentView and place it themselves.
 */
package com.lanleza.suishoupai.view;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

public class TakeVideoView {
    private Activity mAty;
    private View contentView;

    public TakeVideoView(Activity activity, View.OnClickListener listener) {
        this.mAty = activity;
        this.contentView = activity.getLayoutInflater().inflate(R.layout.ssp_layout_take_video, null);
        getView(R.id.area_starVideo).setOnClickListener(listener);
        getView(R.id.area_cancle).setOnClickListener(listener);
        getView(R.id.area_video_2).setOnClickListener(listener);
        getView(R.id.area_cancle).setOnClickListener(listener);
    }

    /**
     * The cache shared by all three getters. An id not found is stored as null, so later calls
     * look it up again.
     */
    SparseArray<View> sparseArray = new SparseArray<>();

    /**
     * The cast is unchecked: a mismatched requested type fails with ClassCastException where the
     * caller uses the result.
     */
    public <T extends View> T getView(int viewId) {
        View view = sparseArray.get(viewId);
        if (view == null) {
            view = contentView.findViewById(viewId);
            sparseArray.append(viewId, view);
        }
        return (T) view;

    }

    /**
     * Casts at lookup time, so an id whose view is not a TextView throws here.
     */
    public TextView getTextView(int viewId) {
        TextView view = (TextView) sparseArray.get(viewId);
        if (view == null) {
            view = (TextView) contentView.findViewById(viewId);
            sparseArray.append(viewId, view);
        }
        return view;
    }

    public ImageView getImageView(int viewId) {
        ImageView view = (ImageView) sparseArray.get(viewId);
        if (view == null) {
            view = (ImageView) contentView.findViewById(viewId);
            sparseArray.append(viewId, view);
        }
        return view;
    }

    public View getContentView() {
        return contentView;
    }


}
