/*
 * Holds the layout resource id that CustomToast.makeToast inflates.
 */
package app.ui.toast;

public final class ToastLayoutIds {

    public static final int LAYOUT_TOAST;

    static {
        LAYOUT_TOAST = 2131558552;
    }
}
