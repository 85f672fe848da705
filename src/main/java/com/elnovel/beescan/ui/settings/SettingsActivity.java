/*
 * Shows a settings screen of six clickable rows and routes every tap through one shared click
 * handler. Five rows open another activity through an explicit Intent that is started at the end
 * of the handler. The feedback row instead builds a plain-text send intent for each installed app
 * whose package or activity name looks like a mail client. Each intent is prefilled with the
 * device model, OS release and app version, and they are offered in a chooser; if none match, a
 * toast is shown. Any toolbar menu selection closes the screen.
 */
package com.elnovel.beescan.ui.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.settings.AboutActivity;
import com.elnovel.beescan.ui.settings.DocSettingActivity;
import com.elnovel.beescan.ui.settings.PasswordActivity;
import com.elnovel.beescan.ui.settings.ScanSettingActivity;
import com.elnovel.beescan.ui.settings.TransSettingActivity;
import app.listeners.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each row layout is bound in onCreate, and all six use this activity as their click listener.
     */
    public RelativeLayout transLayout;

    public RelativeLayout scanLayout;

    public RelativeLayout docLayout;

    public RelativeLayout passwordLayout;

    public RelativeLayout feedbackLayout;

    public RelativeLayout aboutLayout;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        transLayout = findViewById(R.id.trans_rl);
        scanLayout = findViewById(R.id.scan_rl);
        docLayout = findViewById(R.id.doc_rl);
        passwordLayout = findViewById(R.id.pw_rl);
        feedbackLayout = findViewById(R.id.feedback_rl);
        aboutLayout = findViewById(R.id.about_rl);

        // Every row reports to onClick, which tells them apart by view id, so a row added to the
        // layout also needs a case there.
        transLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        docLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Any item finishes the activity, not only the home/up arrow, and this happens before the
        // superclass handles it.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the feedback row, which starts its own chooser, so the final null check
        // skips a second launch.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.trans_rl:
                intent = new Intent(this, TransSettingActivity.class);
                break;
            case R.id.scan_rl:
                intent = new Intent(this, ScanSettingActivity.class);
                break;
            case R.id.doc_rl:
                intent = new Intent(this, DocSettingActivity.class);
                break;
            case R.id.pw_rl:
                intent = new Intent(this, PasswordActivity.class);
                break;
            case R.id.feedback_rl:
                // Builds a three-line body, for example "Model : X", "Release : 13" and "App :
                // 1.2" joined by newlines.
                String info = "";
                info += "Model : " + Build.MODEL;
                info += "\n";
                info += "Release : " + Build.VERSION.RELEASE;
                info += "\n";
                String versionName = "";
                // If the package lookup fails, the version stays empty and the body ends with "App
                // : ".
                try {
                    versionName = getPackageManager().
                            getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                info += "App : " + versionName;
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                String[] emailReciver = new String[] { "feedback@mail.example" };
                ArrayList<Intent> emailIntents = new ArrayList<Intent>();
                PackageManager pm = getPackageManager();
                // The query returns every activity that accepts a text/plain send, not only mail
                // apps; the loop below filters them.
                List<ResolveInfo> resInfos = pm.queryIntentActivities(emailIntent, 0);
                    for (ResolveInfo info1 : resInfos) {
                        // An app matches on "mail" in its lowercased package or activity name,
                        // "inbox" in its package, or the fixed package string checked last; each
                        // match gets its own intent pinned to that package with setPackage.
                        if (info1.activityInfo.packageName.toLowerCase().contains("mail") ||
                                info1.activityInfo.name.toLowerCase().contains("mail") ||
                                info1.activityInfo.packageName.toLowerCase().contains("inbox") ||
                                info1.activityInfo.packageName.toLowerCase().contains("com.fsck.k9")) {
                            Intent emailItentSign = new Intent(Intent.ACTION_SEND);
                            emailItentSign.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            emailItentSign.setType("text/plain");
                            emailItentSign.putExtra(Intent.EXTRA_SUBJECT, "云笺");
                            emailItentSign.putExtra(Intent.EXTRA_EMAIL, emailReciver);
                            // EXTRA_SUBJECT is put twice; the extras keep only this second value.
                            emailItentSign.putExtra(Intent.EXTRA_SUBJECT, "云笺的反馈");
                            emailItentSign.putExtra(Intent.EXTRA_TEXT, info);
                            emailItentSign.setPackage(info1.activityInfo.packageName);
                            emailIntents.add(emailItentSign);
                        }
                    }

                    // The first match becomes the chooser's main target and the rest go in
                    // EXTRA_INITIAL_INTENTS, so with one match that array is empty.
                    if (emailIntents.size() > 0) {
                        Intent chooser = Intent.createChooser(emailIntents.remove(0),
                                getString(R.string.feedback));
                        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                emailIntents.toArray(new Parcelable[0]));
                        startActivityForResult(chooser, 3);
                    } else {
                        Toast.makeText(this,
                                getResources().getString(R.string.no_mail_app),
                                Toast.LENGTH_SHORT).show();
                    }
                break;
            case R.id.about_rl: 
                intent = new Intent(this, AboutActivity.class);
                break;
        }

        if (intent != null){
            startActivity(intent);
        }
    }
}
