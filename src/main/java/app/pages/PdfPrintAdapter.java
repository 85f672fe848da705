/*
 * Feeds an existing PDF file to the Android print framework. Layout reports a document whose page
 * count is unknown and marks the content as changed. Writing copies the file's bytes unchanged
 * into the descriptor the framework supplies and reports all pages written. The requested page
 * ranges are not read, so the whole file is sent.
 */
package app.pages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Silences lint warnings about the API levels of the print classes.
 */
@SuppressLint("NewApi")
public final class PdfPrintAdapter extends PrintDocumentAdapter {
    public String filePath;
    public int pageCount;

    public PdfPrintAdapter(String filePath, int format) {
        this.filePath = filePath;
        // the page count is always left unknown; callers pass the share format, which is unused
        this.pageCount = PrintDocumentInfo.PAGE_COUNT_UNKNOWN;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout must be reported as cancelled rather than finished.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            // The builder's argument is the document name shown by the print system.
            PrintDocumentInfo docInfo = (new PrintDocumentInfo.Builder("打印")).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(this.pageCount).build();
            callback.onLayoutFinished(docInfo, true);
        }
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor descriptor, CancellationSignal signal, WriteResultCallback callback) {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            inStream = new FileInputStream(this.filePath);
            outStream = new FileOutputStream(descriptor.getFileDescriptor());
            // Copies in 1 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, read);
            }

            // ALL_PAGES tells the framework the written output holds every page.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (FileNotFoundException e) {
            // A failure is reported, so the print job ends instead of waiting for a result.
            e.printStackTrace();
            callback.onWriteFailed(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onWriteFailed(e.getMessage());
        } finally {
            // The streams are closed whether the copy succeeded or failed.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
