/*
 * Asks for a registered email, checks it locally, posts it to a password recovery endpoint and, on
 * success, signs the admin out and opens the admin login screen. onCreate binds the views and then
 * the click listeners. The submit click runs SubmitForgetPassword, which validates and calls
 * submitForm, and submitForm shows a loading dialog, queues the request and closes this dialog
 * without waiting. The listener therefore runs after the dialog is gone and reports only through
 * toasts or navigation.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.CustomToast;
import ir.dordanor.app.custom.LoadingDialog;
import app.network.InsertResultResponse;
import admin.push.LoginAdminActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class ForgotPasswordDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = ForgotPasswordDialog.class.getSimpleName();
    private Activity activity;
    /**
     * Holds the email address typed by the user, which getParams sends as Email.
     */
    private EditText edtMobileRegestrd;
    private TextView txtForgotpassword;
    private AppCompatImageView imgGoBack;

    private long mLastClickTime = 0;

    public ForgotPasswordDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    // فراخوانی ریکویست
    private void request(String url, final Map<String, String> params, StringRequestListener listener) {

        // Sends a POST with the map entries as form body fields at medium priority, tagged with
        // this class's simple name, and hands the raw string reply to the listener.
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(listener);


    }

    private void initilaze() {
        edtMobileRegestrd = (EditText) findViewById(R.id.registered_emailid);
        txtForgotpassword = (TextView) findViewById(R.id.forgot_button);
        imgGoBack = (AppCompatImageView) findViewById(R.id.imgBtnBackForgotPass);

    }

    //params ريکويست
    private Map<String, String> getParams() {
        // اماده کردن  params ورودی به سرور
        Map<String, String> params = new HashMap<>();
        // Only two keys are sent: the app package and the email exactly as typed, untrimmed.
        params.put("Package", G.getContext().getPackageName());
        params.put("Email", edtMobileRegestrd.getText().toString());
        return params;
    }


    private StringRequestListener getListener() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                LoadingDialog.dismiss();
                // "connectionError" shows a connection toast and other errors show a recovery error
                // toast. Since this dialog closed at submit, the user must reopen it to retry.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                } else {
                    app.ui.toast.CustomToast.makeToast(G.getContext(), activity.getString(R.string.error_recovery_pass), Toast.LENGTH_SHORT, app.ui.toast.CustomToast.TYPE_ERROR, false).show();
                }
            }

            @Override
            public void onResponse(String response) {
                // On success the stored admin login flag is cleared and the admin records deleted
                // before the login screen opens; the host activity is finished so back does not
                // return to it.
                LoadingDialog.dismiss();
                dismiss();
                try {
                    // Only the parsed error flag decides which toast appears; a body that cannot
                    // be parsed goes to the catch, which logs and toasts the exception.
                    InsertResultResponse insertResultResponse = G.getGson().fromJson(response, InsertResultResponse.class);
                    boolean errore = insertResultResponse.getError();
                    String errorMsg = insertResultResponse.getErrorMsg();
                    if (!errore) {
                        app.ui.toast.CustomToast.makeToast(G.getContext(), activity.getString(R.string.success_recovery_pass), Toast.LENGTH_SHORT, app.ui.toast.CustomToast.TYPE_SUCCESS, false).show();
                        G.getPrefManager().setLoggedInAdmin(false);
                        G.getAdminDbHelper().clearAdmins();
                        Intent intent = new Intent(activity, LoginAdminActivity.class);
                        activity.startActivity(intent);
                        activity.finish();

                    } else {
                        app.ui.toast.CustomToast.makeToast(G.getContext(), activity.getString(R.string.error_recovery_pass), Toast.LENGTH_SHORT, app.ui.toast.CustomToast.TYPE_ERROR, false).show();
                    }

                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }


    private void submitForm() {

        // Non-cancelable loading indicator, closed by whichever listener callback runs.
        LoadingDialog.show(activity, "لطفا کمی صبر کنید", false);

        request("https://api.example/api_app/app-server/admin/recoveryPasswordAdmin", getParams(), getListener());
        // Closes the form as soon as the request is queued; the request and its listener carry on
        // without this dialog.
        dismiss();
    }


    private void initListener() {

        txtForgotpassword.setOnClickListener(this);
        imgGoBack.setOnClickListener(this);

    }

    private void SubmitForgetPassword() {
        String emailReg = edtMobileRegestrd.getText().toString();
        Pattern mPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = mPattern.matcher(emailReg);
        // A blank field gets its own message before the pattern is tried.
        if (emailReg.equals("") || emailReg.length() == 0) {
            new CustomToast().showToast(activity, getWindow().getDecorView(), "لطفا ایمیل خود را وارد کنید.");

        } else if (!matcher.find()) {
            new CustomToast().showToast(activity, getWindow().getDecorView(), "ایمیل شما نامعتبر است.");

        } else {
            // Pan mode is set on the host activity's window, not this dialog's, just before
            // sending.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            submitForm();

        }

    }

    // فراخوانی رویداد onBackPressed
    @Override
    public void onBackPressed() {
        // Back closes the dialog directly while it is showing; the super call runs only when it is
        // not.
        if (this.isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }

    }

    // دکمه ها
    @Override
    public void onClick(View v) {
        // preventing double, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        // Only accepted clicks move the baseline, so a second tap within 1000 ms of the last
        // accepted one is dropped and cannot send two recovery requests.
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.forgot_button:
                SubmitForgetPassword();
                break;
            case R.id.imgBtnBackForgotPass:
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forgotpassword);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        // Views are bound after setContentView and before initListener, which attaches clicks to
        // the fields initilaze sets.
        initilaze();
        initListener();
    }


}
