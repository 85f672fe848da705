/*
 * Finds how many degrees clockwise an image must be turned to display upright, as 0, 90, 180 or
 * 270. A URI whose path names an existing file has its EXIF orientation read from that file.
 * Otherwise, before Android N the MediaStore orientation column is queried, and from N onward EXIF
 * is read from a content stream. Normal, flipped and unknown orientations all give 0, as does any
 * IOException.
 */
package app.export;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ExifUtils {
    public static int getExifRotation(Context context, Uri input) {
        int rotation = 0;
        try {
            String path = input.getPath();
            File auxFile = path != null ? new File(path) : null;
            ExifInterface ei;
            // A content URI's path usually names no real file, so this branch mainly serves file
            // URIs.
            if (auxFile != null && auxFile.exists()) {
                ei = new ExifInterface(auxFile.getPath());
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            } else {
                // ExifInterface can read from an InputStream only from API 24 (N), so older
                // versions fall back to the MediaStore orientation column.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    ContentResolver cr = context.getContentResolver();
                    Cursor cursor = cr.query(input, new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                            null, null, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                            cursor.getColumnNames();
                            // A provider without the orientation column leaves the rotation at 0.
                            if (idx >= 0)
                                rotation = cursor.getInt(idx);
                        }
                        cursor.close();
                    }
                } else {
                    InputStream inputStream1 = context.getContentResolver().openInputStream(input);
                    ExifInterface ei1;
                    try {
                        ei1 = new ExifInterface(inputStream1);
                    } finally {
                        if (inputStream1 != null)
                            inputStream1.close();
                    }
                    int orientation = ei1.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays 0 when an exception occurs before any orientation is read.
        return rotation;
    }
}
