/*
 * Drives the app's document page screens end to end under Robolectric, each test starting from the
 * main screen with a document folder of page JPEGs made on disk. openDoc registers the folder in
 * the database and taps it, so every test begins in EditDocumentActivity with its pages loaded.
 * From there the tests click through popups, dialogs and child screens, and hand results back by
 * hand with returnTo in inner-first order. The tests then check the page files on disk, the
 * adapters' page lists and the result codes. The static helpers strip the leading
 * digits-and-underscore stamp from page names so assertions compare only the page number and any
 * _COVER mark.
 */
package com.elnovel.beescan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.AppDriver;
import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.gallery.LocalAlbumDetail;
import com.elnovel.beescan.ui.settings.SignatureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import app.media.AlbumItem;
import app.pages.DocumentAdapter;
import app.pages.PageAdapter;
import db.DatabaseHelper;
import db.DbUtils;
import model.PageItem;

/** The document page jobs, each from the main screen on a document made in the app's storage. */
@RunWith(RobolectricTestRunner.class)
public class DocumentPagesTest {

    /**
     * Opened fresh before each test and closed after it; tests use it to seed Folder rows and to
     * read star and folder state back.
     */
    SQLiteDatabase db;

    @Before
    public void openDatabase() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    EditDocumentActivity openDoc(String name, int pages) throws Exception {
        return openDoc(AppDriver.makeDoc(AppDriver.allFiles(), name, pages));
    }

    /** Gives the document its Folder row, as saving a scan does, opens the main screen and taps it. */
    EditDocumentActivity openDoc(File doc) throws Exception {
        String name = doc.getName();
        // Without this row the main screen would not list the folder, and the position search
        // below would run off the end of the adapter's items with an exception.
        DbUtils.insertFolder(RuntimeEnvironment.getApplication(), db, doc.getPath(), doc.getParent(), 1000L, name);
        MainActivity main = AppDriver.startMain();
        // Linear search by display name; the caller must pass a name that the main list actually
        // shows.
        int pos = 0;
        while (!name.equals(main.adapter.items.get(pos).name)) pos++;
        // The click is sent to whichever of the two layouts has a listener attached, so the test
        // works with either row layout.
        DocumentAdapter.DocumentViewHolder holder =
                (DocumentAdapter.DocumentViewHolder) main.recyclerView.findViewHolderForAdapterPosition(pos);
        (holder.parentLayout.hasOnClickListeners() ? holder.parentLayout : holder.parentRelative).performClick();
        EditDocumentActivity eda = AppDriver.follow(main, EditDocumentActivity.class);
        // Waits until the adapter holds as many pages as there are .jpeg files, so marker files
        // such as .org_1 do not count.
        int pages = files(doc).size();
        AppDriver.waitUntil(() -> eda.pageAdapter.getItemCount() == pages);
        return eda;
    }

    static View card(RecyclerView list, int position) {
        // Scrolling and then idling lets the RecyclerView bind the holder; a position off screen
        // would otherwise have no holder and the cast would hit null.
        list.scrollToPosition(position);
        AppDriver.idle();
        return ((PageAdapter.PageViewHolder) list.findViewHolderForAdapterPosition(position)).parentLayout;
    }

    static View popup(int id) {
        // Reads from the most recent popup window, so it must be called right after the click that
        // shows the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Casts to the appcompat AlertDialog, so the latest dialog must be one; which is a
     * DialogInterface.BUTTON_* constant.
     */
    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppDriver.idle();
    }

    /** Hands child's result back to parent, which started it. */
    static void returnTo(Activity parent, Activity child) {
        // The child's own start intent is passed as the request, which Robolectric matches against
        // the parent's started activities to recover the request code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle();
    }

    /** The page names without their stamps, in list order. */
    static List<String> names(List<PageItem> pages) {
        List<String> names = new ArrayList<>();
        // Only the first run of digits and its underscore is removed, so a name such as
        // 123_0_COVER becomes 0_COVER.
        for (PageItem p : pages) names.add(p.name.replaceAll("^\\d+_", ""));
        return names;
    }

    /** The page files of dir without their stamps, sorted. */
    static List<String> files(File dir) {
        List<String> names = new ArrayList<>();
        // Only .jpeg files are listed, and both the stamp and the extension are cut, so
        // 123_2_COVER.jpeg becomes 2_COVER. The sort is lexical, so "10" would sort before "2".
        for (String n : dir.list((d, n) -> n.endsWith(".jpeg"))) names.add(n.replaceAll("^\\d+_|\\.jpeg$", ""));
        Collections.sort(names);
        return names;
    }

    @Test
    public void openDocumentListsPagesInOrderAndSwitchesToGrid() throws Exception {
        File doc = AppDriver.makeDoc(AppDriver.allFiles(), "合同", 11);
        // A hidden marker file next to the pages; the expected count of 11 below shows it is not
        // treated as a page.
        new File(doc, ".org_1").createNewFile();
        EditDocumentActivity eda = openDoc(doc);
        // "10" is last here, so the adapter must order pages numerically; a lexical sort would put
        // it right after "1".
        assertEquals(Arrays.asList("0_COVER", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"),
                names(eda.pageAdapter.pages));
        assertTrue(eda.toolbar.getSubtitle().toString().startsWith("11P • "));
        assertEquals(View.VISIBLE, ((View) card(eda.recyclerView, 0).findViewById(R.id.cover_iv)).getVisibility());
        eda.recyclerView.smoothScrollToPosition(2);
        // The page indicator is 1-based: scrolling to position 2 should show 3 of 11.
        AppDriver.waitUntil(() -> "3/11".contentEquals(eda.pageText.getText()));
        assertEquals("3/11", eda.pageText.getText().toString());

        // The relist item switches to a grid and stores the layout choice in prefs as 1.
        eda.onOptionsItemSelected(new RoboMenuItem(R.id.relist));
        assertTrue(eda.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, eda.prefs.getInt("page_list_model", 0));
        // The page label in the grid is also 1-based: position 1 shows "2".
        assertEquals("2", ((TextView) card(eda.recyclerView, 1).findViewById(R.id.page_tv)).getText().toString());
    }

    @Test
    public void viewerSwipesRotatesAndSavesToGallery() throws Exception {
        EditDocumentActivity eda = openDoc("发票", 3);
        card(eda.recyclerView, 0).performClick();
        ShowPageActivity spa = AppDriver.follow(eda, ShowPageActivity.class);
        assertEquals("1/3", spa.pageIndexText.getText().toString());
        spa.viewPager.setCurrentItem(1);
        AppDriver.idle();
        assertEquals("2/3", spa.pageIndexText.getText().toString());

        PageItem page = spa.pages.get(1);
        // Waits for the bitmap to load before pressing rotate, so the rotate click has an image to
        // work on.
        AppDriver.waitUntil(() -> page.bitmap != null);
        spa.findViewById(R.id.menu_rotate).performClick();
        // The rotated page is read back from disk, not from memory, so the check shows that rotate
        // rewrote the file at 80 by 60.
        Bitmap rotated = BitmapFactory.decodeFile(page.path);
        assertEquals(80, rotated.getWidth());
        assertEquals(60, rotated.getHeight());

        spa.findViewById(R.id.menu_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        spa.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Leaving with the home button after an edit must report RESULT_OK to the document screen.
        assertEquals(Activity.RESULT_OK, shadowOf(spa).getResultCode());
    }

    @Test
    public void deletingTheCoverMovesItAndAnotherPageCanBeCover() throws Exception {
        EditDocumentActivity eda = openDoc("报告", 3);
        File dir = new File(eda.docPath);
        card(eda.recyclerView, 2).performLongClick();
        // Making page 2 the cover moves the _COVER mark off page 0, with no other renaming.
        popup(R.id.cover_tv).performClick();
        assertEquals(Arrays.asList("0", "1", "2_COVER"), files(dir));

        card(eda.recyclerView, 2).performLongClick();
        // The popup's delete opens a dialog that has its own delete_tv, which confirms the delete.
        popup(R.id.delete_tv).performClick();
        dialogView(R.id.delete_tv).performClick();
        // Deleting the cover page renumbers what is left and puts the cover mark back on the first
        // page.
        assertEquals(Arrays.asList("0_COVER", "1"), files(dir));
        assertEquals(2, eda.pageAdapter.getItemCount());
        assertEquals("2/2", eda.pageText.getText().toString());
    }

    @Test
    public void renameStarInfoMoveCopyAndDeleteTheDocument() throws Exception {
        // A folder is marked by the _FOLDER suffix; the move step later uses it as the target.
        File folder = new File(AppDriver.allFiles(), "资料_FOLDER");
        folder.mkdirs();
        EditDocumentActivity eda = openDoc("旧名", 2);
        eda.onOptionsItemSelected(new RoboMenuItem(R.id.rename));
        ((EditText) dialogView(R.id.et)).setText("新名");
        // Renaming moves the directory itself, so docPath and every page path must follow the new
        // name.
        dialogView(R.id.positive_tv).performClick();
        File renamed = new File(AppDriver.allFiles(), "新名");
        assertTrue(renamed.isDirectory());
        assertEquals(renamed.getPath(), eda.docPath);
        assertTrue(new File(eda.pages.get(1).path).exists());

        eda.findViewById(R.id.star_bt).performClick();
        assertTrue(DbUtils.isStarred(db, renamed.getPath()));
        eda.findViewById(R.id.star_bt).performClick();
        assertFalse(DbUtils.isStarred(db, renamed.getPath()));
        // A second Folder row with the same name inside the folder. With it, a star click no
        // longer stars the document and instead raises a dialog that the test dismisses.
        DbUtils.saveDocumentRecord(db, folder.getPath() + "/新名", "新名", 2000L);
        eda.findViewById(R.id.star_bt).performClick();
        assertFalse(DbUtils.isStarred(db, renamed.getPath()));
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The extra row is removed so it does not disturb the info, copy and move steps that
        // follow.
        db.delete("Folder", "path = ?", new String[]{folder.getPath() + "/新名"});

        eda.findViewById(R.id.more_bt).performClick();
        popup(R.id.info_ll).performClick();
        assertEquals("新名", ((TextView) dialogView(R.id.name_tv)).getText().toString());
        assertEquals("2", ((TextView) dialogView(R.id.page_tv)).getText().toString());

        eda.findViewById(R.id.more_bt).performClick();
        popup(R.id.copy_ll).performClick();
        DocMoveActivity copy = AppDriver.follow(eda, DocMoveActivity.class);
        // Saving in place, with no target chosen, makes a copy next to the original with the " 复制"
        // suffix added to the name.
        copy.findViewById(R.id.save_tv).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        returnTo(eda, copy);
        assertEquals(2, files(new File(AppDriver.allFiles(), "新名 复制")).size());
        assertTrue(eda.dataChanged);

        eda.findViewById(R.id.more_bt).performClick();
        popup(R.id.move_ll).performClick();
        DocMoveActivity move = AppDriver.follow(eda, DocMoveActivity.class);
        AppDriver.waitUntil(() -> move.adapter.getCount() > 0);
        int pos = 0;
        while (move.docs.get(pos).type != 0) pos++;
        move.listView.performItemClick(null, pos, pos);
        DocMoveActivity into = AppDriver.follow(move, DocMoveActivity.class);
        into.findViewById(R.id.save_tv).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Results go back inner first, so the outer move screen sees the nested choice before it
        // answers the document screen.
        returnTo(move, into);
        returnTo(eda, move);
        File moved = new File(folder, "新名");
        assertEquals(moved.getPath(), eda.docPath);
        // The page list reloads asynchronously after the move, so the test waits until the first
        // page path lies under the new directory.
        AppDriver.waitUntil(() -> eda.pages.size() == 2 && eda.pages.get(0).path.startsWith(moved.getPath()));

        eda.findViewById(R.id.more_bt).performClick();
        popup(R.id.delete_ll).performClick();
        // Confirming delete removes the directory and the Folder row, and the activity finishes
        // with result code 30004.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(moved.exists());
        assertEquals(30004, shadowOf(eda).getResultCode());
        Cursor rows = db.rawQuery("select _id from Folder where path = ?", new String[]{moved.getPath()});
        assertEquals(0, rows.getCount());
        rows.close();
    }

    /** A picture in the gallery, as the album screen hands it over: a file URI. */
    static String galleryImage(String name, int color) throws Exception {
        // Written to the cache dir as a solid 90 by 120 JPEG. Since the colour is flat, the centre
        // pixel survives compression close enough for assertColor's tolerance.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpeg");
        Bitmap picture = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** Answers the camera, asked for a page, with "from the album" and picks the uris there. */
    static void pickFromAlbum(Activity from, String... uris) {
        // Takes the camera intent off the queue, so callers that only peeked at it leave it there
        // for this step.
        Intent camera = shadowOf(from).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // Answering the camera with 30001 makes the caller start the album screen next, which the
        // next assertion requires.
        shadowOf(from).receiveResult(camera, 30001, null);
        Intent album = shadowOf(from).getNextStartedActivity();
        assertEquals(LocalAlbumDetail.class.getName(), album.getComponent().getClassName());
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Picks go through the application's pickedImages list, not the result intent, so the list
        // is filled before the OK result with null data is delivered.
        for (String uri : uris) {
            AlbumItem item = new AlbumItem();
            item.uri = uri;
            app.pickedImages.add(item);
        }
        shadowOf(from).receiveResult(album, Activity.RESULT_OK, null);
    }

    /** Crops (the whole picture), lets edit work on the filter screen, saves there and hands the results back. */
    static void cropAndFilter(Activity from, Consumer<FilterActivity> edit) {
        // The crop screen saves the whole picture and then opens the filter screen, so the chain
        // is crop, then filter, then back.
        CropPictureActivity crop = AppDriver.follow(from, CropPictureActivity.class);
        AppDriver.idle();
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        FilterActivity filter = AppDriver.follow(crop, FilterActivity.class);
        // The filter screen is only ready once all six style previews are in its adapter; edit
        // runs after that.
        AppDriver.waitUntil(() -> filter.styleAdapter.getItemCount() == 6);
        edit.accept(filter);
        filter.findViewById(R.id.save_iv).performClick();
        // Saving runs in the background, so the test waits for finish before taking the result.
        // The filter result goes to crop first, then crop's result goes to from.
        AppDriver.waitUntil(filter::isFinishing);
        returnTo(crop, filter);
        returnTo(from, crop);
    }

    static int pixel(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Samples the exact centre, away from edges where crop or JPEG artefacts would show most.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void assertColor(int expected, int actual) {
        // Compares blue (shift 0), green (shift 8) and red (shift 16) each within 8, ignoring
        // alpha. For example a read-back blue channel of 250 still matches Color.BLUE's 255.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 8);
        }
    }

    @Test
    public void addPagesFromTheGalleryAndRetakeAPage() throws Exception {
        File doc = AppDriver.makeDoc(AppDriver.allFiles(), "追加", 4);
        // Deleting pages 1 and 2 leaves a gap, so the document keeps only 0_COVER and 3.
        for (File f : doc.listFiles((d, n) -> n.contains("_1.") || n.contains("_2."))) f.delete();
        EditDocumentActivity eda = openDoc(doc);

        eda.findViewById(R.id.float_bt).performClick();
        // Peeks rather than takes, so pickFromAlbum can still consume the same intent.
        Intent camera = shadowOf(eda).peekNextStartedActivity();
        assertEquals("add_doc_page", camera.getAction());
        // The new page index is 4, not 2: it follows the highest existing number (3 + 1), not the
        // page count.
        assertEquals(4, camera.getIntExtra("index", 0));
        assertEquals(eda.docPath, camera.getStringExtra("parent_path"));
        pickFromAlbum(eda, galleryImage("blue", Color.BLUE));
        cropAndFilter(eda, filter -> { });
        AppDriver.waitUntil(() -> eda.pageAdapter.getItemCount() == 3);
        assertEquals(Arrays.asList("0_COVER", "3", "4"), names(eda.pageAdapter.pages));
        assertColor(Color.BLUE, pixel(eda.pages.get(2).path));
        // After one gallery page is added, exactly one .org_ file sits in the document.
        assertEquals(1, doc.list((d, n) -> n.startsWith(".org_")).length);

        card(eda.recyclerView, 0).performLongClick();
        popup(R.id.delete_tv).performClick();
        // The delete dialog also offers a retake; the retake keeps the page's index 0, so the file
        // names stay the same.
        dialogView(R.id.take_pic_tv).performClick();
        camera = shadowOf(eda).peekNextStartedActivity();
        assertEquals("retake_doc", camera.getAction());
        assertEquals(0, camera.getIntExtra("index", -1));
        pickFromAlbum(eda, galleryImage("red", Color.RED));
        PageItem old = eda.pages.get(0);
        cropAndFilter(eda, filter -> { });
        // The page object at 0 is swapped for a new one once the retake is stored, which is the
        // signal that the file on disk is red.
        AppDriver.waitUntil(() -> eda.pages.get(0) != old);
        assertEquals(Arrays.asList("0_COVER", "3", "4"), files(doc));
        assertColor(Color.RED, pixel(eda.pages.get(0).path));
    }

    @Test
    public void filterScreenTunesAndRestylesASavedPage() throws Exception {
        EditDocumentActivity eda = openDoc("滤镜", 2);
        card(eda.recyclerView, 0).performClick();
        ShowPageActivity spa = AppDriver.follow(eda, ShowPageActivity.class);
        spa.onOptionsItemSelected(new RoboMenuItem(R.id.filiter));
        Intent crop = shadowOf(spa).peekNextStartedActivity();
        assertEquals("edit_doc", crop.getAction());
        // The filter menu hands the crop screen a file URI of the page being viewed, with action
        // edit_doc.
        assertEquals(Uri.fromFile(new File(spa.pages.get(0).path)).toString(), crop.getStringExtra("uri"));
        PageItem old = spa.pages.get(0);
        String page = old.path;
        int before = pixel(page);
        cropAndFilter(spa, filter -> {
            filter.tabLayout.getTabAt(1).select();
            int base = filter.baseBitmap.getPixel(5, 5);
            filter.seekBar.setProgress(75); // brightness +0.5
            // Brightness +0.5 maps to +128 per channel, capped at 255. For example a red of 200
            // expects 255, and a red of 100 expects 228.
            int r = Color.red(base) + 128;
            assertColor(Color.rgb(Math.min(r, 255), Math.min(Color.green(base) + 128, 255), Math.min(Color.blue(base) + 128, 255)),
                    filter.previewBitmap.getPixel(5, 5));
            filter.findViewById(R.id.contrast_iv).performClick();
            // The base pixel is read again after switching to the contrast control, so the
            // expected value uses the base as it is at that point.
            base = filter.baseBitmap.getPixel(5, 5);
            filter.seekBar.setProgress(12); // contrast 0.48
            assertColor(contrast(base, 0.48f), filter.previewBitmap.getPixel(5, 5));
            filter.findViewById(R.id.saturation_iv).performClick();
            filter.seekBar.setProgress(0); // grey
            int grey = filter.previewBitmap.getPixel(5, 5);
            // Saturation 0 turns the preview grey, so red and blue must agree to within 1.
            assertEquals(Color.red(grey), Color.blue(grey), 1);
            filter.findViewById(R.id.details_iv).performClick();
            filter.seekBar.setProgress(75);
            assertEquals(2f, filter.details, 0f);

            filter.tabLayout.getTabAt(0).select();
            // Choosing style 1 on the first tab is also remembered as the default style in prefs.
            filter.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parent).performClick();
            assertEquals(1, filter.prefs.getInt("default_filter_style", 0));
        });
        AppDriver.waitUntil(() -> spa.pages.get(0) != old);
        assertTrue(spa.pagesModified);
        int after = pixel(page);
        // The saved page's centre is pure black or white, which the test takes as the effect of
        // the chosen style, and it must differ from the colour before.
        assertTrue(after == Color.BLACK || after == Color.WHITE);
        assertFalse(before == after);
    }

    static int contrast(int c, float k) {
        int[] v = {Color.red(c), Color.green(c), Color.blue(c)};
        // Moves each channel away from or toward mid-grey by k, then clamps. For example 200 with
        // k = 0.48 gives ((200/255 − 0.5) × 0.48 + 0.5) × 255 ≈ 162.
        for (int i = 0; i < 3; i++) v[i] = Math.round(Math.max(0, Math.min(1, (v[i] / 255f - 0.5f) * k + 0.5f)) * 255);
        return Color.rgb(v[0], v[1], v[2]);
    }

    @Test
    public void viewerSetsCoverRetakesAndDeletesPages() throws Exception {
        EditDocumentActivity eda = openDoc("查看", 3);
        File dir = new File(eda.docPath);
        card(eda.recyclerView, 0).performClick();
        ShowPageActivity spa = AppDriver.follow(eda, ShowPageActivity.class);
        spa.viewPager.setCurrentItem(2);
        AppDriver.idle();
        spa.findViewById(R.id.menu_more).performClick();
        popup(R.id.cover_ll).performClick();
        // The cover change is written asynchronously, so the test waits until the viewer's page 2
        // name carries the mark.
        AppDriver.waitUntil(() -> spa.pages.get(2).name.endsWith("_COVER"));
        assertEquals(Arrays.asList("0", "1", "2_COVER"), files(dir));

        // Calls the page callback directly to open the retake dialog for page 2.
        spa.pageAdapter.callback.onItemClick(2);
        dialogView(R.id.take_pic_tv).performClick();
        // Uses getNext rather than peek, so the camera intent is consumed and the viewer is left
        // to go on without a result.
        Intent camera = shadowOf(spa).getNextStartedActivity();
        assertEquals("retake_doc", camera.getAction());
        assertEquals(2, camera.getIntExtra("index", -1));
        // Both index and position are 2 here because no page has been deleted yet.
        assertEquals(2, camera.getIntExtra("position", -1));

        spa.findViewById(R.id.menu_more).performClick();
        popup(R.id.delete_ll).performClick();
        // Deleting the current cover page moves the cover mark to page 0, and the indicator shows
        // the last remaining page as 2 of 2.
        dialogView(R.id.delete_tv).performClick();
        assertEquals(Arrays.asList("0_COVER", "1"), files(dir));
        assertEquals("2/2", spa.pageIndexText.getText().toString());
        // Deleting the last two pages empties the document. The viewer then finishes with 30006,
        // and the document screen finishes with RESULT_OK.
        for (int i = 0; i < 2; i++) {
            spa.findViewById(R.id.menu_more).performClick();
            popup(R.id.delete_ll).performClick();
            dialogView(R.id.delete_tv).performClick();
        }
        assertEquals(30006, shadowOf(spa).getResultCode());
        returnTo(eda, spa);
        assertTrue(eda.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eda).getResultCode());
    }

    @Test
    public void selectPagesMovesThemToAnotherDocumentAndDeletesTheRest() throws Exception {
        File target = AppDriver.makeDoc(AppDriver.allFiles(), "目标", 1);
        DbUtils.insertFolder(RuntimeEnvironment.getApplication(), db, target.getPath(), target.getParent(), 1000L, "目标");
        EditDocumentActivity eda = openDoc("选择", 4);
        File dir = new File(eda.docPath);
        eda.findViewById(R.id.select_bt).performClick();
        SelectDocPageActivity sdp = AppDriver.follow(eda, SelectDocPageActivity.class);
        sdp.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
        assertEquals("已选择4页", sdp.toolbar.getTitle().toString());
        // With all four pages selected, tapping pages 3 and 2 deselects them, leaving pages 0 and
        // 1 selected.
        sdp.gridView.performItemClick(null, 3, 3);
        sdp.gridView.performItemClick(null, 2, 2);
        assertEquals(2, sdp.selectedPages.size());

        sdp.findViewById(R.id.move_bt).performClick();
        DocMoveActivity move = AppDriver.follow(sdp, DocMoveActivity.class);
        // Moving pages opens the move screen with dataType 1 and action 0; the copy step later
        // uses action 1.
        assertEquals(1, move.getIntent().getIntExtra("dataType", -1));
        assertEquals(0, move.getIntent().getIntExtra("action", -1));
        AppDriver.waitUntil(() -> move.adapter.getCount() > 0);
        int pos = 0;
        while (!"目标".equals(move.docs.get(pos).name)) pos++;
        move.listView.performItemClick(null, pos, pos);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        returnTo(sdp, move);
        assertEquals(3, files(target).size());
        // The target gains the two moved pages, going from 1 to 3. The source keeps pages 2 and 3,
        // with the cover mark moved to 2.
        assertEquals(Arrays.asList("2_COVER", "3"), files(dir));
        assertEquals(Arrays.asList("2_COVER", "3"), names(sdp.allPages));

        sdp.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
        sdp.findViewById(R.id.save_bt).performClick();
        // Saving to the gallery runs in the background, so the test waits for the toast before
        // asserting it.
        AppDriver.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        sdp.findViewById(R.id.copy_bt).performClick();
        // Copy does not perform the copy here; it starts a screen whose intent lists both
        // remaining pages under "doc" with action 1.
        Intent copy = shadowOf(sdp).getNextStartedActivity();
        assertEquals(1, copy.getIntExtra("action", -1));
        assertEquals(2, copy.getStringArrayListExtra("doc").size());
        sdp.findViewById(R.id.delete_bt).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, files(dir).size());
        assertEquals(30006, shadowOf(sdp).getResultCode());
    }

    /** Opens the reorder screen from the document's more popup and waits for its pages. */
    static ReorderActivity openReorder(EditDocumentActivity eda, int pages) {
        eda.findViewById(R.id.more_bt).performClick();
        popup(R.id.reorder_ll).performClick();
        ReorderActivity ra = AppDriver.follow(eda, ReorderActivity.class);
        // The extra idle after the count matches lets the grid lay out its children, which the
        // index clicks and drags read by position.
        AppDriver.waitUntil(() -> ra.adapter.getCount() == pages);
        AppDriver.idle();
        return ra;
    }

    /** Taps the cell's page number and types the new number into its dialog. */
    static void moveByNumber(ReorderActivity ra, int cell, String number) {
        // getChildAt counts visible children, which matches grid positions only while all cells
        // are on screen, as with three pages.
        ra.dragGridView.getChildAt(cell).findViewById(R.id.index_iv).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        ((EditText) numbers.findViewById(R.id.num_et)).setText(number);
        numbers.findViewById(R.id.save_tv).performClick();
    }

    @Test
    public void reorderPagesByNumberAndByDrag() throws Exception {
        EditDocumentActivity eda = openDoc("排序", 3);
        File dir = new File(eda.docPath);
        ReorderActivity ra = openReorder(eda, 3);
        moveByNumber(ra, 0, "3");
        // Typing 3 for the first cell moves it to the end, and the others shift up by one.
        assertEquals(Arrays.asList("1", "2", "0_COVER"), names(ra.pages));

        drag(ra.dragGridView, 0, 1);
        // Dragging cell 0 onto cell 1 swaps the two pages in memory only; nothing is written until
        // save.
        assertEquals(Arrays.asList("2", "1", "0_COVER"), names(ra.pages));
        ra.findViewById(R.id.save_tv).performClick();
        AppDriver.waitUntil(ra::isFinishing);
        // Saving renumbers the files to their new positions, and the _COVER mark follows its
        // image, which is now third.
        assertEquals(Arrays.asList("0", "1", "2_COVER"), files(dir));
        PageItem old = eda.pages.get(0);
        returnTo(eda, ra);
        // The document screen reloads its pages after the result, which is seen as a new page
        // object at 0.
        AppDriver.waitUntil(() -> eda.pages.get(0) != old);
        assertTrue(eda.pages.get(2).name.endsWith("_COVER"));
    }

    @Test
    public void reorderSwappingTwoPagesKeepsBothImages() throws Exception {
        EditDocumentActivity eda = openDoc("互换", 3);
        File dir = new File(eda.docPath);
        ReorderActivity ra = openReorder(eda, 3);
        // Moving cell 1 to position 3 swaps the last two pages, so files 1 and 2 are renamed
        // through each other's numbers.
        moveByNumber(ra, 1, "3");
        ra.findViewById(R.id.save_tv).performClick();
        AppDriver.waitUntil(ra::isFinishing);
        assertEquals(Arrays.asList("0_COVER", "1", "2"), files(dir));
        // Checks that the file now numbered 1 holds an image with the expected centre colour, not
        // a copy of the other page.
        assertColor(Color.rgb(210, 240, 230), pixel(dir.listFiles((d, n) -> n.endsWith("_1.jpeg"))[0].getPath()));
    }

    /** Presses cell from, holds until the drag starts, moves onto cell to and lets go. */
    static void drag(View grid, int from, int to) {
        android.widget.GridView g = (android.widget.GridView) grid;
        View a = g.getChildAt(from), b = g.getChildAt(to);
        // Aims at each cell's centre, in the grid's own coordinates.
        float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
        float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
        // Holding 400 ms on the main looper lets the grid's delayed long-press run, which is what
        // starts the drag. A move sent sooner would be treated as a scroll or tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, bx, by, 0));
        AppDriver.idle();
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, bx, by, 0));
        AppDriver.idle();
    }

    /**
     * Sends one touch stroke through the points given as x, y pairs. It needs an even count of at
     * least two values.
     */
    static void stroke(View view, float... xy) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= xy.length; i += 2) {
            // With 6 values (3 points), i = 0 is DOWN at point 1, i = 2 and 4 are MOVE to points 2
            // and 3, and i = 6 is UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Makes the final UP reuse the last point instead of reading past the array.
            int at = Math.min(i, xy.length - 2);
            // Event times step 10 ms per coordinate index from the shared down time.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[at], xy[at + 1], 0));
        }
        AppDriver.idle();
    }

    @Test
    public void drawASignatureAndPlaceItOnAPage() throws Exception {
        EditDocumentActivity eda = openDoc("签名", 2);
        card(eda.recyclerView, 0).performClick();
        ShowPageActivity spa = AppDriver.follow(eda, ShowPageActivity.class);
        PageItem page = spa.pages.get(0);
        AppDriver.waitUntil(() -> page.bitmap != null);
        spa.findViewById(R.id.menu_more).performClick();
        popup(R.id.sign_ll).performClick();
        SignatureActivity blank = AppDriver.follow(spa, SignatureActivity.class);
        // Saving an empty signature returns 30006, and the viewer then starts nothing further.
        blank.findViewById(R.id.save_tv).performClick();
        assertEquals(30006, shadowOf(blank).getResultCode());
        returnTo(spa, blank);
        assertEquals(null, shadowOf(spa).getNextStartedActivity());

        spa.findViewById(R.id.menu_more).performClick();
        popup(R.id.sign_ll).performClick();
        SignatureActivity sga = AppDriver.follow(spa, SignatureActivity.class);
        stroke(sga.signView, 20, 20, 60, 40, 100, 20, 140, 60, 180, 30);
        sga.findViewById(R.id.save_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sga).getResultCode());
        assertTrue(new File(shadowOf(sga).getResultIntent().getStringExtra("path")).exists());
        // A drawn signature is returned as a file path, and the viewer goes straight on to the
        // placing screen with it.
        returnTo(spa, sga);

        AddSignatureActivity cancelled = AppDriver.follow(spa, AddSignatureActivity.class);
        cancelled.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        returnTo(spa, cancelled);
        // Backing out of the placing screen leaves the page unchanged.
        assertFalse(spa.pagesModified);

        spa.findViewById(R.id.menu_more).performClick();
        // Once a signature has been saved, the sign entry opens the placing screen directly.
        popup(R.id.sign_ll).performClick();
        AddSignatureActivity asa = AppDriver.follow(spa, AddSignatureActivity.class);
        AppDriver.idle();
        android.graphics.RectF placed = asa.signatureView.bounds();
        // Dragging from the signature's centre by (−20, +20) must shift its bounds 20 pixels left.
        stroke(asa.signatureView, placed.centerX(), placed.centerY(), placed.centerX() - 10, placed.centerY() + 10,
                placed.centerX() - 20, placed.centerY() + 20);
        assertEquals(placed.left - 20, asa.signatureView.bounds().left, 0.5f);
        float scale = asa.signatureView.getmScale();
        float[] handle = asa.signatureView.handlePoint();
        android.graphics.PointF c = asa.signatureView.center;
        // Dragging the handle out to twice its distance from the centre must double the scale,
        // within 0.05.
        stroke(asa.signatureView, handle[0], handle[1], c.x + (handle[0] - c.x) * 1.5f, c.y + (handle[1] - c.y) * 1.5f,
                c.x + (handle[0] - c.x) * 2f, c.y + (handle[1] - c.y) * 2f);
        assertEquals(2 * scale, asa.signatureView.getmScale(), 0.05f);
        asa.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertEquals(Activity.RESULT_OK, shadowOf(asa).getResultCode());
        returnTo(spa, asa);
        // The signature was left at the lower edge, dragged to the left: its ink lands there on the page.
        Bitmap signed = BitmapFactory.decodeFile(page.path);
        // Starts both minima at the image size, so if no dark pixel is found the later top check
        // fails.
        int top = signed.getHeight(), left = signed.getWidth();
        for (int x = 0; x < signed.getWidth(); x++) {
            for (int y = 0; y < signed.getHeight(); y++) {
                // Any pixel with red below 100 counts as ink.
                if (Color.red(signed.getPixel(x, y)) < 100) {
                    top = Math.min(top, y);
                    left = Math.min(left, x);
                }
            }
        }
        // The ink's top edge must lie in the lower half and its left edge within 5 pixels of the
        // edge.
        assertTrue(top > signed.getHeight() / 2 && top < signed.getHeight());
        assertTrue(left < 5);
    }

    @Test
    public void galleryPicturesAreReorderedAndFilteredTogetherBeforeSaving() throws Exception {
        EditDocumentActivity eda = openDoc("多页", 1);
        eda.findViewById(R.id.float_bt).performClick();
        // Two picks at once go to the multi-picture crop screen instead of the single crop, with
        // the next index 1.
        pickFromAlbum(eda, galleryImage("red", Color.RED), galleryImage("green", Color.GREEN));
        CropMilPictureActivity mil = AppDriver.follow(eda, CropMilPictureActivity.class);
        assertEquals("add_doc_page", mil.getIntent().getAction());
        assertEquals(1, mil.getIntent().getIntExtra("index", -1));
        AppDriver.waitUntil(() -> mil.pages.size() == 2 && mil.pages.get(0).bitmap != null);

        mil.findViewById(R.id.menu_more).performClick();
        popup(R.id.reorder_ll).performClick();
        ReorderPictureActivity rpa = AppDriver.follow(mil, ReorderPictureActivity.class);
        AppDriver.waitUntil(() -> rpa.adapter.getCount() == 2);
        AppDriver.idle();
        rpa.dragGridView.getChildAt(0).findViewById(R.id.index_iv).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        ((EditText) numbers.findViewById(R.id.num_et)).setText("2");
        numbers.findViewById(R.id.save_tv).performClick();
        rpa.findViewById(R.id.save_tv).performClick();
        returnTo(mil, rpa);
        assertTrue(mil.pages.get(0).uri.toString().endsWith("green.jpeg"));

        mil.viewPager.setCurrentItem(0);
        AppDriver.waitUntil(() -> mil.pages.get(0).bitmap != null && mil.pages.get(1).bitmap != null);
        mil.findViewById(R.id.menu_filter).performClick();
        cropAndFilter(mil, filter -> {
            filter.tabLayout.getTabAt(1).select();
            filter.findViewById(R.id.saturation_iv).performClick();
            filter.seekBar.setProgress(0);
            // The apply check box spreads the filter settings to both pictures, not only the one
            // shown.
            filter.applyCheckBox.performClick();
        });
        mil.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        AppDriver.waitUntil(mil::isFinishing);
        returnTo(eda, mil);
        AppDriver.waitUntil(() -> eda.pageAdapter.getItemCount() == 3);
        assertEquals(Arrays.asList("0_COVER", "1", "2"), names(eda.pageAdapter.pages));
        // After the reorder, page 1 is the green picture and page 2 the red one, both turned grey.
        // So the lighter grey is expected at page 1.
        assertColor(Color.rgb(182, 182, 182), pixel(eda.pages.get(1).path));
        assertColor(Color.rgb(54, 54, 54), pixel(eda.pages.get(2).path));
    }
}
