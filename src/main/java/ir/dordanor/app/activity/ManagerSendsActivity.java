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

        // Uses add, not replace, so the fragment is put into frameContainer on top of anything
        // already there.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frameContainer, new PayamNotifyFragment());
        fragmentTransaction.commit();
    }
}
