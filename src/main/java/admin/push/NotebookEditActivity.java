/*
 * Edits an existing business listing: onCreate binds the form and calls loadNotebook, whose
 * response fills the fields, up to three image slots and the category, city and state ids. Tapping
 * a slot leads through the permission check and a square cropper to onActivityResult, which hands
 * the crop to loadPreview; from there ImageLoadTarget, BitmapCompressTask and UploadStarter end in
 * uploadImage. Each upload stores the server's image name in imagePaths and queues any replaced
 * server image in deletedImages. validateAndSubmit checks the form, and submitEdit posts
 * buildEditParams. Category and city picker screens report back by local broadcast.
 */
package admin.push;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.canhub.cropper.legacy.CropImage;
import com.canhub.cropper.CropImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import app.dialog.AddImageBottomSheet;
import app.network.ImageNameResponse;
import app.network.NotebookResponse;
import app.ui.toast.CustomToast;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.CategoryNotebookActivity;
import ir.dordanor.app.activity.CityNotebookActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.modelAdmin.Admin;
import ir.dordanor.app.model.notebook.CatNotebook;
import ir.dordanor.app.model.notebook.CityNotebook;
import ir.dordanor.app.model.notebook.Notebook;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NotebookEditActivity extends AppCompatActivity implements View.OnClickListener {
    static final String TAG = NotebookEditActivity.class.getSimpleName();
    /**
     * Slot number 1–3 mapped to the image name the server returned for that slot's last upload;
     * read by buildEditParams, cleared after a successful submit and on refresh.
     */
    public HashMap<Integer, String> imagePaths = new HashMap<>();
    /**
     * Created by UploadStarter right before each upload and written by uploadImage's progress and
     * result callbacks, so it must exist before uploadImage runs.
     */
    public ProgressDialog progressDialog;
    private ImageView backButton;
    private AppCompatImageView image1View;
    private AppCompatImageView image2View;
    private AppCompatImageView image3View;
    private TextView addButton;
    private Uri uri1;
    private Uri uri2;
    private Uri uri3;
    /**
     * Slot of the last tapped image, set by pickImage and read by onActivityResult to route the
     * crop; it stays 0 until a slot is tapped, and 0 matches no case there.
     */
    private int pickIndex = 0;
    /**
     * Debounce window for the three image slots, compared against lastClickTime in onClick.
     */
    private long clickIntervalMs = 500;
    private long lastClickTime = 0;
    /**
     * Created in onCreate by registerCityCategoryReceiver, registered in onResume and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver uploadReceiver;
    private TextView categoryText;
    private TextView cityText;
    /**
     * Category and city lists from the load response, passed as JSON to the picker screens and to
     * the refreshed copy of this screen.
     */
    public List<CatNotebook> categories = new ArrayList<>();
    public List<CityNotebook> cities = new ArrayList<>();
    /**
     * Both stay empty until loadNotebook's response fills them; they are sent as ID and IdUser in
     * the edit request.
     */
    private String notebookId = "";
    private String userId = "";
    private EditText titleInput;
    private EditText addressInput;
    private TextInputLayout addressLayout;
    private EditText textInput;
    private TextInputLayout titleLayout;
    private TextInputLayout textLayout;
    private EditText phoneInput;
    private EditText whatsappInput;
    private EditText instagramInput;
    private EditText twitterInput;
    private TextInputLayout categoryLayout;
    private TextInputLayout cityLayout;
    private TextView siteLabel;
    private TextView emailLabel;
    private TextView twitterLabel;
    private TextView instagramLabel;
    private TextView telegramLabel;
    private TextView whatsappLabel;
    private TextView phoneLabel;
    private EditText siteInput;
    private EditText emailInput;
    private EditText telegramInput;
    private EditText phone2Input;
    /**
     * Set from the load response, then replaced whenever the city picker broadcasts a choice.
     */
    private String stateId;
    private AppCompatImageView check1View;
    private AppCompatImageView check2View;
    private AppCompatImageView check3View;
    private ProgressBar progress1;
    private ProgressBar progress2;
    private ProgressBar progress3;
    /**
     * Set from the load response, then replaced together with subCategoryId when the category
     * picker broadcasts a choice.
     */
    private String categoryId;
    private String subCategoryId;
    private ImageView refreshButton;
    /**
     * Set from the load response or from a city broadcast, and sent as City.
     */
    private String cityId;
    /**
     * Blocking progress dialog shared by loadNotebook and submitEdit; each call builds a new one,
     * and the matching listener dismisses it.
     */
    private SweetAlertDialog waitDialog;
    private TextView phone2Label;
    private TextView toolbarTitle;

    /**
     * Decides what a tap on slot inProgress does. A slot still showing the add-image drawable
     * starts the permission check and the cropper. A filled slot whose progress bar is GONE opens
     * the bottom sheet for the current image. A visible bar means an upload is running, so only a
     * warning toast appears. pickIndex is set first so that onActivityResult knows which slot the
     * crop belongs to.
     */
    private void pickImage(AppCompatImageView setToImageView, AppCompatImageView checkImageView, int inProgress, ProgressBar prograss, Uri uriSet) {
        pickIndex = inProgress;

        //باز کردن عکس برای انتخاب عکس از سی دی کارت گوشی
        if (G.hasSameDrawable(NotebookEditActivity.this, setToImageView, R.drawable.ic_add_image)) {
            requestImagePermission(setToImageView);
        } else if (prograss.getVisibility() == View.GONE) {
            // The sheet receives the slot number less one, so slot 1 is passed as 0, together with
            // the slot's views and URI.
            AddImageBottomSheet f = new AddImageBottomSheet(this, setToImageView, checkImageView, inProgress - 1, prograss, uriSet);
            f.show(getSupportFragmentManager(), f.getTag());

        } else if (prograss.getVisibility() == View.VISIBLE) {
            CustomToast.makeToast(G.getContext(), "برای حذف و تغییر عکس لطفا تا زمان پایان آپلود تصویر صبر کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
        }
    }

    /**
     * Must run right after setContentView and before any listener, text or watcher is attached,
     * since every other method works on these fields.
     */
    private void bindViews() {
        toolbarTitle = findViewById(R.id.titelToolbar);
        phoneLabel = findViewById(R.id.txtLabelPhone);
        phone2Label = findViewById(R.id.txtLabelPhone2);
        whatsappLabel = findViewById(R.id.txtLabelWhatsapp);
        telegramLabel = findViewById(R.id.txtLabelTelegram);
        instagramLabel = findViewById(R.id.txtLabelInstagram);
        twitterLabel = findViewById(R.id.txtLabelTwitter);
        emailLabel = findViewById(R.id.txtLabelEmail);
        siteLabel = findViewById(R.id.txtLabelSite);
        textLayout = findViewById(R.id.inputText);
        titleLayout = findViewById(R.id.inputTitel);
        addressLayout = findViewById(R.id.inputAddress);
        categoryLayout = findViewById(R.id.inputCat);
        cityLayout = findViewById(R.id.inputCity);
        titleInput = findViewById(R.id.edtTitel);
        textInput = findViewById(R.id.edtText);
        addressInput = findViewById(R.id.edtAddress);
        phoneInput = findViewById(R.id.edtPhone);
        phone2Input = findViewById(R.id.edtPhone2);
        whatsappInput = findViewById(R.id.edtWhatsapp);
        telegramInput = findViewById(R.id.edtTelegram);
        instagramInput = findViewById(R.id.edtInstagram);
        siteInput = findViewById(R.id.edtSite);
        emailInput = findViewById(R.id.edtEmail);
        twitterInput = findViewById(R.id.edtTwitter);
        image1View = findViewById(R.id.image1);
        image2View = findViewById(R.id.image2);
        image3View = findViewById(R.id.image3);
        backButton = findViewById(R.id.imgBack);
        check1View = findViewById(R.id.imgCheckUpload1);
        check2View = findViewById(R.id.imgCheckUpload2);
        check3View = findViewById(R.id.imgCheckUpload3);
        progress1 = findViewById(R.id.prograss1);
        progress2 = findViewById(R.id.prograss2);
        progress3 = findViewById(R.id.prograss3);
        addButton = findViewById(R.id.txtAdd);
        categoryText = findViewById(R.id.txtCategory);
        cityText = findViewById(R.id.txtCity);
        refreshButton = findViewById(R.id.imgRefresh);
    }

    /**
     * Builds the form body for the edit request from the current field text and the stored ids.
     * Values are prefixed with "" so each becomes a String, and a null id turns into the text
     * null. uidAdmin is only added when the admin database returns an admin.
     */
    private Map<String, String> buildEditParams() {
        Map<String, String> params = new HashMap<>();

        Admin admin = G.getAdminDbHelper().getAdmin();
        if (admin != null)
            params.put("uidAdmin", admin.getUnique_id());

        params.put("Package", G.getContext().getPackageName());

        params.put("ID", "" + notebookId);
        String debugString = "KEY_ID: " + notebookId;

        params.put("Titel", "" + titleInput.getText().toString());
        debugString = "KEY_TITEL: " + titleInput.getText().toString();

        params.put("Text", "" + textInput.getText().toString());
        debugString = "KEY_TEXT: " + textInput.getText().toString();

        params.put("Address", "" + addressInput.getText().toString());
        debugString = "KEY_ADDRESS: " + addressInput.getText().toString();

        params.put("Category", "" + categoryId);
        debugString = "KEY_ID_CATEGORY: " + categoryId;

        params.put("SubCategory", "" + subCategoryId);
        debugString = "KEY_ID_SUB_CATEGORY: " + subCategoryId;

        params.put("City", "" + cityId);
        debugString = "KEY_ID_CITY: " + cityId;

        params.put("State", "" + stateId);
        debugString = "KEY_ID_STATE: " + stateId;

        params.put("Phone2", "" + phone2Input.getText().toString());
        debugString = "KEY_PHONE2: " + phone2Input.getText().toString();

        params.put("Phone", "" + phoneInput.getText().toString());
        debugString = "KEY_PHONE: " + phoneInput.getText().toString();

        params.put("EmailNootebok", "" + emailInput.getText().toString());
        debugString = "KEY_EMAIL: " + emailInput.getText().toString();

        params.put("Whatsapp", "" + whatsappInput.getText().toString());
        debugString = "KEY_WHATSAPP: " + whatsappInput.getText().toString();

        params.put("Telegram", "" + telegramInput.getText().toString());
        debugString = "KEY_TELEGRAM: " + telegramInput.getText().toString();

        params.put("Instagram", "" + instagramInput.getText().toString());
        debugString = "KEY_INSTAGRAM: " + instagramInput.getText().toString();

        params.put("Twitter", "" + twitterInput.getText().toString());
        debugString = "KEY_TWITTER: " + twitterInput.getText().toString();

        params.put("Site", "" + siteInput.getText().toString());
        debugString = "KEY_SITE: " + siteInput.getText().toString();

        params.put("IdUser", userId);
        debugString = "KEY_ID_USER: " + userId;

        // Image is TRUE whenever imagePaths holds any entry, even one with an empty name. Each
        // Image_n key is only sent for a non-empty name in slot n, so a slot never re-uploaded
        // sends nothing.
        if (imagePaths != null && imagePaths.size() > 0) {
            params.put("Image", "TRUE");

            if (imagePaths.get(1) != null && !imagePaths.get(1).isEmpty()) {
                params.put("Image_1", imagePaths.get(1));
                debugString = "KEY_IMAGE 1: " + imagePaths.get(1);

            }
            if (imagePaths.get(2) != null && !imagePaths.get(2).isEmpty()) {
                params.put("Image_2", imagePaths.get(2));
                debugString = "KEY_IMAGE 2: " + imagePaths.get(2);

            }
            if (imagePaths.get(3) != null && !imagePaths.get(3).isEmpty()) {
                params.put("Image_3", imagePaths.get(3));
                debugString = "KEY_IMAGE 3: " + imagePaths.get(3);

            }
        }
        // Sent as the list's toString form: names a1 and b2 give "[a1, b2]".
        if (deletedImages != null && !deletedImages.isEmpty()) {
            params.put("DeleteImage", deletedImages.toString());
            debugString = "KEY_IMAGE_DELETE: " + deletedImages.toString();

        }


        return params;
    }

    /**
     * Expects the activity to be started with extras, since the bundle is used without a null
     * check. IdNews falls back to an empty string when the extra is absent.
     */
    private Map<String, String> buildNewsParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey("IdNews"))
            params.put("IdNews", bundle.getString("IdNews"));
        else
            params.put("IdNews", "");
        return params;
    }

    /**
     * Shows a wait dialog the user cannot cancel and posts buildEditParams; submitResponseListener
     * dismisses the dialog in both its error and response paths.
     */
    private void submitEdit() {
        waitDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        waitDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        waitDialog.setTitleText("لطفا صبر کنید...");
        waitDialog.setCancelable(false);
        waitDialog.show();


        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://news.example/api/app-server/admin/editItemNotebook");
        request.addBodyParameter(buildEditParams());
        request.setPriority(Priority.MEDIUM);
        request.setTag(TAG);
        ANRequest req = request.build();
        req.getAsString(submitResponseListener());

    }


    /**
     * Only forces the soft keyboard visible when the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Fetches the listing to edit. It is also the retry action of every error dialog in
     * loadResponseListener, so each retry opens a fresh wait dialog.
     */
    private void loadNotebook() {
        waitDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        waitDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        waitDialog.setTitleText("لطفا صبر کنید...");
        waitDialog.setCancelable(false);
        waitDialog.show();

        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://news.example/api/app-server/news/readNotebookForEdit");
        request.addBodyParameter(buildNewsParams());
        request.setPriority(Priority.MEDIUM);
        request.setTag(TAG);
        ANRequest req = request.build();
        req.getAsString(loadResponseListener());

    }

    private StringRequestListener submitResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                waitDialog.dismiss();
                String debugString = "onError: " + error.getResponse();
                // Only a connection error gets a toast; any other failure just closes the wait
                // dialog.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                    CustomToast.makeToast(G.getContext(), G.getContext().getString(R.string.error_conction_internet), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }

            }

            @Override
            public void onResponse(final String response) {
                String debugString = "onResponse: " + response;
                waitDialog.dismiss();
                try {
                    final NotebookResponse notebookResponse = G.getGson().fromJson(response, NotebookResponse.class);
                    // On success imagePaths is cleared so the uploaded names are not sent again.
                    // The success dialog cannot be cancelled and closes only through its confirm
                    // button.
                    if (!notebookResponse.getErrorNotebook()) {

                        imagePaths.clear();
                        SweetAlertDialog dialog_aceapt = new SweetAlertDialog(NotebookEditActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        dialog_aceapt.setTitle(G.getContext().getString(R.string.success_notebook));
                        dialog_aceapt.setContentText(G.getContext().getString(R.string.message_check_notebook));
                        dialog_aceapt.setConfirmText("متوجه شدم");
                        dialog_aceapt.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Notebook notebook = notebookResponse.getNotebookItem();
                                // The broadcast carries the server's saved title, description and
                                // image list, plus the Position extra the screen was started with,
                                // so the receiver can update the matching item; finish only runs
                                // after it is sent.
                                Intent i = new Intent("DordaNor.EditComplete");
                                i.putExtra("Titel", notebook.getTitel());
                                i.putExtra("Text", notebook.getDesc());
                                i.putStringArrayListExtra("Image", (ArrayList<String>) notebook.getImage());
                                i.putExtra("Position", getIntent().getExtras().getInt("Position"));
                                LocalBroadcastManager.getInstance(NotebookEditActivity.this).sendBroadcast(i);
                                sweetAlertDialog.cancel();
                                finish();
                            }
                        });
                        dialog_aceapt.setCancelable(false);
                        dialog_aceapt.show();

                    } else
                        G.showMessageDialog(NotebookEditActivity.this, G.getContext().getString(R.string.error_ads), "");

                } catch (Exception ex) {
                    // Any exception from parsing the JSON or building the dialog lands here and
                    // gives a log entry and a toast.
                    Log.e(TAG, " error catch onResponse : " + ex);
                    CustomToast.makeToast(G.getContext(), "error catch onResponse ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }
            }
        };
    }

    /**
     * Only creates the receiver. onResume registers this one instance for both the city and the
     * category action, and onReceive tells them apart by the action string.
     */
    private void registerCityCategoryReceiver() {
        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A city choice replaces the shown city name plus cityId and stateId, which
                // buildEditParams sends next.
                if (intent.getAction().equals("DordaNor.city")) {
                    String nameCity = intent.getStringExtra("NameCity");
                    String idCity = intent.getStringExtra("City");
                    String idState = intent.getStringExtra("State");
                    String debugString = "onReceive: nameCity  " + nameCity;
                    debugString = "onReceive: idCity  " + idCity;
                    debugString = "onReceive: idState  " + idState;
                    cityText.setText(nameCity);
                    cityId = idCity;
                    stateId = idState;
                }

                // A category choice replaces categoryId and subCategoryId; the label text comes
                // from the NameCity extra of the intent.
                if (intent.getAction().equals("DordaNor.category")) {
                    String nameCat = intent.getStringExtra("NameCity");
                    String idSubCat = intent.getStringExtra("SubCategory");
                    String idCat = intent.getStringExtra("Category");
                    String debugString = "onReceive: nameCat  " + nameCat;
                    debugString = "onReceive: idSubCat  " + idSubCat;
                    debugString = "onReceive: idCat  " + idCat;
                    categoryText.setText(nameCat);
                    categoryId = idCat;
                    subCategoryId = idSubCat;
                }

            }
        };
    }

    private StringRequestListener loadResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // A cancelled request rebuilds the screen with recreate unless it is already
                // finishing or destroyed; the wait dialog is not dismissed on this path.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                    if (!isFinishing() && !isDestroyed()) {
                        recreate();
                    }
                } else {
                    waitDialog.dismissWithAnimation();
                    String debugString = "onError: " + error.getResponse();
                    // A non-zero error code is the status the server answered with, and it is
                    // shown in the message. Every branch offers a retry that calls loadNotebook
                    // again.
                    if (error.getErrorCode() != 0) {//error code
                        G.showRetryDialog(NotebookEditActivity.this, "خطا در سرور( خطا " + error.getErrorCode() + ")", true,
                                new G.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadNotebook();
                                    }
                                });
                    } else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                        // No status code but a connection failure gets its own retry message.
                        G.showRetryDialog(NotebookEditActivity.this, "خطا در اتصال اینترنت", true,
                                new G.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadNotebook();
                                    }
                                });
                    } else if (!"requestCancelledError".equals(error.getErrorDetail())) {
                        // Any remaining failure gets a generic retry message.
                        G.showRetryDialog(NotebookEditActivity.this, "خطای غیر منتظره رخ داد", true,
                                new G.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadNotebook();


                                    }
                                });
                    }
                }
            }

            @Override
            public void onResponse(final String response) {
                String debugString = "onResponse: " + response;
                try {
                    // Skips all view work if the activity is already destroyed, for example after
                    // a recreate.
                    if (!isDestroyed()) {
                        waitDialog.dismissWithAnimation();
                        final NotebookResponse notebookResponse = G.getGson().fromJson(response, NotebookResponse.class);

                        debugString = "parserNews.getErrorNotebook(): " + notebookResponse.getErrorNotebook();
                        if (!notebookResponse.getErrorNotebook()) {
                            // Kept for the picker screens and for the refresh relaunch.
                            categories = notebookResponse.getCatNotebooks();
                            cities = notebookResponse.getCityNotebooks();

                            final Notebook notebook = notebookResponse.getNotebookItem();

                            // Only the first three image URLs fill slots 1–3, and later ones match
                            // no case. The slot tag is the last path segment without .jpg: a URL
                            // ending in /img/ab12.jpg gives ab12.
                            if (notebook.getImage() != null && notebook.getImage().size() > 0) {
                                for (int i = 0; i < notebook.getImage().size(); i++) {
                                    String absImgName = notebook.getImage().get(i);
                                    String nameImageOld = absImgName.substring(absImgName.lastIndexOf('/') + 1, absImgName.length())
                                            .replace(".jpg", "");
                                    debugString = "nameImageOld: " + nameImageOld;
                                    switch (i) {
                                        case 0:
                                            loadImageInto(notebook.getImage().get(i), image1View, nameImageOld);
                                            break;
                                        case 1:
                                            loadImageInto(notebook.getImage().get(i), image2View, nameImageOld);
                                            break;
                                        case 2:
                                            loadImageInto(notebook.getImage().get(i), image3View, nameImageOld);
                                            break;
                                    }

                                }

                            }
                            // The category label shows the subcategory name, the same level that a
                            // category broadcast writes.
                            categoryText.setText(notebook.getSubCategory());
                            cityText.setText(notebook.getCity());
                            titleInput.setText(notebook.getTitel());
                            textInput.setText(notebook.getDesc());
                            addressInput.setText(notebook.getAddress());
                            phoneInput.setText(notebook.getPhone());
                            phone2Input.setText(notebook.getPhone2());
                            whatsappInput.setText(notebook.getWhatsapp());
                            telegramInput.setText(notebook.getTelegram());
                            instagramInput.setText(notebook.getInstagram());
                            emailInput.setText(notebook.getEmail());
                            siteInput.setText(notebook.getSite());

                            // Ids are kept as strings and go back unchanged through
                            // buildEditParams unless a picker broadcast replaces them.
                            categoryId = "" + notebook.getIdCategory();
                            subCategoryId = "" + notebook.getIdSubCategory();

                            cityId = "" + notebook.getIdCity();
                            stateId = "" + notebook.getIdState();
                            notebookId = "" + notebook.getId();
                            userId = "" + notebook.getUser_id();

                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "error onResponse : " + ex);
                    CustomToast.makeToast(G.getContext(), "Json error: " + ex.getMessage(), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }
            }
        };
    }

    /**
     * Uploads the compressed JPEG for slot index (1–3) as the multipart field image and reports
     * progress in progressDialog, which UploadStarter creates first. On success the check view
     * shows the upload icon with an empty tag. On a failed or rejected upload it shows the error
     * icon tagged ErrorUpload. Both outcomes hide the slot's progress bar, which lets pickImage
     * and validateAndSubmit treat the slot as idle again.
     */
    final void uploadImage(final File imageFile, final AppCompatImageView checkImageView, final ProgressBar progressBar, final int index) {
        // Reset for each upload so the progress text starts again from 0%.
        lastUploadPercent = 0;
        // A separate client with 360-second connect, read and write timeouts, used only for this
        // request.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .build();
        progressBar.setVisibility(View.VISIBLE);
        final ANRequest.MultiPartBuilder request = AndroidNetworking.upload("https://news.example/api/app-server/news/uploadImageNoteBook");
        request.setOkHttpClient(client);
        request.addMultipartFile("image", imageFile);
        // UploadStarter's cancel button cancels by this tag. Every slot uses the same tag, so that
        // cancel reaches all image uploads that are running.
        request.setTag("IdImageUpload");
        request.setOkHttpClient(client);
        request.setPriority(Priority.HIGH);

        ANRequest req = request.build();
        req.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
                // Integer percent: 512000 of 2048000 bytes gives 25. The message only changes when
                // the percent rises above the last one shown.
                int percent = (int) (bytesUploaded * 100 / totalBytes);
                if (percent > lastUploadPercent) {
                    String debugString = "onProgress: " + percent;
                    progressDialog.setMessage("در حال آپلود " + percent + "%");
                    lastUploadPercent = percent;
                }
                // Once every byte is sent, the message switches to a wait notice while the server
                // responds.
                if (bytesUploaded != 0 && totalBytes != 0 && bytesUploaded == totalBytes)
                    progressDialog.setMessage("لطفا کمی صبر کنید ");
            }
        });

        req.getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                progressDialog.dismiss();
                progressBar.setVisibility(View.GONE);
                checkImageView.setVisibility(View.VISIBLE);
                checkImageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                checkImageView.setTag("ErrorUpload");
                String debugString = "onError: " + error.getResponse();

                if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                    CustomToast.makeToast(G.getContext(), getString(R.string.error_conction_internet), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }
            }

            @Override
            public void onResponse(String response) {
                String debugString = "onResponse upload " + response;
                progressBar.setVisibility(View.GONE);
                progressDialog.dismiss();

                try {
                    ImageNameResponse imageNameResponse = G.getGson().fromJson(response, ImageNameResponse.class);
                    if (imageNameResponse.isSuccess()) {
                        Toast.makeText(G.getContext(), "آپلود فایل با موفقیت به اتمام رسید", Toast.LENGTH_SHORT).show();
                        debugString = "getImageName: " + imageNameResponse.getImageName();
                        checkImageView.setVisibility(View.VISIBLE);
                        checkImageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_cloud_upload));
                        checkImageView.setTag("");
                        // Replaces any earlier name for this slot, so only the latest upload per
                        // slot goes into the edit request.
                        imagePaths.put(index, imageNameResponse.getImageName());
                        // A non-empty tag is the name of an image loaded from the server. Once its
                        // replacement has uploaded, that name is queued for deletion on submit.
                        AppCompatImageView slotView = index == 1 ? image1View : (index == 2 ? image2View : image3View);
                        if (slotView.getTag() != null && !slotView.getTag().equals("")) {
                            deletedImages.add(slotView.getTag().toString());
                        }

                    } else {
                        // A toast appears only when the response lists errors; the error icon and
                        // tag are set either way.
                        if (imageNameResponse.getErrors() != null)
                            CustomToast.makeToast(G.getContext(), "error onResponse ",
                                    Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                        checkImageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                        checkImageView.setVisibility(View.VISIBLE);
                        checkImageView.setTag("ErrorUpload");
                    }
                } catch (Exception ex) {
                    Log.e(TAG, " error catch onResponse : " + ex);
                    CustomToast.makeToast(G.getContext(), "error catch onResponse ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }

            }

        });
    }

    /**
     * The tag set here is the server name that uploadImage adds to deletedImages once the slot's
     * replacement has uploaded.
     */
    private void loadImageInto(String absImgName, AppCompatImageView setToImageView, String nameImageOld) {
        // Glide loads asynchronously, so the tag set below is in place before the image appears.
        Glide.with(NotebookEditActivity.this)
                .load(absImgName)
                .thumbnail(.10f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_card)
                .into(setToImageView);
        setToImageView.setTag(nameImageOld);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, which has already marked or
     * focused its field; only the category and city failures add a toast here. A visible progress
     * bar on any slot means an upload is still running. That image is not in imagePaths yet and
     * would be left out of the request, so the user must confirm twice before submitEdit.
     * Otherwise the form is submitted directly.
     */
    private void validateAndSubmit() {
        if (!validateTitle()) {
            return;
        }

        if (!validateDescription()) {
            return;
        }

        if (!validateAddress()) {
            return;
        }

        if (!validateWhatsapp()) {
            return;
        }

        if (!validateTelegram()) {
            return;
        }

        if (!validateInstagram()) {
            return;
        }
        if (!validateTwitter()) {
            return;
        }


        if (!validateWebsite()) {
            return;
        }
        if (!validateCategory()) {
            CustomToast.makeToast(G.getContext(), "لطفا دسته بندی را انتخاب کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            return;
        }

        if (!validateCity()) {
            CustomToast.makeToast(G.getContext(), "لطفا شهر را انتخاب کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            return;
        }
        if (progress1.getVisibility() == View.VISIBLE || progress2.getVisibility() == View.VISIBLE || progress3.getVisibility() == View.VISIBLE) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            dialogBuilder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(this, "fonts/IRAN-Sans-Light.ttf").getTypeface(), "هشدار"));
            dialogBuilder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(this, "fonts/IRAN-Sans-Light.ttf").getTypeface(), "آپلود تصاویر مربوط به آگهی شما در حال انجام است و هنوز به اتمام نرسیده است . "));
            dialogBuilder.setIcon(R.drawable.ic_error_dialog);
            // The positive button opens a second confirmation, and submitEdit runs whenever that
            // dialog calls back, whatever value choose holds.
            dialogBuilder.setPositiveButton("مهم نیست", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setMyMatrialDialogClickListener myListener = new setMyMatrialDialogClickListener() {

                        @Override
                        public void OnClickDialog(int choose) {
                            submitEdit();

                        }
                    };
                    new FontAlertDialog(NotebookEditActivity.this, "آیا مطمئن هستید؟", "در صورت اطمینان برای ثبت آگهی ، روی تایید کلیک کنید. ", myListener);
                }
            });
            dialogBuilder.setNegativeButton("صبر میکنم", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.create().show();
        } else {
            submitEdit();

        }


    }

    /**
     * Rejects any apostrophe first. It then rejects text that is blank after trimming or shorter
     * than 10 characters: Main St. (8 characters) fails, while a 12-character address passes. The
     * length counts spaces, since addressInput.length() is not trimmed.
     */
    private boolean validateAddress() {
        if (addressInput.getText().toString().contains("'")) {
            addressLayout.setError(getString(R.string.error_edt_carocter));
            focusView(addressInput);
            return false;
        }
        addressLayout.setErrorEnabled(false);

        if (addressInput.getText().toString().trim().isEmpty() || addressInput.length() < 10) {
            addressLayout.setError("طول متن باید حداقل 10 حرف باشد");
            focusView(addressInput);
            return false;
        } else {
            addressLayout.setErrorEnabled(false);
        }

        return true;

    }

    /**
     * Passes once the label has any text, either from the loaded listing or from a picker
     * broadcast.
     */
    private boolean validateCategory() {

        if (categoryText.getText().toString().equals("")) {
            categoryLayout.setError("این مورد را وارد کنید.");
            focusView(categoryText);
            return false;
        } else {
            categoryLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same rule as validateCategory, applied to the city label.
     */
    private boolean validateCity() {

        if (cityText.getText().toString().equals("")) {
            cityLayout.setError("این مورد را وارد کنید.");
            focusView(cityText);
            return false;
        } else {
            cityLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Accepts only a bare id, so any of these prefixes means a link was pasted. The checks are
     * case-sensitive, so each capitalisation needs its own prefix, and an empty field passes.
     */
    private boolean validateInstagram() {

        if (instagramInput.getText().toString().startsWith("https") ||
                instagramInput.getText().toString().startsWith("http") ||
                instagramInput.getText().toString().startsWith("Instagram.com/") ||
                instagramInput.getText().toString().startsWith("www.") ||
                instagramInput.getText().toString().startsWith("instagram.com/") ||
                instagramInput.getText().toString().startsWith("instagram.")) {

            CustomToast.makeToast(G.getContext(), "برای 'اینستاگرام' لطفا فقط آیدی خود را وارد نمایید", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusView(instagramInput);
            return false;
        }
        return true;

    }

    private boolean validateWebsite() {

        if (siteInput.getText().toString().startsWith("https") ||
                siteInput.getText().toString().startsWith("http") ||
                siteInput.getText().toString().startsWith("www.") ||
                siteInput.getText().toString().startsWith("Www.")) {

            CustomToast.makeToast(G.getContext(), "برای 'وبسایت' لطفا بدون www یا http  وارد کنید", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusView(siteInput);
            return false;
        }
        return true;

    }

    private boolean validateTelegram() {

        if (telegramInput.getText().toString().startsWith("https") ||
                telegramInput.getText().toString().startsWith("http") ||
                telegramInput.getText().toString().startsWith("www.") ||
                telegramInput.getText().toString().startsWith("T.me/") ||
                telegramInput.getText().toString().startsWith("T.ME/") ||
                telegramInput.getText().toString().startsWith("t.me/") ||
                telegramInput.getText().toString().startsWith("telegram.")) {

            CustomToast.makeToast(G.getContext(), "برای 'تلگرام' لطفا فقط آیدی خود را وارد نمایید", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusView(telegramInput);
            return false;
        }
        return true;

    }

    /**
     * Same two-step rule as the address: no apostrophe, then at least 10 characters with a
     * non-blank trimmed value.
     */
    private boolean validateDescription() {
        if (textInput.getText().toString().contains("'")) {
            textLayout.setError(getString(R.string.error_edt_carocter));
            focusView(textInput);
            return false;
        }
        textLayout.setErrorEnabled(false);

        if (textInput.getText().toString().trim().isEmpty() || textInput.length() < 10) {
            textLayout.setError("طول متن باید حداقل 10 حرف باشد");
            focusView(textInput);
            return false;
        } else {
            textLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * No apostrophe, then at least 3 characters that are not all spaces: ab fails, abc passes, and
     * three spaces fail because the trimmed text is empty.
     */
    private boolean validateTitle() {
        if (titleInput.getText().toString().contains("'")) {
            titleLayout.setError(getString(R.string.error_edt_carocter));
            focusView(titleInput);
            return false;
        }
        titleLayout.setErrorEnabled(false);

        if (titleInput.getText().toString().trim().isEmpty() || titleInput.length() < 3) {
            titleLayout.setError("طول متن باید حداقل 3 حرف باشد");
            focusView(titleInput);
            return false;
        } else {
            titleLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Like validateInstagram, it accepts only a bare id, and an empty field passes.
     */
    private boolean validateTwitter() {

        if (twitterInput.getText().toString().startsWith("https") ||
                twitterInput.getText().toString().startsWith("http") ||
                twitterInput.getText().toString().startsWith("Twitter.com/") ||
                twitterInput.getText().toString().startsWith("www.") ||
                twitterInput.getText().toString().startsWith("twitter.com/") ||
                twitterInput.getText().toString().startsWith("twitter.")) {

            CustomToast.makeToast(G.getContext(), "برای 'تویتر' لطفا فقط آیدی خود را وارد نمایید", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusView(twitterInput);
            return false;
        }
        return true;

    }

    /**
     * Wants the number without a leading 0 or the 98 prefix: 0123 and 98123 fail, 123 passes. An
     * empty field passes.
     */
    private boolean validateWhatsapp() {

        if (whatsappInput.getText().toString().startsWith("0") ||
                whatsappInput.getText().toString().startsWith("98") ||
                whatsappInput.getText().toString().startsWith("+98")) {

            CustomToast.makeToast(G.getContext(), "برای 'واتساپ' لطفا بدون 0 یا 98 وارد کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
            focusView(whatsappInput);
            return false;
        }
        return true;

    }

    public void requestImagePermission(final AppCompatImageView imageView) {

        // On Android 11 and later the cropper only opens if all-files access is already granted.
        // Otherwise the app's settings page is shown, and the user must tap the slot again after
        // granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {            //Android is 11 (R) or above
            if (Environment.isExternalStorageManager()) {
                //Manage External Storage Permissions Granted
                G.createTempDirectories();
                try {
                    CropImage.ActivityBuilder cropBuilder = CropImage.activity();
                    // The crop is fixed to a square and resized to exactly 600×600 pixels.
                    cropBuilder.setAspectRatio(1, 1);
                    cropBuilder.setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT);
                    cropBuilder.start(NotebookEditActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                //Open Setting screen to ask for permission
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }

        } else {    //Android is below 11(R)
            // Below Android 11 the runtime storage permission is requested, and the same cropper
            // starts once it is granted.
            new PermissionHelper().requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    G.createTempDirectories();
                    try {
                        CropImage.ActivityBuilder cropBuilder = CropImage.activity();
                        cropBuilder.setAspectRatio(1, 1);
                        cropBuilder.setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT);
                        cropBuilder.start(NotebookEditActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDenied() {
                    CustomToast.makeToast(G.getContext(), " canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO, false).show();

                }
            });
        }


    }

    /**
     * Counts the bytes at uri by reading the stream to the end in 8 KB chunks, then divides by
     * 1024: 3,500,000 bytes gives 3417. Any exception, such as an unreadable uri, leaves the
     * result at 0. It is called from BitmapCompressTask's worker thread.
     */
    public int imageSizeKb(Uri uri, Activity activity) {
        int sizeKb = 0;
        try {
            InputStream is = activity.getContentResolver().openInputStream(uri);
            long total = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) total += read;
            long sizeByte = total;
            is.close();
            sizeKb = (int) sizeByte / 1024;

        } catch (Exception e) {

        }
        return sizeKb;
    }

    /**
     * Makes the slot's progress bar visible before decoding starts, which marks the slot busy for
     * pickImage and validateAndSubmit. Glide then decodes uri into an ImageLoadTarget that starts
     * compression and upload.
     */
    public void loadPreview(final AppCompatImageView imageView, Uri uri, final AppCompatImageView checkImage, final ProgressBar progres, final int index) {
        progres.setVisibility(View.VISIBLE);
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .into(new ImageLoadTarget(this, uri, progres, imageView, checkImage, index));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read before the result code is checked so that the error branch can
            // also use it.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Bitmap bitmap = null;
                Uri resultUri = result.getUriContent();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Each case stores the slot's URI, shows the cropped image in the slot view and
                // starts the compress-and-upload chain through loadPreview, with pickIndex as the
                // slot number.
                switch (pickIndex) {
                    case 1:
                        uri1 = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriFilePath(this, false))
                                .into(image1View);
                        loadPreview(image1View, uri1, check1View, progress1, pickIndex);
                        break;

                    case 2:
                        uri2 = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image2View);
                        loadPreview(image2View, uri2, check2View, progress2, pickIndex);
                        break;

                    case 3:
                        uri3 = result.getUriContent();
                        Glide.with(this)
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image3View);
                        loadPreview(image3View, uri3, check3View, progress3, pickIndex);
                        break;
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // crop failed
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: " + error);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // finish only schedules the close, so the rest of this case still runs. The new copy
            // gets the same extras plus the current category and city lists as JSON, and
            // imagePaths is cleared so no uploaded names carry over.
            case R.id.imgRefresh:
                finish();
                imagePaths.clear();
                final Intent intent = new Intent(this, NotebookEditActivity.class);
                intent.putExtras(getIntent());
                Gson gson = G.getGson();
                String renewCat = gson.toJson(categories);
                String renewCity = gson.toJson(cities);
                intent.putExtra("IdCat", renewCat);
                intent.putExtra("City", renewCity);
                startActivity(intent);
                break;

            case R.id.txtAdd:
                validateAndSubmit();
                break;

            case R.id.image1:

                // lastClickTime is shared by all three slots: after an accepted tap at 1000 ms, a
                // tap at 1300 ms is ignored and one at 1600 ms goes through.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                pickImage(image1View, check1View, 1, progress1, uri1);
                break;

            case R.id.image2:
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                pickImage(image2View, check2View, 2, progress2, uri2);
                break;

            case R.id.image3:
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                pickImage(image3View, check3View, 3, progress3, uri3);
                break;

            case R.id.imgBack:
                finish();
                break;

            case R.id.txtCategory:
                // The picker gets the current list as JSON and reports the choice back by
                // broadcast to uploadReceiver.
                Intent categotyIntent = new Intent(this, CategoryNotebookActivity.class);
                categotyIntent.putExtra("IdCat", G.getGson().toJson(categories));
                startActivity(categotyIntent);
                break;

            case R.id.txtCity:
                Intent cityIntent = new Intent(this, CityNotebookActivity.class);
                cityIntent.putExtra("City", G.getGson().toJson(cities));
                startActivity(cityIntent);
                break;

        }
    }

    /**
     * Highest percent shown for the current upload; uploadImage resets it.
     */
    private int lastUploadPercent;
    /**
     * Server names of loaded images whose slot got a successful new upload; filled by uploadImage
     * and sent as DeleteImage.
     */
    public List<String> deletedImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notebook);
        // The views must be bound before anything below touches them.
        bindViews();
        toolbarTitle.setText("ویرایش کسب و کار");
        image1View.setOnClickListener(this);
        image2View.setOnClickListener(this);
        image3View.setOnClickListener(this);
        backButton.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Each watcher clears its field's error or refreshes its preview label while the user
        // types.
        titleInput.addTextChangedListener(new NotebookEditActivity.FieldTextWatcher(titleInput));
        textInput.addTextChangedListener(new NotebookEditActivity.FieldTextWatcher(textInput));
        addressInput.addTextChangedListener(new NotebookEditActivity.FieldTextWatcher(addressInput));
        phoneInput.addTextChangedListener(new NotebookEditActivity.FieldTextWatcher(phoneInput));
        phone2Input.addTextChangedListener(new FieldTextWatcher(phone2Input));
        whatsappInput.addTextChangedListener(new NotebookEditActivity.FieldTextWatcher(whatsappInput));
        telegramInput.addTextChangedListener(new NotebookEditActivity.FieldTextWatcher(telegramInput));
        instagramInput.addTextChangedListener(new NotebookEditActivity.FieldTextWatcher(instagramInput));
        twitterInput.addTextChangedListener(new NotebookEditActivity.FieldTextWatcher(twitterInput));
        emailInput.addTextChangedListener(new NotebookEditActivity.FieldTextWatcher(emailInput));
        siteInput.addTextChangedListener(new NotebookEditActivity.FieldTextWatcher(siteInput));

        // Creates the receiver that onResume registers, so it has to run here, before the first
        // onResume.
        registerCityCategoryReceiver();
        // Clearing the transformation method shows the text of these number fields exactly as
        // typed.
        phoneInput.setTransformationMethod(null);
        phone2Input.setTransformationMethod(null);
        whatsappInput.setTransformationMethod(null);

        // Starts the fetch that fills the form; until it returns, the ids sent by buildEditParams
        // are still empty or null.
        loadNotebook();
        addButton.setText("ثبت ویرایش");
    }

    @Override
    public void onDestroy() {
        // Removes the receiver that onResume registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first stops a repeated onResume from registering the receiver twice; the
        // same receiver is then added under both actions.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, new IntentFilter("DordaNor.city"));
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, new IntentFilter("DordaNor.category"));
    }


    /**
     * One watcher type for every form field, dispatching on the id of the view it was created for.
     */
    private class FieldTextWatcher implements TextWatcher {

        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Typing shop in the Telegram field sets its label to t.me/shop, and emptying a phone
         * field resets its label to 0. The address, text and title fields only clear their layout
         * error.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.edtAddress:
                    addressLayout.setErrorEnabled(false);
                    return;
                case R.id.edtEmail:
                    if (s.length() == 0) {
                        emailLabel.setText("@");
                        return;
                    }
                    emailLabel.setText("" + s);
                    return;
                case R.id.edtInstagram:
                    instagramLabel.setText("instagram.com/" + s);
                    return;

                case R.id.edtPhone:
                    if (s.length() == 0) {
                        phoneLabel.setText("0");
                        return;
                    }
                    phoneLabel.setText("" + s);
                    return;
                case R.id.edtPhone2:
                    if (s.length() == 0) {
                        phone2Label.setText("0");
                        return;
                    }
                    phone2Label.setText("" + s);
                    return;
                case R.id.edtSite:
                    if (s.length() == 0) {
                        siteLabel.setText("لطفا بدون www یا http وارد نمایید");
                        return;
                    }
                    siteLabel.setText(s);
                    return;
                case R.id.edtTelegram:
                    telegramLabel.setText("t.me/" + s);
                    return;
                case R.id.edtText:
                    textLayout.setErrorEnabled(false);
                    return;
                case R.id.edtTitel:
                    titleLayout.setErrorEnabled(false);
                    return;
                case R.id.edtTwitter:
                    twitterLabel.setText("twitter.com/" + s);
                    return;
                case R.id.edtWhatsapp:
                    if (s.length() == 0) {
                        whatsappLabel.setText("لطفا بدون 0 یا 98 وارد کنید");
                        return;
                    }
                    whatsappLabel.setText("" + s);
                    return;
                default:
                    return;
            }
        }
    }
}
