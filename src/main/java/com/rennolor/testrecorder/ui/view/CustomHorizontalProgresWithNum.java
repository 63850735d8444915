/*
 * Draws a rounded grey track, a blue fill whose length is progress over max, and the progress
 * value as text just past the end of the fill. Both setters clamp their input and request a
 * redraw. Measuring gives a height that fits the taller of the bar and the text, while the width
 * comes from the parent.
 */
package com.rennolor.testrecorder.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal bar showing progress out of max, with the progress number drawn right after the
 * filled part.
 */
public class CustomHorizontalProgresWithNum extends View {
    private int mProgress;
    private int mMax = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextSize;
    private final RectF mRect = new RectF();

    public CustomHorizontalProgresWithNum(Context context) {
        this(context, null);
    }

    public CustomHorizontalProgresWithNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics());
    }

    public void setProgress(int progress) {
        // Negative values become 0; values above max are stored as given and capped only when
        // drawing.
        mProgress = Math.max(0, progress);
        invalidate();
    }

    public void setMax(int max) {
        // At least 1, so the division in onDraw can never be by zero.
        mMax = Math.max(1, max);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Taller of the 8dp bar and 1.4 times the 12sp text, plus vertical padding; e.g. at
        // density 2 the bar is 16px and the text 24px, so max(16, 33.6) truncates to 33 plus
        // padding.
        int desired = (int) (Math.max(mBarHeight, mTextSize * 1.4f)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = String.valueOf(mProgress);
        mPaint.setTextSize(mTextSize);
        float textWidth = mPaint.measureText(text);
        float gap = mTextSize / 2;
        float left = getPaddingLeft();
        // The track leaves room on the right for the text and a gap of half the text size, so the
        // number stays inside the view even at full progress.
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - gap;
        float centerY = getHeight() / 2f;
        // Progress is capped at max; e.g. barWidth 200, progress 30, max 100 gives a fill of 60.
        float fill = barWidth * Math.min(mProgress, mMax) / mMax;

        mRect.set(left, centerY - mBarHeight / 2, left + barWidth, centerY + mBarHeight / 2);
        mPaint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRoundRect(mRect, mBarHeight / 2, mBarHeight / 2, mPaint);
        if (fill > 0) {
            // The rect is reused, shortened to the filled part.
            mRect.right = left + fill;
            mPaint.setColor(Color.parseColor("#1E88E5"));
            canvas.drawRoundRect(mRect, mBarHeight / 2, mBarHeight / 2, mPaint);
        }
        mPaint.setColor(Color.parseColor("#333333"));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // The text starts one gap past the fill's end; offsetting the baseline by half of ascent
        // plus descent centres it vertically.
        canvas.drawText(text, left + fill + gap, centerY - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
