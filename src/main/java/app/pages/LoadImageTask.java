/*
 * Decodes one captured page's working bitmap on the thread that runs it, using the uri when
 * present and otherwise a sampled decode of the path. It stores the result in item.bitmap, where
 * FilterImageTask reuses it. It posts the bitmap to the adapter's uiHandler, so the zoomable view
 * is updated on that handler's thread.
 */
package app.pages;

import android.graphics.Bitmap;
import android.util.Log;

import app.export.BitmapUtils;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import model.CapturedPage;

public final class LoadImageTask
  implements Runnable {
  public final PreviewPagerAdapter viewer;
  public final CapturedPage item;
  public final ImageViewTouch imageView;
  
  public LoadImageTask(PreviewPagerAdapter viewer, CapturedPage item,
                       ImageViewTouch imageView) {
    this.viewer = viewer;
    this.item = item;
    this.imageView = imageView;
  }
  
  @Override
  public void run() {
    Bitmap bitmap;
    if (item.uri != null) {
      bitmap = BitmapUtils.decodeUri(viewer.context, item.uri);
    } else {
      bitmap = BitmapUtils.decodeSampledFile(item.path);
    }
    item.bitmap = bitmap;
    Log.e(">>>>>>", ">>>>>>>>>>>.222");
    final Bitmap finalBitmap = bitmap;
    viewer.uiHandler.post(new Runnable() {
      @Override
      public void run() {
        imageView.setImageBitmap(finalBitmap);
      }
    });
  }
}
