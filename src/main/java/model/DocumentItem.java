package model;

import android.graphics.Bitmap;

/**
 * One entry of the folder and document lists. Equality is identity, so a selection list finds the
 * very item it holds.
 */
public class DocumentItem {
    /**
     * 0 folder, 1 document, 2 header, 3 footer.
     */
    public int type;
    public String name;
    public String path;
    /**
     * A folder's documents, or a document's pages.
     */
    public int fileCount;
    public int folderCount;
    public Bitmap cover;
    public long createAt;
    public long updateAt;
    /**
     * The upper-case first letter of the name, for the A-Z index.
     */
    public String initial;
    /**
     * The number of pages a moved page is numbered after.
     */
    public int offset;
}
