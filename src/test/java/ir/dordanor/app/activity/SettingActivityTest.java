/*
 * Opens settings the way the drawer's settings entry does and toggles night mode. It then checks
 * that the already open home tab repaints its list black. Finally it destroys the settings screen
 * and opens a fresh one from a new main activity, which shows the choice was stored and not only
 * held in the view.
 */
package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import app.fragment.CategoryFragment;
import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Settings from the drawer; night mode persists and recolours the home tab. */
public class SettingActivityTest extends AppTestBase {

    /**
     * FromHome.drawer returns the intent main started for the settings entry; setup runs the
     * activity through create, start and resume.
     */
    private static ActivityController<SettingActivity> settings(MainActivity main) {
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, FromHome.drawer(main, R.id.nav_settings)).setup();
        settle();
        return c;
    }

    @Test
    public void nightModePersistsAndRecoloursTheHome() {
        MainActivity main = FromHome.main();
        ActivityController<SettingActivity> c = settings(main);
        CheckBox night = c.get().findViewById(R.id.checkBoxNight);
        // Night mode starts off, so the click below turns it on.
        assertFalse(night.isChecked());
        night.performClick();
        settle();
        // The home tab is the first CategoryFragment attached to main; get fails the test if there
        // is none.
        Fragment home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CategoryFragment).findFirst().get();
        assertEquals(Color.BLACK, ((ColorDrawable) home.getView().findViewById(R.id.recyclerView).getBackground()).getColor());
        c.pause().stop().destroy();
        // A new settings screen reading the box as checked means the setting outlived the
        // destroyed activity.
        assertTrue(((CheckBox) settings(FromHome.main()).get().findViewById(R.id.checkBoxNight)).isChecked());
    }
}
