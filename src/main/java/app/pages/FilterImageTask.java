/*
 * Builds the filtered bitmap for one captured page on the thread that runs it and shows it in the
 * page's zoomable view. It starts from filteredBitmap when filtered is set. Otherwise it uses the
 * working bitmap, decoding and caching it first from the page's uri or path when it is absent. It
 * then applies the effect picked by the adapter's filterStyle, records the result on the
 * CapturedPage and posts it to uiHandler.
 */
package app.pages;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import app.effects.ImageEffects;
import app.export.BitmapUtils;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import model.CapturedPage;

public class FilterImageTask implements Runnable {
    public final PreviewPagerAdapter viewer;
    public final boolean filtered;
    public final CapturedPage item;
    public final ImageViewTouch imageView;

    public FilterImageTask(PreviewPagerAdapter viewer, boolean filtered,
                           CapturedPage item, ImageViewTouch imageView) {
        this.viewer = viewer;
        this.filtered = filtered;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Bitmap b = null;
        // With filtered set, filteredBitmap is used as it stands, with no decode fallback.
        if (filtered) {
            b = item.filteredBitmap;
        } else {
            b = item.bitmap;
            if (b == null) {
                Uri uri = item.uri;
                // A uri takes precedence over path, and the decoded bitmap is cached on item so
                // later filter runs skip decoding.
                if (uri != null) {
                    b = BitmapUtils.decodeUri(viewer.context, uri);
                } else {
                    b = BitmapUtils.decodeSampledFile(item.path);
                }
                item.bitmap = b;
            }
        }
        // any other style, including 0, keeps the image unfiltered
        switch (viewer.filterStyle) {
            // Styles 2 and 1 both go through ImageEffects.applyEffect, with effect numbers 2 and 3
            // respectively.
            case 2:
                b = ImageEffects.applyEffect(viewer.context, 2, b);
                break;
            case 3:
                b = BitmapUtils.enhanceBitmap(viewer.context, b);
                break;
            case 4:
                b = BitmapUtils.sharpenBitmap(viewer.context, b);
                break;
            case 1:
                b = ImageEffects.applyEffect(viewer.context, 3, b);
                break;
            case 5:
                b = ImageEffects.applyRetroEffect(viewer.context, b);
                break;
            default:
                Log.e("原图》》》", ">>>>>>>>>>>");
                break;
        }
        // The result is the page's final image (signed), shown and saved as it is, so the style is
        // applied once; filteredBitmap keeps the cropped or turned page it was made from.
        item.signed = true;
        item.signedBitmap = b;
        final Bitmap finalBitmap = b;
        viewer.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(finalBitmap);
            }
        });
    }
}
