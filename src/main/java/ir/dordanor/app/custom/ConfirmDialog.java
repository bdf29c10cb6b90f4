package ir.dordanor.app.custom;

import android.app.Activity;

import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;

/**
 * The same "are you sure" dialog as FontAlertDialog, under the name the image sheets use: it
 * shows itself at once and reports 1 to the listener when the user confirms.
 */
public class ConfirmDialog extends FontAlertDialog {

    public ConfirmDialog(Activity activity, String title, String message, setMyMatrialDialogClickListener listener) {
        super(activity, title, message, listener);
    }
}
