/*
 * Collects a commenter's name, email and comment text, checks the comment, and posts everything as
 * form fields to one of two comment endpoints. onCreate inflates and sizes the window, binds the
 * views and, when a user is logged in, prefills the name and email and keeps that user so their id
 * is sent too. A click on the submit view runs validate, then opens the shared loading dialog and
 * sends the fields read from the current text. The response listener closes the loading dialog
 * and, on a parsed reply, this dialog as well, then shows the server's verdict. A watcher on the
 * comment field reruns validate on every edit, so its error message updates while typing.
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

import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

import app.network.NewsResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.User;

import java.util.HashMap;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

public class AddCommentDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = AddCommentDialog.class.getSimpleName();
    /**
     * Supplies strings, toasts and result dialogs, and its simple class name is one of the two
     * inputs that pick the upload endpoint.
     */
    private final Activity activity;
    private final String newsId;
    private EditText nameEditText;
    private EditText emailEditText;
    private EditText commentEditText;
    private AppCompatImageButton closeButton;
    private TextInputLayout commentInputLayout;
    private TextView submitButton;
    private User user;
    /**
     * Stays null for the two-argument constructor; buildParams then sends "0" in its place.
     */
    private String parentSubcategory;
    /**
     * Starts as an empty string, so the two- and three-argument constructors route to the general
     * endpoint unless the host activity's name matches.
     */
    private String source = "";
    private long lastClickTime = 0;

    public AddCommentDialog(Activity activity, String newsId) {
        super(activity);
        this.activity = activity;
        this.newsId = newsId;
    }


    /**
     * Sends params as a form-encoded POST at medium priority and hands the raw body text to
     * listener. The class name is used as the request tag, the key the networking library uses to
     * group and cancel requests.
     */
    private void postRequest(String url, Map<String, String> params, StringRequestListener listener){
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(params);
        request.setPriority(Priority.MEDIUM);
        request.setTag(TAG);
        request.build().getAsString(listener);
    }

    /**
     * Leaves source as an empty string, so only the host activity's class name can select the
     * image endpoint.
     */
    public AddCommentDialog(Activity activity, String idNews , String ParentSubcategory){
        super(activity);
        this.activity = activity;
        this.newsId = idNews;
        this.parentSubcategory = ParentSubcategory;

    }

    public AddCommentDialog(Activity activity, String newsId, String parentSubcategory, String source) {
        super(activity);
        this.activity = activity;
        this.newsId = newsId;
        this.parentSubcategory = parentSubcategory;
        this.source = source;
    }


    /**
     * findViewById searches this dialog's content, so this must run after setContentView. All
     * three fields get a watcher, but only the comment field's watcher acts.
     */
    private void bindViews() {
        nameEditText = findViewById(R.id.edtTitel);
        emailEditText = findViewById(R.id.edtContent);
        commentEditText = findViewById(R.id.edtCommentAddComments);
        closeButton = findViewById(R.id.imgExit);
        commentInputLayout = findViewById(R.id.inputLayoutCommentAddComments);
        submitButton = findViewById(R.id.txtAdd);

        nameEditText.addTextChangedListener(new CommentTextWatcher(nameEditText));
        emailEditText.addTextChangedListener(new CommentTextWatcher(emailEditText));
        commentEditText.addTextChangedListener(new CommentTextWatcher(commentEditText));
    }

    /**
     * Reads the fields' text at send time, not when the dialog opened. IdUser is left out entirely
     * when no user is logged in, while IdNews falls back to an empty string. For example, logged
     * out with no subcategory, the map holds Package, IdNews, ParentSubcategory set to "0",
     * NameUser, Text and Email.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());

        if (user != null) {
            params.put("IdUser", user.getId());
        }

        if (newsId != null) {
            params.put("IdNews", newsId);
        } else {
            params.put("IdNews", "");
        }

        if (parentSubcategory != null) {
            params.put("ParentSubcategory", parentSubcategory);
        } else {
            params.put("ParentSubcategory", "0");
        }

        params.put("NameUser", nameEditText.getText().toString());
        params.put("Text", commentEditText.getText().toString());
        params.put("Email", emailEditText.getText().toString());

        return params;
    }
    // Helper to focus and show soft input
    private void focusView(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Returns a new listener for each request. Both callbacks close the loading dialog that
     * submitComment opened.
     */
    private StringRequestListener createResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                LoadingDialog.dismiss();

                // Only a connection failure produces a message. Any other error just closes the
                // loading dialog and leaves this dialog open for another try.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                // This dialog closes before the body is parsed, so even a reply that fails to
                // parse leaves it closed and reports only through the toast.
                dismiss();
                try {
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
                    if (!newsResponse.getError()) {
                        G.showSuccessDialog(activity, activity.getString(R.string.success_comment),
                                activity.getString(R.string.message_check_comment));
                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error_comment), "");
                    }
                } catch (Exception e) {
                    Log.e(TAG," error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * Opens the loading dialog before the request starts. It stays up until one of the listener's
     * callbacks closes it.
     */
    private void submitComment() {
        LoadingDialog.show(activity, G.getContext().getString(R.string.label_setMessage_Dialog), false);
        // Comments on uploaded images go to their own endpoint
        if (activity.getClass().getSimpleName().equals("ShowItemImageUploadActivity") || source.equals("imgUpload")) {
            // The host is matched by its simple class name, so renaming that activity changes
            // which endpoint its comments reach.
            postRequest("https://portal.example/api/app-server/news/addCommentImageUploadNew", buildParams(), createResponseListener());
        } else {
            postRequest("https://portal.example/api/app-server/news/addComment", buildParams(), createResponseListener());
        }
    }

    private void validateAndSubmit() {
        if (!validate()) return;
        submitComment();
    }

    /**
     * Checks run in a fixed order, and the first one that fails sets the error: apostrophe, then
     * blank, then length. The length check uses the untrimmed text, so "ab" gets the length error,
     * "   " gets the blank error, and " ab" passes. The watcher also calls this on each keystroke,
     * so a failing state refocuses the field as the user types.
     */
    private boolean validate() {
        boolean valid = true;

        if (commentEditText.getText().toString().contains("'")) {
            commentInputLayout.setError(activity.getString(R.string.error_edt_carocter));
            focusView(commentEditText);
            valid = false;
        } else if (commentEditText.getText().toString().trim().isEmpty()) {
            commentInputLayout.setError(activity.getString(R.string.error_edt_caomment));
            focusView(commentEditText);
            valid = false;
        } else if (commentEditText.getText().toString().length() < 3) {
            commentInputLayout.setError(activity.getString(R.string.error_edt_carocter_length));
            focusView(commentEditText);
            valid = false;
        } else {
            commentInputLayout.setErrorEnabled(false);
        }

        return valid;
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog while it is showing instead of passing the press to the default
        // handling.
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks within one second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted clicks update the timestamp. Clicks at 0, 600 and 1100 ms therefore run
        // the first and the third, because each is measured against the last click that was
        // accepted.
        lastClickTime = SystemClock.elapsedRealtime();
        int id = v.getId();

        if (id == R.id.txtAdd) {
            validateAndSubmit();
        } else if (id == R.id.imgExit) {
            dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set; Android throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_comments);
        // A transparent window background lets only the layout's own drawn shape show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Copies the current attributes so that only width, height and gravity change: full width,
        // height that fits the content, centred.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);

        bindViews();

        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // When logged out, user stays null, which is why buildParams omits IdUser.
        if (G.getPrefManager().isLoggedIn()) {
            user = G.getPrefManager().getUser();
            nameEditText.setText(user.getName());

            // The email is prefilled only when the stored value is non-empty.
            if (this.user.getEmail() != null && !this.user.getEmail().equals("")) {
                emailEditText.setText(this.user.getEmail());
            }
        }
    }

    private class CommentTextWatcher implements TextWatcher {

        private View view;

        private CommentTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing needed here
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing needed here
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the comment field is validated live. The name and email fields are never
            // checked.
            if (view.getId() == R.id.edtCommentAddComments) {
                validate();
            }
        }
    }

}
