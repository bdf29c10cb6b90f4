/*
 * Shows a gallery screen whose toolbar title and content source come from the launching intent.
 * onCreate reads the "TitelCat" and "Link" extras, puts the title in the toolbar and hosts a
 * VideoNewsFragment built from the link in frameContainer. Results of activities started from here
 * are handed on to the hosted fragments.
 */
package ir.dordanor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.VideoNewsFragment;

import ir.dordanor.app.R;

import java.util.List;

public class ListGalleryActivity extends AppCompatActivity
{
    private TextView titeltoolbar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Passes each result to every fragment the support fragment manager holds, so the hosted
        // fragment sees the results of requests it started.
        List<Fragment> Fragment = getSupportFragmentManager().getFragments();
        for (Fragment fragment : Fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_gallery);

        ImageView imageBackActivity = (ImageView) findViewById(R.id.imgBack);
        titeltoolbar = (TextView) findViewById(R.id.titelToolbar);

        Bundle b = getIntent().getExtras();
        // Stays empty when the intent has no extras; if extras exist but lack "Link", getString
        // returns null and that null is what reaches the fragment.
        String Link = "";
        if(b != null )
        {
            titeltoolbar.setText(b.getString("TitelCat"));
            Link = b.getString("Link");
        }


        imageBackActivity.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ListGalleryActivity.this.finish();
            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frameContainer, new VideoNewsFragment(Link));
        fragmentTransaction.commit();
    }
}
