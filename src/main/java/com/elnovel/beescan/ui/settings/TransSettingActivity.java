/*
 * onCreate loads the saved host and port into serverConfig and the input fields. The check button
 * saves the edited address and then starts ConnectionCheckThread with this activity. The copy
 * button gathers document folders into folderPaths and runs FolderCopyTask on a new thread, also
 * given this activity. The handler turns what codes 0 to 2 into status text on the main thread.
 */
package com.elnovel.beescan.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovel.beescan.R;

import app.export.FileUtils;
import app.listeners.BaseActivity;
import app.settings.ui.ConnectionCheckThread;
import app.settings.ui.FolderCopyTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File transfer settings: the address of the computer that receives the documents (prefs
 * trans_host and trans_port), a check that it accepts a connection, and the copy of every document
 * into one folder for sending.
 */
public class TransSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The address held for the tasks that are given this activity; it is filled from prefs in
     * onCreate and from the fields on each check.
     */
    public static final class ServerConfig {
        public String host;
        public int port;
    }

    public final ServerConfig serverConfig = new ServerConfig();
    /**
     * Comma-separated paths of the documents to copy.
     */
    public String folderPaths;
    public SharedPreferences prefs;
    public EditText hostEdit;
    public EditText portEdit;
    public TextView stateText;

    /**
     * What 0: the copy is done; 1: the computer accepted the connection; 2: it did not.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stateText.setText("文件已准备好");
                    break;
                case 1:
                    stateText.setText("连接成功");
                    break;
                case 2:
                    stateText.setText("连接失败");
                    break;
            }
        }
    };

    public static String resolveHost(TransSettingActivity activity) {
        return activity.serverConfig.host;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        prefs = getSharedPreferences("beescan_sp", MODE_PRIVATE);
        serverConfig.host = prefs.getString("trans_host", "");
        // Defaults: an empty host and port 8080.
        serverConfig.port = prefs.getInt("trans_port", 8080);
        hostEdit = findViewById(R.id.host_et);
        portEdit = findViewById(R.id.port_et);
        stateText = findViewById(R.id.state_tv);
        hostEdit.setText(serverConfig.host);
        portEdit.setText(String.valueOf(serverConfig.port));
        findViewById(R.id.check_tv).setOnClickListener(this);
        findViewById(R.id.copy_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_tv:
                String port = portEdit.getText().toString();
                serverConfig.host = hostEdit.getText().toString().trim();
                // Empty text gives 0 and values over 65535 are clamped, so "70000" saves 65535;
                // text that parseInt can't read throws NumberFormatException.
                serverConfig.port = TextUtils.isEmpty(port) ? 0 : Math.min(Integer.parseInt(port), 65535);
                // commit writes at once and returns only after the write, before the check starts.
                prefs.edit().putString("trans_host", serverConfig.host).putInt("trans_port", serverConfig.port).commit();
                stateText.setText("连接中...");
                new ConnectionCheckThread(this).start();
                break;
            case R.id.copy_tv:
                List<String> paths = new ArrayList<>();
                collectDocuments(new File(FileUtils.getFileDataPath(this) + "/所有文件"), paths);
                // Example: documents a/doc1 and a/x_FOLDER/doc2 give "a/doc1,a/x_FOLDER/doc2".
                folderPaths = TextUtils.join(",", paths);
                stateText.setText("正在准备文件...");
                new Thread(new FolderCopyTask(this)).start();
                break;
        }
    }

    /**
     * Adds every document under dir to paths, those in folders (named *_FOLDER) too.
     */
    public static void collectDocuments(File dir, List<String> paths) {
        // listFiles is null when dir is missing or is not a directory, which ends this branch.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Plain files are skipped; only directories count as documents.
            if (!file.isDirectory()) {
                continue;
            }
            if (file.getName().endsWith("_FOLDER")) {
                // Folders are searched to any depth, so nested ones give their documents too.
                collectDocuments(file, paths);
            } else {
                paths.add(file.getPath());
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
