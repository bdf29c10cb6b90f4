/*
 * Shows uploaded images in a RecyclerView, each card with the uploader's avatar, the image, its
 * text, an optional title, the user name, IP, date and a colored status label. Items arrive
 * through addItems, which appends, and clear empties the list; onBindViewHolder reads the item at
 * the given position and fills the holder's views. Tapping a card opens an ImageUploadBottomSheet
 * that receives the item, its position, the adapter's own list and the adapter itself, so the
 * sheet is given the same list object the adapter displays.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import admin.push.ImageUploadListActivity;

import app.admin.dialog.ImageUploadBottomSheet;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.ImageUpload;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadAdapter extends RecyclerView.Adapter<ImageUploadAdapter.ImageUploadViewHolder> {

    /**
     * Used for every Glide request and for the status label colors.
     */
    private Activity activity;
    /**
     * Backing list; showDialog passes this same list object to ImageUploadBottomSheet.
     */
    private List<ImageUpload> images = new ArrayList<>();


    public ImageUploadAdapter(Activity activity, String status_image) {
        this.activity = activity;

    }




    /**
     * Empties the backing list. As in addItems, notifyDataSetChanged() is called only after the
     * list has changed.
     */
    public void clear(){
        images.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ImageUploadAdapter.ImageUploadViewHolder holder, int position) {

        ImageUpload imageUpload = images.get(position);

        // A null or empty avatar URL falls back to the default user icon, so a recycled holder
        // never keeps the previous item's picture.
        if (imageUpload.getPicUser() != null && !imageUpload.getPicUser().equals(""))
            Glide.with(activity)
                    .load(imageUpload.getPicUser())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userImageView);
        else
            Glide.with(activity)
                    .load(R.drawable.ic_account_button_user)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userImageView);


        // Same rule for the main image; thumbnail(0.1f) first shows a copy at a tenth of the size
        // while the full image loads.
        if (imageUpload.getPic() != null && !imageUpload.getPic().equals(""))
            Glide.with(activity)
                    .load(imageUpload.getPic())
                    .placeholder(R.drawable.img_banner2)
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
        else
            Glide.with(activity)
                    .load(R.drawable.img_banner2)
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);


        holder.textView.setText(imageUpload.getText());

        //set caption
        if (imageUpload.getTitel() != null && !imageUpload.getTitel().equals("")) {
            holder.titleView.setText(imageUpload.getTitel());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // A fixed label prefix is joined to the user name; a null name is appended as the text
        // "null" by string concatenation.
        holder.userNameView.setText("\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631 : "+ imageUpload.getNameUser());
        holder.ipView.setText("IP : "+ imageUpload.getIp_address());
        holder.dateView.setText(imageUpload.getDate());

        // Status "1", "0" and "spam" pick the green, orange and red label; any other value leaves
        // the label's text and color unchanged.
        switch (imageUpload.getStatus()){
            case"1":
                holder.statusView.setText("\u0645\u0646\u062a\u0634\u0631 \u0634\u062f\u0647");
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.green_600));
                break;
            case "0":
                holder.statusView.setText("\u0645\u0646\u062a\u0638\u0631 \u062a\u0627\u06cc\u06cc\u062f");
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.orange_600));
                break;
            case "spam" :
                holder.statusView.setText("spam");
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.red_600));

                break;
        }

        // The listener captures this bind-time position, which is what the bottom sheet receives.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(imageUpload,position);
            }
        });

    }

    @Override
    public ImageUploadAdapter.ImageUploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed only for layout parameters; attachToRoot is false because the
        // RecyclerView adds the view itself.
        View itemView = G.getLayoutInflater().inflate(R.layout.item_manager_image_uploaded, parent, false);

        return new ImageUploadViewHolder(itemView);
    }

    /**
     * The cast needs the adapter's activity to be an ImageUploadListActivity, otherwise a
     * ClassCastException is thrown on the first tap.
     */
    public void showDialog(ImageUpload imageUpload,int position){
        ImageUploadBottomSheet imageUploadBottomSheet = new ImageUploadBottomSheet();
        imageUploadBottomSheet.setData(imageUpload,position,images,this,activity);
        imageUploadBottomSheet.show(((ImageUploadListActivity)activity).getSupportFragmentManager(),imageUploadBottomSheet.getTag());
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
    /**
     * Appends to the current items rather than replacing them; call clear first to replace.
     */
    public void addItems (List<ImageUpload> features){
        images.addAll(features);
        notifyDataSetChanged();
    }

    /**
     * Looks up the card's child views once so onBindViewHolder only sets their content.
     */
    public class ImageUploadViewHolder extends RecyclerView.ViewHolder{

        private TextView textView,titleView,ipView,userNameView,statusView,dateView;
        private CircleImageView userImageView;
        private CardView cardView;
        private ImageView imageView;

        public ImageUploadViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.txtText);
            titleView = itemView.findViewById(R.id.txtTitel);
            ipView = itemView.findViewById(R.id.txtIp);
            userNameView = itemView.findViewById(R.id.txtTitelItem3);
            statusView = itemView.findViewById(R.id.txtDate2);
            dateView = itemView.findViewById(R.id.txtDate);
            userImageView = itemView.findViewById(R.id.imgUserComent);

            cardView = itemView.findViewById(R.id.cardView);
            imageView  = itemView.findViewById(R.id.img);

            // replaces the earlier lookup of the user name view
            userNameView = itemView.findViewById(R.id.txtTietlComment);
        }
    }





}
