/*
 * Shows a full category picker in a dialog fragment for one of three host screens. A setArgsFor
 * method supplies the category list, a selection listener and the host. It must be called before
 * the view is created, because setupRecycler reads those values. Taps come from CategoryAdapter: a
 * parent tap is remembered and shown in the toolbar, and a non-final child tap extends the title
 * into a breadcrumb. A final child tap asks the host to close the picker, then reports the choice
 * to the listener; the close button also goes through the host.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import admin.push.EditBazaarActivity;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.AddBazaarActivity;
import ir.dordanor.app.activity.EditDivarActivity;
import ir.dordanor.app.adapter.CategoryAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.OnSelectItemCategoryBaazar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;

import java.util.List;

public class CategoryPickerDialog extends androidx.fragment.app.DialogFragment {

    private RecyclerView recyclerView;

    /**
     * Supplied by a setArgsFor method and handed to the adapter once in setupRecycler, so a later
     * setter call does not refresh a view that is already built.
     */
    private List<CategoryBaazar> categories;

    private View contentView;
    private ImageButton closeButton;
    private TextView titleView;
    private LinearLayout rootLayout;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.onBackPressed();
        return dialog;
    }

    private OnSelectItemCategoryBaazar categoryListener;
    private CategoryAdapter categoryAdapter;

    /**
     * Each setter fills one of these fields. Closing calls every non-null one.
     */
    private AddBazaarActivity addBazaarActivity;
    private EditDivarActivity editDivarActivity;
    private EditBazaarActivity bazaarFragment;

    public void setArgsForAddBazaar(List<CategoryBaazar> categories, OnSelectItemCategoryBaazar listener, AddBazaarActivity addBazaarActivity) {
        this.categories = categories;
        this.categoryListener = listener;
        this.addBazaarActivity = addBazaarActivity;
    }


    public void setArgsForEditDivar(List<CategoryBaazar> categories, OnSelectItemCategoryBaazar listener, EditDivarActivity addBazaarActivity) {
        this.categories = categories;
        this.categoryListener = listener;
        this.editDivarActivity = addBazaarActivity;
    }

    public void setArgsForFragment(List<CategoryBaazar> categories, OnSelectItemCategoryBaazar listener, EditBazaarActivity fragment) {
        this.categories = categories;
        this.categoryListener = listener;
        this.bazaarFragment = fragment;
    }

    /**
     * Parent chosen by the latest parent tap. Both stay at -1 and empty until such a tap, so a
     * final child picked with no prior parent tap reports "-1" as its category index.
     */
    private int selectedIndex = -1;
    private String selectedName = "";

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_full_category_add_bazaar, container, false);

        recyclerView = contentView.findViewById(R.id.recyclerView);

        closeButton = contentView.findViewById(R.id.bt_close);
        rootLayout = contentView.findViewById(R.id.lyt_parent);
        // The picker does not call dismiss() here; it asks the host's remove or close method to
        // take it down.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addBazaarActivity != null) {
                    addBazaarActivity.removeCategoryFragment();
                }
                if (editDivarActivity != null) {
                    editDivarActivity.removeCategoryFragment();
                }
                if (bazaarFragment != null) {
                    bazaarFragment.closeCategoryFragment();
                }
            }
        });


        titleView = contentView.findViewById(R.id.name_toolbar);
        titleView.setText("انتخاب دسته بندی");
        setupRecycler();

        // When the preference manager's isMode flag is set, the root layout gets the grey_900
        // background in place of the layout's own.
        if (G.getPrefManager().isMode()) {
            rootLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.grey_900));
        }



        return contentView;
    }

    private void setupRecycler() {
        // Parent and child taps share this callback. A non-null parentName means a parent row;
        // otherwise a non-null childName means a child row. A call with both null does nothing.
        CategoryAdapter.OnCategoryClickListener listener =
                (parentName, parentIndex, childName, childIndex, isFinal) -> {

                    if (parentName != null) {
                        // Parent tapped: remember it and show its name
                        selectedIndex = parentIndex;
                        selectedName = parentName;
                        titleView.setText(parentName);
                    } else if (childName != null) {
                        // Show breadcrumb path
                        if (!isFinal) {
                            titleView.setText(selectedName + " » " + childName);
                        }

                        // Final selection: close the picker and report the category
                        if (isFinal) {
                            if (addBazaarActivity != null) {
                                addBazaarActivity.removeCategoryFragment();
                            }
                            if (editDivarActivity != null) {
                                editDivarActivity.removeCategoryFragment();
                            }
                            if (bazaarFragment != null) {
                                bazaarFragment.closeCategoryFragment();
                            }
                            // The host is asked to close before the listener hears the choice. The
                            // first value is the remembered parent index as text: a parent tap at
                            // 3, then final child 1, gives ("3", childName, parentIndex, 1).
                            categoryListener.onSelectCategory(selectedIndex + "", childName, parentIndex, childIndex);


                        }
                    }
                };

        // Lays out categories in two columns.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);


        categoryAdapter = new CategoryAdapter(getActivity(), listener);

        // Uses the list as it stands when the view is created.
        categoryAdapter.setCategories(categories);
        recyclerView.setAdapter(categoryAdapter);


        recyclerView.setNestedScrollingEnabled(true);
    }


}
