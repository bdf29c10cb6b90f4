/*
 * Declares a two-constant enum, ITEM and AD, with no fields or methods.
 */
package app.type;

public enum ItemKind {
    ITEM,
    AD
}
