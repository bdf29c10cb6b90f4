package ir.dordanor.app.interfaces;

/**
 * Receives the place picked in a bazaar location picker. type is "all", "state" or "city".
 */
public interface OnSelectItemLocationBaazar {

    void onSelectLocation(String type, String name, int id);
}
