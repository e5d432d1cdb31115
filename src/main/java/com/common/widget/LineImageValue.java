/*
 * Compound view that inflates one layout holding a round image area, a square image area and two
 * line views. setRoundImageView and setSqureImageView each show their own area and hide the other,
 * then load the URL through ImageUrlUtils with faceId passed along. The two line setters change
 * each line's visibility independently of the images.
 */
package com.common.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;

public class LineImageValue extends FrameLayout {
    private View areaRound, areaSqure;
    private View v_line1, v_line2;
    private ImageView ivRound, ivSqure;

    /**
     * This constructor runs init() without attributes, so the child views are looked up when the view
     * is built this way.
     */
    public LineImageValue(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    /**
     * attrs is passed on to init, which does not read it.
     */
    public LineImageValue(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineImageValue(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflating with this as the root attaches the layout to the FrameLayout, which is why the
     * findViewById calls below resolve its children.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_line_view, this);
        areaRound = findViewById(R.id.view_round);
        areaSqure = findViewById(R.id.view_squre);
        ivRound = findViewById(R.id.iv_round);
        ivSqure = findViewById(R.id.iv_squre);
        v_line1 = findViewById(R.id.v_line1);
        v_line2 = findViewById(R.id.v_line2);
    }

    /**
     * faceId is forwarded unchanged to ImageUrlUtils for the round load.
     */
    public void setRoundImageView(String url, int faceId) {
        areaSqure.setVisibility(GONE);
        areaRound.setVisibility(VISIBLE);
        ImageUrlUtils.setRoundImageUrl(url, ivRound, faceId);
    }

    /**
     * Only v_line1 is affected, whichever image area is showing.
     */
    public void setLineRountVisibility(int visibility) {
        v_line1.setVisibility(visibility);
    }

    public void setLineSqureVisibility(int visibility) {
        v_line2.setVisibility(visibility);
    }

    public void setSqureImageView(String url, int faceId) {
        areaSqure.setVisibility(VISIBLE);
        areaRound.setVisibility(GONE);
        ImageUrlUtils.setImageUrlCommmon(url, ivSqure, faceId);
    }
}
