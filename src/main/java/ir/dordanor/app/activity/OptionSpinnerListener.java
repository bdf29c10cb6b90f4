/*
 * Keeps a custom-field spinner's tag equal to the chosen option's key, or empty while position 0
 * is selected.
 */
package ir.dordanor.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.dordanor.app.R;
import ir.dordanor.app.model.customField.OptionBazaar;

import java.util.List;

class OptionSpinnerListener implements AdapterView.OnItemSelectedListener {
    final FieldsResponseHandler handler;
    final Spinner spinner;
    final List options;

    OptionSpinnerListener(FieldsResponseHandler handler, Spinner spinner, List options) {
        this.handler = handler;
        this.spinner = spinner;
        this.options = options;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 counts as no choice. Any other position is offset by one into options, so i =
        // 3 reads options.get(2).
        if (i == 0) {
            spinner.setTag("");
            return;
        }
        spinner.setTag(((OptionBazaar) options.get(i - 1)).getOptionKey());
        // Child 0 is the displayed row; it is recolored with primary_text once a real option is
        // chosen.
        TextView txt = (TextView) adapterView.getChildAt(0);
        txt.setTextColor(handler.activity.getResources().getColor(R.color.primary_text));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
