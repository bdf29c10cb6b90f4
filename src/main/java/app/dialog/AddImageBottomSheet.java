/*
 * Shows a bottom sheet of actions for one image slot on a host screen: pick a new image, remove
 * the current one, or upload it again. The creator passes in one host plus the slot's image view,
 * status icon, progress bar, zero-based index and image Uri. onCreateView inflates the sheet and
 * wires its three rows to onClick. onClick passes the chosen action to whichever host field is
 * non-null, then dismisses the sheet. Slots are keyed in host collections by index + 1. Removal
 * goes through a FontAlertDialog and runs inside its listener, which updates the host's
 * collection, saves it for some hosts, and resets the slot views to the add-image placeholder.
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
import admin.push.NotebookEditActivity;
import app.fragment.AddDivarFragment;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.AddDivarActivity;
import ir.dordanor.app.activity.AddImageUploadActivity;
import ir.dordanor.app.activity.AddNotebookActivity;
import ir.dordanor.app.activity.EditDivarActivity;
import ir.dordanor.app.activity.EditNotebookActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import androidx.appcompat.content.res.AppCompatResources;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AddImageBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Host references. Each constructor below sets just one of them, and every branch of onClick
     * checks each one for null, so only the host that was passed in receives the action.
     */
    private AddDivarFragment imageListHost;
    private NotebookEditActivity bazaarImageHost;
    private EditNotebookActivity editNotebookActivity;
    private AddNotebookActivity addNotebookActivity;
    private EditDivarActivity editDivarActivity;
    private EditBazaarActivity notebookImageHost;
    private AddImageUploadActivity addImageActivity;
    /**
     * Set in onCreateView when the layout is inflated. bindViews reads the option rows from it, so
     * it must be inflated first.
     */
    private View rootView;
    /**
     * These views belong to the host screen. The sheet changes their drawable and visibility
     * directly. It reads imageView's tag during removal and statusView's tag to decide whether the
     * upload row is shown.
     */
    private AppCompatImageView imageView, statusView;
    private ProgressBar progressBar;
    /**
     * Zero-based slot position. Every host call and every collection key uses index + 1, so slot 0
     * is key 1 and slot 2 is key 3.
     */
    private int index;
    private View editLayout, removeLayout, uploadLayout;
    /**
     * Handed unchanged to the host's upload method when the upload row is used.
     */
    private Uri imageUri;

    /**
     * Only for the framework, which recreates the sheet this way; onCreateView then closes it.
     */
    public AddImageBottomSheet() {
    }

    /**
     * Every constructor stores the same slot views, index and Uri. They differ only in which host
     * field is set, so the host type passed at the call site decides which branches onClick takes
     * later.
     */
    public AddImageBottomSheet(AddDivarFragment addDivarFragment, AppCompatImageView imageView, AppCompatImageView statusIcon, int index, ProgressBar mProgressBar, Uri imageUri) {
        this.imageListHost = addDivarFragment;
        this.imageView = imageView;
        this.statusView = statusIcon;
        this.index = index;
        progressBar = mProgressBar;
        this.imageUri = imageUri;
    }

    public AddImageBottomSheet(NotebookEditActivity notebookEditActivity, AppCompatImageView imageView, AppCompatImageView statusIcon, int index, ProgressBar mProgressBar, Uri imageUri) {
        bazaarImageHost = notebookEditActivity;
        this.imageView = imageView;
        this.statusView = statusIcon;
        this.index = index;
        progressBar = mProgressBar;
        this.imageUri = imageUri;
    }

    public AddImageBottomSheet(AddImageUploadActivity addImageUploadActivity, AppCompatImageView mImg, AppCompatImageView statusIcon, int index, ProgressBar mProgressBar, Uri imageUri) {
        addImageActivity = addImageUploadActivity;
        imageView = mImg;
        statusView = statusIcon;
        this.index = index;
        progressBar = mProgressBar;
        this.imageUri = imageUri;
    }

    public AddImageBottomSheet(AddNotebookActivity notebookEditActivity, AppCompatImageView imageView, AppCompatImageView statusIcon, int index, ProgressBar mProgressBar, Uri imageUri) {
        this.addNotebookActivity = notebookEditActivity;
        this.imageView = imageView;
        this.statusView = statusIcon;
        this.index = index;
        progressBar = mProgressBar;
        this.imageUri = imageUri;

    }

    public AddImageBottomSheet(EditNotebookActivity notebookEditActivity, AppCompatImageView imageView, AppCompatImageView statusIcon, int index, ProgressBar mProgressBar, Uri imageUri) {
        editNotebookActivity = notebookEditActivity;
        this.imageView = imageView;
        this.statusView = statusIcon;
        this.index = index;
        progressBar = mProgressBar;
        this.imageUri = imageUri;
    }

    /**
     * Looks up the three option rows whose ids onClick compares against. It must run after
     * rootView is inflated and before any click arrives, or the id comparisons in onClick would
     * read null fields.
     */
    private void bindViews() {
        editLayout = rootView.findViewById(R.id.linearLayoutEdit);
        removeLayout = rootView.findViewById(R.id.linearLayoutRemove);
        uploadLayout = rootView.findViewById(R.id.linearLayoutUpload);
        rootView.findViewById(R.id.linearLayoutSetOrginal);

    }

    /**
     * Runs the action for the tapped row and always ends with dismiss(). Removal itself is
     * deferred to a dialog listener, so the sheet can close before that listener runs.
     */
    @Override
    public void onClick(View v) {
        // Edit, remove and upload are told apart by view id. A click on any other view matches no
        // branch and falls through to dismiss().
        if (v.getId() == editLayout.getId()) {
            // Each host has its own entry point for choosing a replacement image. The slot's image
            // view is passed along so the host knows which slot to fill.
            if (imageListHost != null) {
                imageListHost.pickImage(imageView);
            }
            if (editDivarActivity != null) {
                editDivarActivity.openImageCropper(imageView);
            }
            if (notebookImageHost != null) {
                notebookImageHost.pickImage(imageView);
            }
            if (addNotebookActivity != null) {
                addNotebookActivity.startImageCrop(imageView);

            }
            if (editNotebookActivity != null) {
                editNotebookActivity.startImageCrop(imageView);
            }
            if (bazaarImageHost != null) {
                bazaarImageHost.requestImagePermission(imageView);
            }
            if (addImageActivity != null) {
                addImageActivity.requestCropImage(imageView);
            }

        } else if (v.getId() == removeLayout.getId()) {
            if (addImageActivity != null) {
                // The listener captures this sheet's index and views, so it still acts on the
                // right slot after the sheet has been dismissed.
                setMyMatrialDialogClickListener setMyMatrialDialogClickListener = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int indexDialog) {
                        // The key index + 1 is removed before serializing, so the JSON stored
                        // through the pref manager already lacks this slot. For example, index 2
                        // removes key 3 and then saves the rest.
                        addImageActivity.imageMap.remove(Integer.valueOf(index + 1));
                        String json = G.getGson().toJson(addImageActivity.imageMap);
                        G.getPrefManager().setListNameImageUpload(json);
                        // Both outcomes of the size test reset the slot the same way: placeholder
                        // drawable, with the status icon and progress bar hidden. For example,
                        // with index 4 and three entries left, 4 > 3 takes the first branch.
                        if (addImageActivity.imageMap != null && index > addImageActivity.imageMap.size()) {
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                };
                // The removal above runs only from the listener handed to this dialog. The call is
                // made for its side effect; the created object is not kept.
                new FontAlertDialog(addImageActivity, "آیا مطمئن هستید؟", "در صورت اطمینان برای حذف روی تایید کلیک کنید. ", setMyMatrialDialogClickListener);
            }
            if (addNotebookActivity != null) {
                setMyMatrialDialogClickListener setMyMatrialDialogClickListener = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int indexDialog) {
                        // Same steps as the upload host above, applied to imageUrls and saved
                        // through setListNameImageNote instead.
                        addNotebookActivity.imageUrls.remove(Integer.valueOf(index + 1));
                        String json = G.getGson().toJson(addNotebookActivity.imageUrls);
                        G.getPrefManager().setListNameImageNote(json);
                        if (addNotebookActivity.imageUrls != null && index > addNotebookActivity.imageUrls.size()) {
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                };
                new FontAlertDialog(addNotebookActivity, "آیا مطمئن هستید؟", "در صورت اطمینان برای حذف روی تایید کلیک کنید. ", setMyMatrialDialogClickListener);
            }
            if (editNotebookActivity != null) {
                setMyMatrialDialogClickListener setMyMatrialDialogClickListener = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int indexDialog) {
                        // Edit hosts overwrite the key with an empty string, so the slot stays
                        // present but holds no image, unless a tagged image drops the key below.
                        editNotebookActivity.uploadedImages.put(index + 1, "");
                        // The put just above makes key index + 1 present, so the map holds at
                        // least one entry here. For example, index 2 writes key 3; if keys 1 to 3
                        // exist the size is 3, so 2 > 3 fails and the else branch runs.
                        if (editNotebookActivity.uploadedImages != null && index > editNotebookActivity.uploadedImages.size()) {
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            // A non-empty tag is recorded as a string in deletedImages, and then
                            // key index + 1 is removed, replacing the empty-string entry. With a
                            // null or empty tag, the empty string stays in the map.
                            if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                editNotebookActivity.deletedImages.add(imageView.getTag().toString());
                                editNotebookActivity.uploadedImages.remove(index + 1);
                            }
                        } else {
                            // This branch does the same deletion bookkeeping, but before the view
                            // reset instead of after it.
                            if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                editNotebookActivity.deletedImages.add(imageView.getTag().toString());
                                editNotebookActivity.uploadedImages.remove(index + 1);
                            }
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                };
                new FontAlertDialog(editNotebookActivity, "آیا مطمئن هستید؟", "در صورت اطمینان برای حذف روی تایید کلیک کنید. ", setMyMatrialDialogClickListener);
            }
            if (bazaarImageHost != null) {
                setMyMatrialDialogClickListener setMyMatrialDialogClickListener = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int indexDialog) {
                        // Same pattern as the edit host above, applied to imagePaths and
                        // deletedImages: the empty string is written first, and the key is dropped
                        // only when the image view carries a non-empty tag.
                        bazaarImageHost.imagePaths.put(index + 1, "");

                        if (bazaarImageHost.imagePaths != null && index > bazaarImageHost.imagePaths.size()) {
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                bazaarImageHost.deletedImages.add(imageView.getTag().toString());
                                bazaarImageHost.imagePaths.remove(index + 1);
                            }
                        } else {
                            if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                bazaarImageHost.deletedImages.add(imageView.getTag().toString());
                                bazaarImageHost.imagePaths.remove(index + 1);
                            }
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                };
                new FontAlertDialog(bazaarImageHost, "آیا مطمئن هستید؟", "در صورت اطمینان برای حذف روی تایید کلیک کنید. ", setMyMatrialDialogClickListener);
            }
            if (imageListHost != null) {
                setMyMatrialDialogClickListener setMyMatrialDialogClickListener = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int indexDialog) {
                        // Same steps as the other list-backed hosts, applied to myImageMap and
                        // saved through setListNameImage.
                        imageListHost.myImageMap.remove(Integer.valueOf(index + 1));
                        String json = G.getGson().toJson(imageListHost.myImageMap);
                        G.getPrefManager().setListNameImage(json);
                        if (imageListHost.myImageMap != null && index > imageListHost.myImageMap.size()) {
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                };
                // Unlike the other hosts, the dialog here is built on getActivity() cast to
                // AddDivarActivity. If getActivity() returns any other type, the cast throws
                // ClassCastException.
                new FontAlertDialog((AddDivarActivity) getActivity(), "آیا مطمئن هستید؟", "در صورت اطمینان برای حذف روی تایید کلیک کنید. ", setMyMatrialDialogClickListener);
            }
            if (editDivarActivity != null) {
                setMyMatrialDialogClickListener setMyMatrialDialogClickListener = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int indexDialog) {
                        // Same pattern as the edit-notebook host: the slot is blanked with an
                        // empty string, and a tagged image moves into deletedImages while its key
                        // is removed.
                        editDivarActivity.uploadedImages.put(index + 1, "");
                        if (editDivarActivity.uploadedImages != null && index > editDivarActivity.uploadedImages.size()) {
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                editDivarActivity.deletedImages.add(imageView.getTag().toString());
                                editDivarActivity.uploadedImages.remove(index + 1);
                            }
                        } else {
                            if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                editDivarActivity.deletedImages.add(imageView.getTag().toString());
                                editDivarActivity.uploadedImages.remove(index + 1);
                            }
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                };
                new FontAlertDialog(editDivarActivity, "آیا مطمئن هستید؟", "در صورت اطمینان برای حذف روی تایید کلیک کنید. ", setMyMatrialDialogClickListener);
            }
            if (notebookImageHost != null) {
                setMyMatrialDialogClickListener setMyMatrialDialogClickListener = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int indexDialog) {
                        // Unlike the other edit hosts, this one never removes the key. The empty
                        // string stays at index + 1, and a tagged image's name is only added to
                        // deletedImageNames.
                        notebookImageHost.uploadedImageNames.put(index + 1, "");
                        if (notebookImageHost.uploadedImageNames != null && index > notebookImageHost.uploadedImageNames.size()) {
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                notebookImageHost.deletedImageNames.add(imageView.getTag().toString());
                            }
                        } else {
                            if (imageView.getTag() != null && !imageView.getTag().equals("")) {
                                notebookImageHost.deletedImageNames.add(imageView.getTag().toString());
                            }
                            imageView.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_image));
                            statusView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                };
                new FontAlertDialog(notebookImageHost, "آیا مطمئن هستید؟", "در صورت اطمینان برای حذف روی تایید کلیک کنید. ", setMyMatrialDialogClickListener);
            }
        } else if (v.getId() == uploadLayout.getId()) {
            // The status icon is hidden before the upload is handed over. The host receives the
            // stored Uri, the slot's image view, status icon and progress bar, and the key index +
            // 1.
            statusView.setVisibility(View.GONE);
            if (imageListHost != null) {
                imageListHost.loadAndUploadImage(imageView,
                        imageUri,
                        statusView,
                        progressBar,
                        index + 1);
            }
            if (editDivarActivity != null) {
                editDivarActivity.loadImageAndUpload(imageView,
                        imageUri,
                        statusView,
                        progressBar,
                        index + 1);
            }
            if (notebookImageHost != null) {
                notebookImageHost.loadSelectedImage(imageView,
                        imageUri,
                        statusView,
                        progressBar,
                        index + 1);
            }
            if (addNotebookActivity != null) {
                addNotebookActivity.loadPreviewAndUpload(imageView,
                        imageUri,
                        statusView,
                        progressBar,
                        index + 1);
            }
            if (editNotebookActivity != null) {
                editNotebookActivity.downloadImageForUpload(imageView,
                        imageUri,
                        statusView,
                        progressBar,
                        index + 1);
            }
            if (bazaarImageHost != null) {
                bazaarImageHost.loadPreview(imageView,
                        imageUri,
                        statusView,
                        progressBar,
                        index + 1);
            }
            if (addImageActivity != null) {
                addImageActivity.loadBitmapTarget(imageView,
                        imageUri,
                        statusView,
                        progressBar,
                        index + 1);
            }
        }
        // Reached after every branch, including a click that matched no row. A removal still
        // waiting on its dialog is not affected, because the listener already holds what it needs.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // A sheet that the framework restores after recreation has lost what its creator handed
        // it, so it closes at once.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        // Inflated with attachToRoot set to false because the fragment framework attaches the
        // returned view itself.
        rootView = layoutInflater.inflate(R.layout.fragment_bottom_sheet_add_image_bazaar, viewGroup, false);
        bindViews();
        // All three rows route to this sheet's onClick, which tells them apart by view id.
        editLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        // The upload row is shown only when the host has tagged the status icon with exactly
        // "ErrorUpload". Any other tag, or no tag, hides it, so uploading again is offered only
        // for slots marked that way.
        if (statusView.getTag() != null && statusView.getTag().equals("ErrorUpload")) {
            uploadLayout.setVisibility(View.VISIBLE);
        } else {
            uploadLayout.setVisibility(View.GONE);
        }
        return rootView;
    }
}
