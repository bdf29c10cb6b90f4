/*
 * Builds a Toast with an inflated custom layout. makeToast inflates the toast layout, sets the
 * message, shows or hides an action icon, and picks a background and icon by type code before
 * attaching the view. The caller must still call show() on the returned toast.
 */
package app.ui.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast
{
    /**
     * The switch in makeToast compares against the literal values 1 to 6, not against these
     * fields; 6 selects an alternate style that has no named constant.
     */
    public static int TYPE_INFO = 1;
    public static int TYPE_SUCCESS = 2;
    public static int TYPE_ERROR = 3;
    public static int TYPE_WARNING = 4;
    public static int TYPE_CUSTOM = 5;

    public static Toast makeToast(Context context, String message, int length, int type, boolean hasAction)
    {
        Toast toast = new Toast(context);
        // length is passed straight to Toast, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.setDuration(length);

        View root= null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and not attached, so the layout root itself is handed to
        // setView.
        root = inflater.inflate(ToastLayoutIds.LAYOUT_TOAST, null, false);

        // These ids must exist in the inflated layout; otherwise findViewById returns null and the
        // calls below throw.
        TextView message_tv =  root.findViewById(ToastViewIds.ID_MESSAGE);
        LinearLayout container = root.findViewById(ToastViewIds.ID_CONTAINER);
        ImageView icon_iv = root.findViewById(ToastViewIds.ID_ICON);
        ImageView action_iv = root.findViewById(ToastViewIds.ID_ACTION);

        message_tv.setText(message);

        // hasAction switches the action icon between VISIBLE and GONE.
        if (hasAction)
            action_iv.setVisibility(View.VISIBLE);
        else if (!hasAction)
            action_iv.setVisibility(View.GONE);

        // The type code picks the container background and icon. Type 5 hides the icon instead.
        // Any other code, such as 0 or 7, keeps the layout's own background and icon.
        switch (type) {
            case 1:{
                container.setBackgroundResource(ToastDrawableIds.INFO_BACKGROUND);
                icon_iv.setImageResource(ToastDrawableIds.INFO_ICON);
                break;
            }
            case 2:{
                container.setBackgroundResource(ToastDrawableIds.SUCCESS_BACKGROUND);
                icon_iv.setImageResource(ToastDrawableIds.SUCCESS_ICON);
                break;
            }
            case 3: {
                container.setBackgroundResource(ToastDrawableIds.ERROR_BACKGROUND);
                icon_iv.setImageResource(ToastDrawableIds.ERROR_ICON);
                break;
            }
            case 4:{
                container.setBackgroundResource(ToastDrawableIds.WARNING_BACKGROUND);
                icon_iv.setImageResource(ToastDrawableIds.WARNING_ICON);
                break;
            }
            case 5:{
                container.setBackgroundResource(ToastDrawableIds.CUSTOM_BACKGROUND);
                icon_iv.setVisibility(View.GONE);
                break;
            }
            case 6:{
                container.setBackgroundResource(ToastDrawableIds.ALTERNATE_BACKGROUND);
                icon_iv.setImageResource(ToastDrawableIds.ALTERNATE_ICON);
                break;
            }
        }

        toast.setView(root);
        return toast;
    }

    /**
     * makeToast returns a plain Toast, so this constructor is not used by the factory.
     */
    protected CustomToast() {
        super(null);
    }
}
