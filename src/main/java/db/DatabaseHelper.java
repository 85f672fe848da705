package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database. Its one table, Folder, has a row per user folder (path ends in _FOLDER,
 * name without it) or document directory, with times in milliseconds; pages have no rows.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "beescan.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Folder(_id integer primary key autoincrement, path text, name text,"
                + " parent text, createAt integer, updateAt integer, starred integer default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
