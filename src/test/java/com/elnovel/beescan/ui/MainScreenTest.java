/*
 * These Robolectric tests cover the main screen's jobs, each starting from the app's launch. Tests
 * build documents and `_FOLDER` directories under the all-files root with chosen modification
 * times. Some also insert Folder rows or set list keys in the "beescan_sp" preferences, which the
 * screen reads and writes. Each test starts the screen and checks adapter names, the intents
 * started together with their request codes, dialogs, toasts, files and Folder rows. answerCamera
 * feeds in the system's permission answer, and handedOn routes intents through StartActivity
 * first, as a share from another app would arrive.
 */
package com.elnovel.beescan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elnovel.beescan.AppDriver;
import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.gallery.LocalAlbumDetail;
import com.elnovel.beescan.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.media.AlbumItem;
import db.DatabaseHelper;
import db.DbUtils;
import model.DocumentItem;

/** The main screen's jobs, each from the app's start, and the list rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * HOUR is 3,600,000 ms and DAY is 86,400,000 ms.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private static final String CAMERA = "android.permission.CAMERA";
    /**
     * Read once per test instance, so all the offsets in one test share the same base time.
     */
    private final long now = System.currentTimeMillis();
    private final File root = AppDriver.allFiles();
    /**
     * The same preferences file the screen uses. Tests write list keys here before launch and read
     * back what the sort dialog saved.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("beescan_sp", Context.MODE_PRIVATE);

    private static File doc(File parent, String name, int pages, long time) throws IOException {
        File doc = AppDriver.makeDoc(parent, name, pages);
        // The directory's modification time decides its place in the recent list, newest first.
        doc.setLastModified(time);
        return doc;
    }

    private static List<String> names(List<DocumentItem> items) {
        List<String> names = new ArrayList<>();
        for (DocumentItem item : items) names.add(item.name);
        return names;
    }

    private static View card(MainActivity main, int position) {
        // Scrolling and idling first makes the holder bound; findViewHolderForAdapterPosition
        // returns null for unbound positions.
        main.recyclerView.scrollToPosition(position);
        AppDriver.idle();
        return main.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        AppDriver.idle();
    }

    private static void menu(MainActivity main, int id) {
        // Runs the toolbar item's action as a user's choice would, without opening the overflow
        // menu.
        main.toolbar.getMenu().performIdentifierAction(id, 0);
        AppDriver.idle();
    }

    private static IntentForResult started(Activity activity, Class<?> type, int requestCode) {
        // Each call takes the next recorded start, so consecutive calls check starts in the order
        // they happened.
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    /** Answers the system's camera permission request as the user would. */
    private static void answerCamera(Activity activity, int grant) {
        IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The permission request must carry request code 10001. The extras below carry the
        // permission names and grant results that the activity's permission callback reads.
        assertEquals(10001, ask.requestCode);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
        AppDriver.idle();
    }

    /** The intent the launcher activity hands on for the given one (e.g. a share). */
    private static Intent handedOn(Intent intent) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Runs 600 ms of main-looper time so that StartActivity's posted work hands on its intent
        // before that intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void recentShowsEveryDocumentNewestFirstAndAllFilesTheTopLevel() throws Exception {
        File work = new File(root, "Work_FOLDER");
        // Worked case: Starred (now) sits in the favorites folder and stays out of the recent
        // list. Inner (−1 h, two levels deep), Empty (−2 h, no pages) and Old (−3 days) appear
        // newest first.
        doc(root, "Old", 1, now - 3 * DAY);
        doc(new File(work, "Sub_FOLDER"), "Inner", 2, now - HOUR);
        doc(new File(root, "收藏_FOLDER"), "Starred", 1, now);
        doc(root, "Empty", 0, now - 2 * HOUR);
        work.setLastModified(now - DAY);
        MainActivity main = AppDriver.startMain();
        assertEquals(Arrays.asList("Inner", "Empty", "Old"), names(main.adapter.items));
        View card = card(main, 0);
        assertEquals("Inner", ((TextView) card.findViewById(R.id.title_tv)).getText().toString());
        Bitmap cover = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.cover_iv)).getDrawable()).getBitmap();
        assertEquals(15, cover.getWidth()); // the first page, 60 px wide, decoded at a quarter

        click(main, R.id.file_bt);
        // The all-files tab shows only the top level: 收藏 first, then Work, then the documents. Old
        // comes before Empty here, the older one first.
        assertEquals(Arrays.asList("收藏", "Work", "Old", "Empty"), names(main.adapter.items));
        menu(main, R.id.relist);
        // relist flips list_model from the default 0 to 1.
        assertEquals(1, prefs.getInt("list_model", 0));
        // In this mode Work's card counts its one subfolder, Sub, and Old's card starts with its
        // page count of 1.
        assertEquals("1个文件夹", ((TextView) card(main, 1).findViewById(R.id.data_tv)).getText().toString());
        assertTrue(((TextView) card(main, 2).findViewById(R.id.data_tv)).getText().toString().startsWith("1 · "));
    }

    @Test
    public void sharedImagesGoToTheCropScreens() {
        Uri one = Uri.parse("content://media/external/images/media/7");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, one);
        // The share goes through StartActivity, and MainActivity is then built with the intent it
        // handed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, handedOn(send)).setup().get();
        // One shared image goes to the single-image crop screen with request code 20000 and
        // from_storage 1.
        Intent crop = started(main, CropPictureActivity.class, 20000).intent;
        assertEquals(one.toString(), crop.getStringExtra("uri"));
        assertEquals(1, crop.getIntExtra("from_storage", 0));

        // several images shared while the main screen lives reach it again (singleTask)
        ArrayList<Uri> two = new ArrayList<>(Arrays.asList(one, Uri.parse("content://media/external/images/media/8")));
        main.onNewIntent(handedOn(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, two)));
        Intent batch = started(main, CropMilPictureActivity.class, 20000).intent;
        // Several images go to the batch crop screen as uri strings in share order, with the
        // all-files root as their parent.
        assertEquals(Arrays.asList(one.toString(), two.get(1).toString()), batch.getStringArrayListExtra("data"));
        assertEquals(root.getPath(), batch.getStringExtra("parent_path"));
    }

    @Test
    public void autoScanOpensTheCameraAtLaunch() {
        prefs.edit().putBoolean("auto_scan", true).commit();
        // With auto_scan set, launching starts the camera with request code 20002 for a new
        // document in the root.
        Intent camera = started(AppDriver.startMain(), CameraActivity.class, 20002).intent;
        assertEquals("new_doc", camera.getAction());
        assertEquals(root.getPath(), camera.getStringExtra("parent_path"));
    }

    @Test
    public void createFolderWithAUniqueNameAndRefuseEmptyOrTakenNames() {
        new File(root, "新建文件夹_FOLDER").mkdirs();
        MainActivity main = AppDriver.startMain();
        click(main, R.id.file_bt);
        menu(main, R.id.add_folder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et);
        // "新建文件夹" is taken, so the suggested name becomes "新建文件夹(1)".
        assertEquals("新建文件夹(1)", name.getText().toString());
        dialog.findViewById(R.id.positive_tv).performClick();
        File made = new File(root, "新建文件夹(1)_FOLDER");
        AppDriver.waitUntil(() -> names(main.adapter.items).contains("新建文件夹(1)"));
        assertTrue(made.isDirectory());
        // A non-null result from getTimestamps shows that the new folder got a Folder row.
        assertNotNull(DbUtils.getTimestamps(main.database, made.getPath()));
        assertFalse(dialog.isShowing());

        menu(main, R.id.add_folder);
        dialog = ShadowDialog.getLatestDialog();
        name = dialog.findViewById(R.id.et);
        View ok = dialog.findViewById(R.id.positive_tv);
        name.setText("");
        // An empty field disables OK, while a name of only blanks is accepted by the button but
        // refused with a toast.
        assertFalse(ok.isEnabled());
        name.setText("  ");
        ok.performClick();
        assertEquals(main.getString(R.string.enter_file_name), ShadowToast.getTextOfLatestToast());
        name.setText("新建文件夹");
        ok.performClick();
        assertEquals(main.getString(R.string.folder_exist), ShadowToast.getTextOfLatestToast());
        // A taken name is refused with a toast, and the dialog stays open for another try.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void sortByNameDescendingWithLetterHeaders() throws Exception {
        doc(root, "apple", 0, now - 4 * HOUR);
        doc(root, "Banana", 0, now - 3 * HOUR);
        doc(root, "cherry", 0, now - 2 * HOUR);
        doc(root, "3D", 0, now - HOUR);
        new File(root, "Box_FOLDER").mkdirs();
        MainActivity main = AppDriver.startMain();
        click(main, R.id.file_bt);
        menu(main, R.id.reorder);
        Dialog order = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.name_menu).performClick();
        // The second click on rule_tv switches the rule to descending, saved as list_order_rule 1;
        // name order is saved as list_order_model 3.
        order.findViewById(R.id.name_menu).findViewById(R.id.rule_tv).performClick();
        order.findViewById(R.id.show_title_sw).performClick();
        order.findViewById(R.id.save_tv).performClick();
        // Ten items: the five entries, the favorites folder and the four headers C, B, A and #.
        AppDriver.waitUntil(() -> main.adapter.items.size() == 10);
        assertEquals(3, prefs.getInt("list_order_model", 0));
        assertEquals(1, prefs.getInt("list_order_rule", 0));
        assertTrue(prefs.getBoolean("list_show_title", false));
        // 收藏 stays first, outside the letter groups. Names sort without regard to case, so Box
        // comes before Banana when descending. Names that start with a digit go under "#" at the
        // end.
        assertEquals(Arrays.asList("收藏", "C", "cherry", "B", "Box", "Banana", "A", "apple", "#", "3D"), names(main.adapter.items));
        assertEquals(View.VISIBLE, main.azSearchView.getVisibility());
    }

    @Test
    public void timeOrderGroupsByDayAndMonthEitherWayAndFileTypeGroupsFoldersFirst() throws Exception {
        prefs.edit().putInt("list_model", 1).commit(); // the list ends with its summary row
        Calendar month = Calendar.getInstance();
        int year = month.get(Calendar.YEAR);
        month.set(Calendar.HOUR_OF_DAY, 0);
        // Only hour and minute are cleared, so this is just after today's midnight; an hour
        // earlier falls on yesterday.
        month.set(Calendar.MINUTE, 0);
        long yesterday = month.getTimeInMillis() - HOUR;
        month.add(Calendar.MONTH, -3);
        month.set(Calendar.DAY_OF_MONTH, 15);
        long months3 = month.getTimeInMillis();
        // The three-months label includes the year only when that month falls in a different year
        // from now. The 14-months label below always has a different year, so it always includes
        // it.
        String label3 = (month.get(Calendar.YEAR) == year ? "" : month.get(Calendar.YEAR) + "年") + (month.get(Calendar.MONTH) + 1) + "月";
        month.add(Calendar.MONTH, -11);
        String label14 = month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        String[] names = {"T", "Y", "M3", "Box_FOLDER", "M14"};
        // Box is one hour after M3 in the same month, so their order within that month's group
        // shows the rule.
        long[] times = {now, yesterday, months3, months3 + HOUR, month.getTimeInMillis()};
        for (int i = 0; i < names.length; i++) {
            // Every file's modification time is now, so the orders below come from the Folder row
            // times instead.
            File item = doc(root, names[i], 0, now);
            DbUtils.insertFolder(RuntimeEnvironment.getApplication(), db, item.getPath(), root.getPath(), times[i], names[i]);
        }
        db.close();
        MainActivity main = AppDriver.startMain();
        String summary = "1个文件夹和4个文档";

        prefs.edit().putInt("list_order_model", 1).putInt("list_order_rule", 0).putBoolean("list_show_title", true).commit();
        // buildDisplayList reads the preferences on each call, so each prefs change is seen
        // without reloading the screen. Ascending: the oldest month first, then "昨天" (yesterday)
        // and "今天" (today), with the summary row last.
        assertEquals(Arrays.asList(label14, "M14", label3, "M3", "Box", "昨天", "Y", "今天", "T", summary), names(MainActivity.buildDisplayList(main)));
        prefs.edit().putInt("list_order_rule", 1).commit();
        // Descending reverses both the groups and the order within them, so Box, the later entry,
        // now comes before M3.
        assertEquals(Arrays.asList("今天", "T", "昨天", "Y", label3, "Box", "M3", label14, "M14", summary), names(MainActivity.buildDisplayList(main)));
        prefs.edit().putInt("list_order_model", 2).putBoolean("list_show_title", false).commit();
        // Model 2, with the rule still 1 and no headers, lists newest first.
        assertEquals(Arrays.asList("T", "Y", "Box", "M3", "M14", summary), names(MainActivity.buildDisplayList(main)));
        prefs.edit().putInt("list_order_model", 0).putInt("list_order_rule", 0).putBoolean("list_show_title", true).commit();
        // Model 0 groups folders before documents; within each group the entries run oldest first,
        // since the rule is 0 (ascending).
        assertEquals(Arrays.asList("文件夹", "Box", "文档", "M14", "M3", "Y", "T", summary), names(MainActivity.buildDisplayList(main)));
    }

    @Test
    public void theLetterBarJumpsToTheLetter() throws Exception {
        prefs.edit().putInt("list_order_model", 3).putBoolean("list_show_title", true).commit();
        // Eleven documents push the Z header below the first screen, as the null check at z
        // confirms.
        for (String name : "A1 A2 A3 A4 A5 A6 B1 B2 B3 B4 Z1".split(" ")) doc(root, name, 0, now);
        MainActivity main = AppDriver.startMain();
        click(main, R.id.file_bt);
        int z = names(main.adapter.items).indexOf("Z");
        assertNull(main.recyclerView.findViewHolderForAdapterPosition(z));
        View bar = main.azSearchView;
        // getHeight() / 28 is integer division, done before multiplying by 26.5. With a height of
        // 560 the touch lands at y = 530, halfway down row 26.
        float y = bar.getHeight() / 28 * 26.5f; // row 26 of "*", A-Z, "#"
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        AppDriver.idle();
        assertNotNull(main.recyclerView.findViewHolderForAdapterPosition(z));
    }

    @Test
    public void openAFolderOrADocumentAndReadTheListsOnReturn() throws Exception {
        new File(root, "Work_FOLDER").mkdirs();
        File memo = doc(root, "Memo", 2, now);
        MainActivity main = AppDriver.startMain();
        click(main, R.id.file_bt);
        // Card 0 is the favorites folder, so card 1 is Work.
        card(main, 1).performClick();
        IntentForResult folder = started(main, FolderActivity.class, 20004);
        assertEquals(new File(root, "Work_FOLDER").getPath(), folder.intent.getStringExtra("parent_path"));
        doc(root, "Later", 1, now);
        // RESULT_OK from the folder screen makes the main list reload and pick up "Later".
        shadowOf(main).receiveResult(folder.intent, Activity.RESULT_OK, null);
        AppDriver.waitUntil(() -> names(main.adapter.items).contains("Later"));
        assertTrue(names(main.adapter.items).contains("Later"));

        card(main, names(main.adapter.items).indexOf("Memo")).performClick();
        IntentForResult edit = started(main, EditDocumentActivity.class, 20005);
        assertEquals(memo.getPath(), edit.intent.getStringExtra("path"));
        // Opening a document passes its path and its page count, 2 here, with request code 20005.
        assertEquals(2, edit.intent.getIntExtra("pageCount", 0));
        memo.renameTo(new File(root, "Renamed")); // as the document screen renames it
        // Result code 30004 from the document screen also makes the list reload, so the renamed
        // directory replaces "Memo".
        shadowOf(main).receiveResult(edit.intent, 30004, null);
        AppDriver.waitUntil(() -> names(main.adapter.items).contains("Renamed"));
        assertFalse(names(main.adapter.items).contains("Memo"));
    }

    @Test
    public void selectByLongPressMenuAndSelectAllThenLeaveByCancelAndBack() throws Exception {
        doc(root, "A", 1, now);
        doc(new File(root, "Work_FOLDER"), "B", 1, now - HOUR);
        MainActivity main = AppDriver.startMain();
        // A long press enters select mode with that card chosen, swapping the toolbar and bottom
        // menu for the selection bars.
        card(main, 0).performLongClick();
        AppDriver.idle();
        assertEquals(View.GONE, main.toolbar.getVisibility());
        assertEquals(View.GONE, main.bottomMenu.getVisibility());
        assertEquals(View.VISIBLE, main.selectBar.getVisibility());
        assertEquals(View.VISIBLE, main.selectionMenu.getVisibility());
        assertEquals("已选中1项", main.titleTv.getText().toString());
        click(main, R.id.select_all_bt);
        // Select all picks both documents, because the recent tab includes B from inside Work.
        assertEquals(2, main.selectedItems.size());
        assertTrue(main.moreBtn.isEnabled()); // the recent tab holds documents only
        click(main, R.id.cancel_bt);
        assertEquals(View.VISIBLE, main.toolbar.getVisibility());
        assertEquals(View.GONE, main.selectBar.getVisibility());
        assertTrue(main.selectedItems.isEmpty());

        menu(main, R.id.select);
        assertEquals(View.VISIBLE, main.selectBar.getVisibility());
        // Entering select mode from the menu, with nothing picked yet, keeps the selection menu
        // hidden.
        assertEquals(View.GONE, main.selectionMenu.getVisibility());
        card(main, 1).performClick();
        assertEquals(Arrays.asList("B"), names(main.selectedItems));
        // The back key leaves select mode and brings back the bottom menu.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.selectMode);
        assertEquals(View.VISIBLE, main.bottomMenu.getVisibility());
    }

    @Test
    public void deleteTheSelectionAfterConfirming() throws Exception {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        File work = new File(root, "Work_FOLDER");
        File inner = doc(work, "Inner", 1, now);
        DbUtils.insertFolder(RuntimeEnvironment.getApplication(), db, work.getPath(), root.getPath(), now - DAY, "Work");
        DbUtils.insertFolder(RuntimeEnvironment.getApplication(), db, inner.getPath(), work.getPath(), now, "Inner");
        db.close();
        File empty = doc(root, "Empty", 0, now - HOUR);
        doc(root, "Keep", 1, now - 2 * HOUR);
        MainActivity main = AppDriver.startMain();
        click(main, R.id.file_bt);
        // Work has a Folder row and Inner a row below it. Keep is older than Empty and comes
        // first, as the type order lists documents oldest first.
        assertEquals(Arrays.asList("收藏", "Work", "Keep", "Empty"), names(main.adapter.items));
        card(main, 1).performLongClick();
        card(main, 3).performClick();
        click(main, R.id.delete_bt);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog counts the selection: one folder (Work) and one document (Empty).
        assertEquals("1个文件夹和1个文档", ((TextView) confirm.findViewById(R.id.count_tv)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> main.adapter.items.size() == 2);
        assertFalse(work.exists());
        assertFalse(empty.exists());
        assertNull(DbUtils.getTimestamps(main.database, work.getPath()));
        // Deleting Work also removes the rows of what lies below it, such as Inner.
        assertNull(DbUtils.getTimestamps(main.database, inner.getPath()));
        assertEquals(Arrays.asList("收藏", "Keep"), names(main.adapter.items));

        menu(main, R.id.select); // an empty document deleted earlier no longer disables sharing
        card(main, 1).performClick();
        assertTrue(main.shareBtn.isEnabled());
    }

    @Test
    public void morePopupSavesToTheGalleryAndOpensCopyAndMove() throws Exception {
        File a = doc(root, "A", 2, now);
        File b = doc(root, "B", 1, now - HOUR);
        MainActivity main = AppDriver.startMain();
        card(main, 0).performLongClick();
        card(main, 1).performClick();
        click(main, R.id.more_bt);
        assertTrue(main.morePopup.isShowing());
        main.morePopup.getContentView().findViewById(R.id.save_ll).performClick();
        AppDriver.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving to the gallery inserts each page: two from A and one from B give three inserts.
        assertEquals(3, shadowOf(main.getContentResolver()).getInsertStatements().size());

        click(main, R.id.more_bt);
        main.morePopup.getContentView().findViewById(R.id.copy_ll).performClick();
        IntentForResult copy = started(main, DocMoveActivity.class, 20009);
        assertEquals(1, copy.intent.getIntExtra("action", -1));
        // Copy uses request code 20009 and action 1, and passes the selected paths in list order.
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), copy.intent.getStringArrayListExtra("doc"));
        click(main, R.id.more_bt);
        main.morePopup.getContentView().findViewById(R.id.move_ll).performClick();
        IntentForResult move = started(main, DocMoveActivity.class, 20008);
        assertEquals(0, move.intent.getIntExtra("action", -1));
        // Move uses request code 20008 and action 0, and from the main screen it marks the source
        // as the root.
        assertTrue(move.intent.getBooleanExtra("isRoot", false));
        // Result code 30005 from the move screen clears the selection and leaves select mode.
        shadowOf(main).receiveResult(move.intent, 30005, null);
        AppDriver.idle();
        assertFalse(main.selectMode);
        assertTrue(main.selectedItems.isEmpty());
    }

    @Test
    public void searchAndSettingsOpenTheirScreens() {
        MainActivity main = AppDriver.startMain();
        click(main, R.id.search_et);
        // Search starts with request code 22005 and the all-files root as its parent.
        assertEquals(root.getPath(), started(main, SearchActivity.class, 22005).intent.getStringExtra("parent_path"));
        // Clicks every ImageButton in the toolbar rather than looking one up by id; the next plain
        // start must be the settings screen.
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof ImageButton) main.toolbar.getChildAt(i).performClick();
        }
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newScanAsksForTheCameraThenOpensItAndItsGalleryAnswerReachesTheCropScreens() {
        MainActivity main = AppDriver.startMain();
        click(main, R.id.float_bt);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // A denial while a rationale should still be shown brings up the permissions_camera
        // explanation dialog.
        answerCamera(main, PackageManager.PERMISSION_DENIED);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permissions_camera), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // Its positive button asks again, so another request with code 10001 follows and is
        // answered below.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // try again
        AppDriver.idle();
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        // A denial with no rationale left brings up a dialog whose positive button opens the app's
        // details settings with request code 10002.
        answerCamera(main, PackageManager.PERMISSION_DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // settings
        AppDriver.idle();
        IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(10002, settings.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Coming back from settings with the permission now granted starts the camera, whatever
        // result code settings returned.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        started(main, CameraActivity.class, 20002);
        click(main, R.id.float_bt);
        IntentForResult scan = started(main, CameraActivity.class, 20002);
        // Result code 30001 from the camera opens the album picker with request code 20001.
        shadowOf(main).receiveResult(scan.intent, 30001, null);
        IntentForResult album = started(main, LocalAlbumDetail.class, 20001);
        for (String uri : new String[]{"content://media/1", "content://media/2"}) {
            AlbumItem pick = new AlbumItem();
            pick.uri = uri;
            main.app.pickedImages.add(pick);
        }
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, null);
        Intent batch = started(main, CropMilPictureActivity.class, 20000).intent;
        assertEquals(Arrays.asList("content://media/1", "content://media/2"), batch.getStringArrayListExtra("data"));
        // Two picks go to the batch crop screen, and pickedImages is emptied once they are handed
        // on.
        assertTrue(main.app.pickedImages.isEmpty());
    }
}
