/*
 * Lets the user pick and crop one image, compress and upload it, then submit it with a text and a
 * name to the server. A tap on the image runs pickImage, then requestCropImage and the cropper.
 * onActivityResult passes the crop to loadBitmapTarget, which hands off to ImageLoadTarget,
 * CompressTask and ShowUploadDialogTask, and they finally call uploadImage. A successful upload
 * stores the server's image name in imageMap under the slot position, and submitNews later sends
 * that name. imageMap is saved as JSON in onDestroy and restored in onCreate, and the text is
 * saved on every edit. ShowUploadDialogTask must assign progressDialog before uploadImage runs,
 * because the upload callbacks use it.
 */
package ir.dordanor.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.canhub.cropper.CropImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import app.ui.toast.CustomToast;

import app.dialog.AddImageBottomSheet;
import app.network.ImageNameResponse;
import app.network.InsertResultResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class AddImageUploadActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Maps a slot position to the image name the upload server returned. This screen only fills
     * key 1. The names feed buildImageUrl on restore and the Image_1 submit parameter.
     */
    public HashMap<Integer, String> imageMap = new HashMap<>();
    private SweetAlertDialog sweetDialog;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime, used by the one-second
     * debounce in onClick.
     */
    private long mLastClickTime = 0;
    private TextInputLayout textInputLayout;
    private  TextView interView ;
    private Uri imageUri;
    private EditText textEdit , nameEdit ;
    /**
     * Created by ShowUploadDialogTask just before uploadImage. The upload progress listener and
     * both result callbacks update or dismiss it.
     */
    public ProgressDialog progressDialog;
    /**
     * Remembers which slot started the crop, because the result arrives later in onActivityResult.
     * Only position 1 is acted on there.
     */
    private int imagePosition = 0 ;
    private AppCompatImageView
            backButton  ,
            imageView1 ,
            refreshButton ,
            checkUploadView ;
    private ProgressBar progressBar
            ;

    /**
     * Highest percentage shown so far, so the dialog message only moves forward. uploadImage
     * resets it to 0 for each new upload.
     */
    private int uploadPercent;

    /**
     * Chooses the action for a tapped slot. While the view still shows the ic_add_image
     * placeholder, the slot is empty and the cropper opens. Otherwise, when no upload is running
     * (bar GONE), a bottom sheet is offered for the chosen image; while an upload runs (bar
     * VISIBLE), a warning toast is shown instead. An INVISIBLE bar falls through both branches and
     * nothing happens.
     */
    private void pickImage(
            AppCompatImageView view ,
            AppCompatImageView checkBox ,
            int position ,
            ProgressBar progressBar ,
            Uri imageUri
    ) {
        imagePosition = position;
        // Comparing the current drawable to the placeholder is what tells an empty slot from a
        // filled one. SizeLimitTask restores this drawable, so a rejected image counts as empty
        // again.
        if (G.hasSameDrawable(AddImageUploadActivity.this, view, R.drawable.ic_add_image)) {
            requestCropImage(view);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                AddImageBottomSheet addImageBottomSheet = new AddImageBottomSheet(AddImageUploadActivity.this,
                        view, checkBox, position - 1, progressBar, imageUri);
                addImageBottomSheet.show(getSupportFragmentManager(), addImageBottomSheet.getTag());
            } else if (progressBar.getVisibility() == View.VISIBLE) {
                CustomToast.makeToast(
                        G.getContext(),
                        " برای حذف و تغییر عکس لطفا تا زمان پایان آپلود تصویر صبر کنید. ",
                        Toast.LENGTH_SHORT,
                        CustomToast.TYPE_WARNING,
                        false
                ).show();
            }
        }

    }

    /**
     * Binds views, wires click listeners, then restores the image names and text saved from an
     * earlier session.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_upload);


        bindViews();


        imageView1.setOnClickListener(this);

        backButton.setOnClickListener(this);

        interView.setOnClickListener(this);

        refreshButton.setOnClickListener(this);


        // Restores only when a saved list exists. The saved text is restored only inside this
        // branch, so text saved without any image list is not loaded.
        if (G.getPrefManager().getListNameImageUpload() !=null ){
            imageMap.clear();
            // The TypeToken tells Gson to parse the JSON object keys back into Integer. Without it
            // the lookup imageMap.get(1) would not match.
            Type typeToken = new TypeToken<HashMap<Integer, String>>() {
            }.getType();
            imageMap.putAll((Map<? extends Integer, ? extends String>) G.getGson().fromJson(G.getPrefManager().getListNameImageUpload(), typeToken));

            // For a restored name, the preview is loaded from the server's temp image URL rather
            // than from the device.
            if (imageMap.get(1) != null){
                loadImage(imageView1 ,buildImageUrl(imageMap.get(1)));
            }


            if (G.getPrefManager().getTextImageUpload() !=null){
                textEdit.setText(G.getPrefManager().getTextImageUpload());
            }
        }


        // Attached after the restoring setText, so restoring neither writes the text back to prefs
        // nor runs validation.
        textEdit.addTextChangedListener(new NewsTextWatcher(textEdit));



    }




    /**
     * Saves the field's text to prefs on every change, then validates it once the edit is applied.
     * The id checks tie both actions to the news text field.
     */
    private class NewsTextWatcher implements TextWatcher {

        private View view;

        private NewsTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            if (view.getId() == R.id.edtTextlNews){
                // Saved on every keystroke, so the draft survives the activity being destroyed.
                G.getPrefManager().setTextImageUpload(textEdit.getText().toString());
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {


            switch (view.getId()){
                case R.id.edtTextlNews :

                    // Running validateText here shows or clears the field error live while the
                    // user types.
                    validateText();

                    break;

            }
        }
    }

    private void bindViews() {
        imageView1 = findViewById(R.id.image1);
        refreshButton = findViewById(R.id.imgRefresh);

        checkUploadView = findViewById(R.id.imgCheckUpload1);


        progressBar = findViewById(R.id.prograss1);


        backButton = findViewById(R.id.imgBtnBack);


        textEdit = findViewById(R.id.edtTextlNews);
        nameEdit = findViewById(R.id.edtNameUser);

        interView = findViewById(R.id.txtInter);

        textInputLayout = findViewById(R.id.inputLayoutEdtTextlNews);
    }


    /**
     * Builds the address of an uploaded temp image. For example, the name abc gives
     * .../images/temp/abc.jpg.
     */
    private String buildImageUrl(String imageName) {
        String urlImage =
                        "https://news-portal.example/api_portal/app-server/images/temp/"
                                + imageName + ".jpg";
        return urlImage;
    }


    /**
     * Builds the submit form fields. IdUser is an empty string for a logged-out user. Image is set
     * to TRUE whenever the map holds any entry, and Image_1 is added only when slot 1 has a name.
     */
    private Map<String, String> buildUploadParams() {
        Map<String, String> MapParams = new HashMap<>();

        MapParams.put("Package", G.getContext().getPackageName());


        MapParams.put("NameUser", nameEdit.getText().toString());


        String LinkNews = "";
        // LinkNews is empty, so Text carries exactly the field content.
        MapParams.put("Text" , LinkNews + textEdit.getText().toString() );

        if (G.getPrefManager().isLoggedIn()) {
            MapParams.put("IdUser", G.getPrefManager().getUser().getId());
        } else {
            MapParams.put("IdUser", "");
        }


        if (imageMap != null && imageMap.size() > 0) {
            MapParams.put("Image", "TRUE");
            if (imageMap.get(1) != null) {
                MapParams.put("Image_1", imageMap.get(1));
                String text = "KEY_IMAGE 1: " + imageMap.get(1);
            }
        }
        return MapParams;
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the form. The sweetDialog field must be
     * assigned before the request is built, because both callbacks from createSubmitCallback
     * dismiss it.
     */
    private void submitNews(){
        sweetDialog = new SweetAlertDialog(AddImageUploadActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetDialog.setTitleText("لطفا صبر کنید...");
        sweetDialog.setCancelable(false);
        sweetDialog.show();

        String URL = "https://news-portal.example/api_portal/app-server/news/setImageUploaed";

        ANRequest.PostRequestBuilder postRequestBuilder =
                AndroidNetworking.post(URL);

        postRequestBuilder.addBodyParameter(buildUploadParams());

        postRequestBuilder.setPriority(Priority.MEDIUM);

        String tag = "AddImageUploadActivity";
        // The tag lets AndroidNetworking identify or cancel this request by name.
        postRequestBuilder.setTag(tag);

        postRequestBuilder.build().getAsString(createSubmitCallback());


    }

    /**
     * Forces the soft keyboard open only when the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            AddImageUploadActivity.this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Handles the submit result. Every path dismisses the progress dialog first.
     */
    private StringRequestListener createSubmitCallback() {
        return new StringRequestListener() {

            @Override
            public void onError(ANError anError) {
                sweetDialog.dismiss();

                // Only a connection error gets a toast; any other network error just closes the
                // dialog silently.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    CustomToast.makeToast(
                            G.getContext(),
                            G.getContext().getString(R.string.error_conction_internet),
                            Toast.LENGTH_SHORT,
                            CustomToast.TYPE_ERROR,
                            false
                    ).show();
                }
            }

            @Override
            public void onResponse(String jsonStr) {
                sweetDialog.dismiss();

                try {

                    // Gson returns null for an empty body. That, or any parse failure, ends in the
                    // catch toast below.
                    InsertResultResponse insertResultResponse = G.getGson().fromJson(jsonStr, InsertResultResponse.class);

                    if (!insertResultResponse.getError()) {
                        // Clearing both the map and the prefs matters: onDestroy saves only a
                        // non-empty map, so nothing is written back and the next visit starts
                        // empty.
                        imageMap.clear();
                        G.getPrefManager().clearUploadData();
                        // This local dialog shadows the field; the field still refers to the
                        // progress dialog that was already dismissed.
                        SweetAlertDialog sweetDialog = new SweetAlertDialog(AddImageUploadActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sweetDialog.setTitle("تصویر شما با موفقیت ثبت گردید");

                        sweetDialog.setContentText("پس از بررسی توسط مدیریت پیک خبر منتشر می شود.");

                        sweetDialog.setConfirmText("متوجه شدم");
                        sweetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                                // The activity closes only when the user confirms; the dialog
                                // itself cannot be cancelled.
                                finish();
                            }
                        });
                        sweetDialog.setCancelable(false);
                        sweetDialog.show();

                    } else {
                        // The server reported an error, so a message dialog is shown and the form
                        // stays open for another try.
                        String msgResponseError = G.getContext().getString(R.string.error_ads);
                        G.showMessageDialog(AddImageUploadActivity.this, msgResponseError, "");

                    }

                } catch (Exception e) {
                    Log.e("AddImageUploadActivity", " error catch onResponse : " + e);
                    CustomToast.makeToast(
                            G.getContext(),
                            " error catch onResponse ",
                            Toast.LENGTH_SHORT,
                            CustomToast.TYPE_ERROR,
                            false
                    ).show();
                }

            }
        };
    }

    /**
     * Uploads the compressed file as the multipart field image. On the main thread it is called
     * only by ShowUploadDialogTask, after progressDialog is set. On success the returned name goes
     * into imageMap at the given position. On any failure the check view shows an error icon with
     * the tag ErrorUpload.
     */
    final void uploadImage(File imageFile, AppCompatImageView checkUpload, ProgressBar progressBar, int position) {

        uploadPercent = 0;

        // A dedicated client with 360-second (six-minute) connect, read and write timeouts, so
        // large images on slow links are not cut off.
        OkHttpClient okClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .build();

        progressBar.setVisibility(View.VISIBLE);

        ANRequest.MultiPartBuilder okhttp =
                AndroidNetworking.upload("https://news-portal.example/api_portal/app-server/news/uploadImageActivity");

        okhttp.addMultipartFile("image", imageFile);

        // The same tag is used by the cancel button in ShowUploadDialogTask to stop this upload.
        okhttp.setTag("IdImageUpload");
        okhttp.setOkHttpClient(okClient);
        okhttp.setPriority(Priority.MEDIUM);

        ANRequest networkRequest = okhttp.build();
        networkRequest.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
                // Integer percentage of the bytes sent. For example, 512000 of 2048000 bytes gives
                // 25.
                int progress =
                        (int) (bytesUploaded * 100 / totalBytes);

                if (progress > uploadPercent) {
                    progressDialog.setMessage("در حال آپلود " + progress + "%");

                    uploadPercent = progress;

                }

                if ((bytesUploaded != 0 && totalBytes != 0)) {
                    // Once every byte is sent, the message switches to a waiting text while the
                    // server processes the file.
                    if (bytesUploaded == totalBytes) {


                        progressDialog.setMessage("لطفا کمی صبر کنید ");

                    }
                }
            }
        });
        networkRequest.getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String jsonStr) {
                String text = "onResponse upload " + jsonStr;
                // Hiding the bar marks the upload as finished. pickImage and confirmSubmit both
                // check the bar, so this unblocks them.
                progressBar.setVisibility(View.GONE);
                progressDialog.dismiss();

                try {

                    ImageNameResponse imageNameResponse = G.getGson().fromJson(jsonStr, ImageNameResponse.class);

                    if (imageNameResponse.isSuccess()) {
                        Toast.makeText(
                                G.getContext(),
                                "آپلود فایل با موفقیت به اتمام رسید",
                                Toast.LENGTH_SHORT
                        ).show();




                        // The cloud icon with an empty tag marks a successful upload, in contrast
                        // to the ErrorUpload tag set on failure.
                        checkUpload.setVisibility(View.VISIBLE);
                        checkUpload.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_cloud_upload));
                        checkUpload.setTag("");
                        // Only after this put does the submit check in onClick see an image.
                        imageMap.put(position, imageNameResponse.getImageName());


                    } else {
                        // A toast appears only when the response carries errors, but the slot is
                        // marked as failed either way.
                        if (imageNameResponse.getErrors() != null) {
                            CustomToast.makeToast(
                                    G.getContext(),
                                    " error onResponse ",
                                    Toast.LENGTH_SHORT,
                                    CustomToast.TYPE_ERROR,
                                    false
                            ).show();
                        }

                        checkUpload.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                        checkUpload.setVisibility(View.VISIBLE);
                        checkUpload.setTag("ErrorUpload");

                    }
                } catch (Exception e) {
                    Log.e("AddImageUploadActivity", " error catch onResponse : " + e);
                    CustomToast.makeToast(
                            G.getContext(),
                            " error catch onResponse ",
                            Toast.LENGTH_SHORT,
                            CustomToast.TYPE_ERROR,
                            false
                    ).show();
                }

            }

            @Override
            public void onError(ANError anError) {
                //hide progress dialog
                progressDialog.dismiss();
                // Same failure marking as an unsuccessful response. A toast is added only for a
                // connection error.
                progressBar.setVisibility(View.GONE);
                checkUpload.setVisibility(View.VISIBLE);
                checkUpload.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                checkUpload.setTag("ErrorUpload");

                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    CustomToast.makeToast(
                            G.getContext(),
                            getString(R.string.error_conction_internet),
                            Toast.LENGTH_SHORT,
                            CustomToast.TYPE_ERROR,
                            false
                    ).show();
                }
            }
        });


    }



    /**
     * Loads a remote preview with disk caching of both original and transformed data, a
     * placeholder while loading and an error drawable on failure.
     */
    private void loadImage(ImageView imageView , String url) {
        Glide
                .with(AddImageUploadActivity.this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_profile)
                .error(R.drawable.error_image)
                .into(imageView);
    }

    /**
     * Runs after onClick's length and image checks. It validates the text again, then refuses to
     * submit while an upload is in progress.
     */
    private void confirmSubmit() {
        if (!validateText()) {
            return;
        }

        // A visible bar means uploadImage has not finished. Submitting now would send imageMap
        // without the new image name, so only a warning with a single wait button is shown.
        if (progressBar.getVisibility() == View.VISIBLE) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddImageUploadActivity.this, R.style.AppCompatAlertDialogStyle);
            alertDialog.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(this, "fonts/IRAN-Sans-Light.ttf").getTypeface(), "هشدار"));

            alertDialog.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(this, "fonts/IRAN-Sans-Light.ttf").getTypeface(), "آپلود تصاویر در حال انجام است و هنوز به اتمام نرسیده است . "));

            alertDialog.setIcon(R.drawable.ic_error_dialog);
            alertDialog.setNegativeButton("صبر میکنم", (new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }));


            new FontAlertDialog(this, "آیا مطمئن هستید؟", "در صورت اطمینان برای ثبت آگهی ، روی تایید کلیک کنید. ", null);
            alertDialog.create().show();
            return;
        }else{

            submitNews();

        }

    }

    /**
     * Returns true only when the text has no apostrophe and is not blank. For example, it's fails
     * the first check and three spaces fail the second. Each passing check clears the error, and
     * the first failure sets the message and focuses the field.
     */
    private boolean validateText() {

        if (textEdit.getText().toString().contains("'")) {
            textInputLayout.setError(getString(R.string.error_edt_carocter));
            focusView(textEdit);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }

        if (textEdit.getText().toString().trim().isEmpty()) {
            textInputLayout.setError(getString(R.string.error_edt_text));
            focusView(textEdit);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * Starts the cropper once storage access is available, after G.createTempDirectories prepares
     * the temp folder that CompressTask writes into.
     */
    public void requestCropImage(AppCompatImageView ivMapPick) {

        // On Android 11 (API 30, R) and later, all-files access is required. Without it, only the
        // system settings screen opens, and the user must tap the image again after granting it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                G.createTempDirectories();
                try {
                    com.canhub.cropper.legacy.CropImage.ActivityBuilder cropImageBuilder = com.canhub.cropper.legacy.CropImage.activity();
                    cropImageBuilder.setGuidelines(com.canhub.cropper.CropImageView.Guidelines.ON);
                    cropImageBuilder.start(AddImageUploadActivity.this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        } else {
            // Before API 30, the runtime WRITE_EXTERNAL_STORAGE permission gates the same crop
            // launch. Denial only shows a toast.
            PermissionHelper permissionHelper = new PermissionHelper();
            permissionHelper.requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            G.createTempDirectories();
                            try {
                                com.canhub.cropper.legacy.CropImage.ActivityBuilder cropImageBuilder = com.canhub.cropper.legacy.CropImage.activity();
                                cropImageBuilder.setGuidelines(com.canhub.cropper.CropImageView.Guidelines.ON);
                                cropImageBuilder.start(AddImageUploadActivity.this);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied() {
                            CustomToast.makeToast(
                                    G.getContext(),
                                    " canceled permission ",
                                    Toast.LENGTH_SHORT,
                                    CustomToast.TYPE_INFO,
                                    false
                            ).show();
                        }
                    }

            );

        }

    }


    /**
     * Size in KiB counted by reading the whole stream: 3,500,000 bytes gives 3417. Any exception, a null stream
     * included, yields 0, which passes the 3072 limit.
     */
    public int getFileSizeKb(Uri imageUri , Activity activity) {
        int size = 0 ;
        InputStream fileInputStream = null ;

        try {
            // CompressTask calls this on a worker thread, so reading the whole stream stays off
            // the main thread.
            fileInputStream = activity.getContentResolver().openInputStream(imageUri) ;
            long total = 0 ;
            byte[] buffer = new byte[8192] ;
            int read ;
            // Counting the bytes actually read gives the size for any URI the content resolver can
            // open.
            while ((read = fileInputStream.read(buffer)) != -1) {
                total += read ;
            }
            size = (int) (total / 1024);
        }catch (Exception e){

        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return size ;
    }


    /**
     * Shows the bar at once, then has Glide decode the URI into a bitmap. ImageLoadTarget passes
     * it on to compression and upload.
     */
    public void loadBitmapTarget(AppCompatImageView imageView, Uri uri, AppCompatImageView checkUpload, ProgressBar progressBar, int position) {
        progressBar.setVisibility(View.VISIBLE);

        Glide.with(AddImageUploadActivity.this)
                .asBitmap()
                .load(uri)
                .into(new ImageLoadTarget(AddImageUploadActivity.this , uri , progressBar , imageView , checkUpload , position));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cropper's request code is handled. The result is read from the returned intent.
        if (requestCode == com.canhub.cropper.legacy.CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = null;
            result = com.canhub.cropper.legacy.CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // Kept so a later tap on the filled slot can hand this URI to the bottom sheet.
                imageUri = result.getUriContent();
                if (imagePosition == 1){
                    // Shows the cropped image right away, and then starts the compress-and-upload
                    // pipeline for the same URI.
                    Glide.with(AddImageUploadActivity.this).asBitmap().load(result.getUriContent()).into(imageView1);
                    loadBitmapTarget(imageView1 , result.getUriContent() , checkUploadView , progressBar , imagePosition);
                }
            } else if (resultCode == com.canhub.cropper.legacy.CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is only logged; the slot keeps whatever it showed before.
                Log.e("AddImageUploadActivity", "onActivityResult: " + result.getError());
            }

        }

    }


    @Override
    public void onClick(View view) {

        // Ignores taps within 1000 ms of the last accepted one. For example, a second tap after
        // 600 ms is dropped, and the timestamp is not updated for it.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {

            case R.id.image1:
                // Starts the crop or change flow for slot 1. The last cropped URI is passed along
                // for the bottom sheet.
                pickImage(imageView1 , checkUploadView , 1 , progressBar , imageUri);

                break;

            case R.id.imgBtnBack:
                finish();
                break;

            case R.id.imgRefresh:
                // finish() does not destroy the activity at once, so clearing the map here keeps
                // onDestroy from saving it again. A fresh instance then starts empty.
                finish();
                G.getPrefManager().clearUploadData();
                imageMap.clear();
                Intent intent = new Intent(AddImageUploadActivity.this , AddImageUploadActivity.class);
                startActivity(intent);
                break;

            case R.id.txtInter:

                // Counts raw length, spaces included. Ten spaces pass here but are then rejected
                // as blank by validateText in confirmSubmit.
                if (textEdit.getText().toString().length() < 10) {
                    textInputLayout.setError(getString(R.string.error_edt_carocter_length_text));
                    focusView(textEdit);
                    return;
                }
                // An image counts as chosen only once its upload succeeded and its name is in
                // imageMap.
                if (imageMap == null || imageMap.size() <= 0) {
                    CustomToast.makeToast(
                            G.getContext(),
                            " انتخاب تصویر الزامی است. ",
                            Toast.LENGTH_SHORT,
                            CustomToast.TYPE_WARNING,
                            false
                    ).show();
                    return;
                }

                confirmSubmit();

                break;


        }

    }

    @Override
    public void onDestroy() {

        // Saves only a non-empty map, so an earlier saved list stays in prefs until
        // clearUploadData removes it.
        if (imageMap != null && imageMap.size() > 0) {
            String json = G.getGson().toJson(imageMap);
            G.getPrefManager().setListNameImageUpload(json);
        }

        super.onDestroy();

    }
}
