/*
 * Screen where an admin writes a push notification with a title, text, link and an optional
 * cropped image, then posts it to a fixed server endpoint. A send click passes a login check and
 * minimum lengths, then showConfirmDialog reruns the quote and blank checks and asks for
 * confirmation. On confirm, a chosen image is written to a temp JPEG and sent by uploadImage as
 * multipart; otherwise sendPushLink sends a plain form post. Both paths take their fields from
 * buildParams and their results through createResponseCallback, which closes the loading dialog
 * and resets the form on success. The image arrives through openImagePicker and the crop activity,
 * whose result onActivityResult places in imageView and marks with imageChosen.
 */
package admin.push;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.androidnetworking.error.ANError;
import com.canhub.cropper.legacy.CropImage;
import com.canhub.cropper.CropImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;

import app.network.InsertResultResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.helper.FixAppBarLayoutBehavior;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheA;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.model.modelAdmin.Admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

/**
 * Acts as the click listener for the send, choose-image and back views, and as the offset listener
 * that fades the toolbar color view.
 */
public class SendPushLinkActivity extends AppCompatActivity
        implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = SendPushLinkActivity.class.getSimpleName();
    /**
     * Wall-clock time of the previous back press; it starts at 0, so the first press always shows
     * the toast.
     */
    long lastBackPressTime;
    /**
     * Alias of this, used inside anonymous listeners where this would mean the listener itself.
     */
    private Activity activity = this;
    private Toolbar toolbar;
    private AppCompatImageView backButton;

    private TextView sendButton;
    private TextView chooseImageText;
    private ImageView imageView;
    private TextInputLayout titleLayout;
    private EditText titleEdit;
    private TextInputLayout textLayout;
    private EditText textEdit;
    private TextInputLayout linkLayout;
    private EditText linkEdit;
    private View toolbarColorView;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Filled only when a send with an image is confirmed, by reading the bitmap back out of
     * imageView.
     */
    private Bitmap selectedBitmap;
    /**
     * Loaded in onCreate only for a logged-in admin; when null, buildParams leaves out uidAdmin.
     */
    private Admin admin;
    private long lastClickTime = 0;
    /**
     * Set after a successful crop and cleared after a successful send; together with the
     * placeholder check it picks multipart upload over the plain post.
     */
    public boolean imageChosen = false;

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Two presses within 1000 ms exit; for example, a press at 5000 then one at 5600 exits
        // (6000 > 5600), but one at 6200 only shows the toast again.
        if (lastBackPressTime + 1000 > now) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(),
                    "برای بازگشت دوباره کلیک کنید", Toast.LENGTH_SHORT).show();
        }
        // Updated on every press, so each toast restarts the one-second window.
        lastBackPressTime = now;
    }


    @Override
    public void onClick(View view) {
        // Debounce on the monotonic elapsedRealtime clock: a click within 1000 ms of the last
        // accepted click is dropped and does not move the timer.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.txtSend:
                // Checked first, so a user who is not a logged-in admin gets the redirect dialog
                // and no field errors.
                if (!G.getPrefManager().isLoggedInAdmin()) {
                    G.showRedirectDialog(activity, "برای ارسال ".concat(" باید وارد حساب کاربری خود شوید"));
                    return;
                }

                // Minimum raw lengths, spaces included: title 5, text 10, link 5; only the first
                // failing field gets an error and focus.
                if (titleEdit.getText().toString().length() < 5) {
                    titleLayout.setError(activity.getString(R.string.error_edt_carocter_length_titel));
                    focusView(titleEdit);
                } else if (textEdit.getText().toString().length() < 10) {
                    textLayout.setError(activity.getString(R.string.error_edt_carocter_length_text));
                    focusView(textEdit);
                } else if (linkEdit.getText().toString().length() < 5) {
                    linkLayout.setError(activity.getString(R.string.error_edt_carocter_length_text));
                    focusView(linkEdit);
                } else {
                    // Reached only when all three lengths pass; the dialog then applies the quote
                    // and blank checks.
                    showConfirmDialog();
                }


                break;

            case R.id.txtChooseImage:
                openImagePicker();
                break;
            case R.id.imgBtnBack:
                // Closes the screen at once, without the double-press rule in onBackPressed.
                activity.finish();

                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_push_link);
        // Pans the window instead of resizing it when the keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Read once at creation; a later login or logout does not refresh admin.
        if (G.getPrefManager().isLoggedInAdmin()) {
            admin = G.getAdminDbHelper().getAdmin();
        }

        // Must run before setupToolbar and the listener setup, which use the bound fields.
        bindViews();

        setupToolbar();

        sendButton.setOnClickListener(this);
        chooseImageText.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * Finds the views and attaches a FieldWatcher to each edit text; afterTextChanged has no case
     * for the link id, so the link is checked only when sending.
     */
    private void bindViews() {
        titleEdit = findViewById(R.id.edtTitel);
        textEdit = findViewById(R.id.edtText);
        linkEdit = findViewById(R.id.edtLink);
        sendButton = findViewById(R.id.txtSend);

        chooseImageText = findViewById(R.id.txtChooseImage);
        imageView = findViewById(R.id.imgChooseImage);

        // Views
        titleLayout = findViewById(R.id.inputLayoutTitel);
        textLayout = findViewById(R.id.inputLayoutText);
        linkLayout = findViewById(R.id.inputLayoutLink);

        // Text Watcher
        titleEdit.addTextChangedListener(new FieldWatcher(titleEdit));
        textEdit.addTextChangedListener(new FieldWatcher(textEdit));
        linkEdit.addTextChangedListener(new FieldWatcher(linkEdit));

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbarColorView = findViewById(R.id.viewToolbarColor);
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.imgBtnBack);
    }

    /**
     * On API 30 and above the picker needs all-files access; without it, only the settings screen
     * opens and the user must tap again after granting it. Below API 30, WRITE_EXTERNAL_STORAGE is
     * requested through PermissionHelper and the picker starts in its grant callback. Both paths
     * create the temp directories first, and the crop result returns through onActivityResult.
     */
    private void openImagePicker() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // For Android 11+ (API Level 30 and above)
            if (Environment.isExternalStorageManager()) {
                // Permission granted, create directories and start image picker
                G.createTempDirectories();
                try {

                    // Starts the crop activity with guidelines shown; its result is delivered
                    // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.ActivityBuilder cropImage = CropImage.activity();
                    cropImage.setGuidelines(CropImageView.Guidelines.ON);
                    cropImage.start(activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Permission not granted, open the all-files access settings
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package URI opens this app's own entry in the all-files access settings.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        } else {
            // For lower versions of Android
            PermissionHelper permissionHelper = new PermissionHelper();
            permissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    G.createTempDirectories();

                    try {
                        CropImage.ActivityBuilder cropImage = CropImage.activity();
                        cropImage.setGuidelines(CropImageView.Guidelines.ON);
                        cropImage.start(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDenied() {
                    // On denial, only a toast is shown and no picker opens.
                    Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Cancel the request if it hasn't completed
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }


    /**
     * Builds the listener used by both sending paths. Each branch dismisses the loading dialog
     * first, so the blocking dialog from showConfirmDialog closes on every outcome.
     */
    private StringRequestListener createResponseCallback() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {

                LoadingDialog.dismiss();
                // Only the connectionError detail produces a toast; other failures just close the
                // dialog.
                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {
                        Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                try {

                    // A body that Gson cannot parse, or a null result, ends in the catch block
                    // below.
                    InsertResultResponse inspectionResponse = G.getGson().fromJson(response, InsertResultResponse.class);
                    boolean error = inspectionResponse.isError();
                    String errorMsg = inspectionResponse.getErrorMsg();

                    // On success the fields are cleared; clearing fires the FieldWatchers, so the
                    // title and text layouts show their blank-field errors until the user types
                    // again.
                    if (!error) {
                        linkEdit.setText("");
                        textEdit.setText("");
                        titleEdit.setText("");
                        // Restoring the placeholder and clearing imageChosen keeps the next send
                        // from reusing the old image, since the confirm dialog checks both.
                        imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.placeholder));
                        imageChosen = false;

                        focusView(titleEdit);

                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");

                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }


                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * Shared by the form post and the multipart upload, so both send the same fields under the
     * same keys; the app's package name is always included, and uidAdmin only when admin is
     * loaded.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (admin != null) {
            params.put("uidAdmin", admin.getUnique_id());
        }
        params.put("Titel", titleEdit.getText().toString());
        params.put("Text", textEdit.getText().toString());
        params.put("Link", linkEdit.getText().toString());
        return params;
    }

    private void sendPushLink() {

        // Form-encoded POST with no image; the TAG tag lets onDestroy cancel it.
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://push-service.example/api/app-server/admin/sendPushLink");

        builder.addBodyParameter(buildParams());
        builder.setTag(TAG);
        builder.setPriority(Priority.HIGH);
        // Runs asynchronously; the result arrives later through createResponseCallback.
        builder.build().getAsString(createResponseCallback());
    }

    /**
     * Sends the image file under the part name image plus the same fields as buildParams. A
     * dedicated OkHttpClient with 300-second connect, read and write timeouts lets a large upload
     * run longer.
     */
    private void uploadImage(File imageFile) {
        // create custom OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();


        ANRequest.MultiPartBuilder builder = AndroidNetworking.upload("https://push-service.example/api/app-server/admin/sendPushLink");
        builder.setOkHttpClient(okHttpClient);
        builder.addMultipartFile("image", imageFile);
        builder.addMultipartParameter(buildParams());
        builder.setTag(TAG);
        builder.setOkHttpClient(okHttpClient);
        builder.setPriority(Priority.HIGH);

        ANRequest request = builder.build();
        request.setUploadProgressListener(new UploadProgressListener() {
                   @Override
                   public void onProgress(long bytesUploaded, long totalBytes) {

                       // Fraction sent, as a percentage; for example, 512000 of 2048000 bytes
                       // gives 0.25, shown as 25%.
                       float progress = (float) bytesUploaded / totalBytes;
                       int percentage = (int) (progress * 100);
                       LoadingDialog.updateMessage("در حال آپلود عکس ", String.valueOf(percentage) + "%");

                       // Once every byte is sent, the message switches back to the general waiting
                       // label while the server processes the request.
                       if (bytesUploaded != 0 && totalBytes != 0) {
                           if (bytesUploaded == totalBytes) {
                               LoadingDialog.updateMessage(getString(R.string.label_setMessage_Dialog), "");
                           }
                       }

                   }
               }
        );

        request.getAsString(createResponseCallback());

    }

    /**
     * Forces the keyboard visible only when requestFocus actually moved focus to the view.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Handles only the crop request code. On success it loads the cropped image from the result
     * URI through MediaStore; an IOException returns early and leaves the previous image and
     * imageChosen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // handle result of CropImageActivity
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {

                Bitmap bitmap = null;
                Uri resultUri = result.getUriContent();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // CENTER_CROP fills the preview; the button label changes and imageChosen marks
                // that a real image, not the placeholder, is shown.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
                chooseImageText.setText("تغییر تصویر");
                imageChosen = true;

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: " + error);
            }
        }

    }

    /**
     * Hides the collapsing and action bar titles, installs FixAppBarLayoutBehavior on the app
     * bar's coordinator layout params, and registers this activity for offset changes.
     * getSupportActionBar is used only after setSupportActionBar has set the toolbar.
     */
    private void setupToolbar() {

        collapsingToolbar.setTitleEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((AppBarLayout) findViewById(R.id.app_bar_layout)).getLayoutParams();
        layoutParams.setBehavior(new FixAppBarLayoutBehavior());
        ((AppBarLayout) findViewById(R.id.app_bar_layout)).addOnOffsetChangedListener(this);


    }

    /**
     * verticalOffset is 0 when the app bar is expanded and grows more negative as it collapses;
     * alpha is 1 + offset/1000.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Fade the toolbar color view out as the app bar collapses
        float offsetAlpha = verticalOffset * 0.001f + 1;

        // For example, an offset of -300 gives alpha 0.7; -1200 gives -0.2, which is skipped here
        // and set to 0 below.
        if (!(offsetAlpha < 0))
            toolbarColorView.setAlpha(offsetAlpha);

        // Hide it completely near the collapsed state
        if (offsetAlpha < 0.1111) {
            // The cutoff reaches 0 at an offset of about -889; for example, -900 gives 0.1, which
            // is below 0.1111.
            toolbarColorView.setAlpha(0);
        }
    }


    /**
     * Validates on every edit, choosing the validator by the watched view's id; it re-reads the
     * field through the validator, not through the editable.
     */
    private class FieldWatcher implements TextWatcher {
        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edtText:
                    validateText();
                    break;
                case R.id.edtTitel:
                    validateTitle();
                    break;
            }
        }
    }

    /**
     * Reruns the checks in order: title, text, link, stopping at the first failure, which shows
     * its error and takes focus. Only then is the confirm dialog built.
     */
    private void showConfirmDialog() {
        if (!validateTitle()) {
            return;
        }
        if (!validateText()) {
            return;
        }
        if (!validateLink()) {
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity,
                R.style.Theme_AppCompat_Light_Dialog_Alert);

        // The title text is styled with the IRAN-Sans font loaded from assets through the typeface
        // cache.
        alertDialog.setTitle(TypefaceSpanHelper.createSpannable(
                TypefaceCacheA.getInstance(activity, "fonts/IRAN-Sans.ttf").getTypeface(),
                "آیا مطمئن هستید؟")
        );
        alertDialog.setMessage("در صورت اطمینان از ارسال این پوش نوتیفیکیشن ،روی تایید ارسال کلیک کنید." +
                "توجه داشته باشید که بعد از ارسال امکان ویرایش به هیچ عنوان وجود ندارد."
        );


        alertDialog.setPositiveButton("تایید ارسال", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The upload path needs both a non-placeholder drawable and the imageChosen flag;
                // otherwise the plain form post is sent.
                if (!G.hasSameDrawable(G.getContext(), imageView, R.drawable.placeholder)
                        && imageChosen
                ) {
                    // The drawable is a BitmapDrawable because onActivityResult set it with
                    // setImageBitmap.
                    selectedBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();


                    // store image on local disk as a file
                    String recordedFileName = "temp.jpg";
                    // The fixed name temp.jpg in G.tempDir is deleted first, so each send
                    // overwrites the previous file.
                    String filePath = G.tempDir.toString();
                    File tempFile = new File(filePath, recordedFileName);

                    if (tempFile.exists()) {
                        tempFile.delete();
                    }

                    // store image
                    try (OutputStream outStream = new FileOutputStream(tempFile)) {
                        // JPEG at quality 100; try-with-resources closes the stream, and a failure
                        // shows a toast and returns before any loading dialog opens.
                        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.flush();
                    } catch (Exception e) {
                        Log.e(TAG, "outStream bitmap Exception AddNews: " + e);
                        Toast.makeText(G.getContext(), activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        dialogInterface.dismiss();
                        return;
                    }
                    // The size is in whole kilobytes; for example, 4,194,304 bytes gives 4096 and
                    // passes, while 4,300,000 bytes gives 4199, so nothing is sent.
                    long file_size = tempFile.length() / 1024; // Size in kb
                    if (file_size > 4096) {
                        Toast.makeText(G.getContext(), "متاسفانه حجم عکس بیش از 4 مگابایت است", Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading dialog is not cancelable and stays up until
                        // createResponseCallback dismisses it.
                        LoadingDialog.show(activity, getString(R.string.label_setMessage_Dialog), false);
                        uploadImage(tempFile);
                    }
                } else {
                    LoadingDialog.show(activity, getString(R.string.label_setMessage_Dialog), false);
                    sendPushLink();
                }


                // Closes the confirm dialog for the size-rejected, upload and plain-post paths
                // alike.
                dialogInterface.dismiss();
            }
        });

        // Cancelling only closes the dialog; nothing is sent and the fields stay as they are.
        alertDialog.setNegativeButton("لغو ارسال", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                dialogInterface.dismiss();
            }
        });

        alertDialog.create().show();
    }


    /**
     * Rejects a title containing a single quote, then one that is blank after trimming; each
     * passing check clears the error. It also runs from the FieldWatcher on every edit, so a
     * failure there moves focus and shows the keyboard while typing.
     */
    private boolean validateTitle() {

        if (titleEdit.getText().toString().contains("'")) {
            titleLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(titleEdit);
            return false;
        } else
            titleLayout.setErrorEnabled(false);

        if (titleEdit.getText().toString().trim().isEmpty()) {
            titleLayout.setError(activity.getString(R.string.error_edt_titel));
            focusView(titleEdit);
            return false;
        } else
            titleLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Applies the same quote and blank rules to the text field, with its own error messages and
     * focus.
     */
    private boolean validateText() {

        if (textEdit.getText().toString().contains("'")) {
            textLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(textEdit);
            return false;
        } else
            textLayout.setErrorEnabled(false);

        if (textEdit.getText().toString().trim().isEmpty()) {
            textLayout.setError(activity.getString(R.string.error_edt_text));
            focusView(textEdit);
            return false;
        } else
            textLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Applies the same quote and blank rules to the link field; it runs only from
     * showConfirmDialog.
     */
    private boolean validateLink() {

        if (linkEdit.getText().toString().contains("'")) {
            linkLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(linkEdit);
            return false;
        } else
            linkLayout.setErrorEnabled(false);

        if (linkEdit.getText().toString().trim().isEmpty()) {
            linkLayout.setError(activity.getString(R.string.error_edt_text));
            focusView(linkEdit);
            return false;
        } else
            linkLayout.setErrorEnabled(false);

        return true;
    }


}
