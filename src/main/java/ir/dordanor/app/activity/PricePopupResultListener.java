/*
 * Receives the price popup's choice. The key becomes the field's visible text and the value its
 * tag; the value is also stored on the activity as selectedValue, which seeds the next popup, and
 * as price. Any earlier error on the field is cleared.
 */
package ir.dordanor.app.activity;

import ir.dordanor.app.interfaces.OnClickDialogPricePopup;

class PricePopupResultListener implements OnClickDialogPricePopup {
    final PricePopupClickListener clickListener;

    PricePopupResultListener(PricePopupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(String returnKey, String returnValue) {
        clickListener.textView.setText(returnKey);
        clickListener.textView.setTag(returnValue);
        clickListener.handler.activity.selectedValue = returnValue;
        clickListener.textView.setError(null);
        clickListener.handler.activity.price = returnValue;
    }
}
