/*
 * Binds a paginated list of comments plus an optional footer row that shows either a spinner or a
 * retry button. The host adds comments, toggles the footer with showLoadingFooter,
 * hideLoadingFooter and setRetryState, and receives retryPageLoad through
 * PaginationAdapterCallback when retry is tapped. A like or dislike tap updates the row and its
 * Comments object at once, then posts the vote to the server. If the request fails or the reply
 * has its error flag set, the values captured before the tap are restored. A popup menu on each
 * row shares the comment text or opens a report dialog.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.dialog2.ReportNewsDialog;
import app.network.NewsResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.FullScreenImgUserCommentActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.Comments;
import ir.dordanor.app.model.DataModalComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class CommentsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private PaginationAdapterCallback paginationCallback;
    /**
     * True while the footer row exists. It adds one to getItemCount, and the footer's position is
     * comments.size().
     */
    private boolean showLoading = false;
    /**
     * Chooses what the footer shows: the retry button when true, the progress bar when false. It
     * is read only when the footer is bound.
     */
    private boolean showRetry = false;
    /**
     * Only compared with the empty string in buildParams to pick the TypeComment value.
     */
    private String commentType;


    private List<DataModalComment> comments = new ArrayList<>();

    public CommentsAdapter2(Activity activity, PaginationAdapterCallback paginationCallback, String commentType) {
        this.activity = activity;
        this.paginationCallback = paginationCallback;
        this.commentType = commentType;
    }

    /// لیست کامنت جاری
    public void addComment(DataModalComment comment) {
        // No notify is sent here, so the new row appears only after a later notify such as
        // refresh(). While the footer is shown, appending also moves the footer's position down by
        // one.
        comments.add(comment);
    }

    public void showLoadingFooter() {
        // Adds the footer row after the last comment, if it is not shown already.
        if (!showLoading) {
            showLoading = true;
            // E.g. with 20 comments the footer is inserted at position 20.
            notifyItemInserted(comments.size());
        }

    }

    public void clear() {
        // Drops the footer flag but leaves showRetry as it was, so a footer shown later starts in
        // the last retry state.
        showLoading = false;
        comments.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void hideLoadingFooter() {
        if (showLoading) {
            showLoading = false;
            // The removal is reported at comments.size(), the index the footer was inserted at.
            // That holds only if the comment count has not changed in between.
            notifyItemRemoved(comments.size());
        }
    }

    public void setRetryState(boolean show, String message) {
        this.showRetry = show;
        // The flag is stored even when no footer is shown, so the next footer bind uses it. The
        // footer is rebound only if it exists.
        if (showLoading) notifyItemChanged(comments.size());
    }

    /// تعداد ادد شده ست میشود

    @Override
    public int getItemCount() {
        // E.g. 10 comments with the footer shown gives 11 rows: positions 0 to 9 are comments and
        // position 10 is the footer.
        return comments == null ? 0 : comments.size() + (showLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is a row of its own after the last comment: while showLoading is set,
        // getItemCount counts it and its position, comments.size(), is bound as type 2. Only 2 and
        // 3 are ever returned, matching the two cases in onCreateViewHolder.
        return (position == comments.size() && showLoading) ? 2 : 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);

        switch (viewType) {
            case 3:
                final CommentViewHolder commentHolder = (CommentViewHolder) holder;
                // داده از آداپتر میگیره
                final Comments comment = comments.get(position).getComments();

                // A null or empty picture falls back to the bundled avatar drawable.
                if (comment.getPicUser() != null && !comment.getPicUser().equals("")) {

                    Glide.with(activity).load(comment.getPicUser()).diskCacheStrategy(DiskCacheStrategy.ALL).into(commentHolder.userImage);

                } else {

                    Glide.with(activity).load(R.drawable.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(commentHolder.userImage);
                }

                // Opens the picture full screen, passing its URL as "pic" and the author as
                // "title". On API 21 and above the tapped image is used as a shared element
                // through its transition name. On older versions anim stays null and startActivity
                // runs without options. Any exception is only printed.
                commentHolder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (comment.getPicUser() != null && !comment.getPicUser().equals("")) {
                                Intent menu;
                                Bundle anim = null;
                                menu = new Intent(activity, FullScreenImgUserCommentActivity.class);
                                menu.putExtra("pic", comment.getPicUser());
                                menu.putExtra("title", comment.getComment_author());
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    //API 21+ use transition options with simple element transition
                                    anim = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, view.getTransitionName()).toBundle();
                                }
                                activity.startActivity(menu, anim);
                            } else {
                                Toast.makeText(activity, "پرفایل کاربر فاقد تصویر است", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                commentHolder.authorText.setText(comment.getComment_author());
                commentHolder.contentText.setText(comment.getComment_content());
                commentHolder.dateText.setText(comment.getComment_date());
                commentHolder.likeCount.setText("" + comment.getCount_like());
                commentHolder.disLikeCount.setText("" + comment.getCount_dis_like());
                // getLike() holds the user's vote: "like", "disLike", or anything else (null or
                // empty) for no vote. Each icon is drawn filled only for its own value.
                if (comment.getLike() != null && comment.getLike().equals("like")) {
                    commentHolder.likeImage.setImageResource(R.drawable.ic_like);
                } else {
                    commentHolder.likeImage.setImageResource(R.drawable.ic_like_up_24);
                }
                if (comment.getLike() != null && comment.getLike().equals("disLike")) {
                    commentHolder.disLikeImage.setImageResource(R.drawable.ic_dis_like);
                } else {
                    commentHolder.disLikeImage.setImageResource(R.drawable.ic_like_down_24);
                }
                // E.g. state "like" with 3 likes and 1 dislike: a dislike tap gives 2 likes, 2
                // dislikes and state "disLike". A second dislike tap gives 1 dislike and state "".
                commentHolder.disLikeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback is built before any state changes, so it captures the vote
                        // and both counts from before the tap for revertVote.
                        StringRequestListener callback = createResponseCallback(comment, comment.getLike(), comment.getCount_like(), comment.getCount_dis_like());
                        if (comment.getLike() != null && comment.getLike().equals("disLike")) {
                            commentHolder.disLikeImage.setImageResource(R.drawable.ic_like_down_24);
                            int disPlayCount = comment.getCount_dis_like();
                            // Withdrawing a vote never drives the count below zero; a stored 0
                            // stays 0.
                            if (disPlayCount > 0) {
                                commentHolder.disLikeCount.setText("" + (disPlayCount - 1));
                                comments.get(position).getComments().setLike("");
                                comments.get(position).getComments().setCount_dis_like(disPlayCount - 1);
                            } else {
                                commentHolder.disLikeCount.setText("" + 0);
                                comments.get(position).getComments().setLike("");
                                comments.get(position).getComments().setCount_dis_like(0);
                            }
                        } else {
                            // Switching from like to dislike first withdraws the like, so one user
                            // holds at most one vote.
                            if (comment.getLike() != null && comment.getLike().equals("like")) {
                                commentHolder.likeImage.setImageResource(R.drawable.ic_like_up_24);
                                int displayCount = comment.getCount_like();
                                if (displayCount > 0) {
                                    commentHolder.likeCount.setText("" + (displayCount - 1));
                                    comments.get(position).getComments().setLike("");
                                    comments.get(position).getComments().setCount_like(displayCount - 1);
                                } else {
                                    commentHolder.likeCount.setText("" + 0);
                                    comments.get(position).getComments().setLike("");
                                    comments.get(position).getComments().setCount_like(0);
                                }
                            }
                            commentHolder.disLikeImage.setImageResource(R.drawable.ic_dis_like);
                            int displayCount = comment.getCount_dis_like();
                            commentHolder.disLikeCount.setText("" + (displayCount + 1));
                            comments.get(position).getComments().setLike("disLike");
                            comments.get(position).getComments().setCount_dis_like(displayCount + 1);
                        }
                        // The vote sent is whatever comment.getLike() returns after the updates
                        // above: "disLike" when a dislike was added, an empty string when it was
                        // withdrawn.
                        postLikeRequest("https://news-portal.example/api/app-server/news/addLikeComment", buildParams(comment.getNews_id(), comment.getComment_ID(),
                                G.androidId, comment.getLike()), callback);
                    }

                });

                // E.g. state "disLike" with 4 likes and 2 dislikes: a like tap gives 5 likes, 1
                // dislike and state "like". A second like tap gives 4 likes and state "".
                commentHolder.likeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringRequestListener callback = createResponseCallback(comment, comment.getLike(), comment.getCount_like(), comment.getCount_dis_like());
                        if (comment.getLike() != null && comment.getLike().equals("like")) {
                            commentHolder.likeImage.setImageResource(R.drawable.ic_like_up_24);
                            int displayCount = comment.getCount_like();
                            if (displayCount > 0) {
                                commentHolder.likeCount.setText("" + (displayCount - 1));
                                comments.get(position).getComments().setLike("");
                                comments.get(position).getComments().setCount_like(displayCount - 1);
                            } else {
                                commentHolder.likeCount.setText("" + 0);
                                comments.get(position).getComments().setLike("");
                                comments.get(position).getComments().setCount_like(0);
                            }
                        } else {
                            if (comment.getLike() != null && comment.getLike().equals("disLike")) {
                                commentHolder.disLikeImage.setImageResource(R.drawable.ic_like_down_24);
                                int disPlayCount = comment.getCount_dis_like();
                                if (disPlayCount > 0) {
                                    commentHolder.disLikeCount.setText("" + (disPlayCount - 1));
                                    comments.get(position).getComments().setLike("");
                                    comments.get(position).getComments().setCount_dis_like(disPlayCount - 1);
                                } else {
                                    commentHolder.disLikeCount.setText("" + 0);
                                    comments.get(position).getComments().setLike("");
                                    comments.get(position).getComments().setCount_dis_like(0);
                                }
                            }
                            commentHolder.likeImage.setImageResource(R.drawable.ic_like);
                            int displayCount = comment.getCount_like();
                            commentHolder.likeCount.setText("" + (displayCount + 1));
                            comments.get(position).getComments().setLike("like");
                            comments.get(position).getComments().setCount_like(displayCount + 1);

                        }
                        postLikeRequest("https://news-portal.example/api/app-server/news/addLikeComment", buildParams(comment.getNews_id(), comment.getComment_ID(),
                                G.androidId, comment.getLike()), callback);
                    }
                });

                commentHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreMenu(v, comment);
                    }
                });

                // Reply controls are hidden on every bind, because rows in this list offer no
                // reply input.
                commentHolder.replyButton.setVisibility(View.GONE);
                commentHolder.sendReplyButton.setVisibility(View.GONE);
                commentHolder.replyText.setVisibility(View.GONE);

                break;


            case 2:
                FooterViewHolder loadingVH = (FooterViewHolder) holder;

                // The footer shows exactly one of its two views: the retry button after a failed
                // load, the spinner otherwise.
                if (showRetry) {
                    loadingVH.retryButton.setVisibility(View.VISIBLE);
                    loadingVH.progressBar.setVisibility(View.GONE);
                } else {
                    loadingVH.retryButton.setVisibility(View.GONE);
                    loadingVH.progressBar.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than 2 or 3, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case 3:

                View viewItem = inflater.inflate(R.layout.item_peoples_talk, parent, false);
                viewHolder = new CommentViewHolder(viewItem);

                break;

            case 2:

                View viewLoading = inflater.inflate(R.layout.item_prograss, parent, false);
                viewHolder = new FooterViewHolder(viewLoading);

                break;

        }

        return viewHolder;
    }

    protected class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar progressBar;
        private ImageButton retryButton;

        public FooterViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);

            // The holder is its own click listener, and its onClick acts only on the retry
            // button's id.
            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.loadmore_retry:

                    // Clearing the flag first rebinds the footer as a spinner, before the callback
                    // starts loading the page again.
                    setRetryState(false, null);
                    paginationCallback.retryPageLoad();

                    break;
            }
        }
    }

    protected class CommentViewHolder extends RecyclerView.ViewHolder {

        private TextView authorText, contentText, dateText, likeCount, disLikeCount, replyText;
        private ImageView likeImage, disLikeImage, userImage, replyButton, sendReplyButton;
        private ImageButton moreButton;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ConstraintLayout constraintLayout = itemView.findViewById(R.id.constraintLayout);
            userImage = (ImageView) itemView.findViewById(R.id.imgUserComent);
            likeImage = (ImageView) itemView.findViewById(R.id.imgLike);
            disLikeImage = (ImageView) itemView.findViewById(R.id.dis_like);
            likeCount = (TextView) itemView.findViewById(R.id.txtLik);
            disLikeCount = (TextView) itemView.findViewById(R.id.txtDisLike);

            authorText = (TextView) itemView.findViewById(R.id.txtTietlComment);
            contentText = (TextView) itemView.findViewById(R.id.txtText);
            dateText = (TextView) itemView.findViewById(R.id.txtDate);
            replyText = (TextView) itemView.findViewById(R.id.txtReply);
            moreButton = (ImageButton) itemView.findViewById(R.id.more);
            replyButton = (ImageView) itemView.findViewById(R.id.reply);
            sendReplyButton = (ImageView) itemView.findViewById(R.id.send_reply);

        }
    }

    /**
     * Builds the form body for the vote request. TypeComment is "imgUpload" only when commentType
     * is exactly the empty string; null or any other value sends "news".
     */
    private Map<String, String> buildParams(String newsId, String idComment, String androidId, String likeOrDisLike) {

        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", newsId);
        params.put("IdCommend", idComment);
        params.put("AndroidId", androidId);
        params.put("LikeComment", likeOrDisLike);
        if (commentType != null && commentType.equals(""))
            params.put("TypeComment", "imgUpload");
        else
            params.put("TypeComment", "news");
        return params;
    }

    private void postLikeRequest(String url, Map<String, String> params, StringRequestListener listener) {
        // POSTs params as form body fields through Fast Android Networking at medium priority. The
        // raw string reply goes to listener.
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(params);
        request.setPriority(Priority.MEDIUM);
        request.build().getAsString(listener);

    }

    /**
     * Builds a popup anchored to the tapped button, then inflates its menu and shows it. Every
     * item click returns true, so each click counts as handled.
     */
    private void showMoreMenu(View v, Comments comments) {
        PopupMenu popup = new PopupMenu(activity, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        // Handle share action
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // The shared text is the comment content between asterisks, then its
                        // publish date, then an app install line.
                        String bodyText = "" + "*" + comments.getComment_content() + "*\n\n" +
                                "تاریخ انتشار: " + comments.getComment_date() + "\n\n" + "با اپلیکیشن خبری نمونه در سریعترین زمان باخبر شوید \nhttps://news-portal.example/app-install/";
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
                        activity.startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری"));
                        break;
                    case R.id.action_report:

                        // The report dialog gets the "PeopleTalk" source tag and the comment ID.
                        // Once shown, it can't be dismissed by back or by tapping outside.
                        Dialog dialogReport = new ReportNewsDialog(activity, "PeopleTalk", comments.getComment_ID());
                        dialogReport.show();
                        dialogReport.setCancelable(false);

                        break;
                }
                return true;
            }
        });
        popup.inflate(R.menu.menu_people_more_reply);
        popup.show();
    }

    /**
     * Callback shared by like and dislike posts. The row is already updated before the request
     * goes out; a failed or rejected vote puts the given state back.
     */
    private StringRequestListener createResponseCallback(final Comments comment, final String like, final int countLike, final int countDisLike) {
        return new StringRequestListener() {
            @Override
            public void onResponse(String responceResult) {
                try {

                    // A response that fails to parse, or whose error field is null so
                    // booleanValue() throws, ends in the catch and shows a toast. A set error
                    // flag puts the vote back.
                    NewsResponse newsResponse = G.getGson().fromJson(responceResult, NewsResponse.class);
                    if (newsResponse.getError().booleanValue()) {
                        revertVote(comment, like, countLike, countDisLike);
                    }

                } catch (Exception e) {

                    Log.e("AdapterReplysComment", " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // Any network or HTTP error restores the vote and counts captured when the tap
                // happened.
                revertVote(comment, like, countLike, countDisLike);


                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {

                    }
                }

            }
        };
    }

    private void revertVote(Comments comment, String like, int countLike, int countDisLike) {
        // Writes the captured values back onto the Comments object, then rebinds every row so the
        // icons and counts show them. A later tap captures these restored values.
        comment.setLike(like);
        comment.setCount_like(countLike);
        comment.setCount_dis_like(countDisLike);
        notifyDataSetChanged();
    }
}
