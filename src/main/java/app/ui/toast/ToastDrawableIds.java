/*
 * Holds drawable resource ids, each toast type having a background and an icon. The info, success,
 * error, warning and alternate types have both. The custom type has a background only, so there is
 * no icon to pair with it.
 */
package app.ui.toast;

import ir.dordanor.app.R;

/**
 * Backgrounds and icons of the toast types that makeToast switches on.
 */
public final class ToastDrawableIds {
    public static final int INFO_BACKGROUND = R.drawable.toast_bg_info;
    public static final int INFO_ICON = R.drawable.toast_icon_info;
    public static final int SUCCESS_BACKGROUND = R.drawable.toast_bg_success;
    public static final int SUCCESS_ICON = R.drawable.toast_icon_success;
    public static final int ERROR_BACKGROUND = R.drawable.toast_bg_error;
    public static final int ERROR_ICON = R.drawable.toast_icon_error;
    public static final int WARNING_BACKGROUND = R.drawable.toast_bg_warning;
    public static final int WARNING_ICON = R.drawable.toast_icon_warning;
    public static final int CUSTOM_BACKGROUND = R.drawable.toast_bg_custom;
    public static final int ALTERNATE_BACKGROUND = R.drawable.toast_bg_alternate;
    public static final int ALTERNATE_ICON = R.drawable.toast_icon_alternate;
}
