/*
 * Shows a two-level location picker. setLocations splits a flat list into top-level entries and
 * cities, and only the shown list, stateList, becomes rows. Tapping an entry that owns cities
 * (cities whose STATEID equals its ID) reports it to the listener with isCity false and replaces
 * the rows with those cities. Tapping an entry that owns none reports it with isCity true.
 * cityList is kept across that swap, so the lookup works at every level.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.util.ArrayList;
import java.util.List;
import androidx.appcompat.content.res.AppCompatResources;

public class LocationBazaarAdapter extends RecyclerView.Adapter<LocationBazaarAdapter.LocationHolder> {

    /**
     * The rows on screen. It starts as the top-level entries and is replaced by an entry's cities
     * after a tap.
     */
    private List<LocationBaazar> stateList=new ArrayList<>();
    /**
     * Every entry with a nonzero STATEID. It is searched on each bind and each tap to find an
     * entry's children.
     */
    private List<LocationBaazar> cityList=new ArrayList<>();
    private Activity activity;
    private LocationSelectListener listener;

    public LocationBazaarAdapter(Activity activity,LocationSelectListener listener){
        this.activity=activity;
        this.listener=listener;
    }

    // Entries without a state id are states, all others are cities
    public void setLocations(List<LocationBaazar> locationList){
        // Both lists are cleared first, so each call replaces earlier data rather than adding to
        // it.
        cityList.clear();
        stateList.clear();
        for (int s=0;s<locationList.size();s++){
            if (locationList.get(s).getSTATEID()==0){
                stateList.add(locationList.get(s));
            }else {
                cityList.add(locationList.get(s));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears only the shown rows and leaves cityList intact.
     */
    public void clearStates(){
        stateList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= G.getLayoutInflater().inflate(R.layout.item_state_bazaar,parent,false);
        LocationHolder holder=new LocationHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LocationHolder holder, final int position) {

        final LocationBaazar location=stateList.get(position);

        if (G.getPrefManager().isMode()){
            holder.stateName.setTextColor(Color.WHITE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(activity,R.color.tablayout_text_color_n));
        }

        // An entry with no STATENAME shows its CITYNAME instead.
        if (location.getSTATENAME()!=null){
            holder.stateName.setText(location.getSTATENAME());
        }else{
            holder.stateName.setText(location.getCITYNAME());
        }

        if (cityList!=null){
            // Starts from the red icon with the more arrow hidden, so an entry with no cities, or
            // an empty cityList, stays red. A match in the loop switches to blue with the arrow
            // shown and stops the search. For example, an entry with ID 3 and a city whose STATEID
            // is 3 shows blue.
            holder.moreIcon.setVisibility(View.INVISIBLE);
            holder.cityIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(),R.drawable.ic_location_red));
            for (int index=0;index<cityList.size();index++){
                if (cityList.get(index).getSTATEID()==location.getID()){
                    holder.moreIcon.setVisibility(View.VISIBLE);
                    holder.cityIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(),R.drawable.ic_location_blue));
                    String message="onBindViewHolder: "+location.getID()+"  "+cityList.get(index).getCITYNAME();
                    break;
                }else {
                    holder.moreIcon.setVisibility(View.INVISIBLE);
                    holder.cityIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(),R.drawable.ic_location_red));
                }
            }
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Collects the clicked entry's cities. For example, ID 7 with three cities of
                // STATEID 7 gives three rows after the swap.
                List<LocationBaazar> locationList=new ArrayList<>();

                if (cityList!=null){
                    for (int index=0;index<cityList.size();index++){
                        if (cityList.get(index).getSTATEID()==location.getID()){
                            locationList.add(cityList.get(index));
                        }
                    }
                    if (locationList.size()>0){
                        // The listener hears about the parent before the rows change to its
                        // cities. The second argument is always the clicked entry's own ID, even
                        // when that entry is a city.
                        listener.onLocationSelected(location.getSTATENAME(),location.getID(),location.getCITYNAME(),false);
                        clearStates();
                        addStates(locationList);
                    }else {
                        listener.onLocationSelected(location.getSTATENAME(),location.getID(),location.getCITYNAME(),true);
                    }
                }else {
                    listener.onLocationSelected(location.getSTATENAME(),location.getID(),location.getCITYNAME(),true);
                }
            }
        });
    }

    /**
     * Appends to the shown rows without touching cityList. The click handler calls it right after
     * clearStates to swap levels.
     */
    public void addStates(List<LocationBaazar> list){
        stateList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stateList.size();
    }

    public class LocationHolder extends RecyclerView.ViewHolder{

        private CardView cardView;
        private ImageView moreIcon,cityIcon;
        private TextView stateName;

        public LocationHolder(@NonNull View itemView) {
            super(itemView);

            cardView=itemView.findViewById(R.id.cardViewItem);
            moreIcon=itemView.findViewById(R.id.imgMore);
            cityIcon=itemView.findViewById(R.id.imgMore2);
            stateName=itemView.findViewById(R.id.txtDateItemMasseg);
        }
    }

    /**
     * Receives the clicked entry's STATENAME, ID and CITYNAME. isCity is true only when no city
     * has that entry's ID as its STATEID.
     */
    public interface LocationSelectListener{

        void onLocationSelected(String stateName,int stateId,String cityName,boolean isCity);
    }

}
