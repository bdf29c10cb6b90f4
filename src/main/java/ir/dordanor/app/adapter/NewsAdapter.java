/*
 * Shows news items as cards with a picture, title, visit count and date; callers load them through
 * addNews and empty them through clear. Each bind loads the picture with Glide and, when the
 * dark-mode preference is set, applies white text on a dark card. It also wires a tap that opens
 * the tapped item in a new activity. Which activity opens depends on the simple class name of the
 * host activity, so the same adapter serves the news, video and gallery detail screens.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemGallery;
import ir.dordanor.app.activity.ShowItemNews;
import ir.dordanor.app.activity.ShowItemVideos;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    /**
     * Backing list for the cards; clear and addNews are the only ways it changes.
     */
    private List<News> news;
    private Activity activity;

    public NewsAdapter(Activity activity) {
        news = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * Appends to what is already shown and keeps duplicates; call clear first to replace the
     * contents.
     */
    public void addNews(List<News> news) {
        this.news.addAll(news);
        notifyDataSetChanged();

    }

    public void clear() {
        news.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        final News n = news.get(position);
        // thumbnail(0.1f) shows a tenth-size load first, the placeholder covers the wait, and
        // DiskCacheStrategy.ALL keeps both the source and the cropped result on disk.
        Glide.with(activity).load(n.getPic())
                .centerCrop()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.img_banner2)
                .into(holder.picture);
        // Dark theme: light text on a dark card
        if (G.getPrefManager().isMode()){
            holder.titleText.setTextColor(Color.WHITE);
            holder.visitText.setTextColor(Color.WHITE);
            holder.dateText.setTextColor(Color.WHITE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColorStateList(activity,R.color.tablayout_text_color_n));
        }
        holder.titleText.setText(n.getPost_title());
        holder.visitText.setText(n.getVisit_post());
        holder.dateText.setText(n.getPost_date());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is chosen by the host's simple class name: ShowItemNews opens
                // ShowItemNews, ShowItemGallery opens ShowItemGallery, and both
                // ShowItemVideosActivity and ShowItemVideos open ShowItemVideos. Any other host
                // name matches no branch and the tap does nothing. Each branch passes the item id
                // under "IdNews".
                if (activity.getClass().getSimpleName().equals("ShowItemNews")) {
                    Intent intent = new Intent(activity, ShowItemNews.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IdNews", n.getId());
                    activity.startActivity(intent);
                }
                if (activity.getClass().getSimpleName().equals("ShowItemVideosActivity")) {
                    Intent intent = new Intent(activity, ShowItemVideos.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IdNews", n.getId());
                    activity.startActivity(intent);
                }
                if (activity.getClass().getSimpleName().equals("ShowItemGallery")) {
                    Intent intent = new Intent(activity, ShowItemGallery.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IdNews", n.getId());
                    activity.startActivity(intent);
                }
                if (activity.getClass().getSimpleName().equals("ShowItemVideos")) {
                    Intent intent = new Intent(activity, ShowItemVideos.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IdNews", n.getId());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the row view itself.
        View view = G.getLayoutInflater().inflate(R.layout.item_news_category, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    /**
     * Holds the card's views, looked up once per inflated row so that binding does not search the
     * layout again.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView picture;
        private TextView titleText;
        private TextView visitText;
        private TextView dateText;


        public NewsViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewItemPeopleNews);
            picture = itemView.findViewById(R.id.picItemPeopleNews);
            titleText = itemView.findViewById(R.id.txtTitelItemMasseg);
            visitText = itemView.findViewById(R.id.txtVisitItemPeopleNews);
            dateText = itemView.findViewById(R.id.txtDateItemMasseg);
        }
    }
}
