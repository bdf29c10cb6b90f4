/*
 * Main screen that shows four swipeable content pages under a custom tab strip, a side drawer
 * whose header and first menu item follow the login state, a search bar whose target depends on
 * the current page, and routing for notification extras. onCreate runs initialize
 * (handleIntentAction, then initViews, setupViewPager, setupTabs, applyTabFonts), wires click
 * listeners, logs an analytics event, and fetches the FCM token, which registerDevice posts with
 * buildRegisterParams and createRegisterCallback. Login state is redrawn by updateLoginState from
 * onResume, onActivityResult, the exit button and a local broadcast receiver. That receiver is
 * registered in onResume and unregistered in onPause. Every method that touches views assumes
 * initViews has already run.
 */
package ir.dordanor.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import com.androidnetworking.interfaces.StringRequestListener;

import app.core.common.dialog.CodingDialog;
import app.fragment.CategoryFragment;
import app.fragment.DivarListFragment;
import app.fragment.NewsFragment;
import app.fragment.VideoListFragment;

import app.notification.FcmPreferences;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.TabPagerAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.AlwaysRtlViewPager;
import ir.dordanor.app.custom.textview.LActivity;
import ir.dordanor.app.helper.font.TypefaceCacheE;
import ir.dordanor.app.model.User;
import ir.dordanor.app.weather.ui.activity.WeatherActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

/**
 * The view fields below are null until initViews assigns them in onCreate, so no listener or
 * lifecycle method may touch them earlier.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Used both as the log tag and as the tag on the device-registration request in
     * registerDevice.
     */
    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Tabs are created by setupWithViewPager in setupViewPager, one per adapter page, and then
     * receive custom views in setupTabs.
     */
    private TabLayout tabLayout;
    /**
     * Each of these four is inflated from custom_tab in initViews and installed as the custom view
     * of tab 0, 1, 2 or 3 in that order.
     */
    TextView tabAll;
    TextView tabHome;
    TextView tabGallery;
    TextView tabBazar;

    /**
     * Page order set in setupViewPager fixes the indexes 0 to 3 that tabs, search hints and the
     * search frame all switch on.
     */
    private AlwaysRtlViewPager viewPager;
    /**
     * Text is replaced on tab selection and on swipe settle to reflect which page the search frame
     * will search.
     */
    public TextView searchText;
    public ImageButton menuButton;
    public ImageButton loginButton;
    public FrameLayout searchFrame;
    /**
     * Built by initLoginReceiver at the end of onCreate; it exists before onResume registers it,
     * because onResume always follows onCreate.
     */
    private BroadcastReceiver loginReceiver;

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    public ImageView profileImage;
    public TextView nameText;
    public TextView websiteText;
    public ImageView exitLoginView;

    /**
     * First header of the drawer; the name, phone, avatar and exit views are looked up inside it,
     * not in the activity layout.
     */
    private View headerView;


    /**
     * Starting at 0 makes the first back press always show the toast: 0 + 1000 is far below the
     * current clock time.
     */
    private long lastBackPressTime = 0;
    /**
     * Creates the local broadcast receiver. A login-complete action re-reads stored state through
     * updateLoginState, while a login-exit action resets the header to the logged-out look
     * directly, without reading stored state.
     */
    private void initLoginReceiver() {
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // These action strings must match the IntentFilters registered in onResume, or the
                // receiver is never called for them.
                if (intent.getAction().equals("DordaNor.loginComplete")) {
                    updateLoginState();
                }

                if (intent.getAction().equals("DordaNor.loginExit")) {
                    // کاربر از لاگین خارج شده
                    navigationView.getMenu().getItem(0).setVisible(false);
                    loginButton.setImageResource(R.drawable.ic_person);
                    websiteText.setVisibility(View.GONE);
                    exitLoginView.setVisibility(View.GONE);
                    nameText.setText("ورود به حساب کاربری");
                    nameText.setVisibility(View.VISIBLE);
                    websiteText.setText("");
                    Glide.with(MainActivity.this)
                            .load(R.drawable.default_avatar)
                            .into(profileImage);
                }

            }
        };
    }

    /**
     * Sets the bold font and a 10sp size on the tab labels by walking the TabLayout's internal
     * views: child 0 is taken as the strip, each of its children as a tab view, and every direct
     * TextView child of a tab view is restyled. The casts throw if that internal layout differs,
     * which is why initialize wraps the call in a try block.
     */
    private void applyTabFonts() {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int tabStripChildCount = tabStrip.getChildCount();

        for (int i = 0; i < tabStripChildCount; i++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);
            int tabViewChildCount = tabView.getChildCount();
            for (int j = 0; j < tabViewChildCount; j++) {
                View tabViewChild = tabView.getChildAt(j);
                // The custom TextViews installed by setupTab sit inside the tab views, so this
                // check also reaches them.
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(
                            TypefaceCacheE.getInstance(
                                    G.getContext(),
                                    "fonts/IRAN-Sans-Bold.ttf"
                            ).getTypeface(), Typeface.NORMAL);
                    ((TextView) tabViewChild).setTextSize(10);

                }
            }
        }
    }
    /**
     * Looks up every view the activity uses, so it must run before setupViewPager, setupTabs and
     * any listener wiring.
     */
    private void initViews() {
        searchText = findViewById(R.id.search_text);
        menuButton = findViewById(R.id.menuDrawer);
        searchFrame = findViewById(R.id.frameLayoutSearch);
        loginButton = findViewById(R.id.imgLoginOrShowAcountUser);
        tabLayout = findViewById(R.id.tabLayoutAllNews);
        viewPager = findViewById(R.id.viewPagerAllNews);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_drawer);

        // Passing no toolbar and 0 for both string resources means this toggle is used only as a
        // drawer listener and for onOptionsItemSelected, not as a toolbar icon.
        drawerToggle = new ActionBarDrawerToggle(
                MainActivity.this, drawerLayout, null, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState aligns the toggle with the drawer's current open or closed state right after
        // registration.
        drawerToggle.syncState();

        // Find header image and text view
        headerView = navigationView.getHeaderView(0);
        nameText = headerView.findViewById(R.id.name);
        websiteText = headerView.findViewById(R.id.website);
        profileImage = headerView.findViewById(R.id.img_profile);
        exitLoginView = headerView.findViewById(R.id.exit_login);

        // Inflated with no parent, so the root's layout params are not applied here; the cast
        // requires the root of custom_tab to be a TextView.
        tabAll = (TextView) G.getLayoutInflater().inflate(R.layout.custom_tab, null);
        tabHome = (TextView) G.getLayoutInflater().inflate(R.layout.custom_tab, null);
        tabGallery = (TextView) G.getLayoutInflater().inflate(R.layout.custom_tab, null);
        tabBazar = (TextView) G.getLayoutInflater().inflate(R.layout.custom_tab, null);

    }

    /**
     * Builds the form body for device registration from the package name, an android id value, the
     * FCM token, and the stored user's phone and id. A null phone or id is sent as an empty string
     * rather than left out; non-null values are turned into strings by appending "".
     */
    private Map<String, String> buildRegisterParams(String myToken) {
        Map<String, String> parms = new HashMap<>();
        parms.put("Package", G.getContext().getPackageName());
        parms.put("androidId", G.androidId);
        parms.put("token", myToken);
        if (G.getPrefManager().getUser().getPhone() != null)
            parms.put("Mobile", G.getPrefManager().getUser().getPhone() + "");
        else
            parms.put("Mobile", "");
        if (G.getPrefManager().getUser().getId() != null)
            parms.put("IdUser", G.getPrefManager().getUser().getId() + "");
        else
            parms.put("IdUser", "");
        return parms;
    }

    /**
     * Routes a launch or notification intent to a screen chosen by its "action" extra. It scans
     * the extras keys and, on the first key equal to "action" whose value matches a known name,
     * starts that screen with NEW_TASK and returns, so at most one screen starts. Payload extras
     * such as IdNews, ID or url are read from getIntent(), which onNewIntent updates with
     * setIntent before calling here.
     */
    private void handleIntentAction(Intent i) {
        String log = "handleIntentNotifyicion: " + i;

        if (i != null && i.getExtras() != null)
            for (String key : i.getExtras().keySet()) {
                String value = i.getExtras().getString(key);
                // The key test comes first, so values stored under other keys never reach the
                // equals call on value.
                if (key.equals("action") && value.equals("ShowItemNewsActivity")) {
                    Intent intent = new Intent(this, ShowItemNews.class);
                    intent.putExtra("IdNews", getIntent().getExtras().getString("IdNews"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("ShowItemVideoActivity")) {
                    Intent intent = new Intent(this, ShowItemVideos.class);
                    intent.putExtra("IdNews", getIntent().getExtras().getString("IdNews"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("GalleryActivity")) {
                    Intent intent = new Intent(this, ShowItemGallery.class);
                    intent.putExtra("IdNews", getIntent().getExtras().getString("IdNews"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("ShowItemBazaar")) {
                    Intent intent = new Intent(this, ShowItemBazaar.class);
                    intent.putExtra("IdNews", getIntent().getExtras().getString("IdNews"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("ShowItemNotebook")) {
                    Intent intent = new Intent(this, ShowItemNotebookActivity.class);
                    intent.putExtra("IdNews", getIntent().getExtras().getString("IdNews"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("ShowWeatherActivity")) {
                    Intent intent = new Intent(this, WeatherActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("ShowPricesActivity")) {
                    Intent intent = new Intent(this, PricesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("PressActivity")) {
                    Intent intent = new Intent(this, PressActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("LActivity")) {
                    Intent intent = new Intent(this, LActivity.class);
                    intent.putExtra("Link", getIntent().getExtras().getString("url"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("ManagerSendsActivity")) {
                    Intent intent = new Intent(this, ManagerSendsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("NotebookManagerActivity")) {
                    Intent intent = new Intent(this, NotebookManagerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("ReplyCommentAccountActivity")) {
                    Intent intent = new Intent(this, ReplyCommentAccountActivity.class);
                    intent.putExtra("ID", getIntent().getExtras().getString("ID"));
                    intent.putExtra("IdNews", getIntent().getExtras().getString("IdNews"));
                    intent.putExtra("TypeComment", getIntent().getExtras().getString("TypeComment"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("ReplyPeoplesAccountActivity")) {
                    Intent intent = new Intent(this, ReplyPeoplesAccountActivity.class);
                    intent.putExtra("ID", getIntent().getExtras().getString("ID"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("AdvertisingActivity")) {
                    Intent intent = new Intent(this, AdvertisingActivity.class);
                    intent.putExtra("advertisingDate", getIntent().getExtras().getString("advertisingDate"));
                    intent.putExtra("title", getIntent().getExtras().getString("title"));
                    intent.putExtra("message", getIntent().getExtras().getString("message"));
                    intent.putExtra("image", getIntent().getExtras().getString("image"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } else if (key.equals("action") && value.equals("ActionUrl")) {
                    String url = getIntent().getExtras().getString("url");
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The chooser lets the user pick a browser, and finish() then closes this
                    // screen so Back from the browser does not return here.
                    startActivity(Intent.createChooser(intent, "انتخاب مرورگر..."));
                    finish();
                    return;
                }

            }
    }

    /**
     * Reports whether any activity can handle the intent, using MATCH_DEFAULT_ONLY so only
     * activities that accept the default category count; an empty result gives false.
     */
    private boolean isActivityAvailable(
            final Context context,
            final Intent   intent
    ) {
        PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Redraws everything that depends on login: drawer menu item 0, the toolbar login icon, the
     * exit button, and the header name, phone and avatar. When logged in, the stored user supplies
     * the values; otherwise the header shows the fixed prompt text and the default avatar.
     */
    private void updateLoginState() {
        if (G.getPrefManager().isLoggedIn()) {
            User u = G.getPrefManager().getUser();
            String img = u.getPic();
            navigationView.getMenu().getItem(0).setVisible(true);
            loginButton.setImageResource(R.drawable.ic_account_box);
            exitLoginView.setVisibility(View.VISIBLE);
            websiteText.setVisibility(View.VISIBLE);
            String log = "loadNavHeader: " + img;
            // An empty or null name hides the name view rather than showing a blank line.
            if (u.getName() != null && !u.getName().equals("")) {
                nameText.setText(u.getName());
                nameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setVisibility(View.GONE);
            }
            websiteText.setText(u.getPhone());
            Integer img1 = R.drawable.default_avatar;

            // The picture is loaded as a URL only when it is non-null, non-empty and not the
            // literal text "null"; anything else falls back to the default avatar.
            // DiskCacheStrategy.ALL keeps both the original and the resized image on disk.
            if (img != null && !img.equals("") && !img.equals("null"))
                Glide.with(MainActivity.this).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).into(profileImage);
            else
                Glide.with(MainActivity.this)
                        .load(img1)
                        .into(profileImage);
        } else {
            navigationView.getMenu().getItem(0).setVisible(false);
            loginButton.setImageResource(R.drawable.ic_person);
            websiteText.setVisibility(View.GONE);
            exitLoginView.setVisibility(View.GONE);
            nameText.setText("ورود به حساب کاربری");
            nameText.setVisibility(View.VISIBLE);
            websiteText.setText("");
            Integer img1 = R.drawable.default_avatar;
            Glide.with(MainActivity.this).load(img1).into(profileImage);
        } }
    /**
     * Listener for the device-registration POST; neither the response nor the error changes state
     * or the UI.
     */
    private StringRequestListener createRegisterCallback() {
        return new StringRequestListener() {
            @Override
            public void onResponse(String obj) {
                String log;
                log = "onResponse: " + obj;
            }

            @Override
            public void onError(ANError error) {
                String log;
                log = "onError: " + error.getResponse();
                // The detail is null-checked before equals so errors without a detail string do
                // not throw here.
                if (error.getErrorDetail() != null){
                    if (error.getErrorDetail().equals("connectionError")){

                    }
                }

            }
        };
    }

    /**
     * Posts the registration form built by buildRegisterParams with the given token. getAsString
     * runs the request asynchronously, so this call returns at once and the result arrives at
     * createRegisterCallback's listener.
     */
    private void registerDevice(String myToken) {
        ANRequest.PostRequestBuilder n = AndroidNetworking.post("https://news-portal.example/api_portal/app-server/firebase/RegisterDevice");
        n.addBodyParameter(buildRegisterParams(myToken));
        n.setPriority(Priority.MEDIUM);
        // Tagging with TAG groups this request under the activity's name in the networking
        // library.
        n.setTag(TAG);
        n.build().getAsString(createRegisterCallback());
    }

    /**
     * Sets the indicator color and a 4dp height converted to pixels, for example density 2.0 gives
     * 8 pixels. Its only caller passes transparent, so the indicator is drawn invisibly and
     * selection is shown by tab color and icon instead.
     */
    private void setTabIndicatorColor(int color) {
        tabLayout.setSelectedTabIndicatorColor(color);
        tabLayout.setSelectedTabIndicatorHeight((int) (4 * getResources().getDisplayMetrics().density));
    }

    /**
     * Fills one custom tab view with its label, color and top icon, then installs it on the tab at
     * tabIndex. That tab must already exist, so setupViewPager must have run; otherwise getTabAt
     * returns null.
     */
    private void setupTab(TextView aTab, int stringResource, int textColor, int drawableResource, int tabIndex) {
        aTab.setText(stringResource);
        aTab.setTextColor(textColor);
        // From API 17 the relative variant is used so the icon placement respects right-to-left
        // layout; the icon goes in the top slot on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            aTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, AppCompatResources.getDrawable(MainActivity.this, drawableResource), null, null);
        } else {
            aTab.setCompoundDrawablesWithIntrinsicBounds(0, drawableResource, 0, 0); // Compound drawable option parameters in a clock wise fashion
        }
        tabLayout.getTabAt(tabIndex).setCustomView(aTab);
    }

    /**
     * Styles the drawer, hides menu item 0 when nobody is logged in, and installs the item
     * listener. Calling this again replaces the listener rather than adding a second one, and it
     * only hides item 0, never re-shows it; updateLoginState handles showing.
     */
    private void setupNavigation() {
        navigationView.setItemBackgroundResource(R.color.transparent);
        navigationView.setSelected(false);
        navigationView.dispatchSetSelected(false);

        if (!G.getPrefManager().isLoggedIn()) {
            navigationView.getMenu().getItem(0).setVisible(false);
        }


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                drawerLayout.closeDrawers();
                // Making the item non-checkable keeps it from staying highlighted after the drawer
                // closes.
                menuItem.setCheckable(false);

                // Every branch returns true below, so the drawer treats each tap as handled even
                // for ids not listed here.
                switch (menuItem.getItemId()) {
                    case R.id.payam_notify:
                        // This entry is gated on login; logged-out users get the login dialog
                        // instead of the screen.
                        if (!G.getPrefManager().isLoggedIn())
                            G.showLoginDialog(MainActivity.this, "برای ورود به این بخش ابتدا باید  وارد حساب کاربری خود شوید.");
                        else {
                            Intent myIntent6 = new Intent(MainActivity.this, ManagerSendsActivity.class);
                            startActivity(myIntent6);
                        }
                        break;
                    case R.id.prayer_time_nav:
                        Intent myIntent3 = new Intent(MainActivity.this, PrayerTimesActivity.class);
                        startActivity(myIntent3);
                        break;
                    case R.id.prayer_weacher_nav:
                        Intent myIntent4 = new Intent(MainActivity.this, WeatherActivity.class);
                        startActivity(myIntent4);
                        break;
                    case R.id.nav_account:
                        if (G.getPrefManager().isLoggedIn()) {
                            Intent myIntent = new Intent(MainActivity.this, ManagerAccountActivity.class);
                            // Both branches share request code 1001, but onActivityResult switches
                            // only on resultCode, so the code is not checked there.
                            startActivityForResult(myIntent, 1001); // Use a unique request code
                        } else {
                            Intent myIntent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivityForResult(myIntent, 1001); // Use a unique request code
                        }


                        break;




                    case R.id.nav_settings:
                        Intent myIntent2 = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(myIntent2);
                        break;

                    case R.id.nav_coding:
                        new CodingDialog(MainActivity.this).show();
                        break;

                    case R.id.nav_share_app:
                        // Plain-text share of a fixed message and install link, offered through a
                        // chooser.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_TEXT, "\n\n \uD83D\uDD3B با اپلیکیشن خبری خبرنما در سریعترین زمان باخبر شوید \n" + "https://news-portal.example/app-install/");
                        startActivity(Intent.createChooser(i, "اشتراک گذاری"));
                        break;
                    case R.id.nav_instagram:
                        // The intent is first pinned to one app package; if nothing in that
                        // package resolves it, the same address is opened with any handler,
                        // usually a browser.
                        Uri uri = Uri.parse("https://www.instagram.com/news_portal_example/");
                        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                        likeIng.setPackage("com.instagram.android");
                        if (isActivityAvailable(G.getContext(), likeIng)) {
                            startActivity(likeIng);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.instagram.com/news_portal_example/")));
                        }

                        break;

                    case R.id.nav_telegram:

                        // Same pattern as the entry above: try the dedicated app package, then
                        // fall back to a generic VIEW intent.
                        Uri uri2 = Uri.parse("https://T.me/news_portal_ch");
                        Intent likeIng2 = new Intent(Intent.ACTION_VIEW, uri2);
                        likeIng2.setPackage("org.telegram.messenger");
                        if (isActivityAvailable(G.getContext(), likeIng2)) {
                            startActivity(likeIng2);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://T.me/news_portal_ch")));
                        }
                        break;
                    case R.id.nav_about:
                        Intent myIntent5 = new Intent(MainActivity.this, AboutActivity.class);
                        startActivity(myIntent5);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Installs the four custom tab views and the selection listener. Tab 0 starts in the selected
     * style (red text, red home icon) and the other three in the secondary color. On unselect a
     * tab returns to the secondary color and plain icon; on select it turns red, gets its
     * highlighted icon and sets the search hint for its page.
     */
    private void setupTabs() {
        setupTab(tabAll, R.string.tab_label_all_dashbord, getResources().getColor(R.color.red),
                R.drawable.ic_baseline_home_red, 0);
        // The indicator is made transparent because selection is shown through tab color and icon.
        setTabIndicatorColor(getResources().getColor(R.color.transparent));







        setupTab(tabHome, R.string.tab_label_home_dashbord, getResources().getColor(R.color.secondary_text),
                R.drawable.tab_ic_newspaper, 1);
        setupTab(tabGallery, R.string.tab_label_gallery_dashbord, getResources().getColor(R.color.secondary_text),
                R.drawable.ic_tab_windows, 2);
        setupTab(tabBazar, R.string.tab_label_bazar_dashbord, getResources().getColor(R.color.secondary_text),
                R.drawable.ic_tab_pay, 3);


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                               @Override
                                               public void onTabReselected(TabLayout.Tab tab) {

                                               }

                                               @Override
                                               public void onTabUnselected(TabLayout.Tab tab) {

                                                   // On unselect, tab 0 gets a different home icon from
                                                   // the red one it started with, so the initial
                                                   // selected look is not restored until it is selected
                                                   // again.
                                                   switch (tab.getPosition()) {
                                                       case 0:
                                                           setupTab(tabAll, R.string.tab_label_all_dashbord, getResources().getColor(R.color.secondary_text),
                                                                   R.drawable.ic_baseline_home_24, 0);
                                                           break;




                                                       case 1:
                                                           setupTab(tabHome, R.string.tab_label_home_dashbord, getResources().getColor(R.color.secondary_text),
                                                                   R.drawable.tab_ic_newspaper, 1);
                                                           break;
                                                       case 2:
                                                           setupTab(tabGallery, R.string.tab_label_gallery_dashbord, getResources().getColor(R.color.secondary_text),
                                                                   R.drawable.ic_tab_windows, 2);
                                                           break;
                                                       case 3:
                                                           setupTab(tabBazar, R.string.tab_label_bazar_dashbord, getResources().getColor(R.color.secondary_text),
                                                                   R.drawable.ic_tab_pay, 3);
                                                           break;

                                                   }
                                               }


                                               @Override
                                               public void onTabSelected(TabLayout.Tab tab) {
                                                   // Positions 0 and 1 share the news search hint; 2
                                                   // and 3 have their own, matching the activities the
                                                   // search frame opens for each page.
                                                   switch (tab.getPosition()) {
                                                       case 0:
                                                           searchText.setText("جستجو در خبرها...");
                                                           setupTab(tabAll, R.string.tab_label_all_dashbord, getResources().getColor(R.color.red),
                                                                   R.drawable.ic_baseline_home_red, 0);
                                                           break;
                                                       case 1:
                                                           searchText.setText("جستجو در خبرها...");
                                                           setupTab(tabHome, R.string.tab_label_home_dashbord, getResources().getColor(R.color.red),
                                                                   R.drawable.tab_ic_newspaper_blue, 1);
                                                           break;
                                                       case 2:
                                                           searchText.setText("جستجو در چند رسانه ای...");
                                                           setupTab(tabGallery, R.string.tab_label_gallery_dashbord, getResources().getColor(R.color.red),
                                                                   R.drawable.ic_tab_windows_blue, 2);
                                                           break;
                                                       case 3:
                                                           searchText.setText("جستجو در آگهی ها...");
                                                           setupTab(tabBazar, R.string.tab_label_bazar_dashbord, getResources().getColor(R.color.red),
                                                                   R.drawable.ic_tab_pay_blue, 3);
                                                           break;

                                                   }

                                               }
                                           }

        );
    }

    /**
     * Runs handleIntentAction before any view exists, so a notification target starts at once.
     * Views are then built, the pager creates the tabs, setupTabs fills them, and applyTabFonts
     * restyles them last. That order is required: setupTabs needs the tabs, and the font pass
     * needs the custom views in place.
     */
    private void initialize() {
        handleIntentAction(getIntent());

        initViews();
        setupViewPager();
        setupTabs();
        try {
            applyTabFonts();
        } catch (Exception e) {
            // A failure in the font pass only loses the custom font; the tabs stay usable.
            Log.e(TAG, "Exception: ");
        }
    }

    /**
     * Adds the four fragments in page order 0 to 3 and links the tab strip to the pager, which
     * creates one tab per page. The same indexes are used by setupTabs, the search hints and the
     * search frame, so reordering pages here means updating all of those switches.
     */
    private void setupViewPager() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CategoryFragment(), "صفحه اصلی");
        adapter.addFragment(new NewsFragment(), "اخبار جدید");
        adapter.addFragment(new VideoListFragment(), "چند رسانه ای");
        adapter.addFragment(new DivarListFragment(), "دیوار میناب");
        // A limit of 4 exceeds the 3 other pages, so all fragments stay alive while swiping rather
        // than being recreated.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The search hint changes only once a swipe has settled, and it follows the same
                // mapping as onTabSelected.
                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    // Reads the settled page rather than an intermediate position, so a swipe that
                    // bounces back leaves the hint unchanged.
                    int currentFragmentPos = viewPager.getCurrentItem();

                    switch (currentFragmentPos) {
                        case 0: // Home
                            searchText.setText("جستجو در خبرها...");
                            break;
                        case 1:
                            searchText.setText("جستجو در خبرها...");
                            break;
                        case 2:
                            searchText.setText("جستجو در چند رسانه ای...");
                            break;
                        case 3:
                            searchText.setText("جستجو در آگهی ها...");
                            break;
                        // Any index outside 0 to 3 falls back to the news hint.
                        default:
                            searchText.setText("جستجو در خبرها...");
                            break;
                    }

                }

            }

            @Override
            public void onPageSelected(int position) {

            }

        });


    }

    /**
     * Switches only on resultCode: 1 redraws from stored login state, 102 resets the header to the
     * logged-out look without reading storage, and any other code leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            updateLoginState();
        }

        // Check if the result code is for logout
        if (resultCode == 102) {
            navigationView.getMenu().getItem(0).setVisible(false);
            loginButton.setImageResource(R.drawable.ic_person);
            websiteText.setVisibility(View.GONE);
            exitLoginView.setVisibility(View.GONE);
            nameText.setText("ورود به حساب کاربری");
            nameText.setVisibility(View.VISIBLE);
            websiteText.setText("");
            Glide.with(MainActivity.this)
                    .load(R.drawable.default_avatar)
                    .into(profileImage);
        }
    }

    /**
     * Exits only on a second press within 1000 ms. Example: a press at 5000 ms stores 5000; a
     * press at 5600 ms finds 5000 + 1000 > 5600 and exits; a press at 6200 ms would show the toast
     * instead. The time is stored after every press.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // Closing the drawer does not consume the press; the timing check below still runs for it.
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);

        if (lastBackPressTime + 1000 > System.currentTimeMillis())
            super.onBackPressed();
        else {
            CustomToast.makeToast(G.getContext(), " برای خروج از برنامه دوباره کلیک کنید ",
                    Toast.LENGTH_SHORT, CustomToast.TYPE_INFO, false).show();
        }
        lastBackPressTime = System.currentTimeMillis();


    }

    /**
     * Forwards configuration changes to the drawer toggle so its state matches the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Sets the layout, runs initialize, wires the toolbar, header and search listeners, starts
     * analytics and token registration, then syncs the drawer and creates the login receiver.
     * initialize must precede the listener wiring because it assigns the views those listeners
     * attach to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        G.setCurrentActivity(this);

        String log = "onCreate: " + FcmPreferences.getInstance(getApplicationContext()).getTagToken();
        initialize();
        // Sets the account icon early; updateLoginState later in onCreate and in onResume sets it
        // again from stored state.
        if (G.getPrefManager().isLoggedIn()) {
            loginButton.setImageResource(R.drawable.ic_account_box);
        }
        // Toggles the drawer from the start edge, which is right in a right-to-left layout.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START))
                    drawerLayout.closeDrawer(Gravity.START);
                else
                    drawerLayout.openDrawer(Gravity.START);

            }
        });
        // The avatar, the toolbar login button and the header name all route the same way: the
        // account screen when logged in, the login screen otherwise.
        profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (G.getPrefManager().isLoggedIn()) {
                    Intent myIntent = new Intent(MainActivity.this, ManagerAccountActivity.class);
                    startActivity(myIntent);
                } else {
                    Intent myIntent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(myIntent);
                }


            }
        });

        // Clears the login flag and runs logout before redrawing, because updateLoginState reads
        // isLoggedIn and would otherwise still draw the logged-in header.
        exitLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.getPrefManager().setLoggedIn(false);
                G.getPrefManager().logout();
                updateLoginState();
            }
        });
        setupNavigation();

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (G.getPrefManager().isLoggedIn()) {
                    Intent myIntent = new Intent(MainActivity.this, ManagerAccountActivity.class);
                    startActivity(myIntent);
                } else {
                    Intent myIntent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(myIntent);
                }
            }
        });
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.getPrefManager().isLoggedIn()) {
                    Intent myIntent = new Intent(MainActivity.this, ManagerAccountActivity.class);
                    startActivity(myIntent);
                } else {
                    Intent myIntent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(myIntent);
                }
            }
        });
        // Opens the search screen for the current page: pages 0 and 1 search news, 2 multimedia, 3
        // classified ads, and any other index does nothing.
        searchFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int currentFragmentPos = viewPager.getCurrentItem();

                switch (currentFragmentPos) {
                    case 0: // Home
                        Intent s = new Intent(MainActivity.this, SearchNewsActivity.class);
                        startActivity(s);
                        break;
                    case 1:
                        Intent myIntent3 = new Intent(MainActivity.this, SearchNewsActivity.class);
                        startActivity(myIntent3);
                        break;
                    case 2:
                        Intent myIntent2 = new Intent(MainActivity.this, SearchVideosActivity.class);
                        startActivity(myIntent2);
                        break;
                    case 3:
                        Intent myIntent1 = new Intent(MainActivity.this, SearchBazaarActivity.class);
                        startActivity(myIntent1);
                        break;
                    default:
                        break;
                }


            }
        });

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "main");
        // Logs one select_content analytics event with content type "main" on each creation of
        // this screen.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);


        // The token arrives asynchronously. On failure it is logged and nothing is stored; on
        // success it is saved in FcmPreferences and posted to the server. Every onCreate therefore
        // triggers a new registration.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }
                String token = task.getResult();
                FcmPreferences.getInstance(MainActivity.this).setTagToken(token);
                registerDevice(token);

            }
        });

        // Syncs the drawer and header with the stored login state once all views and listeners
        // exist.
        setupNavigation();
        updateLoginState();
        setupNavigation();

        // Created last; onResume, which always runs after onCreate, registers it.
        initLoginReceiver();
    }

    /**
     * Removes any registrations of the login receiver before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Unregister the login receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras of the new intent are read through getIntent()
        setIntent(intent);
        // Lets a notification delivered to an existing instance route to its target screen the
        // same way a fresh launch does.
        handleIntentAction(intent);
    }

    /**
     * The drawer toggle gets the first chance at the item; an item with id 1 is consumed here, and
     * all others go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        // Handle your other action bar items...
        switch (item.getItemId()) {
            case 1:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The receiver is active only while resumed, so broadcasts sent while paused are missed;
     * onResume calls updateLoginState to catch up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    /**
     * Registers the same receiver under two filters, one per login action;
     * LocalBroadcastManager.unregisterReceiver removes both registrations in one call.
     * updateLoginState then redraws in case login changed while another screen was in front.
     */
    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver,
                new IntentFilter("DordaNor.loginComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver,
                new IntentFilter("DordaNor.loginExit"));
        updateLoginState();
    }

    /**
     * Closing the drawer on stop means the screen comes back with the drawer shut.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onStop() {
        super.onStop();
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
    }
}
