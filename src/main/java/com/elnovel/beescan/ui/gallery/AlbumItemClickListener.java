/*
 * Handles a tap on one row of the folder-picker dialog. It closes the dialog, stores the row's
 * position as the selected folder in both the activity and the folder adapter, then points the
 * photo grid and the title at that folder. The position is fixed when onBindViewHolder creates the
 * listener.
 */
package com.elnovel.beescan.ui.gallery;

import android.view.View;

public final class AlbumItemClickListener implements android.view.View.OnClickListener {

    /**
     * The adapter position of the row this listener was created for.
     */
    public final int position;
    public final AlbumFolderAdapter adapter;

    @Override
    public void onClick(View view) {
        AlbumFolderAdapter.AlbumSelectListener albumselectlistener = adapter.listener;
        if(albumselectlistener != null){
            int selectedposition = position;
            // The listener must be a LocalAlbumDetail.AlbumSelectHandler, because the cast fails
            // for any other type.
            LocalAlbumDetail.AlbumSelectHandler albumselecthandler = (LocalAlbumDetail.AlbumSelectHandler)albumselectlistener;
            albumselecthandler.dialog.dismiss();
            albumselecthandler.activity.selectedFolderIndex = selectedposition;
            AlbumFolderAdapter folderAdapter = albumselecthandler.adapter;
            folderAdapter.selectedPosition = selectedposition;
            folderAdapter.notifyDataSetChanged();
            LocalAlbumDetail localalbumdetail = albumselecthandler.activity;
            localalbumdetail.currentImages = localalbumdetail.folders.get(localalbumdetail.selectedFolderIndex).images;
            localalbumdetail.titleView.setText(localalbumdetail.folders.get(localalbumdetail.selectedFolderIndex).name);
            // Before the load task has created photoAdapter, only the index, the current images
            // and the title change.
            if(localalbumdetail.currentImages != null && localalbumdetail.photoAdapter != null)
            {
                localalbumdetail.photoAdapter.images = localalbumdetail.currentImages;
                localalbumdetail.photoAdapter.notifyDataSetChanged();
            }
        }
    }

    public AlbumItemClickListener(AlbumFolderAdapter albumfolderadapter, int pos) {
        adapter = albumfolderadapter;
        position = pos;
    }
}
