/*
 * Lists a user's people-talk comments with their text, parent text, reply count, publication
 * status and like/dislike controls, and lets the user open the replies or an options sheet. A tap
 * on the like or dislike icon changes the row's icons, its counts and the stored vote right away,
 * then posts the new vote to the server. createLikeListener keeps the vote and counts from before
 * the tap, and revertVote restores them if the request fails or the server reports an error. Rows
 * are appended with addItems and removed with clearItems, and each redraws the whole list.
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
import ir.dordanor.app.activity.ReplyPeoplesAccountActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.PeopleTalk;

import app.dialog.PeopleTalkOptionsSheet;
import app.network.NewsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class PeopleTalkAdapter2 extends RecyclerView.Adapter<PeopleTalkAdapter2.PeopleTalkHolder> {
    /**
     * Log tag for parse failures in the vote listener.
     */
    private static final String TAG = "c";
    private List<PeopleTalk> items = new ArrayList<>();
    private Activity activity;

    public PeopleTalkAdapter2(Activity activity) {
        this.activity = activity;
    }

    /**
     * Form body for the vote request. The callers here pass the comment id as both IdNews and
     * IdCommend. The vote is "like", "disLike" or an empty string for a withdrawn vote, and
     * TypeComment is always "peopleTalk".
     */
    private Map<String, String> buildParams(String newsId, String commentId, String androidId, String likeComment) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", newsId);
        params.put("IdCommend", commentId);
        params.put("AndroidId", androidId);
        params.put("LikeComment", likeComment);
        params.put("TypeComment", "peopleTalk");

        return params;
    }

    /**
     * Posts the parameters as form body fields at medium priority and hands the raw response text
     * to the listener asynchronously.
     */
    private void sendLikeRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder t = AndroidNetworking.post(url);
        t.addBodyParameter(params);
        t.setPriority(Priority.MEDIUM);
        t.build().getAsString(listener);
    }

    /**
     * A failed or rejected vote puts the given state back and redraws the rows.
     */
    private StringRequestListener createLikeListener(final PeopleTalk talk, final String like, final int countLike, final int countDisLike) {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply is parsed as NewsResponse, and only an error flag of true undoes
                    // the vote. A reply that cannot be parsed is logged and shown in a toast, and
                    // the changed state stays.
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
                    if (newsResponse.getError()) {
                        revertVote(talk, like, countLike, countDisLike);
                    }
                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // Network and HTTP failures restore the captured state before anything else.
                revertVote(talk, like, countLike, countDisLike);
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                }
            }
        };
    }

    /**
     * Writes the captured vote and both counts back onto the object, then redraws every row rather
     * than a single position.
     */
    private void revertVote(PeopleTalk talk, String like, int countLike, int countDisLike) {
        talk.setLike(like);
        talk.setCountLike(countLike);
        talk.setCountDisLike(countDisLike);
        notifyDataSetChanged();
    }

    public void addItems(List<PeopleTalk> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PeopleTalkHolder holder, int position) {
        final PeopleTalk talk = items.get(position);

        holder.title.setText(talk.getText());
        holder.time.setText(talk.getDate());


        // Level "2" hides the reply controls here. The comment-count check further down sets their
        // visibility again, so a level-2 comment with a non-zero count ends up showing them.
        if (talk.getLevel_talk() != null && talk.getLevel_talk().equals("2")){
            holder.replyCount.setVisibility(View.GONE);
            holder.replyIcon.setVisibility(View.GONE);
        }else {
            holder.replyCount.setVisibility(View.VISIBLE);
            holder.replyIcon.setVisibility(View.VISIBLE);
        }

        // A parent text of "0" counts as no parent text and hides the view.
        if (talk.getText_parent() != null && !talk.getText_parent().equals("0")){
            holder.text.setText(talk.getText_parent());
            holder.text.setVisibility(View.VISIBLE);
        }else {
            holder.text.setVisibility(View.GONE);
        }

        if (talk.getComment_parent() != null && !talk.getComment_parent().equals("0")) {
            holder.replyToText.setText("در پاسخ به : " + talk.getComment_parent());
            holder.replyToText.setVisibility(View.VISIBLE);
        } else {
            holder.replyToText.setVisibility(View.GONE);
        }

        // "0" = awaiting approval, "1" = published, "spam" = marked as spam
        String status = talk.getStatus();
        // Values other than "1", "0" and "spam" match no case, so the status view keeps its
        // previous text and color.
        switch (status) {
            case "1":
                holder.status.setText("منتشر شده");
                holder.status.setTextColor(activity.getResources().getColor(R.color.green_600));
                break;
            case "0":
                holder.status.setText("منتظر تایید");
                holder.status.setTextColor(activity.getResources().getColor(R.color.orange_600));
                break;
            case "spam":
                holder.status.setText("spam");
                holder.status.setTextColor(activity.getResources().getColor(R.color.red_600));
                break;
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(talk, position);
            }
        });
        // A null or "0" reply count hides both the count and the icon. A count of "5" is shown as
        // "5 " with a trailing space.
        if (talk.getCommentCount() != null && !talk.getCommentCount().equals("0")) {
            holder.replyCount.setText( talk.getCommentCount() + " ");
            holder.replyCount.setVisibility(View.VISIBLE);
            holder.replyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.replyCount.setVisibility(View.GONE);
            holder.replyIcon.setVisibility(View.GONE);
        }

        // Both the count and the icon open ReplyPeoplesAccountActivity with the comment id under
        // "ID" and the author name under "NameUser".
        holder.replyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ReplyPeoplesAccountActivity.class);
                intent.putExtra("ID", talk.getId());
                intent.putExtra("NameUser", talk.getNameUser());
                activity.startActivity(intent);
            }
        });

        holder.replyIcon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ReplyPeoplesAccountActivity.class);
                intent.putExtra("ID", talk.getId());
                intent.putExtra("NameUser", talk.getNameUser());
                activity.startActivity(intent);
            }
        }));


        holder.likeCount.setText(talk.getCountLike() + "");
        holder.dislikeCount.setText( talk.getCountDisLike() + "");

        // Only the exact values "like" and "disLike" select the filled icons. Any other value,
        // including empty or null, shows both icons as outlines.
        if (talk.getLike()!= null && talk.getLike().equals("like")){
            holder.likeIcon.setImageResource(R.drawable.ic_like);
        }else {
            holder.likeIcon.setImageResource(R.drawable.ic_like_up_24);
        }
        if (talk.getLike()!= null&&talk.getLike().equals("disLike")){
            holder.dislikeIcon.setImageResource(R.drawable.ic_dis_like);
        }else {
            holder.dislikeIcon.setImageResource(R.drawable.ic_like_down_24);
        }

        // toggles the dislike; an existing like is withdrawn first
        holder.dislikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is built before any change, so it captures the vote and counts as
                // they were at the tap, and these are what revertVote writes back.
                StringRequestListener listener = createLikeListener(talk, talk.getLike(), talk.getCountLike(), talk.getCountDisLike());
                // Tapping an active dislike withdraws it. The count drops by one but never below
                // zero, and the vote becomes empty; for example "disLike" with 3 dislikes becomes
                // "" with 2.
                if (talk.getLike()!= null &&talk.getLike().equals("disLike")){
                    holder.dislikeIcon.setImageResource(R.drawable.ic_like_down_24);
                    int dis = talk.getCountDisLike();
                    dis = dis > 0 ? dis - 1 : 0;
                    holder.dislikeCount.setText( "" + dis);
                    items.get(position).setLike("");
                    items.get(position).setCountDisLike(dis);
                }else {
                    // Switching from a like withdraws the like first and then adds the dislike.
                    // For example "like" with 5 likes and 2 dislikes becomes "disLike" with 4 and
                    // 3, and a failed request puts back "like", 5 and 2.
                    if (talk.getLike() != null &&talk.getLike().equals("like")) {
                        holder.likeIcon.setImageResource(R.drawable.ic_like_up_24);
                        int like = talk.getCountLike();
                        like = like > 0 ? like - 1 : 0;
                        holder.likeCount.setText("" + like);
                        items.get(position).setLike("");
                        items.get(position).setCountLike(like);

                    }
                    holder.dislikeIcon.setImageResource(R.drawable.ic_dis_like);
                    int dis1 = talk.getCountDisLike() + 1;
                    holder.dislikeCount.setText( "" + dis1);
                    items.get(position).setLike("disLike");
                    items.get(position).setCountDisLike(dis1);
                }

                String url = "https://news.example/api/app-server/news/addLikeComment";
                // talk.getLike() is read after the toggle, so the request carries the new vote, or
                // an empty string when a vote was withdrawn.
                Map<String, String> params = buildParams(talk.getId(),  talk.getId(), G.androidId, talk.getLike());
                sendLikeRequest(url, params, listener);
            }
        });

        // toggles the like; an existing dislike is withdrawn first
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringRequestListener listener = createLikeListener(talk, talk.getLike(), talk.getCountLike(), talk.getCountDisLike());
                // This mirrors the dislike handler. An active like is withdrawn with its count
                // floored at zero. Otherwise any dislike is withdrawn first and the like count is
                // raised by one.
                if (talk.getLike() != null && talk.getLike().equals("like")){
                    holder.likeIcon.setImageResource(R.drawable.ic_like_up_24);
                    int like = talk.getCountLike();
                    like = like > 0 ? like - 1 : 0;
                    holder.likeCount.setText("" + like);
                    items.get(position).setLike("");
                    items.get(position).setCountLike(like);

                }else {
                    if (talk.getLike() != null && talk.getLike().equals("disLike")) {
                        holder.dislikeIcon.setImageResource(R.drawable.ic_like_down_24);
                        int dis = talk.getCountDisLike();
                        dis = dis > 0 ? dis - 1 : 0;
                        holder.dislikeCount.setText( "" + dis);
                        items.get(position).setLike("");
                        items.get(position).setCountDisLike(dis);
                    }
                    holder.likeIcon.setImageResource(R.drawable.ic_like);
                    // Example: "" with 0 likes becomes "like" with 1. If the server rejects it,
                    // the row goes back to "" with 0.
                    int like1 = talk.getCountLike() + 1;
                    holder.likeCount.setText( "" + like1);
                    items.get(position) .setLike("like");
                    items.get(position).setCountLike(like1);
                }

                String url = "https://news.example/api/app-server/news/addLikeComment";
                Map<String, String> params = buildParams(talk.getId(), talk.getId(), G.androidId, talk.getLike());
                sendLikeRequest(url, params, listener);
            }
        });
    }

    @Override
    public PeopleTalkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = G.getLayoutInflater().inflate(R.layout.item_manager_account_people_talk, parent, false);
        return new PeopleTalkHolder(view);
    }

    /**
     * Opens PeopleTalkOptionsSheet through ManagerAccountActivity's fragment manager, so the
     * Activity given to the constructor must be that class. The sheet receives the comment, its
     * bound position, the adapter's own list and this adapter.
     */
    public void showOptions(PeopleTalk talk, int p) {
        PeopleTalkOptionsSheet sheet = new PeopleTalkOptionsSheet();
        sheet.setData(talk, p, items, this, activity);
        sheet.show(((ManagerAccountActivity) activity).getSupportFragmentManager(), sheet.getTag());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout so that binds can reuse them.
     */
    public class PeopleTalkHolder extends RecyclerView.ViewHolder {

        private TextView text, title, status, time, replyCount, replyToText;
        private TextView likeCount, dislikeCount;
        private CardView cardView;
        private ImageView likeIcon, dislikeIcon, replyIcon;

        public PeopleTalkHolder(View v) {
            super(v);
            text = v.findViewById(R.id.txtText);
            replyIcon = v.findViewById(R.id.reply);
            replyCount = v.findViewById(R.id.txtReply);
            likeIcon = v.findViewById(R.id.imgLike);
            dislikeIcon = v.findViewById(R.id.dis_like);
            likeCount = v.findViewById(R.id.txtLik);
            dislikeCount = v.findViewById(R.id.txtDisLike);
            cardView = v.findViewById(R.id.cardViewItemAccountComment);
            title = v.findViewById(R.id.txtTitelItem);
            status = v.findViewById(R.id.txtStatus);
            time = v.findViewById(R.id.txtTimeItem);
            replyToText = v.findViewById(R.id.txtTitelItem3);
        }
    }
}
