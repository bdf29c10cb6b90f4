/*
 * Shows a paged list of people's comments and their replies in a RecyclerView, with vote, reply,
 * share and report actions on each row and an optional footer row for loading more. Callers append
 * entries with addTalk and then call refresh; enableLoadMore, finishLoadMore and updateRetry add,
 * remove or restyle the footer, which always sits at index talks.size(). getItemViewType picks the
 * layout for each position, and onCreateViewHolder and onBindViewHolder use that type to build and
 * fill a matching holder. A vote tap updates the row and the backing entry at once, then posts the
 * vote to the server. A failed or rejected request puts back the state saved before the tap.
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

import app.dialog2.AddPeopleTalkDialog;
import app.dialog2.ReportNewsDialog;
import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.FullScreenImgUserCommentActivity;
import ir.dordanor.app.activity.ReplyPeoplesActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.DataModalPeopleTalks;
import ir.dordanor.app.model.Level;
import ir.dordanor.app.model.PeopleTalk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class PeopleTalkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct. PROGRASS marks the footer row, and
     * the two levels pick the comment or reply layout.
     */
    private static final int PROGRASS = 2;
    private static final int LEVEL_ONE = 1;
    private static final int LEVEL_TWO = 3;
    /**
     * Host activity. It is the context for Glide, intents, toasts and dialogs, and its simple
     * class name decides whether reply counts show and which mode the reply dialog opens in.
     */
    private Activity activity;
    /**
     * Gets retryPageLoad when the retry button on the footer row is tapped.
     */
    private PaginationAdapterCallback paginationCallback;
    /**
     * While true, one footer row exists at index talks.size(). enableLoadMore and finishLoadMore
     * change it only together with a matching insert or remove notification, so the item count and
     * the notified rows stay in step.
     */
    private boolean showLoadMore = false;
    /**
     * Chooses between the retry button and the spinner on the footer row. It is read only when
     * that row is bound.
     */
    private boolean showRetry = false;
    /**
     * Backing list. Position i in the RecyclerView maps to talks.get(i) for every i below its
     * size.
     */
    private List<DataModalPeopleTalks> talks = new ArrayList<>();

    /**
     * Only stores the references. The list starts empty and nothing shows until entries are added
     * and a notify call runs.
     */
    public PeopleTalkAdapter(Activity activity, PaginationAdapterCallback paginationCallback) {
        this.activity = activity;
        this.paginationCallback = paginationCallback;
    }

    public void addTalk(DataModalPeopleTalks mc) {
        // Appends after the existing talks. Because the footer index is computed from
        // talks.size(), the footer, if shown, moves down by one position once the adapter is
        // notified.
        talks.add(mc);
    }

    /**
     * Adds the progress row after the last talk, if it is not shown already.
     */
    public void enableLoadMore() {
        if (!showLoadMore) {
            this.showLoadMore = true;
            // The footer goes at the old talks.size(), one past the last talk. Example: with 10
            // talks it is inserted at position 10, so only that row animates in.
            notifyItemInserted(talks.size());
        }
    }

    /**
     * Resets load-more along with the list, so an emptied adapter shows no progress row after a
     * later first page.
     */
    public void clearTalks() {

        // The flag is cleared before the full notify so the rebuilt item count leaves out the
        // footer.
        showLoadMore = false;
        talks.clear();
        notifyDataSetChanged();
    }

    /**
     * Full rebind. This is the notification step that addTalk leaves to the caller.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Removes the progress row after the last talk, if it is shown.
     */
    public void finishLoadMore() {
        if (showLoadMore) {
            showLoadMore = false;
            // The index is talks.size() because the footer always follows the last talk. Clearing
            // the flag first keeps getItemCount one lower when RecyclerView handles the removal.
            notifyItemRemoved(talks.size());
        }
    }

    /**
     * Only the retry flag is stored. If the footer exists, its row is rebound so onBindViewHolder
     * swaps the spinner and the button. Otherwise the flag waits until the next time the footer is
     * bound.
     */
    public void updateRetry(boolean isRetry, String Errormassage) {
        showRetry = isRetry;
        if (showLoadMore) notifyItemChanged(talks.size());
    }

    @Override
    public int getItemCount() {
        // The list is created at construction and only cleared, so in practice this returns its
        // size, plus one for the progress row while showLoadMore is set.
        return talks == null ? 0 : talks.size() + (showLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Level-two entries always use the reply layout. While showLoadMore is set, the position
        // after the last entry, which has no entry to read, is the progress row. Example: with 10
        // talks and load-more on, positions 0-9 show their talks and position 10 the spinner.
        return (talks != null && position < talks.size() && talks.get(position).getLevel() == Level.LEVEL_TWO) ? LEVEL_TWO : ((position == talks.size() && showLoadMore) ? PROGRASS : LEVEL_ONE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same type that onCreateViewHolder used, so each cast below matches the
        // holder built for this position.
        switch (getItemViewType(position)) {
            case LEVEL_ONE:
                final TalkViewHolder talkHolder = (TalkViewHolder) holder;
                // Captured as final so every click listener set below acts on the entry bound at
                // this position, even though listeners fire long after binding.
                final PeopleTalk talk = talks.get(position).getPeopleTalk();
                // Both branches load an image into the view, so a recycled row never keeps the
                // previous user's picture. A null or empty picture URL falls back to the bundled
                // avatar.
                if (talk.getPicUser() != null && !talk.getPicUser().equals("")) {
                    Glide.with(activity).load(talk.getPicUser()).diskCacheStrategy(DiskCacheStrategy.ALL).into(talkHolder.userImage);
                } else {
                    Glide.with(activity).load(R.drawable.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(talkHolder.userImage);
                }

                talkHolder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any exception while launching the viewer is printed and then swallowed,
                        // so a tap never crashes the list.
                        try {
                            if (talk.getPicUser() != null && !talk.getPicUser().equals("")) {

                                Intent intentAbs;
                                intentAbs = new Intent(activity, FullScreenImgUserCommentActivity.class);
                                intentAbs.putExtra("pic", talk.getPicUser());
                                intentAbs.putExtra("title", talk.getNameUser());
                                Bundle optionsAbs = null;
                                // The shared-element transition uses the tapped view's transition
                                // name and runs only on API 21 and above. Below that the options
                                // stay null and the viewer starts without an animation.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    optionsAbs = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, view.getTransitionName()).toBundle();
                                activity.startActivity(intentAbs, optionsAbs);
                            } else {
                                // A user with no picture gets a short toast and no viewer.
                                Toast.makeText(activity, "پرفایل کاربر فاقد تصویر است", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Name, text and date are set on every bind, so a recycled view always shows this
                // entry's values.
                talkHolder.nameText.setText(talk.getNameUser());
                talkHolder.commentText.setText(talk.getText());
                talkHolder.dateText.setText(talk.getDate());

                // The reply count and icon appear only when the count is non-null and the host's
                // simple class name is exactly PeoplesTalkActivity. In any other host both are
                // GONE, so the reply-list listeners below have nothing visible to tap.
                if (talk.getCommentCount() != null && activity.getClass().getSimpleName().equals("PeoplesTalkActivity")) {
                    talkHolder.replyText.setText(talk.getCommentCount() + " ");
                    talkHolder.replyIcon.setVisibility(View.VISIBLE);
                    talkHolder.replyText.setVisibility(View.VISIBLE);
                } else {
                    talkHolder.replyIcon.setVisibility(View.GONE);
                    talkHolder.replyText.setVisibility(View.GONE);
                }


                talkHolder.sendReplyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A user who is not logged in gets the login prompt instead of the reply
                        // dialog.
                        if (!G.getPrefManager().isLoggedIn()) {
                            G.showLoginDialog(activity, "برای ارسال پیام باید وارد حساب کاربری خود شوید.");
                        } else {
                            // The third dialog argument is 1 in PeoplesTalkActivity, 2 in
                            // ReplyPeoplesActivity and 0 in any other host. Integer.parseInt
                            // throws NumberFormatException if the id is not numeric, and nothing
                            // here catches it.
                            if (activity.getClass().getSimpleName().equals("PeoplesTalkActivity")) {
                                AddPeopleTalkDialog dialog = new AddPeopleTalkDialog(activity, Integer.parseInt(talk.getId()), 1);
                                dialog.show();
                            } else if (activity.getClass().getSimpleName().equals("ReplyPeoplesActivity")) {
                                AddPeopleTalkDialog dialog = new AddPeopleTalkDialog(activity, Integer.parseInt(talk.getId()), 2);
                                dialog.show();
                            } else {
                                AddPeopleTalkDialog dialog = new AddPeopleTalkDialog(activity, Integer.parseInt(talk.getId()), 0);
                                dialog.show();
                            }
                        }
                    }
                });
                // The reply text and the reply icon do the same thing. Each opens
                // ReplyPeoplesActivity with the entry's id under "ID" and the author's name under
                // "NameUser".
                talkHolder.replyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ReplyPeoplesActivity.class);
                        intent.putExtra("ID", talk.getId());
                        intent.putExtra("NameUser", talk.getNameUser());
                        activity.startActivity(intent);

                    }
                });
                talkHolder.replyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ReplyPeoplesActivity.class);
                        intent.putExtra("ID", talk.getId());
                        intent.putExtra("NameUser", talk.getNameUser());
                        activity.startActivity(intent);

                    }
                });

                /**  استفاده از لایک و دیسلایک**/

                talkHolder.likeCount.setText("" + talk.getCountLike());
                // Counts are concatenated with "" so setText gets a string. Passing a bare int
                // would make setText treat it as a string resource id.
                talkHolder.dislikeCount.setText("" + talk.getCountDisLike());

                // The vote state is "like", "disLike", or anything else, such as null or "",
                // meaning no vote. Each icon is filled only for its own state, so at most one of
                // the two is filled.
                if (talk.getLike() != null && talk.getLike().equals("like"))
                    talkHolder.likeIcon.setImageResource(R.drawable.ic_like);
                else
                    talkHolder.likeIcon.setImageResource(R.drawable.ic_like_up_24);

                if (talk.getLike() != null && talk.getLike().equals("disLike"))
                    talkHolder.dislikeIcon.setImageResource(R.drawable.ic_dis_like);
                else
                    talkHolder.dislikeIcon.setImageResource(R.drawable.ic_like_down_24);

                // Toggles the dislike on the row and in the entry. Example: state "like" with 5
                // likes and 2 dislikes becomes state "disLike" with 4 likes and 3 dislikes.
                // Tapping again gives state "" with 4 likes and 2 dislikes.
                talkHolder.dislikeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback is built before anything changes, so it saves the state
                        // from before the tap and a revert restores exactly that state.
                        StringRequestListener callback = createLikeCallback(talk, talk.getLike(), talk.getCountLike(), talk.getCountDisLike());
                        // Tapping an active dislike withdraws it. The count drops by one but is
                        // held at zero, so 0 stays 0 rather than becoming -1.
                        if (talk.getLike() != null && talk.getLike().equals("disLike")) {
                            talkHolder.dislikeIcon.setImageResource(R.drawable.ic_like_down_24);
                            int countDisLike = talk.getCountDisLike();
                            if (countDisLike > 0) {
                                countDisLike--;
                            } else countDisLike = 0;
                            talkHolder.dislikeCount.setText("" + countDisLike);
                            (talks.get(position).getPeopleTalk()).setLike("");
                            (talks.get(position).getPeopleTalk()).setCountDisLike(countDisLike);
                        } else {
                            // Coming from a like, the like is undone first, with the same zero
                            // floor, so one entry never counts both votes.
                            if (talk.getLike() != null && talk.getLike().equals("like")) {
                                talkHolder.likeIcon.setImageResource(R.drawable.ic_like_up_24);
                                int countLike = talk.getCountLike();
                                if (countLike > 0) {
                                    countLike--;
                                } else countLike = 0;
                                talkHolder.likeCount.setText("" + countLike);
                                (talks.get(position).getPeopleTalk()).setLike("");
                                (talks.get(position).getPeopleTalk()).setCountLike(countLike);
                            }

                            // Then the dislike is applied: the icon is filled and the count rises
                            // by one from the stored value.
                            talkHolder.dislikeIcon.setImageResource(R.drawable.ic_dis_like);
                            int countDisLike = talk.getCountDisLike() + 1;
                            talkHolder.dislikeCount.setText("" + countDisLike);
                            (talks.get(position).getPeopleTalk()).setLike("disLike");
                            (talks.get(position).getPeopleTalk()).setCountDisLike(countDisLike);
                        }
                        // Sent after the local change. LikeComment is read from talk when the
                        // request is built, so it carries the new state, with "" for a withdrawn
                        // vote. The entry id is passed as both IdNews and IdCommend.
                        postLikeRequest("https://news-app.example/api/app-server/news/addLikeComment",
                                buildLikeParams(talk.getId(), talk.getId(), G.androidId, talk.getLike()),
                                callback
                        );
                    }
                });

                // Mirror of the dislike handler with the roles swapped. Example: state "disLike"
                // with 5 likes and 3 dislikes becomes state "like" with 6 likes and 2 dislikes.
                talkHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves the state from before the tap for a revert, as in the dislike
                        // handler.
                        StringRequestListener callback = createLikeCallback(talk, talk.getLike(), talk.getCountLike(), talk.getCountDisLike());
                        // Tapping an active like withdraws it, with the count held at zero or
                        // above.
                        if (talk.getLike() != null && talk.getLike().equals("like")) {
                            talkHolder.likeIcon.setImageResource(R.drawable.ic_like_up_24);
                            int countLike = talk.getCountLike();
                            if (countLike > 0) {
                                countLike--;
                            } else countLike = 0;
                            talkHolder.likeCount.setText("" + countLike);
                            (talks.get(position).getPeopleTalk()).setLike("");
                            (talks.get(position).getPeopleTalk()).setCountLike(countLike);
                        } else {
                            // Coming from a dislike, the dislike is removed first so only one vote
                            // stays active.
                            if (talk.getLike() != null && talk.getLike().equals("disLike")) {
                                talkHolder.dislikeIcon.setImageResource(R.drawable.ic_like_down_24);
                                int countDisLike = talk.getCountDisLike();
                                if (countDisLike > 0) {
                                    countDisLike--;
                                } else countDisLike = 0;
                                talkHolder.dislikeCount.setText("" + countDisLike);
                                (talks.get(position).getPeopleTalk()).setLike("");
                                (talks.get(position).getPeopleTalk()).setCountDisLike(countDisLike);
                            }
                            // Then the like is applied with the stored like count plus one.
                            talkHolder.likeIcon.setImageResource(R.drawable.ic_like);
                            int countLike = talk.getCountLike() + 1;
                            talkHolder.likeCount.setText("" + countLike);
                            (talks.get(position).getPeopleTalk()).setLike("like");
                            (talks.get(position).getPeopleTalk()).setCountLike(countLike);
                        }
                        // Posts the resulting state. Its callback reverts the row on failure.
                        postLikeRequest("https://news-app.example/api/app-server/news/addLikeComment",
                                buildLikeParams(talk.getId(), talk.getId(), G.androidId, talk.getLike()),
                                callback
                        );
                    }
                });

                // Opens the full menu, which for top-level entries also offers sending a reply.
                talkHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMoreMenu(view, talk);
                    }
                });

                break;

            // Reply rows have no reply count or send-reply icon. Picture, text and voting work as
            // for top-level entries, and the more button opens the shorter reply menu.
            case LEVEL_TWO:
                final ReplyTalkViewHolder replyHolder = (ReplyTalkViewHolder) holder;
                final PeopleTalk talkReply = talks.get(position).getPeopleTalk();
                // Both branches load an image so a recycled reply row never keeps an old picture.
                if (talkReply.getPicUser() != null && !talkReply.getPicUser().equals("")) {
                    Glide.with(activity).load(talkReply.getPicUser()).diskCacheStrategy(DiskCacheStrategy.ALL).into(replyHolder.userImage);
                } else {
                    Glide.with(activity).load(R.drawable.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(replyHolder.userImage);
                }

                replyHolder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same viewer launch as for top-level entries, with exceptions printed and
                        // swallowed.
                        try {
                            if (talkReply.getPicUser() != null && !talkReply.getPicUser().equals("")) {

                                Intent intentAbs;
                                intentAbs = new Intent(activity, FullScreenImgUserCommentActivity.class);
                                intentAbs.putExtra("pic", talkReply.getPicUser());
                                intentAbs.putExtra("title", talkReply.getNameUser());
                                Bundle optionsAbs = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    optionsAbs = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, view.getTransitionName()).toBundle();
                                activity.startActivity(intentAbs, optionsAbs);
                            } else {
                                Toast.makeText(activity, "پرفایل کاربر فاقد تصویر است", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Set on every bind so a recycled reply view shows this entry's values.
                replyHolder.nameText.setText(talkReply.getNameUser());
                replyHolder.commentText.setText(talkReply.getText());
                replyHolder.dateText.setText(talkReply.getDate());


                /**  استفاده از لایک و دیسلایک**/


                replyHolder.likeCount.setText("" + talkReply.getCountLike());
                // Converted to text with "" so setText does not treat the int as a resource id.
                replyHolder.dislikeCount.setText("" + talkReply.getCountDisLike());

                // The icons follow the stored vote state. Only "like" or "disLike" fills an icon.
                if (talkReply.getLike() != null && talkReply.getLike().equals("like"))
                    replyHolder.likeIcon.setImageResource(R.drawable.ic_like);
                else
                    replyHolder.likeIcon.setImageResource(R.drawable.ic_like_up_24);

                if (talkReply.getLike() != null && talkReply.getLike().equals("disLike"))
                    replyHolder.dislikeIcon.setImageResource(R.drawable.ic_dis_like);
                else
                    replyHolder.dislikeIcon.setImageResource(R.drawable.ic_like_down_24);

                // Dislike toggle for a reply. It follows the same steps and zero floor as the
                // top-level handler.
                replyHolder.dislikeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves the state from before the tap before any change, for use by
                        // revertVote.
                        StringRequestListener callback = createLikeCallback(talkReply, talkReply.getLike(), talkReply.getCountLike(), talkReply.getCountDisLike());
                        if (talkReply.getLike() != null && talkReply.getLike().equals("disLike")) {
                            replyHolder.dislikeIcon.setImageResource(R.drawable.ic_like_down_24);
                            int countDisLike = talkReply.getCountDisLike();
                            if (countDisLike > 0) {
                                countDisLike--;
                            } else countDisLike = 0;
                            replyHolder.dislikeCount.setText("" + countDisLike);
                            (talks.get(position).getPeopleTalk()).setLike("");
                            (talks.get(position).getPeopleTalk()).setCountDisLike(countDisLike);
                        } else {
                            // A like that is active is removed first so the reply never holds both
                            // votes.
                            if (talkReply.getLike() != null && talkReply.getLike().equals("like")) {
                                replyHolder.likeIcon.setImageResource(R.drawable.ic_like_up_24);
                                int countLike = talkReply.getCountLike();
                                if (countLike > 0) {
                                    countLike--;
                                } else countLike = 0;
                                replyHolder.likeCount.setText("" + countLike);
                                (talks.get(position).getPeopleTalk()).setLike("");
                                (talks.get(position).getPeopleTalk()).setCountLike(countLike);
                            }

                            replyHolder.dislikeIcon.setImageResource(R.drawable.ic_dis_like);
                            int countDisLike = talkReply.getCountDisLike() + 1;
                            replyHolder.dislikeCount.setText("" + countDisLike);
                            (talks.get(position).getPeopleTalk()).setLike("disLike");
                            (talks.get(position).getPeopleTalk()).setCountDisLike(countDisLike);
                        }

                        // Posted after the local update with the reply's id as both ids and its
                        // new vote state.
                        postLikeRequest("https://news-app.example/api/app-server/news/addLikeComment",
                                buildLikeParams(talkReply.getId(), talkReply.getId(), G.androidId, talkReply.getLike()),
                                callback
                        );

                    }
                });
                // Like toggle for a reply, mirroring the dislike handler above.
                replyHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves the state from before the tap before it changes.
                        StringRequestListener callback = createLikeCallback(talkReply, talkReply.getLike(), talkReply.getCountLike(), talkReply.getCountDisLike());
                        if (talkReply.getLike() != null && talkReply.getLike().equals("like")) {
                            replyHolder.likeIcon.setImageResource(R.drawable.ic_like_up_24);
                            int countLike = talkReply.getCountLike();
                            if (countLike > 0) {
                                countLike--;
                            } else countLike = 0;
                            replyHolder.likeCount.setText("" + countLike);
                            (talks.get(position).getPeopleTalk()).setLike("");
                            (talks.get(position).getPeopleTalk()).setCountLike(countLike);
                        } else {
                            // An active dislike is undone first, never dropping below zero.
                            if (talkReply.getLike() != null && talkReply.getLike().equals("disLike")) {
                                replyHolder.dislikeIcon.setImageResource(R.drawable.ic_like_down_24);
                                int countDisLike = talkReply.getCountDisLike();
                                if (countDisLike > 0) {
                                    countDisLike--;
                                } else countDisLike = 0;
                                replyHolder.dislikeCount.setText("" + countDisLike);
                                (talks.get(position).getPeopleTalk()).setLike("");
                                (talks.get(position).getPeopleTalk()).setCountDisLike(countDisLike);
                            }
                            replyHolder.likeIcon.setImageResource(R.drawable.ic_like);
                            int countLike = talkReply.getCountLike() + 1;
                            replyHolder.likeCount.setText("" + countLike);
                            (talks.get(position).getPeopleTalk()).setLike("like");
                            (talks.get(position).getPeopleTalk()).setCountLike(countLike);
                        }
                        // Sends the new like state. The callback restores the saved values if the
                        // server rejects the vote or the request fails.
                        postLikeRequest("https://news-app.example/api/app-server/news/addLikeComment",
                                buildLikeParams(talkReply.getId(), talkReply.getId(), G.androidId, talkReply.getLike()),
                                callback
                        );
                    }
                });

                // Reply rows open the menu without the send-reply option.
                replyHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showReplyMenu(view, talkReply);
                    }
                });


                break;


            // The footer row shows either the retry button or the spinner, never both, as chosen
            // by showRetry.
            case PROGRASS:
                LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;

                if (showRetry) {
                    loadMoreHolder.retryButton.setVisibility(View.VISIBLE);
                    loadMoreHolder.progressBar.setVisibility(View.GONE);

                } else {
                    loadMoreHolder.retryButton.setVisibility(View.GONE);
                    loadMoreHolder.progressBar.setVisibility(View.VISIBLE);
                }


                break;
        }
    }

    /**
     * Inflates with the parent for layout params but with attachToRoot false, because RecyclerView
     * attaches item views itself. Any viewType other than the three constants leaves the holder
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case LEVEL_ONE:
                view = inflater.inflate(R.layout.item_peoples_talk, parent, false);
                holder = new TalkViewHolder(view);
                break;

            case LEVEL_TWO:
                view = inflater.inflate(R.layout.item_peoples_talk_reply, parent, false);
                holder = new ReplyTalkViewHolder(view);
                break;

            case PROGRASS:
                view = inflater.inflate(R.layout.item_prograss, parent, false);
                holder = new LoadMoreViewHolder(view);
                break;
        }
        return holder;
    }


    /**
     * Footer holder. The retry button's listener is this holder, set once when it is created.
     */
    protected class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar progressBar;
        private ImageButton retryButton;

        public LoadMoreViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) view.findViewById(R.id.loadmore_retry);

            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the retry button is wired to this listener, but the id check keeps other views
            // from starting a retry.
            if (view.getId() == R.id.loadmore_retry) {
                // The footer is switched back to the spinner before the retry is requested, so a
                // retry that fails quickly can set showRetry again afterwards.
                updateRetry(false, null);
                paginationCallback.retryPageLoad();
            }
        }
    }

    /**
     * Holds the top-level row's views, looked up once per holder and reused on every bind.
     */
    protected class TalkViewHolder extends RecyclerView.ViewHolder {
        private ImageView likeIcon, dislikeIcon;
        private TextView likeCount, dislikeCount, nameText, commentText, dateText, replyText;
        private ImageView userImage, replyIcon, sendReplyIcon;
        private ImageButton moreButton;

        public TalkViewHolder(View view) {
            super(view);
            ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.constraintLayout);
            userImage = (ImageView) view.findViewById(R.id.imgUserComent);
            likeIcon = (ImageView) view.findViewById(R.id.imgLike);
            dislikeIcon = (ImageView) view.findViewById(R.id.dis_like);
            likeCount = (TextView) view.findViewById(R.id.txtLik);
            dislikeCount = (TextView) view.findViewById(R.id.txtDisLike);
            nameText = (TextView) view.findViewById(R.id.txtTietlComment);
            commentText = (TextView) view.findViewById(R.id.txtText);
            dateText = (TextView) view.findViewById(R.id.txtDate);
            replyText = (TextView) view.findViewById(R.id.txtReply);
            RecyclerView rcyclrReplies = (RecyclerView) view.findViewById(R.id.rcyclrReplies);
            View divider_top = view.findViewById(R.id.divider_top);
            moreButton = (ImageButton) view.findViewById(R.id.more);
            replyIcon = (ImageView) view.findViewById(R.id.reply);
            sendReplyIcon = (ImageView) view.findViewById(R.id.send_reply);
        }
    }

    /**
     * Holds the reply row's views. It has no reply count, reply icon or send-reply icon.
     */
    protected class ReplyTalkViewHolder extends RecyclerView.ViewHolder {
        private ImageView likeIcon, dislikeIcon;
        private TextView likeCount, dislikeCount, nameText, commentText, dateText;
        private ImageView userImage;
        private ImageButton moreButton;

        public ReplyTalkViewHolder(View view) {
            super(view);
            ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.constraintLayout);
            userImage = (ImageView) view.findViewById(R.id.imgUserComent);
            likeIcon = (ImageView) view.findViewById(R.id.imgLike);
            dislikeIcon = (ImageView) view.findViewById(R.id.dis_like);
            likeCount = (TextView) view.findViewById(R.id.txtLik);
            dislikeCount = (TextView) view.findViewById(R.id.txtDisLike);
            nameText = (TextView) view.findViewById(R.id.txtTietlComment);
            commentText = (TextView) view.findViewById(R.id.txtText);
            dateText = (TextView) view.findViewById(R.id.txtDate);
            RecyclerView rcyclrReplies = (RecyclerView) view.findViewById(R.id.rcyclrReplies);
            View divider_top = view.findViewById(R.id.divider_top);
            moreButton = (ImageButton) view.findViewById(R.id.more);


        }
    }

    /**
     * Builds the form body for a vote. Package is the app's package name, LikeComment is "like",
     * "disLike" or "", and TypeComment is always "peopleTalk".
     */
    private Map<String, String> buildLikeParams(
            String newsId,
            String idCommend,
            String androidId,
            String likeComment
    ) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", newsId);
        params.put("IdCommend", idCommend);
        params.put("AndroidId", androidId);
        params.put("LikeComment", likeComment);
        params.put("TypeComment", "peopleTalk");
        return params;
    }

    /**
     * Posts the parameters as form fields at medium priority. The listener receives the raw
     * response text or the request error, and nothing here waits for the result.
     */
    private void postLikeRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);

        builder.build().getAsString(listener);
    }

    /**
     * Popup for reply rows with share and report only. Its items come from menu_people_more_reply,
     * inflated before the menu is shown.
     */
    private void showReplyMenu(View anchorView, PeopleTalk talk) {
        PopupMenu popupMenu = new PopupMenu(activity, anchorView);
        popupMenu.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // Shares the entry's text wrapped in asterisks, followed by its date and
                        // an app promotion line, through the system chooser.
                        if (id == R.id.action_share) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT, "*" + talk.getText() +
                                    "*\n\nتاریخ انتشار: " + talk.getDate() +
                                    "\n\nبا اپلیکیشن خبری آوای نمونه در سریعترین زمان باخبر شوید \nhttps://news-app.example/app-install/");
                            activity.startActivity(Intent.createChooser(share, "اشتراک گذاری"));

                        } else if (id == R.id.action_report) {
                            // The report dialog is made non-cancelable after it is shown, so back
                            // presses and outside taps do not close it.
                            Dialog dialog = new ReportNewsDialog(activity, "PeopleTalk", talk.getId());
                            dialog.show();
                            dialog.setCancelable(false);
                        }
                        // Returns true for every item, so the menu treats each click as handled.
                        return true;
                    }
                }
        );
        popupMenu.inflate(R.menu.menu_people_more_reply);
        popupMenu.show();
    }

    /**
     * Popup for top-level rows. The send-reply item repeats the send-reply icon's logic: a login
     * check, then the dialog mode picked from the host's class name.
     */
    private void showMoreMenu(View view, PeopleTalk talk) {
        final PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            // Not-logged-in users get the login prompt. Otherwise the mode is 1 in
                            // PeoplesTalkActivity, 2 in ReplyPeoplesActivity and 0 elsewhere.
                            case R.id.action_send_reply:
                                if (!G.getPrefManager().isLoggedIn()) {
                                    G.showLoginDialog(activity, "برای ارسال پیام باید وارد حساب کاربری خود شوید.");
                                } else {

                                    if (activity.getClass().getSimpleName().equals("PeoplesTalkActivity")) {
                                        AddPeopleTalkDialog dialog = new AddPeopleTalkDialog(activity, Integer.parseInt(talk.getId()), 1);
                                        dialog.show();
                                    } else if (activity.getClass().getSimpleName().equals("ReplyPeoplesActivity")) {
                                        AddPeopleTalkDialog dialog = new AddPeopleTalkDialog(activity, Integer.parseInt(talk.getId()), 2);
                                        dialog.show();
                                    }else {
                                        AddPeopleTalkDialog dialog = new AddPeopleTalkDialog(activity, Integer.parseInt(talk.getId()), 0);
                                        dialog.show();
                                    }

                                }
                                break;
                            // Same share text and chooser as the reply menu.
                            case R.id.action_share:
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, "*" + talk.getText() +
                                        "*\n\nتاریخ انتشار: " + talk.getDate() +
                                        "\n\nبا اپلیکیشن خبری آوای نمونه در سریعترین زمان باخبر شوید \nhttps://news-app.example/app-install/");
                                activity.startActivity(Intent.createChooser(share, "اشتراک گذاری"));

                                break;
                            // Opens the report dialog for this entry and makes it non-cancelable.
                            case R.id.action_report:
                                Dialog dialog = new ReportNewsDialog(activity, "PeopleTalk", talk.getId());
                                dialog.show();
                                dialog.setCancelable(false);

                                break;
                        }
                        return true;
                    }
                }
        );
        // Items come from menu_people_more, inflated before the menu is shown so the listener set
        // above applies to them.
        popupMenu.inflate(R.menu.menu_people_more);
        popupMenu.show();
    }

    /**
     * A new callback per vote request. onError receives the ANError and onResponse receives the raw
     * response string. A failed or rejected vote restores the given state.
     */
    private StringRequestListener createLikeCallback(final PeopleTalk talk, final String like, final int countLike, final int countDisLike) {
        // The like, countLike and countDisLike values are fixed when the callback is created, so
        // each request reverts to its own saved state even after later taps.
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // Request errors are not shown to the user. The vote toggled locally is put back.
                revertVote(talk, like, countLike, countDisLike);
                if (error.getErrorDetail() != null) {
                    error.getErrorDetail().equals("connectionError");
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only a response that fails to parse, or has a null status, ends in the log
                    // line and toast below. A set error flag puts the vote back.
                    NewsResponse simpleResponse = G.getGson().fromJson(response, NewsResponse.class);
                    // A non-null true error flag rolls the vote back. A false flag keeps the vote
                    // that was already applied on the row.
                    if (simpleResponse.getError().booleanValue()) {
                        revertVote(talk, like, countLike, countDisLike);
                    }

                } catch (Exception e) {
                    // The exception text goes to the log and to a toast. The locally applied vote
                    // is not reverted on this path.
                    Log.e("AdapterPeopleTalks", " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Writes the saved state back to the entry and rebinds every row, since the position is not
     * known here. The rebind redraws the icons and counts from the restored values.
     */
    private void revertVote(PeopleTalk talk, String like, int countLike, int countDisLike) {
        talk.setLike(like);
        talk.setCountLike(countLike);
        talk.setCountDisLike(countDisLike);
        notifyDataSetChanged();
    }
}
