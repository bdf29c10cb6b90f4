/*
 * Shows a short-duration toast with the given text using the supplied context.
 */
package app.ui.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context mContext, String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }
}
