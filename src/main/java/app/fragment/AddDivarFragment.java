/*
 * Collects a new ad's title, text, category and up to six photos, and keeps a draft of them in the
 * pref manager so the form refills when the view is rebuilt. A tap on a photo slot records the
 * slot number in currentCount1 and opens the cropper. The crop result for that slot is previewed
 * and handed to loadAndUploadImage. From there BitmapLoadTarget, CompressAndSaveTask and
 * UploadStarter carry the image off the main thread to a JPEG file and back, and uploadImage sends
 * it and stores the returned name in myImageMap under the slot number. Next validates the fields
 * and replaces the container with CustomFieldFragment, warning first when an upload is still
 * running.
 */
package app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.canhub.cropper.legacy.CropImage;
import com.canhub.cropper.CropImageView;
import com.google.android.material.textfield.TextInputLayout;

import app.dialog.AddImageBottomSheet;
import app.dialog.CategoryPickerSheet;
import app.network.ImageNameResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.AddDivarActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.interfaces.OnSelectItemCategoryBaazar;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import androidx.appcompat.content.res.AppCompatResources;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.gson.reflect.TypeToken;

/**
 * Serves as the click listener for the back icon, the category field, the next button and all six
 * photo slots, and as the text watcher for both the title and the text field.
 */
public class AddDivarFragment extends Fragment implements View.OnClickListener, TextWatcher {
    private View rootView;
    private TextInputLayout inputText;
    private TextInputLayout inputTitel;
    private TextInputLayout inputCat;
    private EditText edtTitel, edtText;
    private AppCompatImageView image1, image2, image3, image4, image5, image6;
    private AppCompatImageView imgCheckUpload1, imgCheckUpload2, imgCheckUpload3, imgCheckUpload4, imgCheckUpload5, imgCheckUpload6;
    private ProgressBar prograss1, prograss2, prograss3, prograss4, prograss5, prograss6;
    private TextView txtCategory, txtNext;
    private Uri uri1, uri2, uri3, uri4, uri5, uri6;
    /**
     * Maps slot numbers 1 to 6 to the image name the server returned; the keys match the index
     * passed to uploadImage. The map is saved as JSON through setListNameImage after each
     * successful upload and in onDestroyView, and read back in onCreateView.
     */
    public HashMap<Integer, String> myImageMap = new HashMap<>();
    /**
     * UploadStarter creates this just before it calls uploadImage, and that upload's progress and
     * result callbacks read it, so uploadImage must not run before it is assigned; each later
     * upload replaces the reference.
     */
    ProgressDialog uploadDialog; // Class-level reference
    /**
     * Reset to 0 at the start of each upload; the progress message is rewritten only when the
     * percent rises past this value, so repeated or lower callbacks leave the text unchanged.
     */
    private int lastPercent = 0; // Track the last shown percentage

    private CategoryPickerSheet categoryFragment;
    private List<CategoryBaazar> categories;
    /**
     * handleImageClick writes this before the cropper opens and onActivityResult reads it to
     * decide which slot the cropped picture belongs to, so for each pick the two must run in that
     * order.
     */
    private int currentCount1 = 0; // Tracks the current image being processed
    /**
     * Taps on a photo slot that come within this many milliseconds of the last accepted tap are
     * dropped; for example a tap at 1000 ms after one at 700 ms gives 300, which is below 500, so
     * it is ignored.
     */
    private long MIN_CLICK_INTERVAL = 500; // Minimum time between clicks in milliseconds
    private long mLastClickTime = 0;

    /**
     * Removes the category sheet and pops the back stack entry that was pushed when the sheet was
     * added; the fragment hands itself to the sheet through setArgsForListener. Does nothing when
     * no sheet has been opened yet.
     */
    public void closeCategoryFragment() {
        if (categoryFragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction t1 = fm.beginTransaction();
            t1.remove(categoryFragment);
            t1.commit();
            // The sheet was added with addToBackStack, so popping here drops that entry as well as
            // removing the fragment.
            fm.popBackStack();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // All six photo cases share one debounce timestamp, so a quick tap on a different slot is
        // dropped too, not only a repeat on the same slot.
        switch (view.getId()) {
            case R.id.imgBack:
                ((AddDivarActivity) getActivity()).onBackPressed();
                break;
            case R.id.txtCategory:
                // Runs when a category is picked in the sheet. It shows the name, keeps the
                // position as the view's tag, saves the slug, position, parent and name with pos
                // and parentPost turned into strings, and clears the saved custom fields each time
                // a category is chosen.
                OnSelectItemCategoryBaazar setOnclickCategory = (slug, name, pos, parentPost) -> {
                    txtCategory.setText(name);
                    txtCategory.setTag(pos);
                    G.getPrefManager().saveCategory(slug, pos + "", parentPost + "", name, true);
                    G.getPrefManager().setCustomFields(null);
                };
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Each tap creates a new sheet and overlays it on the activity's content view,
                // replacing the reference that closeCategoryFragment later removes.
                categoryFragment = new CategoryPickerSheet();
                FragmentTransaction t1 = fm.beginTransaction();
                t1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                t1.add(android.R.id.content, categoryFragment);
                t1.addToBackStack("FragmentAddDivar1");
                t1.commit();
                // The categories list comes from the hosting activity in onCreateView; the
                // listener and this fragment are handed over after commit, which only schedules
                // the transaction.
                categoryFragment.setArgsForListener(categories, setOnclickCategory,this);

                break;
            case R.id.txtNext:

                onNextClicked();
                break;
            case R.id.image1:
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
                    return;

                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Slot numbers 1 to 6 are passed unchanged; the uri field is still null if this
                // slot has never been cropped.
                handleImageClick(image1, imgCheckUpload1, 1, prograss1, uri1);
                break;
            case R.id.image2:
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
                    return;

                }
                mLastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(image2, imgCheckUpload2, 2, prograss2, uri2);
                break;
            case R.id.image3:
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
                    return;

                }
                mLastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(image3, imgCheckUpload3, 3, prograss3, uri3);
                break;
            case R.id.image4:
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
                    return;

                }
                mLastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(image4, imgCheckUpload4, 4, prograss4, uri4);
                break;
            case R.id.image5:
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
                    return;

                }
                mLastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(image5, imgCheckUpload5, 5, prograss5, uri5);
                break;
            case R.id.image6:
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
                    return;

                }
                mLastClickTime = SystemClock.elapsedRealtime();
                handleImageClick(image6, imgCheckUpload6, 6, prograss6, uri6);
                break;
        }
    }

    // Checks storage permission and opens the image cropper
    public void pickImage(AppCompatImageView image) {
        // Handle permissions based on SDK version


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above the cropper opens only with all-files access. Without it the
            // system settings page for this package is shown, and the user must tap the slot again
            // after granting access.
            if (Environment.isExternalStorageManager()) {
                G.createTempDirectories();
                try {
                    CropImage.ActivityBuilder galleryImage = CropImage.activity();
                    galleryImage.setAspectRatio(1, 1); // Set aspect ratio
                    // The crop is square and the result is scaled to exactly 600 by 600 pixels,
                    // whatever area the user selects.
                    galleryImage.setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT); // Resize to 600x600
                    galleryImage.start(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                getActivity().startActivity(intent);
            }
        } else {
            // Below API 30 the storage permission is requested at runtime, and the same cropper
            // setup runs only from onGranted.
            PermissionHelper permissionHelper = new PermissionHelper();
            permissionHelper.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    G.createTempDirectories();

                    try {
                        CropImage.ActivityBuilder galleryImage = CropImage.activity();
                        galleryImage.setAspectRatio(1, 1); // Set aspect ratio
                        galleryImage.setRequestedSize(600, 600, CropImageView.RequestSizeOptions.RESIZE_EXACT); // Resize to 600x600
                        galleryImage.start(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onDenied() {
                    // This toast is all the feedback on denial; the slot keeps its placeholder.
                    CustomToast.makeToast(G.getContext(), " canceled permission", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO, false).show();
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the request code matches the one used for the crop activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read before the result code is checked because both the success branch
            // and the error branch need it.
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                // currentCount1 picks the slot; a value outside 1 to 6 matches no case and the
                // crop is dropped.
                switch (currentCount1) {
                    case 1:
                        // The uri is kept in the slot field so a later tap can pass it to
                        // AddImageBottomSheet. The preview shows at once, while loadAndUploadImage
                        // decodes the same uri again for the upload.
                        uri1 = result.getUriContent();
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image1);
                        loadAndUploadImage(image1, uri1, imgCheckUpload1, prograss1, currentCount1);
                        break;
                    case 2:
                        uri2 = result.getUriContent();
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image2);
                        loadAndUploadImage(image2, uri2, imgCheckUpload2, prograss2, currentCount1);
                        break;
                    case 3:
                        uri3 = result.getUriContent();
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image3);
                        loadAndUploadImage(image3, uri3, imgCheckUpload3, prograss3, currentCount1);

                        break;
                    case 4:

                        uri4 = result.getUriContent();
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image4);
                        loadAndUploadImage(image4, uri4, imgCheckUpload4, prograss4, currentCount1);
                        break;
                    case 5:
                        uri5 = result.getUriContent();
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image5);
                        loadAndUploadImage(image5, uri5, imgCheckUpload5, prograss5, currentCount1);

                        break;
                    case 6:
                        uri6 = result.getUriContent();
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(result.getUriContent())
                                .into(image6);

                        loadAndUploadImage(image6, uri6, imgCheckUpload6, prograss6, currentCount1);
                        break;
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Handle error
                Exception error = result.getError();
                // Crop errors are only logged; the slot keeps whatever it showed before.
                Log.e("FragmentAddDivar1", "onActivityResult: " + error);
            }
        }


    }


    private void handleImageClick(AppCompatImageView imageView, AppCompatImageView imgCheckUpload, int imageCount, ProgressBar prograss, Uri uri) {
        // Must be set before pickImage so that onActivityResult routes the crop to this slot.
        currentCount1 = imageCount;
        // A slot that still shows the add-image drawable is empty, so the tap starts a pick; any
        // other picture means the slot already holds an image.
        if (G.hasSameDrawable(getContext(), imageView, R.drawable.ic_add_image)) {
            pickImage(imageView);
        } else {

            // The progress bar doubles as the upload flag: GONE means finished or failed and
            // VISIBLE means running. An INVISIBLE bar matches neither branch, so the tap does
            // nothing.
            if (prograss.getVisibility() == View.GONE) {
                // The sheet receives a zero-based slot number, so slot 3 is passed as 2, unlike
                // the one-based keys in myImageMap.
                AddImageBottomSheet d_addImages = new AddImageBottomSheet(this, imageView, imgCheckUpload, imageCount-1, prograss, uri);
                d_addImages.show(getActivity().getSupportFragmentManager(), d_addImages.getTag());
            } else if (prograss.getVisibility() == View.VISIBLE) {
                // Warns the user to wait for the upload to finish before removing or changing the
                // photo.
                CustomToast.makeToast(G.getContext(), "برای حذف و تغییر عکس لطفا تا زمان پایان آپلود تصویر صبر کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

            }

        }
    }


    final void uploadImage(File ImageFile, AppCompatImageView imgCheckUpload, ProgressBar progressBar, int index) {
        // Cleared here so a new upload's percent message starts from zero and not from the
        // previous upload's value.
        lastPercent=0;

        // Each upload builds its own client with 360-second connect, read and write timeouts
        // instead of using the library default.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .build();

        progressBar.setVisibility(View.VISIBLE);
        // Sends the file as a multipart part named image; the response body is parsed as
        // ImageNameResponse.
        ANRequest.MultiPartBuilder requse = AndroidNetworking.upload("https://service.example/api_service/api_bazar/service/upload");
        requse.setOkHttpClient(okHttpClient);
        requse    .addMultipartFile("image", ImageFile);
        // UploadStarter's cancel button passes this tag to AndroidNetworking.cancel; every upload
        // uses the same tag, so cancelling reaches all requests that share it.
        requse.setTag("IdImageUpload");
        requse.setOkHttpClient(okHttpClient);
        requse.setPriority(Priority.HIGH);


        ANRequest mulipaarfile =requse.build();


        // The percent is bytesUploaded times 100 divided by totalBytes in integer math; for
        // example 512000 of 2048000 bytes gives 25. Once every byte is sent, the message switches
        // to a waiting text while the server responds.
        mulipaarfile.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
                // Calculate the progress percentage
                int percentDone = (int) ((bytesUploaded * 100) / totalBytes);
                if(percentDone > lastPercent){
                    String onProgress = "onProgress: " + percentDone;
                    uploadDialog.setMessage("در حال آپلود " +percentDone+"%");
                    lastPercent = percentDone;

                }
                // Check if the upload is complete
                if (bytesUploaded != 0 && totalBytes != 0 && bytesUploaded == totalBytes) {

                    uploadDialog.setMessage("لطفا کمی صبر کنید ");
                }
            }
        });


        // Send the request
        mulipaarfile.getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {

                // The bar and the dialog are both cleared before parsing, so they close whether
                // the response is a success, a failure or unparsable.
                progressBar.setVisibility(View.GONE);
                uploadDialog.dismiss();
                // Handle successful upload
                try {


                    ImageNameResponse imageName = G.getGson().fromJson(response, ImageNameResponse.class);
                    // On success the check view shows the upload icon with an empty tag, and the
                    // name is stored under this slot's one-based index.
                    if (imageName.isSuccess()) {
                        String getImageName = "getImageName: " + imageName.getImageName();
                        Toast.makeText(G.getContext(), "آپلود فایل با موفقیت به اتمام رسید", Toast.LENGTH_SHORT).show();

                        imgCheckUpload.setVisibility(View.VISIBLE);
                        imgCheckUpload.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_cloud_upload));
                        imgCheckUpload.setTag("");
                        myImageMap.put(index, imageName.getImageName());
                        // The whole map is saved at once, so a draft reopened later sees every
                        // finished slot, not only this one.
                        G.getPrefManager().setListNameImage(G.getGson().toJson(myImageMap));
                    } else {
                        // A failed response marks the slot with the error icon and the ErrorUpload
                        // tag; a toast appears only when the response carries errors.
                        if (imageName.getErrors() != null) {
                              CustomToast.makeToast(G.getContext(), "error onResponse ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR,false).show();
                        }


                        imgCheckUpload.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                        imgCheckUpload.setVisibility(View.VISIBLE);
                        imgCheckUpload.setTag("ErrorUpload");
                    }
                } catch (Exception e) {
                    // Any exception while parsing or handling the response leaves the slot in the
                    // same error state as a failure reported by the server.
                    Log.e("FragmentAddDivar1", " error catch onResponse : " + e);
                    imgCheckUpload.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                    imgCheckUpload.setVisibility(View.VISIBLE);
                    imgCheckUpload.setTag("ErrorUpload");
                     CustomToast.makeToast(G.getContext(), "error catch onResponse ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR,false).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // Handle error
                uploadDialog.dismiss();
                // A network or HTTP failure ends here and gets the same error marker as a failed
                // response.
                progressBar.setVisibility(View.GONE);
                imgCheckUpload.setVisibility(View.VISIBLE);
                imgCheckUpload.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_error_dialog));
                imgCheckUpload.setTag("ErrorUpload");

                String onError = "onError: " + anError.getResponse();
                if (anError.getErrorDetail() != null) {
                    String connectionError = "connectionError";

                    // Only a connection failure gets a toast; any other error detail leaves just
                    // the error icon on the slot.
                    if (anError.getErrorDetail().equals(connectionError)) {
                        String internetError = getActivity().getString(R.string.error_conction_internet);
                        CustomToast.makeToast(G.getContext(), internetError, Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR,false).show();
                    }
                }


            }
        });
    }

    /**
     * Counts the bytes by reading the whole stream in 8 KB chunks, then divides by 1024 in integer
     * math, so 3,200,000 bytes gives 3125. Any exception, such as a uri that cannot be opened,
     * returns 0. CompressAndSaveTask calls this on a worker thread and rejects results above 3072.
     */
    public int getImageSizeKb(Uri uri, Activity activity) {
        try (InputStream ims = activity.getContentResolver().openInputStream(uri)) {
            long total = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = ims.read(buffer)) != -1) total += read;
            return (int) (total / 1024); // size in KB
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Checks the title, then the text, then the category, and stops at the first failure, so only
     * one field is flagged and focused at a time.
     */
    private void onNextClicked() {
        if (!validateTitle()) {
            return;
        }

        if (!validateText()) {
            return;
        }

        if (!validateCategory()) {
            CustomToast.makeToast(G.getContext(), "لطفا دسته بندی را انتخاب کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING,false).show();

            return;
        }

        // A visible progress bar on any slot means that slot's upload has not finished.
        if (prograss1.getVisibility() == View.VISIBLE || prograss2.getVisibility() == View.VISIBLE || prograss3.getVisibility() == View.VISIBLE
                || prograss4.getVisibility() == View.VISIBLE || prograss5.getVisibility() == View.VISIBLE || prograss6.getVisibility() == View.VISIBLE) {


            // The warning uses the bundled light font for its title and message through
            // TypefaceSpanHelper.
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            alert.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(getActivity(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "هشدار"));

            alert.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(getActivity(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "آپلود تصاویر مربوط به آگهی شما در حال انجام است و هنوز به اتمام نرسیده است . "));

            alert.setIcon(R.drawable.ic_error_dialog); // Set your icon
            // Going on anyway takes two confirmations: this button, then the FontAlertDialog,
            // whose callback runs the same transaction as the normal path.
            alert.setPositiveButton("مهم نیست", (dialog, which) -> {

                setMyMatrialDialogClickListener setOnClickDialog6 = pos -> {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(getClass().getSimpleName());
                    transaction.replace(R.id.frameContainer, new CustomFieldFragment());
                    transaction.commit();
                };

                new FontAlertDialog(getActivity(), "آیا مطمئن هستید؟", "در صورت اطمینان برای ثبت آگهی ، روی تایید کلیک کنید. ", setOnClickDialog6);


            });
            // Waiting only closes the warning; the user taps next again once the uploads finish.
            alert.setNegativeButton("صبر میکنم", (dialog, which) -> dialog.dismiss());

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {

            // Added to the back stack under this class's simple name, so back returns to this
            // form, and onCreateView refills it from the saved draft.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(getClass().getSimpleName());
            transaction.replace(R.id.frameContainer, new CustomFieldFragment());
            transaction.commit();


        }


    }


    /**
     * Caches both the original and the resized image on disk and shows the profile placeholder
     * while loading.
     */
    private void loadImage(ImageView imageView, String imageUrl) {
        Glide.with(getActivity())
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_profile)
                .into(imageView);
    }

    /**
     * Appends the name and a jpg extension to a fixed base path; the name is inserted exactly as
     * given.
     */
    private String buildImageUrl(String imageName) {
        String urlImage = "urlImage: " + imageName;
        return "http://divar.service.example/images/estate_images/app_temp/" + imageName + ".jpg";
    }

// ========== VIEW BINDING ==========

    private void bindViews() {
        inputText = rootView.findViewById(R.id.inputText);
        inputTitel = rootView.findViewById(R.id.inputTitel);
        inputCat = rootView.findViewById(R.id.inputCat);

        edtTitel = rootView.findViewById(R.id.edtTitel);
        edtText = rootView.findViewById(R.id.edtText);

        image1 = rootView.findViewById(R.id.image1);
        image2 = rootView.findViewById(R.id.image2);
        image3 = rootView.findViewById(R.id.image3);
        image4 = rootView.findViewById(R.id.image4);
        image5 = rootView.findViewById(R.id.image5);
        image6 = rootView.findViewById(R.id.image6);

        imgCheckUpload1 = rootView.findViewById(R.id.imgCheckUpload1);
        imgCheckUpload2 = rootView.findViewById(R.id.imgCheckUpload2);
        imgCheckUpload3 = rootView.findViewById(R.id.imgCheckUpload3);
        imgCheckUpload4 = rootView.findViewById(R.id.imgCheckUpload4);
        imgCheckUpload5 = rootView.findViewById(R.id.imgCheckUpload5);
        imgCheckUpload6 = rootView.findViewById(R.id.imgCheckUpload6);

        prograss1 = rootView.findViewById(R.id.prograss1);
        prograss2 = rootView.findViewById(R.id.prograss2);
        prograss3 = rootView.findViewById(R.id.prograss3);
        prograss4 = rootView.findViewById(R.id.prograss4);
        prograss5 = rootView.findViewById(R.id.prograss5);
        prograss6 = rootView.findViewById(R.id.prograss6);

        txtNext = rootView.findViewById(R.id.txtNext);
        txtCategory = rootView.findViewById(R.id.txtCategory);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_divar1, container, false);
        bindViews();

        // The back icon lives in the activity's layout, not this fragment's; a tap on it reaches
        // onClick, which calls the activity's onBackPressed.
        ImageView imgBack =  ((AddDivarActivity)getActivity()).findViewById(R.id.imgBack);
        categories = ((AddDivarActivity)getActivity()).categories;

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);
        image5.setOnClickListener(this);
        image6.setOnClickListener(this);
        txtNext.setOnClickListener(this);
        txtCategory.setOnClickListener(this);
        Glide.with(getActivity())
                .load(R.drawable.ic_close_black_24dp)
                .into(imgBack);
        imgBack.setOnClickListener(this);

        // The draft is restored before the text watchers are attached, so restoring neither saves
        // the same text again nor clears errors.
        if (G.getPrefManager().getTitle() != null) {
            edtTitel.setText(G.getPrefManager().getTitle());
        }
        if (G.getPrefManager().getText() != null) {
            edtText.setText(G.getPrefManager().getText());
        }
        edtTitel.addTextChangedListener(this);
        edtText.addTextChangedListener(this);
        if (G.getPrefManager().getListNameImage() != null) {
            myImageMap.clear();
            // The TypeToken keeps the keys as Integer, so get(1) to get(6) find the entries that
            // uploadImage stored; each saved slot reloads its picture from the server by name.
            Type myType = new TypeToken<HashMap<Integer, String>>() {
            }.getType();
            myImageMap.putAll(G.getGson().fromJson(G.getPrefManager().getListNameImage(), myType));
            if (myImageMap.get(1) != null) {
                loadImage(image1, buildImageUrl(myImageMap.get(1)));
            }
            if (myImageMap.get(2) != null) {
                loadImage(image2, buildImageUrl(myImageMap.get(2)));
            }
            if (myImageMap.get(3) != null) {
                loadImage(image3, buildImageUrl(myImageMap.get(3)));
            }
            if (myImageMap.get(4) != null) {
                loadImage(image4, buildImageUrl(myImageMap.get(4)));
            }
            if (myImageMap.get(5) != null) {
                loadImage(image5, buildImageUrl(myImageMap.get(5)));
            }
            if (myImageMap.get(6) != null) {
                loadImage(image6, buildImageUrl(myImageMap.get(6)));
            }

        }
        // Restores the category label, which validateCategory checks for emptiness.
        if (G.getPrefManager().getNameCategory() != null) {

            txtCategory.setText(G.getPrefManager().getNameCategory());
        }
        return rootView;
    }


    private boolean validateCategory() {
        // Only the label text is checked, so a restored name passes even when no category was
        // picked in this session.
        if (txtCategory.getText().toString().equals("")) {
            inputCat.setError("این مورد را وارد کنید.");
            focusAndShowKeyboard(txtCategory);
            return false;
        } else {
            inputCat.setErrorEnabled(false);
        }

        return true;
    }

    // Validate free text input
    private boolean validateText() {
        // An apostrophe is rejected before the length check runs.
        if (edtText.getText().toString().contains("'")) {

            inputText.setError(getActivity().getString(R.string.error_edt_carocter));
            focusAndShowKeyboard(edtText);
            return false;
        } else {
            inputText.setErrorEnabled(false);
        }
        // The length counts untrimmed characters: the text needs at least 10 characters in total
        // and must not be all blanks, so five letters plus five spaces pass.
        if (edtText.getText().toString().trim().isEmpty() || edtText.length() < 10) {

            inputText.setError("طول متن باید حداقل 10 حرف باشد");
            focusAndShowKeyboard(edtText);
            return false;
        }
        inputText.setErrorEnabled(false);
        return true;
    }

    // Validate title input
    private boolean validateTitle() {
        if (edtTitel.getText().toString().contains("'")) {

            inputTitel.setError(getActivity().getString(R.string.error_edt_carocter));
            focusAndShowKeyboard(edtTitel);
            return false;
        } else {
            inputTitel.setErrorEnabled(false);
        }
        // The same rule with a minimum of 3: "ab" fails while "ab " passes, because the trim only
        // catches an all-blank title.
        if (edtTitel.getText().toString().trim().isEmpty() || edtTitel.length() < 3) {

            inputTitel.setError("طول متن باید حداقل 3 حرف باشد");
            focusAndShowKeyboard(edtTitel);
            return false;
        }
        inputTitel.setErrorEnabled(false);
        return true;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Both text fields share this watcher, so typing in either one clears the errors on both
     * inputs and saves title and text together.
     */
    @Override
    public void afterTextChanged(Editable s) {

        inputText.setErrorEnabled(false);
        inputTitel.setErrorEnabled(false);


        G.getPrefManager().setTitleAndText(edtTitel.getText().toString(), edtText.getText().toString());


    }


    // Focus view and show keyboard
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            // The keyboard mode changes only when the view actually takes focus.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); // Show keyboard
        }
    }


    @Override
    public void onDestroyView() {
        // Saves the map only when it holds at least one entry; an empty map leaves any earlier
        // saved JSON in place.
        if (myImageMap != null && myImageMap.size() > 0) {
            String hashMapJson = G.getGson().toJson(myImageMap);
            G.getPrefManager().setListNameImage(hashMapJson);
        }
        super.onDestroyView();
    }

    /**
     * Starts the upload chain for one slot after a crop.
     */
    public void loadAndUploadImage(
            final AppCompatImageView imageView,
            Uri uri,
            final AppCompatImageView imgCheckUpload,
            final ProgressBar prograss,
            final int index) {

        // Showing the bar first makes the slot count as uploading from this point. Glide then
        // decodes the uri to a bitmap, and BitmapLoadTarget takes over from there.
        prograss.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
                .asBitmap()
                .load(uri)
                .into(new BitmapLoadTarget(this, uri, prograss, imageView, imgCheckUpload, index));
    }

}
