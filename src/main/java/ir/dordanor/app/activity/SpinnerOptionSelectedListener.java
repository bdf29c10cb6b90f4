/*
 * Stores the chosen option key of a dynamically built spinner in the spinner's tag. It maps
 * adapter positions past the hint row back to the options list and recolours the row shown in the
 * spinner.
 */
package ir.dordanor.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.dordanor.app.R;
import ir.dordanor.app.model.customField.OptionBazaar;

import java.util.List;

class SpinnerOptionSelectedListener implements AdapterView.OnItemSelectedListener {

    final FieldsResponseListener listener;
    final Spinner spinner;
    final List options;

    SpinnerOptionSelectedListener(FieldsResponseListener listener, Spinner spinner, List options) {
        this.listener = listener;
        this.spinner = spinner;
        this.options = options;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 of the adapter is the hint row
        if (position > 0) {
            // For example, position 2 reads options.get(1). Choosing the hint row leaves the
            // previous tag unchanged.
            spinner.setTag(((OptionBazaar) options.get(position - 1)).getOptionKey());
        }
        ((TextView) parent.getChildAt(0)).setTextColor(listener.editDivar.getResources().getColor(R.color.primary_text));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
