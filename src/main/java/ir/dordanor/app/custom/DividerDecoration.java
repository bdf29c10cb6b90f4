/*
 * Reserves a strip of height pixels after each row in getItemOffsets and paints that strip in
 * onDraw, so the line sits in a gap of its own rather than over the row. Both methods ask
 * hasDivider first, which keeps them in step: a row that gets no gap also gets no line. build()
 * copies every Builder setting into final fields, so changing the Builder afterwards does not
 * reach a decoration already built.
 */
package ir.dordanor.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a plain line of one color after each row of a list: under the row in a vertical list,
 * beside it in a horizontal one (on its left when rtl is set). By default the last row gets no
 * line. Built through Builder; several setters are other names for the same setting.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Any value other than RecyclerView.VERTICAL is handled as a horizontal list.
     */
    private final int orientation;
    /**
     * Line thickness in pixels; zero or less turns every divider off in hasDivider.
     */
    private final int height;
    private final boolean showLastDivider;
    private final boolean rtl;
    private final boolean enabled;
    /**
     * One Paint is shared by every draw; its color is set once from the Builder.
     */
    private final Paint paint = new Paint();

    private DividerDecoration(Builder builder) {
        orientation = builder.orientation;
        height = builder.height;
        showLastDivider = builder.showLastDivider;
        rtl = builder.rtl;
        enabled = builder.enabled;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A row without a divider gets a zero rect, so no gap is left where no line will be drawn.
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, height);
        } else if (rtl) {
            // In rtl the next row sits to the left, so the gap is reserved on the left edge.
            outRect.set(height, 0, 0, 0);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                // The strip starts past the bottom margin, where the reserved gap begins, and adds
                // translationY so the line moves with its row while the row animates.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                canvas.drawRect(child.getLeft() - params.leftMargin, top,
                        child.getRight() + params.rightMargin, top + height, paint);
            } else {
                int left;
                if (rtl) {
                    // Mirror of the rtl gap in getItemOffsets: the strip ends at the left margin
                    // and reaches height pixels further left.
                    left = child.getLeft() - params.leftMargin - height;
                } else {
                    left = child.getRight() + params.rightMargin;
                }
                left += Math.round(child.getTranslationX());
                canvas.drawRect(left, child.getTop() - params.topMargin,
                        left + height, child.getBottom() + params.bottomMargin, paint);
            }
        }
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        if (!enabled || height <= 0) {
            return false;
        }
        // A view with no known adapter position, such as one being removed, gets no divider.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter, count is 0, so position < -1 fails and only showLastDivider can give a
        // line. Example: with 5 items, positions 0 to 3 pass and position 4 needs showLastDivider.
        int count = adapter == null ? 0 : adapter.getItemCount();
        return showLastDivider || position < count - 1;
    }

    public static class Builder {

        private int orientation = RecyclerView.VERTICAL;
        private int height;
        private int color = Color.LTGRAY;
        private boolean showLastDivider;
        private boolean rtl;
        private boolean enabled = true;

        /**
         * The line is one density-independent pixel thick until a height is set.
         */
        public Builder(Context context) {
            // Example: density 2.75 rounds to 3 pixels; a density below 0.5 rounds to 0, and the
            // max keeps the line at 1 pixel.
            height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        }

        /**
         * RecyclerView.VERTICAL (1) or RecyclerView.HORIZONTAL (0).
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * Thickness of the line in pixels.
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setDividerHeight(int height) {
            return setHeight(height);
        }

        public Builder setThickness(int thickness) {
            return setHeight(thickness);
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            return setColor(color);
        }

        public Builder setShowLastDivider(boolean show) {
            this.showLastDivider = show;
            return this;
        }

        public Builder setDrawLastDivider(boolean draw) {
            return setShowLastDivider(draw);
        }

        /**
         * Inverted, so setHideLastDivider(false) shows the last divider.
         */
        public Builder setHideLastDivider(boolean hide) {
            return setShowLastDivider(!hide);
        }

        public Builder setRtl(boolean rtl) {
            this.rtl = rtl;
            return this;
        }

        /**
         * A disabled decoration draws nothing and leaves no gap.
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }
}
