/*
 * Opens the price dialog for one price field built from a network reply, handing it a
 * PricePopupDialogListener that writes the result back.
 */
package app.fragment;

import android.app.Dialog;
import android.view.View;

import ir.dordanor.app.custom.textview.DroidNaskhTextView;
import ir.dordanor.app.interfaces.OnClickDialogPricePopup;
import ir.dordanor.app.model.customField.FieldBazaar;

import app.dialog2.PricePopupDialog;

class PricePopupClickListener implements View.OnClickListener {
    final FieldsResponseCallback callback;
    final DroidNaskhTextView priceView;
    final FieldBazaar field;

    PricePopupClickListener(FieldsResponseCallback callback, DroidNaskhTextView priceView, FieldBazaar field) {
        this.callback = callback;
        this.priceView = priceView;
        this.field = field;
    }

    @Override
    public void onClick(View v) {
        OnClickDialogPricePopup onClickDialogPricePopup = new PricePopupDialogListener(this);
        // The dialog starts from the fragment's shared priceValue, and setCancelable(false) keeps
        // Back and outside touches from cancelling it.
        Dialog dialogPricePopup = new PricePopupDialog(callback.fragment.getActivity(), onClickDialogPricePopup, callback.fragment.priceValue);
        dialogPricePopup.show();
        dialogPricePopup.setCancelable(false);
    }
}
