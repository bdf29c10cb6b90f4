/*
 * Shows a flat list of notification messages, each row with a title, a text and a date. Rows come
 * only from addItems, which appends and redraws everything, and clearItems empties the list. The
 * adapter has no paging and no click handling.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.PayamNotify;

import java.util.ArrayList;
import java.util.List;

public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.NotifyItemHolder> {

    private List<PayamNotify> payams = new ArrayList<>();

    public void clearItems() {
        payams.clear();
        notifyDataSetChanged();
    }

    /**
     * Layouts are inflated through G's shared inflater rather than from this activity.
     */
    public NotifyAdapter(Activity activity) {

    }


    @Override
    public void onBindViewHolder(NotifyItemHolder holder, int position) {
        final PayamNotify payam = payams.get(position);
        holder.titleView.setText(payam.getTitel());
        holder.textView.setText(payam.getText());
        holder.dateView.setText(payam.getDate_message());
    }

    @Override
    public NotifyItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = G.getLayoutInflater();
        // Inflates against the parent without attaching, so the row gets the RecyclerView's layout
        // params.
        View itemView = inflater.inflate(R.layout.item_payam_notify, viewGroup, false);
        NotifyItemHolder holder = new NotifyItemHolder(itemView);
        return holder;
    }

    public void addItems(List<PayamNotify> payamNotifies) {
        payams.addAll(payamNotifies);
        // Redraws every row even though only new ones were appended, and an empty list still
        // triggers the redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return payams.size();
    }

    public class NotifyItemHolder extends RecyclerView.ViewHolder {
        private TextView titleView, textView, dateView;

        public NotifyItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtTitelItemMasseg);
            textView = (TextView) itemView.findViewById(R.id.txtTextItemMasseg);
            dateView = (TextView) itemView.findViewById(R.id.txtDateItemMasseg);
        }
    }
}
