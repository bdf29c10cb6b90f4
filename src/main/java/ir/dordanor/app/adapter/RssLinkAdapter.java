/*
 * Shows a paged list of link entries, each with a picture and a title, plus a footer row at index
 * items.size() while isLoading is set. The owner drives paging. It calls addItems for each page,
 * then addLoadingFooter while more pages may follow or removeLoadingFooter at the end, and
 * showRetry when a page fails. The footer's retry button clears the retry state and calls
 * PaginationAdapterCallback.retryPageLoad.
 */
package ir.dordanor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.custom.textview.ShowLHActivity;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.ModelRss;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged link list of ListLHActivity; an entry opens its "Link" in ShowLHActivity, as RssTextAdapter
 * opens ShowLTActivity for ListLTActivity. While more pages may come a footer row shows progress or
 * a retry button.
 */
public class RssLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: LOADING is used only at the footer position, ITEM at every other position.
     */
    private static final int ITEM = 1;
    private static final int LOADING = 2;
    private Context context;
    private PaginationAdapterCallback callback;
    private List<ModelRss> items = new ArrayList<>();
    /**
     * True while the footer row exists.
     */
    private boolean isLoading = false;
    /**
     * When set, the footer shows the retry button instead of the progress bar.
     */
    private boolean isRetryShown = false;

    public RssLinkAdapter(Context context, PaginationAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void addItems(List<ModelRss> rss) {
        items.addAll(rss);
        notifyDataSetChanged();
    }

    /**
     * Returns to an empty list with no footer and no retry state.
     */
    public void clearItems() {
        items.clear();
        isLoading = false;
        isRetryShown = false;
        notifyDataSetChanged();
    }

    /**
     * Clears the retry flag, so a new footer always starts with the progress bar.
     */
    public void addLoadingFooter() {
        isLoading = true;
        isRetryShown = false;
        notifyDataSetChanged();
    }

    /**
     * isRetryShown is left as it is; addLoadingFooter clears it before the footer shows again.
     */
    public void removeLoadingFooter() {
        isLoading = false;
        notifyDataSetChanged();
    }

    public void showRetry(boolean show) {
        isRetryShown = show;
        // The footer sits at index items.size(), so only that row is redrawn; with no footer, only
        // the flag changes.
        if (isLoading) notifyItemChanged(items.size());
    }

    @Override
    public int getItemCount() {
        // Example: 20 entries with a footer give 21 rows, with the footer at position 20.
        return items.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a footer no position equals items.size(), so every row is ITEM.
        return position == items.size() ? LOADING : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADING)
            return new LoadMoreHolder(inflater.inflate(R.layout.item_prograss, parent, false));
        return new LinkHolder(inflater.inflate(R.layout.item_l_t, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == LOADING) {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            loadMoreHolder.retryButton.setVisibility(isRetryShown ? View.VISIBLE : View.GONE);
            loadMoreHolder.progressBar.setVisibility(isRetryShown ? View.GONE : View.VISIBLE);
            return;
        }
        final ModelRss rss = items.get(position);
        LinkHolder linkHolder = (LinkHolder) holder;
        // An entry without a picture shows the local not_fond drawable.
        if (rss.getPic() != null && !rss.getPic().isEmpty()) {
            // thumbnail(0.1f) first shows a small version, and the placeholder color fills the
            // wait.
            Glide.with(context).load(rss.getPic()).thumbnail(0.1f).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.color_bottom_bar).into(linkHolder.image);
        } else {
            Glide.with(context).load(R.drawable.not_fond).centerCrop().into(linkHolder.image);
        }
        linkHolder.title.setText(String.valueOf(rss.getTitel()));
        // A new listener on each bind captures the current entry, so a recycled row opens its own
        // link.
        linkHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Link" and "Titel" are the keys ShowLHActivity reads.
                Intent intent = new Intent(context, ShowLHActivity.class);
                // NEW_TASK lets the start succeed when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Link", rss.getLink());
                intent.putExtra("Titel", rss.getTitel());
                context.startActivity(intent);
            }
        });
    }

    protected class LinkHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;

        public LinkHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgCategoryIcon);
            title = itemView.findViewById(R.id.txtCategoryTitle);
        }
    }

    protected class LoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageButton retryButton;
        private ProgressBar progressBar;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadmore_progress);
            retryButton = itemView.findViewById(R.id.loadmore_retry);
            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The footer switches back to progress before the page is requested again.
            showRetry(false);
            callback.retryPageLoad();
        }
    }
}
