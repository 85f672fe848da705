/*
 * Exercises DbUtils against a real SQLite database made by DatabaseHelper, reading the Folder
 * table back through raw queries. Rows are keyed by a path under ROOT, carry a parent path, a
 * name, createAt and updateAt times and a starred flag. The tests cover insert-or-keep, starring,
 * timestamp updates, renaming a folder with its descendants, deleting a path with its descendants,
 * and zipping a document folder.
 */
package db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {
    /**
     * Paths only serve as row keys; nothing needs to exist on disk at these paths.
     */
    private static final String ROOT = "/data/FileData/所有文件";
    /**
     * Folder names carry the _FOLDER suffix in their paths.
     */
    private static final String A = ROOT + "/A_FOLDER";
    private Context context;
    private SQLiteDatabase db;

    /**
     * Each test gets a writable database from DatabaseHelper, which is closed again after the
     * test.
     */
    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context).getWritableDatabase();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * The column text is spliced into the SQL, so expressions such as count(*) also work; returns
     * the first row's first value, or null when no row matches.
     */
    private String column(String column, String path) {
        Cursor cursor = db.rawQuery("select " + column + " from Folder where path = ?", new String[]{path});
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    @Test
    public void insertedRowIsFoundAndSavedAgainInPlace() {
        // One insert sets both createAt and updateAt to the given time, 100.
        DbUtils.insertFolder(context, db, A, ROOT, 100L, "A");
        Map<String, Long> times = DbUtils.getTimestamps(db, A);
        assertEquals(100L, (long) times.get("createAt"));
        assertEquals(100L, (long) times.get("updateAt"));
        // A path with no row gives a null map, not an empty one.
        assertNull(DbUtils.getTimestamps(db, A + "/doc"));
        // Copying a document saves its row once per page.
        DbUtils.insertFolder(context, db, A + "/doc", A, 200L, "doc");
        // A second insert for the same path keeps the single row and its first createAt of 200.
        DbUtils.insertFolder(context, db, A + "/doc", A, 300L, "doc");
        assertEquals(A, column("parent", A + "/doc"));
        assertEquals("doc", column("name", A + "/doc"));
        assertEquals("1", column("count(*)", A + "/doc"));
        assertEquals("200", column("createAt", A + "/doc"));
        // Inserted rows start unstarred.
        assertFalse(DbUtils.isStarred(db, A + "/doc"));
    }

    @Test
    public void starAndUnstar() {
        DbUtils.insertFolder(context, db, ROOT + "/doc", ROOT, 100L, "doc");
        // A document saved into the starred folder lands in the root, starred.
        DbUtils.saveDocumentRecord(db, ROOT + "/doc", "doc", 200L);
        DbUtils.saveDocumentRecord(db, ROOT + "/new", "new", 200L);
        assertTrue(DbUtils.isStarred(db, ROOT + "/doc"));
        assertEquals(ROOT, column("parent", ROOT + "/new"));
        // Favourites come back in the order doc, then new.
        assertEquals(Arrays.asList(ROOT + "/doc", ROOT + "/new"), DbUtils.getFavoritePaths(db));
        // The edit screen unstars by path; a rename then moves only starred rows.
        ContentValues values = new ContentValues();
        values.put("starred", 0);
        db.update("Folder", values, "path = ?", new String[]{ROOT + "/doc"});
        // ROOT/doc is no longer starred, so this call leaves it under its old path; the starred
        // ROOT/new row takes the new path and name.
        DbUtils.updateStarredPath(db, ROOT + "/doc", ROOT + "/doc2", "doc2");
        DbUtils.updateStarredPath(db, ROOT + "/new", ROOT + "/new2", "new2");
        assertFalse(DbUtils.isStarred(db, ROOT + "/doc"));
        assertEquals(Collections.singletonList(ROOT + "/new2"), DbUtils.getFavoritePaths(db));
        assertEquals("new2", column("name", ROOT + "/new2"));
    }

    @Test
    public void updateTimeTouchesOnlyUpdateAtOfExistingRow() {
        DbUtils.insertFolder(context, db, A, ROOT, 100L, "A");
        // Only the existing row changes; ROOT has no row, so its update does nothing and its
        // lookup stays null.
        DbUtils.updateModifiedTime(db, 500L, A);
        DbUtils.updateModifiedTime(db, 500L, ROOT);
        Map<String, Long> times = DbUtils.getTimestamps(db, A);
        assertEquals(100L, (long) times.get("createAt"));
        assertEquals(500L, (long) times.get("updateAt"));
        assertNull(DbUtils.getTimestamps(db, ROOT));
    }

    /**
     * Renaming A_FOLDER to B_FOLDER rewrites the folder row, bumps the parent's updateAt and
     * rewrites every path starting with the old one.
     */
    @Test
    public void renameMovesFolderAndDescendants() {
        DbUtils.insertFolder(context, db, ROOT + "/P_FOLDER", ROOT, 1L, "P");
        String old = ROOT + "/P_FOLDER/A_FOLDER";
        DbUtils.insertFolder(context, db, old, ROOT + "/P_FOLDER", 1L, "A");
        DbUtils.insertFolder(context, db, old + "/doc", old, 1L, "doc");
        DbUtils.insertFolder(context, db, old + "/C_FOLDER/doc", old + "/C_FOLDER", 1L, "doc");
        // The statements RenameFolderClickListener runs.
        String path = ROOT + "/P_FOLDER/B_FOLDER";
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("name", "B");
        values.put("updateAt", 9L);
        db.update("Folder", values, "path = ?", new String[]{old});
        DbUtils.updateModifiedTime(db, 9L, ROOT + "/P_FOLDER");
        // The prefix match takes the folder row and all rows below it; each matched path has the
        // old prefix replaced by the new one.
        Cursor cursor = db.rawQuery("select _id, path from Folder where path like ?", new String[]{old + "%"});
        while (cursor.moveToNext()) {
            ContentValues child = new ContentValues();
            child.put("path", cursor.getString(1).replace(old, path));
            db.update("Folder", child, "_id = ?", new String[]{"" + cursor.getInt(0)});
        }
        cursor.close();
        assertEquals("B", column("name", path));
        assertEquals(9L, (long) DbUtils.getTimestamps(db, ROOT + "/P_FOLDER").get("updateAt"));
        // Descendant rows keep their createAt of 1; only the path changes.
        assertEquals(1L, (long) DbUtils.getTimestamps(db, path + "/C_FOLDER/doc").get("createAt"));
        assertEquals("0", column("count(*)", old + "/doc"));
        assertEquals("1", column("count(*)", path + "/doc"));
    }

    @Test
    public void deleteTakesDescendantsOnly() {
        // A_FOLDERX_FOLDER shares the text prefix but is not below A, and AxFOLDER/doc would match
        // A_FOLDER% if the underscore were a LIKE wildcard.
        for (String p : new String[]{A, A + "/doc", A + "/C_FOLDER", A + "/C_FOLDER/doc", ROOT + "/A_FOLDERX_FOLDER",
                ROOT + "/AxFOLDER/doc"}) {
            // The parent column comes from java.io.File.getParent, the path minus its last
            // segment.
            DbUtils.insertFolder(context, db, p, new File(p).getParent(), 1L, "x");
        }
        // Removes A, A/doc, A/C_FOLDER and A/C_FOLDER/doc, leaving the two look-alike rows.
        DbUtils.deleteDocument(db, A);
        Cursor cursor = db.rawQuery("select path from Folder order by path", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        // In path order '_' sorts before 'x', so A_FOLDERX_FOLDER comes before AxFOLDER/doc.
        assertEquals(ROOT + "/A_FOLDERX_FOLDER", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void documentFolderIsZippedAndReadBack() throws Exception {
        File doc = new File(context.getCacheDir(), "doc");
        new File(doc, "sub").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(doc, "1_1.jpeg"))) {
            out.write(new byte[]{1, 2, 3});
        }
        new FileOutputStream(new File(doc, "sub/2.txt")).close();
        File zip = new File(context.getCacheDir(), "doc.zip");
        // Entries are named with the folder's own name first, so doc/1_1.jpeg rather than
        // 1_1.jpeg.
        DbUtils.zipDirectory(doc, zip);
        try (ZipFile file = new ZipFile(zip)) {
            assertArrayEquals(new byte[]{1, 2, 3}, file.getInputStream(file.getEntry("doc/1_1.jpeg")).readAllBytes());
            // The nested file keeps its subfolder path, and an empty file stays zero bytes.
            assertEquals(0, file.getEntry("doc/sub/2.txt").getSize());
        }
    }
}
