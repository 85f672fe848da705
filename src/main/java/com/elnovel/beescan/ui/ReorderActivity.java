/*
 * Lets the user reorder the saved page images of one document folder, then renames the files so
 * their numbers follow the new order. A PageFileLoader task is queued with the activity on a
 * single-thread executor, and handler message 0 hands the pages list to the PageReorderAdapter.
 * The adapter's order callback sets orderChanged, and tapping a page opens a number dialog whose
 * listeners get the activity and the page position. Saving runs a two-pass rename on the same
 * executor, so it always runs after the load task, then sends message 1, which closes the progress
 * dialog and finishes with RESULT_OK.
 */
package com.elnovel.beescan.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.view.DragGridView;

import app.listeners.BaseActivity;
import app.listeners.ClearTextListener;
import app.listeners.DismissDialogListener2;
import app.listeners.NumberTextWatcher;
import app.listeners.PageFileLoader;
import app.listeners.ReorderMoveListener;
import app.pages.PageReorderAdapter;

import db.DatabaseHelper;

import model.OnItemEditListener;
import model.OnOrderChangedListener;
import model.PageItem;

import db.DbUtils;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReorderActivity extends BaseActivity implements View.OnClickListener {

    public static final int ZERO_INDEX=0;
    public SharedPreferences preferences;
    // 第一次进页面时直接显示操作面板
    public boolean firstIn=false;
    /**
     * Notice panel shown on the first visit and hidden again by knowTv.
     */
    public RelativeLayout noticeLayout;
    public TextView knowTv;

    public DragGridView dragGridView;
    public PageReorderAdapter adapter;
    public ArrayList<PageItem> pages;
    public ExecutorService executor;
    public SQLiteDatabase database;
    /**
     * Document folder from the "path" intent extra; renamed pages are written into it, and its
     * timestamps are read and updated under this path.
     */
    public String path;
    /**
     * Byte count that handler case 0 converts to kilobytes; it starts at 0.
     */
    public long fileSize = 0;
    public ProgressDialog progressDialog;
    public TextView cancelTv;
    public TextView saveTv;
    /**
     * Set only by the adapter callback; while false, save finishes without touching any file.
     */
    public boolean orderChanged = false;
    /**
     * One-based number of the page whose edit dialog was opened last, e.g. position 2 gives 3.
     */
    public int editPosition;
    /**
     * Built on the looper of the thread that creates the activity, which is the main thread, so
     * both cases may touch views and finish the activity.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String format;
                    File file = new File(path);
                    String p = file.getPath();
                    long lastModified = file.lastModified();
                    // The creation time comes from the database row when there is one; otherwise
                    // the file's lastModified time is used.
                    Map<String, Long> row = DbUtils.getTimestamps(database, p);
                    long createAt = lastModified;
                    if (null != row) {
                        createAt=row.get("createAt");
                    }
                    format = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(new Date(createAt));

                    // Bytes divided by 1024, rounded half up to two places, e.g. 1536 bytes gives
                    // 1.50.
                    double kbSize = new BigDecimal(fileSize).divide(new BigDecimal(1024), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (kbSize > 1024) {
                        // Above 1024 KB the size is also taken in megabytes, e.g. 3145728 bytes
                        // gives 3072.00 KB and 3.00 MB.
                        double mbSize = new BigDecimal(fileSize).divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    // The adapter is given the same list object, so the later save reads the order
                    // the adapter shows.
                    adapter.pages = pages;
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // The dialog is dismissed only if it exists and is showing, and any exception
                    // from dismiss is caught and printed.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    setResult(RESULT_OK);
                    finish();
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reorder);
        dragGridView = (DragGridView) findViewById(R.id.dragDridView);

        this.path = getIntent().getStringExtra("path");
        // Tasks run one at a time in submit order, so the save task can't start before the page
        // load finishes.
        executor = Executors.newSingleThreadExecutor();
        pages = new ArrayList<>();
        preferences = this.getSharedPreferences("beescan_sp", MODE_PRIVATE);
        // The "first_in" key is shared with ReorderPictureActivity, so the notice seen on either
        // screen stops it showing on both.
        firstIn = preferences.getBoolean("first_in", true);

        database = new DatabaseHelper(this).getWritableDatabase();
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        saveTv = (TextView) findViewById(R.id.save_tv);
        noticeLayout = (RelativeLayout)findViewById(R.id.notice_rl);
        knowTv = (TextView) findViewById(R.id.know_tv);
          dragGridView = (DragGridView) findViewById(R.id.dragDridView);

        if(firstIn){
            noticeLayout.setVisibility(View.VISIBLE);
            // commit writes the flag at once, so leaving quickly still keeps the notice from
            // coming back.
            preferences.edit().putBoolean("first_in",false).commit();
        }

        adapter = new PageReorderAdapter(this);
        dragGridView.setAdapter(adapter);
        adapter.listener = new OnOrderChangedListener() {
            @Override
            public void onOrderChanged() {
                orderChanged = true;
            }
        };

        adapter.clickListener = new OnItemEditListener() {
            @Override
            public void onItemEdit(final int position) {
                //调整页面顺序
                View v = LayoutInflater.from(ReorderActivity.this).inflate(R.layout.dialog_edit_order_num, null);
                final Dialog dialog = new Dialog(ReorderActivity.this, R.style.MyDialog);
                dialog.setContentView(v);
                dialog.show();
                // The dialog edits the page at this adapter position in pages.
                final PageItem p = pages.get(position);

                final Bitmap bitmap = p.bitmap;

                TextView cancel = (TextView) v.findViewById(R.id.cancel_tv);
                TextView save = (TextView) v.findViewById(R.id.save_tv);
                ImageView numCancel = (ImageView) v.findViewById(R.id.num_cancel);
                EditText edit = (EditText) v.findViewById(R.id.num_et);
                ImageView img = (ImageView) v.findViewById(R.id.page_iv);

                // The dialog shows one-based numbers, so position 0 appears as 1.
                editPosition = position + 1;

                edit.setText(editPosition + "");
                img.setImageBitmap(bitmap);

                cancel.setOnClickListener(new DismissDialogListener2(dialog));
                numCancel.setOnClickListener(new ClearTextListener(edit));
                // The watcher gets the clear icon, the field and the original position.
                edit.addTextChangedListener(new NumberTextWatcher(ReorderActivity.this, numCancel, edit, position));
                // Save hands the move to ReorderMoveListener with the activity, the original
                // position, the page and the dialog.
                save.setOnClickListener(new ReorderMoveListener(ReorderActivity.this, position, p, dialog));

                Window window = dialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // The dialog is anchored to the bottom and fills the screen in both directions,
                // with its padding removed.
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        };

        executor.execute(new PageFileLoader(this));

        cancelTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        knowTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                finish();
                break;

            case R.id.save_tv:
                // When nothing was reordered, saving just closes the screen.
                if (orderChanged) {
                    // The progress dialog stays up until handler message 1 dismisses it after the
                    // renames.
                    progressDialog = ProgressDialog.show(this, null, "保存排序...");
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Every page is first moved to a temporary name, so no new name can
                            // match a page file that has not been renamed yet.
                            ArrayList<String> staged = new ArrayList<>();
                            // A page whose rename to .tmp fails keeps its old path in staged, so
                            // the second pass reads it from there.
                            for (PageItem p : pages) {
                                File tmp = new File(p.path + ".tmp");
                                staged.add(new File(p.path).renameTo(tmp) ? tmp.getPath() : p.path);
                            }
                            for (PageItem p : pages) {
                                // Both lookups use the page's list position, so the staged path
                                // and the new number refer to the same page.
                                String src = staged.get(pages.indexOf(p));
                                int order = pages.indexOf(p);
                                String dst = "";
                                File infile = new File(src);
                                // A page whose staged file is missing is skipped and keeps
                                // whatever name it has.
                                if (infile.exists()) {
                                    String before = new File(p.path).getName().replace(".jpeg", "");
                                    // Example: doc_3_COVER.jpeg at position 0 gives before
                                    // doc_3_COVER and arr[0] doc; doc_3 is replaced with doc_0,
                                    // giving doc_0_COVER.jpeg.
                                    String[] arr = before.split("_");
                                    // 保留 _COVER 后缀，只替换序号部分
                                    dst = before.replace(before.replace("_COVER",""), arr[0] + "_" + order);
                                    dst = dst + ".jpeg";
                                        // The new file goes into the document folder path, not
                                        // into the page's own parent folder.
                                        File outfile = new File(path, dst);
                                            // An existing file at the new name is never replaced.
                                            if (!outfile.exists() && infile.renameTo(outfile)) {
                                                Log.e("reorder pic", src + " ===>>  " + outfile.getPath());
                                            } else {
                                                Log.e("reorder pic", "rename failed: " + src + " ===>>  " + outfile.getPath());
                                                // A staged page goes back to its old name, so it is not hidden as .tmp.
                                                if (!new File(p.path).exists()) {
                                                    infile.renameTo(new File(p.path));
                                                }
                                            }
                                }
                            }
                            // The folder's modified time is updated once after the loop, whether
                            // or not each rename worked.
                            DbUtils.updateModifiedTime(database, System.currentTimeMillis(), path);
                            // Message 1 makes the main thread close the progress dialog and finish
                            // with RESULT_OK.
                            handler.sendEmptyMessage(1);
                        }
                    });
                } else {
                    // No result is set here, so the caller gets the default RESULT_CANCELED.
                    finish();
                }
                break;

            case R.id.know_tv:
                noticeLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sorts pages ascending by their index field; equal indices compare as 0, so a stable sort
     * keeps their relative positions.
     */
    public static final class OrderComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            // The comparator is raw, so any element that isn't a PageItem throws
            // ClassCastException here.
            PageItem ilhs = (PageItem) lhs;
            PageItem irhs = (PageItem) rhs;
            if (ilhs.index < irhs.index)
                return -1;
            else if (ilhs.index > irhs.index)
                return 1;
            else
                return 0;
        }
    }

    /**
     * Shared instance of OrderComparator.
     */
    public OrderComparator comparator = new OrderComparator();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued behind the load and save tasks, then run on the handler after their messages.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        database.close();
                    }
                });
            }
        });
    }

}
