package com.elnovel.beescan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.AppDriver;
import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.gallery.LocalAlbumDetail;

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
import java.util.function.Consumer;
import java.util.Arrays;

import app.media.AlbumItem;
import app.pages.DocumentAdapter;
import app.pages.PageAdapter;
import db.DatabaseHelper;
import db.DbUtils;
import model.PageItem;

/** The document page jobs, each from the main screen on a document made in the app's storage. */
@RunWith(RobolectricTestRunner.class)
public class DocumentPagesTest {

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
        DbUtils.insertFolder(RuntimeEnvironment.getApplication(), db, doc.getPath(), doc.getParent(), 1000L, name);
        MainActivity main = AppDriver.startMain();
        int pos = 0;
        while (!name.equals(main.adapter.items.get(pos).name)) pos++;
        DocumentAdapter.DocumentViewHolder holder =
                (DocumentAdapter.DocumentViewHolder) main.recyclerView.findViewHolderForAdapterPosition(pos);
        (holder.parentLayout.hasOnClickListeners() ? holder.parentLayout : holder.parentRelative).performClick();
        EditDocumentActivity eda = AppDriver.follow(main, EditDocumentActivity.class);
        int pages = files(doc).length;
        AppDriver.waitUntil(() -> eda.pageAdapter.getItemCount() == pages);
        return eda;
    }

    static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppDriver.idle();
        return ((PageAdapter.PageViewHolder) list.findViewHolderForAdapterPosition(position)).parentLayout;
    }

    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppDriver.idle();
    }

    /** Hands child's result back to parent, which started it. */
    static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle();
    }

    static String[] names(Iterable<PageItem> pages) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        for (PageItem p : pages) names.add(p.name.replaceAll("^\\d+_", ""));
        return names.toArray(new String[0]);
    }

    static String[] files(File dir) {
        String[] names = dir.list((d, n) -> n.endsWith(".jpeg"));
        for (int i = 0; i < names.length; i++) names[i] = names[i].replaceAll("^\\d+_|\\.jpeg$", "");
        Arrays.sort(names);
        return names;
    }

    @Test
    public void openDocumentListsPagesInOrderAndSwitchesToGrid() throws Exception {
        EditDocumentActivity eda = openDoc("合同", 3);
        assertEquals(Arrays.asList("0_COVER", "1", "2"), Arrays.asList(names(eda.pageAdapter.pages)));
        assertTrue(eda.toolbar.getSubtitle().toString().startsWith("3P • "));
        assertEquals(View.VISIBLE, ((View) card(eda.recyclerView, 0).findViewById(R.id.cover_iv)).getVisibility());

        eda.onOptionsItemSelected(new RoboMenuItem(R.id.relist));
        assertTrue(eda.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, eda.prefs.getInt("page_list_model", 0));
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
        AppDriver.waitUntil(() -> page.bitmap != null);
        spa.findViewById(R.id.menu_rotate).performClick();
        Bitmap rotated = BitmapFactory.decodeFile(page.path);
        assertEquals(80, rotated.getWidth());
        assertEquals(60, rotated.getHeight());

        spa.findViewById(R.id.menu_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        spa.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Activity.RESULT_OK, shadowOf(spa).getResultCode());
    }

    @Test
    public void deletingTheCoverMovesItAndAnotherPageCanBeCover() throws Exception {
        EditDocumentActivity eda = openDoc("报告", 3);
        File dir = new File(eda.docPath);
        card(eda.recyclerView, 2).performLongClick();
        popup(R.id.cover_tv).performClick();
        assertEquals(Arrays.asList("0", "1", "2_COVER"), Arrays.asList(files(dir)));

        card(eda.recyclerView, 2).performLongClick();
        popup(R.id.delete_tv).performClick();
        dialogView(R.id.delete_tv).performClick();
        assertEquals(Arrays.asList("0_COVER", "1"), Arrays.asList(files(dir)));
        assertEquals(2, eda.pageAdapter.getItemCount());
        assertTrue(eda.pageText.getText().toString().endsWith("/2"));
        assertFalse(eda.pageText.getText().toString().startsWith("3"));
    }

    @Test
    public void renameStarInfoAndDeleteTheDocument() throws Exception {
        EditDocumentActivity eda = openDoc("旧名", 2);
        eda.onOptionsItemSelected(new RoboMenuItem(R.id.rename));
        ((EditText) dialogView(R.id.et)).setText("新名");
        dialogView(R.id.positive_tv).performClick();
        File renamed = new File(AppDriver.allFiles(), "新名");
        assertTrue(renamed.isDirectory());
        assertEquals(renamed.getPath(), eda.docPath);
        assertTrue(new File(eda.pages.get(1).path).exists());

        eda.findViewById(R.id.star_bt).performClick();
        assertTrue(DbUtils.isStarred(db, renamed.getPath()));
        eda.findViewById(R.id.star_bt).performClick();
        assertFalse(DbUtils.isStarred(db, renamed.getPath()));

        eda.findViewById(R.id.more_bt).performClick();
        popup(R.id.info_ll).performClick();
        assertEquals("新名", ((TextView) dialogView(R.id.name_tv)).getText().toString());
        assertEquals("2", ((TextView) dialogView(R.id.page_tv)).getText().toString());

        eda.findViewById(R.id.more_bt).performClick();
        popup(R.id.delete_ll).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(renamed.exists());
        assertEquals(30004, shadowOf(eda).getResultCode());
        Cursor rows = db.rawQuery("select _id from Folder where path = ?", new String[]{renamed.getPath()});
        assertEquals(0, rows.getCount());
        rows.close();
    }

    /** A picture in the gallery, as the album screen hands it over: a file URI. */
    static String galleryImage(String name, int color) throws Exception {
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
        Intent camera = shadowOf(from).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(from).receiveResult(camera, 30001, null);
        Intent album = shadowOf(from).getNextStartedActivity();
        assertEquals(LocalAlbumDetail.class.getName(), album.getComponent().getClassName());
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        for (String uri : uris) {
            AlbumItem item = new AlbumItem();
            item.uri = uri;
            app.records.add(item);
        }
        shadowOf(from).receiveResult(album, Activity.RESULT_OK, null);
    }

    /** Crops (the whole picture), lets edit work on the filter screen, saves there and hands the results back. */
    static void cropAndFilter(Activity from, Consumer<FilterActivity> edit) {
        CropPictureActivity crop = AppDriver.follow(from, CropPictureActivity.class);
        AppDriver.idle();
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        FilterActivity filter = AppDriver.follow(crop, FilterActivity.class);
        AppDriver.waitUntil(() -> filter.styleAdapter.getItemCount() == 6);
        edit.accept(filter);
        filter.findViewById(R.id.save_iv).performClick();
        AppDriver.waitUntil(filter::isFinishing);
        returnTo(crop, filter);
        returnTo(from, crop);
    }

    static int pixel(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 8);
        }
    }

    @Test
    public void addPagesFromTheGalleryAndRetakeAPage() throws Exception {
        File doc = AppDriver.makeDoc(AppDriver.allFiles(), "追加", 4);
        for (File f : doc.listFiles((d, n) -> n.contains("_1.") || n.contains("_2."))) f.delete();
        EditDocumentActivity eda = openDoc(doc);

        eda.findViewById(R.id.float_bt).performClick();
        Intent camera = shadowOf(eda).peekNextStartedActivity();
        assertEquals("add_doc_page", camera.getAction());
        assertEquals(4, camera.getIntExtra("index", 0));
        assertEquals(eda.docPath, camera.getStringExtra("parent_path"));
        pickFromAlbum(eda, galleryImage("blue", Color.BLUE));
        cropAndFilter(eda, filter -> { });
        AppDriver.waitUntil(() -> eda.pageAdapter.getItemCount() == 3);
        assertEquals(Arrays.asList("0_COVER", "3", "4"), Arrays.asList(names(eda.pageAdapter.pages)));
        assertColor(Color.BLUE, pixel(eda.pages.get(2).path));
        assertEquals(1, doc.list((d, n) -> n.startsWith(".org_")).length);

        card(eda.recyclerView, 0).performLongClick();
        popup(R.id.delete_tv).performClick();
        dialogView(R.id.take_pic_tv).performClick();
        camera = shadowOf(eda).peekNextStartedActivity();
        assertEquals("retake_doc", camera.getAction());
        assertEquals(0, camera.getIntExtra("index", -1));
        pickFromAlbum(eda, galleryImage("red", Color.RED));
        PageItem old = eda.pages.get(0);
        cropAndFilter(eda, filter -> { });
        AppDriver.waitUntil(() -> eda.pages.get(0) != old);
        assertEquals(Arrays.asList("0_COVER", "3", "4"), Arrays.asList(files(doc)));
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
        assertEquals(Uri.fromFile(new File(spa.pages.get(0).path)).toString(), crop.getStringExtra("uri"));
        PageItem old = spa.pages.get(0);
        String page = old.path;
        int before = pixel(page);
        cropAndFilter(spa, filter -> {
            filter.tabLayout.getTabAt(1).select();
            int base = filter.baseBitmap.getPixel(5, 5);
            filter.seekBar.setProgress(75); // brightness +0.5
            int r = Color.red(base) + 128;
            assertColor(Color.rgb(Math.min(r, 255), Math.min(Color.green(base) + 128, 255), Math.min(Color.blue(base) + 128, 255)),
                    filter.previewBitmap.getPixel(5, 5));
            filter.findViewById(R.id.contrast_iv).performClick();
            base = filter.baseBitmap.getPixel(5, 5);
            filter.seekBar.setProgress(12); // contrast 0.48
            assertColor(contrast(base, 0.48f), filter.previewBitmap.getPixel(5, 5));
            filter.findViewById(R.id.saturation_iv).performClick();
            filter.seekBar.setProgress(0); // grey
            int grey = filter.previewBitmap.getPixel(5, 5);
            assertEquals(Color.red(grey), Color.blue(grey), 1);
            filter.findViewById(R.id.details_iv).performClick();
            filter.seekBar.setProgress(75);
            assertEquals(2f, filter.details, 0f);

            filter.tabLayout.getTabAt(0).select();
            filter.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parent).performClick();
            assertEquals(1, filter.prefs.getInt("default_filter_style", 0));
        });
        AppDriver.waitUntil(() -> spa.pages.get(0) != old);
        assertTrue(spa.pagesModified);
        int after = pixel(page);
        assertTrue(after == Color.BLACK || after == Color.WHITE);
        assertFalse(before == after);
    }

    static int contrast(int c, float k) {
        int[] v = {Color.red(c), Color.green(c), Color.blue(c)};
        for (int i = 0; i < 3; i++) v[i] = Math.round(Math.max(0, Math.min(1, (v[i] / 255f - 0.5f) * k + 0.5f)) * 255);
        return Color.rgb(v[0], v[1], v[2]);
    }
}
