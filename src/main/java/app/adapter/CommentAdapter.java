/*
 * Shows comments in an admin list. Each card has the author's avatar, IP and name, the comment
 * type and text, the related news title, date, a count, the parent it replies to, a coloured
 * status label and like and dislike counts. Rows come from addItems, which appends, and clearItems
 * empties them, and both redraw every row. Tapping a card opens CommentBottomSheet with the
 * comment, its position, this adapter's list and the adapter itself. The sheet is shown through
 * the host's fragment manager, so the host has to be a CommentsManagerActivity.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import admin.push.CommentsManagerActivity;
import app.admin.dialog.CommentBottomSheet;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.Comments;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    /**
     * Backing list for every row; showActions passes this same object to the bottom sheet.
     */
    private List<Comments> comments = new ArrayList<>();
    private Activity activity;

    /**
     * Only the activity is kept; it is used for Glide loads, colour lookups and showActions.
     */
    public CommentAdapter(Activity activity, String templateShortPath) {
        this.activity = activity;
    }

    public void clearItems() {
        comments.clear();
        notifyDataSetChanged();
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row to parent itself.
        View view = G.getLayoutInflater().inflate(R.layout.item_manager_admin_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommentHolder holder, final int position) {
        final Comments dataModel = comments.get(position);
        // A null or empty picture URL falls back to the bundled user icon, so a recycled avatar
        // never shows the previous author's picture.
        if (dataModel.getPicUser() != null && !dataModel.getPicUser().equals("")) {
            Glide.with(activity).load(dataModel.getPicUser()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);
        } else
            Glide.with(activity).load(R.drawable.ic_account_button_user).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);

        // Both branches leave the view visible; a missing IP shows blank text rather than hiding
        // the line, and the author name below works the same way.
        if (dataModel.getComment_author_IP() != null && !dataModel.getComment_author_IP().equals("")) {
            holder.ipText.setText("IP : " + dataModel.getComment_author_IP());
            holder.ipText.setVisibility(View.VISIBLE);
        } else {
            holder.ipText.setText("");
            holder.ipText.setVisibility(View.VISIBLE);
        }

        if (dataModel.getComment_author() != null && !dataModel.getComment_author().equals("")) {
            holder.authorNameText.setText("نام کاربر : " + dataModel.getComment_author());
            holder.authorNameText.setVisibility(View.VISIBLE);
        } else {
            holder.authorNameText.setText("");
            holder.authorNameText.setVisibility(View.VISIBLE);
        }
        holder.typeText.setText(dataModel.getCommentTypeName());
        holder.contentText.setText(dataModel.getComment_content());
        holder.newsTitleText.setText(dataModel.getTitelNews());
        holder.timeText.setText(dataModel.getComment_date());
        holder.commentMoreText.setText(dataModel.getCommentCount());

        // Null or "0" is treated as a top-level comment and the line is hidden with GONE.
        // Otherwise the parent value is shown, e.g. "12" gives the reply label followed by 12.
        if (dataModel.getComment_parent() != null && !dataModel.getComment_parent().equals("0")) {
            holder.parentText.setText("در پاسخ به : " + dataModel.getComment_parent());
            holder.parentText.setVisibility(View.VISIBLE);
        } else
            holder.parentText.setVisibility(View.GONE);
        // Only the three exact values "1", "spam" and "0" set a label and colour; any other status
        // value changes neither.
        switch (dataModel.getStatus()) {
            case "1":
                holder.statusText.setText("منتشر شده");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.green_600));
                break;
            case "spam":
                holder.statusText.setText("spam");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.red_600));
                break;
            case "0":
                holder.statusText.setText("منتظر تایید");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.orange_600));
                break;
        }

        // Concatenating with "" turns the count into a String, so setText shows the number itself
        // whatever numeric type the getter returns.
        holder.likeText.setText(dataModel.getCount_like() + "");
        holder.dislikeText.setText(dataModel.getCount_dis_like() + "");

        // The listener captures this bind's item and position and passes them to showActions.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActions(dataModel,position);
            }
        });

    }

    /**
     * Holds the row's child views, looked up once by id when the row is created.
     */
    public class CommentHolder extends RecyclerView.ViewHolder {
        private TextView commentMoreText;
        private TextView typeText;
        private TextView likeText;
        private TextView dislikeText;
        private TextView parentText;
        private TextView ipText;
        private TextView contentText;
        private TextView statusText;
        private TextView timeText;
        private TextView newsTitleText;
        private TextView authorNameText;
        private CircleImageView avatar;
        private CardView cardView;

        public CommentHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewItemAccountComment);
            commentMoreText = (TextView) itemView.findViewById(R.id.txtCommet_more);
            typeText = (TextView) itemView.findViewById(R.id.txtTitelItem);
            likeText = (TextView) itemView.findViewById(R.id.txtLik);
            dislikeText = (TextView) itemView.findViewById(R.id.txtDisLike);
            parentText = (TextView) itemView.findViewById(R.id.txtCommentParent);
            ipText = (TextView) itemView.findViewById(R.id.txtIp);
            contentText = (TextView) itemView.findViewById(R.id.txtTitelItem3);
            statusText = (TextView) itemView.findViewById(R.id.txtStatus);
            timeText = (TextView) itemView.findViewById(R.id.txtTimeItem);
            newsTitleText = (TextView) itemView.findViewById(R.id.txtText);
            authorNameText = (TextView) itemView.findViewById(R.id.txtName);
            avatar = (CircleImageView) itemView.findViewById(R.id.imgUserComent);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Appends to the existing list; call clearItems first for a fresh list.
     */
    public void addItems(List<Comments> newsItems) {
        comments.addAll(newsItems);
        notifyDataSetChanged();
    }

    /**
     * The parameter named comments hides the field of the same name, so this.comments is what
     * passes the full list to the sheet.
     */
    public void showActions(Comments comments,int position) {
        CommentBottomSheet form = new CommentBottomSheet();
        form.setData(comments,position,this.comments,this,activity);
        form.show(((CommentsManagerActivity) activity).getSupportFragmentManager(), form.getTag());
    }
}
