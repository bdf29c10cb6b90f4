/*
 * Shows a paged list of notebooks as cards, with an optional trailing row that holds either a
 * progress bar or a retry button. Callers append pages with addItems, add or remove the trailing
 * row with enableLoadMore and showLoadMoreItem, and switch it to retry with setRetryState; the
 * retry button calls back into the paging callback. Tapping a card opens the notebook's detail
 * activity. Tapping the heart first flips the bookmark on screen and in the model, then posts the
 * new state to the server, and restores the old state if the request or its reply fails.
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

public class NotebookAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    private static final int Item = 1;
    private static final int LoadMore = 2;
    private Context context;
    private PaginationAdapterCallback callback;
    /**
     * When true, a load-more row follows the last notebook (see getItemViewType).
     */
    private boolean loadMoreEnabled = false;
    /**
     * Decides what the trailing row shows the next time it is bound: true shows the retry button,
     * false the progress bar. clearItems does not reset it.
     */
    private boolean showRetry = false;

    /**
     * Adapter positions 0 to size-1 map straight onto this list, so every change to it must be
     * followed by the matching notify call.
     */
    private List<Notebook> notebooks = new ArrayList<>();

    protected class NotebookItemHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView imageView;
        private AppCompatImageView bookmarkIcon;
        private TextView titleView, descView, bookmarkCountView;

        public NotebookItemHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            imageView = itemView.findViewById(R.id.img);
            bookmarkIcon = itemView.findViewById(R.id.imgBookMark);
            titleView = itemView.findViewById(R.id.txtTitel);
            descView = itemView.findViewById(R.id.txtDesc);
            bookmarkCountView = itemView.findViewById(R.id.txtBookMark);
        }
    }

    /**
     * Form fields for the bookmark POST. BookMark carries the new state as the text true or false,
     * sent together with the app's package name, the notebook id and the given device id.
     */
    private Map<String, String> buildBookmarkParams(String idNews, String androidId, String bookMark) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", idNews);
        params.put("AndroidId", androidId);
        params.put("BookMark", bookMark);
        return params;
    }

    /**
     * Sends an asynchronous form POST at medium priority; the listener receives either the body as
     * a string or an error.
     */
    private void sendBookmarkRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder anr = AndroidNetworking.post(url);
        anr.addBodyParameter(params);
        anr.setPriority(Priority.MEDIUM);
        anr.build().getAsString(listener);
    }

    /**
     * Icon, count and model were already updated before the request. An error, a set error flag
     * or a failed parse puts the given state back.
     */
    private StringRequestListener createBookmarkCallback(final Notebook notebook, final boolean oldBookMark, final int oldCount) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                revertBookmark(notebook, oldBookMark, oldCount);
                if (error.getErrorDetail() != null) {
                    // connection errors are not reported for bookmarks
                    error.getErrorDetail().equals("connectionError");
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only the parsed error flag is read; a true flag undoes the change that was
                    // already shown.
                    NewsResponse model = G.getGson().fromJson(response, NewsResponse.class);
                    boolean error = model.getError();
                    if (error) {
                        revertBookmark(notebook, oldBookMark, oldCount);
                    }
                } catch (Exception e) {
                    Log.e("AdapterNotebook", " error catch onResponse : " + e);
                    Toast.makeText(context, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                    revertBookmark(notebook, oldBookMark, oldCount);
                }
            }
        };
    }

    /**
     * Restores the saved flag and count on the model, then rebinds the row if the notebook is
     * still listed. The row is looked up with indexOf when the reply arrives, not taken from the
     * position at click time. If the list was cleared meanwhile, only the model is restored.
     */
    private void revertBookmark(Notebook notebook, boolean oldBookMark, int oldCount) {
        notebook.setMyBookMark(oldBookMark);
        notebook.setBookMark(oldCount);
        int index = notebooks.indexOf(notebook);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public NotebookAdapter2(Context context, PaginationAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Announces a single insertion at the end. While the trailing row is shown, the new notebook
     * takes that row's position and the trailing row moves down by one.
     */
    public void addItem(Notebook baseModelRss) {
        notebooks.add(baseModelRss);
        notifyItemInserted(notebooks.size() - 1);
    }

    /**
     * Adds the notebooks one at a time so each gets its own insert notification; an empty list
     * changes nothing.
     */
    public void addItems(List<Notebook> baseModelRsses) {
        for (Notebook baseModelRss : baseModelRsses) {
            addItem(baseModelRss);
        }
    }

    /**
     * Adds the trailing row at position size(), just past the last notebook. A second call while
     * the row is shown does nothing, so the row is never announced twice.
     */
    public void enableLoadMore() {
        if (!loadMoreEnabled) {
            loadMoreEnabled = true;
            notifyItemInserted(notebooks.size());
        }
    }

    /**
     * Drops every notebook and the trailing row together. showRetry keeps its value, so the next
     * trailing row may start in retry mode.
     */
    public void clearItems() {
        loadMoreEnabled = false;
        notebooks.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the trailing row and announces the removal at position size(). Nothing happens when
     * the row is already hidden.
     */
    public void showLoadMoreItem() {
        if (loadMoreEnabled) {
            loadMoreEnabled = false;
            notifyItemRemoved(notebooks.size());
        }
    }

    /**
     * Only the load-more row, one past the last notebook, is rebound, and only while it is shown.
     */
    public void setRetryState(boolean retry, String myError) {
        // The flag is stored even while the row is hidden, so it takes effect the next time the
        // row is shown.
        showRetry = retry;
        if (loadMoreEnabled) notifyItemChanged(notebooks.size());
    }

    public void onPageEvent(String total, String page) {

    }

    @Override
    public int getItemCount() {
        // Adds one slot for the trailing row while it is enabled: 10 notebooks give 11 rows with
        // load-more on and 10 with it off.
        return notebooks == null ? 0 : notebooks.size() + (loadMoreEnabled ? 1 : 0);
    }

    // While loading more, the last position shows the progress/retry row
    @Override
    public int getItemViewType(int position) {
        // Example: with 5 entries and load-more on, positions 0 to 4 are notebooks and position 5
        // is the progress/retry row.
        return (position == notebooks.size() && loadMoreEnabled) ? LoadMore : Item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int rowType = getItemViewType(position);

        switch (rowType) {
            case Item:
                // Positions below size() are always Item rows, so this get stays in range.
                final Notebook notebook = notebooks.get(position);
                final NotebookItemHolder itemHolder = (NotebookItemHolder) holder;

                // Only the first image URL is displayed. A null or empty image list falls back to
                // a bundled drawable.
                if (notebook.getImage() != null && !notebook.getImage().isEmpty()) {
                    // Shows a tenth-size thumbnail first and caches both the source and the
                    // transformed image on disk.
                    Glide.with(context)
                            .load(notebook.getImage().get(0))
                            .thumbnail(0.1f)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.place_holder_img)
                            .into(itemHolder.imageView);
                } else {
                    Glide.with(context)
                            .load(R.drawable.not_fond)
                            .thumbnail(0.1f)
                            .centerCrop()
                            .placeholder(R.color.placeholder_bg)
                            .into(itemHolder.imageView);
                }

                itemHolder.titleView.setText(notebook.getTitel());
                itemHolder.descView.setText(notebook.getDesc());
                // Appending an empty string turns the int count into text; setText given a bare
                // int would treat it as a resource id.
                itemHolder.bookmarkCountView.setText(notebook.getBookMark() + "");

                // A filled red heart marks the user's own bookmark and a grey outline marks the
                // other state; the click handler below draws the same two looks.
                if (notebook.isMyBookMark()) {
                    Glide.with(context)
                            .load(R.drawable.ic_favorite)
                            .into(itemHolder.bookmarkIcon);
                    itemHolder.bookmarkIcon.setColorFilter(Color.RED);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_favorites)
                            .into(itemHolder.bookmarkIcon);
                    itemHolder.bookmarkIcon.setColorFilter(Color.parseColor("#9E9E9E"));
                }

                itemHolder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int bookMarkCount;
                        // The callback captures the flag and count as they were before this tap,
                        // which is the state a failed request restores.
                        StringRequestListener callback = createBookmarkCallback(notebook, notebook.isMyBookMark(), notebook.getBookMark());

                        // The heart, the count text and the model are all flipped before any
                        // network reply arrives.
                        if (notebook.isMyBookMark()) {
                            Glide.with(context)
                                    .load(R.drawable.ic_favorites)
                                    .into(itemHolder.bookmarkIcon);
                            itemHolder.bookmarkIcon.setColorFilter(Color.parseColor("#9E9E9E"));
                            bookMarkCount = notebook.getBookMark();
                            // Removing a bookmark never takes the count below zero: a count of 3
                            // becomes 2, and a count of 0 stays 0.
                            if (bookMarkCount > 0) {
                                bookMarkCount--;
                            } else {
                                bookMarkCount = 0;
                            }
                            itemHolder.bookmarkCountView.setText(bookMarkCount + "");
                            notebooks.get(position).setMyBookMark(false);
                            notebooks.get(position).setBookMark(bookMarkCount);
                        } else {
                            Glide.with(context)
                                    .load(R.drawable.ic_favorite)
                                    .into(itemHolder.bookmarkIcon);
                            itemHolder.bookmarkIcon.setColorFilter(Color.RED);
                            bookMarkCount = notebook.getBookMark();
                            // Adding a bookmark raises the count by one, for example from 3 to 4.
                            bookMarkCount++;
                            itemHolder.bookmarkCountView.setText(bookMarkCount + "");
                            notebooks.get(position).setMyBookMark(true);
                            notebooks.get(position).setBookMark(bookMarkCount);
                        }

                        // Read after the flip above, so the request sends the new state, not the
                        // old one.
                        String isBookMark = notebook.isMyBookMark() ? "true" : "false";
                        String url = "https://news-app.example/api/app-server/news/addBookMarkNotebook";
                        Map<String, String> params = buildBookmarkParams(notebook.getId(), G.androidId, isBookMark);
                        sendBookmarkRequest(url, params, callback);
                    }
                });

                itemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail activity for this notebook by id, with the new-task
                        // flag so the adapter's context can start it.
                        Intent intent = new Intent(context, ShowItemNotebookActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("IdNews", notebook.getId());
                        context.startActivity(intent);
                    }
                });

                break;
            case LoadMore:
                NotebookLoadMoreHolder loadMoreHolder = (NotebookLoadMoreHolder) holder;
                // Shows exactly one of the two views, chosen by showRetry; setRetryState rebinds
                // this row when the flag changes.
                if (showRetry) {
                    loadMoreHolder.retryButton.setVisibility(View.VISIBLE);
                    loadMoreHolder.progressBar.setVisibility(View.GONE);
                } else {
                    loadMoreHolder.retryButton.setVisibility(View.GONE);
                    loadMoreHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null only for a view type other than Item or LoadMore, and getItemViewType returns
        // only those two.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case Item:
                View v1 = inflater.inflate(R.layout.item_notebook, parent, false);
                holder = new NotebookItemHolder(v1);
                break;
            case LoadMore:
                View v = inflater.inflate(R.layout.item_prograss, parent, false);
                holder = new NotebookLoadMoreHolder(v);
                break;
        }

        return holder;
    }

    protected class NotebookLoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar progressBar;
        private ImageButton retryButton;

        public NotebookLoadMoreHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            // The holder itself handles taps on the retry button.
            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                    // Switching back to the progress bar before asking for the page again hides
                    // the retry button as soon as it is tapped.
                    setRetryState(false, null);
                    callback.retryPageLoad();
                    break;
            }
        }
    }
}
