/*
 * Handles the admin notebook popup menu for one list item, holding the adapter, notebook and
 * position chosen when the menu was opened. Delete, publish and unpublish first show a
 * FontAlertDialog whose confirm listener reads these fields and calls the matching NotebookAdapter
 * request method. Edit and view start activities with the notebook id, and the notification choice
 * opens a NotebookPushDialog.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemNotebookActivity;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.model.notebook.Notebook;

import admin.push.NotebookEditActivity;

import app.dialogs.NotebookPushDialog;

class NotebookMenuListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Package-visible fields read directly by the three confirm listeners.
     */
    final NotebookAdapter adapter;
     final Notebook notebook;
     final int position;

    NotebookMenuListener(NotebookAdapter adapter, Notebook notebook , int position) {
        this.adapter = adapter;
        this.notebook = notebook;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            // Nothing is sent here; the request starts only when DeleteConfirmListener receives
            // the dialog click.
            case R.id.action_delete:

                DeleteConfirmListener deleteListener1 = new DeleteConfirmListener(this);
                new FontAlertDialog((Activity) adapter.context,
                        "\u0622\u06cc\u0627 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                        "\u062f\u0631 \u0635\u0648\u0631\u062a \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u0631\u0648\u06cc \u062a\u0627\u06cc\u06cc\u062f \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f. ",
                        deleteListener1);

                break;

            case R.id.action_edit:

                // FLAG_ACTIVITY_NEW_TASK lets the adapter's context start the activity even when
                // it is not an Activity.
                Intent intent = new Intent(adapter.context, NotebookEditActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("IdNews", notebook.getId());
                intent.putExtra("Position", position);

                adapter.context.startActivity(intent);

                break;

            case R.id.action_notification:

                // The cast requires the adapter's context to be an Activity.
                NotebookPushDialog dialog = new NotebookPushDialog(notebook, (Activity) adapter.context);
                dialog.show();

                break;

            case R.id.view_item:

                // Starts the view screen with only the notebook id, no position.
                Intent showIntent = new Intent(adapter.context, ShowItemNotebookActivity.class);
                showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showIntent.putExtra("IdNews", notebook.getId());

                adapter.context.startActivity(showIntent);

                break;


            // Same confirm pattern as delete, ending in requestUnpublish.
            case R.id.action_not_public:

                UnpublishConfirmListener unpublishListener =
                        new UnpublishConfirmListener(this);

                new FontAlertDialog((Activity) adapter.context,
                        "\u0622\u06cc\u0627 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                        "\u062f\u0631 \u0635\u0648\u0631\u062a \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u0628\u0631\u0627\u06cc \u0644\u063a\u0648 \u0627\u0646\u062a\u0634\u0627\u0631 \u0634\u063a\u0644 \u060c \u0631\u0648\u06cc \u062a\u0627\u06cc\u06cc\u062f \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f. ",
                        unpublishListener);

                break;

            // Same confirm pattern, ending in requestPublish.
            case R.id.action_public:

                PublishConfirmListener publishListener =
                        new PublishConfirmListener(this);

                new FontAlertDialog((Activity) adapter.context,
                        "\u0622\u06cc\u0627 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                        "\u062f\u0631 \u0635\u0648\u0631\u062a \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u0628\u0631\u0627\u06cc \u0627\u0646\u062a\u0634\u0627\u0631 \u0634\u063a\u0644 \u060c \u0631\u0648\u06cc \u062a\u0627\u06cc\u06cc\u062f \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f. ",
                        publishListener);

                break;

        }

        // True marks the click as handled, also for an item id that matches no case.
        return true;
    }
}
