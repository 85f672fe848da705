/*
 * Shows the device's images as a three-column grid, one folder at a time, and lets the user pick
 * images across folders. onCreate starts an AlbumLoadTask whose onPostExecute fills folders, sorts
 * them and builds the PhotoGridAdapter for the folder at selectedFolderIndex. Tapping the title
 * opens a bottom dialog listing the folders through AlbumFolderAdapter; its AlbumItemClickListener
 * writes back selectedFolderIndex, currentImages and the title. Picks are kept in order in the
 * application-wide app.pickedImages list, which onCreate empties and the save menu item leaves in place
 * when it finishes with RESULT_OK.
 */
package com.elnovel.beescan.ui.gallery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.MyApplication;

import app.media.AlbumItem;
import app.media.FolderSource;
import app.media.ImageFolder;

import app.listeners.BaseActivity;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class LocalAlbumDetail extends BaseActivity implements View.OnClickListener, AlbumLoadTask.AlbumLoadListener {
	public Toolbar toolbar;
	public RelativeLayout titleLayout;
	public TextView titleView;
	public GridView gridView;
	public PhotoGridAdapter photoAdapter;
	/**
	 * Images of the folder on show; set by AlbumLoadTask.onPostExecute and by
	 * AlbumItemClickListener, and stays null until the load completes.
	 */
	public ArrayList<AlbumItem> currentImages = null;
	/**
	 * Replaced wholesale by the sorted list from AlbumLoadTask; the dialog adapter and
	 * AlbumItemClickListener read it by index.
	 */
	public ArrayList<ImageFolder> folders = new ArrayList();
	/**
	 * Index into folders of the folder on show; 0 by default, so the first folder after sorting is
	 * shown on load.
	 */
	public int selectedFolderIndex;
	public MyApplication app;
	/**
	 * Set in onCreate to 70% of the screen height and used to cap the folder dialog.
	 */
	public int maxDialogHeight;

	@Override
	public void onClick(View v) {
		// A tap on the title bar opens the folder picker as a full-width dialog pinned to the
		// bottom of the screen.
		if (v.getId() == R.id.main_title_rl) {
			LayoutInflater layoutInflater = this.getLayoutInflater();
			View contentView = layoutInflater.inflate(
					R.layout.alaumfolderdailog, null);
			final Dialog dialog = new Dialog(this, R.style.MyDialog);
			dialog.setContentView(contentView);
			dialog.show();
			// The window attributes are set after show(); the height starts as WRAP_CONTENT and is
			// only limited later, once the list has been measured.
			final Window dialogWindow = dialog.getWindow();
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.BOTTOM;
			dialogWindow.setAttributes(lp);
			RecyclerView recyclerView = contentView.findViewById(R.id.recyleview);
			final LinearLayout layout = contentView.findViewById(R.id.linearlayout);
			// The adapter receives the current index so it can mark the folder now on show.
			AlbumFolderAdapter folderAdapter = new AlbumFolderAdapter(this, folders, selectedFolderIndex);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(folderAdapter);
			// The handler carries the dialog, activity and adapter that AlbumItemClickListener
			// needs when a folder row is tapped.
			folderAdapter.listener = new AlbumSelectHandler(this, dialog, folderAdapter);

			// The height is only known after layout, so the check runs just before the first draw
			// of the list container.
			ViewTreeObserver vto = layout.getViewTreeObserver();
			vto.addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// For example, on a 1920 px screen the cap is 1344; a list measuring 1600
						// is cut to 1344, while one measuring 900 keeps WRAP_CONTENT.
						int height = layout.getHeight();
						// Cap the dialog height once the folder list is measured
						if (height > maxDialogHeight) {
							Window window = dialog.getWindow();
							window.getDecorView().setPadding(0, 0, 0, 0);
							WindowManager.LayoutParams lp = window.getAttributes();
							lp.width = WindowManager.LayoutParams.MATCH_PARENT;
							lp.height = maxDialogHeight;
							lp.gravity = Gravity.BOTTOM;
							lp.width = WindowManager.LayoutParams.MATCH_PARENT;
							window.setAttributes(lp);
							
						}
						// The listener removes itself so the cap is applied once per dialog;
						// returning false cancels this draw pass so the window can be drawn again
						// with the new size.
						layout.getViewTreeObserver().removeOnPreDrawListener(this);
							return false;
					}
				});
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_album_detail);
		toolbar = findViewById(R.id.album_detail_toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		int width = MyApplication.screenWidth;
		app = (MyApplication) this.getApplicationContext();
		// Creates the shared image loader on first use.
		ImageLoader.getInstance();
		// Empties the shared selection, so every visit to this screen starts with nothing picked.
		ArrayList<AlbumItem> tempList = app.pickedImages;
		if (tempList != null) {
			tempList.clear();
		}
		int height2 = MyApplication.screenHeight;

		// Integer arithmetic, for example 2340 * 7 / 10 = 1638.
		maxDialogHeight = height2 * 7 / 10;
		toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.navbar_icon_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalAlbumDetail.this.finish();
			}
		});

		titleLayout = findViewById(R.id.main_title_rl);
		titleView = findViewById(R.id.mian_title_tv);
		gridView = findViewById(R.id.gridview);
		titleLayout.setOnClickListener(this);
		// The column count is set here and again in onConfigurationChanged.
		gridView.setNumColumns(3);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		FolderSource dataSource = new FolderSource(this);
		AlbumLoadTask task = new AlbumLoadTask(dataSource, this);
		// Folder loading runs on the shared thread pool, and the grid stays empty until
		// onPostExecute sets its adapter.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Builds an image loader configuration on every resume, but only the first call installs
		// it into the singleton; later calls only log a warning. build() fills every entry with
		// the loader's defaults: 3-thread pools, an unlimited disk cache in the cache directory
		// (a "uil-images" folder as reserve) and a memory cache of an eighth of the memory class.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the grid at three columns after a rotation or other configuration change.
		gridView.setNumColumns(3);
	}

	// Holds what AlbumItemClickListener needs to switch to the chosen folder
	public static final class AlbumSelectHandler implements AlbumFolderAdapter.AlbumSelectListener {

		public final Dialog dialog;
		public final LocalAlbumDetail activity;
		public final AlbumFolderAdapter adapter;

		/**
		 * AlbumItemClickListener casts the folder adapter's listener to this class, so any other
		 * AlbumSelectListener set on that adapter would fail the cast.
		 */
		public AlbumSelectHandler(LocalAlbumDetail albumDetail, Dialog dialog, AlbumFolderAdapter adapter) {
			this.dialog = dialog;
			this.activity = albumDetail;
			this.adapter = adapter;
		}
	}

	/*************************************照片容器*******************************************/
	public final class PhotoGridAdapter extends BaseAdapter {
		/**
		 * The list on show; AlbumItemClickListener swaps in another folder's list and calls
		 * notifyDataSetChanged.
		 */
		public ArrayList<AlbumItem> images;
		public DisplayImageOptions displayOptions;
		public Context context;

		/**
		 * Thumbnails are cached in memory but not on disk and decoded as RGB_565, which uses two
		 * bytes per pixel.
		 */
		public PhotoGridAdapter(LocalAlbumDetail activity, ArrayList images) {
			this.context = activity;
			this.images = images;
			int screenWidth = MyApplication.screenWidth / 4;
			displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

		}

		public final class PhotoViewHolder {
			public ImageView imageView, backgroundView;
			public TextView selectView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final PhotoViewHolder holder;
			// A recycled row without a holder tag is treated like a new row and inflated afresh.
			if (convertView == null || convertView.getTag() == null) {
				holder = new PhotoViewHolder();
				LayoutInflater mLayoutInflater = LocalAlbumDetail.this.getLayoutInflater();
				convertView = mLayoutInflater.inflate(R.layout.simple_list_item, null);
				holder.imageView = convertView.findViewById(R.id.imageView);
				holder.backgroundView = convertView.findViewById(R.id.image_backgroud);
				holder.selectView = convertView.findViewById(R.id.item_select);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			final AlbumItem item = images.get(position);

			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageViewAware imageAware = new ImageViewAware(holder.imageView);
			// The item's orientation turns the thumbnail before it is cached, so the loader shows
			// it the right way up.
			imageLoader.displayImage(item.uri, imageAware, AlbumFolderAdapter.turned(displayOptions, item.orientation));
			holder.selectView.setTag(item);
			// Selected items show their 1-based selection order
			if (app.pickedImages.contains(item)) {
				holder.selectView.setBackground(context.getResources().getDrawable(R.drawable.item_selected));
				// For example, with pickedImages [a, b, c] the item b shows "2"; if a is later removed,
				// b shows "1" after the next rebind.
				holder.selectView.setText("" + (app.pickedImages.indexOf(item) + 1));
			} else {
				holder.selectView.setBackground(context.getResources().getDrawable(R.drawable.item_unselected));
				holder.selectView.setText("");
			}
			// The overlay view is shown only on picked items; with an empty selection every
			// overlay is hidden.
			if (app.pickedImages.size() > 0) {
				int visibility = app.pickedImages.contains(item) ? View.VISIBLE : View.GONE;
				holder.backgroundView.setVisibility(visibility);
			} else {
				holder.backgroundView.setVisibility(View.GONE);
			}

			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Each tap toggles the item in the shared list, and the whole grid is rebound
					// so that the order numbers of the other items shift too.
					boolean contains = app.pickedImages.contains(item);
					if (contains) {
						app.pickedImages.remove(item);
					} else {
						app.pickedImages.add(item);
					}
					notifyDataSetChanged();

				}
			});

			return convertView;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}

    @Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.save) {
            // RESULT_OK is the only thing returned; the picked items remain in app.pickedImages for the
            // caller to read.
            setResult(RESULT_OK);
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
