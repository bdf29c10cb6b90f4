/*
 * Displays a list of SearchLocation entries as clickable rows, one title each, and forwards taps
 * to a single registered listener. The list is owned by the adapter: replaceItems swaps its
 * contents, reverseItems flips its order and clearItems empties it. Only reverseItems and
 * clearItems refresh the RecyclerView themselves.
 */
package app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.weather.model.SearchLocation;

import ir.dordanor.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SuggestionViewHolder> {

    private List<SearchLocation> items = new ArrayList<>();
    private OnSuggestionClickListener listener;

    public SearchHistoryAdapter(Context context) {
        context.getSharedPreferences("PREF_RECENT_SEARCH", Context.MODE_PRIVATE);
        Collections.reverse(items);
    }

    public void clearItems()
    {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The listener must be set before any row is clicked, since onClick calls it without a null
     * check.
     */
    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, final int position) {
        final SearchLocation location = items.get(position);
        holder.titleText.setText(location.getName());

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time; if rows shift without a rebind, this
                // index can differ from the current adapter position.
                listener.onSuggestionClick(view, location, position);
            }
        });
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false);
        return new SuggestionViewHolder(itemView);
    }

    /**
     * Flips the current order in place, so for example [A, B, C] becomes [C, B, A].
     */
    public void reverseItems() {
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so the caller must follow it with reverseItems or
     * notifyDataSetChanged before the new contents appear.
     */
    public void replaceItems(List<SearchLocation> locations) {
        items.clear();
        items.addAll(locations);
    }

    public void setOnSuggestionClickListener(OnSuggestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnSuggestionClickListener {
        void onSuggestionClick(View view, SearchLocation location, int position);
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public LinearLayout parentLayout;

        public SuggestionViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title);
            parentLayout = (LinearLayout) view.findViewById(R.id.lyt_parent);
        }
    }
}
