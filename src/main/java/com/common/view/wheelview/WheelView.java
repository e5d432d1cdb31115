package com.common.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker. The adapter's item views are stacked in one column with the current item in
 * the middle row. Dragging moves the column, a fling keeps it running, and it always comes to rest
 * on a whole item. Every change of the current item, by the user or by setCurrentItem, is reported
 * to the changing listeners. It is the parent handed to the adapter, but the item views are drawn
 * by the wheel itself and never become its children.
 */
public class WheelView extends ViewGroup {

    /** Time in ms for settling on the nearest item. */
    private static final int SNAP_DURATION = 200;

    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    /** Pixels the column is moved past the current item; positive brings later items up. */
    private int offset;
    private int itemHeight;
    private final SparseArray<View> itemViews = new SparseArray<>();
    private View emptyView;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Scroller scroller;
    private int lastScrollerY;
    private boolean flinging;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final Paint linePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /**
     * Shows the items of this adapter. The current item is kept, or moved to the last item when
     * the new list is shorter; this move is not reported to the listeners.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        resetItems();
    }

    /**
     * Moves straight to the item. A cyclic wheel wraps the index; otherwise an index outside the
     * list is ignored. Listeners are told only when the item changes.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = floorMod(index, count);
        } else if (index < 0 || index >= count) {
            return;
        }
        scroller.forceFinished(true);
        flinging = false;
        offset = 0;
        changeCurrent(index);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Number of rows the wheel asks for when its height is not fixed by the layout. */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /** A cyclic wheel runs on from the last item to the first and back. */
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Drops the built item views and keeps the current item inside the list. */
    private void resetItems() {
        itemViews.clear();
        emptyView = null;
        itemHeight = 0;
        scroller.forceFinished(true);
        flinging = false;
        offset = 0;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    private void changeCurrent(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * Moves the column by delta pixels; the current item becomes the one nearest the middle.
     * Returns false when a non-cyclic wheel hit its first or last item.
     */
    private boolean scrollByPixels(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return false;
        }
        int pos = currentItem * itemHeight + offset + delta;
        int max = (count - 1) * itemHeight;
        boolean inside = cyclic || (pos >= 0 && pos <= max);
        if (!cyclic) {
            pos = Math.max(0, Math.min(max, pos));
        }
        int nearest = Math.round((float) pos / itemHeight);
        offset = pos - nearest * itemHeight;
        changeCurrent(cyclic ? floorMod(nearest, count) : nearest);
        invalidate();
        return inside;
    }

    /** Settles on the current item. */
    private void snap() {
        if (offset == 0) {
            return;
        }
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, -offset, SNAP_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Whole pixels are applied; the fraction stays in lastTouchY for the next move.
                int delta = (int) (lastTouchY - event.getY());
                lastTouchY -= delta;
                scrollByPixels(delta);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    flinging = true;
                    scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            if (!scrollByPixels(y - lastScrollerY)) {
                scroller.forceFinished(true);
            }
            lastScrollerY = y;
            invalidate();
        } else if (flinging) {
            flinging = false;
            snap();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padW = getPaddingLeft() + getPaddingRight();
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // As wide as the widest item.
            int natural = 0;
            for (int i = 0; i < getItemsCount(); i++) {
                View v = itemView(i, 0);
                if (v != null) {
                    natural = Math.max(natural, v.getMeasuredWidth());
                    v.forceLayout(); // measured again at the final width when drawn
                }
            }
            width = resolveSize(Math.max(natural + padW, getSuggestedMinimumWidth()), widthMeasureSpec);
        }
        itemHeight = computeItemHeight(width - padW);
        int desired = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(Math.max(desired, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No children: item views are laid out when drawn.
    }

    /** Row height: the height of the first item at this width. */
    private int computeItemHeight(int width) {
        View v = getItemsCount() > 0 ? itemView(0, width) : null;
        return v == null ? 0 : v.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (count == 0 || width <= 0) {
            return;
        }
        if (itemHeight == 0) {
            itemHeight = computeItemHeight(width);
            if (itemHeight == 0) {
                return;
            }
        }
        int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
        int currentTop = centerTop - offset;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        for (int i = -((currentTop - getPaddingTop()) / itemHeight + 1); currentTop + i * itemHeight < getHeight(); i++) {
            int index = cyclic ? floorMod(currentItem + i, count) : currentItem + i;
            View v = index >= 0 && index < count ? itemView(index, width) : emptyView(width);
            if (v == null) {
                continue;
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), currentTop + i * itemHeight + (itemHeight - v.getHeight()) / 2);
            v.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
        if (visibleItems > 1) {
            canvas.drawLine(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop, linePaint);
            canvas.drawLine(getPaddingLeft(), centerTop + itemHeight, getWidth() - getPaddingRight(),
                    centerTop + itemHeight, linePaint);
        }
    }

    /** The item's view, built once, measured and laid out at this width (0: its own width). */
    private View itemView(int index, int width) {
        View v = itemViews.get(index);
        if (v == null) {
            v = adapter.getItem(index, null, this);
            if (v == null) {
                return null;
            }
            itemViews.put(index, v);
        }
        return layoutItem(v, width);
    }

    /** The adapter's view for rows before the first or after the last item, or null. */
    private View emptyView(int width) {
        if (emptyView == null) {
            emptyView = adapter.getEmptyItem(null, this);
        }
        return layoutItem(emptyView, width);
    }

    private View layoutItem(View v, int width) {
        if (v != null && (v.getWidth() != width || width == 0 || v.isLayoutRequested())) {
            v.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        return v;
    }

    private static int floorMod(int index, int count) {
        return ((index % count) + count) % count;
    }
}
