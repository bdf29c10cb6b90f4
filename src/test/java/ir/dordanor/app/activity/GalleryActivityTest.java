/*
 * Robolectric tests of the gallery list, opened from the home grid's second card against the
 * JobsBase test server. The first test reports a card, opens its picture full screen, downloads
 * one image into the image folder, and shares it once every page has loaded. The second goes
 * through a server error and a lost connection, each shown as a retry dialog, before the list
 * loads. The third adds a post by hand and checks how its text is shown.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Collections;

import app.fragment.CategoryFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.R;
import ir.dordanor.app.adapter.NewsAdapter2;
import ir.dordanor.app.app.G;
import ir.dordanor.app.JobsBase;
import ir.dordanor.app.model.News;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The galleries of the home grid, a gallery card reported; a gallery's picture opens its images full screen, whose
 * download button saves the image. Then the retry dialogs of the list on a server error or no connection.
 */
public class GalleryActivityTest extends JobsBase {

    /** The home grid's second card carries the GalleryActivity key (backend.json). */
    private static RecyclerView grid() {
        // Opens the app on tab 0 and returns the home category grid.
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
        tap(row((RecyclerView) gallery.findViewById(R.id.recyclerView), 0).findViewById(R.id.appCompatImageView)); // report
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtReportNews)).setText("The captions are wrong here");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtAdd));
        // The report must reach the test server as a single row of type News.
        assertEquals(1, server.rows("reports").size());
        assertTrue(server.rows("reports").get(0).contains("\"TypeReport\":\"News\""));
        // The card's picture button opens the full-screen viewer.
        row((RecyclerView) gallery.findViewById(R.id.recyclerView), 0).findViewById(R.id.imgVideo).performClick();
        FullScreenViewActivity full = follow(FullScreenViewActivity.class);
        assertEquals("عکس 4 / 1", ((TextView) full.findViewById(R.id.textView)).getText().toString()); // cover + 3 images

        grantAllFilesAccess();
        G.createImageDirectories();
        // Files are counted before the download, so exactly one new, non-empty file is expected
        // after it.
        int before = G.imageDir.list().length;
        tap(full.findViewById(R.id.btnDowanload));
        File[] saved = G.imageDir.listFiles();
        assertEquals(before + 1, saved.length);
        for (File f : saved) assertTrue(f.getName(), f.length() > 0);

        // The picture the server serves, shared with its caption once Glide (off the main thread) shows the pages built.
        ViewGroup pager = full.findViewById(R.id.pager);
        long end = System.currentTimeMillis() + 10000;
        // Index i moves on only when page i has hidden its progress bar, with a settle between
        // checks and ten seconds as the limit.
        for (int i = 0; i < pager.getChildCount() && System.currentTimeMillis() < end; settle()) {
            if (pager.getChildAt(i).findViewById(R.id.progressBar).getVisibility() == View.GONE) i++;
        }
        tap(full.findViewById(R.id.btnShare));
        // Share starts a chooser whose EXTRA_INTENT is the send intent, and the picture is written
        // to temp.jpg in the temp folder for it.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(new File(G.tempDir, "temp.jpg").length() > 0);
    }

    @Test
    public void serverErrorAndNoConnectionShowRetryDialogsWhoseRetryLoadsTheList() {
        RecyclerView grid = grid();
        // With the server failing, opening the gallery shows the 500 error dialog.
        serverError();
        row(grid, 1).performClick();
        GalleryActivity gallery = follow(GalleryActivity.class);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("خطا در سرور( خطا 500)", dialog.getTitleText());
        offline();
        // Retrying while offline swaps it for the no-connection dialog, and retrying back online
        // loads the list.
        tap(dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM));
        dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.error_conction_internet), dialog.getTitleText());
        online();
        tap(dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM));
        assertEquals("گالری: غروب ساحل", firstTitle(gallery));
    }

    /** A gallery post whose text has no [gallery] shortcode is listed with its text as it is. */
    @Test
    public void aPostWithoutAGalleryShortcodeIsListed() {
        row(grid(), 1).performClick();
        RecyclerView list = follow(GalleryActivity.class).findViewById(R.id.recyclerView);
        // The post is built from JSON with Gson and appended after the server's first card, so it
        // lands at row 1. Its shown text has the HTML tags removed.
        News post = G.getGson().fromJson("{\"post_type\":\"gallery\",\"post_title\":\"Plain\",\"post_content\":\"<p>Only text</p>\"}", News.class);
        ((NewsAdapter2) list.getAdapter()).addNews(Collections.singletonList(post));
        assertEquals("Only text", ((TextView) row(list, 1).findViewById(R.id.txtText)).getText().toString().trim());
    }
}
