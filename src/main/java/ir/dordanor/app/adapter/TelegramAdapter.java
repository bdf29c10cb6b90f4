/*
 * Lists telegram posts in a RecyclerView with an image or video preview and share, report, like
 * and dislike controls. onBindViewHolder fills each row and attaches listeners that capture that
 * row's Telegram object. The vote buttons change the object and the visible counts at once, then
 * post the resulting state through sendLikeRequest. The listener built by createLikeListener
 * restores the captured old vote and counts through revertVote when the request fails or the reply
 * flags an error. A post's vote state is held in its like field as "like", "disLike", or empty or
 * null for no vote.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.dialog2.ReportNewsDialog;
import app.network.NewsResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.FullScreenViewActivity;
import ir.dordanor.app.activity.ShowTelegramVideosActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.Telegram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class TelegramAdapter extends RecyclerView.Adapter<TelegramAdapter.TelegramViewHolder> {

    /**
     * Log tag for errors raised while parsing a vote reply.
     */
    private static final String TAG = "l0";

    /**
     * Backing list whose order is the display order; positions passed to the listeners index into
     * it.
     */
    private List<Telegram> telegrams = new ArrayList<>();
    private Activity activity;
    private long lastClickTime;

    public TelegramAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Holds the views of one item_telegram row; onBindViewHolder sets their content, colours and
     * listeners each time the row is bound.
     */
    public class TelegramViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;

        private TextView titleView;
        private TextView textView;
        private TextView dateView;
        private TextView likeCountView;
        private TextView dislikeCountView;

        private ImageView videoThumbnail;
        private ImageView shareButton;
        private ImageView playButton;
        private ImageView likeButton;
        private ImageView dislikeButton;
        private ImageView reportButton;

        public TelegramViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            videoThumbnail = itemView.findViewById(R.id.imgVideo);
            shareButton = itemView.findViewById(R.id.imgShareTelegram);
            playButton = itemView.findViewById(R.id.start);
            likeButton = itemView.findViewById(R.id.imgLike);
            dislikeButton = itemView.findViewById(R.id.dis_like);
            reportButton = itemView.findViewById(R.id.appCompatImageView);
            likeCountView = itemView.findViewById(R.id.txtLik);
            dislikeCountView = itemView.findViewById(R.id.txtDisLike);

            titleView = itemView.findViewById(R.id.txtTietlComment);
            textView = itemView.findViewById(R.id.txtText);
            dateView = itemView.findViewById(R.id.txtDate);

        }
    }

    /**
     * Appends after the existing posts and redraws the whole list instead of announcing only the
     * inserted range.
     */
    public void addTelegrams(List<Telegram> telegrams) {
        this.telegrams.addAll(telegrams);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws it, so the next addTelegrams starts again from position 0.
     */
    public void clearTelegrams() {
        telegrams.clear();
        notifyDataSetChanged();
    }

    @Override
    public TelegramViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the inflater held by G rather than one from the parent's context; the parent is
        // still passed so its layout params apply.
        LayoutInflater inflater = G.getLayoutInflater();
        View veiw = inflater.inflate(R.layout.item_telegram, viewGroup, false);

        return new TelegramViewHolder(veiw);
    }

    @Override
    public void onBindViewHolder(final TelegramViewHolder holder, final int position) {
        final Telegram telegram = telegrams.get(position);

        // When G's preference manager reports isMode, the row's text and card colours are switched
        // to an alternate palette.
        if (G.getPrefManager().isMode()) {
            holder.titleView.setTextColor(Color.RED);
            holder.textView.setTextColor(Color.WHITE);
            holder.likeCountView.setTextColor(Color.WHITE);
            holder.dislikeCountView.setTextColor(Color.WHITE);
            holder.dateView.setTextColor(Color.WHITE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColorStateList(activity, R.color.tablayout_text_color_n));
        }

        // The preview appears only for a non-empty picture URL, and the play icon only when a
        // video URL is present as well; without a picture both are hidden, even if a video exists.
        if (telegram.getPic() != null && !telegram.getPic().equals("")) {
            holder.videoThumbnail.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(telegram.getPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.videoThumbnail);

            if (telegram.getVideo() != null && !telegram.getVideo().equals("")) {
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                holder.playButton.setVisibility(View.GONE);
            }
        } else {
            holder.videoThumbnail.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
        }

        holder.titleView.setText(telegram.getTitel());

        // LinkMovementMethod makes links inside the post text clickable.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.textView.setText(telegram.getText());

        holder.dateView.setText(telegram.getDate());

        holder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the preview plays the video when there is one; otherwise it opens the
                // picture full screen, passed as a one-item list under "pic".
                if (telegram.getVideo() != null && !telegram.getVideo().equals(""))
                {
                    Intent videoIntent = new Intent(activity, ShowTelegramVideosActivity.class);
                    videoIntent.putExtra("titel", telegram.getTitel());
                    videoIntent.putExtra("pic", telegram.getPic());
                    videoIntent.putExtra("text", telegram.getText());
                    videoIntent.putExtra("date", telegram.getDate());
                    videoIntent.putExtra("urlVideo", telegram.getVideo());
                    activity.startActivity(videoIntent);
                } else {
                    Intent fullScreenIntent = new Intent(activity, FullScreenViewActivity.class);

                    ArrayList<String> picList = new ArrayList<>();
                    picList.add(telegram.getPic());
                    fullScreenIntent.putExtra("pic", picList);
                    fullScreenIntent.putExtra("titel", telegram.getTitel());

                    activity.startActivity(fullScreenIntent);
                }
            }
        });

        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the report dialog for this post, tagged with the type "Telegram" and its
                // id; making it non-cancelable stops back presses and outside taps from dismissing
                // it.
                Dialog dialog = new ReportNewsDialog(activity,"Telegram",telegram.getId());

                dialog.show();
                dialog.setCancelable(false);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the post text, its date and an install link as plain text through the
                // system chooser.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,"*"+
                        telegram.getText() + "*\n\n"+
                        "تاریخ انتشار: "+telegram.getDate()+"\n\n"+
                        "با اپلیکیشن خبری نمونه در سریعترین زمان باخبر شوید "+
                        "\nhttps://news-app.example/app-install/");
                activity.startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری"));
            }
        });

        // Concatenating with an empty string turns the int counts into text, so setText does not
        // treat them as resource ids.
        holder.likeCountView.setText("" + telegram.getCount_like());
        holder.dislikeCountView.setText("" + telegram.getCount_dis_like());

        // The like icon is filled only when the stored state is "like"; null, empty or "disLike"
        // show the outline.
        if (telegram.getLike() != null && !telegram.getLike().equals(""))
        {
            if (telegram.getLike().equals("like"))
            {
                holder.likeButton.setImageResource(R.drawable.ic_like);
            } else {
                holder.likeButton.setImageResource(R.drawable.ic_up);
            }
        } else {
            holder.likeButton.setImageResource(R.drawable.ic_up);
        }

        // In the same way, the dislike icon is filled only for "disLike".
        if (telegram.getLike() != null && !telegram.getLike().equals(""))
        {
            if (telegram.getLike().equals("disLike"))
            {
                holder.dislikeButton.setImageResource(R.drawable.ic_dis_like);
            } else {
                holder.dislikeButton.setImageResource(R.drawable.ic_down);
            }
        } else {
            holder.dislikeButton.setImageResource(R.drawable.ic_down);
        }

        holder.dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastClickTime = SystemClock.elapsedRealtime();
                // The state before the tap is captured so a failed request can restore all three
                // values.
                final String oldLike = telegram.getLike();
                final int oldLikeCount = telegram.getCount_like();
                final int oldDisLikeCount = telegram.getCount_dis_like();

                // Tapping dislike on a post that is already disliked clears the vote and lowers
                // the dislike count, which never drops below zero.
                if (telegram.getLike() != null && telegram.getLike().equals("disLike"))
                {
                    holder.dislikeButton.setImageResource(R.drawable.ic_down);
                    int countDisLike = telegram.getCount_dis_like();
                    if (countDisLike > 0)
                    {
                        countDisLike = countDisLike  - 1;
                    } else {
                        countDisLike = 0;
                    }

                    holder.dislikeCountView.setText(""+countDisLike);
                    telegrams.get(position).setLike("");
                    telegrams.get(position).setCount_dis_like(countDisLike);
                } else {
                    // Switching from like to dislike first removes the like. For example, like 3,
                    // dislike 5 and state "like" becomes like 2, then dislike 6 with state
                    // "disLike".
                    if (telegram.getLike() != null && telegram.getLike().equals("like"))
                    {
                        holder.likeButton.setImageResource(R.drawable.ic_up);
                        int countLike = telegram.getCount_like();
                        if (countLike > 0)
                        {
                            countLike = countLike  - 1;
                        } else {
                            countLike = 0;
                        }
                        holder.likeCountView.setText(""+countLike);
                        telegrams.get(position).setLike("");
                        telegrams.get(position).setCount_like(countLike);
                    }

                    holder.dislikeButton.setImageResource(R.drawable.ic_dis_like);
                    int countDisLike = telegram.getCount_dis_like();
                    countDisLike = countDisLike + 1;
                    holder.dislikeCountView.setText(""+countDisLike);
                    telegrams.get(position).setLike("disLike");
                    telegrams.get(position).setCount_dis_like(countDisLike);
                }

                // Sends the state left by the steps above, "disLike" or empty. The post id fills
                // both the news id and the comment id fields.
                sendLikeRequest(
                        "https://news-app.example/api/app-server/news/addLikeComment",
                        buildLikeParams(telegram.getId(), telegram.getId(), G.androidId, telegram.getLike()), createLikeListener(telegram, oldLike, oldLikeCount, oldDisLikeCount));
            }
        });

        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lastClickTime = SystemClock.elapsedRealtime();
                final String oldLike = telegram.getLike();
                final int oldLikeCount = telegram.getCount_like();
                final int oldDisLikeCount = telegram.getCount_dis_like();

                // Mirrors the dislike handler: tapping like again clears the vote, with the like
                // count never dropping below zero; otherwise any dislike is removed before the
                // like is added.
                if (telegram.getLike() != null && telegram.getLike().equals("like"))
                {
                    holder.likeButton.setImageResource(R.drawable.ic_up);
                    int countLike = telegram.getCount_like();
                    if (countLike > 0)
                    {
                        countLike = countLike  - 1;
                    } else {
                        countLike = 0;
                    }

                    holder.likeCountView.setText(""+countLike);
                    telegrams.get(position).setLike("");
                    telegrams.get(position).setCount_like(countLike);
                } else {
                    if (telegram.getLike() != null && telegram.getLike().equals("disLike"))
                    {
                        holder.dislikeButton.setImageResource(R.drawable.ic_down);
                        int countDisLike = telegram.getCount_dis_like();
                        if (countDisLike > 0)
                        {
                            countDisLike = countDisLike  - 1;
                        } else {
                            countDisLike = 0;
                        }
                        holder.dislikeCountView.setText(""+countDisLike);
                        telegrams.get(position).setLike("");
                        telegrams.get(position).setCount_dis_like(countDisLike);
                    }
                    // For example, state "disLike" with like 3 and dislike 5 becomes dislike 4,
                    // then like 4 with state "like".
                    holder.likeButton.setImageResource(R.drawable.ic_like);
                    int countLike = telegram.getCount_like();
                    countLike = countLike + 1;

                    holder.likeCountView.setText(""+countLike);
                    telegrams.get(position).setLike("like");
                    telegrams.get(position).setCount_like(countLike);
                }

                // Posts "like" or empty as LikeComment, the state left by the steps above.
                sendLikeRequest(
                        "https://news-app.example/api/app-server/news/addLikeComment",
                        buildLikeParams(telegram.getId(), telegram.getId(), G.androidId, telegram.getLike()), createLikeListener(telegram, oldLike, oldLikeCount, oldDisLikeCount));
            }
        });
    }

    @Override
    public int getItemCount() {
        return telegrams.size();
    }

    /**
     * Builds the POST body: TypeComment is always the text telegram, and LikeComment carries the
     * post's current vote state.
     */
    private Map<String, String> buildLikeParams(String idNews, String idComment, String androiId, String likeComment) {
        Map<String, String> map = new HashMap<>();
        map.put("Package", G.getContext().getPackageName());
        map.put("IdNews", idNews);
        map.put("IdCommend", idComment);
        map.put("AndroidId", androiId);
        map.put("LikeComment", likeComment);
        map.put("TypeComment", "telegram");
        return map;
    }

    /**
     * Sends an asynchronous form POST at medium priority; the listener receives the raw reply
     * text.
     */
    private void sendLikeRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.build().getAsString(listener);
    }

    /**
     * Restores the captured vote and counts on the same Telegram object. It then redraws every
     * row, since the object's position is not looked up, and shows the user a toast.
     */
    private void revertVote(Telegram telegram, String oldLike, int oldLikeCount, int oldDisLikeCount) {
        telegram.setLike(oldLike);
        telegram.setCount_like(oldLikeCount);
        telegram.setCount_dis_like(oldDisLikeCount);
        notifyDataSetChanged();
        Toast.makeText(activity, "خطا رخ داد", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reverts the vote on a network error or when the parsed reply's error flag is true. A reply
     * that fails to parse is only logged and shown in a toast, and the new vote stays in place.
     */
    private StringRequestListener createLikeListener(final Telegram telegram, final String oldLike, final int oldLikeCount, final int oldDisLikeCount) {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try
                {
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
                    // If getError() returns null, booleanValue() throws and the catch block
                    // handles it without reverting the vote.
                    if (newsResponse.getError().booleanValue()) {
                        revertVote(telegram, oldLike, oldLikeCount, oldDisLikeCount);
                    }
                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : "+e);
                    Toast.makeText(activity, "error catch onResponse "+e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                revertVote(telegram, oldLike, oldLikeCount, oldDisLikeCount);
                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {
                    }
                }
            }
        };
    }
}
