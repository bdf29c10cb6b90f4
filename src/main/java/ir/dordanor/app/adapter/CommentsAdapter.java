/*
 * Displays a paginated list of comments with like and dislike buttons on each comment, a profile
 * picture that opens full screen, and a menu for reporting or sharing. The owning screen appends
 * comments with addComment, then calls refresh. It toggles the trailing load row through
 * setLoadingMore, onLoadedItemAdded and setLoadFailed, and the retry button on that row calls back
 * into retryPageLoad. A vote updates the row and the stored comment at once, then posts to the
 * server. The response listener holds the pre-vote state and restores it through revertVote when
 * the request fails or the server reports an error.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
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

/**
 * Shows the comments of one news item or upload, with an optional load row at the end for
 * pagination. While isLoadingMore is set, the load row is an extra position after the last entry
 * of comments.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the two values only need to differ.
     */
    private static final int ITEM_TYPE_LOAD = 2;
    private static final int ITEM_TYPE_DATA = 3;

    /**
     * True while the load row follows the last comment.
     */
    private boolean isLoadingMore = false;
    /**
     * Chooses between the retry button and the progress bar on the load row, and is read only when
     * that row is bound.
     */
    private boolean isLoadFailed = false;

    /**
     * Decides TypeComment in buildLikeParams: an empty string sends imgUpload, while null or any
     * other value sends news.
     */
    private String commentType;
    private Activity activity;
    private List<DataModalComment> comments = new ArrayList<>();
    /**
     * Receives retryPageLoad when the retry button on the load row is tapped.
     */
    private PaginationAdapterCallback paginationCallback;


    public CommentsAdapter(Activity activity, PaginationAdapterCallback paginationCallback, String commentType) {
        this.activity = activity;
        this.paginationCallback = paginationCallback;
        this.commentType = commentType;
    }

    /**
     * Sends no change notification, so the caller must call refresh or another notify method
     * before the new comment appears.
     */
    public void addComment(DataModalComment comment) {
        this.comments.add(comment);
    }

    /**
     * Adds the load row after the last comment, if it is not shown already.
     */
    public void setLoadingMore() {
        if (!isLoadingMore) {
            isLoadingMore = true;
            notifyItemInserted(comments.size());
        }
    }

    /**
     * Also clears the loading flag, so no load row follows the comments added later.
     * isLoadFailed is left unchanged.
     */
    public void clearComments() {
        isLoadingMore = false;
        comments.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Removes the load row after the last comment, if it is shown.
     */
    public void onLoadedItemAdded() {
        if (isLoadingMore) {
            isLoadingMore = false;
            notifyItemRemoved(comments.size());
        }
    }

    /**
     * errorMessage is not used. When no load row is shown only the flag changes, and it takes
     * effect the next time setLoadingMore adds the row.
     */
    public void setLoadFailed(boolean isFailed, String errorMessage) {
        isLoadFailed = isFailed;
        // comments.size() is where the load row sits while loading.
        if (isLoadingMore) notifyItemChanged(comments.size());
    }

    @Override
    public int getItemCount() {
        // Example: with 10 comments and the load row shown there are 11 positions, the load row at
        // index 10.
        return comments == null ? 0 : comments.size() + (isLoadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position after the last comment can be the load row, and only while
        // isLoadingMore is set.
        return (position == comments.size() && isLoadingMore) ? ITEM_TYPE_LOAD : ITEM_TYPE_DATA;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_DATA:
                CommentViewHolder commentHolder = (CommentViewHolder) holder;
                // Taken once at bind time; the click listeners below close over this object and
                // over position.
                final Comments comment = comments.get(position).getComments();

                // A null or empty picture address falls back to the bundled avatar drawable.
                if (comment.getPicUser() == null || comment.getPicUser().equals("")) {
                    Glide.with(activity)
                            .load(R.drawable.avatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(commentHolder.imgUser);
                } else {
                    Glide.with(activity)
                            .load(comment.getPicUser())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(commentHolder.imgUser);
                }

                commentHolder.imgUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Without a picture a toast is shown instead of opening the
                            // full-screen viewer.
                            if (comment.getPicUser() == null || comment.getPicUser().equals("")) {
                                Toast.makeText(activity, "پرفایل کاربر فاقد تصویر است", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(activity, FullScreenImgUserCommentActivity.class);
                                intent.putExtra("pic", comment.getPicUser());
                                intent.putExtra("title", comment.getComment_author());
                                Bundle bundle = null;
                                // Shared-element transitions need API 21. On older devices bundle
                                // stays null and the activity starts with the default animation.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, v.getTransitionName()).toBundle();
                                }
                                activity.startActivity(intent, bundle);

                            }
                        }catch (Exception e){
                            // Any exception while building or starting the intent is only printed,
                            // so the tap then has no visible effect.
                            e.printStackTrace();
                        }

                    }
                });

                commentHolder.txtAuthor.setText(comment.getComment_author());
                commentHolder.txtContent.setText(comment.getComment_content());
                commentHolder.txtDate.setText(comment.getComment_date());
                commentHolder.txtLikeCount.setText(comment.getCount_like()+"");
                commentHolder.txtDisLikeCount.setText(comment.getCount_dis_like()+"");

                // The vote state is a string: "like" fills the like icon, "disLike" fills the
                // dislike icon, and null or any other value leaves both icons outlined.
                if (comment.getLike() != null) {
                    if (comment.getLike().equals("like"))
                        commentHolder.imgLike.setImageResource(R.drawable.ic_like);
                    else
                        commentHolder.imgLike.setImageResource(R.drawable.ic_like_up_24);

                } else {
                    commentHolder.imgLike.setImageResource(R.drawable.ic_like_up_24);

                }

                if (comment.getLike() != null) {
                    if (comment.getLike().equals("disLike")) {
                        commentHolder.imgDisLike.setImageResource(R.drawable.ic_dis_like);
                    } else
                        commentHolder.imgDisLike.setImageResource(R.drawable.ic_like_down_24);

                } else {
                    commentHolder.imgDisLike.setImageResource(R.drawable.ic_like_down_24);

                }

                commentHolder.imgDisLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is created before any field changes, so it captures the
                        // pre-tap vote and counts that revertVote restores if the server call
                        // fails.
                        StringRequestListener listener = createResponseListener(comment, comment.getLike(), comment.getCount_like(), comment.getCount_dis_like());
                        int likeCount=0;

                        // Three cases: an existing dislike is withdrawn, an existing like is
                        // swapped for a dislike, and any other state adds a dislike. Example: a
                        // liked comment with 5 likes and 2 dislikes becomes "disLike" with 4 likes
                        // and 3 dislikes.
                        if (comment.getLike() != null) {
                            if (comment.getLike().equals("disLike")) {
                                commentHolder.imgDisLike.setImageResource(R.drawable.ic_like_down_24);
                                // Counts never go below zero; withdrawing a vote from a count of 0
                                // leaves 0.
                                if (comment.getCount_dis_like()>0){
                                    likeCount=comment.getCount_dis_like()-1;
                                }
                                commentHolder.txtDisLikeCount.setText(""+likeCount);
                                // An empty string, not null, marks a withdrawn vote, so the next
                                // tap falls through to the inner else branch and adds a vote.
                                comments.get(position).getComments().setLike("");
                                comments.get(position).getComments().setCount_dis_like(likeCount);
                            } else if (comment.getLike().equals("like")){
                                commentHolder.imgLike.setImageResource(R.drawable.ic_like_up_24);
                                if (comment.getCount_like()>0){
                                    likeCount=comment.getCount_like()-1;
                                }
                                commentHolder.txtLikeCount.setText(""+likeCount);
                                comments.get(position).getComments().setLike("");
                                comments.get(position).getComments().setCount_like(likeCount);

                                commentHolder.imgDisLike.setImageResource(R.drawable.ic_dis_like);
                                // likeCount is reused here for the dislike total, taken from the
                                // comment's dislike count as it stood before this tap.
                                likeCount=comment.getCount_dis_like()+1;
                                commentHolder.txtDisLikeCount.setText(""+likeCount);
                                comments.get(position).getComments().setLike("disLike");
                                comments.get(position).getComments().setCount_dis_like(likeCount);

                            }else {
                                commentHolder.imgDisLike.setImageResource(R.drawable.ic_dis_like);
                                likeCount = comment.getCount_dis_like() + 1;
                                commentHolder.txtDisLikeCount.setText("" + likeCount);
                                comments.get(position).getComments().setLike("disLike");
                                comments.get(position).getComments().setCount_dis_like(likeCount);
                            }

                        } else {
                            commentHolder.imgDisLike.setImageResource(R.drawable.ic_dis_like);
                            likeCount=comment.getCount_dis_like()+1;
                            commentHolder.txtDisLikeCount.setText(""+likeCount);
                            comments.get(position).getComments().setLike("disLike");
                            comments.get(position).getComments().setCount_dis_like(likeCount);

                        }

                        // getLike is read here, after the updates above, which write through
                        // comments.get(position).getComments().
                        sendRequest("https://news-site.example/api_news/app-server/news/addLikeComment", buildLikeParams(comment.getNews_id(),comment.getComment_ID(),G.androidId,comment.getLike()),
                                listener);
                    }
                });

                commentHolder.imgLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirror of the dislike handler: an existing like is withdrawn, a dislike
                        // is swapped for a like, and any other state adds a like. Example: 3 likes
                        // with state "like" becomes 2 likes with state "".
                        StringRequestListener listener = createResponseListener(comment, comment.getLike(), comment.getCount_like(), comment.getCount_dis_like());
                        int likeCount=0;

                        if (comment.getLike() != null) {
                            if (comment.getLike().equals("like")) {
                                commentHolder.imgLike.setImageResource(R.drawable.ic_like_up_24);
                                if (comment.getCount_like()>0){
                                    likeCount=comment.getCount_like()-1;
                                }
                                commentHolder.txtLikeCount.setText(""+likeCount);
                                comments.get(position).getComments().setLike("");
                                comments.get(position).getComments().setCount_like(likeCount);


                            } else if (comment.getLike().equals("disLike")){

                                commentHolder.imgDisLike.setImageResource(R.drawable.ic_like_down_24);
                                if (comment.getCount_dis_like()>0){
                                    likeCount=comment.getCount_dis_like()-1;
                                }
                                commentHolder.txtDisLikeCount.setText(""+likeCount);
                                comments.get(position).getComments().setLike("");
                                comments.get(position).getComments().setCount_dis_like(likeCount);

                                commentHolder.imgLike.setImageResource(R.drawable.ic_like);
                                likeCount=comment.getCount_like()+1;
                                commentHolder.txtLikeCount.setText(""+likeCount);
                                comments.get(position).getComments().setLike("like");
                                comments.get(position).getComments().setCount_like(likeCount);

                            }else {
                                commentHolder.imgLike.setImageResource(R.drawable.ic_like);
                                likeCount = comment.getCount_like() + 1;
                                commentHolder.txtLikeCount.setText("" + likeCount);
                                comments.get(position).getComments().setLike("like");
                                comments.get(position).getComments().setCount_like(likeCount);
                            }

                        } else {
                            commentHolder.imgLike.setImageResource(R.drawable.ic_like);
                            likeCount= comment.getCount_like() + 1;
                            commentHolder.txtLikeCount.setText(""+likeCount);
                            comments.get(position).getComments().setLike("like");
                            comments.get(position).getComments().setCount_like(likeCount);

                        }

                        sendRequest("https://news-site.example/api_news/app-server/news/addLikeComment", buildLikeParams(comment.getNews_id(),comment.getComment_ID(),G.androidId,comment.getLike()),
                                listener);
                    }
                });


                commentHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showCommentMenu(v, comment);
                    }
                });

                // The reply controls in the shared row layout are always hidden in this list.
                commentHolder.imgReply.setVisibility(View.GONE);
                commentHolder.imgSendReply.setVisibility(View.GONE);
                commentHolder.txtReply.setVisibility(View.GONE);

                break;

            case ITEM_TYPE_LOAD:
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;

                // A failed page load shows retry instead of the spinner; setLoadFailed rebinds
                // this row when the flag changes.
                if(isLoadFailed) {
                    loadMoreViewHolder.retryButton.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                } else {
                    loadMoreViewHolder.retryButton.setVisibility(View.GONE);
                    loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    /**
     * Builds the POST body for a vote: the app package name, news id, comment id, device id and
     * the vote string. The parameter named reply carries the comment id.
     */
    private Map<String, String> buildLikeParams(String id, String reply, String androidId, String like) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", id);
        params.put("IdCommend", reply);
        params.put("AndroidId", androidId);
        params.put("LikeComment", like);
        // Only an empty commentType marks a comment on an uploaded image; null or any non-empty
        // value is sent as news.
        if (commentType != null && commentType.equals("")) {
            params.put("TypeComment", "imgUpload");
        } else {
            params.put("TypeComment", "news");
        }
        return params;
    }

    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        // Posts the parameters as a form body at medium priority; the listener's callbacks report
        // the result asynchronously.
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.build().getAsString(listener);
    }

    private void showCommentMenu(View v, final Comments modalReply) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_report:
                        // The report dialog is fixed to the PeopleTalk kind and made
                        // non-cancellable after it is shown.
                        Dialog dialog = new ReportNewsDialog(activity, "PeopleTalk", modalReply.getComment_ID());
                        dialog.show();
                        dialog.setCancelable(false);
                        break;

                    case R.id.action_share:
                        // Shares the comment text framed by asterisks, its date and a fixed
                        // install message through the system chooser.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, "*" + modalReply.getComment_content() + "*\n\n" + "تاریخ انتشار: " + modalReply.getComment_date() + "\n\n" + "با اپلیکیشن خبری اخبار نمونه در سریعترین زمان باخبر شوید \n" + "https://news-site.example/app-install/");
                        activity.startActivity(Intent.createChooser(intent, "اشتراک گذاری"));
                        break;
                }
                // Returning true marks every menu click as handled, including items without a
                // case.
                return true;
            }
        });
        popupMenu.inflate(R.menu.menu_people_more_reply);
        popupMenu.show();
    }

    /**
     * A failed or rejected vote puts the given state back. An exception while handling a response
     * is logged and shown as a toast.
     */
    private StringRequestListener createResponseListener(final Comments comment, final String like, final int countLike, final int countDisLike) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Any network error restores the pre-tap vote and counts.
                revertVote(comment, like, countLike, countDisLike);

                if (anError.getErrorDetail() != null) {
                    anError.getErrorDetail().equals("connectionError");
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // A response that fails to parse, or has a null error field, throws into the
                    // catch below, which logs and shows a toast without restoring the vote.
                    NewsResponse countNewsModal = G.getGson().fromJson(response, NewsResponse.class);
                    if (countNewsModal.getError().booleanValue()) {
                        revertVote(comment, like, countLike, countDisLike);
                    }
                } catch (Exception e) {
                    Log.e("AdapterReplysComment", " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Writes the saved state back onto the comment object and redraws the whole list, because the
     * comment's position is not known here.
     */
    private void revertVote(Comments comment, String like, int countLike, int countDisLike) {
        comment.setLike(like);
        comment.setCount_like(countLike);
        comment.setCount_dis_like(countDisLike);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown view type; only the two codes from getItemViewType reach this
        // switch.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM_TYPE_DATA:
                View dataView = inflater.inflate(R.layout.item_peoples_talk, parent, false);
                viewHolder = new CommentViewHolder(dataView);
                break;

            case ITEM_TYPE_LOAD:
                View loadMore = inflater.inflate(R.layout.item_prograss, parent, false);
                viewHolder = new LoadMoreViewHolder(loadMore);
                break;

        }
        return viewHolder;
    }

    protected class CommentViewHolder extends RecyclerView.ViewHolder  {
        private ImageView imgUser;
        private TextView txtAuthor, txtContent, txtDate;
        private ImageView imgReply,imgLike,imgDisLike;
        private ImageButton btnMore;
        private TextView txtReply, txtLikeCount,txtDisLikeCount;
        private ImageView imgSendReply;

        public CommentViewHolder(View itemView) {
            super(itemView);

            ConstraintLayout constraintLayout = (ConstraintLayout) itemView.findViewById(R.id.constraintLayout);
            imgUser = (ImageView) itemView.findViewById(R.id.imgUserComent);
            imgLike = (ImageView) itemView.findViewById(R.id.imgLike);
            imgDisLike = (ImageView) itemView.findViewById(R.id.dis_like);
            txtLikeCount = (TextView) itemView.findViewById(R.id.txtLik);
            txtDisLikeCount = (TextView) itemView.findViewById(R.id.txtDisLike);
            txtAuthor = (TextView) itemView.findViewById(R.id.txtTietlComment);
            txtContent = (TextView) itemView.findViewById(R.id.txtText);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtReply = (TextView) itemView.findViewById(R.id.txtReply);
            btnMore = (ImageButton) itemView.findViewById(R.id.more);
            imgReply = (ImageView) itemView.findViewById(R.id.reply);
            imgSendReply = (ImageView) itemView.findViewById(R.id.send_reply);


        }

    }

    /**
     * Handles taps on its own retry button, which the constructor registers.
     */
    protected class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageButton retryButton;
        private ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);

            retryButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                    // Clearing the failure first makes the load row show the spinner again before
                    // the next page is requested.
                    setLoadFailed(false, null);
                    paginationCallback.retryPageLoad();
                    break;

            }
        }

    }

}
