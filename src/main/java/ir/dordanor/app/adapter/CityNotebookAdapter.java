/*
 * Holds a growing list of cities that callers fill through addCities, and binds each one to a row
 * of the shared city/category item layout, with the city name as the title and the arrow icon
 * hidden. The click listener set at bind time captures that row's city. When tapped, it sends the
 * city's name, id and state id as String extras to whichever screen registered a local receiver
 * for the action, then closes the host.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.notebook.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists cities as tappable rows. A tap broadcasts the choice on "DordaNor.city" and then
 * finishes the hosting activity.
 */
public class CityNotebookAdapter extends RecyclerView.Adapter<CityNotebookAdapter.CityViewHolder> {
    /**
     * Rows in display order; the list starts empty and only grows, since nothing here removes
     * entries.
     */
    private List<City> cities;
    private Activity activity;

    public CityNotebookAdapter(Activity activity) {
        cities = new ArrayList<>();
        this.activity = activity;
    }


    /**
     * Appends rather than replaces, so duplicates are kept; a null list makes addAll throw. The
     * full refresh rebinds every row.
     */
    public void addCities(List<City> citys) {
        cities.addAll(citys);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        final City city = cities.get(position);
        holder.titleText.setText(city.getCityName());
        // Hidden here; the state list shows the arrow on rows that open a further level.
        holder.moreImage.setVisibility(View.GONE);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report the chosen city back to the listening screen and close this one
                Intent intent = new Intent("DordaNor.city");
                // Every extra becomes a String through the concatenation, so receivers must read
                // them with getStringExtra; a null name arrives as the text "null".
                intent.putExtra("NameCity", ""+city.getCityName());
                intent.putExtra("City", ""+city.getId());
                intent.putExtra("State", ""+city.getStateId());

                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                activity.finish();

            }
        });
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = G.getLayoutInflater().inflate(R.layout.item_city_cat_notebook, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView moreImage;
        private TextView titleText;


        public CityViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewItem);
            moreImage = itemView.findViewById(R.id.imgMore);
            titleText = itemView.findViewById(R.id.txtDateItemMasseg);


        }
    }
}
