/*
 * Main-thread response to an image over the size limit: it hides the progress bar, shows a toast
 * and a message dialog, and puts back the ic_add_image placeholder. Because pickImage tests for
 * that placeholder, the slot counts as empty again and the next tap reopens the cropper. No upload
 * is started and imageMap is not changed.
 */
package ir.dordanor.app.activity;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import app.ui.toast.CustomToast;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

class SizeLimitTask implements Runnable {
    final CompressTask task;

    SizeLimitTask(CompressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.target.progressBar.setVisibility(View.GONE);

        CustomToast.makeToast(
                G.getContext(),
                " متاسفانه حجم عکس بیش از 3 مگابایت است ",
                Toast.LENGTH_SHORT,
                CustomToast.TYPE_ERROR,
                false
        ).show();

        G.showMessageDialog(
                task.target.activity,
                "محدودیت حجم عکس",
                "حجم عکس باید کمتر از 3 مگابایت باشد"
        );

        task.target.imageView.setImageDrawable(
                AppCompatResources.getDrawable(
                        G.getContext(),
                        R.drawable.ic_add_image
                )
        );
    }
}
