package ir.dordanor.app.interfaces;

/**
 * Receives the category picked in a bazaar category picker. Depending on the picker, key is the
 * level that was picked (for example "all" or "parent_subcategory") or the category id as text;
 * the two numbers are list positions.
 */
public interface OnSelectItemCategoryBaazar {

    void onSelectCategory(String key, String name, int id, int index);
}
