/*
 * Lets the user edit a profile (name, email, birthday, city and an optional cropped photo) and
 * sends it to a server endpoint. onCreateView inflates the layout, fills the fields from the
 * stored user when logged in, and wires the clicks. Picking a photo opens a 1:1 cropper once
 * storage access is available. The cropped result is decoded by Glide into ImageLoadTarget, which
 * starts SaveBitmapTask on a new thread to check the size and write temp.jpg. That task sets the
 * shared volatile fields tempFile and imageChanged. submitForm reads imageChanged to choose
 * between a multipart upload and a plain form POST, and both share one response callback that
 * stores the returned user and broadcasts the change.
 */
package app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.canhub.cropper.legacy.CropImage;
import com.canhub.cropper.CropImageView;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.model.User;

import app.network.NewsResponse;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/**
 * The fragment is the click listener for its own edit button, profile image and choose-image
 * label; onClick dispatches on the clicked view's id.
 */
public class EditProfileFragment extends Fragment implements View.OnClickListener {

    static final String TAG = EditProfileFragment.class.getSimpleName();
    private EditText nameInput, emailInput,birthdayInput,cityInput;
    private TextView editButton;
    private CoordinatorLayout coordinatorLayout;
    private CardView cardView;
    private Animation shakeAnimation;
    private View rootView;
    private FrameLayout signupLayout;
    /**
     * Created non-cancelable in onCreateView; showProgress and dismissProgress check isShowing so
     * repeated calls do not show or dismiss it twice.
     */
    private ProgressDialog progressDialog;
    public ImageView profileImage;
    public TextView chooseImageText;
    private TextView labelView;

    /**
     * Becomes true only after temp.jpg has been fully written. It goes back to false on a size
     * rejection, a write failure or a successful server reply. It is volatile because
     * SaveBitmapTask writes it on a worker thread while submitForm reads it on the main thread.
     */
    public volatile boolean imageChanged=false;
    /**
     * Points at temp.jpg in G.tempDir once a save starts; its content is only complete while
     * imageChanged is true.
     */
    volatile File tempFile;

    /**
     * The bitmap reaches ImageLoadTarget, which saves it off the main thread; until that save
     * finishes, imageChanged keeps its previous value, so a submit before then follows the
     * no-image path.
     */
    private void loadImageFromUri(Uri uri) {
        Glide.with(getActivity())
                .asBitmap()
                .load(uri)
                .into(new ImageLoadTarget(this, uri));
    }

    private void submitForm() {
        // Only the name is required; email, birthday and city may be empty. On an empty name the
        // layout shakes, a toast appears and no request is sent.
        if (nameInput.getText().toString().equals("")) {
            signupLayout.startAnimation(shakeAnimation);
            new ir.dordanor.app.custom.CustomToast().showToast(getActivity(), rootView, "لطفا نام و نام خانوادگی را وارد کنید.");
        } else {
            progressDialog.setMessage("در حال ویرایش اطلاعات ...");
            // Shown before either request starts; the shared callback from createResponseCallback
            // dismisses it in both onError and onResponse.
            showProgress();
            if (imageChanged) {
                uploadImageFile(tempFile);
            } else {
                sendUpdateRequest();
            }
        }
    }

    /**
     * Field text is sent exactly as typed, with no trimming. When the user is not logged in,
     * IdUser and Mobile are sent as empty strings, so the server always receives the same eight
     * keys.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> map = new HashMap<>();
        map.put("Package", G.getContext().getPackageName());
        map.put("Name", nameInput.getText().toString());
        map.put("Email", emailInput.getText().toString());
        map.put("Tavalod", birthdayInput.getText().toString());
        map.put("Shahr", cityInput.getText().toString());
        map.put("AndroidId", G.androidId);
        if (G.getPrefManager().isLoggedIn()) {
            User user = G.getPrefManager().getUser();
            map.put("IdUser", user.getId());
            map.put("Mobile", user.getPhone());
        } else {
            map.put("IdUser", "");
            map.put("Mobile", "");
        }
        return map;

    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs rootView to be inflated already, so onCreateView calls it right after inflate and
     * before setClickListeners.
     */
    private void bindViews() {
        birthdayInput = rootView.findViewById(R.id.txtTavalod);
        cityInput = rootView.findViewById(R.id.txtShahr);
        nameInput = rootView.findViewById(R.id.fullName);
        emailInput = rootView.findViewById(R.id.userEmailId);
        editButton = rootView.findViewById(R.id.BtnEditProfile);
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        signupLayout = rootView.findViewById(R.id.singup_layout);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        cardView = rootView.findViewById(R.id.cardViewImage);
        labelView = rootView.findViewById(R.id.txtLabelEditProfile);
        profileImage = rootView.findViewById(R.id.profile_image);
        chooseImageText = rootView.findViewById(R.id.txtChooseImageUser);
    }

    /**
     * Returns a new listener on each call; the text-only request and the multipart upload handle
     * replies and failures identically through it.
     */
    private StringRequestListener createResponseCallback() {
        return new StringRequestListener() {

            @Override
            public void onError(ANError anError) {
                // The dialog is dismissed before the activity check, so it closes even when the
                // fragment has been detached; the dialogs below need a live activity.
                dismissProgress();
                Log.d(TAG, "onError: " + anError.getResponse());
                if (getActivity() == null) return;
                // A non-zero error code means the server answered with an error status. The code
                // is shown as a toast, followed by a retry dialog. With code 0 no response
                // arrived: a connection error gets its own message, a cancelled request stays
                // silent, and anything else gets a generic message.
                if (anError.getErrorCode() != 0) {
                    // received error from server
                    Toast.makeText(G.getContext(), anError.getErrorCode() + "", Toast.LENGTH_SHORT).show();
                    G.showMessageDialog(getActivity(), "خطا در سرور", "لطفا دوباره تلاش کنید");
                } else {
                    if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                        G.showInfoDialog(getActivity(), "خطا در اتصال اینترنت");

                    } else {
                        if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                            G.showInfoDialog(getActivity(), "خطای غیر منتظره رخ داد");
                        }
                    }

                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgress();
                try {

                    // The reply is parsed twice: Gson reads only the error flag, then JSONObject
                    // reads the user fields. If any of the seven user keys is missing, getString
                    // throws JSONException, which is caught below, and by then imageChanged has
                    // already been reset.
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
                    if (!newsResponse.getError()) {
                        // Reset once the server reports success, so the next submit does not
                        // upload the same image again unless a new one is picked.
                        imageChanged = false;
                        JSONObject jsonObjectx = new JSONObject(response);
                        boolean error = jsonObjectx.getBoolean("error");
                        if (!error) {
                            JSONObject userovbj = jsonObjectx.getJSONObject("user");

                            String userId = userovbj.getString("user_id");
                            String name = userovbj.getString("name");
                            String email = userovbj.getString("email");
                            String phone = userovbj.getString("phone");
                            String pic = userovbj.getString("pic");
                            String tavalod = userovbj.getString("tavalod");
                            String shahr = userovbj.getString("shahr");



                            // The session is cleared first, so setLoggedIn and saveUser are
                            // applied after the clear rather than being wiped by it.
                            G.getPrefManager().clearSession();
                            G.getPrefManager().setLoggedIn(true);
                            G.getPrefManager().saveUser(userId, name, email, phone,pic,tavalod,shahr);
                            // Storing the user does not depend on the fragment being attached;
                            // only the dialog, result code and broadcast are skipped when it is
                            // detached.
                            if (getActivity() == null) return;
                            G.showSuccessDialog(getActivity(), "ویرایش اطلاعات با موفقیت انجام شد", "");
                            // Result code 1 and the "DordaNor.loginComplete" action must match
                            // what the caller and receivers check.
                            getActivity().setResult(1);
                            Intent intent = new Intent("DordaNor.loginComplete");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                        }
                    } else if (getActivity() != null) {
                        G.showInfoDialog(getActivity(), "خطا رخ داد");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getActivity() != null) G.showInfoDialog(getActivity(), "خطا رخ داد");
                }

            }

        };
    }

    /**
     * Sends the fields as a form-encoded POST to the same endpoint the upload uses. The tag is
     * TAG, matching the upload, so both can be identified by the same tag.
     */
    private void sendUpdateRequest() {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://server.example/api/app-server/news/UpdateRegisterUser");
        requestBuilder.addBodyParameter(buildRequestParams());
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        ANRequest networkRequest = requestBuilder.build();
        networkRequest.getAsString(createResponseCallback());
    }

    private void uploadImageFile(File file) {
        // Uses a multipart body, with the file under the "image" part and the same text fields
        // beside it, at HIGH priority compared with MEDIUM for the text-only request.
        ANRequest.MultiPartBuilder builder = AndroidNetworking.upload("https://server.example/api/app-server/news/UpdateRegisterUser");
        builder.addMultipartFile("image", file);
        builder.addMultipartParameter(buildRequestParams());
        builder.setTag(TAG);
        builder.setPriority(Priority.HIGH);
        ANRequest networkRequest = builder.build();
        networkRequest.setUploadProgressListener(new UploadProgressListener() {

            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
                // Example: 512000 of 1024000 bytes gives 0.5 × 100 = 50, shown as "50%". When both
                // values are 0, the float division gives NaN and the cast yields 0.
                int currentprogress = (int) (((float) bytesUploaded / (float) totalBytes) * 100);
                LoadingDialog.updateMessage("در حال آپلود عکس ", String.valueOf(currentprogress) + "%");

                // Once every byte has been sent, the message switches to a string resource while
                // the server processes the request; the zero guard keeps an empty upload from
                // triggering it.
                if (bytesUploaded != 0 && totalBytes != 0) {
                    if (bytesUploaded == totalBytes) {
                        LoadingDialog.updateMessage(getActivity().getString(R.string.label_setMessage_Dialog), "");
                    }
                }

            }
        });
        networkRequest.getAsString(createResponseCallback());
    }

    /**
     * The button, the image and the label all route to this fragment's onClick.
     */
    private void setClickListeners() {
        editButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        chooseImageText.setOnClickListener(this);
    }




    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * On API 30 and above the crop starts only when all-files access is already granted. Otherwise
     * the system settings screen for this package opens and nothing else happens, so the user must
     * tap again after granting. Below API 30, WRITE_EXTERNAL_STORAGE is requested through
     * PermissionHelper instead.
     */
    public void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (Environment.isExternalStorageManager()) {
                G.createTempDirectories();
                try {
                    // The cropper locks the aspect ratio to 1:1 and resizes the output to exactly
                    // 600×600. Any exception when starting it is only printed.
                    CropImage.ActivityBuilder cropImage= CropImage.activity();
                    cropImage.setAspectRatio(1,1);
                    cropImage.setRequestedSize(600,600, CropImageView.RequestSizeOptions.RESIZE_EXACT);
                    cropImage.start(getActivity());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // Uses the action string of the platform's manage-all-files-access settings
                // screen; the package: URI points it at this app.
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        } else {
            PermissionHelper permissionHelper = new PermissionHelper();
            permissionHelper.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    G.createTempDirectories();
                    try {
                        CropImage.ActivityBuilder cropImage= CropImage.activity();
                        cropImage.setAspectRatio(1,1);
                        cropImage.setRequestedSize(600,600, CropImageView.RequestSizeOptions.RESIZE_EXACT);
                        cropImage.start(getActivity());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onDenied() {
                    // A denial only shows an info toast; no retry is offered.
                    CustomToast.makeToast(G.getContext()," canceled permission ",Toast.LENGTH_SHORT,CustomToast.TYPE_INFO,false)
                            .show();
                }
            });
        }
    }

    /**
     * Counts every byte of the stream and integer-divides by 1024, so 1,049,600 bytes gives 1025
     * KB. Any exception returns 0. It is called from SaveBitmapTask on a worker thread, and
     * try-with-resources closes the stream.
     */
    public int getImageSizeKb(Uri uri, Activity activity) {
        int sizeimage = 0;
        try (InputStream inputStream = activity.getContentResolver().openInputStream(uri)) {
            long total = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) total += read;
            sizeimage = (int) (total / 1024);
        } catch (Exception ignored) {

        }
        return sizeimage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cropper's request code is handled; other results pass through untouched.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = result.getUriContent();
                // The cropped image is shown at once, while loadImageFromUri decodes the same URI
                // a second time to save it for upload.
                Glide.with(getActivity()).
                        asBitmap()
                        .load(uri)
                        .into(profileImage);
                loadImageFromUri(uri);
                chooseImageText.setText("تغییر تصویر");

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is only logged; imageChanged and the current image stay as they
                // were.
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: " + error);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.BtnEditProfile:
                submitForm();
                break;
            case R.id.imgBack:
                getActivity().finish();
                break;
            case R.id.profile_image:
                pickImage();
                break;
            case R.id.txtChooseImageUser:
                pickImage();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false; rootView has to be assigned here because bindViews
        // reads from it.
        rootView = inflater.inflate(R.layout.fragment_account_information, container, false);
        // Adjust-pan makes the soft keyboard pan the window instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        bindViews();
        setClickListeners();

        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the back key cannot hide the dialog while a request is running.
        progressDialog.setCancelable(false);

        if (G.getPrefManager().isLoggedIn()) {
            User user = G.getPrefManager().getUser();
           String pic = user.getPic();
            nameInput.setText(user.getName());
            emailInput.setText(user.getEmail());
            birthdayInput.setText(user.getTavalod());
            cityInput.setText(user.getShahr());
            // The literal string "null" is handled like an empty value and gets the default
            // avatar. When nobody is logged in, the fields stay empty and the image keeps whatever
            // the layout sets.
            if (pic != null && !pic.equals("") && !pic.equals("null")) {
                Glide.with(getActivity())
                        .asBitmap()
                        .load(pic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(profileImage);
            } else {
                Glide.with(getActivity())
                        .asBitmap()
                        .load(R.drawable.default_avatar)
                        .into(profileImage);
            }
        }

        // When isMode is true, dark grey backgrounds and white label text are applied over the
        // layout's colors.
        if (G.getPrefManager().isMode()) {
            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_900));
            cardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_800));
            labelView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        birthdayInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's Persian date, not on the date already in the
                // field.
                PersianCalendar now = new PersianCalendar();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, so year 1370, month 0 and day 5 becomes
                        // "1370/1/5", with no zero padding.
                        birthdayInput.setText(year +"/"+(monthOfYear+1)+"/"+ dayOfMonth);
                    }


                }, now.getPersianYear(), now.getPersianMonth(), now.getPersianDay());
                // The activity's platform android.app FragmentManager is passed here, not the
                // androidx one.
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });
        return rootView;
    }

    /**
     * A CustomTarget gets the decoded bitmap without binding it to a view; it keeps the fragment
     * and URI so the saving task can measure the source size.
     */
    class ImageLoadTarget extends CustomTarget<Bitmap> {

        final EditProfileFragment fragment;
        final Uri uri;

        ImageLoadTarget(EditProfileFragment fragment, Uri uri) {
            super();
            this.fragment = fragment;
            this.uri = uri;
        }


        @Override
        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            // Each delivered bitmap starts a fresh thread, which keeps the file read and the JPEG
            // write off the main thread.
            new Thread(new SaveBitmapTask(this, bitmap)).start();
        }

        /**
         * Left empty because the bitmap has already been passed to SaveBitmapTask and no view
         * holds it.
         */
        @Override
        public void onLoadCleared( Drawable placeholder) {
        }

    }

    /**
     * Runs on its own thread. It measures the source, then either posts a rejection to the main
     * thread or writes temp.jpg and sets imageChanged.
     */
    class SaveBitmapTask implements Runnable {

        final ImageLoadTarget target;
        final Bitmap bitmap;

        SaveBitmapTask(ImageLoadTarget target, Bitmap bitmap) {
            this.target = target;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // The size is measured from the cropped source URI, not from the JPEG written below.
            int sizeImage = target.fragment.getImageSizeKb(target.uri, target.fragment.getActivity());
            Log.d(TAG, "sizeImage: " + sizeImage);
            // images larger than 1 MB are rejected
            if (sizeImage > 1024) {
                // The rejection touches views and dialogs, so it is posted to the main-thread
                // handler instead of running here.
                G.getMainHandler().post(new SizeLimitRunnable(this));
            } else {
                // The file name is fixed, so each save replaces the previous temp.jpg; deleting it
                // first means an older image is never partly left behind.
                String path = G.tempDir.toString();
                target.fragment.tempFile = new File(path, "temp.jpg");
                if (target.fragment.tempFile.exists()) target.fragment.tempFile.delete();
                try (OutputStream out = new FileOutputStream(target.fragment.tempFile)) {
                    // Compresses as JPEG at quality 90. A false return from compress is turned
                    // into an IOException so that it takes the same path as a write error.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("compress");
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // After a failed write, imageChanged is false, so the next submit sends the
                    // fields without a file.
                    target.fragment.imageChanged = false;
                    return;
                }

                // The written size is only logged; the limit check above is based on the source
                // size.
                long length = target.fragment.tempFile.length() / 1024;
                Log.d(TAG, "file size: " + length);

                // This is set after try-with-resources has closed the stream, so submitForm sees
                // true only for a fully written file.
                target.fragment.imageChanged = true;


            }
        }

    }

    /**
     * Runs on the main thread after a rejected image. It warns with a toast and a dialog, then
     * undoes the preview.
     */
    class SizeLimitRunnable implements Runnable {

        final SaveBitmapTask task;

        SizeLimitRunnable(SaveBitmapTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            CustomToast.makeToast(G.getContext()," متاسفانه حجم عکس بیش از 1 مگابایت است ",Toast.LENGTH_SHORT,CustomToast.TYPE_ERROR,false)
                    .show();
            G.showMessageDialog(task.target.fragment.getActivity(), "محدودیت حجم عکس", "حجم عکس باید کمتر از 1 مگابایت باشد");
            // Restores the default avatar even if the user previously had a picture; tempFile is
            // left unchanged, and imageChanged = false keeps it from being uploaded.
            task.target.fragment.profileImage.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.default_avatar));
            task.target.fragment.imageChanged = false;
        }

    }
}
