package ir.dordanor.app.adapter;

import android.content.Context;

import ir.dordanor.app.interfaces.PaginationAdapterCallback;

/**
 * Paged list of the videos and galleries tab and of the video search: the same rows, banner and
 * footer as AdapterNews (a row opens ShowItemVideos or ShowItemGallery by its post type), under
 * the names VideoListFragment and SearchVideosActivity call.
 */
public class AdapterVideosMain extends AdapterNews {

    public AdapterVideosMain(Context context, PaginationAdapterCallback callback) {
        super(context, callback);
    }

    public void setBanner(String pic, String url) {
        setAdvertising(pic, url);
    }

    public void startLoadingMore() {
        onPageLoaded();
    }

    public void finishLoadingMore() {
        onLastPageLoaded();
    }

    public void setLoadMoreFailed(boolean show, String errorMessage) {
        showRetry(show, errorMessage);
    }
}
