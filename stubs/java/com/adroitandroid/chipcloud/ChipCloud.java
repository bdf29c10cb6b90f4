// Stand-in for ChipCloud (com.adroitandroid.chipcloud), which no registry serves: a row of selectable chips,
// configured through ChipCloud.Configure, that reports the chosen chip to its ChipListener.
package com.adroitandroid.chipcloud;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ChipCloud extends FlowLayout {

    /** SINGLE: at most one chip is selected; tapping the selected chip deselects it. */
    public enum Mode {
        /**
         * SINGLE is the only mode in this stub, and chipClicked behaves this way whatever mode
         * Configure sets; the library's Mode also offers MULTI, REQUIRED and NONE.
         */
        SINGLE
    }

    private int selectedColor = 0xFF3F51B5;
    private int selectedFontColor = 0xFFFFFFFF;
    private int deselectedColor = 0xFFE1E1E1;
    private int deselectedFontColor = 0xFF333333;
    private int selectTransitionMS = 750;
    private int deselectTransitionMS = 500;
    private Mode mode = Mode.SINGLE;
    private boolean allCaps;
    private int textSize;
    private Typeface typeface;
    private ChipListener chipListener;
    private int selectedIndex = -1;

    public ChipCloud(Context context) {
        super(context);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setLabels(String[] labels) {
        removeAllViews();
        selectedIndex = -1;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; labels != null && i < labels.length; i++) {
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(labels[i]);
            chip.setAllCaps(allCaps);
            if (textSize > 0) {
                chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (typeface != null) {
                chip.setTypeface(typeface);
            }
            chip.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(16 * density);
            background.setColor(deselectedColor);
            chip.setBackground(background);
            chip.setTextColor(deselectedFontColor);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chipClicked(index);
                }
            });
            addView(chip);
        }
    }

    private void chipClicked(int index) {
        int previous = selectedIndex;
        if (previous >= 0) {
            paint(previous, false);
            selectedIndex = -1;
            if (chipListener != null) {
                chipListener.chipDeselected(previous);
            }
        }
        if (previous != index) {
            paint(index, true);
            selectedIndex = index;
            if (chipListener != null) {
                chipListener.chipSelected(index);
            }
        }
    }

    private void paint(int index, boolean selected) {
        final TextView chip = (TextView) getChildAt(index);
        final GradientDrawable background = (GradientDrawable) chip.getBackground();
        chip.setTextColor(selected ? selectedFontColor : deselectedFontColor);
        ValueAnimator animator = ValueAnimator.ofArgb(selected ? deselectedColor : selectedColor,
                selected ? selectedColor : deselectedColor);
        animator.setDuration(selected ? selectTransitionMS : deselectTransitionMS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                background.setColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Collects the settings; build() applies them to the cloud and replaces its chips with the labels. */
    public static class Configure {
        private ChipCloud chipCloud;
        private Integer selectedColor;
        private Integer selectedFontColor;
        private Integer deselectedColor;
        private Integer deselectedFontColor;
        private Integer selectTransitionMS;
        private Integer deselectTransitionMS;
        private String[] labels;
        private Mode mode;
        private Boolean allCaps;
        private Gravity gravity;
        private Integer textSize;
        private Integer verticalSpacing;
        private Integer minHorizontalSpacing;
        private Typeface typeface;
        private ChipListener chipListener;

        public Configure chipCloud(ChipCloud chipCloud) {
            this.chipCloud = chipCloud;
            return this;
        }

        public Configure selectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Configure selectedFontColor(int selectedFontColor) {
            this.selectedFontColor = selectedFontColor;
            return this;
        }

        public Configure deselectedColor(int deselectedColor) {
            this.deselectedColor = deselectedColor;
            return this;
        }

        public Configure deselectedFontColor(int deselectedFontColor) {
            this.deselectedFontColor = deselectedFontColor;
            return this;
        }

        public Configure selectTransitionMS(int selectTransitionMS) {
            this.selectTransitionMS = selectTransitionMS;
            return this;
        }

        public Configure deselectTransitionMS(int deselectTransitionMS) {
            this.deselectTransitionMS = deselectTransitionMS;
            return this;
        }

        public Configure labels(String[] labels) {
            this.labels = labels;
            return this;
        }

        public Configure mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Configure allCaps(boolean allCaps) {
            this.allCaps = allCaps;
            return this;
        }

        public Configure gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        /** In pixels. */
        public Configure textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Configure verticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        public Configure minHorizontalSpacing(int minHorizontalSpacing) {
            this.minHorizontalSpacing = minHorizontalSpacing;
            return this;
        }

        public Configure typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Configure chipListener(ChipListener chipListener) {
            this.chipListener = chipListener;
            return this;
        }

        public void build() {
            ChipCloud cloud = chipCloud;
            if (selectedColor != null) cloud.selectedColor = selectedColor;
            if (selectedFontColor != null) cloud.selectedFontColor = selectedFontColor;
            if (deselectedColor != null) cloud.deselectedColor = deselectedColor;
            if (deselectedFontColor != null) cloud.deselectedFontColor = deselectedFontColor;
            if (selectTransitionMS != null) cloud.selectTransitionMS = selectTransitionMS;
            if (deselectTransitionMS != null) cloud.deselectTransitionMS = deselectTransitionMS;
            if (mode != null) cloud.mode = mode;
            if (allCaps != null) cloud.allCaps = allCaps;
            if (gravity != null) cloud.gravity = gravity;
            if (textSize != null) cloud.textSize = textSize;
            if (verticalSpacing != null) cloud.verticalSpacing = verticalSpacing;
            if (minHorizontalSpacing != null) cloud.minHorizontalSpacing = minHorizontalSpacing;
            if (typeface != null) cloud.typeface = typeface;
            cloud.chipListener = chipListener;
            cloud.setLabels(labels);
        }
    }
}
