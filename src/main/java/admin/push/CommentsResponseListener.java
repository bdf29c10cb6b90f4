/*
 * Receives the string result of one comment-list request made by CommentsManagerActivity and
 * updates that activity's views, adapter and retry flow. The filter and the condition flag are
 * fixed at construction: true rebuilds the list through showComments, false appends to the
 * existing adapter. On an error both progress indicators stop, and some errors also bring up a
 * retry dialog. Confirming that dialog reloads the same filter, choosing fresh or append from the
 * activity's page at that moment. A cancelled request instead recreates the activity if it is
 * neither finishing nor destroyed.
 */
package admin.push;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.error.ANError;

import app.network.CommentsResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import com.androidnetworking.interfaces.StringRequestListener;

// Handles the comment list request for one filter of CommentsManagerActivity
class CommentsResponseListener implements StringRequestListener {
    /**
     * Its package-visible fields (page, views, adapter) are read and written directly from here.
     */
    private final CommentsManagerActivity manager;
    private final boolean condition;
    private final String filter;

    CommentsResponseListener(CommentsManagerActivity manager, boolean condition, String filter) {
        this.manager = manager;
        this.condition = condition;
        this.filter = filter;
    }

    @Override
    public void onError(ANError error) {

        // requestCancelledError is the detail for requests cancelled by tag, as onDestroy does.
        // The recreate call is guarded and wrapped because the activity may already be finishing
        // or destroyed when this callback arrives.
        if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
            try {
                if (!manager.isFinishing() && !manager.isDestroyed()) {
                    manager.recreate();
                }
            } catch (Exception ex) {
                Log.e(CommentsManagerActivity.TAG, "onError: ", ex);
            }
        } else {
            manager.loadMoreProgress.setVisibility(View.GONE);
            manager.refreshLayout.setRefreshing(false);
            Log.i(CommentsManagerActivity.TAG, "onError: " + error.getResponse());
            // A non-zero error.getErrorCode() is put into the dialog text. With zero, only "connectionError"
            // gets a dialog, and any other error just stops the indicators.
            if (error.getErrorCode() != 0) {
                G.showRetryDialog(manager, "خطا در سرور( خطا " + error.getErrorCode() + ")", false, new G.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                        // page 0 means the failed request was a fresh load, so the retry rebuilds
                        // the list. Otherwise it repeats the current page and appends. Example: a
                        // failure on Page=3 keeps page at 3 and retries Page=3 with false.
                        if (manager.page == 0) {
                            manager.loadComments(filter, true);
                        } else {
                            manager.loadComments(filter, false);
                        }

                    }
                });
            } else {
                if (error.getErrorDetail()!=null) {
                    if (error.getErrorDetail().equals("connectionError")) {
                        G.showRetryDialog(manager, manager.getString(R.string.error_conction_internet), false, new G.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                if (manager.page == 0) {
                                    manager.loadComments(filter, true);
                                } else {
                                    manager.loadComments(filter, false);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onResponse(String json) {
        Log.i(CommentsManagerActivity.TAG, "onResponse: " + json);
        try {


            // A response that arrives after the activity is destroyed is dropped without touching
            // its views.
            if (!manager.isDestroyed()) {
                manager.loadMoreProgress.setVisibility(View.GONE);
                manager.refreshLayout.setRefreshing(false);

                // A body that Gson can't map, or one that yields null, throws inside this try and
                // ends in the catch below with a toast and a retry dialog.
                CommentsResponse parse = G.getGson().fromJson(json, CommentsResponse.class);
                boolean errorComments = parse.getErrorComments();
                Log.i(CommentsManagerActivity.TAG, "parse.getError(): " + parse.getError());
                if (!errorComments) {
                    manager.commentsList.setVisibility(View.VISIBLE);
                    manager.emptyText.setVisibility(View.INVISIBLE);


                    // A fresh load builds the list, a load-more appends to it
                    if (condition) {
                        manager.showComments(parse.getComments(), filter);
                    } else {
                        // With no adapter yet, appended rows are dropped.
                        if (manager.commentsAdapter != null) {
                            manager.commentsAdapter.addItems(parse.getComments());
                        }
                    }

                } else {
                    // When the error flag is set, the empty message replaces the list only if the
                    // returned list is non-empty and this was page 0. An error on a later page
                    // leaves the existing rows visible, and an empty list changes nothing beyond
                    // stopping the indicators.
                    if (parse.getComments().size() > 0) {
                        if (manager.page == 0) {
                            manager.emptyText.setVisibility(View.VISIBLE);
                            manager.commentsList.setVisibility(View.INVISIBLE);
                            manager.emptyText.setText("اطلاعاتی موجود نیست.");
                        }
                    }
                }
            }


        } catch (Exception ex) {
            Log.e(CommentsManagerActivity.TAG, " error onResponse : " + ex);
            Toast.makeText(G.getContext(), "error onResponse " + ex, Toast.LENGTH_SHORT).show();
            G.showRetryDialog(manager, manager.getString(R.string.error_conction_internet), true, new G.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    if (manager.page == 0) {
                        manager.loadComments(filter, true);
                    } else {
                        manager.loadComments(filter, false);
                    }
                }
            });

        }
    }
}
