/*
 * ListView that appends a footer row and asks an ILoadListener for more data when scrolling comes
 * to rest near the end. isLoading blocks repeat requests until the caller reports back through
 * loadCompleted, loadDataFailure, loadNOData or loadNoNetShow, and closeLoad/openLoadMore gate
 * requests as a whole. It also relays nested scrolling to a NestedScrollingChildHelper.
 * setNotScroll makes it measure its full content height. An optional IScrollListener is told
 * (false, 0) when the list stops at its first item.
 */
package com.common.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;

/**
 * ListView加载监听类
 */

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener,
        NestedScrollingChild {

    private Context context;// 上下文对象
    private View footerView;// 底部布局
    private LinearLayout loadMoreLayout;// 加载更多的布局
    private ProgressBar loadMoreProgressBar;// 加载更多数据的进度条
    private TextView loadMoreTv;// 加载更多的文本

    private ILoadListener listener;// 加载更多监听
    private IScrollListener mScrolListener;
    private boolean isLoading;// 判断是否处于加载中的状态
    private int lastVisibleItem;// 列表最后一条可见的条目所在索引号
    private int totalItemCount;// 列表的记录条数
    private String notifyFlag;

    // 实现最先和最后一个Item的监听
    private int itemLast;
    private int itemFirst;

    // 记录上一次滚动的状态
    private int mScollState;

    /**
     * Once set through setNotScroll it stays set, since nothing shown clears it.
     */
    private boolean notScroll;

    private NestedScrollingChildHelper mScrollingChildHelper;
    /**
     * 是否统计
     */
    private boolean tongji = true;

    /**
     * 剩余未显示的条目不多于这个数时自动加载
     */
    private int defult_load_data = 5;

    /**
     * Each constructor stores the context and runs initView, which creates the footer and the
     * nested-scroll helper.
     */
    public LoadMoreListView(Context context) {
        super(context);
        this.context = context;
        initView(context);

    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public void setNotifyFlag(String notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public void setNotScroll() {
        notScroll = true;

    }

    public int getDefult_load_data() {
        return defult_load_data;
    }

    public void setDefult_load_data(int defult_load_data) {
        this.defult_load_data = defult_load_data;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits. With AT_MOST, ListView measures every row and reports the full height.
        if (notScroll) {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * @des 初始化布局
     */
    private void initView(Context context) {
        // The helper must exist before any call to the overridden setNestedScrollingEnabled, which
        // dereferences mScrollingChildHelper.
        setAdapterCoordinatorLayout();

        // 得到底部加载更多布局的控件
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
        loadMoreLayout = (LinearLayout) footerView
                .findViewById(R.id.loading_more_layout);
        loadMoreProgressBar = (ProgressBar) footerView
                .findViewById(R.id.loading_more_progressbar);
        loadMoreTv = (TextView) footerView
                .findViewById(R.id.loading_more_content_tv);
        loadMoreTv.setText(R.string.loading);
        loadMoreProgressBar.setVisibility(View.VISIBLE);
        // The footer is added once and starts hidden. Showing it is the only visible sign that a
        // load is running.
        loadMoreLayout.setVisibility(View.GONE);

        addFooterView(footerView);

        // Load-more detection relies on this view being its own scroll listener. Another
        // setOnScrollListener call would replace it.
        setOnScrollListener(this);

    }

    public void setAdapterCoordinatorLayout() {
        //可以滑动
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        // Below API 21 the helper keeps its default of nested scrolling disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScollState = scrollState;

        // isLoading is set before onLoad so that further idle events cannot request again while
        // the load is pending. closeLoad blocks requests through isCloseData even when the list is
        // near its end.
        if (canLoadMoreData(scrollState) && !isLoading && listener != null &&
                !isCloseData) {
            // 正在加载为真
            isLoading = true;
            // 更多布局改为可见
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreLayout.setPadding(AppUtils.dip2px(context, 15),
                    AppUtils.dip2px(context, 15),
                    AppUtils.dip2px(context, 15),
                    AppUtils.dip2px(context, 15));
            // 加载更多
            listener.onLoad();
        }
        if (mScrolListener != null) {
            // itemFirst comes from the latest onScroll, so this fires only when scrolling stops
            // with item 0 as the first visible row.
            if (itemFirst == 0) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    mScrolListener.onScroll(false, 0);
                }
            }
        }
    }

    /**
     * @des 是否可以加载跟多的数据
     */
    private boolean canLoadMoreData(int scrollState) {
        // Example: with firstVisibleItem 12 and visibleItemCount 8, lastVisibleItem is 20. Adding
        // the default 5 gives 25, which is at least a totalItemCount of 24, so an idle state
        // loads. At 26 it would not. totalItemCount comes from onScroll and includes the footer
        // row.
        return (lastVisibleItem + getDefult_load_data()) >= totalItemCount && scrollState == SCROLL_STATE_IDLE;

    }

    private boolean isCloseData;

    /**
     * 重置为加载中的样式
     */
    public void resetView() {
        // Restores the "loading" text and spinner that loadNOData hides, and hides the footer.
        loadMoreTv.setText(R.string.loading);
        loadMoreProgressBar.setVisibility(View.VISIBLE);
        loadMoreLayout.setVisibility(View.GONE);

    }

    /**
     * Acts only when haveData is false. Otherwise nothing changes.
     */
    public void loadNOData(boolean haveData) {
        if (!haveData) {
            loadNOData();
        }
    }

    /**
     * 没有更多数据
     */
    public void loadNOData() {
        // The footer stays visible with its spinner hidden, and isCloseData is not set. An idle
        // scroll near the end can therefore still call onLoad again.
        isLoading = false;
        loadMoreProgressBar.setVisibility(View.GONE);
    }

    /**
     * 关闭上拉加载
     */
    public void closeLoad() {
        isCloseData = true;
    }

    /**
     * 开启上拉加载
     */
    public void openLoadMore() {
        isCloseData = false;
    }


    /**
     * 加载更多数据失败
     */
    public void loadDataFailure() {
        isLoading = false;
        // 更多布局改为不可见
        loadMoreLayout.setVisibility(View.GONE);
        // Negative top padding equal to the footer's current height pulls the layout up out of
        // sight, along with the GONE visibility.
        loadMoreLayout.setPadding(0, -loadMoreLayout.getHeight(), 0, 0);
    }

    /**
     * 没有网络
     */
    public void loadNoNetShow() {
        // Only releases the isLoading guard. The footer is left as it is.
        isLoading = false;
    }

    /**
     * 加载更多数据完成
     */
    public void loadCompleted() {
        // 正在加载为假
        isLoading = false;
        // 更多布局改为不可见
        loadMoreLayout.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 标记列表最后一条可见的条目所在索引号
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        // 记录列表的记录条数
        this.totalItemCount = totalItemCount;
        // 记录第一条显示的item
        itemFirst = firstVisibleItem;
    }

    public void setLoadListener(ILoadListener l) {
        this.listener = l;
    }

    public void setmScrolListener(IScrollListener scrolListener) {
        mScrolListener = scrolListener;
    }

    /**
     * This method and the nested-scroll methods below all delegate to the helper created in
     * setAdapterCoordinatorLayout.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * The only call in this class passes hide false and dy 0.
     */
    public interface IScrollListener {
        void onScroll(boolean hide, int dy);
    }

    /**
     * onLoad runs from onScrollStateChanged. No further request is made until the implementer
     * reports the result through one of the load-status methods.
     */
    public interface ILoadListener {
        /**
         * @des 加载更多监听 上拉监听
         */
        public void onLoad();
    }

}
