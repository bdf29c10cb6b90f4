/*
 * Full-screen picker that lists categories in a two-column right-to-left grid and reports the
 * user's choice through OnSelectItemCategoryBaazar. The adapter's click handler and the top card
 * share the selection fields (selectedIndex, selectedName, parentName, hasSubCategory). Adapter
 * clicks update those fields and the title and header texts. A final subcategory pick reports to
 * the listener and dismisses at once. A card click reports whatever the fields hold at that
 * moment. onCreateView finds the views that setupRecycler and both click paths write to, so it
 * must run before any click.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;


import ir.dordanor.app.R;
import ir.dordanor.app.adapter.CategoryAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.OnSelectItemCategoryBaazar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;

import java.util.List;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Full-screen category picker. Call setCategories before the view is created: setupRecycler passes
 * categories to the adapter, and a picker recreated without them closes in onStart.
 */
public class CategoryPickerSheet2 extends DialogFragment {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private List<CategoryBaazar> categories;
    /**
     * Stored by setCategories along with the list. Both the adapter click handler and the card
     * call it directly.
     */
    private OnSelectItemCategoryBaazar listener;

    /**
     * titleText shows the current path, such as a parent name or "parent » sub". headerText is the
     * card's label.
     */
    private TextView titleText, headerText;
    private ImageView iconView;
    private LinearLayout parentLayout;
    private CardView cardView;

    /**
     * -1 means nothing has been picked yet, so the card reports "all" with indexes 0 and 0.
     */
    private int selectedIndex = -1;
    /**
     * selectedName holds the last name picked at either level. parentName holds the last top-level
     * name and becomes the prefix of the title after a subcategory pick.
     */
    private String selectedName = "";
    private boolean hasSubCategory = false;
    private String parentName = "";

    /**
     * Builds the handler that turns adapter callbacks into selection state and listener events,
     * then attaches the grid layout and the adapter.
     */
    private void setupRecycler() {
        CategoryAdapter.OnCategoryClickListener click = new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(String categoryName, int categoryIndex,
                                        String subCategoryName, int subCategoryIndex, boolean askHierarchy) {

                // A non-null categoryName means a top-level pick. It becomes both the selected and
                // the parent name, and hasSubCategory is cleared so the card later reports "all"
                // for it.
                if (categoryName != null) {
                    selectedIndex = categoryIndex;
                    selectedName = categoryName;
                    parentName = categoryName;
                    hasSubCategory = false;

                    titleText.setText(categoryName);
                    headerText.setText("تمام زیردسته های " + categoryName);
                } else if (subCategoryName != null) {
                    selectedIndex = categoryIndex;
                    selectedName = subCategoryName;

                    titleText.setText(parentName + " » " + subCategoryName);
                    headerText.setText("تمام زیردسته های " + subCategoryName);
                    hasSubCategory = true;

                    // With askHierarchy set, the picker closes and reports "subCategoryList" with
                    // both the parent index and the subcategory index.
                    if (askHierarchy) {
                        dismiss();
                        listener.onSelectCategory("subCategoryList", subCategoryName, selectedIndex, subCategoryIndex);
                        return;
                    }
                }

                // This check runs after both branches, unless askHierarchy has already reported
                // "subCategoryList". Index 0 never reaches this call.
                if (subCategoryIndex > 0 && subCategoryName != null) {
                    dismiss();
                    listener.onSelectCategory("subSubCategoryList", subCategoryName, selectedIndex, subCategoryIndex);
                }
            }
        };

        // Two columns per row.
        RtlGridLayoutManager manager = new RtlGridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);

        adapter = new CategoryAdapter(getActivity(), click);
        // With no list, the adapter is attached empty.
        if (categories != null) adapter.setCategories(categories);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (categories == null || listener == null) {
            dismiss();
            return;
        }
        Dialog dialog = getDialog();
        // The layout is set only when getDialog() returns a dialog, and it is reapplied every time onStart
        // runs.
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Stretches the dialog window to the full width and height of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle arguments) {
        super.onActivityCreated(arguments);
        // Sets the enter and exit animation style on the dialog's window. getDialog() is used
        // without a check, so this relies on the fragment running as a dialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    public void setCategories(List<CategoryBaazar> allCategories, OnSelectItemCategoryBaazar callback) {
        this.categories = allCategories;
        this.listener = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A normal dialog style drawn with the app's MyMaterialTheme instead of the default dialog
        // theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyMaterialTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the inflater and container passed in go unused.
        View v = View.inflate(getContext(), R.layout.bottom_sheet_full_get_location_bazaar, null);
        parentLayout = v.findViewById(R.id.lyt_parent);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        cardView = v.findViewById(R.id.cardViewItem);
        iconView = v.findViewById(R.id.imgMore2);
        headerText = v.findViewById(R.id.txtDateItemMasseg);

        // Before any pick, the card shows the category icon and the "all categories" label.
        iconView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(),R.drawable.ic_category_green));
        headerText.setText("تمام دسته ها");

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing picked, the card reports "all" with indexes 0 and 0 and the same
                // label text as the card.
                if (selectedIndex == -1) {
                    listener.onSelectCategory("all", "تمام دسته ها", 0, 0);
                    dismiss();
                } else {
                    // hasSubCategory is reset by a top-level pick. After a subcategory pick, the card
                    // reports "parent_subcategory" with the last selected name.
                    if (hasSubCategory) {
                        listener.onSelectCategory("parent_subcategory", selectedName, selectedIndex, 0);
                    } else {
                        listener.onSelectCategory("all", selectedName, selectedIndex, 0);
                    }
                    dismiss();
                }
            }
        });

        titleText = (TextView) v.findViewById(R.id.name_toolbar);
        titleText.setText("انتخاب کنید");

        setupRecycler();

        // When G.getPrefManager().isMode() is true, the card and the background switch to grey_800
        // and grey_900.
        if (G.getPrefManager().isMode()) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(),R.color.grey_800));
            parentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.grey_900));
        }

        // The close button dismisses without calling the listener, so nothing is reported.
        ImageButton closeBtn = v.findViewById(R.id.bt_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }
}
