/*
 * These Robolectric tests drive the folder screen from the app's launch. Each test builds
 * `_FOLDER` directories and document directories under the all-files root, sometimes seeds Folder
 * table rows, and opens the folder from the main screen's all-files list. It then checks files on
 * disk, Folder rows and adapter titles after menu actions, dialogs and results handed back from
 * other screens. The static helpers wait for lists, read and insert Folder rows, and answer the
 * newest dialog. Most of them call AppDriver.idle so that work queued on the main looper has run
 * before views are read.
 */
package com.elnovel.beescan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.AppDriver;
import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.gallery.LocalAlbumDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import app.media.AlbumItem;
import app.pages.DocumentAdapter;
import db.DatabaseHelper;
import db.DbUtils;
import model.DocumentItem;

@RunWith(RobolectricTestRunner.class)
public class FolderScreenTest {

    /** The row of the list whose title is the given text, once the list has been laid out. */
    static View row(RecyclerView list, String title) {
        // Polls up to 20 times and drains the main looper on each pass, because rows exist only
        // after the adapter has its data and layout has run. If the title is still missing after
        // 20 passes the method returns null, and callers that chain performClick then fail with a
        // NullPointerException.
        for (int i = 0; i < 20; i++) {
            AppDriver.idle();
            // Only attached children are searched, so a row scrolled out of view is never found
            // here.
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView tv = list.getChildAt(c).findViewById(R.id.title_tv);
                // Children without a title_tv view are skipped by the null check. contentEquals
                // compares against the CharSequence directly.
                if (tv != null && title.contentEquals(tv.getText())) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    /** The titles of every row the list's adapter holds. */
    static ArrayList<String> titles(RecyclerView list) throws Exception {
        // The list's context is its hosting activity. The chain picks the executor that screen
        // loads on, and any other context fails the MainActivity cast with a ClassCastException.
        Object screen = list.getContext();
        ExecutorService work = screen instanceof FolderActivity ? ((FolderActivity) screen).executor
                : screen instanceof SearchActivity ? ((SearchActivity) screen).executor
                : ((MainActivity) screen).ioExecutor;
        // Twice: a search reload queues its filter from the main looper.
        for (int i = 0; i < 2; i++) {
            // Waiting on an empty task returns only after the tasks queued ahead of it have run,
            // provided the executor runs tasks in order. The idle that follows then lets the
            // results post to the adapter.
            work.submit(() -> { }).get();
            AppDriver.idle();
        }
        ArrayList<String> out = new ArrayList<>();
        // Reads the adapter's items rather than the views, so rows out of view and header rows
        // count too. For example, after sorting by name the titles include letters such as "A".
        for (DocumentItem item : ((DocumentAdapter) list.getAdapter()).items) {
            out.add(item.name);
        }
        return out;
    }

    /**
     * Returns the named column of the Folder row with exactly this path as a string, or null when
     * no row matches. The tests use the null to check that a row was removed.
     */
    static String column(String column, String path) {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Cursor c = helper.getReadableDatabase()
                .rawQuery("select " + column + " from Folder where path = ?", new String[]{path});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        helper.close();
        return value;
    }

    /**
     * Inserts a Folder row for the path, with its parent directory, the given time, and a name
     * made by stripping `_FOLDER`. replace strips every occurrence, so ".../工作_FOLDER" is named
     * "工作" and "工作_FOLDER备份_FOLDER" is named "工作备份". A document path keeps its directory name.
     */
    static void row(String path, long time) {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        DbUtils.insertFolder(RuntimeEnvironment.getApplication(), helper.getWritableDatabase(),
                path, new File(path).getParent(), time, new File(path).getName().replace("_FOLDER", ""));
        helper.close();
    }

    /** A document as the capture screens leave it: JPEG pages, each with its .org_ original. */
    static File doc(File parent, String name, int pages) throws Exception {
        File doc = AppDriver.makeDoc(parent, name, pages);
        // listFiles is read once before copying, so the new .org_ files are not visited in turn.
        // Each original is named ".org_" plus the page name up to its first underscore; a page
        // "p_x.jpeg" gets ".org_p".
        for (File page : doc.listFiles()) {
            Files.copy(page.toPath(), new File(doc, ".org_" + page.getName().split("_")[0]).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        return doc;
    }

    /** Starts the app, shows all files on the main screen and opens the named folder there. */
    static FolderActivity openFolder(MainActivity main, String name) {
        main.findViewById(R.id.file_bt).performClick();
        // The folder must be a direct child of the all-files root, since only that level is listed
        // after file_bt.
        row(main.findViewById(R.id.recyclerView), name).performClick();
        // Takes the FolderActivity that the row click started, then idles so its first load
        // finishes.
        FolderActivity folder = AppDriver.follow(main, FolderActivity.class);
        AppDriver.idle();
        return folder;
    }

    /** Types into the latest edit dialog and confirms it. */
    static Dialog edit(String text) {
        // Relies on the edit dialog being the most recent one shown. The dialog is returned so
        // callers can check whether rejected input kept it open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(text);
        dialog.findViewById(R.id.positive_tv).performClick();
        AppDriver.idle();
        return dialog;
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void openFolderListsItsRowsOpensThemAndReturnsChanged() throws Exception {
        // Directory names end in `_FOLDER`, but the list shows them without it, so this folder is
        // opened as "工作".
        File work = new File(AppDriver.allFiles(), "工作_FOLDER");
        new File(work, "子_FOLDER").mkdirs();
        AppDriver.makeDoc(work, "发票", 2);
        MainActivity main = AppDriver.startMain();
        FolderActivity folder = openFolder(main, "工作");
        RecyclerView list = folder.findViewById(R.id.recyclerView);
        assertEquals("工作", ((TextView) folder.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, row(list, "发票").findViewById(R.id.cover_iv).getVisibility());

        row(list, "子").performClick();
        FolderActivity sub = AppDriver.follow(folder, FolderActivity.class);
        assertEquals(new File(work, "子_FOLDER").getPath(), sub.parentPath);
        // Nothing changed inside the subfolder, so leaving it by the home button answers
        // RESULT_CANCELED.
        sub.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sub).getResultCode());

        row(list, "发票").performClick();
        Intent doc = shadowOf(folder).getNextStartedActivity();
        assertEquals(EditDocumentActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals(new File(work, "发票").getPath(), doc.getStringExtra("path"));

        folder.findViewById(R.id.search_et).performClick();
        assertEquals(work.getPath(), AppDriver.follow(folder, SearchActivity.class).parentPath);

        folder.onOptionsItemSelected(new RoboMenuItem(R.id.relist));
        // The document screen answering RESULT_OK makes the folder reload. In the relisted mode
        // the adapter then ends with a summary that counts one subfolder and one document.
        shadowOf(folder).receiveResult(doc, Activity.RESULT_OK, null);
        assertTrue(titles(list).toString(), titles(list).contains("1个文件夹和1个文档"));
        folder.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(folder.isFinishing());
        // After that OK result, home finishes with RESULT_OK so the caller knows to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
    }

    @Test
    public void favoritesFolderListsStarredDocumentsOnly() throws Exception {
        // "收藏" is the favorites folder; the tests open it by that name.
        new File(AppDriver.allFiles(), "收藏_FOLDER").mkdirs();
        File work = new File(AppDriver.allFiles(), "工作_FOLDER");
        File starred = AppDriver.makeDoc(work, "发票", 1);
        AppDriver.makeDoc(work, "合同", 1);
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Only "发票" gets a document record, and the assertion below shows only it is listed. "合同"
        // stays out.
        DbUtils.saveDocumentRecord(helper.getWritableDatabase(), starred.getPath(), "发票", 1000);
        helper.close();
        FolderActivity folder = openFolder(AppDriver.startMain(), "收藏");
        assertTrue(folder.isFavorite);
        assertEquals("[发票]", titles(folder.findViewById(R.id.recyclerView)).toString());
        // In the favorites folder both rename and add_folder are hidden.
        assertFalse(shadowOf(folder).getOptionsMenu().findItem(R.id.rename).isVisible());
        assertFalse(shadowOf(folder).getOptionsMenu().findItem(R.id.add_folder).isVisible());
    }

    @Test
    public void renameRewritesTheFolderAndEveryPathBelowIt() throws Exception {
        File work = new File(AppDriver.allFiles(), "工作_FOLDER");
        File sub = new File(work, "子_FOLDER");
        File doc = AppDriver.makeDoc(sub, "合同", 1);
        new File(AppDriver.allFiles(), "其他_FOLDER").mkdirs();
        // This sibling's path starts with the renamed folder's path as a plain string. Its row
        // must survive, which shows the rewrite stops at the path separator.
        File sibling = new File(AppDriver.allFiles(), "工作_FOLDER备份_FOLDER");
        sibling.mkdirs();
        row(work.getPath(), 1000);
        row(sub.getPath(), 1000);
        row(doc.getPath(), 1000);
        row(sibling.getPath(), 1000);
        FolderActivity folder = openFolder(AppDriver.startMain(), "工作");

        folder.onOptionsItemSelected(new RoboMenuItem(R.id.rename));
        // A name of only blanks is refused and the dialog stays open.
        assertTrue(edit("  ").isShowing());
        // A name already taken at the same level shows the toast and leaves the directory in
        // place.
        assertTrue(edit("其他").isShowing());
        assertEquals("文件已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(work.exists());

        Dialog dialog = edit("项目");
        assertFalse(dialog.isShowing());
        File renamed = new File(AppDriver.allFiles(), "项目_FOLDER");
        assertFalse(work.exists());
        assertTrue(new File(renamed, "子_FOLDER/合同").isDirectory());
        assertEquals("项目", column("name", renamed.getPath()));
        // The rename refreshes the folder's updateAt past the seeded 1000.
        assertTrue(Long.parseLong(column("updateAt", renamed.getPath())) > 1000);
        // Rows for everything under the folder move to the new path prefix, and the old document
        // path has no row left.
        assertNotNull(column("_id", renamed.getPath() + "/子_FOLDER"));
        assertNotNull(column("_id", renamed.getPath() + "/子_FOLDER/合同"));
        assertNull(column("_id", doc.getPath()));
        assertNotNull(column("_id", sibling.getPath()));
        assertEquals("项目", folder.titleTv.getText().toString());
        assertEquals(renamed.getPath(), folder.parentPath);
        // dataChanged makes the screen answer RESULT_OK on leaving, so the caller reloads.
        assertTrue(folder.dataChanged);
    }

    @Test
    public void deleteFolderRemovesFilesAndRowsAndLeavesTheMainList() throws Exception {
        File work = new File(AppDriver.allFiles(), "工作_FOLDER");
        File doc = AppDriver.makeDoc(work, "发票", 1);
        new File(AppDriver.allFiles(), "其他_FOLDER").mkdirs();
        row(work.getPath(), 1000);
        row(doc.getPath(), 1000);
        MainActivity main = AppDriver.startMain();
        FolderActivity folder = openFolder(main, "工作");

        folder.onOptionsItemSelected(new RoboMenuItem(R.id.delete_folder));
        confirm();
        assertFalse(work.exists());
        assertNull(column("_id", work.getPath()));
        assertNull(column("_id", doc.getPath()));
        assertTrue(folder.isFinishing());
        // Hands the finished folder's result back to the main screen, which then reloads its list
        // without "工作".
        shadowOf(main).receiveResult(folder.getIntent(), shadowOf(folder).getResultCode(), null);
        ArrayList<String> mainTitles = titles(main.findViewById(R.id.recyclerView));
        assertTrue(mainTitles.toString(), mainTitles.contains("其他"));
        assertFalse(mainTitles.contains("工作"));
    }

    @Test
    public void addSortSelectAndDeleteInsideTheFolder() throws Exception {
        File work = new File(AppDriver.allFiles(), "工作_FOLDER");
        AppDriver.makeDoc(work, "banana", 1);
        File apple = AppDriver.makeDoc(work, "Apple", 1);
        // Only Apple gets a row, so the delete below can be checked against the database too.
        row(apple.getPath(), 1000);
        AppDriver.makeDoc(work, "Avocado", 1);
        AppDriver.makeDoc(work, "apricot", 1);
        FolderActivity folder = openFolder(AppDriver.startMain(), "工作");
        RecyclerView list = folder.findViewById(R.id.recyclerView);

        folder.onOptionsItemSelected(new RoboMenuItem(R.id.add_folder));
        edit("zoo");
        // The entered name "zoo" becomes the directory "zoo_FOLDER", and it gets a Folder row.
        assertTrue(new File(work, "zoo_FOLDER").isDirectory());
        assertNotNull(column("_id", new File(work, "zoo_FOLDER").getPath()));
        assertTrue(titles(list).contains("zoo"));
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.add_folder));
        edit("zoo");
        // Adding the same name twice is refused with a toast.
        assertEquals("文件夹已存在", ShadowToast.getTextOfLatestToast());

        folder.onOptionsItemSelected(new RoboMenuItem(R.id.reorder));
        Dialog order = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.name_menu).performClick();
        order.findViewById(R.id.show_title_sw).performClick();
        order.findViewById(R.id.save_tv).performClick();
        // Worked order for name sort with headers: A, then Apple, apricot and Avocado in positions
        // 1–3, then B, banana, Z, zoo. The folder is sorted in with the documents, and header
        // letters are upper case whatever the case of the names.
        assertEquals("A", titles(list).get(0));
        assertEquals("[B, banana, Z, zoo]", titles(list).subList(4, 8).toString());
        assertEquals(View.VISIBLE, folder.azSearchView.getVisibility());
        folder.azSearchView.wordChangeListener.onWordSelected("Z");
        AppDriver.idle();
        // The letter bar scrolls the grid so that Z's section is reached, moving the first visible
        // position past 0.
        assertTrue(((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        folder.onOptionsItemSelected(new RoboMenuItem(R.id.select));
        row(list, "zoo").performClick();
        row(list, "Apple").performClick();
        assertEquals(View.VISIBLE, folder.findViewById(R.id.selection_menu).getVisibility());
        // A folder stays selected, so more stays disabled.
        assertFalse(folder.findViewById(R.id.more_bt).isEnabled());
        folder.findViewById(R.id.select_all_bt).performClick();
        // Select all picks the four documents and the zoo folder; the four letter headers are not
        // counted.
        assertEquals(5, folder.selectedItems.size());
        folder.findViewById(R.id.delete_bt).performClick();
        confirm();
        // Deleting the whole selection empties the directory on disk and ends select mode.
        assertEquals(0, work.list().length);
        assertNull(column("_id", apple.getPath()));
        assertFalse(folder.isSelectMode);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.no_data_iv).getVisibility());

        AppDriver.makeDoc(work, "cherry", 1);
        folder.loadData();
        // A long press enters select mode from normal mode.
        row(list, "cherry").performLongClick();
        assertTrue(folder.isSelectMode);
        folder.findViewById(R.id.select_all_bt).performClick();
        // After the reload, select all counts only the one document "cherry".
        assertEquals(1, folder.selectedItems.size());
    }

    @Test
    public void copyAndMoveFromTheMorePopup() throws Exception {
        File work = new File(AppDriver.allFiles(), "工作_FOLDER");
        File doc = doc(work, "发票", 2);
        FolderActivity folder = openFolder(AppDriver.startMain(), "工作");
        RecyclerView list = folder.findViewById(R.id.recyclerView);

        row(list, "发票").performLongClick();
        folder.findViewById(R.id.more_bt).performClick();
        folder.morePopup.getContentView().findViewById(R.id.copy_ll).performClick();
        DocMoveActivity copy = AppDriver.follow(folder, DocMoveActivity.class);
        // Copy opens the move screen with action 1, starting at the all-files root.
        assertEquals(1, copy.action);
        assertEquals(AppDriver.allFiles().getPath(), copy.parentPath);
        copy.findViewById(R.id.save_tv).performClick();
        confirm();
        assertTrue(copy.isFinishing());
        File copied = new File(AppDriver.allFiles(), "发票 复制");
        // The copy carries only the JPEG pages and their .org_ originals: two pages here, under
        // the name with " 复制" appended.
        for (String name : copied.list()) {
            assertTrue(name, name.endsWith(".jpeg") || name.startsWith(".org_"));
        }
        assertEquals(2, copied.list((dir, name) -> name.endsWith(".jpeg")).length);
        assertNotNull(column("_id", copied.getPath()));
        shadowOf(folder).receiveResult(copy.getIntent(), shadowOf(copy).getResultCode(), null);
        // The copy screen's result ends select mode in the folder.
        assertFalse(folder.isSelectMode);

        row(list, "发票").performLongClick();
        folder.findViewById(R.id.more_bt).performClick();
        folder.morePopup.getContentView().findViewById(R.id.move_ll).performClick();
        DocMoveActivity move = AppDriver.follow(folder, DocMoveActivity.class);
        // Move uses action 0; saving at the root moves "发票" out of "工作" under the same name.
        assertEquals(0, move.action);
        move.findViewById(R.id.save_tv).performClick();
        confirm();
        assertFalse(doc.exists());
        assertTrue(new File(AppDriver.allFiles(), "发票").isDirectory());
        shadowOf(folder).receiveResult(move.getIntent(), shadowOf(move).getResultCode(), null);
        assertFalse(titles(list).contains("发票"));
    }

    @Test
    public void newDocumentsFromCameraAndGalleryLandInTheFolder() throws Exception {
        File work = new File(AppDriver.allFiles(), "工作_FOLDER");
        work.mkdirs();
        FolderActivity folder = openFolder(AppDriver.startMain(), "工作");
        // With the camera permission granted, the floating button goes straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        folder.findViewById(R.id.float_bt).performClick();
        Intent camera = shadowOf(folder).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("new_doc", camera.getAction());
        assertEquals(work.getPath(), camera.getStringExtra("parent_path"));
        // Stands in for what the camera leaves on disk before it answers RESULT_OK.
        AppDriver.makeDoc(work, "拍照", 1);
        shadowOf(folder).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView list = folder.findViewById(R.id.recyclerView);
        assertTrue(titles(list).contains("拍照"));

        folder.findViewById(R.id.float_bt).performClick();
        // When the camera request is answered with result code 30001, the folder opens the album
        // picker next.
        shadowOf(folder).receiveResult(shadowOf(folder).getNextStartedActivity(), 30001, null);
        Intent album = shadowOf(folder).getNextStartedActivity();
        assertEquals(LocalAlbumDetail.class.getName(), album.getComponent().getClassName());
        AlbumItem picked = new AlbumItem();
        picked.uri = "file:///sdcard/a.jpeg";
        // The picks reach the folder through the application's pickedImages list, not through the
        // result intent.
        folder.myApplication.pickedImages.add(picked);
        shadowOf(folder).receiveResult(album, Activity.RESULT_OK, null);
        Intent crop = shadowOf(folder).getNextStartedActivity();
        assertEquals(CropPictureActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(work.getPath(), crop.getStringExtra("parent_path"));
        assertEquals(picked.uri, crop.getStringExtra("uri"));
        // A single pick goes to CropPictureActivity with from_storage 1, its uri and this folder
        // as the parent.
        assertEquals(1, crop.getIntExtra("from_storage", 0));
        AppDriver.makeDoc(work, "相册", 1);
        shadowOf(folder).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(titles(list).contains("相册"));
    }
}
