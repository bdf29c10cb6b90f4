/*
 * Shows a full-width dialog where a reader writes a comment and posts it to the server as a form
 * request. onCreate sizes the window, binds the views, prefills name and email, and wires both
 * buttons to onClick. A submit tap runs validateComment, and only if it passes does submit show a
 * loading dialog and send the fields from buildParams through sendRequest. The listener from
 * createResponseListener closes the loading dialog on any outcome, closes this dialog on a server
 * reply, and reports the result. validateComment also runs on every edit of the comment field
 * through AddFieldWatcher, so errors appear while typing.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.androidnetworking.error.ANError;
import com.google.android.material.textfield.TextInputLayout;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.User;
import app.network.NewsResponse;

import java.util.HashMap;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class AddPeopleTalkDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = AddPeopleTalkDialog.class.getSimpleName();

    /**
     * Time of the last accepted click, read from SystemClock.elapsedRealtime. It starts at 0, so
     * the first click passes as long as more than a second has passed since boot.
     */
    private long lastClickTime = 0;

    private TextView submitButton;
    private AppCompatImageButton closeButton;

    private EditText nameInput;
    private EditText emailInput;
    private EditText commentInput;

    private TextInputLayout commentLayout;

    private Activity activity;

    /**
     * level and parentSubcategory are not used locally; they are only forwarded as the Level and
     * ParentSubcategory form fields.
     */
    private int level;
    private int parentSubcategory;

    public AddPeopleTalkDialog(Activity activity, int parentSubcategory, int level) {
        super(activity);
        this.activity = activity;
        this.parentSubcategory = parentSubcategory;
        this.level = level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_peoples_talk);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The current attributes are copied before width, height and gravity are overridden, so
        // every other window setting is kept.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        getWindow().setAttributes(layoutParams);

        // The views must be bound before the prefill below, because the prefill calls setText on
        // them. The watchers are attached inside bindViews, so those setText calls already fire
        // them.
        bindViews();

        // Prefill name and email for a logged-in user
        if (G.getPrefManager().isLoggedIn()) {
            User user = G.getPrefManager().getUser();

            // Email is filled only when the stored value is neither null nor empty. The name is
            // set without that check.
            if (user.getEmail() != null)
                if (!user.getEmail().equals(""))
                    emailInput.setText(user.getEmail());

            nameInput.setText(user.getName());
        }

        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    private void bindViews() {
        nameInput = findViewById(R.id.edtTitel);
        emailInput = findViewById(R.id.edtContent);
        commentInput = findViewById(R.id.edtCommentAddComments);
        closeButton = findViewById(R.id.imgExit);

        commentLayout = findViewById(R.id.inputLayoutCommentAddComments);

        submitButton = findViewById(R.id.txtAdd);

        // All three fields get a watcher, but AddFieldWatcher has a case only for the comment
        // field, so the name and email watchers do nothing.
        nameInput.addTextChangedListener(new AddFieldWatcher(nameInput));
        emailInput.addTextChangedListener(new AddFieldWatcher(emailInput));
        commentInput.addTextChangedListener(new AddFieldWatcher(commentInput));
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted clicks move the mark. For example, clicks at 5000 ms and 5600 ms give one
        // ignored click, and a click at 6100 ms passes because 6100 - 5000 = 1100. The close
        // button is throttled the same way as submit.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.imgExit:
                dismiss();
                break;
            case R.id.txtAdd:
                validateAndSubmit();
                break;
        }
    }

    private void validateAndSubmit() {
        if (!validateComment()) {
            return;
        }

        submit();
    }

    private void submit() {
        // The loading dialog stays up until one of the listener callbacks dismisses it.
        LoadingDialog.show(activity, G.getContext().getString(R.string.label_setMessage_Dialog), false);

        sendRequest("https://news-portal.example/api/app-server/news/setPeopleTalk", buildParams(), createResponseListener());
    }


    private StringRequestListener createResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // On any server reply, both the loading dialog and this dialog close before the
                // body is parsed. A parse failure is therefore reported only by the toast in the
                // catch.
                LoadingDialog.dismiss();
                dismiss();

                try {
                    // A body that Gson cannot parse, or one that parses to null such as an empty
                    // string, throws here and ends in the catch.
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
                    if (!newsResponse.getError()) {
                        G.showSuccessDialog(activity, activity.getString(R.string.success_comment), activity.getString(R.string.message_check_comment));
                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error_comment), "");
                    }

                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // On failure only the loading dialog closes; this dialog stays open with the typed
                // text. A message appears only when the error detail equals "connectionError".
                LoadingDialog.dismiss();

                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {
                        Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();

        params.put("Package", G.getContext().getPackageName());
        // Numbers are sent as decimal strings; for example, level 2 becomes "2".
        params.put("Level", level + "");
        params.put("ParentSubcategory", String.valueOf(parentSubcategory));
        params.put("NameUser", nameInput.getText().toString());
        params.put("Text", commentInput.getText().toString());
        params.put("Email", emailInput.getText().toString());

        // IdUser is always present and is an empty string when the logged-in check fails.
        if (G.getPrefManager().isLoggedIn()) {
            params.put("IdUser", G.getPrefManager().getUser().getId());
        } else {
            params.put("IdUser", "");
        }

        return params;
    }

    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);

        // Each map entry becomes a form body field of the POST. getAsString hands the raw response
        // body to the listener.
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder
                .build()
                .getAsString(listener);
    }


    private boolean validateComment() {
        // The checks run in this order and stop at the first failure: an apostrophe, then text
        // that is blank after trimming, then fewer than 3 characters counted untrimmed. For
        // example, "ab" fails the length check, while " x " passes because its untrimmed length is
        // 3.
        if (commentInput.getText().toString().contains("'")) {
            commentLayout.setError(activity.getString(R.string.error_edt_carocter));
            requestFocusOn(commentInput);
            return false;
        }
        if (commentInput.getText().toString().trim().isEmpty()) {
            commentLayout.setError(activity.getString(R.string.error_edt_caomment));
            requestFocusOn(commentInput);
            return false;
        }
        if (commentInput.getText().toString().length() < 3) {
            commentLayout.setError(activity.getString(R.string.error_edt_carocter_length));
            requestFocusOn(commentInput);
            return false;
        }

        // Turning the error off here removes the message once the text passes every check.
        commentLayout.setErrorEnabled(false);
        return true;
    }

    private void requestFocusOn(View view) {
        // The keyboard mode is changed only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the dialog is shown, Back only dismisses it; the default handling runs otherwise.
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-runs validation for the field it was created for after each edit.
     */
    private class AddFieldWatcher implements TextWatcher {

        private View view;

        private AddFieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.edtCommentAddComments:
                    validateComment();
                    break;
            }
        }
    }

}
