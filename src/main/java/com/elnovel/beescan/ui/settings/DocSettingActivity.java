/*
 * Shows and edits document settings: the "send to self" email, the share page size, a switch for
 * showing document details, and a preview of the saved signature. onCreate loads each value from
 * the "beescan_sp" preferences and binds the rows. onClick opens an email dialog or starts
 * PageSizeSettingActivity or SignatureActivity for a result. onActivityResult then refreshes the
 * matching view from the preferences or from the returned path.
 */
package com.elnovel.beescan.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.MyApplication;

import app.listeners.BaseActivity;
import app.settings.ui.DismissDialogListener;
import app.settings.ui.EmailConfirmListener;
import app.export.FileUtils;

import java.io.File;

public class DocSettingActivity extends BaseActivity implements View.OnClickListener {
    public SharedPreferences prefs;
    public RelativeLayout emailRow, pageSizeRow, signRow;
    public TextView emailText, pageSizeText;
    public Switch showDetailSwitch;
    public ImageView signatureImage;
    /**
     * Read once in onCreate and used to prefill the email dialog.
     */
    public String email;
    public String[] pageSizeOptions;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_setting);
        prefs = getSharedPreferences("beescan_sp", MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        emailRow = findViewById(R.id.email_rl);
        pageSizeRow = findViewById(R.id.pageSize_rl);
        signRow = findViewById(R.id.sign_rl);
        emailText = findViewById(R.id.email_tv);
        pageSizeText = findViewById(R.id.pageSize_tv);
        showDetailSwitch = findViewById(R.id.sw);
        signatureImage = findViewById(R.id.sign_iv);

        email = prefs.getString("email", null);
        if (!TextUtils.isEmpty(email)) {
            emailText.setText(email);
        }

        pageSizeOptions = getResources().getStringArray(R.array.page_size_array);
        int pageSize = prefs.getInt("setting_share_page_size", 1);
        // The stored value is used as an index into page_size_array, so it must stay within that
        // array's bounds. The default is index 1.
        pageSizeText.setText(pageSizeOptions[pageSize]);

        boolean showDetail = prefs.getBoolean("show_doc_detail", true);
        showDetailSwitch.setChecked(showDetail);
        showDetailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is committed at once; this screen has no save step.
                prefs.edit().putBoolean("show_doc_detail", isChecked).commit();
            }
        });

        // The signature path is the app data path and "/signature/_sign". The
        // preview is only set when that file exists.
        String photoPath = FileUtils.getFileDataPath(this) + "/signature/_sign";
        File signFile = new File(photoPath);
        if (signFile.exists()) {
            Bitmap oriBitmap = BitmapFactory.decodeFile(signFile.getPath());
            // Scales the bitmap to a height of 40 dp while keeping its aspect ratio. For example,
            // density 2.0 gives 80 px; a 1000×400 image gets a scale of 0.2 and becomes 200×80.
            float signHeight = 40 * MyApplication.density;
            float signScale = signHeight / oriBitmap.getHeight();
            Matrix signMatrix = new Matrix();
            signMatrix.setScale(signScale, signScale);
            Bitmap bitmap = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(), oriBitmap.getHeight(), signMatrix, false);
            signatureImage.setImageBitmap(bitmap);
        }

        emailRow.setOnClickListener(this);
        pageSizeRow.setOnClickListener(this);
        signRow.setOnClickListener(this);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_rl: {
                View contentView = LayoutInflater.from(DocSettingActivity.this).inflate(R.layout.dialog_edit_view, null);
                EditText emailEditText =  contentView.findViewById(R.id.et);
                TextView cancelTextView =  contentView.findViewById(R.id.native_tv);
                TextView confirmTextView =  contentView.findViewById(R.id.positive_tv);
                emailEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                // Prefills the dialog with the email read at creation.
                if (!TextUtils.isEmpty(email)) {
                    emailEditText.setText(email);
                }
                // 显示和取消发送给邮件的配置
                AlertDialog.Builder alert = new AlertDialog.Builder(DocSettingActivity.this);
                alert.setTitle("发送给自己");
                alert.setView(contentView);
                AlertDialog dialog = alert.create();
                dialog.show();
                // The listeners are attached after the dialog is built and shown, and both are
                // given the dialog instance. The confirm listener also receives the edit text.
                cancelTextView.setOnClickListener(new DismissDialogListener(dialog));
                confirmTextView.setOnClickListener(new EmailConfirmListener(DocSettingActivity.this, emailEditText, dialog));
            }
            break;
            case R.id.pageSize_rl:
                Intent intent = new Intent(this, PageSizeSettingActivity.class);
                // Request codes 21000 and 21100 must match the branches in onActivityResult.
                startActivityForResult(intent, 21000);
                break;
            case R.id.sign_rl:
                Intent intent2 = new Intent(this, SignatureActivity.class);
                startActivityForResult(intent2, 21100);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21000) {
            if (resultCode == RESULT_OK) {
                // No data comes back in the result; PageSizeSettingActivity commits the index
                // before returning RESULT_OK, so it is re-read from the preferences.
                int pageSize = prefs.getInt("setting_share_page_size", 1);
                pageSizeText.setText(pageSizeOptions[pageSize]);
            }
        } else if (requestCode == 21100) {
            if (resultCode == RESULT_OK) {
                // The new signature file path arrives as the "path" extra and is scaled the same
                // way as in onCreate.
                String path = data.getStringExtra("path");
                Bitmap oriBitmap = BitmapFactory.decodeFile(path);
                float signHeight = 40 * MyApplication.density;
                float signScale = signHeight / oriBitmap.getHeight();
                Matrix signMatrix = new Matrix();
                signMatrix.setScale(signScale, signScale);
                Bitmap bitmap = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(), oriBitmap.getHeight(), signMatrix, false);
                if (bitmap != null) {
                    signatureImage.setImageBitmap(bitmap);
                }
            } else if (resultCode == 30006) {
                signatureImage.setImageBitmap(null);
            }
        }
    }
}
