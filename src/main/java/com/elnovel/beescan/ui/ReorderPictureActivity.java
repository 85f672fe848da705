/*
 * Lets the user reorder the pages captured in this session, held in MyApplication.capturedPages,
 * and pick the cover page. A task on a single-thread executor copies that list into pages, marks
 * the page at the incoming cover_index, and sends a message that makes the handler hand the list
 * to the PageListAdapter. Tapping a page opens a number dialog whose listeners get the activity
 * and the position. Save puts pages back into app.capturedPages and returns adapter.coverPosition
 * as cover_index; cancel returns RESULT_CANCELED.
 */
package com.elnovel.beescan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import base.CompatActivity;

import app.listeners.ClearTextListener;
import app.listeners.DismissDialogListener2;
import app.listeners.PictureNumberTextWatcher;
import app.listeners.PictureSaveClickListener;
import app.pages.PageListAdapter;

import model.CapturedPage;
import model.OnItemEditListener;
import model.OnOrderChangedListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReorderPictureActivity extends CompatActivity {

    public static final int ZERO_INDEX=0;
    public SharedPreferences preferences;
    // 第一次进页面时直接显示操作面板
    public boolean firstIn=false;
    /**
     * Cover page index: read from cover_index (0 when the extra is absent) and replaced by
     * adapter.coverPosition on save; a negative value marks no page.
     */
    public int coverIndex;

    public RelativeLayout noticeLayout;
    public TextView knowTv;
    public DragGridView dragGridView;
    public PageListAdapter adapter;
    public ArrayList<CapturedPage> pages;
    public ExecutorService executor;
    public TextView cancelTv;
    public TextView saveTv;
    public MyApplication app;
    /**
     * msg.what is ignored, so any message refreshes the grid with the current list.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.pages = pages;
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * One-based number of the page being edited, e.g. position 0 gives 1.
     */
    public int editPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reorder);

        coverIndex = getIntent().getIntExtra("cover_index",ZERO_INDEX);

        int screenWidth = MyApplication.screenWidth;
        app = (MyApplication) getApplicationContext();
        pages = new ArrayList<>();
        preferences = this.getSharedPreferences("beescan_sp", MODE_PRIVATE);
        firstIn = preferences.getBoolean("first_in", true);

        executor = Executors.newSingleThreadExecutor();
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        saveTv = (TextView) findViewById(R.id.save_tv);
        noticeLayout = (RelativeLayout)findViewById(R.id.notice_rl);
        knowTv = (TextView) findViewById(R.id.know_tv);
          dragGridView = (DragGridView) findViewById(R.id.dragDridView);

        // Same "first_in" key as ReorderActivity, so the notice appears once across both screens.
        if(firstIn){
            noticeLayout.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("first_in",false).commit();
        }

        adapter = new PageListAdapter(this);
        dragGridView.setAdapter(adapter);

        // Order changes aren't tracked here; save always writes the list back.
        adapter.listener = new OnOrderChangedListener() {
            @Override
            public void onOrderChanged() {
            }
        };

        adapter.clickListener = new OnItemEditListener() {
            @Override
            public void onItemEdit(final int position) {
                View v = LayoutInflater.from(ReorderPictureActivity.this).inflate(R.layout.dialog_edit_order_num, null);
                final Dialog dialog = new Dialog(ReorderPictureActivity.this, R.style.MyDialog);
                dialog.setContentView(v);
                dialog.show();
                final CapturedPage p = pages.get(position);

                // The filtered image wins over the signed one, which wins over the original
                // capture.
                Bitmap bitmap=null;
                if(p.filtered){
                    bitmap=p.filteredBitmap;
                }
                else if(p.signed){
                    bitmap=p.signedBitmap;
                }
                else{
                    bitmap=p.bitmap;
                }

                TextView cancel = (TextView) v.findViewById(R.id.cancel_tv);
                TextView save = (TextView) v.findViewById(R.id.save_tv);
                ImageView numCancel = (ImageView) v.findViewById(R.id.num_cancel);
                EditText edit = (EditText) v.findViewById(R.id.num_et);
                ImageView img = (ImageView) v.findViewById(R.id.page_iv);

                editPosition = position + 1;

                edit.setText(editPosition + "");
                img.setImageBitmap(bitmap);

                cancel.setOnClickListener(new DismissDialogListener2(dialog));
                numCancel.setOnClickListener(new ClearTextListener(edit));
                edit.addTextChangedListener(new PictureNumberTextWatcher(ReorderPictureActivity.this, edit, numCancel, position));
                save.setOnClickListener(new PictureSaveClickListener(ReorderPictureActivity.this, position, dialog));

                Window window = dialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Anchored to the bottom at full width, but only as tall as its content.
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        };


        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application now holds this activity's list, replacing the one it gave out.
                app.capturedPages = pages;
                // The cover reported back is the adapter's, not the index this screen was opened
                // with.
                coverIndex = adapter.coverPosition;
                Intent intent = new Intent();
                intent.putExtra("cover_index",coverIndex);
                setResult(RESULT_OK, intent);

                finish();
            }
        });


        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noticeLayout.setVisibility(View.GONE);
            }
        });

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // clone copies only the list, so the CapturedPage objects, and the isCover flags
                // set below, are shared with app.capturedPages even when the user cancels.
                pages.addAll((ArrayList) app.capturedPages.clone());
                // A mark left from an earlier visit is dropped, so only this cover shows.
                for (CapturedPage page : pages) page.isCover = false;
                // A negative index leaves every page unmarked.
                if(coverIndex>=0) {
                    // Throws if coverIndex is at or beyond the number of pages, for example when
                    // capturedPages is empty and the index is 0.
                    CapturedPage cover = pages.get(coverIndex);
                    cover.isCover = true;
                }
                // The grid is refreshed on the main thread only after the copy and the cover mark
                // are done.
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // shutdown lets a running or queued load finish but accepts no new tasks.
        executor.shutdown();
        super.onDestroy();
    }


}
