/*
 * Holds a named list of AlbumItem entries with a selection flag and makes it Parcelable. The name,
 * typed list and flag are written in the same order the Parcel constructor reads them.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ImageFolder implements Parcelable {

	public static final android.os.Parcelable.Creator<ImageFolder> CREATOR = new android.os.Parcelable.Creator<ImageFolder>() {
		@Override
		public ImageFolder createFromParcel(Parcel in) {
			return new ImageFolder(in);
		}

		@Override
		public ImageFolder[] newArray(int size) {
			return new ImageFolder[size];
		}
	};
	public String name;
	/**
	 * Starts as an empty list so images can be added right after construction; the Parcel
	 * constructor replaces it with the unparceled list.
	 */
	public ArrayList<AlbumItem> images = new ArrayList<AlbumItem>();
	public boolean selected;

	public ImageFolder() {
	}

	public ImageFolder(Parcel in) {
		name = in.readString();
		images = in.createTypedArrayList(AlbumItem.CREATOR);
		selected = in.readByte() != 0;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeTypedList(images);
		dest.writeByte((byte) (selected ? 1 : 0));
	}
}
