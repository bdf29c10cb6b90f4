package ir.dordanor.app.interfaces;

/**
 * Lets PricesActivity pass a tap on its floating button to its first page (and any
 * page other than the second).
 */
public interface FabButtonClick {

    void onFabClicked();
}
