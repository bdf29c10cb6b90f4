package ir.dordanor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.CategoryNotebookFragment;

import ir.dordanor.app.R;

/**
 * Category picker of the notebook forms. The "IdCat" extra holds the categories as JSON; a tap on
 * a sub category sends "DordaNor.category" and finishes this screen (SubCategoryNotebookAdapter).
 */
public class CategoryNotebookActivity extends AppCompatActivity {

    private TextView subTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notebook_picker);

        subTitle = findViewById(R.id.subTitel);
        TextView title = findViewById(R.id.titelToolbar);
        title.setText("انتخاب دسته بندی");
        AppCompatImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String categories = getIntent().getStringExtra("IdCat");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frameContainer, CategoryNotebookFragment.newInstance(categories));
        fragmentTransaction.commit();
    }

    /**
     * Back from the sub categories returns to the category list and hides its name.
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
