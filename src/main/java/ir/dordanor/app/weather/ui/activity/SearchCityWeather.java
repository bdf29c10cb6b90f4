/*
 * Lets the user pick a place for the weather screen by typing a name, tapping or dragging a marker
 * on a Google map, or taking a GPS fix. Typing goes through the text watcher, which debounces into
 * the shared handler; its message 100 calls requestWeather against the location-search service,
 * and the JSON reply fills the suggestion adapter. Tapping a suggestion returns "name,region" with
 * result code 2 and, when coordinates were chosen, saves them to preferences before finishing. Map
 * clicks, long clicks, drags and GPS fixes all write the same latitude and longitude fields and
 * echo them into the search box. onCreate creates the handler in initSuggestions, after initViews
 * has attached the watcher, so the watcher depends on that order before any text change.
 */
package ir.dordanor.app.weather.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.search.adapter.SearchHistoryAdapter;
import app.weather.model.SearchLocation;
import app.ui.util2.ViewAnimations;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.LocationFinder;
import ir.dordanor.app.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

/**
 * Registers itself with getMapAsync as the OnMapReadyCallback and implements LocationListener;
 * onLocationChanged updates only the map marker, not the chosen coordinates.
 */
public class SearchCityWeather extends AppCompatActivity implements OnMapReadyCallback, LocationListener {

    /**
     * Created on first use by enableLocationSettings, reused on later FAB taps, and disconnected
     * in onDestroy.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Shared debounce handler: message what 100 means run the search for the current input now.
     * initHandler assigns it, and the keyboard search action replaces it.
     */
    private Handler handler;
    private LinearLayout suggestionLayout;
    private EditText searchInput;
    private ImageButton clearButton;
    private ImageButton backButton;
    private RecyclerView suggestionList;
    private GoogleMap googleMap;
    private MapStyleOptions mapStyle;
    private ProgressBar progressBar;
    private FloatingActionButton mapFab;
    private SearchHistoryAdapter suggestionAdapter;
    /**
     * Last coordinates chosen on the map or by GPS. Both equal to 0.0 means nothing was chosen,
     * which the suggestion click checks before saving and the clear button restores.
     */
    private double latitude = 0.0, longitude = 0.0;
    /**
     * The only marker kept on the map. showMarker and onLocationChanged remove and re-add it,
     * while clicks, long clicks and drags move it.
     */
    private Marker marker;

    private void initViews() {
        // Loaded up front but applied only in onMapReady, and only when the preference mode is on.
        mapStyle = MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle_night);
        searchInput = findViewById(R.id.et_search);
        searchInput.addTextChangedListener(textWatcher);
        mapFab = findViewById(R.id.fab_map);
        backButton = findViewById(R.id.imgBtn_back);
        suggestionLayout = findViewById(R.id.lyt_suggestion);
        suggestionList = findViewById(R.id.recyclerSuggestion);
        progressBar = findViewById(R.id.progress_bar);
        clearButton = findViewById(R.id.bt_clear);
        // Hidden until the text watcher sees non-blank input.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items are cleared and the panel collapsed only when there is something to clear.
                if (suggestionAdapter != null && suggestionAdapter.getItemCount() > 0) {
                    suggestionAdapter.clearItems();
                    ViewAnimations.collapse(suggestionLayout);
                }
                // Setting empty text also fires the watcher, which hides this button and collapses
                // the panel. Resetting the coordinates to 0 stops a later suggestion tap from
                // saving the old map point.
                searchInput.setText("");
                latitude = 0;
                longitude = 0;
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed by returning true. Any other
                // action returns false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();

                    // Swaps in a handler whose message 100 also warns when input is too short.
                    // Later text-change posts go to this handler.
                    handler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (msg.what == 100) {
                                // A length greater than 2 means at least three characters: "Par"
                                // is sent, while "Pa" shows the warning toast.
                                if (!TextUtils.isEmpty(searchInput.getText()) && searchInput.getText().length() > 2) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    // The query is URI-encoded, so spaces and non-ASCII city names
                                    // survive; "New York" is sent as "New%20York".
                                    requestWeather("http://api.weatherapi.com/v1/search.json?key=YOUR_WEATHERAPI_KEY&q=" + Uri.encode(searchInput.getText().toString()), buildHeaders(), createResponseCallback());
                                } else {
                                    CustomToast.makeToast(G.getContext(), " باید حداقل 3 ورد کنید ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, true).show();
                                }

                            }
                            // Returning false lets Handler.handleMessage run after the callback.
                            // Handler's own handleMessage does nothing by default.
                            return false;
                        }
                    });
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * The map arrives later in onMapReady. Until then googleMap is null, and showMarker and
     * onLocationChanged do nothing.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void initSuggestions() {
        suggestionList.setLayoutManager(new LinearLayoutManager(this));
        suggestionAdapter = new SearchHistoryAdapter(this);

        suggestionList.setAdapter(suggestionAdapter);
        // prepareSuggestionList expands the panel. onCreate collapses it again straight after, so
        // the screen opens with it closed.
        prepareSuggestionList();
        suggestionAdapter.setOnSuggestionClickListener(new SearchHistoryAdapter.OnSuggestionClickListener() {
            @Override
            public void onSuggestionClick(View view, SearchLocation obj, int position) {
                searchInput.setText(obj.getName());
                ViewAnimations.collapse(suggestionLayout);
                hideKeyboard();

                // Send the CityName value to the previous activity
                String cityName = obj.getName() + "," + obj.getRegion();
                Intent intent = new Intent();
                intent.putExtra("CityName", cityName);
                // The result code is 2, not RESULT_OK, so a receiver must test for 2.
                setResult(2, intent);

                // Save location if latitude and longitude are not 0
                if (latitude != 0.0 && longitude != 0.0) {
                    // Stored as strings by concatenation. onMapReady and
                    // onRequestPermissionsResult read them back with Double.parseDouble.
                    G.getPrefManager().saveLatLon("" + latitude, "" + longitude);
                }
                finish();
            }
        });
        // The debounce handler is created only here. The text watcher posts to it, so no text
        // change may reach the watcher before this runs.
        initHandler();
    }


    /**
     * Parses the response as a JSON array of SearchLocation and replaces the adapter items. An
     * empty array makes modelArray[0] throw, so the catch is taken and the suggestions are
     * cleared.
     */
    private StringRequestListener createResponseCallback() {
        return new StringRequestListener() {

            @Override
            public void onResponse(String data) {
                String msg = "onResponse: " + data;
                progressBar.setVisibility(View.GONE);
                try {

                    String json = data;
                    SearchLocation[] modelArray = G.getGson().fromJson(json, SearchLocation[].class);
                    msg = "getName: " + modelArray[0].getName();
                    msg = "size: " + modelArray.length;

                    // Makes a resizable copy, because Arrays.asList alone returns a fixed-size
                    // list backed by the array.
                    List<SearchLocation> modelList = new ArrayList<>(Arrays.asList(modelArray));

                    suggestionAdapter.replaceItems(modelList);
                    suggestionAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    suggestionAdapter.clearItems();
                }
            }

            @Override
            public void onError(ANError error) {
                // On network failure only the spinner is hidden and an error toast shown. The
                // current suggestions stay as they were.
                progressBar.setVisibility(View.GONE);
                CustomToast.makeToast(G.getContext(), "خطا در اتصال اینترنت", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
            }
        };
    }

    /**
     * Replaces the marker at (lat, lon), re-registers all map listeners on every call, and moves
     * the camera there at zoom 9. Nothing happens before the map is ready.
     */
    private void showMarker(double lat, double lon) {
        if (googleMap != null) {
            LatLng location = new LatLng(lat, lon);
            // Removing the previous marker first keeps at most one marker on the map.
            if (marker !=null ){
                marker.remove();
            }
            marker = googleMap.addMarker(new MarkerOptions().position(location).title("موقعیت شما").draggable(true));
            // A long press adds a marker if there is none, otherwise moves it. Either way the
            // point goes into the search box and the coordinate fields.
            googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    if (marker == null) {
                        marker = googleMap.addMarker(new MarkerOptions().position(latLng).draggable(true).title("موقعیت شما"));
                        searchInput.setText(latLng.latitude + "," + latLng.longitude);
                        latitude = latLng.latitude;
                        longitude = latLng.longitude;
                    } else {
                        marker.setPosition(latLng);
                        searchInput.setText(latLng.latitude + "," + latLng.longitude);
                        latitude = latLng.latitude;
                        longitude = latLng.longitude;
                    }
                }
            });
            // A single tap moves the marker assigned just above, recentres the camera without
            // changing zoom, and records the point.
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    marker.setPosition(latLng);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    searchInput.setText(latLng.latitude + "," + latLng.longitude);
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                }
            });
            // Returning false keeps the map's default marker-tap behaviour.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return false;
                }
            });
            // onMarkerDrag fires repeatedly during a drag, so the camera, search text and
            // coordinates follow the marker continuously. The start and end callbacks add nothing.
            googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(Marker marker) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                    searchInput.setText(marker.getPosition().latitude + "," + marker.getPosition().longitude);
                    latitude = marker.getPosition().latitude;
                    longitude = marker.getPosition().longitude;
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {

                }

                @Override
                public void onMarkerDragStart(Marker marker) {

                }
            });

            googleMap.getUiSettings().setZoomControlsEnabled(true);
            // Zoom level 9 is used both here and in onLocationChanged for a fresh position.
            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(location, 9);
            googleMap.moveCamera(yourLocation);
        }
    }

    /**
     * Hides the spinner, asks the adapter to reverse its current items, and opens the suggestion
     * panel.
     */
    private void prepareSuggestionList() {
        progressBar.setVisibility(View.GONE);
        suggestionAdapter.reverseItems();
        ViewAnimations.expand(suggestionLayout);
    }

    /**
     * Debounced search target: short input is silently ignored here, unlike the keyboard-action
     * variant, which warns.
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    if (!TextUtils.isEmpty(searchInput.getText()) && searchInput.getText().length() > 2) {
                        progressBar.setVisibility(View.VISIBLE);
                        requestWeather("http://api.weatherapi.com/v1/search.json?key=YOUR_WEATHERAPI_KEY&q=" + Uri.encode(searchInput.getText().toString()), buildHeaders(), createResponseCallback());
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must exist before initMap and initSuggestions use them, and the map
        // callback may arrive any time afterwards.
        setContentView(R.layout.activity_bottom_sheet_map);
        initDefaults();
        initViews();
        initMap();
        initSuggestions();
        // Undoes the expand done by prepareSuggestionList.
        if (suggestionLayout.getVisibility() == View.VISIBLE) {
            ViewAnimations.collapse(suggestionLayout);
        }
        // Chooses among three cases: GPS present and enabled requests a fix at once; GPS present
        // but disabled opens the settings dialog; no GPS provider falls through to a fix request.
        mapFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsProviderAvailable(SearchCityWeather.this)) {
                    Toast.makeText(G.getContext(), "کمی صبر کنید", Toast.LENGTH_SHORT).show();
                    requestCurrentLocation();
                    return;
                }
                // Without a GPS provider the toast is shown, the next condition is false, and
                // control reaches requestCurrentLocation at the end.
                if (!isGpsProviderAvailable(SearchCityWeather.this))
                    Toast.makeText(G.getContext(), "Gps not Supported", Toast.LENGTH_SHORT).show();
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isGpsProviderAvailable(SearchCityWeather.this)) {
                    Log.e("TAG", "Gps already enabled");
                    enableLocationSettings();
                    return;
                }
                Log.e("TAG", "Gps already enabled");
                requestCurrentLocation();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }
    /**
     * Moves the marker and camera to the new fix but leaves the latitude and longitude fields and
     * the search text unchanged.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null && googleMap != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (marker !=null ){
                marker.remove();
            }
            marker = googleMap.addMarker(new MarkerOptions().position(latLng).draggable(true).title("موقعیت شما"));
            CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(latLng, 9);
            googleMap.moveCamera(camera);
        }

    }

    private void initDefaults() {
    }

    /**
     * Builds the Play Services client once, then asks whether current settings satisfy a
     * high-accuracy request with a 30 s interval and a 5 s fastest interval. setAlwaysShow(true)
     * asks for the enable dialog to be shown.
     */
    private void enableLocationSettings() {
        if (googleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects when the connection is suspended.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                        }
                    });
            googleApiClient = builder.build();
            googleApiClient.connect();
        }
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                // Only RESOLUTION_REQUIRED acts: it starts the system dialog with request code
                // 199. Any other status, including success, does nothing here.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        status.startResolutionForResult(SearchCityWeather.this, 199);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                }
            }
        });
    }
    /**
     * Builds a GET request at medium priority and delivers the body as a string to the callback.
     * The tag groups these requests, so AndroidNetworking can cancel them by tag.
     */
    private void requestWeather(String url, Map<String, String> headers, StringRequestListener callback) {
        ANRequest.GetRequestBuilder fragmentRequest = AndroidNetworking.get(url);  // create a new request
        fragmentRequest.setPriority(Priority.MEDIUM);
        fragmentRequest.setTag("SearchCityWeather"); // tag for the request
        fragmentRequest.build().getAsString(callback);
    }


    /**
     * Asks for fine location first; only on grant does LocationFinder start. A non-null fix places
     * the marker, fills the search box and stores the coordinates.
     */
    private void requestCurrentLocation() {
        final PermissionHelper helper = new PermissionHelper();
        helper.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                try {


                    LocationFinder.LocationCallback callback = new LocationFinder.LocationCallback() {
                        @Override
                        public void onLocation(Location location) {
                            if (location != null) {

                                showMarker(location.getLatitude(), location.getLongitude());
                                // Like the map handlers, this setText fires the watcher, so after
                                // 300 ms text such as "35.7,51.4" (longer than 2) is sent as a
                                // search query.
                                searchInput.setText(location.getLatitude() + "," + location.getLongitude());
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    };

                    LocationFinder helper1 = new LocationFinder();
                    helper1.startLocation(SearchCityWeather.this, callback);

                } catch (Exception e) {
                    // Failures while starting the finder are only printed; the user sees nothing.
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
     * Every change, including setText from map and GPS code, toggles the clear button and panel,
     * then restarts the 300 ms search timer.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only input counts as empty: the button is hidden, suggestions are cleared
            // and the panel collapses.
            if (s.toString().trim().length() == 0) {

                clearButton.setVisibility(View.GONE);
                suggestionAdapter.clearItems();
                ViewAnimations.collapse(suggestionLayout);
            } else {
                clearButton.setVisibility(View.VISIBLE);
                if (suggestionLayout.getVisibility() == View.GONE) {
                    ViewAnimations.expand(suggestionLayout);
                }
            }
            // Debounce the suggestion search
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 300);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    /**
     * Returns a one-entry map with the app's package name under "Package".
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Package", G.getContext().getPackageName());
        return headers;
    }
    /**
     * Reports whether the device has a GPS provider at all, whether or not it is switched on. A
     * null manager or provider list counts as no GPS.
     */
    private boolean isGpsProviderAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return false;
        List<String> list = locationManager.getAllProviders();
        if (list == null) return false;
        return list.contains(LocationManager.GPS_PROVIDER);
    }
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open suggestion panel; only a press with it closed leaves
        // the screen.
        if (suggestionLayout.getVisibility() == View.VISIBLE)
            ViewAnimations.collapse(suggestionLayout);
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Disconnects the Play Services client, if one was created, before the activity is torn
        // down.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map reference that showMarker and onLocationChanged check for null.
        this.googleMap = googleMap;
        if (G.getPrefManager().isMode()) googleMap.setMapStyle(mapStyle);
        // Shows the marker at the saved preference coordinates. Those strings must parse as
        // doubles, or parseDouble throws.
        double lat = Double.parseDouble(G.getPrefManager().getLatitude());
        double lon = Double.parseDouble(G.getPrefManager().getLongitude());
        showMarker(lat, lon);
    }
    private void hideKeyboard() {
        // Uses the focused view's window token; with no focused view the keyboard is left as it
        // is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button finishes the activity; any other item just toasts its title. The
        // superclass handler runs in both cases.
        if (id == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101, when granted, redraws the marker at the saved preference
        // coordinates. Denials and other codes are ignored.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            double lat = Double.parseDouble(G.getPrefManager().getLatitude());
            double lon = Double.parseDouble(G.getPrefManager().getLongitude());
            showMarker(lat, lon);
        }
    }
}
