/*
 * Lists the user's own notebooks for editing. Each card shows an image, a title, a description and
 * a coloured status label, and the list can end with the same progress/retry trailing row as a
 * paged list. Tapping a card or its more button opens a popup menu handled by
 * EditMenuClickListener. That menu's delete path comes back to deleteNotebook, which shows a
 * loading dialog, posts the removal and, on success, takes the row out of the list. Callers fill
 * the list with addItems, patch an entry after editing with updateItem, and control the trailing
 * row with enableLoadMore, showLoadMoreItem and setRetryState.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.network.NewsResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.notebook.Notebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class NotebookEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int Item = 1;
    private static final int LoadMore = 2;
    /**
     * Package-private so EditMenuClickListener can start activities and dialogs from it. Several
     * paths cast it to Activity, so it must be one.
     */
    Context context;
    private PaginationAdapterCallback callback;
    private boolean loadMoreEnabled = false;
    private boolean showRetry = false;

    /**
     * Positions below this list's size are notebook rows, and position size() is the trailing row
     * while loadMoreEnabled is set.
     */
    private List<Notebook> notebooks = new ArrayList<>();

    protected class NotebookEditItemHolder extends RecyclerView.ViewHolder {
        private TextView titleView, statusView, descView;
        private ImageView imageView;
        private CardView cardView;
        private ImageButton moreButton;

        public NotebookEditItemHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.more);
            cardView = itemView.findViewById(R.id.cardView);
            imageView = itemView.findViewById(R.id.img);
            titleView = itemView.findViewById(R.id.txtTitel);
            statusView = itemView.findViewById(R.id.txtStatus);
            descView = itemView.findViewById(R.id.txtDesc);
        }
    }

    /**
     * Form fields for the removal request: the app package, the user id stored in preferences, and
     * the notebook id.
     */
    private Map<String, String> buildDeleteParams(Notebook notebook) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdUser", G.getPrefManager().getId());
        params.put("IDitem", notebook.getId());
        return params;
    }

    /**
     * Each call builds a fresh listener bound to this notebook and the position it was bound at,
     * so the menu acts on that row.
     */
    private void showPopupMenu(View view, Notebook notebook, int position) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.setOnMenuItemClickListener(new EditMenuClickListener(this, notebook, position));
        popupMenu.inflate(R.menu.menu_edit_notebook);
        popupMenu.show();
    }

    /**
     * Captures the row position at the time the delete was requested. Both callbacks dismiss the
     * loading dialog before anything else.
     */
    private StringRequestListener createDeleteCallback(int position) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                LoadingDialog.dismiss();
                // Only a connection error is reported to the user; any other failure just closes
                // the loading dialog.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                    Toast.makeText((Activity) context, context.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                try {
                    NewsResponse model = G.getGson().fromJson(response, NewsResponse.class);
                    boolean errorMessage = model.getError();

                    // A false error flag means the removal succeeded: a success dialog is shown
                    // and the row is removed from the local list.
                    if (!errorMessage) {
                        G.showSuccessDialog((Activity) context, context.getString(R.string.success), "");
                        notebooks.remove(position);
                        notifyItemRemoved(position);
                        // Rows after the removed one shift down by one, so they are rebound to
                        // refresh the positions their click listeners captured. For example,
                        // removing position 2 rebinds the rows from 2 onward.
                        notifyItemRangeChanged(position, notebooks.size());
                    } else {
                        G.showMessageDialog((Activity) context, context.getString(R.string.error), "");
                    }
                } catch (Exception e) {
                    // An unparsable or empty body is logged and shown in a toast, and the row
                    // stays in the list.
                    Log.e("AdapterNotebookEdit", " error catch onResponse : " + e);
                    Toast.makeText(context, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void sendDeleteRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder anr = AndroidNetworking.post(url);
        anr.addBodyParameter(params);
        anr.setPriority(Priority.MEDIUM);
        // The tag groups this adapter's requests in the networking library under the adapter's
        // name.
        anr.setTag("AdapterNotebookEdit");
        anr.build().getAsString(listener);
    }

    final void deleteNotebook(Notebook notebook, int position) {
        // Called from EditMenuClickListener once the user confirms. The loading dialog shown here
        // stays up until the request's callback dismisses it.
        LoadingDialog.show(context, context.getString(R.string.label_setMessage_Dialog), false);

        String url = "https://news-app.example/api/app-server/news/removeNotebook";
        Map<String, String> params = buildDeleteParams(notebook);
        sendDeleteRequest(url, params, createDeleteCallback(position));
    }

    public NotebookEditAdapter(Context context, PaginationAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void addItem(Notebook baseModelRss) {
        notebooks.add(baseModelRss);
        notifyItemInserted(notebooks.size() - 1);
    }

    public void addItems(List<Notebook> baseModelRsses) {
        for (Notebook baseModelRss : baseModelRsses) {
            addItem(baseModelRss);
        }
    }

    public void enableLoadMore() {
        if (!loadMoreEnabled) {
            loadMoreEnabled = true;
            notifyItemInserted(notebooks.size());
        }
    }

    public void clearItems() {
        loadMoreEnabled = false;
        notebooks.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the edited fields of the entry at an adapter position and rebinds that row. The
     * position must name a notebook row; position size(), the trailing row, makes get throw.
     */
    public void updateItem(int position, String titel, String desc, List<String> path) {
        notebooks.get(position).setTitel(titel);
        notebooks.get(position).setDesc(desc);
        notebooks.get(position).setImage(path);
        notifyItemChanged(position);
    }

    public void refreshItems() {
        // Rebinds every row without changing the list.
        notifyDataSetChanged();
    }

    public void showLoadMoreItem() {
        // Removes the trailing row if it is shown; nothing happens when it is already hidden.
        if (loadMoreEnabled) {
            loadMoreEnabled = false;
            notifyItemRemoved(notebooks.size());
        }
    }

    public void setRetryState(boolean retry, String myError) {
        showRetry = retry;
        // The flag is kept even while the row is hidden, and the row at size() is rebound only
        // while it is shown.
        if (loadMoreEnabled) notifyItemChanged(notebooks.size());
    }

    public void onPageEvent(String total, String page) {

    }

    @Override
    public int getItemCount() {
        // 10 notebooks give 11 rows with the trailing row on and 10 with it off.
        return notebooks == null ? 0 : notebooks.size() + (loadMoreEnabled ? 1 : 0);
    }

    // While loading more, the position after the last notebook shows the progress/retry row
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 notebooks and load-more on, positions 0 to 2 are Item and position 3 is
        // LoadMore.
        return (position == notebooks.size() && loadMoreEnabled) ? LoadMore : Item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int rowType = getItemViewType(position);

        switch (rowType) {
            case Item:
                final Notebook notebook = notebooks.get(position);
                final NotebookEditItemHolder itemHolder = (NotebookEditItemHolder) holder;

                if (notebook.getImage() != null && !notebook.getImage().isEmpty()) {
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

                // Status codes 0, 1 and 2 get an orange, green or red label (pending, published,
                // deleted). Any other code leaves the label as it was last set on the recycled
                // view.
                switch (notebook.getStatus()) {
                    case "0":
                        itemHolder.statusView.setText("منتظر تایید");
                        itemHolder.statusView.setTextColor(context.getResources().getColor(R.color.orange_600));
                        break;
                    case "1":
                        itemHolder.statusView.setText("منتشر شده");
                        itemHolder.statusView.setTextColor(context.getResources().getColor(R.color.green_600));
                        break;
                    case "2":
                        itemHolder.statusView.setText("حذف شده");
                        itemHolder.statusView.setTextColor(context.getResources().getColor(R.color.red_600));
                        break;
                }

                itemHolder.titleView.setText(notebook.getTitel());
                itemHolder.descView.setText(notebook.getDesc());

                itemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A status of 2 blocks the menu completely and shows a warning toast
                        // instead; the more button below applies the same check.
                        if (notebook.getStatus().equals("2")) {
                            CustomToast.makeToast(G.getContext(), " این آیتم حذف شده و امکان ویرایش ندارد ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                            return;
                        }
                        // The popup is anchored on the more button even when the whole card was
                        // tapped.
                        showPopupMenu(itemHolder.moreButton, notebook, position);

                    }
                });

                itemHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (notebook.getStatus().equals("2")) {
                            CustomToast.makeToast(G.getContext(), " این آیتم حذف شده و امکان ویرایش ندارد ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                            return;
                        }
                        showPopupMenu(v, notebook, position);

                    }
                });

                break;
            case LoadMore:
                NotebookEditLoadMoreHolder loadMoreHolder = (NotebookEditLoadMoreHolder) holder;
                // Shows either the retry button or the progress bar, chosen by showRetry.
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
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case Item:
                // Notebook rows use the editing layout; the trailing row uses item_prograss, as in
                // the other notebook adapter.
                View v1 = inflater.inflate(R.layout.item_notebook_edit, parent, false);
                holder = new NotebookEditItemHolder(v1);
                break;
            case LoadMore:
                View v = inflater.inflate(R.layout.item_prograss, parent, false);
                holder = new NotebookEditLoadMoreHolder(v);
                break;
        }

        return holder;
    }

    protected class NotebookEditLoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar progressBar;
        private ImageButton retryButton;

        public NotebookEditLoadMoreHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                    // Switches back to the progress bar before asking the callback to load the
                    // failed page again.
                    setRetryState(false, null);
                    callback.retryPageLoad();
                    break;
            }
        }
    }
}
