/*
 * Collects a four-part passcode twice through four input boxes and, when both entries match,
 * stores it under "password" in the "beescan_sp" preferences and finishes with RESULT_OK. Each
 * box's afterTextChanged saves its text into the first-entry or confirm fields, chosen by
 * isFirstEntry, and hands focusability to the next box. Filling the fourth box ends the first pass
 * by clearing the boxes and flipping isFirstEntry, or ends the confirm pass by comparing the
 * joined strings. The delete key walks focus backward, and the "psw_action" extra picks the titles
 * shown.
 */
package com.elnovel.beescan.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.elnovel.beescan.R;

import app.listeners.BaseActivity;

public class SetPasscodeActivity extends BaseActivity {

    /**
     * Focusability is handed from box to box by the watchers and onKeyDown, moving forward on
     * input and backward on delete.
     */
    public EditText digitBox1,digitBox2,digitBox3,digitBox4;
    /**
     * True during the first pass and false from the end of it onward; a mismatch leaves it false,
     * so only the confirmation is retyped.
     */
    public Boolean isFirstEntry = true;
    /**
     * Each field holds the text of one box for its pass; they are overwritten as boxes are retyped
     * and never reset.
     */
    public String firstPasscode1,firstPasscode2,firstPasscode3,firstPasscode4,confirmPasscode1,confirmPasscode2,confirmPasscode3,confirmPasscode4;
    /**
     * Read from the "psw_action" extra: 0 and 1 choose the titles and allow the save, while any
     * other value keeps the layout's titles and finishes on a match without storing.
     */
    public int passcodeAction = 0;
    public TextView titleView;
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psw);
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title_tv);
        prefs = getSharedPreferences("beescan_sp", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("psw_action")) {
                passcodeAction = intent.getIntExtra("psw_action",0);
            }
        }
        if(passcodeAction == 0) {
            toolbar.setTitle("设置密码");
            titleView.setText("请输入密码");
        }else if(passcodeAction == 1) {
            toolbar.setTitle("更改密码");
            titleView.setText("请输入新密码");
        }
        setSupportActionBar(toolbar);
        digitBox1 = (EditText) findViewById(R.id.et_1);
        digitBox2 = (EditText) findViewById(R.id.et_2);
        digitBox3 = (EditText) findViewById(R.id.et_3);
        digitBox4 = (EditText) findViewById(R.id.et_4);
        // Boxes 2 to 4 start unfocusable, so typing always begins in the first box.
        digitBox2.setFocusable(false);
        digitBox3.setFocusable(false);
        digitBox4.setFocusable(false);

        // The Handler is created on the main thread, so run() executes there after 300 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Show the soft keyboard once the layout is up
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state rather than forcing it open.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                       InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);

        digitBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed-length test ignores empty or whitespace-only text, which also lets
                // the setText("") calls that clear boxes fire this watcher harmlessly.
                if(s != null){
                    if(s.toString().trim().length() > 0) {
                        if(isFirstEntry) {
                            // The whole box text is stored, so if a box holds more than one
                            // character, all of it joins the passcode.
                            firstPasscode1 = s.toString();
                        }else {
                            confirmPasscode1 = s.toString();
                        }
                        // Focusability is removed from this box before the next gains it, so focus
                        // can only go forward.
                        digitBox1.setFocusable(false);
                        digitBox2.setFocusableInTouchMode(true);
                        digitBox2.setFocusable(true);
                        digitBox2.requestFocus();
                        // Puts the cursor at the start of the next box.
                        digitBox2.setSelection(0);
                    }
                }
            }
        });
        // Same steps as the first box, storing the second part and moving to box 3.
        digitBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(s != null){
                    if(s.toString().trim().length() > 0) {
                        if(isFirstEntry) {
                            firstPasscode2 = s.toString();
                        }else {
                            confirmPasscode2 = s.toString();
                        }
                        digitBox2.setFocusable(false);
                        digitBox3.setFocusableInTouchMode(true);
                        digitBox3.setFocusable(true);
                        digitBox3.requestFocus();
                        digitBox3.setSelection(0);
                    }
                }
            }
        });
        // Same steps again, storing the third part and moving to box 4.
        digitBox3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(s != null){
                    if(s.toString().trim().length() > 0) {
                        if(isFirstEntry) {
                            firstPasscode3 = s.toString();
                        }else {
                            confirmPasscode3 = s.toString();
                        }
                        digitBox3.setFocusable(false);
                        digitBox4.setFocusableInTouchMode(true);
                        digitBox4.setFocusable(true);
                        digitBox4.requestFocus();
                        digitBox4.setSelection(0);
                    }
                }
            }
        });
        // The fourth box either ends the first pass or triggers the comparison.
        digitBox4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(s != null) {
                    if (s.toString().trim().length() > 0) {
                        if (isFirstEntry) {
                            firstPasscode4 = s.toString();
                            titleView.setText("确认密码");
                            // These clears, including this box's own, re-enter the watchers with
                            // empty text and are ignored, so the first-pass parts stay intact even
                            // though isFirstEntry is still true.
                            digitBox1.setText("");
                            digitBox2.setText("");
                            digitBox3.setText("");
                            digitBox4.setText("");
                            // Flipped only after clearing; from here on, the watchers write the
                            // confirm fields.
                            isFirstEntry = false;
                            digitBox4.setFocusable(false);
                            digitBox1.setFocusableInTouchMode(true);
                            digitBox1.setFocusable(true);
                            digitBox1.requestFocus();
                            digitBox1.setSelection(0);
                        } else {
                            confirmPasscode4 = s.toString();
                            // Example: parts "1","2","3","4" typed in both passes give "1234" on
                            // each side, which matches and is saved.
                            String firstPin = firstPasscode1 + firstPasscode2 + firstPasscode3 + firstPasscode4;
                            String secondPin = confirmPasscode1 + confirmPasscode2 + confirmPasscode3 + confirmPasscode4;
                            if (firstPin != null && firstPin.equals(secondPin)) {
                                // Both entries match: store the passcode and close
                                if(passcodeAction == 0 || passcodeAction == 1) {
                                    // commit() writes synchronously, so the passcode is stored
                                    // before finish() runs.
                                    prefs.edit().putString("password", firstPin).commit();
                                }
                                // The caller sees RESULT_OK only after a matching confirmation.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                // On mismatch only the confirmation is cleared; the first-pass
                                // parts and isFirstEntry=false remain, so the next four entries
                                // are compared with the same first entry.
                                digitBox1.setText("");
                                digitBox2.setText("");
                                digitBox3.setText("");
                                digitBox4.setText("");
                                digitBox4.setFocusable(false);
                                digitBox1.setFocusableInTouchMode(true);
                                digitBox1.setFocusable(true);
                                digitBox1.setFocusable(true);
                                digitBox1.requestFocus();
                                Toast.makeText(SetPasscodeActivity.this, "密码不匹配，请重新输入密码", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Always falls through to super.onKeyDown, so other keys and the default delete handling still
     * run.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // On delete key down, clear the focused box and move focus back to the previous one
        if ((keyCode == KeyEvent.KEYCODE_DEL)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The first box has no predecessor, so delete there only clears it.
            if(digitBox1.isFocused()) {
                digitBox1.setText("");
            }else if(digitBox2.isFocused()) {
                // Clears the current box, then moves focus back and clears the previous box too,
                // so one delete removes one already-entered part.
                digitBox2.setText("");
                digitBox2.setFocusable(false);
                digitBox1.setFocusableInTouchMode(true);
                digitBox1.setFocusable(true);
                digitBox1.requestFocus();
                // Clearing the previous box fires its watcher with empty text, which is ignored;
                // the stored part is replaced only when the box is retyped.
                if(digitBox1.getText() != null) {
                    if(digitBox1.getText().toString().length() > 0) {
                        digitBox1.setText("");
                    }
                }
                digitBox1.setSelection(0);
            }else if(digitBox3.isFocused()) {
                // Same backward step, from box 3 to box 2.
                digitBox3.setText("");
                digitBox3.setFocusable(false);
                digitBox2.setFocusableInTouchMode(true);
                digitBox2.setFocusable(true);
                digitBox2.requestFocus();
                if(digitBox2.getText() != null) {
                    if(digitBox2.getText().toString().length() > 0) {
                        digitBox2.setText("");
                    }
                }
                digitBox2.setSelection(0);
            }else if(digitBox4.isFocused()) {
                // Same backward step, from box 4 to box 3.
                digitBox4.setText("");
                digitBox4.setFocusable(false);
                digitBox3.setFocusableInTouchMode(true);
                digitBox3.setFocusable(true);
                digitBox3.requestFocus();
                if(digitBox3.getText() != null) {
                    if(digitBox3.getText().toString().length() > 0) {
                        digitBox3.setText("");
                    }
                }
                digitBox3.setSelection(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every menu item closes the screen without setting a result, so nothing is saved.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
