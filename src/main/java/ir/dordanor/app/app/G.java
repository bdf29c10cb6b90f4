/*
 * Application subclass that holds process-wide state and shared helpers. onCreate sets up the
 * networking library, Firebase and Tapsell, then stores the application context, device ID, a
 * main-thread Handler, a LayoutInflater and a Gson instance in static fields that the static
 * getters return. Activities register through setCurrentActivity, so getContext prefers the
 * foreground Activity and falls back to the application context. PrefManager and AdminDbHelper are
 * built lazily, and only once appContext exists. The remaining static helpers cover string checks,
 * view animations, media folders on public storage, asset reading, JSON list parsing, MIME lookup
 * and SweetAlert dialogs that share one click-debounce timestamp.
 */
package ir.dordanor.app.app;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.androidnetworking.interfaces.ConnectionQualityChangeListener;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.LoginActivity;
import ir.dordanor.app.activity.ManagerAccountActivity;
import ir.dordanor.app.helper.AdminDbHelper;
import ir.dordanor.app.helper.PrefManager;
import ir.dordanor.app.helper.font.TypefaceCacheA;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.tapsell.sdk.Tapsell;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ConnectionQuality;

/**
 * App
 */
public class G extends Application {
        // create directory video app
    public static final File videoDir = new File(
            Environment.getExternalStoragePublicDirectory(""),
            "/DordaNor/Minab Video/");

    // create directory image app
    public static final File imageDir = new File(
            Environment.getExternalStoragePublicDirectory(""),
            "/DordaNor/Minab Image/");

    static {
        // audio and root folders are resolved without being kept
        new File(Environment.getExternalStoragePublicDirectory(""), "/DordaNor/Minab Audio/");
        new File(Environment.getExternalStoragePublicDirectory(""), "/DordaNor/");
    }

    // create temp folder app
    public static final File tempDir = new File(
            Environment.getExternalStoragePublicDirectory(""),
            "/DordaNor/temp/");


    /**
     * Filled once in onCreate from Settings.Secure.ANDROID_ID, so it is null until the Application
     * has been created.
     */
    public static String androidId;


    // current Activity
    private static Activity currentActivity;

    /**
     * Built lazily by getAdminDbHelper and then reused for the life of the process.
     */
    private static AdminDbHelper adminDbHelper;
    /**
     * Assigned at the very end of onCreate, so getGson returns null before that point.
     */
    private static Gson gson;

    /**
     * Created with the no-argument Handler constructor inside onCreate, so it binds to the looper
     * of the thread running onCreate, which is the main thread.
     */
    private static Handler mainHandler;

    /**
     * Built lazily by getPrefManager and then reused.
     */
    private static PrefManager prefManager;

    // application context
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Built from appContext in onCreate, so it inflates with the application theme and not an
     * Activity theme.
     */
    private static LayoutInflater layoutInflater;

    // current activity if set, else the application context
    public static Context getContext() {
        // The Activity stays referenced until setCurrentActivity replaces it, and passing null
        // makes this fall back to the application context.
        if (G.currentActivity != null) {
            return G.currentActivity;
        }
        return G.appContext;
    }

    public static PrefManager getPrefManager() {
        // Before onCreate has set appContext this returns null without caching anything, so a
        // later call can still create the instance.
        if (prefManager == null) {
            if (appContext != null) prefManager = new PrefManager(appContext);
        }
        return prefManager;
    }

    // check text empty
    public static boolean isEmpty(String text) {
        // The null test must come first so equals is never called on null. The literal text "null"
        // also counts as empty, and trim catches blank input: " " gives true, "null" gives true,
        // "0" gives false.
        return text == null || text.equals("") || text.equals("null") || text.trim().equals("");
    }

    // check text is digit
    public static boolean isNumeric(String str) {
        // The pattern accepts only the ASCII digits 0-9 with at least one digit: "007" gives true,
        // while "-5", "1.5" and "12a" give false. Length is not limited, so a true result does not
        // mean the value fits in an int or long.
        return !G.isEmpty(str) && str.matches("^[0-9]+$");
    }

    static {
        // Runs once when the class loads and lets AppCompat inflate vector drawables referenced
        // from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // set current activity
    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    // slide down animation
    public static void slideOut(final View v) {
        // Moves the view down by its own measured height over one second. A view not yet laid out
        // has height 0 and does not move. Visibility is left unchanged, so the view keeps its
        // layout space.
        v.animate().translationY(v.getHeight())
                .setInterpolator(new AccelerateInterpolator(2.0f))
                .setDuration(1000)
                .start();
    }

    // slide up animation
    public static void slideIn(final View v) {
        // The view is set VISIBLE right after the animation starts, so it appears at its offset
        // position and then slides back to translation 0.
        v.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .setDuration(1000)
                .start();

        v.setVisibility(View.VISIBLE);
    }

    /**
     * fill directory not sync media
     *
     * @param dirName   directory path below the public storage root
     * @return String
     * @throws IOException if the .nomedia entry can't be created
     */
    private static String ensureNoMediaDirectory(final String dirName) throws IOException {
        File directory = Environment.getExternalStoragePublicDirectory("");
        // dirName is appended straight to the root path, so it must start with "/". Example:
        // "/storage/emulated/0" + "/DordaNor/temp/" gives
        // "/storage/emulated/0/DordaNor/temp", with no trailing slash.
        File file = new File(directory.getAbsolutePath() + dirName);
        // Nothing is created when the target path already exists, and the absolute path is
        // returned either way.
        if (!file.exists()) {
            File noMedia = new File(file.getAbsolutePath() + "/.nomedia");
            noMedia.mkdirs();
            noMedia.createNewFile();
        }
        // The path is returned even if the entries could not be made, so callers cannot tell from
        // the result whether the folder exists.
        return file.getAbsolutePath();
    }

    /**
     * fill directory sync media
     *
     * @param dirName   directory path below the public storage root
     * @return String
     * @throws IOException if the directory entry can't be created
     */
    private static String ensureDirectory(final String dirName) throws IOException {
        // Builds the path the same way as ensureNoMediaDirectory, so dirName must also start with
        // "/". No .nomedia entry is made, which leaves the folder open to media indexing.
        File directory = Environment.getExternalStoragePublicDirectory("");
        File file = new File(directory.getAbsolutePath() + dirName);
        if (!file.exists()) {
            File noMedia = new File(file.getAbsolutePath());
            noMedia.mkdirs();
            noMedia.createNewFile();
        }
        return file.getAbsolutePath();
    }

    // show shake animation
    public static void shakeView(View view) {
        // Keyframes rotate the view 0 to 5 to 0 to -5 to 0 degrees over 100 ms per run. With
        // repeatCount 4 the sequence plays five times, about 500 ms in total.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0f, 5f, 0f, -5f, 0f);
        anim.setRepeatCount(4);
        anim.setDuration(100);
        anim.start();
    }

    /**
     * pattern check same drawable
     *
     * @param imageView view image
     * @param pattern    id image resource
     * @return boolean
     */
    @SuppressLint({"NewApi", "UseCompatLoadingForDrawables"})
    public static boolean hasSameDrawable(Context context, ImageView imageView, int pattern) {
        // A null context, a null view or a view with no drawable all give false instead of
        // throwing.
        if (context == null || imageView == null) {
            return false;
        }
        if (imageView.getDrawable() == null) {
            return false;
        }

        Drawable.ConstantState drawableToCheck;

        // API 21 and above use the theme-aware getDrawable overload. Older versions use the
        // deprecated one without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawableToCheck = context.getResources().getDrawable(pattern, context.getTheme()).getConstantState();
        } else {
            drawableToCheck = context.getResources().getDrawable(pattern).getConstantState();
        }

        // Compares ConstantState references, not pixels. Drawables loaded from the same resource
        // normally share one cached state, so this is true when the image was set from that
        // resource id. A mutated drawable or one built from a bitmap usually has its own state and
        // gives false.
        if (imageView.getDrawable().getConstantState() == drawableToCheck) {
            return true;
        }

        return false;
    }

    // create directory Image If Not Exist
    public static void createImageDirectories() {
        // create media image Directory folder
        try {
            // Any IOException is printed and swallowed, so callers get no signal that the folder
            // could not be created.
            G.ensureDirectory("/DordaNor/Minab Image/");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            G.ensureDirectory("/DordaNor/Minab Image/");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // create directory Video If Not Exist
    public static void createVideoDirectories() {
        // create media video Directory folder
        try {
            G.ensureDirectory("/DordaNor/Minab Video/");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            G.ensureDirectory("/DordaNor/Minab Video/");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // create directory Temp If Not Exist
    public static void createTempDirectories() {
        // create temp Directory folder
        try {
            // The temp folder uses the .nomedia variant, unlike the image and video folders.
            G.ensureNoMediaDirectory("/DordaNor/temp/");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            G.ensureNoMediaDirectory("/DordaNor/temp/");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * show info dialog
     *
     * @param activity activity entry
     * @param message   text message
     */
    public static void showInfoDialog(Activity activity, String message) {

        // The message is used as the dialog title and is drawn with the bundled IRAN-Sans font
        // through a span. The dialog has no body text, and its single button only dismisses it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);

        Typeface typeface_bold = TypefaceCacheA.getInstance(activity, "fonts/IRAN-Sans.ttf").getTypeface();

        alertDialogBuilder.setTitle(TypefaceSpanHelper.createSpannable(typeface_bold, message))
                .setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        //  show it
        alertDialogBuilder.create().show();
    }

    /**
     * One timestamp is shared by every debounced dialog button, so a tap within 300 ms of the last
     * accepted tap in any of these dialogs is ignored. Example: a tap accepted at elapsedRealtime
     * 10,000 blocks a tap at 10,200, and a tap at 10,350 goes through.
     */
    private static long lastClickTime = 0;

    // callback confirm ok
    public interface ConfirmCallback {
        /**
         * Called from the confirm button of showRetryDialog before that dialog is dismissed.
         */
        void onConfirm();
    }

    /**
     * show dialog Retry
     *
     * @param activity activity entry
     * @param message   text message
     */
    public static void showRetryDialog(Activity activity, String message, boolean close, ConfirmCallback callback) {
        // Errors while building or showing the dialog are logged and not rethrown. The button
        // listeners run later, outside this try block.
        try {
            final SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitle(message);

            pDialog.setConfirmText("تلاش مجدد");
            pDialog.setConfirmClickListener(sweetAlertDialog -> {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The callback runs before the dismiss animation starts, and it must not be null
                // because it is called with no check.
                callback.onConfirm();
                sweetAlertDialog.dismissWithAnimation();
            });
            pDialog.setCancelText(" بیخیال ");
            pDialog.showCancelButton(true).setCancelClickListener(sweetAlertDialog -> {
                if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // When close is true, giving up also finishes the Activity that hosts the dialog.
                if (close) {
                    activity.finish();
                }
                sweetAlertDialog.dismissWithAnimation();
            });
            // Back presses and outside touches cannot dismiss the dialog, so the user must choose
            // one of the two buttons.
            pDialog.setCancelable(false);

            //  show it
            pDialog.show();

        } catch (Exception ex) {
            Log.e(G.class.getSimpleName(), "dialogConction: ", ex);
        }
    }


    /**
     * show dialog Message
     *
     * @param activity activity entry
     * @param message   text message
     */
    public static void showMessageDialog(Activity activity, String message, String title) {

        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
        pDialog.setTitle(message);
        // message becomes the dialog heading and title becomes its body text, and an empty title
        // leaves no body. title must not be null because equals is called on it.
        if (!title.equals(""))
            pDialog.setContentText(title);
        pDialog.setConfirmText("متوجه شدم");
        pDialog.setCancelable(true);

        //  show it
        pDialog.show();

    }

    /**
     * show Alert Dialog Login
     *
     * @param activity activity entry
     * @param message   text message if login is filtering
     */
    public static void showLoginDialog(Activity activity, String message) {

        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitle(message);

        pDialog.setConfirmText(" ورود ");
        // Debounced confirm that opens LoginActivity in a new task and then closes the dialog with
        // cancel. The cancel button is not debounced.
        pDialog.setConfirmClickListener(sweetAlertDialog -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            sweetAlertDialog.cancel();
        });
        pDialog.setCancelText("بیخیال");
        pDialog.showCancelButton(true).setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation());

        //  show it
        pDialog.show();
    }

    /**
     * show Alert Dialog Uri Redirect
     *
     * @param activity activity entry
     * @param message   text message for redirect
     */
    public static void showRedirectDialog(Activity activity, String message) {

        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitle(message);

        pDialog.setConfirmText(" ورود ");
        pDialog.setConfirmClickListener(sweetAlertDialog -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Same flow as showLoginDialog, except that the confirm button opens
            // admin.push.LoginAdminActivity.
            Intent intent = new Intent(activity, admin.push.LoginAdminActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            sweetAlertDialog.cancel();
        });
        pDialog.setCancelText("بیخیال");
        pDialog.showCancelButton(true).setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation());

        //  show it
        pDialog.show();
    }

    /**
     * show dialog Success
     *
     * @param activity activity entry
     * @param message   text message
     */
    public static void showSuccessDialog(Activity activity, String message, String title) {

        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitle(message);
        // Same layout as showMessageDialog but with the success icon. Unlike that dialog,
        // cancelable is left at the library default.
        if (!title.equals(""))
            pDialog.setContentText(title);
        pDialog.setConfirmText("متوجه شدم");

        //  show it
        pDialog.show();

    }

    /**
     * show Manager Dialog Material Design
     *
     * @param activity activity entry
     * @param message   text message
     * @param description   text message
     */
    public static void showManagerDialog(Activity activity, String message, String description){
        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
        // description must not be null because equals is called on it, and an empty description
        // leaves no body text.
        if (!description.equals(""))
            pDialog.setContentText(description);
        pDialog.setTitle(message);
        pDialog.setConfirmText("مدیریت آگهی ها ");
        pDialog.setConfirmClickListener(sweetAlertDialog -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // Passes the extra "action" = "ManagerAccountActivityBazaar" to
            // ManagerAccountActivity, then finishes the calling Activity after launching it.
            Intent intent = new Intent(activity, ManagerAccountActivity.class);
            intent.putExtra("action", "ManagerAccountActivityBazaar");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            sweetAlertDialog.cancel();
            activity.finish();
        });
        pDialog.setCancelText("بستن");
        pDialog.showCancelButton(true).setCancelClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismissWithAnimation();
            // Both buttons finish the calling Activity, and the dialog is not cancelable, so
            // leaving this dialog always ends that screen.
            activity.finish();
        });
        pDialog.setCancelable(false);

        //  show it
        pDialog.show();
    }


    public static String getAndroidId() {
        // Returns the value captured in onCreate, which is null if called earlier.
        return androidId;
    }


    public static String readAssetFile(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);

            // The buffer size comes from available() and is filled with a single read. The bytes
            // are decoded as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "UTF-8");

        } catch (IOException ex) {
            // On IOException, for example when the asset name does not exist, the method returns
            // null, so callers must handle null.
            ex.printStackTrace();
            return null;
        }
    }






    public static  Activity getCurrentActivity() {
        // Null until some Activity has called setCurrentActivity.
        return currentActivity;
    }



    public static AdminDbHelper getAdminDbHelper() {
        if (adminDbHelper == null) {
            // Lazy like getPrefManager: this returns null until onCreate has set appContext.
            if (appContext != null) adminDbHelper = new AdminDbHelper(appContext);
        }
        return adminDbHelper;
    }


    public static Gson getGson() {
        return gson;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static int measureViewHeight(View view) {
        // Both measure specs are UNSPECIFIED, so the result is the view's natural height with no
        // parent width limit. Wrapping content such as text can therefore measure shorter than it
        // will be once laid out at a fixed width.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    public static LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

        public static <T> List<T> parseList(String json, Class<T> itemClass) {
        // TypeToken builds the runtime type List<itemClass>, which is needed because erasure gives
        // no List<T> class object. A fresh Gson is created on each call instead of the shared one.
        Type type = TypeToken.getParameterized(List.class, itemClass).getType();
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    public static String getMimeType(String url) {
        String type = null;
        // The extension is taken from the URL's path: "photo.bmp" yields "bmp". An unknown or
        // missing extension gives a null MIME type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Android maps "bmp" to "image/x-ms-bmp", and this rewrites that one result to
        // "image/bmp".
        if ("image/x-ms-bmp".equals(type)) {
            type = "image/bmp";
        }
        return type;
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before any request made through the networking library, which is why it is the
        // first step after super.onCreate.
        AndroidNetworking.initialize(getApplicationContext());
        // bitmap decode options
        BitmapFactory.Options options = new BitmapFactory.Options();
        // These decode options are handed to the networking library and apply to the bitmaps it
        // decodes.
        options.inPurgeable = true;
        AndroidNetworking.setBitmapDecodeOptions(options);
        AndroidNetworking.enableLogging();
        // bandwidth change listener
        AndroidNetworking.setConnectionQualityChangeListener(new ConnectionQualityChangeListener() {
            @Override
            public void onChange(ConnectionQuality currentConnectionQuality, int currentBandwidth) {
                String message = "onChange: " +
                        "currentConnectionQuality : " + currentConnectionQuality +
                        " currentBandwidth : " + currentBandwidth ;
            }
        });
        FirebaseAnalytics.getInstance(getApplicationContext());
        // Crashlytics collection is switched on explicitly, and Firebase Messaging
        // auto-initialization is enabled two lines below.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseApp.initializeApp(getApplicationContext());
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        FirebaseMessaging.getInstance();

        // From here on the lazy getters can build their helpers, and getContext has a fallback
        // when no Activity is set.
        appContext = getApplicationContext();

        // ANDROID_ID comes from the secure settings provider and is kept in the public static
        // androidId.
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Created during onCreate on the main thread, so work posted to getMainHandler runs on the
        // UI thread.
        G.mainHandler = new Handler();

        layoutInflater = LayoutInflater.from(appContext);

        // Initialize the SDK
        Tapsell.initialize(this,"YOUR_TAPSELL_APP_KEY");

        // Assigned last, so anything running during the earlier setup steps would see getGson
        // return null.
        gson = new Gson();

    }



}
