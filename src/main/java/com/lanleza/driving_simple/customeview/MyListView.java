/*
 * Lets a ListView placed inside a scrolling parent take the full height of all its rows instead of
 * a clipped height.
 */
package com.lanleza.driving_simple.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * listView和滑动控件冲突处理
 **/
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 重写该方法，达到使ListView适应ScrollView的效果
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // Integer.MAX_VALUE >> 2 fits in the size bits below the two mode bits; with AT_MOST the
        // list measures its rows and takes their total height rather than a bounded one.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
