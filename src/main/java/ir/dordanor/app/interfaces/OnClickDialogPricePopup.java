package ir.dordanor.app.interfaces;

/**
 * Receives the price chosen in PricePopupDialog: the text to show and the value to send
 * ("free" when the ad is free).
 */
public interface OnClickDialogPricePopup {

    void onClick(String text, String price);
}
