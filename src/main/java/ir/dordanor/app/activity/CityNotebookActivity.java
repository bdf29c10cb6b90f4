package ir.dordanor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.CityNotebookFragment;

import ir.dordanor.app.R;

/**
 * City picker of the notebook forms. The "City" extra holds the states with their cities as JSON;
 * a tap on a city sends "DordaNor.city" and finishes this screen (CityNotebookAdapter).
 */
public class CityNotebookActivity extends AppCompatActivity {

    private TextView subTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notebook_picker);

        subTitle = findViewById(R.id.subTitel);
        TextView title = findViewById(R.id.titelToolbar);
        title.setText("انتخاب شهر");
        AppCompatImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String cities = getIntent().getStringExtra("City");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frameContainer, CityNotebookFragment.newInstance(cities));
        fragmentTransaction.commit();
    }

    /**
     * Back from the cities returns to the state list and hides the state name.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            subTitle.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
