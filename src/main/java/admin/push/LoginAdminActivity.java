/*
 * Signs an admin in by email and password and, on success, opens the admin home screen. onCreate
 * skips straight to MainAdminActivity when the admin logged-in flag is already set; otherwise it
 * wires the views and listeners. Tapping the login button runs attemptLogin, which validates the
 * input, fills the shared email and password fields and calls sendLoginRequest. The POST body
 * comes from buildLoginParams, and the callback dismisses the progress dialog before acting on the
 * JSON reply. A successful reply stores the admin row, sets the flag and moves to
 * MainAdminActivity.
 */
package admin.push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.androidnetworking.error.ANError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.fragment.LoginFragment;
import app.dialogs.ForgotPasswordDialog;
import app.ui.util.ToastUtil;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.FixAppBarLayoutBehavior;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class LoginAdminActivity extends AppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Tag attached to the login request; its value is LoginFragment's simple class name, not this
     * class's.
     */
    private static final String logTag = LoginFragment.class.getSimpleName();
    private Activity activity = this;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView toolbarTitle;
    private AppBarLayout appBarLayout;
    private EditText emailInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView forgotPasswordView;
    private CheckBox showPasswordCheckBox;
    private FrameLayout loginLayout;
    private Animation shakeAnimation;
    /**
     * Written by attemptLogin and read by buildLoginParams, so they must be set before
     * sendLoginRequest builds its body.
     */
    private String email = "";
    private String password = "";
    /**
     * Not cancelable, so the user cannot close it while a request is running; only the callback's
     * dismissProgress closes it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_admin);
        // Pans the window instead of resizing it when the keyboard opens, so the form fields are
        // not squeezed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);

        // An admin whose logged-in flag is already set skips this screen. MainAdminActivity clears
        // that flag when the server rejects the stored login, which leads back here.
        if (G.getPrefManager().isLoggedInAdmin()) {
            Intent intent = new Intent(this, MainAdminActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }

        // bindViews must run first because setupToolbar and setupListeners dereference the view
        // fields it assigns.
        bindViews();
        setupToolbar();
        setupListeners();

    }

    @Override
    public void onClick(View v) {
        // Only the login button and the forgot-password view register this listener, and each has
        // its own case.
        switch (v.getId()) {
            case R.id.loginBtn:
                attemptLogin();
                break;
            case R.id.forgot_password:
                ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog(activity);
                forgotPasswordDialog.show();
                break;
        }
    }

    /**
     * Reads both fields and checks them in order: empty input first, then email format. Only input
     * that passes both shows the progress dialog and sends the request.
     */
    private void attemptLogin() {
        email = emailInput.getText().toString();
        password = passwordInput.getText().toString();

        Pattern p = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher m = p.matcher(email);

        // Empty fields are tested before the pattern, so an empty email gets the fill-in message
        // rather than the invalid-email one.
        if (email.equals("") || email.length() == 0  || password.equals("") || password.length() == 0) {
            loginLayout.startAnimation(shakeAnimation);
            ToastUtil.showToast(G.getContext(), "لطفا اطلاعات را کامل وارد کنید.");
        } else if (!m.find()) {
            loginLayout.startAnimation(shakeAnimation);
            ToastUtil.showToast(G.getContext(), "ایمیل شما نامعتبر است.");
        } else {
            // The message is set before showProgress so the dialog opens with its text.
            progressDialog.setMessage("در حال ورود به سیستم ...");
            showProgress();
            email = emailInput.getText().toString();
            password = passwordInput.getText().toString();
            sendLoginRequest();
        }
    }

    /**
     * Sends a POST with the form-style parameters from buildLoginParams at medium priority. The
     * reply arrives as a raw string in the listener from createLoginCallback.
     */
    private void sendLoginRequest() {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://news-app.example/api/app-server/admin/loginAdmin");
        requestBuilder.addBodyParameter(buildLoginParams());
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(logTag);
        requestBuilder.build().getAsString(createLoginCallback());
    }

    private StringRequestListener createLoginCallback() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // On a failed request the dialog is closed and the user is told the login failed.
                dismissProgress();
                Toast.makeText(activity, "خطا در ورود به سیستم، لطفا دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                String detail = "onError: " + error.getResponse();
                // the error detail is checked but not acted on
                if (error.getErrorDetail() != null) {
                    error.getErrorDetail().equals("connectionError");
                }
            }

            @Override
            public void onResponse(String s) {
                // Runs before parsing, so the dialog closes even when the reply is not valid JSON.
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getBoolean throws JSONException when "error" is absent, which goes straight
                    // to the catch toast.
                    boolean error = jsonObject.getBoolean("error");

                    if (!error) {
                        // Each getString/getJSONObject below throws JSONException when its key is
                        // missing. That skips saving, the logged-in flag and navigation, and ends
                        // in the catch toast.
                        String uid = jsonObject.getString("uid");
                        JSONObject admin = jsonObject.getJSONObject("admin");
                        String id = admin.getString("admin_id");
                        String name = admin.getString("name");
                        String email = admin.getString("email");
                        String phone = admin.getString("phone");
                        String profilePic = admin.getString("pic");
                        String dateJoin = admin.getString("created_at");

                        // store the admin details
                        G.getAdminDbHelper().insertAdmin(id, name, email, uid, phone, profilePic, dateJoin);
                        // mark the admin as logged in
                        G.getPrefManager().setLoggedInAdmin(true);

                        // finish() below removes the login screen from the back stack, so pressing
                        // back from the admin home does not return here.
                        Toast.makeText(activity, "با موفقیت وارد حساب کاربری خود شدید", Toast.LENGTH_LONG).show();
                        // launch logged in screen
                        Intent MainAdminActivity = new Intent(LoginAdminActivity.this, MainAdminActivity.class);
                        activity.startActivity(MainAdminActivity);
                        activity.finish();
                    } else {
                        // show the server's error message
                        String errMsg = jsonObject.getString("error_msg");
                        // Only these two exact server texts become local dialogs. Any other
                        // message is shown unchanged in a toast.
                        if (errMsg.equals("Login credentials are wrong. Please try again!")) {
                            G.showMessageDialog(activity, "خطا رخ داده", "اطلاعات  ورودی اشتباه است لطفا دوباره تلاش کنید");
                        } else if (errMsg.equals("Required parameters email or password is missing!")) {
                            G.showMessageDialog(activity, "خطا رخ داده", "ایمیل یا رمز عبور اشتباه است");
                        } else {
                            Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    // Also reached when the success branch is missing a key, so a half-read reply
                    // never sets the logged-in flag.
                    Toast.makeText(activity, "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Sends three keys: the app's package name and the email and password captured by
     * attemptLogin.
     */
    private Map<String, String> buildLoginParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("email", email);
        params.put("password", password);
        return params;
    }

    /**
     * All casts assume the layout's view types. The shake animation is loaded once here and reused
     * for every failed validation.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.titelToolbarLogin);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        emailInput = (EditText) findViewById(R.id.login_userName);
        passwordInput = (EditText) findViewById(R.id.login_password);
        loginButton = (TextView) findViewById(R.id.loginBtn);
        forgotPasswordView = (TextView) findViewById(R.id.forgot_password);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.show_hide_password);
        loginLayout = (FrameLayout) findViewById(R.id.login_layout);
        shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);

    }

    private void setupToolbar() {
        // The built-in collapsing title and the action bar title are both turned off, so
        // onOffsetChanged can show toolbarTitle instead.
        collapsingToolbar.setTitleEnabled(false);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The cast only holds while the app bar's parent is a CoordinatorLayout. The default
        // scroll behavior is replaced with FixAppBarLayoutBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        FixAppBarLayoutBehavior behavior = new FixAppBarLayoutBehavior();
        params.setBehavior(behavior);

    }

    private void setupListeners() {
        appBarLayout.addOnOffsetChangedListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        // A checked box means masked: checking applies PasswordTransformationMethod, and
        // unchecking shows the plain text.
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    showPasswordCheckBox.setText(R.string.hide_pwd);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordCheckBox.setText(R.string.show_pwd);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Called after the listener is registered, so if this changes the box's state the listener
        // runs and masks the password with the matching label.
        showPasswordCheckBox.setChecked(true);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Shows the title only when the bar is fully collapsed. With a 400 px collapsing layout
        // and a 112 px toolbar, that happens only at an offset of -288.
        if (verticalOffset == -collapsingToolbar.getHeight() + toolbar.getHeight())
            toolbarTitle.setVisibility(View.VISIBLE);
        else
            toolbarTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * The isShowing check keeps a second login attempt from calling show on a dialog that is
     * already open.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call from both callbacks even if the dialog was never shown.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
