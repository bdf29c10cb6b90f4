/*
 * Supplies a RecyclerView with ModelRss press entries one page at a time. Each entry is drawn as a
 * card with an image, a title and a live label, and an optional footer row shows a progress bar or
 * a retry button. isLoading puts that footer one slot past the stored entries, and isRetryShown
 * chooses what it shows. addLoadingFooter, removeLoadingFooter, clearItems and showRetry change
 * these flags and report only the affected positions. Tapping a card opens VSActivity with the
 * entry's link and title, and tapping retry calls the callback's retryPageLoad.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.VSActivity;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.ModelRss;

import java.util.ArrayList;
import java.util.List;

import jp.shts.android.library.TriangleLabelView;

public class PressAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 1;
    private static final int LOADING = 2;
    private Context context;
    /**
     * While true, a footer row follows the last stored item.
     */
    private boolean isLoading = false;
    /**
     * True shows the retry button in the footer, false the progress bar; only showRetry changes
     * it, and the value lasts until the next call.
     */
    private boolean isRetryShown = false;
    private PaginationAdapterCallback callback;

    /**
     * Position i binds items.get(i) for every i below its size; the footer, when present, sits at
     * index size.
     */
    private List<ModelRss> items = new ArrayList<>();


    public PressAdapter2(Context context, PaginationAdapterCallback callback) {

        this.context = context;
        this.callback = callback;

    }

    /**
     * Reports only the new last position; a footer that is showing moves down one slot.
     */
    public void addItem(ModelRss item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The parameter shadows the field, so the loop reads the argument while addItem fills the
     * field, one insertion report per element.
     */
    public void addItems(List<ModelRss> items) {

        for (ModelRss item : items) {
            addItem(item);
        }
    }

    /**
     * Guarded so the footer is inserted once; with six entries it appears at position 6.
     */
    public void addLoadingFooter() {
        if (!isLoading) {
            isLoading = true;
            notifyItemInserted(items.size());
        }

    }

    /**
     * Resets the footer flag with the list and redraws everything, so the count drops to zero.
     */
    public void clearItems() {
        isLoading = false;
        items.clear();
        notifyDataSetChanged();

    }

    /**
     * Only removes a footer that exists; with six entries the removed row is position 6.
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

        // Stored even while no footer exists; the footer is redrawn only if it is on screen.
        isRetryShown = show;
        if (isLoading) notifyItemChanged(items.size());

    }

    /**
     * With twelve entries and the footer showing, this reports 13.
     */
    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size() + (isLoading ? 1 : 0);
    }

    // While loading, the last position is shown as the loading footer
    @Override
    public int getItemViewType(int position) {
        // With seven items and isLoading true, only position 7, the row after them, is LOADING.
        return (position == items.size() && isLoading) ? LOADING : ITEM;
    }

    /**
     * ITEM inflates the press card and LOADING the progress layout; getItemViewType returns only
     * these two types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM: {
                View v1 = inflater.inflate(R.layout.item_press, parent, false);
                ViewHolder = new PressViewHolder(v1);
                break;
            }
            case LOADING: {
                View v2 = inflater.inflate(R.layout.item_prograss, parent, false);
                ViewHolder = new PressLoadMoreHolder(v2);
                break;
            }
        }

        return ViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case ITEM:
                // Reached only for positions below items.size(), because the footer position maps
                // to LOADING.
                final ModelRss rss = items.get(position);

                PressViewHolder pressViewHolder = (PressViewHolder) holder;

                // centerInside fits the whole image in the view, and the line colour shows until
                // the small thumbnail or the full image arrives.
                Glide.with(context)
                        .load(rss.getPic())
                        .thumbnail(0.1f)
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.color.line_color)
                        .into(pressViewHolder.image);

                // Set visible on every bind, and nothing in this adapter hides it.
                pressViewHolder.liveLabel.setVisibility(View.VISIBLE);
                pressViewHolder.title.setText(rss.getTitel());
                // Rebinding replaces the listener, so a recycled card opens the entry it currently
                // shows.
                pressViewHolder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VSActivity.class);
                        // VSActivity receives the extras Link and Titel.
                        intent.putExtra("Link", rss.getLink());
                        intent.putExtra("Titel", rss.getTitel());
                        context.startActivity(intent);
                    }
                });
                break;

            case LOADING:
                PressLoadMoreHolder pressLoadMoreHolder = (PressLoadMoreHolder) holder;

                // The retry button and the progress bar never show together; the choice follows
                // isRetryShown at bind time.
                if (isRetryShown) {

                    pressLoadMoreHolder.retryButton.setVisibility(View.VISIBLE);
                    pressLoadMoreHolder.progressBar.setVisibility(View.GONE);
                } else {
                    pressLoadMoreHolder.retryButton.setVisibility(View.GONE);
                    pressLoadMoreHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }

    }


    /**
     * Caches the card's child views once per holder.
     */
    protected class PressViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private ImageView image;
        private TriangleLabelView liveLabel;
        private TextView title;

        public PressViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.cardViewItemPeopleNews);
            image = (ImageView) itemView.findViewById(R.id.picItemPeopleNews);
            title = (TextView) itemView.findViewById(R.id.txtTitelItemMasseg);
            liveLabel = (TriangleLabelView) itemView.findViewById(R.id.labelLive);

        }
    }

    protected class PressLoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageButton retryButton;
        private ProgressBar progressBar;


        public PressLoadMoreHolder(View itemView) {
            super(itemView);

            this.progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            this.retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);

            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.loadmore_retry:
                    // Switches the footer back to progress before asking the callback to reload
                    // the page.
                    showRetry(false, null);
                    callback.retryPageLoad();

                    break;
            }
        }
    }


}
