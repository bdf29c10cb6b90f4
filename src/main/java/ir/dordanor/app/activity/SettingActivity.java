/*
 * Shows checkboxes for night mode, notification sound and vibration, sets each from its stored
 * preference, and writes every toggle straight back. Night mode is saved through
 * G.getPrefManager() and also announced with a local broadcast, while sound and vibration are
 * stored in FcmPreferences.
 */
package ir.dordanor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notification.FcmPreferences;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

public class SettingActivity extends AppCompatActivity {

    private ImageButton backButton;
    private CheckBox nightCheckBox;
    private CheckBox soundCheckBox;
    private CheckBox vibrationCheckBox;

    private void initViews() {
        nightCheckBox = (CheckBox) findViewById(R.id.checkBoxNight);
        soundCheckBox = (CheckBox) findViewById(R.id.checkBoxSound);
        vibrationCheckBox = (CheckBox) findViewById(R.id.checkBoxVibation);
        backButton = (ImageButton) findViewById(R.id.imgBtnBack);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();

        // The checkboxes are set before their listeners are attached, so loading the saved state
        // does not trigger a write-back or the broadcast.
        if (G.getPrefManager().isMode())
            nightCheckBox.setChecked(true);
        if (FcmPreferences.getInstance(getApplicationContext()).isSoundEnabled())
            soundCheckBox.setChecked(true);
        if (FcmPreferences.getInstance(getApplicationContext()).isVibrationEnabled())
            vibrationCheckBox.setChecked(true);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                G.getPrefManager().setMode(isChecked);
                // The intent carries only its action and no extras. The mode is saved on the line
                // above, so it is already stored by the time the broadcast goes out.
                Intent intent = new Intent("DordaNor.setNight");
                // Send local broadcast
                LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(intent);
            }
        });

        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes take effect immediately with no save step, so closing the screen keeps
                // whatever was last toggled.
                FcmPreferences.getInstance(getApplicationContext()).setSoundEnabled(isChecked);
            }
        });

        vibrationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FcmPreferences.getInstance(getApplicationContext()).setVibrationEnabled(isChecked);
            }
        });

    }
}
