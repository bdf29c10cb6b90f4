// Stand-in for the image slider com.potyvideo.slider.library (AndroidImageSlider API), which no registry serves:
// a row of dots, one per slide, the current one highlighted.
package com.potyvideo.slider.library.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerIndicator extends LinearLayout {

    public enum IndicatorVisibility {
        Visible,
        Invisible
    }

    private ViewPager pager;
    private IndicatorVisibility visibility = IndicatorVisibility.Visible;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * This stub adds no page-change or data listener to the pager, so the dots change only when
     * redraw runs again; AndroidImageSlider's PagerIndicator listens and updates them itself.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        redraw();
    }

    public void setIndicatorVisibility(IndicatorVisibility visibility) {
        this.visibility = visibility;
        redraw();
    }

    /** Rebuilds the dots from the pager's slide count and current slide. */
    public void redraw() {
        removeAllViews();
        int count = pager != null && pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        int size = (int) (7 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x88FFFFFF);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, params);
        }
        setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
    }
}
