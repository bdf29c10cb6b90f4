/*
 * Hosts an ad-entry form. The activity takes location and category lists from its launching
 * intent, mounts one AddDivarFragment in its frame container on first creation, and forwards every
 * activity result to all attached fragments. Its refresh icon clears the stored request data and
 * relaunches this same activity with the same two lists, so the form starts over empty but keeps
 * its lookup data.
 */
package ir.dordanor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.AddDivarFragment;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.util.ArrayList;
import java.util.List;

public class AddDivarActivity extends AppCompatActivity {

    private ImageView refreshView;
    /**
     * Public, and both start as empty lists; onCreate replaces them with the intent's "Location"
     * and "Category" extras whenever the intent carries any extras at all.
     */
    public List<LocationBaazar> locations;
    public List<CategoryBaazar> categories;

    public AddDivarActivity() {
        this.locations = new ArrayList<>();
        this.categories = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each attached fragment receives every result, whichever one started the request, so each
        // fragment must filter by requestCode itself.
        List<Fragment> frs = getSupportFragmentManager().getFragments();
        for (Fragment fr :frs)
            fr.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_divar);
        if (getIntent().getExtras() != null) {
            locations = getIntent().getExtras().getParcelableArrayList("Location");
            categories = getIntent().getExtras().getParcelableArrayList("Category");
        }
        refreshView = findViewById(R.id.imgRefresh);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.getPrefManager().clearRequestData();
                // The current instance finishes before its replacement starts. The extras go under
                // the same keys onCreate reads, so the lists survive the restart; the casts hold
                // because both lists are ArrayLists, whether built in the constructor or returned
                // by getParcelableArrayList.
                finish();
                Intent intent = new Intent(AddDivarActivity.this, AddDivarActivity.class);
                intent.putParcelableArrayListExtra("Category", (ArrayList<? extends Parcelable>) categories);
                intent.putParcelableArrayListExtra("Location", (ArrayList<? extends Parcelable>) locations);
                startActivity(intent);
            }
        });

        // Only on first creation: after a recreation the fragment manager restores the existing
        // fragment, and adding another here would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            AddDivarFragment incomingFM = new AddDivarFragment();
            ft.add(R.id.frameContainer, incomingFM);
            ft.commit();
        }

    }
}
