/*
 * Feeds a RecyclerView from a list of DataModalPeopleTalks entries, using one layout for top-level
 * talks, a lighter one for LEVEL_TWO replies, and a progress/retry footer placed at index
 * listMovies.size(). The caller drives paging: it adds entries with addTalk and then calls
 * notifyTalksChanged, toggles the footer with showLoadMore and finishLoadMore, and switches the
 * footer between spinner and retry with setRetryState. A retry tap goes back to the caller through
 * PaginationAdapterCallback. A vote tap first records the row's previous vote state in a listener,
 * then updates the icons, counts and model, posts the new state, and restores the recorded state
 * if the request fails or the server reports an error.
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
import androidx.core.app.ActivityOptionsCompat;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Adapter for people's talk rows: top-level talks, LEVEL_TWO replies, and a paging footer row
 * after the last one while more items load. Like and dislike are toggled inside the row and
 * then sent to the server.
 */
public class PeopleTalkAdapter3 extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the Glide context, to start activities, show toasts and popup menus, and, through
     * its class simple name, to choose how reply counts and reply dialogs behave.
     */
    private Activity activity;
    /**
     * The three view types returned by getItemViewType(); onCreateViewHolder() and
     * onBindViewHolder() both switch on them, so the same constant must map to the same holder
     * class in both places.
     */
    private static final int ITEM = 1;
    private static final int LOADING = 2;
    private static final int item_two=3;
    /**
     * Decides whether the footer row exists. Each change to it must be reported as an insert or
     * removal at index listMovies.size(), which is what showLoadMore and finishLoadMore do.
     */
    private boolean loadMoreVisible = false;
    /**
     * Entries in display order. For every non-footer row the adapter position equals the index in
     * this list. The constructor sets it to an empty list.
     */
    private List<DataModalPeopleTalks> listMovies;
    /**
     * Read only when the footer is bound. True shows the retry button, false shows the progress
     * bar.
     */
    private boolean showRetry = false;
    /**
     * Called only from the footer's retry button, to ask the owner to load the failed page again.
     */
    private PaginationAdapterCallback pageCallback;

    /**
     * Starts with no entries and no footer, so getItemCount() is 0 until addTalk and a
     * notification follow.
     */
    public PeopleTalkAdapter3(Activity activity, PaginationAdapterCallback pageCallback) {
        listMovies = new ArrayList<>();
        this.activity = activity;
        this.pageCallback = pageCallback;
    }

    /**
     * addTalk only changes state. Unlike resetTalks, it never calls notifyDataSetChanged()
     * itself, so the caller must follow it with notifyTalksChanged. showLoadMore adds the footer
     * row after the last entry, if it is not shown already.
     */
    public void addTalk(DataModalPeopleTalks modalPeopleTalks){
        listMovies.add(modalPeopleTalks);
    }
    public void showLoadMore( ){
        if (!loadMoreVisible) {
            loadMoreVisible = true;
            // The flag is set before the insert is reported, so getItemCount() already counts the
            // new row when RecyclerView asks. With 10 entries the footer is inserted at index 10
            // and the count becomes 11.
            notifyItemInserted(listMovies.size());
        }
    }
    /**
     * The flag is cleared along with the list, so no footer row follows the entries added
     * later.
     */
    public void resetTalks(){
        loadMoreVisible = false;
        listMovies.clear();
        notifyDataSetChanged();
    }

    public void notifyTalksChanged(){
        notifyDataSetChanged();
    }

    /**
     * Clears the flag and removes the footer row after the last entry, if it is shown.
     */
    public void finishLoadMore(){
        if (loadMoreVisible) {
            loadMoreVisible = false;
            // The flag is cleared first so the count already excludes the footer. The index is
            // correct only if listMovies has the same size as when the footer was inserted.
            notifyItemRemoved(listMovies.size());
        }
    }

    @Override
    public int getItemCount() {
        // The entry count, plus one slot for the footer while loadMoreVisible is set; see
        // getItemViewType().
        return listMovies == null ? 0 : listMovies.size() + (loadMoreVisible ? 1 : 0);
    }

    // Replies get their own layout; while loading more, the row after the last one shows the
    // progress footer.
    @Override
    public int getItemViewType(int position) {
        // The reply check reads only list entries, so the footer position, listMovies.size(),
        // never reaches listMovies.get().
        if(listMovies != null && position < listMovies.size() && listMovies.get(position).getLevel() == Level.LEVEL_TWO){
            return item_two;
        }else {
            // The footer is an extra row. getItemCount() counts it while loadMoreVisible is set,
            // and it is drawn after the last entry. With five entries, position 5 is LOADING.
            return (position == listMovies.size() && loadMoreVisible) ? LOADING : ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType that none of the three cases handles.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                View v1 = inflater.inflate(R.layout.item_peoples_talk, parent, false);
                viewHolder = new TalkViewHolder(v1);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_prograss, parent, false);
                viewHolder = new LoadMoreViewHolder(v2);
                break;
            case item_two:
                View v3 = inflater.inflate(R.layout.item_peoples_talk_reply, parent, false);
                viewHolder = new ReplyViewHolder(v3);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from getItemViewType() instead of being read from the
        // holder. The casts below match the holder from onCreateViewHolder() only while listMovies
        // and loadMoreVisible are unchanged between creating and binding the row.
        switch (getItemViewType(position)) {
            case ITEM:
                TalkViewHolder talkViewHolder = (TalkViewHolder) holder;
                // talk is captured by the click listeners below. Each bind calls
                // setOnClickListener again, which replaces the previous listener, so a recycled
                // holder's handlers always act on the talk bound last.
                PeopleTalk talk = listMovies.get(position).getPeopleTalk();

                // A null or empty picture URL falls back to the bundled avatar drawable. Both
                // loads use DiskCacheStrategy.ALL, so Glide caches the original and the
                // transformed image on disk.
                if (talk.getPicUser() != null && !talk.getPicUser().equals("")) {
                    Glide.with(activity).load(talk.getPicUser()).diskCacheStrategy(DiskCacheStrategy.ALL).into(talkViewHolder.imgUserComment);
                } else {
                    Glide.with(activity).load(R.drawable.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(talkViewHolder.imgUserComment);
                }
                talkViewHolder.imgUserComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty-picture check is repeated at click time. Any exception thrown
                        // while starting the full-screen screen is caught and printed, so a failed
                        // tap shows nothing to the user.
                        try {
                            if (talk.getPicUser() != null && !talk.getPicUser().equals("")) {
                                Intent intent = new Intent(activity, FullScreenImgUserCommentActivity.class);
                                intent.putExtra("pic", talk.getPicUser());
                                intent.putExtra("title", talk.getNameUser());
                                Bundle bundle = null;
                                // Shared-element transitions exist only from API 21. Below that
                                // the bundle stays null and startActivity opens the screen without
                                // options.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, v.getTransitionName()).toBundle();
                                }
                                activity.startActivity(intent, bundle);
                            } else {
                                Toast.makeText(activity, "پرفایل کاربر فاقد تصویر است", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                talkViewHolder.txtTitle.setText(talk.getNameUser());
                talkViewHolder.txtText.setText(talk.getText());
                talkViewHolder.txtDate.setText(talk.getDate());

                // The check compares the class simple name as a string, so only an activity whose
                // class is named exactly PeoplesTalkActivity shows the count. For any other
                // activity both the reply icon and the count are hidden.
                if (talk.getCommentCount() != null && activity.getClass().getSimpleName().equals("PeoplesTalkActivity")) {
                    talkViewHolder.txtReply.setText(talk.getCommentCount() + " ");
                } else {
                    talkViewHolder.imgReply.setVisibility(View.GONE);
                    talkViewHolder.txtReply.setVisibility(View.GONE);
                }
                // The send-reply icon is hidden on every bind. In this adapter, replies are
                // started from the more menu instead.
                talkViewHolder.imgSendReply.setVisibility(View.GONE);

                // The count text and the reply icon do the same thing: each opens
                // ReplyPeoplesActivity with the talk id and author name as extras.
                talkViewHolder.txtReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ReplyPeoplesActivity.class);
                        intent.putExtra("ID", talk.getId());
                        intent.putExtra("NameUser", talk.getNameUser());
                        activity.startActivity(intent);
                    }
                });
                talkViewHolder.imgReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ReplyPeoplesActivity.class);
                        intent.putExtra("ID", talk.getId());
                        intent.putExtra("NameUser", talk.getNameUser());
                        activity.startActivity(intent);
                    }
                });

                // The empty-string concatenation turns the int into text. TextView.setText(int)
                // would treat the number as a string resource id instead.
                talkViewHolder.txtLike.setText(talk.getCountLike() + "");
                talkViewHolder.txtDisLike.setText(talk.getCountDisLike() + "");
                // The vote state is a string. "like" and "disLike" select the filled icons, and
                // anything else, including null and "", means no vote and shows both outline
                // icons.
                if (talk.getLike() != null && talk.getLike().equals("like")) {
                    talkViewHolder.imgLike.setImageResource(R.drawable.ic_like);
                } else {
                    talkViewHolder.imgLike.setImageResource(R.drawable.ic_like_up_24);
                }

                if (talk.getLike() != null && talk.getLike().equals("disLike")) {
                    talkViewHolder.imgDisLike.setImageResource(R.drawable.ic_dis_like);
                } else {
                    talkViewHolder.imgDisLike.setImageResource(R.drawable.ic_like_down_24);
                }

                talkViewHolder.imgDisLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is created before any change below, so it records the vote
                        // string and both counts as they were. If the request fails, revertVote
                        // restores exactly that state.
                        StringRequestListener listener = createResponseListener(talk, talk.getLike(), talk.getCountLike(), talk.getCountDisLike());
                        int likeC = 0;
                        int disLike = 0;
                        // Tapping dislike on a row that is already disliked withdraws the vote.
                        // For example, a dislike count of 4 becomes 3 and the state becomes "". A
                        // count of 0 stays at 0 instead of going negative.
                        if (talk.getLike() != null && talk.getLike().equals("disLike")) {
                            talkViewHolder.imgDisLike.setImageResource(R.drawable.ic_like_down_24);
                            int C = talk.getCountDisLike();
                            if (C > 0) {
                                disLike = C - 1;
                            } else {
                                disLike = 0;
                            }
                            talkViewHolder.txtDisLike.setText("" + disLike);
                            listMovies.get(position).getPeopleTalk().setLike("");
                            listMovies.get(position).getPeopleTalk().setCountDisLike(disLike);
                        } else {
                            // Switching from like to dislike first withdraws the like. For
                            // example, like 5, dislike 2, state "like" becomes like 4, dislike 3,
                            // state "disLike".
                            if (talk.getLike() != null && talk.getLike().equals("like")) {
                                talkViewHolder.imgLike.setImageResource(R.drawable.ic_like_up_24);
                                int C = talk.getCountLike();
                                if (C > 0) {
                                    likeC = C - 1;
                                } else {
                                    likeC = 0;
                                }
                                talkViewHolder.txtLike.setText("" + likeC);
                                listMovies.get(position).getPeopleTalk().setLike("");
                                listMovies.get(position).getPeopleTalk().setCountLike(likeC);
                            }

                            talkViewHolder.imgDisLike.setImageResource(R.drawable.ic_dis_like);
                            // The branch above changes only the like count, so this reads the
                            // dislike count as it was before the tap and adds one.
                            int C = talk.getCountDisLike();
                            disLike = C + 1;
                            talkViewHolder.txtDisLike.setText("" + disLike);

                            listMovies.get(position).getPeopleTalk().setLike("disLike");
                            listMovies.get(position).getPeopleTalk().setCountDisLike(disLike);
                        }
                        // The icons and counts have already changed before this request is sent,
                        // and the listener restores them if the request fails. The same fixed
                        // endpoint is used for top-level talks and replies.
                        String url = "https://news.example/api_news/app-server/news/addLikeComment";
                        // talk.getLike() is read after the updates above, which were written
                        // through listMovies.get(position). When that entry's PeopleTalk is this
                        // talk object, the value sent is the new state: "disLike", or "" on
                        // withdrawal. The same id is passed for both the news and the comment
                        // parameter.
                        Map<String, String> params = buildLikeParams(talk.getId(), talk.getId(),
                                G.androidId, talk.getLike());
                        postLikeRequest(url, params, listener);
                    }
                });

                talkViewHolder.imgLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringRequestListener listener = createResponseListener(talk, talk.getLike(), talk.getCountLike(), talk.getCountDisLike());
                        int likeC = 0;
                        int disLike = 0;
                        // Mirror of the dislike handler with the roles swapped. For example, like
                        // count 7 with state "like" becomes 6 with state "". A count of 0 is kept
                        // at 0.
                        if (talk.getLike() != null && talk.getLike().equals("like")) {
                            talkViewHolder.imgLike.setImageResource(R.drawable.ic_like_up_24);
                            int C = talk.getCountLike();
                            if (C > 0) {
                                likeC = C - 1;
                            } else {
                                likeC = 0;
                            }
                            talkViewHolder.txtLike.setText("" + likeC);
                            listMovies.get(position).getPeopleTalk().setLike("");
                            listMovies.get(position).getPeopleTalk().setCountLike(likeC);
                        } else {
                            // Switching from dislike to like. For example, like 1, dislike 3,
                            // state "disLike" becomes like 2, dislike 2, state "like".
                            if (talk.getLike() != null && talk.getLike().equals("disLike")) {
                                talkViewHolder.imgDisLike.setImageResource(R.drawable.ic_like_down_24);
                                int C = talk.getCountDisLike();
                                if (C > 0) {
                                    disLike = C - 1;
                                } else {
                                    disLike = 0;
                                }
                                talkViewHolder.txtDisLike.setText("" + disLike);
                                listMovies.get(position).getPeopleTalk().setLike("");
                                listMovies.get(position).getPeopleTalk().setCountDisLike(disLike);
                            }

                            talkViewHolder.imgLike.setImageResource(R.drawable.ic_like);
                            // The branch above changes only the dislike count, so this is the like
                            // count from before the tap, plus one.
                            int C = talk.getCountLike();
                            likeC = C + 1;
                            talkViewHolder.txtLike.setText("" + likeC);

                            listMovies.get(position).getPeopleTalk().setLike("like");
                            listMovies.get(position).getPeopleTalk().setCountLike(likeC);
                        }
                        String url = "https://news.example/api_news/app-server/news/addLikeComment";
                        Map<String, String> params = buildLikeParams(talk.getId(), talk.getId(),
                                G.androidId, talk.getLike());
                        postLikeRequest(url, params, listener);
                    }
                });

                // Top-level talks get the menu that includes send-reply as well as share and
                // report.
                talkViewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreMenu(v, talk);
                    }
                });

                break;
            // Reply rows bind the same picture, text, date and vote controls as talk rows. They
            // have no reply count or reply links and use a smaller more menu.
            case item_two:
                ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
                PeopleTalk item = listMovies.get(position).getPeopleTalk();

                if (item.getPicUser() != null && !item.getPicUser().equals("")) {
                    Glide.with(activity).load(item.getPicUser()).diskCacheStrategy(DiskCacheStrategy.ALL).into(replyViewHolder.imgUserComment);
                } else {
                    Glide.with(activity).load(R.drawable.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(replyViewHolder.imgUserComment);
                }
                replyViewHolder.imgUserComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (item.getPicUser() != null && !item.getPicUser().equals("")) {
                                Intent intent = new Intent(activity, FullScreenImgUserCommentActivity.class);
                                intent.putExtra("pic", item.getPicUser());
                                intent.putExtra("title", item.getNameUser());
                                Bundle bundle = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, v.getTransitionName()).toBundle();
                                }
                                activity.startActivity(intent, bundle);
                            } else {
                                Toast.makeText(activity, "پرفایل کاربر فاقد تصویر است", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                replyViewHolder.txtTitle.setText(item.getNameUser());
                replyViewHolder.txtText.setText(item.getText());
                replyViewHolder.txtDate.setText(item.getDate());

                replyViewHolder.txtLike.setText(item.getCountLike() + "");
                replyViewHolder.txtDisLike.setText(item.getCountDisLike() + "");
                if (item.getLike() != null && item.getLike().equals("like")) {
                    replyViewHolder.imgLike.setImageResource(R.drawable.ic_like);
                } else {
                    replyViewHolder.imgLike.setImageResource(R.drawable.ic_like_up_24);
                }

                if (item.getLike() != null && item.getLike().equals("disLike")) {
                    replyViewHolder.imgDisLike.setImageResource(R.drawable.ic_dis_like);
                } else {
                    replyViewHolder.imgDisLike.setImageResource(R.drawable.ic_like_down_24);
                }
                replyViewHolder.imgDisLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same snapshot-then-update order as the talk handler: the listener
                        // records the reply's state before any change, so a failure can restore
                        // it.
                        StringRequestListener listener = createResponseListener(item, item.getLike(), item.getCountLike(), item.getCountDisLike());
                        int likeC = 0;
                        int disLike = 0;
                        // Same three cases as the talk row: withdraw an existing dislike, switch
                        // from like to dislike, or add a new dislike, with counts never going
                        // below 0.
                        if (item.getLike() != null && item.getLike().equals("disLike")) {
                            replyViewHolder.imgDisLike.setImageResource(R.drawable.ic_like_down_24);
                            int C = item.getCountDisLike();
                            if (C > 0) {
                                disLike = C - 1;
                            } else {
                                disLike = 0;
                            }
                            replyViewHolder.txtDisLike.setText("" + disLike);
                            listMovies.get(position).getPeopleTalk().setLike("");
                            listMovies.get(position).getPeopleTalk().setCountDisLike(disLike);
                        } else {
                            if (item.getLike() != null && item.getLike().equals("like")) {
                                replyViewHolder.imgLike.setImageResource(R.drawable.ic_like_up_24);
                                int C = item.getCountLike();
                                if (C > 0) {
                                    likeC = C - 1;
                                } else {
                                    likeC = 0;
                                }
                                replyViewHolder.txtLike.setText("" + likeC);
                                listMovies.get(position).getPeopleTalk().setLike("");
                                listMovies.get(position).getPeopleTalk().setCountLike(likeC);
                            }

                            replyViewHolder.imgDisLike.setImageResource(R.drawable.ic_dis_like);
                            int C = item.getCountDisLike();
                            disLike = C + 1;
                            replyViewHolder.txtDisLike.setText("" + disLike);

                            listMovies.get(position).getPeopleTalk().setLike("disLike");
                            listMovies.get(position).getPeopleTalk().setCountDisLike(disLike);

                        }

                        // Replies post to the same endpoint as talk rows, and buildLikeParams
                        // sends the same fixed TypeComment for both. The reply's own id is passed
                        // for both id parameters.
                        String url = "https://news.example/api_news/app-server/news/addLikeComment";
                        Map<String, String> params = buildLikeParams(item.getId(), item.getId(),
                                G.androidId, item.getLike());
                        postLikeRequest(url, params, listener);
                    }
                });
                replyViewHolder.imgLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringRequestListener listener = createResponseListener(item, item.getLike(), item.getCountLike(), item.getCountDisLike());
                        int likeC = 0;
                        int disLike = 0;
                        // Withdrawing a like, switching from dislike to like, or adding a new
                        // like, traced as in the talk row's like handler.
                        if (item.getLike() != null && item.getLike().equals("like")) {
                            replyViewHolder.imgLike.setImageResource(R.drawable.ic_like_up_24);
                            int C = item.getCountLike();
                            if (C > 0) {
                                likeC = C - 1;
                            } else {
                                likeC = 0;
                            }
                            replyViewHolder.txtLike.setText("" + likeC);
                            listMovies.get(position).getPeopleTalk().setLike("");
                            listMovies.get(position).getPeopleTalk().setCountLike(likeC);
                        } else {
                            if (item.getLike() != null && item.getLike().equals("disLike")) {
                                replyViewHolder.imgDisLike.setImageResource(R.drawable.ic_like_down_24);
                                int C = item.getCountDisLike();
                                if (C > 0) {
                                    disLike = C - 1;
                                } else {
                                    disLike = 0;
                                }
                                replyViewHolder.txtDisLike.setText("" + disLike);
                                listMovies.get(position).getPeopleTalk().setLike("");
                                listMovies.get(position).getPeopleTalk().setCountDisLike(disLike);
                            }

                            replyViewHolder.imgLike.setImageResource(R.drawable.ic_like);
                            int C = item.getCountLike();
                            likeC = C + 1;
                            replyViewHolder.txtLike.setText("" + likeC);

                            listMovies.get(position).getPeopleTalk().setLike("like");
                            listMovies.get(position).getPeopleTalk().setCountLike(likeC);
                        }

                        String url = "https://news.example/api_news/app-server/news/addLikeComment";
                        Map<String, String> params = buildLikeParams(item.getId(), item.getId(),
                                G.androidId, item.getLike());
                        postLikeRequest(url, params, listener);
                    }
                });

                // Replies open showReplyMoreMenu, which offers only report and share.
                replyViewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReplyMoreMenu(v, item);
                    }
                });

                break;
            case LOADING:
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                // Only showRetry decides which of the two footer views is visible. setRetryState
                // changes it and rebinds this row.
                if (showRetry) {
                    loadMoreViewHolder.btnRetry.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                } else {
                    loadMoreViewHolder.btnRetry.setVisibility(View.GONE);
                    loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Looks up the row's child views once, so each bind only sets their content and listeners.
     */
    protected class TalkViewHolder extends  RecyclerView.ViewHolder {
        private ImageView imgUserComment, imgReply;
        private ImageView imgLike, imgDisLike;
        private TextView txtLike, txtDisLike, txtTitle, txtText, txtDate, txtReply;
        private ImageButton btnMore;
        private ImageView imgSendReply;

        public TalkViewHolder(View view) {
            super(view);
            ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);
            imgUserComment = view.findViewById(R.id.imgUserComent);
            imgLike = view.findViewById(R.id.imgLike);
            imgDisLike = view.findViewById(R.id.dis_like);
            txtLike = view.findViewById(R.id.txtLik);
            txtDisLike = view.findViewById(R.id.txtDisLike);
            txtTitle = view.findViewById(R.id.txtTietlComment);
            txtText = view.findViewById(R.id.txtText);
            txtDate = view.findViewById(R.id.txtDate);
            txtReply = view.findViewById(R.id.txtReply);
            RecyclerView rcyclrReplies = view.findViewById(R.id.rcyclrReplies);
            view.findViewById(R.id.divider_top);

            btnMore = view.findViewById(R.id.more);
            imgReply = view.findViewById(R.id.reply);
            imgSendReply = view.findViewById(R.id.send_reply);

        }
    }

    /**
     * The holder is the retry button's listener, so a tap is handled in onClick() below.
     */
    protected class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar progressBar;
        private ImageButton btnRetry;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadmore_progress);
            btnRetry = itemView.findViewById(R.id.loadmore_retry);
            btnRetry.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.loadmore_retry:
                    // The footer is switched back to the spinner before the callback runs, so the
                    // row shows loading while the page is requested again. The null message is not
                    // used by setRetryState.
                    setRetryState(false, null);
                    pageCallback.retryPageLoad();
                    break;
            }
        }
    }

    /**
     * The footer is the row after the last entry (see getItemViewType()), so that index is the
     * row to refresh. The message argument is not used.
     */
    public void setRetryState(boolean show, String message) {
        showRetry = show;
        if (loadMoreVisible) notifyItemChanged(listMovies.size());
    }

    /**
     * Sends the parameters as a form-encoded POST body at medium priority. getAsString hands the
     * raw response text, or the error, to the listener made by createResponseListener.
     */
    private void postLikeRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(params);
        request.setPriority(Priority.MEDIUM);
        request.build().getAsString(listener);
    }

    /**
     * Every call site in this adapter passes the same id as tag and idComment, so IdNews and
     * IdCommend carry the same value. likeComment may be "" when a vote is withdrawn. TypeComment
     * is fixed.
     */
    private Map<String, String> buildLikeParams(String tag, String idComment, String userId, String likeComment) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", tag);
        params.put("IdCommend", idComment);
        params.put("AndroidId", userId);
        params.put("LikeComment", likeComment);
        params.put("TypeComment", "peopleTalk");
        return params;
    }

    /**
     * The same view ids as the talk layout, minus the reply count, reply icon and send-reply
     * views, which the reply layout does not use here.
     */
    protected class ReplyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgUserComment;
        private ImageView imgLike, imgDisLike;
        private TextView txtTitle, txtText, txtDate;
        private ImageButton btnMore;
        private TextView txtLike, txtDisLike;

        public ReplyViewHolder(View view) {
            super(view);
            ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);
            imgUserComment = view.findViewById(R.id.imgUserComent);
            imgLike = view.findViewById(R.id.imgLike);
            imgDisLike = view.findViewById(R.id.dis_like);
            txtLike = view.findViewById(R.id.txtLik);
            txtDisLike = view.findViewById(R.id.txtDisLike);
            txtTitle = view.findViewById(R.id.txtTietlComment);
            txtText = view.findViewById(R.id.txtText);
            txtDate = view.findViewById(R.id.txtDate);
            RecyclerView rcyclrReplies = view.findViewById(R.id.rcyclrReplies);
            view.findViewById(R.id.divider_top);

            btnMore = view.findViewById(R.id.more);
        }
    }

    /**
     * Builds the menu for top-level talks. Each listener branch returns true, so the click counts
     * as handled whichever item was chosen.
     */
    private void showMoreMenu(View view, PeopleTalk talk) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // The shared text is the talk text wrapped in asterisks, followed by its
                        // date and a fixed promotional line.
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "*" + talk.getText() + "*" + "\n\nتاریخ انتشار: " + talk.getDate() + "\n\nبا اپلیکیشن خبری آوای نمونه در سریعترین زمان باخبر شوید \nhttps://news.example/app-install/");
                        activity.startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری"));
                        break;

                    case R.id.action_report:
                        // The report dialog gets the "PeopleTalk" type and the talk id. Making it
                        // non-cancelable after show() means only the dialog's own controls close
                        // it.
                        Dialog dialog = new ReportNewsDialog(activity, "PeopleTalk", talk.getId());
                        dialog.show();
                        dialog.setCancelable(false);
                        break;

                    case R.id.action_send_reply:
                        // Replying requires a login. Otherwise the shared login dialog opens and
                        // no reply dialog is created.
                        if (!G.getPrefManager().isLoggedIn()) {
                            G.showLoginDialog(activity,"برای ارسال پیام باید وارد حساب کاربری خود شوید.");
                        }else if (activity.getClass().getSimpleName().equals("PeoplesTalkActivity")) {
                            // The last argument depends on the hosting activity's class simple
                            // name: 1 on PeoplesTalkActivity, 2 on ReplyPeoplesActivity, and 0
                            // anywhere else. Integer.parseInt requires the talk id to be a decimal
                            // integer string.
                            new AddPeopleTalkDialog(activity, Integer.parseInt(talk.getId()), 1).show();
                        } else if (activity.getClass().getSimpleName().equals("ReplyPeoplesActivity")) {
                            new AddPeopleTalkDialog(activity, Integer.parseInt(talk.getId()), 2).show();
                        } else {
                            new AddPeopleTalkDialog(activity, Integer.parseInt(talk.getId()), 0).show();
                        }
                        break;
                }
                return true;
            }
        });
        popupMenu.inflate(R.menu.menu_people_more);
        popupMenu.show();
    }

    /**
     * Reply rows get report and share only, inflated from a separate menu resource.
     */
    private void showReplyMoreMenu(View view, PeopleTalk talk) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_report:
                        Dialog dialog = new ReportNewsDialog(activity, "PeopleTalk", talk.getId());
                        dialog.show();
                        dialog.setCancelable(false);
                        break;

                    case R.id.action_share:
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "*" + talk.getText() + "*" + "\n\nتاریخ انتشار: " + talk.getDate() + "\n\nبا اپلیکیشن خبری آوای نمونه در سریعترین زمان باخبر شوید \nhttps://news.example/app-install/");
                        activity.startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری"));
                        break;
                }
                return true;
            }
        });
        popupMenu.inflate(R.menu.menu_people_more_reply);
        popupMenu.show();
    }

    /**
     * Neither callback changes the UI on success; a failed or rejected vote restores the given
     * state. A response that fails to parse, or one whose error field is null, so that
     * booleanValue() throws, is logged and shown as a toast.
     */
    private StringRequestListener createResponseListener(final PeopleTalk talk, final String like, final int countLike, final int countDisLike) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // A network or HTTP failure restores the vote state recorded when the listener was
                // created.
                revertVote(talk, like, countLike, countDisLike);
                if (error.getErrorDetail() != null) {
                    error.getErrorDetail().equals("connectionError");
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
                    // A parsed response with error set to true means the server rejected the vote,
                    // so the recorded state is restored just as for a network failure.
                    if (newsResponse.getError().booleanValue()) {
                        revertVote(talk, like, countLike, countDisLike);
                    }
                } catch (Exception e) {
                    Log.e("AdapterPeopleTalks", " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Writes the recorded vote string and counts back onto the PeopleTalk. A full rebind follows,
     * because the row's position may have changed since the tap, and each row then re-reads its
     * icons and counts from listMovies.
     */
    private void revertVote(PeopleTalk talk, String like, int countLike, int countDisLike) {
        talk.setLike(like);
        talk.setCountLike(countLike);
        talk.setCountDisLike(countDisLike);
        notifyDataSetChanged();
    }

}
