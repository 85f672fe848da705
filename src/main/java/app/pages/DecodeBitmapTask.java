/*
 * Decodes a page image file on the thread that runs it and caches the bitmap on the PageItem, so
 * later binds skip decoding. It posts the bitmap to owner.handler, so the ImageView is only
 * touched on that handler's thread.
 */
package app.pages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import model.PageItem;

public class DecodeBitmapTask implements Runnable{

    public final PageAdapter owner;
    public final String path;
    public final PageItem item;
    public final PageAdapter.PageViewHolder holder;

    public DecodeBitmapTask(PageAdapter owner, String path, PageItem item, PageAdapter.PageViewHolder holder) {
        this.owner = owner;
        this.path = path;
        this.item = item;
        this.holder = holder;
        holder.pageImage.setTag(item);
    }

    @Override
    public void run() {
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        item.bitmap = bitmap;
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                if (holder.pageImage.getTag() == item) {
                    holder.pageImage.setImageBitmap(bitmap);
                }
            }
        });
    }
}
