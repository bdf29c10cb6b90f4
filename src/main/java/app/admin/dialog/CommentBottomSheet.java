/*
 * Presents a bottom sheet of moderator actions for one comment shown in a list: edit, delete,
 * publish and unpublish. The creator must call setData before the sheet is shown, handing over the
 * comment, its index, the backing list, the list adapter and the host activity. onCreateView then
 * loads the stored admin, if an admin is logged in, and wires the four rows to onClick. Delete,
 * publish and unpublish each go through a confirmation dialog, then a POST built by
 * buildRequestParams and sendRequest; on a server success the listener edits the shared list in
 * place and tells the adapter which rows changed.
 */
package app.admin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.androidnetworking.interfaces.StringRequestListener;

import app.adapter.CommentAdapter;
import app.dialogs.EditCommentDialog;
import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.Comments;
import ir.dordanor.app.model.modelAdmin.Admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class CommentBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private View editLayout, removeLayout, publicLayout, notPublicLayout;
    /**
     * Used both as the log tag and as the request tag in sendRequest; it holds EditCommentDialog's
     * simple name, not this class's.
     */
    private final String logTag = EditCommentDialog.class.getSimpleName();
    /**
     * Set only in onCreateView, and only when an admin is logged in; while it is null, requests go
     * out without the uidAdmin parameter.
     */
    private Admin admin;
    private Comments comment;
    /**
     * Shared with the adapter: removeComment and the status setters change it in place, so the
     * visible list updates without a reload.
     */
    private List<Comments> comments;
    /**
     * Index of comment inside comments; the result handlers use this index rather than the object,
     * so it must still point at the same entry when the server answers.
     */
    private int position;
    private CommentAdapter adapter;
    private Activity activity;

    private View view;

    /**
     * Must run before the sheet is shown, since onCreateView and every handler read these fields;
     * the list and adapter are kept by reference, so later edits land in the caller's own list.
     */
    public void setData(Comments comment, int position, List<Comments> comments, CommentAdapter adapter, Activity activity) {
        this.comment = comment;
        this.position = position;
        this.comments = comments;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each row id selects one action; the three server actions only build a confirmation
        // dialog here, and their request runs later from its callback, after this sheet is gone.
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

        }
        // Runs after every branch, so the sheet closes as soon as a row is tapped; the
        // confirmation and edit dialogs are built on activity, which is why it is passed to them.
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
        view = inflater.inflate(R.layout.fragment_bottom_sheet_dialog_comment, container, false);


        // Read once here; the parameters built later reuse this admin, so a login change while the
        // sheet is open is not seen.
        if (G.getPrefManager().isLoggedInAdmin()) {
            admin = G.getAdminDbHelper().getAdmin();

        }
        bindViews();

        editLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);
        publicLayout.setOnClickListener(this);
        notPublicLayout.setOnClickListener(this);


        return view;
    }

    /**
     * The three request methods differ only in endpoint and action key; each shows the loading
     * dialog that the listener closes on success or on error.
     */
    private void requestRemove() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://app.example/api/app-server/admin/removeComments", buildRequestParams(), createResponseListener("remove"));
    }


    private void requestPublic() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://app.example/api/app-server/admin/publicItemComment", buildRequestParams(), createResponseListener("public"));
    }


    private void requestNotPublic() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://app.example/api/app-server/admin/cancelPublicItemComment", buildRequestParams(), createResponseListener("notPublic"));
    }


    /**
     * Posts params as form body fields at medium priority and delivers the reply body as a string
     * to listener; the tag groups these requests under logTag.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(params);
        request.setPriority(Priority.MEDIUM);
        request.setTag(logTag);
        request.build().getAsString(listener);
    }

    /**
     * action picks the local list change made once the server reports success: "remove" drops the
     * row, "public" sets status "1" and "notPublic" sets status "0"; any other key changes
     * nothing.
     */
    private StringRequestListener createResponseListener(String action) {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                dismiss();
                try {
                    NewsResponse resp = G.getGson().fromJson(response, NewsResponse.class);
                    // The server's error flag decides the outcome: on false the success dialog is
                    // shown and the list edited, on true only the error dialog appears and the
                    // list is left as it was.
                    if (!resp.getError()) {
                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");
                        switch (action) {
                            case "remove":
                                removeComment();
                                break;
                            case "public":
                                showComment();
                                break;
                            case "notPublic":
                                hideComment();
                                break;
                        }
                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from the list update is logged here and also
                    // shown as a toast with the exception text.
                    Log.e(logTag, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                LoadingDialog.dismiss();
                // Only a connection error gets a message; any other failure just closes the
                // loading dialog.
                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {
                        Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * Builds a fresh map per request: the app package name, the admin id when one was loaded, and
     * the comment and author ids read from comment.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (admin != null) {
            params.put("uidAdmin", admin.getUnique_id());
        }
        params.put("IdCommend", comment.getComment_ID());
        params.put("IdUser", comment.getComment_user_ID());

        return params;
    }

    private void bindViews() {
        editLayout = view.findViewById(R.id.linearLayoutEdit);
        removeLayout = view.findViewById(R.id.linearLayoutRemove);
        publicLayout = view.findViewById(R.id.linearLayoutPublic);
        notPublicLayout = view.findViewById(R.id.linearLayoutNotPublic);

    }

    /**
     * Removes the row, then tells the adapter to rebind from position on; with 5 comments and
     * position 2, the list shrinks to 4, row 2 is reported removed, and a change of 4 rows
     * starting at 2 is reported.
     */
    private void removeComment() {
        comments.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, comments.size());

    }

    // status "1" marks the comment as published
    private void showComment() {
        comments.get(position).setStatus("1");
        adapter.notifyItemChanged(position);

    }

    // status "0" marks the comment as not published
    private void hideComment() {
        comments.get(position).setStatus("0");
        adapter.notifyItemChanged(position);
    }

    /**
     * Hands the same comment, index, list and adapter to the edit dialog so it can update the row
     * itself; it is made non-cancelable right after it is shown.
     */
    private void showEditDialog() {
        Dialog editDialog = new EditCommentDialog(comment, position, comments, adapter, activity);
        editDialog.show();
        editDialog.setCancelable(false);
    }
}
