package ir.dordanor.app.interfaces;

/**
 * Receives the button a confirm dialog was closed with; FontAlertDialog passes 1 for the
 * positive button.
 */
public interface setMyMatrialDialogClickListener {

    void OnClickDialog(int indexDialog);
}
