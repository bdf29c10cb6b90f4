/*
 * Starts the app on tab 0 and reads the home fragment's view. The first test checks that the grid
 * holds nineteen entries and the marquee carries a special-news title. It then checks that the
 * second grid entry opens the gallery and that tapping the marquee opens the special-news list in
 * the server's order. The second test compares the first grid entry's title color with white.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.GalleryActivity;
import ir.dordanor.app.activity.SpecialNewsActivity;
import ir.dordanor.app.JobsBase;

import org.junit.Test;

/** The home tab shows the server's category grid and special-news marquee; both lead on. */
public class CategoryFragmentTest extends JobsBase {

    @Test
    public void homeGridAndMarqueeLeadToTheirScreens() {
        View home = fragment(startApp(0), CategoryFragment.class).getView();
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        assertEquals(19, grid.getAdapter().getItemCount());
        TextView marquee = home.findViewById(R.id.txtMarquee);
        assertTrue(marquee.getText().toString().contains("Book fair opens next week"));

        // Position 1 in the grid is the entry that opens the gallery.
        row(grid, 1).performClick();
        GalleryActivity gallery = follow(GalleryActivity.class);
        assertEquals("گالری تصاویر", ((TextView) gallery.findViewById(R.id.titelToolbar)).getText().toString());

        // The click goes to the marquee's container, not to the text view itself.
        home.findViewById(R.id.layoutTextMarquee).performClick();
        RecyclerView special = follow(SpecialNewsActivity.class).findViewById(R.id.recyclerView);
        assertEquals("Book fair opens next week", ((TextView) row(special, 0).findViewById(R.id.txtTitelItemMasseg)).getText().toString());
        assertEquals("City council approves the new park", ((TextView) row(special, 1).findViewById(R.id.txtTitelItemMasseg)).getText().toString());
    }

    @Test
    public void homeGridTitlesAreNotWhiteOnTheLightCards() {
        RecyclerView grid = fragment(startApp(0), CategoryFragment.class).getView().findViewById(R.id.recyclerView);
        // getCurrentTextColor gives the color for the view's current state, so a color set through
        // a state list is compared too.
        assertNotEquals(Color.WHITE, ((TextView) row(grid, 0).findViewById(R.id.txtTitelItemMasseg)).getCurrentTextColor());
    }
}
