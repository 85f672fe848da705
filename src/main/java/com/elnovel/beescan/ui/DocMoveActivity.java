/*
 * Lets the user pick where selected documents or pages are moved or copied, browsing folders under
 * the app's data path one level per screen. onCreate reads the intent extras, configures the
 * title, path labels and buttons, then calls loadList, which scans parentPath on a single
 * background thread into docs and posts to refreshHandler so the adapter is refilled on the UI
 * thread. Tapping a folder opens a nested instance of the same screen; tapping a document or the
 * save button opens showActionDialog, whose positive button hands the work to
 * MoveDocumentsListener. Results travel back up the chain of nested instances: RESULT_OK unwinds
 * every level, and code 30005 is remembered in resultChanged and re-sent when the user leaves.
 */
package com.elnovel.beescan.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovel.beescan.R;
import com.elnovel.beescan.view.RoundImageView;

import db.DbUtils;
import db.DatabaseHelper;
import app.export.FileUtils;
import app.export.FolderFilter;
import app.export.NonFolderFilter;
import app.export.ShareExporter;
import app.export.JpegFilter;
import app.listeners.BaseActivity;
import app.listeners.CreateFolderListener;
import app.listeners.DialogDismissListener5;
import app.listeners.MoveDocumentsListener;
import app.listeners.TitleTextWatcher2;
import model.DocumentItem;
import app.pages.DocumentListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DocMoveActivity extends BaseActivity {

    public ListView listView;
    public DocumentListAdapter adapter;
    /**
     * Filled by loadList on the executor thread and read by position in the item click handler, so
     * it must match what the adapter shows.
     */
    public ArrayList<DocumentItem> docs;
    public ExecutorService executor;
    public TextView toFileTv;
    public TextView pathTv;
    /**
     * Folder whose children are listed. It is also the destination used when the save button is
     * pressed.
     */
    public String parentPath;
    public String rootPath;
    public TextView newDocTv;
    public TextView saveTv;
    public RelativeLayout bottomLayout;
    /**
     * 0 lists only subfolders and shows the bottom bar. Any other value lists folders and
     * documents and labels the new button for documents.
     */
    public int dataType = 0;
    public ArrayList<String> selectedPaths;
    public int action = 1;//0:移动  1：复制
    /**
     * Although the field starts false, onCreate overwrites it with the "isRoot" extra, which
     * defaults to true. Nested instances pass false.
     */
    public boolean isRoot = false;
    public Toolbar toolbar;
    public TextView titleTv;
    /**
     * Parent folder of the first selected path. For a move, it is greyed out as a target and
     * hidden from the list.
     */
    public String sourceParentPath;
    /**
     * Result of DbUtils.isStarred for the first selected path.
     */
    public boolean isStored;
    /**
     * Set when a child instance reported 30005, so this instance reports the same code when it
     * closes.
     */
    public boolean resultChanged = false;
    /**
     * Opened in onCreate and closed in onDestroy.
     */
    public SQLiteDatabase database;

    /**
     * Looper.myLooper() is read when the activity is constructed, on the UI thread, so
     * handleMessage runs there. The message contents are ignored; any message just refreshes the
     * list.
     */
    public Handler refreshHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The adapter gets its own shallow copy of docs, so the background thread later
            // clearing docs does not empty the adapter's list directly.
            adapter.items.clear();
            adapter.items.addAll((ArrayList<DocumentItem>) docs.clone());
            adapter.notifyDataSetChanged();

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move);
        Intent intent = getIntent();
        // An absent "action" extra defaults to 1, which means copy.
        dataType = intent.getIntExtra("dataType", 0);
        parentPath = intent.getStringExtra("parent_path");
        action = intent.getIntExtra("action", 1);
        selectedPaths = intent.getStringArrayListExtra("doc");
        rootPath = FileUtils.getFileDataPath(this);
        isRoot = intent.getBooleanExtra("isRoot", true);

        // Precondition: the "doc" extra must hold at least one path and "parent_path" must be set.
        // Only the first selected path is used for the parent folder and the star lookup.
        String bookKey = selectedPaths.get(0);
        sourceParentPath = new File(bookKey).getParent();

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        rootPath = FileUtils.getFileDataPath(this);
        executor = Executors.newSingleThreadExecutor();
        docs = new ArrayList<>();
        toolbar = findViewById(R.id.toolbar);
        titleTv = findViewById(R.id.tv);

        isStored = DbUtils.isStarred(database, bookKey);

        newDocTv = findViewById(R.id.new_doc_tv);
        pathTv = (TextView) findViewById(R.id.path_tv);
        listView = (ListView) findViewById(R.id.listView);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
        saveTv = (TextView) findViewById(R.id.save_tv);
        toFileTv = (TextView) findViewById(R.id.to_file_tv);

        if (dataType == 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            newDocTv.setText("新建文件夹");
            // Example: parentPath root+"/所有文件/A_FOLDER/B_FOLDER" gives otherPath
            // "/A_FOLDER/B_FOLDER", which splits into ["", "A_FOLDER", "B_FOLDER"], so len is 3.
            // The leading empty string makes len the depth plus one, and the folder itself gives
            // 1.
            String otherPath = parentPath.replace(FileUtils.getFileDataPath(this)
                    + "/所有文件", "");
            int len = otherPath.split("/").length;
            // no new folders beyond this nesting depth
            if (len >= 6) {
                newDocTv.setVisibility(View.GONE);
            }
        } else {
            newDocTv.setText("新建文档");
        }

        if (action == 0) {
            toolbar.setTitle("移动到");
            titleTv.setText("移动到");
        } else {
            toolbar.setTitle("复制到");
            titleTv.setText("复制到");
        }

        setSupportActionBar(toolbar);
        Log.e("folder path", parentPath + " ");
        File file = new File(parentPath);
        if (isRoot) {
            toFileTv.setText("所有文件");
            pathTv.setText("所有文件");
        } else {
            // The on-disk "_FOLDER" suffix is stripped for display only. parentPath keeps it.
            String fileName = file.getName().replace("_FOLDER", "");
            toFileTv.setText("文件夹“" + fileName + "“");
            // Example: root+"/所有文件/A_FOLDER" displays as "所有文件/A".
            String showPath = parentPath.replace(rootPath + "/", "")
                    .replaceAll("_FOLDER", "");
            pathTv.setText(showPath);
        }

        // Moving into the folder the items already live in would change nothing, so save is
        // disabled. Copying there stays allowed.
        if (action == 0 && parentPath.equals(sourceParentPath)) {
            saveTv.setBackground(getResources().getDrawable(R.drawable.gray_btn));
            saveTv.setEnabled(false);
        }

        adapter = new DocumentListAdapter(this);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes docs, which mirrors the adapter after refreshHandler runs.
                // Type 0 is a folder to drill into; any other type is a document target.
                DocumentItem item = docs.get(i);
                int type = item.type;
                String path = item.path;
                if (type == 0) {
                    // The nested screen keeps the same dataType, action and selection, so browsing
                    // can go any number of levels deep. Its result comes back through
                    // onActivityResult with request code 20008.
                    Intent intent = new Intent(DocMoveActivity.this, DocMoveActivity.class);
                    intent.putExtra("dataType", dataType);
                    intent.putExtra("parent_path", path);
                    intent.putExtra("isRoot", false);
                    intent.putExtra("action", action);
                    intent.putStringArrayListExtra("doc",selectedPaths);
                    startActivityForResult(intent, 20008);
                } else {
                    showActionDialog(item, DocMoveActivity.this, selectedPaths);
                }
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null item means the destination is the current folder, parentPath, rather than
                // a listed document.
                showActionDialog(null, DocMoveActivity.this, selectedPaths);
            }
        });

        newDocTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Folder names get the "_FOLDER" suffix on disk before FileUtils picks the name.
                // That name pre-fills the edit box.
                String finalName = "";
                if (dataType == 0) {
                    String defaultName = getResources().getString(R.string.default_folder_name);
                    String path = parentPath + "/" + defaultName + "_FOLDER";
                    finalName = FileUtils.uniqueFolderName(path);
                } else {
                    String defaultName = getResources().getString(R.string.default_doc_name);
                    String path = parentPath + "/" + defaultName;
                    finalName = FileUtils.uniqueFileName(path);
                }

                View rootView = LayoutInflater.from(DocMoveActivity.this)
                        .inflate(R.layout.dialog_edit_view, null);
                EditText nameEt = (EditText) rootView.findViewById(R.id.et);
                TextView dismissTv = (TextView) rootView.findViewById(R.id.native_tv);
                TextView createTv = (TextView) rootView.findViewById(R.id.positive_tv);
                String title = "";
                nameEt.setHint("请输入文件名");
                if (dataType == 0) {
                    title = getResources().getString(R.string.create_folder);
                } else {
                    title = getResources().getString(R.string.create_doc);
                }
                nameEt.setText(finalName);//初始值
                androidx.appcompat.app.AlertDialog.Builder builder
                        = new androidx.appcompat.app.AlertDialog.Builder(DocMoveActivity.this);
                builder.setTitle(title);
                builder.setView(rootView);
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
                // The watcher receives the create button, and CreateFolderListener receives the
                // edit box and dialog. Creation happens in that listener, not in this handler.
                nameEt.addTextChangedListener(new TitleTextWatcher2(DocMoveActivity.this, createTv));
                dismissTv.setOnClickListener(new DialogDismissListener5(dialog));
                createTv.setOnClickListener(new CreateFolderListener
                        (DocMoveActivity.this, nameEt, dialog));
            }
        });

        // Called last because the handler it triggers writes into the adapter set up above.
        loadList();
    }

    /**
     * Static, with the activity passed explicitly so its fields can be read. With a non-null item,
     * the first selected path is decoded directly as an image and the count is shown in pages.
     * With null, the first path is listed as a directory of JPEGs and the count is shown in
     * documents.
     */
    public static void showActionDialog(DocumentItem item, DocMoveActivity activity, ArrayList<String> selectedPaths) {
        // An empty selection shows no dialog at all.
        if (selectedPaths.size() <= 0) {
            return;
        }
        View rootView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_move_doc, null);
        TextView pathTv = (TextView) rootView.findViewById(R.id.path_tv);
        RoundImageView coverIv = (RoundImageView) rootView.findViewById(R.id.cover_iv);
        TextView nameTv = (TextView) rootView.findViewById(R.id.name_tv);
        ImageView emptyIv = (ImageView) rootView.findViewById(R.id.empty_doc);
        String cover = selectedPaths.get(0);
        if (item != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of the width and height, 1/16 of the pixels,
            // which is enough for a thumbnail.
            opts.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(cover, opts);
            coverIv.setImageBitmap(bitmap);
            nameTv.setText(selectedPaths.size() + "页");
        } else {
            File file = new File(cover);
            // listFiles returns null when the path is not a readable directory, which falls
            // through to the empty placeholder just like a folder with no JPEGs.
            File[] files = file.listFiles(new JpegFilter());
            if (files != null && files.length > 0) {
                String coverPath = ShareExporter.getCoverPath(file);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeFile(coverPath, opts);
                coverIv.setImageBitmap(bitmap);
            } else {
                emptyIv.setVisibility(View.VISIBLE);
                coverIv.setVisibility(View.GONE);
            }
            nameTv.setText(selectedPaths.size() + "个文档");
        }

        // The dialog shows the current folder when dataType is 0, otherwise the tapped item's
        // path. Example: root+"/所有文件/A_FOLDER/Doc" becomes "所有文件/A/Doc".
        String replace = "";
        if (activity.dataType == 0) {
            replace = activity.parentPath.replace(activity.rootPath + "/", "").replaceAll("_FOLDER", "");
        } else {
            replace = item.path.replace(activity.rootPath + "/", "").replaceAll("_FOLDER", "");
        }
        // The last segment, from the final '/' to the end, is coloured text_color. For "所有文件/A"
        // that is "/A". A path without '/' is shown plain.
        if (replace.contains("/")) {
            SpannableString sp = new SpannableString(replace);
            int color = activity.getResources().getColor(R.color.text_color);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            sp.setSpan(colorSpan, replace.lastIndexOf("/"), replace.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pathTv.setText(sp);
        } else {
            pathTv.setText(replace);
        }

        androidx.appcompat.app.AlertDialog.Builder builder
                = new androidx.appcompat.app.AlertDialog.Builder(activity);
        int title;
        if (activity.action == 0) {
            title = R.string.move_to;
        } else {
            title = R.string.copy_to;
        }
        builder.setTitle(title);
        builder.setView(rootView);
        builder.setNegativeButton(R.string.cancel, null);
        // The cancel button only dismisses. The save button passes the same item, activity and
        // paths to MoveDocumentsListener, which performs the operation.
        builder.setPositiveButton(R.string.save, new MoveDocumentsListener(item, activity, selectedPaths));
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Scans parentPath off the UI thread. The executor has a single thread, so repeated calls run
     * one after another in order.
     */
    public void loadList() {
        Log.e("get move doc", dataType + "  " + action + "  " + parentPath);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<DocumentItem> list = new ArrayList<>();
                // This folder is skipped in both branches, so it never appears as a target.
                String favoritePath = rootPath + "/所有文件/" + "收藏_FOLDER";
                // With no parent path, the task returns without posting a refresh, and the list
                // keeps its previous contents.
                if (TextUtils.isEmpty(parentPath)) {
                    return;
                }
                File parentFile = new File(parentPath);
                // Folder mode lists subfolders only, and each item's count is the number of
                // folders inside it.
                if (dataType == 0) {
                    File[] files = parentFile.listFiles(new FolderFilter());
                    if (files != null) {
                        for (File f : files) {
                            String path = f.getPath();
                            int count = 0;
                            if (favoritePath.equals(path)) {//收藏文件夹不显示
                                continue;
                            }
                            String name = f.getName();
                            String replace = name.replace("_FOLDER", "");
                            File[] files2 = f.listFiles(new FolderFilter());
                            if (files2 != null) {
                                count = files2.length;
                            }
                            DocumentItem item = new DocumentItem();
                            item.type = 0;
                            item.name = replace;
                            item.folderCount = count;
                            item.path = path;
                            list.add(item);
                        }
                    }
                } else {
                    // In document mode only directories are kept. A name ending in "_FOLDER"
                    // becomes a folder item; any other directory becomes a document item.
                    File[] listFiles = parentFile.listFiles();
                    if (listFiles != null) {
                        for (File f : listFiles) {
                            Log.e("child file", f.getPath());
                            if (f.isDirectory()) {
                                DocumentItem item = new DocumentItem();
                                String path = f.getPath();
                                if (favoritePath.equals(path)) {//收藏文件夹不显示
                                    continue;
                                }
                                // When moving, the folder the items came from is left out as a
                                // target.
                                if (action == 0 && path.equals(sourceParentPath)) {
                                    continue;
                                }
                                String name = f.getName();
                                if (name.endsWith("_FOLDER")) {
                                    int folderCount = 0;
                                    int childFileCount = 0;
                                    // Folder items record how many subfolders and how many other
                                    // children they hold, using FolderFilter and NonFolderFilter.
                                    File[] listFiles1 = f.listFiles(new FolderFilter());
                                    if (listFiles1 != null) {
                                        folderCount = listFiles1.length;
                                    }
                                    File[] files = f.listFiles(new NonFolderFilter());
                                    if (files != null) {
                                        childFileCount = files.length;
                                    }
                                    item.type = 0;
                                    item.path = path;
                                    item.name = name.replace("_FOLDER", "");
                                    item.folderCount = folderCount;
                                    item.fileCount = childFileCount;
                                    list.add(item);

                                } else {
                                    // A document's page count is its number of JPEG files.
                                    File[] childFiles = f.listFiles(new JpegFilter());
                                    int count = 0;
                                    if (childFiles != null) {
                                        count = childFiles.length;
                                    }
                                    Bitmap cover = null;
                                    for (File tempFile : childFiles) {
                                        // The cover is the first JPEG whose name without ".jpeg"
                                        // ends in "_COVER". For example "p1_COVER.jpeg" becomes
                                        // "p1_COVER" and matches. With no match, cover stays null.
                                        String childName = tempFile.getName().replace(".jpeg", "");
                                        if (childName.endsWith("_COVER")) {
                                            String coverPath = tempFile.getPath();
                                            BitmapFactory.Options opts = new BitmapFactory.Options();
                                            opts.inSampleSize = 4;
                                            cover = BitmapFactory.decodeFile(coverPath, opts);
                                            break;
                                        }
                                    }
                                    item.type = 1;
                                    item.path = path;
                                    item.name = name;
                                    item.fileCount = count;
                                    // offset is set to the same value as the page count.
                                    item.offset = count;
                                    item.cover = cover;
                                    list.add(item);
                                }
                            }
                        }
                    }
                }
                // docs is replaced as a whole, and then the UI thread copies it into the adapter
                // through refreshHandler.
                docs.clear();
                docs.addAll((ArrayList<DocumentItem>) list.clone());
                Log.e(" list size", docs.size() + "  ");

                refreshHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // setResult must come before super.onKeyDown, which finishes the activity on back. This
        // way the caller still sees 30005.
        if (keyCode == KeyEvent.KEYCODE_BACK && resultChanged) {
            setResult(30005);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, such as the toolbar's home button, closes this screen and forwards
        // 30005 if a child reported it.
        if (resultChanged) {
            setResult(30005);
        }
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("move doc", requestCode + "  " + resultCode);
        // RESULT_OK from a child means the operation finished deeper in the chain. Forwarding it
        // and finishing makes every nested instance close in turn back to the original caller.
        if (requestCode == 20008) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == 30005) {
                // remember the child's result so it is passed on when leaving
                resultChanged = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown lets an already queued scan finish but accepts no new tasks. The database
        // opened in onCreate is closed here.
        executor.shutdown();
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

}
