/*
 * Builds one padded TextView per label and places the labels in wrapped rows, with an 8dp gap
 * between labels and between rows. The selection is kept as a list of texts, not views, so
 * updateLables restyles each child by whether its text is in that list; labels sharing a text are
 * selected together. onLayout repeats the wrapping test against the final width.
 */
package com.rennolor.testrecorder.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out left to right, wrapping onto a new line when a row is full. One label can be
 * selected at a time; tapping a label selects it. The selection may be set before the labels:
 * it is kept and shown once labels with those texts are added.
 */
public class LineBreakLayout extends ViewGroup {
    private final int mSpace;
    private final int mPaddingH;
    private final int mPaddingV;
    /**
     * Replaced as a whole, never edited in place; it may name texts that no label shows yet.
     */
    private List<String> mSelected = new ArrayList<>();

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = dp(8);
        mPaddingH = dp(12);
        mPaddingV = dp(5);
    }

    /**
     * Shows the given labels, after the ones already shown when add is true, else in their place.
     */
    public void setLables(List<String> lables, boolean add) {
        // Without add, the old labels are removed first; a null list then leaves the layout empty
        // while the selection is kept.
        if (!add) {
            removeAllViews();
        }
        if (lables == null) {
            return;
        }
        for (final String lable : lables) {
            final TextView view = new TextView(getContext());
            view.setText(lable);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setPadding(mPaddingH, mPaddingV, mPaddingH, mPaddingV);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap replaces the whole selection with this label's text; tapping the
                    // selected label keeps it selected.
                    List<String> selected = new ArrayList<>();
                    selected.add(lable);
                    setLableSelected(selected);
                }
            });
            addView(view);
        }
        // Restyles both old and new labels, so new ones matching the stored selection show as
        // selected.
        updateLables();
    }

    /** Selects the labels with the given texts (callers pass at most one). */
    public void setLableSelected(List<String> selected) {
        // Copies the list, so later changes by the caller do not alter the selection; null clears
        // it.
        mSelected = selected == null ? new ArrayList<String>() : new ArrayList<>(selected);
        updateLables();
    }

    /** Texts of the selected labels that are shown; empty when none is selected. */
    public List<String> getLableSelected() {
        // Walks the children in order, so the result follows display order, and skips repeats when
        // several labels share a text.
        List<String> result = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            String text = ((TextView) getChildAt(i)).getText().toString();
            if (mSelected.contains(text) && !result.contains(text)) {
                result.add(text);
            }
        }
        return result;
    }

    private void updateLables() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            boolean selected = mSelected.contains(view.getText().toString());
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            // Colours are picked here rather than from a state list, so every selection change has
            // to go through updateLables.
            background.setColor(Color.parseColor(selected ? "#1E88E5" : "#EEEEEE"));
            view.setBackground(background);
            view.setTextColor(Color.parseColor(selected ? "#FFFFFF" : "#333333"));
            view.setSelected(selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A new row starts only when the current row already holds a label and the gap plus
            // this label would pass the inner width; with an unspecified width nothing wraps. E.g.
            // inner width 300, row at 250, gap 16, label 40: 306 > 300, so it wraps.
            if (lineWidth > 0 && widthMode != MeasureSpec.UNSPECIFIED && lineWidth + mSpace + w > maxWidth) {
                totalHeight += lineHeight + mSpace;
                lineWidth = 0;
                lineHeight = 0;
            }
            // The gap is counted only between labels, never before the first label of a row.
            lineWidth += (lineWidth > 0 ? mSpace : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last row, which the loop never closes; with no children the height is just the
        // padding.
        totalHeight += lineHeight;
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width,
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps when this label would pass the right padding, unless it is first on its row;
            // the next row starts below the tallest label of the row above plus the gap.
            if (left > getPaddingLeft() && left + w > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + mSpace;
                lineHeight = 0;
            }
            child.layout(left, top, left + w, top + h);
            left += w + mSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
