/*
 * Shows the admin main menu as tiles, each with an icon and a title, and starts that tile's
 * destination activity when it is tapped. setItems replaces the whole list, and each holder binds
 * its item and sets a click listener. All tiles share one lastClickTime kept on the adapter, so
 * after any accepted tap, taps on every tile are ignored for one second.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.modelAdmin.ItemMainAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * item list in Admin
 */
public class MainAdminAdapter extends RecyclerView.Adapter<MainAdminAdapter.MainAdminHolder> {
    private List<ItemMainAdmin> items = new ArrayList<>();
    /**
     * Shared by every tile's listener. Starting at 0 lets the first tap through, since
     * elapsedRealtime counts from boot and is not affected by wall-clock changes.
     */
    private long lastClickTime = 0;

    public MainAdminAdapter(Activity activity) {

    }

    @Override
    public MainAdminHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = G.getLayoutInflater().inflate(R.layout.item_main_admin, parent, false);
        return new MainAdminHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainAdminHolder holder, final int position) {
        final ItemMainAdmin itemMainAdmin = items.get(position);
        holder.bind(itemMainAdmin);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits the caller makes show up
     * at the next rebind.
     */
    public void setItems(List<ItemMainAdmin> newsItem) {
        this.items = newsItem;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    class MainAdminHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;

        MainAdminHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imgItemMain);
            title = (TextView) view.findViewById(R.id.txtItemMain);
        }

        /**
         * Runs on every bind, so the click listener is replaced each time with one holding the
         * current item.
         */
        public void bind(final ItemMainAdmin itemMainAdmin) {
            image.setImageDrawable(itemMainAdmin.getFeatureImage());
            title.setText(itemMainAdmin.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    Intent nextIntent = new Intent(itemView.getContext(), itemMainAdmin.getDestinationActivity());
                    // NEW_TASK lets startActivity work from the view's context even when that
                    // context is not an Activity.
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    itemView.getContext().startActivity(nextIntent);
                }
            });

        }
    }


}
