/*
 * Bottom sheet for picking a location: everywhere, a whole state, or a city. setLocations must
 * supply the list and callback before the sheet is shown. onCreateDialog builds the whole UI on
 * the dialog and keeps its BottomSheetBehavior, and onStart uses that behavior to collapse the
 * sheet. The card reads selectedIndex and titleText at click time, and the adapter's handler sets
 * both on each pick.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.LocationBazaarAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.OnSelectItemLocationBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.util.List;

public class LocationPickerSheet extends BottomSheetDialogFragment {

    private RecyclerView recyclerView;
    private LocationBazaarAdapter adapter;
    private List<LocationBaazar> locations;
    private OnSelectItemLocationBaazar listener;

    private LinearLayout parentLayout;
    private TextView titleText, allText;
    private CardView cardView;
    /**
     * Assigned in onCreateDialog from the sheet container that holds the content view.
     */
    private BottomSheetBehavior behavior;
    /**
     * -1 until the adapter reports a state.
     */
    private int selectedIndex = -1;

    @Override
    public void onStart() {
        super.onStart();
        // Without a list or callback there is nothing to show or report to, so the sheet closes
        // before it is laid out.
        if (locations == null || listener == null) {
            dismiss();
            return;
        }
        // Needs behavior from onCreateDialog. The sheet goes back to collapsed each time onStart runs.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The content view is set directly on the dialog, so onCreateView is not used for this
        // sheet.
        View view = View.inflate(getContext(), R.layout.bottom_sheet_full_get_location_bazaar, null);
        dialog.setContentView(view);

        // setContentView must run first, because the behavior comes from the parent that the
        // dialog wraps the content in.
        behavior = BottomSheetBehavior.from((View) view.getParent());
        // MATCH_PARENT is -1, the same value as BottomSheetBehavior.PEEK_HEIGHT_AUTO, so the peek
        // height is worked out automatically.
        behavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        parentLayout = view.findViewById(R.id.lyt_parent);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        cardView = view.findViewById(R.id.cardViewItem);
        allText = view.findViewById(R.id.txtDateItemMasseg);
        allText.setText("همه جا");

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no state chosen, the card reports "all" with the "everywhere" label and
                // index 0. After a state pick, it reports "state" with the name currently in the
                // title and the stored index.
                if (selectedIndex == -1) {
                    listener.onSelectLocation("all", "همه جا", 0);
                    dismiss();
                } else {
                    listener.onSelectLocation("state", titleText.getText().toString(), selectedIndex);
                    dismiss();
                }
            }
        });

        // Assigned after the card listener is set up. That order works because the listener reads
        // titleText only when the card is clicked.
        titleText = (TextView) view.findViewById(R.id.name_toolbar);
        titleText.setText("انتخاب کنید");

        // Needs recyclerView, titleText and allText to be found first, since the handler writes to
        // the two texts.
        setupRecycler();

        // Dragging the sheet to hidden takes the same dismiss() path as the close button.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // The close button dismisses without calling the callback.
        ImageButton closeBtn = view.findViewById(R.id.bt_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // When G.getPrefManager().isMode() is true, the card and the background switch to grey_800
        // and grey_900.
        if (G.getPrefManager().isMode()) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_800));
            parentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_900));
        }

        return dialog;
    }

    /**
     * Stores both values that onStart checks and that setupRecycler hands to the adapter.
     */
    public void setLocations(List<LocationBaazar> allLocations, OnSelectItemLocationBaazar callback) {
        this.locations = allLocations;
        this.listener = callback;
    }

    private void setupRecycler() {
        LocationBazaarAdapter.LocationSelectListener listener2 = new LocationBazaarAdapter.LocationSelectListener() {
            @Override
            public void onLocationSelected(String stateName, int stateIndex, String cityName, boolean askCity) {
                // Updated on every callback, including the one that closes the sheet.
                selectedIndex = stateIndex;

                // A state pick without askCity keeps the sheet open. It shows the state in the
                // title and relabels the card "all areas of <state>", so the card now selects that
                // whole state.
                if (stateName != null && !askCity) {
                    titleText.setText(stateName);
                    allText.setText("همه مناطق " + stateName);
                } else {
                    // Dismissed before reporting. The callback gets "city" when a city name is
                    // present, otherwise "state" with the state name.
                    dismiss();
                    if (cityName != null) {
                        listener.onSelectLocation("city", cityName, stateIndex);
                    } else {
                        listener.onSelectLocation("state", stateName, stateIndex);
                    }
                }
            }
        };

        RtlGridLayoutManager manager = new RtlGridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        adapter = new LocationBazaarAdapter(getActivity(), listener2);
        // Without a list, the adapter stays empty, and onStart closes the sheet anyway.
        if (locations != null) adapter.setLocations(locations);
        recyclerView.setAdapter(adapter);
    }
}
