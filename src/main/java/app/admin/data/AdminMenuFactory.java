/*
 * Assembles the fixed admin dashboard menu: one method creates twelve ItemMainAdmin entries, each
 * pairing a numeric id, a localized title, an icon and the Activity class to open, and returns
 * them in a new list. Titles are resolved through the Context passed in, while icons are loaded
 * through G.getContext(), so both must be usable at call time. The order of the add calls is the
 * order of the returned list; ids are a separate value and do not follow that order.
 */
package app.admin.data;

import android.content.Context;

import admin.push.AmarActivity;
import admin.push.BazaarAdminActivity;
import admin.push.BazaarManagerActivity;
import admin.push.CommentsManagerActivity;
import admin.push.ContactUsManagerActivity;
import admin.push.ImageUploadListActivity;
import admin.push.ManageUsersActivity;
import admin.push.NewsListActivity;
import admin.push.NotebookListActivity;
import admin.push.PeopleTalkListActivity;
import admin.push.SendPushAdvertisingActivity;
import admin.push.SendPushLinkActivity;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.modelAdmin.ItemMainAdmin;

import java.util.ArrayList;
import java.util.List;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Builds the list of admin menu items.
 */
public class AdminMenuFactory {

    /**
     * Builds a fresh list on every call, so callers may modify or reorder the result without
     * affecting later calls. The argument only feeds getString, so any Context with access to the
     * app's string resources works, whatever the parameter name suggests.
     */
    public static List<ItemMainAdmin> buildMenuItems(Context activity) {
        List<ItemMainAdmin> items = new ArrayList<>();
        ItemMainAdmin obj = new ItemMainAdmin();

        // Each entry gets its own ItemMainAdmin instance; reusing one object across blocks would
        // make every list slot point at the same item and show only the last title, icon and
        // target.
        obj = new ItemMainAdmin();
        obj.setId(2);
        obj.setTitle(activity.getString(R.string.manager_comments));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_action_comment));
        obj.setDestinationActivity(CommentsManagerActivity.class);
        items.add(obj);

        obj = new ItemMainAdmin();
        // Ids are unique across the twelve entries but unordered: this second entry carries 7, the
        // first 2 and the tenth 0, so code looking items up must match on getId rather than on
        // list position.
        obj.setId(7);
        obj.setTitle(activity.getString(R.string.manager_image_upload));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_image_black_24dp));
        obj.setDestinationActivity(ImageUploadListActivity.class);
        items.add(obj);

        obj = new ItemMainAdmin();
        obj.setId(8);
        obj.setTitle(activity.getString(R.string.manager_people_talk));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_group_black_24dp));
        obj.setDestinationActivity(PeopleTalkListActivity.class);
        items.add(obj);

        obj = new ItemMainAdmin();
        obj.setId(11);
        obj.setTitle(activity.getString(R.string.manager_bazaar));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_add_shopping_cart));
        obj.setDestinationActivity(BazaarManagerActivity.class);
        items.add(obj);

        obj = new ItemMainAdmin();
        obj.setId(13);
        obj.setTitle(activity.getString(R.string.manager_notebook));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_category));
        obj.setDestinationActivity(NotebookListActivity.class);
        items.add(obj);

        obj = new ItemMainAdmin();
        obj.setId(4);
        obj.setTitle(activity.getString(R.string.push_advertising));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_share_telegram));
        obj.setDestinationActivity(SendPushAdvertisingActivity.class);
        items.add(obj);

        obj = new ItemMainAdmin();
        obj.setId(5);
        obj.setTitle(activity.getString(R.string.push_link));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_push_button));
        obj.setDestinationActivity(SendPushLinkActivity.class);
        items.add(obj);

        obj = new ItemMainAdmin();
        obj.setId(12);
        obj.setTitle(activity.getString(R.string.push_bazaar));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_tab_pay_deselect));
        obj.setDestinationActivity(BazaarAdminActivity.class);
        items.add(obj);

        obj = new ItemMainAdmin();
        obj.setId(9);
        obj.setTitle(activity.getString(R.string.push_news));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.tab_ic_megaphone_deselect));
        obj.setDestinationActivity(NewsListActivity.class);
        items.add(obj);

        obj = new ItemMainAdmin();
        obj.setId(0);
        obj.setTitle(activity.getString(R.string.users));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_account_circle_black_24dp));
        obj.setDestinationActivity(ManageUsersActivity.class);
        items.add(obj);

        obj = new ItemMainAdmin();
        obj.setId(6);
        obj.setTitle(activity.getString(R.string.amar));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_amar));
        obj.setDestinationActivity(AmarActivity.class);
        items.add(obj);

        obj = new ItemMainAdmin();
        obj.setId(10);
        obj.setTitle(activity.getString(R.string.manager_reports));
        obj.setFeatureImage(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_report_black));
        obj.setDestinationActivity(ContactUsManagerActivity.class);
        items.add(obj);

        // The list always holds exactly twelve items; adding a screen means adding a block above
        // with an id not already taken, and 1 and 3 are not used by any entry here.
        return items;
    }
}
