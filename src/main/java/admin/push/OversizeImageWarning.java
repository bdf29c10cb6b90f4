/*
 * Runs on the main handler when BitmapCompressTask finds the picked image too large. It hides the
 * slot's progress bar, shows a toast and a message dialog about the size limit, and puts the
 * add-image placeholder back in the slot.
 */
package admin.push;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import app.ui.toast.CustomToast;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

class OversizeImageWarning implements Runnable {
    final BitmapCompressTask task;

    OversizeImageWarning(BitmapCompressTask bitmapCompressTask) {
        this.task = bitmapCompressTask;
    }

    @Override
    public void run() {
        this.task.target.progressBar.setVisibility(View.GONE);
        CustomToast.makeToast(G.getContext(), " متاسفانه حجم عکس بیش از 3 مگابایت است ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
        G.showMessageDialog(this.task.target.activity, "محدودیت حجم عکس", "حجم عکس باید کمتر از 3 مگابایت باشد");
        // Restoring the placeholder makes pickImage's drawable check treat the slot as empty, so
        // the next tap reopens the cropper.
        this.task.target.imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
    }
}
