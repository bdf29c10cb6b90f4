/*
 * Handles string replies to the video activity's POST requests, choosing what to parse by the
 * request name it was built with. On error it either recreates the activity for a cancelled
 * request, or clears the loading UI and offers a retry dialog whose callback resends the matching
 * request. A successful reply first clears the loading indicators and shows the root layout, then
 * is parsed with fromJson. A getItemNews reply fills the activity's package-private title, date,
 * thumbnail, description and link fields, while comments replies are passed to showComments.
 */
package ir.dordanor.app.activity;

import android.util.Log;
import android.view.View;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.androidnetworking.interfaces.StringRequestListener;

import app.network.CommentsResponse;
import app.network.NewsResponse;
import app.network.InsertResultResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.News;

class VideoResponseListener implements StringRequestListener {
    final ShowTelegramVideosActivity activity;
    final String requestName;
    /**
     * Passed as isComments by createResponseListener. For comments replies it gates showComments,
     * and CommentsRetryCallback reuses it.
     */
    final boolean start;

    VideoResponseListener(ShowTelegramVideosActivity activity, String requestName, boolean start) {
        this.activity = activity;
        this.requestName = requestName;
        this.start = start;
    }

    @Override
    public void onError(final ANError anError) {
        // A cancelled request is not reported as an error. The activity is recreated unless it is
        // already finishing or destroyed, and a failure from recreate is only logged.
        if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
            try {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.recreate();
                }
            } catch (Exception e) {
                Log.e(ShowTelegramVideosActivity.logTag, "onError: ", e);
            }
        } else {
            Log.e(ShowTelegramVideosActivity.logTag, "onErrorResponse: ", anError);
            LoadingDialog.dismiss();
            activity.progressBar.setVisibility(View.GONE);
            activity.swipeRefresh.setRefreshing(false);
            // The retry dialog is chosen by request name so that the retry resends the same kind
            // of request. Every name other than getItemNewsComments retries as getItemNews.
            if (requestName.equals("getItemNewsComments"))
                G.showRetryDialog(activity.activity, "خطا در اتصال اینترنت", true, new CommentsRetryCallback(this));
            else
                G.showRetryDialog(activity.activity, "خطا در اتصال اینترنت", true, new VideoRetryCallback(this));
        }
    }

    @Override
    public void onResponse(String response) {
        // A reply that arrives after the activity is destroyed is dropped before it touches any
        // views.
        if (activity.isDestroyed()) return;

        LoadingDialog.dismiss();
        activity.progressBar.setVisibility(View.GONE);
        activity.rootLayout.setVisibility(View.VISIBLE);
        activity.swipeRefresh.setRefreshing(false);

        try {
            switch (requestName) {
                case "getItemNewsComments":
                    CommentsResponse commentsResponse = G.getGson().fromJson(response, CommentsResponse.class);
                    if (!commentsResponse.getErrorComments()) {
                        if (start)
                            activity.showComments(commentsResponse.getComments());
                    }
                    break;
                case "getItemNews":
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
                    if (!newsResponse.getErrorNews()) {
                        // Only the first item of the returned list is used. Any exception while
                        // reading it, such as from an empty list, lands in the catch below and is
                        // logged.
                        News news = newsResponse.getNews().get(0);
                        if (newsResponse.getCategorys() != null)
                            activity.setupLayoutManager(newsResponse.getCategorys());

                        activity.videoTitle = news.getPost_title();
                        activity.postTitle = news.getPost_title();
                        activity.postDate = news.getPost_date();
                        activity.videoLinks.put("720", news.getLink_720());

                        Glide.with(activity.getApplicationContext())
                                .load(news.getPic())
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.img_banner2)
                                .into(activity.thumbnailImage);

                        activity.descriptionText.setText(news.getPost_content());



                        // The quality map is filled for all four labels, even when a link is
                        // empty. Only the selection below skips empty links, and if all four are
                        // empty videoUrl keeps its previous value.
                        activity.videoLinks.put("720", news.getLink_720());
                        activity.videoLinks.put("480", news.getLink_480());
                        activity.videoLinks.put("360", news.getLink_360());
                        activity.videoLinks.put("240", news.getLink_240());

                        // Prefer the highest available quality
                        if (!news.getLink_720().equals("")) {
                            activity.videoUrl = news.getLink_720();
                        } else if (!news.getLink_480().equals("")) {
                            activity.videoUrl = news.getLink_480();
                        } else if (!news.getLink_360().equals("")) {
                            activity.videoUrl = news.getLink_360();
                        } else if (!news.getLink_240().equals("")) {
                            activity.videoUrl = news.getLink_240();
                        }

                    }
                    break;
                case "addVisitNews":
                    InsertResultResponse videoInsertResultResponse = G.getGson().fromJson(response, InsertResultResponse.class);
                    if (!videoInsertResultResponse.getError()) {
                        String videoInsert = videoInsertResultResponse.getInsert();
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(ShowTelegramVideosActivity.logTag, "error onResponse : " + e);
        }
    }
}
