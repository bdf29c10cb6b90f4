/*
 * Shows states as rows in the shared city/category layout, with the arrow icon visible to mark
 * that a row opens a further level. Tapping a state that has cities sets the host's subtitle to
 * that state's name. It then replaces the host's fragment container with a city list built from
 * the state's cities, serialized to JSON, and adds that step to the back stack. The host activity
 * has to be a CityNotebookActivity, since the click handler casts it to that type.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.CityNotebookActivity;
import ir.dordanor.app.app.G;
import app.fragment.CityFragment;
import ir.dordanor.app.model.notebook.CityNotebook;

import java.util.ArrayList;
import java.util.List;

public class StateNotebookAdapter extends RecyclerView.Adapter<StateNotebookAdapter.StateViewHolder> {
    /**
     * Each entry pairs a state name with its list of cities.
     */
    private List<CityNotebook> states;
    private Activity activity;

    public StateNotebookAdapter(Activity activity) {
        states = new ArrayList<>();
        this.activity = activity;
    }


    /**
     * Appends to the current rows; duplicates are kept and a null list makes addAll throw.
     */
    public void addStates(List<CityNotebook> state) {
        states.addAll(state);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(StateViewHolder holder, int position) {
        final CityNotebook state = states.get(position);
        holder.titleText.setText(state.getStateName());
        holder.moreImage.setVisibility(View.VISIBLE);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open the city list of this state, passing the cities as JSON
                if (state.getCities() != null) {
                    if (state.getCities().size() > 0) {
                        // The subtitle lives in the host's layout, not the row, so it is looked up
                        // from the activity; it reads as an arrow followed by the state name.
                        TextView mSubTitel = ((CityNotebookActivity) activity).findViewById(R.id.subTitel);
                        mSubTitel.setVisibility(View.VISIBLE);
                        mSubTitel.setText( " \u2190 " +state.getStateName());
                        String json = G.getGson().toJson(state.getCities());
                        FragmentTransaction transaction = ((CityNotebookActivity) activity)
                                .getSupportFragmentManager()
                                .beginTransaction();
                        transaction.replace(R.id.frameContainer, CityFragment.newInstance(json));
                        // Keeping the replace on the back stack means Back returns to the state
                        // list.
                        transaction.addToBackStack(null);
                        transaction.commit();

                    }
                }
            }
        });
    }

    @Override
    public StateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = G.getLayoutInflater().inflate(R.layout.item_city_cat_notebook, parent, false);
        return new StateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    public class StateViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView moreImage;
        private TextView titleText;


        public StateViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewItem);
            moreImage = itemView.findViewById(R.id.imgMore);
            titleText = itemView.findViewById(R.id.txtDateItemMasseg);


        }
    }
}
