/*
 * Shows sub categories as rows in the shared city/category layout and lets the user pick one.
 * Callers fill the list through addSubCategories. When a bound row is tapped, it sends the sub
 * category's name, id and parent category id as a local broadcast, then finishes the host. This
 * returns the user to the screen that registered for that action.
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
import ir.dordanor.app.model.notebook.SubCatNotebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists sub categories as tappable rows. A tap broadcasts the choice on "DordaNor.category" and
 * then finishes the hosting activity.
 */
public class SubCategoryNotebookAdapter extends RecyclerView.Adapter<SubCategoryNotebookAdapter.SubCategoryViewHolder> {
    /**
     * Rows in display order; the list only grows, as nothing here removes entries.
     */
    private List<SubCatNotebook> subCategories;
    private Activity activity;

    public SubCategoryNotebookAdapter(Activity activity) {
        subCategories = new ArrayList<>();
        this.activity = activity;
    }


    /**
     * Appends to the existing rows, keeping duplicates; a null list makes addAll throw.
     */
    public void addSubCategories(List<SubCatNotebook> sub) {
        subCategories.addAll(sub);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int position) {
        final SubCatNotebook sub = subCategories.get(position);
        holder.titleText.setText(sub.getSubcategoryName());
        // Hidden because picking a sub category ends the selection, unlike a state row.
        holder.moreImage.setVisibility(View.GONE);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report the chosen sub category back to the listening screen and close this one
                Intent intent = new Intent("DordaNor.category");
                // The name goes under the "NameCity" key, the same key the city picker uses, so
                // receivers read it from there. All extras become Strings through the
                // concatenation and are read with getStringExtra.
                intent.putExtra("NameCity", ""+sub.getSubcategoryName());
                intent.putExtra("SubCategory", ""+sub.getId());
                intent.putExtra("Category", ""+sub.getCategoryId());
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                activity.finish();

            }
        });
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = G.getLayoutInflater().inflate(R.layout.item_city_cat_notebook, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView moreImage;
        private TextView titleText;


        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewItem);
            moreImage = itemView.findViewById(R.id.imgMore);
            titleText = itemView.findViewById(R.id.txtDateItemMasseg);


        }
    }
}
