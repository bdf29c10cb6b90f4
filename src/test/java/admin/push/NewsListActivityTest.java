/*
 * Follows a news push from the admin list to the device. The first news row's title seeds the push
 * dialog, and sending shows the success alert. The recorded push data must name the news screen.
 * Delivering that data builds an intent for the main activity that carries the action and news id
 * as extras. The id must match the one inside the push data.
 */
package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NewsListActivityTest extends AdminTestBase {

    @Test
    public void newsPushIsRecordedAndReachesTheMessagingService() {
        NewsListActivity screen = openFromMenu(R.string.push_news, NewsListActivity.class);
        pick(screen, 1);
        RecyclerView list = screen.findViewById(R.id.recyclerManager);
        android.view.View row = row(list, 0);
        String title = ((TextView) row.findViewById(R.id.txtTitelItemMasseg)).getText().toString();
        row.findViewById(R.id.cardViewItemPeopleNews).performClick();
        Dialog push = ShadowDialog.getLatestDialog();
        // The dialog reuses the checkBoxNotPublic view under this screen's own label, so its text
        // is checked rather than its state.
        assertEquals("ارسال با تصویر", ((TextView) push.findViewById(R.id.checkBoxNotPublic)).getText().toString());
        ((EditText) push.findViewById(R.id.edtTitel)).setText("Read this: " + title);
        ((EditText) push.findViewById(R.id.edtContent)).setText("Top story of the day");
        idle(1100);
        push.findViewById(R.id.txtAddComment).performClick();
        settle();
        assertEquals(screen.getString(R.string.success), sweet().getTitleText());
        Map<String, String> data = lastPush();
        assertTrue(data.get("data").contains("\"action\":\"ShowItemNewsActivity\""));
        Intent open = deliver(data);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ShowItemNewsActivity", open.getStringExtra("action"));
        // The id is read from the delivered intent and searched for in the raw data, so both must
        // carry the same IdNews value.
        assertTrue(data.get("data").contains("\"IdNews\":\"" + open.getStringExtra("IdNews") + "\""));
    }
}
