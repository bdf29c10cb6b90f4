/*
 * Shows a bottom sheet of three actions (edit, remove, view picture) for one uploaded image that
 * sits in a list shown by an adapter. The creator must call setUploadDetails before the sheet is
 * shown, because every action reads the entry, its index, the list, the adapter and the activity
 * stored there. Removal runs in this order: a confirmation dialog, a loading dialog, then a POST
 * request. A successful server reply then deletes the entry from the shared list and tells the
 * adapter.
 */
package app.dialog;

import android.annotation.SuppressLint;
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest.PostRequestBuilder;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemImageUploadActivity;
import ir.dordanor.app.adapter.ImageUploadAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.ImageUpload;
import app.dialog2.EditImageUploadDialog;
import app.dialogs.EditCommentDialog;
import app.network.NewsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUploadSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private final String logTag = EditCommentDialog.class.getSimpleName();
    private View rootView;
    private ImageUpload imageUpload;
    /**
     * Index of imageUpload inside items and the adapter; removal uses it directly, so it must
     * still point at that entry when the server replies.
     */
    private int position;
    private List<ImageUpload> items;
    private ImageUploadAdapter adapter;
    /**
     * Dialogs, toasts and the image screen are all started from this activity rather than the
     * fragment's own context, since the sheet is already dismissed when the confirmation or the
     * server reply arrives.
     */
    private Activity activity;
    private View editLayout;
    private View removeLayout;
    private View showPicLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setUploadDetails(ImageUpload upload, int position, List<ImageUpload> items,
                                 ImageUploadAdapter adapter, Activity activity) {
        this.imageUpload = upload;
        this.position = position;
        this.items = items;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A sheet that the framework restores after recreation has lost what its creator handed
        // it, so it closes at once.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet_account_dialog_image_upload, container, false);
        bindViews();
        editLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);
        showPicLayout.setOnClickListener(this);
        return rootView;
    }

    /**
     * Throws IndexOutOfBoundsException if position is outside 0..size-1. The range-change call
     * rebinds every row from the removed slot onward so their stored positions stay current; for
     * example, with 5 items and position 1, the list shrinks to 4 and rows from index 1 over a
     * count of 4 are refreshed.
     */
    private void removeItemAndNotify() {
        items.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, items.size());
    }

    private void bindViews() {
        editLayout = rootView.findViewById(R.id.linearLayoutEdit);
        removeLayout = rootView.findViewById(R.id.linearLayoutRemove);
        showPicLayout = rootView.findViewById(R.id.linearLayoutShowPic);
    }

    /**
     * The server identifies the entry by the app's package name, the signed-in user's id from
     * preferences and the image's id, all sent as form body fields.
     */
    private Map<String, String> buildRemoveParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdUser", G.getPrefManager().getId());
        params.put("IdImageUpload", imageUpload.getId());
        return params;
    }

    private void showEditDialog() {
        Dialog dialog = new EditImageUploadDialog(imageUpload, position, items, adapter, activity);
        dialog.show();
        // Once shown, the edit dialog cannot be closed by the back key or an outside touch, only
        // through its own controls.
        dialog.setCancelable(false);
    }

    private StringRequestListener createRemoveCallback() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // The loading dialog is closed first on both paths so it never stays on screen
                // after a failure.
                LoadingDialog.dismiss();
                // The detail string is checked for null before comparing, so any error without a
                // detail falls through to the generic message dialog.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                } else {
                    G.showMessageDialog(activity, activity.getString(R.string.error), "");
                }
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismiss();
                // The sheet is dismissed here as well as in onClick, so the reply path does not
                // rely on the earlier dismissal.
                ImageUploadSheet.this.dismiss();
                // A malformed body, or an empty one that Gson turns into null, ends in the catch
                // block, and the list stays unchanged.
                try {
                    NewsResponse responseNews = G.getGson().fromJson(response, NewsResponse.class);
                    if (!responseNews.getError()) {
                        G.showSuccessDialog(activity,
                                activity.getString(R.string.success), "");
                        // Only a reply whose error flag is false removes the row locally; a
                        // server-reported error leaves the list as it was.
                        removeItemAndNotify();
                    } else {
                        G.showMessageDialog(activity,
                                activity.getString(R.string.error), "");
                    }
                } catch (Exception e) {
                    Log.e(logTag, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        // The request carries the same tag string used for log lines, so requests from this sheet
        // can be identified by that tag.
        builder.setTag(logTag);
        builder.build().getAsString(listener);
    }

    private void submitRemove() {
        LoadingDialog.show(activity,
                activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest(
                "https://news-app.example/api/app-server/news/removeImageUpload",
                buildRemoveParams(),
                createRemoveCallback());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each branch falls through to dismiss() at the end. For removal, the sheet is therefore
        // closed while the confirmation dialog stays open, and submitRemove runs only if the user
        // confirms.
        switch (v.getId()) {
            case R.id.linearLayoutEdit:
                showEditDialog();
                break;
            case R.id.linearLayoutRemove:
                setMyMatrialDialogClickListener clickListener = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int id) {
                        submitRemove();
                    }
                };
                new FontAlertDialog(activity,
                        "آیا مطمئن هستید؟",
                        "در صورت اطمینان روی تایید کلیک کنید. ",
                        clickListener);
                break;
            case R.id.linearLayoutShowPic:
                List<String> _listImages = new ArrayList<>();
                _listImages.add(imageUpload.getPic());
                Intent showPic = new Intent(activity, ShowItemImageUploadActivity.class);
                // The viewer activity receives only the image id, not the picture list built
                // above.
                showPic.putExtra("IdImageUpload", imageUpload.getId());
                activity.startActivity(showPic);
                break;
            default:
        }
        dismiss();
    }

}
