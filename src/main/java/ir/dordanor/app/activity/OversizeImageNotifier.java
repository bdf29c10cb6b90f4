package ir.dordanor.app.activity;

import android.view.View;
import android.widget.Toast;

import app.ui.toast.a;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

/**
 * Posted when the source is over 3072 KB. It hides the slot's progress bar, warns with a toast and
 * a dialog, and puts the add-image icon back so the slot can be picked again.
 */
class OversizeImageNotifier implements Runnable {
    final CompressImageTask compressImageTask;

    OversizeImageNotifier(CompressImageTask compressImageTask) {
        this.compressImageTask = compressImageTask;
    }

    @Override
    public void run() {
        compressImageTask.imageTarget.progressBar.setVisibility(View.GONE);
        a.a(G.getContext(), " متاسفانه حجم عکس بیش از 3 مگابایت است ", Toast.LENGTH_SHORT, a.c_3, false).show();
        G.showMessageDialog(compressImageTask.imageTarget.activity, "محدودیت حجم عکس", "حجم عکس باید کمتر از 3 مگابایت باشد");
        compressImageTask.imageTarget.placeholderView.setImageDrawable(e.a.k.a.a.d(G.getContext(), R.drawable.ic_add_image));
    }
}
