/*
 * Opens video item 5, taps download and picks 720p three times. The first pick, without storage
 * access, leads to the all-files access settings. The second, with access granted, writes the
 * file. The third, with the file already present, asks before downloading again. The 360p button
 * stays hidden because the server has no 360p link for this item.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import java.io.File;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemVideos;
import ir.dordanor.app.app.G;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A video post's download button offers the qualities the server holds and saves the chosen file, once. */
public class QualityDialogTest extends JobsBase {

    @Test
    public void chosenQualityIsSavedOnceStorageAccessIsGranted() {
        ShowItemVideos video = Robolectric.buildActivity(ShowItemVideos.class, new Intent().putExtra("IdNews", "5")).setup().get();
        settle();
        tap(video.findViewById(R.id.imgDownload));
        QualityDialog dialog = (QualityDialog) ShadowDialog.getLatestDialog();
        assertEquals(8 /* GONE: the server has no 360p link */, dialog.findViewById(R.id.video360).getVisibility());
        tap(dialog.findViewById(R.id.video720));
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, nextStarted().getAction());

        // Access is granted before the second tap. Without it that tap would lead to the settings
        // screen again, as the first one did.
        grantAllFilesAccess();
        tap(video.findViewById(R.id.imgDownload));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.video720));
        assertEquals(4096, new File(G.videoDir, "video1_720.mp4").length());

        tap(video.findViewById(R.id.imgDownload));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.video720));
        assertEquals("این فایل قبلا دانلود شده است آیا مجدد مایل به دانلود آن می باشید؟", // asks before downloading it again
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
