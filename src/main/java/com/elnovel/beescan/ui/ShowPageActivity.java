/*
 * Shows the pages of one scanned document in a swipeable pager and lets the user rotate, save,
 * share, re-edit, retake or sign the page on screen. The page list is the same list object as
 * app.documentPages, so reloadPages and MessageHandler rewrite it in place and hand that same list back to
 * the adapter. Edits happen in child activities started with startActivityForResult, and their
 * results return through onActivityResult. There a success sets pagesModified and then either
 * reloads every page from the parentPath directory on the executor thread or writes the current
 * page's bitmap back to its file. pendingSaveMode records which save was asked for, so a later
 * permission grant can finish it. On leaving, RESULT_OK is set only when pagesModified is true.
 */
package com.elnovel.beescan.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.gallery.LocalAlbumDetail;
import com.elnovel.beescan.view.ShareMenu;

import app.compat.PermissionRequester;
import db.DbUtils;
import db.DatabaseHelper;
import app.listeners.BaseActivity;
import app.listeners.DialogDismissListener2;
import app.listeners.CheckedChangeListener2;
import app.settings.ui.OpenSettingsListener;
import app.listeners.EmptyDialogClickListener;
import app.listeners.PageSelectionListener3;
import app.listeners.PageSpacingDecoration2;
import app.listeners.ReorderClickListener;
import app.listeners.ShareChannelListener;
import app.listeners.ShareTargetListener;
import app.listeners.ShowPageDismissListener;
import app.listeners.SignClickListener;
import app.listeners.StoragePermissionListener3;
import app.listeners.PageActionListener;
import app.media.AlbumItem;
import model.ItemClickListener;
import model.PageItem;
import app.pages.ActionClickListener;
import app.pages.PageListAdapter2;
import app.pages.PagePagerAdapter;
import app.export.FileUtils;
import app.export.JpegFilter;
import app.export.ShareExporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All screen state is kept in public fields. The listener objects built in this class are given
 * the activity itself rather than copies of its values.
 */
public class ShowPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Application object. Its documentPages list supplies the pages, and its pickedImages list carries the
     * images picked for a retake back into the 20001 result.
     */
    public MyApplication app;
    public ShareMenu saveMenu, printMenu;
    public TextView formatText, pageIndexText;
    public ImageView shareButton, saveButton, moreButton, rotateButton;
    public RelativeLayout contentLayout;
    public ViewPager viewPager;
    public PagePagerAdapter pageAdapter;
    public PopupWindow morePopup;
    /**
     * pages is the app.documentPages list itself, not a copy. selectedPages is what the share dialog and
     * save mode 1 act on; opening the share dialog resets it to the current page only.
     */
    public ArrayList<PageItem> pages, selectedPages;
    public Dialog shareDialog;
    public PageIndexComparator pageComparator;
    public SharedPreferences prefs;
    public SQLiteDatabase database;
    public String deviceId, parentPath;
    /**
     * currentIndex is 0-based and is shown 1-based as "n/total", so index 2 of 5 pages shows
     * "3/5". pageCount is cached and is refreshed only in onCreate and in MessageHandler.
     */
    public int currentIndex = 0, pageCount = 0;
    /**
     * The format sheet's choices of format, paper size and size until its save button commits
     * them to shareFormat, pdfPaperSize and shareSize.
     */
    public int pendingShareFormat, pendingPdfPaperSize, pendingShareSize;
    /**
     * Codes read by buildFormatLabel. shareFormat 0 means PDF and any other value means JPEG,
     * pdfPaperSize 0 to 5 picks the paper label, and shareSize 0, 1 or 2 picks the full, half or
     * quarter size estimate.
     */
    public int shareFormat = 0, pdfPaperSize = 1, shareSize;
    /**
     * -1 means no save is waiting. The value is set before permission is requested, so the
     * permission callbacks know which pages to write.
     */
    public int pendingSaveMode = -1; // 0: 保存当前页, 1: 保存所选页
    public static final int ZERO_FLAG = 0;
    /**
     * Byte length of the first selected page, measured when the share dialog opens. It is the base
     * for the size estimates in buildFormatLabel.
     */
    public long fileSize = 0;
    /**
     * A single worker thread, so page reloads run one at a time in the order they were submitted.
     */
    public ExecutorService executor;
    public boolean switchOn = false, pagesModified = false;
    /**
     * Built at field initialisation on the looper of the thread that constructs the activity.
     * Messages sent from the executor thread are therefore handled on that thread, not on the
     * worker.
     */
    public MessageHandler uiHandler = new MessageHandler(this, Looper.myLooper());
    /**
     * Cleared when a rotation starts and set back at the end of the same click.
     */
    public boolean rotateEnabled = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_page);
        pageComparator = new PageIndexComparator();
        int screenWidth = MyApplication.screenWidth;
        app = (MyApplication) getApplicationContext();
        deviceId = FileUtils.getFileDataPath(this);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Opened writable once here and reused for every updateModifiedTime call on this screen.
        database = databaseHelper.getWritableDatabase();
        selectedPages = new ArrayList<>();
        pages = app.documentPages;
        Intent intent = getIntent();
        parentPath = intent.getStringExtra("parent_path");
        // With no position extra the pager starts on the first page.
        currentIndex = intent.getIntExtra("position", 0);
        pageCount = pages.size();
        executor = Executors.newSingleThreadExecutor();
        // Mode 0 is Context.MODE_PRIVATE. The share dialog reads its paper size defaults from
        // these preferences.
        prefs = getSharedPreferences("beescan_sp", 0);
        contentLayout = findViewById(R.id.content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pageIndexText = findViewById(R.id.page_index_tv);
        viewPager = findViewById(R.id.viewPager);
        rotateButton = findViewById(R.id.menu_rotate);
        shareButton = findViewById(R.id.menu_share);
        saveButton = findViewById(R.id.menu_save);
        moreButton = findViewById(R.id.menu_more);
        ImageView flagCover = findViewById(R.id.flag_cover);
        pageAdapter = new PagePagerAdapter(this);
        // The adapter is given the pages before setCurrentItem, so the requested position falls
        // within the adapter's count.
        pageAdapter.setPages(pages);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(currentIndex);
        pageIndexText.setText((currentIndex + 1) + "/" + pageCount);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every action that uses pages.get(currentIndex) depends on this update to act on
                // the page being shown.
                currentIndex = position;
                pageIndexText.setText((currentIndex + 1) + "/" + pageCount);
                PageItem pageItem = pages.get(position);
                String path = pageItem.path;
                File pageFile = new File(path);
                if (pageFile.exists()) {
                    pageFile.getName();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tapped position is not passed on. The delete dialog receives only the activity.
        pageAdapter.callback = new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showDeleteDialog(ShowPageActivity.this);
            }
        };
        for (PageItem pageItem : pages) {
            String path = pageItem.path;
            File file = new File(path);
            file.length();
        }
        // All four toolbar buttons are routed through onClick and told apart by view id.
        rotateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Static helper that inflates dialog_delete_page and shows it as an AlertDialog with three
     * actions: take a new picture, delete and cancel. Each listener is given the dialog instance.
     * The views are looked up after show() because they belong to the inflated dialogView passed
     * to setView.
     */
    public static void showDeleteDialog(final ShowPageActivity pageActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(pageActivity);
        LayoutInflater inflater = pageActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_delete_page, null);
        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        dialog.show();
        TextView delete = (TextView) dialogView.findViewById(R.id.delete_tv);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel_tv);
        TextView local = (TextView) dialogView.findViewById(R.id.take_pic_tv);
        local.setOnClickListener(new PageActionListener(pageActivity, dialog, 0));
        delete.setOnClickListener(new ActionClickListener(3, pageActivity, dialog));
        cancel.setOnClickListener(new DialogDismissListener2(dialog, 3));
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // resultCode is ignored here. The pending save runs only if WRITE_EXTERNAL_STORAGE is
            // granted when the result arrives.
            case 10004:
                if (FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (pendingSaveMode == 0) {
                        try {
                            PageItem pageItem = pages.get(currentIndex);
                            String path = pageItem.path;
                            File srcFile = new File(path);
                            long timeMills = System.currentTimeMillis();
                            // The gallery name is the current time in milliseconds followed by
                            // ".jpeg".
                            String displayName = timeMills + ".jpeg";
                            ShareExporter.saveToGallery(this, displayName, srcFile);
                            Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            // In mode 0 a failure is only logged and no toast is shown.
                            ex.printStackTrace();
                        }
                    } else if (pendingSaveMode == 1) {
                        try {
                            // Any exception ends the loop, so pages already written stay saved and
                            // the failure toast is shown.
                            for (PageItem pageItem : selectedPages) {
                                String path = pageItem.path;
                                File srcFile = new File(path);
                                long timeMills = System.currentTimeMillis();
                                String displayName = timeMills + ".jpeg";
                                ShareExporter.saveToGallery(this, displayName, srcFile);
                            }
                            Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                            // Closes the share dialog if one was opened.
                            if (shareDialog != null) {
                                shareDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case 20001:
                // The picked images come back through app.pickedImages, not through the intent. Their
                // uri strings are copied before pickedImages is cleared, so the next pick starts empty.
                if (resultCode == RESULT_OK) {
                    ArrayList<String> retakePathList = new ArrayList<>();
                    for (AlbumItem recordItem : app.pickedImages) {
                        retakePathList.add(recordItem.uri);
                    }
                    app.pickedImages.clear();
                    // The current page's index is the number parsed from its file name, and it is
                    // sent to the crop screen in both branches.
                    PageItem pageItem = pages.get(currentIndex);
                    // With several images the multi-page crop screen is used, and with exactly one
                    // the single-page crop screen is used, which also receives the position. With
                    // none, nothing is started. Both screens report back under 20002.
                    if (retakePathList.size() > 1) {
                        // 查找封面页
                        for (PageItem item : pages) {
                            String path = item.name;
                            boolean isCover = path.endsWith("_COVER");
                            if (isCover) {
                                break;
                            }
                        }
                        Intent intent = new Intent(this, CropMilPictureActivity.class);
                        intent.setAction("retake_doc");
                        intent.putStringArrayListExtra("data", retakePathList);
                        intent.putExtra("parent_path", parentPath);
                        intent.putExtra("from_storage", 1);
                        intent.putExtra("index", pageItem.index);
                        startActivityForResult(intent, 20002);
                    } else if (retakePathList.size() == 1) {
                        String path = retakePathList.get(0);
                        Intent intent = new Intent(this, CropPictureActivity.class);
                        intent.setAction("retake_doc");
                        intent.putExtra("parent_path", parentPath);
                        intent.putExtra("uri", path);
                        intent.putExtra("from_storage", 1);
                        intent.putExtra("index", pageItem.index);
                        intent.putExtra("position", currentIndex);
                        startActivityForResult(intent, 20002);
                    }
                }
                break;
            // resultCode 30001 opens the local album again, and its result arrives under 20001, so
            // a retake can go round pick and crop more than once.
            case 20002:
                if (resultCode == RESULT_OK) {
                    pagesModified = true;
                    reloadPages();
                } else {
                    if (resultCode == 30001) {
                        // 本地图库
                        Intent intent = new Intent(this, LocalAlbumDetail.class);
                        startActivityForResult(intent, 20001);
                    }
                }
                break;
            case 20005:
                // Success from the filter or edit screen started in onOptionsItemSelected. The
                // whole list is reloaded from disk because the page files changed.
                if (resultCode == RESULT_OK) {
                    pagesModified = true;
                    reloadPages();
                }
                break;
            case 22003:
                if (resultCode == RESULT_OK) {
                    pagesModified = true;
                    reloadPages();
                }
                break;
            case 21100:
                // On success the signature screen is opened for the current page. Its result comes
                // back as 21101.
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.setClass(this, AddSignatureActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("position", currentIndex);
                    startActivityForResult(intent, 21101);
                }
                break;
            case 21101: // 页面已修改
                // On success it writes the current page's in-memory bitmap, which the signature
                // screen replaced, back over its file as a quality-100 JPEG.
                if (resultCode != RESULT_OK) {
                    break;
                }
                pagesModified = true;
                PageItem item = pages.get(currentIndex);
                pageAdapter.setPages(pages);
                pageAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex);
                String path = item.path;
                Bitmap bitmap = item.bitmap;
                try (FileOutputStream fos = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Stamps the document folder's modified time in the database with the current
                // time.
                DbUtils.updateModifiedTime(database, System.currentTimeMillis(), parentPath);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the page list from the files in parentPath on the executor thread, then sends
     * message 0 so MessageHandler refreshes the pager on the handler's looper. If the folder does
     * not exist or cannot be listed, the list ends up empty.
     */
    public final void reloadPages() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PageItem> listData = new ArrayList();
                File recordDir = new File(parentPath);
                if (recordDir.exists()) {
                    File[] files = recordDir.listFiles(new JpegFilter());
                    if (files != null) {
                        for (File file : files) {
                            String pagePath = file.getPath();
                            // String.replace removes ".jpeg" anywhere in the name, not only at the
                            // end.
                            String fileName = file.getName().replace(".jpeg", "");
                            String[] fileNameArray = fileName.split("_");
                            // The part after the first "_" is the page order number. For
                            // "abc_3.jpeg" the name becomes "abc_3" and the index 3, and "abc" is
                            // passed to formatDate. A name with no "_" or a non-numeric second
                            // part keeps index 0 and sorts first.
                            int index = 0;
                            if (fileNameArray.length > 1) {
                                try {
                                    index = Integer.parseInt(fileNameArray[1]);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            String path = pagePath;
                            String createdAt = FileUtils.formatDate(fileNameArray[0]);
                            long size = file.length();
                            PageItem pageItem = new PageItem();
                            pageItem.path = path;
                            pageItem.name = fileName;
                            pageItem.date = createdAt;
                            pageItem.index = index;
                            pageItem.size = ShareExporter.formatSize(size);
                            listData.add(pageItem);
                        }
                        // Collections.sort is stable, so pages with equal index keep the order in
                        // which listFiles returned them.
                        Collections.sort(listData, pageComparator);
                    }
                }
                // The contents are replaced in place, so app.documentPages and the adapter keep referring
                // to the same list object.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pages.clear();
                        pages.addAll((ArrayList<PageItem>)listData.clone());
                    }
                });
                // Message 0 is the only one MessageHandler acts on.
                uiHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.menu_rotate:
                // Rotates the current page's bitmap 90 degrees, which swaps its width and height
                // (1000x1500 becomes 1500x1000). It then overwrites the page file synchronously on
                // this thread and stamps the modified time. A page still loading is decoded here.
                if (rotateEnabled) {
                    rotateEnabled = false;
                    pagesModified = true;
                    PageItem pageItem = pages.get(currentIndex);
                    String path = pageItem.path;
                    Bitmap bitmap = pageItem.bitmap != null ? pageItem.bitmap : BitmapFactory.decodeFile(path);
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90);
                    // The rotated bitmap is stored back on the page item before the adapter is
                    // refreshed.
                    bitmap = pageItem.bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    try (FileOutputStream fos = new FileOutputStream(path)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    DbUtils.updateModifiedTime(database, System.currentTimeMillis(), parentPath);
                    pageAdapter.setPages(pages);
                    pageAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(currentIndex);
                    rotateEnabled = true;
                }
                break;
            case R.id.menu_more:
                // A new popup is built on every click. It is 3/5 of the screen wide and anchored
                // at the bottom right, with offsets of 32 and 100 density units converted to
                // pixels: at density 2.0 that is 64 and 200 pixels.
                morePopup = new PopupWindow(this);
                LayoutInflater layoutInflater = getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.layout_edit_page_more, null);
                morePopup.setContentView(view);
                int screenWidth = MyApplication.screenWidth;
                morePopup.setWidth(3 * screenWidth / 5);
                morePopup.setBackgroundDrawable(null);
                morePopup.setOutsideTouchable(true);
                morePopup.setElevation(8);
                int xOffset = (int) (32 * MyApplication.density);
                int yOffset = (int) (100 * MyApplication.density);
                morePopup.showAtLocation(contentLayout, Gravity.BOTTOM | Gravity.RIGHT, xOffset, yOffset);
                LinearLayout reorderLl = (LinearLayout) view.findViewById(R.id.reorder_ll);
                LinearLayout coverLl = (LinearLayout) view.findViewById(R.id.cover_ll);
                LinearLayout signLl = (LinearLayout) view.findViewById(R.id.sign_ll);
                LinearLayout deleteLl = (LinearLayout) view.findViewById(R.id.delete_ll);
                // Every option in the popup is given the activity and acts on its fields.
                reorderLl.setOnClickListener(new ReorderClickListener(this));
                coverLl.setOnClickListener(new ShowPageCoverClickListener(this));
                signLl.setOnClickListener(new SignClickListener(this));
                deleteLl.setOnClickListener(new ShowPageDismissListener(this));
                break;
            case R.id.menu_save:
                // The mode is recorded before any permission request, so a later grant in
                // onRequestPermissionsResult or onActivityResult can finish this save.
                pendingSaveMode = 0; // 保存页
                // Above Android 9 (API 28) the save goes ahead without checking
                // WRITE_EXTERNAL_STORAGE. Below that it needs the permission; otherwise a
                // rationale is shown or the permission is requested under code 10003.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                        || FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    try {
                        PageItem pageItem = pages.get(currentIndex);
                        File srcFile = new File(pageItem.path);
                        long timeMills = System.currentTimeMillis();
                        String displayName = timeMills + ".jpeg";
                        ShareExporter.saveToGallery(this, displayName, srcFile);
                        Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (PermissionRequester.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionRationale(10003, this, getString(R.string.permissions_write_storage));
                    } else {
                        PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10003);
                    }
                }
                break;
            case R.id.menu_share:
                // Sharing always starts with only the current page selected, and its file length
                // becomes fileSize.
                selectedPages.clear();
                selectedPages.add(pages.get(currentIndex));
                String path = selectedPages.get(0).path;
                File file = new File(path);
                fileSize = file.length();
                View shareView = LayoutInflater.from(this).inflate(R.layout.dialog_share_pages, null);
                shareDialog = new Dialog(this, R.style.MyDialog);
                shareDialog.setContentView(shareView);
                shareDialog.show();
                // Each opening of the dialog resets to PDF at full size.
                shareFormat = 0;
                shareSize = 0;
                switchOn = false;
                int settingsSize = prefs.getInt("setting_share_page_size", 1);
                // A setting of 6 falls back to the separately stored share_page_size. For example,
                // setting 6 with share_page_size 2 gives 2, which buildFormatLabel shows as
                // "PDF/B5".
                pdfPaperSize = settingsSize == 6 ? prefs.getInt("share_page_size", 1) : settingsSize;
                TextView titleTv = (TextView) shareView.findViewById(R.id.title_tv);
                RecyclerView pageList = (RecyclerView) shareView.findViewById(R.id.page_list);
                formatText = (TextView) shareView.findViewById(R.id.format_tv);
                RelativeLayout formatLl = (RelativeLayout) shareView.findViewById(R.id.format_rl);
                Switch sw = (Switch) shareView.findViewById(R.id.sw);
                ShareMenu emailMenu = (ShareMenu) shareView.findViewById(R.id.email);
                ShareMenu qqMenu = (ShareMenu) shareView.findViewById(R.id.qq);
                ShareMenu wxMenu = (ShareMenu) shareView.findViewById(R.id.wx);
                printMenu = (ShareMenu) shareView.findViewById(R.id.print);
                saveMenu = (ShareMenu) shareView.findViewById(R.id.save);
                ShareMenu moreMenu = (ShareMenu) shareView.findViewById(R.id.more);
                // The save entry starts disabled each time the dialog opens.
                saveMenu.setEnabled(false);
                boolean qqEnabled = FileUtils.isPackageInstalled(this, "com.tencent.mobileqq");
                boolean wxEnabled = FileUtils.isPackageInstalled(this, "com.tencent.mm");
                // Share targets whose app package is not installed on the device are disabled.
                if (!qqEnabled) {
                    qqMenu.setEnabled(false);
                }
                if (!wxEnabled) {
                    wxMenu.setEnabled(false);
                }
                if (switchOn) {
                    printMenu.setEnabled(false);
                } else {
                    printMenu.setEnabled(true);
                }
                if (switchOn) {
                    sw.setChecked(true);
                } else {
                    sw.setChecked(false);
                }
                // Must run after fileSize, shareFormat, shareSize and pdfPaperSize are set above,
                // because the label is built from them.
                formatText.setText(buildFormatLabel());
                sw.setOnCheckedChangeListener(new CheckedChangeListener2(this, 1));
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                pageList.setLayoutManager(layoutManager);
                pageList.addItemDecoration(new PageSpacingDecoration2(this));
                PageListAdapter2 pageListAdapter2 = new PageListAdapter2(this);
                // The strip is filled with every page of the document. selectedPages is handed
                // over separately as the current selection.
                ArrayList<PageItem> listData = pages;
                pageListAdapter2.pages.clear();
                pageListAdapter2.pages.addAll(listData);
                pageListAdapter2.setSelectedPages(selectedPages);
                pageList.setAdapter(pageListAdapter2);
                pageListAdapter2.listener = new PageSelectionListener3(this, pageListAdapter2, titleTv);
                // The targets are split between two listener classes. The int argument tells each
                // instance which option it stands for.
                formatLl.setOnClickListener(new ShareTargetListener(this, 0));
                emailMenu.setOnClickListener(new ShareChannelListener(this, 0));
                qqMenu.setOnClickListener(new ShareTargetListener(this, 1));
                wxMenu.setOnClickListener(new ShareChannelListener(this, 1));
                printMenu.setOnClickListener(new ShareTargetListener(this, 2));
                saveMenu.setOnClickListener(new ShareChannelListener(this, 2));
                moreMenu.setOnClickListener(new ShareTargetListener(this, 3));
                // Makes the dialog a full-width sheet at the bottom of the screen, as tall as its
                // content.
                Window win = shareDialog.getWindow();
                win.getDecorView().setPadding(0, ZERO_FLAG, 0, ZERO_FLAG);
                WindowManager.LayoutParams wlp = win.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                win.setAttributes(wlp);
                break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filiter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case R.id.filiter:
                PageItem pageItem = pages.get(currentIndex);
                String[] fileNameComps = pageItem.name.split("_");
                String ogrFileName = ".org_" + fileNameComps[0];
                File orgFile = new File(parentPath, ogrFileName);
                Uri metaData = orgFile.exists() ? Uri.fromFile(orgFile) : Uri.fromFile(new File(pageItem.path));
                Intent intent = new Intent(this, CropPictureActivity.class);
                intent.putExtra("parent_path", parentPath);
                intent.putExtra("from_storage", 1);
                intent.putExtra("uri", metaData.toString());
                intent.putExtra("position", currentIndex);
                intent.setAction("edit_doc");
                startActivityForResult(intent, 20005);
                break;
            case android.R.id.home:
                if (pagesModified) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case 10003:
                if (!FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    boolean showRationale = PermissionRequester.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (showRationale) {
                        showPermissionRationale(10003, this, getString(R.string.permissions_write_storage));
                    } else {
                        String tip = getString(R.string.set_permissions_write_storage);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(tip);
                        builder.setNegativeButton(getResources().getString(R.string.not_now), new EmptyDialogClickListener());
                        builder.setPositiveButton(getResources().getString(R.string.go_set), new OpenSettingsListener(this, 10004));
                        builder.create().show();
                    }
                } else {
                    if (pendingSaveMode == 0) {
                        try {
                            PageItem pageItem = pages.get(currentIndex);
                            String path = pageItem.path;
                            File srcFile = new File(path);
                            long timeMills = System.currentTimeMillis();
                            String displayName = timeMills + ".jpeg";
                            ShareExporter.saveToGallery(this, displayName, srcFile);
                            Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (pendingSaveMode == 1) {
                        try {
                            for (PageItem pageItem : selectedPages) {
                                String path = pageItem.path;
                                File srcFile = new File(path);
                                long timeMills = System.currentTimeMillis();
                                String displayName = timeMills + ".jpeg";
                                ShareExporter.saveToGallery(this, displayName, srcFile);
                            }
                            Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                            if (shareDialog != null) {
                                shareDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows a message with "not now" and "try again" buttons. The try-again listener is given both
     * the activity and the context passed in.
     */
    public final void showPermissionRationale(int requestCode, Context context, String tip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(tip);
        builder.setNegativeButton(getResources().getString(R.string.not_now), new EmptyDialogClickListener());
        builder.setPositiveButton(getResources().getString(R.string.tryag), new StoragePermissionListener3(this, context));
        builder.create().show();
    }

    /**
     * Builds the format summary for the share dialog. For example, shareFormat 0, pdfPaperSize 1
     * and shareSize 1 with a fileSize of 2,000,000 give "PDF/A4/中 （" + formatSize(1000000) + "）".
     * The size estimates use integer division, and a shareSize outside 0 to 2 adds no size part.
     */
    public final String buildFormatLabel() {
        String label = "";
        if (shareFormat != 0) {
            label = "JPEG";
        } else {
            switch(pdfPaperSize) {
                case 1: label="PDF/A4"; break;
                case 2: label="PDF/B5"; break;
                case 0: label="PDF/A3"; break;
                case 4: label="PDF/法律文件"; break;
                case 3: label="PDF/信件"; break;
                case 5: label="PDF/名片"; break;
                default:
                    label = "PDF";
                    break;
            }
        }
        switch(shareSize) {
            case 0:
                label += "/原图 （" + ShareExporter.formatSize(fileSize) + "）";
                break;
            case 1:
                label += "/中 （" + ShareExporter.formatSize(fileSize / 2) + "）";
                break;
            case 2:
                label += "/小 （" + ShareExporter.formatSize(fileSize / 4) + "）";
                break;
            default:
                break;
        }
        return label;
    }

    @Override
    public void onDestroy() {
        // Closed after any queued cover task, which still writes the database.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                database.close();
            }
        });
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && pagesModified) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
