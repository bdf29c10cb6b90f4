/*
 * Location picker dialog shared by three host screens. Each setDataFrom… method stores the
 * location list, the selection callback and one host. Picks and the close button never call
 * dismiss(); instead they call the remove or close method of every host that has been set, and the
 * host takes the dialog down. A state pick without askCity only updates the title. Any other pick
 * closes through the hosts and then reports "city" or "state" to the callback.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import admin.push.EditBazaarActivity;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.AddBazaarActivity;
import ir.dordanor.app.activity.EditDivarActivity;
import ir.dordanor.app.adapter.LocationBazaarAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.OnSelectItemLocationBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.util.List;

/**
 * Extends a plain DialogFragment, and onCreateView supplies the whole content.
 */
public class LocationPickerDialog extends DialogFragment {

    private RecyclerView recyclerView;
    private LocationBazaarAdapter adapter;
    private List<LocationBaazar> locations;
    /**
     * Set by every setDataFrom… method and called once a final pick is made.
     */
    private OnSelectItemLocationBaazar listener;

    private ImageButton closeButton;
    private TextView titleText;
    private View rootView;
    private LinearLayout parentLayout;

    // 3 different hosts that close this dialog
    private AddBazaarActivity addBazaarActivity;
    private EditDivarActivity editDivarActivity;
    /**
     * EditBazaarActivity host, closed through closeLocationFragment rather than
     * removeLocationFragment.
     */
    private EditBazaarActivity bazaarCallback;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Drops the dialog's title bar so only the inflated layout shows.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.onBackPressed();
        return d;
    }

    /**
     * Each setter sets only its own host field. If more than one setter is called on the same
     * instance, every host that was set is told to close.
     */
    public void setDataFromAddBazaar(List<LocationBaazar> allLocations, OnSelectItemLocationBaazar callback, AddBazaarActivity activity) {
        this.locations = allLocations;
        this.listener = callback;
        this.addBazaarActivity = activity;
    }

    public void setDataFromEditDivar(List<LocationBaazar> allLocations, OnSelectItemLocationBaazar callback, EditDivarActivity activity) {
        this.locations = allLocations;
        this.listener = callback;
        this.editDivarActivity = activity;
    }

    public void setDataFromBazaarPage(List<LocationBaazar> allLocations, OnSelectItemLocationBaazar callback, EditBazaarActivity bazaarCallback2) {
        this.locations = allLocations;
        this.listener = callback;
        this.bazaarCallback = bazaarCallback2;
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
        // Inflated against the container but not attached to it, as onCreateView requires.
        rootView = inflater.inflate(R.layout.dialog_full_category_add_bazaar, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        parentLayout = rootView.findViewById(R.id.lyt_parent);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        closeButton = (ImageButton) rootView.findViewById(R.id.bt_close);
        // Closing notifies each host that is set. If no host was set, the button does nothing, and
        // the callback is never called from here.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addBazaarActivity != null) {
                    addBazaarActivity.removeLocationFragment();
                }
                if (editDivarActivity != null) {
                    editDivarActivity.removeLocationFragment();
                }
                if (bazaarCallback != null) {
                    bazaarCallback.closeLocationFragment();
                }
            }
        });

        titleText = (TextView) rootView.findViewById(R.id.name_toolbar);
        titleText.setText("انتخاب موقعیت");

        setupRecycler();

        // When G.getPrefManager().isMode() is true, the background becomes grey_900.
        if (G.getPrefManager().isMode()) {
            parentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_900));
        }

        return rootView;
    }

    /**
     * Connects adapter picks to the title, the hosts and the callback, then lays the list out in a
     * single vertical column.
     */
    private void setupRecycler() {
        LocationBazaarAdapter.LocationSelectListener listener2 = new LocationBazaarAdapter.LocationSelectListener() {
            @Override
            public void onLocationSelected(String stateName, int stateIndex, String cityName, boolean askCity) {
                // Choosing a state without askCity keeps the dialog open and shows the state in
                // the title so a city can be picked next.
                if (stateName != null && !askCity) {
                    titleText.setText(stateName);
                } else {
                    if (addBazaarActivity != null) {
                        addBazaarActivity.removeLocationFragment();
                    }
                    if (editDivarActivity != null) {
                        editDivarActivity.removeLocationFragment();
                    }
                    if (bazaarCallback != null) {
                        bazaarCallback.closeLocationFragment();
                    }

                    if (cityName != null) {
                        listener.onSelectLocation("city", cityName, stateIndex);
                    } else {
                        listener.onSelectLocation("state", stateName, stateIndex);
                    }
                }
            }
        };

        // One column, vertical, not reversed.
        RtlGridLayoutManager manager = new RtlGridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        adapter = new LocationBazaarAdapter(getActivity(), listener2);
        // The list is handed to the adapter as stored, with no check.
        adapter.setLocations(locations);
        recyclerView.setAdapter(adapter);
    }
}
