/*
 * Shows one level of a three-level category tree in a RecyclerView and drills down when a row is
 * clicked. setCategories splits a flat list into top, second and third levels by PARENT and
 * CATEGORYID. Only mainCategories is ever bound. A click looks up the children of the clicked row
 * and reports the row to OnCategoryClickListener, with a flag telling whether it had no children.
 * If children were found, they replace the visible list. The first drill-down searches
 * second-level rows by CATEGORYID and then nulls subCategories, so later clicks search third-level
 * rows by PARENT until setCategories runs again.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Activity activity;
    private OnCategoryClickListener listener;
    /**
     * The rows currently bound. A drill-down clears it and refills it with the children of the
     * clicked row, so it holds the level on screen.
     */
    private List<CategoryBaazar> mainCategories = new ArrayList<>();
    /**
     * Second-level rows, matched to their parent by CATEGORYID. It is set to null after the first
     * successful drill-down, which moves click handling to subSSubCategories.
     */
    private List<CategoryBaazar> subCategories = new ArrayList<>();
    /**
     * Third-level rows, matched to their parent by their own PARENT field. Clicks keep searching
     * this same list, so deeper rows are found as long as each PARENT names its parent's ID.
     */
    private List<CategoryBaazar> subSSubCategories = new ArrayList<>();

    public interface OnCategoryClickListener {
        /**
         * isLastCategoey is true when the clicked row has no children in the list searched, and
         * false when the adapter is about to show its children.
         */
        void onCategoryClick(String title, int categoryId, String parentTitle, int parentId, boolean isLastCategoey);
    }

    public CategoryAdapter(Activity activity, OnCategoryClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Rebuilds all three levels from scratch and sends one full refresh. Must run again to return
     * to the top level after a drill-down.
     */
    public void setCategories(List<CategoryBaazar> categories) {

        subSSubCategories.clear();
        // Reassigned rather than cleared, because a click may have set it to null. Assigning a new
        // list also restores the second-level lookup for the next click.
        subCategories = new ArrayList<>();
        mainCategories.clear();

        for (int i = 0; i < categories.size(); i++) {

            // E.g. PARENT 0, CATEGORYID 0 is a top-level row. PARENT 0, CATEGORYID 5 is a child of
            // the top-level row whose ID is 5. PARENT 7, CATEGORYID 5 is a child of the row whose
            // ID is 7. Rows matching no branch, such as PARENT 7 with CATEGORYID 0 or any negative
            // value, are dropped.
            if (categories.get(i).getPARENT() == 0 && categories.get(i).getCATEGORYID() == 0) {
                mainCategories.add(categories.get(i));
            } else if (categories.get(i).getPARENT() == 0 && categories.get(i).getCATEGORYID() > 0) {
                subCategories.add(categories.get(i));
            } else if (categories.get(i).getPARENT() > 0 && categories.get(i).getCATEGORYID() > 0) {
                subSSubCategories.add(categories.get(i));
            }
        }
        notifyDataSetChanged();
    }


    public void clearMainCategories() {
        mainCategories.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so the click handler calls clearMainCategories first to keep one
     * level on screen. Each of the two calls sends its own full refresh.
     */
    public void addCategories(List<CategoryBaazar> newCategories) {
        mainCategories.addAll(newCategories);
        notifyDataSetChanged();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView iconView;
        private View lineView;
        private View backgroundView;
        private CardView cardView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewItem);
            iconView = itemView.findViewById(R.id.imgMore2);
            backgroundView = itemView.findViewById(R.id.viewBackgrand);
            lineView = itemView.findViewById(R.id.viewLinear);
            titleText = itemView.findViewById(R.id.txtDateItemMasseg);

        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = G.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_category_bazaar, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryBaazar category = mainCategories.get(position);

        // Night styling sets a white title and tints the card from a color state list. Only the
        // isMode() true case is handled here.
        if (G.getPrefManager().isMode()) {
            holder.titleText.setTextColor(Color.WHITE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColorStateList(activity, R.color.tablayout_text_color_n));
        }

        // Set background and line colors
        if (category.getCOLOR() != null && !category.getCOLOR().isEmpty()) {
            // COLOR holds hex digits without the leading '#'. Color.parseColor throws
            // IllegalArgumentException unless the joined string is a valid #RRGGBB or #AARRGGBB
            // value. SRC_IN paints the curved shape's opaque pixels in that color.
            Drawable differentShapeDrawable = activity.getResources().getDrawable(R.drawable.curve_shap_item_baazar);
            differentShapeDrawable.setColorFilter(Color.parseColor("#" + category.getCOLOR()), PorterDuff.Mode.SRC_IN);
            holder.lineView.setBackgroundColor(Color.parseColor("#" + category.getCOLOR()));
            holder.backgroundView.setBackground(differentShapeDrawable);
        } else {
            // Rows without a color get the same shape and line in dark grey #333333.
            Drawable differentShapeDrawable = activity.getResources().getDrawable(R.drawable.curve_shap_item_baazar);
            differentShapeDrawable.setColorFilter(Color.parseColor("#333333"), PorterDuff.Mode.SRC_IN);
            holder.backgroundView.setBackground(differentShapeDrawable);
            holder.lineView.setBackgroundColor(Color.parseColor("#333333"));
        }

        // Load category icon using Glide
        if (category.getICON() != null && !category.getICON().isEmpty()) {
            String s = "getICON: " + category.getICON();
            // ICON is loaded as given by Glide, with disk caching of both source and transformed
            // images. Rows without an icon show the bundled filter drawable.
            Glide.with(activity)
                    .load(category.getICON())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((holder.iconView));
        } else {
            Glide.with(activity)
                    .load(R.drawable.ic_filter_list)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((holder.iconView));
        }

        // show the name of the corresponding category according to the category level
        if (category.getCATEGORYNAME() != null) {
            holder.titleText.setText(category.getCATEGORYNAME());
        } else {
            holder.titleText.setText(category.getSUBCATEGORYNAME());
        }

        // Set click listener
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CategoryBaazar> newCategories = new ArrayList<>();

                // A non-null subCategories means the top level is showing. A click that finds
                // children sets it to null, so every later click searches
                // subSSubCategories by PARENT instead.
                if (subCategories != null) {
                    // Check if there are subcategories to expand
                    boolean hasSubCategories = false;
                    for (int i = 0; i < subCategories.size(); i++) {
                        if (subCategories.get(i).getCATEGORYID() == category.getID()) {
                            // The child takes the clicked row's color, so a drilled-down level is
                            // drawn in its parent's color. This writes to the child object itself,
                            // so the color stays if that child is shown again.
                            subCategories.get(i).setCOLOR(category.getCOLOR());
                            newCategories.add(subCategories.get(i));
                        }
                    }
                    hasSubCategories = !newCategories.isEmpty();
                    if (hasSubCategories) {
                        // If children exist, expand to show them
                        listener.onCategoryClick(
                                category.getCATEGORYNAME(),
                                category.getID(),
                                category.getSUBCATEGORYNAME(),
                                category.getPARENT(),
                                false
                        );
                        // Nulling this list routes every later click into the third-level branch
                        // below. setCategories is the only place that restores it.
                        subCategories = null;
                        clearMainCategories();
                        addCategories(newCategories);
                    } else {
                        // If no children exist, finish with current category
                        listener.onCategoryClick(
                                category.getCATEGORYNAME(),
                                category.getID(),
                                category.getSUBCATEGORYNAME(),
                                category.getPARENT(),
                                true
                        );
                    }
                } else if (subSSubCategories != null) {
                    // Check if there are subcategories to expand
                    boolean hasSubCategories = false;
                    for (int i = 0; i < subSSubCategories.size(); i++) {
                        // Third-level matching uses PARENT, unlike the CATEGORYID match used for
                        // second-level rows above.
                        if (subSSubCategories.get(i).getPARENT() == category.getID()) {
                            subSSubCategories.get(i).setCOLOR(category.getCOLOR());
                            newCategories.add(subSSubCategories.get(i));
                        }
                    }
                    hasSubCategories = !newCategories.isEmpty();
                    if (hasSubCategories) {
                        // If children exist, expand to show them
                        listener.onCategoryClick(
                                category.getCATEGORYNAME(),
                                category.getID(),
                                category.getSUBCATEGORYNAME(),
                                category.getPARENT(),
                                false
                        );
                        // subSSubCategories is kept, so the next click searches it again for the
                        // new level's children.
                        clearMainCategories();
                        addCategories(newCategories);
                    } else {
                        // If no children exist, finish with current category
                        listener.onCategoryClick(
                                category.getCATEGORYNAME(),
                                category.getID(),
                                category.getSUBCATEGORYNAME(),
                                category.getPARENT(),
                                true
                        );
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the visible level is counted. The second- and third-level lists are never bound
        // directly.
        return mainCategories.size();
    }

}
