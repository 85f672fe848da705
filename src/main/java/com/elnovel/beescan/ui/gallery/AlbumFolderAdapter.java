/*
 * Binds the folder list in the picker dialog. Each row shows the folder name with its image count
 * and uses the folder's first image as a cover. A check icon marks the folder at selectedPosition,
 * and each row gets an AlbumItemClickListener that switches LocalAlbumDetail to that folder
 * through the AlbumSelectHandler stored in listener.
 */
package com.elnovel.beescan.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.MyApplication;

import app.media.ImageFolder;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public final class AlbumFolderAdapter extends RecyclerView.Adapter {

    public Context context;
    public DisplayImageOptions displayOptions;
    /**
     * The activity's own folders list, shared by reference and not copied here.
     */
    public ArrayList<ImageFolder> folders;
    /**
     * The row that shows the check icon; AlbumItemClickListener updates it and then calls
     * notifyDataSetChanged.
     */
    public int selectedPosition;
    /**
     * Set by LocalAlbumDetail after construction; AlbumItemClickListener does nothing while it is
     * null.
     */
    public AlbumSelectListener listener;

    public AlbumFolderAdapter(Context context, ArrayList<ImageFolder> folders, int selectedPosition) {
        this.context = context;
        this.folders = folders;
        // Covers are cached in memory only and decoded as RGB_565; white is shown while a cover
        // loads, when its uri is empty and when loading fails.
        int columnWidth = MyApplication.screenWidth / 4;
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
                .showImageForEmptyUri(R.color.white).showImageOnFail(R.color.white).showImageOnLoading(R.color.white)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        this.selectedPosition = selectedPosition;
    }

    public interface AlbumSelectListener {
    }

    /** The options plus a step that turns the decoded image by orientation degrees before it is cached. */
    static DisplayImageOptions turned(DisplayImageOptions options, final int orientation) {
        return new DisplayImageOptions.Builder().cloneFrom(options).preProcessor(bitmap -> {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }).build();
    }

    @Override
    public final int getItemCount() {
        return folders.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        AlbumFolderViewHolder holder = (AlbumFolderViewHolder) holder2;
        ImageFolder imagefolder = folders.get(position);
        String title = imagefolder.name;
        // For example, a folder named Camera with 12 images reads "Camera(12)".
        holder.titleView.setText(title + "(" + imagefolder.images.size() + ")");
        // The first image of a folder serves as its cover
        if (folders.get(position).images.size() > 0) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageViewAware imageAware = new ImageViewAware(holder.coverView);
            imageLoader.displayImage(imagefolder.images.get(0).uri, imageAware, turned(displayOptions, imagefolder.images.get(0).orientation));
        }

        // The icon is both changed and hidden, because a recycled row may have been the selected
        // one.
        if (selectedPosition == position) {
            holder.selectIcon.setImageResource(R.mipmap.icon_chose_sel);
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.selectIcon.setImageResource(R.mipmap.icon_unchosed);
        }

        // A new listener is made on every bind so that the position it holds matches the row's
        // current contents.
        holder.itemContainer.setOnClickListener(new AlbumItemClickListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.albumfolderadapteritem, parent, false);
        return new AlbumFolderViewHolder(view);
    }


    public final class AlbumFolderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView coverView;
        public RelativeLayout itemContainer;
        public ImageView selectIcon;

        public AlbumFolderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.textview);
            coverView = view.findViewById(R.id.image);
            itemContainer = view.findViewById(R.id.all_rl);
            selectIcon = view.findViewById(R.id.select);
        }
    }

}
