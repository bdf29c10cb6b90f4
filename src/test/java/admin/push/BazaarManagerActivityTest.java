/*
 * Tests rejecting an ad in the admin ad manager: the ad leaves the public list and appears under
 * the REJECT filter.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;

import org.junit.Test;

public class BazaarManagerActivityTest extends AdminTestBase {

    @Test
    public void rejectedAdLeavesThePublicList() {
        // The ad must be public before the rejection, or its later absence would prove nothing.
        assertTrue(post("readAllDivarList", "Page", "0").contains("Motorcycle helmet"));
        BazaarManagerActivity screen = openFromMenu(R.string.manager_bazaar, BazaarManagerActivity.class);
        pick(screen, 1);
        RecyclerView list = screen.findViewById(R.id.recyclerManager);
        int at = -1;
        // Stops at the first row titled like the ad; if no row matches, at stays -1.
        for (int i = 0; i < list.getAdapter().getItemCount() && at < 0; i++) {
            if ("Motorcycle helmet".equals(((TextView) row(list, i).findViewById(R.id.txtTitelItemMasseg)).getText().toString())) at = i;
        }
        View row = row(list, at);
        row.findViewById(R.id.cardViewItemPeopleNews).performClick();
        tapInSheet(screen, R.id.linearLayoutReject);
        confirm();
        assertFalse(post("readAllDivarList", "Page", "0").contains("Motorcycle helmet"));
        assertTrue(post("getListBazaarForAdmin", "uidAdmin", "admin-uid-1", "Filter", "REJECT", "Page", "0").contains("Motorcycle helmet"));
        pick(screen, 2);
        // The first row under filter 2 shows its price with comma grouping and a currency word.
        assertEquals("2,500,000,000 تومان ", ((TextView) row(list, 0).findViewById(R.id.txtPrice)).getText().toString());
    }
}
