/*
 * Opens PricePopupDialog for a price-popup field, seeded with the activity's current
 * selectedValue, after clearing focus from the four main text inputs. The chosen result comes back
 * through PricePopupResultListener, which writes into this listener's TextView.
 */
package ir.dordanor.app.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.dialog2.PricePopupDialog;

class PricePopupClickListener implements View.OnClickListener {
    final FieldsResponseHandler handler;
    final TextView textView;

    PricePopupClickListener(FieldsResponseHandler handler, TextView textView) {
        this.handler = handler;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        handler.activity.emailEdit.clearFocus();
        handler.activity.phoneEdit.clearFocus();
        handler.activity.textEdit.clearFocus();
        handler.activity.titleEdit.clearFocus();
        PricePopupResultListener listener = new PricePopupResultListener(this);
        Dialog telDialog = new PricePopupDialog(handler.activity.activity, listener, handler.activity.selectedValue);
        telDialog.show();
        // setCancelable(false) also applies to a dialog that is already showing, so back presses
        // and outside touches do not dismiss it.
        telDialog.setCancelable(false);
    }
}
