/*
 * Click handler for a dynamically built price field. It clears focus from the four fixed text
 * inputs, then opens a non-cancelable PricePopupDialog seeded with the activity's current
 * priceType. The result comes back through PricePopupCallback into the same TextView.
 */
package ir.dordanor.app.activity;

import android.view.View;
import android.widget.TextView;

import app.dialog2.PricePopupDialog;

import ir.dordanor.app.interfaces.OnClickDialogPricePopup;

class DivarPricePopupClickListener implements View.OnClickListener {

    final FieldsResponseListener listener;
    final TextView textView;

    DivarPricePopupClickListener(FieldsResponseListener listener, TextView textView) {
        this.listener = listener;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        listener.editDivar.emailEdit.clearFocus();
        listener.editDivar.phoneEdit.clearFocus();
        listener.editDivar.textEdit.clearFocus();
        listener.editDivar.titleEdit.clearFocus();
        OnClickDialogPricePopup cdd = new PricePopupCallback(this);
        // priceType is reset to an empty string each time a category's fields load successfully,
        // so a fresh form opens the dialog with no earlier type.
        PricePopupDialog pricePopUp = new PricePopupDialog(listener.editDivar.activity, cdd, listener.editDivar.priceType);
        pricePopUp.show();
        pricePopUp.setCancelable(false);
    }
}
