package ir.dordanor.app.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.dordanor.app.R;

/**
 * Map screen with a single marker. The marker starts at the default coordinates, then moves with
 * map touches or by dragging. The location and click callbacks are empty.
 */
public class MapActivityAddBazaar extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback, LocationListener {

    private GoogleMap map;
    private Marker marker;

    /**
     * Degrees used for the first marker position and for the initial camera target.
     */
    private double defaultLatitude = 34.79576153473033;
    private double defaultLongitude = 50.97656250000001;

    /**
     * Does nothing while map is null, so it must run after map has been assigned.
     */
    private void setupMarkerAndListeners() {
        if (map != null) {
            // Create a LatLng for your marker's position
            LatLng markerPosition = new LatLng(defaultLatitude, defaultLongitude);
            GoogleMap mMap = map;
            // Add a marker to the map at the specified position
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(markerPosition);
            markerOptions.title("Marker");
            markerOptions.draggable(true);
            markerOptions.snippet("Hello");
            // The returned marker is kept so later touches move this marker instead of adding new
            // ones.
            marker = mMap.addMarker(markerOptions);

            // Place a marker at the touched location, or move the existing one there
            map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    // Normally marker is already set by the code above. A new one is created only
                    // if it is still null.
                    if (marker == null) {
                        // Create a new marker at the touched location
                        GoogleMap mMap = map;
                        // Add a marker to the map at the specified position
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);
                        markerOptions.title("Your marker title");
                        markerOptions.snippet("Your marker snippet");
                        marker = mMap.addMarker(markerOptions);
                    } else {
                        // Move an existing marker to the touched location
                        marker.setPosition(latLng);
                    }
                }
            });
            // Unlike the handler above, this one calls marker directly and assumes it was set
            // above.
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Move the marker and center the camera on the touched location
                    marker.setPosition(latLng);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
                    map.moveCamera(cameraUpdate);
                }
            });
            map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(Marker marker) {
                    // Keeps the camera on the marker's current position while it is dragged.
                    map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {

                }

                @Override
                public void onMarkerDragStart(Marker marker) {

                }
            });
            // Enable some built-in map controls if you want
            map.getUiSettings().setZoomControlsEnabled(true);

            // Set the camera position to center on the marker and zoom to 10
            float zoomLevel = 10.0f; // You can adjust this zoom level as needed
            // Zoom 10 centred on the default position, applied after the marker and listeners are
            // in place.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(markerPosition, zoomLevel);
            map.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Assigned before setup because setupMarkerAndListeners returns early while map is null.
        map = googleMap;
        setupMarkerAndListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_add_bazaar);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Setup continues in onMapReady once the map arrives. This line assumes R.id.map in this
        // layout is a SupportMapFragment.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onLocationChanged(Location location) {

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
    public void onClick(View v) {

    }
}
