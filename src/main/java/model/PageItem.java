package model;

import android.graphics.Bitmap;

/**
 * One page image of a document; name is the file name without ".jpeg".
 */
public class PageItem {
    public String path;
    public String name;
    public int index;
    /**
     * The display texts of the file date and size.
     */
    public String date;
    public String size;
    public Bitmap bitmap;
    public Bitmap thumbnail;

    public void setPath(String path) {
        this.path = path;
    }
}
