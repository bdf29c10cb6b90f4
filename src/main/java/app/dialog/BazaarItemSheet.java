/*
 * Presents a bottom sheet of actions for one marketplace listing picked from an account list. The
 * caller must call setBazaarData before showing it, handing over the listing, its row position,
 * the adapter's list and the adapter. One tapped row opens EditDivarActivity, another asks for
 * confirmation and then posts a removal request to the server, and the third opens ShowItemBazaar
 * with a formatted price. When the server reports success, the listing is removed from the shared
 * list and the adapter is notified, so the account list updates without a reload.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.androidnetworking.interfaces.StringRequestListener;

import app.dialog2.EditCommentDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.EditDivarActivity;
import ir.dordanor.app.activity.ShowItemBazaar;
import ir.dordanor.app.adapter.BazaarAccountAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.modelBazaar.Bazaar;

import app.network.NewsResponse;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class BazaarItemSheet extends BottomSheetDialogFragment implements View.OnClickListener{

    private View rootView;
    private View removeLayout;
    private View publicLayout;
    private View editLayout;
    private List<Bazaar> bazaarList;
    private Bazaar bazaar;
    private BazaarAccountAdapter adapter;
    private int position;
    private TextView showPostText;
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
     * Must run before the sheet is shown, because onClick and the request helpers read the
     * listing, position, list and adapter from these fields without null checks.
     */
    public void setBazaarData(Bazaar comment, int pos, List<Bazaar> beanList, BazaarAccountAdapter adapter, Activity activity){
        this.bazaar = comment;
        this.position = pos;
        this.bazaarList = beanList;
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
        // The layout is the same one CommentSheet inflates; this sheet only relabels that one text
        // to read "view ad".
        showPostText.setText("مشاهده آگهی");

        return rootView;


    }

    private void removeItem() {
        // Deletes the stored position from the shared list, notifies the removal, then rebinds the
        // rows from that position onward so the rows below pick up their new indices. For example,
        // after removing position 2 from five items, rows 2 and 3 show what were items 3 and 4.
        bazaarList.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, bazaarList.size());
    }

    private void bindViews() {
        removeLayout    = rootView.findViewById(R.id.linearLayoutRemove);
        publicLayout    = rootView.findViewById(R.id.linearLayoutPublic);
        editLayout      = rootView.findViewById(R.id.linearLayoutEdit);
        showPostText    = (TextView) rootView.findViewById(R.id.txtShowPost);
    }
    /**
     * Form fields are the package name, the signed-in user's phone and email from stored
     * preferences, and the listing id under the key "IdNews".
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Tel", G.getPrefManager().getUser().getPhone());
        params.put("Email", G.getPrefManager().getUser().getEmail());
        params.put("IdNews", bazaar.getID());
        return params;
    }
    private void openEditor() {
        // Opened from onClick before the sheet closes itself. The editor receives the listing id
        // and the stored row position.
        Intent intent = new Intent(getActivity(), EditDivarActivity.class);
        intent.putExtra("IdNews", bazaar.getID());
        intent.putExtra("Position", position);
        getActivity().startActivity(intent);
    }

    private StringRequestListener createResponseListener() {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                LoadingDialog.dismiss();
                // Only a connection error gives feedback, as a toast. Any other failure just
                // closes the loading dialog and leaves the sheet state unchanged.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                // The loading dialog and the sheet close before the body is parsed. An error flag
                // of false shows the success dialog and removes the row; true shows the error
                // dialog and leaves the list untouched.
                LoadingDialog.dismiss();
                dismiss();
                try {
                    NewsResponse m = G.getGson().fromJson(response, NewsResponse.class);
                    if (!m.getError()) {
                        G.showSuccessDialog(activity, activity.getString(R.string.success), "");
                        removeItem();
                    } else {
                        G.showMessageDialog(activity, activity.getString(R.string.error), "");
                    }

                } catch (Exception error) {
                    // Any exception while parsing or updating is logged and toasted. An empty body
                    // makes Gson return null, so m.getError() throws, and that exception also
                    // lands here.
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
        // Shows a loading dialog that cannot be cancelled; both listener callbacks close it,
        // whatever the outcome.
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        sendRequest("https://news-portal.example/api_portal/api_bazar/service/removeItemBazaar", buildParams(), createResponseListener());
    }

    @Override
    public void onClick(View v) {
        // The remove row opens the editor, the public row confirms and then deletes on the server,
        // and the edit row opens the listing's detail screen.
        switch (v.getId()) {
            case R.id.linearLayoutRemove:  openEditor();break;
            case R.id.linearLayoutPublic:
                // The callback ignores its pos argument and only starts the removal. The sheet
                // closes at the end of onClick, before the user answers, so the request and its
                // callbacks work through the stored activity.
                setMyMatrialDialogClickListener m = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int pos) {
                        requestRemove();
                    }
                };

                new FontAlertDialog(activity, "آیا مطمئن هستید؟", "در صورت اطمینان روی تایید کلیک کنید. ", m);
                break;
            case R.id.linearLayoutEdit:
                Intent intent = new Intent(activity, ShowItemBazaar.class);
                intent.putExtra("IdNews", bazaar.getID());
                // Takes this branch only for a non-empty price made of digits alone; the regex
                // also accepts an empty string, which the last check excludes. For example,
                // "1500000" becomes "1,500,000 تومان ", with the grouping separator taken from the
                // default locale. A digit string too large for a long makes parseLong throw
                // NumberFormatException.
                if (bazaar.getADSPRICE()!=null && bazaar.getADSPRICE().toString().trim().matches("^[0-9]*$") && !bazaar.getADSPRICE().trim().equals("" )){
                    long amount=Long.parseLong(bazaar.getADSPRICE().trim());
                    DecimalFormat formatter = new DecimalFormat("#,###");
                    String formattedString= formatter.format(amount)+" تومان ";
                    intent.putExtra("Price",formattedString);

                }else{
                    // Any other non-empty price, such as one that already holds commas or letters,
                    // is passed as typed. A null or empty price adds no Price extra at all.
                    if (bazaar.getADSPRICE()!=null && bazaar.getADSPRICE().length()>0){
                        intent.putExtra("Price", bazaar.getADSPRICE());

                    }
                }
                activity.startActivity(intent);
                break;
        }
        // Every branch ends by closing the sheet, including the confirmation branch, whose dialog
        // outlives it.
        BazaarItemSheet.this.dismiss();
    }
}
