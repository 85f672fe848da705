package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Reads and writes the Folder table, keyed by path, and zips files for sharing.
 */
public final class DbUtils {

    /**
     * Records a folder or document under its parent, or refreshes the row its path already has.
     */
    public static void insertFolder(Context context, SQLiteDatabase db, String path, String parent, long time,
                                    String name) {
        ContentValues values = new ContentValues();
        values.put("parent", parent);
        save(db, path, name, time, values);
    }

    /**
     * Records a starred document, or stars the row its path already has.
     */
    public static void saveDocumentRecord(SQLiteDatabase db, String path, String name, long time) {
        ContentValues values = new ContentValues();
        values.put("parent", new File(path).getParent());
        values.put("starred", 1);
        save(db, path, name, time, values);
    }

    private static void save(SQLiteDatabase db, String path, String name, long time, ContentValues values) {
        values.put("path", path);
        values.put("name", name);
        values.put("updateAt", time);
        // A row the path already has keeps its creation time.
        if (db.update("Folder", values, "path = ?", new String[]{path}) == 0) {
            values.put("createAt", time);
            db.insert("Folder", null, values);
        }
    }

    /**
     * Returns createAt and updateAt of the path's row, or null when it has none.
     */
    public static Map<String, Long> getTimestamps(SQLiteDatabase db, String path) {
        Cursor cursor = db.rawQuery("select createAt, updateAt from Folder where path = ?", new String[]{path});
        Map<String, Long> times = null;
        if (cursor.moveToFirst()) {
            times = new HashMap<>();
            times.put("createAt", cursor.getLong(0));
            times.put("updateAt", cursor.getLong(1));
        }
        cursor.close();
        return times;
    }

    public static void updateModifiedTime(SQLiteDatabase db, long time, String path) {
        ContentValues values = new ContentValues();
        values.put("updateAt", time);
        db.update("Folder", values, "path = ?", new String[]{path});
    }

    /**
     * Deletes the path's row and those of everything under it.
     */
    public static void deleteDocument(SQLiteDatabase db, String path) {
        String dir = path + "/";
        db.delete("Folder", "path = ? or substr(path, 1, length(?)) = ?", new String[]{path, dir, dir});
    }

    public static boolean isStarred(SQLiteDatabase db, String path) {
        Cursor cursor = db.rawQuery("select _id from Folder where path = ? and starred = 1", new String[]{path});
        boolean starred = cursor.getCount() > 0;
        cursor.close();
        return starred;
    }

    /**
     * Moves a starred row from oldPath to newPath under a new name.
     */
    public static void updateStarredPath(SQLiteDatabase db, String oldPath, String newPath, String name) {
        ContentValues values = new ContentValues();
        values.put("path", newPath);
        values.put("name", name);
        db.update("Folder", values, "path = ? and starred = 1", new String[]{oldPath});
    }

    public static ArrayList<String> getFavoritePaths(SQLiteDatabase db) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = db.rawQuery("select path from Folder where starred = 1", null);
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }

    /**
     * Splits a comma-separated list of folder paths.
     */
    public static List<String> getFolderPaths(String paths) {
        return Arrays.asList(TextUtils.split(paths, ","));
    }

    /**
     * The page finder's input made from a scaled photo: a copy, which the caller recycles.
     */
    public static Bitmap processBitmap(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), false);
    }

    /**
     * Writes a file, or a folder with everything in it, to a zip; entry names start with its name.
     */
    public static void zipDirectory(File source, File zipFile) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(out, source, source.getName());
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
