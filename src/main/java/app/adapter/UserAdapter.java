/*
 * Lists user accounts in a RecyclerView, showing each user's avatar, name, phone, optional email
 * and counts of comments and uploaded images. The list comes in through the constructor and is
 * shared with the caller, so clearItems and addUsers change that same list before redrawing every
 * row. Tapping a card opens a UserOptionsSheet on the ManageUsersActivity's fragment manager. The
 * sheet gets the user, the bound position, the list and the adapter, so it can update rows itself.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import admin.push.ManageUsersActivity;

import app.admin.dialog.UserOptionsSheet;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> {

    private List<User> users = new ArrayList<>();
    private Activity activity;

    static {
        new HashMap<>();
    }

    /**
     * Keeps the caller's list by reference, not a copy. It must be non-null and must support clear
     * and addAll, because clearItems and addUsers call them directly on it.
     */
    public UserAdapter(Activity activity,List<User> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = G.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.item_manager_user, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserHolder holder, final int position) {
        final User user = users.get(position);
        // Glide decodes the picture as a bitmap at 100 by 100 pixels and centre-crops it into the
        // circular view. The account icon shows while loading and again if the load fails, so a
        // null or broken picture URL still leaves an icon in place.
        Glide
                .with(activity)
                .asBitmap()
                .load(user.getPic())
                .override(100, 100)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_account)
                .error(R.drawable.ic_account)
                .centerCrop().into(holder.avatar);
        holder.userName.setText(user.getName());
        holder.email.setText(user.getEmail());
        // Both counts are shown as raw getter values after fixed labels that read "number of
        // comments" and "number of images sent".
        holder.numberComment.setText("تعداد نظرات : " + user.getNumberComment());
        holder.numberPost.setText("تعداد تصاویر ارسالی : " + user.getNumberPost());

        // A null or empty email hides the icon, the separator view and the text together. The else
        // branch shows them again because holders are recycled, and a holder may still be hidden
        // from an earlier row with no email.
        if (user.getEmail() == null|| user.getEmail().equals("")) {
            holder.emailIcon.setVisibility(View.GONE);
            holder.emailView.setVisibility(View.GONE);
            holder.email.setVisibility(View.GONE);
        } else {
            holder.emailIcon.setVisibility(View.VISIBLE);
            holder.emailView.setVisibility(View.VISIBLE);
            holder.email.setVisibility(View.VISIBLE);
        }
        holder.phone.setText(user.getPhone());

        // The listener keeps the position from this binding, and showOptions passes it to the
        // sheet as the row index.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptions(user,position);
            }
        });
    }

    public void clearItems() {
        users.clear();
        notifyDataSetChanged();
    }

    public void addUsers(List<User> user) {
        users.addAll(user);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView userName;
        private TextView phone;
        private TextView email;
        private TextView numberPost;
        private TextView numberComment;
        private CardView card;
        private View emailView;
        private AppCompatImageView emailIcon;

        public UserHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.img_profile_Dev);
            userName = itemView.findViewById(R.id.txtName);
            phone = itemView.findViewById(R.id.textView2Dev);
            email = itemView.findViewById(R.id.textViewDev);
            numberPost = itemView.findViewById(R.id.txtLabelNumberPost);
            numberComment = itemView.findViewById(R.id.txtLabelNumberComment);
            emailView = itemView.findViewById(R.id.emailDev);
            emailIcon = itemView.findViewById(R.id.appCompatImageView2Dev);
            card = itemView.findViewById(R.id.MyCardView);
        }
    }

    /**
     * Casts the stored activity to ManageUsersActivity for its support fragment manager, so the
     * adapter works only inside that activity type; any other type throws ClassCastException here.
     */
    public void showOptions(final User user, final int position) {
        UserOptionsSheet item = new UserOptionsSheet();
        item.setData(user, position, users,this,activity);
        item.show(((ManageUsersActivity) activity).getSupportFragmentManager(),item.getTag());
    }

}
