/*
 * Shows an admin bottom sheet with four actions on one people-talk comment: edit, remove, publish
 * and unpublish. setData must be called before the sheet is shown, because every action reads the
 * talk, position, list, adapter and activity that it stores. Remove, publish and unpublish each
 * ask for confirmation and then POST the same parameter map to their own endpoint. The listener
 * built for each action closes the loading dialog, and on a non-error reply it changes the shared
 * list entry and notifies the adapter. Edit passes the same shared state to EditCommentDialog2.
 */
package app.admin.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.StringRequestListener;

import app.adapter.PeopleTalkAdapter;

import app.dialogs.EditCommentDialog;
import app.dialogs.EditCommentDialog2;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.PeopleTalk;
import ir.dordanor.app.model.modelAdmin.Admin;

import app.network.NewsResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class CommentOptionsSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private PeopleTalk talk;
    private View rootView;
    /**
     * Index of talk within talkList. The success handlers change talkList at this index, so it
     * must still point at the same entry when the reply arrives.
     */
    private int position;
    private List<PeopleTalk> talkList;
    private PeopleTalkAdapter adapter;
    private Activity activity;
    private View editLayout,removeLayout,publicLayout,notPublicLayout;
    /**
     * Tag used for log lines and for the network requests built in sendRequest.
     */
    private final String TAG = EditCommentDialog.class.getSimpleName();
    /**
     * Set in onCreateView only when an admin session exists; it stays null otherwise.
     */
    private Admin admin;


    /**
     * Marks the row unpublished with status "0" and redraws only that row; it is called only after
     * the server accepts the change.
     */
    private void setNotPublic() {
        talkList.get(position).setStatus("0");
        adapter.notifyItemChanged(position);
    }

    /**
     * Counterpart of setNotPublic: it writes status "1" and redraws the same single row.
     */
    private void setPublic() {
        talkList.get(position).setStatus("1");
        adapter.notifyItemChanged(position);
    }

    /**
     * The entry is removed from the list before the adapter calls, so the count passed is the
     * number of items after position once it is removed: a 5-item list with position 2 passes 2 and 2.
     */
    private void removeTalk() {
        talkList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, talkList.size() - position);
    }

    /**
     * Must run after rootView is inflated, since each lookup searches that view.
     */
    private void bindViews() {
        editLayout = rootView.findViewById(R.id.linearLayoutEdit);
        removeLayout = rootView.findViewById(R.id.linearLayoutRemove);
        publicLayout = rootView.findViewById(R.id.linearLayoutPublic);
        notPublicLayout = rootView.findViewById(R.id.linearLayoutNotPublic);
    }

    /**
     * uidAdmin is sent only when onCreateView found an admin session. IdUser is the comment author's id from
     * talk, not the signed-in user's id.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (admin != null) {
            params.put("uidAdmin",admin.getUnique_id());
        }
        params.put("IdUser", talk.getIdUser());
        params.put("IdCommend", talk.getId());
        return params;
    }

    /**
     * Passes the shared list and adapter on so the edit dialog can update the same row. Cancelable
     * is turned off after show, so back and outside taps do not close it.
     */
    private void showEditDialog() {
        EditCommentDialog2 dialog = new EditCommentDialog2(talk, position, talkList, adapter, activity);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * The action string selects the local change made after a successful reply. Only "notPublic",
     * "public" and "remove" match; any other value shows success but changes nothing.
     */
    private StringRequestListener createResponseListener(String action) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                LoadingDialog.dismiss();
                // Only a "connectionError" code gets a toast; every other failure shows the error
                // message dialog.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                } else {
                    G.showMessageDialog(activity, activity.getString(R.string.error), "");
                }
            }

            @Override
            public void onResponse(String response) {

                LoadingDialog.dismiss();
                // This dismiss closes the sheet itself; the loading dialog was closed on the line
                // above.
                dismiss();
                // A malformed reply, or an empty one that Gson parses to null, throws here and
                // ends in the catch block. That block logs the exception and shows its text in a
                // toast instead of a dialog.
                try {
                    NewsResponse newsResponse = G.getGson()
                            .fromJson(response, NewsResponse.class);
                    if (!newsResponse.isError()) {
                        // The success dialog is shown before the list entry is changed.
                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");
                        switch (action) {
                            case "notPublic": {
                                setNotPublic();
                                break;
                            }
                            case "public": {
                                setPublic();
                                break;
                            }
                            case "remove": {
                                removeTalk();
                                break;
                            }
                        }
                    }
                    else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }

                } catch (Exception e) {
                    Log.e(TAG, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();

                }

            }
        };
    }

    /**
     * Builds an asynchronous form-encoded POST with every map entry as a body parameter; the
     * listener receives the raw reply text.
     */
    private void sendRequest(String URL, Map<String, String> map,
            StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder builder2 = AndroidNetworking.post(URL);
        builder2.addBodyParameter(map);
        builder2.setPriority(Priority.MEDIUM);
        builder2.setTag(TAG);
        builder2.build().getAsString(responseListener);
    }

    /**
     * Each send method first shows a non-cancelable loading dialog, which both onError and
     * onResponse of the listener dismiss.
     */
    private void sendNotPublic() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://news.example/api/app-server/admin/cancelPublicItemPeopleTalk",buildParams(),createResponseListener("notPublic"));
    }
    private void sendPublic() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://news.example/api/app-server/admin/publicItemPeopleTalk",buildParams(),createResponseListener("public"));
    }
    private void sendRemove() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://news.example/api/app-server/admin/removePeopleTalk",buildParams(),createResponseListener("remove"));
    }

    /**
     * Must be called before the sheet is shown. These fields are not saved with the fragment
     * state, which is why a restored sheet closes itself in onCreateView.
     */
    public void setData(PeopleTalk talk, int position, List<PeopleTalk> talkList,PeopleTalkAdapter adapter,Activity activity) {
        this.talk = talk;
        this.position = position;
        this.talkList = talkList;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Remove, publish and unpublish only open a confirmation dialog here. The request starts
        // from that dialog's callback, which ignores its type argument.
        switch (view.getId()) {
            case R.id.linearLayoutEdit: {
                showEditDialog();
                break;
            }
            case R.id.linearLayoutRemove: {
                setMyMatrialDialogClickListener dialogClickListener = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int type) {
                        sendRemove();
                    }
                };
                new FontAlertDialog(activity, "آیا مطمئن هستید؟",
                        "در صورت اطمینان روی تایید کلیک کنید. ", dialogClickListener);
                break;
            }
            case R.id.linearLayoutPublic: {
                setMyMatrialDialogClickListener dialogClickListener = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int type) {
                        sendPublic();
                    }
                };
                new FontAlertDialog(activity, "آیا مطمئن هستید؟",
                        "در صورت اطمینان روی تایید کلیک کنید. ", dialogClickListener);
                break;
            }
            case R.id.linearLayoutNotPublic: {
                setMyMatrialDialogClickListener dialogClickListener = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int type) {
                        sendNotPublic();
                    }
                };
                new FontAlertDialog(activity, "آیا مطمئن هستید؟",
                        "در صورت اطمینان روی تایید کلیک کنید. ", dialogClickListener);
                break;
            }

        }
        // The sheet is dismissed right after any option is tapped, while a confirmation or edit
        // dialog may still be open.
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
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet_dialog_comment, container, false);
        if (G.getPrefManager().isLoggedInAdmin()) {
            admin = G.getAdminDbHelper().getAdmin();
        }
        bindViews();
        // All four rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        editLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);
        publicLayout.setOnClickListener(this);
        notPublicLayout.setOnClickListener(this);
        return rootView;
    }
}
