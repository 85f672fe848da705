/*
 * Background job that copies the files accepted by JpegFilter from each chosen document folder to
 * the gallery. It reports the result to a Handler as message 2 or 3. The first constructor takes
 * the selection and handler from a folder screen, and the second takes them directly.
 */
package app.listeners;

import android.content.Context;
import android.os.Handler;

import com.elnovel.beescan.ui.FolderActivity;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import app.export.JpegFilter;
import app.export.ShareExporter;
import model.DocumentItem;

public final class ExportFilesTask implements Runnable {

    /**
     * Used only as the context handed to saveToGallery, so either screen can pass itself.
     */
    public final Context activity;
    /**
     * The list is stored by reference, so edits to the selection before run finishes change what
     * gets exported.
     */
    public final List<DocumentItem> items;
    public final Handler handler;

    public ExportFilesTask(FolderActivity activity) {
        this(activity, activity.selectedItems, activity.handler);
    }

    /**
     * The main screen saves its own selection the same way, reporting to its own handler.
     */
    public ExportFilesTask(Context activity, List<DocumentItem> items, Handler handler) {
        this.activity = activity;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Saves every image of the checked documents, then reports 2 (done) or 3 (failed)
        try {
            Iterator<DocumentItem> it = items.iterator();
            while (it.hasNext()) {
                String path = it.next().path;
                File file = new File(path);
                JpegFilter jpegFilter = new JpegFilter();
                File[] images = file.listFiles(jpegFilter);
                // listFiles returns null when the path is not a readable directory, so such
                // documents are skipped.
                if (images != null) {
                    for (File image : images) {
                        // Each image is named with the current time in milliseconds, read fresh
                        // for each file.
                        ShareExporter.saveToGallery(activity, "" + System.currentTimeMillis(), image);
                    }
                }
            }
            // Only one message is sent. An exception anywhere stops the loop, keeps the images
            // already saved, and reports 3 instead.
            handler.sendEmptyMessage(2);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
    }
}
