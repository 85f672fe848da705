/*
 * Decodes a page image file at full size on the thread that runs it and keeps the bitmap on the
 * PageItem, which the viewer's rotate and signature edits work on. It posts the bitmap to the
 * adapter's handler, so the view is only touched on that handler's thread.
 */
package app.pages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import model.PageItem;

public class PageLoadTask implements Runnable {
    public final PagePagerAdapter owner;
    public final PageItem item;
    public final ImageViewTouch imageView;

    public PageLoadTask(PagePagerAdapter owner, PageItem item, ImageViewTouch imageView) {
        this.owner = owner;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        final Bitmap bitmap = BitmapFactory.decodeFile(item.path);
        item.bitmap = bitmap;
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }
}
