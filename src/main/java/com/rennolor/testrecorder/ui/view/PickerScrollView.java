package com.rennolor.testrecorder.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: the selected item sits in the middle between two lines, the others above
 * and below it, fading out. Dragging moves the wheel item by item; when the finger lifts, the
 * listener gets the item now in the middle. setSelected does not notify the listener.
 */
public class PickerScrollView extends View {

    public interface onSelectListener {
        void onSelect(String pickers);
    }

    private static final int VISIBLE_ITEMS = 5;

    private List<String> mDataList = new ArrayList<>();
    private int mSelected;
    /** How far the wheel is dragged from the selected item's resting place, in px. */
    private float mMoveLen;
    private float mLastDownY;
    private boolean mMoved;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final float mItemHeight;
    private onSelectListener mSelectListener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        mItemHeight = mTextSize * 2.2f;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        mDataList = datas == null ? new ArrayList<String>() : new ArrayList<>(datas);
        if (mSelected >= mDataList.size()) {
            mSelected = 0;
        }
        mMoveLen = 0;
        invalidate();
    }

    /** Shows the item at the given index in the middle, without notifying the listener. */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        mPaint.setStrokeWidth(2);
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
        for (int i = 0; i < mDataList.size(); i++) {
            float y = centerY + (i - mSelected) * mItemHeight + mMoveLen;
            float distance = Math.abs(y - centerY);
            if (distance > getHeight() / 2f + mItemHeight) {
                continue;
            }
            // Full size and colour in the middle, smaller and paler towards the edges.
            float scale = Math.max(0f, 1f - distance / (getHeight() / 2f + mItemHeight));
            mPaint.setTextSize(mTextSize * (0.7f + 0.3f * scale));
            mPaint.setColor(distance < mItemHeight / 2 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(mDataList.get(i), centerX, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                mMoved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                mMoved = true;
                // Each half item dragged past the middle makes the neighbour the selected item.
                while (mMoveLen > mItemHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mMoveLen -= mItemHeight;
                }
                while (mMoveLen < -mItemHeight / 2 && mSelected < mDataList.size() - 1) {
                    mSelected++;
                    mMoveLen += mItemHeight;
                }
                mMoveLen = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                if (mMoved && mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mSelected));
                }
                mMoved = false;
                break;
        }
        return true;
    }
}
