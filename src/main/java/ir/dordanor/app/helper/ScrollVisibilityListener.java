/*
 * Turns RecyclerView scrolling into onShow and onHide calls that use a 20-pixel threshold, for
 * subclasses to react to. The listener starts in the hidden state. Scrolling down away from the
 * first item shows; scrolling back up past the threshold, or returning to the first visible item,
 * hides.
 */
package ir.dordanor.app.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    private int scrollDistance = 0;
    private boolean hide = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast requires a LinearLayoutManager or a subclass of it; any other layout manager
        // throws ClassCastException.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int position = layoutManager.findFirstVisibleItemPosition();


        if (position == 0) {
            if (!hide) {
                onHide();
                hide = true;
            }


        } else {

            // The threshold is checked before the current dy is added. With dy 8 on each call, the
            // sums are 8, 16 and 24, and onShow fires on the fourth call, when 24 is seen.
            if (scrollDistance > 20 && hide == true) {
                onShow();
                hide = false;
                scrollDistance = 0;
            } else if (scrollDistance < -20 && hide == false) {
                onHide();
                hide = true;
                scrollDistance = 0;
            }


        }

        // Only count scrolling in the direction that can toggle the current state
        if ((hide == true && dy > 0) || (hide == false && dy < 0)) {
            scrollDistance += dy;
        }


    }

    public abstract void onShow();

    public abstract void onHide();
}
