/*
 * Asks the user to re-enter the stored four-digit passcode, one digit per field, before changing
 * it or turning it off. onCreate reads the "psw_action" extra and wires one text watcher per
 * field. Each watcher moves focus one field to the right, so only one field can take focus at a
 * time. The fourth watcher joins digit1..digit4 and compares them with "password" in the
 * "beescan_sp" preferences. onKeyDown walks focus back to the left when delete is pressed.
 */
package com.elnovel.beescan.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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

public class ConfirmPasscodeActivity extends BaseActivity {
    public TextView titleText;
    public EditText digitInput1, digitInput2, digitInput3, digitInput4;
    public String digit1, digit2, digit3, digit4;
    public SharedPreferences prefs;
    public Intent intent;
    /**
     * Set once from the launching intent and read by the title setup and by the final watcher.
     */
    public int pswAction; // 0开 1改 2关


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psw);

        intent = getIntent();
        pswAction = intent.getIntExtra("psw_action", 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Only actions 2 and 1 change the toolbar title; any other value keeps the layout's title.
        if (pswAction == 2) {
            toolbar.setTitle("关闭密码");
        } else if (pswAction == 1) {
            toolbar.setTitle("更改密码");
        }
        setSupportActionBar(toolbar);
        prefs = getSharedPreferences("beescan_sp", MODE_PRIVATE);

        titleText = findViewById(R.id.title_tv);

        digitInput1 = findViewById(R.id.et_1);
        digitInput2 = findViewById(R.id.et_2);
        digitInput3 = findViewById(R.id.et_3);
        digitInput4 = findViewById(R.id.et_4);
        // Only the first field starts focusable, so typed digits always land in the leftmost empty
        // field and the watchers hand focus on in order.
        digitInput2.setFocusable(false);
        digitInput3.setFocusable(false);
        digitInput4.setFocusable(false);

        // 弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);

        titleText.setText("确认密码");
        digitInput1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed-length guard means the watcher ignores fields cleared with
                // setText("") by the mismatch or delete handling, and whitespace-only input does
                // not advance focus.
                if (s != null && s.toString().trim().length() > 0) {
                    digit1 = s.toString();
                    // Turning off the current field's focusability before focusing the next one
                    // keeps taps from landing on a field that is already filled.
                    digitInput1.setFocusable(false);
                    digitInput2.setFocusableInTouchMode(true);
                    digitInput2.setFocusable(true);
                    digitInput2.requestFocus();
                    digitInput2.setSelection(0);
                }
            }
        });

        digitInput2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().trim().length() > 0) {
                    digit2 = s.toString();
                    digitInput2.setFocusable(false);
                    digitInput3.setFocusableInTouchMode(true);
                    digitInput3.setFocusable(true);
                    digitInput3.requestFocus();
                    digitInput3.setSelection(0);
                }
            }
        });

        digitInput3.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().trim().length() > 0) {
                    digit3 = s.toString();
                    digitInput3.setFocusable(false);
                    digitInput4.setFocusableInTouchMode(true);
                    digitInput4.setFocusable(true);
                    digitInput4.requestFocus();
                    digitInput4.setSelection(0);
                }
            }
        });

        digitInput4.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs when the last digit arrives. For example, typing 1, 2, 3, 4 gives newPwd
                // "1234", which must equal the stored string exactly. A missing stored password
                // never matches.
                if (s != null && s.toString().trim().length() > 0) {
                    digit4 = s.toString();
                    String psw = prefs.getString("password", null);
                    String newPwd = digit1 + digit2 + digit3 + digit4;
                    if (psw != null && psw.equals(newPwd)) {
                        if (pswAction == 1) {
                            // Reuses the incoming intent, so its "psw_action" extra of 1 is passed
                            // on to SetPasscodeActivity.
                            intent.setClass(ConfirmPasscodeActivity.this, SetPasscodeActivity.class);
                            startActivity(intent);
                        } else {
                            // Every action other than 1 clears the stored passcode. Storing null
                            // removes the key, and commit writes it synchronously before the
                            // activity finishes.
                            prefs.edit().putString("password", null).commit();
                            // 收起键盘
                            IBinder windowToken = digitInput1.getWindowToken();
                            try {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                            }
                            // PasswordActivity checks for RESULT_OK on request 21201 to show the
                            // "open" option again. The change path finishes without setting a
                            // result.
                            setResult(RESULT_OK);
                        }
                        finish();
                    } else {
                        // Clearing all four fields triggers their watchers, but the empty-text
                        // guard keeps focus from moving forward. Focus is then reset to the first
                        // field by hand.
                        digitInput1.setText("");
                        digitInput2.setText("");
                        digitInput3.setText("");
                        digitInput4.setText("");
                        digitInput4.setFocusable(false);
                        digitInput1.setFocusableInTouchMode(true);
                        digitInput1.setFocusable(true);
                        digitInput1.requestFocus();
                        Toast.makeText(ConfirmPasscodeActivity.this,
                                "密码不匹配，请重新输入密码", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete steps back one field and also clears the field it moves to, so one press undoes
        // the last entered digit. For example, after typing 1 and 2, focus sits on the empty third
        // field. Pressing delete clears it, focuses the second field and empties its "2". On the
        // first field, delete only clears that field.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (digitInput1.isFocused()) {
                    digitInput1.setText("");
                } else if (digitInput2.isFocused()) {
                    digitInput2.setText("");
                    digitInput2.setFocusable(false);
                    digitInput1.setFocusableInTouchMode(true);
                    digitInput1.setFocusable(true);
                    digitInput1.requestFocus();
                    if (digitInput1.getText() != null && digitInput1.getText().toString().length() > 0) {
                        digitInput1.setText("");
                    }
                    digitInput1.setSelection(0);
                } else if (digitInput3.isFocused()) {
                    digitInput3.setText("");
                    digitInput3.setFocusable(false);
                    digitInput2.setFocusableInTouchMode(true);
                    digitInput2.setFocusable(true);
                    digitInput2.requestFocus();
                    if (digitInput2.getText() != null && digitInput2.getText().toString().length() > 0) {
                        digitInput2.setText("");
                    }
                    digitInput2.setSelection(0);
                } else if (digitInput4.isFocused()) {
                    digitInput4.setText("");
                    digitInput4.setFocusable(false);
                    digitInput3.setFocusableInTouchMode(true);
                    digitInput3.setFocusable(true);
                    digitInput3.requestFocus();
                    if (digitInput3.getText() != null && digitInput3.getText().toString().length() > 0) {
                        digitInput3.setText("");
                    }
                    digitInput3.setSelection(0);
                }
            }
        }

        // The key event is always passed on to the default handling, including delete.
        return super.onKeyDown(keyCode, event);
    }
}
