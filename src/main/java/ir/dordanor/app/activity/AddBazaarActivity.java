/*
 * Screen for composing a bazaar ad and sending it to the server. The user types title, text, phone
 * and email, and picks a location and a category through picker fragments laid over the content.
 * Picking a category fetches that sub-category's custom fields, which FieldsResponseHandler turns
 * into input widgets kept index-aligned in fieldViews. Each of eight image slots is cropped, shown
 * and uploaded by itself, and the server's file name is stored in uploadedImages by slot number.
 * An optional map holds one draggable marker. The add button runs validateAd, then
 * collectCustomFields, then a confirmation dialog, then submitAd, which posts buildAdParams.
 */
package ir.dordanor.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.canhub.cropper.legacy.CropImage;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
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

import app.ui.toast.CustomToast;

import app.dialog.AddImageSheet;
import app.dialog.CategoryPickerDialog;
import app.dialog.LocationPickerDialog;
import app.network.ImageNameResponse;
import app.network.BazaarFieldsResponse;
import app.network.InsertResultResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.custom.ThousandSeparatorWatcher;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.LocationFinder;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.interfaces.OnSelectItemCategoryBaazar;
import ir.dordanor.app.interfaces.OnSelectItemLocationBaazar;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.User;
import ir.dordanor.app.model.customField.FieldBazaar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Acts as the click listener for every tappable view on the form, as the map-ready callback that
 * places the first marker, and as a LocationListener whose onLocationChanged moves the marker to a
 * reported fix.
 */
public class AddBazaarActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback, LocationListener {

    /**
     * Serves as the log tag and as the network tag for the fields and submit requests, so
     * AndroidNetworking.cancel(TAG) in onDestroy matches them; image uploads carry the tag
     * "IdImageUpload" instead and are not matched by that call.
     */
    static final String TAG = AddBazaarActivity.class.getSimpleName();


    /**
     * Filled from the "Category" intent extra in onCreate and handed to the category picker each
     * time it opens.
     */
    private List<CategoryBaazar> categories;
    /**
     * Filled from the "Location" intent extra in onCreate and handed to the location picker each
     * time it opens.
     */
    private List<LocationBaazar> locations;
    /**
     * The picker fragments are kept in fields so onBackPressed and the remove methods can take
     * them off the screen again; a new instance replaces the old one on every tap.
     */
    private CategoryPickerDialog categoryFragment;
    private LocationPickerDialog locationFragment;
    /**
     * Last parsed custom-field response, replaced on every fields response, including ones that
     * report an error. It is null until the first response, but collectCustomFields is reached
     * only after subCategorySelected is true, and that flag is set only after this field has been
     * assigned a response without an error.
     */
    BazaarFieldsResponse customFields;
    /**
     * Its tag holds the chosen subCategoryId as an Integer and is sent as the "Category"
     * parameter; its text stays a placeholder until the fields response writes the category name.
     */
    TextView categoryText;
    private TextView addButton, locationText, myLocationText;
    /**
     * A single dialog shared by all uploads: ImageTarget creates a new one for each upload and the
     * upload callbacks dismiss whichever instance is current at that moment.
     */
    ProgressDialog uploadDialog;
    private AppCompatImageView backImage, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8,
            checkImage1, checkImage2, checkImage3, checkImage4, checkImage5, checkImage6, checkImage7, checkImage8;
    /**
     * A visible bar marks its slot as busy from the moment the cropped image starts loading until
     * the upload answers; handleImageSlot and collectCustomFields both read this visibility as the
     * "upload still running" flag.
     */
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5, progressBar6, progressBar7, progressBar8;
    CardView customOptionOuter;
    LinearLayout customOptionLayout;
    EditText titleEdit, textEdit, emailEdit, phoneEdit;
    private CoordinatorLayout coordinatorLayout;
    private Animation shakeAnimation;
    /**
     * Set to true only by the location picker's listener; validateAd refuses to continue while it
     * is false.
     */
    private boolean locationSelected;
    /**
     * Content URI of the cropped image for each slot, kept so a filled slot can hand it to
     * AddImageSheet.
     */
    private Uri imageUri1, imageUri2, imageUri3, imageUri4, imageUri5, imageUri6, imageUri7, imageUri8;
    /**
     * Shared by loadCustomFields and submitAd, each of which assigns a new non-cancelable dialog;
     * FieldsResponseHandler and the submit callback dismiss whatever dialog this field holds when
     * they run.
     */
    SweetAlertDialog progressDialog;
    AddBazaarActivity activity = AddBazaarActivity.this;
    private GoogleMap googleMap;
    private MapStyleOptions mapStyle;
    private Marker marker;
    /**
     * Starting point for the marker, used by onMapReady and by the permission result for request
     * code 101.
     */
    private double defaultLatitude = 27.150493368860890, defaultLongitude = 057.077039033174520;
    /**
     * imageIndex is the 1-based slot last tapped; the crop result arrives later in
     * onActivityResult, which switches on this value to pick the slot. uploadProgress is the
     * highest percentage shown so far and is reset at the start of each upload.
     */
    private int imageIndex = 0, uploadProgress;
    /**
     * Shared by the image-slot taps (500 ms guard) and the exit confirmation button (300 ms
     * guard), so a tap in one place also delays the other.
     */
    private long lastClickTime = 0;
    /**
     * Option key of the chosen price, sent as "Price". It is null until a sub-category loads,
     * reset to "" on each successful fields response, and overwritten by collectCustomFields
     * whenever a price-popup field exists.
     */
    String selectedValue;
    String selectedText = "";
    String price = "";
    /**
     * One input widget per custom field, in the order of customFields.getCustomFields().
     * collectCustomFields reads entry i for field i, so this holds only while every field has one
     * of the five types that FieldsResponseHandler turns into a widget.
     */
    List<View> fieldViews = new ArrayList<>();
    /**
     * True only after a fields response without an error; reset to false as soon as a new category
     * is picked, so a failed or pending load blocks submission.
     */
    boolean subCategorySelected;
    /**
     * Maps slot number 1 to 8 to the image name the server returned. Only a successful upload adds
     * an entry, and re-uploading a slot overwrites that slot's name; buildAdParams reads keys 1 to
     * 8 and onBackPressed checks the size.
     */
    public HashMap<Integer, String> uploadedImages = new HashMap<>();
    /**
     * Set together with locationSelected by the location listener; the value "city" sends the
     * location id as "City", and any other value sends it as "State".
     */
    private String locationType;
    /**
     * Custom field id to chosen value, rebuilt from scratch by each collectCustomFields call and
     * set to null when a new category is picked; sent as "Json" only when it has entries.
     */
    private JSONObject customFieldsJson;
    /**
     * Built lazily by the first requestLocationSettings call, reused afterwards, and disconnected
     * in onDestroy.
     */
    private GoogleApiClient googleApiClient;
    /**
     * A second tap on any image slot within 500 ms of the previous one is ignored, so a double tap
     * opens only one picker or sheet.
     */
    private long clickIntervalMs = 500;
    /**
     * Its checked state shows the map and the my-location button, and it decides whether
     * buildAdParams sends the marker coordinates or empty values.
     */
    private CheckBox showMapCheckBox;
    private RelativeLayout mapLayout;


    /**
     * Reacts to a tap on image slot index (1 to 8). An empty slot opens the cropper. A filled slot
     * whose upload has finished opens AddImageSheet so the image can be changed or removed. A
     * filled slot that is still uploading only shows a warning.
     */
    private void handleImageSlot(AppCompatImageView imageView, AppCompatImageView checkImage,
                                 int index, ProgressBar progressBar, Uri imageUri) {

        // Stored before any branch because the crop result comes back later through
        // onActivityResult, which uses this value to know which slot to fill.
        imageIndex = index;

        // When this check against the ic_add_image drawable returns true, the slot is treated as
        // empty and goes to the picker; otherwise it is treated as already holding an image.
        boolean isDefault = G.hasSameDrawable(
                G.getContext(),
                imageView,
                R.drawable.ic_add_image
        );

        if (!isDefault) {

            // GONE means no load or upload is running for this slot, so the sheet may open;
            // VISIBLE means one is running, so only a warning is shown. An INVISIBLE bar matches
            // neither branch, and the tap does nothing.
            if (progressBar.getVisibility() == View.GONE) {
                // The sheet receives the slot number minus one, so slot 1 is passed as 0, together
                // with the slot's views and the URI of its current image.
                AddImageSheet openSheet = new AddImageSheet(
                        activity,
                        imageView,
                        checkImage,
                        index - 1,
                        progressBar,
                        imageUri
                );

                openSheet.show(
                        activity.getSupportFragmentManager(),
                        openSheet.getTag()
                );

            } else if (progressBar.getVisibility() == View.VISIBLE) {
                // Changing or removing the image while its upload runs is refused; the toast asks
                // the user to wait for the upload to finish.
                CustomToast.makeToast(
                        G.getContext(),
                        " برای حذف و تغییر عکس لطفا تا زمان پایان آپلود تصویر صبر کنید. ",
                        Toast.LENGTH_SHORT,
                        CustomToast.TYPE_WARNING,
                        false
                ).show();
            }

        } else {
            // The ImageView argument is passed on, but the slot to fill is identified later
            // through imageIndex.
            openImagePicker(imageView);
        }
    }


    // validation
    private void validateAd() {
        String email = emailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String text = textEdit.getText().toString();
        String title = titleEdit.getText().toString();
        boolean emailValid = Pattern.compile
                ("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
                .matcher(email).matches();


        // Fires only when title, text and phone are all empty; the email field plays no part in
        // this first check.
        if (title.equals("") && title.length() == 0 && text.equals("") && text.length() == 0 && phone.equals("") && phone.length() == 0) {

            coordinatorLayout.startAnimation(shakeAnimation);
            CustomToast.makeToast(G.getContext(), "لطفا اطلاعات آگهی را وارد کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

        } else if (title.length() < 3) {

            coordinatorLayout.startAnimation(shakeAnimation);

            CustomToast.makeToast(G.getContext(), "برای عنوان حداقل 3 حرف وارد کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

            titleEdit.setError("عنوان آگهی باید دارای حداقل 3 کاراکتر باشد.");

        } else if (text.length() < 10) {
            CustomToast.makeToast(G.getContext(), "برای شرح آگهی حداقل 10 حرف وارد کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

            textEdit.setError("متن آگهی باید دارای حداقل 10 کاراکتر باشد.");

        } else if (!phone.startsWith("09") || phone.length() < 11) {

            coordinatorLayout.startAnimation(shakeAnimation);

            CustomToast.makeToast(G.getContext(), "شماره موبایل شما نامعتبر است.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

            phoneEdit.setError("شماره موبایل شما نامعتبر است.");

        } else if (!email.isEmpty() && !emailValid) {

            coordinatorLayout.startAnimation(shakeAnimation);

            CustomToast.makeToast(G.getContext(), "ایمیل شما نامعتبر است.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

            emailEdit.setError("ایمیل شما نامعتبر است.");

        } else {

            // The location is checked before the category, so a form missing both reports the
            // location first.
            if (!locationSelected) {

                coordinatorLayout.startAnimation(shakeAnimation);

                CustomToast.makeToast(G.getContext(), "لطفا موقعیت را انتخاب کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

            } else {

                if (!subCategorySelected) {

                    coordinatorLayout.startAnimation(shakeAnimation);

                    CustomToast.makeToast(G.getContext(), "لطفا دسته بندی را انتخاب کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

                    return;
                }

                // Reached only with valid basic fields, a chosen location and a loaded
                // sub-category; custom-field checks and the confirmation happen there.
                collectCustomFields();

            }
        }
    }

    /**
     * Asks Play Services whether the location settings allow a high-accuracy request. When the
     * user must change a setting, it starts the system resolution dialog with request code 199;
     * onActivityResult answers that code by calling requestCurrentLocation whatever the user
     * chose. A result of success or any other status does nothing here.
     */
    private void requestLocationSettings() {

        // The client is created and connected once; later calls reuse it, and onDestroy
        // disconnects it.
        if (googleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
            builder.addApi(LocationServices.API);
            builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects whenever the connection is suspended, so the settings
                            // check can still run.
                            googleApiClient.connect();
                        }
                    }
            );
            builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        }
                    }
            );

            googleApiClient = builder.build();
            googleApiClient.connect();
        }

        // High accuracy with a 30 s interval and a 5 s fastest interval; in this method the
        // request is only passed to the settings check, not used to start updates.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Asks for the settings dialog to be shown whenever a resolution is needed.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();

                // Only RESOLUTION_REQUIRED is handled; a send failure while starting the
                // resolution is swallowed.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            // The request code 199 must stay equal to the one onActivityResult
                            // compares against, or the follow-up location request never runs.
                            status.startResolutionForResult(AddBazaarActivity.this.activity, 199);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });

    }

    /**
     * Looks up every view from activity_add_bazaar and loads the shake animation; onCreate calls
     * it after setContentView and before any listener is attached, because both steps need these
     * fields to be non-null.
     */
    private void bindViews() {

        titleEdit = findViewById(R.id.edtTitel);
        textEdit = findViewById(R.id.edtText);
        emailEdit = findViewById(R.id.edtEmail);
        phoneEdit = findViewById(R.id.edtPhone);
        backImage = findViewById(R.id.imgBack);
        myLocationText = findViewById(R.id.txtMyLocation);
        imageView1 = findViewById(R.id.image1);
        imageView2 = findViewById(R.id.image2);
        imageView3 = findViewById(R.id.image3);
        imageView4 = findViewById(R.id.image4);
        imageView5 = findViewById(R.id.image5);
        imageView6 = findViewById(R.id.image6);
        imageView7 = findViewById(R.id.image7);
        imageView8 = findViewById(R.id.image8);
        checkImage1 = findViewById(R.id.imgCheckUpload1);
        checkImage2 = findViewById(R.id.imgCheckUpload2);
        checkImage3 = findViewById(R.id.imgCheckUpload3);
        checkImage4 = findViewById(R.id.imgCheckUpload4);
        checkImage5 = findViewById(R.id.imgCheckUpload5);
        checkImage6 = findViewById(R.id.imgCheckUpload6);
        checkImage7 = findViewById(R.id.imgCheckUpload7);
        checkImage8 = findViewById(R.id.imgCheckUpload8);
        progressBar1 = findViewById(R.id.prograss1);
        progressBar2 = findViewById(R.id.prograss2);
        progressBar3 = findViewById(R.id.prograss3);
        progressBar4 = findViewById(R.id.prograss4);
        progressBar5 = findViewById(R.id.prograss5);
        progressBar6 = findViewById(R.id.prograss6);
        progressBar7 = findViewById(R.id.prograss7);
        progressBar8 = findViewById(R.id.prograss8);
        locationText = findViewById(R.id.txtLocation);
        categoryText = findViewById(R.id.txtCategory);
        addButton = findViewById(R.id.txtAdd);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        customOptionOuter = findViewById(R.id.customOptionLLOuter);
        customOptionLayout = findViewById(R.id.customOptionLL);
        showMapCheckBox = findViewById(R.id.checkBoxShowMap);
        mapLayout = findViewById(R.id.map_layout);

    }


    /**
     * Requests fine-location permission through PermissionHelper. Once granted, it starts
     * LocationFinder, and every non-null location it reports is passed to showLocationOnMap, which
     * replaces the marker and centers the camera there. A denial only shows a toast.
     */
    private void requestCurrentLocation() {
        new PermissionHelper().requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {

                try {


                    LocationFinder.LocationCallback callback = new LocationFinder.LocationCallback() {
                        @Override
                        public void onLocation(Location location) {

                            // A null fix is ignored, so the marker keeps its previous position.
                            if (location != null) {
                                double lat = location.getLatitude();
                                double lon = location.getLongitude();
                                showLocationOnMap(lat, lon);
                            }
                        }

                    };
                    LocationFinder finder = new LocationFinder();
                    finder.startLocation(activity, callback);


                } catch (Exception e) {
                    // Any exception while starting LocationFinder is printed, and the map is left
                    // unchanged.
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
     * Reports whether the device lists a GPS provider at all, enabled or not; a missing
     * LocationManager or provider list counts as no GPS.
     */
    private boolean isGpsProviderAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }

        List<String> providers = locationManager.getAllProviders();
        if (providers == null) {
            return false;
        }

        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Builds the form body for the custom-field request from the picker's ids and the app's
     * package name.
     */
    private Map<String, String> buildCategoryParams(String categoryId, int subCategoryId, int parentSubcategoryId) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Category", String.valueOf(categoryId));
        params.put("SubCategory", String.valueOf(subCategoryId));
        // A parent id of 0 or less is left out, so the server receives "ParentSubcategory" only
        // for nested sub-categories.
        if (parentSubcategoryId > 0) {
            params.put("ParentSubcategory", String.valueOf(parentSubcategoryId));
        }
        String categoryLog = "KEY_ID_CATEGORY: " + categoryId;
        return params;
    }

    /**
     * Collects the whole ad from the views and the activity's state at the moment of submission;
     * submitAd sends the result as the form body.
     */
    private Map<String, String> buildAdParams() {

        // Line breaks become HTML breaks inside one paragraph: the text "a\nb" becomes
        // "<p>a<br>b</p>".
        String brText = textEdit.getText().toString().replaceAll("\\n", "<br>");
        String text = "<p>" + brText + "</p>";

        Map<String, String> parameters = new HashMap<>();
        parameters.put("Package", G.getContext().getPackageName());
        // Holds the price option key from collectCustomFields, "" when the sub-category has no
        // price-popup field, or null if no fields response has arrived yet.
        parameters.put("Price", selectedValue);

        // "Image" is "TRUE" only when at least one upload succeeded, and only filled slots get a
        // key: names in slots 1 and 3 produce Image_1 and Image_3 with no Image_2.
        if (uploadedImages != null && !uploadedImages.isEmpty()) {
            parameters.put("Image", "TRUE");
            if (uploadedImages.get(1) != null) {
                parameters.put("Image_1", uploadedImages.get(1));
                String imageLog = "KEY_IMAGE 1: " + uploadedImages.get(1);
            }
            if (uploadedImages.get(2) != null) {
                parameters.put("Image_2", uploadedImages.get(2));
                String imageLog = "KEY_IMAGE 2: " + uploadedImages.get(2);
            }
            if (uploadedImages.get(3) != null) {
                parameters.put("Image_3", uploadedImages.get(3));
                String imageLog = "KEY_IMAGE 3: " + uploadedImages.get(3);
            }
            if (uploadedImages.get(4) != null) {
                parameters.put("Image_4", uploadedImages.get(4));
                String imageLog = "KEY_IMAGE 4: " + uploadedImages.get(4);
            }
            if (uploadedImages.get(5) != null) {
                parameters.put("Image_5", uploadedImages.get(5));
                String imageLog = "KEY_IMAGE 5: " + uploadedImages.get(5);
            }
            if (uploadedImages.get(6) != null) {
                parameters.put("Image_6", uploadedImages.get(6));
                String imageLog = "KEY_IMAGE 6: " + uploadedImages.get(6);
            }
            if (uploadedImages.get(7) != null) {
                parameters.put("Image_7", uploadedImages.get(7));
                String imageLog = "KEY_IMAGE 7: " + uploadedImages.get(7);
            }
            if (uploadedImages.get(8) != null) {
                parameters.put("Image_8", uploadedImages.get(8));
                String imageLog = "KEY_IMAGE 8: " + uploadedImages.get(8);
            }
        }
        // The title is sent unchanged here and again as the slug below.
        parameters.put("Titel", titleEdit.getText().toString());
        parameters.put("Text", text);
        parameters.put("Phone", phoneEdit.getText().toString());
        parameters.put("EmailBazaar", emailEdit.getText().toString());
        // The tag is the Integer subCategoryId written by the category listener, so it is not null
        // once a category has been picked.
        parameters.put("Category", categoryText.getTag().toString());
        // Follows the type reported by the location picker: "city" sends the location id as
        // "City", and any other type sends it as "State".
        if (locationType.equals("city")) {
            parameters.put("City", locationText.getTag().toString());
        } else {
            parameters.put("State", locationText.getTag().toString());
        }
        // Only spaces are replaced: the title "red bike" gives the slug "red-bike", and other
        // characters stay as they are.
        parameters.put("Slug", titleEdit.getText().toString().replaceAll(" ", "-"));

        String categoryLog = "KEY_ID_CATEGORY: " + categoryText.getTag().toString();
        String cityLog = "KEY_ID_CITY: " + locationText.getTag().toString();

        // A logged-in user's stored phone, email and name are added next to the phone and email
        // typed into the form.
        if (G.getPrefManager().isLoggedIn()) {
            parameters.put("Tel", G.getPrefManager().getUser().getPhone());
            parameters.put("Email", G.getPrefManager().getUser().getEmail());
            parameters.put("NameUser", G.getPrefManager().getUser().getName());
        }
        // Custom-field values go out as a single JSON string, and only when at least one value was
        // collected.
        if (customFieldsJson != null && customFieldsJson.length() > 0) {
            parameters.put("Json", customFieldsJson.toString());
        }
        // Coordinates are sent only when a marker exists and the map checkbox is ticked; otherwise
        // both are empty strings and ShowMap is "0". A marker at 27.15, 57.07 is sent as "27.15"
        // and "57.07".
        if (marker != null && showMapCheckBox.isChecked()) {
            parameters.put("Latitude", "" + marker.getPosition().latitude);
            parameters.put("Longitude", "" + marker.getPosition().longitude);
            parameters.put("ShowMap", "1");
        } else {
            parameters.put("Latitude", "");
            parameters.put("Longitude", "");
            parameters.put("ShowMap", "0");
        }
        return parameters;
    }


    /**
     * Blocks the screen with a non-cancelable progress dialog and posts the ad. The request
     * carries TAG, so onDestroy cancels it, and createSubmitCallback dismisses the dialog.
     */
    private void submitAd() {
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("لطفا صبر کنید...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AndroidNetworking
                .post("https://bazaar.example/api/api_bazar/service/insertItemBazaar").addBodyParameter(buildAdParams()).setPriority(Priority.MEDIUM).setTag(TAG).build().getAsString(createSubmitCallback());

    }


    /**
     * On a cancelled request it recreates the activity without dismissing the dialog. Any other
     * error dismisses the dialog and shows a toast only for connection errors. A response is used
     * only while the activity is alive: the dialog is dismissed and the JSON is parsed into a
     * success or error dialog.
     */
    private StringRequestListener createSubmitCallback() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // "requestCancelledError" is the detail reported when the request was cancelled,
                // as onDestroy's cancel(TAG) does.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        recreate();
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);

                    }
                } else {
                    progressDialog.dismiss();

                    String onError = "onError: " + anError.getResponse();

                    if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                        CustomToast.makeToast(G.getContext(), G.getContext().getString(R.string.error_conction_internet), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                String onResponse = "onResponse: " + response;
                try {
                    // Skips all UI work once the activity is destroyed, so no dialog is touched on
                    // a dead window.
                    if (!isDestroyed()) {


                        progressDialog.dismiss();

                        InsertResultResponse insertObj = G.getGson().fromJson(response, InsertResultResponse.class);

                        // A parse failure or a null result throws into the catch below, which logs
                        // it and shows an error toast instead of a dialog.
                        if (!insertObj.isError()) {

                            // The id returned by the server is saved before the success dialog
                            // appears.
                            G.getPrefManager().setIdBazaar(insertObj.getIdUserBazaar());
                            G.showSuccessDialog(activity, G.getContext().getString(R.string.success_ads), G.getContext().getString(R.string.message_check_ads));


                        } else {
                            G.showMessageDialog(activity, G.getContext().getString(R.string.error_ads), "");
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    CustomToast.makeToast(G.getContext(), " error catch onResponse ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }
            }
        };
    }

    /**
     * Wraps the request's category data into a FieldsResponseHandler, so the response can name the
     * category and rebuild the field widgets.
     */
    private StringRequestListener createFieldsCallback(String categoryId, int subCategoryId, int parentSubcategoryId, String categoryName) {

        return new FieldsResponseHandler(this, categoryName, subCategoryId, categoryId, parentSubcategoryId);

    }


    // Custom fields
    final void loadCustomFields(String categoryId, int subCategoryId, int parentSubcategoryId, String categoryName) {

        // Reuses the same progressDialog field as submitAd; FieldsResponseHandler dismisses it on
        // both success and error.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("لطفا صبر کنید...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The request carries TAG, so leaving the screen cancels a pending fields load.
        AndroidNetworking
                .post("https://bazaar.example/api/api_bazar/service/getCustomFieldOptions").addBodyParameter(buildCategoryParams(categoryId, subCategoryId, parentSubcategoryId))
                .setPriority(Priority.MEDIUM).setTag(TAG).build()
                .getAsString(createFieldsCallback(categoryId, subCategoryId, parentSubcategoryId, categoryName));
    }


    // upload image


    final void uploadImage(File imageFile, AppCompatImageView imageView, ProgressBar prograss, int index) {
        // Reset so the percentage messages of this upload start from 0. The field is shared, so
        // two overlapping uploads write to the same counter.
        uploadProgress = 0;

        // Connect, read and write timeouts are each 360 seconds, allowing slow uploads of large
        // files.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .build();

        // The visible bar marks this slot as busy until one of the callbacks below hides it.
        prograss.setVisibility(View.VISIBLE);

        ANRequest.MultiPartBuilder builder =
                AndroidNetworking.upload("https://bazaar.example/api/api_bazar/service/upload");
        builder.setOkHttpClient(okHttpClient);
        builder.addMultipartFile("image", imageFile);
        // A tag different from TAG, so AndroidNetworking.cancel(TAG) in onDestroy leaves uploads
        // running.
        builder.setTag("IdImageUpload");
        builder.setOkHttpClient(okHttpClient);
        builder.setPriority(Priority.HIGH);
        ANRequest networkRequest = builder.build();

        networkRequest
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long uploadedBytes, long totalBytes) {


                        // Integer percentage: 512000 of 2048000 bytes gives 25.
                        int progress = (int) ((uploadedBytes * 100) / totalBytes);

                        // The message only moves forward, so a repeated or lower value does not
                        // redraw it.
                        if (progress > uploadProgress) {

                            uploadDialog.setMessage("در حال آپلود " + progress + "%");
                            uploadProgress = progress;
                        }

                        // Once every byte has been sent, the message switches to a waiting text
                        // until the server answers.
                        if (uploadedBytes != 0
                                && totalBytes != 0
                                && uploadedBytes == totalBytes) {

                            uploadDialog.setMessage("لطفا کمی صبر کنید ");
                        }
                    }
                });
        networkRequest.getAsString(
                new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // The shared uploadDialog is dismissed before the error is examined.
                        uploadDialog.dismiss();

                        if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                            try {
                                recreate();
                            } catch (Exception e) {
                                Log.e(TAG, "onError: ", e);

                            }
                        } else {
                            // Here imageView is the slot's check-mark view, because ImageTarget
                            // passes checkImage. It gets the error icon and the tag "ErrorUpload",
                            // and the slot's entry in uploadedImages is left unchanged.
                            prograss.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                            imageView.setTag("ErrorUpload");

                            String onError = "onError: " + anError.getResponse();

                            if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                                CustomToast.makeToast(G.getContext(), activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                            }
                        }
                    }

                    @Override
                    public void onResponse(String s) {
                        String onResponse = "onResponse upload " + s;

                        // Both the bar and the dialog are cleared before parsing, so the slot
                        // stops counting as busy even when the parse fails.
                        prograss.setVisibility(View.GONE);
                        uploadDialog.dismiss();
                        try {
                            ImageNameResponse imageNameObj = G.getGson().fromJson(s, ImageNameResponse.class);

                            // Success puts the cloud icon on the check-mark view and records the
                            // returned name under this slot's number, replacing any earlier name
                            // for the same slot.
                            if (imageNameObj.isSuccess()) {
                                String getImageName = "getImageName: " + imageNameObj.getImageName();

                                android.widget.Toast.makeText(G.getContext(), "آپلود فایل با موفقیت به اتمام رسید", android.widget.Toast.LENGTH_SHORT).show();


                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_cloud_upload));
                                imageView.setTag("");

                                uploadedImages.put(index, imageNameObj.getImageName());
                            } else {
                                // A server-side failure shows a toast only when error details are
                                // present, and it always marks the check view with the error icon.
                                if (imageNameObj.getErrors() != null) {

                                    CustomToast.makeToast(G.getContext(), "error onResponse ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                                }

                                imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setTag("ErrorUpload");
                            }

                        } catch (Exception e) {
                            // A response that cannot be parsed leaves the slot without an entry in
                            // uploadedImages and shows an error toast.
                            Log.e(TAG, " error catch onResponse : " + e);
                            CustomToast.makeToast(G.getContext(), "error catch onResponse ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                        }
                    }

                });

    }


    // ===  location picker part ===
    private void showLocationOnMap(double lat, double lon) {
        // Does nothing until onMapReady has stored the map, so a location that arrives earlier is
        // dropped.
        if (googleMap != null) {
            LatLng customLocation = new LatLng(lat, lon);

            // The old marker is removed first, so at most one marker is shown.
            if (marker != null) {
                marker.remove();
            }
            marker = googleMap.addMarker(new MarkerOptions().position(customLocation).title("آدرس آگهی شما").draggable(true));

            // The listeners are registered again on every call, replacing the previous ones. A
            // long press creates the marker if none exists, or moves it.
            googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {

                    if (marker == null) {
                        marker = googleMap.addMarker(new MarkerOptions().position(latLng).draggable(true).title("آدرس آگهی شما"));
                    } else {
                        marker.setPosition(latLng);
                    }
                }
            });
            // A short tap moves the marker and centers the camera; the marker was just created
            // above, so it is set when this listener is registered.
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {

                    marker.setPosition(latLng);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }
            });
            // The camera follows the marker while it is dragged; the start and end of a drag need
            // no handling.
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

            // The camera centers on the new point at zoom level 10.
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(customLocation, 10);

            googleMap.moveCamera(center);

        }
    }

    /**
     * Takes the category picker off the screen and pops the back-stack entry that onClick added
     * with addToBackStack(TAG); nothing happens if no picker was ever created.
     */
    public void removeCategoryFragment() {

        if (categoryFragment != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(categoryFragment);
            transaction.commit();
            manager.popBackStack();

        }
    }


    /**
     * Same as removeCategoryFragment, for the location picker.
     */
    public void removeLocationFragment() {

        if (locationFragment != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(locationFragment);
            transaction.commit();
            manager.popBackStack();

        }
    }


    // ======= image cropper part =============
    public void openImagePicker(AppCompatImageView imageView) {
        // On Android 11 and later the cropper opens only when all-files access is granted;
        // otherwise the app's access-settings screen opens, and the user has to tap the slot again
        // afterwards. Older versions request WRITE_EXTERNAL_STORAGE first. The cropper always
        // produces a square image resized to exactly 600 by 600, and its result arrives in
        // onActivityResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                try {

                    // The crop result comes back with CROP_IMAGE_ACTIVITY_REQUEST_CODE, and
                    // imageIndex, set earlier, tells which slot receives it.
                    CropImage.ActivityBuilder builder = CropImage.activity();
                    builder
                            .setAspectRatio(1, 1)
                            .setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                            .start(activity);

                } catch (Exception ex) {
                    Toast.makeText(G.getContext(), "Error Select Image", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        } else {
            //below android 11=======
            new PermissionHelper()
                    .requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // The temporary directories are created before the cropper
                                    // starts on older Android versions.
                                    G.createTempDirectories();
                                    try {
                                        CropImage.ActivityBuilder builder = CropImage.activity();
                                        builder
                                                .setAspectRatio(1, 1)
                                                .setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                                                .start(activity);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }

                                @Override
                                public void onDenied() {
                                    CustomToast.makeToast(G.getContext(), " canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO, false).show();
                                }
                            });
        }

    }

    // Collect input data from custom fields
    public void collectCustomFields() {

        // A fields response with an error asks the user to pick the category again. Otherwise
        // values are read from fieldViews in field order into a fresh JSON object, and a required
        // field left empty stops everything. If every check passes, a confirmation dialog leads to
        // submitAd, preceded by a warning when any slot is still uploading.
        if (!customFields.getError()) {
            try {

                // A new object on every call, so values from an earlier attempt or category do not
                // survive.
                customFieldsJson = new JSONObject();

                // The same index i addresses the field list and fieldViews; both were filled in
                // the same order by FieldsResponseHandler.
                for (int i = 0; i < customFields.getCustomFields().size(); i++) {

                    FieldBazaar customField = customFields.getCustomFields().get(i);

                    // A spinner's tag is "" while its title row is selected. With options [A, B],
                    // choosing B (position 2) tags it with option 1's key. Only fields whose
                    // isRequired is "1" block on an empty tag.
                    if (customField.getType().equals("S")) {
                        Spinner spinner = (Spinner) fieldViews.get(i);

                        if (spinner.getTag().toString().equals("") && "1".equals(customField.getIsRequired())) {
                            coordinatorLayout.startAnimation(shakeAnimation);

                            CustomToast.makeToast(G.getContext(), "لطفا " + customField.getTitle() + " را انتخاب کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

                            CustomToast.makeToast(G.getContext(), "لطفا " + customField.getTitle() + " را انتخاب کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                            return;
                        }
                        if (!spinner.getTag().toString().equals("")) {
                            String value = spinner.getTag().toString();

                            customFieldsJson.put("" + customField.getId(), "" + value);
                        }

                    }
                    // The first radio button was checked when the group was built, so a checked
                    // button exists unless the user has cleared it.
                    if (customField.getType().equals("R")) {


                        RadioGroup radioGroup = (RadioGroup) fieldViews.get(i);

                        RadioButton radioButton = (RadioButton) customOptionLayout.findViewById(radioGroup.getCheckedRadioButtonId());

                        String radioValue = "" + radioButton.getTag().toString();

                        customFieldsJson.put("" + customField.getId(), "" + radioButton.getTag().toString());
                    }
                    // Only a ticked checkbox adds a value, and that value is the key of the
                    // field's first option.
                    if (customField.getType().equals("C")) {


                        CheckBox checkBox = (CheckBox) fieldViews.get(i);
                        if (checkBox.isChecked()) {
                            customFieldsJson.put("" + customField.getId(), checkBox.getTag().toString());
                        }

                        String checkValue = "" + checkBox.getTag().toString();
                    }

                    // A required text field left empty gets an error and stops the submission; a
                    // filled one is stored after ThousandSeparatorWatcher.removeSeparators.
                    if (customField.getType().equals("T")) {

                        EditText editText = (EditText) fieldViews.get(i);

                        if (editText.getText().toString().equals("") && "1".equals(customField.getIsRequired())) {

                            editText.setError(activity.getResources().getString(R.string.error_edt));
                            coordinatorLayout.startAnimation(shakeAnimation);

                            CustomToast.makeToast(G.getContext(), "لطفا " + customField.getTitle() + " را وارد کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

                            return;
                        }
                        if (!editText.getText().toString().equals("")) {
                            String value = ThousandSeparatorWatcher.removeSeparators(editText.getText().toString());
                            customFieldsJson.put("" + customField.getId(), value);
                        }

                    }

                    // The shown text proves a choice was made, and the tag holds the chosen option
                    // key. selectedValue takes the tag even when nothing was chosen, so Price
                    // becomes "" in that case.
                    if (customField.getType().equals("price-popup")) {


                        TextView priceSpinner = (TextView) fieldViews.get(i);

                        if (priceSpinner.getText().toString().equals("") && "1".equals(customField.getIsRequired())) {

                            priceSpinner.setError(activity.getResources().getString(R.string.error_edt));
                            coordinatorLayout.startAnimation(shakeAnimation);

                            CustomToast.makeToast(G.getContext(), "لطفا " + customField.getTitle() + " را وارد کنید.  ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

                            CustomToast.makeToast(G.getContext(), "لطفا " + customField.getTitle() + " را وارد کنید.  ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                            return;
                        }
                        if (!priceSpinner.getText().toString().equals("")) {
                            customFieldsJson.put("" + customField.getId(), "" + priceSpinner.getTag().toString());
                        }
                        selectedValue = "" + priceSpinner.getTag().toString();
                    }


                }

                String dialogContent = "" + customFieldsJson;
                String content = dialogContent.replace(",", "\n");
                String str = content.replaceAll("[{}]", "");

                // Any visible bar means an upload is still running. Proceeding anyway submits
                // without that image, because uploadedImages gains a name only after a successful
                // upload.
                if (progressBar1.getVisibility() == View.VISIBLE || progressBar2.getVisibility() == View.VISIBLE || progressBar3.getVisibility() == View.VISIBLE || progressBar4.getVisibility() == View.VISIBLE || progressBar5.getVisibility() == View.VISIBLE || progressBar6.getVisibility() == View.VISIBLE || progressBar7.getVisibility() == View.VISIBLE || progressBar8.getVisibility() == View.VISIBLE) {


                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                    // Both typefaces come from the same font file.
                    Typeface yekanTypeFace = TypefaceCacheB.getInstance(activity, "fonts/IRAN-Sans-Light.ttf").getTypeface();
                    Typeface yekanTypeFaceLight = TypefaceCacheB.getInstance(activity, "fonts/IRAN-Sans-Light.ttf").getTypeface();
                    builder.setTitle(TypefaceSpanHelper.createSpannable(yekanTypeFaceLight, "هشدار"));
                    builder.setMessage(TypefaceSpanHelper.createSpannable(yekanTypeFace, "آپلود تصاویر مربوط به آگهی شما در حال انجام است و هنوز به اتمام نرسیده است . "));
                    builder.setIcon(R.drawable.ic_error_dialog);
                    builder.setPositiveButton(
                            "مهم نیست",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Even after the warning is accepted, submission still goes
                                    // through the FontAlertDialog confirmation, whose click calls
                                    // submitAd.
                                    setMyMatrialDialogClickListener listenerDialog = new setMyMatrialDialogClickListener() {
                                        @Override
                                        public void OnClickDialog(int which) {
                                            submitAd();
                                        }
                                    };
                                    new FontAlertDialog(activity,
                                            "آیا مطمئن هستید؟",
                                            "در صورت اطمینان برای ثبت آگهی ، روی تایید کلیک کنید. ",
                                            listenerDialog
                                    );
                                }
                            }
                    );
                    // Waiting closes the warning and keeps the form, so the user can press add
                    // again once the uploads end.
                    builder.setNegativeButton(
                            "صبر میکنم",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );

                    builder.create().show();
                } else {

                    // With no upload running, only the confirmation stands between validation and
                    // submitAd.
                    setMyMatrialDialogClickListener listenerDialog = new setMyMatrialDialogClickListener() {
                        @Override
                        public void OnClickDialog(int which) {
                            submitAd();
                        }
                    };
                    new FontAlertDialog(activity,
                            "آیا مطمئن هستید؟",
                            "در صورت اطمینان برای ثبت آگهی ، روی تایید کلیک کنید. ",
                            listenerDialog
                    );
                }

            } catch (JSONException e) {
                // A JSON error is printed, and no confirmation is shown.
                e.printStackTrace();
            }

        } else {
            CustomToast.makeToast(G.getContext(), " خطا ! یک بار دیگر دسته بندی را انتخاب کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
        }
    }

    /**
     * Size in whole kilobytes by integer division. For example, 2,500,000 bytes gives 2441. Any
     * failure to open the stream returns 0; the whole stream is read to count its bytes.
     */
    public int getImageSizeKb(Uri imageUri, Activity activity) {
        int imageSizeKb = 0;
        // The stream is closed by try-with-resources even when reading throws; a null stream from
        // the resolver makes read throw, which the catch also turns into 0.
        try (InputStream inputStream = activity.getContentResolver().openInputStream(imageUri)) {
            long total = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) total += read;
            imageSizeKb = (int) (total / 1024);
        } catch (Exception e) {
        }
        return imageSizeKb;
    }


    /**
     * Marks the slot busy, decodes the cropped image with Glide and hands it to ImageTarget, which
     * starts the upload once the bitmap is ready. The bar is visible from this point, so the slot
     * counts as uploading during decoding too.
     */
    public void loadAndUploadImage(AppCompatImageView imageView, Uri imageUri, AppCompatImageView checkImage, ProgressBar progressBar, int index) {

        progressBar.setVisibility(View.VISIBLE);

        Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .into(new ImageTarget(this, imageUri, progressBar, imageView, checkImage, index));
    }


    /**
     * Stores the map for showLocationOnMap and onLocationChanged, applies mapStyle when the
     * preference mode is on, and places the first marker at the default coordinates.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (G.getPrefManager().isMode()) {
            googleMap.setMapStyle(mapStyle);
        }
        showLocationOnMap(defaultLatitude, defaultLongitude);

    }


    /**
     * Crop results are routed to the slot saved in imageIndex, and each case shows the image and
     * starts its upload. A crop error is only logged. Request code 199 comes from the
     * location-settings resolution and always triggers requestCurrentLocation, whatever the result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                // A value outside 1 to 8, such as the initial 0, matches no case, and the result
                // is dropped.
                switch (imageIndex) {
                    case 1:


                        imageUri1 = result.getUriContent();
                        // The cropped image is shown at once, and loadAndUploadImage then loads it
                        // again for the upload.
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(imageView1);
                        loadAndUploadImage(imageView1, imageUri1, checkImage1, progressBar1, imageIndex);
                        break;
                    case 2:

                        imageUri2 = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(imageView2);
                        loadAndUploadImage(imageView2, imageUri2, checkImage2, progressBar2, imageIndex);
                        break;
                    case 3:

                        imageUri3 = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(imageView3);
                        loadAndUploadImage(imageView3, imageUri3, checkImage3, progressBar3, imageIndex);
                        break;
                    case 4:

                        imageUri4 = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(imageView4);
                        loadAndUploadImage(imageView4, imageUri4, checkImage4, progressBar4, imageIndex);
                        break;
                    case 5:

                        imageUri5 = result.getUriContent();

                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(imageView5);
                        loadAndUploadImage(imageView5, imageUri5, checkImage5, progressBar5, imageIndex);
                        break;
                    case 6:
                        imageUri6 = result.getUriContent();

                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(imageView6);
                        loadAndUploadImage(imageView6, imageUri6, checkImage6, progressBar6, imageIndex);
                        break;
                    case 7:

                        imageUri7 = result.getUriContent();

                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(imageView7);

                        loadAndUploadImage(imageView7, imageUri7, checkImage7, progressBar7, imageIndex);
                        break;
                    case 8:

                        imageUri8 = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(imageView8);

                        loadAndUploadImage(imageView8, imageUri8, checkImage8, progressBar8, imageIndex);
                        break;
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: " + error);

            }
        }else if (requestCode == 199) {
            // Runs even when the user declined to change the settings, so the permission and
            // location request still happen.
            requestCurrentLocation();

        }

    }


    /**
     * Closes an open location picker first, then an open category picker. With neither open, it
     * leaves at once when the form is untouched and asks for confirmation otherwise. Phone and
     * email are not part of that check, so values prefilled for a logged-in user do not trigger
     * the dialog.
     */
    @Override
    public void onBackPressed() {

        if (locationFragment != null && locationFragment.isAdded()) {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(locationFragment);
            transaction.commit();
            manager.popBackStack();

            return;
        }
        if (categoryFragment != null && categoryFragment.isAdded()) {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(categoryFragment);
            transaction.commit();
            manager.popBackStack();
            return;
        }

        // Title, text, location and category must all be blank and no image may have uploaded; any
        // one of them leads to the confirmation dialog.
        if (titleEdit.getText().toString().equals("") &&
                textEdit.getText().toString().equals("") &&
                locationText.getText().toString().equals("") &&
                categoryText.getText().toString().equals("") &&
                uploadedImages.size() <= 0) {
            super.onBackPressed();

        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            pDialog.setContentText("تغییرات شما ذخیره نشده است.");
            pDialog.setTitle("خارج میشوید؟");
            pDialog.setConfirmText("بله");
            pDialog.setConfirmClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sw) {

                            // A second tap on the confirm button within 300 ms is ignored, so
                            // finish is not triggered twice.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 300)
                                return;
                            lastClickTime = SystemClock.elapsedRealtime();

                            sw.dismissWithAnimation();
                            activity.finish();
                        }
                    });

            pDialog.setCancelText("خیر");
            pDialog.showCancelButton(true);
            pDialog.setCancelClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sw) {
                            sw.dismissWithAnimation();
                        }
                    });
            // Not cancelable, so the dialog closes only through one of its two buttons.
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }


    /**
     * Routes every tap by view id: back finishes, add validates, each image slot goes to
     * handleImageSlot behind a 500 ms guard, category and location open their pickers, and
     * my-location starts the GPS flow.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.imgBack:
                activity.finish();
                break;

            case R.id.txtAdd:
                validateAd();
                break;

            case R.id.image1:
                // The same guard repeats for every slot, and it shares lastClickTime with the
                // other slots.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                handleImageSlot(imageView1, checkImage1, 1, progressBar1, imageUri1);
                break;

            case R.id.image2:
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                handleImageSlot(imageView2, checkImage2, 2, progressBar2, imageUri2);
                break;

            case R.id.image3:
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                handleImageSlot(imageView3, checkImage3, 3, progressBar3, imageUri3);
                break;

            case R.id.image4:
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                handleImageSlot(imageView4, checkImage4, 4, progressBar4, imageUri4);
                break;

            case R.id.image5:
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                handleImageSlot(imageView5, checkImage5, 5, progressBar5, imageUri5);
                break;

            case R.id.image6:
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                handleImageSlot(imageView6, checkImage6, 6, progressBar6, imageUri6);
                break;

            case R.id.image7:
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                handleImageSlot(imageView7, checkImage7, 7, progressBar7, imageUri7);
                break;

            case R.id.image8:
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                handleImageSlot(imageView8, checkImage8, 8, progressBar8, imageUri8);
                break;
            // The listener clears everything tied to the previous sub-category before loading the
            // new fields: widgets, fieldViews, the collected JSON and the selected flag. Until the
            // response arrives, submission stays blocked.
            case R.id.txtCategory:

                OnSelectItemCategoryBaazar listenerCategory = new OnSelectItemCategoryBaazar() {
                    @Override
                    public void onSelectCategory(String categoryId, String categoryName, int subCategoryId, int parentSubcategoryId) {
                        // The text stays a placeholder until FieldsResponseHandler writes the
                        // category name after a successful load.
                        categoryText.setText("انتخاب دسته بندی");
                        categoryText.setTag(subCategoryId);
                        customOptionOuter.setVisibility(View.GONE);
                        customOptionLayout.removeAllViews();
                        fieldViews.clear();
                        subCategorySelected = false;
                        customFieldsJson = null;
                        emailEdit.clearFocus();
                        phoneEdit.clearFocus();
                        textEdit.clearFocus();
                        titleEdit.clearFocus();

                        loadCustomFields(categoryId, subCategoryId, parentSubcategoryId, categoryName);
                    }

                };
                // The picker is added over the whole content and recorded on the back stack with
                // TAG, which removeCategoryFragment and onBackPressed pop again.
                FragmentManager manager = activity.getSupportFragmentManager();
                categoryFragment = new CategoryPickerDialog();

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.add(android.R.id.content, categoryFragment);
                transaction.addToBackStack(TAG);
                transaction.commit();

                // commit() only schedules the transaction, so the picker receives its data and
                // listener before it is attached.
                categoryFragment.setArgsForAddBazaar(categories, listenerCategory, this);

                break;

            case R.id.txtLocation:

                // Set the listener
                OnSelectItemLocationBaazar listenerLocation = new OnSelectItemLocationBaazar() {
                    // The chosen id becomes the tag that buildAdParams sends as City or State,
                    // depending on the reported type.
                    @Override
                    public void onSelectLocation(String locationType, String locationName, int locationId) {
                        locationText.setText(locationName);
                        locationText.setTag(locationId);
                        locationSelected = true;
                        AddBazaarActivity.this.locationType = locationType;
                    }
                };

                // Opened the same way as the category picker, with its own back-stack entry under
                // TAG.
                FragmentManager fManager = activity.getSupportFragmentManager();
                locationFragment = new LocationPickerDialog();
                FragmentTransaction fTransaction = fManager.beginTransaction();
                fTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fTransaction.add(android.R.id.content, locationFragment);
                fTransaction.addToBackStack(TAG);
                fTransaction.commit();

                locationFragment.setDataFromAddBazaar(locations, listenerLocation, this);

                break;

            case R.id.txtMyLocation:


                // Three checks decide the flow. With GPS present and enabled, the first block
                // requests the location. With GPS present but disabled, the third block asks for
                // the settings change. With no GPS provider, the toast shows, and the else-if
                // still requests a location.
                LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);


                // For an enabled GPS this is the only request made, because both later conditions
                // turn out false.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsProviderAvailable(activity)) {
                    requestCurrentLocation();

                }

                if (!isGpsProviderAvailable(activity)) {

                    Toast.makeText(G.getContext(), "Gps not Supported", Toast.LENGTH_SHORT).show();
                }

                // A device that has GPS switched off goes through the settings check instead of
                // requesting a location directly.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsProviderAvailable(activity)) {
                    Log.e("TAG", "Gps already enabled");
                    requestLocationSettings();
                } else if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsProviderAvailable(activity))) {

                    Log.e("TAG", "Gps already enabled");
                    requestCurrentLocation();
                }
                break;
        }
    }

    /**
     * Order matters: the layout, then bindViews, then the intent extras, then the listeners, which
     * need the bound views. The map is requested asynchronously, the map's touch overlay is wired,
     * and a logged-in user's phone and email prefill the form.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bazaar);

        G.setCurrentActivity(activity);

        bindViews();

        // getExtras() must be non-null, with both lists present, or the pickers have nothing to
        // show.
        categories = getIntent().getExtras().getParcelableArrayList("Category");
        locations = getIntent().getExtras().getParcelableArrayList("Location");

        locationText.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        myLocationText.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        imageView6.setOnClickListener(this);
        imageView7.setOnClickListener(this);
        imageView8.setOnClickListener(this);
        // Only toggles visibility; a marker already placed stays on the map and is simply left out
        // of the submission while unchecked.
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
                                                   }
        );


        // The map fragment comes from the layout; getMapAsync later calls onMapReady, which stores
        // the map and places the first marker.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Handle touch events on the map and ScrollView
        ImageView transparentImageView = findViewById(R.id.transparent_image);
        NestedScrollView scrollView = findViewById(R.id.nestedScrollViewFragmentActiv);
        // A transparent overlay above the map decides who gets the drag: on down and move the
        // scroll view may not intercept, so the map pans; on up scrolling is allowed again.
        transparentImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow scrolling on touch down
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        // Return false to let the MapView handle touch events
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Allow scrolling on touch up
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        // Return true to indicate that the event has been handled
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Disallow scrolling on touch move
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    // Other actions are consumed without re-enabling interception for the scroll
                    // view.
                    default:
                        return true;
                }
            }
        });

        // Prefilled values can still be edited, and buildAdParams adds the stored user fields
        // again separately.
        if (G.getPrefManager().isLoggedIn()) {
            User user = G.getPrefManager().getUser();
            phoneEdit.setText(user.getPhone());
            emailEdit.setText(user.getEmail());
        }
    }


    /**
     * Cancels the fields and submit requests tagged TAG and disconnects the settings client if one
     * was built, before the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {

        AndroidNetworking
                .cancel(TAG);
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Replaces the marker with one at the new fix and centers it at zoom 10; fixes that arrive
     * before the map is ready are ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null && googleMap != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            if (marker != null) {
                marker.remove();
            }

            marker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .draggable(true)
                    .title("آدرس آگهی شما"));


            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 10);

            googleMap.moveCamera(center);
        }
    }

    /**
     * Provider status changes need no handling on this screen.
     */
    @Override
    public void onStatusChanged(String s, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * For request code 101 with the first permission granted, the marker is reset to the default
     * coordinates; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 101:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLocationOnMap(defaultLatitude, defaultLongitude);
                }
                break;
        }
    }

    /**
     * Inner class, so it writes the activity's fields directly (customFields, fieldViews,
     * subCategorySelected, selectedValue) and uses activityRef as the context for new widgets.
     */
    private class FieldsResponseHandler implements StringRequestListener {

        private final String categoryName;
        private final int subCategoryId;
        private final String categoryId;
        private final int parentSubcategoryId;
        private final AddBazaarActivity activityRef;

        FieldsResponseHandler(AddBazaarActivity activityRef, String categoryName,
                              int subCategoryId, String categoryId, int parentSubcategoryId) {
            this.activityRef = activityRef;
            this.categoryName = categoryName;
            this.subCategoryId = subCategoryId;
            this.categoryId = categoryId;
            this.parentSubcategoryId = parentSubcategoryId;
        }


        @Override
        public void onError(ANError anError) {

            // The progress dialog shown by loadCustomFields is dismissed before the error is
            // examined.
            progressDialog.dismiss();

            // A null error detail ends handling here with no message; a cancelled request
            // recreates the activity.
            if (anError.getErrorDetail() != null) {
                if (anError.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        activityRef.recreate();
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }
                } else {

                    String onError = "onError: " + anError.getResponse();
                    String err = anError.getErrorDetail();
                    if (err.equals("connectionError")) {
                        CustomToast.makeToast(G.getContext(), activityRef.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    }
                }
            }
        }

        /**
         * Parses the response, clears the old widgets, then builds one widget per supported field
         * type. An error response hides the section and leaves subCategorySelected false, so
         * validateAd keeps blocking submission.
         */
        @Override
        public void onResponse(String response) {
            progressDialog.dismiss();
            try {
                // Nothing is built once the activity is destroyed.
                if (!isDestroyed()) {
                    // Stored even when it reports an error, so collectCustomFields later sees the
                    // error flag.
                    customFields = G.getGson().fromJson(response, BazaarFieldsResponse.class);
                    customOptionLayout.removeAllViews();
                    fieldViews.clear();
                    if (!customFields.getError()) {
                        // Only a response without an error unblocks submission.
                        subCategorySelected = true;
                        // A new sub-category clears the price sent for the previous one.
                        selectedValue = "";
                        categoryText.setText(categoryName);

                        customOptionOuter.setVisibility(View.VISIBLE);
                        customOptionOuter.setAnimation(shakeAnimation);

                        Typeface typeface = TypefaceCacheB.getInstance(activityRef, "fonts/IRAN-Sans-Light.ttf").getTypeface();

                        // each entry of fieldViews is the input widget itself, in the order of the fields
                        for (FieldBazaar customField : customFields.getCustomFields()) {
                            View fieldView = null;

                            // The spinner's first row repeats the field title. Its tag stays ""
                            // until a real option is chosen, and collectCustomFields uses that to
                            // detect a missing choice.
                            if (customField.getType().equals("S")) {
                                Spinner spinner = new Spinner(activityRef);
                                spinner.setPrompt(customField.getTitle());
                                spinner.setTag("");

                                List<String> spinnerArray = new ArrayList<>();
                                spinnerArray.add(customField.getTitle());
                                for (int i = 0; i < customField.getOptions().size(); i++) {
                                    spinnerArray.add(customField.getOptions().get(i).getOptionValue());
                                }

                                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(activityRef, android.R.layout.simple_spinner_item, spinnerArray);

                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner.setAdapter(spinnerAdapter);
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // the first row shows the field title and selects no value
                                        spinner.setTag(position == 0 ? "" : "" + customField.getOptions().get(position - 1).getOptionKey());
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        spinner.setTag("");
                                    }
                                });

                                fieldView = spinner;
                            }

                            else if (customField.getType().equals("T")) {
                                EditText editText = new EditText(activityRef);
                                editText.setHint(customField.getTitle());
                                editText.setTypeface(typeface);

                                if (customField.getIsNumber() == 1) {
                                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    editText.addTextChangedListener(new ThousandSeparatorWatcher(editText));
                                }

                                fieldView = editText;
                            }
                            else if (customField.getType().equals("R")) {
                                // The title label is added to the layout but not to fieldViews, so
                                // fieldViews keeps exactly one entry per field.
                                TextView titleView = new TextView(activityRef);
                                titleView.setTypeface(typeface);
                                titleView.setText(customField.getTitle());
                                customOptionLayout.addView(titleView);

                                RadioGroup radioGroup = new RadioGroup(activityRef);

                                for (int i = 0; i < customField.getOptions().size(); i++) {
                                    RadioButton radioButton = new RadioButton(activityRef);
                                    radioButton.setPadding(50, 10, 10, 10);

                                    radioButton.setTypeface(typeface);
                                    radioButton.setText(customField.getOptions().get(i).getOptionValue());
                                    radioButton.setTag(customField.getOptions().get(i).getOptionKey());
                                    radioGroup.addView(radioButton);
                                    // The first option is checked up front, so the group reports a
                                    // selection before the user touches it.
                                    if (i == 0) {
                                        radioGroup.check(radioButton.getId());
                                    }
                                }

                                fieldView = radioGroup;
                            }
                            else if (customField.getType().equals("C")) {
                                CheckBox checkBox = new CheckBox(activityRef);
                                checkBox.setPadding(50, 10, 10, 10);
                                checkBox.setTypeface(typeface);
                                checkBox.setText(customField.getTitle());
                                // The checkbox sends the first option's key when ticked; a
                                // checkbox field with an empty option list throws here, and the
                                // catch below shows the parsing toast with the widgets built so
                                // far still on screen.
                                checkBox.setTag(customField.getOptions().get(0).getOptionKey());

                                fieldView = checkBox;
                            }
                            else if (customField.getType().equals("price-popup")) {
                                TextView priceSpinner = new TextView(activityRef);
                                priceSpinner.setPadding(50, 20, 50, 20);
                                priceSpinner.setTypeface(typeface);
                                priceSpinner.setHint(customField.getTitle());
                                priceSpinner.setTag("");

                                String[] priceTitles = new String[customField.getOptions().size()];
                                for (int i = 0; i < customField.getOptions().size(); i++) {
                                    priceTitles[i] = customField.getOptions().get(i).getOptionValue();
                                }

                                priceSpinner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new AlertDialog.Builder(activityRef)
                                                .setTitle(customField.getTitle())
                                                .setItems(priceTitles, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        priceSpinner.setError(null);
                                                        priceSpinner.setText(customField.getOptions().get(which).getOptionValue());
                                                        priceSpinner.setTag(customField.getOptions().get(which).getOptionKey());
                                                    }
                                                })
                                                .show();
                                    }
                                });

                                fieldView = priceSpinner;
                            }
                            // Fields of any other type produce no widget and add nothing to
                            // fieldViews.
                            if (fieldView != null) {
                                customOptionLayout.addView(fieldView);
                                fieldViews.add(fieldView);
                            }
                        }
                    } else {
                        // The whole custom-field section is hidden when the server reports an
                        // error.
                        customOptionOuter.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error parsing response: " + e.getMessage());
                CustomToast.makeToast(G.getContext(), "Error parsing response.", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
            }
        }
    }

    /**
     * Glide target used only as a trigger: once the cropped image has decoded, it shows the upload
     * dialog and starts uploadImage for the slot. The decoded bitmap itself is not used, because
     * the upload reads the file at the URI's path.
     */
    private class ImageTarget extends CustomTarget<Bitmap> {
        private final Uri imageUri;
        private final ProgressBar progressBar;
        private final AppCompatImageView checkImage;
        private final int index;

        public ImageTarget(AddBazaarActivity activityRef, Uri imageUri, ProgressBar progressBar,
                           AppCompatImageView imageView, AppCompatImageView checkImage, int index) {
            this.imageUri = imageUri;
            this.progressBar = progressBar;
            this.checkImage = checkImage;
            this.index = index;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // The file to upload is built from the URI's path component.
            File uploadingImage = new File(imageUri.getPath());

            // Each upload replaces the shared uploadDialog, which uploadImage's callbacks later
            // dismiss.
            uploadDialog = new ProgressDialog(activity);
            uploadDialog.setMessage("لطفاً کمی صبر کنید ...");
            uploadDialog.setTitle("  در حال آپلود");
            uploadDialog.setIndeterminate(false);
            uploadDialog.setCancelable(false);
            uploadDialog.show();

            // The check-mark view is passed where uploadImage expects an image view, so upload
            // success and error icons appear on the check mark, not on the picture.
            uploadImage(uploadingImage, checkImage, progressBar, index);
        }

        /**
         * No bitmap is kept, so there is nothing to release when Glide clears the load.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }


}
