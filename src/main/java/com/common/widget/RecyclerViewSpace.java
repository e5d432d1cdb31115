/*
 * Item decoration that gives every RecyclerView item the same fixed left, top, right and bottom
 * offsets, set once in the constructor. Neighbouring items end up bottom plus top apart vertically
 * and right plus left apart horizontally.
 */
package com.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerViewSpace 通用间隔相关
 */
@Deprecated
public class RecyclerViewSpace extends RecyclerView.ItemDecoration{
    private int mSpaceL, mSpaceT, mSpaceR, mSpaceB;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, and all four sides are overwritten after it.
        super.getItemOffsets(outRect, view, parent, state);

        outRect.right = mSpaceR;
        outRect.top = mSpaceT;
        outRect.bottom = mSpaceB;
        outRect.left = mSpaceL;
    }


    /**
     * 传入获取的间隔
     *
     * @param mSpaceL 左边距
     * @param mSpaceT 上面间隔
     * @param mSpaceR 右边的间隔
     * @param mSpaceB 下面间隔
     */
    public RecyclerViewSpace(int mSpaceL, int mSpaceT, int mSpaceR, int mSpaceB) {
        this.mSpaceL = mSpaceL;
        this.mSpaceT = mSpaceT;
        this.mSpaceR = mSpaceR;
        this.mSpaceB = mSpaceB;
    }
}
