/*
 * Builds and shows a two-button confirm dialog straight from its constructor, with the title and
 * message drawn in the IRAN-Sans-Light font from assets. The activity serves both as the dialog's
 * context and for loading the font. The dialog that appears comes from a second, styled builder
 * inside showDialog, not from this builder itself. The positive button passes the code 1 to the
 * listener, while the negative button only dismisses the dialog.
 */
package ir.dordanor.app.custom;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;

public class FontAlertDialog extends AlertDialog.Builder {

    private Activity activity;
    private String title, message;
    private setMyMatrialDialogClickListener listener;

    public FontAlertDialog(Activity activity, String title, String message, setMyMatrialDialogClickListener listener) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.listener = listener;
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        // Each text is wrapped in a span that carries the cached typeface, so the font applies
        // without a custom layout.
        builder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.
                getInstance(activity, "fonts/IRAN-Sans-Light.ttf").
                getTypeface(), title));
        builder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.
                getInstance(activity, "fonts/IRAN-Sans-Light.ttf").
                getTypeface(), message));

        builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.OnClickDialog(1);
            }
        });
        builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
