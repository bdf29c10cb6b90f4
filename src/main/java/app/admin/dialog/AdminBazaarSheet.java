/*
 * Shows a bottom sheet of admin actions for one bazaar listing: edit, view, remove, publish,
 * unpublish, reject and renew. The creator must call setData before the sheet is shown.
 * onCreateView then hides buttons according to the listing's string flags. Each status action
 * first asks for confirmation. Its request method then shows LoadingDialog and posts
 * buildRequestParams to its endpoint through postAdminRequest. The listener from
 * createResponseListener closes the loading dialog, parses the reply, and on success patches the
 * shared list at position and notifies the adapter.
 */
package app.admin.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.StringRequestListener;

import admin.push.EditBazaarActivity;
import app.adapter.BazaarAdapter;
import app.dialogs.EditCommentDialog;
import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.ShowItemBazaar;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.FontAlertDialog;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.modelBazaar.Bazaar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AdminBazaarSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Serves both as the tag attached to every request and as the Log tag in the response error
     * path.
     */
    private final String tag = EditCommentDialog.class.getSimpleName();
    private List<Bazaar> items;
    private BazaarAdapter adapter;
    private Bazaar bazaar;
    private View rootView;
    /**
     * Index of the edited listing in items. It is used by the mark and remove helpers and is
     * passed on as the Position extra when editing.
     */
    private int position;
    /**
     * Stored so that toasts, strings and dialogs still have a context after the sheet has
     * dismissed itself, which happens before any reply arrives.
     */
    private Activity activity;
    private View editButton, removeButton, publicButton, notPublicButton, showPostButton, rejectButton, tamdidButton;

    /**
     * Builds a form-encoded POST from params with MEDIUM priority and the tag above. The raw body
     * is delivered as a String to listener.
     */
    private void postAdminRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(tag);
        builder.build().getAsString(listener);
    }

    /**
     * The five request methods differ only in endpoint and action key. The key must match a case
     * in the createResponseListener switch, or a success reply shows the dialog but leaves the
     * list unchanged.
     */
    private void requestNotPublic() {
        // The loading dialog opened here is closed in both onError and onResponse of the listener.
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        postAdminRequest(
                "https://news-portal.example/api/api_bazar/admin/notPublicItemBazaarFromAdmin",
                buildRequestParams(),
                createResponseListener("notPublic")
        );
    }

    private void requestPublic() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        postAdminRequest(
                "https://news-portal.example/api/api_bazar/admin/publicItemBazaarFromAdmin",
                buildRequestParams(),
                createResponseListener("public")
        );
    }

    private void requestReject() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        postAdminRequest(
                "https://news-portal.example/api/api_bazar/admin/rejectItemBazaarFromAdmin",
                buildRequestParams(),
                createResponseListener("reject")
        );
    }

    private void requestRemove() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        postAdminRequest(
                "https://news-portal.example/api/api_bazar/admin/removeItemBazaarFromAdmin",
                buildRequestParams(),
                createResponseListener("remove")
        );
    }

    private void requestTamdid() {
        LoadingDialog.show(activity, activity.getString(R.string.label_setMessage_Dialog), false);
        postAdminRequest(
                "https://news-portal.example/api/api_bazar/admin/tamdidItemBazaarFromAdmin",
                buildRequestParams(),
                createResponseListener("tamdid")
        );
    }

    /**
     * Must run before the view is created: onCreateView reads bazaar, and the list updates use items and
     * position. position has to be a valid index into items.
     */
    public void setData(Bazaar item,
                        int position,
                        List<Bazaar> items,
                        BazaarAdapter adapter,
                        Activity activity,
                        List<LocationBaazar> locationBaazars,
                        List<CategoryBaazar> categoryBaazars) {
        this.bazaar = item;
        this.position = position;
        this.items = items;
        this.adapter = adapter;
        this.activity = activity;
    }


    /**
     * Runs after a successful unpublish. It sets ACTIVE and SHOWN to "1" and leaves REJECTED and
     * EXPIRED as they were, then redraws only that row.
     */
    private void markActive() {
        items.get(position).setiSACTIVE("1");
        items.get(position).setiSSHOWN("1");
        adapter.notifyItemChanged(position);
    }

    /**
     * Sets all four flags and is used for both public and tamdid. The result (SHOWN "2", ACTIVE
     * "2", REJECTED "1", EXPIRED "1") is exactly the combination for which onCreateView hides the public
     * button.
     */
    private void markInactive() {
        items.get(position).setiSACTIVE("2");
        items.get(position).setiSSHOWN("2");
        items.get(position).setiSREJECTED("1");
        items.get(position).setiSEXPIRED("1");
        adapter.notifyItemChanged(position);
    }

    /**
     * REJECTED "2" together with SHOWN and ACTIVE "1" is the combination for which onCreateView hides reject
     * and notPublic.
     */
    private void markRejected() {
        items.get(position).setiSACTIVE("1");
        items.get(position).setiSSHOWN("1");
        items.get(position).setiSREJECTED("2");
        adapter.notifyItemChanged(position);
    }

    /**
     * Removing shifts every later row down by one, so the range change rebinds them from position
     * onward. For example, removing index 2 of 5 leaves 4 items, and rows 2 onward are rebound.
     */
    private void removeItem() {
        items.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, items.size());
    }

    private void bindViews() {
        editButton = rootView.findViewById(R.id.linearLayoutEdit);
        removeButton = rootView.findViewById(R.id.linearLayoutRemove);
        publicButton = rootView.findViewById(R.id.linearLayoutPublic);
        notPublicButton = rootView.findViewById(R.id.linearLayoutNotPublic);
        showPostButton = rootView.findViewById(R.id.linearLayoutShowPost);
        rejectButton = rootView.findViewById(R.id.linearLayoutReject);
        tamdidButton = rootView.findViewById(R.id.linearLayoutTamdid);
    }

    /**
     * Builds a new map on each call. Package is always sent; uidAdmin is sent only while an admin
     * is logged in. IdUser and IdNews come from bazaar, so setData must have run.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (G.getPrefManager().isLoggedInAdmin()) {
            params.put("uidAdmin", G.getAdminDbHelper().getAdmin().getUnique_id());
        }
        params.put("IdUser", bazaar.getUSERID());
        params.put("IdNews", bazaar.getID());
        return params;
    }

    /**
     * Uses getActivity(), which works here because onClick calls this before its own dismiss()
     * detaches the sheet.
     */
    private void openDetails() {
        Intent intent = new Intent(getActivity(), EditBazaarActivity.class);
        intent.putExtra("IdNews", bazaar.getID());
        intent.putExtra("Position", position);
        intent.putExtra("ActivityAdmin", "");
        getActivity().startActivity(intent);
    }

    /**
     * Binds action into a listener shared by all five requests. Success is decided by the parsed
     * error flag, not by the HTTP call alone.
     */
    private StringRequestListener createResponseListener(final String action) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // On failure the list is left untouched; a "connectionError" detail produces the
                // connection toast, and any other error a generic error toast.
                LoadingDialog.dismiss();
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                    Toast.makeText(activity, activity.getString(R.string.error_conction_internet), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                // Both the loading dialog and the sheet close on every reply, whether it reports
                // success or error.
                LoadingDialog.dismiss();
                dismiss();

                try {
                    // Malformed JSON makes Gson throw. An empty body makes it return null, and
                    // getError then throws. Both cases end in the catch below.
                    NewsResponse apiResponse = G.getGson().fromJson(response, NewsResponse.class);

                    if (!apiResponse.getError()) {
                        G.showSuccessDialog(
                                activity,
                                activity.getString(R.string.success),
                                ""
                        );

                        // Both "public" and "tamdid" lead to markInactive. An action string with
                        // no case changes nothing.
                        switch (action) {
                            case "remove":
                                removeItem();
                                break;
                            case "public":
                                markInactive();
                                break;
                            case "notPublic":
                                markActive();
                                break;
                            case "reject":
                                markRejected();
                                break;
                            case "tamdid":
                                markInactive();
                                break;
                        }

                    } else {
                        G.showMessageDialog(
                                activity,
                                activity.getString(R.string.error),
                                ""
                        );
                    }

                } catch (Exception ex) {
                    // Catches parse failures and also any exception from the list updates, such as
                    // a position that no longer fits items. The exception text is shown in the
                    // toast.
                    Log.e(tag, " error catch onResponse : " + ex);
                    Toast.makeText(activity, "error catch onResponse " + ex, Toast.LENGTH_SHORT).show();
                }
            }
        };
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
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet_admin_bazaar, container, false);
        bindViews();
        // set click listener
        editButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        publicButton.setOnClickListener(this);
        notPublicButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        showPostButton.setOnClickListener(this);
        tamdidButton.setOnClickListener(this);

        if (bazaar.getiSPAID().equals("1") && bazaar.getiSSHOWN().equals("1")) {
            if (bazaar.getiSACTIVE().equals("1")) {
            }
        }
        // The flag blocks below are not exclusive, and later blocks can only hide more buttons.
        // Every flag getter must return non-null, because equals is called on each result. Expired
        // "2" with SHOWN and ACTIVE "1" forces tamdid visible and hides reject, notPublic and
        // public; edit, remove and show stay.
        if (bazaar.getiSEXPIRED().equals("2") && bazaar.getiSSHOWN().equals("1") && bazaar.getiSACTIVE().equals("1")) {
            rejectButton.setVisibility(View.GONE);
            notPublicButton.setVisibility(View.GONE);
            publicButton.setVisibility(View.GONE);
            tamdidButton.setVisibility(View.VISIBLE);
        }

        if (bazaar.getiSREJECTED().equals("2") && bazaar.getiSSHOWN().equals("1") && bazaar.getiSACTIVE().equals("1")) {
            rejectButton.setVisibility(View.GONE);
            notPublicButton.setVisibility(View.GONE);
        }
        if (bazaar.getiSSHOWN().equals("2") && bazaar.getiSACTIVE().equals("2") && bazaar.getiSREJECTED().equals("1") && bazaar.getiSEXPIRED().equals("1")) {
            publicButton.setVisibility(View.GONE);
        }
        // All four flags "1" hides only notPublic.
        if (bazaar.getiSSHOWN().equals("1") && bazaar.getiSACTIVE().equals("1") && bazaar.getiSREJECTED().equals("1") && bazaar.getiSEXPIRED().equals("1")) {
            notPublicButton.setVisibility(View.GONE);

        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Remove, public, notPublic, reject and tamdid each open a FontAlertDialog whose listener
        // sends the matching request from OnClickDialog. Edit and show act immediately.
        switch (v.getId()) {
            case R.id.linearLayoutRemove:
                setMyMatrialDialogClickListener onClickCancel = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int which) {
                        requestRemove();
                    }
                };
                new FontAlertDialog(activity,
                        "آیا مطمئن هستید؟",
                        "در صورت اطمینان برای حذف آگهی ، روی تایید کلیک کنید. ",
                        onClickCancel);
                break;
            case R.id.linearLayoutPublic:
                setMyMatrialDialogClickListener onClickPublic = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int which) {
                        requestPublic();
                    }
                };
                new FontAlertDialog(activity,
                        "آیا مطمئن هستید؟",
                        "در صورت اطمینان برای انتشار آگهی ، روی تایید کلیک کنید. ",
                        onClickPublic);
                break;
            case R.id.linearLayoutNotPublic:
                setMyMatrialDialogClickListener onClickNotPublic = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int which) {
                        requestNotPublic();
                    }
                };
                new FontAlertDialog(activity,
                        "آیا مطمئن هستید؟",
                        "در صورت اطمینان برای لغو انتشار آگهی ، روی تایید کلیک کنید. ",
                        onClickNotPublic);
                break;
            case R.id.linearLayoutEdit:
                openDetails();
                break;
            case R.id.linearLayoutReject:
                setMyMatrialDialogClickListener onClickReject = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int which) {
                        requestReject();
                    }
                };
                new FontAlertDialog(activity,
                        "آیا مطمئن هستید؟",
                        "در صورت اطمینان برای رد کردن آگهی ، روی تایید کلیک کنید. ",
                        onClickReject);
                break;

            case R.id.linearLayoutTamdid:
                setMyMatrialDialogClickListener onClickTamdid = new setMyMatrialDialogClickListener() {
                    @Override
                    public void OnClickDialog(int which) {
                        requestTamdid();
                    }
                };
                new FontAlertDialog(activity,
                        "آیا مطمئن هستید؟",
                        "در صورت اطمینان برای تمدید آگهی ، روی تایید کلیک کنید. ",
                        onClickTamdid);
                break;

            case R.id.linearLayoutShowPost:
                Intent intent = new Intent(activity, ShowItemBazaar.class);
                intent.putExtra("IdNews", bazaar.getID());
                // The regex also matches an empty string, hence the extra empty check. A
                // digit-only price is formatted with grouping and a currency suffix: "1500000"
                // becomes "1,500,000" plus the suffix. Any other non-empty price is passed as is;
                // a null or empty one adds no Price extra.
                if (bazaar.getADSPRICE() != null && bazaar.getADSPRICE().toString().trim().matches("^[0-9]*$")
                        && !bazaar.getADSPRICE().trim().equals("")) {


                    long price = Long.parseLong(bazaar.getADSPRICE().trim());
                    DecimalFormat formatter = new DecimalFormat("#,###");

                    intent.putExtra("Price", formatter.format(price) + " تومان ");


                } else if (bazaar.getADSPRICE() != null && bazaar.getADSPRICE().length() > 0) {
                    intent.putExtra("Price", bazaar.getADSPRICE());

                }
                activity.startActivity(intent);
                break;


        }
        // Runs after every branch, so the sheet closes as soon as a confirmation dialog appears.
        // The confirmed request and its listener then work through the stored activity.
        dismiss();
    }
}
