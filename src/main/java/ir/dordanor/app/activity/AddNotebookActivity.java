/*
 * Drives a form for creating a notebook listing with a title, text, address, contact handles, a
 * category and city, up to three photos and an optional map pin. EditTextWatcher copies every edit
 * into G.getPrefManager(), and onCreate reads those values back, so the draft outlives the screen.
 * A photo tap goes through handleImageSlot and startImageCrop to the crop screen. onActivityResult
 * then passes the result to loadPreviewAndUpload, BitmapImageTarget, BitmapSaveTask on a worker
 * thread and UploadStarter on the main thread, which calls uploadImage; uploadImage stores the
 * returned name in imageUrls. Submitting runs the validators in order and then posts
 * buildSubmitParams.
 */
package ir.dordanor.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import app.dialog.AddImageBottomSheet;
import app.network.ImageNameResponse;
import app.network.InsertResultResponse;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.canhub.cropper.legacy.CropImage;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputLayout;

import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import app.ui.toast.CustomToast;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.helper.LocationFinder;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.reflect.TypeToken;

/**
 * One onClick serves every view wired in onCreate, dispatching on view id. The map and location
 * callbacks leave the map alone until onMapReady has stored it in map.
 */
public class AddNotebookActivity extends AppCompatActivity implements View.OnClickListener,
        OnMapReadyCallback, LocationListener {
    /**
     * Handles the city and category picks sent as local broadcasts. It is built once by
     * registerSelectionReceiver during onCreate, registered in onResume and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver selectionReceiver;
    /**
     * Maps photo slot 1 to 3 to the image name the server returned for that slot. uploadImage
     * fills it, onCreate restores it from preferences, onDestroy saves it back as JSON and
     * buildSubmitParams sends it as Image_1 to Image_3.
     */
    public HashMap<Integer, String> imageUrls = new HashMap<>();
    private GoogleApiClient apiClient;
    /**
     * Slot, 1 to 3, whose tile was tapped last. onActivityResult uses it to route the cropped
     * image, so it must be set before the crop screen opens.
     */
    private int imageSlot = 0;
    /**
     * Minimum gap in milliseconds between two accepted taps on an image tile. With taps at 1000 ms
     * and 1300 ms, only the first is handled because 300 is below 500.
     */
    private long MIN_CLICK_INTERVAL = 500;
    /**
     * Time of the last accepted image tap, shared by all three tiles.
     */
    private long mLastClickTime = 0;
    /**
     * Category id from the launching intent, handed on to the category picker and to the restarted
     * screen. It keeps this empty default only when the intent carries no extras.
     */
    public String Cat = "";
    /**
     * City id from the launching intent, used the same way as Cat for the city picker and the
     * restart.
     */
    public String City = "";
    /**
     * Created by UploadStarter for each upload and updated and dismissed by uploadImage's
     * listeners, so it must exist before uploadImage runs.
     */
    public ProgressDialog progressDialog;
    /**
     * Highest whole percentage already written into progressDialog for the current upload.
     * uploadImage resets it to 0 at the start so the shown value only rises.
     */
    private int lastProgressMessage;
    private TextInputLayout titelLable;
    private ImageView imgBack;
    private TextView txtCity;
    private TextView txtCat;
    private TextView txtAdd, txtLabelPhone, txtLabelWhatsapp, txtLabelTelegram,
            txtLabelInstagram, txtLabelTwitter, txtLabelEmail, txtLabelSite, txtLabel2;
    private AppCompatImageView check_upload1, check_upload2, check_upload3;
    private ImageView imgRefresh;
    /**
     * Blocking dialog shown while the form is posted; createSubmitCallback dismisses it on every
     * outcome.
     */
    private SweetAlertDialog pDialog;
    /**
     * Content URIs of the last cropped image for each slot, passed to AddImageBottomSheet when a
     * filled tile is tapped.
     */
    private Uri uri1, uri2, uri3;
    private ProgressBar prograss1, prograss2, prograss3;
    private AppCompatImageView image1, image2, image3;
    private RelativeLayout map_layout;
    private TextInputLayout inputText;
    private TextInputLayout inputCat;
    private TextInputLayout inputCity;
    private TextView txtMyLocation;
    private CheckBox checkBoxShowMap;
    private MapStyleOptions style_google_map;
    /**
     * Set only in onMapReady; until then setMapLocation and onLocationChanged do nothing.
     */
    private GoogleMap map;
    private TextInputLayout inputAddress;
    /**
     * The single pin on the map. setMapLocation and onLocationChanged replace it, taps, long
     * presses and drags move it, and buildSubmitParams reads its position for the coordinates.
     */
    private Marker marker;
    private EditText edtAddress;
    private EditText edtPhone;
    private EditText edtText;
    private EditText edtTitel;
    private EditText edtPhone2;
    private EditText edtWhatsapp;
    private EditText edtTelegram;
    private EditText edtInstagram;
    private EditText edtTwitter;
    private EditText edtEmail;
    private EditText edtSite;

    /**
     * Starting map centre, used by onMapReady and after a granted location permission, until a
     * device fix or a user tap moves the pin.
     */
    private double lan = 27.15049336886089;
    private double lng = 57.07703903317452;

    /**
     * Opens the crop screen for a square image resized to exactly 600 by 600 pixels, once storage
     * access is available. On Android 11 and later it needs all-files access; otherwise it only
     * opens that settings page, so the tile must be tapped again after granting. Earlier versions
     * ask for WRITE_EXTERNAL_STORAGE through PermissionHelper and crop from onGranted. The result
     * arrives in onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void startImageCrop(final AppCompatImageView imageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // Already have permission → launch crop
                G.createTempDirectories();
                // Any exception from building or starting the crop request is printed and
                // swallowed, so the tile stays as it was.
                try {
                    com.canhub.cropper.legacy.CropImage.ActivityBuilder cropImage = com.canhub.cropper.legacy.CropImage.activity();
                    cropImage.setAspectRatio(1, 1);
                    cropImage.setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT);
                    cropImage.start(AddNotebookActivity.this);
                } catch (Exception co) {
                    co.printStackTrace();
                }
            } else {
                // Ask user to grant All Files Access
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                // The package URI points the settings page at this app. No crop starts on this
                // path.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        } else {  // Android 10 or lower
            PermissionHelper permissionHelper = new PermissionHelper();
            // The crop starts only from onGranted. On denial nothing opens and only a toast is
            // shown.
            permissionHelper.requestPermission(AddNotebookActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    G.createTempDirectories();
                    try {
                        com.canhub.cropper.legacy.CropImage.ActivityBuilder cropImage = com.canhub.cropper.legacy.CropImage.activity();
                        cropImage.setAspectRatio(1, 1);
                        cropImage.setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT);
                        cropImage.start(AddNotebookActivity.this);
                    } catch (Exception co) {
                        co.printStackTrace();
                    }
                }

                @Override
                public void onDenied() {
                    CustomToast.makeToast(G.getContext(), " canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO,
                            false).show();
                }

            });
        }
    }

    /**
     * Returns the stream's full length in whole KB, e.g. 2,500,000 bytes gives 2441. Any
     * exception yields 0, which passes the 3 * 1024 KB check in BitmapSaveTask.
     */
    public int getImageSizeKb(Uri imageUri, Activity activity) {
        // Reads the whole stream instead of asking the provider for a size, so it needs no size
        // metadata but costs a full pass over the data. Try-with-resources closes the stream on
        // every path.
        try (InputStream inputStream = activity.getContentResolver().openInputStream(imageUri)) {
            long total = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) total += read;
            // Integer division drops the remainder, so 1023 bytes reports 0 KB and 3,146,752 bytes
            // reports 3073 KB, just over the limit.
            return (int) (total / 1024);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Starts the save-and-upload chain for a cropped image. The slot's progress bar appears at
     * once, then Glide decodes the URI to a Bitmap and hands it to BitmapImageTarget, which moves
     * the file work off the main thread. index is the slot number that later keys imageUrls.
     */
    public void loadPreviewAndUpload(AppCompatImageView view, Uri uri, AppCompatImageView checkUpload,
                                     ProgressBar prograss, int index) {
        prograss.setVisibility(View.VISIBLE);
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .into(new BitmapImageTarget(this, uri, prograss, view, checkUpload, index));
    }

    /**
     * Decides what a tap on a tile means. A tile still showing the add-image drawable is treated
     * as empty and opens the crop flow. A filled tile opens AddImageBottomSheet when its bar is
     * gone, and only warns while an upload runs. imageSlot is set first so a crop started from
     * either path lands in this slot.
     */
    private void handleImageSlot(AppCompatImageView view, AppCompatImageView checkUpload,
                                 int index, ProgressBar prograss, Uri uri) {
        imageSlot = index;
        if (!G.hasSameDrawable(this, view, R.drawable.ic_add_image)) {
            // A progress bar in the INVISIBLE state matches neither branch, so the tap does
            // nothing.
            if (prograss.getVisibility() == View.GONE) {
                // The sheet receives the slot minus one, so slots 1 to 3 become 0 to 2.
                AddImageBottomSheet addImage = new AddImageBottomSheet(AddNotebookActivity.this, view, checkUpload, index - 1, prograss, uri);
                addImage.show(getSupportFragmentManager(), addImage.getTag());
            } else if (prograss.getVisibility() == View.VISIBLE) {
                CustomToast.makeToast(G.getContext(), "برای حذف و تغییر عکس لطفا تا زمان پایان آپلود تصویر صبر کنید.",
                        Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            }
        } else {
            startImageCrop(view);
        }
    }

    /**
     * Stores the map so the pin methods can act, applies the style field when the isMode()
     * preference is true, and drops the first pin at the default lan and lng.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (G.getPrefManager().isMode()) {
            googleMap.setMapStyle(style_google_map);
        }
        setMapLocation(lan, lng);
    }

    /**
     * Uploads one saved JPEG as the multipart field image and shows the outcome on the slot's
     * check icon. Connect, read and write may each wait up to 360 seconds. The IdImageUpload tag
     * lets UploadStarter's cancel button stop the request. On success the returned name goes into
     * imageUrls under the slot. On failure the icon shows the error drawable and its tag becomes
     * ErrorUpload.
     */
    final void uploadImage(File file, AppCompatImageView check_upload, ProgressBar progress_upload, final int image) {
        lastProgressMessage = 0;
        OkHttpClient okHttpClient = new okhttp3.OkHttpClient().newBuilder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .build();
        progress_upload.setVisibility(View.VISIBLE);
        // Each call builds a new multipart request; uploads for different slots can run at the
        // same time and share the one tag.
        ANRequest.MultiPartBuilder requestBuilder = AndroidNetworking.upload("https://notebook.example/api/app-server/news/uploadImageNoteBook");
        requestBuilder.addMultipartFile("image", file);
        requestBuilder.setTag("IdImageUpload");
        requestBuilder.setOkHttpClient(okHttpClient);
        requestBuilder.setPriority(Priority.HIGH);

        ANRequest request = requestBuilder.build();

        request.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
                // Percent sent, computed in long before the cast, so 300,000 of 1,200,000 bytes
                // gives 25.
                int percentage = (int) ((bytesUploaded * 100) / totalBytes);

                // Only a higher percentage rewrites the dialog, so several callbacks at 25 update
                // it once.
                if (percentage > lastProgressMessage) {
                    String l = "onProgress: " + percentage;
                    progressDialog.setMessage("در حال آپلود " + percentage + "%");
                    lastProgressMessage = percentage;
                }

                // Once every byte is sent the response is still pending, so the dialog switches to
                // a wait message. The zero checks keep an empty report from triggering it.
                if (bytesUploaded == totalBytes && !(bytesUploaded == 0) && !(totalBytes == 0)) {
                    progressDialog.setMessage("لطفا کمی صبر کنید ");
                }
            }

        });

        request.getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Dismisses the dialog, hides the bar and marks the slot as failed. Only a
                // connectionError detail adds a network toast; any other error shows just the
                // icon. No name is stored, so this slot is left out of the submission.
                progressDialog.dismiss();
                progress_upload.setVisibility(View.GONE);
                check_upload.setVisibility(View.VISIBLE);
                check_upload.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                check_upload.setTag("ErrorUpload");

                String v = "onError: " + anError.getResponse();

                if ((anError.getErrorDetail() != null) && (anError.getErrorDetail().equals("connectionError"))) {
                    CustomToast.makeToast(G.getContext(), getString(R.string.error_conction_internet),
                            Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }


            }

            @Override
            public void onResponse(String response) {
                // Parses the reply as ImageNameResponse. A parse failure, including the null model
                // Gson returns for an empty body, is caught, logged and toasted, with the bar
                // hidden and the check icon untouched.
                progress_upload.setVisibility(View.GONE);
                progressDialog.dismiss();
                try {
                    ImageNameResponse responseModel = G.getGson().fromJson(response, ImageNameResponse.class);

                    if (responseModel.isSuccess()) {
                        Toast.makeText(G.getContext(), "آپلود فایل با موفقیت به اتمام رسید", Toast.LENGTH_SHORT).show();
                        check_upload.setVisibility(View.VISIBLE);
                        check_upload.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_cloud_upload));
                        check_upload.setTag("");
                        // The key is the slot number, so uploading into the same slot again
                        // replaces the earlier name rather than adding an entry.
                        imageUrls.put(image, responseModel.getImageName());
                    } else {
                        // A failed result toasts only when the errors field is present, but the
                        // icon is marked as failed either way.
                        if (responseModel.getErrors() != null) {
                            CustomToast.makeToast(G.getContext(), "error onResponse ", Toast.LENGTH_SHORT,
                                    CustomToast.TYPE_ERROR, false).show();
                        }
                        check_upload.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                        check_upload.setVisibility(View.VISIBLE);
                        check_upload.setTag("ErrorUpload");

                    }

                } catch (Exception ex) {
                    Log.e("AddNotebookActivity", " error catch onResponse : " + ex);
                    CustomToast.makeToast(G.getContext(), "error catch onResponse ", Toast.LENGTH_SHORT,
                            CustomToast.TYPE_ERROR, false).show();
                }
            }
        });

    }

    /**
     * Copies each edit into the draft stored by G.getPrefManager() and updates the preview label
     * next to the field. The branch is chosen by the id of the one view the watcher was built for,
     * so onCreate makes one watcher per field.
     */
    private class EditTextWatcher implements TextWatcher {
        private View view;

        private EditTextWatcher(View view) {

            this.view = view;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Title, text and address clear their error state on each edit, so a validation
            // message disappears as soon as the user types.
            switch (view.getId()) {
                case R.id.edtTitel:
                    titelLable.setErrorEnabled(false);
                    G.getPrefManager().setTitleNote(edtTitel.getText().toString());
                    break;
                case R.id.edtText:
                    inputText.setErrorEnabled(false);
                    G.getPrefManager().setTextNote(edtText.getText().toString());
                    break;
                case R.id.edtAddress:
                    inputAddress.setErrorEnabled(false);
                    G.getPrefManager().setAddressNote(edtAddress.getText().toString());
                    break;
                case R.id.edtPhone:
                    // The label, not the field, is what gets saved, so clearing this field stores
                    // 0 rather than an empty string.
                    if (s.toString().equals("")) {
                        txtLabelPhone.setText("0");
                    } else {
                        txtLabelPhone.setText(s + "");
                    }
                    G.getPrefManager().setPhone1Note(txtLabelPhone.getText().toString());
                    break;
                case R.id.edtPhone2:

                    if (s.toString().equals("")) {
                        txtLabel2.setText("0");
                    } else {
                        txtLabel2.setText(s + "");
                    }
                    G.getPrefManager().setPhone2Note(txtLabel2.getText().toString());
                    break;
                case R.id.edtWhatsapp:

                    if (s.toString().equals("")) {
                        txtLabelWhatsapp.setText("لطفا بدون 0 یا 98 وارد کنید");
                    } else {
                        txtLabelWhatsapp.setText(s + "");
                    }
                    G.getPrefManager().setWhatsappNote(txtLabelWhatsapp.getText().toString());
                    break;
                case R.id.edtTelegram:

                    // Telegram, Instagram and Twitter save the raw id and show it behind a fixed
                    // profile prefix, so typing abc shows t.me/abc in the Telegram label.
                    G.getPrefManager().setTelegramNote(edtTelegram.getText().toString());
                    txtLabelTelegram.setText("t.me/" + s);
                    break;
                case R.id.edtInstagram:
                    G.getPrefManager().setInstagramNote(edtInstagram.getText().toString());
                    txtLabelInstagram.setText("instagram.com/" + s);
                    break;
                case R.id.edtTwitter:

                    G.getPrefManager().setTwitterNote(edtTwitter.getText().toString());
                    txtLabelTwitter.setText("twitter.com/" + s);
                    break;
                case R.id.edtEmail:
                    // Email is saved before the empty check, so clearing the field stores an empty
                    // string while the label falls back to @.
                    G.getPrefManager().setEmailNote(edtEmail.getText().toString());
                    if (s.toString().equals("")) {
                        txtLabelEmail.setText("@");
                    } else {
                        txtLabelEmail.setText(s + "");
                    }


                    break;
                case R.id.edtSite:
                    if (s.toString().equals("")) {
                        txtLabelSite.setText("لطفا بدون www یا http وارد نمایید");
                    } else {

                        G.getPrefManager().setSiteNote(edtSite.getText().toString());
                        txtLabelSite.setText(s + "");
                    }

                    break;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Loads a remote image into a tile with full disk caching, showing the placeholder while
     * loading and error_image if the load fails. Either way the tile no longer shows the add-image
     * drawable, so handleImageSlot treats it as filled.
     */
    private void loadImage(ImageView txtImageView, String image) {
        Glide.with(this)
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_profile)
                .error(R.drawable.error_image)
                .into(txtImageView);
    }

    /**
     * Looks up every view field. It must run right after setContentView and before onCreate
     * touches any field. inputPhone is only a local here.
     */
    private void bindViews() {
        txtMyLocation = findViewById(R.id.txtMyLocation);
        checkBoxShowMap = findViewById(R.id.checkBoxShowMap);
        map_layout = findViewById(R.id.map_layout);
        txtLabelPhone = findViewById(R.id.txtLabelPhone);
        txtLabel2 = findViewById(R.id.txtLabelPhone2);
        txtLabelWhatsapp = findViewById(R.id.txtLabelWhatsapp);
        txtLabelTelegram = findViewById(R.id.txtLabelTelegram);
        txtLabelInstagram = findViewById(R.id.txtLabelInstagram);
        txtLabelTwitter = findViewById(R.id.txtLabelTwitter);
        txtLabelEmail = findViewById(R.id.txtLabelEmail);
        txtLabelSite = findViewById(R.id.txtLabelSite);
        inputText = findViewById(R.id.inputText);
        titelLable = findViewById(R.id.inputTitel);
        TextInputLayout inputPhone = findViewById(R.id.inputPhone);
        inputAddress = findViewById(R.id.inputAddress);
        inputCat = findViewById(R.id.inputCat);
        inputCity = findViewById(R.id.inputCity);
        edtTitel = findViewById(R.id.edtTitel);
        edtText = findViewById(R.id.edtText);
        edtAddress = findViewById(R.id.edtAddress);
        edtPhone = findViewById(R.id.edtPhone);
        edtTelegram = findViewById(R.id.edtTelegram);
        edtInstagram = findViewById(R.id.edtInstagram);
        edtSite = findViewById(R.id.edtSite);
        edtPhone2 = findViewById(R.id.edtPhone2);
        edtWhatsapp = findViewById(R.id.edtWhatsapp);
        edtEmail = findViewById(R.id.edtEmail);
        edtTwitter = findViewById(R.id.edtTwitter);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        imgBack = findViewById(R.id.imgBack);
        check_upload1 = findViewById(R.id.imgCheckUpload1);
        check_upload2 = findViewById(R.id.imgCheckUpload2);
        check_upload3 = findViewById(R.id.imgCheckUpload3);
        prograss1 = findViewById(R.id.prograss1);
        prograss2 = findViewById(R.id.prograss2);
        prograss3 = findViewById(R.id.prograss3);
        txtAdd = findViewById(R.id.txtAdd);
        txtCat = findViewById(R.id.txtCategory);
        txtCity = findViewById(R.id.txtCity);
        imgRefresh = findViewById(R.id.imgRefresh);
    }

    /**
     * Turns a stored image name into the server URL of its temporary JPEG by appending the name
     * and a .jpg suffix to the temp images path, so abc becomes abc.jpg under that path.
     */
    private String buildImageUrl(String imageName) {
        return "https://notebook.example/api/app-server/images/temp/" + imageName + ".jpg";
    }

    /**
     * Builds the form and restores the draft. Title and text are restored before their watchers
     * are attached. The other fields are restored afterwards, so their watchers fire, refresh the
     * labels and write the same values back to preferences. Saved image names repopulate imageUrls
     * and their tiles. The map is requested asynchronously, and a transparent overlay keeps the
     * scroll view from taking map gestures.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notebook);
        bindViews();
        if (getIntent().getExtras() != null) {
            // getStringExtra returns null for a missing key, so extras without these keys leave
            // Cat or City null.
            Cat = getIntent().getStringExtra("IdCat");
            City = getIntent().getStringExtra("City");
        }

        if (G.getPrefManager().getTitleNote() != null) {
            edtTitel.setText(G.getPrefManager().getTitleNote());
        }
        if (G.getPrefManager().getTextNote() != null) {
            edtText.setText(G.getPrefManager().getTextNote());
        }

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        txtCat.setOnClickListener(this);
        txtCity.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
        txtAdd.setOnClickListener(this);

        // Watchers are attached only after title and text have been refilled above, so those two
        // restores do not echo back into preferences.
        edtTitel.addTextChangedListener(new AddNotebookActivity.EditTextWatcher(edtTitel));
        edtText.addTextChangedListener(new AddNotebookActivity.EditTextWatcher(edtText));
        edtAddress.addTextChangedListener(new AddNotebookActivity.EditTextWatcher(edtAddress));

        edtPhone.addTextChangedListener(new AddNotebookActivity.EditTextWatcher(edtPhone));
        edtPhone2.addTextChangedListener(new AddNotebookActivity.EditTextWatcher(edtPhone2));
        edtWhatsapp.addTextChangedListener(new AddNotebookActivity.EditTextWatcher(edtWhatsapp));
        edtTelegram.addTextChangedListener(new AddNotebookActivity.EditTextWatcher(edtTelegram));
        edtInstagram.addTextChangedListener(new AddNotebookActivity.EditTextWatcher(edtInstagram));
        edtTwitter.addTextChangedListener(new AddNotebookActivity.EditTextWatcher(edtTwitter));
        edtEmail.addTextChangedListener(new AddNotebookActivity.EditTextWatcher(edtEmail));
        edtSite.addTextChangedListener(new AddNotebookActivity.EditTextWatcher(edtSite));
        txtMyLocation.setOnClickListener(this);


        // The draft images are stored as JSON of a slot-to-name map. Clearing first keeps only the
        // stored entries. The TypeToken keeps the keys as Integer so get(1) finds slot 1, where a
        // raw map would come back with String keys.
        if (G.getPrefManager().getListNameImageNote() != null) {
            imageUrls.clear();
            Type type = new TypeToken<HashMap<Integer, String>>() {
            }.getType();
            imageUrls.putAll((HashMap<Integer, String>) G.getGson()
                    .fromJson(G.getPrefManager().getListNameImageNote(), type));

            // Only slots that have a stored name are loaded from the server; the others keep the
            // add-image drawable and stay empty for handleImageSlot.
            if (imageUrls.get(1) != null)
                loadImage(image1, buildImageUrl(imageUrls.get(1)));
            if (imageUrls.get(2) != null)
                loadImage(image2, buildImageUrl(imageUrls.get(2)));
            if (imageUrls.get(3) != null)
                loadImage(image3, buildImageUrl(imageUrls.get(3)));

        }

        // Names are shown only when their saved flag is set; selectionReceiver sets that flag when
        // a pick arrives.
        if (G.getPrefManager().isSetCatNote()) {
            txtCat.setText(G.getPrefManager().getNameCategoryNote());
        }
        if (G.getPrefManager().isSetLocationNote()) {
            txtCity.setText(G.getPrefManager().getNameLocationNote());
        }
        // Empty saved values are skipped so the field keeps its hint. Each setText here runs after
        // the watchers were attached, so it also refreshes the matching label.
        if (G.getPrefManager().getAddressNote() != null && !G.getPrefManager().getAddressNote().equals("")) {
            edtAddress.setText(G.getPrefManager().getAddressNote());
        }
        if (G.getPrefManager().getPhone1Note() != null && !G.getPrefManager().getPhone1Note().equals("")) {
            edtPhone.setText(G.getPrefManager().getPhone1Note());
        }
        if (G.getPrefManager().getPhone2Note() != null && !G.getPrefManager().getPhone2Note().equals("")) {
            edtPhone2.setText(G.getPrefManager().getPhone2Note());
        }
        if (G.getPrefManager().getWhatsappNote() != null && !G.getPrefManager().getWhatsappNote().equals("")) {
            edtWhatsapp.setText(G.getPrefManager().getWhatsappNote());
        }
        if (G.getPrefManager().getTelegramNote() != null && !G.getPrefManager().getTelegramNote().equals("")) {
            edtTelegram.setText(G.getPrefManager().getTelegramNote());
        }
        if (G.getPrefManager().getInstagramNote() != null && !G.getPrefManager().getInstagramNote().equals("")) {
            edtInstagram.setText(G.getPrefManager().getInstagramNote());
        }
        if (G.getPrefManager().getTwitterNote() != null && !G.getPrefManager().getTwitterNote().equals("")) {
            edtTwitter.setText(G.getPrefManager().getTwitterNote());
        }
        if (G.getPrefManager().getEmailNote() != null && !G.getPrefManager().getEmailNote().equals("")) {
            edtEmail.setText(G.getPrefManager().getEmailNote());
        }
        if (G.getPrefManager().getSiteNote() != null && !G.getPrefManager().getSiteNote().equals("")) {
            edtSite.setText(G.getPrefManager().getSiteNote());
        }

        // Only creates the receiver; onResume registers it.
        registerSelectionReceiver();
        // With no transformation method, these numbers are shown exactly as typed.
        edtPhone.setTransformationMethod(null);
        edtPhone2.setTransformationMethod(null);
        edtWhatsapp.setTransformationMethod(null);


        // The map and the my-location button are visible only while the box is checked.
        // buildSubmitParams reads the same box, so an unchecked box sends no coordinates.
        checkBoxShowMap.setOnCheckedChangeListener((buttonView, checked) -> {
            if (checked) {
                map_layout.setVisibility(View.VISIBLE);
                txtMyLocation.setVisibility(View.VISIBLE);
            } else {
                map_layout.setVisibility(View.GONE);
                txtMyLocation.setVisibility(View.GONE);
            }
        });

        // The map arrives later through onMapReady(), so nothing may use map before then.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);
            // A transparent image lies over the map. On down and move it stops the
            // NestedScrollView from intercepting, so drags pan the map; on up it hands scrolling
            // back. Returning false on down and move lets the map beneath still receive the
            // gesture.
            ImageView imageView = findViewById(R.id.transparent_image);
            final NestedScrollView nestedScroll = findViewById(R.id.nested);
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Disallow NestedScrollView to intercept touch events.
                            nestedScroll.requestDisallowInterceptTouchEvent(true);
                            return false;

                        case MotionEvent.ACTION_UP:
                            // Allow NestedScrollView to intercept touch events.
                            nestedScroll.requestDisallowInterceptTouchEvent(false);
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            nestedScroll.requestDisallowInterceptTouchEvent(true);
                            return false;

                        default:
                            return true;
                    }
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the image crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // Routes the crop to the tile named by imageSlot. It keeps the URI for the bottom
            // sheet, lets Glide show a preview and starts saving and uploading. A value outside 1
            // to 3 does nothing, as does a cancelled crop.
            if (resultCode == RESULT_OK) {
                if (imageSlot == 1) {
                    uri1 = result.getUriContent();
                    Glide.with(this).asBitmap().load(result.getUriContent()).into(image1);
                    loadPreviewAndUpload(image1, uri1, check_upload1, prograss1, imageSlot);
                } else if (imageSlot == 2) {
                    uri2 = result.getUriContent();
                    Glide.with(this).asBitmap().load(result.getUriContent()).into(image2);
                    loadPreviewAndUpload(image2, uri2, check_upload2, prograss2, imageSlot);
                } else if (imageSlot == 3) {
                    uri3 = result.getUriContent();
                    Glide.with(this).asBitmap().load(result.getUriContent()).into(image3);
                    loadPreviewAndUpload(image3, uri3, check_upload3, prograss3, imageSlot);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e("AddNotebookActivity", "onActivityResult: " + result.getError());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first keeps a repeated resume from adding the receiver twice. It is then
        // registered once for each action that onReceive checks.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectionReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(selectionReceiver, new IntentFilter("DordaNor.city"));
        LocalBroadcastManager.getInstance(this).registerReceiver(selectionReceiver, new IntentFilter("DordaNor.category"));

    }

    /**
     * Dispatches taps by view id; the three tile cases share the click throttle.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.txtMyLocation:

                // The GPS branch tests whether the provider is on and whether the device has a GPS
                // provider at all. With GPS on it requests the current location. With GPS present
                // but off it asks for the settings change. With no GPS provider it toasts and
                // still calls requestCurrentLocation.
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gps_enabled = false;
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsAvailable(G.getContext());


                if (gps_enabled) {
                    requestCurrentLocation();
                }
                if (!isGpsAvailable(G.getContext())) {
                    Toast.makeText(G.getContext(), "Gps not Supported", Toast.LENGTH_SHORT).show();
                }
                if (!gps_enabled && isGpsAvailable(G.getContext())) {
                    Log.e("TAG", "Gps already enabled");
                    requestLocationSettings();
                } else if (!gps_enabled) {
                    Log.e("TAG", "Gps already enabled");
                    requestCurrentLocation();
                }
                break;
            case R.id.image1:
                // Taps closer than MIN_CLICK_INTERVAL to the last accepted image tap are dropped,
                // so a double tap cannot open two crop screens or sheets. A dropped tap does not
                // move the timestamp.
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                handleImageSlot(image1, check_upload1, 1, prograss1, uri1);
                break;
            case R.id.image2:
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                handleImageSlot(image2, check_upload2, 2, prograss2, uri2);
                break;
            case R.id.image3:
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                handleImageSlot(image3, check_upload3, 3, prograss3, uri3);
                break;
            case R.id.imgBack:
                finish();
                break;
            // The picker screens get the current id. The chosen value comes back through
            // selectionReceiver, not as an activity result.
            case R.id.txtCity:
                Intent mIntent = new Intent(this, CityNotebookActivity.class);
                mIntent.putExtra("City", City);
                startActivity(mIntent);
                break;
            case R.id.txtCategory:
                Intent intent = new Intent(this, CategoryNotebookActivity.class);
                intent.putExtra("IdCat", Cat);
                startActivity(intent);
                break;
            // Starts the form over. The stored draft and imageUrls are cleared, this screen
            // finishes and a fresh one starts with the same Cat and City. imageUrls is empty by
            // the time onDestroy runs, so the old image names are not saved back.
            case R.id.imgRefresh:
                finish();
                G.getPrefManager().clearNoteData();
                imageUrls.clear();
                Intent intent_edit = new Intent(this, AddNotebookActivity.class);
                intent_edit.putExtra("IdCat", Cat);
                intent_edit.putExtra("City", City);
                startActivity(intent_edit);
                break;
            case R.id.txtAdd:
                // All validation and the in-progress upload check happen in validateAndSubmit
                // before anything is posted.
                validateAndSubmit();
                break;

        }

    }

    /**
     * Rejects a single quote first, then text that is blank after trimming or shorter than 10
     * characters, so Main St with 7 characters fails. Each failure focuses the field; passing
     * clears the error.
     */
    private boolean validateAddress() {
        if (edtAddress.getText().toString().contains("'")) {
            inputAddress.setError(getString(R.string.error_edt_carocter));
            focusInvalidField(edtAddress);
            return false;
        } else {
            inputAddress.setErrorEnabled(false);
        }

        // The length check counts the untrimmed text, so one letter padded with nine spaces passes
        // both tests.
        if (edtAddress.getText().toString().trim().isEmpty() || edtAddress.length() < 10) {
            inputAddress.setError("طول متن باید حداقل 10 حرف باشد");
            focusInvalidField(edtAddress);
            return false;
        } else {
            inputAddress.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * City broadcasts carry NameCity, City and State. Category broadcasts carry their display name
     * under NameCity as well, plus SubCategory and Category. Each pick is saved with its set flag
     * true, which onCreate and buildSubmitParams read later, and the label is updated at once.
     */
    private void registerSelectionReceiver() {
        selectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals("DordaNor.city")) {
                    String nameCity = intent.getStringExtra("NameCity");
                    String idCity = intent.getStringExtra("City");
                    String idState = intent.getStringExtra("State");
                    G.getPrefManager().saveLocationNote(nameCity, idCity, idState, true);
                    txtCity.setText(nameCity);
                }
                if (action.equals("DordaNor.category")) {
                    String nameCat = intent.getStringExtra("NameCity");
                    String idSubCat = intent.getStringExtra("SubCategory");
                    String idCat = intent.getStringExtra("Category");

                    G.getPrefManager().saveCategoryNote(idCat, idSubCat, nameCat, true);

                    txtCat.setText(nameCat);

                }
            }
        };
    }

    /**
     * Checks the visible label, not a saved id, so a name restored in onCreate or set by the
     * receiver counts as chosen.
     */
    private boolean validateCategory() {
        if (txtCat.getText().toString().equals("")) {
            inputCat.setError("این مورد را وارد کنید.");
            focusInvalidField(txtCat);

            return false;
        } else {
            inputCat.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same check as validateCategory, applied to the city label.
     */
    private boolean validateCity() {
        if (txtCity.getText().toString().equals("")) {
            inputCity.setError("این مورد را وارد کنید.");
            focusInvalidField(txtCity);
            return false;
        } else {
            inputCity.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateInstagram() {

        if (edtInstagram.getText().toString().startsWith("https") ||
                edtInstagram.getText().toString().startsWith("http") ||
                edtInstagram.getText().toString().startsWith("Instagram.com/") ||
                edtInstagram.getText().toString().startsWith("www.") ||
                edtInstagram.getText().toString().startsWith("instagram.com/") ||
                edtInstagram.getText().toString().startsWith("instagram.")) {

            CustomToast.makeToast(G.getContext(), "برای 'اینستاگرام' لطفا فقط آیدی خود را وارد نمایید",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusInvalidField(edtInstagram);

            return false;
        }
        return true;
    }

    private boolean validateSite() {

        if (edtSite.getText().toString().startsWith("https") ||
                edtSite.getText().toString().startsWith("http") ||
                edtSite.getText().toString().startsWith("www.") ||
                edtSite.getText().toString().startsWith("Www.")) {

            CustomToast.makeToast(G.getContext(), "برای 'وبسایت' لطفا بدون www یا http  وارد کنید",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusInvalidField(edtSite);
            return false;
        }
        return true;
    }

    /**
     * Rejects links and the listed t.me spellings only, so t.me/abc fails but t.Me/abc passes; an
     * empty field passes.
     */
    private boolean validateTelegram() {

        if (edtTelegram.getText().toString().startsWith("https") ||
                edtTelegram.getText().toString().startsWith("http") ||
                edtTelegram.getText().toString().startsWith("www.") ||
                edtTelegram.getText().toString().startsWith("T.me/") ||
                edtTelegram.getText().toString().startsWith("T.ME/") ||
                edtTelegram.getText().toString().startsWith("t.me/") ||
                edtTelegram.getText().toString().startsWith("telegram.")) {

            CustomToast.makeToast(G.getContext(), "برای 'تلگرام' لطفا فقط آیدی خود را وارد نمایید",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusInvalidField(edtTelegram);
            return false;
        }
        return true;
    }

    /**
     * Same rules as validateAddress: no single quote, not blank once trimmed and at least 10
     * characters counted untrimmed.
     */
    private boolean validateText() {
        if (edtText.getText().toString().contains("'")) {
            inputText.setError(getString(R.string.error_edt_carocter));
            focusInvalidField(edtText);
            return false;
        } else {
            inputText.setErrorEnabled(false);
        }

        if (edtText.getText().toString().trim().isEmpty() || edtText.length() < 10) {
            inputText.setError("طول متن باید حداقل 10 حرف باشد");
            focusInvalidField(edtText);
            return false;
        } else {
            inputText.setErrorEnabled(false);

        }

        return true;
    }

    /**
     * The title needs at least 3 characters, so ab fails and abc passes.
     */
    private boolean validateTitle() {
        if (edtTitel.getText().toString().contains("'")) {
            titelLable.setError(getString(R.string.error_edt_carocter));
            focusInvalidField(edtTitel);
            return false;
        } else {
            titelLable.setErrorEnabled(false);
        }

        if (edtTitel.getText().toString().trim().isEmpty() || edtTitel.length() < 3) {
            titelLable.setError("طول متن باید حداقل 3 حرف باشد");
            focusInvalidField(edtTitel);
            return false;
        } else {
            titelLable.setErrorEnabled(false);

        }

        return true;
    }

    /**
     * Same prefix rule as validateInstagram, with the Twitter spellings.
     */
    private boolean validateTwitter() {

        if (edtTwitter.getText().toString().startsWith("https") ||
                edtTwitter.getText().toString().startsWith("http") ||
                edtTwitter.getText().toString().startsWith("Twitter.com/") ||
                edtTwitter.getText().toString().startsWith("www.") ||
                edtTwitter.getText().toString().startsWith("twitter.com/") ||
                edtTwitter.getText().toString().startsWith("twitter.")) {

            CustomToast.makeToast(G.getContext(), "برای 'توییتر' لطفا فقط آیدی خود را وارد نمایید",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusInvalidField(edtTwitter);
            return false;
        }
        return true;
    }

    /**
     * Rejects a number with a leading 0, 98 or +98, so 912 passes while 0912 and 98912 fail. An
     * empty field passes.
     */
    private boolean validateWhatsapp() {

        if (edtWhatsapp.getText().toString().startsWith("0") ||
                edtWhatsapp.getText().toString().startsWith("98") ||
                edtWhatsapp.getText().toString().startsWith("+98")) {

            CustomToast.makeToast(G.getContext(), "برای 'واتساپ' لطفا بدون 0 یا 98 وارد کنید.",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusInvalidField(edtWhatsapp);
            return false;
        }
        return true;
    }

    /**
     * Shows a non-cancelable progress dialog and posts the form. The dialog is kept in pDialog
     * because createSubmitCallback dismisses it on every outcome.
     */
    private void submitNotebook() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("لطفا صبر کنید...");
        pDialog.setCancelable(false);
        pDialog.show();

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://notebook.example/api/app-server/news/insertNotebook");
        builder.addBodyParameter(buildSubmitParams());
        builder.setPriority(Priority.MEDIUM);
        builder.setTag("AddNotebookActivity");
        builder.build().getAsString(createSubmitCallback());
    }

    /**
     * Builds the body from the saved draft in preferences, not from the fields, so it relies on
     * EditTextWatcher having saved each edit. User identity comes from the stored user. Image is
     * set to TRUE and each filled slot adds its Image_n entry only when imageUrls has at least one
     * name.
     */
    private Map<String, String> buildSubmitParams() {
        Map<String, String> p = new HashMap<>();
        p.put("Package", G.getContext().getPackageName());

        p.put("Titel", G.getPrefManager().getTitleNote());

        p.put("Text", G.getPrefManager().getTextNote());

        p.put("Address", G.getPrefManager().getAddressNote());

        p.put("Category", G.getPrefManager().getIdCategoryNote());

        p.put("SubCategory", G.getPrefManager().getIdSubCategoryNote());

        p.put("City", G.getPrefManager().getIdLocationNote());

        p.put("State", G.getPrefManager().getIdStateNote());

        p.put("Phone2", G.getPrefManager().getPhone1Note());

        p.put("Phone", G.getPrefManager().getPhone2Note());

        p.put("EmailNootebok", G.getPrefManager().getEmailNote());

        p.put("Whatsapp", G.getPrefManager().getWhatsappNote());

        p.put("Telegram", G.getPrefManager().getTelegramNote());

        p.put("Instagram", G.getPrefManager().getInstagramNote());

        p.put("Twitter", G.getPrefManager().getTwitterNote());

        p.put("Site", G.getPrefManager().getSiteNote());

        p.put("Tel", G.getPrefManager().getUser().getPhone());

        p.put("Email", G.getPrefManager().getUser().getEmail());

        p.put("NameUser", G.getPrefManager().getUser().getName());

        p.put("IdUser", G.getPrefManager().getUser().getId());

        if (imageUrls != null) {
            if (imageUrls.size() > 0) {
                p.put("Image", "TRUE");
                if (imageUrls.get(1) != null) {
                    p.put("Image_1", imageUrls.get(1));
                    String t19 = "KEY_IMAGE 1: " + imageUrls.get(1);
                }
                if (imageUrls.get(2) != null) {
                    p.put("Image_2", imageUrls.get(2));
                    String t20 = "KEY_IMAGE 2: " + imageUrls.get(2);
                }
                if (imageUrls.get(3) != null) {
                    p.put("Image_3", imageUrls.get(3));
                    String t21 = "KEY_IMAGE 3: " + imageUrls.get(3);
                }
            }
        }

        if (checkBoxShowMap.isChecked()) {
            p.put("ShowMap", "1");
        } else {
            p.put("ShowMap", "0");
        }
        // This block sets the final ShowMap and coordinates. A checked box without a marker still
        // sends ShowMap 0 with empty latitude and longitude.
        if (marker != null && checkBoxShowMap.isChecked()) {
            p.put("Latitude", marker.getPosition().latitude + "");
            p.put("Longitude", marker.getPosition().longitude + "");
            p.put("ShowMap", "1");
        } else {
            p.put("Latitude", "");
            p.put("Longitude", "");
            p.put("ShowMap", "0");
        }

        return p;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so only one field is
     * flagged at a time. Category and city failures add a toast on top of the field error.
     */
    private void validateAndSubmit() {
        if (!validateTitle()) return;
        if (!validateText()) return;
        if (!validateAddress()) return;
        if (!validateWhatsapp()) return;
        if (!validateTelegram()) return;
        if (!validateInstagram()) return;
        if (!validateTwitter()) return;
        if (!validateSite()) return;
        if (!validateCategory()) {
            CustomToast.makeToast(G.getContext(),
                    "لطفا دسته بندی را انتخاب کنید.",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            return;
        }
        if (!validateCity()) {
            CustomToast.makeToast(G.getContext(),
                    "لطفا شهر را انتخاب کنید.",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            return;
        }

        // While any slot's bar is visible, the user must confirm twice before submitNotebook runs.
        // Images still uploading have no name in imageUrls yet, so they are not sent.
        if (prograss1.getVisibility() == View.VISIBLE ||
                prograss2.getVisibility() == View.VISIBLE ||
                prograss3.getVisibility() == View.VISIBLE) {

            AlertDialog.Builder builder = new AlertDialog.Builder(AddNotebookActivity.this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(
                    TypefaceSpanHelper.createSpannable(
                            TypefaceCacheB.getInstance(AddNotebookActivity.this,
                                            "fonts/IRAN-Sans-Light.ttf")
                                    .getTypeface(),
                            "هشدار"
                    )
            );

            builder.setMessage(
                    TypefaceSpanHelper.createSpannable(
                            TypefaceCacheB.getInstance(AddNotebookActivity.this,
                                            "fonts/IRAN-Sans-Light.ttf")
                                    .getTypeface(),
                            "آپلود تصاویر مربوط به کسب و کار شما در حال انجام است و هنوز به اتمام نرسیده است . "
                    )
            );

            builder.setIcon(R.drawable.ic_error_dialog);

            builder.setPositiveButton("مهم نیست", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setMyMatrialDialogClickListener listener = new setMyMatrialDialogClickListener() {
                        @Override
                        public void OnClickDialog(int position) {
                            submitNotebook();
                        }
                    };
                    // Only the listener's OnClickDialog call submits on this path.
                    new FontAlertDialog(AddNotebookActivity.this, "آیا مطمئن هستید؟", "در صورت اطمینان برای ثبت آگهی ، روی تایید کلیک کنید. ", listener);
                }
            });

            builder.setNegativeButton("صبر میکنم", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The negative button only closes the dialog, leaving the form as it was.
            builder.create().show();
        } else {
            submitNotebook();

        }
    }

    /**
     * Both paths dismiss pDialog first. A connection failure adds a toast; other errors only close
     * the dialog.
     */
    private StringRequestListener createSubmitCallback() {
        return new StringRequestListener() {

            @Override
            public void onError(ANError error) {


                pDialog.dismiss();

                if ((error.getErrorDetail() != null) && (error.getErrorDetail().equals("connectionError"))) {
                    CustomToast.makeToast(G.getContext(),
                            G.getContext().getString(R.string.error_conction_internet), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }
            }

            @Override
            public void onResponse(String response) {
                String s = "onResponse: " + response;


                pDialog.dismiss();

                try {
                    InsertResultResponse responseModel = G.getGson().fromJson(response, InsertResultResponse.class);

                    // Success, meaning getError() is false, clears imageUrls and the draft so
                    // neither onDestroy nor the next onCreate brings the listing back. The screen
                    // closes only when the user confirms the non-cancelable dialog.
                    if (!responseModel.getError()) {
                        imageUrls.clear();
                        G.getPrefManager().clearNoteData();
                        SweetAlertDialog c = new SweetAlertDialog(AddNotebookActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        c.setTitle(G.getContext().getString(R.string.success_notebook));
                        c.setContentText(G.getContext().getString(R.string.message_check_notebook));
                        c.setConfirmText("متوجه شدم");
                        c.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                                finish();
                            }
                        });
                        c.setCancelable(false);
                        c.show();
                    } else {
                        // A rejected listing keeps the draft and the screen open for another try.
                        G.showMessageDialog(AddNotebookActivity.this, G.getContext().getString(R.string.error_ads), "");
                    }

                } catch (Exception ex) {
                    Log.e("AddNotebookActivity", " error catch onResponse : " + ex);
                    CustomToast.makeToast(G.getContext(), "error catch onResponse ", Toast.LENGTH_SHORT,
                            CustomToast.TYPE_ERROR, false).show();
                }
            }
        };
    }

    /**
     * Replaces the pin with a draggable one at the given point, zooms to level 10 there and
     * reattaches the map listeners. Each setter replaces the previous listener, so repeated calls
     * keep one of each. It does nothing before onMapReady, and such a call is not replayed later.
     */
    private void setMapLocation(double latitude, double longitude) {
        if (map != null) {
            final LatLng latLng = new LatLng(latitude, longitude);
            // Remove previous marker if exist
            if (marker != null) {
                marker.remove();
            }
            // Add marker on map
            marker = map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("آدرس کسب و کار شما")
                    .draggable(true));

            // A long press adds a pin if none exists or moves the current one, without moving the
            // camera.
            map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                        @Override
                        public void onMapLongClick(LatLng point) {
                            if (marker == null) {
                                marker = map.addMarker(new MarkerOptions()
                                        .position(point)
                                        .draggable(true)
                                        .title("آدرس کسب و کار شما"));
                            } else {
                                // Update current marker
                                marker.setPosition(point);
                            }
                        }
                    }
            );
            // A tap moves the pin and centres the camera on it.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    marker.setPosition(latLng);
                    map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }
            });

            // While dragging, the camera follows the pin; buildSubmitParams later reads the pin's
            // final position.
            map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(Marker marker) {
                    map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                }

                @Override
                public void onMarkerDragStart(Marker marker) {
                }

            });

            map.getUiSettings().setZoomControlsEnabled(true);
            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(latLng, 10);
            map.moveCamera(yourLocation);
        }
    }

    /**
     * Asks for fine location through PermissionHelper and, once granted, starts LocationFinder.
     * Each non-null fix moves the pin through setMapLocation. Exceptions from starting the finder
     * are printed and swallowed. Denial only shows a toast.
     */
    private void requestCurrentLocation() {
        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.requestPermission(this, "android.permission.ACCESS_FINE_LOCATION", new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                try {

                    LocationFinder.LocationCallback locationCallback = new LocationFinder.LocationCallback() {
                        @Override
                        public void onLocation(Location location) {
                            if (location != null) {
                                setMapLocation(location.getLatitude(), location.getLongitude());
                            }
                        }
                    };

                    LocationFinder locationFinder = new LocationFinder();
                    locationFinder.startLocation(AddNotebookActivity.this, locationCallback);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

            @Override
            public void onDenied() {
                CustomToast.makeToast(G.getContext(), " canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO,
                        false).show();
                CustomToast.makeToast(G.getContext(), " canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO,
                        false).show();
            }

        });
    }

    /**
     * Saves the uploaded image names only when there are some, so an empty map leaves any stored
     * list untouched. It then unregisters the receiver and disconnects the Google API client if
     * requestLocationSettings built one.
     */
    @Override
    public void onDestroy() {
        if (imageUrls != null && imageUrls.size() > 0) {
            String imagesToStr = G.getGson().toJson(imageUrls);
            G.getPrefManager().setListNameImageNote(imagesToStr);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectionReceiver);
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Replaces the pin the same way setMapLocation does, but keeps the existing map listeners. A
     * null location or a map that is not ready yet is ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location == null) return;
        if (map != null) {
            final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Remove previous marker if exist
            if (marker != null) {
                marker.remove();
            }
            // Add marker on map
            marker = map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .draggable(true)
                    .title("آدرس آگهی شما"));
            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(latLng, 10);
            map.moveCamera(yourLocation);

        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Only request code 101 is handled here; a grant re-centres the pin on the default lan and
     * lng.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setMapLocation(lan, lng);
                }
                break;
        }
    }
    /**
     * Builds and connects one GoogleApiClient, reuses it on later calls and reconnects when the
     * connection is suspended. It then checks the settings against a high-accuracy request with a
     * 30 s interval and a 5 s fastest interval. Only RESOLUTION_REQUIRED is acted on, by starting
     * the system dialog with request code 199. Other statuses, and a failure to start that dialog,
     * do nothing.
     */
    private void requestLocationSettings() {

        if (apiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addApi(LocationServices.API);
            builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {

                }

                @Override
                public void onConnectionSuspended(int i) {
                    apiClient.connect();
                }
            });
            builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    String s = "Location error " + connectionResult.getErrorMessage();
                }
            });
            apiClient = builder.build();
            apiClient.connect();
        }

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Requests that the settings dialog be shown whenever a resolution is needed.
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {

                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {

                    // location settings need a resolution by the user
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            status.startResolutionForResult(AddNotebookActivity.this, 199);
                        } catch (IntentSender.SendIntentException ex) {
                        }

                        break;

                }

            }

        });

    }

    /**
     * Reports whether a GPS provider exists on the device, whether or not it is enabled. A missing
     * LocationManager or provider list counts as no GPS.
     */
    private boolean isGpsAvailable(Context context) {
        LocationManager mLocationManager;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (mLocationManager == null)
            return false;

        List<String> providers = mLocationManager.getAllProviders();

        if (providers == null)
            return false;

        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Moves focus to the failing view and, only if focus was taken, keeps the soft keyboard
     * visible for this window.
     */
    private void focusInvalidField(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
