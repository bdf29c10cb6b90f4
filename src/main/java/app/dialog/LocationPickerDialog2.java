/*
 * Shows a full-screen list of bazaar locations from which a state or city is chosen.
 * setSelectionData must run before the view is created, because setupRecycler hands locations and
 * the listener's target to LocationBazaarAdapter. When the adapter reports a state name with
 * hasCities false, only the title changes and the dialog stays open. Otherwise each non-null host
 * is asked to close the picker and the choice is passed to selectListener. The close button asks
 * the same hosts to close without reporting anything.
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
import app.fragment.CustomFieldFragment;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.EditDivarActivity;
import ir.dordanor.app.adapter.LocationBazaarAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.OnSelectItemLocationBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.util.List;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

public class LocationPickerDialog2 extends DialogFragment {
    private RecyclerView recyclerView;
    private TextView titleView;
    private ImageButton closeButton;
    private View rootView;
    private LinearLayout parentLayout;
    /**
     * Called without a null check whenever a selection closes the picker, so it must be set by
     * then.
     */
    private OnSelectItemLocationBaazar selectListener;
    /**
     * parentDialog and editActivity are hosts that are asked to close the picker; setSelectionData
     * sets neither, only selectionCallback.
     */
    private EditBazaarActivity parentDialog;
    private EditDivarActivity editActivity;
    private List<LocationBaazar> locations;
    private LocationBazaarAdapter cityAdapter;
    private CustomFieldFragment selectionCallback;

    private void setupRecycler() {
        LocationBazaarAdapter.LocationSelectListener selectionListener = new LocationBazaarAdapter.LocationSelectListener() {
            @Override
            public void onLocationSelected(String stateName, int stateId, String cityName, boolean hasCities) {
                // A non-null state name with hasCities false only updates the title. A null state
                // name, or a state that has cities, falls through to closing.
                if (stateName != null && !hasCities) {
                    titleView.setText(stateName);
                } else {

                    if (selectionCallback != null) {
                        selectionCallback.dismissLocationPicker();
                    }
                    if (editActivity != null) {
                        editActivity.removeLocationFragment();}
                    if (parentDialog != null) {
                        parentDialog.closeLocationFragment();
                    }
                    // A non-null cityName reports "city" with that name; otherwise "state" is
                    // reported with stateName. stateId is passed in both cases.
                    if (cityName != null) {
                        selectListener.onSelectLocation("city", cityName, stateId);
                    } else {
                        selectListener.onSelectLocation("state", stateName, stateId);
                    }
                }
            }
        };

        // A one-column vertical grid, which lays the locations out as a plain right-to-left list.
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        cityAdapter = new LocationBazaarAdapter(getActivity(), selectionListener);
        // The list is used as given; if setSelectionData has not run, the adapter receives null.
        cityAdapter.setLocations(locations);
        recyclerView.setAdapter(cityAdapter);
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.onBackPressed();
        return dialog;
    }


    public void setSelectionData(List<LocationBaazar> locations, OnSelectItemLocationBaazar listener, CustomFieldFragment callback) {
        this.locations = locations;
        this.selectListener = listener; // <<< تنظیم لیسنر داخلی دیالوگ
        this.selectionCallback = callback; // <<< ذخیره فرگمنت مادر

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A sheet that the framework restores after recreation has lost what its creator handed
        // it, so it closes at once.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        rootView = inflater.inflate(R.layout.dialog_full_category_add_bazaar, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // Init ui component
        parentLayout = rootView.findViewById(R.id.lyt_parent);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        closeButton = rootView.findViewById(R.id.bt_close);
        // Closing here only notifies the hosts, and no selection reaches selectListener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionCallback != null) {
                    selectionCallback.dismissLocationPicker();}
                if (editActivity != null) {
                    editActivity.removeLocationFragment();}
                if (parentDialog != null) {
                    parentDialog.closeLocationFragment();
                }


            }
        });

        titleView = rootView.findViewById(R.id.name_toolbar);
        // Initial title. A selection with hasCities false later replaces it with the chosen
        // state's name.
        titleView.setText("انتخاب موقعیت");

        setupRecycler();

        // When G.getPrefManager().isMode() is true, the root layout gets the grey_900 background.
        if (G.getPrefManager().isMode()) {
            parentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_900));
        }

        return rootView;
    }

}
