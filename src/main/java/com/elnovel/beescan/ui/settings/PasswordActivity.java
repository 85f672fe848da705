/*
 * Controls the app passcode. Depending on whether a passcode is stored, it shows either the "open"
 * option or the "close/change" row, plus an optional biometric switch. onClick launches
 * SetPasscodeActivity or ConfirmPasscodeActivity with a "psw_action" extra. onActivityResult flips
 * which row is visible when the open or close flow returns RESULT_OK.
 */
package com.elnovel.beescan.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;

import com.elnovel.beescan.R;

import app.listeners.BaseActivity;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout biometricRow;
    public TextView openText, closeText, changeText;
    public LinearLayout closeRow;
    public Switch biometricSwitch;
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        prefs = getSharedPreferences("beescan_sp", MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        openText = findViewById(R.id.open_tv);
        closeText = findViewById(R.id.close_tv);
        changeText = findViewById(R.id.change_tv);
        closeRow = findViewById(R.id.close_ll);
        biometricSwitch = findViewById(R.id.bp_sw);
        biometricRow = findViewById(R.id.biometric_rl);

        String psw = prefs.getString("password", null);
        // Any non-empty stored passcode counts as turned on, so the close/change row replaces the
        // open option.
        if (!TextUtils.isEmpty(psw)) {
            openText.setVisibility(View.GONE);
            closeRow.setVisibility(View.VISIBLE);
        }

        // 设置生物识别选项相关
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean useBiometricPasscode = prefs.getBoolean("biometric_pw", false);
            biometricSwitch.setChecked(useBiometricPasscode);
            biometricSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Committed on every toggle; this screen has no save step.
                    prefs.edit().putBoolean("biometric_pw", isChecked).commit();
                }
            });

            // 检查生物识别是否可用，不可用时隐藏该选项
            BiometricManager biometricManager = BiometricManager.from(this);
            // The check asks for what the unlock prompt allows; any result but 0 hides the row.
            switch (biometricManager.canAuthenticate(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? 32783 : 33023)) {
                case 0:
                    Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                    break;
                default:
                case 12:
                    biometricRow.setVisibility(View.GONE);
                    Log.e("MY_APP_TAG", "No biometric features available on this device.");
                    break;
                case 1:
                    biometricRow.setVisibility(View.GONE);
                    Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");
                    break;
                case 11:
                    biometricRow.setVisibility(View.GONE);
                    break;
            }
        } else {
            biometricRow.setVisibility(View.GONE);
        }

        openText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        changeText.setOnClickListener(this);

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 21200:
                // Request 21200 comes from setting a new passcode; success means a passcode now
                // exists.
                if (resultCode == RESULT_OK) {
                    openText.setVisibility(View.GONE);
                    closeRow.setVisibility(View.VISIBLE);
                }
                break;
            case 21201:
                // Request 21201 comes from ConfirmPasscodeActivity with action 2, which only
                // returns RESULT_OK after clearing the passcode.
                if (resultCode == RESULT_OK) {
                    openText.setVisibility(View.VISIBLE);
                    closeRow.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int requestCode;
        switch (v.getId()) {
            case R.id.open_tv:
                intent = new Intent(this, SetPasscodeActivity.class);
                intent.putExtra("psw_action", 0);
                requestCode = 21200;
                startActivityForResult(intent, requestCode);
                break;
            case R.id.close_tv:
                intent = new Intent(this, ConfirmPasscodeActivity.class);
                intent.putExtra("psw_action", 2);
                startActivityForResult(intent, 21201);
                break;
            // Changing is started without a result because the passcode stays set and the visible
            // rows do not need to change.
            case R.id.change_tv:
                intent = new Intent(this, ConfirmPasscodeActivity.class);
                intent.putExtra("psw_action", 1);
                startActivity(intent);
                break;
        }
    }
}
