/*
 * Holds the view ids that CustomToast.makeToast looks up in the inflated toast: the action icon,
 * the type icon, the message text and the background container.
 */
package app.ui.toast;

public final class ToastViewIds {
    public static final int ID_ACTION;
    public static final int ID_ICON;
    public static final int ID_MESSAGE;
    public static final int ID_CONTAINER;

    static {
        ID_ACTION = 2131362374;
        ID_ICON = 2131362998;
        ID_MESSAGE = 2131363000;
        ID_CONTAINER = 2131363001;
    }
}
