/*
 * Shows a list of user-submitted talk entries in a RecyclerView. Each card gives the author's
 * avatar, text, name, IP address, date and a coloured status label. Callers fill the list through
 * clearItems and addTalks, and both redraw every row. Tapping a card opens a CommentOptionsSheet,
 * which gets the talk, its bound position, the adapter's own list and the adapter itself, so the
 * sheet can change rows in place. The hosting activity must be a PeopleTalkListActivity, because
 * the sheet is shown on that activity's fragment manager.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import admin.push.PeopleTalkListActivity;

import app.admin.dialog.CommentOptionsSheet;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.PeopleTalk;

import java.util.ArrayList;
import java.util.List;

public class PeopleTalkAdapter extends RecyclerView.Adapter<PeopleTalkAdapter.PeopleTalkHolder> {

    /**
     * The adapter owns this list, but showOptions hands the options sheet this same reference, so
     * the sheet may edit it directly.
     */
    private List<PeopleTalk> talks = new ArrayList<>();
    private Activity activity;

    public PeopleTalkAdapter(Activity activity,String last) {
        this.activity = activity;
    }

    @Override
    public PeopleTalkHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = G.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.item_manager_admin_people_talk, parent, false);
        return new PeopleTalkHolder(view);
    }

    @Override
    public void onBindViewHolder(final PeopleTalkHolder holder, final int position) {
        final PeopleTalk talk = talks.get(position);
        // A null or empty picture URL falls back to the bundled account icon. Both branches load
        // into holder.avatar, so a recycled holder always gets a new request that replaces the
        // image from its previous row.
        if(talk.getPicUser() != null && ! talk.getPicUser().equals(""))
            Glide.with(activity).load(talk.getPicUser())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.avatar);
        else
            Glide.with(activity).load(R.drawable.ic_account_button_user)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.avatar);
        holder.title.setText(talk.getText());
        holder.userName.setText("نام کاربر : " + talk.getNameUser());
        holder.ip.setText("IP : " + talk.getIp_address());
        holder.date.setText(talk.getDate());
        // Only three values are matched: "1" is labelled published in green, "0" awaiting approval
        // in orange, and "spam" in red.
        switch (talk.getStatus()) {
            case "1":
                holder.status.setText("منتشر شده");
                holder.status.setTextColor(activity.getResources().getColor(R.color.green_600));
                break;
            case "0":
                holder.status.setText("منتظر تایید");
                holder.status.setTextColor(activity.getResources().getColor(R.color.orange_600));
                break;
            case "spam" :
                holder.status.setText("spam");
                holder.status.setTextColor(activity.getResources().getColor(R.color.red_600));
                break;
        }

        // The listener captures the position from this binding, and showOptions passes it on to
        // the sheet as the row index to act on.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptions(talk,position);
            }
        });
    }

    public void clearItems() {
        // Both list changers call notifyDataSetChanged, so every visible row is rebound at once
        // instead of animating single changes.
        talks.clear();
        notifyDataSetChanged();
    }

    public void addTalks(List<PeopleTalk> talk) {
        talks.addAll(talk);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return talks.size();
    }

    public class PeopleTalkHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView status;
        private TextView title;
        private CardView card;
        private TextView userName;
        private TextView ip;
        private TextView date;

        public PeopleTalkHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.cardViewItemAccountComment);
            title = itemView.findViewById(R.id.txtTitelItem);
            ip = itemView.findViewById(R.id.txtIp);
            userName = itemView.findViewById(R.id.txtTitelItem3);
            status = itemView.findViewById(R.id.txtStatus);
            date = itemView.findViewById(R.id.txtTimeItem);
            avatar = itemView.findViewById(R.id.imgUserComent);
        }
    }

    /**
     * Casts the stored activity to PeopleTalkListActivity to reach its support fragment manager.
     * Any other activity type makes this cast throw ClassCastException.
     */
    public void showOptions(final PeopleTalk talk, final int position) {
        CommentOptionsSheet item = new CommentOptionsSheet();
        item.setData(talk, position, talks,this,activity);
        item.show(((PeopleTalkListActivity) activity).getSupportFragmentManager(),item.getTag());
    }

}
