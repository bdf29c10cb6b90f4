/*
 * Hosts the sign-up and login fragments in one container and runs the profile-photo flow. A picked
 * image (request 1) is resolved to a file path through MediaStore and sent to the system crop
 * activity (request 2). The 200x200 bitmap that comes back is written straight into
 * SignUpFragment's static views. The fragment manager is kept in a static field set in onCreate,
 * and showLoginFragment and onBackPressed reuse it.
 */
package ir.dordanor.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.LoginFragment;
import app.fragment.SignUpFragment;

import ir.dordanor.app.R;

import java.io.File;

public class EditProfileActivity extends AppCompatActivity {

    private static FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        fragmentManager = getSupportFragmentManager();
        // Runs only on a fresh start. After a configuration change the fragment manager restores
        // the existing fragment, and replacing it again would discard that restored state.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frameContainer,
                    new SignUpFragment(), "FragmentUserSignUp");
            fragmentTransaction.commit();
        }
    }

    /**
     * Launches the crop intent for the file at filePath, using takeProfileImageCode as the request
     * code that onActivityResult switches on. If no activity handles the crop action, the error is
     * only logged and nothing else happens.
     */
    private void cropImage(String filePath, int takeProfileImageCode) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            Uri photoURI = null;
            // From API 24 (above M), a file Uri handed to another app throws
            // FileUriExposedException for apps targeting that level. So a FileProvider content Uri
            // with read and write grants is used there, and older levels get a plain file Uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                photoURI = FileProvider.getUriForFile(this,
                        "ir.dordanor.app.provider", new File(filePath));
                getApplicationContext().grantUriPermission(
                        "com.android.camera", photoURI,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                photoURI = Uri.fromFile(new File(filePath));
            }
            cropIntent.setDataAndType(photoURI, "image/*");
            cropIntent.putExtra("crop", "true");
            // Asks for a square 1:1 crop scaled to 200x200 pixels. return-data asks the cropper to
            // put the bitmap itself into the result extras under "data", which case 2 reads.
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, takeProfileImageCode);
        } catch (ActivityNotFoundException anfe) {
            String errorMessage = "" + anfe.toString();
            Log.e("Activity Not Found", "" + errorMessage);
        }
    }

    public void showLoginFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.right_out);
        fragmentTransaction.replace(R.id.frameContainer, new LoginFragment(), "FragmentUserLogin");
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // picked image: resolve its path and send it to the cropper
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri filePath = data.getData();
                        // The DATA column holds a file-system path. If the cursor is null or
                        // empty, or lacks that column, picturePath stays null and the crop step is
                        // skipped.
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getContentResolver().query(filePath,
                                filePathColumn, null, null, null);
                        String picturePath = null;
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    if (columnIndex >= 0) {
                                        picturePath = cursor.getString(columnIndex);
                                    }
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                        if (picturePath != null) {
                            // Request code 2 routes the crop result to the case below.
                            cropImage(picturePath, 2);
                        }
                    }
                }
                break;

            // cropped image returned as bitmap extra
            case 2:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    // The bitmap arrives as a Parcelable extra, not as a file. If it is missing,
                    // bmap is null and setImageBitmap clears the image.
                    Bitmap bmap = bundle.getParcelable("data");
                    SignUpFragment.profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    SignUpFragment.profileImage.setImageBitmap(bmap);
                    SignUpFragment.chooseImageText.setText("\u062a\u063a\u06cc\u06cc\u0631 \u062a\u0635\u0648\u06cc\u0631");
                    // These writes go to SignUpFragment's static fields directly, so they reach
                    // whatever views those fields last referenced.
                    SignUpFragment.imageSelected = true;
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back on the sign-up screen switches to login instead of leaving. Once login has replaced
        // sign-up, the tag lookup returns null and back behaves normally.
        Fragment fragment = fragmentManager.findFragmentByTag("FragmentUserSignUp");
        if(fragment != null) {
            showLoginFragment();
        } else {
            super.onBackPressed();
        }
    }

}
