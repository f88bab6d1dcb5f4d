/*
 * A TextView badge that can be dragged away. Touch down records the raw screen point, and each
 * move translates the view by the offset from that point. On release the badge snaps back, and it
 * also hides and notifies the listener if the drag went past dismissDistance. Raw coordinates are
 * used because view-relative ones would shift as the translated view moves under the finger.
 */
package com.example.zongbu_small.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可拖走的未读数红点：按住拖动时红点跟随手指，拖离原位置超过自身尺寸的 3 倍（至少 60dp）后松手，
 * 红点隐藏并回调 DragDismissListener.onMessagesRead；距离不够则弹回原位。
 */
public class DragPointView extends TextView {

    public interface DragDismissListener {
        void onMessagesRead();
    }

    private DragDismissListener dragListener;
    private float downX;
    private float downY;

    public DragPointView(Context context) {
        super(context);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragListencer(DragDismissListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                if (getParent() != null) {
                    // Stops a scrolling parent, such as a list, from taking over the gesture while
                    // the badge is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true claims the gesture, so the move and up events reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // The translation is reset before hiding, so if the badge is shown again it
                // appears in its original place.
                setTranslationX(0);
                setTranslationY(0);
                if (Math.sqrt(dx * dx + dy * dy) > dismissDistance()) {
                    setVisibility(GONE);
                    if (dragListener != null) {
                        dragListener.onMessagesRead();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only snaps back; it never dismisses.
                setTranslationX(0);
                setTranslationY(0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float dismissDistance() {
        float minimum = 60 * getResources().getDisplayMetrics().density;
        // At density 2 the floor is 120px. A 20x30 badge gives 90, so 120 applies; a 50x50 badge
        // raises the threshold to 150.
        return Math.max(minimum, 3 * Math.max(getWidth(), getHeight()));
    }
}
