/*
 * All motion is one integer offset. onLayout shifts the content by it and places the header
 * directly above and the footer directly below, so each pull, trigger and reset is just moveTo
 * plus a new layout pass. checkStartDrag decides whether a gesture becomes a drag. onTouchEvent
 * then maps finger travel to the offset, and on release either starts refresh or load-more through
 * setRefreshing/setLoadingMore or snaps back. The refreshing and loadingMore flags exclude each
 * other, and while either is set no new drag can start.
 */
package com.example.zongbu_small.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.example.zongbu_small.R;

/**
 * 下拉刷新 / 上拉加载容器。子视图按 id 识别：内容 swipe_target（必需），
 * 头部 swipe_refresh_header、尾部 swipe_load_more_footer（可省略；是 RefreshStateView、PullHeader、
 * LoadMoreTrigger 时会收到相应回调）。
 * <p>
 * 内容已到顶时下拉、超过触发距离（头部高度，没有头部时 64dp）松手即刷新：调用 setOnRefreshListener
 * 设置的 CompleteCallback.onRefresh()；内容已到底时上拉同理触发加载更多：调用 setOnLoadMoreListener
 * 设置的 RefreshTrigger.onLoadMore()。setRefreshing(true) / setLoadingMore(true) 也直接触发相应回调，
 * 回调方用 setRefreshing(false) / setLoadingMore(false) 结束。
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Content moves half as far as the finger: a 200px drag gives a 100px offset.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_TRIGGER_DP = 64;

    private View header;
    private View target;
    private View footer;

    private CompleteCallback refreshListener;
    private RefreshTrigger loadMoreListener;

    private boolean refreshing;
    private boolean loadingMore;

    /** 内容的纵向偏移：正值露出头部，负值露出尾部。 */
    private int offset;

    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up by id once inflation is done, and any of them may be null.
        // Without swipe_target no drag starts and no content is laid out.
        header = findViewById(R.id.swipe_refresh_header);
        target = findViewById(R.id.swipe_target);
        footer = findViewById(R.id.swipe_load_more_footer);
    }

    public void setOnRefreshListener(CompleteCallback listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(RefreshTrigger listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // Repeated calls with the current state do nothing, and refresh cannot start while
        // load-more is active. Turning refresh off always goes through once it is on.
        if (refreshing == this.refreshing || refreshing && loadingMore) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            // Holds the content down by the full trigger distance so the header stays fully shown
            // while the refresh runs.
            moveTo(triggerDistance(header));
            if (header instanceof RefreshStateView) {
                ((RefreshStateView) header).onStart();
            }
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            finish(header);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == this.loadingMore || loadingMore && refreshing) {
            return;
        }
        this.loadingMore = loadingMore;
        if (loadingMore) {
            // A footer that is a LoadMoreTrigger is told first, then the registered listener. Both
            // run synchronously, before the new layout is drawn.
            moveTo(-triggerDistance(footer));
            if (footer instanceof RefreshStateView) {
                ((RefreshStateView) footer).onStart();
            }
            if (footer instanceof LoadMoreTrigger) {
                ((LoadMoreTrigger) footer).onLoadMore();
            }
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            finish(footer);
        }
    }

    /**
     * The order is onFinish, back to offset 0, then onReset. moveTo only requests a layout, so
     * both callbacks run before the collapsed frame appears.
     */
    private void finish(View stateView) {
        if (stateView instanceof RefreshStateView) {
            ((RefreshStateView) stateView).onFinish();
        }
        moveTo(0);
        if (stateView instanceof RefreshStateView) {
            ((RefreshStateView) stateView).onReset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return checkStartDrag(event);
    }

    /** 按下记下位置；移动超过 touchSlop 且内容已到顶（下拉）或到底（上拉）时开始拖动。 */
    private boolean checkStartDrag(MotionEvent event) {
        // While busy, or when there is no content view, gestures are left to the children. Only
        // setRefreshing(false) or setLoadingMore(false) lets dragging start again.
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Down-pull starts only past the slop, with a refresh listener set and the content
                // unable to scroll further up. Up-pull is the mirror case at the bottom. Example:
                // slop 24, dy 30, list at top, so the drag starts.
                if (!dragging && (dy > touchSlop && refreshListener != null && !target.canScrollVertically(-1)
                        || dy < -touchSlop && loadMoreListener != null && !target.canScrollVertically(1))) {
                    dragging = true;
                    // The start point moves to where the drag begins, so the offset grows from 0
                    // instead of jumping by the slop distance.
                    downY = event.getY();
                    View stateView = dy > 0 ? header : footer;
                    if (stateView instanceof RefreshStateView) {
                        ((RefreshStateView) stateView).onPrepare();
                    }
                }
                break;
            default:
                // UP or CANCEL before a drag has started clears the flag, so the next gesture is
                // judged afresh.
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // 没有子视图接收的触摸（如空白处）也能拖动
            return checkStartDrag(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && target != null && !refreshing && !loadingMore;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: the finger is 300px below the drag start, so dy = 150.
                int dy = (int) ((event.getY() - downY) * DRAG_RATE);
                if (dy > 0 && refreshListener != null) {
                    // The pull is capped at twice the trigger distance; with a 120px header the
                    // content stops at 240px.
                    moveTo(Math.min(dy, 2 * triggerDistance(header)));
                    if (header instanceof PullHeader) {
                        ((PullHeader) header).onPull();
                    }
                } else if (dy < 0 && loadMoreListener != null) {
                    moveTo(Math.max(dy, -2 * triggerDistance(footer)));
                } else {
                    // Movement in a direction with no listener, or back past the start, keeps the
                    // content at rest.
                    moveTo(0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Example with a 120px header: releasing at offset 130 starts the refresh and
                // settles at 120; releasing at 80 snaps back to 0 and calls onReset.
                if (offset > 0 && offset >= triggerDistance(header)) {
                    setRefreshing(true);
                } else if (offset < 0 && -offset >= triggerDistance(footer)) {
                    setLoadingMore(true);
                } else {
                    // At offset 0 the footer is the view chosen for onReset.
                    View stateView = offset > 0 ? header : footer;
                    moveTo(0);
                    if (stateView instanceof RefreshStateView) {
                        ((RefreshStateView) stateView).onReset();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                moveTo(0);
                return true;
            default:
                return true;
        }
    }

    private int triggerDistance(View stateView) {
        // Header and footer are measured with UNSPECIFIED height, so this is their natural height.
        // An unmeasured or missing view falls back to 64dp.
        if (stateView != null && stateView.getMeasuredHeight() > 0) {
            return stateView.getMeasuredHeight();
        }
        // Dp-to-pixel conversion rounded to the nearest pixel: density 2.0 gives 128px, and 1.5
        // gives 96.5, truncated to 96.
        return (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void moveTo(int newOffset) {
        // Skipping identical offsets avoids a layout pass for every MOVE event once the pull is
        // capped or at rest.
        if (offset != newOffset) {
            offset = newOffset;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The content gets exactly the inner size. Header and footer get the full inner width and
        // choose their own height.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        if (target != null) {
            target.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.measure(childWidthSpec, unspecified);
        }
        if (footer != null) {
            footer.measure(childWidthSpec, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // The header ends exactly where the content begins, so it appears as the content moves
        // down; the footer starts at the content's bottom edge.
        int top = getPaddingTop() + offset;
        int right = left + (r - l - getPaddingLeft() - getPaddingRight());
        int bottom = top + (b - t - getPaddingTop() - getPaddingBottom());
        if (target != null) {
            target.layout(left, top, right, bottom);
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), right, top);
        }
        if (footer != null) {
            footer.layout(left, bottom, right, bottom + footer.getMeasuredHeight());
        }
    }
}
