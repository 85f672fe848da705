/*
 * Queries the external image store and groups each image into an ImageFolder keyed by bucket name,
 * plus one extra folder that holds every image. loadFolders builds an AlbumItem per cursor row and
 * adds it to both the all-images folder and its bucket's folder. It then sorts each folder newest
 * first and returns the all-images folder followed by the bucket folders.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FolderSource {
	public Context context;

	public FolderSource(Context context) {
		this.context = context;
	}
	public static final String[] imageProjection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID,
			MediaStore.Images.Media.ORIENTATION };
	public final ArrayList<ImageFolder> loadFolders() {
		HashMap<String, ImageFolder> folderMap = new HashMap<String, ImageFolder>();
		ImageFolder allimagesfolder = new ImageFolder();
		// The all-images folder starts selected and is always the first entry of the result.
		allimagesfolder.selected = true;
		allimagesfolder.name = "\u6240\u6709\u56fe\u7247";

		// Query the external image store
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,null, null, null);

		// A null cursor yields a list holding only the empty all-images folder.
		if (cursor != null) {

			// column indexes follow the order of imageProjection
			while (cursor.moveToNext()) {
				cursor.getString(0);
				String folder = cursor.getString(1);
				String mimeType = cursor.getString(2);
				long date = cursor.getLong(3);
				float latitude = cursor.getFloat(4);
				float longitude = cursor.getFloat(5);
				long size = cursor.getLong(6);
				int id = cursor.getInt(7);
				int orientation = cursor.getInt(8);

				AlbumItem img = new AlbumItem();
				img.mediaType = 1;
				img.bucket = folder;
				img.mimeType = mimeType;
				img.dateAdded = date;
				img.latitude = latitude;
				img.longitude = longitude;
				img.size = size;
				img.orientation = orientation;
				// The item URI is the images content URI with the row id appended, so id 42 ends
				// in /42.
				img.uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(id)).toString();
				allimagesfolder.images.add(img);
				// A null bucket name is a valid HashMap key, so such images form their own folder
				// with a null name.
				ImageFolder imgfolder = folderMap.get(folder);
				if (imgfolder != null) {
					imgfolder.images.add(img);
				} else {
					imgfolder = new ImageFolder();
					imgfolder.name = folder;
					imgfolder.images.add(img);
					folderMap.put(folder, imgfolder);

				}
			}

			cursor.close();

		}

		ArrayList<ImageFolder> folderList = new ArrayList<ImageFolder>();
		// Sorting uses AlbumItem.compareTo, which puts the newest dateAdded first.
		Collections.sort(allimagesfolder.images);
		folderList.add(allimagesfolder);
		// HashMap iteration gives the bucket folders no defined order in the returned list.
		for (Map.Entry<String, ImageFolder> e : folderMap.entrySet()) {
			ImageFolder folder = e.getValue();
			Collections.sort(folder.images);
			folderList.add(folder);
		}

		return folderList;

	}
}
