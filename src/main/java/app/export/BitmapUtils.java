/*
 * Loads, orients, resizes and colour-adjusts bitmaps. Two decoders first read only the image
 * bounds, then use calculateInSampleSize to subsample against a fixed 1000x1500 target before the
 * real decode. decodeSampledFile turns landscape results to portrait, and decodeUri applies the
 * rotation read by ExifUtils. The GPUImage methods and scaleDownBitmap each return a new bitmap
 * built from the input.
 */
package app.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The filter values in the two methods below are passed as given; each method builds a new group
 * and a new GPUImage per call.
 */
public final class BitmapUtils {
    public static Bitmap enhanceBitmap(Context context, Bitmap bitmap) {
        // Filters in a group run in the order they are added, so exposure is applied before
        // contrast and brightness.
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

        GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter(0.15f);

        // In GPUImage a contrast of 1 leaves contrast unchanged, so only exposure and brightness
        // alter this output.
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(1f);

        GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter(0.1f);

        filterGroup.addFilter(exposureFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(brightnessFilter);

        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filterGroup);
        // Renders the group on the GPU image pipeline and returns a new bitmap, leaving the input
        // bitmap as it was.
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }

    public static Bitmap sharpenBitmap(Context context, Bitmap bitmap) {
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

        GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter(0.15f);

        // The higher contrast here, together with the shared exposure lift, is the only difference
        // from enhanceBitmap, which also adds brightness.
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(1.81f);

        filterGroup.addFilter(exposureFilter);
        filterGroup.addFilter(contrastFilter);

        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filterGroup);
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }


    /**
     * Needs options filled by a bounds-only decode; outWidth and outHeight are the full image
     * size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options) {
        int inSampleSize = 1;
        int reqHeight = 1500;
        int reqWidth = 1000;
        int width = options.outWidth;
        final int height = options.outHeight;

        // Images within 1000 wide and 1500 high keep a sample size of 1, so they decode at full
        // size.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Takes the smaller ratio so the decoded image stays at or above the target on at
            // least one side. For example, a 4000x3000 image gives round(3000/1500)=2 and
            // round(4000/1000)=4, so 2, which decodes at 2000x1500. A ratio can round to 0, and
            // BitmapFactory treats any value below 1 as 1.
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledFile(String imagePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        try {
            InputStream is = new FileInputStream(imagePath);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            // A wider-than-tall result is turned a quarter turn counter-clockwise so the returned
            // bitmap is always portrait or square.
            if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(-90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException while opening, reading or closing the file.
        return null;
    }

    public static Bitmap decodeUri(Context context, Uri uri) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass consumes it and it cannot be
            // rewound for the second decode.
            InputStream is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, o);
            is.close();
            o.inSampleSize = calculateInSampleSize(o);
            // RGB_565 stores two bytes per pixel instead of four, halving memory at the cost of
            // alpha and colour depth.
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            o.inJustDecodeBounds = false;
            is = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, o);
            is.close();
            int degree = ExifUtils.getExifRotation(context, uri);
            Log.e("pic degree <<<<<<", degree + " ");
            Matrix matrix = new Matrix();
            // The EXIF rotation is applied first, then both sides are shrunk to 90 percent in the
            // same transform.
            matrix.postRotate(degree);
            matrix.postScale(0.9f, 0.9f);
            // Any failure here, including a null decode result, is caught below and yields null.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Scales the bitmap to a width of 250 pixels when either side reaches 250
    public static Bitmap scaleDownBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 250 && height < 250)
            return bitmap;
        int newWidth = 250;
        // The scale comes from the width alone and is applied to both axes, keeping the aspect
        // ratio: 1000x500 becomes 250x125. A bitmap only 100 wide but 400 high is enlarged to
        // 250x1000.
        float scale = ((float) newWidth) / width;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BITMAP
        matrix.postScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return scaled;
    }
}
