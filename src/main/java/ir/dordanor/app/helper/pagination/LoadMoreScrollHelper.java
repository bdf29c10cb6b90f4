package ir.dordanor.app.helper.pagination;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import ir.dordanor.app.interfaces.OnLoadMoreListener;

/**
 * Calls onLoadMore when the user scrolls down and the last visible row comes within
 * VISIBLE_THRESHOLD rows of the end of the list. It fires once for each list size: only after rows have been added (or removed) can it
 * fire again, so a page that is loading, failed or came back empty is not asked for twice.
 * Setting it up again on the same list replaces the listener set up before.
 */
public class LoadMoreScrollHelper {

    private static final int VISIBLE_THRESHOLD = 2;

    private static final Map<RecyclerView, WeakReference<RecyclerView.OnScrollListener>> installed = new WeakHashMap<>();

    public void setupLoadMore(RecyclerView recyclerView, final OnLoadMoreListener listener) {
        WeakReference<RecyclerView.OnScrollListener> previous = installed.get(recyclerView);
        if (previous != null && previous.get() != null) {
            recyclerView.removeOnScrollListener(previous.get());
        }

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

            private int firedAtCount = -1;

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                if (dy <= 0 || layoutManager == null) {
                    return;
                }
                int totalItemCount = layoutManager.getItemCount();
                if (totalItemCount == 0 || totalItemCount == firedAtCount) {
                    return;
                }
                if (lastVisiblePosition(layoutManager) >= totalItemCount - 1 - VISIBLE_THRESHOLD) {
                    firedAtCount = totalItemCount;
                    listener.onLoadMore();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        installed.put(recyclerView, new WeakReference<>(scrollListener));
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = RecyclerView.NO_POSITION;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }
}
