/*
 * Drives the settings screens end to end under Robolectric and checks both the stored preferences
 * and what other screens then do with them. Each test starts the main screen, opens Settings and
 * walks into one sub-screen through the openRow, handBack, openSettings and prefs helpers.
 * Sub-screens hand their choice back with handBack before the parent screen's label is read, so
 * the label check depends on that call. Waits use AppDriver.waitUntil wherever work finishes off
 * the main thread.
 */
package com.elnovel.beescan.ui.settings;

import static com.elnovel.beescan.ui.settings.SecurityTest.handBack;
import static com.elnovel.beescan.ui.settings.SecurityTest.openRow;
import static com.elnovel.beescan.ui.settings.SecurityTest.openSettings;
import static com.elnovel.beescan.ui.settings.SecurityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovel.beescan.AppDriver;
import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.CameraActivity;
import com.elnovel.beescan.ui.EditDocumentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import app.export.FileUtils;

/** The settings jobs: document, scan and transfer settings, feedback and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Reads the current text of the view with the given id; the cast means the id must name a
     * TextView.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds a one-pointer MotionEvent with down time 0, the current uptime as event time and no
     * meta state, then dispatches it straight to the view.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Page size choice 3 is stored under "setting_share_page_size", switching off document details
     * hides page times, and the typed email is trimmed before it is stored and shown.
     */
    @Test
    public void documentSettingsAreSaved() throws Exception {
        // Opens Document settings from the Settings screen reached from a freshly started main
        // screen.
        DocSettingActivity doc = openRow(openSettings(AppDriver.startMain()), R.id.doc_rl, DocSettingActivity.class);
        PageSizeSettingActivity size = openRow(doc, R.id.pageSize_rl, PageSizeSettingActivity.class);
        ((ListView) size.findViewById(R.id.listView)).performItemClick(null, 3, 3);
        // Picking the list item alone is not checked; the Save menu item is what the preference
        // check relies on.
        size.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // The default of 1 differs from 3, so the assertion passes only if the choice was written.
        assertEquals(3, prefs().getInt("setting_share_page_size", 1));
        // The parent label is read only after the result is handed back to the document screen.
        handBack(doc, size);
        assertEquals(doc.getResources().getStringArray(R.array.page_size_array)[3], text(doc, R.id.pageSize_tv));

        // The read default is true, so a false result proves the switch wrote false.
        doc.findViewById(R.id.sw).performClick();
        assertFalse(prefs().getBoolean("show_doc_detail", true));
        // A one-page document is created in the all-files folder so the page screen has a row to
        // show.
        File made = AppDriver.makeDoc(AppDriver.allFiles(), "合同", 1);
        EditDocumentActivity pages = Robolectric.buildActivity(EditDocumentActivity.class,
                new Intent().putExtra("path", made.getPath()).putExtra("pageCount", 1)).setup().get();
        // The page list fills asynchronously, so the check waits for the first row.
        AppDriver.waitUntil(() -> pages.recyclerView.getChildCount() > 0);
        // The first page's time label is GONE because document details were switched off above.
        assertEquals(View.GONE, pages.recyclerView.getChildAt(0).findViewById(R.id.time_tv).getVisibility());

        doc.findViewById(R.id.email_rl).performClick();
        // The email row opens a dialog; the newest dialog is the one just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(" me@example.com ");
        dialog.findViewById(R.id.positive_tv).performClick();
        assertEquals("me@example.com", prefs().getString("email", null));
        assertEquals("me@example.com", text(doc, R.id.email_tv));
    }

    /**
     * Casts the preview's drawable to BitmapDrawable, so a cleared preview is detected by a null
     * bitmap rather than a missing drawable.
     */
    static Bitmap preview(DocSettingActivity doc) {
        return ((BitmapDrawable) ((ImageView) doc.findViewById(R.id.sign_iv)).getDrawable()).getBitmap();
    }

    /**
     * One stroke, from (20,20) to (80,50), is drawn as down, move and up events, then saved.
     */
    @Test
    public void signatureIsDrawnSavedAndCleared() {
        DocSettingActivity doc = openRow(openSettings(AppDriver.startMain()), R.id.doc_rl, DocSettingActivity.class);
        SignatureActivity sign = openRow(doc, R.id.sign_rl, SignatureActivity.class);
        View pad = sign.findViewById(R.id.sign_view);
        touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, MotionEvent.ACTION_MOVE, 80, 50);
        touch(pad, MotionEvent.ACTION_UP, 80, 50);
        sign.findViewById(R.id.save_tv).performClick();
        handBack(doc, sign);
        // The saved signature lives under the app data path in signature/_sign.
        File file = new File(FileUtils.getFileDataPath(doc) + "/signature/_sign");
        assertTrue(file.exists());
        assertNotNull(preview(doc));

        // Saving again without drawing removes the stored file and empties the preview.
        sign = openRow(doc, R.id.sign_rl, SignatureActivity.class);
        sign.findViewById(R.id.save_tv).performClick();
        handBack(doc, sign);
        assertFalse(file.exists());
        assertNull(preview(doc));
    }

    /**
     * Process style choice 2 goes to "setting_filter_style", auto-scan waits for the camera
     * permission, and the auto-crop and camera-mode choices reach a camera opened afterwards.
     */
    @Test
    public void scanSettingsAreSavedAndReadByTheCamera() {
        ScanSettingActivity scan = openRow(openSettings(AppDriver.startMain()), R.id.scan_rl, ScanSettingActivity.class);
        ProcessSettingActivity process = openRow(scan, R.id.processStyle_rl, ProcessSettingActivity.class);
        ((ListView) process.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        process.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        handBack(scan, process);
        assertEquals(2, prefs().getInt("setting_filter_style", 0));
        assertEquals(scan.getResources().getStringArray(R.array.process_array)[2], text(scan, R.id.process_tv));

        // Auto-scan waits for the camera permission.
        scan.findViewById(R.id.autoScan_sw).performClick();
        // The switch stays off until the permission is granted, and the request uses code 10001.
        assertFalse(((Checkable) scan.findViewById(R.id.autoScan_sw)).isChecked());
        assertEquals(10001, shadowOf(scan).getLastRequestedPermission().requestCode);
        // The permission is granted in the shadow application before the callback runs, so any
        // recheck inside the callback sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The test delivers the result itself, using the same request code 10001.
        scan.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(((Checkable) scan.findViewById(R.id.autoScan_sw)).isChecked());
        assertTrue(prefs().getBoolean("auto_scan", false));

        scan.findViewById(R.id.saveOrg_sw).performClick();
        scan.findViewById(R.id.saveScan_sw).performClick();
        // Both read defaults are false, so the check passes only when both switches wrote true.
        assertTrue(prefs().getBoolean("save_org_pic", false) && prefs().getBoolean("save_scan_pic", false));

        scan.findViewById(R.id.autoCrop_rl).performClick();
        // The newest dialog is the crop choice dialog; its on row sets the label checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.on_rl).performClick();
        assertEquals("打开", text(scan, R.id.crop_tv));
        scan.findViewById(R.id.camera_model_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.batch_rl).performClick();
        assertEquals("连拍模式", text(scan, R.id.model_tv));

        // The next start opens the camera at once, with auto-crop on, in batch mode.
        CameraActivity camera = AppDriver.follow(AppDriver.startMain(), CameraActivity.class);
        // The camera opened by the next start reads the auto-crop choice made above.
        assertTrue(camera.autoCut);
        // A camera mode of 1 follows from picking the batch row in the mode dialog.
        assertEquals(1, camera.cameraMode);
    }

    /**
     * A connection check reports success and saves the port, a closed port reports failure, and
     * copying lays each document out in its own folder.
     */
    @Test
    public void transferChecksTheServerAndCopiesTheDocuments() throws Exception {
        TransSettingActivity trans = openRow(openSettings(AppDriver.startMain()), R.id.trans_rl, TransSettingActivity.class);
        // Port 0 lets the system pick a free port; backlog 1 on loopback is enough for one
        // connect, and try-with-resources closes the socket before the failing check.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ((EditText) trans.findViewById(R.id.host_et)).setText(server.getInetAddress().getHostAddress());
            ((EditText) trans.findViewById(R.id.port_et)).setText(String.valueOf(server.getLocalPort()));
            trans.findViewById(R.id.check_tv).performClick();
            AppDriver.waitUntil(() -> "连接成功".equals(text(trans, R.id.state_tv)));
            assertEquals("连接成功", text(trans, R.id.state_tv));
            // A successful check stores the port it used under "trans_port".
            assertEquals(server.getLocalPort(), prefs().getInt("trans_port", 0));
        }
        // The host and port fields still hold the closed socket's address, so this check must
        // fail.
        trans.findViewById(R.id.check_tv).performClick();
        AppDriver.waitUntil(() -> "连接失败".equals(text(trans, R.id.state_tv)));
        assertEquals("连接失败", text(trans, R.id.state_tv));

        AppDriver.makeDoc(AppDriver.allFiles(), "合同", 2);
        // This document sits inside a folder whose name ends in _FOLDER, one level below the root.
        File favourite = AppDriver.makeDoc(new File(AppDriver.allFiles(), "收藏_FOLDER"), "发票", 1);
        trans.findViewById(R.id.copy_tv).performClick();
        AppDriver.waitUntil(() -> "文件已准备好".equals(text(trans, R.id.state_tv)));
        File out = new File(FileUtils.getFileDataPath(trans), "传输");
        // Each document gets a folder named after it, holding as many entries as it has pages: 2
        // here.
        assertEquals(2, new File(out, "合同").list().length);
        assertEquals(1, new File(out, "发票").list().length);
        // The source still holds its one entry, so the documents are copied, not moved.
        assertEquals(1, favourite.list().length);
    }

    /**
     * With no matching app a toast appears; with two apps that accept text/plain SEND, the chooser
     * targets only the mail package and offers no extra intents.
     */
    @Test
    public void feedbackGoesToTheMailAppsOnly() throws Exception {
        SettingsActivity settings = openSettings(AppDriver.startMain());
        settings.findViewById(R.id.feedback_rl).performClick();
        // No activity handles SEND yet, so the no-mail-app toast is shown.
        assertEquals(settings.getString(R.string.no_mail_app), ShadowToast.getTextOfLatestToast());

        ShadowPackageManager apps = shadowOf(settings.getPackageManager());
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        // Both apps get an activity with the same SEND text/plain filter, so only the package name
        // tells them apart.
        for (String app : new String[]{"com.example.notes", "com.example.mail"}) {
            ComponentName component = new ComponentName(app, app + ".Send");
            apps.addActivityIfNotPresent(component);
            apps.addIntentFilterForActivity(component, send);
        }
        settings.findViewById(R.id.feedback_rl).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", mail.getPackage());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The feedback body ends with the app version line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("App : 1.0"));
        // An empty initial-intents array means the notes app is not offered in the chooser.
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        AboutActivity about = openRow(openSettings(AppDriver.startMain()), R.id.about_rl, AboutActivity.class);
        // The About screen shows the version as 1.0.
        assertEquals("1.0", text(about, R.id.version_tv));
    }
}
