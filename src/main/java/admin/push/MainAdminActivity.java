/*
 * Runs the admin home screen: a two-column grid of admin menu items plus an options menu for exit,
 * sync and password recovery. On create it asynchronously fetches the push token, stores it in
 * FcmPreferences and then calls registerDevice. In parallel, checkLogin asks the server whether
 * the stored admin session is still valid. A rejected session clears the flag and the stored admin
 * rows and sends the user back to LoginAdminActivity. Both requests share logTag, so onDestroy can
 * cancel whichever is still pending.
 */
package admin.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.adapter.MainAdminAdapter;
import app.admin.data.AdminMenuFactory;
import app.dialogs.ForgotPasswordDialog;
import app.notification.FcmPreferences;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.MainActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class MainAdminActivity extends AppCompatActivity {

    /**
     * Shared tag for the check and register requests, which lets onDestroy cancel both by name.
     */
    private final static String logTag = MainAdminActivity.class.getSimpleName();
    /**
     * Points at this instance so the anonymous callbacks and dialogs can use it as their Activity.
     */
    private Activity activity;
    private RecyclerView recyclerView;
    private MainAdminAdapter adapter;

    public MainAdminActivity() {
        G.getContext();
        this.activity = this;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_admin);

        // Guards against reaching this screen without the admin flag set.
        if (!G.getPrefManager().isLoggedInAdmin()) {
            finish();
        }

        // The token arrives later on a callback. checkLogin below may therefore run before it
        // exists, which is why buildCheckParams adds the token only when one is stored.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(logTag, "Fetching FCM registration token failed", task.getException());
                    return;
                }
                String token = task.getResult();
                FcmPreferences preferences = FcmPreferences.getInstance(MainAdminActivity.this);
                preferences.setTagToken(token);
                // Called only after a successful fetch, once the token is saved, so
                // buildRegisterParams reads this token.
                registerDevice();
            }
        });


        bindRecyclerView();
        setupRecyclerView();
        setupToolbar();
        checkLogin();
    }

    private void bindRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
    }

    private void setupRecyclerView() {
        // Lays the menu out in two columns, mirrored for right-to-left, using
        // RtlGridLayoutManager.
        RtlGridLayoutManager rm = new RtlGridLayoutManager(this, 2);

        recyclerView.setLayoutManager(rm);

        adapter = new MainAdminAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setItems(AdminMenuFactory.buildMenuItems(G.getContext()));
    }

    private void checkLogin() {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://news-app.example/api/app-server/admin/checkLoginAdmin");
        requestBuilder.addBodyParameter(buildCheckParams());
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(logTag);
        requestBuilder.build().getAsString(createCheckCallback());
    }

    private Map<String, String> buildCheckParams() {
        // parameters for the login check
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        // Email and unique id are sent only while the flag is set. Both read the stored admin row,
        // so each call relies on that row existing.
        if (G.getPrefManager().isLoggedInAdmin()) {
            params.put("email", G.getAdminDbHelper().getAdmin().getEmail());
            params.put("uniqueId", G.getAdminDbHelper().getAdmin().getUnique_id());
        }
        if (FcmPreferences.getInstance(this).getTagToken() != null) {
            params.put("token", "" + FcmPreferences.getInstance(this).getTagToken());
        }
        // androidId is always sent, even when no admin is stored.
        params.put("androidId", G.androidId);
        return params;
    }

    private StringRequestListener createCheckCallback() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                String detail = "onError: " + error.getResponse();
                // the error detail is checked but not acted on
                if (error.getErrorDetail() != null) {
                    error.getErrorDetail().equals("connectionError");
                }
            }

            @Override
            public void onResponse(String s) {
                String message = "onResponse: " + s;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean error = jsonObject.getBoolean("error");

                    // keep the admin logged in if no error found
                    if (!error) {
                        // A valid session sets the flag again, keeping the local state matched to
                        // the server.
                        G.getPrefManager().setLoggedInAdmin(true);
                    } else {

                        // apply login status false
                        G.getPrefManager().setLoggedInAdmin(false);

                        // remove the stored admin details
                        G.getAdminDbHelper().clearAdmins();

                        // launch login screen
                        Intent loginActivity = new Intent(MainAdminActivity.this, LoginAdminActivity.class);
                        activity.startActivity(loginActivity);
                        activity.finish();

                        // show the server's message unless it is a credentials error
                        String errMsg = jsonObject.getString("error_msg");
                        // The two credential messages are handled quietly here by the redirect to
                        // the login screen. Any other server text is shown in a toast.
                        if (!errMsg.equals("Login credentials are wrong. Please try again!") && !errMsg.equals("Required parameters email or password is missing!")) {
                            Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(activity, "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * A POST that reports this device's push token together with the stored admin's phone and id.
     */
    private void registerDevice() {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://news-app.example/api/app-server/firebase/RegisterDeviceAdmin");
        requestBuilder.addBodyParameter(buildRegisterParams());
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(logTag);
        requestBuilder.build().getAsString(createRegisterCallback());
    }

    private Map<String, String> buildRegisterParams() {
        // Posting params to register url
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("androidId", G.androidId);
        params.put("token", "" + FcmPreferences.getInstance(getApplicationContext()).getTagToken());
        // When there is no stored admin, or a field is null, the key is sent as an empty string,
        // so the body always holds both Mobile and IdUser.
        if (G.getAdminDbHelper().getAdmin() != null && G.getAdminDbHelper().getAdmin().getPhone() != null) {
            params.put("Mobile", "" + G.getAdminDbHelper().getAdmin().getPhone());
        } else {
            params.put("Mobile", "");
        }
        if (G.getAdminDbHelper().getAdmin() != null && G.getAdminDbHelper().getAdmin().getId() != null) {
            params.put("IdUser", "" + G.getAdminDbHelper().getAdmin().getId());
        } else {
            params.put("IdUser", "");
        }
        return params;
    }

    private StringRequestListener createRegisterCallback() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                String detail = "onError: " + error.getResponse();
                // the error detail is checked but not acted on
                if (error.getErrorDetail() != null) {
                    error.getErrorDetail().equals("connectionError");
                }
            }

            @Override
            public void onResponse(String s) {
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_admin, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Logs out locally by clearing the flag and the stored admin rows, then closes this
            // screen without opening the login screen.
            case R.id.action_exit_admin:
                G.getPrefManager().setLoggedInAdmin(false);
                G.getAdminDbHelper().clearAdmins();
                finish();
                return true;
            case R.id.action_sync:
                // Opens the main app screen without finishing this one, so back returns to the
                // admin menu.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_recovery_password:
                // Uses the same password-recovery dialog as the login screen.
                ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog(activity);
                forgotPasswordDialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancels by tag before teardown, so a pending check or register request is stopped when
        // the screen is destroyed.
        AndroidNetworking.cancel(logTag);
        super.onDestroy();
    }
}
