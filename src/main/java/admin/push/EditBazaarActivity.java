/*
 * Loads an existing marketplace ad, fills an edit form with it and posts the edited ad back.
 * onCreate binds views, routes taps through onClick and calls loadItemForEdit, whose callback
 * fills the text, up to eight image slots, the category, the location, the map marker and one
 * widget per handled custom-field type, appending each widget to dynamicViews. Image slots pass
 * through handleImageClick, pickImage, the crop screen and onActivityResult, which needs
 * uploadIndex set beforehand; uploads fill uploadedImageNames and replaced images go to
 * deletedImageNames. Submitting runs validateForm, validateCustomFieldsAndConfirm (dynamicViews
 * indexed like the fields), a confirmation dialog, then submitEdit with buildSubmitParams'
 * snapshot of that state.
 */
package admin.push;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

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
import ir.dordanor.app.model.modelAdmin.Admin;
import ir.dordanor.app.model.modelBazaar.Bazaar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;

public class EditBazaarActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback, LocationListener {
    /**
     * Alias for this instance, used as the Context and Activity inside the many anonymous
     * callbacks below, where a bare this would mean the callback object.
     */
    AppCompatActivity activity = EditBazaarActivity.this;
    /**
     * uploadImage sets its message to the upload percentage and dismisses it when the server
     * answers, so it must already hold a dialog whenever an upload starts.
     */
    public ProgressDialog progressDialog;

    /**
     * Starting map position. onMapReady and the permission result for request code 101 centre the
     * map here. The load callback overwrites both values with the ad's stored coordinates when it
     * has them, so the ad's position wins whether the map or the load response arrives first.
     */
    private double latitude = 27.15049336886089, longitude = 57.07703903317452;

    /**
     * Its tag carries the category id that buildSubmitParams sends as Category. The load callback
     * stores the ad's category id there, and picking a new category stores the sub-category id
     * instead.
     */
    TextView categoryText;
    /**
     * locationText holds the chosen city or state name as text and its id as tag. myLocationText
     * starts the GPS flow and is shown only while the map checkbox is ticked. addText is the
     * submit button.
     */
    private TextView toolbarTitle, locationText, myLocationText, addText;
    /**
     * validateForm enforces the title, description and phone rules on these fields; emailEdit is
     * sent as typed.
     */
    EditText titleEdit, textEdit, emailEdit, phoneEdit;
    /**
     * Eight image slots numbered 1 to 8, each with a check view and a progress bar. After
     * loadImage a slot's tag is the server image name without .jpg, and onActivityResult queues
     * that name for deletion when the slot gets a new image. uploadImage sets the tag of the view
     * it is given to empty on success and to ErrorUpload on failure.
     */
    private AppCompatImageView backImage, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8,
            checkUploadImage1, checkUploadImage2, checkUploadImage3, checkUploadImage4, checkUploadImage5, checkUploadImage6,
            checkUploadImage7, checkUploadImage8;
    /**
     * A visible bar marks a slot whose picked image is still being prepared or uploaded.
     * handleImageClick refuses to edit such a slot, and validateCustomFieldsAndConfirm warns
     * before submitting.
     */
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5, progressBar6, progressBar7, progressBar8;
    /**
     * Each request starter (load, submit, custom fields) replaces this progress dialog, and the
     * matching callback dismisses whichever dialog is current at that moment.
     */
    SweetAlertDialog sweetDialog;
    /**
     * Container for the custom-field widgets built at runtime. customOptionOuter is the card
     * around it and is hidden when the category has no fields.
     */
    LinearLayout customOptionLayout;
    CardView customOptionOuter;
    /**
     * When ticked, the map and the my-location button are visible, and buildSubmitParams sends
     * ShowMap 1 with the marker's coordinates. When unticked, it sends 0 and empty coordinates.
     */
    CheckBox showMapCheckBox;
    private RelativeLayout mapLayout;
    private MapStyleOptions mapStyle;

    private CoordinatorLayout coordinatorLayout;
    private Animation shakeAnimation;
    /**
     * Slot number 1 to 8, set by handleImageClick before the image picker opens. The crop result
     * carries no slot, so onActivityResult reads this field to know which slot to fill. A value
     * outside 1 to 8 matches no case, and that result is dropped.
     */
    private int uploadIndex = 0;
    static final String TAG = EditBazaarActivity.class.getSimpleName();
    /**
     * Custom-field answers keyed by field id. Each validateCustomFieldsAndConfirm pass builds it
     * fresh, and it is sent as the Json parameter only when it holds at least one key. Choosing a
     * new category resets it to null.
     */
    private JSONObject customFieldsJson;
    /**
     * True after the ad loads with its existing category. Picking a new category sets it false,
     * and validateForm refuses to continue until it is true again.
     */
    boolean categorySelected;
    /**
     * One debounce timestamp shared by image-slot taps (a 500 ms window through clickIntervalMs)
     * and the confirm buttons of the success and exit dialogs (a 300 ms window). An accepted tap
     * in one place therefore also delays the others.
     */
    private long lastClickTime = 0;
    /**
     * Tag of the price-popup field, either as loaded or as last chosen in PricePopupDialog. It
     * seeds that dialog with the current choice, and every price-popup widget shares this one
     * value.
     */
    String priceValue = "";

    /**
     * Picker fragments are kept so onBackPressed and the close methods can remove them. Each is
     * replaced with a new instance whenever its label is tapped.
     */
    private CategoryPickerDialog categoryFragment;
    private LocationPickerDialog locationFragment;
    /**
     * Content URIs of the latest crop for each slot. handleImageClick hands them to AddImageSheet
     * when an uploaded slot is tapped again.
     */
    private Uri imageUri1, imageUri2, imageUri3, imageUri4, imageUri5, imageUri6, imageUri7, imageUri8;
    /**
     * Custom-field widgets in the order they were built, one per field of type price-popup, S, R,
     * C or T. validateCustomFieldsAndConfirm fetches entry i for field i, so this list must line
     * up with itemResponse's field list.
     */
    List<View> dynamicViews = new ArrayList<>();

    /**
     * Maps slot number 1 to 8 to the uploaded image's server name without .jpg; uploadImage fills
     * it. buildSubmitParams turns each entry into an Image_n parameter, and onBackPressed treats
     * any entry as unsaved work.
     */
    public HashMap<Integer, String> uploadedImageNames = new HashMap<>();

    /**
     * Non-empty tags of slots that received a new crop, normally the server names that loadImage
     * stored. They are sent together as one DeleteImage string.
     */
    public List<String> deletedImageNames = new ArrayList<>();

    /**
     * Location and category trees from the load response, handed to the picker fragments. Both
     * stay null until that response succeeds.
     */
    private List<LocationBaazar> locations;

    private List<CategoryBaazar> categories;

    private GoogleMap googleMap;
    /**
     * Built lazily by checkLocationSettings, only for the location-settings check, and
     * disconnected in onDestroy.
     */
    private GoogleApiClient googleApiClient;

    /**
     * The ad's single draggable map marker. showLocationOnMap and onLocationChanged remove and
     * re-add it, map gestures move it, and buildSubmitParams reads its position.
     */
    private Marker marker;

    /**
     * Type reported by the location picker. Only the exact value "city" makes buildSubmitParams
     * send the tag as City; anything else, including null, sends it as State.
     */
    private String locationType;
    private boolean locationSelected;
    private long clickIntervalMs = 500;


    /**
     * Decides what a tap on an image slot does. A slot still showing the add-image drawable opens
     * the picker. A slot whose progress bar is gone opens AddImageSheet for changing or removing
     * the image. A slot still uploading only shows a warning. uploadIndex is stored first because
     * onActivityResult needs it when the crop returns.
     */
    private void handleImageClick(AppCompatImageView imageView, AppCompatImageView checkUploadImage, int uploadIndex, ProgressBar progressBar, Uri imageUri) {
        this.uploadIndex = uploadIndex;

        if (G.hasSameDrawable(G.getContext(), imageView, R.drawable.ic_add_image)) {
            pickImage(imageView);

        } else if (progressBar.getVisibility() == View.GONE) {
            // The sheet gets a zero-based index, so slot 3 is passed as 2.
            AddImageSheet addImageSheet = new AddImageSheet(this, imageView, checkUploadImage, uploadIndex - 1, progressBar, imageUri);
            addImageSheet.show(activity.getSupportFragmentManager(), addImageSheet.getTag());
        } else if (progressBar.getVisibility() == View.VISIBLE) {
            CustomToast.makeToast(G.getContext(), "برای حذف و تغییر عکس لطفا تا زمان پایان آپلود تصویر صبر کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
        }

    }

    /**
     * Runs the fixed-field checks in order and stops at the first failure. Each failure shows a
     * toast, usually shakes the whole form and, for text fields, sets an inline error. Only when
     * the title, description, phone, location and category all pass does it move on to the custom
     * fields, so the confirmation dialog never appears while any of these fail.
     */
    private void validateForm() {
        // Get values from input fields
        String email = emailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String text = textEdit.getText().toString();
        String title = titleEdit.getText().toString();

        // Email validation pattern
        Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher emailMatcher = emailPattern.matcher(email);


        // Validation checks
        if (title.equals("") && title.length() < 0
                && text.equals("") && text.length() == 0
                && phone.equals("") && phone.length() == 0
        ) {
            coordinatorLayout.startAnimation(shakeAnimation);
            CustomToast.makeToast(G.getContext(), "لطفا اطلاعات آگهی را وارد کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

        } else if (title.length() < 3) {
            // Fewer than 3 characters fails, so "ab" is rejected and "abc" accepted; spaces count
            // as characters.
            coordinatorLayout.startAnimation(shakeAnimation);
            CustomToast.makeToast(G.getContext(), "برای عنوان حداقل 3 حرف وارد کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            titleEdit.setError("عنوان آگهی باید دارای حداقل 3 کاراکتر باشد.");

        } else if (text.length() < 10) {
            // The description needs at least 10 characters, and any line breaks the user typed
            // count toward that total.
            CustomToast.makeToast(G.getContext(), "برای شرح آگهی حداقل 10 حرف وارد کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            textEdit.setError("متن آگهی باید دارای حداقل 10 کاراکتر باشد.");

        } else if (!phone.startsWith("09") || phone.length() < 11) {
            // A number must begin with 09 and have at least 11 characters: "0912345678" (10) fails
            // and "09123456789" (11) passes. Nothing here caps the length or checks for digits
            // only.
            coordinatorLayout.startAnimation(shakeAnimation);
            CustomToast.makeToast(G.getContext(), "شماره موبایل شما نامعتبر است.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            phoneEdit.setError("شماره موبایل شما نامعتبر است.");

        } 
        else if (!locationSelected ){
            // locationSelected is set by the load callback when the ad has a city id, or by the
            // location picker.
            coordinatorLayout.startAnimation(shakeAnimation);
            CustomToast.makeToast(G.getContext(), "لطفا شهر را انتخاب کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

        } 
        else if (!categorySelected ){
            coordinatorLayout.startAnimation(shakeAnimation);
            CustomToast.makeToast(G.getContext(), "لطفا دسته بندی را انتخاب کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
        } 
        else {

            // All fixed fields passed; the custom-field checks and the confirmation step follow.
            validateCustomFieldsAndConfirm();
        }
    }

    /**
     * Asks the location-settings service whether high-accuracy location is available. The API
     * client is built and connected once and then reused. When the answer is RESOLUTION_REQUIRED,
     * the system dialog for switching location on starts with request code 199, and
     * onActivityResult answers that code by calling getCurrentLocation. Other outcomes do nothing
     * further.
     */
    private void checkLocationSettings() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects after a suspension so later settings checks can reuse
                            // this client.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        }
                    }).build();
            googleApiClient.connect();
        }
        // The 30 s and 5 s intervals only describe the request being checked; this method does not
        // subscribe to location updates.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // Whatever the user chooses in the dialog, the result comes back to
                        // onActivityResult under code 199.
                        status.startResolutionForResult(activity, 199);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Looks up every view the screen uses and loads the shake animation. It must run after
     * setContentView and before anything touches the fields, since they are all null until then.
     */
    private void bindViews() {
        toolbarTitle = findViewById(R.id.titelToolbarLogin);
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
        checkUploadImage1 = findViewById(R.id.imgCheckUpload1);
        checkUploadImage2 = findViewById(R.id.imgCheckUpload2);
        checkUploadImage3 = findViewById(R.id.imgCheckUpload3);
        checkUploadImage4 = findViewById(R.id.imgCheckUpload4);
        checkUploadImage5 = findViewById(R.id.imgCheckUpload5);
        checkUploadImage6 = findViewById(R.id.imgCheckUpload6);
        checkUploadImage7 = findViewById(R.id.imgCheckUpload7);
        checkUploadImage8 = findViewById(R.id.imgCheckUpload8);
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
        addText = findViewById(R.id.txtAdd);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        customOptionOuter = findViewById(R.id.customOptionLLOuter);
        customOptionLayout = findViewById(R.id.customOptionLL);
        showMapCheckBox = findViewById(R.id.checkBoxShowMap);
        mapLayout = findViewById(R.id.map_layout);

    }


    /**
     * Requests fine-location permission through PermissionHelper. On grant, LocationFinder reports
     * a reading, and showLocationOnMap moves the marker and camera to it. A null reading changes
     * nothing, and any exception while starting the finder is only printed. Denial shows a short
     * toast.
     */
    private void getCurrentLocation() {


        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    LocationFinder.LocationCallback locationCallback = new LocationFinder.LocationCallback() {
                        @Override
                        public void onLocation(Location location) {
                            if (location != null) {

                                showLocationOnMap(location.getLatitude(), location.getLongitude());
                            }

                        }
                    };


                    LocationFinder locationFinder = new LocationFinder();
                    locationFinder.startLocation(activity, locationCallback);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied() {
                CustomToast.makeToast(G.getContext(), " canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO, false).show();
            }
        });

    }


    /**
     * Body for the load request: this app's package name, plus the ad id from the launching
     * intent's IdNews extra, or an empty IdNews when that extra is absent. getIntent().getExtras()
     * must not be null, or containsKey throws.
     */
    private Map<String, String> buildEditParams() {
        Map<String, String> map = new HashMap<>();
        String packageName = G.getContext().getPackageName();
        map.put("Package", packageName);
        Bundle bundle = getIntent().getExtras();
        String idNews;
        if (bundle.containsKey("IdNews")) {
            idNews = bundle.getString("IdNews");
            map.put("IdNews", idNews);
        } else {

            map.put("IdNews", "");
        }

        return map;
    }

    /**
     * Body for the custom-field request. ParentSubcategory is sent only for ids above zero, so a
     * value of 0 leaves the key out while 15 sends "15".
     */
    private Map<String, String> buildCustomFieldParams(String idCategory, int idSubCategory, int idParentSubCategory) {
        Map<String, String> map = new HashMap<>();
        String packageName = G.getContext().getPackageName();
        map.put("Package", packageName);
        map.put("Category", String.valueOf(idCategory));
        map.put("SubCategory", String.valueOf(idSubCategory));
        if (idParentSubCategory > 0) {
            map.put("ParentSubcategory", String.valueOf(idParentSubCategory));
        }


        String KEY_ID_CATEGORY = "KEY_ID_CATEGORY: " + idCategory;
        String KEY_ID_SUB_CATEGORY = "KEY_ID_SUB_CATEGORY: " + idSubCategory;
        String KEY_ID_PARENT_SUBCATEGORY = "KEY_ID_PARENT_SUBCATEGORY: " + idParentSubCategory;
        return map;
    }

    /**
     * Collects everything the edit endpoint needs from the current form and shared state. The
     * description is stored as HTML: each line break becomes <br> and the whole text is wrapped in
     * one paragraph, so "a", newline, "b" is sent as "<p>a<br>b</p>". The load callback turns that
     * back into lines with Html.fromHtml.
     */
    private Map<String, String> buildSubmitParams() {
        String repalceTextEnter;

        repalceTextEnter = textEdit.getText().toString().replaceAll("\\n", "<br>");
        // Concatenate the prefix and the original string
        String text = "<p>" + repalceTextEnter + "</p>";


        Map<String, String> map = new HashMap<>();


        // uidAdmin is added only when a logged-in admin is stored locally.
        Admin admin = G.getAdminDbHelper().getAdmin();
        if (admin != null) {
            map.put("uidAdmin", admin.getUnique_id());
        }

        String packageName = G.getContext().getPackageName();
        map.put("Package", packageName);

        // The same IdNews rule as buildEditParams applies, and the intent must carry extras.
        Bundle bundle = getIntent().getExtras();
        String idNews;
        if (bundle.containsKey("IdNews")) {
            idNews = bundle.getString("IdNews");
            map.put("IdNews", idNews);
        } else {

            map.put("IdNews", "");
        }

        // ActivityAdmin is forwarded only when the launching intent supplies it.
        if (bundle.containsKey("ActivityAdmin")) {
            String activityAdmin = bundle.getString("ActivityAdmin");
            map.put("ActivityAdmin", activityAdmin);
        }


        // Image is TRUE when any slot uploaded during this edit, and each filled slot adds its own
        // key. For example, uploads in slots 2 and 5 give Image_2 and Image_5, with no keys for
        // the other slots. Slots that kept their old image send nothing here.
        if (uploadedImageNames != null && !uploadedImageNames.isEmpty()) {
            map.put("Image", "TRUE");
            if (uploadedImageNames.get(1) != null) {
                map.put("Image_1", uploadedImageNames.get(1));
                String KEY_IMAGE1 = "KEY_IMAGE 1: " + uploadedImageNames.get(1);

            }
            if (uploadedImageNames.get(2) != null) {
                map.put("Image_2", uploadedImageNames.get(2));
                String KEY_IMAGE1 = "KEY_IMAGE 2: " + uploadedImageNames.get(2);
            }
            if (uploadedImageNames.get(3) != null) {
                map.put("Image_3", uploadedImageNames.get(3));
                String KEY_IMAGE1 = "KEY_IMAGE 3: " + uploadedImageNames.get(3);
            }
            if (uploadedImageNames.get(4) != null) {
                map.put("Image_4", uploadedImageNames.get(4));
                String KEY_IMAGE1 = "KEY_IMAGE 4: " + uploadedImageNames.get(4);
            }
            if (uploadedImageNames.get(5) != null) {
                map.put("Image_5", uploadedImageNames.get(5));
                String KEY_IMAGE1 = "KEY_IMAGE 5: " + uploadedImageNames.get(5);
            }
            if (uploadedImageNames.get(6) != null) {
                map.put("Image_6", uploadedImageNames.get(6));
                String KEY_IMAGE1 = "KEY_IMAGE 6: " + uploadedImageNames.get(6);
            }
            if (uploadedImageNames.get(7) != null) {
                map.put("Image_7", uploadedImageNames.get(7));
                String KEY_IMAGE1 = "KEY_IMAGE 7: " + uploadedImageNames.get(7);

            }
            if (uploadedImageNames.get(8) != null) {
                map.put("Image_8", uploadedImageNames.get(8));
                String KEY_IMAGE1 = "KEY_IMAGE 8: " + uploadedImageNames.get(8);

            }
        }

        // The list is sent in List.toString form, so names abc and def become "[abc, def]".
        if (deletedImageNames != null && !deletedImageNames.isEmpty()) {
            map.put("DeleteImage", deletedImageNames.toString());
            String KEY_IMAGE_DELETE = "KEY_IMAGE_DELETE: " + deletedImageNames.toString();
        }

        map.put("Titel", titleEdit.getText().toString());
        map.put("Text", text);
        map.put("Phone", phoneEdit.getText().toString());
        map.put("EmailBazaar", emailEdit.getText().toString());
        // categoryText must hold a tag here. On the normal path the load callback or the category
        // picker has set one before validateForm lets submission through.
        map.put("Category", categoryText.getTag().toString());
        // The tag goes out under City when the picker or the load reported a city, and under State
        // otherwise.
        if (locationType != null && locationType.equals("city")) {
            if (locationText.getTag().toString() != null) {
                map.put("City", locationText.getTag().toString());
            }
        } else {
            if (locationText.getTag().toString() != null) {
                map.put("State", locationText.getTag().toString());
            }
        }


        // The slug is the title with each space replaced by a hyphen, so "red bike for sale"
        // becomes "red-bike-for-sale"; other characters are left as typed.
        String slug = titleEdit.getText().toString().replaceAll(" ", "-");
        map.put("Slug", slug);

        String KEY_TITEL = "KEY_TITEL: " + titleEdit.getText().toString();
        String KEY_TEXT = "KEY_TEXT: " + text;
        String KEY_PHONE = "KEY_PHONE: " + phoneEdit.getText().toString();
        String KEY_EMAIL_USER_BAZAAR = "KEY_EMAIL_USER_BAZAAR: " + emailEdit.getText().toString();
        String KEY_ID_CATEGORY = "KEY_ID_CATEGORY: " + categoryText.getTag().toString();
        String KEY_ID_CITY = "KEY_ID_CITY: " + locationText.getTag().toString();

        // A null or empty object means there are no custom-field answers, and Json is then left
        // out.
        if (customFieldsJson != null && customFieldsJson.length() > 0) {
            map.put("Json", customFieldsJson.toString());
            String KEY_ID_JSON = "KEY_ID_JSON: " + customFieldsJson.toString();
        }
        if (showMapCheckBox.isChecked()) {
            map.put("ShowMap", "1");
        } else {
            map.put("ShowMap", "0");

        }
        // Coordinates go out only when a marker is on the map and the checkbox is ticked.
        // Otherwise both keys are still sent, as empty strings.
        if (marker != null && showMapCheckBox.isChecked()) {
            map.put("Latitude", marker.getPosition().latitude + "");
            map.put("Longitude", marker.getPosition().longitude + "");

            String KEY_LATITUDE = "KEY_LATITUDE: " + marker.getPosition().latitude;
            String KEY_LONGITUDE = "KEY_LONGITUDE: " + marker.getPosition().longitude;
        } else {
            map.put("Latitude", "");
            map.put("Longitude", "");

        }


        return map;
    }

    /**
     * Reports whether the device lists a GPS provider at all, whether it is switched on or not. It
     * returns false when the location service or its provider list is unavailable. onClick pairs
     * it with isProviderEnabled to tell missing GPS apart from GPS that is switched off.
     */
    private boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );

        if (manager == null)
            return false;

        List<String> providers = manager.getAllProviders();

        if (providers == null)
            return false;

        return providers.contains(LocationManager.GPS_PROVIDER);
    }
    /**
     * Shows a non-cancelable progress dialog and posts buildSubmitParams to the admin edit
     * endpoint. The request is tagged TAG so onDestroy can cancel it, and createSubmitCallback
     * dismisses the dialog on either outcome.
     */
    private void submitEdit() {
        // Instantiate a SweetAlertDialog
        sweetDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        sweetDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetDialog.setTitleText("لطفا صبر کنید...");
        sweetDialog.setCancelable(false);

        // Show the SweetAlertDialog
        sweetDialog.show();
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://ads-portal.example/api_portal/api_bazar/admin/editItemBazaarFromAdmin");
        requestBuilder.addBodyParameter(buildSubmitParams());
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(createSubmitCallback());

    }

    /**
     * Fetches the ad named by the IdNews extra together with its locations, categories and custom
     * fields. onCreate calls it while the form is hidden, and the retry dialogs in
     * createLoadCallback call it again. Each call replaces sweetDialog with a fresh progress
     * dialog.
     */
    private void loadItemForEdit() {
        sweetDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        sweetDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetDialog.setTitleText("لطفا صبر کنید...");
        sweetDialog.setCancelable(false);
        sweetDialog.show();
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://ads-portal.example/api_portal/api_bazar/service/getItemBazaarForEdit");
        requestBuilder.addBodyParameter(buildEditParams());
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(createLoadCallback());

    }


    /**
     * Handles the edit response. On error it dismisses the dialog and shows a toast only for
     * connection errors. A response without the error flag stores the returned id in preferences
     * and shows a success dialog; its confirm button broadcasts the updated summary and closes the
     * screen. A flagged response shows an error message, and unparseable JSON is logged and shown
     * as a toast.
     */
    private StringRequestListener createSubmitCallback() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                sweetDialog.dismiss();
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    CustomToast.makeToast(G.getContext(), G.getContext().getString(R.string.error_conction_internet), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }
            }

            @Override
            public void onResponse(String body) {
                sweetDialog.dismiss();
                try {
                    BazaarResponse bazaarResponse = G.getGson().fromJson(body, BazaarResponse.class);
                    if (!bazaarResponse.isError()) {
                        // The id returned by the server is saved in preferences before the success
                        // dialog appears.
                        String id_user_bazar = bazaarResponse.getIdUserBazaar();
                        G.getPrefManager().setIdBazaar(id_user_bazar);

                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitle(G.getContext().getString(R.string.success_edit_ads));
                        sweetAlertDialog.setConfirmText("بازگشت ");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {


                                // Preventing multiple clicks, using threshold of 300 ms
                                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();


                                // The summary is built from the first ad in the response list, so
                                // that list must be non-empty.
                                Bazaar bazaar = bazaarResponse.getBazaarList().get(0);
                                String price = "";
                                // The check for "" is needed because "^[0-9]*$" also matches the
                                // empty string, and parsing "" would throw. Digits-only
                                // prices are grouped, for example "1500000" becomes "1,500,000"
                                // plus the currency word. Any other non-empty value is passed on
                                // unchanged.
                                if (bazaar.getADSPRICE() != null && bazaar.getADSPRICE().toString().trim().matches("^[0-9]*$") && !bazaar.getADSPRICE().trim().equals("")) {
                                    BigInteger intText = new BigInteger(bazaar.getADSPRICE().trim());
                                    DecimalFormat formatter = new DecimalFormat("#,###");
                                    String myFormattedNumber = formatter.format(intText);
                                    price = myFormattedNumber + " تومان ";
                                } else if (bazaar.getADSPRICE() != null && bazaar.getADSPRICE().length() > 0) {
                                    price = bazaar.getADSPRICE();
                                }
                                // A local broadcast reaches only receivers registered in this
                                // process. Position is echoed from the launching intent's extras
                                // and is 0 when that extra is missing, since Bundle.getInt
                                // defaults to 0.
                                Intent sendBroadcastIntent = new Intent("DordaNor.EditComplete");
                                sendBroadcastIntent.putExtra("Titel", bazaar.getADSTITLE());
                                sendBroadcastIntent.putExtra("Price", price);
                                sendBroadcastIntent.putExtra("Category", bazaar.getCATEGORYNAME());
                                sendBroadcastIntent.putExtra("SubCategory", bazaar.getSUBCATEGORYNAME());
                                sendBroadcastIntent.putExtra("SubCategory", bazaar.getSUBCATEGORYNAME());
                                // The cast holds only when getImage returns an ArrayList instance.
                                sendBroadcastIntent.putStringArrayListExtra("Image", (ArrayList<String>) bazaar.getImage());
                                sendBroadcastIntent.putExtra("Position", getIntent().getExtras().getInt("Position"));
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(sendBroadcastIntent);
                                sweetAlertDialog.dismiss();
                                finish();

                            }
                        });
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.show();
                    } else {
                        G.showMessageDialog(activity, G.getContext().getString(R.string.error_ads), "");
                    }
                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    CustomToast.makeToast(G.getContext(), "error catch onResponse " + e, Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                }
            }
        };
    }

    /**
     * Handles the load response. A cancelled request recreates the activity unless it is already
     * finishing or destroyed. Other errors dismiss the progress dialog and offer a retry that
     * calls loadItemForEdit again. A non-zero error code is reported with its number first, then a
     * connection error, then a generic message.
     */
    private StringRequestListener createLoadCallback() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }

                } else {
                    sweetDialog.dismissWithAnimation();
                    if (anError.getErrorCode() != 0) {
                        G.showRetryDialog(activity, "خطا در سرور(" + " خطا " + anError.getErrorCode() + ")", true, () ->loadItemForEdit());
                    } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                        G.showRetryDialog(activity, "خطا در اتصال اینترنت", true, () ->loadItemForEdit());
                    } else if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                        G.showRetryDialog(activity, "خطای غیر منتظره رخ داد", true, () ->loadItemForEdit());
                    }
                }
            }

            // Ignored once the activity is destroyed. Otherwise it reveals the form and keeps the
            // parsed response in itemResponse, which validateCustomFieldsAndConfirm reads later.
            // An error flag leaves the form empty but visible. Any exception while filling the
            // form stops it part-way and shows a toast.
            @Override
            public void onResponse(String body) {

                try {

                    if (!activity.isDestroyed()) {
                        sweetDialog.dismissWithAnimation();
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        itemResponse = G.getGson().fromJson(body, BazaarFieldsResponse.class);

                        if (!itemResponse.isError()) {
                            locations = itemResponse.getLocations();
                            categories = itemResponse.getCategories();
                            Bazaar bazaar = itemResponse.getBazaars().get(0);
                            // Image URLs map to slots in order, index 0 to slot 1 up to index 7 to
                            // slot 8. A ninth or later URL matches no case and is not shown.
                            for (int i = 0; i < bazaar.getImage().size(); i++) {


                                // Keeps the text after the last slash and drops ".jpg", so
                                // ".../img/abc123.jpg" gives "abc123"; loadImage stores it as the
                                // slot's tag.
                                String nameImageOld = bazaar.getImage().get(i).substring(bazaar.getImage().get(i).lastIndexOf("/") + 1, bazaar.getImage().get(i).length()).replace(".jpg", "");

                                switch (i) {
                                    case 0:
                                        loadImage(bazaar.getImage().get(i), imageView1, nameImageOld);
                                        break;
                                    case 1:
                                        loadImage(bazaar.getImage().get(i), imageView2, nameImageOld);
                                        break;
                                    case 2:
                                        loadImage(bazaar.getImage().get(i), imageView3, nameImageOld);
                                        break;
                                    case 3:
                                        loadImage(bazaar.getImage().get(i), imageView4, nameImageOld);
                                        break;
                                    case 4:
                                        loadImage(bazaar.getImage().get(i), imageView5, nameImageOld);
                                        break;
                                    case 5:
                                        loadImage(bazaar.getImage().get(i), imageView6, nameImageOld);
                                        break;
                                    case 6:
                                        loadImage(bazaar.getImage().get(i), imageView7, nameImageOld);
                                        break;
                                    case 7:
                                        loadImage(bazaar.getImage().get(i), imageView8, nameImageOld);
                                        break;
                                }

                            }

                            // From API 24 the separator flags turn paragraphs, lists and list
                            // items into single line breaks; older versions use the legacy parser.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                textEdit.setText(Html.fromHtml(bazaar.getaDSDESCRIPTION(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST |
                                        Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                            } else {
                                textEdit.setText(Html.fromHtml(bazaar.getaDSDESCRIPTION()));
                            }
                            titleEdit.setText(bazaar.getADSTITLE());
                            phoneEdit.setText(bazaar.getADSOWNERPHONE() + "");
                            emailEdit.setText(bazaar.getADSOWNEREMAIL() + "");
                            // Coordinates are applied only when both are present and non-empty; a
                            // malformed number makes parseDouble throw into the outer catch. If
                            // the map is not ready yet, showLocationOnMap does nothing, and
                            // onMapReady shows the saved values later.
                            if (bazaar.getLONGITUDE() != null && bazaar.getLATITUDE() != null && !bazaar.getLONGITUDE().equals("") && !bazaar.getLATITUDE().equals("")) {
                                longitude = Double.parseDouble(bazaar.getLONGITUDE());
                                latitude = Double.parseDouble(bazaar.getLATITUDE());
                                showLocationOnMap(latitude, longitude);
                            }

                            // The label shows the sub-category name, while the tag gets the
                            // category id that is used on submit.
                            categoryText.setText(bazaar.getSUBCATEGORYNAME());
                            categoryText.setTag(bazaar.getcATEGORYID());
                            locationText.setText(bazaar.getCITYNAME());
                            locationText.setTag(bazaar.getCITYID());
                            // Without a city id the location stays unselected, and validateForm
                            // asks the user to pick one.
                            if (bazaar.getCITYID() != null) {

                                locationSelected = true;
                                locationType ="city";
                            }
                            // Only the exact value "0" unticks the box; null or any other value
                            // ticks it, and the checkbox listener shows or hides the map to match.
                            if (bazaar.getSHOWMAP() != null && bazaar.getSHOWMAP().equals("0")) {
                                showMapCheckBox.setChecked(false);
                            } else {
                                showMapCheckBox.setChecked(true);
                            }
                            // The ad already has a category, so submission is allowed without
                            // picking one. priceValue is cleared before a price-popup field can
                            // set it.
                            categorySelected = true;
                            priceValue = "";

                            if (itemResponse.getFields().size() == 0) {
                                customOptionOuter.setVisibility(View.GONE);

                            } else {
                                customOptionOuter.setVisibility(View.VISIBLE);
                            }
                            // Each field gets a bold title row, then a widget chosen by its type.
                            // Widgets for price-popup, S, R, C and T are added to dynamicViews in
                            // this same order; any other type gets only the title.
                            for (int i = 0; i < itemResponse.getFields().size(); i++) {
                                FieldBazaar fieldBazaar = itemResponse.getFields().get(i);

                                LinearLayout.LayoutParams params16 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params16.rightMargin = 8;
                                params16.leftMargin = 8;
                                params16.bottomMargin = 4;
                                params16.topMargin = 4;

                                MyTextViewBold t_view_f_title = new MyTextViewBold(activity);
                                t_view_f_title.setTextSize(16);
                                t_view_f_title.setPadding(0, 4, 0, 0);
                                t_view_f_title.setGravity(Gravity.RIGHT);
                                if (G.getPrefManager().isMode()) {
                                    t_view_f_title.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                } else {
                                    t_view_f_title.setTextColor(getResources().getColor(R.color.primary_text));
                                }
                                t_view_f_title.setText(fieldBazaar.getTitle());
                                customOptionLayout.addView(t_view_f_title, params16);

                                // price-popup builds a tappable TextView that opens
                                // PricePopupDialog. Its text is the label the user sees, and its
                                // tag is the value that is sent later.
                                if (fieldBazaar.getType().equals("price-popup")) {


                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.topMargin = 4;
                                    params.bottomMargin = 8;
                                    params.rightMargin = 8;
                                    params.leftMargin = 8;

                                    TextView pricePopupTextView = new TextView(activity);
                                    pricePopupTextView.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                                    pricePopupTextView.setMinHeight(60);
                                    pricePopupTextView.setPadding(18, 18, 18, 18);
                                    pricePopupTextView.setTextSize(18);
                                    pricePopupTextView.setHint("مقدار مورد نظر را وارد کنید");
                                    pricePopupTextView.setSingleLine();
                                    pricePopupTextView.setTextColor(getResources().getColor(R.color.primary_text));
                                    pricePopupTextView.setMaxLines(1);

                                    // Stored values free, deal and exchange map to fixed labels,
                                    // with the same word as the tag. Anything else must parse as
                                    // an int: "250000" is shown grouped in the device locale, such
                                    // as "250,000" plus the currency word, while the tag keeps
                                    // "250000". Non-digits or values above 2147483647 throw into
                                    // the outer catch.
                                    if (fieldBazaar.getInfoValue() != null && !fieldBazaar.getInfoValue().equals("")) {

                                        pricePopupTextView.setError(null);
                                        if (fieldBazaar.getInfoValue().equals("free")) {

                                            pricePopupTextView.setText("رایگان");
                                            pricePopupTextView.setTag("free");
                                            priceValue = "free";

                                        } else if (fieldBazaar.getInfoValue().equals("deal")) {

                                            pricePopupTextView.setText("توافقی");
                                            pricePopupTextView.setTag("deal");
                                            priceValue = "deal";
                                        } else if (fieldBazaar.getInfoValue().equals("exchange")) {
                                            pricePopupTextView.setText("جهت معاوضه");
                                            pricePopupTextView.setTag("exchange");
                                            priceValue = "exchange";
                                        } else {
                                            int intText = Integer.parseInt(fieldBazaar.getInfoValue());
                                            pricePopupTextView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(intText) + " تومان ");
                                            pricePopupTextView.setTag(fieldBazaar.getInfoValue());
                                            priceValue = fieldBazaar.getInfoValue();
                                        }

                                    }
                                    // An effectively final copy for the anonymous click listener
                                    // below.
                                    TextView finalPricePopupTextView = pricePopupTextView;
                                    pricePopupTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Clears focus from the typed fields before the dialog
                                            // opens.
                                            emailEdit.clearFocus();
                                            phoneEdit.clearFocus();
                                            textEdit.clearFocus();
                                            titleEdit.clearFocus();

                                            // The dialog's choice updates the visible label, the
                                            // tag sent on submit and the shared priceValue, and it
                                            // removes any earlier required-field error.
                                            OnClickDialogPricePopup onSelect = new OnClickDialogPricePopup() {
                                                @Override
                                                public void onClick(String price, String priceTag) {
                                                    finalPricePopupTextView.setText(price);
                                                    finalPricePopupTextView.setTag(priceTag);
                                                    priceValue = priceTag;
                                                    finalPricePopupTextView.setError(null);
                                                }
                                            };


                                            Dialog pricePopupDialog = new PricePopupDialog(activity, onSelect, priceValue);
                                            pricePopupDialog.show();
                                            pricePopupDialog.setCancelable(false);

                                        }
                                    });
                                    dynamicViews.add(pricePopupTextView);
                                    customOptionLayout.addView(pricePopupTextView, params);

                                }

                                // S builds a spinner of option values. The last option flagged
                                // selected becomes the preset, or the first option when none is
                                // flagged.
                                if (fieldBazaar.getType().equals("S")) {

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.topMargin = 4;
                                    params.bottomMargin = 8;

                                    List<OptionBazaar> options = fieldBazaar.getOptions();
                                    List<String> optionsValue = new ArrayList<>();
                                    int indexSelec = 0;
                                    for (int j = 0; j < options.size(); j++) {
                                        optionsValue.add(options.get(j).getOptionValue());
                                        if (options.get(j).getSelected() != null && options.get(j).getSelected()) {
                                            indexSelec = j;
                                        }
                                    }

                                    ArrayAdapter<String> array_spinner = new ArrayAdapter<>(activity, R.layout.spiner_row, optionsValue);

                                    Spinner spinner = new Spinner(activity);

                                    array_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinner.setPrompt("Select your favorite Planet!");
                                    dynamicViews.add(spinner);
                                    spinner.setAdapter(array_spinner);
                                    array_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    // HintSpinnerAdapter puts a hint row at position 0, so option
                                    // j sits at spinner position j + 1. For example, a preset
                                    // third option (index 2) is selected as position 3.
                                    spinner.setAdapter(new HintSpinnerAdapter(array_spinner, R.layout.spiner_row, activity));
                                    spinner.setPadding(0, 4, 0, 0);
                                    spinner.setSelection(0, false);

                                    // set the current item in tag
                                    spinner.setTag("");
                                    int itemIndex = indexSelec + 1;
                                    spinner.setSelection(itemIndex);
                                    // The tag is the preset option's key, so an untouched spinner
                                    // still submits that key. An empty option list makes get throw
                                    // into the outer catch.
                                    spinner.setTag(options.get(indexSelec).getOptionKey());


                                    // Keeps the tag in step with the user's choice so validation
                                    // reads the chosen key; spinner position 1 maps back to option
                                    // 0.
                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            // minus -1 because hint position inserted in the list

                                            spinner.setTag(options.get(position - 1).getOptionKey());

                                            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.primary_text));

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });

                                    customOptionLayout.addView(spinner, params);

                                }

                                // R builds a RadioGroup with one button per option, each holding
                                // its key in the tag, and flagged options are checked at build
                                // time. RadioGroup gives each child button an id, which validation
                                // later finds through getCheckedRadioButtonId.
                                if (fieldBazaar.getType().equals("R")) {

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.topMargin = 4;
                                    params.bottomMargin = 8;

                                    // create radio buttons

                                    List<OptionBazaar> options = fieldBazaar.getOptions();
                                    RadioGroup rg = new RadioGroup(activity);
                                    dynamicViews.add(rg);
                                    for (int j = 0; j < options.size(); j++) {

                                        RadioButton rbn = new RadioButton(activity);
                                        rg.addView(rbn, params);

                                        if (options.get(j).getSelected() != null && options.get(j).getSelected()) {
                                            rbn.setChecked(true);
                                        }
                                        rbn.setLayoutParams(params);
                                        rbn.setGravity(Gravity.RIGHT);
                                        rbn.setPadding(0, 4, 0, 0);
                                        rbn.setTag(options.get(j).getOptionKey());
                                        rbn.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        rbn.setText(options.get(j).getOptionValue());


                                        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                            }
                                        });


                                    }
                                    customOptionLayout.addView(rg, params);
                                }
                                // C builds a vertical group of checkboxes, one per option with its
                                // key in the tag, and flagged options start checked. Validation
                                // joins the keys of every checked box with commas.
                                if (fieldBazaar.getType().equals("C")) {

                                    List<OptionBazaar> options = fieldBazaar.getOptions();
                                    LinearLayout checkBoxGroup = new LinearLayout(activity);
                                    checkBoxGroup.setOrientation(LinearLayout.VERTICAL);
                                    dynamicViews.add(checkBoxGroup);
                                    for (int j = 0; j < options.size(); j++) {
                                        CheckBox checkBox = new CheckBox(activity);
                                        checkBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        checkBox.setTag(options.get(j).getOptionKey());

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        params.topMargin = 8;
                                        params.bottomMargin = 16;


                                        checkBox.setPadding(0, 4, 0, 0);


                                        if (options.get(j).getSelected() != null && options.get(j).getSelected()) {
                                            checkBox.setChecked(true);
                                        }
                                        // add it to a tag;
                                        checkBox.setTag(options.get(j).getOptionKey());
                                        String optionValue = options.get(j).getOptionValue();
                                        checkBox.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String tag = v.getTag().toString();
                                            }
                                        });

                                        checkBox.setText(optionValue);

                                        if (options.get(j).getSelected() != null && options.get(j).getSelected()) {
                                            checkBox.setChecked(true);

                                        }
                                        checkBoxGroup.addView(checkBox, params);
                                    }
                                    customOptionLayout.addView(checkBoxGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                }
                                // T builds a single-line EditText with a numeric input type,
                                // prefilled with the stored value. ThousandSeparatorWatcher
                                // inserts grouping separators as the user types, and
                                // ThousandSeparatorWatcher.removeSeparators strips them again when
                                // the answer is collected.
                                if (fieldBazaar.getType().equals("T")) {

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.topMargin = 4;
                                    params.bottomMargin = 8;
                                    params.rightMargin = 8;
                                    params.leftMargin = 8;

                                    EditText editText = new EditText(activity);
                                    editText.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                                    editText.setMinHeight(60);
                                    editText.setPadding(18, 18, 18, 18);
                                    editText.setTextSize(12);
                                    editText.setHint("مقدار مورد نظر را وارد کنید");
                                    editText.addTextChangedListener(new ThousandSeparatorWatcher(editText));

                                    if (fieldBazaar.getType().equals("L")) {

                                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                                    } else {
                                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                                    }
                                    editText.setTextColor(getResources().getColor(R.color.primary_text));
                                    // A null stored value leaves the field empty.
                                    editText.setText(fieldBazaar.getInfoValue());
                                    editText.setSingleLine();
                                    editText.setMaxLines(1);
                                    dynamicViews.add(editText);
                                    customOptionLayout.addView(editText, params);

                                }
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.makeToast(G.getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                }


            }
        };
    }


    /**
     * The latest load response. It stays null until loadItemForEdit's callback parses one, and
     * validateCustomFieldsAndConfirm reads its field list to match dynamicViews.
     */
    BazaarFieldsResponse itemResponse;

    /**
     * Wraps the chosen category ids and title in a FieldsResponseHandler bound to this activity,
     * which receives the custom-field response.
     */
    private StringRequestListener createCustomFieldCallback(String idCategory, int idSubCategory, int idParentSubCategory, String idStr) {
        return new FieldsResponseHandler(this, idStr, idSubCategory, idCategory, idParentSubCategory);
    }

    /**
     * Starts the custom-field request for a newly picked category; the category callback in
     * onClick has already cleared the old widgets and answers. It shows a non-cancelable progress
     * dialog and tags the request with TAG, so onDestroy cancels it.
     */
    final void loadCustomFieldOptions(String idCategory, int idSubCategory, int idParentSubCategory, String idStr) {

        sweetDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        sweetDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetDialog.setTitleText("لطفا صبر کنید...");
        sweetDialog.setCancelable(false);
        sweetDialog.show();
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://ads-portal.example/api_portal/api_bazar/service/getCustomFieldOptions");
        requestBuilder.addBodyParameter(buildCustomFieldParams(idCategory, idSubCategory, idParentSubCategory));
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(createCustomFieldCallback(idCategory, idSubCategory, idParentSubCategory, idStr));
    }

    private int uploadProgress = 0;

    /**
     * Uploads one image file as the multipart field image and, on success, records the returned
     * name for slot index in uploadedImageNames. The slot's progress bar stays visible for the
     * whole upload. The request uses its own tag, so onDestroy's cancel of TAG leaves uploads
     * running.
     */
    final void uploadImage(File file, AppCompatImageView imageView, ProgressBar progressBar, int index) {

        // Reset so the percentage shown for this upload starts from zero.
        uploadProgress = 0;
        // Create a custom OkHttpClient with increased timeout
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        ANRequest.MultiPartBuilder requestBuilder;
        progressBar.setVisibility(View.VISIBLE);
        requestBuilder = AndroidNetworking.upload("https://ads-portal.example/api_portal/api_bazar/service/upload");
        requestBuilder.setOkHttpClient(okHttpClient);
        requestBuilder.addMultipartFile("image", file);
        requestBuilder.setTag("IdImageUpload");
        requestBuilder.setOkHttpClient(okHttpClient);
        requestBuilder.setPriority(Priority.HIGH);

        ANRequest request = requestBuilder.build();

        request.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
                // Multiplying by 100 in long arithmetic before dividing keeps large files exact:
                // 512,000 of 2,048,000 bytes gives 25. The message changes only when the
                // percentage rises, so repeated callbacks with the same value are ignored.
                int progress = (int) ((bytesUploaded * 100) / totalBytes);
                if (progress > uploadProgress) {
                    progressDialog.setMessage("در حال آپلود " + progress + "%");
                    uploadProgress = progress;
                }

                // Once every byte is sent, the message switches to a wait notice while the server
                // processes the file.
                if (bytesUploaded != 0 && totalBytes != 0 && bytesUploaded == totalBytes) {
                    progressDialog.setMessage("لطفا کمی صبر کنید ");
                }

            }
        });

        request.getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Cancellation recreates the activity unless it is finishing or destroyed. Other
                // errors hide the bar and mark the view with the error icon and the ErrorUpload
                // tag, and connection errors add a toast.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                    imageView.setTag("ErrorUpload");
                    if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                        CustomToast.makeToast(G.getContext(), activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    }
                }
            }

            // Any server answer hides the bar and dismisses progressDialog before parsing.
            @Override
            public void onResponse(String body) {
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                try {
                    ImageNameResponse imageNameResponse = G.getGson().fromJson(body, ImageNameResponse.class);
                    if (!imageNameResponse.getErrors()) {
                        Toast.makeText(G.getContext(), "آپلود فایل با موفقیت به اتمام رسید", Toast.LENGTH_SHORT).show();
                        // The name is stored without ".jpg", the same form loadImage uses, so
                        // "abc.jpg" is recorded as "abc".
                        String imageName = imageNameResponse.getImageName().replace(".jpg", "");
                        imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_cloud_upload));
                        // An empty tag marks the view as uploaded, with no server name left to
                        // delete.
                        imageView.setTag("");
                        uploadedImageNames.put(index, imageName);

                    } else {
                        // A response with its error flag set is shown as a failed upload.
                        imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                        imageView.setTag("ErrorUpload");

                    }
                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    CustomToast.makeToast(G.getContext(), "error catch onResponse " + e, Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                }
            }
        });
    }



    /**
     * Loads the ad's existing image with a low-resolution thumbnail first and full disk caching.
     * It tags the slot with the server name so that replacing the image later can queue that name
     * for deletion.
     */
    private void loadImage(String url, AppCompatImageView imageView, String nameOld) {
        Glide.with(activity)
                .load(url)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_card)
                .into(imageView);
        imageView.setTag(nameOld);

    }


    // Method to show the location on the map
    private void showLocationOnMap(double lat, double lng) {
        // Check if googleMap is not null
        if (googleMap != null) {
            // Create a LatLng object from latitude and longitude
            LatLng location = new LatLng(lat, lng);
            // Only one marker is kept: the old one is removed before a new one is added at the
            // given point.
            if (marker != null) {
                // If marker exists, remove it
                marker.remove();
            }
            // Add a marker to the map at the specified location
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(location)
                    .title("آدرس آگهی شما")
                    .draggable(true));


            // The listeners below are installed again on every call, replacing the previous ones.
            // A long press adds a marker when none exists and otherwise moves the existing one.
            googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(@NonNull LatLng latLng) {
                    if (marker == null) {
                        // Add a marker to the map at the specified location
                        marker = googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .draggable(true)
                                .title("آدرس آگهی شما"));
                    } else {
                        marker.setPosition(latLng);
                    }
                }
            });

            // A tap moves the marker to the tapped point and centres the camera on it.
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(@NonNull LatLng latLng) {
                    marker.setPosition(latLng);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

                }
            });
            // While the marker is dragged, the camera follows it so it stays centred; the final
            // position is read from the marker on submit.
            googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(@NonNull Marker marker) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

                }

                @Override
                public void onMarkerDragEnd(@NonNull Marker marker) {

                }

                @Override
                public void onMarkerDragStart(@NonNull Marker marker) {

                }
            });

            googleMap.getUiSettings().setZoomControlsEnabled(true);


            // Set the camera to the specified location with a zoom level of 10
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 10);
            googleMap.moveCamera(cameraUpdate);
        }
    }


    /**
     * Removes the category picker and pops the back-stack entry that onClick added with it.
     * Nothing happens before the picker is first opened.
     */
    public void closeCategoryFragment() {
        if (categoryFragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(categoryFragment);
            fragmentTransaction.commit();
            fragmentManager.popBackStack();
        }

    }

    /**
     * Removes the location picker and pops its back-stack entry, the same way as
     * closeCategoryFragment.
     */
    public void closeLocationFragment() {
        if (locationFragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(locationFragment);
            fragmentTransaction.commit();
            fragmentManager.popBackStack();
        }

    }

    /**
     * Opens the crop screen for a new image. On Android 11 and later it needs all-files access:
     * with it, temp folders are created and the crop starts; without it, only the app's access
     * settings page opens, and the user must tap the slot again after granting. Earlier versions
     * ask for write-storage permission at runtime. The result arrives in onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void pickImage(AppCompatImageView imageView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 or higher
            if (Environment.isExternalStorageManager()) {
                // Full access already granted
                G.createTempDirectories();

                try {
                    CropImage.ActivityBuilder cropImage = CropImage.activity();
                    cropImage.setGuidelines(CropImageView.Guidelines.ON);
                    cropImage.start(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Create an intent to open the settings page for the app
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                // Open the settings page
                startActivity(intent);
            }
        } else {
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
                    CustomToast.makeToast(G.getContext(), " canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO, false).show();
                }
            });


        }

    }

    /**
     * Collects the custom-field answers into customFieldsJson and, unless a required answer is
     * empty, asks for confirmation before submitEdit. Field i is read from dynamicViews entry i
     * and cast to the widget its type builds. Required S, T and price-popup fields stop the pass
     * at the first empty one with a toast; R and C answers are optional. If any image slot is
     * still uploading, a warning dialog comes first.
     */
    public void validateCustomFieldsAndConfirm() {


        if (!itemResponse.isError()) {
            try {
                customFieldsJson = new JSONObject();
                for (int i = 0; i < itemResponse.getFields().size(); i++) {

                    FieldBazaar fieldBazaar = itemResponse.getFields().get(i);
                    if (fieldBazaar.getType().equals("S")) {
                        Spinner spinner = ((Spinner) dynamicViews.get(i));
                        // An empty tag means no option was chosen. A set tag is stored as the
                        // field's answer even when the field is optional.
                        if (spinner.getTag().toString().equals("") && fieldBazaar.getIsRequired().equals("1")) {
                            coordinatorLayout.startAnimation(shakeAnimation);
                            CustomToast.makeToast(G.getContext(), "لطفا " + fieldBazaar.getTitle() + " را انتخاب کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                            return;
                        } else if (!spinner.getTag().toString().equals("")) {

                            String tagValue = spinner.getTag().toString();
                            customFieldsJson.put("" + fieldBazaar.getId(), "" + tagValue);
                        }
                    }
                    if (fieldBazaar.getType().equals("R")) {
                        RadioGroup rg = ((RadioGroup) dynamicViews.get(i));


                        // Get radiogroup element that's selected
                        RadioButton checkedRadioButton = (RadioButton) customOptionLayout.findViewById(rg.getCheckedRadioButtonId());

                        // findViewById with the checked id returns null when no button is checked,
                        // so an unanswered radio field is simply left out.
                        if (checkedRadioButton != null) {
                            String tagValue = checkedRadioButton.getTag().toString();
                            customFieldsJson.put("" + fieldBazaar.getId(), "" + checkedRadioButton.getTag().toString());
                        }

                    }
                    if (fieldBazaar.getType().equals("C")) {

                        LinearLayout checkBoxGroup = ((LinearLayout) dynamicViews.get(i));
                        for (int j = 0; j < checkBoxGroup.getChildCount(); j++) {
                            CheckBox checkBox = ((CheckBox) checkBoxGroup.getChildAt(j));
                            if (checkBox.isChecked()) {
                                // Checked keys are appended with commas in display order, so
                                // checking the options keyed 3 and 7 stores "3,7".
                                customFieldsJson.put("" + fieldBazaar.getId(), (customFieldsJson.has("" + fieldBazaar.getId()) ? customFieldsJson.getString("" + fieldBazaar.getId()) + "," : "") + checkBox.getTag().toString());
                            }

                            String tagValue = checkBox.getTag().toString();
                        }
                    }
                    if (fieldBazaar.getType().equals("T")) {
                        EditText editText = ((EditText) dynamicViews.get(i));

                        if (editText.getText().toString().equals("") && fieldBazaar.getIsRequired().equals("1")) {

                            editText.setError(activity.getResources().getString(R.string.error_edt));
                            coordinatorLayout.startAnimation(shakeAnimation);
                            CustomToast.makeToast(G.getContext(), "لطفا " + fieldBazaar.getTitle() + " را وارد کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                            return;
                        } else if (!editText.getText().toString().equals("")) {
                            String input = editText.getText().toString();
                            // The grouping separators added by the watcher are removed, so the
                            // server receives plain digits.
                            input = ThousandSeparatorWatcher.removeSeparators(input);
                            customFieldsJson.put("" + fieldBazaar.getId(), input);
                        }
                        String tagValue = editText.getText().toString();
                    }
                    if (fieldBazaar.getType().equals("price-popup")) {

                        TextView editText = ((TextView) dynamicViews.get(i));
                        if (editText.getText().toString().equals("") && fieldBazaar.getIsRequired().equals("1")) {
                            editText.setError(activity.getResources().getString(R.string.error_edt));
                            coordinatorLayout.startAnimation(shakeAnimation);
                            CustomToast.makeToast(G.getContext(), "لطفا " + fieldBazaar.getTitle() + " را وارد کنید.  ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                            return;
                        } else if (!editText.getText().toString().equals("")) {
                            // The tag is sent, not the label. A price shown as "250,000" plus the
                            // currency word goes out as "250000", and free, deal or exchange go
                            // out as those words.
                            customFieldsJson.put("" + fieldBazaar.getId(), "" + editText.getTag().toString());
                        }

                        String tagValue = editText.getTag().toString();
                    }
                }
                String mess = "" + customFieldsJson;
                mess.replace(",", "\n");
                mess.replaceAll("[{}]", "");

                // A visible progress bar in any slot means that image is not yet in
                // uploadedImageNames, so submitting now sends only the images that have already
                // finished.
                if (progressBar1.getVisibility() == View.VISIBLE || progressBar2.getVisibility() == View.VISIBLE ||
                        progressBar3.getVisibility() == View.VISIBLE || progressBar4.getVisibility() == View.VISIBLE ||
                        progressBar5.getVisibility() == View.VISIBLE || progressBar6.getVisibility() == View.VISIBLE
                        || progressBar7.getVisibility() == View.VISIBLE || progressBar8.getVisibility() == View.VISIBLE
                ) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                    builder1.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(activity, "fonts/IRAN-Sans-Light.ttf").getTypeface(), "هشدار"));

                    builder1.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(activity, "fonts/IRAN-Sans-Light.ttf").getTypeface(), "آپلود تصاویر مربوط به آگهی شما در حال انجام است و هنوز به اتمام نرسیده است . "));

                    builder1.setIcon(R.drawable.ic_error_dialog);
                    // Continuing anyway goes through the same confirmation dialog as the normal
                    // path, and only its confirm callback calls submitEdit.
                    builder1.setPositiveButton("مهم نیست", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            setMyMatrialDialogClickListener event = new setMyMatrialDialogClickListener() {
                                @Override
                                public void OnClickDialog(int position) {
                                    submitEdit();
                                }
                            };

                            FontAlertDialog myCuston = new FontAlertDialog(activity, "آیا مطمئن هستید؟", "در صورت اطمینان برای ویرایش آگهی ، روی تایید کلیک کنید. ", event);
                            return;

                        }
                    });
                    // Waiting closes the warning and leaves the form as it is.
                    builder1.setNegativeButton("صبر میکنم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder1.create();
                    dialog.show();
                    return;

                }
                // With no uploads pending, the confirmation dialog is created directly, and its
                // confirm callback submits.
                setMyMatrialDialogClickListener event = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int position) {
                        submitEdit();
                    }
                };

                new FontAlertDialog(activity, "آیا مطمئن هستید؟", "در صورت اطمینان برای ویرایش آگهی ، روی تایید کلیک کنید. ", event);


            } catch (JSONException e) {
                // A JSON error ends the pass after printing the stack trace, with no message to
                // the user.
                e.printStackTrace();
            }

        } else {
            // An error flag in the stored load response blocks submission with a warning toast.
            CustomToast.makeToast(G.getContext(), " خطا ! یک بار دیگر دسته بندی را انتخاب کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
        }
    }

    /**
     * Returns whole kilobytes by integer division: 2,097,152 bytes gives 2048, and anything under
     * 1024 bytes gives 0. The whole stream is read to count its bytes,
     * and any failure gives 0.
     */
    public int getImageSizeKb(Uri imageUri, Activity mContext) {
        int imageSize = 0;
        try (InputStream fileInputStream = mContext.getContentResolver().openInputStream(imageUri)) {
            long total = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = fileInputStream.read(buffer)) != -1) total += read;
            imageSize = (int) (total / 1024);
        } catch (Exception e) {
        }
        return imageSize;
    }

    /**
     * Shows the slot's progress bar and decodes the picked URI to a bitmap with Glide. The bitmap
     * goes to CompressedBitmapTarget together with the slot's views, progress bar and slot number.
     */
    public void loadSelectedImage(AppCompatImageView imageView, Uri path, AppCompatImageView img, ProgressBar progressBar, int index) {

        progressBar.setVisibility(View.VISIBLE);

        Glide.with(EditBazaarActivity.this).asBitmap().load(path).into(new CompressedBitmapTarget(this, path, progressBar, imageView, img, index));
    }

    /**
     * Stores the map, applies mapStyle when the preference mode flag is on, and places the marker
     * at latitude and longitude. Those are the defaults, or the ad's coordinates if the load
     * response arrived first.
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
     * Handles the crop screen and the location-settings dialog. A successful crop fills slot
     * uploadIndex: it keeps the URI, shows a preview, starts loadSelectedImage and, when the
     * slot's tag is non-empty, queues that tag for deletion. If slot 2 showed the ad's image
     * abc123, cropping a new one adds abc123 to deletedImageNames while the new upload goes under
     * key 2. Crop errors are only logged. Code 199 calls getCurrentLocation whatever the result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                switch (uploadIndex) {
                    case 1:
                        imageUri1 = result.getUriContent();
                        Glide.with(EditBazaarActivity.this).asBitmap().load(result.getUriContent()).into(imageView1);

                        loadSelectedImage(imageView1, imageUri1, checkUploadImage1, progressBar1, uploadIndex);
                        if (imageView1.getTag() != null && !imageView1.getTag().equals("")) {
                            deletedImageNames.add(imageView1.getTag().toString());
                        }
                        break;
                    case 2:
                        imageUri2 = result.getUriContent();
                        Glide.with(EditBazaarActivity.this).asBitmap().load(result.getUriContent()).into(imageView2);

                        loadSelectedImage(imageView2, imageUri2, checkUploadImage2, progressBar2, uploadIndex);
                        if (imageView2.getTag() != null && !imageView2.getTag().equals("")) {
                            deletedImageNames.add(imageView2.getTag().toString());
                        }
                        break;
                    case 3:
                        imageUri3 = result.getUriContent();
                        Glide.with(EditBazaarActivity.this).asBitmap().load(result.getUriContent()).into(imageView3);


                        loadSelectedImage(imageView3, imageUri3, checkUploadImage3, progressBar3, uploadIndex);
                        if (imageView3.getTag() != null && !imageView3.getTag().equals("")) {
                            deletedImageNames.add(imageView3.getTag().toString());
                        }
                        break;
                    case 4:
                        imageUri4 = result.getUriContent();
                        Glide.with(EditBazaarActivity.this).asBitmap().load(result.getUriContent()).into(imageView4);

                        loadSelectedImage(imageView4, imageUri4, checkUploadImage4, progressBar4, uploadIndex);
                        if (imageView4.getTag() != null && !imageView4.getTag().equals("")) {
                            deletedImageNames.add(imageView4.getTag().toString());
                        }
                        break;

                    case 5:
                        imageUri5 = result.getUriContent();
                        Glide.with(EditBazaarActivity.this).asBitmap().load(result.getUriContent()).into(imageView5);

                        loadSelectedImage(imageView5, imageUri5, checkUploadImage5, progressBar5, uploadIndex);
                        if (imageView5.getTag() != null && !imageView5.getTag().equals("")) {
                            deletedImageNames.add(imageView5.getTag().toString());
                        }
                        break;
                    case 6:
                        imageUri6 = result.getUriContent();
                        Glide.with(EditBazaarActivity.this).asBitmap().load(result.getUriContent()).into(imageView6);


                        loadSelectedImage(imageView6, imageUri6, checkUploadImage6, progressBar6, uploadIndex);
                        if (imageView6.getTag() != null && !imageView6.getTag().equals("")) {
                            deletedImageNames.add(imageView6.getTag().toString());
                        }
                        break;
                    case 7:
                        imageUri7 = result.getUriContent();
                        Glide.with(EditBazaarActivity.this).asBitmap().load(result.getUriContent()).into(imageView7);

                        loadSelectedImage(imageView7, imageUri7, checkUploadImage7, progressBar7, uploadIndex);
                        if (imageView7.getTag() != null && !imageView7.getTag().equals("")) {
                            deletedImageNames.add(imageView7.getTag().toString());
                        }
                        break;
                    case 8:
                        imageUri8 = result.getUriContent();
                        Glide.with(EditBazaarActivity.this).asBitmap().load(result.getUriContent()).into(imageView8);

                        loadSelectedImage(imageView8, imageUri8, checkUploadImage8, progressBar8, uploadIndex);
                        if (imageView8.getTag() != null && !imageView8.getTag().equals("")) {
                            deletedImageNames.add(imageView8.getTag().toString());
                        }
                        break;

                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: " + error);
            }
        } else if (requestCode == 199) {
            getCurrentLocation();

        }
    }

    /**
     * Closes an open location picker first, otherwise an open category picker. Otherwise it leaves
     * at once only when the title, description and both labels are empty and nothing was uploaded.
     * Any other state asks for confirmation, with the confirm button debounced at 300 ms through
     * the shared lastClickTime.
     */
    @Override
    public void onBackPressed() {
        if (locationFragment != null && locationFragment.isAdded()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(locationFragment);
            fragmentTransaction.commit();
            fragmentManager.popBackStack();

        } else if (categoryFragment != null && categoryFragment.isAdded()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(categoryFragment);
            fragmentTransaction.commit();
            fragmentManager.popBackStack();
        } else if (titleEdit.getText().toString().equals("") && textEdit.getText().toString().equals("")
                && locationText.getText().toString().equals("") && categoryText.getText().toString().equals("")
                && uploadedImageNames.size() <= 0
        ) {


            super.onBackPressed();
        } else {

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setContentText("تغییرات شما ذخیره نشده است.");
            sweetAlertDialog.setTitle("خارج میشوید؟");
            sweetAlertDialog.setConfirmText("بله");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // Prevent multiple clicks
                    if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();


                    sDialog.dismissWithAnimation();
                    activity.finish();
                }
            });
            sweetAlertDialog.setCancelText("خیر");
            sweetAlertDialog.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                }
            });

            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        }
    }

    /**
     * The single click handler for the screen, dispatched by view id. Image slots pass their
     * number 1 to 8, matching the keys of uploadedImageNames, and ignore taps that come within
     * clickIntervalMs of the previous accepted tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                activity.finish();
                break;

            case R.id.txtAdd:
                validateForm();
                break;
            case R.id.image1:
                // Prevent multiple clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                handleImageClick(imageView1, checkUploadImage1, 1, progressBar1, imageUri1);
                break;
            case R.id.image2:
                // Prevent multiple clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(imageView2, checkUploadImage2, 2, progressBar2, imageUri2);
                break;
            case R.id.image3:
                // Prevent multiple clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(imageView3, checkUploadImage3, 3, progressBar3, imageUri3);
                break;
            case R.id.image4:
                // Prevent multiple clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(imageView4, checkUploadImage4, 4, progressBar4, imageUri4);
                break;
            case R.id.image5:
                // Prevent multiple clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(imageView5, checkUploadImage5, 5, progressBar5, imageUri5);
                break;
            case R.id.image6:
                // Prevent multiple clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(imageView6, checkUploadImage6, 6, progressBar6, imageUri6);
                break;
            case R.id.image7:
                // Prevent multiple clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(imageView7, checkUploadImage7, 7, progressBar7, imageUri7);
                break;
            case R.id.image8:
                // Prevent multiple clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(imageView8, checkUploadImage8, 8, progressBar8, imageUri8);
                break;
            // Opens the location picker over the whole content view with a back-stack entry, so
            // back or closeLocationFragment removes it. The picker's choice sets the label, the id
            // in the tag, locationType and locationSelected.
            case R.id.txtLocation:
                OnSelectItemLocationBaazar onSelectListLocation = new OnSelectItemLocationBaazar() {
                    @Override
                    public void onSelectLocation(String type, String location, int idElm) {
                        locationText.setText(location);
                        locationText.setTag(idElm);
                        locationSelected = true;
                        locationType = type;

                    }
                };
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                locationFragment = new LocationPickerDialog();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.add(android.R.id.content, locationFragment);
                fragmentTransaction.addToBackStack(TAG);
                fragmentTransaction.commit();

                // The data is handed over right after commit. commit only schedules the
                // transaction, so this call runs before the fragment is attached.
                locationFragment.setDataFromBazaarPage(locations, onSelectListLocation, this);
                break;
            // Opens the category picker the same way. A choice shows a placeholder label and
            // stores the sub-category id in the tag. It then removes the old custom-field widgets
            // and answers, clears categorySelected and text focus, and requests the new category's
            // fields.
            case R.id.txtCategory:
                OnSelectItemCategoryBaazar onSelectItemCategory = new OnSelectItemCategoryBaazar() {
                    @Override
                    public void onSelectCategory(String idCategory, String categoryTitle, int idSubCategory, int idParentSubcategory) {
                        categoryText.setText("انتخاب دسته بندی");
                        categoryText.setTag(idSubCategory);
                        customOptionOuter.setVisibility(View.GONE);
                        customOptionLayout.removeAllViews();
                        dynamicViews.clear();
                        categorySelected = false;
                        customFieldsJson =null;
                        emailEdit.clearFocus();
                        phoneEdit.clearFocus();
                        textEdit.clearFocus();
                        titleEdit.clearFocus();

                        loadCustomFieldOptions(idCategory, idSubCategory, idParentSubcategory, categoryTitle);

                    }
                };

                FragmentManager fragmentManagerCategory = activity.getSupportFragmentManager();
                categoryFragment = new CategoryPickerDialog();
                FragmentTransaction fragmentTransactionCategory = fragmentManagerCategory.beginTransaction();
                fragmentTransactionCategory.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransactionCategory.add(android.R.id.content, categoryFragment);
                fragmentTransactionCategory.addToBackStack(TAG);
                fragmentTransactionCategory.commit();

                categoryFragment.setArgsForFragment(categories, onSelectItemCategory, this);
                break;

            // There are three cases. GPS that is present and switched on fetches the current
            // location at once. No GPS provider shows a toast. GPS that is present but off runs
            // checkLocationSettings, whose dialog result comes back as code 199 and then fetches
            // the location.
            case R.id.txtMyLocation:

                LocationManager locationManager = (LocationManager) activity
                        .getSystemService(Context.LOCATION_SERVICE);
                if (locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsEnabled(activity)) {
                    getCurrentLocation();
                    break;
                }
                if (!isGpsEnabled(activity)) {
                    Toast.makeText(G.getContext(), "Gps not Supported", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsEnabled(activity)) {
                    Log.e("TAG", "Gps already enabled");
                    checkLocationSettings();
                    break;
                }
                Log.e("TAG", "Gps already enabled");
                getCurrentLocation();
                break;
        }
    }


    /**
     * Sets up the screen: layout, current-activity registration, view binding, edit titles, click
     * listeners, the map checkbox and the touch overlay over the map. It then hides the form and
     * starts loadItemForEdit; the load callback makes the form visible again.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_bazaar);
        G.setCurrentActivity(activity);
        bindViews();
        toolbarTitle.setText("ویرایش آگهی");
        addText.setText("ویرایش آگهی");
        locationText.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        addText.setOnClickListener(this);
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

        // Ticking shows the map and the my-location button. Unticking hides both, and
        // buildSubmitParams then sends no coordinates.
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


        // Initialize the map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // The map arrives later in onMapReady; until then showLocationOnMap does nothing.
        mapFragment.getMapAsync(this);

        ImageView transparentImageView = (ImageView) findViewById(R.id.transparent_image);


        NestedScrollView nestedScrollViewFragment = (NestedScrollView) findViewById(R.id.nestedScrollViewFragmentActiv);

        // The transparent view over the map stops the scroll view from taking touches while a
        // finger is down or moving, so map pans are not turned into page scrolls. Returning false
        // for down and move lets those events reach the map below. Release gives scrolling back
        // and consumes the event.
        transparentImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        nestedScrollViewFragment.requestDisallowInterceptTouchEvent(true);
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        nestedScrollViewFragment.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        nestedScrollViewFragment.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });

        // The form stays invisible until the load response fills it.
        coordinatorLayout.setVisibility(View.INVISIBLE);

        // Load the ad to edit and fill the form
        loadItemForEdit();

    }

    /**
     * Cancels every request tagged TAG, which covers the load, submit and custom-field requests;
     * their error callbacks skip recreate once the activity is finishing or destroyed. Image
     * uploads use another tag and are not cancelled. It also disconnects the settings client if
     * one was built.
     */
    @Override
    protected void onDestroy() {
        AndroidNetworking.cancel(TAG);
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        super.onDestroy();
    }

    /**
     * Replaces the marker with one at the reported reading and centres the camera at zoom 10.
     * Nothing happens before the map is ready.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Check if location is not null
        if (location != null && googleMap != null) {
            // Get latitude and longitude from the location
            double lat = location.getLatitude();
            double lng = location.getLongitude();

            // Show the location on the map
            LatLng coord = new LatLng(lat, lng);
            if (marker != null) {
                marker.remove();
            }
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(coord)
                    .draggable(true)
                    .title("آدرس آگهی شما"));



            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(coord, 10);
            googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * For request code 101, a granted first permission centres the map again on the stored
     * coordinates; other codes are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Show the stored location on the map
                    showLocationOnMap(latitude, longitude);
                }
                break;
        }
    }

    /**
     * Provider and status callbacks that LocationListener requires; this screen reacts only to
     * location readings.
     */
    @Override
    public void onProviderEnabled(@NonNull String provider) {

    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
