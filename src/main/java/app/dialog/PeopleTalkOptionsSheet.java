/*
 * Bottom sheet offering edit and remove for one PeopleTalk entry shown in a PeopleTalkAdapter2
 * list. setData must supply the item, its position, the backing list, the adapter and the host
 * activity before the view is built. Edit opens EditPeopleTalkDialog with the same item, list and
 * adapter. Remove asks for confirmation, then posts a removal request, and the list and adapter
 * are updated only once the server reports no error. The sheet dismisses itself right after either
 * row is tapped, so later steps run on the activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.androidnetworking.error.ANError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.androidnetworking.interfaces.StringRequestListener;

import app.dialog2.EditPeopleTalkDialog;
import app.dialogs.EditCommentDialog;
import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.PeopleTalkAdapter2;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.PeopleTalk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class PeopleTalkOptionsSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Borrows EditCommentDialog's simple name. It is used for log lines and as the tag of the
     * removal request.
     */
    private final String logTag = EditCommentDialog.class.getSimpleName();
    private View rootView, editLayout, removeLayout;

    // اطلاعات آیتم
    private PeopleTalk peopleTalk;
    /**
     * position indexes into items. The adapter must be the one showing items, so the remove
     * notifications match its data.
     */
    private PeopleTalkAdapter2 adapter;
    private int position;
    private List<PeopleTalk> items;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * متد تنظیم داده‌ها
     */
    public void setData(PeopleTalk item, int pos, List<PeopleTalk> list, PeopleTalkAdapter2 adapt,Activity a) {
        // The activity is needed as soon as the view is built, for the dark color, and later for
        // the dialogs, toasts and loading indicator.
        this.peopleTalk = item;
        this.position = pos;
        this.items = list;
        this.adapter = adapt;
        this.activity = a;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A sheet that the framework restores after recreation has lost what its creator handed
        // it, so it closes at once.
        if (savedInstanceState != null) {
            dismiss();
            return null;
        }
        // این خط، لایه‌ای که طرح کلی BottomSheet شما را دارد، تورم (inflate) می‌کند.
        rootView = inflater.inflate(ir.dordanor.app.R.layout.fragment_bottom_sheet_account_dialog_peopletalk, container, false);


        // When G.getPrefManager().isMode() is true, the background becomes grey_900.
        if (G.getPrefManager().isMode()){
            rootView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, ir.dordanor.app.R.color.grey_900));
        }
        // Must run before the listeners below are set, since it fills editLayout and removeLayout.
        bindViews();

        // تنظیم CLICK LISTENERS
        editLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);

        return rootView;
    }
    private void bindViews(){
        editLayout = rootView.findViewById(ir.dordanor.app.R.id.linearLayoutEdit);
        removeLayout = rootView.findViewById(ir.dordanor.app.R.id.linearLayoutRemove);
    }
    @Override
    public void onClick(View v) {
        // A single listener serves both rows and tells them apart by view id.
        int id = v.getId();

        if (id == ir.dordanor.app.R.id.linearLayoutEdit) {
            // عملیات ویرایش
            editComment();

        } else if (id == ir.dordanor.app.R.id.linearLayoutRemove) {
            // عملیات حذف
            setMyMatrialDialogClickListener sAMyNet = new setMyMatrialDialogClickListener() {
                @Override
                public void OnClickDialog(int result) {
                    // removeComment runs whatever result value the dialog passes.
                    removeComment();
                }
            };
            // The confirm dialog is built on the activity, not on this sheet. dismiss() below runs
            // right after the dialog is created, not after the user answers.
            new FontAlertDialog(activity, "آیا مطمئن هستید؟", "در صورت اطمینان روی تایید کلیک کنید. ", sAMyNet);

        }

        // بستن باتم شیت پس از انجام عملیات
        this.dismiss();
    }

    /**
     * Delegates to XferCommentToEditDialog.
     */
    private void editComment() {
        XferCommentToEditDialog();
    }

    // حذف آیتم از لیست و به‌روزرسانی آداپتر
    private void removeItemFromList() {
        // Removes by index, then notifies the removal and the shifted rows after it. With position
        // 2 in a list of 5, the list drops to 4 and rows are refreshed from 2 with a count of 4.
        items.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, items.size());
    }

    /**
     * Shows a loading indicator that the user cannot cancel, then posts the package name, the user
     * id and the comment id as form fields.
     */
    private void removeComment() {

        String url = "https://newsportal.example/api/app-server/news/removePeopleTalk";
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);

        // ساخت پارامترهای درخواست
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdUser", G.getPrefManager().getId());
        params.put("IdCommend", peopleTalk.getId());

        // Logic for handling the response
        StringRequestListener finalCallback = new StringRequestListener() {
            @Override
            public void onResponse(@NonNull String response) {
                Log.d(logTag, "onResponse: " + response);
                // The loading indicator and the sheet are closed before parsing, so both close
                // whatever the body holds.
                LoadingDialog.dismiss();
                PeopleTalkOptionsSheet.this.dismiss(); // Dismiss the bottom sheet
                try {
                    // تبدیل رشته JSON به شیء مدل
                    NewsResponse responseApp = G.getGson().fromJson(response, NewsResponse.class);

                    // getError() false means the server removed the comment. Only then is the
                    // local list changed.
                    if (!responseApp.getError()) {
                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");
                        removeItemFromList();
                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }

                } catch (Exception e) {
                    // A body that cannot be parsed shows a toast with the exception text and
                    // leaves the list unchanged.
                    Log.e(logTag, " error catch onResponse : " + e);
                    Toast.makeText(activity, "error catch onResponse " + e, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(@NonNull ANError anError) {
                LoadingDialog.dismiss();
                Log.d(logTag, "onError: " + anError.getResponse());

                // Every error closes the loading dialog. A "connectionError" code shows a
                // connection message; other errors show a general error message.
                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("connectionError")) {
                        Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }

                }

            }

        };

        ANRequest.PostRequestBuilder requestBuilder =
                AndroidNetworking.post(url);

        // The map is sent as a form-encoded body.
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(logTag);
        requestBuilder.build().getAsString(finalCallback); // شروع درخواست

    }
    /**
     * Hands the same item, position, list and adapter to the edit dialog. setCancelable(false)
     * after show() keeps back presses and outside taps from closing it.
     */
    private void XferCommentToEditDialog(){
        Dialog dialog;
        dialog = new EditPeopleTalkDialog(peopleTalk, position, items, adapter,activity);
        dialog.show();

        dialog.setCancelable(false);

    }

}
