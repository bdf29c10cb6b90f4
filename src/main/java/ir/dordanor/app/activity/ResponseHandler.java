package ir.dordanor.app.activity;

import android.util.Log;
import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.network.CommentsResponse;
import app.network.ImageUploadResponse;
import app.network.InsertResultResponse;

import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.Comments;
import ir.dordanor.app.model.DataModalComment;
import ir.dordanor.app.model.ImageUpload;
import ir.dordanor.app.model.Level;

/**
 * Handles every request from the activity. action picks the branch, and start marks the first
 * comment page, which replaces the comment list instead of appending to it.
 */
class ResponseHandler implements StringRequestListener {
    final ShowItemImageUploadActivity activity;
    final String action;
    final boolean start;

    ResponseHandler(ShowItemImageUploadActivity activity, String action, boolean start) {
        this.activity = activity;
        this.action = action;
        this.start = start;
    }

    @Override
    public void onError(ANError error) {
        // a cancelled request (the activity is being destroyed) is ignored
        if (error.getErrorDetail() != null) {
            // A cancelled request returns early, skipping the UI reset and the retry dialog.
            if (error.getErrorDetail().equals("requestCancelledError")) {
                Log.d(ShowItemImageUploadActivity.TAG, "onError: request cancelled");
                return;
            }
        }
        // the visit counter runs after the item is shown, so its failure is only logged
        if (action.equals("addVisit")) {
            Log.e(ShowItemImageUploadActivity.TAG, "addVisit onError: " + error);
            return;
        }
        // dismissDialog dialog loading
        LoadingDialog.dismiss();
        // hide progress bar
        activity.progressBar.setVisibility(View.GONE);
        // hide progress bar load more
        activity.loadMoreProgress.setVisibility(View.GONE);
        //stop refresh
        activity.swipeRefreshLayout.setRefreshing(false);
        // retry
        if (action.equals("getItemComments")) {
            // Only comment failures retry the comment page. Every other action retries the whole
            // item load.
            G.showRetryDialog(
                    activity.activity,
                    "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a", // message
                    false,  // exit parameter
                    new CommentRetryListener(this)
            );
        } else {
            G.showRetryDialog(
                    activity.activity,
                    "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a", // message
                    true,  // exit parameter
                    new ItemRetryListener(this)
            );
        }
    }

    @Override
    public void onResponse(String response) {
        // Any parse or null error is caught, logged and answered with the retry dialog of its
        // action.
        try {
            // if activity (getActivity) has finished we should not continue
            if (activity.isDestroyed())
                return;
            // dismissDialog dialog loading
            LoadingDialog.dismiss();
            // hide progress bar
            activity.progressBar.setVisibility(View.GONE);
            // hide progress bar load more
            activity.loadMoreProgress.setVisibility(View.GONE);
            // Shows the content again after a refresh hid it; this runs for every action, addVisit
            // included.
            activity.coordinatorLayout.setVisibility(View.VISIBLE);
            activity.swipeRefreshLayout.setRefreshing(false);
            Log.e(ShowItemImageUploadActivity.TAG, "onResponse: " + response);
            // handle responses
            switch (action) {
                case "getItem":
                    // parse response
                    ImageUploadResponse parserNews = G.getGson().fromJson(response, ImageUploadResponse.class);
                    // continue only if the server response has no error
                    if (!parserNews.getErrorImageUpload()) {
                        Log.e(ShowItemImageUploadActivity.TAG, "parserNews.getCategorys(): " + parserNews.getCategories());
                        if (null != (parserNews.getCategories()))
                            activity.showImages(parserNews.getCategories());
                        // get item details
                        ImageUpload item = parserNews.getImageUploads().get(0);
                        // Set date
                        activity.dateText.setText(item.getDate());
                        // set item details
                        activity.visitText.setText(item.getVisit_post());
                        // set item details
                        activity.commentCountText.setText(item.getComment_count());
                        // itemTitle is the text that we need for sharing
                        activity.itemTitle = item.getText();
                        // publish date
                        activity.publishDate = item.getDate();
                        // Appended on every successful item load; refresh clears the list
                        // beforehand.
                        activity.picUrls.add(item.getPic());
                        activity.descText.setText(item.getText());
                        activity.userNameText.setText("\u0627\u0631\u0633\u0627\u0644\u06cc \u0627\u0632 : " + item.getNameUser());
                        if (item.getTitel() != null && !item.getTitel().equals("")) {
                            activity.titleText.setVisibility(View.VISIBLE);
                            activity.titleText.setText(item.getTitel());
                        }
                        activity.commentTitleText.setText(item.getNameUser());
                        // Show image
                        Glide.with(activity.getApplicationContext())
                                .load(item.getPic())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(activity.itemImage);
                        // show user pic if it has one
                        if (item.getPicUser() != null && !item.getPicUser().equals(""))
                            // Show User Image
                            Glide.with(activity.activity)
                                    .load(item.getPicUser())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(activity.userImage);
                        /**  set item visit count
                         *   Send a request to server to increase the visit value of the that item
                         ****************/

                        activity.sendRequest("https://news-portal.example/api_portal/app-server/news/setVisitImageUpload", activity.buildParams(), activity.createResponseHandler(false, "addVisit"));
                        // load more
                        if (item.getComment_count() != null && item.getComment_count().equals("0"))
                            activity.emptyCommentsText.setVisibility(View.VISIBLE);
                        else {
                            // load comments for first time
                            if (activity.isFirstLoad) {
                                // show progressbar loadMore
                                activity.loadMoreProgress.setVisibility(View.VISIBLE);
                                // send request for getting comment
                                activity.sendRequest("https://news-portal.example/api_portal/app-server/news/readListCommentsImageUploadNew", activity.buildCommentParams(true), activity.createResponseHandler(true, "getItemComments"));
                                // change isFirstLoad value
                                activity.isFirstLoad = false;
                            }
                        }
                    }
                    break;
                case "getItemComments":
                    // parse response
                    CommentsResponse parserComments = G.getGson().fromJson(response, CommentsResponse.class);
                    // if server response has error
                    if (parserComments.getErrorComments()) {
                        activity.hasNoComments = true;
                        // we do not have comment
                        // if start was true
                        // show empty comment text view
                        if (start)
                            activity.emptyCommentsText.setVisibility(View.VISIBLE);
                    } else {
                        Log.e(ShowItemImageUploadActivity.TAG, "Comments: " + parserComments.getComments());
                        // show comments recycler view
                        if (start)
                            activity.showComments(parserComments.getComments());
                        else if (!start && activity.commentAdapter != null) {
                            for (int i = 0; i < parserComments.getComments().size(); i++) {
                                // Load comments from response
                                if (parserComments.getComments().get(i) != null) {
                                    activity.commentAdapter.addComment(new DataModalComment(Level.LEVEL_ONE, parserComments.getComments().get(i)));
                                    if (parserComments.getComments().get(i).getReply() != null) {
                                        for (int j = 0; j < parserComments.getComments().get(i).getReply().size(); j++)
                                            activity.commentAdapter.addComment(new DataModalComment(Level.LEVEL_TWO, parserComments.getComments().get(i).getReply().get(j)));
                                    }
                                }
                            }
                        } else if (!start && activity.page == 0) {
                            // show comments recycler view
                            activity.showComments(parserComments.getComments());
                        }
                    }
                    break;
                case "addVisit":
                    // parse response
                    InsertResultResponse parserVisit = G.getGson().fromJson(response, InsertResultResponse.class);
                    // log only if the server response has no error
                    if (!parserVisit.getError()) {
                        Log.e(ShowItemImageUploadActivity.TAG, "INSERT_VISIT_NEWS: " + parserVisit.getInsert());
                    }
                    break;

            }
        } catch (Exception e) {
            Log.e(ShowItemImageUploadActivity.TAG, "error onResponse : " + e);
            if (action.equals("getItemComments")) {
                G.showRetryDialog(
                        activity.activity,
                        "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a", // message
                        false,  // exit parameter
                        new CommentRetryListener(this)
                );
            } else if (!action.equals("addVisit")) {
                G.showRetryDialog(
                        activity.activity,
                        "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a", // message
                        true,  // exit parameter
                        new ItemRetryListener(this)
                );
            }
        }

    }
}
