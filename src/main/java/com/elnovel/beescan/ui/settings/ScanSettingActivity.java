/*
 * Loads scan options from the "beescan_sp" preferences into three switches and three summary
 * labels, and writes each user change back with commit(). Turning on auto scan or either save
 * switch first checks a runtime permission; if it is missing, the switch is unchecked and a retry
 * dialog or system request starts. Later, onRequestPermissionsResult or onActivityResult re-checks
 * the permission and restores the switch and the preference together. Request codes link these
 * steps: 10001/10003 for the camera and storage requests, 10002/10004 for returns from the
 * settings dialog, and 20006 for the process-style screen.
 */
package com.elnovel.beescan.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elnovel.beescan.R;

import app.listeners.BaseActivity;
import app.settings.ui.AutoCutLastListener;
import app.settings.ui.AutoCutOffListener;
import app.settings.ui.AutoCutOnListener;
import app.settings.ui.CancelDialogListener;
import app.settings.ui.ContinuousModeListener;
import app.settings.ui.EmptyDialogListener;
import app.settings.ui.OpenSettingsListener;
import app.settings.ui.PermissionRequestListener;
import app.settings.ui.SingleShotModeListener;
import app.compat.PermissionRequester;
import app.export.FileUtils;

/**
 * Switches are wired through View.OnClickListener rather than a checked-change listener, so the
 * setChecked calls in the result handlers update the UI without re-entering onClick.
 */
public class ScanSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate replaces each of these field initializers with the stored preference, so the
     * initial values only apply until then.
     */
    public boolean autoScan = false;
    public boolean saveOrgPic = false;
    public boolean saveScanPic = false;
    /**
     * Mirrors "auto_cut_setting": 0 and 1 each pick their own label and highlighted row, and any
     * other value falls through to the third.
     */
    public int autoCutSetting = 0;

    public Switch autoScanSwitch, saveOrgSwitch, saveScanSwitch;
    public RelativeLayout cameraModelLayout, autoCropLayout, processStyleLayout;
    public TextView modelTextView,cropTextView, processTextView;
    public SharedPreferences prefs;

    /**
     * Mirrors "camera_model": 0 selects the first label and dialog row, and any non-zero value
     * selects the second.
     */
    public int cameraModel = 0;
    /**
     * Labels for the process-style row, loaded from R.array.process_array and indexed by
     * filterStyle.
     */
    public String[] processArray;
    /**
     * Stored index into processArray; a value outside the array bounds throws when the label is
     * set in onCreate or after the process screen returns.
     */
    public int filterStyle = 1;

    // 0 = save original picture switch, 1 = save scanned picture switch, waiting for storage permission
    public int pendingSwitch = -1;


    /**
     * Reads every preference first, then binds the views, then sets their states, and only then
     * registers the click listeners.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_aetting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // SetPasscodeActivity opens the same preference file name, so both screens share one
        // store.
        prefs = getSharedPreferences("beescan_sp", Context.MODE_PRIVATE);
        autoScan = prefs.getBoolean("auto_scan", false);
        saveOrgPic = prefs.getBoolean("save_org_pic", false);
        saveScanPic = prefs.getBoolean("save_scan_pic", false);
        // With no stored value, the default 1 makes the crop label show the second choice; onClick
        // re-reads with the same default.
        autoCutSetting = prefs.getInt("auto_cut_setting", 1);
        cameraModel = prefs.getInt("camera_model",0);
        // The default 0 differs from the field initializer 1; from here on, the stored value or 0
        // is what indexes processArray.
        filterStyle = prefs.getInt("setting_filter_style", 0);
        processArray = getResources().getStringArray(R.array.process_array);
        cameraModelLayout = findViewById(R.id.camera_model_rl);
        processStyleLayout = findViewById(R.id.processStyle_rl);
        autoCropLayout = findViewById(R.id.autoCrop_rl);
        saveOrgSwitch = findViewById(R.id.saveOrg_sw);
        autoScanSwitch = findViewById(R.id.autoScan_sw);
        saveScanSwitch = findViewById(R.id.saveScan_sw);
        modelTextView = findViewById(R.id.model_tv);
        cropTextView = findViewById(R.id.crop_tv);
        processTextView = findViewById(R.id.process_tv);
        // Example: a stored "setting_filter_style" of 2 shows processArray[2].
        processTextView.setText(processArray[filterStyle]);
        autoScanSwitch.setChecked(autoScan);
        saveOrgSwitch.setChecked(saveOrgPic);
        saveScanSwitch.setChecked(saveScanPic);
        if(cameraModel == 0) {
            modelTextView.setText("单拍模式");
        }else {
            modelTextView.setText("连拍模式");
        }
        if(autoCutSetting == 0) {
            cropTextView.setText("打开");
        }else if(autoCutSetting == 1){
            cropTextView.setText("关闭");
        }else {
            cropTextView.setText("上次的选择");
        }

        cameraModelLayout.setOnClickListener(this);
        autoCropLayout.setOnClickListener(this);
        processStyleLayout.setOnClickListener(this);
        autoScanSwitch.setOnClickListener(this);
        saveScanSwitch.setOnClickListener(this);
        saveOrgSwitch.setOnClickListener(this);

    }

    /**
     * Every menu item, including the toolbar's up arrow, finishes the screen before the default
     * handling runs.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * For a Switch, the click arrives after it has toggled, so isChecked() gives the new state the
     * user chose.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.processStyle_rl:
                Intent processSetting = new Intent(this, ProcessSettingActivity.class);
                // onActivityResult handles code 20006 and refreshes the label only on RESULT_OK.
                startActivityForResult(processSetting, 20006);
                break;
            case R.id.saveOrg_sw:
                // Storage permission is only needed up to Android 9
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    // Only the off-to-on change needs the permission; turning the switch off
                    // always stores false.
                    if (saveOrgSwitch.isChecked()) {
                        // Set before any check so that the shared storage codes 10003 and 10004
                        // can later tell which switch to restore.
                        pendingSwitch = 0;
                        if (FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            prefs.edit().putBoolean("save_org_pic", true).commit();
                        } else {
                            // The switch stays off until the permission is confirmed; the result
                            // handlers turn it back on.
                            saveOrgSwitch.setChecked(false);
                            // When a rationale should be shown, an explanatory retry dialog comes
                            // first instead of asking straight away.
                            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showRetryDialog(10003, this, getString(R.string.permissions_write_storage));
                            } else {
                                PermissionRequester.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10003);
                            }
                        }
                    } else {
                        prefs.edit().putBoolean("save_org_pic", false).commit();
                    }
                } else {
                    // Above Android 9, the switch state is saved directly with no permission step.
                    prefs.edit().putBoolean("save_org_pic", saveOrgSwitch.isChecked()).commit();
                }
                break;
            case R.id.autoScan_sw:
                Log.e("autoScan_sw",autoScanSwitch.isChecked() + " ");
                if(autoScanSwitch.isChecked()) {
                    // Auto scan needs the camera permission on every version, unlike the save
                    // switches.
                    if (FileUtils.checkPermission(this,Manifest.permission.CAMERA)) {
                        prefs.edit().putBoolean("auto_scan", true).commit();
                    }else {
                        // Same pattern as the storage switches, using code 10001 for the camera
                        // request.
                        autoScanSwitch.setChecked(false);
                        if (PermissionRequester.shouldShowRationale(this, Manifest.permission.CAMERA)) {
                            showRetryDialog(10001, this, getString(R.string.permissions_camera));
                        } else {
                            PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.CAMERA},10001);
                        }
                    }
                }else {
                    prefs.edit().putBoolean("auto_scan", false).commit();
                }
                break;
            case R.id.saveScan_sw:
                // Mirrors saveOrg_sw, but sets pendingSwitch to 1 and writes "save_scan_pic".
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (saveScanSwitch.isChecked()) {
                        pendingSwitch = 1;
                        if (FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            prefs.edit().putBoolean("save_scan_pic", true).commit();
                        } else {
                            saveScanSwitch.setChecked(false);
                            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showRetryDialog(10003, this, getString(R.string.permissions_write_storage));
                            } else {
                                PermissionRequester.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10003);
                            }
                        }
                    } else {
                        prefs.edit().putBoolean("save_scan_pic", false).commit();
                    }
                } else {
                    prefs.edit().putBoolean("save_scan_pic", saveScanSwitch.isChecked()).commit();
                }
                break;
            case R.id.autoCrop_rl:
                // Re-read rather than trusting the field, so the dialog highlights whatever is
                // currently stored.
                autoCutSetting = prefs.getInt("auto_cut_setting", 1);
                View autoCropSetting = LayoutInflater.from(this).inflate(R.layout.dialog_auto_crop_setting, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(autoCropSetting);
                AlertDialog dialog = builder.create();
                dialog.show();
                RelativeLayout on_rl = autoCropSetting.findViewById(R.id.on_rl);
                TextView on_tv = autoCropSetting.findViewById(R.id.on_tv);
                ImageView on_iv = autoCropSetting.findViewById(R.id.on_iv);
                RelativeLayout off_rl = autoCropSetting.findViewById(R.id.off_rl);
                TextView off_tv = autoCropSetting.findViewById(R.id.off_tv);
                ImageView off_iv = autoCropSetting.findViewById(R.id.off_iv);
                RelativeLayout last_rl = autoCropSetting.findViewById(R.id.last_rl);
                TextView last_tv = autoCropSetting.findViewById(R.id.last_tv);
                ImageView last_iv = autoCropSetting.findViewById(R.id.last_iv);
                // Only the row matching the stored value is marked; the others keep the layout's
                // default color and icon visibility.
                if (autoCutSetting == 0) {
                    on_tv.setTextColor(getResources().getColor(R.color.teal_200));
                    on_iv.setVisibility(View.VISIBLE);
                } else if(autoCutSetting == 1) {
                    off_tv.setTextColor(getResources().getColor(R.color.teal_200));
                    off_iv.setVisibility(View.VISIBLE);
                }else {
                    last_tv.setTextColor(getResources().getColor(R.color.teal_200));
                    last_iv.setVisibility(View.VISIBLE);
                }
                // Each row listener receives this activity and the dialog it belongs to.
                on_rl.setOnClickListener(new AutoCutOnListener(this,dialog));
                off_rl.setOnClickListener(new AutoCutOffListener(this,dialog));
                last_rl.setOnClickListener(new AutoCutLastListener(this,dialog));
                break;
            case R.id.camera_model_rl:
                cameraModel = prefs.getInt("camera_model",0);
                View modelSetting = LayoutInflater.from(this).inflate(R.layout.dialog_camera_model, null);
                AlertDialog.Builder modelBuilder = new AlertDialog.Builder(this);
                modelBuilder.setView(modelSetting);
                AlertDialog modelDialog = modelBuilder.create();
                modelDialog.show();
                RelativeLayout signal_rl = modelSetting.findViewById(R.id.signal_rl);
                TextView signal_tv = modelSetting.findViewById(R.id.signal_tv);
                ImageView signal_iv = modelSetting.findViewById(R.id.signal_iv);
                RelativeLayout batch_rl = modelSetting.findViewById(R.id.batch_rl);
                TextView batch_tv = modelSetting.findViewById(R.id.batch_tv);
                ImageView batch_iv = modelSetting.findViewById(R.id.batch_iv);
                // Unlike the crop dialog, both rows are set explicitly here: 0 marks the first
                // row, any other value the second.
                if(cameraModel == 0) {
                    signal_tv.setTextColor(getResources().getColor(R.color.teal_200));
                    signal_iv.setVisibility(View.VISIBLE);
                    batch_tv.setTextColor(getResources().getColor(R.color.text_color));
                    batch_iv.setVisibility(View.GONE);
                }else {
                    signal_tv.setTextColor(getResources().getColor(R.color.text_color));
                    signal_iv.setVisibility(View.GONE);
                    batch_tv.setTextColor(getResources().getColor(R.color.teal_200));
                    batch_iv.setVisibility(View.VISIBLE);
                }
                signal_rl.setOnClickListener(new SingleShotModeListener(this,modelDialog));
                batch_rl.setOnClickListener(new ContinuousModeListener(this,modelDialog));
                break;
        }
    }

    /**
     * Results are judged by re-checking the permission, not by reading grantResults.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case 10001:
                // autoScanSwitch was turned off before the request; a grant turns it back on.
                if (FileUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                    // Preference and switch are set together on a grant, because the switch was
                    // unchecked before the request.
                    prefs.edit().putBoolean("auto_scan", true).commit();
                    autoScanSwitch.setChecked(true);
                } else {
                    // If a rationale can still be shown, the retry dialog reuses 10001; otherwise
                    // the settings dialog is offered with 10002, which returns through
                    // onActivityResult.
                    if (PermissionRequester.shouldShowRationale(this, Manifest.permission.CAMERA)) {
                        showRetryDialog(10001, this,getResources().getString(R.string.permissions_camera));
                        break;
                    }else {
                        String message = getResources().getString(R.string.set_permissions_camera);
                        showSettingsDialog(10002, this, message);
                    }
                }
                break;
            case 10003:
                if (FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // pendingSwitch picks the switch that started the request; at its initial -1,
                    // a grant changes nothing.
                    if(pendingSwitch == 0) {
                        prefs.edit().putBoolean("save_org_pic", true).commit();
                        saveOrgSwitch.setChecked(true);
                    }else if(pendingSwitch == 1){
                        prefs.edit().putBoolean("save_scan_pic", true).commit();
                        saveScanSwitch.setChecked(true);
                    }
                } else {
                    // Same split as for the camera: a retry dialog with 10003, or a settings
                    // dialog with 10004.
                    if (PermissionRequester.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showRetryDialog(10003, this, getResources().getString(R.string.permissions_write_storage));
                    }else {
                        String message = getResources().getString(R.string.set_permissions_write_storage);
                        showSettingsDialog(10004, this, message);
                    }
                }
                break;
        }
    }

    // Offers to open the system settings when the permission was permanently denied
    public final void showSettingsDialog(int requestCode, Context context, String message) {
        // The request code handed to OpenSettingsListener is the one onActivityResult later
        // matches; this class passes 10002 or 10004.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.not_now), new EmptyDialogListener());
        builder.setPositiveButton(getResources().getString(R.string.go_set), new OpenSettingsListener(this,requestCode));
        builder.create().show();
    }

    /**
     * Builds a two-button dialog whose positive button hands requestCode and context to
     * PermissionRequestListener; this class calls it with 10001 or 10003, the codes
     * onRequestPermissionsResult handles.
     */
    public final void showRetryDialog(int requestCode, Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.not_now), new CancelDialogListener());
        builder.setPositiveButton(getResources().getString(R.string.tryag), new PermissionRequestListener(this,requestCode,context));
        builder.create().show();
    }

    /**
     * Codes 10002 and 10004 ignore resultCode and decide by re-checking the permission; 20006 acts
     * only on RESULT_OK.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 10002:
                // Both outcomes write the preference and the switch, so the two cannot disagree
                // after the return.
                if (FileUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                    prefs.edit().putBoolean("auto_scan", true).commit();
                    autoScanSwitch.setChecked(true);
                }else {
                    autoScanSwitch.setChecked(false);
                    prefs.edit().putBoolean("auto_scan", false).commit();
                }
                break;
            case 10004:
                if (FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if(pendingSwitch == 0) {
                        prefs.edit().putBoolean("save_org_pic", true).commit();
                        saveOrgSwitch.setChecked(true);
                    }else if(pendingSwitch == 1){
                        prefs.edit().putBoolean("save_scan_pic", true).commit();
                        saveScanSwitch.setChecked(true);
                    }
                }else {
                    // On denial, the pending switch is forced off and false is stored, even if it
                    // was already off.
                    if(pendingSwitch == 0) {
                        saveOrgSwitch.setChecked(false);
                        prefs.edit().putBoolean("save_org_pic", false).commit();
                    }else if(pendingSwitch == 1){
                        saveScanSwitch.setChecked(false);
                        prefs.edit().putBoolean("save_scan_pic", false).commit();
                    }
                }
                break;
            case 20006:
                if(resultCode== Activity.RESULT_OK){
                    // The process screen's choice is read back from preferences, not from the
                    // returned Intent.
                    filterStyle = prefs.getInt("setting_filter_style",0);
                    processTextView.setText(processArray[filterStyle]);
                }
                break;
        }
    }

}
