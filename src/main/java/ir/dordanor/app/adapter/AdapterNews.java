/*
 * Keeps the rows of a paged list in one flat index space: at most one banner row, then the news
 * items, then at most one footer row. The isLoading and isRetryShown flags are set by the page
 * methods. They decide whether the footer exists and which of its two views shows. Every position
 * lookup works relative to headerCount, so that items and rows stay aligned. The footer's retry
 * button hands control back to the owner through PaginationAdapterCallback.retryPageLoad.
 */
package ir.dordanor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import ir.dordanor.app.activity.ShowItemGallery;
import ir.dordanor.app.activity.ShowItemNews;
import ir.dordanor.app.activity.ShowItemVideos;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged news list: an optional advertising banner on top, then the news rows, then while more
 * pages may come a footer with a progress bar or a retry button. A row opens the screen of its
 * post type ("post", "gallery", "media").
 */
public class AdapterNews extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; each one picks a holder class in
     * onCreateViewHolder.
     */
    private static final int ITEM = 1;
    private static final int LOADING = 2;
    private static final int ADVERTISING = 3;
    private Context context;
    private PaginationAdapterCallback callback;
    /**
     * News rows in display order; the row for items.get(i) sits at position i + headerCount().
     */
    private List<News> items = new ArrayList<>();
    /**
     * Banner picture and link. The literal text "null" is treated like a missing value, both in
     * headerCount and in the banner click.
     */
    private String picAdvertising, urlAdvertising;
    /**
     * True after a page was loaded and before the last page: the footer row is shown.
     */
    private boolean isLoading = false;
    /**
     * When the footer is shown, this picks the retry button over the progress bar.
     */
    private boolean isRetryShown = false;

    /**
     * context is used for Glide and for starting screens; callback receives retry taps from the
     * footer.
     */
    public AdapterNews(Context context, PaginationAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A null picture (advertising off) shows no banner.
     */
    public void setAdvertising(String pic, String url) {
        picAdvertising = pic;
        urlAdvertising = url;
        // The banner row may appear or vanish, which shifts every position, so the whole list is
        // refreshed.
        notifyDataSetChanged();
    }

    /**
     * The alternate names setHeaderData, addAllNews, showLoadMore, addLoadMoreItem and
     * setShowRetry only forward to the main methods.
     */
    public void setHeaderData(String pic, String url) {
        setAdvertising(pic, url);
    }

    /**
     * Appends a page as is, keeping any duplicates; the footer state does not change.
     */
    public void addAll(List<News> news) {
        items.addAll(news);
        notifyDataSetChanged();
    }

    public void addAllNews(List<News> news) {
        addAll(news);
    }

    /**
     * Returns to an empty list with no footer, as before the first page; the banner is kept.
     */
    public void clearNews() {
        items.clear();
        isLoading = false;
        isRetryShown = false;
        notifyDataSetChanged();
    }

    /**
     * A page arrived and more may follow: the footer shows progress until the next page.
     */
    public void onPageLoaded() {
        isLoading = true;
        isRetryShown = false;
        notifyDataSetChanged();
    }

    public void showLoadMore() {
        onPageLoaded();
    }

    /**
     * The server reported the end of the list: the footer goes away.
     */
    public void onLastPageLoaded() {
        isLoading = false;
        isRetryShown = false;
        notifyDataSetChanged();
    }

    /**
     * Hides the footer, the same as onLastPageLoaded.
     */
    public void addLoadMoreItem() {
        onLastPageLoaded();
    }

    /**
     * Only the footer row is redrawn, at getItemCount() - 1. With no footer, only the flag is
     * stored.
     */
    public void showRetry(boolean show, String errorMessage) {
        isRetryShown = show;
        if (isLoading) notifyItemChanged(getItemCount() - 1);
    }

    public void setShowRetry(boolean show, String errorMessage) {
        showRetry(show, errorMessage);
    }

    /**
     * Returns 1 when a banner picture is set, else 0; null, "" and "null" all give 0.
     */
    private int headerCount() {
        return (picAdvertising != null && !picAdvertising.isEmpty() && !picAdvertising.equals("null")) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: banner on, 10 news and footer on gives 1 + 10 + 1 = 12 rows.
        return headerCount() + items.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // In that example position 0 is the banner, 11 equals 1 + 10 and is the footer, and 1 to
        // 10 are news rows. Without a footer no position reaches headerCount + size, so LOADING
        // never occurs.
        if (position < headerCount()) return ADVERTISING;
        return (position == headerCount() + items.size()) ? LOADING : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ADVERTISING:
                return new AdvertisingViewHolder(inflater.inflate(R.layout.item_adapter_news_advertising, parent, false));
            case LOADING:
                return new LoadMoreViewHolder(inflater.inflate(R.layout.item_prograss, parent, false));
            default:
                return new NewsViewHolder(inflater.inflate(R.layout.item_adapter_news, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ADVERTISING:
                Glide.with(context).load(picAdvertising).placeholder(R.drawable.img_banner2)
                        .into(((AdvertisingViewHolder) holder).image);
                break;
            case LOADING:
                LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
                // Exactly one of the two footer views is visible: the retry button when the flag
                // is set, the progress bar otherwise.
                loadMoreHolder.retryButton.setVisibility(isRetryShown ? View.VISIBLE : View.GONE);
                loadMoreHolder.progressBar.setVisibility(isRetryShown ? View.GONE : View.VISIBLE);
                break;
            default:
                // Subtracting headerCount maps the row back to its item; with a banner, position 1
                // is items.get(0).
                bindNews((NewsViewHolder) holder, items.get(position - headerCount()));
                break;
        }
    }

    private void bindNews(NewsViewHolder holder, final News news) {
        // thumbnail(0.1f) first shows a tenth-size version while the full picture loads.
        Glide.with(context)
                .load(news.getPic())
                .thumbnail(0.1f)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.place_holder_img)
                .into(holder.picture);
        holder.title.setText(news.getPost_title());
        holder.date.setText(news.getPost_date());
        holder.visit.setText(news.getVisit_post());
        // A null count and "0" both hide the count, on every bind because rows are recycled.
        if (news.getComment_count() != null && !news.getComment_count().equals("0")) {
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.commentCount.setText(news.getComment_count());
        } else {
            holder.commentCount.setVisibility(View.GONE);
        }
        // Each visibility is set in both branches, so a recycled row never keeps a previous item's
        // icon or label.
        holder.playIcon.setVisibility("media".equals(news.getPost_type()) ? View.VISIBLE : View.GONE);
        // A gallery without an image count shows no label.
        if ("gallery".equals(news.getPost_type()) && news.getCountImages() != null) {
            holder.mediaLabel.setVisibility(View.VISIBLE);
            holder.mediaLabel.setText(news.getCountImages() + " عکس");
        } else {
            holder.mediaLabel.setVisibility(View.GONE);
        }

        // A new listener on each bind captures the current news, so a recycled row opens its own
        // post.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than gallery or media, including null, opens ShowItemNews.
                Class<?> screen;
                if ("gallery".equals(news.getPost_type())) screen = ShowItemGallery.class;
                else if ("media".equals(news.getPost_type())) screen = ShowItemVideos.class;
                else screen = ShowItemNews.class;
                Intent intent = new Intent(context, screen);
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chosen screen receives the post id under the key "IdNews".
                intent.putExtra("IdNews", news.getId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the views of one news row, looked up once when the row is created.
     */
    protected class NewsViewHolder extends RecyclerView.ViewHolder {
        private ImageView picture, playIcon;
        private TextView title, date, visit, commentCount, mediaLabel;

        public NewsViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picItemPeopleNews);
            playIcon = itemView.findViewById(R.id.imgPlay);
            title = itemView.findViewById(R.id.txtTitelItemMasseg);
            date = itemView.findViewById(R.id.txtDateItemMasseg);
            visit = itemView.findViewById(R.id.txtVisitItemPeopleNews);
            commentCount = itemView.findViewById(R.id.txtVisitItemPeopleNews2);
            mediaLabel = itemView.findViewById(R.id.txtShowNumberImage);
        }
    }

    /**
     * The banner opens its link in a browser.
     */
    protected class AdvertisingViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public AdvertisingViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgAdvertising);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing link, or the text "null", makes the tap do nothing.
                    if (urlAdvertising == null || urlAdvertising.isEmpty() || urlAdvertising.equals("null")) return;
                    String url = urlAdvertising;
                    if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The chooser intent is the one actually started, so it needs NEW_TASK as
                    // well.
                    context.startActivity(Intent.createChooser(intent, "انتخاب مرورگر...")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }
    }

    protected class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageButton retryButton;
        private ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadmore_progress);
            retryButton = itemView.findViewById(R.id.loadmore_retry);
            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Progress shows again while the same page is asked for once more.
            showRetry(false, null);
            // callback must be set, or a tap on retry throws here.
            callback.retryPageLoad();
        }
    }
}
