package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import app.fragment.CategoryFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.jobs11.JobsBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * U8: the galleries of the home grid; U11 and U10: a gallery's picture opens its images full screen, whose
 * download button saves the image. Then the retry dialogs of the list on a server error or no connection.
 */
public class GalleryActivityTest extends JobsBase {

    /** The home grid's second card carries the GalleryActivity key (backend.json). */
    private static RecyclerView grid() {
        return fragment(startApp(0), CategoryFragment.class).getView().findViewById(R.id.recyclerView);
    }

    private static String firstTitle(GalleryActivity g) {
        return ((TextView) row((RecyclerView) g.findViewById(R.id.recyclerView), 0).findViewById(R.id.txtTietlComment)).getText().toString();
    }

    @Test
    public void galleryPictureOpensFullScreenAndItsDownloadSavesTheImage() {
        row(grid(), 1).performClick();
        GalleryActivity gallery = follow(GalleryActivity.class);
        assertEquals("گالری: غروب ساحل", firstTitle(gallery));
        row((RecyclerView) gallery.findViewById(R.id.recyclerView), 0).findViewById(R.id.imgVideo).performClick();
        FullScreenViewActivity full = follow(FullScreenViewActivity.class);
        assertEquals("عکس 4 / 1", ((TextView) full.findViewById(R.id.textView)).getText().toString()); // cover + 3 images

        grantAllFilesAccess();
        G.createImageDirectories();
        int before = G.imageDir.list().length;
        tap(full.findViewById(R.id.btnDowanload));
        File[] saved = G.imageDir.listFiles();
        assertEquals(before + 1, saved.length);
        for (File f : saved) assertTrue(f.getName(), f.length() > 0);
    }

    @Test
    public void serverErrorAndNoConnectionShowRetryDialogsWhoseRetryLoadsTheList() {
        RecyclerView grid = grid();
        serverError();
        row(grid, 1).performClick();
        GalleryActivity gallery = follow(GalleryActivity.class);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("خطا در سرور( خطا 500)", dialog.getTitleText());
        offline();
        tap(dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM));
        dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.error_conction_internet), dialog.getTitleText());
        online();
        tap(dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM));
        assertEquals("گالری: غروب ساحل", firstTitle(gallery));
    }
}
