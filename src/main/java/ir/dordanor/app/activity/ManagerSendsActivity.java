package ir.dordanor.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.PayamNotifyFragment;

import ir.dordanor.app.R;

public class ManagerSendsActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_sends);

        // Added only on a fresh start; after a restore the fragment manager brings back the
        // earlier fragment.
        if (savedInstanceState == null)
        {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frameContainer, new PayamNotifyFragment());
            fragmentTransaction.commit();
        }
    }
}
