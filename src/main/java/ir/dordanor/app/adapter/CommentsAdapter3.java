/*
 * Displays a news item's comments and their replies in one RecyclerView, and lets the user vote on
 * them, reply, report them and open the author's photo. The adapter keeps a flat list in which
 * each entry's level decides whether it is drawn as a top-level comment row or as a reply row;
 * getItemViewType and onCreateViewHolder must agree on the type numbers 1 and 2. A like or dislike
 * click changes the row's icons, counts and model at once, then posts the vote to the server. The
 * listener built by createResponseListener restores the saved pre-click state through revertVote
 * if the request fails or the server reports an error.
 */
package ir.dordanor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import app.dialog2.AddCommentDialog;
import app.dialog2.ReportNewsDialog;
import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.FullScreenImgUserCommentActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.Comments;
import ir.dordanor.app.model.DataModalComment;
import ir.dordanor.app.model.Level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Holds both view types under the generic RecyclerView.ViewHolder, so onBindViewHolder casts each
 * holder by the type it recomputes for the position.
 */
public class CommentsAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Top-level comments and replies share one list in display order; each entry's level picks its
     * row type, and its wrapped Comments object holds the vote state that the click handlers edit
     * in place.
     */
    private List<DataModalComment> commentList = new ArrayList<>();
    /**
     * Used as the Glide context, as the parent of every dialog, toast and started activity, and
     * through its simple class name to pick TypeComment and label reports.
     */
    private Activity activity;
    /**
     * Passed unchanged to AddCommentDialog and as IdNews in every vote request, so one adapter
     * instance serves exactly one news item.
     */
    private String newsId;
    
    // ViewHolder for parent comments
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView userImage;
        private final TextView authorText;
        private final TextView contentText;
        private final TextView dateText;
        private final ImageView likeIcon;
        private final ImageView dislikeIcon;
        private final TextView likeCount;
        private final TextView dislikeCount;
        private final ImageView moreIcon;
        private final TextView titleText;
        /**
         * Only the top-level row has these reply controls; ReplyViewHolder lacks them, so a reply
         * cannot be answered from its own row.
         */
        private final ImageView commentMoreIcon;
        private final TextView commentMoreText;
        
        /**
         * Looks up each child view once at creation so that binding a recycled row does no
         * findViewById calls.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            CardView cardView = itemView.findViewById(R.id.cardViewItemComment);
            likeIcon = itemView.findViewById(R.id.imgLike);
            dislikeIcon = itemView.findViewById(R.id.dis_like);
            likeCount = itemView.findViewById(R.id.txtLik);
            dislikeCount = itemView.findViewById(R.id.txtDisLike);
            authorText = itemView.findViewById(R.id.txtTietlComment);
            contentText = itemView.findViewById(R.id.txtText);
            dateText = itemView.findViewById(R.id.txtDate);
            moreIcon = itemView.findViewById(R.id.appCompatImageView2);
            titleText = itemView.findViewById(R.id.txtTietlComment3);
            commentMoreIcon = itemView.findViewById(R.id.commet_more);
            commentMoreText = itemView.findViewById(R.id.txtCommet_more);
            userImage = itemView.findViewById(R.id.imgUserComent);
        }
    }
    
    // ViewHolder for child comments (replies)
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView userImage;
        private final TextView authorText;
        private final TextView contentText;
        private final TextView dateText;
        private final ImageView likeIcon;
        private final ImageView dislikeIcon;
        private final TextView likeCount;
        private final TextView dislikeCount;
        private final ImageView moreIcon;
        private final TextView titleText;
        
        /**
         * Uses the same view ids as CommentViewHolder, so item_comment_reply must define them all,
         * or the shared binding code will fail on a null view.
         */
        public ReplyViewHolder(View itemView) {
            super(itemView);
            likeIcon = itemView.findViewById(R.id.imgLike);
            dislikeIcon = itemView.findViewById(R.id.dis_like);
            likeCount = itemView.findViewById(R.id.txtLik);
            dislikeCount = itemView.findViewById(R.id.txtDisLike);
            authorText = itemView.findViewById(R.id.txtTietlComment);
            contentText = itemView.findViewById(R.id.txtText);
            dateText = itemView.findViewById(R.id.txtDate);
            moreIcon = itemView.findViewById(R.id.appCompatImageView2);
            titleText = itemView.findViewById(R.id.txtTietlComment3);
            userImage = itemView.findViewById(R.id.imgUserComent);
        }
    }
    
    /**
     * Starts with an empty list; rows appear only after addComment calls followed by a notify from
     * the caller.
     */
    public CommentsAdapter3(Activity activity, String newsId) {
        this.activity = activity;
        this.newsId = newsId;
    }
    
    /**
     * Build parameters for like/dislike action
     */
    private Map<String, String> buildParams(String newsId, String commentId, String androidId, String likeComment) {
        // Builds the form body of a vote request; likeComment is the state after the click
        // ("like", "disLike" or "" for a withdrawn vote), not the previous one.
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", newsId);
        params.put("IdCommend", commentId);
        params.put("AndroidId", androidId);
        params.put("LikeComment", likeComment);
        
        // The comment type is inferred from the hosting screen's simple class name, so renaming
        // that activity class would silently send "news" for image-upload comments.
        if (activity.getClass().getSimpleName().equals("ShowItemImageUploadActivity")) {
            params.put("TypeComment", "imgUpload");
        } else {
            params.put("TypeComment", "news");
        }
        
        return params;
    }
    
    /**
     * Send like/dislike request to the server
     */
    private void sendLikeRequest(String url, Map<String, String> params, StringRequestListener listener) {
        // Posts the parameters as form fields at medium priority; the response or failure goes to
        // the listener.
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        // getAsString runs the request asynchronously, so the click handler returns before the
        // server answers while the row already shows the new vote.
        requestBuilder.build().getAsString(listener);
    }
    
    /**
     * Create response listener for like/dislike action; a failed or rejected vote restores the given state
     */
    private StringRequestListener createResponseListener(final Comments comment, final String oldLike, final int oldLikes, final int oldDislikes) {
        // The listener captures the comment and its state from before the click, which is the only
        // record left of that state once the handlers have changed the model.
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Any transport failure restores the old vote and counts, so the row never keeps a
                // vote the server did not receive.
                revertVote(comment, oldLike, oldLikes, oldDislikes);
                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {
                        // No internet connection error
                    }
                }
            }
            
            @Override
            public void onResponse(String response) {
                String TAG = "AdapterCommentsNews";
                
                try {
                    // The body is parsed as NewsResponse with the shared Gson instance; an
                    // unparsable body or a missing error flag ends up in the catch below.
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
                    boolean error = newsResponse.getError();
                    // A server-side rejection is reverted like a transport failure; a successful
                    // response leaves the optimistic state as it is.
                    if (error) {
                        revertVote(comment, oldLike, oldLikes, oldDislikes);
                    }
                } catch (Exception e) {
                    // A parse failure is logged and shown as a toast, and the vote shown on the
                    // row stays unchanged.
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
    
    private void revertVote(Comments comment, String oldLike, int oldLikes, int oldDislikes) {
        // Writes the three values saved before the click back into the same Comments object the
        // click changed.
        comment.setLike(oldLike);
        comment.setCount_like(oldLikes);
        comment.setCount_dis_like(oldDislikes);
        // A full rebind is needed because the click handlers set icons and counts directly on the
        // views; rebinding redraws them from the restored model.
        notifyDataSetChanged();
    }
    
    /**
     * Add a new comment to the list
     */
    public void addComment(DataModalComment comment) {
        // Appends without telling RecyclerView, so callers must call a notify method after adding,
        // for example once after a whole batch.
        commentList.add(comment);
    }
    
    /**
     * Clear all comments and update the adapter
     */
    public void clear() {
        // Empties the list and redraws at once, leaving zero rows.
        commentList.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        // Reports zero rows when the list is null.
        return commentList == null ? 0 : commentList.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        // Only LEVEL_TWO entries become reply rows (type 2); every other level, including an unset
        // one, is drawn as a top-level comment (type 1).
        if (commentList != null && commentList.get(position).getLevel() == Level.LEVEL_TWO) {
            return 2;
        }
        return 1;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Recomputes the type from the same position, so the cast below matches the holder class
        // that onCreateViewHolder created for that type.
        int viewType = getItemViewType(position);
        
        if (viewType == 1) {
            // Bind data to parent comment
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            // The comment object captured here is the one the click listeners of this row close
            // over.
            final Comments comment = commentList.get(position).getComments();
            
            // Load user image
            loadUserImage(commentHolder.userImage, comment.getPicUser());
            
            // Set text data
            commentHolder.authorText.setText(comment.getComment_author());
            commentHolder.contentText.setText(comment.getComment_content());
            commentHolder.dateText.setText(comment.getComment_date());
            
            // Set like/dislike counts
            commentHolder.likeCount.setText("" + comment.getCount_like());
            // The counts are joined to an empty string because TextView.setText(int) would treat a
            // bare int as a string resource id.
            commentHolder.dislikeCount.setText("" + comment.getCount_dis_like());
            
            // Set like/dislike icons based on user's previous action
            updateLikeDislikeIcons(commentHolder.likeIcon, commentHolder.dislikeIcon, comment);
            
            // Set click listeners
            setupClickListeners(commentHolder, comment, position);
            
        } else if (viewType == 2) {
            // Bind data to reply comment
            ReplyViewHolder replyHolder = (ReplyViewHolder) holder;
            // Reply rows bind the same fields as top-level rows but attach a smaller set of
            // listeners.
            final Comments comment = commentList.get(position).getComments();
            
            // Load user image
            loadUserImage(replyHolder.userImage, comment.getPicUser());
            
            // Set text data
            replyHolder.authorText.setText(comment.getComment_author());
            replyHolder.contentText.setText(comment.getComment_content());
            replyHolder.dateText.setText(comment.getComment_date());
            
            // Set like/dislike counts
            replyHolder.likeCount.setText("" + comment.getCount_like());
            // The counts are joined to an empty string so the numbers are not taken as resource
            // ids.
            replyHolder.dislikeCount.setText("" + comment.getCount_dis_like());
            
            // Set like/dislike icons based on user's previous action
            updateLikeDislikeIcons(replyHolder.likeIcon, replyHolder.dislikeIcon, comment);
            
            // Set click listeners
            setupReplyClickListeners(replyHolder, comment, position);
        }
    }
    
    /**
     * Load user image from URL or use default image
     */
    private void loadUserImage(CircleImageView imageView, String picUrl) {
        // A null or empty picture address falls back to the bundled default avatar.
        if (picUrl != null && !picUrl.equals("")) {
            Glide.with(activity)
                    .load(picUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            // The default avatar also goes through Glide, so any load still pending on this
            // recycled ImageView is replaced and cannot put an older user's photo on this row
            // later.
            Glide.with(activity)
                    .load(R.drawable.ic_account_button_user)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }
    
    /**
     * Update like and dislike icons based on user's previous action
     */
    private void updateLikeDislikeIcons(ImageView likeIcon, ImageView dislikeIcon, Comments comment) {
        // Only the exact string "like" gives the filled like icon; null, "" or any other value
        // gives the outline.
        if (comment.getLike() != null && comment.getLike().equals("like")) {
            likeIcon.setImageResource(R.drawable.ic_like);
        } else {
            likeIcon.setImageResource(R.drawable.ic_up);
        }
        
        // Both icons are set in every case because the views are recycled and would otherwise keep
        // the previous row's icons.
        if (comment.getLike() != null && comment.getLike().equals("disLike")) {
            dislikeIcon.setImageResource(R.drawable.ic_dis_like);
        } else {
            dislikeIcon.setImageResource(R.drawable.ic_down);
        }
    }
    
    /**
     * Setup click listeners for parent comment
     */
    private void setupClickListeners(CommentViewHolder holder, Comments comment, int position) {
        // Comment more click listener
        holder.commentMoreIcon.setOnClickListener(v -> {
            // Opens the reply dialog for this news item, passing this comment's id as the comment
            // being answered.
            Dialog customDialog = new AddCommentDialog(activity, newsId, comment.getComment_ID());
            customDialog.show();
            // Set after show, so the dialog can be closed only through its own controls and not by
            // back or an outside tap.
            customDialog.setCancelable(false);
        });
        
        // Comment more text click listener
        holder.commentMoreText.setOnClickListener(v -> {
            Dialog customDialog = new AddCommentDialog(activity, newsId, comment.getComment_ID());
            customDialog.show();
            customDialog.setCancelable(false);
        });
        
        // Title click listener
        holder.titleText.setOnClickListener(v -> {
            // Reports this comment; the label combines "Comment " with the hosting activity's
            // simple class name, so the report records which screen it came from.
            Dialog customDialog = new ReportNewsDialog(activity, "Comment " + activity.getClass().getSimpleName(), comment.getComment_ID());
            customDialog.show();
            customDialog.setCancelable(false);
        });
        
        // More icon click listener
        holder.moreIcon.setOnClickListener(v -> {
            Dialog customDialog = new ReportNewsDialog(activity, "Comment " + activity.getClass().getSimpleName(), comment.getComment_ID());
            customDialog.show();
            customDialog.setCancelable(false);
        });
        
        // Dislike icon click listener
        holder.dislikeIcon.setOnClickListener(v -> {
            // The dislike button toggles: a second tap withdraws the dislike, and disliking a
            // comment the user liked first withdraws the like.
            int dislikeCount;
            // The state is saved before any change so the response listener can restore it if the
            // request fails.
            final String oldLike = comment.getLike();
            final int oldLikes = comment.getCount_like();
            final int oldDislikes = comment.getCount_dis_like();
            
            // Example: state "disLike" with 3 dislikes becomes state "" with 2 dislikes; the count
            // is clamped so that 0 stays 0 and never goes negative.
            if (comment.getLike() != null && comment.getLike().equals("disLike")) {
                // User is un-disliking
                holder.dislikeIcon.setImageResource(R.drawable.ic_down);
                dislikeCount = comment.getCount_dis_like() > 0 ? comment.getCount_dis_like() - 1 : 0;
                holder.dislikeCount.setText("" + dislikeCount);
                
                commentList.get(position).getComments().setLike("");
                commentList.get(position).getComments().setCount_dis_like(dislikeCount);
            } else {
                // If user previously liked, un-like first
                if (comment.getLike() != null && comment.getLike().equals("like")) {
                    holder.likeIcon.setImageResource(R.drawable.ic_up);
                    int likesCount = comment.getCount_like() > 0 ? comment.getCount_like() - 1 : 0;
                    holder.likeCount.setText("" + likesCount);
                    
                    commentList.get(position).getComments().setLike("");
                    commentList.get(position).getComments().setCount_like(likesCount);
                }
                
                // Handle dislike
                holder.dislikeIcon.setImageResource(R.drawable.ic_dis_like);
                // Example: state "like" with 5 likes and 3 dislikes becomes 4 likes, then
                // "disLike" with 4 dislikes; the request that follows sends comment.getLike() as
                // read after these updates.
                dislikeCount = comment.getCount_dis_like() + 1;
                holder.dislikeCount.setText("" + dislikeCount);
                
                commentList.get(position).getComments().setLike("disLike");
                commentList.get(position).getComments().setCount_dis_like(dislikeCount);
            }
            
            // Send request to server
            sendLikeRequest("https://news-portal.example/api_portal/app-server/news/addLikeComment", 
                    buildParams(newsId, comment.getComment_ID(), G.androidId, comment.getLike()),
                    createResponseListener(comment, oldLike, oldLikes, oldDislikes));
        });
        
        // User image click listener
        holder.userImage.setOnClickListener(v -> {
            try {
                // The full-screen viewer opens only when a picture exists; otherwise a short toast
                // is shown and nothing starts.
                if (comment.getPicUser() != null && !comment.getPicUser().equals("")) {
                    Intent intent = new Intent(activity, FullScreenImgUserCommentActivity.class);
                    intent.putExtra("pic", comment.getPicUser());
                    intent.putExtra("title", comment.getComment_author());
                    
                    Bundle options = null;
                    // The shared-element transition needs API 21 or later; on older devices
                    // options stays null and the activity opens without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Create the shared element transition
                        options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, 
                                v,
                                v.getTransitionName())
                                .toBundle();
                    }
                    
                    // The tapped avatar view and its transition name link it to the matching
                    // element in FullScreenImgUserCommentActivity.
                    activity.startActivity(intent, options);
                } else {
                    Toast.makeText(activity, "پرفایل کاربر فاقد تصویر است", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        
        // Like icon click listener
        holder.likeIcon.setOnClickListener(v -> {
            // Mirrors the dislike handler: a second tap withdraws the like, and liking a comment
            // the user disliked first withdraws the dislike.
            int likeCount;
            final String oldLike = comment.getLike();
            final int oldLikes = comment.getCount_like();
            final int oldDislikes = comment.getCount_dis_like();
            
            // Example: state "like" with 1 like becomes state "" with 0 likes, and a further
            // withdrawal from 0 stays at 0.
            if (comment.getLike() != null && comment.getLike().equals("like")) {
                // User is un-liking
                holder.likeIcon.setImageResource(R.drawable.ic_up);
                likeCount = comment.getCount_like() > 0 ? comment.getCount_like() - 1 : 0;
                holder.likeCount.setText("" + likeCount);
                
                commentList.get(position).getComments().setLike("");
                commentList.get(position).getComments().setCount_like(likeCount);
            } else {
                // If user previously disliked, un-dislike first
                if (comment.getLike() != null && comment.getLike().equals("disLike")) {
                    holder.dislikeIcon.setImageResource(R.drawable.ic_down);
                    int dislikeCount = comment.getCount_dis_like() > 0 ? comment.getCount_dis_like() - 1 : 0;
                    holder.dislikeCount.setText("" + dislikeCount);
                    
                    commentList.get(position).getComments().setLike("");
                    commentList.get(position).getComments().setCount_dis_like(dislikeCount);
                }
                
                // Handle like
                holder.likeIcon.setImageResource(R.drawable.ic_like);
                // Example: state "disLike" with 5 likes and 3 dislikes becomes 2 dislikes, then
                // "like" with 6 likes, which is sent as the new vote.
                likeCount = comment.getCount_like() + 1;
                holder.likeCount.setText("" + likeCount);
                
                commentList.get(position).getComments().setLike("like");
                commentList.get(position).getComments().setCount_like(likeCount);
            }
            
            // Send request to server
            sendLikeRequest("https://news-portal.example/api_portal/app-server/news/addLikeComment", 
                    buildParams(newsId, comment.getComment_ID(), G.androidId, comment.getLike()),
                    createResponseListener(comment, oldLike, oldLikes, oldDislikes));
        });
    }
    
    /**
     * Setup click listeners for reply comment
     */
    private void setupReplyClickListeners(ReplyViewHolder holder, Comments comment, int position) {
        // Title click listener
        holder.titleText.setOnClickListener(v -> {
            // Reply rows can be reported like top-level rows, with the same label built from the
            // hosting activity's class name.
            Dialog customDialog = new ReportNewsDialog(activity, "Comment " + activity.getClass().getSimpleName(), comment.getComment_ID());
            customDialog.show();
            customDialog.setCancelable(false);
        });
        
        // More icon click listener
        holder.moreIcon.setOnClickListener(v -> {
            Dialog customDialog = new ReportNewsDialog(activity, "Comment " + activity.getClass().getSimpleName(), comment.getComment_ID());
            customDialog.show();
            customDialog.setCancelable(false);
        });
        
        // Dislike icon click listener
        holder.dislikeIcon.setOnClickListener(v -> {
            // Same toggle rules as the top-level dislike handler, applied to the reply's own
            // Comments object and row views.
            int dislikeCount;
            final String oldLike = comment.getLike();
            final int oldLikes = comment.getCount_like();
            final int oldDislikes = comment.getCount_dis_like();
            
            // A repeated dislike withdraws it, clamping the count at zero, and sends "" as the new
            // state.
            if (comment.getLike() != null && comment.getLike().equals("disLike")) {
                // User is un-disliking
                holder.dislikeIcon.setImageResource(R.drawable.ic_down);
                dislikeCount = comment.getCount_dis_like() > 0 ? comment.getCount_dis_like() - 1 : 0;
                holder.dislikeCount.setText("" + dislikeCount);
                
                commentList.get(position).getComments().setLike("");
                commentList.get(position).getComments().setCount_dis_like(dislikeCount);
            } else {
                // If user previously liked, un-like first
                if (comment.getLike() != null && comment.getLike().equals("like")) {
                    holder.likeIcon.setImageResource(R.drawable.ic_up);
                    int likesCount = comment.getCount_like() > 0 ? comment.getCount_like() - 1 : 0;
                    holder.likeCount.setText("" + likesCount);
                    
                    commentList.get(position).getComments().setLike("");
                    commentList.get(position).getComments().setCount_like(likesCount);
                }
                
                // Handle dislike
                holder.dislikeIcon.setImageResource(R.drawable.ic_dis_like);
                // Adds one dislike to the count left after any like was withdrawn; the saved
                // pre-click values are what a failed request restores.
                dislikeCount = comment.getCount_dis_like() + 1;
                holder.dislikeCount.setText("" + dislikeCount);
                
                commentList.get(position).getComments().setLike("disLike");
                commentList.get(position).getComments().setCount_dis_like(dislikeCount);
            }
            
            // Send request to server
            sendLikeRequest("https://news-portal.example/api_portal/app-server/news/addLikeComment", 
                    buildParams(newsId, comment.getComment_ID(), G.androidId, comment.getLike()),
                    createResponseListener(comment, oldLike, oldLikes, oldDislikes));
        });
        
        // User image click listener
        holder.userImage.setOnClickListener(v -> {
            try {
                // Without a picture address the reply row shows the same toast as a top-level row.
                if (comment.getPicUser() != null && !comment.getPicUser().equals("")) {
                    Intent intent = new Intent(activity, FullScreenImgUserCommentActivity.class);
                    intent.putExtra("pic", comment.getPicUser());
                    intent.putExtra("title", comment.getComment_author());
                    
                    Bundle options = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Create the shared element transition
                        options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, 
                                v,
                                v.getTransitionName())
                                .toBundle();
                    }
                    
                    activity.startActivity(intent, options);
                } else {
                    Toast.makeText(activity, "پرفایل کاربر فاقد تصویر است", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        
        // Like icon click listener
        holder.likeIcon.setOnClickListener(v -> {
            // Same toggle rules as the top-level like handler; the position captured at bind time
            // selects the list entry that is updated.
            int likeCount;
            final String oldLike = comment.getLike();
            final int oldLikes = comment.getCount_like();
            final int oldDislikes = comment.getCount_dis_like();
            
            if (comment.getLike() != null && comment.getLike().equals("like")) {
                // User is un-liking
                holder.likeIcon.setImageResource(R.drawable.ic_up);
                likeCount = comment.getCount_like() > 0 ? comment.getCount_like() - 1 : 0;
                holder.likeCount.setText("" + likeCount);
                
                commentList.get(position).getComments().setLike("");
                commentList.get(position).getComments().setCount_like(likeCount);
            } else {
                // If user previously disliked, un-dislike first
                if (comment.getLike() != null && comment.getLike().equals("disLike")) {
                    holder.dislikeIcon.setImageResource(R.drawable.ic_down);
                    int dislikeCount = comment.getCount_dis_like() > 0 ? comment.getCount_dis_like() - 1 : 0;
                    holder.dislikeCount.setText("" + dislikeCount);
                    
                    commentList.get(position).getComments().setLike("");
                    commentList.get(position).getComments().setCount_dis_like(dislikeCount);
                }
                
                // Handle like
                holder.likeIcon.setImageResource(R.drawable.ic_like);
                // Adds one like after any dislike was withdrawn, then the new state "like" is
                // posted.
                likeCount = comment.getCount_like() + 1;
                holder.likeCount.setText("" + likeCount);
                
                commentList.get(position).getComments().setLike("like");
                commentList.get(position).getComments().setCount_like(likeCount);
            }
            
            // Send request to server
            sendLikeRequest("https://news-portal.example/api_portal/app-server/news/addLikeComment", 
                    buildParams(newsId, comment.getComment_ID(), G.androidId, comment.getLike()),
                    createResponseListener(comment, oldLike, oldLikes, oldDislikes));
        });
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 1 and 2 are produced by getItemViewType; any other value would return null
        // here.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        
        // Type 2 inflates the reply layout and type 1 the comment layout; both layouts are
        // inflated without attaching to the parent, which RecyclerView requires.
        switch (viewType) {
            case 2:
                View v2 = inflater.inflate(R.layout.item_comment_reply, parent, false);
                viewHolder = new ReplyViewHolder(v2);
                break;
            
            case 1:
                View v1 = inflater.inflate(R.layout.item_comment, parent, false);
                viewHolder = new CommentViewHolder(v1);
                break;
        }
        
        // The holder class returned here must match the cast done in onBindViewHolder for the same
        // type.
        return viewHolder;
    }
    
}
