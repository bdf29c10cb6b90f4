/*
 * Gets one device location for a caller by trying the GPS and network providers at the same time.
 * startLocation registers a listener on each enabled provider and starts a 20-second timer.
 * Whichever listener fires first cancels the timer, hands its fix to the callback and removes both
 * listeners. If the timer fires first, both listeners are removed and the newer last-known fix is
 * delivered instead, or null when neither provider has one.
 */
package ir.dordanor.app.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import ir.dordanor.app.app.G;

import java.util.Timer;
import java.util.TimerTask;
import app.ui.toast.CustomToast;

public class LocationFinder {

    /**
     * A new timer is created on each startLocation call. The listeners cancel it when a fix
     * arrives, and the timeout task cancels it after firing.
     */
    Timer locationTimer;
    LocationManager locationManager;
    LocationCallback callback;
    private Activity activity;

    /**
     * Set by startLocation and read again by the timeout task to decide which providers to ask for
     * a last-known fix.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;

    /**
     * Cancelling the timer before the callback keeps the timeout task from reporting a second
     * location. Removing both listeners stops further updates from either provider.
     */
    LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationTimer.cancel();
            callback.onLocation(location);

            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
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
    };

    LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationTimer.cancel();
            callback.onLocation(location);

            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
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
    };

    /**
     * Returns false when neither provider is enabled or when requesting updates throws a
     * SecurityException, and true once updates and the timeout are running. The permission result
     * is not awaited: its callbacks are empty, so the provider checks run straight after the
     * request.
     */
    public boolean startLocation(Activity activity, LocationCallback callback) {

        this.activity = activity;
        // check permission
        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied() {
                    }
                });



        this.callback = callback;
        if (locationManager == null) {
            locationManager = (LocationManager) activity
                    .getSystemService(Context.LOCATION_SERVICE);
        }

        // A failure from isProviderEnabled is swallowed, which leaves the flag false so that
        // provider is skipped.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }


        if (!gpsEnabled && !networkEnabled) {
            return false;
        }
        try {
            if (gpsEnabled) {
                // A minimum time and distance of 0 ask for updates as often as the provider
                // supplies them.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
            }
            if (networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
            }
        } catch (SecurityException ex) {
            return false;
        }
        // A timer left over from an earlier call is cancelled so that only the newest timeout can
        // fire.
        if (locationTimer != null) {
            locationTimer.cancel();
        }
        locationTimer = new Timer();
        locationTimer.schedule(new LocationTimeoutTask(), 20 * 1000);
        return true;
    }

    /**
     * Runs on the java.util.Timer background thread, so the callbacks in this task are invoked off
     * the main thread.
     */
    class LocationTimeoutTask extends TimerTask {
        @Override
        public void run() {
            locationTimer.cancel();

            final PermissionHelper permissionHelper = new PermissionHelper();
            // Asks for the fine location permission again. If it is denied, a short info toast is
            // shown, but the fallback below still runs.
            permissionHelper.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION,
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                        }

                        @Override
                        public void onDenied() {
                            CustomToast.makeToast(
                                    G.getContext(),
                                    " canceled permission",
                                    Toast.LENGTH_SHORT,
                                    CustomToast.TYPE_INFO,
                                    false
                            ).show();
                        }
                    }
            );

            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);


            // Only providers found enabled in startLocation are asked for a cached fix.
            Location netLoc = null, gpsLoc = null;
            if (gpsEnabled)
                gpsLoc = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (networkEnabled)
                netLoc = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            //if there are both values use the latest one
            if (gpsLoc != null && netLoc != null) {
                // Example: a GPS fix timed 5000 ms and a network fix timed 8000 ms give the
                // network fix. Equal times also pick the network fix.
                if (gpsLoc.getTime() > netLoc.getTime())
                    callback.onLocation(gpsLoc);
                else
                    callback.onLocation(netLoc);
                return;
            }

            if (gpsLoc != null) {
                callback.onLocation(gpsLoc);
                return;
            }
            if (netLoc != null) {
                callback.onLocation(netLoc);
                return;
            }
            // Callers must handle a null location, which is delivered when neither provider had a
            // cached fix.
            callback.onLocation(null);
        }
    }

    /**
     * Receives the single result of a startLocation call, which can be null after a timeout.
     */
    public static abstract class LocationCallback {
        public abstract void onLocation(Location location);
    }
}
