/*
 * Edits an existing notebook entry: it fetches the entry from the server, fills the form, image
 * slots and map from the reply, and posts the changed form back. The load listener stores the
 * entry's IDs and coordinates in fields that buildEditParams later reads, so an edit relies on
 * that load having succeeded. Each image slot passes through handleImageClick, startImageCrop,
 * onActivityResult and downloadImageForUpload, then NotebookImageLoadTarget, NotebookCompressTask
 * and NotebookUploadDialogTask, which call uploadImage. uploadImage records new server names in
 * uploadedImages and replaced names in deletedImages, and both are sent with the edit. Category
 * and city picks return as local broadcasts, handled by the receiver that onResume registers.
 */
package ir.dordanor.app.activity;

import android.Manifest;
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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.canhub.cropper.legacy.CropImage;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import app.ui.toast.CustomToast;

import app.dialog.AddImageBottomSheet;
import app.network.ImageNameResponse;
import app.network.NotebookResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.helper.LocationFinder;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.notebook.CatNotebook;
import ir.dordanor.app.model.notebook.CityNotebook;
import ir.dordanor.app.model.notebook.Notebook;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

/**
 * Serves as the single click listener for the three image slots and the back, refresh, submit,
 * category, city and my-location views, and onClick switches on the view id. The map arrives
 * through onMapReady.
 */
public class EditNotebookActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback, LocationListener {

    /**
     * Server image names of newly uploaded pictures, keyed by slot 1 to 3. uploadImage fills it on
     * a successful upload, buildEditParams sends each non-empty entry as Image_1 to Image_3, and
     * it is cleared after a successful edit and before a refresh restart.
     */
    public HashMap<Integer, String> uploadedImages = new HashMap<>();
    /**
     * NotebookUploadDialogTask creates this dialog on the main thread for each upload.
     * uploadImage's progress and result callbacks read the field only when they fire, so with two
     * uploads running, both update whichever dialog was created last.
     */
    public ProgressDialog progressDialog;
    /**
     * Category list from the load reply. onClick serializes it to JSON for the category picker and
     * for the refresh restart.
     */
    public List<CatNotebook> categories = new ArrayList<>();
    /**
     * City list from the load reply, passed as JSON to the city picker and to the refresh restart
     * in the same way as the categories.
     */
    public List<CityNotebook> cities = new ArrayList<>();
    /**
     * Server names of pictures that a successful upload replaced. buildEditParams sends the list's
     * toString form, for example [a, b], as DeleteImage, and only when the list is non-empty.
     */
    public List<String> deletedImages = new ArrayList<>();
    /**
     * Content URIs of the cropped pictures for each slot. onActivityResult sets them, and they are
     * handed to the bottom sheet when a filled slot is tapped; each stays null until its slot is
     * cropped.
     */
    private Uri image1Uri, image2Uri, image3Uri;
    private EditText titleEdit, textEdit, addressEdit, phoneEdit, phone2Edit, whatsappEdit, telegramEdit, instagramEdit, emailEdit, twitterEdit, siteEdit;
    private TextView phoneLabel, phone2Label, whatsappLabel, telegramLabel, instagramLabel, twitterLabel, emailLabel, siteLabel, cityText, categoryText, addButton, toolbarTitle, myLocationText;
    private TextInputLayout textLayout, titleLayout, categoryLayout, cityLayout, addressLayout;
    private BroadcastReceiver categoryReceiver;
    private AppCompatImageView image1View, image2View, image3View, checkUpload1, checkUpload2, checkUpload3;
    private ProgressBar progressBar1, progressBar2, progressBar3;
    private GoogleMap googleMap;
    private Marker marker;
    /**
     * Map position drawn by onMapReady. These start as fixed defaults and are overwritten only
     * when the load reply carries both coordinates as non-empty strings.
     */
    private double latitude = 27.15049336886089;
    private double longitude = 57.07703903317452;
    private RelativeLayout mapLayout;
    private SweetAlertDialog loadingDialog;
    private ImageView backImage, refreshImage;
    /**
     * Slot 1 to 3 chosen by the last image tap. handleImageClick sets it before the crop screen
     * opens, and onActivityResult routes the crop result by it; the start value 0 matches no slot,
     * so such a result is dropped.
     */
    private int pendingImageSlot = 0;
    /**
     * IDs kept as text and sent with the edit. The load reply fills them, and the category and
     * city broadcasts overwrite the category, subcategory, city and state IDs. notebookId stays
     * null until a load succeeds.
     */
    private String categoryId, subCategoryId, cityId, stateId, notebookId;
    private CheckBox showMapCheckBox;
    private MapStyleOptions mapStyle;
    /**
     * Minimum gap between accepted image-slot taps. lastClickTime is shared by all three slots, so
     * if slot 1 is tapped and slot 2 is tapped 300 ms later, the second tap is ignored.
     */
    private long clickIntervalMs = 500;
    /**
     * Highest upload percent already shown. It is reset to 0 at the start of each upload so that
     * the message only moves forward.
     */
    private int lastUploadPercent;
    private long lastClickTime = 0;
    /**
     * Play services client for the location-settings check. It is built on the first
     * requestLocationSettings call and disconnected in onDestroy.
     */
    private GoogleApiClient locationClient;

    private void handleImageClick(AppCompatImageView imageView, AppCompatImageView checkImageView, int imageIndex, ProgressBar progressBar, Uri imageUri) {

        // Stored first because the crop result arrives later in onActivityResult and is matched to
        // a slot only through this field.
        pendingImageSlot = imageIndex;

        // A slot that still shows the add-image drawable has no picture, so a tap goes straight to
        // cropping. NotebookSizeLimitNotifier puts this drawable back after a rejected image, so the next
        // tap starts a new crop.
        if (G.hasSameDrawable(this, imageView, R.drawable.ic_add_image)) {

            startImageCrop(imageView);

        } else {

            // A picture is present and no upload is running, so the bottom sheet opens with the
            // slot as a zero-based index: slot 1 is passed as 0. A progress bar that is INVISIBLE
            // matches neither branch, and the tap does nothing.
            if (progressBar.getVisibility() == View.GONE) {

                AddImageBottomSheet bottomSheetEdit = new AddImageBottomSheet(this, imageView, checkImageView, imageIndex - 1, progressBar, imageUri);
                bottomSheetEdit.show(getSupportFragmentManager(), bottomSheetEdit.getTag());

            } else if (progressBar.getVisibility() == View.VISIBLE) {

                CustomToast.makeToast(G.getContext(), " برای حذف و تغییر عکس لطفا تا زمان پایان آپلود تصویر صبر کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

            }

        }

    }

    /**
     * Builds one receiver for both the city and the category broadcast; onResume registers it
     * under two filters and onDestroy unregisters it. It only stores the picked names and IDs, and
     * validation reads the visible texts later.
     */
    private void createReceiver() {

        categoryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // City pick: the visible name goes to cityText, which validateCity checks, and the
                // IDs go to the fields that buildEditParams sends.
                if (intent.getAction().equals("DordaNor.city")) {

                    String nameCity = intent.getStringExtra("NameCity");
                    String idCity = intent.getStringExtra("City");
                    String idState = intent.getStringExtra("State");


                    cityText.setText(nameCity);
                    cityId = idCity;
                    stateId = idState;
                }

                // Category pick: the display name is read from the NameCity extra, the same key
                // the city broadcast uses, and the category and subcategory IDs replace the loaded
                // ones.
                if (intent.getAction().equals("DordaNor.category")) {

                    String nameCategory = intent.getStringExtra("NameCity");
                    String idSubCategory = intent.getStringExtra("SubCategory");
                    String idCategory = intent.getStringExtra("Category");


                    categoryText.setText(nameCategory);
                    categoryId = idCategory;
                    subCategoryId = idSubCategory;
                }
            }
        };

    }

    /**
     * Asks Play services whether the device settings allow high-accuracy location and, if the user
     * can change them, shows the system dialog. It does not start location updates itself; onClick
     * calls it when GPS exists but is switched off.
     */
    private void requestLocationSettings() {

        // The client is built once and reused on later taps, and a suspended connection
        // reconnects.
        if (locationClient == null) {
            GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(this);
            apiClientBuilder.addApi(LocationServices.API);
            apiClientBuilder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnectionSuspended(int i) {
                    locationClient.connect();
                }

                @Override
                public void onConnected(Bundle bundle) {

                }
            });
            apiClientBuilder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                }
            });
            locationClient = apiClientBuilder.build();
            locationClient.connect();
        }

        // This request is used only for the settings check: high accuracy, a 30000 ms interval and
        // a 5000 ms fastest interval. setAlwaysShow(true) is passed with it.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(locationClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                // Only RESOLUTION_REQUIRED opens the system dialog, under request code 199. Other
                // statuses are ignored, and a failed launch is swallowed.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        status.startResolutionForResult(EditNotebookActivity.this, 199);
                    } catch (IntentSender.SendIntentException e) {

                    }
                }
            }

        });

    }

    /**
     * Looks up every widget in the layout set by onCreate. It must run before anything else in
     * onCreate touches these fields, or they are null.
     */
    private void bindViews() {

        myLocationText = findViewById(R.id.txtMyLocation);
        showMapCheckBox = findViewById(R.id.checkBoxShowMap);
        mapLayout = findViewById(R.id.map_layout);
        toolbarTitle = findViewById(R.id.titelToolbar);
        phoneLabel = findViewById(R.id.txtLabelPhone);
        phone2Label = findViewById(R.id.txtLabelPhone2);
        whatsappLabel = findViewById(R.id.txtLabelWhatsapp);
        telegramLabel = findViewById(R.id.txtLabelTelegram);
        instagramLabel = findViewById(R.id.txtLabelInstagram);
        twitterLabel = findViewById(R.id.txtLabelTwitter);
        emailLabel = findViewById(R.id.txtLabelEmail);
        siteLabel = findViewById(R.id.txtLabelSite);
        textLayout = findViewById(R.id.inputText);
        titleLayout = findViewById(R.id.inputTitel);
        addressLayout = findViewById(R.id.inputAddress);
        categoryLayout = findViewById(R.id.inputCat);
        cityLayout = findViewById(R.id.inputCity);
        titleEdit = findViewById(R.id.edtTitel);
        textEdit = findViewById(R.id.edtText);
        addressEdit = findViewById(R.id.edtAddress);
        phoneEdit = findViewById(R.id.edtPhone);
        phone2Edit = findViewById(R.id.edtPhone2);
        whatsappEdit = findViewById(R.id.edtWhatsapp);
        telegramEdit = findViewById(R.id.edtTelegram);
        instagramEdit = findViewById(R.id.edtInstagram);
        siteEdit = findViewById(R.id.edtSite);
        emailEdit = findViewById(R.id.edtEmail);
        twitterEdit = findViewById(R.id.edtTwitter);
        image1View = findViewById(R.id.image1);
        image2View = findViewById(R.id.image2);
        image3View = findViewById(R.id.image3);
        backImage = findViewById(R.id.imgBack);
        checkUpload1 = findViewById(R.id.imgCheckUpload1);
        checkUpload2 = findViewById(R.id.imgCheckUpload2);
        checkUpload3 = findViewById(R.id.imgCheckUpload3);
        progressBar1 = findViewById(R.id.prograss1);
        progressBar2 = findViewById(R.id.prograss2);
        progressBar3 = findViewById(R.id.prograss3);
        addButton = findViewById(R.id.txtAdd);
        categoryText = findViewById(R.id.txtCategory);
        cityText = findViewById(R.id.txtCity);
        refreshImage = findViewById(R.id.imgRefresh);

    }

    /**
     * Requests fine location through PermissionHelper and, once it is granted, asks LocationFinder
     * for a fix and draws it. A null fix is ignored, a denial shows a toast, and any exception
     * while starting the lookup is only printed.
     */
    private void getCurrentLocation() {

        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.requestPermission(EditNotebookActivity.this, Manifest.permission.ACCESS_FINE_LOCATION,
                new PermissionHelper.PermissionCallback() {

                    @Override
                    public void onGranted() {

                        try {

                            LocationFinder.LocationCallback listener = new LocationFinder.LocationCallback() {
                                @Override
                                public void onLocation(Location location) {

                                    // showLocationOnMap does nothing until the map is ready, and
                                    // the fix is not stored in the latitude and longitude fields,
                                    // so a fix that arrives before onMapReady is not drawn.
                                    if (location != null) {

                                        showLocationOnMap(location.getLatitude(), location.getLongitude());

                                    }

                                }

                            };

                            new LocationFinder().startLocation(EditNotebookActivity.this, listener);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onDenied() {
                        CustomToast.makeToast(G.getContext(), " canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO, false).show();
                        CustomToast.makeToast(G.getContext(), " canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO, false).show();
                    }

                });

    }

    /**
     * Collects the form as POST fields for the edit request. Text fields are copied as typed,
     * while the ID fields go through "" + so that a null ID is sent as the text null. The user's
     * phone, email, name and id come from the stored profile.
     */
    private Map<String, String> buildEditParams() {

        Map<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("Package", G.getContext().getPackageName());
        requestDataMap.put("ID", "" + notebookId);
        requestDataMap.put("Titel", "" + titleEdit.getText().toString());
        requestDataMap.put("Text", "" + textEdit.getText().toString());
        requestDataMap.put("Address", "" + addressEdit.getText().toString());
        requestDataMap.put("Category", "" + categoryId);
        requestDataMap.put("SubCategory", "" + subCategoryId);
        requestDataMap.put("City", "" + cityId);
        requestDataMap.put("State", "" + stateId);
        requestDataMap.put("Phone2", "" + phone2Edit.getText().toString());
        requestDataMap.put("Phone", "" + phoneEdit.getText().toString());
        requestDataMap.put("EmailNootebok", "" + emailEdit.getText().toString());
        requestDataMap.put("Whatsapp", "" + whatsappEdit.getText().toString());
        requestDataMap.put("Telegram", "" + telegramEdit.getText().toString());
        requestDataMap.put("Instagram", "" + instagramEdit.getText().toString());
        requestDataMap.put("Twitter", "" + twitterEdit.getText().toString());
        requestDataMap.put("Site", "" + siteEdit.getText().toString());
        requestDataMap.put("Tel", G.getPrefManager().getUser().getPhone());
        requestDataMap.put("Email", G.getPrefManager().getUser().getEmail());
        requestDataMap.put("NameUser", G.getPrefManager().getUser().getName());
        requestDataMap.put("IdUser", G.getPrefManager().getUser().getId());

        // Image is set to TRUE whenever any slot has a recorded upload. Each slot name is added
        // only if it is non-empty, so a slot that was not replaced, or whose upload failed, is
        // left out.
        if (uploadedImages != null && uploadedImages.size() > 0) {
            requestDataMap.put("Image", "TRUE");
            if (uploadedImages.get(1) != null && !uploadedImages.get(1).isEmpty()) {
                requestDataMap.put("Image_1", uploadedImages.get(1));
                String logImage1 = "KEY_IMAGE 1: " + uploadedImages.get(1);
            }
            if (uploadedImages.get(2) != null && !uploadedImages.get(2).isEmpty()) {
                requestDataMap.put("Image_2", uploadedImages.get(2));
                String logImage2 = "KEY_IMAGE 2: " + uploadedImages.get(2);
            }
            if (uploadedImages.get(3) != null && !uploadedImages.get(3).isEmpty()) {
                requestDataMap.put("Image_3", uploadedImages.get(3));
                String logImage3 = "KEY_IMAGE 3: " + uploadedImages.get(3);
            }
        }

        if (deletedImages != null && !deletedImages.isEmpty()) {
            requestDataMap.put("DeleteImage", deletedImages.toString());
        }

        // This first ShowMap value is always overwritten by the block below.
        if (showMapCheckBox.isChecked()) {
            requestDataMap.put("ShowMap", "1");
        } else {
            requestDataMap.put("ShowMap", "0");
        }

        // This block makes the final decision: coordinates and ShowMap 1 are sent only when a
        // marker exists and the box is checked. With the box checked but no marker yet, for
        // example before the map is ready, ShowMap ends up 0 with empty coordinates.
        if (marker != null && showMapCheckBox.isChecked()) {
            requestDataMap.put("Latitude", "" + marker.getPosition().latitude);
            requestDataMap.put("Longitude", "" + marker.getPosition().longitude);
            requestDataMap.put("ShowMap", "1");
        } else {
            requestDataMap.put("Latitude", "");
            requestDataMap.put("Longitude", "");
            requestDataMap.put("ShowMap", "0");
        }
        return requestDataMap;
    }

    /**
     * Builds the load request body from the launch extras. IdNews is copied if present and sent as
     * an empty string otherwise; the extras bundle itself must be present.
     */
    private Map<String, String> buildLoadParams() {

        Map<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("Package", G.getContext().getPackageName());
        final Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("IdNews")) {
            requestDataMap.put("IdNews", bundle.getString("IdNews"));
        } else {
            requestDataMap.put("IdNews", "");
        }
        return requestDataMap;
    }

    /**
     * Reports whether the device has a GPS provider at all, whether or not it is switched on. A
     * missing LocationManager or provider list counts as no GPS.
     */
    private boolean isGpsAvailable(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        } else {
            List<String> providers = locationManager.getAllProviders();
            if (providers == null) {
                return false;
            } else {
                return providers.contains(LocationManager.GPS_PROVIDER);
            }
        }

    }

    /**
     * Shows a non-cancelable progress dialog, then posts buildEditParams as form fields.
     * createEditResponseListener dismisses the dialog on both success and error, and the request
     * carries the same tag as the load request.
     */
    private void sendEditRequest() {

        loadingDialog = new SweetAlertDialog(EditNotebookActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("لطفا صبر کنید...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://app.example/api_app/app-server/news/editNotebook");
        request.addBodyParameter(buildEditParams());
        request.setPriority(Priority.MEDIUM);
        request.setTag("AddNotebookActivity");
        request.build().getAsString(createEditResponseListener());

    }

    /**
     * Moves focus to the view and asks for the soft keyboard only when focus was actually taken.
     * Validation failures call it to point the user at the field.
     */
    private void focusView(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    /**
     * Fetches the entry to edit behind a non-cancelable progress dialog. onCreate calls it once,
     * and every retry dialog in the load listener calls it again, creating a new dialog each time.
     */
    private void loadNotebook() {

        loadingDialog = new SweetAlertDialog(EditNotebookActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("لطفا صبر کنید...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://app.example/api_app/app-server/news/readNotebookForEdit");
        request.addBodyParameter(buildLoadParams());
        request.setPriority(Priority.MEDIUM);
        request.setTag("AddNotebookActivity");
        request.build().getAsString(createLoadResponseListener());

    }

    /**
     * Handles the reply to the edit request. Success shows a confirmation, a server-side error
     * flag shows a message dialog, and an unparsable reply is logged and shown as a toast.
     */
    private StringRequestListener createEditResponseListener() {
        return new StringRequestListener() {

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();

                try {

                    final NotebookResponse notebookResponse = G.getGson().fromJson(response, NotebookResponse.class);
                    if (!notebookResponse.getErrorNotebook()) {

                        // Cleared on success, so the names recorded so far are not sent again.
                        uploadedImages.clear();
                        SweetAlertDialog pDialog = new SweetAlertDialog(EditNotebookActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitle(G.getContext().getString(R.string.success_notebook));
                        pDialog.setContentText(G.getContext().getString(R.string.message_check_notebook));
                        pDialog.setConfirmText("متوجه شدم");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Confirming sends DordaNor.EditComplete through
                                // LocalBroadcastManager with the saved title, text, image list and
                                // the Position extra from the launch intent, then closes the
                                // screen. The image list must be an ArrayList for the cast to
                                // succeed.
                                Notebook notebookItem = notebookResponse.getNotebookItem();
                                Intent intent = new Intent("DordaNor.EditComplete");
                                intent.putExtra("Titel", notebookItem.getTitel());
                                intent.putExtra("Text", notebookItem.getDesc());
                                intent.putStringArrayListExtra("Image", (ArrayList<String>) notebookItem.getImage());
                                intent.putExtra("Position", getIntent().getExtras().getInt("Position"));
                                LocalBroadcastManager.getInstance(EditNotebookActivity.this).sendBroadcast(intent);
                                sweetAlertDialog.cancel();
                                finish();
                            }

                        });
                        pDialog.setCancelable(false);
                        pDialog.show();


                    } else {

                        G.showMessageDialog(EditNotebookActivity.this, G.getContext().getString(R.string.error_ads), "");

                    }

                } catch (Exception e) {

                    Log.e("AddNotebookActivity", " error catch onResponse : " + e);
                    CustomToast.makeToast(G.getContext(), " error catch onResponse ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                }

            }

            @Override
            public void onError(ANError anError) {
                loadingDialog.dismiss();
                // Only a connection error gets a toast. Any other failure just closes the progress
                // dialog and leaves the form as it was, so the user can submit again.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    CustomToast.makeToast(G.getContext(), G.getContext().getString(R.string.error_conction_internet), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }
            }

        };
    }

    /**
     * Handles the reply to the load request and copies the entry into the form, the image slots,
     * the ID fields and the map state.
     */
    private StringRequestListener createLoadResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {

                try {
                    // A reply that arrives after the screen is destroyed is ignored entirely.
                    if (!isDestroyed()) {
                        loadingDialog.dismissWithAnimation();
                        NotebookResponse notebookResponse = G.getGson().fromJson(response, NotebookResponse.class);
                        final boolean error = notebookResponse.getErrorNotebook();
                        if (!error) {
                            // The lists from the reply replace the empty start lists, so the
                            // pickers have data only after a successful load.
                            categories = notebookResponse.getCatNotebooks();
                            cities = notebookResponse.getCityNotebooks();
                            Notebook notebookItem = notebookResponse.getNotebookItem();
                            // Images are placed by their position in the list; a fourth or later
                            // image matches no case and is not shown.
                            if (notebookItem.getImage() != null && notebookItem.getImage().size() > 0) {
                                for (int i = 0; i < notebookItem.getImage().size(); i++) {
                                    final String urlImage = notebookItem.getImage().get(i);
                                    // The server name is the last path segment without .jpg: a URL
                                    // ending in /img/abc.jpg gives abc. loadImage stores it as the
                                    // view's tag, and uploadImage later queues that tag for
                                    // deletion when the slot is replaced.
                                    String nameImageOld = urlImage.substring(urlImage.lastIndexOf('/') + 1, urlImage.length()).replace(".jpg", "");
                                    switch (i) {
                                        case 0:
                                            loadImage(notebookItem.getImage().get(i), image1View, nameImageOld);
                                            break;
                                        case 1:
                                            loadImage(notebookItem.getImage().get(i), image2View, nameImageOld);
                                            break;
                                        case 2:
                                            loadImage(notebookItem.getImage().get(i), image3View, nameImageOld);
                                            break;
                                    }
                                }
                            }

                            categoryText.setText(notebookItem.getSubCategory());
                            cityText.setText(notebookItem.getCity());
                            titleEdit.setText(notebookItem.getTitel());
                            textEdit.setText(notebookItem.getDesc());
                            addressEdit.setText(notebookItem.getAddress());
                            phoneEdit.setText(notebookItem.getPhone());
                            phone2Edit.setText(notebookItem.getPhone2());
                            whatsappEdit.setText(notebookItem.getWhatsapp());
                            telegramEdit.setText(notebookItem.getTelegram());
                            instagramEdit.setText(notebookItem.getInstagram());
                            emailEdit.setText(notebookItem.getEmail());
                            siteEdit.setText(notebookItem.getSite());
                            // These text IDs feed buildEditParams, and notebookId is what makes
                            // the edit target this entry.
                            categoryId = "" + notebookItem.getIdCategory();
                            subCategoryId = "" + notebookItem.getIdSubCategory();
                            cityId = "" + notebookItem.getIdCity();
                            stateId = "" + notebookItem.getIdState();
                            notebookId = "" + notebookItem.getId();

                            // Both coordinates must be non-null and non-empty. They are saved into
                            // the fields before drawing, so if the map is not ready yet,
                            // onMapReady still draws the loaded spot. A non-numeric value throws;
                            // the catch below reports it, and the ShowMap step is skipped.
                            if (notebookItem.getLatitude() != null && notebookItem.getLongitude() != null &&
                                    !notebookItem.getLatitude().equals("") && !notebookItem.getLongitude().equals("")) {
                                longitude = Double.parseDouble(notebookItem.getLongitude());
                                latitude = Double.parseDouble(notebookItem.getLatitude());
                                showLocationOnMap(latitude, longitude);
                            }

                            // Only an explicit 0 unchecks the box; null or any other value checks
                            // it. When the state changes, setChecked fires the listener from
                            // onCreate, which shows or hides the map.
                            if (notebookItem.getShowMap() != null && notebookItem.getShowMap().equals("0")){
                                showMapCheckBox.setChecked(false);
                            } else {
                                showMapCheckBox.setChecked(true);
                            }

                        }

                    }

                } catch (Exception e) {
                    Log.e("AddNotebookActivity", "error onResponse : " + e);
                    CustomToast.makeToast(G.getContext(), " Json error: " + e.getMessage(), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }

            }

            @Override
            public void onError(ANError anError) {
                // A cancelled request rebuilds the whole activity, whose onCreate starts a new
                // load.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {

                    recreate();

                } else {

                    loadingDialog.dismissWithAnimation();
                    // A non-zero code is the server's HTTP status and is shown in the message, so
                    // 500 gives a title containing 500. A zero code with connectionError means no
                    // connection. Every branch offers a retry that calls loadNotebook again.
                    if (anError.getErrorCode() != 0) {

                        G.showRetryDialog(EditNotebookActivity.this,
                                "خطا در سرور( خطا " + anError.getErrorCode() + ")",
                                true,
                                new G.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadNotebook();
                                    }
                                });

                    } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {

                        G.showRetryDialog(EditNotebookActivity.this,
                                "خطا در اتصال اینترنت",
                                true,
                                new G.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadNotebook();
                                    }
                                });

                    } else if (!"requestCancelledError".equals(anError.getErrorDetail())) {

                        G.showRetryDialog(EditNotebookActivity.this,
                                "خطای غیر منتظره رخ داد",
                                true,
                                new G.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadNotebook();
                                    }
                                });

                    }

                }

            }

        };
    }

    /**
     * Sends the compressed file as the multipart field image and reports progress through
     * progressDialog. NotebookUploadDialogTask calls it on the main thread after creating that
     * dialog, and index is the slot, 1 to 3.
     */
    final void uploadImage(File file, AppCompatImageView checkImageView, ProgressBar progressBar, int index) {

        // Reset so that this upload's percent messages start from 0.
        lastUploadPercent = 0;
        // A new client with 360-second connect, read and write timeouts is built for each upload.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .build();

        progressBar.setVisibility(View.VISIBLE);

        ANRequest.MultiPartBuilder uploadBuilder = AndroidNetworking.upload("https://app.example/api_app/app-server/news/uploadImageNoteBook");
        uploadBuilder.setOkHttpClient(client);
        uploadBuilder.addMultipartFile("image", file);
        // NotebookUploadDialogTask's cancel button passes this same tag string.
        uploadBuilder.setTag("IdImageUpload");
        uploadBuilder.setOkHttpClient(client);
        uploadBuilder.setPriority(Priority.HIGH);
        ANRequest request = uploadBuilder.build();
        request.setUploadProgressListener(new UploadProgressListener() {

            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
                // The percent is a whole number: 512000 of 2048000 bytes gives 25. The message is
                // rewritten only when the percent rises, and once every byte is sent, it switches
                // to a wait message while the server answers.
                int progress = (int) (bytesUploaded * 100 / totalBytes);

                if (progress > lastUploadPercent) {
                    progressDialog.setMessage("در حال آپلود " + progress + "%");
                    lastUploadPercent = progress;
                }
                if (bytesUploaded != 0 && totalBytes != 0 && bytesUploaded == totalBytes) {
                    progressDialog.setMessage("لطفا کمی صبر کنید ");
                }
            }

        });
        request.getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {


                // The slot's progress bar is hidden before parsing, so handleImageClick and
                // validateAndSubmit treat the slot as idle whatever the result.
                progressBar.setVisibility(View.GONE);
                progressDialog.dismiss();

                try {
                    ImageNameResponse imageNameResponse = G.getGson().fromJson(response, ImageNameResponse.class);
                    final boolean status = imageNameResponse.getStatus();
                    // Success marks the slot with the upload icon and an empty tag. It records the
                    // new server name under the slot index, replacing any earlier name for that
                    // slot.
                    if (status) {
                        Toast.makeText(G.getContext(), "آپلود فایل با موفقیت به اتمام رسید", Toast.LENGTH_SHORT).show();
                        checkImageView.setVisibility(View.VISIBLE);
                        checkImageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_cloud_upload));
                        checkImageView.setTag("");
                        uploadedImages.put(index, imageNameResponse.getImageName());
                        // The server name of the replaced image is queued for deletion once its
                        // replacement has uploaded. The view tag is not cleared, so replacing the
                        // same slot twice queues the same name twice.
                        AppCompatImageView slotView = index == 1 ? image1View : (index == 2 ? image2View : image3View);
                        if (slotView.getTag() != null && !slotView.getTag().equals("")) {
                            deletedImages.add(slotView.getTag().toString());
                        }
                    } else {
                        // A false status marks the slot with the error icon and the ErrorUpload
                        // tag; the toast appears only when the reply includes errors.
                        if (imageNameResponse.getErrors() != null) {
                            CustomToast.makeToast(G.getContext(), " error onResponse ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                        }
                        checkImageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                        checkImageView.setVisibility(View.VISIBLE);
                        checkImageView.setTag("ErrorUpload");
                    }
                } catch (Exception e) {
                    Log.e("AddNotebookActivity", " error catch onResponse : " + e);
                    CustomToast.makeToast(G.getContext(), " error catch onResponse ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // A network failure hides the dialog and the progress bar and marks the slot with
                // the error icon and the ErrorUpload tag; only connectionError adds a toast.
                progressDialog.dismiss();
                progressBar.setVisibility(View.GONE);
                checkImageView.setVisibility(View.VISIBLE);
                checkImageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                checkImageView.setTag("ErrorUpload");

                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    CustomToast.makeToast(G.getContext(), getString(R.string.error_conction_internet), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }

            }

        });
    }

    /**
     * Shows a server image in a slot, with a tenth-size thumbnail first and the placeholder while
     * loading. The tag is set at once, before Glide finishes, and holds the server name that
     * uploadImage reads when this slot is replaced.
     */
    private void loadImage(String correctUrl, final AppCompatImageView imageView, final String imageName) {

        Glide.with(this)
                .load(correctUrl)
                .thumbnail(0.1F)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_card)
                .into(imageView);
        imageView.setTag(imageName);

    }

    /**
     * Draws a draggable marker at the given point and centres the camera there at zoom 10; it does
     * nothing until onMapReady has stored the map. buildEditParams reads this marker, so moving it
     * changes the position that is saved.
     */
    private void showLocationOnMap(double latitude, double longitude) {

        if (googleMap != null) {

            LatLng latLng = new LatLng(latitude, longitude);

            // Any earlier marker is removed, so only one marker exists.
            if (marker != null) {
                marker.remove();
            }

            marker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("آدرس کسب و کار شما")
                    .draggable(true));

            // The map listeners are set again on every call, each replacing the previous one. A
            // long press places the marker or moves it.
            googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

                @Override
                public void onMapLongClick(LatLng latLng) {

                    if (marker == null) {
                        marker = googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .draggable(true)
                                .title("آدرس کسب و کار شما"));
                    } else {
                        marker.setPosition(latLng);
                    }

                }

            });

            // A tap moves the marker and the camera. The marker was created above, so it is not
            // null here.
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng latLng) {
                    marker.setPosition(latLng);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }

            });

            // While the marker is dragged, the camera follows it; the drag start and end events
            // need no handling.
            googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

                @Override
                public void onMarkerDrag(Marker marker) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {

                }

                @Override
                public void onMarkerDragStart(Marker marker) {

                }

            });

            googleMap.getUiSettings().setZoomControlsEnabled(true);
            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(latLng, 10);
            googleMap.moveCamera(yourLocation);

        }

    }

    /**
     * Runs the field checks in a fixed order and stops at the first failure, which has already
     * focused the failing field. Phone numbers and email are not checked. The edit is then sent at
     * once, or after a warning if an upload is still running.
     */
    private void validateAndSubmit() {

        if (!validateTitle()) {
            return;
        }

        if (!validateText()) {
            return;
        }

        if (!validateAddress()) {
            return;
        }

        if (!validateWhatsapp()) {
            return;
        }


        if (!validateTelegram()) {
            return;
        }

        if (!validateInstagram()) {
            return;
        }

        if (!validateTwitter()) {
            return;
        }

        if (!validateWebsite()) {
            return;
        }

        if (!validateCategory()) {
            CustomToast.makeToast(G.getContext(), " لطفا دسته بندی را انتخاب کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            return;
        }

        if (!validateCity()) {
            CustomToast.makeToast(G.getContext(), " لطفا شهر را انتخاب کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            return;
        }

        // An upload counts as running when any slot's progress bar is visible.
        boolean status = true;
        if (progressBar1.getVisibility() == View.VISIBLE || progressBar2.getVisibility() == View.VISIBLE || progressBar3.getVisibility() == View.VISIBLE) {
            status = false;
        }

        if (!status) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(this, "fonts/IRAN-Sans-Light.ttf").getTypeface(), "هشدار"));
            builder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(this, "fonts/IRAN-Sans-Light.ttf").getTypeface(), "آپلود تصاویر مربوط به آگهی شما در حال انجام است و هنوز به اتمام نرسیده است . "));
            builder.setIcon(R.drawable.ic_error_dialog);
            // Sending anyway goes through a second confirmation. A picture whose upload has not
            // finished has no new entry in uploadedImages yet, so it is not part of the edit.
            builder.setPositiveButton("مهم نیست", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    setMyMatrialDialogClickListener myMatrialDialogClick = new setMyMatrialDialogClickListener() {
                        @Override
                        public void OnClickDialog(int clickNum) {
                            sendEditRequest();
                        }
                    };

                    new FontAlertDialog(EditNotebookActivity.this, "آیا مطمئن هستید؟", "در صورت اطمینان برای ثبت آگهی ، روی تایید کلیک کنید. ", myMatrialDialogClick);

                }
            });
            // Waiting just closes the dialog, and the user taps submit again later.
            builder.setNegativeButton("صبر میکنم", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else {

            sendEditRequest();

        }

    }

    /**
     * Rejects an apostrophe, then requires at least 10 characters. The length counts the untrimmed
     * text, so trim only catches an all-blank entry: ten spaces fail, but abc padded with spaces
     * to 10 characters passes.
     */
    private boolean validateAddress() {

        if (addressEdit.getText().toString().contains("'")) {

            addressLayout.setError(getString(R.string.error_edt_carocter));
            focusView(addressEdit);
            return false;

        } else {
            addressLayout.setErrorEnabled(false);
        }

        if (addressEdit.getText().toString().trim().isEmpty() || addressEdit.length() < 10) {

            addressLayout.setError("طول متن باید حداقل 10 حرف باشد");
            focusView(addressEdit);
            return false;

        }

        addressLayout.setErrorEnabled(false);
        return true;

    }

    /**
     * Checks only that the visible category text is non-empty; text filled by the load reply and
     * text set by a category broadcast both count.
     */
    private boolean validateCategory() {

        boolean ok = true;
        if (categoryText.getText().toString().equals("")) {
            ok = false;
        } else {
            ok = true;
        }

        if (!ok) {
            categoryLayout.setError("این مورد را وارد کنید.");
            focusView(categoryText);
            return false;
        } else {
            categoryLayout.setErrorEnabled(false);
        }

        return true;

    }

    /**
     * Applies the same rule to the city text.
     */
    private boolean validateCity() {

        boolean ok = true;
        if (cityText.getText().toString().equals("")) {
            ok = false;
        } else {
            ok = true;
        }

        if (!ok) {
            cityLayout.setError("این مورد را وارد کنید.");
            focusView(cityText);
            return false;
        } else {
            cityLayout.setErrorEnabled(false);
        }

        return true;

    }

    /**
     * Rejects text that starts with a link prefix. The match is case-sensitive and on the prefix
     * only: instagram.com/name fails, while name and INSTAGRAM.COM/name pass. The http test also
     * covers https.
     */
    private boolean validateInstagram() {

        if (instagramEdit.getText().toString().startsWith("https") || instagramEdit.getText().toString().startsWith("http")
                || instagramEdit.getText().toString().startsWith("Instagram.com/") || instagramEdit.getText().toString().startsWith("www.")
                || instagramEdit.getText().toString().startsWith("instagram.com/") || instagramEdit.getText().toString().startsWith("instagram.")) {

            CustomToast.makeToast(G.getContext(), " برای 'اینستاگرام' لطفا فقط آیدی خود را وارد نمایید ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusView(instagramEdit);
            return false;

        }

        return true;

    }

    private boolean validateWebsite() {

        if (siteEdit.getText().toString().startsWith("https") || siteEdit.getText().toString().startsWith("http")
                || siteEdit.getText().toString().startsWith("www.") || siteEdit.getText().toString().startsWith("Www.")) {

            CustomToast.makeToast(G.getContext(), " برای 'وبسایت' لطفا بدون www یا http  وارد کنید ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusView(siteEdit);
            return false;

        }

        return true;

    }

    /**
     * Rejects link forms of a Telegram ID: t.me/name and T.ME/name fail while name passes.
     * Prefixes must match exactly, so a mixed-case T.Me/name is accepted.
     */
    private boolean validateTelegram() {

        if (telegramEdit.getText().toString().startsWith("https") || telegramEdit.getText().toString().startsWith("http")
                || telegramEdit.getText().toString().startsWith("www.") || telegramEdit.getText().toString().startsWith("T.me/")
                || telegramEdit.getText().toString().startsWith("T.ME/") || telegramEdit.getText().toString().startsWith("t.me/")
                || telegramEdit.getText().toString().startsWith("telegram.")) {

            CustomToast.makeToast(G.getContext(), " برای 'تلگرام' لطفا فقط آیدی خود را وارد نمایید ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusView(telegramEdit);
            return false;

        }

        return true;

    }

    /**
     * Checks for an apostrophe first, then requires at least 10 characters counted on the
     * untrimmed text, the same rules as the address.
     */
    private boolean validateText() {

        if (textEdit.getText().toString().contains("'")) {

            textLayout.setError(getString(R.string.error_edt_carocter));
            focusView(textEdit);
            return false;

        } else {
            textLayout.setErrorEnabled(false);
        }

        if (textEdit.getText().toString().trim().isEmpty() || textEdit.length() < 10) {

            textLayout.setError("طول متن باید حداقل 10 حرف باشد");
            focusView(textEdit);
            return false;

        } else {
            textLayout.setErrorEnabled(false);
        }

        return true;

    }

    /**
     * Applies the same rules as the text field, with a 3-character minimum.
     */
    private boolean validateTitle() {

        if (titleEdit.getText().toString().contains("'")) {

            titleLayout.setError(getString(R.string.error_edt_carocter));
            focusView(titleEdit);
            return false;

        } else {
            titleLayout.setErrorEnabled(false);
        }

        if (titleEdit.getText().toString().trim().isEmpty() || titleEdit.length() < 3) {

            titleLayout.setError("طول متن باید حداقل 3 حرف باشد");
            focusView(titleEdit);
            return false;

        } else {
            titleLayout.setErrorEnabled(false);
        }

        return true;

    }

    /**
     * Applies the same prefix rule as Instagram, for twitter.com links.
     */
    private boolean validateTwitter() {

        if (twitterEdit.getText().toString().startsWith("https") || twitterEdit.getText().toString().startsWith("http")
                || twitterEdit.getText().toString().startsWith("Twitter.com/") || twitterEdit.getText().toString().startsWith("www.")
                || twitterEdit.getText().toString().startsWith("twitter.com/") || twitterEdit.getText().toString().startsWith("twitter.")) {

            CustomToast.makeToast(G.getContext(), " برای 'توییتر' لطفا فقط آیدی خود را وارد نمایید ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusView(twitterEdit);
            return false;

        }

        return true;

    }

    /**
     * Any text starting with 0, 98 or +98 fails, so the number must be entered without that
     * prefix; an empty field passes.
     */
    private boolean validateWhatsapp() {

        if (whatsappEdit.getText().toString().startsWith("0") || whatsappEdit.getText().toString().startsWith("98")
                || whatsappEdit.getText().toString().startsWith("+98")) {

            CustomToast.makeToast(G.getContext(), " برای 'واتساپ' لطفا بدون 0 یا 98 وارد کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusView(whatsappEdit);
            return false;

        }

        return true;

    }

    /**
     * Opens the square crop screen, whose result comes back to onActivityResult. Below Android 11
     * it first asks for WRITE_EXTERNAL_STORAGE. On Android 11 and later it needs all-files access;
     * without it, it opens that settings page instead, and the user must tap the slot again after
     * granting. G.createTempDirectories runs before each crop.
     */
    public void startImageCrop(AppCompatImageView aivLogo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            PermissionHelper permissionHelper = new PermissionHelper();
            permissionHelper.requestPermission(EditNotebookActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            G.createTempDirectories();
                            try {
                                CropImage.ActivityBuilder crop = CropImage.activity();
                                // The crop uses a 1:1 aspect and is resized exactly to 600 by 600
                                // pixels.
                                crop.setAspectRatio(1, 1);
                                crop.setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT);
                                crop.start(EditNotebookActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied() {
                            CustomToast.makeToast(G.getContext(), " canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO, false).show();

                        }
                    });

        } else if (Environment.isExternalStorageManager()) {
            G.createTempDirectories();
            try {
                CropImage.ActivityBuilder crop = CropImage.activity();
                crop.setAspectRatio(1, 1);
                crop.setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT);
                crop.start(EditNotebookActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);

        }
    }

    /**
     * Returns the stream's full length in whole kilobytes. For example, 3500000 bytes gives
     * 3417. It returns 0 when the URI cannot be opened, and that value passes the 3 MB check in
     * NotebookCompressTask.
     */
    public int getImageSizeKb(Uri uri, Activity activity) {
        int size = 0;
        try {

            InputStream fileInputStream = null;

            fileInputStream = activity.getContentResolver().openInputStream(uri);
            long total = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = fileInputStream.read(buffer)) != -1) total += read;
            fileInputStream.close();
            // Integer division truncates, so 1023 bytes give 0 KB.
            size = (int) (total / 1024);

        } catch (Exception ignored) {
        }
        return size;
    }

    /**
     * Shows the slot's progress bar at once. Glide decodes the picked URI into a Bitmap, and
     * NotebookImageLoadTarget continues with compression and upload off the main thread.
     */
    public void downloadImageForUpload(AppCompatImageView aivLogo, Uri imageUri1, AppCompatImageView checkImageView, ProgressBar progressBar, int index) {

        // From here on, the visible bar marks the slot as busy, which makes handleImageClick
        // refuse changes and validateAndSubmit warn, until a later step hides it.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .asBitmap()
                .load(imageUri1)
                .into(new NotebookImageLoadTarget(this, imageUri1, progressBar, aivLogo, checkImageView, index));

    }

    /**
     * Stores the map, applies mapStyle when the stored mode preference is on, and draws the
     * current coordinates. Whether these are the defaults or the loaded ones depends on whether
     * the load reply arrived first; if it arrives later, loadNotebook's listener draws the loaded
     * spot.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        if (G.getPrefManager().isMode()) {
            googleMap.setMapStyle(mapStyle);
        }
        showLocationOnMap(latitude, longitude);

    }

    /**
     * Only crop results are handled here. On success the cropped picture is shown in the slot at
     * once and the upload steps start. A cancelled crop leaves the slot unchanged, and a crop
     * error is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            final CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The slot comes from pendingImageSlot, which was set when the slot was tapped.
                switch (pendingImageSlot) {
                    case 1:
                        image1Uri = result.getUriContent();
                        Glide.with(this).asBitmap().load(result.getUriContent()).into(image1View);
                        downloadImageForUpload(image1View, image1Uri, checkUpload1, progressBar1, pendingImageSlot);
                        break;

                    case 2:
                        image2Uri = result.getUriContent();
                        Glide.with(this).asBitmap().load(result.getUriContent()).into(image2View);
                        downloadImageForUpload(image2View, image2Uri, checkUpload2, progressBar2, pendingImageSlot);
                        break;

                    case 3:
                        image3Uri = result.getUriContent();
                        Glide.with(this).asBitmap().load(result.getUriContent()).into(image3View);
                        downloadImageForUpload(image3View, image3Uri, checkUpload3, progressBar3, pendingImageSlot);
                        break;
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Log.e("AddNotebookActivity", "onActivityResult: " + result.getError());

            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.image1:
                // Each image slot ignores taps that come sooner than clickIntervalMs after the
                // last accepted tap on any slot.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(image1View, checkUpload1, 1, progressBar1, image1Uri);
                break;

            case R.id.image2:
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(image2View, checkUpload2, 2, progressBar2, image2Uri);
                break;

            case R.id.image3:
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                handleImageClick(image3View, checkUpload3, 3, progressBar3, image3Uri);
                break;

            case R.id.imgBack:
                // Back closes the screen without sending the edit.
                finish();
                break;

            case R.id.imgRefresh:

                // Restarts this screen with the launch extras plus the category and city lists.
                // Uploaded names are dropped first.
                finish();
                uploadedImages.clear();
                Intent categoryIntent2 = new Intent(EditNotebookActivity.this, EditNotebookActivity.class);
                categoryIntent2.putExtras(getIntent().getExtras());
                final Gson gson2 = G.getGson();
                String myCatItem2 = gson2.toJson(categories);
                String myCityItem2 = gson2.toJson(cities);
                categoryIntent2.putExtra("IdCat", myCatItem2);
                categoryIntent2.putExtra("City", myCityItem2);
                startActivity(categoryIntent2);

                break;

            case R.id.txtAdd:

                validateAndSubmit();
                break;

            case R.id.txtCategory:

                // Opens the category picker with the loaded list as JSON; the choice returns as a
                // DordaNor.category broadcast.
                Intent categoryIntent = new Intent(EditNotebookActivity.this, CategoryNotebookActivity.class);
                final Gson gson = G.getGson();
                String myCatItem = gson.toJson(categories);
                categoryIntent.putExtra("IdCat", myCatItem);
                startActivity(categoryIntent);
                break;

            case R.id.txtCity:

                // Opens the city picker in the same way; the choice returns as a DordaNor.city
                // broadcast.
                Intent cityIntent = new Intent(EditNotebookActivity.this, CityNotebookActivity.class);
                final Gson gson4 = G.getGson();
                String myCityItem = gson4.toJson(cities);
                cityIntent.putExtra("City", myCityItem);
                startActivity(cityIntent);
                break;

            case R.id.txtMyLocation:

                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // With GPS present and on, only this branch calls getCurrentLocation. With GPS
                // present but off, only the settings request runs. Without GPS the toast is shown
                // and the else branch below still looks the location up.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsAvailable(G.getContext())) {

                    getCurrentLocation();

                }

                if (!isGpsAvailable(G.getContext())) {
                    Toast.makeText(G.getContext(), "Gps not Supported", Toast.LENGTH_SHORT).show();
                }

                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsAvailable(G.getContext())) {

                    Log.e("TAG", "Gps already enabled");
                    requestLocationSettings();

                } else if (!isGpsAvailable(G.getContext())) {

                    Log.e("TAG", "Gps already enabled");
                    getCurrentLocation();

                }

                break;

        }

    }

    /**
     * Views are bound first and every click listener and text watcher is attached next. The
     * receiver is created here before onResume registers it, and the load request starts before
     * the map is ready, so either may finish first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notebook);

        bindViews();
        toolbarTitle.setText("ویرایش کسب و کار");
        image1View.setOnClickListener(this);
        image2View.setOnClickListener(this);
        image3View.setOnClickListener(this);
        backImage.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        addButton.setOnClickListener(this);
        titleEdit.addTextChangedListener(new EditTextWatcher(titleEdit));
        textEdit.addTextChangedListener(new EditTextWatcher(textEdit));
        addressEdit.addTextChangedListener(new EditTextWatcher(addressEdit));
        phoneEdit.addTextChangedListener(new EditTextWatcher(phoneEdit));
        phone2Edit.addTextChangedListener(new EditTextWatcher(phone2Edit));
        whatsappEdit.addTextChangedListener(new EditTextWatcher(whatsappEdit));
        telegramEdit.addTextChangedListener(new EditTextWatcher(telegramEdit));
        instagramEdit.addTextChangedListener(new EditTextWatcher(instagramEdit));
        twitterEdit.addTextChangedListener(new EditTextWatcher(twitterEdit));
        emailEdit.addTextChangedListener(new EditTextWatcher(emailEdit));
        siteEdit.addTextChangedListener(new EditTextWatcher(siteEdit));

        createReceiver();
        // A null transformation method shows the phone and WhatsApp text exactly as typed.
        phoneEdit.setTransformationMethod(null);
        phone2Edit.setTransformationMethod(null);
        whatsappEdit.setTransformationMethod(null);
        loadNotebook();
        addButton.setText("ثبت ویرایش");

        // The checkbox shows or hides both the map and the my-location button, and buildEditParams
        // reads it to decide whether the position is sent.
        showMapCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    mapLayout.setVisibility(View.VISIBLE);
                    myLocationText.setVisibility(View.VISIBLE);

                } else {

                    mapLayout.setVisibility(View.GONE);
                    myLocationText.setVisibility(View.GONE);

                }

            }
        });
        myLocationText.setOnClickListener(this);

        // The map arrives asynchronously in onMapReady. The map fragment must be in the layout, or
        // the lookup returns null and this call throws.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(EditNotebookActivity.this);
        // A transparent view over the map stops the scroll view from taking map gestures while a
        // finger is down; on release, the scroll view may intercept again.
        final ImageView transparentImageView = findViewById(R.id.transparent_image);
        final NestedScrollView nestedScrollView = findViewById(R.id.nested);

        transparentImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow NestedScrollView to intercept touch events.
                        nestedScrollView.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow NestedScrollView to intercept touch events.
                        nestedScrollView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        nestedScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Unregisters the picker receiver and disconnects the location client if one was built.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(categoryReceiver);
        if (locationClient != null) {
            locationClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * When the map is ready, places a new marker at the reported fix and centres on it at zoom 10.
     * Unlike showLocationOnMap, it sets no map listeners.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null && googleMap != null) {

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            if (marker != null) {
                marker.remove();
            }

            marker = googleMap.addMarker(new MarkerOptions().position(latLng).draggable(true).title("آدرس آگهی شما"));
            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(latLng, 10);
            googleMap.moveCamera(yourLocation);

        }

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant for request 101 redraws the marker at the stored coordinates.
        if (requestCode == 101) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                showLocationOnMap(latitude, longitude);

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Unregistering first keeps repeated resumes from adding the receiver again; the single
        // receiver is then registered for both actions.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(categoryReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(categoryReceiver, new IntentFilter("DordaNor.city"));
        LocalBroadcastManager.getInstance(this).registerReceiver(categoryReceiver, new IntentFilter("DordaNor.category"));

    }

    /**
     * Gives a live preview and error reset for the form fields: it clears a field's error as soon
     * as the field changes and mirrors the contact fields into their labels.
     */
    private class EditTextWatcher implements TextWatcher {

        private View view;

        private EditTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            switch (view.getId()) {
                case R.id.edtAddress:
                    addressLayout.setErrorEnabled(false);
                    break;
                case R.id.edtTitel:
                    titleLayout.setErrorEnabled(false);
                    break;
                case R.id.edtText:
                    textLayout.setErrorEnabled(false);
                    break;
                case R.id.edtPhone:

                    // An empty phone field shows 0 in its label; any other text is copied as
                    // typed.
                    if (charSequence.length() == 0) {
                        phoneLabel.setText("0");
                    } else {
                        phoneLabel.setText("" + charSequence);
                    }

                    break;

                case R.id.edtPhone2:
                    if (charSequence.length() == 0) {
                        phone2Label.setText("0");
                    } else {
                        phone2Label.setText("" + charSequence);
                    }
                    break;

                case R.id.edtWhatsapp:
                    if (charSequence.length() == 0) {
                        // The WhatsApp label shows the entry rule while the field is empty.
                        whatsappLabel.setText("لطفا بدون 0 یا 98 وارد کنید");
                    } else {
                        whatsappLabel.setText("" + charSequence);
                    }
                    break;
                case R.id.edtTelegram:
                    // Link-style labels always prefix the text: typing name shows t.me/name, and
                    // an empty field shows just the prefix.
                    telegramLabel.setText("t.me/" + charSequence);
                    break;
                case R.id.edtInstagram:
                    instagramLabel.setText("instagram.com/" + charSequence);
                    break;
                case R.id.edtTwitter:
                    twitterLabel.setText("twitter.com/" + charSequence);
                    break;
                case R.id.edtEmail:
                    if (charSequence.length() == 0) {
                        emailLabel.setText("@");
                    } else {
                        emailLabel.setText("" + charSequence);
                    }
                    break;
                case R.id.edtSite:
                    // The site label shows the entry rule while the field is empty and the typed
                    // text otherwise.
                    if (charSequence.length() == 0) {
                        siteLabel.setText("لطفا بدون www یا http وارد نمایید");
                    } else {
                        siteLabel.setText(charSequence);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

}
