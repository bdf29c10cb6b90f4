/*
 * Applies a price chosen in the dialog. The label goes to the view's text and the key to its tag
 * for submitAnswers; the key is also stored in the fragment, in preferences and in the field's
 * infoValue, so the cached list restores it.
 */
package app.fragment;

import ir.dordanor.app.app.G;
import ir.dordanor.app.interfaces.OnClickDialogPricePopup;

class PricePopupDialogListener implements OnClickDialogPricePopup {
    final PricePopupClickListener clickListener;

    PricePopupDialogListener(PricePopupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(String dialogText, String price) {
        clickListener.priceView.setText(dialogText);
        clickListener.priceView.setTag(price);
        clickListener.callback.fragment.priceValue = price;
        clickListener.priceView.setError(null);
        clickListener.callback.fragment.savedPriceValue = price;
        G.getPrefManager().setPrice(price);
        clickListener.field.setInfoValue(price);
    }
}
