/*
 * Shows an error message as a short toast built from the custom_toast layout. The text goes into
 * its toast_error view, and the toast is pinned to the top of the screen with zero offsets and
 * stretched across its full width by FILL_HORIZONTAL gravity.
 */
package ir.dordanor.app.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ir.dordanor.app.R;

public class CustomToast {
    public void showToast(Context context, View view, String error) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutToast = li.inflate(R.layout.custom_toast,
                (ViewGroup) view.findViewById(R.id.toast_root));
        TextView text = layoutToast.findViewById(R.id.toast_error);
        text.setText(error);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layoutToast);
        toast.show();

    }
}
