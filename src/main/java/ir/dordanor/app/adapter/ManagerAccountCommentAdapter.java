/*
 * Lists the account's comments in a RecyclerView and lets the user vote on them, open their
 * replies, or open a bottom sheet for one comment. onBindViewHolder fills text, status and counts
 * from a Comments item and wires the click handlers. The like and dislike handlers update both the
 * row and the backing Comments at once, then send the vote through buildLikeParams and
 * postLikeRequest. The listener from createLikeCallback holds the pre-click vote and counts, and
 * revertVote restores them when the request fails or the server reports an error.
 * showCommentDialog passes the adapter's list and the adapter itself to CommentSheet, and it needs
 * the hosting Activity to be a ManagerAccountActivity.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ManagerAccountActivity;
import ir.dordanor.app.activity.ReplyCommentAccountActivity;
import ir.dordanor.app.app.G;
import app.dialog.CommentSheet;
import ir.dordanor.app.model.Comments;
import app.network.NewsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class ManagerAccountCommentAdapter extends RecyclerView.Adapter<ManagerAccountCommentAdapter.CommentViewHolder> {

    /**
     * Tag for the Log.e call made when a vote response cannot be handled.
     */
    private final String TAG = ManagerAccountCommentAdapter.class.getSimpleName();

    private Activity activity;
    /**
     * This same list is handed to CommentSheet in showCommentDialog, so edits made there change
     * what these rows show.
     */
    private List<Comments> comments = new ArrayList<>();

    public ManagerAccountCommentAdapter( Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends to the current rows; call clearComments or resetComments first to replace them.
     */
    public void addComments(List<Comments> list){
        this.comments.addAll(list);
        notifyDataSetChanged();
    }

    public void clearComments() {
        comments.clear();
        notifyDataSetChanged();
    }


    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView titleView, contentView, statusView, dateView, newsTitleView, likeCountView, dislikeCountView, commentCountView, parentView;
        private ImageView likeImage, dislikeImage, moreImage;

        public CommentViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewItemAccountComment);
            titleView = itemView.findViewById(R.id.txtTitelItem);
            contentView = itemView.findViewById(R.id.txtTitelItem3);
            statusView = itemView.findViewById(R.id.txtStatus);
            dateView = itemView.findViewById(R.id.txtTimeItem);
            newsTitleView = itemView.findViewById(R.id.txtText);
            likeImage = itemView.findViewById(R.id.imgLike);
            dislikeImage = itemView.findViewById(R.id.dis_like);
            likeCountView = itemView.findViewById(R.id.txtLik);
            dislikeCountView = itemView.findViewById(R.id.txtDisLike);
            commentCountView = itemView.findViewById(R.id.txtCommet_more);
            parentView = itemView.findViewById(R.id.txtCommentParent);
            moreImage = itemView.findViewById(R.id.commet_more);
        }
    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = G.getLayoutInflater().inflate(R.layout.item_manager_account_comment, parent, false);
         return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, final int position) {
        // The click handlers below capture this object and this position, so they act on the item
        // bound here even after the row scrolls.
        final Comments comment = comments.get(position);

        holder.titleView.setText(comment.getCommentTypeName());
        holder.contentView.setText(comment.getComment_content());
        holder.newsTitleView.setText(comment.getTitelNews());
        holder.dateView.setText(comment.getComment_date());
        // The count is compared as a string: null or "0" hides both the count and the more icon,
        // so the reply screen can only be opened from rows with replies; otherwise a trailing
        // space is added to the count.
        holder.commentCountView.setText(comment.getCommentCount());

        // مدیریت نمایش تعداد کامنت‌ها
        if (comment.getCommentCount() != null && !comment.getCommentCount().equals("0")) {
            holder.commentCountView.setText(comment.getCommentCount() + " ");
            holder.moreImage.setVisibility(View.VISIBLE);
            holder.commentCountView.setVisibility(View.VISIBLE);
        } else {
            holder.commentCountView.setVisibility(View.GONE);
            holder.moreImage.setVisibility(View.GONE);
        }

        // مدیریت نمایش والد کامنت
        if (comment.getComment_parent() != null && !comment.getComment_parent().equals("0")) {
            // A parent of "0" or null marks a top-level comment, so the "in reply to" line is
            // hidden; any other value is shown as-is after the prefix.
            holder.parentView.setText("در پاسخ به : " + comment.getComment_parent());
            holder.parentView.setVisibility(View.VISIBLE);
        } else {
            holder.parentView.setVisibility(View.GONE);
        }

        // مدیریت وضعیت کامنت
        switch (comment.getStatus()) {
            // Only "0", "1" and "spam" change the status view; any other value leaves the text and
            // colour of whatever row this holder last showed, and a null status throws.
            case "0":
                holder.statusView.setText("منتظر تایید");
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.orange_600));
                break;
            case "1":
                holder.statusView.setText("منتشر شده");
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.green_600));
                break;
            case "spam":
                holder.statusView.setText("spam");
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.red_600));
                break;
        }

        // تنظیم تعداد لایک و دیس‌لایک
        holder.likeCountView.setText("" + comment.getCount_like());
        holder.dislikeCountView.setText("" + comment.getCount_dis_like());

        // مدیریت تصویر لایک و دیس‌لایک
        if (comment.getLike() != null && comment.getLike().equals("like")) {
            holder.likeImage.setImageResource(R.drawable.ic_like);
        } else {
            holder.likeImage.setImageResource(R.drawable.ic_up);
        }

        // The like field holds "like", "disLike", or something else meaning no vote, and each icon
        // is set in both branches so recycled holders never keep a previous row's icon.
        if (comment.getLike() != null && comment.getLike().equals("disLike")) {
            holder.dislikeImage.setImageResource(R.drawable.ic_dis_like);
        } else {
            holder.dislikeImage.setImageResource(R.drawable.ic_down);
        }

        // مدیریت کلیک روی دیس‌لایک
        holder.dislikeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is built before anything changes, so it captures the pre-click vote
                // and counts that a failed request restores; for example, "like" with 5 likes and
                // 2 dislikes.
                StringRequestListener callback = createLikeCallback(comment, comment.getLike(), comment.getCount_like(), comment.getCount_dis_like());
                int count_like = 0;
                int count_dis_like = 0;
                // Tapping dislike on an already disliked comment undoes it: the dislike count
                // drops by one, never below 0, and the vote becomes "", so 3 dislikes become 2.
                if (comment.getLike() != null && comment.getLike().equals("disLike")) {
                    holder.dislikeImage.setImageResource(R.drawable.ic_down);
                    count_dis_like = comment.getCount_dis_like();
                    if (count_dis_like > 0)
                        count_dis_like--;
                    else
                        count_dis_like = 0;
                    holder.dislikeCountView.setText("" + count_dis_like);
                    comments.get(position).setLike("");
                    comments.get(position).setCount_dis_like(count_dis_like);
                } else {
                    // Switching from like to dislike first takes back the like, then adds the
                    // dislike, so 5 likes and 2 dislikes with "like" become 4 likes and 3 dislikes
                    // with "disLike".
                    if (comment.getLike() != null && comment.getLike().equals("like")) {
                        holder.likeImage.setImageResource(R.drawable.ic_up);
                        count_like = comment.getCount_like();
                        if (count_like > 0)
                            count_like--;
                        else
                            count_like = 0;
                        holder.likeCountView.setText("" + count_like);
                        comments.get(position).setLike("");
                        comments.get(position).setCount_like(count_like);
                    }
                    holder.dislikeImage.setImageResource(R.drawable.ic_dis_like);
                    // Read after the like undo above, so the increment applies to the current
                    // dislike count; with no earlier vote, 0 dislikes become 1.
                    count_dis_like = comment.getCount_dis_like();
                    count_dis_like++;
                    holder.dislikeCountView.setText("" + count_dis_like);
                    comments.get(position).setLike("disLike");
                    comments.get(position).setCount_dis_like(count_dis_like);
                }

                // Icons and counts change before the request is sent, and the callback reverts
                // them if the vote fails. The state is updated first, so LikeComment carries the
                // new vote, or "" for an undo.
                postLikeRequest("https://news-portal.example/api_news/app-server/news/addLikeComment",
                        buildLikeParams(comment.getNews_id(), comment.getComment_ID(), G.androidId, comment.getLike(), comment.getTypeComment()),
                        callback);
            }
        });

        // مدیریت کلیک روی لایک
        holder.likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringRequestListener callback = createLikeCallback(comment, comment.getLike(), comment.getCount_like(), comment.getCount_dis_like());
                int count_like = 0;
                int count_dis_like = 0;
                // Mirrors the dislike handler: a repeat tap undoes the like, clamped at 0, and a
                // tap while disliked first removes the dislike and then adds the like.
                if (comment.getLike() != null && comment.getLike().equals("like")) {
                    holder.likeImage.setImageResource(R.drawable.ic_up);
                    count_like = comment.getCount_like();
                    if (count_like > 0)
                        count_like--;
                    else
                        count_like = 0;
                    holder.likeCountView.setText("" + count_like);
                    comments.get(position).setLike("");
                    comments.get(position).setCount_like(count_like);
                } else {
                    // Switching from dislike, 5 likes and 2 dislikes with "disLike" become 6 likes
                    // and 1 dislike with "like".
                    if (comment.getLike() != null && comment.getLike().equals("disLike")) {
                        holder.dislikeImage.setImageResource(R.drawable.ic_down);
                        count_dis_like = comment.getCount_dis_like();
                        if (count_dis_like > 0)
                            count_dis_like--;
                        else
                            count_dis_like = 0;
                        holder.dislikeCountView.setText("" + count_dis_like);
                        comments.get(position).setLike("");
                        comments.get(position).setCount_dis_like(count_dis_like);
                    }
                    holder.likeImage.setImageResource(R.drawable.ic_like);
                    count_like = comment.getCount_like();
                    count_like++;
                    holder.likeCountView.setText("" + count_like);
                    comments.get(position).setLike("like");
                    comments.get(position).setCount_like(count_like);
                }

                postLikeRequest("https://news-portal.example/api_news/app-server/news/addLikeComment",
                        buildLikeParams(comment.getNews_id(), comment.getComment_ID(), G.androidId, comment.getLike(), comment.getTypeComment()),
                        callback);
            }
        });

        // مدیریت کلیک روی کارت
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card opens the bottom sheet for this comment, passing the position
                // captured at bind time.
                showCommentDialog(comment, position);
            }
        });

        // مدیریت کلیک روی آیکون "more"
        holder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more icon and the count text open the same reply screen with the same three
                // extras: comment ID, news ID and comment type.
                Intent intent = new Intent(activity, ReplyCommentAccountActivity.class);
                intent.putExtra("ID", comment.getComment_ID());
                intent.putExtra("IdNews", comment.getNews_id());
                intent.putExtra("TypeComment", comment.getTypeComment());
                activity.startActivity(intent);
            }
        });

        // مدیریت کلیک روی تعداد کامنت‌ها
        holder.commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ReplyCommentAccountActivity.class);
                intent.putExtra("ID", comment.getComment_ID());
                intent.putExtra("IdNews", comment.getNews_id());
                intent.putExtra("TypeComment", comment.getTypeComment());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Builds the form body for the vote request with the key names the server reads; like is the
     * vote after the click, so it is "" when a vote is undone, and the package name comes from the
     * app context.
     */
    private Map<String, String> buildLikeParams(String newsId, String commentId, String androidId, String like, String typeComment) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", newsId);
        params.put("IdCommend", commentId);
        params.put("LikeComment", like);
        params.put("AndroidId", androidId);
        params.put("TypeComment", typeComment);
        return params;
    }

    /**
     * Sends the form as an asynchronous POST at medium priority, and the result arrives at the
     * given listener.
     */
    private void postLikeRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(params);
        request.setPriority(Priority.MEDIUM);
        request.build().getAsString(listener);
    }

    /**
     * Returns a listener bound to one comment and to its vote and counts from before the click, so
     * each request can only undo its own change.
     */
    private StringRequestListener createLikeCallback(final Comments comment, final String like, final int countLike, final int countDisLike) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Any network error rolls the vote back before the error detail is looked at.
                revertVote(comment, like, countLike, countDisLike);
                if (anError.getErrorDetail() != null) {
                    anError.getErrorDetail().equals("connectionError");
                }
            }

            @Override
            public void onResponse(String result) {
                try {
                    // The body is parsed into NewsResponse, and only an error flag of true
                    // triggers a revert; a parse failure is logged and shown as a toast, and the
                    // changed vote stays.
                    NewsResponse newsResponse = G.getGson().fromJson(result, NewsResponse.class);
                    boolean error = newsResponse.getError();
                    if (error) {
                        revertVote(comment, like, countLike, countDisLike);
                    }
                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Writes the saved values back into the Comments object and refreshes every row instead of
     * editing a holder, because by the time the response arrives the holder may be showing another
     * item.
     */
    private void revertVote(Comments comment, String like, int countLike, int countDisLike) {
        comment.setLike(like);
        comment.setCount_like(countLike);
        comment.setCount_dis_like(countDisLike);
        notifyDataSetChanged();
    }

    public void showCommentDialog(Comments comment, int position) {
        CommentSheet bottomSheetDialogFragment = new CommentSheet();
        bottomSheetDialogFragment.setCommentData(comment, position, comments, this, activity);
        // The cast throws ClassCastException if the adapter was created with any Activity other
        // than ManagerAccountActivity.
        bottomSheetDialogFragment.show(((ManagerAccountActivity) activity).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public int getItemCount(){ return comments.size(); }

    /**
     * Does the same as clearComments: empties the shared list and refreshes all rows.
     */
    public void resetComments() {
        comments.clear();
        notifyDataSetChanged();
    }

}
