/*
 * Lists news items in a RecyclerView: addNews appends a batch and refreshes, clear empties the
 * list, and each bound card shows the picture, title, counts, date and sub-title of its item.
 * Tapping a card opens a NewsPushDialog for that item along with the source text given to the
 * constructor.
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

import app.dialogs.NewsPushDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private Activity activity;
    private List<News> news = new ArrayList<>();
    /**
     * Set once in the constructor and passed unchanged to every NewsPushDialog the adapter opens.
     */
    private String    sourceText  ;

    public NewsAdapter(Activity activity ,String  sourceText) {
        this.activity = activity;
        this.sourceText   = sourceText;

    }
    /**
     * Appends without removing earlier items, then rebinds the whole list.
     */
    public void addNews(List<News> nw) {
        news.addAll(nw);
        notifyDataSetChanged();
    }

    public void clear() {
        news.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder( NewsViewHolder holder, int position) {

        News n = news.get(position);

        // The picture is decoded at 260 by 220 pixels and center-cropped, with a tenth-size
        // thumbnail first and the banner placeholder until it loads.
        Glide.with(activity)
                .load(n.getPic())
                .override(260,220)
                .thumbnail(0.1f)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.img_banner2)
                .into(holder.picView);

        holder.titleView.setText(n.getPost_title());
        // visitCountView shows the comment count, not the visit value.
        holder.visitView.setText(n.getVisit_post());
        holder.visitCountView.setText(n.getComment_count());
        holder.dateView.setText(n.getPost_date());
        holder.sarTitrView.setText(n.getSarTitr());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap from the item captured at bind time.
                new NewsPushDialog(n,activity, sourceText).show();
            }
        });

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the card layout with attachToRoot false, leaving the RecyclerView to attach it.
        View item = G.getLayoutInflater().inflate(R.layout.item_news_all_category, parent, false);
        return new NewsViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        private ImageView picView;
        private TextView titleView, visitView, visitCountView,sarTitrView, dateView;
        private CardView cardView;
        public NewsViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cardViewItemPeopleNews);

            picView = v.findViewById(R.id.picItemPeopleNews);
            titleView = v.findViewById(R.id.txtTitelItemMasseg);
            visitCountView = v.findViewById(R.id.txtVisitItemPeopleNews2);
            visitView = v.findViewById(R.id.txtVisitItemPeopleNews);
            dateView = v.findViewById(R.id.txtDateItemMasseg);
            sarTitrView=v.findViewById(R.id.txtDateItemMasseg2);

        }
    }
}
