/*
 * Loads the image folders off the main thread and hands them to LocalAlbumDetail. doInBackground
 * reads the folders from FolderSource and, if albums has been given, flags the matching images in
 * the first folder as selected. onPostExecute runs on the main thread; it sorts the folders, shows
 * the one at the activity's selectedFolderIndex and builds the grid adapter. The listener must be
 * a LocalAlbumDetail, because it is cast to one.
 */
package com.elnovel.beescan.ui.gallery;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.AlbumItem;
import app.media.FolderComparator;
import app.media.FolderSource;
import app.media.ImageFolder;

public final class AlbumLoadTask extends AsyncTask<Void,Void,AlbumLoadTask.AlbumLoadResult> {

    public static final class AlbumLoadResult {

        public ArrayList<ImageFolder> folders;

    }

    public FolderSource dataSource;
    public AlbumLoadListener listener;
    /**
     * Set to 0 by the constructor; folders are read from the data source only in mode 0.
     */
    public int loadMode;
    /**
     * Items to pre-flag as selected; null by default, which skips the marking step.
     */
    public List<AlbumItem> albums = null;

    public AlbumLoadTask(FolderSource source, AlbumLoadListener listener) {
        loadMode = 0;
        dataSource = source;
        this.listener = listener;
    }

    @Override
    public final AlbumLoadResult doInBackground(Void... params) {
        ArrayList<ImageFolder> folders = new ArrayList<>();
        if(loadMode == 0) {
            try {
                // If loading throws, the stack trace is printed and an empty folder list is passed
                // on.
                folders = dataSource.loadFolders();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Mark the preselected albums among the first folder's images
        ArrayList<AlbumItem> selectedalbums = new ArrayList<>();
        if(albums != null && !albums.isEmpty() && !folders.isEmpty()){
            // Marking requires at least one folder, and only the first folder is searched; each
            // match, by equals, gets its selected flag set.
            ImageFolder folder = folders.get(0);
            List<AlbumItem> photos = folder.images;
            Log.e("get alb files", (new StringBuilder()).append(photos.size()).append(" ").toString());
            for(AlbumItem ai : albums) {
                for(int index = 0;index < photos.size();index++) {
                    AlbumItem photo = photos.get(index);
                    if(ai.equals(photo)) {
                        photo.selected = true;
                        selectedalbums.add(photo);
                    }
                }
            }
        } 
        AlbumLoadResult result = new AlbumLoadResult();
        result.folders = folders;
        return result;
    }

    @Override
    public final void onPostExecute(AlbumLoadResult result) {
        AlbumLoadListener albumloadlistener = listener;
        ArrayList<ImageFolder> folders = result.folders;
        LocalAlbumDetail localalbumdetail = (LocalAlbumDetail)albumloadlistener;
        localalbumdetail.folders = folders;
        // Sorting here, on the main thread, fixes the order in which folder indexes are read by
        // the dialog and by AlbumItemClickListener.
        Collections.sort(localalbumdetail.folders, new FolderComparator());
        if(localalbumdetail.folders.isEmpty()) {
            return;
        }
        // At least one folder must exist and selectedFolderIndex must be in range, otherwise get
        // throws.
        ArrayList<AlbumItem> photos = localalbumdetail.folders.get(localalbumdetail.selectedFolderIndex).images;
        localalbumdetail.currentImages = photos;
        localalbumdetail.titleView.setText(localalbumdetail.folders.get(localalbumdetail.selectedFolderIndex).name);
        if(localalbumdetail.currentImages != null)
        {
            // The grid adapter is created only here, which is why AlbumItemClickListener checks
            // photoAdapter for null.
            localalbumdetail.photoAdapter = (localalbumdetail.new PhotoGridAdapter(localalbumdetail, photos));
            localalbumdetail.gridView.setAdapter(localalbumdetail.photoAdapter);
        }
    }

    public static interface AlbumLoadListener {
    }
}
