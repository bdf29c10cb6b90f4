/*
 * Provides a full-screen dialog for submitting an image with a name, title and text. Tapping the
 * choose view checks storage permission and starts a crop activity from the host activity.
 * Submitting validates the text, requires the static imageSelected flag to be true, writes the
 * preview's bitmap to a temporary JPEG and uploads it in a multipart request with the fields. This
 * class itself only ever sets imageSelected to false: when a new pick starts and after a
 * successful upload. The preview and choose views are public static fields, rebound in onStart and
 * cleared in onStop, and the same flag is shared by every instance. A collapsing app bar fades a
 * colour overlay as it scrolls.
 */
package app.dialog2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.canhub.cropper.legacy.CropImage;
import com.canhub.cropper.CropImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;

import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import app.network.InsertResultResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.helper.FixAppBarLayoutBehavior;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

public class AddImageDialog extends Dialog implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = AddImageDialog.class.getSimpleName();

    /**
     * Overlay whose alpha onOffsetChanged ties to the app bar's scroll position.
     */
    private View colorView;
    /**
     * Filled from the preview's drawable at submit time and written out as the upload file.
     */
    private Bitmap selectedBitmap;
    private EditText edtNameUser, edtTitelNews, edtTextlNews;
    private TextView txtInter;
    /**
     * Static, so it is reachable without an instance. bindViews and onStart set it, and onStop
     * sets it to null.
     */
    public static TextView txtChooseImage;
    public static ImageView imgChooseImage;
    private TextInputLayout inputLayoutEdtTextlNews;
    /**
     * Static and shared by all instances. submit refuses to upload while it is false.
     */
    public static boolean imageSelected = false;
    private long lastClickTime = 0;
    private Activity activity;
    private CollapsingToolbarLayout toolbar_layout;
    private AppCompatImageView img_back;


    /**
     * Uses its own OkHttp client with 360-second connect, read and write timeouts rather than the
     * library default. The file goes in the "image" part and the text fields as multipart
     * parameters, at high priority, tagged with the class name.
     */
    private void uploadImage(File file) {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .build();

        ANRequest.MultiPartBuilder request = AndroidNetworking.upload("https://portal.example/api/app-server/news/setImageUploaed");
        request.setOkHttpClient(okHttpClient);
        request.addMultipartFile("image", file);
        request.addMultipartParameter(buildParams());
        request.setTag(TAG);
        request.setOkHttpClient(okHttpClient);
        request.setPriority(Priority.HIGH);
        ANRequest networkRequest = request.build();


        networkRequest.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUPloaded, long totalBytes) {

                // Float division gives the sent fraction: 512000 of 1024000 bytes is 0.5, shown as
                // "50%".
                float percent = (float) bytesUPloaded / totalBytes;
                LoadingDialog.updateMessage("در حال آپلود عکس ", String.valueOf((int) (100.0f * percent)) + "%");

                // Once the whole file is sent, show the waiting message
                if (bytesUPloaded == 0 || totalBytes == 0 || bytesUPloaded != totalBytes) {
                } else {
                    // Once every byte is sent, the progress text is replaced with the waiting
                    // message until the server replies.
                    LoadingDialog.updateMessage(activity.getString(R.string.label_setMessage_Dialog), "");
                }
            }
        });

        networkRequest.getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                LoadingDialog.dismiss();

                // Only a connection failure shows a message. Other errors just close the loading
                // dialog and keep this dialog open.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                try {
                    InsertResultResponse insertResultResponse = G.getGson().fromJson(response, InsertResultResponse.class);
                    boolean hasError = insertResultResponse.getError();
                    // On success the flag is reset so the next opening requires a fresh pick. On a
                    // server-reported error, or a reply that fails to parse, the dialog stays open
                    // with the image still chosen.
                    if (!hasError) {
                        imageSelected = false;
                        dismiss();
                        G.showSuccessDialog(activity, activity.getString(R.string.success),
                                activity.getString(R.string.message_check_image_upload));
                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }
                } catch (Exception e) {
                    Log.e(TAG," error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On Android 11 and above, the pick needs all-files access. If it is granted, the preview and
     * flag are cleared, the temp directories are created and the crop activity is started. If not,
     * the user is sent to the settings page, and the pick does not resume afterwards, so the
     * choose view must be tapped again. Older versions request WRITE_EXTERNAL_STORAGE at runtime
     * and run the same steps once it is granted.
     */
    private void pickImage() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                Glide.with(activity)
                        .clear(imgChooseImage);
                imageSelected = false;
                // برای Android 11 به بالا
                G.createTempDirectories();
                try {
                    CropImage.ActivityBuilder cropBuilder = CropImage.activity();
                    cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
                    // The crop activity is started from the host activity, so its result is
                    // delivered to that activity, not to this dialog.
                    cropBuilder.start(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // ارسال کاربر به تنظیمات برای فعال کردن مجوز
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // A "package:" URI opens the access setting for this app specifically.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        } else {

            // برای Android 10 و پایین تر
            PermissionHelper permissionHelper = new PermissionHelper();
            permissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // اقدام زمانی که مجوز اعطا شده
                            Glide.with(activity)
                                    .clear(imgChooseImage);
                            // Cleared before the crop starts, so a cancelled crop leaves submit
                            // blocked until an image is chosen.
                            imageSelected = false;
                            G.createTempDirectories();

                            try {
                                CropImage.ActivityBuilder cropBuilder = CropImage.activity();
                                cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
                                cropBuilder.start(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied() {
                            // اقدام زمانی که مجوز رد شده
                            Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    private void bindViews() {
        img_back = findViewById(R.id.imgBtnBack);
        edtTitelNews = findViewById(R.id.edtTitelNews);
        edtTextlNews = findViewById(R.id.edtTextlNews);
        edtNameUser = findViewById(R.id.edtNameUser);
        txtInter = findViewById(R.id.txtInter);
        txtChooseImage = findViewById(R.id.txtChooseImage);
        imgChooseImage = findViewById(R.id.imgChooseImage);
        TextInputLayout inputLayoutEdtTitelNews = findViewById(R.id.inputLayoutEdtTitelNews);
        inputLayoutEdtTextlNews = findViewById(R.id.inputLayoutEdtTextlNews);
        TextInputLayout inputLayoutNameUser = findViewById(R.id.inputLayoutNameUser);

        // Watchers are attached to all three fields, but only the text field's watcher validates.
        edtTitelNews.addTextChangedListener(new AddImageDialog.NewsTextWatcher(edtTitelNews));
        edtTextlNews.addTextChangedListener(new AddImageDialog.NewsTextWatcher(edtTextlNews));
        edtNameUser.addTextChangedListener(new AddImageDialog.NewsTextWatcher(edtNameUser));

        toolbar_layout = findViewById(R.id.collapsing_toolbar);

        colorView = findViewById(R.id.viewToolbarColor);
    }


    /**
     * Reads login state at send time. Unlike the comment dialog, IdUser is always present and set
     * to an empty string when logged out.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("Package", G.getContext().getPackageName());
        params.put("NameUser", edtNameUser.getText().toString());
        params.put("Titel", edtTitelNews.getText().toString());
        params.put("Text", edtTextlNews.getText().toString());

        if (G.getPrefManager().isLoggedIn()) {
            params.put("IdUser", G.getPrefManager().getUser().getId());
        } else {
            params.put("IdUser", "");
        }
        return params;
    }

    // Helper to focus and show soft input
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    private class NewsTextWatcher implements TextWatcher {

        private View view;

        private NewsTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            // Only the text field is validated live. The title and name fields are never checked.
            if (view.getId() == R.id.edtTextlNews) {
                validate();
            }
        }
    }

    /**
     * Hides the collapsing title, installs FixAppBarLayoutBehavior and registers this dialog for
     * offset changes. The cast requires the app bar to sit directly inside a CoordinatorLayout.
     */
    private void setupToolbar() {
        // Disable the collapsing toolbar title
        toolbar_layout.setTitleEnabled(false);

        // Attach the fixed behavior to the app bar
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new FixAppBarLayoutBehavior());
        appBarLayout.addOnOffsetChangedListener(this);
    }

    private void submit() {
        if (!validate()) return;
        if (!imageSelected) {
            Toast.makeText(activity, "لطفا یک عکس انتخاب کنید", Toast.LENGTH_SHORT).show();
            return;
        }
        // The cast requires the preview to hold a BitmapDrawable.
        selectedBitmap = ((BitmapDrawable) imgChooseImage.getDrawable()).getBitmap();

        // Save as temporary JPEG
        String path = G.tempDir.toString();
        // A single fixed file name is used, and any old copy is deleted first, so each submit
        // writes a fresh file.
        File bitmapFile = new File(path, "temp.jpg");
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }

        try (FileOutputStream outStream = new FileOutputStream(bitmapFile)) {
            // Quality 100 keeps full JPEG quality, which makes the file larger. If the write
            // fails, a toast is shown and the method returns before any loading dialog opens.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
        } catch (Exception e) {
            Log.e(TAG, "outStream bitmap Exception AddNews: " + e);
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }

        // Size in KiB, with integer division truncating. 5,300,000 bytes gives 5175 and is
        // rejected; 5,000,000 bytes gives 4882 and is uploaded.
        long size_img = bitmapFile.length() / 1024;
        if (size_img > 5121) {
            Toast.makeText(G.getContext(), "متاسفانه حجم عکس بیش از 5 مگابایت است", Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
            uploadImage(bitmapFile);
        }
    }

    /**
     * The apostrophe check runs first, then the blank check, and each passing step clears the
     * error. The minimum length of 10 is checked only in onClick, so typing never shows that
     * message.
     */
    private boolean validate() {
        boolean valid = true;

        if (edtTextlNews.getText().toString().contains("'")) {
            inputLayoutEdtTextlNews.setError(activity.getString(R.string.error_edt_carocter));
            focusView(edtTextlNews);
            valid = false;
        } else {
            inputLayoutEdtTextlNews.setErrorEnabled(false);
            if (edtTextlNews.getText().toString().trim().isEmpty()) {
                inputLayoutEdtTextlNews.setError(activity.getString(R.string.error_edt_text));
                focusView(edtTextlNews);
                valid = false;
            } else {
                inputLayoutEdtTextlNews.setErrorEnabled(false);
            }
        }

        return valid;
    }

    @Override
    public void onBackPressed() {
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks within one second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Uses the same debounce as the comment dialog: only accepted clicks move the one-second
        // window.
        lastClickTime = SystemClock.elapsedRealtime();

        int id = v.getId();
        if (id == R.id.txtInter) {
            // The length is counted untrimmed, so ten spaces pass here, but submit's validate then
            // rejects them as blank.
            if (edtTextlNews.getText().toString().length() < 10) {
                inputLayoutEdtTextlNews.setError(activity.getString(R.string.error_edt_carocter_length_text));
                focusView(edtTextlNews);
            } else {
                submit();
            }
        } else if (id == R.id.txtChooseImage) {
            pickImage();
        } else if (id == R.id.imgBtnBack) {
            dismiss();
        }
    }

    /**
     * Protected, so instances can only be created from the same package or from subclasses.
     */
    protected AddImageDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_image_upload);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Unlike the comment dialog, the window fills the whole screen in both directions.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);

        // Changes the host activity's window rather than the dialog's, making that window pan
        // instead of resize when the keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        bindViews();
        setupToolbar();

        if (G.getPrefManager().isLoggedIn()) {
            User user = G.getPrefManager().getUser();
            edtNameUser.setText(user.getName());
        }

        // Loading the banner as a bitmap makes Glide set a BitmapDrawable, the type submit casts
        // the preview's drawable to.
        Glide.with(activity)
                .asBitmap()
                .load(R.drawable.img_banner2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.img_banner2)
                .error(R.drawable.img_banner2)
                .into(imgChooseImage);

        // Listeners are attached after bindViews so the fields are already assigned.
        txtInter.setOnClickListener(this);
        img_back.setOnClickListener(this);
        txtChooseImage.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds the static views each time the dialog starts, because onStop sets them to null.
        txtChooseImage = findViewById(R.id.txtChooseImage);
        imgChooseImage = findViewById(R.id.imgChooseImage);
    }

    @Override
    protected void onStop() {
        super.onStop();
        txtChooseImage = null;
        imgChooseImage = null;
    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and grows more negative as it collapses,
     * so alpha = 1 + offset/1000. An offset of -300 gives 0.7. An offset of -900 gives 0.1, which
     * is below 0.1111 and is forced to 0. From about -889 onward, including values that would make
     * alpha negative and skip the first setAlpha call, the overlay is fully transparent.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // set alpha scroll
        float alpha = 1.0f + verticalOffset * 0.001f;
        if (alpha < 0.0f) {
        } else {
            colorView.setAlpha(alpha);
        }

        if (alpha < 0.1111) {
            colorView.setAlpha(0.0f);
        }

    }

}
