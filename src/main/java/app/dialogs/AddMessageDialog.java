/*
 * Shows a form for sending a titled message to one user, posts it to the server and reports the
 * result. The title and message fields are checked as the user types and again on send, and a
 * confirmation dialog must approve the send. onCreate must run first: it inflates the layout,
 * binds the views in initilaze and wires the clicks. From then the path is onClick,
 * submitFormEdite, the confirmation callback, submitForm, request, and the listener from
 * getListener. The progress dialog created in submitForm is the state the listener shares and
 * closes on both outcomes.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.androidnetworking.error.ANError;
import com.google.android.material.textfield.TextInputLayout;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.User;
import app.network.NewsResponse;

import java.util.HashMap;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class AddMessageDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = AddMessageDialog.class.getSimpleName();
    /**
     * Read only by getParams: when ticked the request gains Push with "1"; when not, the key is
     * left out entirely rather than sent as "0".
     */
    private CheckBox checkBoxNotofycion;
    private Activity activity;
    private User user;
    private TextInputLayout inputLayoutTitel, inputLayoutMassage;
    private EditText edtTitel, edtMassage;
    /**
     * Created anew by each submitForm and dismissed by both listener callbacks without a null
     * check, so submitForm must create it before request is issued.
     */
    private ProgressDialog progressDialog;
    private TextView txtToolbar, txtSend;
    private AppCompatImageView imgExitDialog;

    /**
     * Elapsed realtime of the last accepted click, used by onClick to drop taps less than one
     * second apart; starting at 0 lets the first tap through.
     */
    private long mLastClickTime = 0;

    /**
     * The user gives the id sent as IdUser and the name shown in the toolbar; onCreate calls
     * user.getName(), so a non-null user is needed before showing, even though getParams allows
     * null.
     */
    public AddMessageDialog(Activity a, User user) {
        super(a);
        this.activity = a;
        this.user = user;
    }

   // فراخوانی ریکویست
    private void request(String url, final Map<String, String> params, StringRequestListener responseListener) {

        // Sends a POST with every map entry as a form body field at medium priority, tagged with
        // this class's simple name so the library can group or cancel these requests by tag; the
        // reply reaches the listener as a raw string.
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(responseListener);


    }

    /**
     * Binds the views of the layout set in onCreate, so it must run after setContentView or
     * findViewById finds nothing; the send button is the view with id txtAddComment, which onClick
     * switches on.
     */
    private void initilaze() {
        checkBoxNotofycion = (CheckBox) findViewById(R.id.checkBoxNotofycion);
        txtToolbar = (TextView) findViewById(R.id.txtToolbar);
        edtTitel = (EditText) findViewById(R.id.edtTitel);
        edtMassage = (EditText) findViewById(R.id.edtMassage);
        imgExitDialog = (AppCompatImageView) findViewById(R.id.imgExitDialog);
        inputLayoutTitel = (TextInputLayout) findViewById(R.id.inputLayoutTitel);
        inputLayoutMassage = (TextInputLayout) findViewById(R.id.inputLayoutMassage);
        txtSend = (TextView) findViewById(R.id.txtAddComment);

        // Each field gets its own watcher holding that field, so the watcher knows which validator
        // to run after every edit.
        edtTitel.addTextChangedListener(new MyTextWatcher(edtTitel));
        edtMassage.addTextChangedListener(new MyTextWatcher(edtMassage));

    }


    //params ريکويست
    private Map<String, String> getParams() {
        // اماده کردن  params ورودی به سرور
        Map<String, String> params = new HashMap<>();
        // A fresh map is built per send from the current field text, so edits made after a failed
        // send are sent on retry; Push and IdUser are optional keys.
        params.put("Package", G.getContext().getPackageName());
        if (checkBoxNotofycion.isChecked()) {
            params.put("Push", "1");
        }
        if (user != null) {
            params.put("IdUser", user.getId());
        }
        params.put("Titel", edtTitel.getText().toString());
        params.put("Text", edtMassage.getText().toString());
        params.put("AndroidId",G.getAndroidId());

        return params;
    }

    private void requestForCLickFocus(View view) {
        // The keyboard is forced visible only if the view actually took focus; otherwise the soft
        // input mode is left as it was.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

   //listener ريکویست
    private StringRequestListener getListener() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                // The "connectionError" code shows a toast, other failures the error message. The
                // progress closes and this dialog stays open with its text, so the user can send again.
                if (anError.getErrorDetail() != null &&  anError.getErrorDetail().equals("connectionError")) {
                     Toast.makeText(activity,activity.getString(R.string.error_conction_internet),Toast.LENGTH_SHORT).show();
                } else {
                    G.showMessageDialog(activity, activity.getString(R.string.error), "");
                }
            }

            @Override
            public void onResponse(String response) {
                // Both the progress and this form close before the body is parsed, so the typed
                // text is gone whichever way the reply turns out, unlike in onError.
                progressDialog.dismiss();
                dismiss();
                try {
                    // Only the error flag of the parsed NewsResponse matters: false shows success,
                    // true the error message; a body that fails to parse lands in the catch, which
                    // logs and toasts the exception.
                    NewsResponse insertResultResponse = G.getGson().fromJson(response, NewsResponse.class);
                    boolean errore = insertResultResponse.getError();

                    if (!errore) {
                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");
                    } else {
                        G.showMessageDialog(activity,activity.getString(R.string.error),"");
                    }

                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }


    // ارسال پیام
    private void submitForm() {
        // setCancelable(false) keeps back presses from closing the progress, so it stays up until
        // a listener callback dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(G.getContext().getString(R.string.label_setMessage_Dialog));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // getParams runs here, after confirmation, so the values sent are those in the fields when
        // the user confirmed.
        request("https://api.example/api_app/app-server/admin/addMassegeToUser", getParams(), getListener());
    }

    // تایید فرم
    private void  submitFormEdite() {

        // validate the fields
        if (!validateTitel()) {
            // The title is checked first; when it fails the message is not checked, so only the
            // title shows an error and takes focus.
            return;
        }

        if (!validateMassage()) {

            return;
        }


        // Nothing is sent unless the confirmation reports 1; any other number drops the send and
        // leaves the form as typed.
        setMyMatrialDialogClickListener setMyMatrialDialogClickListener = new setMyMatrialDialogClickListener() {
            @Override
            public void OnClickDialog(int Number) {
                if (Number == 1) {
                    submitForm();
                }

            }
        };

        new FontAlertDialog(activity, "آیا مطمئن هستید؟", "در صورت اطمینان برای ارسال پیام ، روی تایید کلیک کنید",setMyMatrialDialogClickListener);

    }


    private boolean validateMassage() {

        // The apostrophe test comes before the blank test: "'" shows the character error, while "
        // " passes the first test and fails on trim().
        if (edtMassage.getText().toString().contains("\'")) {
            inputLayoutMassage.setError(activity.getString(R.string.error_edt_carocter));
            requestForCLickFocus(edtMassage);
            return false;
        } else if (edtMassage.getText().toString().trim().isEmpty()) {
            inputLayoutMassage.setError(activity.getString(R.string.error_edt_caomment));
            requestForCLickFocus(edtMassage);
            return false;
        } else {
            // Turning the error off clears a message left by an earlier failed check.
            inputLayoutMassage.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateTitel() {
        if (edtTitel.getText().toString().contains("\'")) {
            inputLayoutTitel.setError(activity.getString(R.string.error_edt_carocter));
            requestForCLickFocus(edtTitel);
            return false;
        } else if (edtTitel.getText().toString().trim().isEmpty()) {
            inputLayoutTitel.setError(activity.getString(R.string.error_edt_caomment));
            requestForCLickFocus(edtTitel);
            return false;
        } else {
            inputLayoutTitel.setErrorEnabled(false);
        }
        return true;
    }

    // فراخوانی رویداد onBackPressed
    @Override
    public void onBackPressed() {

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

        // Only accepted clicks move the baseline: taps at 5000 and 5600 ms differ by 600, so the
        // second is dropped, and one at 6100 passes with a gap of 1100.
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.txtAddComment:
                submitFormEdite();
                break;
            case R.id.imgExitDialog:
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, since Android refuses window
        // features once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_massege);
        // ست کردن سایز dialog
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copies the current window attributes so only size and gravity change: full screen width,
        // height fitting the content, centred.
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        initilaze();
        //برای اینکه کیبرد روی editText عنوان باز شود
        requestForCLickFocus(edtTitel);

        txtToolbar.setText("ارسال پیام به " + user.getName());
        // کلیک کردن دکمه
        txtSend.setOnClickListener(this);
        imgExitDialog.setOnClickListener(this);
    }


    // کلاس Watcher کنترل متن ها در زمان تایپ متن در editText
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit, so the field's validator reruns on each keystroke: the error
         * appears or clears live, and a failing check pulls focus and the keyboard to that field.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {

                case R.id.edtTitel:
                    validateTitel();
                    break;
                case R.id.edtMassage:
                    validateMassage();
                    break;

            }
        }
    }
}
