/*
 * Shows a form dialog for sending a push notification about one news item and posts the title,
 * text and a filter string to a backend endpoint. onCreate sizes the window, resolves the
 * logged-in admin once, and calls bindViews, which attaches a TextValidationWatcher to each text
 * field. A throttled tap on submit runs validateAndSubmit, and submit then calls sendRequest with
 * the map from buildParams and a listener from createCallback. On success the listener closes the
 * form and reports the parsed result flag. On failure it shows a retry dialog that resends with
 * freshly built parameters.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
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

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.News;
import ir.dordanor.app.model.modelAdmin.Admin;

import app.network.InsertResultResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class NewsPushDialog extends Dialog implements View.OnClickListener {

    /**
     * Used as the log tag and as the networking tag attached to each request.
     */
    private static final String TAG = NewsPushDialog.class.getSimpleName();
    /**
     * Elapsed-realtime milliseconds of the last accepted tap; starting at 0 lets the first tap
     * pass.
     */
    private long lastClickTime = 0;

    /**
     * Set only in onCreate and only when an admin is logged in, so it stays null otherwise and
     * buildParams then omits uidAdmin.
     */
    private Admin admin;
    /**
     * Must be non-null when buildParams runs, since its ID is read there without a check.
     */
    private News news;
    private Activity activity;
    /**
     * Passed through unchanged from the constructor and sent as the Filter field of every attempt.
     */
    private String filter;

    /**
     * These widget fields are null until bindViews runs.
     */
    private TextView titleView, submitButton;
    private com.google.android.material.textfield.TextInputLayout titleLayout, contentLayout;
    private EditText titleEdit, contentEdit;
    private CheckBox picCheckBox;

    private AppCompatImageView exitButton;

    public NewsPushDialog(News item, Activity activity, String filter) {
        super(activity);
        this.news = item;
        this.activity = activity;
        this.filter=filter;

    }

    /**
     * Sends the request with medium priority and this dialog's tag.
     * @param REQUESTURL webService
     * @param params parameters for send webService
     * @param listener listener for response!
     */
    private void sendRequest(String REQUESTURL , Map<String,String> params, StringRequestListener listener){

        // Client with long timeouts
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        // A fresh client with 300-second connect, read and write timeouts is built for every
        // attempt, retries included.
        ANRequest.PostRequestBuilder builder =
                AndroidNetworking.post(REQUESTURL);

        // Each map entry becomes a form field of the POST body.
        ANRequest request = builder
                .setOkHttpClient(okHttpClient)
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .setTag(TAG)
                .build();

        // Asynchronous: the method returns immediately and the listener gets the body text or an
        // ANError later.
        request.getAsString(listener);

    }

    /**
     * Must follow setContentView so the ID lookups find the inflated layout; the watchers make
     * validation run on every edit.
     */
    private void bindViews(){

        titleView = findViewById(R.id.txtTitelNews);
        picCheckBox=findViewById(R.id.checkBoxNotPublic);
        titleEdit = findViewById(R.id.edtTitel);
        contentEdit = findViewById(R.id.edtContent);
        exitButton = findViewById(R.id.imgExitDialogAddComment);

        titleLayout = findViewById(R.id.inputLayoutNameAddComments);
        contentLayout =  findViewById(R.id.inputLayoutEmailAddComments);

        submitButton = (TextView) findViewById(R.id.txtAddComment);

        // Edits listener
        titleEdit.addTextChangedListener(new TextValidationWatcher(titleEdit));
        contentEdit.addTextChangedListener(new TextValidationWatcher(contentEdit));
    }

    /**
     * Built fresh on each submit or retry, so the current text and checkbox state are sent. For
     * example, with an admin and the box checked there are seven entries: Package, uidAdmin,
     * IdNews, Pic, Filter, Titel and Text.
     */
    private Map<String,String> buildParams(){
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        // Uses the admin captured in onCreate, so a login change while the dialog is open does not
        // affect this field.
        if (admin!=null)
        params.put("uidAdmin", admin.getUnique_id());

        params.put("IdNews",news.getId());
        // Pic is sent as "1" only when checked and is otherwise absent.
        if (picCheckBox.isChecked()){
            params.put("Pic", "1");
        }
        params.put("Filter",filter);
        params.put("Titel", titleEdit.getText().toString());
        params.put("Text", contentEdit.getText().toString());
        return params;
    }

    /**
     * Validating form
     */
    private void validateAndSubmit() {
        // The content check runs only if the title passes, so at most one field is flagged and
        // focused per attempt.
        if (!validateTitle()) {
            return;
        }

        if (!validateContent()) {
            return;
        }

        submit();
    }

    private void submit(){
        // This loading dialog is dismissed by whichever listener method eventually runs.
        LoadingDialog.show(activity, G.getContext().getString(R.string.label_setMessage_Dialog), false);

        sendRequest("https://backend.example/api/app-server/admin/sendPushNews",buildParams(),createCallback());
    }

    /**
     * Returns a new listener per attempt; each retry asks for another one.
     */
    private StringRequestListener createCallback(){
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                LoadingDialog.dismiss();

                // handle error
                // A non-zero getErrorCode() gets a retry dialog with that value appended. Otherwise only
                // getErrorDetail() equal to "connectionError" gets one with the connection message, and any
                // other failure gets one with a generic error message.
                if (anError.getErrorCode() != 0) {
                    String errorCode = "onError errorCode videos: " + anError.getErrorCode();
                    String errorBody = "onError errorBody videos: " + anError.getErrorBody();
                    // All three error branches show a retry dialog whose confirm action reopens
                    // loading and resends with parameters rebuilt from the form.
                    G.showRetryDialog(activity, "\u062e\u0637\u0627 \u062f\u0631 \u0633\u0631\u0648\u0631( \u062e\u0637\u0627 " + anError.getErrorCode() + ")", true,
                            new G.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    LoadingDialog.show(activity, G.getContext().getString(R.string.label_setMessage_Dialog), false);
                                    sendRequest("https://backend.example/api/app-server/admin/sendPushNews",buildParams(),createCallback());
                                }
                            });
                } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    // Reached only when the error code is 0 and the detail string is exactly
                    // "connectionError".
                    G.showRetryDialog(activity, activity.getString(R.string.error_conction_internet), true,
                            new G.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    LoadingDialog.show(activity, G.getContext().getString(R.string.label_setMessage_Dialog), false);
                                    sendRequest("https://backend.example/api/app-server/admin/sendPushNews",buildParams(),createCallback());
                                }
                            });
                } else {
                    // Any remaining failure with a zero code gets the generic error text.
                    G.showRetryDialog(activity, activity.getString(R.string.error), true,
                            new G.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    LoadingDialog.show(activity, G.getContext().getString(R.string.label_setMessage_Dialog), false);
                                    sendRequest("https://backend.example/api/app-server/admin/sendPushNews",buildParams(),createCallback());
                                }
                            });
                }
            }

            @Override
            public void onResponse(String response) {
                // Both the loading dialog and this form close before parsing, so the outcome is
                // reported over the activity.
                LoadingDialog.dismiss();
                dismiss();
                try {

                    // Parse failures, or failures while reading the flag, are caught below and
                    // reported with a log line and a toast instead of a result dialog.
                    InsertResultResponse jsonObject = G.getGson().fromJson(response, InsertResultResponse.class);
                    boolean error = jsonObject.getError();
                    if (!error) {
                        G.showSuccessDialog(activity, activity.getString(R.string.success),"");
                    } else {
                        G.showMessageDialog(activity,activity.getString(R.string.error),"");
                    }

                }catch (Exception e){
                    Log.e(TAG," error catch onResponse : " + e);
                    Toast.makeText(activity,"error catch onResponse " + e,Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * Keeps the keyboard visible only when focus was granted.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * validating title
     */
    private boolean validateTitle() {

        // Rejects any apostrophe and accepts everything else, including empty text. For example
        // "it's" fails.
        if (titleEdit.getText().toString().contains("'")){
            titleLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(titleEdit);
            return false;
        } else {
            // Clears the message and its space once the field is valid again.
            titleLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Validating content
     */
    private boolean validateContent() {

        // Same apostrophe check as the title, applied to the body.
        if (contentEdit.getText().toString().contains("'")){
            contentLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(contentEdit);
            return false;
        } else {
            contentLayout.setErrorEnabled(false);
        }

        return true;
    }


    @Override
    public void onBackPressed() {
        // Back closes the dialog while it is showing.
        if (isShowing())
            dismiss();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // A second tap within 1000 ms of the last accepted one is ignored. For example, with an
        // accepted tap at 2000, a tap at 2999 is dropped and one at 3000 runs.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Views with other IDs are ignored.
        switch (view.getId()){
            case R.id.txtAddComment:
                validateAndSubmit();
                break;
            case R.id.imgExitDialogAddComment:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, because window features cannot be requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_manager_notifcion_news);
        // Copies the existing attributes so that only width, height and gravity are overridden;
        // the result is full width, wrapped height and centered.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // The admin is looked up before the views are bound, so it is already set for any later
        // buildParams call.
        if (G.getPrefManager().isLoggedInAdmin()){
            admin=G.getAdminDbHelper().getAdmin();
        }

        bindViews();

        // The header gets a fixed prefix plus the post title, and is left unchanged when no item
        // was given.
        if (news != null){
            titleView.setText(" عنوان خبر : " + news.getPost_title());
        }
        submitButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

    }

    /**
     * Each instance is bound to one field and re-runs that field's validator after every edit;
     * beforeTextChanged and onTextChanged do nothing.
     */
    private class TextValidationWatcher implements TextWatcher {

        private View view;

        private TextValidationWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * The dispatch uses the stored view's ID, so the Editable argument is unused.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edtTitel:
                    validateTitle();
                    break;
                case R.id.edtContent:
                    validateContent();
                    break;
            }
        }
    }

}
