/*
 * Turns each item's span into a rectangle of grid cells in placeItems, then turns cells into
 * pixels in frameOf from cellWidth, cellHeight and scrollOffset. onLayoutChildren recomputes the
 * placement and cell size and clamps the offset; scrollVerticallyBy only moves the offset. Both
 * end in fill, which recycles items that left the visible band and adds the ones that entered it.
 * frameOf and the scroll range read the shared fields as onLayoutChildren last set them.
 */
package ir.dordanor.app.custom;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertically scrolling grid of equal cells in which an item may cover several columns and
 * rows, as its SpanSizeLookup says. Items are placed in adapter order, each into the first free
 * spot (row by row) where it fits, so a big tile leaves no hole the small ones cannot fill. A
 * cell is (width / columns) wide and (cell width / cellAspectRatio) high. Columns run from the
 * right when the list is laid out right to left.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Called for every position on each layout pass; placeItems clamps what it returns, so a span
     * above columns or below 1 is corrected rather than rejected.
     */
    public interface SpanSizeLookup {
        SpanSize getSpanSize(int position);
    }

    /**
     * How many columns and rows one item covers.
     */
    public static class SpanSize {

        public final int columnSpan;
        public final int rowSpan;

        public SpanSize(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    private final SpanSizeLookup spanSizeLookup;
    private final int columns;
    private final float cellAspectRatio;

    /**
     * Cell rectangles (in cells: left = column, top = row) by adapter position.
     */
    private final SparseArray<Rect> cells = new SparseArray<>();
    /**
     * Number of rows the placement uses, down to the lowest item's bottom edge; contentHeight is
     * rowCount * cellHeight.
     */
    private int rowCount;
    private int cellWidth;
    private int cellHeight;
    /**
     * Pixels scrolled down from the top of the content, kept between 0 and maxScrollOffset.
     */
    private int scrollOffset;

    public SpannedGridLayoutManager(SpanSizeLookup spanSizeLookup, int columns, float cellAspectRatio) {
        this.spanSizeLookup = spanSizeLookup;
        // Columns below 1 become 1 and a ratio of zero or less becomes 1, so the cell height never
        // divides by zero.
        this.columns = Math.max(1, columns);
        this.cellAspectRatio = cellAspectRatio > 0 ? cellAspectRatio : 1f;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // The sizes here do not matter: layoutItem measures each view exactly to its cells.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter drops all views and state, so the next items start from the top.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            cells.clear();
            rowCount = 0;
            scrollOffset = 0;
            return;
        }
        placeItems(state.getItemCount());
        // Example: 1080 pixels wide, no padding, 3 columns gives cellWidth 360; a ratio of 1.5
        // gives cellHeight 240. Pixels lost to the integer division stay empty at the end edge.
        cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        cellHeight = Math.round(cellWidth / cellAspectRatio);
        // Clamped here because a new item count or width may have made the content shorter than
        // the old offset.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset()));

        // After scrapping, fill finds no children, so it takes every visible position from the
        // recycler again.
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        // Example: offset 100 and dy -300 clamp to 0, so only -100 is scrolled: children move down
        // 100 pixels and -100 is returned, telling RecyclerView the rest of the drag was not used.
        int newOffset = Math.max(0, Math.min(scrollOffset + dy, maxScrollOffset()));
        int scrolled = newOffset - scrollOffset;
        scrollOffset = newOffset;
        offsetChildrenVertical(-scrolled);
        fill(recycler);
        return scrolled;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return visibleHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        // The range never drops below the extent, so a grid shorter than the view reports nothing
        // to scroll.
        return Math.max(contentHeight(), visibleHeight());
    }

    /**
     * First-fit placement of every item on a grid that grows downwards as needed.
     */
    private void placeItems(int itemCount) {
        cells.clear();
        List<boolean[]> taken = new ArrayList<>();
        rowCount = 0;
        for (int position = 0; position < itemCount; position++) {
            SpanSize size = spanSizeLookup.getSpanSize(position);
            int columnSpan = Math.max(1, Math.min(columns, size.columnSpan));
            int rowSpan = Math.max(1, size.rowSpan);
            // The row loop always ends, because rows past the end of taken count as free. Example
            // with 3 columns: a 2x2 item takes columns 0-1 of rows 0-1, the next 1x1 fits column 2
            // of row 0, the next column 2 of row 1, and the next opens row 2.
            for (int row = 0; ; row++) {
                int column = firstFreeColumn(taken, row, columnSpan, rowSpan);
                if (column >= 0) {
                    for (int r = row; r < row + rowSpan; r++) {
                        while (taken.size() <= r) {
                            taken.add(new boolean[columns]);
                        }
                        for (int c = column; c < column + columnSpan; c++) {
                            taken.get(r)[c] = true;
                        }
                    }
                    cells.put(position, new Rect(column, row, column + columnSpan, row + rowSpan));
                    rowCount = Math.max(rowCount, row + rowSpan);
                    break;
                }
            }
        }
    }

    private int firstFreeColumn(List<boolean[]> taken, int row, int columnSpan, int rowSpan) {
        // Only columns where the whole span fits are tried, in grid order; frameOf mirrors them
        // for rtl.
        for (int column = 0; column + columnSpan <= columns; column++) {
            boolean free = true;
            for (int r = row; r < row + rowSpan && free; r++) {
                // Rows not yet created are empty, so the rest of the span needs no check.
                if (r >= taken.size()) {
                    break;
                }
                for (int c = column; c < column + columnSpan; c++) {
                    if (taken.get(r)[c]) {
                        free = false;
                        break;
                    }
                }
            }
            if (free) {
                return column;
            }
        }
        return -1;
    }

    /**
     * Recycles the attached items that left the screen and adds the ones that came onto it.
     */
    private void fill(RecyclerView.Recycler recycler) {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        SparseArray<View> attached = new SparseArray<>();
        // Walks backwards because removing a child shifts the indexes of those after it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            Rect frame = frameOf(position);
            // A null frame is a position with no placement now; it is recycled like any view
            // outside the band.
            if (frame == null || frame.bottom <= top || frame.top >= bottom) {
                removeAndRecycleView(child, recycler);
            } else {
                attached.put(position, child);
            }
        }
        for (int i = 0; i < cells.size(); i++) {
            int position = cells.keyAt(i);
            Rect frame = frameOf(position);
            // Items still attached were already moved by offsetChildrenVertical and are kept as
            // they are.
            if (frame.bottom <= top || frame.top >= bottom || attached.get(position) != null) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            layoutItem(view, frame);
        }
    }

    private void layoutItem(View view, Rect frame) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        Rect insets = new Rect();
        calculateItemDecorationsForChild(view, insets);
        // Decoration insets and margins come out of the frame so that view, margins and insets
        // together fill the cells exactly; max(0) covers insets larger than the frame.
        int width = frame.width() - insets.left - insets.right - params.leftMargin - params.rightMargin;
        int height = frame.height() - insets.top - insets.bottom - params.topMargin - params.bottomMargin;
        view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
        layoutDecoratedWithMargins(view, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * On-screen rectangle of an item at the current scroll offset, or null for an unknown position.
     */
    private Rect frameOf(int position) {
        Rect cell = cells.get(position);
        if (cell == null) {
            return null;
        }
        int left;
        if (getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL) {
            // In rtl, column 0 starts at the right padding. Example: width 1080, cellWidth 360, a
            // cell over columns 0 to 2 gives left 1080 - 720 = 360, covering 360 to 1080.
            left = getWidth() - getPaddingRight() - cell.right * cellWidth;
        } else {
            left = getPaddingLeft() + cell.left * cellWidth;
        }
        int top = getPaddingTop() + cell.top * cellHeight - scrollOffset;
        return new Rect(left, top, left + cell.width() * cellWidth, top + cell.height() * cellHeight);
    }

    private int contentHeight() {
        return rowCount * cellHeight;
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxScrollOffset() {
        // Zero when the content fits, so a short grid does not scroll.
        return Math.max(0, contentHeight() - visibleHeight());
    }
}
