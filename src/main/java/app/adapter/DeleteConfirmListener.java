/*
 * Confirm callback for deleting: on a click it hands the notebook and position held by its
 * NotebookMenuListener to NotebookAdapter.requestRemove.
 */
package app.adapter;

import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;

class DeleteConfirmListener implements setMyMatrialDialogClickListener {

    final NotebookMenuListener menuListener;

    DeleteConfirmListener(NotebookMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void OnClickDialog(int button) {
        menuListener.adapter.requestRemove(menuListener.notebook, menuListener.position);
    }
}
