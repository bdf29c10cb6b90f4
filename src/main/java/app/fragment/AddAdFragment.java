/*
 * A form screen for submitting an ad. It takes a phone number and an optional map position, checks
 * the ad data, asks for confirmation and posts everything as form parameters to a remote endpoint.
 * The map starts with one draggable marker at fixed default coordinates once getMapAsync reaches
 * onMapReady; taps, long presses, drags and location fixes then move that marker. The marker
 * field, googleMap and pDialog are shared between the UI callbacks and the network callback. A
 * submit runs in this order: txtAdd click, checkAndSubmit, the confirm dialog, sendAd,
 * buildRequestParams, and finally the StringRequestListener from createResponseCallback.
 */
package app.fragment;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.error.ANError;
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
import com.google.gson.reflect.TypeToken;

import app.network.InsertResultResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.helper.LocationFinder;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Each fix passed to onLocationChanged replaces the single marker and recenters the map at zoom
 * 10, the same result that showLocationOnMap gives.
 */
public class AddAdFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, LocationListener{

    private EditText edtPhone;
    private TextView txtAddAds,txtMyLocation;
    private CheckBox checkBoxShowMap;
    /**
     * map_layout and txtMyLocation are shown and hidden together by checkBoxShowMap.
     */
    private RelativeLayout map_layout;

    /**
     * Created in sendAd and dismissed by both paths of the response callback, which rely on sendAd
     * having set it first.
     */
    private SweetAlertDialog pDialog;

    private static final String TAG = AddAdFragment.class.getSimpleName();
    /**
     * Built lazily by enableGps and reused on later taps. onDestroyView disconnects it and sets it
     * back to null, so a recreated view builds a fresh client.
     */
    private GoogleApiClient apiClient;

    /**
     * Stays null until onMapReady. showLocationOnMap and onLocationChanged do nothing while it is
     * null.
     */
    private GoogleMap googleMap;
    /**
     * Loaded in bindViews and applied in onMapReady only when G.getPrefManager().isMode() is true.
     */
    private MapStyleOptions mapStyleOptions;
    private View rootView;
    /**
     * The one marker on the map. Its position is what buildRequestParams sends as Latitude and
     * Longitude when the checkbox is checked.
     */
    private Marker marker;

    /**
     * Default point for the first marker, and for the marker reset after permission code 101 is
     * granted.
     */
    private double Iran_Lat = 27.150493368860890;
    private double Iran_Lng = 57.07703903317452;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_add_divar3, container,false);

        // Must run before the listeners below, because the view fields stay null until bindViews
        // reads them from rootView.
        bindViews();
        txtAddAds.setOnClickListener(this);
        txtMyLocation.setOnClickListener(this);
        // Prefills the phone field with the phone of the user returned by
        // G.getPrefManager().getUser(). buildRequestParams later reads the field, so any edits are
        // sent.
        edtPhone.setText(G.getPrefManager().getUser().getPhone());
        // Hiding the map does not remove the marker. buildRequestParams simply skips its
        // coordinates while the box is unchecked.
        checkBoxShowMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    map_layout.setVisibility(View.VISIBLE);
                    txtMyLocation.setVisibility(View.VISIBLE);
                }else {
                    map_layout.setVisibility(View.GONE);
                    txtMyLocation.setVisibility(View.GONE);
                }
            }
        });

        // The map is a child fragment of this layout, so it is looked up in the child manager.
        // getMapAsync(this) ends in onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        ImageView mImageView = rootView.findViewById(R.id.transparent_image);
        final NestedScrollView scrollView = rootView.findViewById(R.id.nestedScrollViewFragmentActiv);

        // The transparent image lies over the map. It stops the NestedScrollView from taking
        // vertical drags, so the map can pan inside the scrolling form.
        mImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        // Returning false on DOWN and MOVE leaves the event unconsumed here. Only
                        // UP hands interception back to the scroll view and consumes the event.
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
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

       return rootView;

    }

    @Override
    public void onDestroyView() {
        if (apiClient != null) {
            apiClient.disconnect();
            apiClient = null;
        }
        super.onDestroyView();
    }

    private void bindViews(){
        edtPhone = rootView.findViewById(R.id.edtPhone);
        txtAddAds = rootView.findViewById(R.id.txtAdd);
        txtMyLocation = rootView.findViewById(R.id.txtMyLocation);
        checkBoxShowMap = rootView.findViewById(R.id.checkBoxShowMap);
        map_layout = rootView.findViewById(R.id.map_layout);
        // Needs the activity context, so it is loaded here rather than in a field initializer.
        mapStyleOptions = MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.mapstyle_night);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled. A grant moves the marker back to the default
        // coordinates, not to the device location.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showLocationOnMap(Iran_Lat, Iran_Lng);
                }
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (G.getPrefManager().isMode()) {
            this.googleMap.setMapStyle(mapStyleOptions);
        }
        // Places the default marker and installs the click, long-click and drag listeners that let
        // the user move it.
        showLocationOnMap(Iran_Lat, Iran_Lng);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null){
            return;
        }

        if(googleMap != null) {

            final LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

            // Removing the old marker first keeps exactly one marker on the map.
            if(marker != null){
                marker.remove();
            }
            marker = googleMap.addMarker(new MarkerOptions().position(currentLocation).draggable(true).title("آدرس آگهی شما"));
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(currentLocation, 10);
            googleMap.moveCamera(center);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id)
        {
            case R.id.txtAdd :
                checkAndSubmit();
                break;

            case R.id.txtMyLocation :
                LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Three cases are handled. GPS hardware present and enabled goes straight to
                // requestLocation. No GPS hardware shows a toast but still calls requestLocation.
                // GPS present but switched off calls enableGps, which only prompts; the user must
                // tap again afterwards to reach requestLocation.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsAvailable(getActivity())) {
                    requestLocation();
                }

                else if(!isGpsAvailable(getActivity())){
                    Toast.makeText(G.getContext(),"Gps not Supported", Toast.LENGTH_SHORT).show();
                    requestLocation();
                }
                else if (!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )  && isGpsAvailable(getActivity())) {
                    Log.e("TAG","Gps already enabled");

                    enableGps();
                }
                else {
                    Log.e("TAG","Gps already enabled");
                    requestLocation();
                }
                break;
        }
    }

    private void enableGps(){
        // The client is created and connected only on the first call. Later taps reuse it for the
        // settings check.
        if (apiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
            builder.addApi(LocationServices.API);
            builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {

                }

                @Override
                public void onConnectionSuspended(int cause) {
                    // Reconnects on suspension, using the field that was set once build()
                    // returned.
                    apiClient.connect();
                }
            });
            builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult result) {
                    Log.e(TAG, "Location error " + result.getErrorMessage());
                }
            });
            apiClient = builder.build();
            apiClient.connect();
        }

        // Asks for high accuracy with a 30 * 1000 = 30000 ms interval and a 5 * 1000 = 5000 ms
        // fastest interval. Only the settings check uses this request; no location updates are
        // started from it.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30 * 1000)
                .setFastestInterval(5 * 1000);

        // setAlwaysShow(true) asks for the enable-location dialog to be shown whenever settings
        // need changing.
        LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(request)
                .setAlwaysShow(true);

        // Only RESOLUTION_REQUIRED is acted on, by launching the system dialog with request code
        // 199 on the activity. The result therefore goes to the activity's onActivityResult, not
        // to this fragment. Every other status is ignored.
        LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsBuilder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();

                if(status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED){
                    try {
                        status.startResolutionForResult(getActivity(),199);
                    } catch (IntentSender.SendIntentException e) {

                    }
                }
            }
        });
    }

    /**
     * Checks whether the device has a GPS provider at all, not whether it is switched on. A null
     * LocationManager or a null provider list counts as no GPS.
     */
    private boolean isGpsAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(lm == null)
            return false;
        List<String> providers = lm.getAllProviders();
        if (providers == null) {
            return false;
        }

        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * The lint warning is suppressed because the fine-location permission is requested through
     * PermissionHelper before LocationFinder is started.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        PermissionHelper permissionHelper = new PermissionHelper();
        // On grant, each call makes a new LocationFinder, and its callback moves the marker
        // through showLocationOnMap. A null location is ignored, and any exception during setup is
        // only printed.
        permissionHelper.requestPermission(getActivity(), ACCESS_FINE_LOCATION, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                try{

                    LocationFinder.LocationCallback callbackLocation = new LocationFinder.LocationCallback() {
                        @Override
                        public void onLocation(Location location) {
                            if(location != null) {
                                showLocationOnMap(location.getLatitude(), location.getLongitude());
                            }
                        }
                    };

                    LocationFinder locationFinder = new LocationFinder();
                    locationFinder.startLocation(getActivity(), callbackLocation);


                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied() {
                // A denial only shows an info toast; the marker stays where it is.
                CustomToast.makeToast(G.getContext()," canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO,false).show();
            }
        });
    }

    /**
     * builds the parameters sent to the endpoint to add an item
     *
     * @return Map<String, String>
     */
    private Map<String, String> buildRequestParams() {

        // The stored text is wrapped in a paragraph with each newline character turned into a
        // break, so "a\nb" becomes "<p>a<br>b</p>".
        String _tag = "<p>" + G.getPrefManager().getText().replaceAll("\\n", "<br>") + "</p>";

        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());

        params.put("Price", G.getPrefManager().getPrice());

        Log.d("TAG", "Price : " + G.getPrefManager().getPrice());
        // Image keys are added only when the stored image list is non-empty, and "Image" is then
        // "TRUE". Without images the Image key is left out instead of being set to a false value.
        if (G.getPrefManager().getListNameImage() != null && !G.getPrefManager().getListNameImage().isEmpty()) {
            params.put("Image", "TRUE");


            Type itemsMapType = new TypeToken<HashMap<Integer, String>>() {
            }.getType();


            // The JSON object is read as a map from integer position to name. Only positions 1
            // through 8 are copied, and missing positions are skipped: {"1":"a.jpg","3":"c.jpg"}
            // yields only Image_1 and Image_3, and a key such as 9 is never sent.
            HashMap<Integer, String> listImage = new HashMap<>(G.getGson()
                    .<Map<Integer, String>>fromJson(G.getPrefManager().getListNameImage(), itemsMapType));

            if (listImage.get(1) != null) {
                params.put("Image_1", listImage.get(1));
                Log.d(TAG, "KEY_IMAGE 1: " + listImage.get(1));
            }
            if (listImage.get(2) != null) {
                params.put("Image_2", listImage.get(2));
                Log.d(TAG, "KEY_IMAGE 2: " + listImage.get(2));
            }
            if (listImage.get(3) != null) {
                params.put("Image_3", listImage.get(3));
                Log.d(TAG, "KEY_IMAGE 3: " + listImage.get(3));
            }
            if (listImage.get(4) != null) {
                params.put("Image_4", listImage.get(4));
                Log.d(TAG, "KEY_IMAGE 4: " + listImage.get(4));
            }
            if (listImage.get(5) != null) {
                params.put("Image_5", listImage.get(5));
                Log.d(TAG, "KEY_IMAGE 5: " + listImage.get(5));
            }
            if (listImage.get(6) != null) {
                params.put("Image_6", listImage.get(6));
                Log.d(TAG, "KEY_IMAGE 6: " + listImage.get(6));
            }
            if (listImage.get(7) != null) {
                params.put("Image_7", listImage.get(7));
                Log.d(TAG, "KEY_IMAGE 7: " + listImage.get(7));
            }
            if (listImage.get(8) != null) {
                params.put("Image_8", listImage.get(8));
                Log.d(TAG, "KEY_IMAGE 8: " + listImage.get(8));
            }

        }

        // Parameter keys are sent exactly as spelled here, including "Titel".
        params.put("Titel", G.getPrefManager().getTitle());
        Log.d(TAG, "KEY_TITEL: " + G.getPrefManager().getTitle());
        params.put("Text", _tag);
        Log.d(TAG, "KEY_TEXT: " + _tag);
        params.put("Phone", edtPhone.getText().toString());
        Log.d(TAG, "KEY_PHONE: " + edtPhone.getText().toString());
        // EmailBazaar is always sent as an empty string.
        params.put("EmailBazaar", "");
        params.put("Category", G.getPrefManager().getIdSubCategory());
        Log.d(TAG, "KEY_ID_CATEGORY: " + G.getPrefManager().getIdSubCategory());

        // Only one of City or State is sent, chosen by whether getTypeLocation() equals "city".
        // The id is turned into a string by concatenating it with "".
        if (G.getPrefManager().getTypeLocation().equals("city")){
            params.put("City", "" + G.getPrefManager().getIdLocation());
            Log.d(TAG, "KEY_ID_CITY: " + G.getPrefManager().getIdLocation());
        } else {
            params.put("State", "" + G.getPrefManager().getIdLocation());
            Log.d(TAG, "KEY_ID_STATE: " + G.getPrefManager().getIdLocation());
        }

        // The slug is built from the title. Only plain spaces are replaced,
        // so "red car" becomes "red-car", while tabs and newlines stay.
        String slug = G.getPrefManager().getTitle()
                .replaceAll(" ", "-");
        params.put("Slug", slug);
        Log.d(TAG, "KEY_ADS_SLUG: " + slug);

        // Logged-in users also send Tel, Email and NameUser from the stored user. Tel repeats
        // Phone unless the field was edited.
        if (G.getPrefManager().isLoggedIn()) {
            params.put("Tel", G.getPrefManager().getUser().getPhone());
            Log.d(TAG, "KEY_TEL: " + G.getPrefManager().getUser().getPhone());
            params.put("Email",G.getPrefManager().getUser().getEmail());
            Log.d(TAG, "KEY_EMAIL_USER: " + G.getPrefManager().getUser().getEmail());
            params.put("NameUser", G.getPrefManager().getUser().getName());
            Log.d(TAG, "KEY_NAME_USER: " + G.getPrefManager().getUser().getName());
        }
        // Json is left out when it is null or empty.
        if (G.getPrefManager().getJsonObject() != null && G.getPrefManager().getJsonObject().length() > 0) {
            params.put("Json", G.getPrefManager().getJsonObject());
            Log.d(TAG, "KEY_ID_JSON: " + G.getPrefManager().getJsonObject());
        }
        // The coordinates go out only when a marker exists and the map box is checked, for example
        // Latitude "27.15", Longitude "57.07" and ShowMap "1". Otherwise both coordinates are
        // empty strings and ShowMap is "0", so all three keys are always present.
        if(marker != null && checkBoxShowMap.isChecked()) {
            params.put("Latitude", "" + marker.getPosition().latitude);
            params.put("Longitude", "" + marker.getPosition().longitude);
            params.put("ShowMap", "1");
            Log.d(TAG, "KEY_LATITUDE: " + marker.getPosition().latitude);
            Log.d(TAG, "KEY_LONGITUDE: " + marker.getPosition().longitude);
        }else {
            params.put("Latitude", "");
            params.put("Longitude", "");
            params.put("ShowMap", "0");
        }
        return params;
    }

    private void checkAndSubmit() {

        // The phone comes from this screen, while the title and description are read through
        // G.getPrefManager().
        String phone = edtPhone.getText().toString();
        String description = G.getPrefManager().getText();
        String title = G.getPrefManager().getTitle();

        Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        if (title.equals("") && title.length() < 0 &&
                description.equals("") && description.length() == 0  &&
                phone.equals("") && phone.length() == 0){

            CustomToast.makeToast(G.getContext(), "لطفا اطلاعات آگهی را وارد کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING,false).show();
        }

        else if (title.length() < 3){
            // The checks run in order and only the first one that fails shows its warning: a title
            // under 3 characters, then a description under 10 characters.
            CustomToast.makeToast(G.getContext(), "عنوان آگهی وارد نشده است", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING,false).show();
        }

        else if (description.length() < 10){
            CustomToast.makeToast(G.getContext(), "متن آگهی وارد نشده است", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING,false).show();
        }

        else if (phone.startsWith("09") && phone.length() >= 11){

            // A phone passes when it starts with "09" and has at least 11 characters.
            // "09123456789" passes, but "0912345678" (10 characters) or "9123456789" falls to the
            // invalid-phone branch. The id passed to the dialog callback is ignored, and sendAd
            // runs only from that callback.
            setMyMatrialDialogClickListener myCallback = new setMyMatrialDialogClickListener() {
                @Override
                public void OnClickDialog(int id) {
                    sendAd();
                }
            };
            new FontAlertDialog(getActivity(), "آیا مطمئن هستید؟", "در صورت اطمینان برای ثبت آگهی ، روی تایید کلیک کنید. ", myCallback);
        }

        else {
            CustomToast.makeToast(G.getContext(), "شماره موبایل شما نامعتبر است.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING,false).show();
            // Besides the toast, the error is attached to the field so it stays visible next to
            // the input.
            edtPhone.setError("شماره موبایل شما نامعتبر است.");
        }

    }

    /**
     * submitting Advertisement to endpoint
     */
    private void sendAd() {
        // The dialog is not cancelable, so it blocks the screen until a response callback
        // dismisses it.
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("لطفا صبر کنید...");
        pDialog.setCancelable(false);
        pDialog.show();

        // Posts the map from buildRequestParams as form body parameters. The request is tagged
        // with TAG.
        final ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://backend.example/api_bazar/service/insertItemBazaar");
        requestBuilder.addBodyParameter(buildRequestParams());
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(createResponseCallback());
    }

    private StringRequestListener createResponseCallback() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // The progress dialog is closed before anything else, so it never stays open after
                // an error.
                pDialog.dismiss();
                Log.d(TAG, "onError: " + anError.getResponse());

                // A message is shown only when anError.getErrorDetail() equals "connectionError". Any other
                // error closes the dialog and is only logged.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")){
                    CustomToast.makeToast(G.getContext(),G.getContext().getString(R.string.error_conction_internet), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR,false).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                pDialog.dismiss();
                try {
                    // The body is parsed with Gson. A malformed body, or an empty one that parses
                    // to null and then fails on getError(), ends in the catch branch with an error
                    // toast.
                    InsertResultResponse insertResultResponse = G.getGson().fromJson(response, InsertResultResponse.class);

                    if (!insertResultResponse.getError()) {

                        // On success the returned id is stored, a dialog is shown, and
                        // clearRequestData() runs after the dialog is opened so the next ad starts
                        // from empty stored data.
                        G.getPrefManager().setIdBazaar(insertResultResponse.getIdUserBazaar());

                        G.showManagerDialog(getActivity(),
                                G.getContext()
                                        .getString(R.string.success_ads),
                                G.getContext()
                                        .getString(R.string.message_check_ads));
                        G.getPrefManager().clearRequestData();
                    } else {
                        // When the server reports an error, a message dialog is shown and the
                        // stored ad data is kept, so the user can submit again.
                        G.showMessageDialog(getActivity(), G.getContext()
                                .getString(R.string.error_ads), "");
                    }

                }catch (Exception e){
                    Log.e(TAG, " error catch onResponse : " + e);
                    CustomToast.makeToast(G.getContext(), "error catch onResponse ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR,false).show();
                }

            }
        };
    }

    /**
     * place marker on map using given location
     *
     * @param latitude  double
     * @param longitude double
     */
    private void showLocationOnMap(double latitude, double longitude) {
        // Calls made before onMapReady do nothing, which is why onMapReady repeats this call with
        // the default coordinates.
        if (googleMap != null) {
            final LatLng currentLocation = new LatLng(latitude, longitude);

            if(marker != null){
                marker.remove();
            }

            marker = googleMap.addMarker(new MarkerOptions().position(currentLocation).draggable(true).title("آدرس آگهی شما"));
            // Each call registers these listeners again, and each setter replaces the previous
            // listener. A long press creates the marker if none exists, and otherwise moves it.
            googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    if(marker == null) {
                        marker = googleMap.addMarker(new MarkerOptions().position(latLng).draggable(true).title("آدرس آگهی شما"));
                    }else {
                        marker.setPosition(latLng);
                    }
                }
            });

            // A single tap moves the marker and recenters the camera on the tapped point.
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    marker.setPosition(latLng);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }
            });

            googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(com.google.android.gms.maps.model.Marker marker) {
                    // The marker parameter hides the field here. The camera follows the dragged
                    // marker, whose final position is read later by buildRequestParams.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }

                @Override
                public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker) {

                }

                @Override
                public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker) {

                }
            });

            // Zoom controls are switched on, and the camera is centered on the new point at zoom
            // level 10.
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(currentLocation, 10);
            googleMap.moveCamera(center);
        }
    }
}
