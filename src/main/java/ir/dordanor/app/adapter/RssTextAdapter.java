/*
 * Supplies a RecyclerView with ModelRss entries one page at a time. Each entry is a row with an
 * image and a title, and an optional footer row shows a progress bar or a retry button. isLoading
 * adds the footer one slot after the stored entries, and isRetryShown chooses between its two
 * views. The footer and list methods change these flags and report only the affected positions.
 * Tapping a row opens ShowLTActivity with the entry's link and title, and the footer's retry
 * button hands control to PaginationAdapterCallback.retryPageLoad.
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
import ir.dordanor.app.custom.textview.ShowLTActivity;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.ModelRss;

import java.util.ArrayList;
import java.util.List;

public class RssTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 1;
    private static final int LOADING = 2;
    private Context context;
    /**
     * While true, a footer row follows the last stored item.
     */
    private boolean isLoading = false;
    /**
     * Chooses the footer's content: true is the retry button, false the progress bar. Only
     * showRetry writes it, so it survives clearItems.
     */
    private boolean isRetryShown = false;
    private PaginationAdapterCallback callback;

    /**
     * Position i binds items.get(i) below its size; index size is the footer when isLoading holds.
     */
    private List<ModelRss> items = new ArrayList<>();


    public RssTextAdapter(Context context, PaginationAdapterCallback callback) {

        this.context = context;
        this.callback = callback;

    }

    /**
     * Only the new last position is reported, so rows above keep their views.
     */
    public void addItem(ModelRss item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The argument shadows the field; addItem appends each element to the field and reports it
     * separately.
     */
    public void addItems(List<ModelRss> items) {

        for (ModelRss item : items) {
            addItem(item);
        }
    }

    /**
     * A guard keeps a repeated call from reporting a second footer; with five entries the footer
     * goes to position 5.
     */
    public void addLoadingFooter() {
        if (!isLoading) {
            isLoading = true;
            notifyItemInserted(items.size());
        }

    }

    /**
     * Clearing also drops the footer, so afterward getItemCount is zero.
     */
    public void clearItems() {
        isLoading = false;
        items.clear();
        notifyDataSetChanged();

    }

    /**
     * Removes the footer only if it exists; with nine entries that is position 9.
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

        // Saved even with no footer; the redraw happens only while the footer is present.
        isRetryShown = show;
        if (isLoading) notifyItemChanged(items.size());

    }

    @Override
    public int getItemCount() {
        // With nine entries plus the footer this returns 10.
        return (items == null) ? 0 : items.size() + (isLoading ? 1 : 0);
    }

    // While loading, the last position is shown as the loading footer
    @Override
    public int getItemViewType(int position) {
        // With five items and isLoading true, only position 5, the row after them, is LOADING.
        return (position == items.size() && isLoading) ? LOADING : ITEM;
    }

    /**
     * ITEM inflates the text row and LOADING the progress layout; getItemViewType yields only
     * these two types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM: {
                View v1 = inflater.inflate(R.layout.item_l_t, parent, false);
                ViewHolder = new RssTextViewHolder(v1);
                break;
            }
            case LOADING: {
                View v2 = inflater.inflate(R.layout.item_prograss, parent, false);
                ViewHolder = new RssTextLoadMoreHolder(v2);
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

                RssTextViewHolder rssTextViewHolder = (RssTextViewHolder) holder;
                // A null or empty pic loads the bundled fallback drawable instead of a URL, so a
                // recycled row never keeps an earlier entry's image.
                if (rss.getPic() != null && !rss.getPic().isEmpty()) {

                    Glide.with(context)
                            .load(rss.getPic())
                            .thumbnail(0.1f)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.color_bottom_bar)
                            .into(rssTextViewHolder.image);
                } else {

                    Glide.with(context)
                            .load(R.drawable.not_fond)
                            .thumbnail(0.1f)
                            .centerCrop()
                            .placeholder(R.color.placeholder_bg)
                            .into(rssTextViewHolder.image);

                }
                String titel = rss.getTitel();
                // String.valueOf turns a null title into the text "null" instead of passing null
                // to setText.
                rssTextViewHolder.title.setText(String.valueOf(titel));
                // The listener is replaced on every bind and captures this bind's rss, so a tap
                // always opens the entry currently shown.
                rssTextViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowLTActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("Link", rss.getLink());
                        intent.putExtra("Titel",rss.getTitel());
                        context.startActivity(intent);
                    }
                });
                break;

            case LOADING:
                RssTextLoadMoreHolder rssTextLoadMoreHolder = (RssTextLoadMoreHolder) holder;

                // The retry button and the progress bar never show together; showRetry reaches
                // this branch through notifyItemChanged.
                if (isRetryShown) {

                    rssTextLoadMoreHolder.retryButton.setVisibility(View.VISIBLE);
                    rssTextLoadMoreHolder.progressBar.setVisibility(View.GONE);
                } else {
                    rssTextLoadMoreHolder.retryButton.setVisibility(View.GONE);
                    rssTextLoadMoreHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }

    }


    /**
     * Caches the row's container, image and title once per holder.
     */
    protected class RssTextViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView image;
        private TextView title;

        public RssTextViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.lnrContainer);
            image = (ImageView) itemView.findViewById(R.id.imgCategoryIcon);
            title = (TextView) itemView.findViewById(R.id.txtCategoryTitle);

        }
    }

    protected class RssTextLoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageButton retryButton;
        private ProgressBar progressBar;


        public RssTextLoadMoreHolder(View itemView) {
            super(itemView);

            this.progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            this.retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);

            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.loadmore_retry:
                    // Switches the footer back to progress before the callback reloads, so loading
                    // shows right away.
                    showRetry(false, null);
                    callback.retryPageLoad();

                    break;
            }
        }
    }


}
