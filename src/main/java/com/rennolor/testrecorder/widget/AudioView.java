package com.rennolor.testrecorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording level meter: each level added becomes a vertical bar, centred on the middle line, and
 * the bars move left as new ones arrive, so the view shows the recent waveform.
 */
public class AudioView extends View {
    private final List<Float> mLevels = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarWidth;
    private final float mBarGap;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        mBarGap = mBarWidth;
        mPaint.setColor(Color.parseColor("#1E88E5"));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Adds one level, 0 (silence) to 1 (loudest), as the newest bar. */
    public void setLevel(float level) {
        mLevels.add(Math.max(0f, Math.min(1f, level)));
        int max = maxBars();
        while (max > 0 && mLevels.size() > max) {
            mLevels.remove(0);
        }
        invalidate();
    }

    /** Removes all bars, e.g. before a new recording. */
    public void clear() {
        mLevels.clear();
        invalidate();
    }

    private int maxBars() {
        return (int) (getWidth() / (mBarWidth + mBarGap));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        mPaint.setStrokeWidth(1);
        canvas.drawLine(0, centerY, getWidth(), centerY, mPaint);
        mPaint.setStrokeWidth(mBarWidth);
        float x = getWidth() - mBarWidth / 2;
        for (int i = mLevels.size() - 1; i >= 0 && x > 0; i--) {
            float half = Math.max(mBarWidth / 2, mLevels.get(i) * (getHeight() / 2f - mBarWidth));
            canvas.drawLine(x, centerY - half, x, centerY + half, mPaint);
            x -= mBarWidth + mBarGap;
        }
    }
}
