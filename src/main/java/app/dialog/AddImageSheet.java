/*
 * Shows a bottom sheet of actions for one image slot on a host screen: replace the image, retry
 * its upload, or remove it. Each constructor stores one of three host screens, plus the slot's
 * image view, status icon, progress bar, index and Uri. onClick forwards the chosen action to
 * whichever host was given and passes those shared views, so the host updates them directly.
 * Removal goes through a ConfirmDialog whose callback edits the host's image collections and
 * resets the slot. The sheet dismisses itself right after handling any tap.
 */
package app.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import admin.push.EditBazaarActivity;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.AddBazaarActivity;
import ir.dordanor.app.activity.EditDivarActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.ConfirmDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import androidx.appcompat.content.res.AppCompatResources;

public class AddImageSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements android.view.View.OnClickListener {


    /**
     * Host references. Each constructor fills exactly one of these three and leaves the others
     * null, and the null checks in onClick use that to choose which host to call.
     */
    private AddBazaarActivity addBazaarActivity;
    private EditDivarActivity editDivarActivity;
    private EditBazaarActivity bazaarFragment;
    private View sheetView;


    /**
     * Rows of the inflated sheet layout that act as buttons. All three share this sheet as their
     * click listener, and onClick tells them apart by view id.
     */
    private View
            editButton, removeButton, uploadButton;

    /**
     * Uri of the image picked for this slot. It is passed unchanged to the host's upload method
     * when a retry is requested.
     */
    private Uri imageUri;

    /**
     * These views belong to the host screen, not to this sheet. The host's picker and upload
     * methods update them, and removal resets them to the add-image placeholder state.
     */
    private AppCompatImageView imageView, statusImage;
    private ProgressBar progressBar;
    /**
     * Position of the slot. Every host call and every key in the host's image maps uses imageIndex
     * + 1, so slot 0 is key 1 and slot 2 is key 3.
     */
    private int imageIndex;


    /**
     * Must run after sheetView is inflated in onCreateView, because the rows are looked up inside
     * that view.
     */
    private void bindViews() {

        editButton = sheetView.findViewById(R.id.linearLayoutEdit);
        removeButton = sheetView.findViewById(R.id.linearLayoutRemove);
        uploadButton = sheetView.findViewById(R.id.linearLayoutUpload);

    }

    /**
     * Dispatches on the tapped row's id. Each case checks the three host fields in turn, and
     * because a constructor sets only one of them, at most one host method runs per tap.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Replace: the host opens its own picker (a cropper for the EditDivarActivity host)
            // and fills imageView with the result.
            case R.id.linearLayoutEdit:
                if (addBazaarActivity != null) {
                    addBazaarActivity.openImagePicker(imageView);
                }
                if (editDivarActivity != null) {
                    editDivarActivity.openImageCropper(imageView);
                }
                if (bazaarFragment != null) {
                    bazaarFragment.pickImage(imageView);
                }
                break;
            case R.id.linearLayoutUpload:

                // The status icon is hidden before the host retries. With imageIndex 2, the host
                // is told slot 3.
                statusImage.setVisibility(View.GONE);
                if (addBazaarActivity != null) {
                    addBazaarActivity.loadAndUploadImage(imageView, imageUri, statusImage, progressBar, imageIndex + 1);
                }
                if (editDivarActivity != null) {
                    editDivarActivity.loadImageAndUpload(imageView, imageUri, statusImage, progressBar, imageIndex + 1);
                }
                if (bazaarFragment != null) {
                    bazaarFragment.loadSelectedImage(imageView, imageUri, statusImage, progressBar, imageIndex + 1);
                }
                break;

            case R.id.linearLayoutRemove:
                if (addBazaarActivity != null) {
                    // The removal work is deferred to this callback, which ConfirmDialog calls.
                    // For this host the slot's entry is overwritten with an empty string and kept,
                    // then the view returns to the placeholder.
                    setMyMatrialDialogClickListener addDialog = new setMyMatrialDialogClickListener() {
                        @Override
                        public void OnClickDialog(int positive) {

                            addBazaarActivity.uploadedImages.put(imageIndex + 1, "");
                            // After the put, either branch leaves the same visible state: the
                            // ic_add_image drawable, with status and progress gone.
                            if (addBazaarActivity.uploadedImages != null && imageIndex > addBazaarActivity.uploadedImages.size()) {
                                imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                                statusImage.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                                statusImage.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            }


                        }
                    };

                    new ConfirmDialog(addBazaarActivity, "آیا مطمئن هستید؟", "در صورت اطمینان برای حذف روی تایید کلیک کنید. ", addDialog);
                }
                if (editDivarActivity != null) {
                    // For this host the slot is blanked first. If the image view carries a
                    // non-empty tag, that tag string is queued in deletedImages and the slot's key
                    // is removed from uploadedImages altogether. With no tag, the blank entry
                    // remains.
                    setMyMatrialDialogClickListener editDialog = new setMyMatrialDialogClickListener() {
                        @Override
                        public void OnClickDialog(int positive) {

                            editDivarActivity.uploadedImages.put(imageIndex + 1, "");
                            if (editDivarActivity.uploadedImages != null && imageIndex > editDivarActivity.uploadedImages.size()) {
                                imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                                statusImage.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                                if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                    editDivarActivity.deletedImages.add(imageView.getTag().toString());
                                    // Drops the entry under key imageIndex + 1 that the put above
                                    // had just blanked; for example, slot index 1 loses key 2.
                                    editDivarActivity.uploadedImages.remove(Integer.valueOf(imageIndex + 1));

                                }
                            } else {

                                if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                    editDivarActivity.deletedImages.add(imageView.getTag().toString());
                                    editDivarActivity.uploadedImages.remove(Integer.valueOf(imageIndex + 1));
                                }
                                imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                                statusImage.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                            }
                        }
                    };
                    new ConfirmDialog(editDivarActivity, "آیا مطمئن هستید؟", "در صورت اطمینان برای حذف روی تایید کلیک کنید. ", editDialog);

                }
                if (bazaarFragment != null) {
                    // Same removal steps as the EditDivarActivity host, applied to
                    // uploadedImageNames and deletedImageNames.
                    setMyMatrialDialogClickListener bDialog = new setMyMatrialDialogClickListener() {
                        @Override
                        public void OnClickDialog(int positive) {

                            bazaarFragment.uploadedImageNames.put(imageIndex + 1, "");
                            if (bazaarFragment.uploadedImageNames != null && imageIndex > bazaarFragment.uploadedImageNames.size()) {
                                imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                                statusImage.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                                if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                    bazaarFragment.deletedImageNames.add(imageView.getTag().toString());
                                    bazaarFragment.uploadedImageNames.remove(Integer.valueOf(imageIndex + 1));

                                }
                            } else {

                                if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                    bazaarFragment.deletedImageNames.add(imageView.getTag().toString());
                                    bazaarFragment.uploadedImageNames.remove(Integer.valueOf(imageIndex + 1));
                                }
                                imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                                statusImage.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                            }

                        }
                    };
                    new ConfirmDialog(bazaarFragment, "آیا مطمئن هستید؟", "در صورت اطمینان برای حذف روی تایید کلیک کنید. ", bDialog);
                }
                break;
        }
        // Runs after every case, so the sheet closes as soon as the action is handed off. The
        // remove callback then works only through the stored host and view references.
        this.dismiss();
    }

    /**
     * Only for the framework, which recreates the sheet this way; onCreateView then closes it.
     */
    public AddImageSheet() {
    }

    /**
     * Each overloaded constructor stores one host type together with the slot's views, index and
     * Uri. onCreateView and onClick read these fields, so a working sheet has to be created
     * through one of these constructors.
     */
    public AddImageSheet(AddBazaarActivity addBazaarActivity, AppCompatImageView imageView, AppCompatImageView status, int imageIndex, ProgressBar progressBar, Uri imageUri) {
        this.addBazaarActivity = addBazaarActivity;
        this.imageView = imageView;
        this.statusImage = status;
        this.imageIndex = imageIndex;
        this.progressBar = progressBar;
        this.imageUri = imageUri;
    }

    public AddImageSheet(EditDivarActivity editDivarActivity, AppCompatImageView imageView, AppCompatImageView status, int imageIndex, ProgressBar progressBar, Uri imageUri) {
        this.editDivarActivity = editDivarActivity;
        this.imageView = imageView;
        this.statusImage = status;
        this.imageIndex = imageIndex;
        this.progressBar = progressBar;
        this.imageUri = imageUri;
    }

    public AddImageSheet(EditBazaarActivity bazaarFragment, AppCompatImageView imageView, AppCompatImageView status, int imageIndex, ProgressBar progressBar, Uri imageUri) {
        this.bazaarFragment = bazaarFragment;
        this.imageView = imageView;
        this.statusImage = status;
        this.imageIndex = imageIndex;
        this.progressBar = progressBar;
        this.imageUri = imageUri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A sheet that the framework restores after recreation has lost what its creator handed
        // it, so it closes at once.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        // The layout is inflated without being attached; the dialog fragment attaches the returned
        // view itself.
        sheetView = inflater.inflate(R.layout.fragment_bottom_sheet_add_image_bazaar, container, false);

        bindViews();

        // All three rows get listeners before the upload row's visibility is decided.
        editButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        // Retry upload is only offered after a failed upload
        if (statusImage.getTag() != null && statusImage.getTag().equals("ErrorUpload")) {
            uploadButton.setVisibility(View.VISIBLE);
        } else {
            // A missing tag, or any value other than "ErrorUpload", hides the row, so such slots
            // offer only edit and remove.
            uploadButton.setVisibility(View.GONE);
        }

        return sheetView;
    }
}
