/*
 * Shows a bottom sheet with three actions on one user: open the dialer with the user's phone, open
 * a messaging app with it, or open AddMessageDialog for that user. setData must run before the
 * sheet is shown so that user and activity are set. Each tap performs its action and then closes
 * the sheet.
 */
package app.admin.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.adapter.UserAdapter;

import app.dialogs.AddMessageDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.User;

import java.util.List;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class UserOptionsSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Only user and activity are read by the actions.
     */
    private User user;
    private View rootView;
    private List<User> users;
    private Activity activity;
    private View editLayout,smsLayout,pushLayout;

    /**
     * The onClick switch matches these same ids: linearLayoutEdit dials, linearLayoutRemove opens
     * SMS and linearLayoutPush opens the message dialog.
     */
    private void bindViews() {
        editLayout = rootView.findViewById(R.id.linearLayoutEdit);
        smsLayout = rootView.findViewById(R.id.linearLayoutRemove);
        pushLayout = rootView.findViewById(R.id.linearLayoutPush);
    }

    public void setData(User user, int position, List<User> users, UserAdapter adapter, Activity activity) {
        this.user = user;
        this.users = users;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutEdit: {
                try {
                    // ACTION_DIAL with a tel: URI only fills in the dialer; it does not place the
                    // call.
                    String num = "tel:" + user.getPhone();
                    Intent callIntent =
                            new Intent(Intent.ACTION_DIAL, Uri.parse(num));
                    // NEW_TASK is needed because the intent is started from the base context
                    // rather than from the activity itself.
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.getBaseContext().startActivity(callIntent);
                } catch (Exception e) {
                    Toast.makeText(activity, "No app found to make a call", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.linearLayoutRemove: {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("sms:"+user.getPhone()));
                    // Started through the fragment, which uses its host activity, so no extra flag
                    // is set.
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, "No app found to send a message", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.linearLayoutPush: {
                new AddMessageDialog(activity, user).show();
                break;
            }

        }
        // Closes the sheet after every tap, including ids that match no case.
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
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet_dialog_users, container, false);
        if (G.getPrefManager().isLoggedInAdmin()) {
            G.getAdminDbHelper().getAdmin();
        }
        bindViews();
        // All three rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        editLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
        return rootView;
    }

}
