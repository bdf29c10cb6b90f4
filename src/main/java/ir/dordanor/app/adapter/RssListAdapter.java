/*
 * Shows RSS entries as a paginated list whose last row can act as a load-more footer. The host
 * appends entries with addItem or addItems and calls enableLoadMore while a page is pending. It
 * calls finishLoadMore when the page arrives and setRetryState on failure. The footer's retry
 * button resets that state and asks the PaginationAdapterCallback to fetch the page again. Taps
 * open the next level of RSS screens, chosen by the context's class name, with level passed on as
 * the Level extra.
 */
package ir.dordanor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.RssListNewsActivity;
import ir.dordanor.app.activity.RssListSiteActivity;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.ModelRss;

import java.util.ArrayList;
import java.util.List;

public class RssListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide and for starting screens. Its class name also picks the click behavior, so
     * only the two activities named in onBindViewHolder get clickable cards.
     */
    private Context context;
    private PaginationAdapterCallback paginationCallback;
    private List<ModelRss> rssItems = new ArrayList<>();
    /**
     * Read only in getItemViewType. When true, the last position renders as the footer.
     */
    private boolean loadMoreActive = false;
    /**
     * Chooses between the retry button and the progress bar in the footer.
     */
    private boolean retryVisible = false;
    /**
     * Passed unchanged as Level to every screen this adapter opens.
     */
    private String level;

    public RssListAdapter(Context context,PaginationAdapterCallback paginationCallback,String level){
        this.context=context;
        this.paginationCallback=paginationCallback;
        this.level=level;
    }

    /**
     * Appends one entry and notifies a single insertion at the new last position.
     */
    public void addItem(ModelRss item){
        rssItems.add(item);
        notifyItemInserted(rssItems.size()-1);
    }

    /**
     * Each entry goes through addItem. For example, adding 3 entries to a list of 5 notifies
     * insertions at 5, 6 and 7, one at a time.
     */
    public void addItems(List<ModelRss> rssList){
        for (ModelRss rss:rssList)
            addItem(rss);
    }

    /**
     * Only sets the flag and does not notify. The footer appears the next time the last position
     * is bound, for example right after addItem inserts an entry there.
     */
    public void enableLoadMore(){
        loadMoreActive=true;
    }

    /**
     * Also turns load-more off, so a fresh list does not begin with a footer.
     */
    public void clearItems(){
        loadMoreActive=false;
        rssItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Turns the last position back into a normal row and rebinds it. Because it targets size minus
     * one, it expects at least one entry.
     */
    public void finishLoadMore(){
        loadMoreActive=false;
        notifyItemChanged(rssItems.size()-1);
    }

    /**
     * Rebinds the last position so the footer switches between retry and progress.
     */
    public void setRetryState(boolean retryVisible, String errorMsg){
        this.retryVisible=retryVisible;
        notifyItemChanged(rssItems.size()-1);
    }

    @Override
    public int getItemCount() {
        return rssItems==null?0:rssItems.size();
    }

    // While loading more, the last position is shown as the load-more footer
    @Override
    public int getItemViewType(int position) {
        // Example: with 10 entries and loadMoreActive true, positions 0 to 8 are type 1 rows and
        // position 9 is type 2. The entry stored at index 9 is not drawn as a row until
        // finishLoadMore.
        return (position==rssItems.size()-1 && loadMoreActive)?2:1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only ever returns 1 or 2, so one of the two cases always runs.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType){
            case 1:
                holder=new RssItemHolder(inflater.inflate(R.layout.item_rss_list,parent,false));
                break;

            case 2:
                holder=new LoadMoreHolder(inflater.inflate(R.layout.item_prograss,parent,false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The type is recomputed from the position, and the holder is cast to the class that
        // matches that type.
        switch (getItemViewType(position)){
            case 1:
                ModelRss rss=rssItems.get(position);
                RssItemHolder rssItemHolder=(RssItemHolder) holder;

                RequestBuilder<Drawable> requestBuilder = Glide
                        .with(context)
                        .load(rss.getPic())
                        .thumbnail(0.1f)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.color.place_holder_img);
                requestBuilder.into(rssItemHolder.imageView);

                rssItemHolder.titleView.setText(rss.getTitel());

                // The click target depends on the host. From RssListSiteActivity a tap opens the
                // feed's news with its Link. From RssCategoryActivity it opens the category's
                // sites with its id. Any other context leaves the card without a new listener.
                switch (context.getClass().getSimpleName()){

                    case "RssListSiteActivity":
                        rssItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(context, RssListNewsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("Link",rss.getLink());
                                intent.putExtra("TitelCat",rss.getTitel());
                                intent.putExtra("Level",level);
                                context.startActivity(intent);
                            }
                        });
                        break;

                    case "RssCategoryActivity":
                        rssItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(context, RssListSiteActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("IdCat",rss.getId());
                                intent.putExtra("TitelCat",rss.getTitel());
                                intent.putExtra("Level",level);
                                context.startActivity(intent);
                            }
                        });
                        break;
                }
                break;

            case 2:
                LoadMoreHolder loadMoreHolder=(LoadMoreHolder) holder;
                // retryVisible true shows only the retry button, and false shows only the progress
                // bar.
                if (retryVisible){
                    loadMoreHolder.retryButton.setVisibility(View.VISIBLE);
                    loadMoreHolder.progressBar.setVisibility(View.GONE);
                }else {
                    loadMoreHolder.retryButton.setVisibility(View.GONE);
                    loadMoreHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    protected class RssItemHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView imageView;
        private TextView titleView;

        public RssItemHolder(View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.cardView);
            imageView=itemView.findViewById(R.id.img);
            titleView=itemView.findViewById(R.id.txtTitel);
        }
    }

    /**
     * Footer row. Its retry button is wired once at creation, because the footer has no per-row
     * data.
     */
    protected class LoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar progressBar;
        private ImageButton retryButton;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            progressBar=itemView.findViewById(R.id.loadmore_progress);
            retryButton=itemView.findViewById(R.id.loadmore_retry);
            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.loadmore_retry:
                    // The footer switches back to a progress bar before the callback reloads, so a
                    // retry tap shows loading at once.
                    setRetryState(false,null);
                    paginationCallback.retryPageLoad();
                    break;
            }
        }
    }
    public void onStatusChanged(String text,String status){

    }
}
