/*
 * Shows a paged list of notebook cards in a RecyclerView and lets the user bookmark them. The
 * owner appends pages with addNotebooks and brackets each fetch with startLoadMore and
 * finishLoadMore, which add and remove one extra row at index notebooks.size(). setRetryShown
 * switches that row between a progress bar and a retry button, and a tap on the retry button calls
 * back into the PaginationAdapterCallback. A bookmark tap updates the notebook and its row at
 * once, then posts the new state to the server. The captured old values are restored if the
 * request fails, the reply cannot be parsed or the reply reports an error.
 */
package ir.dordanor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.network.NewsResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemNotebookActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.notebook.Notebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Paged list of notebooks with bookmark toggles. While loading more, a row after the last notebook
 * shows progress, or a retry button once retry is flagged.
 */
public class NotebookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide image loads, error toasts and starting the notebook detail activity.
     */
    private Context context;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 1;
    private static final int LOADING = 2;

    /**
     * True while the loading row occupies the slot after the last notebook; getItemCount adds one
     * row for it.
     */
    private boolean loadMoreVisible = false;
    /**
     * Chooses what the loading row shows when it is bound: the retry button if true, the progress
     * bar otherwise. It keeps its value while the row is hidden.
     */
    private boolean retryShown = false;

    /**
     * Asked to fetch the failed page again when the retry button is tapped.
     */
    private PaginationAdapterCallback paginationCallback;

    private List<Notebook> notebooks = new ArrayList<>();


    public NotebookAdapter(Context context, PaginationAdapterCallback paginationCallback) {
        this.context = context;
        this.paginationCallback = paginationCallback;
    }

    /**
     * Holds the views of one notebook card inflated from item_notebook; onBindViewHolder fills
     * them and attaches the click listeners.
     */
    protected class NotebookViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;

        private TextView titleView;
        private TextView descView;
        private TextView bookMarkCountView;

        private ImageView thumbnail;

        private AppCompatImageView bookMarkIcon;

        public NotebookViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            thumbnail = itemView.findViewById(R.id.img);

            bookMarkIcon = itemView.findViewById(R.id.imgBookMark);

            titleView = itemView.findViewById(R.id.txtTitel);
            descView= itemView.findViewById(R.id.txtDesc);
            bookMarkCountView = itemView.findViewById(R.id.txtBookMark);

        }
    }

    /**
     * Holds the loading row inflated from item_prograss, which shows either a progress bar or a
     * retry button.
     */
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
        public void onClick(View view) {
            // Clearing the retry flag first rebinds the row, so it shows the progress bar again
            // while the page is fetched.
            int id = view.getId();
            if (id == R.id.loadmore_retry) {
                setRetryShown(false, null);
                paginationCallback.retryPageLoad();
            }
        }
    }

    /**
     * Inserting at the old end means a visible loading row at that index is pushed down one place,
     * so it stays last.
     */
    public void addNotebook(Notebook notebook) {
        notebooks.add(notebook);
        notifyItemInserted(notebooks.size() - 1);
    }

    /**
     * Each notebook is inserted and announced one by one; an empty list changes nothing.
     */
    public void addNotebooks(List<Notebook> notebooks) {
        for (Notebook notebook : notebooks)
        {
            addNotebook(notebook);
        }
    }

    /**
     * Adds the loading row after the last notebook, unless it is already shown.
     */
    public void startLoadMore() {
        if (!loadMoreVisible) {
            loadMoreVisible = true;
            // The new row's index equals the notebook count, the first slot past the data.
            notifyItemInserted(notebooks.size());
        }
    }

    /**
     * Drops the loading row along with the data; retryShown keeps its current value.
     */
    public void clearNotebooks() {
        loadMoreVisible = false;
        notebooks.clear();
        notifyDataSetChanged();
    }

    /**
     * Calling this when no loading row is shown does nothing.
     */
    public void finishLoadMore() {
        if (this.loadMoreVisible) {
            this.loadMoreVisible = false;

            // The loading row sits at the current notebook count even if notebooks were added
            // while it was shown, because each insertion goes in before it.
            int loadMorePosition = notebooks.size();

            notifyItemRemoved(loadMorePosition);
        }
    }

    /**
     * When the loading row is visible it is rebound at once; otherwise the flag waits for the next
     * bind of that row.
     */
    public void setRetryShown(final boolean retryShown, final String errorMsg) {
        this.retryShown = retryShown;
        if (loadMoreVisible) notifyItemChanged(notebooks.size());
    }

    @Override
    public int getItemCount() {
        // Example: 20 notebooks with the loading row shown gives 21 rows, positions 0 to 19 for
        // notebooks and 20 for the loading row.
        return notebooks == null ? 0 : notebooks.size() + (loadMoreVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // While loadMoreVisible, the loading row is the extra slot after the last notebook.
        return (position == notebooks.size() && loadMoreVisible) ? LOADING : ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the position; it matches the holder because
        // onCreateViewHolder received the type from the same getItemViewType rule.
        int itemViewType = getItemViewType(position);

        switch (itemViewType)
        {
            case ITEM:
                final Notebook notebook = notebooks.get(position);
                NotebookViewHolder notebookViewHolder = (NotebookViewHolder) holder;

                // Only the first image URL of the notebook is shown, and a null or empty list
                // falls back to a bundled drawable. thumbnail(0.1f) first shows a tenth-size
                // version of the same image while the full one loads.
                if (notebook.getImage() != null && !notebook.getImage().isEmpty()) {
                    Glide.with(context)
                            .load(notebook.getImage().get(0))
                            .thumbnail(0.1f)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.place_holder_img)
                            .into(notebookViewHolder.thumbnail);
                } else {
                    Glide.with(context)
                            .load(R.drawable.not_fond)
                            .thumbnail(0.1f)
                            .centerCrop()
                            .placeholder(R.color.placeholder_bg)
                            .into(notebookViewHolder.thumbnail);
                }

                notebookViewHolder.titleView.setText(notebook.getTitel());
                notebookViewHolder.descView.setText(notebook.getDesc());
                // Concatenating with an empty string turns the int count into text; passing the
                // int itself to setText would be read as a string resource id.
                notebookViewHolder.bookMarkCountView.setText(""+notebook.getBookMark());

                // The heart icon and its tint mirror isMyBookMark: red for bookmarked, grey
                // otherwise.
                if (notebook.isMyBookMark()) {
                    Glide.with(context)
                            .load(R.drawable.ic_favorite)
                            .into(notebookViewHolder.bookMarkIcon);
                    notebookViewHolder.bookMarkIcon.setColorFilter(Color.RED);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_favorites)
                            .into(notebookViewHolder.bookMarkIcon);
                    notebookViewHolder.bookMarkIcon.setColorFilter(Color.parseColor("#9E9E9E"));
                }

                notebookViewHolder.bookMarkIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Captures the state before the toggle so the request listener can restore
                        // it if the server rejects the change.
                        int countBookMark = 0;
                        final boolean oldBookMark = notebook.isMyBookMark();
                        final int oldCount = notebook.getBookMark();

                        // Unbookmarking lowers the count but never below zero; for example a count
                        // of 5 becomes 4, and a count of 0 stays 0.
                        if (notebook.isMyBookMark()) {
                            Glide.with(context)
                                    .load(R.drawable.ic_favorites)
                                    .into(notebookViewHolder.bookMarkIcon);
                            notebookViewHolder.bookMarkIcon.setColorFilter(Color.parseColor("#9E9E9E"));

                            countBookMark = notebook.getBookMark();
                            if (countBookMark > 0) {
                                countBookMark = countBookMark - 1;
                            } else {
                                countBookMark = 0;
                            }

                            notebookViewHolder.bookMarkCountView.setText(""+countBookMark);
                            notebooks.get(position).setMyBookMark(false);
                            notebooks.get(position).setBookMark(countBookMark);
                        } else {
                            // Bookmarking adds one, so a count of 4 becomes 5.
                            Glide.with(context)
                                    .load(R.drawable.ic_favorite)
                                    .into(notebookViewHolder.bookMarkIcon);
                            notebookViewHolder.bookMarkIcon.setColorFilter(Color.RED);

                            countBookMark = notebook.getBookMark();
                            countBookMark = countBookMark + 1;
                            notebookViewHolder.bookMarkCountView.setText(""+countBookMark);

                            notebooks.get(position).setMyBookMark(true);
                            notebooks.get(position).setBookMark(countBookMark);
                        }

                        // Read after the toggle, so the server receives the new state as the text
                        // "true" or "false".
                        String myBookMark = notebook.isMyBookMark() ? "true" : "false";

                        // Runs in the background; the row has already changed, and the listener
                        // only acts to undo that change.
                        sendBookMarkRequest(
                                "https://news-app.example/api/app-server/news/addBookMarkNotebook",
                                buildBookMarkParams(notebook.getId(), G.androidId, myBookMark),
                                createBookMarkListener(notebook, oldBookMark, oldCount)
                        );
                    }
                });

                // Opens the detail screen for this notebook, passing its id under the IdNews key.
                notebookViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent itemIntent = new Intent(context, ShowItemNotebookActivity.class);
                        // Required to start an activity from a Context that may not be an
                        // Activity.
                        itemIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        itemIntent.putExtra("IdNews", notebook.getId());
                        context.startActivity(itemIntent);
                    }
                });
                break;
            case LOADING:
                LoadMoreViewHolder loadMoreVH = (LoadMoreViewHolder) holder;

                // Exactly one of the two views is visible, chosen by retryShown.
                if (retryShown) {
                    loadMoreVH.retryButton.setVisibility(View.VISIBLE);
                    loadMoreVH.progressBar.setVisibility(View.GONE);
                } else {
                    loadMoreVH.retryButton.setVisibility(View.GONE);

                    loadMoreVH.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // getItemViewType returns only ITEM or LOADING, so one of the two cases below always
        // assigns a holder.
        RecyclerView.ViewHolder viewHolder = null;
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // while leaving the RecyclerView to attach the row itself.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        switch (i)
        {
            case ITEM:
                View viewItem = inflater.inflate(R.layout.item_notebook, viewGroup, false);
                viewHolder = new NotebookViewHolder(viewItem);
                break;
            case LOADING:
                View viewLoading = inflater.inflate(R.layout.item_prograss, viewGroup, false);
                viewHolder = new LoadMoreViewHolder(viewLoading);
                break;
        }

        return viewHolder;
    }

    /**
     * Builds the POST body fields: the app package name, the notebook id under IdNews, the device
     * id and the bookmark state text.
     */
    private Map<String, String> buildBookMarkParams(String idNews, String androiId, String myBookMark) {
        Map<String, String> map = new HashMap<>();
        map.put("Package", G.getContext().getPackageName());
        map.put("IdNews", idNews);
        map.put("AndroidId", androiId);
        map.put("BookMark", myBookMark);
        return map;
    }

    /**
     * Sends an asynchronous form POST at medium priority; the listener receives the reply as a raw
     * string.
     */
    private void sendBookMarkRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.build().getAsString(listener);
    }

    /**
     * Every failure path restores the pre-tap values: a network error, a reply whose error flag is
     * true, or a reply that cannot be parsed, which also logs the exception and shows it in a
     * toast.
     */
    private StringRequestListener createBookMarkListener(final Notebook notebook, final boolean oldBookMark, final int oldCount) {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try
                {
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
                    // If getError() returns null, booleanValue() throws and the catch block treats
                    // the reply as a failure.
                    if (newsResponse.getError().booleanValue()) {
                        revertBookMark(notebook, oldBookMark, oldCount);
                    }
                } catch (Exception e) {
                    Log.e("AdapterFavNotebook", " error catch onResponse : "+e);
                    Toast.makeText(context, "error catch onResponse "+e, Toast.LENGTH_SHORT).show();
                    revertBookMark(notebook, oldBookMark, oldCount);
                }
            }

            @Override
            public void onError(ANError anError) {
                revertBookMark(notebook, oldBookMark, oldCount);
                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {
                    }
                }
            }
        };
    }

    /**
     * The notebook object is updated even if it has left the list, but its row is redrawn only
     * when indexOf still finds it; after clearNotebooks, for example, nothing is notified.
     */
    private void revertBookMark(Notebook notebook, boolean oldBookMark, int oldCount) {
        notebook.setMyBookMark(oldBookMark);
        notebook.setBookMark(oldCount);
        int index = notebooks.indexOf(notebook);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void onItemEvent(String email, String receiver) {}
}
