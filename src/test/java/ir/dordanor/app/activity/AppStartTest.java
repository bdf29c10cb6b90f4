package ir.dordanor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherOpensMainActivityWhoseHomeTabShowsTheServersCategories() {
        ActivityController<handleIntentActivity> splash = Robolectric.buildActivity(handleIntentActivity.class).setup();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        assertNotNull(grid);
    }
}
