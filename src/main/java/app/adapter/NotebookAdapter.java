/*
 * Admin list of notebook items with a popup menu per card for delete, edit, view, push
 * notification, publish and unpublish. The menu is handled by NotebookMenuListener, and the
 * delete, publish and unpublish choices pass through confirm listeners back into requestRemove,
 * requestPublish or requestUnpublish. Each of these shows a loading dialog, posts the same
 * parameter set to its own endpoint, and gets a listener from createResponseListener tagged with
 * an action name. On a successful reply that action name selects the local change (removeItem,
 * markPublished or markPending), so the list matches the server without reloading.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.notebook.Notebook;
import app.network.NewsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class NotebookAdapter extends RecyclerView.Adapter<NotebookAdapter.NotebookViewHolder> {

    /**
     * Package-visible so NotebookMenuListener can launch activities and dialogs with it; it is
     * cast to Activity for dialogs and toasts, so it must be an Activity.
     */
    Context context;
    /**
     * Backing list; positions handed to menus and request listeners are indexes into it.
     */
    private List<Notebook> notebooks = new ArrayList<>();

    public NotebookAdapter(Context context) {
        this.context = context;
    }

    /* ---------------- API ---------------- */

    private void removeItem(int position) {
        // Removing first means notifyItemRemoved and notifyItemRangeChanged get the new size.
        // Removing position 2 of 5 leaves 4 items and calls notifyItemRangeChanged(2, 4).
        notebooks.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, notebooks.size());
    }

    private void markPublished(int position) {
        // "1" is the value onBindViewHolder shows with the green published label.
        notebooks.get(position).setStatus("1");
        notifyItemChanged(position);
    }

    private void markPending(int position) {
        // "0" is the value onBindViewHolder shows with the orange pending label.
        notebooks.get(position).setStatus("0");
        notifyItemChanged(position);
    }

    /**
     * All three admin requests send these same five fields. The user, device and admin ids are
     * read from G each time; without a user session IdUser is sent empty.
     */
    private Map<String, String> createRequestParams(Notebook notebook) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdUser", G.getPrefManager().getId());
        if (G.getPrefManager().getId() == null) params.put("IdUser", "");
        params.put("IdNews", notebook.getId());
        params.put("AndroidId", G.androidId);
        params.put("uidAdmin", G.getAdminDbHelper().getAdmin().getUnique_id());
        return params;
    }

    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {

        // Posts the parameters as form body fields; the tag names every request from this adapter
        // alike, and the reply comes back through the given listener.
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(params);
        request.setPriority(Priority.MEDIUM);
        request.setTag("AdapterManagerNoteBookAdmin");
        request.build().getAsString(listener);
    }

    /* ---------------- Data ---------------- */

    public void addNotebooks(List<Notebook> noteb) {
        notebooks.addAll(noteb);
        notifyDataSetChanged();
    }

    /**
     * A new NotebookMenuListener is made for each menu so it carries this item's notebook and
     * position to the chosen action.
     */
    private void showMenu(View view, Notebook notebook, int position) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.setOnMenuItemClickListener(new NotebookMenuListener(this, notebook, position));
        popupMenu.inflate(R.menu.menu_admin_notebook);
        popupMenu.show();
    }

    /**
     * Package-visible so DeleteConfirmListener can call it after the user confirms; the loading
     * dialog stays up until the response listener dismisses it.
     */
    final void requestRemove(Notebook notebook, int position) {

        LoadingDialog.show(context, context.getString(R.string.label_setMessage_Dialog), false);

        sendRequest(
                "https://newsportal.example/api_portal/app-server/news/removeNotebook",
                createRequestParams(notebook),
                createResponseListener("remove", position)
        );
    }

    /**
     * Called by UnpublishConfirmListener; on success the item is set back to status "0".
     */
    final void requestUnpublish(Notebook notebook, int position) {

        LoadingDialog.show((Activity) context, context.getString(R.string.label_setMessage_Dialog), false);

        sendRequest(
                "https://newsportal.example/api_portal/app-server/admin/notPublicItemNotebook",
                createRequestParams(notebook),
                createResponseListener("notPublic", position)
        );
    }

    /**
     * Called by PublishConfirmListener; on success the item is set to status "1".
     */
    final void requestPublish(Notebook notebook, int position) {

        LoadingDialog.show((Activity) context, context.getString(R.string.label_setMessage_Dialog), false);

        sendRequest(
                "https://newsportal.example/api_portal/app-server/admin/publicItemNotebook",
                createRequestParams(notebook),
                createResponseListener("public", position)
        );
    }

    /**
     * The action string must be one of "remove", "public" or "notPublic" as passed by the request
     * methods; another value still shows the success dialog but changes nothing locally. The
     * position is the one captured when the menu opened, so the change goes to whatever item sits
     * at that index when the reply arrives.
     */
    private StringRequestListener createResponseListener(String action, int position) {

        return new StringRequestListener() {

            @Override
            public void onError(ANError error) {

                // Dismissing first closes the loading dialog on every failure, not only on
                // connection errors.
                LoadingDialog.dismiss();

                // Only the "connectionError" detail gets a toast; other failures end with no
                // message.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError"))
                    Toast.makeText((Activity) context,
                            context.getString(R.string.error_conction_internet),
                            Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {

                LoadingDialog.dismiss();

                try {

                    // A reply that Gson cannot parse throws, and an empty reply gives a null
                    // result whose getError call throws; both land in the catch below.
                    NewsResponse result =
                            G.getGson().fromJson(response, NewsResponse.class);

                    // getError false means the server accepted the change; only then is the local
                    // list touched.
                    if (!result.getError()) {

                        G.showSuccessDialog(
                                (Activity) context,
                                context.getString(R.string.success),
                                ""
                        );

                        switch (action) {

                            case "remove":
                                removeItem(position);
                                break;

                            case "public":
                                markPublished(position);
                                break;

                            case "notPublic":
                                markPending(position);
                                break;
                        }

                    } else {
                        // On a server-reported error the list is left as it was.
                        G.showMessageDialog((Activity) context, context.getString(R.string.error), "");

                    }

                } catch (Exception e) {
                    // Any exception from parsing or from the local update is logged and shown as a
                    // toast with its text.
                    Log.e("TAG", " error catch onResponse : " + e);
                    Toast.makeText((Activity) context, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
    /**
     * Rewrites the title, description and image list of the item at position and rebinds that row;
     * the position must be in range or get throws.
     */
    public void updateItem(int position, String title, String desc, List<String> image) {
        notebooks.get(position).setTitel(title);
        notebooks.get(position).setDesc(desc);
        notebooks.get(position).setImage(image);
        notifyItemChanged(position);
    }


    public void clearItems() {
        notebooks.clear();
        notifyDataSetChanged();

    }

    /**
     * Rebinds every row without changing the data, so changes made to items in place are shown.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final NotebookViewHolder holder, final int position) {

        Notebook notebook = notebooks.get(position);

        // The first image URL is shown when the list has one; a null or empty list falls back to
        // the not-found drawable.
        if (notebook.getImage() != null && !notebook.getImage().isEmpty()) {
            Glide.with(context)
                    .load(notebook.getImage().get(0))
                    .thumbnail(0.1f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.place_holder_img)
                    .into(holder.imageView);
        } else {
            Glide.with(context)
                    .load(R.drawable.not_fond)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .placeholder(R.color.placeholder_bg)
                    .into(holder.imageView);
        }
        // "1", "0" and "2" pick the green, orange and red label; markPublished and markPending
        // write the first two, and other values leave the label unchanged.
        switch (notebook.getStatus()){
            case"1":
                holder.statusView.setText("\u0645\u0646\u062a\u0634\u0631 \u0634\u062f\u0647");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.green_600));
                break;
            case "0":
                holder.statusView.setText("\u0645\u0646\u062a\u0638\u0631 \u062a\u0627\u06cc\u06cc\u062f");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.orange_600));
                break;
            case "2":
                holder.statusView.setText("\u062d\u0630\u0641 \u0634\u062f\u0647");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.red_600));
                break;
        }

       holder.titleView.setText(notebook.getTitel());
       holder.descView.setText(notebook.getDesc());

        // Tapping the card opens the same menu as the more button, anchored to that button.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu(holder.moreButton, notebook, position);


            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu(view, notebook, position);
            }
        });
    }

    @Override
    public NotebookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context with attachToRoot false, leaving the RecyclerView to
        // attach the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notebook_edit, parent, false);
        return new NotebookViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return notebooks.size();
    }

    public class NotebookViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleView, descView,statusView;
        private CardView cardView;
        private ImageButton moreButton;
        public NotebookViewHolder(View v) {
            super(v);

            moreButton = v.findViewById(R.id.more);
            cardView = v.findViewById(R.id.cardView);
            imageView = v.findViewById(R.id.img);
            titleView = v.findViewById(R.id.txtTitel);
            statusView = v.findViewById(R.id.txtStatus);

            descView =  v.findViewById(R.id.txtDesc);
        }
    }
}
