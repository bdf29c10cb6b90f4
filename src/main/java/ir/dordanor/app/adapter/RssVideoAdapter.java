/*
 * Supplies a RecyclerView with ModelRss video entries one page at a time, using the same row
 * layout as the text list. Each entry shows an image, or a fallback drawable when it has none, and
 * a title; an optional footer row shows a progress bar or a retry button. isLoading places that
 * footer after the stored entries, and isRetryShown chooses its content. The list and footer
 * methods change these and report only the affected positions. Tapping a row opens VSActivity with
 * the entry's link and title, and retry calls PaginationAdapterCallback.retryPageLoad.
 */
package ir.dordanor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.VSActivity;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.ModelRss;

import java.util.ArrayList;
import java.util.List;

public class RssVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 1;
    private static final int LOADING = 2;
    private Context context;
    /**
     * While true, getItemCount adds one slot and the position equal to items.size() becomes the
     * footer; only addLoadingFooter sets it, and removeLoadingFooter and clearItems clear it.
     */
    private boolean isLoading = false;
    /**
     * Chooses the footer's content: true is the retry button, false the progress bar. It is set
     * only by showRetry and kept across clears.
     */
    private boolean isRetryShown = false;
    private PaginationAdapterCallback callback;

    /**
     * Adapter position i binds items.get(i) for i below its size.
     */
    private List<ModelRss> items = new ArrayList<>();


    public RssVideoAdapter(Context context, PaginationAdapterCallback callback) {

        this.context = context;
        this.callback = callback;

    }

    /**
     * Reports only the new last position; a footer that is showing moves down one.
     */
    public void addItem(ModelRss item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The parameter shadows the field, so elements are read from the argument and appended to the
     * field one insertion at a time.
     */
    public void addItems(List<ModelRss> items) {

        for (ModelRss item : items) {
            addItem(item);
        }
    }

    /**
     * Inserted once while the flag is false; with three entries the footer lands at position 3.
     */
    public void addLoadingFooter() {
        if (!isLoading) {
            isLoading = true;
            notifyItemInserted(items.size());
        }

    }

    /**
     * Drops the footer flag and the entries together, then redraws, so the count is zero.
     */
    public void clearItems() {
        isLoading = false;
        items.clear();
        notifyDataSetChanged();

    }

    /**
     * Guarded so only an existing footer is removed; with three entries that is position 3.
     */
    public void removeLoadingFooter() {
        if (isLoading) {
            isLoading = false;
            notifyItemRemoved(items.size());
        }


    }

    public void showError(String errorTitel, String uoadError) {

    }

    public void showRetry(boolean show, String errorMessage) {

        // Stored even with no footer, so a footer added later starts in this state.
        isRetryShown = show;
        if (isLoading) notifyItemChanged(items.size());

    }

    @Override
    public int getItemCount() {
        // With three entries and the footer showing, this reports 4; without the footer, 3.
        return (items == null) ? 0 : items.size() + (isLoading ? 1 : 0);
    }

    // While loading, the last position is shown as the loading footer
    @Override
    public int getItemViewType(int position) {
        // With three items and isLoading true, position 3 is LOADING. With isLoading false every
        // position is ITEM.
        return (position == items.size() && isLoading) ? LOADING : ITEM;
    }

    /**
     * ITEM inflates the shared row layout and LOADING the progress layout; getItemViewType
     * produces only these two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM: {
                View v1 = inflater.inflate(R.layout.item_l_t, parent, false);
                ViewHolder = new RssVideoViewHolder(v1);
                break;
            }
            case LOADING: {
                View v2 = inflater.inflate(R.layout.item_prograss, parent, false);
                ViewHolder = new RssVideoLoadMoreHolder(v2);
                break;
            }
        }

        return ViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case ITEM:
                final ModelRss rss = items.get(position);

                RssVideoViewHolder rssVideoViewHolder = (RssVideoViewHolder) holder;
                // A null or empty pic loads the bundled fallback drawable, so a recycled row does
                // not keep another entry's image.
                if (rss.getPic() != null && !rss.getPic().isEmpty()) {

                    Glide.with(context)
                            .load(rss.getPic())
                            .thumbnail(0.1f)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.color_bottom_bar)
                            .into(rssVideoViewHolder.image);
                } else {

                    Glide.with(context)
                            .load(R.drawable.not_fond)
                            .thumbnail(0.1f)
                            .centerCrop()
                            .placeholder(R.color.placeholder_bg)
                            .into(rssVideoViewHolder.image);

                }
                String titel = rss.getTitel();
                // String.valueOf shows a null title as the text "null".
                rssVideoViewHolder.title.setText(String.valueOf(titel));
                rssVideoViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VSActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity; the link and title travel as Link and Titel.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("Link", rss.getLink());
                        intent.putExtra("Titel",rss.getTitel());
                        context.startActivity(intent);
                    }
                });
                break;

            case LOADING:
                RssVideoLoadMoreHolder rssVideoLoadMoreHolder = (RssVideoLoadMoreHolder) holder;

                // The retry button and the progress bar never show together; the choice follows
                // isRetryShown when the footer is bound.
                if (isRetryShown) {

                    rssVideoLoadMoreHolder.retryButton.setVisibility(View.VISIBLE);
                    rssVideoLoadMoreHolder.progressBar.setVisibility(View.GONE);
                } else {
                    rssVideoLoadMoreHolder.retryButton.setVisibility(View.GONE);
                    rssVideoLoadMoreHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }

    }



    /**
     * Caches the row's container, image and title once per holder.
     */
    protected class RssVideoViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView image;
        private TextView title;

        public RssVideoViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.lnrContainer);
            image = (ImageView) itemView.findViewById(R.id.imgCategoryIcon);
            title = (TextView) itemView.findViewById(R.id.txtCategoryTitle);

        }
    }

    protected class RssVideoLoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageButton retryButton;
        private ProgressBar progressBar;


        public RssVideoLoadMoreHolder(View itemView) {
            super(itemView);

            this.progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            this.retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);

            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.loadmore_retry:
                    // Redraws the footer with its progress bar before reloading, so the retry
                    // button disappears as soon as it is tapped.
                    showRetry(false, null);
                    callback.retryPageLoad();

                    break;
            }
        }
    }


}
