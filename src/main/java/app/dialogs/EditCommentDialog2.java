/*
 * Edits one comment entry from an admin screen. The constructor receives the entry, its index in a
 * shared list and the adapter that shows that list. onCreate fills the fields from the entry, and
 * a click on the submit view runs the name, email and comment checks in that order before posting
 * the form. The POST body is built from the current field values plus the admin id when an admin
 * is logged in. The response listener either writes the values into the list element at the stored
 * index and refreshes that row, or shows an error, so the index must still point at the same
 * element when the reply arrives.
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
import android.view.ViewGroup;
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

import app.adapter.PeopleTalkAdapter;
import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.PeopleTalk;
import ir.dordanor.app.model.modelAdmin.Admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

/**
 * Admin dialog for editing a PeopleTalk's name, email, text and publish flag. The edit goes to
 * the server first, and the shared list entry changes only after the server reports no error.
 */
public class EditCommentDialog2 extends Dialog implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the request tag, so every request from this dialog carries
     * the same tag.
     */
    private static final String TAG = EditCommentDialog2.class.getSimpleName();
    /**
     * Seeds the fields and supplies the id sent as IdCommend; the saved values are written to
     * items.get(position), not to this reference.
     */
    private PeopleTalk comment;
    private TextView submitView;
    private EditText  edtCommentAddComments, edtNameAddComments, edtEmailAddComments;
    private TextInputLayout inputLayoutCommentAddComments, inputLayoutNameAddComments,
            inputLayoutEmailAddComments;
    private AppCompatImageView backButton;
    private Activity activity;
    /**
     * Stays null unless the preferences report a logged-in admin, and in that case the request is
     * sent without uidAdmin.
     */
    private Admin admin;
    /**
     * Shared with the adapter; saveItemChanges changes the element at position in place instead of
     * replacing it.
     */
    private List<PeopleTalk> items;
    private int position;
    private PeopleTalkAdapter adapter;
    /**
     * Checked maps to "1" and unchecked to "0", both in the request State and in the saved item
     * status.
     */
    private CheckBox checkBoxNotPublic;
    // time last click
    private long mLastClickTime = 0;


    /**
     * Only stores references; the views do not exist until onCreate, so nothing here can touch
     * them.
     */
    public EditCommentDialog2(PeopleTalk comment, int position, List<PeopleTalk> items, PeopleTalkAdapter adapter, Activity activity) {
       super(activity);
        this.comment = comment;
        this.position = position;
        this.items = items;
        this.adapter = adapter;
        this.activity = activity;
    }

    /**
     * Sends map as form body parameters at medium priority; the reply reaches listener
     * asynchronously, after sendEditRequest has already returned.
     */
    private void sendRequest(String url,  Map<String, String> map, StringRequestListener listener) {
        ANRequest.PostRequestBuilder reqb = AndroidNetworking.post(url);
        reqb.addBodyParameter(map);
        reqb.setPriority(Priority.MEDIUM);
        reqb.setTag(TAG);
        reqb.build().getAsString(listener);
    }


    /**
     * Reads the current field texts and checkbox state, not the request map, and copies them into
     * the list element at position. Example: checkbox checked and name "Ali" give status "1" and
     * nameUser "Ali". It runs after this dialog is dismissed, and the views still hold their text
     * at that point.
     */
    private void saveItemChanges() {
        String checkStatusCommend;
        if(checkBoxNotPublic.isChecked()) {
            checkStatusCommend = "1";
        } else {
            checkStatusCommend = "0";
        }

        items.get(position).setNameUser(edtNameAddComments.getText().toString());
        items.get(position).setText(edtCommentAddComments.getText().toString());
        items.get(position).setEmail(edtEmailAddComments.getText().toString());
        items.get(position).setStatus(checkStatusCommend);

        // Without this call the row keeps showing the old values even though the element has
        // changed; only the row at position is rebound.
        adapter.notifyItemChanged(position);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_manager_edit_comments);

        // Starts from a copy of the current window attributes so that only width, height and
        // gravity change: full width, height fitting the content, centred.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(getWindow().getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        wmlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wmlp);

        // The admin is read once here and buildRequestParams relies on this cached value.
        if (G.getPrefManager().isLoggedInAdmin()) {
            admin = G.getAdminDbHelper().getAdmin();
        }

        initViews();

        // The watchers are attached in initViews, so each setText below already triggers the
        // matching field check once on the stored values.
        if (comment != null) {
            edtCommentAddComments.setText(comment.getText());
            edtNameAddComments.setText(comment.getNameUser());
            edtEmailAddComments.setText(comment.getEmail());

            // Status "1" checks the publish box and any other value leaves it unchecked. The
            // same "1"/"0" mapping is used when sending and when saving locally.
            if(comment.getStatus().equals("1")) {
                checkBoxNotPublic.setChecked(true);
            } else {
                checkBoxNotPublic.setChecked(false);
            }

            // The email field cannot take focus, so it keeps the stored address while name and
            // comment stay editable.
            edtEmailAddComments.setFocusable(false);
            edtEmailAddComments.setHint("ایمیل");
            edtNameAddComments.setHint("نام");
        }

        // Listeners are attached last, once every view has been looked up.
        submitView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Looks up all views from the layout set in onCreate and gives each edit field its own
     * watcher; it must run after setContentView, or the lookups find nothing.
     */
    private void initViews() {

        checkBoxNotPublic = (CheckBox) findViewById(R.id.checkBoxNotPublic);

        // name , email and comments
        edtNameAddComments = (EditText ) findViewById(R.id.edtNameAddComments);
        edtEmailAddComments = (EditText ) findViewById(R.id.edtEmailAddComments);
        edtCommentAddComments = (EditText) findViewById(R.id.edtCommentAddComments);
        backButton = (AppCompatImageView) findViewById(R.id.imgExitDialogAddComment);

        // input dialog layout
        inputLayoutNameAddComments = (TextInputLayout) findViewById(R.id.inputLayoutNameAddComments);
        inputLayoutEmailAddComments = (TextInputLayout) findViewById(R.id.inputLayoutEmailAddComments);
        inputLayoutCommentAddComments = (TextInputLayout) findViewById(R.id.inputLayoutCommentAddComments);
        submitView = (TextView) findViewById(R.id.txtAddComment);

        // validate fields while typing
        edtNameAddComments.addTextChangedListener(new CommentFieldWatcher(edtNameAddComments));
        edtEmailAddComments.addTextChangedListener(new CommentFieldWatcher(edtEmailAddComments));
        edtCommentAddComments.addTextChangedListener(new CommentFieldWatcher(edtCommentAddComments));
    }

    /**
     * Builds the POST body from the live field values. Example: admin logged in and checkbox
     * unchecked give Package, uidAdmin, IdCommend, State "0", NameUser, Text and Email; without an
     * admin the map has the same keys but no uidAdmin.
     */
    private Map<String, String> buildRequestParams(){
        Map<String,String> map = new HashMap<>();
        map.put("Package", G.getContext().getPackageName());

        if(admin != null) {
            map.put("uidAdmin", admin.getUnique_id());
        }

        map.put("IdCommend", comment.getId());

        if (checkBoxNotPublic.isChecked()){
            map.put("State", "1");
        } else {
            map.put("State", "0");
        }


        map.put("NameUser", edtNameAddComments.getText().toString());
        map.put("Text", edtCommentAddComments.getText().toString());
        map.put("Email", edtEmailAddComments.getText().toString());

        return map;
    }

    /**
     * Each path first closes the loading indicator. On a response this dialog is closed before the
     * body is parsed, so the form is gone whether the server reports success or error.
     */
    private StringRequestListener createCallback() {
        return new StringRequestListener() {
            @Override
            public void onResponse(String res) {
                LoadingDialog.dismiss();
                dismiss();
                // A body that cannot be parsed ends in the catch with a log line and a short
                // toast, and in that case no success dialog is shown.
                try {
                    NewsResponse responseDetails =  G.getGson().fromJson(res, NewsResponse.class);
                    if (!responseDetails.isError()) {
                        // update item in list
                        saveItemChanges();
                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");

                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }

                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError response) {
                LoadingDialog.dismiss();
                // A getErrorDetail() value equal to "connectionError" gets the connection message, any other
                // failure the error message; this dialog stays open.
                if (response.getErrorDetail() != null && response.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                } else {
                    G.showMessageDialog(activity, activity.getString(R.string.error), "");
                }
            }
        };
    }

    /**
     * Shows the loading indicator before sending; each listener path dismisses it again.
     */
    private void sendEditRequest() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        String url = "https://news.example/api_app/app-server/admin/editPeopleTalk";
        Map<String,String> reqRoot = buildRequestParams();
        StringRequestListener listener = createCallback();
        sendRequest(url,  reqRoot, listener);
    }

    /**
     * Picks the check from the id of the watched view, so one class serves all three fields; only
     * afterTextChanged does any work.
     */
    private class CommentFieldWatcher implements TextWatcher {

        private View view;

        private CommentFieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit reruns the check for that field, so an error disappears as soon as the
            // offending character is removed.
            switch (view.getId()) {
                case R.id.edtNameAddComments:
                    validateName();
                    break;

                case R.id.edtEmailAddComments:
                    validateEmail();
                    break;

                case R.id.edtCommentAddComments:
                    validateComment();
                    break;
            }
        }
    }

    /**
     * Makes the soft keyboard visible only when focus really moved; the email field is not
     * focusable once an entry is loaded, so an error there leaves the keyboard alone.
     */
    private void requestFocusOn(View view){
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Stops at the first failing check, so only that field receives focus from this call; the
     * request goes out only when all three pass.
     */
    private void validateAndSubmit() {
        if (!validateName()){
            // name is not valid, query focus
            return;
        }

        if (!validateEmail()){
            // email is not valid, query focus
            return;
        }

        if (!validateComment()) {
            return;
        }

        sendEditRequest();
    }

    /**
     * The comment is the only field that must be non-empty. A single quote fails first, for
     * example "it's"; then text that is empty after trimming fails, for example "  ".
     */
    private boolean validateComment() {
        if (edtCommentAddComments.getText().toString().contains("\'")){
            inputLayoutCommentAddComments.setError(activity.getString(R.string.error_edt_carocter));
            requestFocusOn(edtCommentAddComments);
            return false;
        }

        if (edtCommentAddComments.getText().toString().trim().isEmpty()) {
            inputLayoutCommentAddComments.setError(activity.getString(R.string.error_edt_caomment));
            requestFocusOn(edtCommentAddComments);
            return false;
        } else {
            // Turning the error off removes both the message and the space kept for it under the
            // field.
            inputLayoutCommentAddComments.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Rejects only a single quote; an empty email passes.
     */
    private boolean validateEmail() {
        if (edtEmailAddComments.getText().toString().contains("\'")){
            inputLayoutEmailAddComments.setError(activity.getString(R.string.error_edt_carocter));
            requestFocusOn(edtEmailAddComments);
            return false;
        } else {
            inputLayoutEmailAddComments.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same rule as the email: only a single quote fails, and an empty name is accepted.
     */
    private boolean validateName() {
        if (edtNameAddComments.getText().toString().contains("\'")){
            inputLayoutNameAddComments.setError(activity.getString(R.string.error_edt_carocter));
            requestFocusOn(edtNameAddComments);
            return false;
        } else {
            inputLayoutNameAddComments.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * While showing, back closes the dialog like the close icon: no request is sent and the list
     * stays as it was.
     */
    @Override
    public void onBackPressed() {
        if ( isShowing() ){
            // dialog is visible
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // ignore clicks within one second of the last one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // The time is stored before handling, so a click that fails validation also starts a new
        // one-second window.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Any other clicked view falls through without effect.
        switch (view.getId()) {
            case R.id.imgExitDialogAddComment:
                dismiss();
                break;
            case R.id.txtAddComment:
                validateAndSubmit();
                break;
        }
    }
}
