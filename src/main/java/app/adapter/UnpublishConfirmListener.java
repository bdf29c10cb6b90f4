package app.adapter;

import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;

/**
 * Confirm callback for unpublishing: on a click it hands the notebook and position held by its
 * NotebookMenuListener to NotebookAdapter.requestUnpublish.
 */
class UnpublishConfirmListener implements setMyMatrialDialogClickListener {

    final NotebookMenuListener menuListener;

    UnpublishConfirmListener(NotebookMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void OnClickDialog(int button) {
        menuListener.adapter.requestUnpublish(menuListener.notebook, menuListener.position);
    }
}
