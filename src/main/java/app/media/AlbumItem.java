/*
 * Holds one media entry (URI, bucket, MIME type, dates, location, size and two selection flags)
 * and makes it Parcelable. Items compare by date added and are equal by URI.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

final public class AlbumItem implements Parcelable, Comparable {
    /**
     * Rebuilds items through the Parcel constructor, so that constructor's read order must match
     * writeToParcel.
     */
    public static final Parcelable.Creator<AlbumItem> CREATOR = new Parcelable.Creator() {

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new AlbumItem(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new AlbumItem[size];
        }
    };
    public String bucket;
    public boolean checked;
    public long dateAdded;
    public int mediaType;
    public float latitude;
    public float longitude;
    public long size;
    public long lastModified;
    public String label;
    public String uri;
    public String mimeType;
    public boolean selected;
    public int orientation;

    public AlbumItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. orientation is neither written
     * nor read, so it is 0 after unparceling.
     */
    public AlbumItem(final Parcel parcel) {
        this.uri = parcel.readString();
        this.bucket = parcel.readString();
        this.mimeType = parcel.readString();
        this.dateAdded = parcel.readLong();
        this.latitude = parcel.readFloat();
        this.longitude = parcel.readFloat();
        this.size = parcel.readLong();
        this.lastModified = parcel.readLong();
        this.label = parcel.readString();
        this.mediaType = parcel.readInt();
        // Booleans travel as one byte each, with nonzero meaning true.
        this.selected = parcel.readByte() != 0;
        this.checked = parcel.readByte() != 0;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(final Object o) {
        // Two items with non-null URIs are equal when the URIs match; if either URI is null,
        // equality falls back to identity.
        if ((o != null) && (o instanceof AlbumItem)) {
            final String uri = ((AlbumItem)o).uri;
            if ((this.uri != null) && (uri != null)) {
                return this.uri.equals(uri);
            }
        }
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        // Matches equals: items with a URI hash by that URI, items without one hash by identity.
        if (this.uri != null) {
            return this.uri.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.uri);
        parcel.writeString(this.bucket);
        parcel.writeString(this.mimeType);
        parcel.writeLong(this.dateAdded);
        parcel.writeFloat(this.latitude);
        parcel.writeFloat(this.longitude);
        parcel.writeLong(this.size);
        parcel.writeLong(this.lastModified);
        parcel.writeString(this.label);
        parcel.writeInt(this.mediaType);
        byte b;
        if (this.selected) {
            b = 1;
        }
        else {
            b = 0;
        }
        parcel.writeByte(b);
        b = (byte)(this.checked ? 1 : 0);
        parcel.writeByte(b);
    }

    // newest first; the difference is clamped to the int range
    @Override
    public final int compareTo(Object o) {
        // For example, this at 100 and the other at 250 gives 150, a positive result, so this
        // sorts after the newer item. The lower clamp is -2147483647, one above Integer.MIN_VALUE.
        long difference = ((AlbumItem) o).dateAdded - dateAdded;
        return difference > Integer.MAX_VALUE ? Integer.MAX_VALUE : difference < -2147483647L ? -2147483647 : (int) difference;
    }
}
