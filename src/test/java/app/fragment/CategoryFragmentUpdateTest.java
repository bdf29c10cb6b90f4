/*
 * Makes the stub server report version 5 before the home screen starts, so the home screen shows
 * an update alert. With force_update 1, both confirm and cancel finish the main activity, and
 * confirm also starts a chooser whose wrapped intent holds the install page. With force_update 0,
 * cancel leaves the app open.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** When the server offers a newer version the home tab offers the update; a forced one leaves no way into the app. */
public class CategoryFragmentUpdateTest extends AppTestBase {

    /** Restarts the stub server on its data file with a newer version code and the given force_update. */
    private static void serverOffersVersion5(int force) throws Exception {
        // The server's own data file is read first, so the copy keeps every other setting and
        // differs only in the two version fields.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data/backend.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("settings").addProperty("version_code", 5);
        data.getAsJsonObject("settings").addProperty("force_update", force);
        // A temp copy is written rather than editing the data file, so other tests still start
        // from the unchanged data. deleteOnExit removes the copy when the JVM ends.
        File f = File.createTempFile("backend", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // stub.data is set just for the start call and cleared right after, so it does not carry
        // over to a later start in the same JVM.
        System.setProperty("stub.data", f.getPath());
        // Port 0 lets the system pick a free port, so the base URL changes and dordanor.backend
        // must be set again below.
        server = StubServer.start(0);
        System.clearProperty("stub.data");
        System.setProperty("dordanor.backend", server.baseUrl());
    }

    @Test
    public void forcedUpdateOffersTheDownloadAndBothButtonsLeave() throws Exception {
        serverOffersVersion5(1);
        MainActivity main = FromHome.main();
        SweetAlertDialog update = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("http://127.0.0.1/page/app-install.html", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        assertTrue(main.isFinishing());

        main = FromHome.main();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeDeclined() throws Exception {
        serverOffersVersion5(0);
        MainActivity main = FromHome.main();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        assertFalse(main.isFinishing());
    }
}
