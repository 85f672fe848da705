/*
 * Implements a four-box PIN lock that covers the app and, unlike the launch lock, simply closes
 * itself on a correct PIN so the screen underneath shows again. Entry works as in the launch lock:
 * each box's TextWatcher records a character and hands focus to the next box, and the fourth
 * compares the joined PIN with the "password" string in "beescan_sp". A mismatch clears every box
 * and refocuses the first. Back sends the whole task to the background instead of closing the
 * lock. getResources forces the font scale back to 1 whenever it differs.
 */
package com.elnovel.beescan.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.elnovel.beescan.R;
import com.google.android.material.appbar.AppBarLayout;

import app.listeners.BaseActivity;

import app.listeners.SecurityRestartAuthListener;

import androidx.core.os.ExecutorCompat;

import java.util.concurrent.Executor;

public class SecurityRestartActivity extends BaseActivity {

    /**
     * Input boxes; focusability is passed forward by the watchers and backward by onKeyDown so
     * only one box can hold focus at a time.
     */
    public EditText firstBox;// 第一位
    public EditText secondBox;// 第二位
    public EditText thirdBox;// 第三位
    public EditText fourthBox;//第四位

    /**
     * Per-box characters; they are only overwritten, never reset, after a mismatch or delete.
     */
    public String firstPart; // 第一位密码
    public String secondPart;  // 第二位密码
    public String thirdPart; // 第三位密码
    public String fourthPart; // 第四位密码

    /**
     * Read for the stored "password" string and the "biometric_pw" flag.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Assigned only when the biometric flag is true.
     */
    public BiometricPrompt biometricPrompt;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added, so it precedes
        // setContentView; calling it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psw);

        AppBarLayout appbar = findViewById(R.id.appbar);
        appbar.setVisibility(View.GONE);

        sharedPreferences = getSharedPreferences("beescan_sp", Context.MODE_PRIVATE);
        firstBox = findViewById(R.id.et_1);
        secondBox = findViewById(R.id.et_2);
        thirdBox = findViewById(R.id.et_3);
        fourthBox = findViewById(R.id.et_4);
        TextView title = findViewById(R.id.title_tv);

        title.setText("请输入密码");

        // Only the first box accepts focus at start; the others open up in sequence.
        secondBox.setFocusable(false);
        thirdBox.setFocusable(false);
        fourthBox.setFocusable(false);

        firstBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input does not advance, and the empty text fired by the
                // setText("") resets is ignored here, so clearing does not move focus.
                if (editable != null && editable.toString().trim().length()>0) {
                    firstPart = editable.toString();
                    // Locks this box before enabling and focusing the second, keeping a single
                    // focusable box.
                    firstBox.setFocusable(false);
                    secondBox.setFocusableInTouchMode(true);
                    secondBox.setFocusable(true);
                    secondBox.requestFocus();
                    secondBox.setSelection(0);
                }
            }
        });

        secondBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same hand-off, from the second box to the third.
                if (editable != null && editable.toString().trim().length()>0){
                    secondPart = editable.toString();
                    secondBox.setFocusable(false);
                    thirdBox.setFocusableInTouchMode(true);
                    thirdBox.setFocusable(true);
                    thirdBox.requestFocus();
                    thirdBox.setSelection(0);
                }
            }
        });

        thirdBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same hand-off, from the third box to the fourth.
                if (editable!=null && editable.toString().trim().length()>0){
                    thirdPart = editable.toString();
                    thirdBox.setFocusable(false);
                    fourthBox.setFocusableInTouchMode(true);
                    fourthBox.setFocusable(true);
                    fourthBox.requestFocus();
                    fourthBox.setSelection(0);
                }
            }
        });

        fourthBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable!=null && editable.toString().trim().length()>0){
                    fourthPart = editable.toString();
                    // Example: entries 9, 0, 1, 2 give "9012". A match just finishes this
                    // activity, revealing whatever it was covering, with no new Intent started.
                    String password = firstPart+secondPart+thirdPart+fourthPart;
                    // If no password is stored this is null, equals fails, and the else branch
                    // clears the boxes.
                    String psw = sharedPreferences.getString("password", null);
                    if (password!=null && password.equals(psw)){
                        finish();
                    }else {
                        // These resets fire each watcher with empty text, which is ignored; focus
                        // returns only through the explicit calls below.
                        firstBox.setText("");
                        secondBox.setText("");
                        thirdBox.setText("");
                        fourthBox.setText("");
                        fourthBox.setFocusable(false);
                        firstBox.setFocusableInTouchMode(true);
                        firstBox.setFocusable(true);
                        firstBox.setFocusable(true);
                        firstBox.requestFocus();
                        Toast.makeText(SecurityRestartActivity.this,"密码不匹配，请重新输入密码",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // False unless the flag was stored as true, in which case the prompt is shown as soon as
        // the screen is created.
        boolean biometricPW = sharedPreferences.getBoolean("biometric_pw",false);
        if (biometricPW){
            Executor executor;
            // Either branch yields an executor that runs prompt callbacks on the main thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                executor = ContextCompat.getMainExecutor(this);
            }else {
                Handler handler = new Handler(getMainLooper());
                executor = ExecutorCompat.create(handler);
            }
            // Results go to SecurityRestartAuthListener, which is given this activity.
            biometricPrompt = new BiometricPrompt(this, executor, new SecurityRestartAuthListener(this));

            // 锁屏凭据加生物识别；Android 10 及以下用弱生物识别
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setAllowedAuthenticators(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? 32783 : 33023)
                    .setTitle("解锁应用")
                    .build();
            // Shown from onCreate with the PIN watchers already attached; the allowed
            // authenticators depend only on whether the SDK level is above Android 10.
            biometricPrompt.authenticate(promptInfo);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a delete key-down is acted on.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
            // On the first box, delete clears it without moving focus.
            if (firstBox.isFocused()){
                firstBox.setText("");
            }else if (secondBox.isFocused()){
                // One delete clears the current box and the one before it, then focuses that
                // earlier box; for example, with focus on the empty third box after entering 5 and
                // 6, the 6 is erased and the second box takes focus.
                secondBox.setText("");
                secondBox.setFocusable(false);
                firstBox.setFocusableInTouchMode(true);
                firstBox.setFocusable(true);
                firstBox.requestFocus();
                if (firstBox.getText() != null && firstBox.getText().toString().length() >0){
                    firstBox.setText("");
                }
                firstBox.setSelection(0);
            }else if (thirdBox.isFocused()){
                thirdBox.setText("");
                thirdBox.setFocusable(false);
                secondBox.setFocusableInTouchMode(true);
                secondBox.setFocusable(true);
                secondBox.requestFocus();
                if (secondBox.getText() != null && secondBox.getText().toString().length() >0){
                    secondBox.setText("");
                }
                secondBox.setSelection(0);
            }else if (fourthBox.isFocused()){
                fourthBox.setText("");
                fourthBox.setFocusable(false);
                thirdBox.setFocusableInTouchMode(true);
                thirdBox.setFocusable(true);
                thirdBox.requestFocus();
                if (thirdBox.getText() != null && thirdBox.getText().toString().length() >0){
                    thirdBox.setText("");
                }
                thirdBox.setSelection(0);
            }
        }
        // Always defers to the superclass, so the key is never reported as handled here.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back leaves the app with the lock still on top, instead of showing the screen under it.
     */
    @Override
    public final void onBackPressed() {
        // Moving the task back rather than finishing leaves this lock in place, so it is still on
        // top when the task returns.
        moveTaskToBack(true);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // fontScale is a float; any value other than exactly 1 triggers the reset inside
        // getResources, which is called here only for that side effect.
        if(newConfig.fontScale != 1){
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final Resources getResources() {
        Resources res = super.getResources();
        // Example: with a system font scale of 1.3, this replaces the configuration with
        // setToDefaults values, which sets fontScale to 1, so text here is laid out at the default
        // size.
        if(res.getConfiguration().fontScale != 1){
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        // The same Resources object is returned after the in-place update, so callers see the
        // reset scale.
        return res;
    }
}
