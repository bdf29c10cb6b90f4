/*
 * Presents a bottom sheet of moderator actions for one uploaded image in a list: view full screen,
 * edit, delete, publish and unpublish. setData supplies the upload, its index, the backing list,
 * the adapter and the host activity before the sheet is shown; onCreateView loads the logged-in
 * admin and wires the five rows to onClick. Delete, publish and unpublish ask for confirmation,
 * then POST the upload and owner ids. On a server success the listener edits the shared list in
 * place and notifies the adapter, while viewing and editing hand the upload to another activity or
 * dialog.
 */
package app.admin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.androidnetworking.interfaces.StringRequestListener;

import app.adapter.ImageUploadAdapter;
import app.dialogs.EditCommentDialog;
import app.dialogs.EditImageUploadDialog;
import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.FullScreenViewActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.ImageUpload;
import ir.dordanor.app.model.modelAdmin.Admin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class ImageUploadBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private View editLayout, removeLayout, showPicLayout, publicLayout, notPublicLayout;
    /**
     * Tags both the log lines and the network requests; its value is EditCommentDialog's simple
     * name.
     */
    private final String logTag = EditCommentDialog.class.getSimpleName();
    /**
     * Filled in onCreateView only for a logged-in admin; a null value drops uidAdmin from every
     * request body.
     */
    private Admin admin;
    private ImageUpload upload;
    private List<ImageUpload> uploads;
    /**
     * Index of upload in uploads; the success handlers edit the list by this index, so the list
     * must not be reordered or shrunk before the reply arrives.
     */
    private int position;
    private ImageUploadAdapter adapter;
    private Activity activity;
    private View view;

    /**
     * Call before showing the sheet; every handler and request reads these fields, and the list
     * and adapter are kept by reference so edits show up in the caller's list.
     */
    public void setData(ImageUpload upload, int position, List<ImageUpload> uploads, ImageUploadAdapter adapter, Activity activity) {
        this.upload = upload;
        this.position = position;
        this.uploads = uploads;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Row ids select the action; delete and the status changes only open a confirmation dialog
        // here and send their request from its callback.
        switch (v.getId()) {
            case R.id.linearLayoutEdit:
                showEditDialog();
                break;
            case R.id.linearLayoutNotPublic:
                setMyMatrialDialogClickListener onClickDialogNotPublic = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int which) {
                        requestNotPublic();
                    }
                };
                new FontAlertDialog(activity, "آیا مطمئن هستید؟", "در صورت اطمینان روی تایید کلیک کنید. ", onClickDialogNotPublic);
                break;
            case R.id.linearLayoutPublic:
                setMyMatrialDialogClickListener onClickDialogPublic = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int which) {
                        requestPublic();
                    }
                };
                new FontAlertDialog(activity, "آیا مطمئن هستید؟", "در صورت اطمینان روی تایید کلیک کنید. ", onClickDialogPublic);
                break;
            case R.id.linearLayoutRemove:
                setMyMatrialDialogClickListener onClickDialogRemove = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int which) {
                        requestRemove();
                    }
                };
                new FontAlertDialog(activity, "آیا مطمئن هستید؟", "در صورت اطمینان روی تایید کلیک کنید. ", onClickDialogRemove);
                break;
            case R.id.linearLayoutShowPic:
                // The viewer is given a one-item list holding this upload's picture under "pic",
                // with the upload's text under the "titel" key.
                ArrayList<String> pic = new ArrayList<>();
                pic.add(upload.getPic());
                Intent intent = new Intent(activity, FullScreenViewActivity.class);
                intent.putExtra("pic", pic);
                intent.putExtra("titel", upload.getText());
                activity.startActivity(intent);
                break;

        }
        // Closes the sheet after every tap, including the confirmation branches; those dialogs and
        // the viewer are started on activity, so they outlive the sheet.
        dismiss();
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
        view = inflater.inflate(R.layout.fragment_bottom_sheet_dialog_image_upload, container, false);


        // The admin lookup happens once per sheet; buildRequestParams uses whatever was loaded
        // here.
        if (G.getPrefManager().isLoggedInAdmin()) {
            admin = G.getAdminDbHelper().getAdmin();

        }
        bindViews();

        editLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);
        publicLayout.setOnClickListener(this);
        notPublicLayout.setOnClickListener(this);
        showPicLayout.setOnClickListener(this);

        return view;
    }

    /**
     * Each of the three request methods shows the loading dialog, then posts to its own endpoint
     * with a listener keyed by its action, so the reply edits the list the matching way.
     */
    private void requestRemove() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://app.example/api/app-server/admin/removeImageUpload", buildRequestParams(), createResponseListener("remove"));
    }


    private void requestPublic() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://app.example/api/app-server/admin/publicItemImageUpload", buildRequestParams(), createResponseListener("public"));
    }


    private void requestNotPublic() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://app.example/api/app-server/admin/cancelPublicItemImageUpload", buildRequestParams(), createResponseListener("notPublic"));
    }


    /**
     * Sends params as form body fields at medium priority and returns the reply as a string to
     * listener; the tag groups these requests under logTag.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(params);
        request.setPriority(Priority.MEDIUM);
        request.setTag(logTag);
        request.build().getAsString(listener);
    }

    /**
     * Maps the action key to a local edit applied only after a success reply: "remove" deletes the
     * row, "public" sets status "1", "notPublic" sets status "0"; other keys leave the list alone.
     */
    private StringRequestListener createResponseListener(String action) {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                // The sheet and the loading dialog are closed before the body is parsed, so every
                // outcome below is shown on activity.
                dismiss();
                try {
                    NewsResponse resp = G.getGson().fromJson(response, NewsResponse.class);
                    // A false error flag means success, and the success dialog and the list edit
                    // follow; otherwise an error dialog appears and the list stays unchanged.
                    if (!resp.getError()) {
                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");
                        switch (action) {
                            case "remove":
                                removeItem();
                                break;
                            case "public":
                                showItem();
                                break;
                            case "notPublic":
                                hideItem();
                                break;
                        }
                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }
                } catch (Exception e) {
                    // Parse failures and exceptions from the list edit are logged and surfaced as
                    // a toast containing the exception text.
                    Log.e(logTag, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                LoadingDialog.dismiss();
                // Only connectionError produces a toast; other failures close the loading dialog
                // and show nothing else.
                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {
                        Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * Each request gets a new map with the package name, the admin id if one was loaded, and the
     * upload's own id and owner id.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (admin != null) {
            params.put("uidAdmin", admin.getUnique_id());
        }
        params.put("IdImageUpload", upload.getId());
        params.put("IdUser", upload.getIdUser());

        return params;
    }

    private void bindViews() {
        editLayout = view.findViewById(R.id.linearLayoutEdit);
        removeLayout = view.findViewById(R.id.linearLayoutRemove);
        publicLayout = view.findViewById(R.id.linearLayoutPublic);
        notPublicLayout = view.findViewById(R.id.linearLayoutNotPublic);
        showPicLayout = view.findViewById(R.id.linearLayoutShowPic);

    }

    /**
     * With 6 uploads and position 0, the list drops to 5, row 0 is reported removed, and a change
     * of 5 rows from index 0 is reported so the later rows rebind.
     */
    private void removeItem() {
        uploads.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, uploads.size());

    }

    // status "1" marks the upload as published
    private void showItem() {
        uploads.get(position).setStatus("1");
        adapter.notifyItemChanged(position);

    }

    // status "0" marks the upload as not published
    private void hideItem() {
        uploads.get(position).setStatus("0");
        adapter.notifyItemChanged(position);
    }

    /**
     * The edit dialog gets the same upload, index, list and adapter to apply its own changes, and
     * cannot be cancelled once shown.
     */
    private void showEditDialog() {
        Dialog editDialog = new EditImageUploadDialog(upload, position, uploads, adapter, activity);
        editDialog.show();
        editDialog.setCancelable(false);
    }
}
