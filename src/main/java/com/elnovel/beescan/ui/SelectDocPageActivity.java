/*
 * Lets the user pick pages of one document from a grid and act on the selection: share, save to
 * the gallery, move, copy or delete. The page list is the application object's documentPages list
 * itself, so pages removed here after a move are also gone from the list other screens read.
 * selectedPages holds the current choice; after each change it is passed back to the grid adapter,
 * and the toolbar count and bottom menu are updated from it. Share copies the selection into
 * sharePages and opens a bottom sheet whose listeners call back into this activity. Move and copy
 * start DocMoveActivity for a result, and a successful move sets modified so that leaving by home
 * or back returns RESULT_OK.
 */
package com.elnovel.beescan.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.view.ShareMenu;

import app.export.FileUtils;
import app.export.ShareExporter;
import app.listeners.BaseActivity;
import app.listeners.CheckedChangeListener;
import app.listeners.DeletePagesConfirmListener;
import app.listeners.EmptyDialogClickListener;
import app.listeners.PageSelectionListener;
import app.listeners.PageSpacingDecoration;
import app.listeners.ShareChannelListener;
import app.listeners.ShareTargetListener;
import app.listeners.StoragePermissionListener2;
import app.settings.ui.OpenSettingsListener;
import app.pages.PageAdapter2;
import app.pages.PageListAdapter2;

import db.DatabaseHelper;

import model.PageItem;

import app.compat.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//document页面，选择页面
public class SelectDocPageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list object as the application's documentPages, not a copy, so removeAll on it
     * changes the shared list.
     */
    public  ArrayList<PageItem> allPages;
    /**
     * Pages currently ticked, in the order they were tapped; the grid adapter, toolbar title and
     * bottom menu are refreshed from it after every change.
     */
    public ArrayList<PageItem> selectedPages;
    /**
     * Copy of the selection taken when the share sheet opens; the sheet's page strip edits this
     * list, and the permission-result paths save the pages it holds.
     */
    public ArrayList<PageItem> sharePages;

    public GridView gridView;
    public View bottomMenu;
    public ImageView shareButton,saveButton,moveButton,copyButton,deleteButton;
    public MenuItem selectAllItem;

    public PageAdapter2 pageAdapter;
    /**
     * Decides the select-all menu title; true once the selection size reaches the page count.
     */
    public Boolean allSelected = false;
    /**
     * Set by the move button when any chosen path ends in "_COVER.jpeg"; read when the move result
     * arrives to decide whether the new first page must take over the cover.
     */
    public boolean coverSelected = false;
    public String rootPath;
    public String docPath;
    /**
     * Set to true only after a successful move; home and back then report RESULT_OK to the caller.
     */
    public boolean modified = false;
    public Toolbar toolbar;
    public SQLiteDatabase database;
    public ExecutorService executor;
    public SharedPreferences prefs;
    private static final int DEFAULT_VALUE = 0;
    /**
     * 0 means PDF in getFormatLabel, and any other value means JPEG.
     */
    public int formatType = DEFAULT_VALUE;
    /**
     * Index 0 to 5 of the PDF paper label in getFormatLabel; the share sheet overwrites it from
     * preferences each time it opens.
     */
    public int pageSize = DEFAULT_VALUE+1;
    /**
     * 0, 1 or 2 selects the original, one-half or one-quarter size estimate in getFormatLabel.
     */
    public int scaleIndex;
    /**
     * The format sheet's choices until its save button commits them to formatType, pageSize and
     * scaleIndex.
     */
    public int pendingFormatType, pendingPageSize, pendingScaleIndex;
    /**
     * Sum in bytes of the file lengths in sharePages, used for the size estimates in the format
     * label.
     */
    public long totalSize = 0;
    /**
     * Reset to false each time the share sheet opens; while it is true, the sheet's print entry is
     * disabled.
     */
    public boolean switchChecked = false;
    public TextView formatText;
    public Dialog shareDialog;
    public ShareMenu saveMenu,printMenu;
    /**
     * Bound to the looper of the thread that builds the activity, which is the main thread, so the
     * background save can show its toast from here; any message shows the success text.
     */
    public Handler saveHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(SelectDocPageActivity.this, "保存成功", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Shows the message with a dismiss button and a retry button handled by
     * StoragePermissionListener2, which gets this activity and the given context.
     */
    public void showRetryDialog(int requestCode, Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);

        builder.setNegativeButton(getResources().getString(R.string.not_now), new EmptyDialogClickListener());
        builder.setPositiveButton(getResources().getString(R.string.tryag), new StoragePermissionListener2(this,context));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 10004 is the code passed to OpenSettingsListener in the permission flow, so it arrives after
     * the user returns from settings; 20008 is the move result. A copy result (20009) changes
     * nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == 10004) {
            // Saves only if write permission is now granted; otherwise the return from settings
            // does nothing.
            if (FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    for (PageItem page : sharePages) {
                        String path = page.path;

                        ShareExporter.saveToGallery(this, System.currentTimeMillis() + ".jpeg"
                                , new File(path));
                    }

                    // The success toast appears only after every page is saved; the first
                    // exception ends the loop, leaving earlier pages saved, and shows the failure
                    // toast instead.
                    Toast.makeText(SelectDocPageActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                    if(shareDialog!=null) shareDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SelectDocPageActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                }
            }
        }else if(requestCode == 20008){//移动doc
            // Only RESULT_OK from the move screen changes anything; a cancelled move keeps the
            // selection as it was.
            if (resultCode == RESULT_OK) {
                modified = true;

                allPages.removeAll(selectedPages);
                // The cover moved away with the selection, so the first remaining page becomes the
                // cover. Example: ".../p3.jpeg" is renamed to ".../p3_COVER.jpeg" in the same
                // folder, and its name gets "_COVER" appended. Nothing happens if no pages are
                // left.
                if(allPages.size()>0&&coverSelected){//移走的包括封面且allPage不为空
                    PageItem page = allPages.get(0);//第一页变封面
                    String pagePath = page.path;
                    File page_coverFile = new File(pagePath);
                    String docName = page_coverFile.getName();
                    File coverFile = new File(page_coverFile.getParent(), docName.replace(".jpeg", "_COVER.jpeg"));
                    page_coverFile.renameTo(coverFile);
                    page.setPath(coverFile.getPath());
                    page.name = page.name + "_COVER";
                }


                // Clears the selection and hides the bottom menu, since the pages it referred to
                // are gone.
                selectedPages.clear();
                pageAdapter.setPageItems(allPages);
                pageAdapter.setSelected(selectedPages);
                pageAdapter.notifyDataSetChanged();
                coverSelected = false;
                allSelected = false;
                selectAllItem.setTitle(R.string.select_all);
                toolbar.setTitle("已选择0页");
                bottomMenu.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Handles the five bottom-menu buttons; each acts on selectedPages as it is when tapped.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.share_bt:

                // A snapshot is taken so that ticking pages inside the sheet does not change the
                // grid's selection.
                sharePages.clear();
                sharePages.addAll(selectedPages);
                //计算总size
                totalSize = 0;
                // File.length gives 0 for a missing file, so such a page adds nothing to the
                // estimate.
                for (PageItem page : sharePages) {
                    String path = page.path;
                    File imageFile = new File(path);
                    totalSize += imageFile.length();
                }

                View shareMenu = LayoutInflater.from(this).inflate(R.layout.dialog_share_pages,null);

                shareDialog = new Dialog(this, R.style.MyDialog);
                shareDialog.setContentView(shareMenu);
                shareDialog.show();

                // Each opening resets the format to PDF, the scale to original and the switch to
                // off. Page size comes from preferences: setting 6 means use the separately stored
                // "share_page_size", and any other value is the index itself. For example, setting
                // 2 gives pageSize 2, shown as "PDF/B5".
                formatType = DEFAULT_VALUE;
                scaleIndex = DEFAULT_VALUE;
                switchChecked = false;
                int format_size_ind = prefs.getInt("setting_share_page_size", DEFAULT_VALUE + 1);

                if(format_size_ind==6) pageSize = prefs.getInt("share_page_size", DEFAULT_VALUE + 1);
                else pageSize =  format_size_ind;

                TextView titleTv = shareMenu.findViewById(R.id.title_tv);
                RecyclerView pageList = shareMenu.findViewById(R.id.page_list);
                formatText = shareMenu.findViewById(R.id.format_tv);
                RelativeLayout formatLayout = shareMenu.findViewById(R.id.format_rl);
                Switch aSwitch = (Switch) shareMenu.findViewById(R.id.sw);
                ShareMenu email = (ShareMenu) shareMenu.findViewById(R.id.email);
                ShareMenu qq = (ShareMenu) shareMenu.findViewById(R.id.qq);
                ShareMenu wx = (ShareMenu) shareMenu.findViewById(R.id.wx);
                printMenu = (ShareMenu) shareMenu.findViewById(R.id.print);
                saveMenu = (ShareMenu) shareMenu.findViewById(R.id.save);
                ShareMenu more = (ShareMenu) shareMenu.findViewById(R.id.more);
                // The save entry starts disabled whenever the sheet opens.
                saveMenu.setEnabled(false);

                titleTv.setText("已选择" + sharePages.size() + "页");
                // The two messaging entries are disabled when their app packages are not installed
                // on the device.
                boolean qqAvailable = FileUtils.isPackageInstalled(this, "com.tencent.mobileqq");
                boolean wxAvailable = FileUtils.isPackageInstalled(this, "com.tencent.mm");
                if (!qqAvailable) qq.setEnabled(false);
                if (!wxAvailable) wx.setEnabled(false);
                // switchChecked was just set to false, so here print is enabled and the switch
                // starts unchecked.
                if(switchChecked) printMenu.setEnabled(false);
                else printMenu.setEnabled(true);
                if(switchChecked)aSwitch.setChecked(true);
                else aSwitch.setChecked(false);
                formatText.setText(getFormatLabel());
                aSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this,1));
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                pageList.setLayoutManager(layoutManager);
                pageList.addItemDecoration(new PageSpacingDecoration(this));
                // The strip lists every page of the document and marks sharePages as chosen;
                // PageSelectionListener also receives the title view so the count can be updated.
                PageListAdapter2 sharePageListAdapter = new PageListAdapter2(this);
                sharePageListAdapter.setPageItems(allPages);
                sharePageListAdapter.setSelectedPages(sharePages);
                pageList.setAdapter(sharePageListAdapter);
                sharePageListAdapter.listener = new PageSelectionListener(this, sharePageListAdapter,titleTv);
                // Each entry gets a listener holding this activity and an index from 0 to 3, split
                // between ShareTargetListener and ShareChannelListener.
                formatLayout.setOnClickListener(new ShareTargetListener(this,0));
                email.setOnClickListener(new ShareChannelListener(this,0));
                qq.setOnClickListener(new ShareTargetListener(this,1));
                wx.setOnClickListener(new ShareChannelListener(this,1));
                printMenu.setOnClickListener(new ShareTargetListener(this,2));
                saveMenu.setOnClickListener(new ShareChannelListener(this,2));
                more.setOnClickListener(new ShareTargetListener(this,3));

                // 设置对话框大小

                Window window = shareDialog.getWindow();
                // Removes the decor padding and pins the dialog full-width at the bottom of the
                // screen, with its height fitted to the content.
                window.getDecorView().setPadding(0,0,0,0);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度填充屏幕
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应
                window.setAttributes(layoutParams);

                //==========================share end =============================================
                break;
            case R.id.save_bt:
                //保存到系统相册
                final ArrayList<PageItem> savePages = new ArrayList<>(selectedPages);
                // The executor has a single thread, so repeated taps queue their saves and run
                // them one after another.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Iterates a copy of the selection taken on the UI thread, so changing
                            // the selection during the save does not affect what gets saved.
                            for (PageItem page : savePages) {
                                String path = page.path;

                                ShareExporter.saveToGallery(SelectDocPageActivity.this, System.currentTimeMillis() + ".jpeg"
                                        , new File(path));
                            }
                            // Reached only when every page saved; one exception skips the rest and
                            // posts the failure toast to the main thread instead.
                            saveHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SelectDocPageActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.move_bt:
                //移动,doc path+文件夹
                ArrayList<String> selectedMoveFiles = new ArrayList<>();
                // Reset so a true value from an earlier cancelled move does not carry over.
                coverSelected = false;
                // Also resets coverSelected, so a cover chosen in an earlier cancelled move does
                // not carry over; the flag is true when any selected path is a cover.
                for (PageItem selectPage:selectedPages){
                    String path = selectPage.path;
                    selectedMoveFiles.add(path);
                    if(path.endsWith("_COVER.jpeg")) coverSelected = true;
                }

                intent = new Intent(SelectDocPageActivity.this, DocMoveActivity.class);
                // Move and copy send the same extras and differ only in "action" (0 or 1) and the
                // request code (20008 or 20009).
                intent.putExtra("dataType", 1);
                intent.putExtra("parent_path",rootPath+"/所有文件");
                intent.putExtra("action", 0);
                intent.putStringArrayListExtra("doc", selectedMoveFiles);
                startActivityForResult(intent, 20008);
                break;
            case R.id.copy_bt:
                //复制到

                ArrayList<String> selectedCopyFiles = new ArrayList<>();

                for (PageItem selectPage:selectedPages){
                    String path = selectPage.path;
                    selectedCopyFiles.add(path);
                }

                intent = new Intent(SelectDocPageActivity.this, DocMoveActivity.class);
                intent.putExtra("dataType", 1);
                intent.putExtra("parent_path",rootPath+"/所有文件");
                intent.putExtra("action", 1);
                intent.putStringArrayListExtra("doc", selectedCopyFiles);
                startActivityForResult(intent, 20009);
                break;
            case R.id.delete_bt:
                //删除,弹对话框

                View view = LayoutInflater.from(this).inflate(R.layout.dialg_delete_doc_page,null);
                // The bottom menu is shown only while the selection is non-empty, so get(0) has a
                // page to use as the preview.
                ImageView iv = view.findViewById(R.id.iv);
                TextView countTv = view.findViewById(R.id.count_tv);
                iv.setImageBitmap(selectedPages.get(0).thumbnail);
                countTv.setText(selectedPages.size()+"页");

                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setView(view);

                builder1.setTitle(R.string.delete_selected);
                // The actual deletion is done by DeletePagesConfirmListener when the user
                // confirms.
                builder1.setPositiveButton(R.string.delete, new DeletePagesConfirmListener(this));
                builder1.setNegativeButton(R.string.cancel, null);

                AlertDialog deleteDialog = builder1.create();
                deleteDialog.show();

                break;
        }


    }
    //格式
    public String getFormatLabel(){
        // Builds the sheet's format label from formatType, pageSize, scaleIndex and totalSize.
        // Example: formatType 0, pageSize 1, scaleIndex 1 and totalSize 2000000 give "PDF/A4/中 ("
        // plus formatSize(1000000) plus ")".
        String formatText = "PDF";
        if(formatType==0){

            // A pageSize outside 0 to 5 leaves the plain "PDF" label.
            switch (pageSize){
                case 0: formatText = "PDF/A3";break;
                case 1: formatText = "PDF/A4";break;
                case 2: formatText = "PDF/B5";break;
                case 3: formatText = "PDF/信件";break;
                case 4: formatText = "PDF/法律文件";break;
                case 5: formatText = "PDF/名片";break;
            }

        }else{
            formatText = "JPEG";
        }
        // The size estimate uses integer division by 2 or 4; a scaleIndex outside 0 to 2 adds no
        // size part.
        switch (scaleIndex){
            case 0: formatText += "/原图 （"+ShareExporter.formatSize(totalSize)+"）" ;break;
            case 1: formatText += "/中 （"+ShareExporter.formatSize(totalSize/2)+"）" ;break;
            case 2: formatText += "/小 （"+ShareExporter.formatSize(totalSize/4)+"）" ;break;
        }
        return formatText;
    }
    /**
     * "select_position" is -1 when no page is preselected; otherwise that page starts selected,
     * and the grid scrolls to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_page);
        Intent intent = getIntent();
        docPath = intent.getStringExtra("path");
        int position =intent.getIntExtra("select_position",-1);


        int screenWidth = MyApplication.screenWidth;
        MyApplication app = (MyApplication)getApplicationContext();
        allPages = app.documentPages;
        selectedPages = new ArrayList<>();
        sharePages = new ArrayList<>();
        prefs = getSharedPreferences("beescan_sp", Context.MODE_PRIVATE);
        executor = Executors.newSingleThreadExecutor();

        rootPath =  FileUtils.getFileDataPath(this);
        // The writable database stays open for the activity's lifetime and is closed in onDestroy.
        database = new DatabaseHelper(this).getWritableDatabase();



        toolbar = findViewById(R.id.toolbar);
        gridView = findViewById(R.id.gridView);
        bottomMenu = findViewById(R.id.bottom_menu);
        shareButton = findViewById(R.id.share_bt);
        saveButton = findViewById(R.id.save_bt);
        moveButton = findViewById(R.id.move_bt);
        copyButton = findViewById(R.id.copy_bt);
        deleteButton = findViewById(R.id.delete_bt);

        if(position>-1){
            selectedPages.add(allPages.get(position));

            // If the document has only one page, selecting it selects all pages, so the menu
            // starts as unselect-all.
            if(allPages.size()==1) allSelected = true;
        }

        toolbar.setTitle("已选择"+selectedPages.size()+"页");
        setSupportActionBar(toolbar);

        int selectedPosition = 0;
        if(selectedPages.size()>0){
            bottomMenu.setVisibility(View.VISIBLE);
            PageItem page = selectedPages.get(0);
            selectedPosition = allPages.indexOf(page);

        }

        pageAdapter = new PageAdapter2(this);
        pageAdapter.setPageItems(allPages);
        pageAdapter.setSelected(selectedPages);
        gridView.setAdapter(pageAdapter);
        gridView.smoothScrollToPosition(selectedPosition);
        pageAdapter.notifyDataSetChanged();
        // Tapping a page toggles it. The >= test switches the menu to unselect-all once every page
        // is ticked, and the toolbar shows the count or falls back to "选择" when nothing is
        // selected.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PageItem page = allPages.get(position);
                if (!selectedPages.contains(page))
                    selectedPages.add(page);
                else selectedPages.remove(page);
                if(selectedPages.size()>=allPages.size()) {
                    allSelected = true;
                    selectAllItem.setTitle(R.string.unselect_all);
                }else{
                    allSelected = false;
                    selectAllItem.setTitle(R.string.select_all);
                }
                pageAdapter.setSelected(selectedPages);
                pageAdapter.notifyDataSetChanged();
                if(selectedPages.size()>0){
                    toolbar.setTitle("已选择"+selectedPages.size()+"页");
                    bottomMenu.setVisibility(View.VISIBLE);
                }else {
                    toolbar.setTitle("选择");
                    bottomMenu.setVisibility(View.GONE);
                }

            }
        });
        // Same toggle as a tap; returning true consumes the long press, so no click also fires for
        // it.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PageItem page = allPages.get(position);
                if (!selectedPages.contains(page))
                    selectedPages.add(page);
                else selectedPages.remove(page);
                if(selectedPages.size()>=allPages.size()) {
                    allSelected = true;
                    selectAllItem.setTitle(R.string.unselect_all);
                }else{
                    allSelected = false;
                    selectAllItem.setTitle(R.string.select_all);
                }
                pageAdapter.setSelected(selectedPages);
                pageAdapter.notifyDataSetChanged();
                if(selectedPages.size()>0){
                    toolbar.setTitle("已选择"+selectedPages.size()+"页");
                    bottomMenu.setVisibility(View.VISIBLE);
                }else {
                    toolbar.setTitle("选择");
                    bottomMenu.setVisibility(View.GONE);
                }
                return true;
            }
        });



        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    /**
     * Home reports RESULT_OK only after a move, then closes the screen. Select-all either clears
     * the selection or replaces it with every page, and then refreshes the same views as a tap.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(modified) {
                    setResult(RESULT_OK);}
                finish();
                break;
            case R.id.select_all:
                if (allSelected) {
                    allSelected = false;
                    selectAllItem.setTitle(R.string.select_all);
                    selectedPages.clear();
                } else {
                    allSelected = true;
                    selectAllItem.setTitle(R.string.unselect_all);
                    selectedPages.clear();
                    selectedPages.addAll(allPages);
                }
                pageAdapter.setSelected(selectedPages);
                pageAdapter.notifyDataSetChanged();
                if(selectedPages.size()>0){
                    toolbar.setTitle("已选择"+selectedPages.size()+"页");
                    bottomMenu.setVisibility(View.VISIBLE);
                }else {
                    toolbar.setTitle("选择");
                    bottomMenu.setVisibility(View.GONE);
                }
                break;

        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Handles the write-storage request 10003; any other request code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // If denied, either explain and offer a retry or, once the system no longer asks,
            // offer the app's settings (10004); if granted, save the share snapshot to the gallery
            // on the main thread.
            case 10003:
                if (!FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (PermissionRequester.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        showRetryDialog(10003,this, this.getString(R.string.permissions_write_storage));
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.set_permissions_write_storage));
                        builder.setNegativeButton(getResources().getString(R.string.not_now), new EmptyDialogClickListener());
                        builder.setPositiveButton(getResources().getString(R.string.go_set), new OpenSettingsListener(this, 10004));
                        builder.create().show();
                    }

                }else{

                    try {
                        for (PageItem page : sharePages) {
                            String path = page.path;

                            ShareExporter.saveToGallery(SelectDocPageActivity.this, System.currentTimeMillis() + ".jpeg"
                                    , new File(path));
                        }

                        Toast.makeText(SelectDocPageActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                        if(shareDialog!=null) shareDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SelectDocPageActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * The menu may be built after onCreate, so its title is set from the allSelected value chosen
     * there.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_doc_select, menu);
        selectAllItem = menu.findItem(R.id.select_all);
        if (allSelected)
            selectAllItem.setTitle(R.string.unselect_all);
        else selectAllItem.setTitle(R.string.select_all);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // shutdown still runs saves already queued but accepts no new ones; the database is closed
        // before the superclass teardown.
        executor.shutdown();
        database.close();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result before the default back handling runs, so the caller sees RESULT_OK
        // after a move.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            if(modified) setResult(RESULT_OK);

        }
        return super.onKeyDown(keyCode, event);
    }




}
