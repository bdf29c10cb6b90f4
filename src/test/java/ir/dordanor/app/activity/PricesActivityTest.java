/*
 * Opens the prices screen from the home grid, where gold prices load on the first page and
 * currency prices on the second. The texts helper flattens a row into its TextView texts in layout
 * order, so each check pins both the value and the label of row 0. After each tab the share
 * button's text is checked, and it contains the prices of the tab then shown.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.fragment.AllPricesFragment;
import app.fragment.AllPricesFragment2;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.JobsBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Gold and currency prices from the server on two tabs; the gold and currency prices shared as text. */
public class PricesActivityTest extends JobsBase {

    /**
     * Depth-first walk that appends each TextView's text followed by '|'. Views that are neither
     * text nor groups add nothing, so the result depends on the order of children in the row
     * layout.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void goldAndCurrencyTabsAndShare() throws Exception {
        PricesActivity prices = Robolectric.buildActivity(PricesActivity.class,
                FromHome.gridTap(FromHome.main(), "PricesActivity")).setup().get();
        settle();
        // The gold list belongs to AllPricesFragment2, the fragment shown first.
        RecyclerView gold = fragment(prices, AllPricesFragment2.class).getView().findViewById(R.id.recyclerViewShowAllNews);
        assertEquals(3, gold.getAdapter().getItemCount());
        assertEquals("46,500,000|Gold 18k (gram)|", texts(row(gold, 0)));
        prices.findViewById(R.id.fabShare).performClick();
        // The share goes through a chooser whose wrapped intent carries the text.
        String shared = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Gold 18k (gram)"));

        ((ViewPager) prices.findViewById(R.id.viewPagerAllNews)).setCurrentItem(1);
        settle();
        RecyclerView currency = fragment(prices, AllPricesFragment.class).getView().findViewById(R.id.recyclerViewShowAllNews);
        assertEquals(3, currency.getAdapter().getItemCount());
        assertEquals("585,000|دلار آمریکا|", texts(row(currency, 0)));
        prices.findViewById(R.id.fabShare).performClick(); // the stub's currencyApi is "secondary" (backend.json)
        shared = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("دلار آمریکا") && shared.contains("585,000"));
    }
}
