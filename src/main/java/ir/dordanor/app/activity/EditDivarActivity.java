/*
 * Lets the user edit an existing classified ad. onCreate hides the form and loadAdData posts the
 * IdNews extra; loadCallback then fills the title, text, phone, email, category, city, map marker,
 * up to eight image thumbnails and server-defined custom fields. Each image slot is cropped and
 * uploaded on its own: server names go into uploadedImages by slot number, and replaced old images
 * go into deletedImages by name. Submitting runs validateForm, then submitAd, which reads the
 * custom-field views back in the order they were built into dynamicViews, then a confirmation
 * dialog, then submitEdit. On success a local broadcast carries the updated summary and the
 * intent's Position, and the activity finishes.
 */
package ir.dordanor.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.canhub.cropper.legacy.CropImage;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import app.ui.toast.CustomToast;

import app.dialog.AddImageSheet;
import app.dialog.CategoryPickerDialog;
import app.dialog.LocationPickerDialog;
import app.dialog2.PricePopupDialog;
import app.network.BazaarFieldsResponse;
import app.network.BazaarResponse;
import app.network.ImageNameResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.custom.HintSpinnerAdapter;
import ir.dordanor.app.custom.ThousandSeparatorWatcher;
import ir.dordanor.app.custom.textview.MyTextViewBold;
import ir.dordanor.app.helper.LocationFinder;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.interfaces.OnClickDialogPricePopup;
import ir.dordanor.app.interfaces.OnSelectItemCategoryBaazar;
import ir.dordanor.app.interfaces.OnSelectItemLocationBaazar;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.customField.FieldBazaar;
import ir.dordanor.app.model.customField.OptionBazaar;
import ir.dordanor.app.model.modelBazaar.Bazaar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class EditDivarActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback, LocationListener {



    /**
     * Serves as the log tag and as the request tag for the load, custom-field and submit posts,
     * and as the back-stack name of both picker fragments. AndroidNetworking.cancel(TAG) in
     * onDestroy therefore reaches those three posts, but not image uploads, which are tagged
     * IdImageUpload.
     */
    static final String TAG = EditDivarActivity.class.getSimpleName();
    public ProgressDialog progressDialog;
    /**
     * Reference to this activity, so anonymous listeners and callbacks can pass it as a context or
     * host without qualifying this.
     */
    AppCompatActivity activity = this;
    /**
     * Reassigned by loadAdData, submitEdit and loadCustomFieldOptions. Each callback dismisses
     * whichever dialog was created last, so only one of these requests should run at a time.
     */
    SweetAlertDialog loadingDialog;
    /**
     * Set true when the loaded ad is applied and reset to false when the category picker reports a
     * new choice. validateForm refuses to submit while it is false.
     */
    boolean categorySelected;
    /**
     * Becomes true when the loaded ad carries a city id or when the location picker reports a
     * choice. validateForm blocks submission until then.
     */
    private boolean locationSelected;
    /**
     * Sent as the Price parameter. It starts as the loaded ad's raw price and is replaced only
     * when the price popup reports a new choice, so an untouched ad resends its old value.
     */
    String price = "";
    /**
     * Highest upload percentage shown so far. uploadImage resets it to 0 for each file, so the
     * progress message only moves forward.
     */
    private int uploadPercent;
    /**
     * Cropped content URIs for slots 1 to 8, stored by onActivityResult. onClick hands them to
     * pickImageSlot, which passes them on to the image sheet for an occupied slot.
     */
    public Uri image1Uri;
    public Uri image2Uri;
    public Uri image3Uri;
    public Uri image4Uri;
    public Uri image5Uri;
    public Uri image6Uri;
    public Uri image7Uri;
    public Uri image8Uri;
    TextView categoryView;
    EditText titleEdit;
    EditText textEdit;
    CardView customOptionCard;
    LinearLayout customOptionLayout;
    EditText emailEdit;
    EditText phoneEdit;
    /**
     * Current price-popup value: free, deal, exchange or a numeric string. It is passed to
     * PricePopupDialog as its starting selection and is updated by the popup callback.
     */
    String priceType = "";
    /**
     * Custom-field input views in build order: one entry per S, R, T or price-popup field, and one
     * per option of a C field. submitAd walks this list with a running index, so its order must
     * match getFields() exactly.
     */
    List<View> dynamicViews = new ArrayList<>();
    /**
     * Last parsed load response. submitAd reads its error flag and field list to know which
     * dynamic views to expect.
     */
    BazaarFieldsResponse fieldsResponse;
    /**
     * Server image names keyed by slot number 1 to 8, filled by uploadImage on success.
     * buildSubmitParams sends them as Image_1 to Image_8, and onBackPressed counts them to decide
     * whether the form is empty.
     */
    public HashMap<Integer, String> uploadedImages = new HashMap<>();
    /**
     * Names of loaded images whose slot received a new crop; each name is the file name without
     * .jpg, taken from the view tag set by loadThumbnail. They are sent as DeleteImage.
     */
    public List<String> deletedImages = new ArrayList<>();
    private TextView toolbarTitle;
    private TextView submitView;
    private AppCompatImageView backImage;
    private TextView locationView;
    private AppCompatImageView image1View;
    private AppCompatImageView image2View;
    private AppCompatImageView image3View;
    private AppCompatImageView image4View;
    private AppCompatImageView image5View;
    private AppCompatImageView image6View;
    private AppCompatImageView image7View;
    private AppCompatImageView image8View;
    private AppCompatImageView uploadCheck1;
    private AppCompatImageView uploadCheck2;
    private AppCompatImageView uploadCheck3;
    private AppCompatImageView uploadCheck4;
    private AppCompatImageView uploadCheck5;
    private AppCompatImageView uploadCheck6;
    private AppCompatImageView uploadCheck7;
    private AppCompatImageView uploadCheck8;
    private ProgressBar progress1;
    private ProgressBar progress2;
    private ProgressBar progress3;
    private ProgressBar progress4;
    private ProgressBar progress5;
    private ProgressBar progress6;
    private ProgressBar progress7;
    private ProgressBar progress8;
    private CheckBox showMapCheckBox;
    /**
     * Location and category lists from the load response. They are handed to the picker dialogs
     * when the location or category label is tapped.
     */
    private List<LocationBaazar> locations;
    private LocationPickerDialog locationFragment;
    private List<CategoryBaazar> categories;
    /**
     * Maps a field id to its chosen value. submitAd rebuilds it on each attempt, buildSubmitParams
     * sends it as Json, and a new category choice sets it to null.
     */
    private JSONObject customOptionsJson;
    private CategoryPickerDialog categoryFragment;
    private CoordinatorLayout coordinatorLayout;
    private Animation shakeAnimation;
    /**
     * Set to city after loading an ad with a city id, or to whatever type the location picker
     * reports. buildSubmitParams sends the location id as City only for city and as State
     * otherwise.
     */
    private String locationType;
    /**
     * Null until onMapReady; showLocationOnMap and onLocationChanged do nothing before then.
     */
    private GoogleMap map;
    /**
     * The single draggable pin. Each new placement removes the previous one first, and its
     * position is sent as Latitude and Longitude when the map checkbox is ticked.
     */
    private Marker marker;
    /**
     * Default coordinates shown by onMapReady. loadCallback overwrites them when the ad has its
     * own latitude and longitude.
     */
    private double latitude = 27.15049336886089;
    private double longitude = 57.07703903317452;
    /**
     * Slot from 1 to 8 that was tapped last. The crop result carries no slot number, so
     * onActivityResult uses this value to choose the views and URI field to update.
     */
    private int currentImageSlot = 0;
    /**
     * Debounce timestamp in elapsedRealtime milliseconds, shared by the image-slot taps and by the
     * confirm buttons of the success and exit dialogs.
     */
    private long lastClickTime = 0;
    /**
     * Created lazily by enableLocationSettings and reused on later calls; onDestroy disconnects
     * it.
     */
    private GoogleApiClient apiClient;
    private MapStyleOptions mapStyle;
    private TextView myLocationView;
    private RelativeLayout mapLayout;
    // عدد بالملی ثانیه؛ حداقل فاصله بین دو کلیک
    private long clickDelayMs = 500;

    /**
     * Decides what a tap on an image slot does. If the view still matches R.drawable.ic_add_image,
     * the cropper opens. Otherwise, when no upload runs (progress bar GONE), an AddImageSheet
     * manages the existing picture, and while the bar is VISIBLE a warning toast asks the user to
     * wait. The sheet gets slot - 1, a zero-based index, while currentImageSlot keeps the
     * one-based number; for example slot 3 passes 2.
     */
    private void pickImageSlot(AppCompatImageView iv,
                               AppCompatImageView uploadCheckImageView,
                               int slot,
                               ProgressBar progressBar,
                               Uri imageUri) {    // 1) ثبت اسلات فعلی
        // This must be set before the cropper starts, because onActivityResult reads it to pick
        // the slot's views and URI field.
        currentImageSlot = slot;

        // 2) وضعیت فعلی تصویر
        boolean isDefault = G.hasSameDrawable(
                G.getContext(),
                iv,
                R.drawable.ic_add_image
        );


        if (isDefault) {
                openImageCropper(iv);
        } else {
            // Only GONE and VISIBLE are matched; a bar in the INVISIBLE state leads to neither
            // branch.
            if (progressBar.getVisibility() == View.GONE) {
                // حالت انتخاب/حذف عکس موجود
                AddImageSheet sheet = new AddImageSheet(
                        EditDivarActivity.this,
                        iv,
                        uploadCheckImageView,
                        slot - 1,
                        progressBar,
                        imageUri
                );
                sheet.show(activity.getSupportFragmentManager(), sheet.getTag());
            } else if (progressBar.getVisibility() == View.VISIBLE) {
                CustomToast.makeToast(
                        G.getContext(),
                        " برای حذف و تغییر عکس لطفا تا زمان پایان آپلود عکس  صبر کنید. ",
                        Toast.LENGTH_SHORT,
                        CustomToast.TYPE_WARNING,
                        false
                ).show();
            }
        }
    }

    /**
     * Checks the fixed fields in order and stops at the first failure with a toast, an error on
     * the field, and usually a shake of the whole layout. The title needs at least 3 characters
     * and the description at least 10. The phone must start with 09 and be at least 11 characters
     * long. Then a location and a category must be chosen. Only when all checks pass does submitAd
     * run.
     */
    private void validateForm() {
        String phone = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String text = textEdit.getText().toString();
        String title = titleEdit.getText().toString();
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);

        if (title.equals("") && title.length() < 0
                && (text.equals("") && text.length() == 0)
                && phone.equals("") && phone.length() == 0) {
            coordinatorLayout.startAnimation(shakeAnimation);
            CustomToast.makeToast(G.getContext(),
                    "لطفا اطلاعات آگهی را وارد کنید.",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

        } else if (title.length() < 3) {
            // Reached for titles of 0 to 2 characters; "ab" fails here and "abc" passes.
            coordinatorLayout.startAnimation(shakeAnimation);
            CustomToast.makeToast(G.getContext(),
                    "برای عنوان حداقل 3 حرف وارد کنید.",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            titleEdit.setError(
                    "عنوان آگهی باید دارای حداقل 3 کاراکتر باشد."
            );
        } else if (text.length() < 10) {

            // Unlike the other failures, this branch shows no shake animation.
            CustomToast.makeToast(G.getContext(),
                    "برای شرح آگهی حداقل 10 حرف وارد کنید.",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            textEdit.setError(
                    "متن آگهی باید دارای حداقل 10 کاراکتر باشد."
            );
        } else if ((!phone.startsWith("09")) || (phone.length() < 11)
        ) {
            // Reached when the number lacks the 09 prefix or is shorter than 11 characters. For
            // example 0912345678 (10 characters) fails on length, while 09123456789 passes; longer
            // input is not rejected here.
            coordinatorLayout.startAnimation(shakeAnimation);
            CustomToast.makeToast(G.getContext(),
                    "شماره موبایل شما نامعتبر است.",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            phoneEdit.setError(
                    "شماره موبایل شما نامعتبر است."
            );

        } else {

            // Location is checked before category, so when both are missing only the city warning
            // appears.
            if (!locationSelected) {
                coordinatorLayout.startAnimation(shakeAnimation);
                CustomToast.makeToast(G.getContext(),
                        "لطفا شهر را انتخاب کنید.",
                        Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

            } else {

                if (!categorySelected) {
                    coordinatorLayout.startAnimation(shakeAnimation);
                    CustomToast.makeToast(G.getContext(),
                            "لطفا دسته بندی را انتخاب کنید.",
                            Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

                } else {
                    // All fixed fields passed. submitAd now validates the custom fields and checks
                    // for running uploads before asking for confirmation.
                    submitAd();
                }
            }

        }


    }

    /**
     * Asks Play services whether the device's location settings meet a high-accuracy request. When
     * the result is RESOLUTION_REQUIRED, it opens the system resolution dialog with request code
     * 199, and onActivityResult answers that code by calling fetchCurrentLocation. The client is
     * built and connected only on the first call and reused afterwards.
     */
    private void enableLocationSettings() {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(activity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects after a suspension, so later settings checks still have a
                            // connected client.
                            apiClient.connect();
                        }

                        @Override
                        public void onConnected(Bundle bundle) {
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                        }
                    }).build();
            apiClient.connect();
        }
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: 30 seconds normally and 5 seconds at the fastest.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Requests that the resolution dialog always be offered when the settings need changing.
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(apiClient,
                        builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                // Other status codes, including success, lead to no action here.
                if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // The user's answer arrives in onActivityResult with requestCode 199.
                        status.startResolutionForResult(activity, 199);
                    } catch (IntentSender.SendIntentException th) {
                        //Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Looks up every view the activity uses and loads the shake animation used on validation
     * failures. It must run right after setContentView and before any listener or callback touches
     * these fields, since they are null until then.
     */
    private void bindViews() {
        toolbarTitle = findViewById(R.id.titelToolbarLogin);
        titleEdit = findViewById(R.id.edtTitel);
        textEdit = findViewById(R.id.edtText);
        emailEdit = findViewById(R.id.edtEmail);
        phoneEdit = findViewById(R.id.edtPhone);
        backImage = findViewById(R.id.imgBack);
        myLocationView = findViewById(R.id.txtMyLocation);
        image1View = findViewById(R.id.image1);
        image2View = findViewById(R.id.image2);
        image3View = findViewById(R.id.image3);
        image4View = findViewById(R.id.image4);
        image5View = findViewById(R.id.image5);
        image6View = findViewById(R.id.image6);
        image7View = findViewById(R.id.image7);
        image8View = findViewById(R.id.image8);
        uploadCheck1 = findViewById(R.id.imgCheckUpload1);
        uploadCheck2 = findViewById(R.id.imgCheckUpload2);
        uploadCheck3 = findViewById(R.id.imgCheckUpload3);
        uploadCheck4 = findViewById(R.id.imgCheckUpload4);
        uploadCheck5 = findViewById(R.id.imgCheckUpload5);
        uploadCheck6 = findViewById(R.id.imgCheckUpload6);
        uploadCheck7 = findViewById(R.id.imgCheckUpload7);
        uploadCheck8 = findViewById(R.id.imgCheckUpload8);
        progress1 = findViewById(R.id.prograss1);
        progress2 = findViewById(R.id.prograss2);
        progress3 = findViewById(R.id.prograss3);
        progress4 = findViewById(R.id.prograss4);
        progress5 = findViewById(R.id.prograss5);
        progress6 = findViewById(R.id.prograss6);
        progress7 = findViewById(R.id.prograss7);
        progress8 = findViewById(R.id.prograss8);
        locationView = findViewById(R.id.txtLocation);
        categoryView = findViewById(R.id.txtCategory);
        submitView = findViewById(R.id.txtAdd);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        customOptionCard = findViewById(R.id.customOptionLLOuter);
        customOptionLayout = findViewById(R.id.customOptionLL);
        showMapCheckBox = findViewById(R.id.checkBoxShowMap);
        mapLayout = findViewById(R.id.map_layout);
    }

    /**
     * Requests the fine-location permission through PermissionHelper. When granted, it starts a
     * LocationFinder whose callback moves the marker and camera through showLocationOnMap, and
     * null fixes are ignored. Exceptions thrown while starting the finder are printed and
     * swallowed. A denial shows an info toast.
     */
    private void fetchCurrentLocation() {
        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.requestPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            LocationFinder.LocationCallback callback = new LocationFinder.LocationCallback() {
                                @Override
                                public void onLocation(Location location) {
                                    if (location != null) {
                                        showLocationOnMap(location.getLatitude(), location.getLongitude());
                                    }
                                }
                            };
                            LocationFinder locationFinder = new LocationFinder();
                            locationFinder.startLocation(
                                    activity,
                                    callback
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied() {
                        CustomToast.makeToast(G.getContext(),
                                " canceled permission",
                                Toast.LENGTH_SHORT,
                                CustomToast.TYPE_INFO
                                , false).show();
                    }
                });
    }

    /**
     * Builds the body of the load request: the package name plus the IdNews extra, or an empty
     * IdNews when the intent lacks it. getExtras() is dereferenced directly, so the activity must
     * be started with an extras bundle.
     */
    private Map<String, String> buildEditRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("IdNews")) {
            params.put("IdNews", extras.getString("IdNews"));
        } else {
            params.put("IdNews", "");
        }
        return params;
    }

    /**
     * Builds the body of the custom-field request. slug is sent as Category and idCategory as
     * SubCategory; idSubCat is added as ParentSubcategory only when it is positive. For example
     * ("cars", 12, 0) sends Category=cars and SubCategory=12 with no parent key.
     */
    private Map<String, String> buildCustomFieldParams(String slug, int idCategory, int idSubCat) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Category", String.valueOf(slug));
        params.put("SubCategory", String.valueOf(idCategory));
        if (idSubCat > 0) {
            params.put("ParentSubcategory", String.valueOf(idSubCat));
        }
        return params;
    }

    /**
     * Gathers the full edit request from the form and the shared state: price, IdNews, the
     * optional ActivityAdmin, uploaded and deleted images, text fields, category, location, slug,
     * account fields, custom-field JSON and map data. It is called from submitEdit at the moment
     * of sending.
     */
    private Map<String, String> buildSubmitParams() {
        // Newlines become <br> and the whole text is wrapped in <p>, so "a" newline "b" becomes
        // <p>a<br>b</p>. loadCallback turns this markup back into text with Html.fromHtml.
        String text = textEdit.getText().toString().replaceAll("\\n", "<br>");
        String htmlString = "<p>" + text + "</p>";

        Map<String, String> params = new HashMap<>();

        params.put("Price", price);
        params.put("Package", G.getContext().getPackageName());
        // ActivityAdmin is forwarded only when the launching intent provides it; IdNews falls back
        // to an empty string like in buildEditRequestParams.
        Bundle bObj = getIntent().getExtras();
        if (bObj.containsKey("IdNews")) {
            params.put("IdNews", bObj.getString("IdNews"));
        } else {
            params.put("IdNews", "");
        }
        if (bObj.containsKey("ActivityAdmin")) {
            params.put("ActivityAdmin", bObj.getString("ActivityAdmin"));
        }
        // Image=TRUE marks that at least one slot has an entry. Each slot key is then added only
        // when its stored name is non-empty, so uploads in slots 1 and 3 give Image_1 and Image_3
        // with no Image_2.
        if (uploadedImages != null && (!uploadedImages.isEmpty())) {
            params.put("Image", "TRUE");
            if (uploadedImages.get(1) != null && (!uploadedImages.get(1).isEmpty())) {
                params.put("Image_1", uploadedImages.get(1));
            }

            if (uploadedImages.get(2) != null && (!uploadedImages.get(2).isEmpty())) {
                params.put("Image_2", uploadedImages.get(2));
            }
            if (uploadedImages.get(3) != null && (!uploadedImages.get(3).isEmpty())) {
                params.put("Image_3", uploadedImages.get(3));
            }

            if (uploadedImages.get(4) != null && (!uploadedImages.get(4).isEmpty())) {
                params.put("Image_4", uploadedImages.get(4));
            }

            if (uploadedImages.get(5) != null && (!uploadedImages.get(5).isEmpty())) {
                params.put("Image_5", uploadedImages.get(5));
            }
            if (uploadedImages.get(6) != null && (!uploadedImages.get(6).isEmpty())) {
                params.put("Image_6", uploadedImages.get(6));
            }

            if (uploadedImages.get(7) != null && (!uploadedImages.get(7).isEmpty())) {
                params.put("Image_7", uploadedImages.get(7));
            }
            if (uploadedImages.get(8) != null && (!uploadedImages.get(8).isEmpty())) {
                params.put("Image_8", uploadedImages.get(8));
            }
        }
        if (deletedImages != null && (!deletedImages.isEmpty())) {

            // List.toString gives a bracketed, comma-separated list, for example [old1, old2] for
            // two replaced images.
            params.put("DeleteImage", deletedImages.toString());
        }
        params.put("Titel", titleEdit.getText().toString());
        params.put("Text", htmlString);
        params.put("Phone", phoneEdit.getText().toString());
        params.put("EmailBazaar", emailEdit.getText().toString());
        // The category tag is set by loadCallback or by the category picker callback, and the
        // location tag likewise; both must be non-null here, since toString is called on them.
        params.put("Category", categoryView.getTag().toString());
        // The location id is sent as City only for type city, which loadCallback also sets for ads
        // with a city id. Any other or null type sends the same id as State.
        if (locationType != null && locationType.equals("city")) {
            if (locationView.getTag().toString() != null) {
                params.put("City", locationView.getTag().toString());
            }
        } else {
            if (locationView.getTag().toString() != null) {

                params.put("State", locationView.getTag().toString());
            }
        }
        // The slug is the title with each space replaced by a hyphen; "red bike" becomes
        // "red-bike", and other characters are kept.
        String slug = titleEdit.getText().toString().replaceAll(" ", "-");
        params.put("Slug", slug);
        // Tel, Email and NameUser are added only when the login check passes.
        if (G.getPrefManager().isLoggedIn()) {
            params.put("Tel", G.getPrefManager().getUser().getPhone());
            params.put("Email", G.getPrefManager().getUser().getEmail());
            params.put("NameUser", G.getPrefManager().getUser().getName());

        }

        // Json is omitted when no custom value was collected, and after a category change that set
        // the object to null before submitAd rebuilt it.
        if (customOptionsJson != null && customOptionsJson.length() > 0) {

            params.put("Json", customOptionsJson.toString());

        }
        // ShowMap mirrors the checkbox as "1" or "0", the same encoding loadCallback reads from
        // SHOWMAP.
        if (showMapCheckBox.isChecked()) {
            params.put("ShowMap", "1");
        } else {
            params.put("ShowMap", "0");
        }

        // Coordinates are sent only when the map is shown and a marker exists; otherwise both keys
        // are sent as empty strings.
        if (marker != null && showMapCheckBox.isChecked()) {
            params.put("Latitude", marker.getPosition().latitude + "");
            params.put("Longitude", marker.getPosition().longitude + "");
        } else {
            params.put("Latitude", "");
            params.put("Longitude", "");
        }

        return params;
    }

    /**
     * Reports whether the device offers a GPS provider at all, whether it is enabled or not. A
     * missing LocationManager or provider list counts as no GPS. onClick uses this to tell missing
     * hardware apart from a disabled setting.
     */
    private boolean isGpsAvailable(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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
     * Shows a non-cancelable progress dialog and posts buildSubmitParams to the edit endpoint;
     * submitCallback dismisses the dialog and handles the reply. It runs only from the
     * confirmation callbacks built in submitAd.
     */
    private void submitEdit() {

        loadingDialog = new SweetAlertDialog(EditDivarActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("لطفا صبر کنید...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();




        ANRequest.PostRequestBuilder ANRequestBuilder = AndroidNetworking.post("https://app-server.example/api_app/api_bazar/service/editItemBazaarFromAccount");
        // The parameters are built here, so any change to the form after this point is not part of
        // the request.
        ANRequestBuilder.addBodyParameter(buildSubmitParams()).setPriority(Priority.MEDIUM).setTag(TAG);
        ANRequestBuilder.build().getAsString(submitCallback());

    }

    /**
     * Fetches the ad being edited together with the categories, locations and custom fields.
     * loadCallback fills the form and reveals coordinatorLayout, which onCreate hid. Each retry
     * dialog in loadCallback calls this method again, which creates a fresh loading dialog.
     */
    private void loadAdData() {

        loadingDialog = new SweetAlertDialog(EditDivarActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("لطفا صبر کنید...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();





        ANRequest.PostRequestBuilder ANRequestBuilder = AndroidNetworking.post("https://app-server.example/api_app/api_bazar/service/getItemBazaarForEdit");
        ANRequestBuilder.addBodyParameter(buildEditRequestParams()).setPriority(Priority.MEDIUM).setTag(TAG);

        ANRequestBuilder.build().getAsString(loadCallback());


    }

    /**
     * Builds the listener for the edit response. A cancelled request recreates the activity, other
     * errors dismiss the dialog, and a successful parse either shows a success dialog or a
     * server-error message.
     */
    private StringRequestListener submitCallback() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // A cancelled request recreates the activity if it is still alive, which runs
                // onCreate again and reloads the ad from the server.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                    // ANError indicating that the request was cancelled.
                    // دوباره اجرا کن
                    if (!isFinishing() && !isDestroyed()) {
                        recreate();
                    }
                } else {
                    // Other errors dismiss the progress dialog; only a connection error adds a
                    // toast, and the form stays open for another attempt.
                    loadingDialog.dismiss();
                    if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                        CustomToast.makeToast(G.getContext(),
                                G.getContext().getString(R.string.error_conction_internet),
                                Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();


                    }

                }
            }

            @Override
            public void onResponse(String string) {
                try {

                    // Skips all UI work when the activity was destroyed while the request was in
                    // flight.
                    if (!isDestroyed()) {

                        loadingDialog.dismiss();
                        BazaarResponse response = G.getGson().fromJson(string, BazaarResponse.class);
                        // When the error flag is clear, a non-cancelable success dialog appears.
                        // The broadcast and finish wait until the user confirms it.
                        if (!response.isError()) {
                            G.getPrefManager().setIdBazaar(response.getIdUserBazaar());
                            SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitle(G.getContext().getString(R.string.success_edit_ads));
                            pDialog.setContentText(G.getContext().getString(R.string.message_check_ads));

                            pDialog.setConfirmText("بازگشت ");
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // A second tap within 300 ms is ignored, so the broadcast is
                                    // sent and the activity finished only once.
                                    long now = SystemClock.elapsedRealtime();
                                    if (now - lastClickTime < 300) return;
                                    lastClickTime = now;
                                    Bazaar item = response.getItems().get(0);
                                    String adsPrice = "";
                                    // The price is formatted only when it is non-null, made only
                                    // of digits, and non-empty after trimming. The extra empty
                                    // check is needed because ^[0-9]*$ also matches an empty
                                    // string. For example 1500000 becomes 1,500,000 with the
                                    // currency unit appended. Any other non-empty price is passed
                                    // on unchanged, and null or empty gives an empty string.
                                    if (item.getADSPRICE() != null && item.getADSPRICE().toString().trim().matches("^[0-9]*$") && !item.getADSPRICE().trim().equals("")) {


                                        long longPrice = Long.parseLong(item.getADSPRICE().trim());
                                        DecimalFormat formatter = new DecimalFormat("#,###");
                                        String formattedPrice = formatter.format(longPrice);
                                        adsPrice = formattedPrice + " تومان ";
                                    } else if (item.getADSPRICE() != null && item.getADSPRICE().length() > 0) {
                                        adsPrice = item.getADSPRICE();
                                    }
                                    // The broadcast goes out through LocalBroadcastManager, so
                                    // only receivers in this app registered for this action get
                                    // it. Position is copied from the launching intent's extras.
                                    Intent broadcastIntent = new Intent("DordaNor.EditComplete");
                                    broadcastIntent.putExtra("Titel", item.getADSTITLE());
                                    broadcastIntent.putExtra("Price", adsPrice);
                                    broadcastIntent.putExtra("Category", item.getCATEGORYNAME());
                                    broadcastIntent.putExtra("SubCategory", item.getSUBCATEGORYNAME());
                                    broadcastIntent.putExtra("SubCategory", item.getSUBCATEGORYNAME());
                                    // This is a raw cast, so getImage() must return an ArrayList
                                    // at runtime.
                                    broadcastIntent.putStringArrayListExtra("Image", (ArrayList) item.getImage());
                                    broadcastIntent.putExtra("Position", getIntent().getExtras().getInt("Position"));
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);
                                    pDialog.dismiss();

                                    activity.finish();
                                }
                            });
                            pDialog.setCancelable(false);

                            pDialog.show();

                        } else {
                            // The server flagged an error: a message dialog appears and the form
                            // stays open.
                            G.showMessageDialog(activity, G.getContext().getString(R.string.error_ads), "");
                        }

                    }
                } catch (Exception e) {
                    // Parse or UI failures are logged and also shown in a toast with the exception
                    // text.
                    Log.e(TAG, " error catch onResponse : " + e);
                    CustomToast.makeToast(G.getContext(),
                            "error catch onResponse " + e,
                            Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();


                }

            }
        };
    }

    /**
     * Builds the listener for the load response. Errors show a retry dialog, and a successful
     * parse fills every fixed field and builds the custom-field inputs in the order submitAd
     * expects.
     */
    private StringRequestListener loadCallback() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Same cancellation handling as submitCallback: the activity is recreated, which
                // restarts loading.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                    // ANError indicating that the request was cancelled.
                    // دوباره اجرا کن
                    if (!isFinishing() && !isDestroyed()) {
                        recreate();
                    }
                } else {
                    // Errors are checked in order. A non-zero error code comes from a server
                    // reply, then connection errors, then anything else. Each case offers a retry
                    // dialog that calls loadAdData again.
                    loadingDialog.dismissWithAnimation();
                    if (anError.getErrorCode() != 0) {
                        // received ANError from server

                        G.showRetryDialog(activity,
                                "خطا در سرور( خطا " + anError.getErrorCode() + ")",
                                true,
                                new G.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadAdData(); // دوباره اجرا کن
                                    }
                                });

                    } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {

                        G.showRetryDialog(activity,
                                "خطا در اتصال اینترنت",
                                true,
                                new G.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadAdData(); // دوباره اجرا کن
                                    }
                                });
                    } else if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                        G.showRetryDialog(activity,
                                "خطای غیر منتظره رخ داد",
                                true,
                                new G.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadAdData(); // دوباره اجرا کن
                                    }
                                });

                    }

                }
            }

            @Override
            public void onResponse(String string) {
                try {
                    if (!isDestroyed()) {

                        // The form is made visible as soon as any parseable response arrives, even
                        // one whose error flag is set.
                        loadingDialog.dismissWithAnimation();
                        coordinatorLayout.setVisibility(View.VISIBLE);

                        BazaarFieldsResponse res1 = G.getGson().fromJson(string, BazaarFieldsResponse.class);
                        fieldsResponse = res1;
                        // With the error flag set, nothing is filled in, and submitAd later stops
                        // with a warning to choose the category again.
                        if (!fieldsResponse.isError()) {

                            locations = res1.getLocations();
                            categories = res1.getCategories();
                            // Only the first item is used; an empty list throws here, and the
                            // catch below reports it.
                            Bazaar item = res1.getBazaars().get(0);
                            // Load image with Glide

                            for (int i = 0; i < item.getImage().size(); i++) {
                                // The name kept as the view tag is the last path segment with .jpg
                                // removed; for example .../ab12.jpg gives ab12. onActivityResult
                                // queues this name in deletedImages when the slot gets a new crop.
                                String nameImageOld = item.getImage().get(i).substring(item.getImage().get(i).lastIndexOf('/') + 1, item.getImage().get(i).length()).replace(".jpg", "");
                                // Images fill slots in list order starting at slot 1; entries
                                // after the eighth have no case and are skipped.
                                switch (i) {
                                    case 0:
                                        loadThumbnail(item.getImage().get(i), image1View, nameImageOld);
                                        break;
                                    case 1:
                                        loadThumbnail(item.getImage().get(i), image2View, nameImageOld);
                                        break;
                                    case 2:
                                        loadThumbnail(item.getImage().get(i), image3View, nameImageOld);
                                        break;
                                    case 3:
                                        loadThumbnail(item.getImage().get(i), image4View, nameImageOld);
                                        break;
                                    case 4:
                                        loadThumbnail(item.getImage().get(i), image5View, nameImageOld);
                                        break;
                                    case 5:
                                        loadThumbnail(item.getImage().get(i), image6View, nameImageOld);
                                        break;
                                    case 6:
                                        loadThumbnail(item.getImage().get(i), image7View, nameImageOld);
                                        break;
                                    case 7:
                                        loadThumbnail(item.getImage().get(i), image8View, nameImageOld);
                                        break;
                                }

                            }

                            // The flag-taking fromHtml exists from API 24 on, hence the version
                            // check. Both paths turn the <p> and <br> markup written by
                            // buildSubmitParams back into text with line breaks.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                textEdit.setText(Html.fromHtml(item.getaDSDESCRIPTION(), Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                textEdit.setText(Html.fromHtml(item.getaDSDESCRIPTION()));
                            }

                            titleEdit.setText(item.getADSTITLE());
                            // Keeps the server's raw price, so an ad whose price field is never
                            // touched resends this value.
                            price = item.getADSPRICE();
                            phoneEdit.setText(item.getADSOWNERPHONE() + "");
                            emailEdit.setText(item.getADSOWNEREMAIL() + "");
                            // Coordinates are applied only when both strings are non-null and
                            // non-empty; other non-numeric text makes parseDouble throw into the
                            // catch. If the map is not ready yet, showLocationOnMap does nothing.
                            // onMapReady later shows these updated fields instead.
                            if (item.getLATITUDE() != null && item.getLONGITUDE() != null && !(item.getLONGITUDE().equals("") || item.getLATITUDE().equals(""))) {
                                longitude = Double.parseDouble(item.getLONGITUDE());
                                latitude = Double.parseDouble(item.getLATITUDE());
                                showLocationOnMap(latitude, longitude);
                            }
                            // The category tag holds the category id, which buildSubmitParams
                            // sends as Category. The location tag likewise holds the city id.
                            categoryView.setText(item.getSUBCATEGORYNAME());
                            categoryView.setTag(item.getcATEGORYID());
                            locationView.setText(item.getCITYNAME());
                            locationView.setTag(item.getCITYID());

                            // An ad with a city id counts as located, and the id is sent as City.
                            // Without one, the user must pick a location before validateForm lets
                            // the submission through.
                            if (item.getCITYID() != null) {
                                locationSelected = true;

                                locationType = "city";

                            }

                            // Only an explicit "0" unchecks the map box; null or any other value
                            // checks it. The listener set in onCreate then shows or hides the map
                            // whenever the state changes.
                            if (item.getSHOWMAP() != null && item.getSHOWMAP().equals("0")) {
                                showMapCheckBox.setChecked(false);
                            } else {
                                showMapCheckBox.setChecked(true);
                            }

                            // The loaded ad already has a category, so submitting is allowed
                            // without reopening the picker.
                            categorySelected = true;


                            // Reset before the field loop, so only a price-popup field with a
                            // stored value sets it.
                            priceType = "";

                            // The custom-option card is hidden when the category defines no
                            // fields.
                            if (fieldsResponse.getFields().size() == 0) {
                                customOptionCard.setVisibility(View.GONE);
                            } else {
                                customOptionCard.setVisibility(View.VISIBLE);
                            }
                            // Builds one bold title plus one input per field, and adds each input
                            // to dynamicViews in the order submitAd reads them. Types handled:
                            // price-popup, S (spinner), R (radio group), C (one checkbox per
                            // option) and T (text field). A field of any other type gets only its
                            // title and no dynamicViews entry, which matches submitAd skipping it.
                            for (int i = 0; i < fieldsResponse.getFields().size(); i++) {
                                FieldBazaar field = fieldsResponse.getFields().get(i);

                                LinearLayout.LayoutParams titleParams =
                                        new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT
                                        );
                                // These margins and the paddings below are raw pixels passed
                                // straight to the layout, not density-independent units.
                                titleParams.rightMargin = 8;
                                titleParams.leftMargin = 8;
                                titleParams.bottomMargin = 4;
                                titleParams.topMargin = 4;

                                TextView textView = new MyTextViewBold(activity);
                                textView.setTextSize(16);
                                textView.setPadding(0, 4, 0, 0);
                                textView.setGravity(Gravity.RIGHT);
                                // The label colour depends on isMode: white when it returns true,
                                // primary_text otherwise.
                                if (G.getPrefManager().isMode()) {
                                    textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                } else {

                                    textView.setTextColor(getResources().getColor(R.color.primary_text));
                                }

                                textView.setText(field.getTitle());
                                customOptionLayout.addView(textView, titleParams);
                                // A price field uses a clickable TextView rather than an EditText,
                                // so its value can change only through PricePopupDialog.
                                if (field.getType().equals("price-popup")) {

                                    LinearLayout.LayoutParams priceParams =
                                            new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                            );
                                    priceParams.topMargin = 4;
                                    priceParams.bottomMargin = 8;
                                    priceParams.rightMargin = 8;
                                    priceParams.leftMargin = 8;
                                    TextView editText = new TextView(activity);
                                    editText.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                                    editText.setMinHeight(60);

                                    editText.setPadding(18, 18, 18, 18);
                                    editText.setTextSize(18);
                                    editText.setHint("مقدار مورد نظر را وارد کنید");
                                    editText.setSingleLine();
                                    editText.setTextColor(getResources().getColor(R.color.primary_text));
                                    editText.setMaxLines(1);
                                    // A stored value of free, deal or exchange shows its label and
                                    // keeps the keyword as the tag. Any other value is parsed as a
                                    // long and shown grouped for the default locale with the
                                    // currency unit; for example 250000 shows as 250,000 in an
                                    // English locale. Non-numeric text throws into the catch.
                                    // submitAd sends the tag, not the label.
                                    if (field.getInfoValue() != null && !field.getInfoValue().equals("")) {
                                        editText.setError(null);
                                        if (field.getInfoValue().equals("free")) {
                                            editText.setText("رایگان");

                                            editText.setTag("free");
                                            priceType = "free";

                                        } else if (field.getInfoValue().equals("deal")) {

                                            editText.setText("توافقی");

                                            editText.setTag("deal");
                                            priceType = "deal";

                                        } else if (field.getInfoValue().equals("exchange")) {

                                            editText.setText("جهت معاوضه");

                                            editText.setTag("exchange");
                                            priceType = "exchange";

                                        } else {
                                            long longPrice = Long.parseLong(field.getInfoValue());
                                            editText.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(longPrice) + " تومان ");

                                            editText.setTag(field.getInfoValue());
                                            priceType = field.getInfoValue();

                                        }
                                    }
                                    // An effectively final alias, so the anonymous listeners can
                                    // update this particular view.
                                    TextView priceHolder = editText;
                                    editText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            emailEdit.clearFocus();
                                            phoneEdit.clearFocus();
                                            textEdit.clearFocus();
                                            titleEdit.clearFocus();
                                            // open pricepopup
                                            OnClickDialogPricePopup onClickDialogPricePopup = new OnClickDialogPricePopup() {
                                                @Override
                                                public void onClick(String text, String price) {
                                                    priceHolder.setText(text);
                                                    priceHolder.setTag(price);
                                                    priceType = price;

                                                    priceHolder.setError(null);
                                                    // The field is qualified because the parameter
                                                    // shadows it. It starts as the loaded ad's price,
                                                    // which is sent unless the user picks another.
                                                    EditDivarActivity.this.price = price;


                                                }
                                            };
                                            // The current priceType preselects the popup. Its
                                            // callback updates the label, the tag that submitAd
                                            // sends, priceType, and the activity-wide price.
                                            Dialog pricePopupDialog = new PricePopupDialog(activity, onClickDialogPricePopup, priceType);

                                            pricePopupDialog.show();
                                            pricePopupDialog.setCancelable(false);


                                        }
                                    });
                                    dynamicViews.add(editText);
                                    customOptionLayout.addView(editText, priceParams);
                                }
                                if (field.getType().equals("S")) {

                                    LinearLayout.LayoutParams optionParams =
                                            new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                            );
                                    optionParams.topMargin = 4;
                                    optionParams.bottomMargin = 8;

                                    // The starting index is the last option marked selected, or 0
                                    // when no option is marked.
                                    List<OptionBazaar> options = field.getOptions();
                                    List<String> optionItems = new ArrayList<>();
                                    int position = 0;

                                    for (int j = 0; j < options.size(); j++) {
                                        optionItems.add(options.get(j).getOptionValue()); // label name
                                        if ((options.get(j).getSelected() != null) && (options.get(j).getSelected())) {
                                            position = j;
                                        }
                                    }
                                    final List<String> finalList = optionItems;
                                    ArrayAdapter<String> requestType = new ArrayAdapter<String>(activity, R.layout.spiner_row, finalList);
                                    Spinner spinner = new Spinner(activity);
                                    requestType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinner.setPrompt("Select your favorite Planet!");
                                    dynamicViews.add(spinner);
                                    spinner.setAdapter(requestType);
                                    requestType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    // The plain adapter is replaced by a HintSpinnerAdapter that
                                    // wraps it. The code below treats position 0 as an extra
                                    // leading row, so option j sits at spinner position j + 1.
                                    spinner.setAdapter(
                                            new HintSpinnerAdapter(
                                                    requestType,
                                                    R.layout.spiner_row,
                                                    activity));
                                    spinner.setPadding(0, 4, 0, 0);
                                    spinner.setSelection(0, false);
                                    spinner.setTag("");
                                    // The option at index position is shown at position + 1 and
                                    // its key is stored as the tag; for example the third option
                                    // (index 2) is selection 3. With no options at all, get(0)
                                    // throws into the catch.
                                    spinner.setSelection(position + 1);
                                    spinner.setTag(options.get(position).getOptionKey());

                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Maps the spinner position back to its option with
                                            // position - 1 and stores that option's key as the tag
                                            // submitAd reads.
                                            spinner.setTag(options.get(position - 1).getOptionKey());
                                            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.primary_text));

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                    customOptionLayout.addView(spinner, optionParams);


                                }
                                if (field.getType().equals("R")) {
                                    LinearLayout.LayoutParams optionParams =
                                            new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                            );
                                    optionParams.topMargin = 4;
                                    optionParams.bottomMargin = 8;

                                    // Each option becomes a RadioButton tagged with its option
                                    // key, and an option marked selected starts checked. submitAd
                                    // finds the checked button by id and sends its tag; with none
                                    // checked, the field is left out.
                                    List<OptionBazaar> options = field.getOptions();
                                    RadioGroup radioGroup = new RadioGroup(activity);
                                    dynamicViews.add(radioGroup);
                                    for (int h = 0; h < options.size(); h++) {
                                        RadioButton radioBtn = new RadioButton(activity);
                                        radioGroup.addView(radioBtn, optionParams);
                                        if ((options.get(h).getSelected() != null) && (options.get(h).getSelected())) {
                                            radioBtn.setChecked(true);
                                        }
                                        radioBtn.setLayoutParams(optionParams);
                                        radioBtn.setGravity(Gravity.RIGHT);
                                        radioBtn.setPadding(0, 4, 0, 0);
                                        radioBtn.setTag(options.get(h).getOptionKey());
                                        radioBtn.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        radioBtn.setText(options.get(h).getOptionValue());

                                        radioGroup.setOnCheckedChangeListener(
                                                new RadioGroup.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                        group.findViewById(checkedId);
                                                    }
                                                });
                                    }
                                    customOptionLayout.addView(radioGroup, optionParams);


                                }
                                if (field.getType().equals("C")) {
                                    // Initialize list of options
                                    List<OptionBazaar> options = field.getOptions();

                                    // Render each checkbox under the same field
                                    for (int j = 0; j < options.size(); j++) {
                                        // Each checkbox gets its own dynamicViews entry, so
                                        // submitAd advances its index once per option of this
                                        // field.
                                        CheckBox checkBox = new CheckBox(activity);
                                        checkBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        dynamicViews.add(checkBox);
                                        checkBox.setTag(options.get(j).getOptionKey());
                                        LinearLayout.LayoutParams optionParams =
                                                new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                                );
                                        optionParams.topMargin = 8;
                                        optionParams.bottomMargin = 16;

                                        checkBox.setPadding(0, 4, 0, 0);

                                        if ((options.get(j).getSelected() != null) && (options.get(j).getSelected())) {
                                            checkBox.setChecked(true);
                                        }
                                        checkBox.setTag(options.get(j).getOptionKey());
                                        final String value = options.get(j).getOptionValue();


                                        checkBox.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                v.getTag().toString();
                                            }
                                        });
                                        checkBox.setText(value);
                                        if ((options.get(j).getSelected() != null) && (options.get(j).getSelected())) {
                                            checkBox.setChecked(true);
                                        }
                                        customOptionLayout.addView(checkBox, optionParams);
                                    }


                                }
                                // Text inputs get a ThousandSeparatorWatcher, and submitAd removes
                                // the separators again before storing the value.
                                if (field.getType().equals("T")) {

                                    LinearLayout.LayoutParams optionParams =
                                            new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                            );
                                    optionParams.topMargin = 4;
                                    optionParams.bottomMargin = 8;
                                    optionParams.rightMargin = 8;
                                    optionParams.leftMargin = 8;

                                    EditText editText = new EditText(activity);
                                    editText.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));

                                    editText.setMinHeight(60);

                                    editText.setPadding(18, 18, 18, 18);
                                    editText.setTextSize(12);
                                    editText.setHint("مقدار مورد نظر را وارد کنید");
                                    editText.addTextChangedListener(new ThousandSeparatorWatcher(editText));
                                    if (field.getType().equals("L")) {
                                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                                    } else {
                                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    }
                                    editText.setTextColor(getResources().getColor(R.color.primary_text));
                                    // Prefilled with the stored value, so an unchanged field is
                                    // resent as it was.
                                    editText.setText(field.getInfoValue());
                                    editText.setSingleLine();
                                    editText.setMaxLines(1);
                                    dynamicViews.add(editText);
                                    customOptionLayout.addView(editText, optionParams);


                                }


                            }

                        }
                    }
                } catch (Exception e) {
                    // Any parse or build failure prints the trace and toasts the message; the form
                    // may be left partly filled.
                    e.printStackTrace();
                    CustomToast.makeToast(
                            G.getContext(),
                            "Json error: " + e.getMessage(),
                            Toast.LENGTH_SHORT,
                            CustomToast.TYPE_ERROR,
                            false
                    ).show();
                }
            }
        };
    }

    /**
     * Wraps the request arguments, plus this activity, into the FieldsResponseListener that
     * receives the custom-field response for the chosen category.
     */
    private StringRequestListener customFieldCallback(String categorySlug, int categoryId, int subCategoryId, String parentCategorySlug) {
        return new FieldsResponseListener(
                this,
                parentCategorySlug,
                categoryId,
                categorySlug,
                subCategoryId
        );
    }


    /**
     * Runs after a category is picked. It shows the loading dialog, posts buildCustomFieldParams,
     * and passes the reply to the listener from customFieldCallback. previousCategoryId becomes
     * the optional ParentSubcategory, and parentCategorySlug, which receives the picked category
     * name from onClick, reaches only the listener.
     */
    final void loadCustomFieldOptions(String slug, int categoryId, int previousCategoryId, String parentCategorySlug) {

        loadingDialog = new SweetAlertDialog(EditDivarActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("لطفا صبر کنید...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();



        ANRequest.PostRequestBuilder ANRequestBuilder = AndroidNetworking.post("https://app-server.example/api_app/api_bazar/service/getCustomFieldOptions");
        ANRequestBuilder.addBodyParameter(buildCustomFieldParams(slug, categoryId, previousCategoryId)).setPriority(Priority.MEDIUM).setTag(TAG);
        ANRequestBuilder.build().getAsString(customFieldCallback(slug, categoryId, previousCategoryId, parentCategorySlug));
    }

    /**
     * Uploads file as the multipart part image with HIGH priority while the slot's progress bar is
     * visible. On success the returned name is stored in uploadedImages under slot i, and the
     * check view shows the cloud icon with an empty tag. On failure the check view shows the error
     * icon with the tag ErrorUpload. These uploads are tagged IdImageUpload, so onDestroy's cancel
     * by TAG does not reach them.
     */
    final void uploadImage(File file, AppCompatImageView show, ProgressBar progress, int i) {


        uploadPercent = 0;


        // A new client is built for each upload with 360-second connect, read and write timeouts,
        // so large images are not cut off by the default limits.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .build();





        progress.setVisibility(View.VISIBLE);
        ANRequest.MultiPartBuilder ANRequestBuilder = AndroidNetworking.upload("https://app-server.example/api_app/api_bazar/service/upload");
        ANRequestBuilder.addMultipartFile("image", file).setTag("IdImageUpload")
                .setOkHttpClient(client)
                .setPriority(Priority.HIGH);
        ANRequest ANRequest = ANRequestBuilder.build();
        ANRequest.setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        // Integer percentage of the bytes sent; for example 300 of 1200 bytes
                        // gives 25. The message changes only when the value rises above
                        // uploadPercent.
                        int percentage = (int) (100 * bytesUploaded / totalBytes);
                        if (percentage > uploadPercent) {
                            progressDialog.setMessage("در حال آپلود " + percentage + "%");
                            uploadPercent = percentage;
                        }

                        // Once every byte has been sent, the message switches to a waiting text
                        // while the server processes the file.
                        if (bytesUploaded != 0 && totalBytes != 0 && bytesUploaded == totalBytes)
                            // Upload complete
                            progressDialog.setMessage("لطفا کمی صبر کنید ");

                    }
                });
        ANRequest.getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {

                        progressDialog.dismiss();
                        // As with the other requests, a cancelled upload recreates a live
                        // activity.
                        if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                            // ANError indicating that the request was cancelled.
                            // دوباره اجرا کن
                            if (!isFinishing() && !isDestroyed()) {
                                recreate();
                            }
                        } else {

                            progress.setVisibility(View.GONE);
                            show.setVisibility(View.VISIBLE);
                            show.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                            // ErrorUpload marks the check view of a failed upload; the slot gets
                            // no uploadedImages entry.
                            show.setTag("ErrorUpload");
                            if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                                CustomToast.makeToast(G.getContext(),
                                        activity.getString(R.string.error_conction_internet),
                                        Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                            }

                        }
                    }

                    @Override
                    public void onResponse(String string) {

                        try {

                            if (!isDestroyed()) {
                                progressDialog.dismiss();

                                progress.setVisibility(View.GONE);
                                ImageNameResponse response = G.getGson().fromJson(string, ImageNameResponse.class);
                                if (response.isSuccess()) {

                                    Toast.makeText(G.getContext(), "آپلود فایل با موفقیت به اتمام رسید", Toast.LENGTH_SHORT).show();
                                    show.setVisibility(View.VISIBLE);
                                    show.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_cloud_upload));
                                    show.setTag("");
                                    // The one-based slot number is the key, matching the Image_i
                                    // parameter in buildSubmitParams; a repeated upload to the
                                    // same slot replaces the earlier name.
                                    uploadedImages.put(i, response.getImageName());


                                } else {
                                    if (response.getErrors() != null) {
                                        CustomToast.makeToast(G.getContext(),
                                                "error onResponse ",
                                                Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                                    }
                                    show.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                                    show.setVisibility(View.VISIBLE);
                                    show.setTag("ErrorUpload");
                                }

                            }
                        } catch (Exception e) {
                            Log.e(TAG, " error catch onResponse : " + e);
                            CustomToast.makeToast(G.getContext(),
                                    "error catch onResponse " + e,
                                    Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();


                        }
                    }
                });


    }


    /**
     * Loads a remote image into a slot, first at 10% size as a thumbnail, with disk caching of
     * both source and result and a card placeholder. It then tags the view with the old image
     * name, which onActivityResult reads to queue a deletion.
     */
    private void loadThumbnail(String thumbnail, AppCompatImageView imageView, String name) {


        Glide.with(activity)
                .load(thumbnail)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_card)
                .into(imageView);
        imageView.setTag(name);

    }

    /**
     * Places the single marker at the given point, replacing any previous one, and zooms the
     * camera there at level 10. It also installs tap, long-press and drag handlers that keep
     * moving that marker. Does nothing while map is null, so calls before onMapReady are dropped.
     */
    private void showLocationOnMap(double lat, double lng) {
        if (map != null) {
            LatLng location = new LatLng(lat, lng);
            if (marker != null) {
                marker.remove();  // remove existing marker
            }
            marker = map.addMarker(new MarkerOptions()
                    .position(location)
                    .title("آدرس آگهی شما")
                    .draggable(true));

            // A long press moves the marker, or creates one if none exists, without moving the
            // camera.
            map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    if (marker == null) {
                        marker = map.addMarker(new MarkerOptions().position(latLng).draggable(true).title("آدرس آگهی شما"));
                    } else {
                        marker.setPosition(latLng);
                    }
                }
            });
            // A tap moves both the marker and the camera. The marker is non-null here because
            // these handlers are installed only right after a marker is added.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    marker.setPosition(latLng);
                    CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
                    map.moveCamera(update);
                }
            });
            // While dragging, the camera follows the marker on each drag event.
            map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(Marker draggedMarker) {
                    CameraUpdate update = CameraUpdateFactory.newLatLng(draggedMarker.getPosition());
                    map.moveCamera(update);
                }

                @Override
                public void onMarkerDragEnd(Marker draggedMarker) {

                }

                @Override
                public void onMarkerDragStart(Marker draggedMarker) {

                }
            });

            map.getUiSettings().setZoomControlsEnabled(true);


            // Every call resets the zoom to level 10, replacing any zoom the user chose.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, 10); // zoom
            map.moveCamera(update);
        }
    }

    /**
     * Removes the category picker and pops the back-stack entry added when onClick opened it. It
     * does nothing when the picker was never opened.
     */
    public void removeCategoryFragment() {
        if (categoryFragment != null) {
            FragmentManager fm = activity.getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(categoryFragment);
            fragmentTransaction.commit();
            fm.popBackStack();

        }
    }

    /**
     * Removes the location picker and pops its back-stack entry, mirroring removeCategoryFragment.
     */
    public void removeLocationFragment() {
        if (locationFragment != null) {
            FragmentManager fm = activity.getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(locationFragment);
            fragmentTransaction.commit();
            fm.popBackStack();

        }
    }

    /**
     * Opens a square crop that is resized to exactly 600 by 600 pixels once storage access is in
     * place. On Android 11 and later it needs all-files access; without it the settings screen
     * opens, and the slot must be tapped again afterwards. Older versions request
     * WRITE_EXTERNAL_STORAGE through PermissionHelper. The crop result returns to onActivityResult
     * with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void openImageCropper(AppCompatImageView imageView) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    G.createTempDirectories();
                    try {
                        CropImage
                                .activity()
                                .setAspectRatio(1, 1)
                                .setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                                .start(activity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //request for the permission
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            } else {
               //below android 11=====
                PermissionHelper permissionHelper = new PermissionHelper();
                permissionHelper.requestPermission(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                G.createTempDirectories();
                                try {
                                    CropImage
                                            .activity()
                                            .setAspectRatio(1, 1)
                                            .setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                                            .start(activity);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDenied() {
                                CustomToast.makeToast(G.getContext(),
                                        " canceled permission",
                                        Toast.LENGTH_SHORT,
                                        CustomToast.TYPE_INFO
                                        , false).show();
                            }
                        });
            }




    }

    /**
     * Second validation stage, reached only from validateForm. It rebuilds customOptionsJson from
     * the dynamic views and stops at the first required field that is empty. It then checks the
     * eight progress bars: with no upload running the confirmation dialog opens directly;
     * otherwise a warning lets the user continue anyway or wait. Confirming calls submitEdit.
     */
    public void submitAd() {
        if (!fieldsResponse.isError()) {
            try {
                // Rebuilt from scratch on every attempt, so values from an earlier try do not
                // linger.
                customOptionsJson = new JSONObject();
                // Views are read from dynamicViews in order, one per field and one per checkbox
                // option, so the views must have been added while building the form in the same
                // order as the fields.
                int viewIndex = 0;
                for (int i = 0; i < fieldsResponse.getFields().size(); i++) {
                    FieldBazaar field = fieldsResponse.getFields().get(i);

                    if (field.getType().equals("S")) {
                        Spinner spinner = (Spinner) dynamicViews.get(viewIndex++);
                        // An empty tag means no option key is recorded. A required field
                        // (isRequired equal to "1") then stops the submission; an optional one is
                        // simply left out.
                        if (spinner.getTag().toString().equals("") && "1".equals(field.getIsRequired())) {
                            coordinatorLayout.startAnimation(shakeAnimation);
                            CustomToast.makeToast(G.getContext(),
                                    "لطفا " + field.getTitle() + " را انتخاب کنید. "
                                    ,
                                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                            return;

                        } else {
                            if (!spinner.getTag().toString().equals("")) {
                                String selectedOption = spinner.getTag().toString();
                                // The field id becomes the JSON key; for example field 12 with
                                // option key opt3 adds "12":"opt3".
                                customOptionsJson.put(field.getId() + "", selectedOption + "");
                            }
                        }
                    }


                    if (field.getType().equals("R")) {
                        RadioGroup optionRadioGroup = (RadioGroup) dynamicViews.get(viewIndex++);
                        // The checked id is looked up inside customOptionLayout. When nothing is
                        // checked the id is -1, no view is found, and the field is left out.
                        RadioButton selectedOption = customOptionLayout.findViewById(optionRadioGroup.getCheckedRadioButtonId());
                        if (selectedOption != null) {
                            customOptionsJson.put(field.getId() + "", selectedOption.getTag().toString() + "");
                        }
                    }

                    if (field.getType().equals("C")) {
                        for (int j = 0; j < field.getOptions().size(); j++) {
                            CheckBox optionCheckBox = (CheckBox) dynamicViews.get(viewIndex++);
                            if (optionCheckBox.isChecked()) {
                                // Checked options of one field are joined with commas under a
                                // single key; for example checking keys a and c gives "a,c".
                                customOptionsJson.put(field.getId() + "", (customOptionsJson.has(field.getId() + "") ? customOptionsJson.getString(field.getId() + "") + "," : "") + optionCheckBox.getTag().toString());
                            }
                        }
                    }

                    if (field.getType().equals("T")) {
                        EditText optionEditText = (EditText) dynamicViews.get(viewIndex++);
                        if (optionEditText.getText().toString().equals("") && "1".equals(field.getIsRequired())) {
                            optionEditText.setError(activity.getResources().getString(R.string.error_edt));
                            coordinatorLayout.startAnimation(shakeAnimation);
                            CustomToast.makeToast(G.getContext(),
                                    "لطفا " + field.getTitle() + " را وارد کنید. ",
                                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                            return;

                        } else {
                            if (!optionEditText.getText().toString().equals("")) {
                                // remove separator
                                String textValue = ThousandSeparatorWatcher.removeSeparators(optionEditText.getText().toString());

                                customOptionsJson.put(field.getId() + "", textValue);
                            }
                        }
                    }

                    if (field.getType().equals("price-popup")) {
                        TextView optionEditText = (TextView) dynamicViews.get(viewIndex++);

                        if (optionEditText.getText().toString().equals("") && "1".equals(field.getIsRequired())) {

                            optionEditText.setError(activity.getResources().getString(R.string.error_edt));
                            coordinatorLayout.startAnimation(shakeAnimation);
                            CustomToast.makeToast(G.getContext(),
                                    "لطفا " + field.getTitle() + " را وارد کنید.  "
                                    , Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                            return;

                        } else {
                            if (!optionEditText.getText().toString().equals("")) {

                                // The tag is sent rather than the label: a keyword such as free or
                                // the plain numeric price.
                                customOptionsJson.put(field.getId() + "", optionEditText.getTag().toString());
                            }
                        }
                    }
                }
                // A visible progress bar on any slot means that slot's upload has not finished.
                if (!(progress1.getVisibility() == View.VISIBLE
                        || progress2.getVisibility() == View.VISIBLE
                        || progress3.getVisibility() == View.VISIBLE
                        || progress4.getVisibility() == View.VISIBLE
                        || progress5.getVisibility() == View.VISIBLE
                        || progress6.getVisibility() == View.VISIBLE
                        || progress7.getVisibility() == View.VISIBLE
                        || progress8.getVisibility() == View.VISIBLE)) {
                    // The confirmation's callback runs submitEdit, and only that starts the
                    // network request.
                    final setMyMatrialDialogClickListener callback = new setMyMatrialDialogClickListener() {
                        @Override
                        public void OnClickDialog(int i) {

                            submitEdit();
                        }
                    };
                    FontAlertDialog fontAlertDialog = new FontAlertDialog(activity, "آیا مطمئن هستید؟", "بعد از هر بار ویرایش ، آگهی شما در وضعیت منتظر تایید قرار خواهد گرفت . در صورت اطمینان برای ویرایش آگهی ، روی تایید کلیک کنید. ", callback);

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(TypefaceSpanHelper.createSpannable(
                            TypefaceCacheB.getInstance(activity, "fonts/IRAN-Sans-Light.ttf").getTypeface(), "هشدار"));

                    builder.setMessage(TypefaceSpanHelper.createSpannable(
                            TypefaceCacheB.getInstance(activity, "fonts/IRAN-Sans-Light.ttf").getTypeface(),
                            "آپلود تصاویر مربوط به آگهی شما در حال انجام است و هنوز به اتمام نرسیده است . "));

                    builder.setIcon(R.drawable.ic_error_dialog);
                    // Continuing submits now; slots whose upload is still running have no
                    // uploadedImages entry yet, so they are not sent.
                    builder.setPositiveButton("مهم نیست", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            final setMyMatrialDialogClickListener callback = new setMyMatrialDialogClickListener() {
                                @Override
                                public void OnClickDialog(int i) {

                                    submitEdit();
                                }
                            };
                            new FontAlertDialog(activity, "آیا مطمئن هستید؟", "بعد از هر بار ویرایش ، آگهی شما در وضعیت منتظر تایید قرار خواهد گرفت . در صورت اطمینان برای ویرایش آگهی ، روی تایید کلیک کنید. ", callback);

                        }
                    });
                    builder.setNegativeButton("صبر میکنم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }


                    });

                    builder.create().show();
                }

            } catch (JSONException e) {
                // A JSON failure is printed and the submission silently stops.
                e.printStackTrace();
            }

        } else {
            // An error-flagged load leaves no usable field list, so the user is asked to choose
            // the category again.
            CustomToast.makeToast(G.getContext(),
                    " خطا ! یک بار دیگر دسته بندی را انتخاب کنید.",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
        }
    }

    /**
     * Counts the bytes behind uri by reading the whole stream in 8 KB chunks and returns whole
     * kilobytes, rounded down; for example 1023 bytes gives 0.
     */
    public int getImageSizeKb(Uri uri, Activity activity) {
        int img_size_in_kb = 0;
        try (InputStream inputStream = activity.getContentResolver().openInputStream(uri)) {
            // The whole stream is read to count its bytes; for example 2048000 bytes
            // gives 2000. Any failure returns 0.
            long total = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) total += read;
            img_size_in_kb = (int) (total / 1024);
        } catch (Exception e) {
        }
        return img_size_in_kb;
    }

    /**
     * Shows the slot's progress bar, decodes the cropped image as a bitmap, and hands it to a
     * BitmapLoadTarget built with this activity, the URI, the slot's views and the slot number.
     */
    public void loadImageAndUpload(AppCompatImageView imageView, Uri imageUri, AppCompatImageView uploadCheckImageView, ProgressBar progress, int currentImageSlot) {
        // ProgressBar را نشان دهید
        progress.setVisibility(View.VISIBLE);

        Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .into(new BitmapLoadTarget(
                        this,
                        imageUri,
                        progress,
                        imageView,
                        uploadCheckImageView,
                        currentImageSlot
                ));
    }

    // نقشه آماده شد
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map makes showLocationOnMap start working. The marker then goes to the
        // current latitude and longitude: the defaults, or the ad's values if loadCallback
        // finished first.
        map = googleMap;

        // mapStyle is applied only when isMode returns true.
        if (G.getPrefManager().isMode()) {
            map.setMapStyle(mapStyle);
        }
        showLocationOnMap(latitude, longitude);
    }

    /**
     * Handles two results. Crop results are routed by currentImageSlot, which was set when the
     * slot was tapped. Request code 199 comes from the location-settings dialog in
     * enableLocationSettings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                switch (currentImageSlot) {
                    case 1:
                        // Each slot case stores the URI, previews the crop, and starts the upload.
                        // When the view's tag holds a non-empty name from loadThumbnail, that old
                        // image is also queued in deletedImages.
                        image1Uri = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image1View);

                        loadImageAndUpload(image1View, image1Uri, uploadCheck1, progress1, currentImageSlot);

                        if (image1View.getTag() != null && !image1View.getTag().equals(""))
                            deletedImages.add(image1View.getTag().toString());
                        break;
                    case 2:
                        image2Uri = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image2View);
                        loadImageAndUpload(image2View, image2Uri, uploadCheck2, progress2, currentImageSlot);
                        if (image2View.getTag() != null && !image2View.getTag().equals(""))
                            deletedImages.add(image2View.getTag().toString());
                        break;
                    case 3:
                        image3Uri = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image3View);
                        loadImageAndUpload(image3View, image3Uri, uploadCheck3, progress3, currentImageSlot);
                        if (image3View.getTag() != null && !image3View.getTag().equals(""))
                            deletedImages.add(image3View.getTag().toString());
                        break;
                    case 4:
                        image4Uri = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image4View);
                        loadImageAndUpload(image4View, image4Uri, uploadCheck4, progress4, currentImageSlot);
                        if (image4View.getTag() != null && !image4View.getTag().equals(""))
                            deletedImages.add(image4View.getTag().toString());
                        break;
                    case 5:
                        image5Uri = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image5View);
                        loadImageAndUpload(image5View, image5Uri, uploadCheck5, progress5, currentImageSlot);
                        if (image5View.getTag() != null && !image5View.getTag().equals(""))
                            deletedImages.add(image5View.getTag().toString());
                        break;
                    case 6:
                        image6Uri = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image6View);
                        loadImageAndUpload(image6View, image6Uri, uploadCheck6, progress6, currentImageSlot);
                        if (image6View.getTag() != null && !image6View.getTag().equals(""))
                            deletedImages.add(image6View.getTag().toString());
                        break;
                    case 7:
                        image7Uri = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image7View);
                        loadImageAndUpload(image7View, image7Uri, uploadCheck7, progress7, currentImageSlot);
                        if (image7View.getTag() != null && !image7View.getTag().equals(""))
                            deletedImages.add(image7View.getTag().toString());
                        break;
                    case 8:
                        image8Uri = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image8View);
                        loadImageAndUpload(image8View, image8Uri, uploadCheck8, progress8, currentImageSlot);
                        if (image8View.getTag() != null && !image8View.getTag().equals(""))
                            deletedImages.add(image8View.getTag().toString());
                        break;
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Crop errors are only logged; the slot keeps its previous picture.
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: " + error);
            }
        } else if (requestCode == 199) {
            // The location is fetched whatever resultCode the settings dialog returned.
            fetchCurrentLocation();
        }
    }

    /**
     * Closes an open location or category picker first. Otherwise it exits directly only when the
     * title, text, location and category labels are all empty and nothing is in uploadedImages. In
     * every other case it asks for confirmation, which is the usual outcome because the form is
     * prefilled from the loaded ad.
     */
    @Override
    public void onBackPressed() {
        if (locationFragment != null && locationFragment.isAdded()) {
            FragmentManager fm = activity.getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(locationFragment);
            fragmentTransaction.commit();
            fm.popBackStack();
        } else if (categoryFragment != null && categoryFragment.isAdded()) {
            FragmentManager fm = activity.getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(categoryFragment);
            fragmentTransaction.commit();
            fm.popBackStack();
        } else if (titleEdit.getText().toString().equals("") &&
                textEdit.getText().toString().equals("") &&
                locationView.getText().toString().equals("") &&
                categoryView.getText().toString().equals("") &&
                uploadedImages.size() <= 0) {
            super.onBackPressed(); // Exit normally
        } else {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);

            sweetAlertDialog.setContentText("تغییرات شما ذخیره نشده است.");
            sweetAlertDialog.setTitle("خارج میشوید؟");

            sweetAlertDialog.setConfirmText("بله");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    long now = SystemClock.elapsedRealtime();
                    // Same 300 ms debounce as the success dialog, sharing lastClickTime.
                    if (now - lastClickTime < 300) return;
                    lastClickTime = now;
                    sweetAlertDialog.dismissWithAnimation();
                    activity.finish();
                }
            });
            sweetAlertDialog.setCancelText("خیر");
            sweetAlertDialog.showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        }
    }

    /**
     * Handles every click listener set in onCreate, by view id. Image slots first pass a debounce
     * of clickDelayMs against lastClickTime, then call pickImageSlot with that slot's views,
     * number and URI.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.image1) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            pickImageSlot(image1View, uploadCheck1, 1, progress1, image1Uri);


        } else if (i == R.id.image2) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            pickImageSlot(image2View, uploadCheck2, 2, progress2, image2Uri);


        } else if (i == R.id.image3) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            pickImageSlot(image3View, uploadCheck3, 3, progress3, image3Uri);


        } else if (i == R.id.image4) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            pickImageSlot(image4View, uploadCheck4, 4, progress4, image4Uri);


        } else if (i == R.id.image5) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            pickImageSlot(image5View, uploadCheck5, 5, progress5, image5Uri);


        } else if (i == R.id.image6) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            pickImageSlot(image6View, uploadCheck6, 6, progress6, image6Uri);


        } else if (i == R.id.image7) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            pickImageSlot(image7View, uploadCheck7, 7, progress7, image7Uri);


        } else if (i == R.id.image8) {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            pickImageSlot(image8View, uploadCheck8, 8, progress8, image8Uri);


        } else if (i == R.id.imgBack) {
            activity.finish();

        } else if (i == R.id.txtAdd) {
            validateForm();

        } else if (i == R.id.txtCategory) {
            OnSelectItemCategoryBaazar onClickListioner = new OnSelectItemCategoryBaazar() {

                @Override
                public void onSelectCategory(String slug, String categoryName, int categoryId, int subCategoryId) {
                    // The picker callback clears the old category's inputs and values and marks
                    // the category unselected until the new fields load. The label shows a prompt
                    // rather than the picked name, which goes to loadCustomFieldOptions as its
                    // last argument.
                    categoryView.setText("انتخاب دسته بندی");
                    categoryView.setTag(categoryId);
                    customOptionCard.setVisibility(View.GONE);
                    customOptionLayout.removeAllViews();
                    // dynamicViews must be emptied together with the layout, or submitAd would
                    // read old views at the front of the list.
                    dynamicViews.clear();

                    categorySelected = false;
                    customOptionsJson = null;
                    emailEdit.clearFocus();
                    phoneEdit.clearFocus();
                    textEdit.clearFocus();
                    titleEdit.clearFocus();

                    loadCustomFieldOptions(slug, categoryId, subCategoryId, categoryName);
                }


            };
            FragmentManager fm = activity.getSupportFragmentManager();
            categoryFragment = new CategoryPickerDialog();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.add(android.R.id.content, categoryFragment);
            fragmentTransaction.addToBackStack(TAG);
            fragmentTransaction.commit();
            // commit() only schedules the transaction, so these arguments are in place before it
            // runs.
            categoryFragment.setArgsForEditDivar(
                    categories, onClickListioner, this
            );

        } else if (i == R.id.txtLocation) {
            OnSelectItemLocationBaazar onClickListioner = new OnSelectItemLocationBaazar() {
                @Override
                public void onSelectLocation(String locationType, String locationName, int locationId) {

                    locationView.setText(locationName);
                    locationView.setTag(locationId);
                    locationSelected = true;
                    // Qualified because the parameter shadows the field.
                    EditDivarActivity.this.locationType = locationType;

                }
            };
            FragmentManager fm = activity.getSupportFragmentManager();
            locationFragment = new LocationPickerDialog();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.add(android.R.id.content, locationFragment);
            fragmentTransaction.addToBackStack(TAG);
            fragmentTransaction.commit();
            locationFragment.setDataFromEditDivar(
                    locations, onClickListioner, this

            );
        } else if (i == R.id.txtMyLocation) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // GPS present and enabled: fetch the location directly. No GPS provider: show a toast
            // and fetch anyway. GPS present but disabled: ask Play services to change the
            // settings, and onActivityResult fetches afterwards.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsAvailable(activity)) {
                fetchCurrentLocation();
            } else if (!isGpsAvailable(activity)) {
                Toast.makeText(G.getContext(), "Gps not Supported", Toast.LENGTH_SHORT).show();
                fetchCurrentLocation();

            } else if ((!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) && isGpsAvailable(activity)) {
                Log.e("TAG", "Gps already enabled");
                enableLocationSettings();

            } else {
                Log.e("TAG", "Gps already enabled");
                fetchCurrentLocation();

            }

        }
    }

    /**
     * Binds views and listeners, starts the map asynchronously, hides the form and requests the
     * ad. The coordinator stays INVISIBLE until loadCallback receives a parseable response, so no
     * empty form is shown while loading.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bazaar);
        G.setCurrentActivity(activity);
        bindViews();
        toolbarTitle.setText("ویرایش آگهی");
        submitView.setText("ویرایش آگهی");
        locationView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        backImage.setOnClickListener(this);
        myLocationView.setOnClickListener(this);
        image1View.setOnClickListener(this);
        image2View.setOnClickListener(this);
        image3View.setOnClickListener(this);
        image4View.setOnClickListener(this);
        image5View.setOnClickListener(this);
        image6View.setOnClickListener(this);
        image7View.setOnClickListener(this);
        image8View.setOnClickListener(this);
        // The map and the my-location button follow the checkbox; loadCallback sets it from the
        // ad's SHOWMAP value.
        showMapCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Show my divar map
                    mapLayout.setVisibility(View.VISIBLE);
                    myLocationView.setVisibility(View.VISIBLE);
                } else {
                    // Hide my divar map
                    mapLayout.setVisibility(View.GONE);
                    myLocationView.setVisibility(View.GONE);
                }
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later. Until then map is null and marker placement requests are ignored.
        mapFragment.getMapAsync(this);
        //For solving conflict between mapview and scrollview
        ImageView transparentImage = findViewById(R.id.transparent_image);
        NestedScrollView scrollView = findViewById(R.id.nestedScrollViewFragmentActiv);
        // The transparent overlay on the map keeps the scroll view from taking map drags. Down and
        // move events disallow interception and return false, so the map still receives them; up
        // allows interception again.
        transparentImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //Disallow ScrollView to intercept touch events once scroll views are on top
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events to initial
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });






        // Hidden until loadCallback shows it, so the user never edits the form before the ad's
        // data arrives.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        loadAdData();

    }



    /**
     * Cancels the requests tagged TAG, so their callbacks do not run against a destroyed activity,
     * and disconnects the settings client when one was created.
     */
    @Override
    protected void onDestroy() {
        // Cancel any running network requests
        AndroidNetworking.cancel(TAG); // TAG is used when making the network request

        if (apiClient != null) {
            apiClient.disconnect();
        }

        super.onDestroy();
    }

    /**
     * LocationListener callback: replaces the marker at the new fix and zooms to level 10. Unlike
     * showLocationOnMap, it installs no tap or drag handlers, and it is ignored before the map is
     * ready.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null && map != null) {
            LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            if (marker != null) {
                marker.remove();
            }

            marker = map.addMarker(new MarkerOptions()
                    .position(currentLatLng)
                    .draggable(true)
                    .title("آدرس آگهی شما"));

            CameraUpdate updatedPosition = CameraUpdateFactory.newLatLngZoom(currentLatLng, 10);
            map.moveCamera(updatedPosition);
        }
    }

    /**
     * Status and provider changes need no action, so these LocationListener callbacks are empty.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Only request code 101 is handled: when the first permission is granted, the current latitude
     * and longitude are shown on the map.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLocationOnMap(latitude, longitude);
                }
                break;
            default:
        }
    }


}
