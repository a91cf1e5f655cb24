package com.albelix.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides open: its last child is the surface, its first child the view beneath it
 * (a delete button). Dragging the surface left by more than a third of the bottom view's width
 * opens the row, showing the bottom view at the right edge; anything less, or a drag right,
 * closes it.
 */
public class SwipeLayout extends FrameLayout {

    /** Told when the row opens or closes. */
    public interface SwipeListener {
        void onSwipe(SwipeLayout layout, boolean open);
    }

    public SwipeListener swipeListener;
    public boolean open = false;
    public float downX;
    public boolean dragging = false;
    public final int touchSlop;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public int getBottomWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    public void setOpen(boolean open) {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(open ? -getBottomWidth() : 0);
        }
        boolean changed = this.open != open;
        this.open = open;
        if (changed && swipeListener != null) {
            swipeListener.onSwipe(this, open);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        float start = open ? -getBottomWidth() : 0;
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (surface != null) {
                    surface.setTranslationX(Math.max(-getBottomWidth(), Math.min(0, start + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float position = surface == null ? 0 : surface.getTranslationX();
                setOpen(getBottomWidth() > 0 && position < -getBottomWidth() / 3f);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
