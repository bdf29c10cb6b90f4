/*
 * Hosts the login and sign-up forms in one container and handles picking and cropping a profile
 * photo for the sign-up form. The activity opens on LoginFragment, and back from the sign-up
 * fragment returns to login instead of closing. A picked image arrives with request code 1 and is
 * turned into a file path. That path goes to the system crop action with request code 2, and the
 * cropped bitmap is written into SignUpFragment's static views.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.LoginFragment;
import app.fragment.SignUpFragment;

import ir.dordanor.app.R;

import java.io.File;

public class LoginActivity extends AppCompatActivity
{
    /**
     * Static and set in onCreate; showLoginFragment checks it for null but onBackPressed does not,
     * so both rely on onCreate having run.
     */
    private static FragmentManager fragmentManager;

    /**
     * Starts the crop activity for a file path, asking for a square 200 by 200 result returned
     * inline as a bitmap; if no activity handles the crop action, the error is only logged and no
     * result arrives.
     */
    private void startCrop(String fileAddress, int passedRequestCode) 
    {
        try 
        {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            Uri uri = null;
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            {
                uri = FileProvider.getUriForFile(this, "ir.dordanor.app.provider", new File(fileAddress));
                getApplicationContext().grantUriPermission("com.android.camera", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            else
                uri = Uri.fromFile(new File(fileAddress));
            cropIntent.setDataAndType(uri, "image/*");

            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);


            // Makes the cropper put the bitmap in the result's "data" extra, which case 2 of
            // onActivityResult reads.
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, passedRequestCode);
        } 
        catch (ActivityNotFoundException e) 
        {
            Log.e("Activity Not Found", ""+e.toString());
        }
    }


    public void showLoginFragment()
    {
        if (fragmentManager != null)
        {
            // Begin a new FragmentTransaction
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.left_enter, R.anim.right_out);
            fragmentTransaction.replace(R.id.frameContainer, new LoginFragment(), "FragmentUserLogin");
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1:
                // A picked image: resolve its file path and start cropping it
                if(resultCode == RESULT_OK && data != null && data.getData() != null)
                {
                    Uri cameraImageUri;
                    cameraImageUri = data.getData();
                    String  mImageCaptureUri = "";
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    // Looks up the file path behind the picked URI through the MediaStore DATA
                    // column; with no cursor or no row the path stays empty and no crop starts.
                    Cursor cursor = getContentResolver().query(cameraImageUri, filePathColumn, null, null, null);
                    if (cursor != null)
                    {
                        if (cursor.moveToFirst())
                            mImageCaptureUri = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        cursor.close();
                    }
                    // getString can return null for a null column value, hence the null check as
                    // well as the empty one.
                    if (mImageCaptureUri != null && !mImageCaptureUri.isEmpty())
                        startCrop(mImageCaptureUri, 2);
                }
                break;

            case 2:
                // The cropped image: show it on the sign-up form
                if(resultCode == RESULT_OK && data != null && data.getExtras() != null)
                {
                    Bundle extras = data.getExtras();
                    Bitmap mPic = extras.getParcelable("data");

                    // Writes into SignUpFragment's static fields, which must already refer to the
                    // sign-up form's views.
                    SignUpFragment.profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    SignUpFragment.profileImage.setImageBitmap(mPic);
                    SignUpFragment.chooseImageText.setText("تغییر تصویر");
                    SignUpFragment.imageSelected = true;
                }
                break;
        }
    }

    /**
     * Relies on the sign-up fragment being added under the tag "FragmentUserSignUp"; when no
     * fragment has that tag, default back handling runs.
     */
    @Override
    public void onBackPressed()
    {
        // Check if the sign-up fragment is currently shown
        if (fragmentManager.findFragmentByTag("FragmentUserSignUp") != null)
            // If so, show the LoginFragment again
            showLoginFragment();
        else
            super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        fragmentManager = getSupportFragmentManager();
        // If the Activity is created the first time then open LoginFragment
        if (savedInstanceState == null)
        {
            // Begin a new FragmentTransaction
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Uses the same "FragmentUserLogin" tag as showLoginFragment.
            fragmentTransaction.replace(R.id.frameContainer, new LoginFragment(), "FragmentUserLogin");
            fragmentTransaction.commit();
        }
    }
}
