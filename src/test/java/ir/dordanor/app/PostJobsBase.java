package ir.dordanor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import android.graphics.Bitmap;
import android.net.Uri;

import com.canhub.cropper.CropImage;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import ir.dordanor.app.FromHome;
import ir.dordanor.app.activity.ManagerAccountActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** Steps of the tests of photos, ads and their uploads: login, the cropper's answer, waiting for background work. */
public abstract class PostJobsBase extends JobsBase {

    /** The user picks and crops a photo: the crop screen the app opened answers with a new image file. */
    protected static void pickPhoto(Activity host, int color) throws IOException {
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        File f = File.createTempFile("crop", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(f);
        Intent data = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(uri, uri, null, new float[8], new android.graphics.Rect(0, 0, 60, 40), 0, new android.graphics.Rect(0, 0, 60, 40), 1));
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, data);
    }

    /** Runs the main looper until the condition holds (background decoding, compression and upload), 30 s at most. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Logs in through the app; the screens the login opened are left behind. */
    protected static void login() {
        loginUser();
        while (nextStarted() != null) {
            // drop them
        }
    }

    /** Presses the confirm button of the latest SweetAlert dialog. */
    protected static void sweetConfirm() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(d.getContext().getResources().getIdentifier("confirm_button", "id", d.getContext().getPackageName())));
    }

    /** Logs in, opens the account screen from MainActivity's drawer and selects the tab. */
    protected static ManagerAccountActivity account(int tab) {
        login();
        Intent open = FromHome.drawer(FromHome.main(), R.id.nav_account);
        assertEquals(ManagerAccountActivity.class.getName(), open.getComponent().getClassName());
        ManagerAccountActivity account = Robolectric.buildActivity(ManagerAccountActivity.class, open).setup().get();
        settle();
        ((TabLayout) account.findViewById(R.id.tabLayoutManagerAccount)).getTabAt(tab).select();
        settle();
        return account;
    }

    /** The content of the bottom sheet of that type the activity shows. */
    protected static View sheet(FragmentActivity host, Class<? extends DialogFragment> type) {
        DialogFragment d = fragment(host, type);
        return d.getView() != null ? d.getView() : d.getDialog().getWindow().getDecorView();
    }

    /** The row of a list whose text view holds the text. */
    protected static View rowWith(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = row(list, i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) return row(list, i);
        }
        throw new AssertionError("no row with " + text);
    }

    /** Confirms the app's "are you sure" alert. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
