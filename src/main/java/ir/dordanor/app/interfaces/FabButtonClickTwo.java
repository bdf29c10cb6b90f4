package ir.dordanor.app.interfaces;

/**
 * Lets PricesActivity pass a tap on its floating button to its second page.
 */
public interface FabButtonClickTwo {

    void onFabClickedTwo();
}
