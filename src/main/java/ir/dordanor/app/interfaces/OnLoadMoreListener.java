package ir.dordanor.app.interfaces;

/**
 * Called by LoadMoreScrollHelper when the list has been scrolled to its end.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
