/*
 * Handles the choices in a notebook row's popup menu in the edit list, acting on the notebook and
 * the adapter position captured when the menu was built. Edit and view open activities with the
 * notebook id, and edit also passes the position. Report shows a report dialog that cannot be
 * cancelled. Delete asks for confirmation and then hands the notebook and position back to the
 * adapter's deleteNotebook.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.dialog2.ReportNewsDialog;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.EditNotebookActivity;
import ir.dordanor.app.activity.ShowItemNotebookActivity;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.notebook.Notebook;

class EditMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final NotebookEditAdapter adapter;
    final Notebook notebook;
    final int position;

    /**
     * Confirmation callback for the delete choice. It keeps the outer listener so the deletion
     * uses the same notebook and position that opened the menu.
     */
    class DeleteConfirmListener implements setMyMatrialDialogClickListener {
        final EditMenuClickListener owner;

        DeleteConfirmListener(EditMenuClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void OnClickDialog(int i) {
            owner.adapter.deleteNotebook(owner.notebook, owner.position);
        }
    }

    EditMenuClickListener(NotebookEditAdapter adapter, Notebook notebook, int position) {
        this.adapter = adapter;
        this.notebook = notebook;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_edit:
                Intent intent = new Intent(adapter.context, EditNotebookActivity.class);
                // Starting an activity from a context outside an activity task needs the new-task
                // flag, and it is set here whatever context the adapter holds.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("IdNews", notebook.getId());
                intent.putExtra("Position", position);
                adapter.context.startActivity(intent);
                break;
            case R.id.action_report:
                // The cast requires the adapter to have been built with an Activity context; any
                // other context throws ClassCastException here.
                Dialog dialog = new ReportNewsDialog((Activity) adapter.context, "Notebook", notebook.getId());
                dialog.show();
                dialog.setCancelable(false);
                break;
            case R.id.action_delete:
                DeleteConfirmListener listener = new DeleteConfirmListener(this);
                // Nothing is deleted at this point. deleteNotebook runs only from the listener's
                // OnClickDialog callback.
                new FontAlertDialog(
                        (Activity) adapter.context,
                        "آیا مطمئن هستید؟",
                        "در صورت اطمینان روی تایید کلیک کنید. ",
                        listener
                );
                break;
            case R.id.view_item:
                Intent intentShowItem = new Intent(adapter.context, ShowItemNotebookActivity.class);
                intentShowItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentShowItem.putExtra("IdNews", notebook.getId());
                adapter.context.startActivity(intentShowItem);
                break;
        }
        // Returns true for every item id, including ids not handled above, so the click always
        // counts as consumed.
        return true;
    }
}
