/*
 * Lists uploaded images as cards showing a picture, text, visit count and date. A tapped card
 * opens ShowItemImageUploadActivity with its id as IdImageUpload. addItems appends a batch and
 * clearItems empties the list, and each of these redraws all rows.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemImageUploadActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.ImageUpload;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadAdapter2 extends RecyclerView.Adapter<ImageUploadAdapter2.ImageUploadHolder> {

    /**
     * Rows in display order. addItems appends to it, so batches build up until clearItems is
     * called.
     */
    private List<ImageUpload> items = new ArrayList<>();
    private Activity activity;

    public ImageUploadAdapter2(Activity activity){
        this.activity=activity;
    }

    public void addItems(List<ImageUpload> list){
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageUploadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the card itself.
        View view= G.getLayoutInflater().inflate(R.layout.item_news_category,parent,false);
        ImageUploadHolder holder=new ImageUploadHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageUploadHolder holder, int position) {

        ImageUpload imageUpload=items.get(position);

        // When isMode() is true, the three texts turn white and the card takes the
        // tablayout_text_color_n color.
        if (G.getPrefManager().isMode()){
            holder.titleText.setTextColor(Color.WHITE);
            holder.visitText.setTextColor(Color.WHITE);
            holder.dateText.setTextColor(Color.WHITE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(activity,R.color.tablayout_text_color_n));
        }

        // centerCrop fills the image view and crops any overflow. img_banner2 shows until the
        // picture arrives, and DiskCacheStrategy.ALL keeps both the source and the resized copy on
        // disk.
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(activity)
                .load(imageUpload.getPic())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.img_banner2);
        requestBuilder.into(holder.image);

        holder.titleText.setText(imageUpload.getText());
        holder.visitText.setText(imageUpload.getVisit_post());
        holder.dateText.setText(imageUpload.getDate());
        // A new listener on each bind replaces the previous one, so a recycled card opens the item
        // it was bound to last.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity,ShowItemImageUploadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The id is the only extra, so the opened screen gets nothing else about the item
                // from here.
                intent.putExtra("IdImageUpload",imageUpload.getId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the five views, looked up once per inflated card.
     */
    public class ImageUploadHolder extends RecyclerView.ViewHolder{

        private CardView cardView;
        private ImageView image;
        private TextView titleText;
        private TextView visitText;
        private TextView dateText;

        public ImageUploadHolder(@NonNull View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.cardViewItemPeopleNews);
            image=itemView.findViewById(R.id.picItemPeopleNews);
            titleText=itemView.findViewById(R.id.txtTitelItemMasseg);
            visitText=itemView.findViewById(R.id.txtVisitItemPeopleNews);
            dateText=itemView.findViewById(R.id.txtDateItemMasseg);
        }
    }
}
