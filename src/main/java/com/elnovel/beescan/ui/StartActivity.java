/*
 * Splash screen that, after 500 ms, opens the password login screen if a password is stored in
 * preferences, and the main screen otherwise. The launching action is passed on. For VIEW, SEND
 * and SEND_MULTIPLE it also collects the incoming URIs as strings into a "shareData" list on the
 * forwarded intent.
 */
package com.elnovel.beescan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnovel.beescan.R;

import base.CompatActivity;

import java.util.ArrayList;

//闪屏页
public class StartActivity extends CompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);


        SharedPreferences PW_sp = getSharedPreferences("beescan_sp", Context.MODE_PRIVATE);
        String psw = PW_sp.getString("password", null);

        Intent launchIntent;
        String mAction = getIntent().getAction();

        // An absent or empty password skips the login screen.
        if (TextUtils.isEmpty(psw)) {
            launchIntent = new Intent(this, MainActivity.class);
        }else{
            launchIntent = new Intent(this, SecurityLoginActivity.class);
        }
        launchIntent.setAction(mAction);
        if (Intent.ACTION_VIEW.equals(mAction)||Intent.ACTION_SEND.equals(mAction)||
                Intent.ACTION_SEND_MULTIPLE.equals(mAction)) {

            Intent intent = getIntent();
            String action = intent.getAction();

            ArrayList<String> files = new ArrayList<>();
            if (Intent.ACTION_SEND.equals(action)) {
                // Handle single image/video being sent
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // A SEND without EXTRA_STREAM adds nothing here.
                if (uri != null) {
                    // A SEND without EXTRA_STREAM adds nothing here.
                    files.add(uri.toString());
                }


            } else if (Intent.ACTION_VIEW.equals(action)) {
                if (intent.getDataString()!=null){
                    String path = intent.getDataString();
                    files.add(path);


                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                // Handle multiple images/videos being sent
                ArrayList<Parcelable> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // When the multiple list is present, each URI is passed on as a string.
                if (imageUris != null) {
                    // Each URI in the list is passed on as a string.
                    for(int i=0;i<imageUris.size();i++){
                        files.add(imageUris.get(i).toString());
                    }
                }
            }
            // The list is attached even when empty, so the next screen always finds "shareData"
            // for these three actions.
            launchIntent.putStringArrayListExtra("shareData",files);
        }
        final Intent intent = launchIntent;
        // The no-argument Handler uses this thread's looper, here the main thread; the splash
        // finishes itself so that back does not return to it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                StartActivity.this.startActivity(intent);
                StartActivity.this.finish();
            }
        },500);

    }
}
