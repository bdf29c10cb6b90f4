/*
 * Edits one uploaded-image entry from an admin screen. It takes the entry, its index in a shared
 * list and the adapter showing that list, shows the stored picture, and fills the name, title and
 * text fields. Submitting checks name, title and text in that order and posts the values with the
 * publish state, adding the admin id when an admin is logged in. Only a reply whose isError() is
 * false writes the values into the list element at the stored index and refreshes that row. The
 * picture is displayed but never sent, so only text fields and the state change.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textfield.TextInputLayout;

import com.androidnetworking.interfaces.StringRequestListener;

import app.adapter.ImageUploadAdapter;
import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.model.ImageUpload;
import ir.dordanor.app.model.modelAdmin.Admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

/**
 * Admin dialog for editing an ImageUpload's name, title, text and publish flag. The edit goes
 * to the server first, and the shared list entry changes only after the server reports no error.
 */
public class EditImageUploadDialog extends Dialog implements View.OnClickListener {

    /**
     * Used as the log tag and as the tag of every request this dialog sends.
     */
    private static final String TAG = EditImageUploadDialog.class.getSimpleName();
    /**
     * Provides the initial field values and the id sent as IdImageUpload; the saved values go to
     * items.get(position) instead.
     */
    private ImageUpload imageUpload;
    private TextView submitView;
    private EditText edtNameUser, edtTextlNews, edtTitelNews;
    private TextInputLayout inputLayoutNameUser, inputLayoutEdtTextlNews,
            inputLayoutEdtTitelNews;
    private AppCompatImageView backButton;
    private Activity activity;
    /**
     * Null unless an admin is logged in; then the request simply has no uidAdmin entry.
     */
    private Admin admin;
    /**
     * The same list the adapter shows; saveItemChanges changes the element at position in place.
     */
    private List<ImageUpload> items;
    private int position;
    private ImageUploadAdapter adapter;
    /**
     * Checked maps to "1" and unchecked to "0" both in the State sent and in the status stored.
     */
    private CheckBox checkBoxNotPublic;

    /**
     * Display only: nothing in this dialog changes the picture or puts it in the request.
     */
    private ImageView imgChooseImage;
    // time last click
    private long mLastClickTime = 0;


    /**
     * Stores references only; views are looked up later in onCreate.
     */
    public EditImageUploadDialog(ImageUpload imageUpload,
                                 int position,
                                 List<ImageUpload> items,
                                 ImageUploadAdapter adapter,
                                 Activity activity) {
        super(activity);
        this.imageUpload = imageUpload;
        this.position = position;
        this.items = items;
        this.adapter = adapter;
        this.activity = activity;
    }


    /**
     * Posts map as form body parameters at medium priority; listener runs later, when the reply or
     * error arrives.
     */
    private void sendRequest(String url,  Map<String, String> map, StringRequestListener listener) {
        ANRequest.PostRequestBuilder reqb = AndroidNetworking.post(url);
        reqb.addBodyParameter(map);
        reqb.setPriority(Priority.MEDIUM);
        reqb.setTag(TAG);
        reqb.build().getAsString(listener);
    }



    /**
     * Copies the current field texts and checkbox state into the list element at position.
     * Example: unchecked box and title "Sea" give status "0" and titel "Sea". It runs after
     * dismiss, and the views still hold their text then.
     */
    private void saveItemChanges() {
        String checkStatusCommend;
        if(checkBoxNotPublic.isChecked()) {
            checkStatusCommend = "1";
        } else {
            checkStatusCommend = "0";
        }

        items.get(position).setNameUser(edtNameUser.getText().toString());
        items.get(position).setText(edtTextlNews.getText().toString());
        items.get(position).setTitel(edtTitelNews.getText().toString());
        items.get(position).setStatus(checkStatusCommend);

        // Rebinds only the row at position; without it the row would keep showing the old values.
        adapter.notifyItemChanged(position);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since the window feature must be set before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_manager_edit_image_upload);

        // Copies the current window attributes and changes only size and gravity; unlike the
        // comment dialog, height is also full screen.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(getWindow().getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        wmlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wmlp);

        // Read once here; buildRequestParams uses the cached admin.
        if (G.getPrefManager().isLoggedInAdmin()) {
            admin = G.getAdminDbHelper().getAdmin();
        }

        // Must run before the fields are filled or listeners set, since those calls use the views
        // it looks up.
        initViews();


        // With a null entry the picture and fields stay as the layout defines them.
        if (imageUpload != null) {
            // Loads the picture with full disk caching; the same drawable is shown while loading
            // and when loading fails.
            Glide.with(activity)
                    .load(imageUpload.getPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.img_banner2)
                    .error(R.drawable.img_banner2).into(imgChooseImage);

            // Watchers are already attached, so setting the name and text here runs their checks
            // once on the stored values.
            edtTitelNews.setText(imageUpload.getTitel());
            edtTextlNews.setText(imageUpload.getText());
            edtNameUser.setText(imageUpload.getNameUser());

            // Only the name field gets a hint here; title and text keep what the layout gives
            // them.
            edtNameUser.setHint("نام");
            // Status "1" checks the publish box and any other value leaves it unchecked. The
            // same "1"/"0" mapping is used when sending and when saving locally.
            if(imageUpload.getStatus().equals("1")) {
                checkBoxNotPublic.setChecked(true);
            } else {
                checkBoxNotPublic.setChecked(false);
            }

        }

        // Listeners are attached after every view has been looked up.
        submitView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Looks up every view from the layout set in onCreate and attaches one watcher per edit field;
     * it must follow setContentView.
     */
    private void initViews() {

        checkBoxNotPublic = (CheckBox) findViewById(R.id.checkBoxNotPublic);

        // name, title and text
        edtNameUser = (EditText) findViewById(R.id.edtNameUser);
        edtTitelNews = (EditText) findViewById(R.id.edtTitelNews);
        edtTextlNews = (EditText) findViewById(R.id.edtTextlNews);
        backButton = (AppCompatImageView) findViewById(R.id.imgBtnBack);
        imgChooseImage = (ImageView) findViewById(R.id.imgChooseImage);

        // input dialog layout
        inputLayoutNameUser = (TextInputLayout) findViewById(R.id.inputLayoutNameUser);
        inputLayoutEdtTitelNews = (TextInputLayout) findViewById(R.id.inputLayoutEdtTitelNews);
        inputLayoutEdtTextlNews = (TextInputLayout) findViewById(R.id.inputLayoutEdtTextlNews);
        submitView = (TextView) findViewById(R.id.txtInter);

        // validate fields while typing
        edtNameUser.addTextChangedListener(new ImageFieldWatcher(edtNameUser));
        edtTitelNews.addTextChangedListener(new ImageFieldWatcher(edtTitelNews));
        edtTextlNews.addTextChangedListener(new ImageFieldWatcher(edtTextlNews));
    }

    /**
     * Builds the POST body from the live field values. Example: no admin and checkbox checked give
     * Package, IdImageUpload, State "1", NameUser, Text and Titel, without uidAdmin.
     */
    private Map<String, String> buildRequestParams(){
        Map<String,String> map = new HashMap<>();
        map.put("Package", G.getContext().getPackageName());

        if(admin != null) {
            map.put("uidAdmin", admin.getUnique_id());
        }

        map.put("IdImageUpload", imageUpload.getId());

        if (checkBoxNotPublic.isChecked()){
            map.put("State", "1");
        } else {
            map.put("State", "0");
        }


        map.put("NameUser", edtNameUser.getText().toString());
        map.put("Text", edtTextlNews.getText().toString());
        map.put("Titel", edtTitelNews.getText().toString());

        return map;
    }

    /**
     * Every path closes the loading indicator first. A response also closes this dialog before
     * parsing, so the form goes away on both server success and server error.
     */
    private StringRequestListener createCallback() {
        return new StringRequestListener() {
            @Override
            public void onResponse(String res) {
                LoadingDialog.dismiss();
                dismiss();
                // An unparseable body ends in the catch with a log entry and a toast, and no
                // success dialog appears.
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
                // failure the error message; this dialog stays open for another try.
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
        String url = "https://news.example/api_app/app-server/admin/editImageUpload";
        Map<String,String> reqRoot = buildRequestParams();
        StringRequestListener listener = createCallback();
        sendRequest(url,  reqRoot, listener);
    }

    /**
     * Chooses the check by the id of the watched view; only afterTextChanged does any work.
     */
    private class ImageFieldWatcher implements TextWatcher {

        private View view;

        private ImageFieldWatcher(View view) {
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
            // Only name and text have a case, so the title watcher matches none and the title is
            // checked only on submit.
            switch (view.getId()) {
                case R.id.edtNameUser:
                    validateName();
                    break;

                case R.id.edtTextlNews:
                    validateText();
                    break;
            }
        }
    }

    /**
     * Shows the soft keyboard only when focus really moved to the field.
     */
    private void requestFocusOn(View view){
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Stops at the first failure so only that field gets focus from this call; the request goes
     * out only when name, title and text all pass.
     */
    private void validateAndSubmit() {
        if (!validateName()){
            // name is not valid, query focus
            return;
        }

        if (!validateTitle()){
            // title is not valid, query focus
            return;
        }

        if (!validateText()) {
            return;
        }

        sendEditRequest();
    }

    /**
     * The text is the only required field. A single quote fails first, for example "it's"; then
     * text that is blank after trimming fails.
     */
    private boolean validateText() {
        if (edtTextlNews.getText().toString().contains("\'")){
            inputLayoutEdtTextlNews.setError(activity.getString(R.string.error_edt_carocter));
            requestFocusOn(edtTextlNews);
            return false;
        }

        if (edtTextlNews.getText().toString().trim().isEmpty()) {
            inputLayoutEdtTextlNews.setError(activity.getString(R.string.error_edt_caomment));
            requestFocusOn(edtTextlNews);
            return false;
        } else {
            // Turning the error off removes both the message and the space reserved for it.
            inputLayoutEdtTextlNews.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Rejects only a single quote; an empty title passes.
     */
    private boolean validateTitle() {
        if (edtTitelNews.getText().toString().contains("\'")){
            inputLayoutEdtTitelNews.setError(activity.getString(R.string.error_edt_carocter));
            requestFocusOn(edtTitelNews);
            return false;
        } else {
            inputLayoutEdtTitelNews.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Rejects only a single quote; an empty name passes.
     */
    private boolean validateName() {
        if (edtNameUser.getText().toString().contains("\'")){
            inputLayoutNameUser.setError(activity.getString(R.string.error_edt_carocter));
            requestFocusOn(edtNameUser);
            return false;
        } else {
            inputLayoutNameUser.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Back closes a showing dialog like the back icon, with no request and no list change.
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
        // Stored before handling, so a submit that fails validation also starts a new one-second
        // window.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Clicks on any other view do nothing.
        switch (view.getId()) {
            case R.id.imgBtnBack:
                dismiss();
                break;
            case R.id.txtInter:
                validateAndSubmit();
                break;
        }
    }
}
