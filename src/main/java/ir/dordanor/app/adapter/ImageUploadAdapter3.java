/*
 * Shows a paged list of image uploads in a RecyclerView, with an optional footer row after the
 * last upload that holds either a progress bar or a retry button. The footer is never stored in
 * the list: a flag adds one to getItemCount, and getItemViewType gives type 2 to that extra index
 * only. showLoadingFooter, removeLoadingFooter and showRetry change the flags and notify that one
 * index so the footer is inserted, removed or rebound. Tapping retry switches the footer back to
 * the spinner and asks the pagination callback to reload. Tapping an upload card opens a detail
 * screen for that upload's id.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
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
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemImageUploadActivity;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.ImageUpload;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ImageUpload> uploads = new ArrayList<>();
    private Activity activity;
    /**
     * While true, one extra row sits at index uploads.size(), and every footer insert, remove or
     * change notification uses that index.
     */
    private boolean showingLoadingFooter = false;
    /**
     * Chooses which of the footer's two views is visible when it is next bound. It is kept even
     * while no footer is shown, and clearUploads does not reset it.
     */
    private boolean retryShown = false;
    private PaginationAdapterCallback callback;

    public ImageUploadAdapter3(Activity activity, PaginationAdapterCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    // Adds a new upload to the existing list.
    public void addUpload(ImageUpload newUpload) {
        uploads.add(newUpload);
        // The new upload takes the index the footer held, if one is shown, so an insert notified
        // there pushes the footer down one row.
        notifyItemInserted(uploads.size() - 1);
    }

    // Adds a list of uploads to the existing list.
    public void addUploads(List<ImageUpload> newUploads) {
        // Sends one insert notification per upload. An empty list changes nothing.
        for (ImageUpload newUpload : newUploads) {
            addUpload(newUpload);
        }
    }

    public void showLoadingFooter() {
        // The guard stops a second call from notifying an insert that getItemCount would not
        // reflect.
        if (!showingLoadingFooter) {
            showingLoadingFooter = true;
            // The flag is set before notifying so the count already includes the footer. For
            // example, with 10 uploads the footer goes in at index 10 and the count becomes 11.
            notifyItemInserted(uploads.size());
        }
    }

    // Clears the list.
    public void clearUploads() {
        // The footer flag is dropped along with the uploads, so after the full refresh the count
        // is 0.
        showingLoadingFooter = false;
        uploads.clear();
        notifyDataSetChanged();
    }

    public void removeLoadingFooter() {
        if (showingLoadingFooter) {
            // The flag is cleared before notifying so the count has already dropped by one when
            // RecyclerView asks for it.
            showingLoadingFooter = false;
            notifyItemRemoved(uploads.size());
        }
    }

    @Override
    public int getItemCount() {
        return uploads == null ? 0 : uploads.size() + (showingLoadingFooter ? 1 : 0);
    }

    public void showRetry(boolean show, String errorMsg) {
        retryShown = show;
        // Passes the index one past the last upload, where getItemViewType(int) places the footer type,
        // while the footer is shown. errorMsg is not shown.
        if (showingLoadingFooter) notifyItemChanged(uploads.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 only goes to the position after the last upload, and only while the footer flag
        // is set. Every other position is type 1.
        return (position == uploads.size() && showingLoadingFooter) ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below depends on this type matching the one onCreateViewHolder(...) used to
        // create the holder at this position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                final ImageUploadViewHolder holderUpload = (ImageUploadViewHolder) holder;
                final ImageUpload upload = uploads.get(position);

                // A null or empty user picture URL falls back to the bundled account drawable, so
                // a recycled row never keeps the previous user's picture.
                if (upload.getPicUser() != null && !upload.getPicUser().equals("")) {
                    Glide.with(activity)
                            .load(upload.getPicUser())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holderUpload.userImage);
                } else {
                    Glide.with(activity)
                            .load(R.drawable.ic_account_button_user)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holderUpload.userImage);
                }

                holderUpload.userNameText.setText(upload.getNameUser());
                holderUpload.contentText.setText(upload.getText());
                holderUpload.dateText.setText(upload.getDate());
                holderUpload.commentCountText.setText(upload.getComment_count());
                holderUpload.visitCountText.setText(upload.getVisit_post());

                // The post image loads at high priority, ahead of the smaller user picture.
                Glide.with(activity)
                        .load(upload.getPic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .into(holderUpload.postImage);

                // A new listener replaces the old one on each bind, and it captures this
                // position's upload, so a recycled card opens the right item.
                holderUpload.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ShowItemImageUploadActivity.class);
                        // The detail screen reads the upload id under this key.
                        intent.putExtra("IdImageUpload", upload.getId());
                        activity.startActivity(intent);
                    }
                });


                break;
            case 2:
                LoadMoreViewHolder loadingViewHolder = (LoadMoreViewHolder) holder;
                // Exactly one of the two footer views is visible: the retry button when retryShown
                // is set, otherwise the progress bar.
                if (retryShown) {
                    loadingViewHolder.retryButton.setVisibility(View.VISIBLE);
                    loadingViewHolder.progressBar.setVisibility(View.GONE);
                } else {
                    loadingViewHolder.retryButton.setVisibility(View.GONE);
                    loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 1 and 2 are given a holder, and those are the only types getItemViewType
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1:
                View viewUpload = inflater.inflate(R.layout.item_image_uploaded, parent, false);
                viewHolder = new ImageUploadViewHolder(viewUpload);
                break;
            case 2:
                View viewLoading = inflater.inflate(R.layout.item_prograss, parent, false);
                viewHolder = new LoadMoreViewHolder(viewLoading);
                break;
        }
        return viewHolder;
    }

    protected class ImageUploadViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView userImage;
        private ImageView postImage;
        private TextView userNameText;
        private TextView contentText;
        private TextView dateText;
        private TextView commentCountText;
        private TextView visitCountText;

        public ImageUploadViewHolder(final View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            userImage = itemView.findViewById(R.id.imgUserComent);
            postImage = itemView.findViewById(R.id.imgUserComent2);
            userNameText = itemView.findViewById(R.id.txtTietlComment);
            contentText = itemView.findViewById(R.id.txtText);
            dateText = itemView.findViewById(R.id.txtDate);
            commentCountText = itemView.findViewById(R.id.txtTietlComment2);
            visitCountText = itemView.findViewById(R.id.txtLik);
            ProgressBar progressBar = itemView.findViewById(R.id.prograss);
        }
    }

    protected class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar progressBar;
        private ImageButton retryButton;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.loadmore_progress);
            retryButton = itemView.findViewById(R.id.loadmore_retry);

            // The holder itself handles taps, and onClick filters them by view id.
            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                    // The footer is first switched back to the spinner through showRetry, and only
                    // then is the callback asked to load the page again.
                    showRetry(false, null);
                    callback.retryPageLoad();
                    break;
            }
        }
    }


}
