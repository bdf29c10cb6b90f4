package ir.dordanor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.util.List;

import ir.dordanor.app.activity.MainActivity;
import ir.dordanor.app.adapter.CategoryAdapter2;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.Category;

import org.robolectric.Robolectric;

/** Test utility: reaches screens the way the user does, from MainActivity's home grid and drawer. */
public final class FromHome {

    private FromHome() {
    }

    /** MainActivity as the launcher opens it, after its start requests are answered. */
    public static MainActivity main() {
        // A device always has an ANDROID_ID; Robolectric's has none (HostApplication gives it one too).
        if (G.androidId == null) {
            Settings.Secure.putString(G.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
            G.androidId = Settings.Secure.getString(G.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        AppTestBase.settle();
        return main;
    }

    /** Taps the home-grid card whose server category carries this activity key; returns the intent it started. */
    public static Intent gridTap(MainActivity main, String key) throws Exception {
        RecyclerView grid = find(main.getWindow().getDecorView());
        CategoryAdapter2 adapter = (CategoryAdapter2) grid.getAdapter();
        Field f = CategoryAdapter2.class.getDeclaredField("categories");
        f.setAccessible(true);
        List<?> cats = (List<?>) f.get(adapter);
        for (int i = 0; i < cats.size(); i++) {
            if (key.equals(((Category) cats.get(i)).getActivity())) {
                CategoryAdapter2.CategoryHolder holder = adapter.createViewHolder(grid, 0);
                adapter.bindViewHolder(holder, i);
                holder.itemView.findViewById(R.id.cardViewItemPeopleNews).performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no home category with key " + key);
    }

    /** Selects a drawer item; returns the intent it started (null if none). */
    public static Intent drawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.navigation_drawer);
        nav.getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof CategoryAdapter2) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
