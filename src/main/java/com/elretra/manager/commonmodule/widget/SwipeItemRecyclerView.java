package com.elretra.manager.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A list row that slides left to uncover actions behind it (a delete button), as in a chat list.
 * Its first child is the action view, laid out at the right edge behind; its last child is the
 * row's content on top. Dragging the content left past half the action's width opens the row,
 * less closes it again; a tap on an open row closes it. The delegate hears when a row starts to
 * open (onRightActionOpen), is open (onSwipeOpen) and is closed (onSwipeClosed), so the list can
 * keep only one row open. While swiping is off the row is an ordinary view.
 */
public class SwipeItemRecyclerView extends RelativeLayout {

    public interface Delegate {
        void onSwipeOpen(SwipeItemRecyclerView itemView);

        void onSwipeClosed(SwipeItemRecyclerView itemView);

        void onRightActionOpen(SwipeItemRecyclerView itemView);
    }

    private static final long ANIMATION_MS = 150;

    private Delegate delegate;
    private boolean swipeAble = true;
    private boolean open;
    private boolean dragging;
    /**
     * Makes onRightActionOpen fire only once per opening gesture. close and settle clear it.
     */
    private boolean startedOpening;
    private float downX;
    private float downY;
    /**
     * The offset at touch down, so dragging an open row continues from where it is.
     */
    private float downTranslation;
    private final int touchSlop;

    public SwipeItemRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeItemRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Turns swiping on or off; turning it off closes an open row. */
    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
        if (!swipeAble) {
            close();
        }
    }

    public boolean isOpen() {
        return open;
    }

    /** Slides the content back over the actions. */
    public void close() {
        // Always animated back; onSwipeClosed is sent only if the row was open.
        moveTo(0);
        if (open) {
            open = false;
            if (delegate != null) {
                delegate.onSwipeClosed(this);
            }
        }
        startedOpening = false;
    }

    /** Slides the content left so the actions show. */
    public void open() {
        // The width of the action view, which is 0 before layout, so an early open moves nothing
        // but still reports onSwipeOpen.
        moveTo(-actionWidth());
        if (!open) {
            open = true;
            if (delegate != null) {
                delegate.onSwipeOpen(this);
            }
        }
    }

    private View topView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int actionWidth() {
        // The first child is the action view. With fewer than two children there is nothing to
        // uncover.
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private void moveTo(float translation) {
        View top = topView();
        if (top == null) {
            return;
        }
        // A running animation is cancelled first so it cannot pull the content back. No new
        // animation starts if it is already there.
        top.animate().cancel();
        if (top.getTranslationX() != translation) {
            top.animate().translationX(translation).setDuration(ANIMATION_MS).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeAble || getChildCount() < 2) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // A tap on an open row closes it instead of reaching the content.
                return open;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken from the content only once it turns horizontal.
                return startDragIfHorizontal(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeAble || getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Lets the row keep its own press and click handling. Returning true keeps the
                // rest of the gesture coming here.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDragIfHorizontal(ev)) {
                    drag(ev);
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    cancelPress(ev);
                    settle();
                    return true;
                }
                // A tap on an open row, with no drag, only closes it.
                if (open) {
                    cancelPress(ev);
                    close();
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        View top = topView();
        downTranslation = top == null ? 0 : top.getTranslationX();
        dragging = false;
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Horizontal means past the touch slop and wider than it is tall. Vertical moves stay with
        // the list.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (getParent() != null) {
                // Stops the list from taking the gesture back to scroll while the row slides.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            cancelPress(ev);
        }
        return dragging;
    }

    /** Ends this row's own press, so a drag or a closing tap is not taken for a click. */
    private void cancelPress(MotionEvent ev) {
        // A copy is changed and recycled, so the event being dispatched is left untouched.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void drag(MotionEvent ev) {
        View top = topView();
        if (top == null) {
            return;
        }
        float translation = downTranslation + ev.getX() - downX;
        // Clamped between fully open (-actionWidth) and closed (0). Example: action 200, finger
        // 300 left from closed gives -200.
        translation = Math.max(-actionWidth(), Math.min(0, translation));
        if (translation < 0 && !open && !startedOpening) {
            startedOpening = true;
            if (delegate != null) {
                delegate.onRightActionOpen(this);
            }
        }
        // Stops any settle animation so the finger sets the offset directly.
        top.animate().cancel();
        top.setTranslationX(translation);
    }

    private void settle() {
        View top = topView();
        // The row opens past half the action width. Example: action 200, offset -120 opens and -90
        // closes.
        if (top != null && -top.getTranslationX() > actionWidth() / 2f) {
            startedOpening = false;
            open();
        } else {
            close();
        }
    }
}
