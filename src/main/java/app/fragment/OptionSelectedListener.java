/*
 * Selection listener for spinners built from a fresh network reply. Adapter position 0 is the hint
 * row and is ignored, leaving the tag unchanged. Position p stands for option p-1: that option's
 * key becomes the spinner's tag, which submitAnswers sends, and the shown label switches to the
 * primary text color.
 */
package app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.dordanor.app.R;
import ir.dordanor.app.model.customField.OptionBazaar;

import java.util.List;

class OptionSelectedListener implements AdapterView.OnItemSelectedListener {
    final FieldsResponseCallback callback;
    final Spinner spinner;
    /**
     * Raw list of OptionBazaar; each element is cast where it is used.
     */
    final List options;

    OptionSelectedListener(FieldsResponseCallback callback, Spinner spinner, List options) {
        this.callback = callback;
        this.spinner = spinner;
        this.options = options;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        if (position == 0) {
            return;
        }
        // For example, picking position 3 stores the key of the option at index 2.
        spinner.setTag(((OptionBazaar) options.get(position - 1)).getOptionKey());
        ((TextView) parent.getChildAt(0)).setTextColor(callback.fragment.getResources().getColor(R.color.primary_text));
        String str = "onItemSelected: position " + position;
        str = "onItemSelected: TextView " + ((TextView) parent.getChildAt(0)).getText();

        // The flag is set only when the shown text differs from the fixed label. The other
        // options' flags are cleared first.
        if (!((TextView) parent.getChildAt(0)).getText().equals("انتخاب کنید")) {
            for (Object option : options) {
                ((OptionBazaar) option).setSelected(false);
            }
            ((OptionBazaar) options.get(position - 1)).setSelected(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
