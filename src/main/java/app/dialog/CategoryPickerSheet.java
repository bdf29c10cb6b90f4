/*
 * Shows the same category picker in a dialog fragment, here wired to an AddDivarFragment host
 * through setArgsForListener. That setter must be called before the view is created. The toolbar
 * title follows the taps: a parent tap stores its index and name, and a non-final child shows the
 * parent » child breadcrumb. A final child closes the picker through the host, then reports the
 * selection to the listener. The close button uses the same host call.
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

import app.fragment.AddDivarFragment;
import admin.push.EditBazaarActivity;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.EditDivarActivity;
import ir.dordanor.app.adapter.CategoryAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.OnSelectItemCategoryBaazar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;

import java.util.List;

public class CategoryPickerSheet extends androidx.fragment.app.DialogFragment {

    private RecyclerView recyclerView;

    /**
     * Set by setArgsForListener and read only in setupRecycler, so it must be in place before
     * onCreateView.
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
     * Host given to setArgsForListener. Closing calls closeCategoryFragment or
     * removeCategoryFragment on every non-null host field.
     */
    private AddDivarFragment bazaarListener;
    private EditDivarActivity editDivarActivity;
    private EditBazaarActivity bazaarFragment;

    /**
     * Must run before onCreateView, since setupRecycler passes categories to the adapter and the
     * final tap calls listener.
     */
    public void setArgsForListener(List<CategoryBaazar> categories, OnSelectItemCategoryBaazar listener, AddDivarFragment bazaarListener) {
        this.categories = categories;
        this.categoryListener = listener;
        this.bazaarListener = bazaarListener;
    }



    /**
     * Stay at -1 and empty until a parent is tapped. A final child picked before any parent tap
     * reports "-1" as the category index.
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
        // Closing is left to the host's close method; the picker does not call dismiss() itself.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bazaarListener != null) {
                    bazaarListener.closeCategoryFragment();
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
        // background.
        if (G.getPrefManager().isMode()) {
            rootLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.grey_900));
        }



        return contentView;
    }

    private void setupRecycler() {
        // A non-null parentName marks a parent row; otherwise a non-null childName marks a child
        // row, and isFinal decides between showing the breadcrumb and finishing the pick.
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
                            if (bazaarListener != null) {
                                bazaarListener.closeCategoryFragment();
                            }
                            if (editDivarActivity != null) {
                                editDivarActivity.removeCategoryFragment();
                            }
                            if (bazaarFragment != null) {
                                bazaarFragment.closeCategoryFragment();
                            }
                            // Runs after the host close call. For example, a parent tap at 4, then
                            // final child 0, gives ("4", childName, parentIndex, 0).
                            categoryListener.onSelectCategory(selectedIndex + "", childName, parentIndex, childIndex);


                        }
                    }
                };

        // Two-column grid laid out by RtlGridLayoutManager.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);


        categoryAdapter = new CategoryAdapter(getActivity(), listener);

        // Uses the category list as it stands when the view is created.
        categoryAdapter.setCategories(categories);
        recyclerView.setAdapter(categoryAdapter);


        recyclerView.setNestedScrollingEnabled(true);
    }


}
