/*
 * Supplies a RecyclerView with News posts one page at a time. Each stored post is bound as a
 * gallery row or a video row, and one extra footer row can show a progress bar or a retry button.
 * The flags isLoading and isRetryShown are shared by getItemCount, getItemViewType and
 * onBindViewHolder, which use them to place and draw that footer. The add, clear, footer and retry
 * methods change the list or the flags and then report only the affected positions. Tapping a row
 * opens the gallery or video screen with the post id, and tapping retry returns control to the
 * PaginationAdapterCallback.
 */
package ir.dordanor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemGallery;
import ir.dordanor.app.activity.ShowItemVideos;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.News;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged news list mixing gallery and video posts. While isLoading is set, a loading footer row
 * follows the stored items.
 */
public class NewsAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 1;
    private static final int LOADING = 2;
    private Context context;
    /**
     * Set by addLoadingFooter and cleared by clearItems and removeLoadingFooter. It alone decides
     * whether a footer row follows the items.
     */
    private boolean isLoading = false;
    /**
     * Picks what the footer shows: true shows the retry button, false shows the progress bar. Only
     * showRetry changes it; clearItems and removeLoadingFooter leave it as it is, so a later
     * footer starts in the last state set.
     */
    private boolean isRetryShown = false;
    /**
     * Receives retryPageLoad when the footer's retry button is tapped.
     */
    private PaginationAdapterCallback callback;

    /**
     * Adapter position i maps to items.get(i) for every i below its size; the footer, when
     * present, takes index size.
     */
    private List<News> items = new ArrayList<>();


    public NewsAdapter3(Context context, PaginationAdapterCallback callback) {

        this.context = context;
        this.callback = callback;

    }

    /**
     * Reports only the new last position, so existing rows keep their views; a footer that is
     * showing moves down one slot.
     */
    public void addItem(News item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The parameter shadows the field, so the loop reads the argument while addItem appends to the
     * field. Each element is reported as its own insertion, and an empty list changes nothing.
     */
    public void addItems(List<News> items) {

        for (News item : items) {
            addItem(item);
        }
    }

    /**
     * The guard stops a second call from reporting an insertion that getItemCount does not
     * reflect; with four items the footer is inserted at position 4.
     */
    public void addLoadingFooter() {
        if (!isLoading) {
            isLoading = true;
            notifyItemInserted(items.size());
        }

    }

    /**
     * Drops the footer along with the items and redraws everything, so getItemCount is zero
     * afterward.
     */
    public void clearItems() {
        isLoading = false;
        items.clear();
        notifyDataSetChanged();

    }

    /**
     * With ten items the footer row at position 10 is removed.
     */
    public void removeLoadingFooter() {
        // The guard stops repeated calls from removing a row that is not there, which would put
        // the reported changes out of step with getItemCount.
        if (isLoading) {
            isLoading = false;
            notifyItemRemoved(items.size());
        }


    }

    public void showError(String errorTitel, String uoadError) {

    }

    /**
     * Targets the footer row, one past the last item, and only while isLoading holds.
     */
    public void showRetry(boolean show, String errorMessage) {

        // The flag is stored even while no footer exists, so it takes effect when a footer is next
        // bound.
        isRetryShown = show;
        if (isLoading) notifyItemChanged(items.size());

    }

    /**
     * The footer adds one slot while isLoading holds, and a null list reads as empty.
     */
    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size() + (isLoading ? 1 : 0);
    }

    // While loading, the last position is shown as the loading footer
    @Override
    public int getItemViewType(int position) {
        // With ten items and isLoading true, position 10 is LOADING and 0 to 9 are ITEM.
        return (position == items.size() && isLoading) ? LOADING : ITEM;
    }

    /**
     * Inflates the gallery row for ITEM and the progress layout for LOADING; any other type would
     * return null, but getItemViewType yields only these two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM: {
                View v1 = inflater.inflate(R.layout.item_list_gallery, parent, false);
                ViewHolder = new NewsViewHolder(v1);
                break;
            }
            case LOADING: {
                View v2 = inflater.inflate(R.layout.item_prograss, parent, false);
                ViewHolder = new NewsLoadMoreHolder(v2);
                break;
            }
        }

        return ViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The switch uses the recomputed view type, and the casts below hold only because
        // onCreateViewHolder uses the same mapping.
        switch (getItemViewType(position)) {
            case ITEM:
                final NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
                // Safe to index here, because the one position equal to items.size() is LOADING
                // while the footer shows.
                final News news = items.get(position);
                final String post_type = news.getPost_type();
                // Any post_type other than "gallery" is drawn and opened as a video; a null
                // post_type throws here.
                if (post_type.equals("gallery")) {
                    // Holders are recycled, so each branch sets the video indicator's visibility
                    // instead of relying on the inflated layout.
                    newsViewHolder.videoIndicator.setVisibility(View.GONE);
                    newsViewHolder.imageCountLayout.setVisibility(View.VISIBLE);
                    // A thumbnail at a tenth of the size shows first, and the placeholder colour
                    // fills the view until loading ends; DiskCacheStrategy.ALL keeps both the
                    // fetched data and the decoded image on disk.
                    Glide.with(context)
                            .load(news.getPic())
                            .thumbnail(0.1f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.place_holder_img)
                            .into(newsViewHolder.thumbnail);
                    // A null count shows zero in the label instead of the text null.
                    if (news.getCountImages() != null) {
                        Glide.with(context).load(R.drawable.ic_photo_camera_red).into(newsViewHolder.typeIcon);
                        newsViewHolder.mediaLabel.setText(" عکس«" + news.getCountImages() + "»");
                    } else {
                        Glide.with(context).load(R.drawable.ic_photo_camera_red).into(newsViewHolder.typeIcon);
                        newsViewHolder.mediaLabel.setText(" عکس(0)");

                    }
                } else {
                    newsViewHolder.videoIndicator.setVisibility(View.VISIBLE);
                    newsViewHolder.mediaLabel.setText(" فیلم ");
                    Glide.with(context).load(R.drawable.ic_videocam_black_24dp).into(newsViewHolder.typeIcon);


                    Glide.with(context)
                            .load(news.getPic())
                            .thumbnail(0.1f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.place_holder_img)
                            .into(newsViewHolder.thumbnail);
                }

                newsViewHolder.title.setText(news.getPost_title());
                newsViewHolder.visitCount.setText(news.getVisit_post());
                newsViewHolder.date.setText(news.getPost_date());
                // The comment count is a string; null or "0" hides both the icon and the count, so
                // a recycled row does not keep a previous post's count.
                if (news.getComment_count() != null && !news.getComment_count().equals("0")) {
                    newsViewHolder.commentCount.setText(news.getComment_count());
                    newsViewHolder.commentIcon.setVisibility(View.VISIBLE);
                    newsViewHolder.commentCount.setVisibility(View.VISIBLE);

                } else {
                    newsViewHolder.commentIcon.setVisibility(View.GONE);
                    newsViewHolder.commentCount.setVisibility(View.GONE);
                }

                // The listener captures this bind's news and post_type and is replaced on each
                // rebind, so a recycled row opens the post it currently shows.
                newsViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (post_type.equals("gallery")) {
                            Intent itemGallery = new Intent(context, ShowItemGallery.class);
                            // Both target screens get the post id under the extra key IdNews.
                            itemGallery.putExtra("IdNews", news.getId());
                            context.startActivity(itemGallery);
                        } else {
                            Intent itemGallery = new Intent(context, ShowItemVideos.class);
                            itemGallery.putExtra("IdNews", news.getId());
                            context.startActivity(itemGallery);
                        }

                    }
                });

                break;

            case LOADING:
                NewsLoadMoreHolder newsLoadMoreHolder = (NewsLoadMoreHolder) holder;

                // The retry button and the progress bar never show together; showRetry reaches
                // here through notifyItemChanged on the footer position.
                if (isRetryShown) {

                    newsLoadMoreHolder.retryButton.setVisibility(View.VISIBLE);
                    newsLoadMoreHolder.progressBar.setVisibility(View.GONE);
                } else {
                    newsLoadMoreHolder.retryButton.setVisibility(View.GONE);
                    newsLoadMoreHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Looks up the row's child views once per created holder, so binding only sets values.
     */
    protected class NewsViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView title;
        private TextView commentCount;
        private TextView visitCount;
        private TextView date;
        private ImageView commentIcon;
        private TextView mediaLabel;
        private ImageView thumbnail;
        private ImageView typeIcon;
        private ImageView videoIndicator;
        private LinearLayout imageCountLayout;
        public FrameLayout adContainer;

        public NewsViewHolder(View itemView) {
            super(itemView);

            commentIcon = (ImageView) itemView.findViewById(R.id.imgVisitItemPeopleNews2);
            title = (TextView) itemView.findViewById(R.id.txtTitelItemMasseg);
            visitCount = (TextView) itemView.findViewById(R.id.txtVisitItemPeopleNews);
            date = (TextView) itemView.findViewById(R.id.txtDateItemMasseg);
            container = (RelativeLayout) itemView.findViewById(R.id.rltvContainer);
            title = (TextView) itemView.findViewById(R.id.txtTitelItemMasseg);
            commentCount = (TextView) itemView.findViewById(R.id.txtVisitItemPeopleNews2);
            visitCount = (TextView) itemView.findViewById(R.id.txtVisitItemPeopleNews);
            date = (TextView) itemView.findViewById(R.id.txtDateItemMasseg);
            mediaLabel = (TextView) itemView.findViewById(R.id.txtShowNumberImage);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgVideo);
            typeIcon = (ImageView) itemView.findViewById(R.id.imgIconGallry);
            videoIndicator = (ImageView) itemView.findViewById(R.id.picItemPeopleNews2);
            imageCountLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutNumberImage);
            adContainer = (FrameLayout) itemView.findViewById(R.id.rltvContainerAd);

            // Runs once per created holder, not per bind: it inflates the ad template into
            // adContainer and sets the row container's id as the clickable view.
            new TapsellNativeBannerManager.Builder()
                    .setParentView(adContainer)
                    .setClickableViewId(R.id.rltvContainer)
                    .setContentViewTemplate(R.layout.item_tapsell_ad)
                    .inflateTemplate(context);
        }
    }

    /**
     * Footer holder that handles its own retry-button clicks.
     */
    protected class NewsLoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageButton retryButton;
        private ProgressBar progressBar;


        public NewsLoadMoreHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);

            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.loadmore_retry:
                    // Hides the retry button and redraws the footer with the progress bar before
                    // the callback reloads, so loading shows right away.
                    showRetry(false, null);
                    callback.retryPageLoad();

                    break;
            }
        }
    }



}
