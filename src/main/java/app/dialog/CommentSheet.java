/*
 * Presents a bottom sheet of actions for one comment from the account's comment list.
 * setCommentData must be called before the sheet is shown, passing the comment, its row position,
 * the adapter's list and the adapter. One row opens an EditCommentDialog on the same list and
 * adapter. Another asks for confirmation and then posts a removal request. The third opens the
 * post, gallery, video or uploaded image the comment belongs to. A successful server reply updates
 * the shared list in place and notifies the adapter; a key given when the request listener is
 * built picks the kind of update.
 */
package app.dialog;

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

import app.dialog2.EditCommentDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemGallery;
import ir.dordanor.app.activity.ShowItemImageUploadActivity;
import ir.dordanor.app.activity.ShowItemNews;
import ir.dordanor.app.activity.ShowItemVideos;
import ir.dordanor.app.adapter.ManagerAccountCommentAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.Comments;

import app.network.NewsResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class CommentSheet extends BottomSheetDialogFragment implements View.OnClickListener{

    private View rootView;
    private View removeLayout;
    private View publicLayout;
    private View editLayout;
    private List<Comments> commentList;
    private Comments comment;
    private ManagerAccountCommentAdapter adapter;
    private int position;
    private Activity activity;
    /**
     * Log lines carry EditCommentDialog's simple name, not this class's.
     */
    private final String tag = EditCommentDialog.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Must run before the sheet is shown, because every click path and the response handling read
     * these fields without null checks.
     */
    public void setCommentData(Comments comment, int pos, List<Comments> commentList, ManagerAccountCommentAdapter adapter, Activity activity){
        this.comment = comment;
        this.position = pos;
        this.commentList = commentList;
        this.adapter = adapter;
        this.activity=activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A sheet that the framework restores after recreation has lost what its creator handed
        // it, so it closes at once.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet_account_comment, container, false);
        bindViews();
        removeLayout.setOnClickListener(this);
        publicLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        return rootView;
    }


    /**
     * Sets the stored comment's status to "0" and rebinds only that row; the listener runs this
     * for the key "notPublic".
     */
    private void addTOPublic(){
        commentList.get(position).setStatus("0");
        adapter.notifyItemChanged(position);
    }

    /**
     * Sets the stored comment's status to "1" and rebinds only that row; the listener runs this
     * for the key "public".
     */
    private void removePulic(){
        commentList.get(position).setStatus("1");
        adapter.notifyItemChanged(position);
    }

    /**
     * Deletes the row at the stored position and then rebinds every later row, so the rows below
     * move up one index. For example, removing position 1 makes the item that was at 2 show at 1.
     */
    private void removeItem() {
        commentList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, commentList.size());
    }

    private void bindViews() {
        removeLayout    = rootView.findViewById(R.id.linearLayoutRemove);
        publicLayout    = rootView.findViewById(R.id.linearLayoutPublic);
        editLayout      = rootView.findViewById(R.id.linearLayoutEdit);
    }
    /**
     * Form fields are the package name, the user id kept in preferences, and the comment id under
     * the key "IdCommend".
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdUser", G.getPrefManager().getId());
        params.put("IdCommend",comment.getComment_ID());
        return params;
    }
    private void showEditDialog() {
        Bundle args = new Bundle();
        args.putString("IdNews", comment.getNews_id());
        args.putString("IdCommend", comment.getComment_ID());
        args.putString("Text", comment.getComment_content());
        // The dialog receives the comment, position, shared list and adapter, so it can change the
        // row itself. setCancelable(false) still applies after show, so back presses and outside
        // taps do not close it.
        Dialog commentDialog = new EditCommentDialog(comment, position, commentList, adapter, activity);
        commentDialog.show();
        commentDialog.setCancelable(false);
    }
    /**
     * pos is a key, not an index. On success, "remove" deletes the row, "public" sets status "1",
     * "notPublic" sets status "0", and any other value leaves the list as it was after the success
     * dialog. requestRemove passes "remove".
     */
    private StringRequestListener createResponseListener(final String pos) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                LoadingDialog.dismiss();
                // A connection error shows a toast; any other failure shows the generic error
                // dialog, so every failure gives some feedback.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                } else {
                    G.showMessageDialog(activity, activity.getString(R.string.error), "");
                }
            }

            @Override
            public void onResponse(String response) {
                // Both the loading dialog and the sheet close before parsing, so a malformed reply
                // still leaves no loading dialog on screen.
                LoadingDialog.dismiss();
                dismiss();
                try {
                    NewsResponse m = G.getGson().fromJson(response, NewsResponse.class);
                    if (!m.getError()) {
                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");
                        switch (pos) {
                            case "remove":
                                removeItem();
                                break;
                            case "public":
                                removePulic();
                                break;
                            case "notPublic":
                                addTOPublic();
                                break;
                            default:
                                break;
                        }
                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }

                } catch (Exception error) {
                    // Catches any exception from parsing or from the list update. An empty body
                    // makes Gson return null, so m.getError() throws and the error is logged and
                    // toasted here.
                    Log.e(tag, " error catch onResponse : " + error);
                    Toast.makeText(activity, "error catch onResponse " + error, Toast.LENGTH_SHORT).show();
                }


            }
        };
    }
    /**
     * Sends a POST with each map entry as a form body field, at medium priority. The request is
     * tagged with the shared tag, so AndroidNetworking can cancel it by that tag.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(tag);
        requestBuilder.build().getAsString(responseListener);
    }
    private void requestRemove() {
        // Shows a loading dialog that cannot be cancelled; both listener callbacks close it.
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://news-portal.example/api_portal/app-server/news/removeComments", buildParams(), createResponseListener("remove"));
    }

    @Override
    public void onClick(View v) {
        // The remove row opens the edit dialog, the public row confirms and then deletes on the
        // server, and the edit row opens the commented content.
        switch (v.getId()) {
            case R.id.linearLayoutRemove:  showEditDialog();break;
            case R.id.linearLayoutPublic:
                // The callback ignores its pos argument. The sheet is already closing by the time
                // the user confirms, so the request relies on the stored activity, not on the
                // fragment.
                setMyMatrialDialogClickListener m = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int pos) {
                        requestRemove();
                    }
                };

                new FontAlertDialog(activity, "آیا مطمئن هستید؟", "در صورت اطمینان روی تایید کلیک کنید. ", m);
                break;
            case R.id.linearLayoutEdit:
                // An upload id of exactly "0" routes by post type: "post" or any unknown type
                // opens ShowItemNews, "gallery" opens ShowItemGallery and "media" opens
                // ShowItemVideos, while a null type opens nothing. Any other upload id, null
                // included, opens ShowItemImageUploadActivity; for example, "37" is passed on as
                // IdImageUpload "37".
                if (comment.getIdPostImageUpload()!=null && comment.getIdPostImageUpload().equals("0")){
                    if (comment.getPost_type()!=null){
                        switch (comment.getPost_type()){
                            case "post":
                                Intent  intentNews = new Intent(activity, ShowItemNews.class);
                                intentNews.putExtra("IdNews", comment.getNews_id());
                                activity.startActivity(intentNews);
                                break;
                            case "gallery":
                                Intent  intentGallery = new Intent(activity, ShowItemGallery.class);
                                intentGallery.putExtra("IdNews", comment.getNews_id());
                                activity.startActivity(intentGallery);
                                break;
                            case "media":
                                Intent  intenVideo = new Intent(activity, ShowItemVideos.class);
                                intenVideo.putExtra("IdNews", comment.getNews_id());
                                activity.startActivity(intenVideo);
                                break;
                            default:
                                Intent  intentDefault = new Intent(activity, ShowItemNews.class);
                                intentDefault.putExtra("IdNews", comment.getNews_id());
                                activity.startActivity(intentDefault);
                                break;
                        }
                    }
                }  else{
                    Intent intent = new Intent(activity, ShowItemImageUploadActivity.class);
                    intent.putExtra("IdImageUpload", comment.getIdPostImageUpload());
                    activity.startActivity(intent);
                }
                break;
        }
        // Every branch ends by closing the sheet; in the confirmation branch it is gone before the
        // user answers the dialog.
        CommentSheet.this.dismiss();
    }
}
