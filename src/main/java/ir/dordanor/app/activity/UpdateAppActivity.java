/*
 * Displays the activity_update_app layout when created; the screen has no logic, state or event
 * handling of its own.
 */
package ir.dordanor.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.dordanor.app.R;

public class UpdateAppActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
    }

}
