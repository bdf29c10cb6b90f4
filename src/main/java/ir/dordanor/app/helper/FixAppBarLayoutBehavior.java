/*
 * Changes the app bar's coordinator behavior so that a non-touch nested scroll, such as a fling,
 * is stopped once the app bar is fully expanded or fully collapsed. Both nested-scroll callbacks
 * run the default handling first and then check the resulting offset.
 */
package ir.dordanor.app.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.ViewCompat;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
    }



    /**
     * This two-argument constructor is the one used when the behavior is named in a layout XML.
     */
    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateAccessibilityState(final int dy, final AppBarLayout appBarLayout, final View target, final int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int topOffset = getTopAndBottomOffset();
            // With a scroll range of 200, an offset of -200 and dy 15, the scroll is pushing past
            // the collapsed end and is stopped. An offset of 0 with a negative dy is the expanded
            // end.
            if ((dy < 0 && topOffset == 0) || (dy > 0 && topOffset == -appBarLayout.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }

    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        updateAccessibilityState(dy, child, target, type);

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only the unconsumed amount is checked here, that is, scroll the app bar did not take.
        updateAccessibilityState(dyUnconsumed, child, target, type);

    }
}
