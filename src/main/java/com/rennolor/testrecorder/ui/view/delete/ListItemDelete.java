/*
 * Lays the children side by side from x 0, with the first child as wide as the row, and opens or
 * closes the row by scrolling its own content between 0 and the buttons' total width.
 * onInterceptTouchEvent records the start of a gesture and takes over a sideways drag begun on a
 * child. onTouchEvent drags the row, snaps it on release and times a long press. Gesture state
 * lives in fields reset on each down, and the long-press runnable is removed once the gesture
 * becomes a drag, a vertical move past the slop, an up or a cancel.
 */
package com.rennolor.testrecorder.ui.view.delete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * List row that slides sideways. The first child is the row itself and takes the full width; the
 * children after it (the action buttons) lie past the right edge and come into view when the row
 * is swiped left. Swiping right, or tapping the row while it is open, closes it. A tap or a long
 * press on a closed row is handed to the enclosing list as an item click or item long click, so
 * the list's listeners keep working.
 */
public class ListItemDelete extends LinearLayout {
    /**
     * Distance in px a finger must move before a drag is told apart from a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    /**
     * Set by the long-press runnable, so the following up does not also count as a tap.
     */
    private boolean mLongPressed;
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            mLongPressed = true;
            AdapterView<?> list = findList();
            // With no enclosing list or no long-click listener the press is still marked as done,
            // so the up gives no tap.
            if (list == null || list.getOnItemLongClickListener() == null) {
                return;
            }
            // A row the list does not hold as a child gets INVALID_POSITION, and nothing is
            // called.
            int position = list.getPositionForView(ListItemDelete.this);
            if (position != AdapterView.INVALID_POSITION) {
                list.getOnItemLongClickListener().onItemLongClick(list, ListItemDelete.this,
                        position, list.getItemIdAtPosition(position));
            }
        }
    };

    public ListItemDelete(Context context) {
        this(context, null);
    }

    public ListItemDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width the first child keeps its own width, and that becomes the
        // row's width.
        boolean fixedWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only the first child is forced to the row's width; the buttons take their natural
            // width, which puts them past the right edge.
            int childWidthSpec = i == 0 && fixedWidth
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The buttons fill the row's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Buttons already at the row's height are not measured again; the first child keeps
            // its own height.
            if (child.getVisibility() != GONE && child.getMeasuredHeight() != height) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        if (!fixedWidth) {
            width = getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Padding is ignored and children start at x 0; scrollX alone decides how much of the
        // buttons shows.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /** Width of the buttons past the row's right edge: how far the row opens. */
    private int menuWidth() {
        // Uses measured widths, so it holds only after a measure pass; with no visible buttons it
        // is 0 and the row cannot open.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways drag that starts on a button is taken from the button.
                if (startDragIfSideways(ev)) {
                    // Returning true sends the rest of the gesture to onTouchEvent, and the child
                    // receives a cancel.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // Returning true keeps the rest of the gesture coming here; the long press fires
                // unless a later step removes it.
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragIfSideways(ev)) {
                    // Moving the finger left raises scrollX and opens the row; e.g. scrollX 0,
                    // last x 300, now 260 gives 40, kept between 0 and the buttons' width.
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    mLastX = ev.getX();
                } else if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    // A vertical move past the slop is not a drag: it removes the long press,
                    // leaves the row in place and does not ask the parent to keep out.
                    removeCallbacks(mLongPress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                if (mDragging) {
                    // Snaps open when dragged past half the buttons' width, else shut; e.g.
                    // buttons 160 wide, released at 90 opens, at 70 closes.
                    scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                } else if (getScrollX() != 0) {
                    // A tap on an open row only closes it and is not passed on as a click.
                    scrollTo(0, 0);
                } else if (!mLongPressed) {
                    performRowClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                if (mDragging) {
                    // A cancelled drag snaps the same way as a release, but a cancel never clicks.
                    scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Called from both the intercept and the touch path, since a down may reach either.
     */
    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastX = mDownX;
        mDragging = false;
        mLongPressed = false;
    }

    private boolean startDragIfSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // A drag begins once horizontal travel passes the slop and exceeds vertical travel; mLastX
        // restarts here, so the slop distance does not jump the row.
        if (!mDragging && dx > mTouchSlop && dx > dy) {
            mDragging = true;
            mLastX = ev.getX();
            removeCallbacks(mLongPress);
            ViewParent parent = getParent();
            if (parent != null) {
                // Keeps the enclosing list from taking the gesture for its own scrolling while the
                // row drags.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    /** Hands a tap to the row's own click listener, else to the enclosing list's item click. */
    private void performRowClick() {
        // A click listener on the row itself takes priority, and the list then gets no item click.
        if (hasOnClickListeners()) {
            performClick();
            return;
        }
        AdapterView<?> list = findList();
        if (list == null) {
            return;
        }
        int position = list.getPositionForView(this);
        if (position != AdapterView.INVALID_POSITION) {
            list.performItemClick(this, position, list.getItemIdAtPosition(position));
        }
    }

    private AdapterView<?> findList() {
        ViewParent parent = getParent();
        // Climbs through every parent, so the row may sit nested inside other layouts within the
        // list item.
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        return (AdapterView<?>) parent;
    }
}
