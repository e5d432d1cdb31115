// Stand-in for the handmark PullToRefresh library (com.handmark.pulltorefresh.library): a vertical
// layout holding a header and the refreshable view. Dragging down while the view is at its top
// shows the header; letting go far enough starts a refresh (OnRefreshListener), and
// onRefreshComplete hides the header again. Each change of state goes to the OnPullEventListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pulling works only from the top, and the header moves by being resized. The library offers modes
 * for pulling from either end, scrolls the whole layout, and animates the header back.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's State also has MANUAL_REFRESHING and OVERSCROLLING, which this stub never
     * reports.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The library passes this callback a third argument, the Mode of the pull.
     */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state);
    }

    private final TextView mHeader;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;
    private State mState = State.RESET;
    private float mDownY;
    private boolean mDragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(0xFF666666);
        mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** The view that scrolls and is refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so a drag down means a pull. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /** Ends the refresh and hides the header. */
    public final void onRefreshComplete() {
        if (mState != State.RESET) {
            setHeaderHeight(0);
            setState(State.RESET);
        }
    }

    /**
     * Views given in the layout file go into the refreshable view, as its content.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // If the refreshable view is not a ViewGroup, the child goes onto this outer layout, where
        // the library throws UnsupportedOperationException. The index is also dropped when the
        // child goes into the refreshable view.
        if (mRefreshableView instanceof ViewGroup && child != mHeader && child != mRefreshableView) {
            ((ViewGroup) mRefreshableView).addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull() && event.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                int distance = (int) Math.max(0, (event.getY() - mDownY) / 2);
                setHeaderHeight(distance);
                setState(distance >= mTriggerDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mState == State.RELEASE_TO_REFRESH) {
                    setHeaderHeight(mTriggerDistance);
                    setState(State.REFRESHING);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return false;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        params.height = height;
        mHeader.setLayoutParams(params);
    }

    private void setState(State state) {
        if (state == mState) {
            return;
        }
        mState = state;
        switch (state) {
            case PULL_TO_REFRESH:
                mHeader.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                mHeader.setText("松开刷新");
                break;
            case REFRESHING:
                mHeader.setText("正在刷新…");
                break;
            default:
                mHeader.setText("");
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state);
        }
    }
}
