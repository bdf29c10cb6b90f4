/*
 * Lists notebook categories as cards and, when a card is tapped, opens that category's
 * subcategories in the hosting screen. Categories are appended through addCategories and drawn by
 * onBindViewHolder. A tap on a category that has subcategories writes its name into the activity's
 * subtitle view. It then swaps a SubCategoryFragment, given the subcategories as JSON, into the
 * activity's frame container.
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

import app.fragment.SubCategoryFragment;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.CategoryNotebookActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.notebook.CatNotebook;

import java.util.ArrayList;
import java.util.List;

public class CategoryNotebookAdapter extends RecyclerView.Adapter<CategoryNotebookAdapter.CategoryViewHolder> {

    private List<CatNotebook> categories = new ArrayList<>();
    /**
     * Cast to CategoryNotebookActivity on each click, so card taps only work when this adapter is
     * hosted by that activity.
     */
    private Activity activity;

    public CategoryNotebookAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list shows each category
     * twice. The whole list is then redrawn.
     */
    public void addCategories(List<CatNotebook> newCategories) {
        categories.addAll(newCategories);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        final CatNotebook category = categories.get(position);
        holder.txtDate.setText(category.getCategoryName());
        holder.imgMore.setVisibility(View.VISIBLE);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A category with a null or empty subcategory list ignores the tap entirely.
                if(category.getSubCatNotebook() != null && category.getSubCatNotebook().size() > 0 ){
                    TextView textView = ((CategoryNotebookActivity) activity).findViewById(R.id.subTitel);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(" ← " + category.getCategoryName());


                    // Subcategories reach the fragment as a JSON string, serialised with the
                    // shared Gson instance.
                    String data = G.getGson().toJson(category.getSubCatNotebook());
                    FragmentTransaction fragmentTransaction =  ((CategoryNotebookActivity)activity).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameContainer, SubCategoryFragment.newInstance(data));
                    // Adding the transaction to the back stack lets the back button return to this
                    // category list.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            }
        });

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = G.getLayoutInflater().inflate(R.layout.item_city_cat_notebook, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView imgMore;
        private TextView txtDate;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.cardViewItem);
            imgMore = (ImageView) itemView.findViewById(R.id.imgMore);
            txtDate = (TextView) itemView.findViewById(R.id.txtDateItemMasseg);
        }
    }
}
