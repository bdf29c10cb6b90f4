/*
 * Robolectric tests of sending a photo from the photos screen, reached through the home grid. A
 * logged-in user picks a photo, fills in a name and a text, and submits. The test server must then
 * hold the row, and that row must point to a stored JPEG. Without login the add button shows a
 * login dialog, and after login, sending text with no photo shows a toast.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.PostJobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A logged-in user sends a photo from the photos screen; the server holds it under the user. */
public class AddImageUploadActivityTest extends PostJobsBase {

    @Test
    public void photoIsUploadedAndSubmitted() throws Exception {
        login();
        grantAllFilesAccess();
        ImagesUploadedActivity photos = Robolectric.buildActivity(ImagesUploadedActivity.class,
                FromHome.gridTap(FromHome.main(), "ImagesUploadedActivity")).setup().get();
        settle();
        tap(photos.findViewById(R.id.fab));
        AddImageUploadActivity add = follow(AddImageUploadActivity.class);
        tap(add.findViewById(R.id.image1));
        pickPhoto(add, Color.BLUE);
        View check = add.findViewById(R.id.imgCheckUpload1);
        // An empty tag on the check mark marks the upload as done, and the form is filled only
        // after that.
        waitFor(() -> "".equals(check.getTag()));
        ((EditText) add.findViewById(R.id.edtNameUser)).setText("Ali");
        ((EditText) add.findViewById(R.id.edtTextlNews)).setText("Harbour at dawn, from the pier.");
        tap(add.findViewById(R.id.txtInter));
        assertEquals("تصویر شما با موفقیت ثبت گردید", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        String row = server.rows("imageUploads").get(server.rows("imageUploads").size() - 1);
        assertTrue(row.contains("Harbour at dawn"));
        // The regex keeps only the pic value of the row, which is the stored photo's address.
        String pic = row.replaceAll(".*\"pic\":\"([^\"]+)\".*", "$1");
        try (InputStream in = new URL(pic).openStream()) {
            // 0xFF followed by 0xD8 are the two bytes a JPEG file begins with.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void sendingNeedsLoginAndAPhoto() throws Exception {
        ImagesUploadedActivity photos = Robolectric.buildActivity(ImagesUploadedActivity.class,
                FromHome.gridTap(FromHome.main(), "ImagesUploadedActivity")).setup().get();
        settle();
        tap(photos.findViewById(R.id.fab));
        // The first tap comes before login, so it gets the login-required dialog instead of the
        // form.
        assertEquals("برای ارسال تصاویر باید وارد حساب کاربری خود شوید.", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        login();
        tap(photos.findViewById(R.id.fab));
        AddImageUploadActivity add = follow(AddImageUploadActivity.class);
        ((EditText) add.findViewById(R.id.edtTextlNews)).setText("Harbour at dawn.");
        tap(add.findViewById(R.id.txtInter));
        assertEquals(" انتخاب تصویر الزامی است. ", toast());
    }
}
