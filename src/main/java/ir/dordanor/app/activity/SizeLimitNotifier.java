/*
 * Posted to the main thread by BitmapSaveTask when the image is over 3 * 1024 KB. It hides the
 * slot's bar, shows a toast and a message dialog, and resets the tile to the add-image drawable,
 * so handleImageSlot treats the slot as empty again.
 */
package ir.dordanor.app.activity;

import android.view.View;
import android.widget.Toast;

import app.ui.toast.CustomToast;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import androidx.appcompat.content.res.AppCompatResources;

/** Notifies the user when the image file exceeds the 3 MB limit. */
class SizeLimitNotifier implements Runnable {
    final BitmapSaveTask saveTask;

    SizeLimitNotifier(BitmapSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        saveTask.target.progressBar.setVisibility(View.GONE);
        CustomToast.makeToast(G.getContext(), " متاسفانه حجم عکس بیش از 3 مگابایت است ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
        G.showMessageDialog(saveTask.target.activity, "محدودیت حجم عکس", "حجم عکس باید کمتر از 3 مگابایت باشد");
        saveTask.target.imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
    }
}
