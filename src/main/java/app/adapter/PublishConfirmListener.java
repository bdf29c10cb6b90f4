package app.adapter;

import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;

/**
 * Confirm callback for publishing: on a click it hands the notebook and position held by its
 * NotebookMenuListener to NotebookAdapter.requestPublish.
 */
class PublishConfirmListener implements setMyMatrialDialogClickListener {

    final NotebookMenuListener menuListener;

    PublishConfirmListener(NotebookMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void OnClickDialog(int button) {
        menuListener.adapter.requestPublish(menuListener.notebook, menuListener.position);
    }
}
