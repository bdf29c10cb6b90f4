/*
 * Shows a list of uploaded images as cards, each with the picture, text, counts, date and a
 * colored publication status, and opens an options sheet when a card is tapped. Rows come in
 * through addItems and are removed with clearItems, and both redraw the whole list.
 * onBindViewHolder fills a recycled holder from the ImageUpload at its position. The adapter's own
 * list and the adapter itself are passed to ImageUploadSheet, so the sheet holds references to the
 * same list the rows are drawn from.
 */
package ir.dordanor.app.adapter;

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

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ManagerAccountActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.ImageUpload;

import app.dialog.ImageUploadSheet;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadAdapter extends RecyclerView.Adapter<ImageUploadAdapter.ImageUploadHolder> {
    /**
     * Backing list for the rows; it starts empty, so nothing is shown until addItems is called.
     */
    private List<ImageUpload> uploads = new ArrayList<>();
    /**
     * Used for Glide loads, color lookups and as the host of the options sheet; showOptions casts
     * it to ManagerAccountActivity, so any other Activity throws ClassCastException on the first
     * card tap.
     */
    private Activity activity;


    public ImageUploadAdapter(Activity activity) {
        this.activity = activity;
    }


    public void clearItems() {
        uploads.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ImageUploadHolder holder, int position) {
        final ImageUpload upload = uploads.get(position);

        // The user picture, title and name are hidden at the start of every bind because holders
        // are reused. Of these only the title is shown again below, when it has text, so the
        // avatar and name are loaded and filled but stay hidden.
        holder.userImage.setVisibility(View.GONE);
        holder.title.setVisibility(View.GONE);
        holder.userName.setVisibility(View.GONE);

        // A null or empty user picture URL falls back to the bundled account icon rather than
        // leaving the previous row's image.
        if (upload.getPicUser() != null && !upload.getPicUser().equals("")){
            Glide.with(activity)
                    .load(upload.getPicUser())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userImage);
        }else {
            Glide.with(activity)
                    .load(R.drawable.ic_account_button_user)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userImage);

        }

        // Without a picture URL the banner drawable itself is loaded, the same image used as the
        // placeholder while a real URL loads. thumbnail(0.1f) first shows a copy at a tenth of the
        // size.
        if (upload.getPic() != null && !upload.getPic().equals("")){
            Glide.with(activity)
                    .load(upload.getPic())
                    .placeholder(R.drawable.img_banner2)
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.picImage);
        }else {
            Glide.with(activity)
                    .load(R.drawable.img_banner2)
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.picImage);

        }

        holder.commentCount.setText(upload.getComment_count());
        holder.likeCount.setText(upload.getVisit_post());
        holder.text.setText(upload.getText());

        if (upload.getTitel() != null && !upload.getTitel().equals("")){
            holder.title.setText(upload.getTitel());
            holder.title.setVisibility(View.VISIBLE);
        }else {
            holder.title.setVisibility(View.GONE);
        }

        holder.userName.setText( "نام : " + upload.getNameUser());
        holder.dateText.setText(upload.getDate());

        // "0" = awaiting approval, "1" = published, "spam" = marked as spam
        String status = upload.getStatus();
        // Values other than "1", "0" and "spam" match no case, so the status view keeps whatever
        // text and color it already had.
        switch (status) {
            case "1":
                holder.statusText.setText("منتشر شده");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.green_600));
                break;
            case "0":
                holder.statusText.setText("منتظر تایید");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.orange_600));
                break;
            case "spam":
                holder.statusText.setText("spam");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.red_600));
                break;
        }

        // The listener captures this row's upload and the position it was bound at, so the sheet
        // receives those values as they were at bind time.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(upload, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return uploads.size();
    }

    @Override
    public ImageUploadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View view = G.getLayoutInflater().inflate(R.layout.item_manager_image_uploaded, parent, false);
            return new ImageUploadHolder(view);
        }

    /**
     * Appends after the current rows instead of replacing them; call clearItems first to reload.
     */
    public void addItems(List<ImageUpload> list) {
        this.uploads.addAll(list);
        notifyDataSetChanged();
    }

    public class ImageUploadHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private TextView dateText;
        private TextView statusText;
        private TextView title;
        private TextView likeCount;
        private TextView commentCount;
        private TextView userName;
        private CardView cardView;
        private CircleImageView userImage;
        private ImageView picImage;

        public ImageUploadHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cardView);
            text = v.findViewById(R.id.txtText);
            title = v.findViewById(R.id.txtTitel);
            statusText = v.findViewById(R.id.txtDate2);
            dateText = v.findViewById(R.id.txtDate);
            userImage = v.findViewById(R.id.imgUserComent);
            commentCount = v.findViewById(R.id.txtTietlComment2);
            likeCount = v.findViewById(R.id.txtLik);
            cardView = v.findViewById(R.id.cardView );
            picImage = v.findViewById(R.id.img );
            userName = v.findViewById(R.id.txtTietlComment);
        }
    }
    /**
     * Opens ImageUploadSheet through the activity's support fragment manager. It passes the tapped
     * upload, its bound position, the adapter's own list and this adapter.
     */
    public void showOptions(ImageUpload upload, int p) {
        ImageUploadSheet sheet = new ImageUploadSheet();
        sheet.setUploadDetails(upload, p, uploads, this, activity);
        sheet.show(((ManagerAccountActivity) activity).getSupportFragmentManager(), sheet.getTag());
    }
}
