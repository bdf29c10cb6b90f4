/*
 * Builds a title-less, full-width dialog on a transparent window with three tappable views: one
 * opens the dialer with a number, one opens a chooser of mail apps for a fixed address, and one
 * only closes the dialog. The dialog is its own click listener. The dial and mail branches close
 * the dialog after their intent is started. The mail branch turns a missing mail app into a toast
 * before closing.
 */
package app.core.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import ir.dordanor.app.R;

/**
 * Drawer item "coding": ordering an app or site from the developer. It offers the developer's
 * phone and email, the same contacts AboutActivity lists under its developer section.
 */
public class CodingDialog extends Dialog implements View.OnClickListener {

    /**
     * Used as the context for startActivity and for the toast, rather than the dialog's own
     * context.
     */
    private Activity activity;

    public CodingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coding);
        // With a transparent window, only the layout's own background is drawn, not the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The current attributes are copied first, so only width, height and gravity change and
        // the window's other settings are kept.
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        findViewById(R.id.txtCallDev).setOnClickListener(this);
        findViewById(R.id.txtEmailDev).setOnClickListener(this);
        findViewById(R.id.imgExit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id outside these three cases does nothing and leaves the dialog open.
        switch (v.getId()) {
            case R.id.txtCallDev:
                // ACTION_DIAL only fills in the number; no call permission is needed.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:09000000001")));
                dismiss();
                break;
            case R.id.txtEmailDev:
                // ACTION_SENDTO with a mailto uri limits the choices to apps that handle email
                // addresses.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@app.example"));
                try {
                    // When no app can take the intent, startActivity throws; the catch shows a
                    // toast, and the dialog is still dismissed below.
                    activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
                dismiss();
                break;
            case R.id.imgExit:
                dismiss();
                break;
        }
    }
}
