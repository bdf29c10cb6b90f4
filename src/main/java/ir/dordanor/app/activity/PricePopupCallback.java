/*
 * Receives the price dialog's result and writes it back to the field. The chosen value becomes the
 * field's text and the type becomes its tag. Both price and priceType on the activity are set to
 * the type, and any error mark on the field is cleared.
 */
package ir.dordanor.app.activity;

import ir.dordanor.app.interfaces.OnClickDialogPricePopup;

class PricePopupCallback implements OnClickDialogPricePopup {

    final DivarPricePopupClickListener clickListener;

    PricePopupCallback(DivarPricePopupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(String value, String type) {
        clickListener.textView.setText(value);
        clickListener.textView.setTag(type);
        clickListener.listener.editDivar.priceType = type;
        clickListener.textView.setError(null);
        clickListener.listener.editDivar.price = type;
    }
}
