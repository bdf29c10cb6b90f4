/*
 * Runs on the main thread after CompressAndSaveTask finds the picture is over 3072 KB. It ends the
 * slot's upload state and tells the user with both a toast and a dialog.
 */
package app.fragment;

import android.view.View;
import android.widget.Toast;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import androidx.appcompat.content.res.AppCompatResources;
import app.ui.toast.CustomToast;

class ImageTooLargeNotifier implements Runnable {
    final CompressAndSaveTask task;

    ImageTooLargeNotifier(CompressAndSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.target.progressBar.setVisibility(View.GONE);
        CustomToast.makeToast(
                G.getContext(),
                " متاسفانه حجم عکس بیش از 3 مگابایت است ",
                Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false
        ).show();
        G.showMessageDialog(
                task.target.fragment.getActivity(),
                "محدودیت حجم عکس",
                "حجم عکس باید کمتر از 3 مگابایت باشد"
        );
        // Putting back the add-image drawable makes handleImageClick treat the slot as empty on
        // the next tap.
        task.target.imageView
                .setImageDrawable(AppCompatResources.getDrawable(
                        G.getContext(),
                        R.drawable.ic_add_image
                ));

    }
}
