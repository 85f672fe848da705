/*
 * Searches the folders and documents under a parent path, or the saved favorites, and lists the
 * matches newest first. onCreate queues loadItems on a single-thread executor, which scans the
 * disk into folderItems and docItems. Typed keywords then queue SearchFilterTask jobs on the same
 * executor, so each search runs after any load queued before it. Handler message 1 shows allItems
 * in the adapter, and message 2 runs search again with the stored keyword. When a child screen
 * reports a change, the lists are reloaded and the search is repeated, and resultChanged makes
 * cancel or a key press return RESULT_OK to the caller.
 */
package com.elnovel.beescan.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;

import db.DbUtils;
import db.DatabaseHelper;
import app.export.FileUtils;
import app.export.FolderFilter;
import app.export.NonFolderFilter;
import app.export.JpegFilter;
import app.listeners.BaseActivity;
import app.listeners.SearchFilterTask;
import app.pages.DocumentAdapter;
import model.DocumentItem;
import model.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds search state that both the UI thread and the executor thread use: the item lists, the
 * keyword and the selected tab.
 */
public class SearchActivity extends BaseActivity {
    public TextView allTab;
    public TextView folderTab;
    public TextView docTab;
    /**
     * The folder whose tree is scanned, taken from the caller's "parent_path" extra.
     */
    public String parentPath;
    /**
     * Opened in onCreate and closed on the executor in onDestroy. loadItems and collectFiles read
     * favorite paths and stored timestamps through it.
     */
    public SQLiteDatabase database;
    /**
     * The list the adapter shows. Message 1 hands it to the adapter, and item clicks index into it
     * by position.
     */
    public ArrayList<DocumentItem> allItems;
    /**
     * Filled by loadItems from a local list, and only after the scan has finished.
     */
    public ArrayList<DocumentItem> folderItems;
    public ArrayList<DocumentItem> docItems;
    public ExecutorService executor;
    public EditText searchInput;
    public TextView cancelTextView;
    public RecyclerView recyclerView;
    public DocumentAdapter adapter;
    /**
     * The selected tab, as set by the tab click handlers: 0 for all, 1 for folders and 3 for
     * documents.
     */
    public int tabIndex = 0;
    public RecentFirstComparator comparator = new RecentFirstComparator();
    /**
     * The trimmed search text, or null once the input is empty. Message 2 and the tab clicks reuse
     * it.
     */
    public String keyword;
    public ImageView noDataImage;
    /**
     * Set once a child screen reports a change. It makes cancel and key presses return RESULT_OK.
     */
    public boolean resultChanged = false;
    /**
     * True only when parentPath is the favorites folder. It switches loadItems to reading the
     * favorites table.
     */
    public boolean inFavorites = false;

    // 1: show the current results, 2: run the search again
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Executor tasks post here to get back to the looper thread before they touch any
            // views.
            switch (msg.what) {
                case 1:
                    // The empty-state image is shown only when there are no results.
                    if (allItems.size() > 0) {
                        noDataImage.setVisibility(View.GONE);
                    }else{
                        noDataImage.setVisibility(View.VISIBLE);
                    }
                    adapter.setItems(allItems);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Queues a fresh search task with the current keyword. Nothing is queued when
                    // keyword is null.
                    search(SearchActivity.this, keyword);
                    break;
            }
        }
    };


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search);
        String path = FileUtils.getFileDataPath(this);
        parentPath = getIntent().getStringExtra("parent_path");
        // Favorites mode is chosen only when the caller passes exactly this fixed sub-path of the
        // app data path. Any other path is scanned as a folder tree.
        if ((path + "/所有文件/收藏_FOLDER").equals(parentPath)){
            inFavorites = true;
        }
        DatabaseHelper helper = new DatabaseHelper(this);
        // The handle is kept for the activity's whole life and is used from the executor thread.
        database = helper.getWritableDatabase();

        allItems = new ArrayList<>();
        folderItems = new ArrayList<>();
        docItems = new ArrayList<>();

        // One worker thread runs the initial load, every search and the final database close, in
        // the order they are submitted.
        executor = Executors.newSingleThreadExecutor();

        allTab = findViewById(R.id.tab_all);
        folderTab = findViewById(R.id.tab_folder);
        docTab = findViewById(R.id.tab_doc);
        noDataImage = findViewById(R.id.no_data_iv);
        searchInput = findViewById(R.id.search_et);
        cancelTextView = findViewById(R.id.search_cancel_tv);
        TextView emptyTextView = findViewById(R.id.empty_tv);
        recyclerView = findViewById(R.id.recyclerView);

        searchInput.setShowSoftInputOnFocus(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new DocumentAdapter(this);
        adapter.layoutMode = 1;
        recyclerView.setAdapter(adapter);

        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Each tab click recolors all three tabs and queues the search again with the
                // stored keyword. Nothing is queued if no keyword is set.
                tabIndex = 0;

                allTab.setTextColor(getResources().getColor(R.color.white));
                allTab.setBackground(getResources().getDrawable(R.drawable.tab_ripple_sel));

                folderTab.setTextColor(getResources().getColor(R.color.text_color));
                folderTab.setBackground(getResources().getDrawable(R.drawable.tab_ripple));

                docTab.setTextColor(getResources().getColor(R.color.text_color));
                docTab.setBackground(getResources().getDrawable(R.drawable.tab_ripple));

                search(SearchActivity.this, keyword);
            }
        });

        folderTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                tabIndex = 1;

                allTab.setTextColor(getResources().getColor(R.color.text_color));
                allTab.setBackground(getResources().getDrawable(R.drawable.tab_ripple));

                folderTab.setTextColor(getResources().getColor(R.color.white));
                folderTab.setBackground(getResources().getDrawable(R.drawable.tab_ripple_sel));

                docTab.setTextColor(getResources().getColor(R.color.text_color));
                docTab.setBackground(getResources().getDrawable(R.drawable.tab_ripple));

                search(SearchActivity.this, keyword);
            }
        });

        docTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                tabIndex = 3;

                allTab.setTextColor(getResources().getColor(R.color.text_color));
                allTab.setBackground(getResources().getDrawable(R.drawable.tab_ripple));

                folderTab.setTextColor(getResources().getColor(R.color.text_color));
                folderTab.setBackground(getResources().getDrawable(R.drawable.tab_ripple));

                docTab.setTextColor(getResources().getColor(R.color.white));
                docTab.setBackground(getResources().getDrawable(R.drawable.tab_ripple_sel));

                search(SearchActivity.this, keyword);
            }
        });

        adapter.onItemClickListener = new OnItemClickListener() {

            @Override
            public final void onItemClick(int position) {
                // The position indexes allItems, which is the list last given to the adapter.
                DocumentItem item = allItems.get(position);
                int type = item.type;
                String path = item.path;
                int pageCnt = item.fileCount;
                Intent intent;
                // Type 0 is a folder and opens FolderActivity on that path. Any other type opens
                // the document editor with its page count. Request codes 20004 and 20005 are
                // matched in onActivityResult.
                if (type == 0) {
                    intent = new Intent(SearchActivity.this, FolderActivity.class);
                    intent.putExtra("parent_path", path);
                    SearchActivity.this.startActivityForResult(intent, 20004);
                }else{
                    intent = new Intent(SearchActivity.this, EditDocumentActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("pageCount", pageCnt);
                    SearchActivity.this.startActivityForResult(intent, 20005);
                }
            }
        };

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty. For example, " cat " searches for "cat",
                // while "   " clears the list on the UI thread without queuing a task.
                if (editable != null && editable.toString().trim().length() > 0) {
                    keyword = editable.toString().trim();
                    search(SearchActivity.this, keyword);
                }else{
                    keyword = null;
                    allItems.clear();
                    adapter.setItems(allItems);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action hides the soft keyboard, because the search
                // itself already ran as the text changed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchActivity search = SearchActivity.this;
                    IBinder binder = search.searchInput.getWindowToken();
                    // Any failure while hiding the keyboard is ignored.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                }
                // Returning false leaves the action to the default handling.
                return false;
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // RESULT_OK is sent only after a child screen has reported a change, which tells
                // the caller to refresh.
                if (resultChanged) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        // The first scan runs off the UI thread. Searches queued later wait behind it on the
        // single worker.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                loadItems(SearchActivity.this);
            }
        });
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is logged, and the search key also hides the keyboard.
        Log.e("key code", keyCode + " ");
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            IBinder binder = searchInput.getWindowToken();
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ex) {

            }
        }
        // The result is set before super handles the key, so any finish that follows already
        // carries RESULT_OK.
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    // Fills the folder and document lists, from the favorites table or by walking the parent folder
    public static void loadItems(SearchActivity search) {
        // Results go into local lists first. The activity's lists are cleared and refilled only
        // once the scan is done.
        ArrayList<DocumentItem> folderItems = new ArrayList<>();
        ArrayList<DocumentItem> docItems = new ArrayList<>();
        if (search.inFavorites){
            ArrayList<String> list = DbUtils.getFavoritePaths(search.database);
            for (String i : list) {
                // Empty stored paths are skipped, and so are paths whose file no longer exists.
                if (TextUtils.isEmpty(i)){
                    continue;
                }
                File file = new File(i);
                if (file.exists()){
                    String fileName = file.getName();
                    // Both times default to the file's modification time. When getTimestamps
                    // returns a stored map, that map overrides both values.
                    long createAt = file.lastModified();
                    long updateAt = file.lastModified();
                    Map<String, Long> timestamps = DbUtils.getTimestamps(search.database, file.getPath());
                    if (timestamps != null){
                        createAt = timestamps.get("createAt");
                        updateAt = timestamps.get("updateAt");
                    }
                    DocumentItem item = new DocumentItem();
                    item.createAt = createAt;
                    item.updateAt = updateAt;
                    item.path = i;
                    // A path ending in "_FOLDER" is a folder. Its subfolder and other-entry counts
                    // come from the two filters, and its name drops the suffix, so "Work_FOLDER"
                    // becomes "Work".
                    if (i.endsWith("_FOLDER")){
                        File[] folderList = file.listFiles(new FolderFilter());
                        File[] files = file.listFiles(new NonFolderFilter());
                        int sublen = folderList == null ? 0 : folderList.length;
                        int subFileLen = files == null ? 0 : files.length;
                        item.type = 0;
                        item.name = fileName.replace("_FOLDER", "");
                        item.folderCount = sublen;
                        item.fileCount = subFileLen;
                        folderItems.add(item);
                    }else {
                        item.type = 1;
                        item.name = fileName;
                        // Any other path is a document whose pages are the entries JpegFilter
                        // accepts. fileCount is their number, or 0 if the listing is null or
                        // empty.
                        File[] pages = file.listFiles(new JpegFilter());
                        int len = 0;
                        if(pages != null && pages.length > 0) {
                            len = pages.length;
                            File coverPath = null;
                            try {
                                for(File f : pages) {
                                    // A page whose name ends in "_COVER.jpeg" becomes the cover.
                                    // Otherwise the first listed page is used.
                                    if(f.getName().endsWith("_COVER.jpeg")) {
                                        coverPath = f;
                                        break;
                                    }
                                }
                                if (coverPath == null){
                                    coverPath = pages[0];
                                }
                                BitmapFactory.Options coverOpt = new BitmapFactory.Options();
                                // A sample size of 4 decodes a quarter of the width and height.
                                // For example, a 2000x1600 page becomes a 500x400 thumbnail, with
                                // a sixteenth of the pixels.
                                coverOpt.inSampleSize = 4;
                                item.cover = BitmapFactory.decodeFile(coverPath.getPath(), coverOpt);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        item.fileCount = len;
                        docItems.add(item);
                    }
                }
            }
        }else {
            // Outside favorites, the tree under parentPath is walked and each list is sorted
            // newest first. The favorites lists keep the order of the stored paths.
            File parentFile = new File(search.parentPath);
            search.collectFiles(parentFile, folderItems, docItems);
            Collections.sort(folderItems, search.comparator);
            Collections.sort(docItems, search.comparator);
        }

        search.folderItems.clear();
        search.folderItems.addAll(folderItems);
        search.docItems.clear();
        search.docItems.addAll(docItems);
    }

    // Walks the folder tree; "_FOLDER" directories are descended into, other directories are documents
    public final void collectFiles(File file, ArrayList<DocumentItem> folderItems, ArrayList<DocumentItem> docItems) {
        // listFiles returns null for a path that is not a directory or on an I/O error, and in
        // that case nothing is added.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Plain files are skipped at every level, so only directories become items.
                if (f.isDirectory()) {
                    long updateAt = f.lastModified();
                    long createAt = f.lastModified();
                    Map<String, Long> timestamps = DbUtils.getTimestamps(database, f.getPath());
                    if (timestamps != null){
                        createAt = timestamps.get("createAt");
                        updateAt = timestamps.get("updateAt");
                    }
                    String fileName = f.getName();
                    DocumentItem item = new DocumentItem();
                    item.updateAt = updateAt;
                    item.path = f.getPath();
                    if (fileName.endsWith("_FOLDER")) {
                        // The name is cut at the last "_FOLDER", so "a_FOLDER" becomes "a".
                        item.name = fileName.substring(0, fileName.lastIndexOf("_FOLDER"));
                        item.type = 0;
                        File[] folderList = f.listFiles(new FolderFilter());
                        File[] files2 = f.listFiles(new NonFolderFilter());
                        int sublen = folderList == null ? 0 : folderList.length;
                        int subFileLen = files2 == null ? 0 : files2.length;
                        item.folderCount = sublen;
                        item.fileCount = subFileLen;
                        folderItems.add(item);
                        // The folder is added before its contents are walked, so nested items land
                        // in the same flat lists right after their parent, until sorting reorders
                        // them by time.
                        collectFiles(f, folderItems, docItems);
                    } else {
                        // createAt is recorded here only on document items, and document
                        // directories are not descended into.
                        item.createAt = createAt;
                        item.name = fileName;
                        item.type = 1;
                        File[] pages = f.listFiles(new JpegFilter());
                        int len = 0;
                        if(pages != null && pages.length > 0) {
                            len = pages.length;
                            File coverPath = null;
                            for(File file2 : pages) {
                                if(file2.getName().endsWith("_COVER.jpeg")) {
                                    coverPath = file2;
                                    break;
                                }
                            }
                            if (coverPath == null){
                                coverPath = pages[0];
                            }
                            BitmapFactory.Options coverOpt = new BitmapFactory.Options();
                            coverOpt.inSampleSize = 4;
                            item.cover = BitmapFactory.decodeFile(coverPath.getPath(), coverOpt);
                        }
                        item.fileCount = len;
                        docItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * Null or empty keys are ignored. So is any call after onDestroy has shut the executor down,
     * since execute would then throw RejectedExecutionException.
     */
    public static void search(SearchActivity activity, String key) {
        if (!TextUtils.isEmpty(key) && !activity.executor.isShutdown()) {
            activity.executor.execute(new SearchFilterTask(activity, key));
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so that no view update or new search runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // The database is closed on the executor thread, after the work already queued there.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                database.close();
            }
        });
        // shutdown lets the tasks already queued finish, the close included, but rejects new ones,
        // which is what search checks for.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("search ac res", requestCode + "  " + resultCode + "   " + keyword);
        // A result of RESULT_OK or 30004 from the folder screen marks the search as changed and
        // rescans the lists on the executor. It then posts message 2, so the search is repeated on
        // the looper thread after the rescan.
        if (requestCode == 20004) {
            if (resultCode == RESULT_OK || resultCode == 30004) {
                resultChanged = true;
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        loadItems(SearchActivity.this);
                        handler.sendEmptyMessage(2);
                    }
                });
            }
        }else if (requestCode == 20005) {
            // The document editor's result is handled the same way as the folder screen's.
            if (resultCode == RESULT_OK || resultCode == 30004) {
                resultChanged = true;
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        loadItems(SearchActivity.this);
                        handler.sendEmptyMessage(2);
                    }
                });
            }
        }
    }
}
