package model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A page being captured or imported, before it is saved. The image saved is signedBitmap if signed
 * is set, else filteredBitmap if filtered is set, else bitmap (decoded from uri or path when null).
 */
public class CapturedPage {
    public String path;
    public Uri uri;
    public Bitmap bitmap;
    /**
     * The detected corners, x and y of four points.
     */
    public int[] corners;
    /**
     * The cropped or rotated image.
     */
    public boolean filtered;
    public Bitmap filteredBitmap;
    /**
     * The finished image: filtered, adjusted or signed.
     */
    public boolean signed;
    public Bitmap signedBitmap;
    public Bitmap thumbnail;
    public boolean isCover;
}
