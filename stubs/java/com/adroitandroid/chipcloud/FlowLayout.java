// Stand-in for ChipCloud (com.adroitandroid.chipcloud), which no registry serves: lays its children out in rows
// that wrap, aligned by Gravity.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    public enum Gravity {
        LEFT,
        RIGHT
    }

    Gravity gravity = Gravity.LEFT;
    int minHorizontalSpacing;
    int verticalSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, bounded ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int width = child.getMeasuredWidth();
            if (rowWidth > 0 && bounded && rowWidth + minHorizontalSpacing + width > maxWidth) {
                height += rowHeight + verticalSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? minHorizontalSpacing : 0) + width;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        while (start < getChildCount()) {
            // Collect one row, then place it from the left or from the right edge.
            int end = start;
            int rowWidth = 0;
            int rowHeight = 0;
            while (end < getChildCount()) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int add = (rowWidth > 0 ? minHorizontalSpacing : 0) + child.getMeasuredWidth();
                    if (rowWidth > 0 && rowWidth + add > maxWidth) {
                        break;
                    }
                    rowWidth += add;
                    rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                }
                end++;
            }
            int x = gravity == Gravity.RIGHT ? getPaddingLeft() + maxWidth : getPaddingLeft();
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int width = child.getMeasuredWidth();
                if (gravity == Gravity.RIGHT) {
                    child.layout(x - width, top, x, top + child.getMeasuredHeight());
                    x -= width + minHorizontalSpacing;
                } else {
                    child.layout(x, top, x + width, top + child.getMeasuredHeight());
                    x += width + minHorizontalSpacing;
                }
            }
            top += rowHeight + verticalSpacing;
            start = end;
        }
    }
}
