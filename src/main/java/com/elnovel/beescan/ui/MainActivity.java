/*
 * Runs the main document screen: it scans the app's storage root for folders and scanned
 * documents, arranges them into the recent and all-files lists, and handles selection, sharing,
 * deleting and permission prompts. loadFiles runs on ioExecutor and fills recentItems with every
 * document found by the recursive scanFolder, and folderItems and docItems with the top level
 * only. It then calls buildDisplayList and posts message 0 or 1 to handler depending on the open
 * tab. In displayItems, type 0 is a folder, 1 a document, 2 a section header and 3 a summary row;
 * only 0 and 1 react to clicks. Selection state lives in selectedItems, selectMode and the
 * selectionHas* flags, which setSelectMode and updateSelectActions turn into toolbar and menu
 * visibility. Dialogs and child screens report back through request codes handled in
 * onActivityResult and onRequestPermissionsResult, which usually end in resetSelection and
 * loadFiles.
 */
package com.elnovel.beescan.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.print.PrintManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.gallery.LocalAlbumDetail;
import com.elnovel.beescan.ui.settings.SettingsActivity;
import com.elnovel.beescan.view.AZSearchView;
import com.elnovel.beescan.view.OrderMenu;
import com.elnovel.beescan.view.ShareMenu;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.compat.PermissionRequester;
import db.DatabaseHelper;
import db.DbUtils;
import app.export.FileUtils;
import app.export.FolderFilter;
import app.export.NonFolderFilter;
import app.export.ShareExporter;
import app.export.JpegFilter;
import app.input.DocumentItemClickListener;
import app.listeners.AddFolderConfirm;
import app.listeners.MainTextColorWatcher;
import app.listeners.BaseActivity;
import app.listeners.CreateAtMenuClick;
import app.listeners.DeleteDocsConfirmListener;
import app.listeners.DismissDialogListener2;
import app.listeners.DismissDialogListener;
import app.listeners.DocMoveClickListener;
import app.listeners.EmailSaveListener;
import app.listeners.MainTextColorWatcher;
import app.listeners.EmptyDialogClickListener2;
import app.settings.ui.OpenSettingsListener;
import app.listeners.MainActionListener;
import app.listeners.MainCheckChangeListener;
import app.listeners.MainMenuClickListener;
import app.listeners.MainOrderListener;
import app.listeners.MainRuleListener;
import app.listeners.MenuSelectListener;
import app.listeners.EmptyDialogClickListener;
import app.listeners.PermissionRequestListener;
import app.listeners.ShareSwitchListener;
import app.listeners.OrderMenuClickListener;
import app.listeners.RuleSelectListener;
import app.media.AlbumItem;
import model.DocumentItem;
import model.ItemClickListener;
import model.OnItemClickListener;
import app.pages.DocumentAdapter;
import app.pages.PageAdapter3;
import app.pages.PdfPrintAdapter;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is the click listener for the floating button, both tabs, the select bar and the
 * selection menu, so every one of those views is routed through onClick below. The lists and
 * counters declared here are written by the background scan and read by the adapter and the click
 * handlers on the UI thread.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Wrapped into letterList in onCreate; nameSorter and the name headers use it to decide
     * whether an initial is a letter. contains is case-sensitive, which works because initials are
     * upper-cased when the scan builds them, so "a" becomes "A" before it is checked.
     */
    public static String LETTERS[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",};
    /**
     * Holds list_model, list_order_model, list_order_rule, list_show_title, auto_scan, email and
     * the share page-size keys; onCreate must set it before loadFiles, because buildDisplayList
     * reads the order settings from it.
     */
    public SharedPreferences prefs;
    /**
     * Its pickedImages list is read and then cleared when the album picker returns with request
     * code 20001.
     */
    public MyApplication app;
    public RelativeLayout searchRl, containerRl, selectBar, bottomMenu;
    public TextView searchEt, cancelBtn, selectAllBtn, titleTv, recentTv, fileTv;
    public RecyclerView recyclerView;
    /**
     * saveLl, together with saveIv and saveTv below, is bound only when the more popup is inflated
     * in onClick; updateSelectActions touches them only when morePopup is non-null for that
     * reason.
     */
    public LinearLayout fileBtn, recentBtn, saveLl;
    public ImageView recentIv, fileIv, shareBtn, emailBtn, deleteBtn, moreBtn, noDataIv, saveIv;
    public TextView saveTv;

    /**
     * Two-column grid used when listModel is 0; onCreate installs a span lookup on its K field so
     * that rows for values 2 and 3 take both columns.
     */
    public GridLayoutManager gridManager2;
    public LinearLayoutManager linearManager;

    /**
     * Set when the scan reaches the 收藏_FOLDER directory. It is kept out of folderItems so it
     * escapes sorting and headers, and it is put in front of displayItems after every build.
     */
    public DocumentItem starredFolder;
    /**
     * A single thread, so two loadFiles calls run one after the other and never overlap; the UI
     * learns a scan has finished only through the handler messages.
     */
    public ExecutorService ioExecutor;
    /**
     * Replaced with a new instance by every setupListAdapter call, so anything set on the old
     * adapter (selection, select mode) must be set again afterwards.
     */
    public DocumentAdapter adapter;
    /**
     * recentItems is a flat list of every document, folderItems and docItems hold only the top
     * level of the root, displayItems is the built all-files list with headers, and selectedItems
     * is handed to the adapter through setSelectedItems.
     */
    public ArrayList<DocumentItem> recentItems, displayItems, folderItems, docItems, selectedItems;
    public boolean selectMode = false, allSelected = false;
    /**
     * folderCount and docCount are written by loadFiles before buildDisplayList runs, which uses
     * them to decide on headers and the summary text.
     */
    public int folderCount = 0, docCount = 0, viewMode = 0;//view mode 0 表示recent tab 显示 1  表示 显示全部文件
    public String rootPath;
    public Toolbar toolbar;
    public PopupWindow morePopup;
    public View selectionMenu;
    /**
     * listModel is 0 for the grid and 1 for the linear list; orderModel is 0 for folders then
     * documents, 1 for create time, 2 for update time and 3 for name. The saved* copies are taken
     * when the order dialog opens.
     */
    public int listModel = 0, orderModel = 0, savedOrderModel = 0, orderRule = 0, savedOrderRule = 0;//0 -从小到大   1-从大到小
    /**
     * When true, buildDisplayList inserts type 2 header rows; savedShowTitle is the copy taken
     * when the order dialog opens.
     */
    public boolean showTitle = false, savedShowTitle = false;
    public FloatingActionButton floatBtn;
    // 网格两列：左右两列使用不同的间距
    public RecyclerView.ItemDecoration gridDecoration = new RecyclerView.ItemDecoration() {
        // position is -1 (RecyclerView.NO_POSITION) for a view without an adapter position; only
        // positions for which getItemViewType returns 0 or 1 receive offsets.
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            super.getItemOffsets(rect, view, recyclerView, state);
            int position = recyclerView.getChildAdapterPosition(view);
            // The span lookup installed in onCreate is read back here, and the grid is assumed to
            // have 2 columns.
            GridLayoutManager.SpanSizeLookup manager = gridManager2.getSpanSizeLookup();
            int size = 2;
            int viewType = adapter.getItemViewType(position);
            if (viewType == 0 || viewType == 1) {

                // An even span index puts the wide doc_grid_decoration on the left and
                // the narrower doc_grid_decoration_8 on the right; an odd result mirrors this.
                // Both columns get the same bottom gap. Rows for values 2 and 3 get no offsets, so
                // headers and the summary sit flush.
                if (manager.getSpanIndex(position, size) % 2 == 0) {
                    rect.left = getResources().getDimensionPixelSize(R.dimen.doc_grid_decoration);
                    rect.right = getResources().getDimensionPixelSize(R.dimen.doc_grid_decoration_8);
                } else {
                    rect.left = getResources().getDimensionPixelSize(R.dimen.doc_grid_decoration_8);
                    rect.right = getResources().getDimensionPixelSize(R.dimen.doc_grid_decoration);
                }
                rect.bottom = getResources().getDimensionPixelSize(R.dimen.doc_grid_decoration);
            }
        }
    };
    /**
     * Bound to the looper of the thread that builds the activity; loadFiles sends it message 0
     * when the recent list is ready and message 1 when the all-files list is ready.
     */
    public UiHandler handler = new UiHandler(this, Looper.myLooper());

    /**
     * Used only to sort recentItems in loadFiles; the user's order settings never apply to the
     * recent tab.
     */
    public DescendingTimeComparator defaultSorter = new DescendingTimeComparator();
    //修改时间排序
    public Comparator updateSorter = new Comparator() {

        @Override
        public final int compare(Object o, Object o2) {

            DocumentItem first = (DocumentItem) o;
            DocumentItem second = (DocumentItem) o2;

            if (first.updateAt > second.updateAt) {
                return orderRule == 0 ? 1 : -1;
            } else if (first.updateAt < second.updateAt) {
                return orderRule == 0 ? -1 : 1;
            } else {
                return 0;
            }
        }
    };
    //新建时间排序
    public Comparator createSorter = new Comparator() {

        @Override
        public final int compare(Object o, Object o2) {
            DocumentItem first = (DocumentItem) o;
            DocumentItem second = (DocumentItem) o2;

            if (first.createAt > second.createAt) {
                return orderRule == 0 ? 1 : -1;
            } else if (first.createAt < second.createAt) {
                return orderRule == 0 ? -1 : 1;
            } else {
                return 0;
            }
        }
    };
    //命名排序
    public Collator collator = Collator.getInstance(Locale.CHINESE);
    /**
     * Three tiers: a non-empty initial comes before an empty one, letters from letterList come
     * before other initials, and within a tier the collator decides, reversed when orderRule is 1.
     * For "B" and "#" the answer is "B" first under either rule, because the rule only flips order
     * inside a tier.
     */
    public Comparator nameSorter = new Comparator() {

        @Override
        public final int compare(Object o, Object o2) {
            DocumentItem first = (DocumentItem) o;
            DocumentItem second = (DocumentItem) o2;
            String s1, s2;
            s1 = first.initial;
            s2 = second.initial;

            // Two empty initials always return -1, whichever order they are passed in.
            if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
                return -1;
            } else if (TextUtils.isEmpty(s1)) {
                return 1;
            } else if (TextUtils.isEmpty(s2)) {
                return -1;
            } else {
                if (letterList.contains(s1) && letterList.contains(s2)) {
                    //都是字母  字母顺序
                    return orderRule == 0 ? collator.compare(s1, s2) : collator.compare(s2, s1);
                } else if (!letterList.contains(s1) && !letterList.contains(s2)) {
                    //两个都不是字母
                    return orderRule == 0 ? collator.compare(s1, s2) : collator.compare(s2, s1);
                } else if (!letterList.contains(s1) && letterList.contains(s2)) {
                    //字母排在前面
                    return 1;
                } else
                    return -1;

            }
        }
    };
    /**
     * Shown only on the all-files tab when orderModel is 3; picking a letter scrolls to the header
     * of that letter.
     */
    public AZSearchView azSearchView;
    public TextView formatTv;
    /**
     * paperSize indexes the page sizes in formatLabel (0 to 5), imageSize picks the original, half
     * or quarter size estimate, and fileType is 0 for PDF and anything else for JPEG.
     */
    public int paperSize = 1, imageSize, fileType = 0;
    /**
     * Sum of ShareExporter.getFolderSize over shareItems; adjusted as items are toggled in the share
     * dialog and shown by formatLabel.
     */
    public long totalSize;
    /**
     * shareLocked keeps the share dialog's switch checked and not clickable while a folder is
     * being shared; shareHasFolder switches the MIME type to zip and disables print and save.
     */
    public boolean shareLocked = false, shareHasFolder = false;
    public Dialog shareDialog;
    public ShareMenu saveBtn;
    public ArrayList<DocumentItem> shareItems;
    /**
     * hasEmptyScan and hasEmptyAllFile are set by the scans when a document has no files;
     * select-all copies one of them into selectionHasEmpty instead of checking each item.
     */
    public boolean hasEmptyScan = false, selectionHasFolder = false, selectionHasEmpty = false, hasEmptyAllFile = false;
    /**
     * Opened once in onCreate and used on the scan thread for folder times and the starred count.
     */
    public SQLiteDatabase database;
    public List<String> letterList;
    public int fileTypeIdx;
    public int paperIdx;
    public int pendingImageSize;


    /**
     * Builds a fresh list from folderItems and docItems and returns it; the caller copies it into
     * displayItems. Order settings are read again from prefs first, so only saved settings take
     * effect. It runs on the scan thread and sorts folderItems and docItems in place for
     * orderModel 0.
     */
    public static ArrayList buildDisplayList(MainActivity activity) {
        activity.orderModel = activity.prefs.getInt("list_order_model", 0);
        activity.orderRule = activity.prefs.getInt("list_order_rule", 0);
        activity.showTitle = activity.prefs.getBoolean("list_show_title", false);
        Log.e("main reorder list", activity.orderModel + "  " + activity.orderRule + "  " + activity.showTitle);
        ArrayList displayItems = new ArrayList();
        // orderModel 0: all folders, then all documents, each group sorted by update time in the
        // direction of orderRule, with a header per group when showTitle is set.
        if (activity.orderModel == 0) {//文件夹 文档
            if (activity.folderCount > 0) {
                if (activity.showTitle) {
                    DocumentItem callListTitile = new DocumentItem();
                    callListTitile.name = "文件夹";
                    callListTitile.type = 2;//标题

                    displayItems.add(callListTitile);
                }
                // Sorting happens on the activity's own lists, so folderItems and docItems stay
                // reordered after this call.
                Collections.sort(activity.folderItems, activity.updateSorter);
                displayItems.addAll(activity.folderItems);
            }
            if (activity.docCount > 0) {
                if (activity.showTitle) {
                    DocumentItem callListTitile = new DocumentItem();
                    callListTitile.name = "文档";
                    callListTitile.type = 2;//标题

                    displayItems.add(callListTitile);
                }
                Collections.sort(activity.docItems, activity.updateSorter);
                displayItems.addAll(activity.docItems);
            }
        } else if (activity.orderModel == 1 || activity.orderModel == 2) {
            displayItems.addAll(activity.folderItems);
            displayItems.addAll(activity.docItems);
            Collections.sort(displayItems, activity.orderModel == 1 ? activity.createSorter : activity.updateSorter);
            // Date grouping runs only when headers are on and there is something to group; without
            // headers the sorted list is returned as it is.
            if (activity.showTitle && displayItems.size() > 0) {
                //按日期分组--日 周 月
                long todayStartLong, yesturdayStartLong, weekStartLong, monthStartLong;
                // Clearing the time fields moves the calendar to local midnight, which is the
                // boundary of the today bucket.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // With Monday as the first day, setting DAY_OF_WEEK below moves to the Monday of
                // the current week instead of the Sunday.
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                todayStartLong = calendar.getTimeInMillis();
                //获取昨天时间
                calendar.add(Calendar.DATE, -1);
                yesturdayStartLong = calendar.getTimeInMillis();

                // 获得本周一0点时间
                calendar.add(Calendar.DATE, 1);
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                weekStartLong = calendar.getTimeInMillis();

                // 本月第一天
                calendar.setTimeInMillis(todayStartLong);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                monthStartLong = calendar.getTimeInMillis();

                // The year of the current month; month headers further back include the year only
                // when their year differs from this one.
                int year = calendar.get(Calendar.YEAR);
                //上个月第一天
                calendar.add(Calendar.MONTH, -1);
                long lastMonthDay = calendar.getTimeInMillis();
                Log.e("todayStart", "" + new Date(todayStartLong));
                Log.e("yesterdayStart", "" + new Date(yesturdayStartLong));
                Log.e("weekStart", "" + new Date(weekStartLong));
                Log.e("monthStart", "" + new Date(monthStartLong));
                Log.e("lastMonthStart", "" + new Date(lastMonthDay));
                DocumentItem item;
                ArrayList<DocumentItem> todayList = new ArrayList<>();
                ArrayList<DocumentItem> yesturdayList = new ArrayList<>();
                ArrayList<DocumentItem> weekList = new ArrayList<>();
                ArrayList<DocumentItem> monthList = new ArrayList<>();
                ArrayList<DocumentItem> lastMonthList = new ArrayList<>();
                long time;
                // With ascending order the newest items are at the end, so the walk goes backward
                // and inserts at index 0 to keep each bucket ascending. Bounds are strict: an item
                // stamped exactly at todayStart lands in the yesterday bucket. The walk stops at
                // the first item older than last month, since everything before it is older still.
                if (activity.orderRule == 0) {
                    for (int i = displayItems.size() - 1; i >= 0; i--) {
                        item = (DocumentItem) displayItems.get(i);
                        time = activity.orderModel == 1 ? item.createAt : item.updateAt;
                        Log.e("time order item", new Date(time) + " ");
                        if (time > todayStartLong) {
                            //今天
                            todayList.add(0, item);
                        } else if (time > yesturdayStartLong) {
                            //昨天
                            yesturdayList.add(0, item);
                        } else if (time > weekStartLong) {
                            //周
                            weekList.add(0, item);
                        } else if (time > monthStartLong) {
                            //月
                            monthList.add(0, item);
                        } else if (time > lastMonthDay) {
                            lastMonthList.add(0, item);
                        } else {
                            break;
                        }
                    }
                    // tempList is built oldest first (last month, this month, this week,
                    // yesterday, today) so the finished list reads ascending; each non-empty
                    // bucket goes to tempList with its header and leaves displayItems.
                    ArrayList<DocumentItem> tempList = new ArrayList<>();
                    if (lastMonthList.size() > 0) {
                        DocumentItem callListTitile = new DocumentItem();
                        callListTitile.type = 2;
                        callListTitile.name = "上月";
                        tempList.add(callListTitile);
                        tempList.addAll(lastMonthList);
                        displayItems.removeAll(lastMonthList);
                    }
                    if (monthList.size() > 0) {
                        DocumentItem callListTitile = new DocumentItem();
                        callListTitile.type = 2;
                        callListTitile.name = "本月";
                        tempList.add(callListTitile);
                        tempList.addAll(monthList);
                        displayItems.removeAll(monthList);
                    }
                    if (weekList.size() > 0) {
                        DocumentItem callListTitile = new DocumentItem();
                        callListTitile.type = 2;
                        callListTitile.name = "本周";
                        tempList.add(callListTitile);
                        tempList.addAll(weekList);
                        displayItems.removeAll(weekList);
                    }
                    if (yesturdayList.size() > 0) {
                        DocumentItem callListTitile = new DocumentItem();
                        callListTitile.type = 2;
                        callListTitile.name = "昨天";
                        tempList.add(callListTitile);
                        tempList.addAll(yesturdayList);
                        displayItems.removeAll(yesturdayList);
                    }
                    if (todayList.size() > 0) {
                        DocumentItem callListTitile = new DocumentItem();
                        callListTitile.type = 2;
                        callListTitile.name = "今天";
                        tempList.add(callListTitile);
                        tempList.addAll(todayList);
                        displayItems.removeAll(todayList);
                    }

                    Log.e("over last moth", displayItems.size() + " ");
                    // Whatever is still in displayItems is grouped by calendar month, one month
                    // further back on each pass. A month with no items adds no header, and the
                    // loop ends only when displayItems is empty.
                    while (displayItems.size() > 0) {
                        //逐月向前
                        calendar.add(Calendar.MONTH, -1);
                        lastMonthDay = calendar.getTimeInMillis();
                        Log.e("moth titme", new Date(lastMonthDay) + " ");
                        int monthYear = calendar.get(Calendar.YEAR);
                        int lastMonthCount = 0;
                        // Counts the items at the end of the list that are newer than this month's
                        // start, stopping at the first older one.
                        for (int i = displayItems.size() - 1; i >= 0; i--) {
                            item = (DocumentItem) displayItems.get(i);
                            time = activity.orderModel == 1 ? item.createAt : item.updateAt;
                            Log.e("one month data", new Date(time) + "  " + item.path);
                            if (time > lastMonthDay) {
                                lastMonthCount++;
                            } else {
                                break;
                            }
                        }
                        Log.e("over month data>>>>>>>>", lastMonthCount + " ");
                        if (lastMonthCount > 0) {
                            // The counted tail is put at the front of tempList and its header in
                            // front of that, which keeps older months ahead of newer ones.
                            tempList.addAll(0, displayItems.subList(displayItems.size() - lastMonthCount, displayItems.size()));
                            DocumentItem callListTitile = new DocumentItem();
                            callListTitile.type = 2;
                            // When the walk crosses into an earlier year than the current month's,
                            // the header uses formatYearMonth; otherwise formatMonth is enough.
                            String monthKey = monthYear != year ? FileUtils.formatYearMonth(lastMonthDay) : FileUtils.formatMonth(lastMonthDay);
                            callListTitile.name = monthKey;
                            tempList.add(0, callListTitile);
                            displayItems.removeAll(displayItems.subList(displayItems.size() - lastMonthCount, displayItems.size()));
                        }
                        Log.e("list>>>>", displayItems.size() + " ");
                    }
                    Log.e("reorder time", tempList.size() + "  ");
                    // The grouped list takes the place of the plain sorted one.
                    displayItems.clear();
                    displayItems.addAll(tempList);
                } else {
                    ArrayList<DocumentItem> tempList = new ArrayList<>();
                    Iterator<DocumentItem> iterator = displayItems.iterator();
                    while (iterator.hasNext()) {
                        item = iterator.next();
                        time = activity.orderModel == 1 ? item.createAt : item.updateAt;

                        Log.e("time order item", new Date(time) + " ");
                        if (time > todayStartLong) {
                            //今天
                            todayList.add(item);
                        } else if (time > yesturdayStartLong) {
                            //昨天
                            yesturdayList.add(item);
                        } else if (time > weekStartLong) {
                            //周
                            weekList.add(item);
                        } else if (time > monthStartLong) {
                            //月
                            monthList.add(item);
                        } else if (time > lastMonthDay) {
                            lastMonthList.add(item);
                        } else {
                            break;
                        }
                    }
                    if (todayList.size() > 0) {
                        DocumentItem callListTitile = new DocumentItem();
                        callListTitile.type = 2;
                        callListTitile.name = "今天";
                        tempList.add(callListTitile);
                        tempList.addAll(todayList);
                        displayItems.removeAll(todayList);
                    }
                    if (yesturdayList.size() > 0) {
                        DocumentItem callListTitile = new DocumentItem();
                        callListTitile.type = 2;
                        callListTitile.name = "昨天";
                        tempList.add(callListTitile);
                        tempList.addAll(yesturdayList);
                        displayItems.removeAll(yesturdayList);
                    }
                    if (weekList.size() > 0) {
                        DocumentItem callListTitile = new DocumentItem();
                        callListTitile.type = 2;
                        callListTitile.name = "本周";
                        tempList.add(callListTitile);
                        tempList.addAll(weekList);
                        displayItems.removeAll(weekList);
                    }
                    if (monthList.size() > 0) {
                        DocumentItem callListTitile = new DocumentItem();
                        callListTitile.type = 2;
                        callListTitile.name = "本月";
                        tempList.add(callListTitile);
                        tempList.addAll(monthList);
                        displayItems.removeAll(monthList);
                    }
                    if (lastMonthList.size() > 0) {
                        DocumentItem callListTitile = new DocumentItem();
                        callListTitile.type = 2;
                        callListTitile.name = "上月";
                        tempList.add(callListTitile);
                        tempList.addAll(lastMonthList);
                        displayItems.removeAll(lastMonthList);
                    }

                    while (displayItems.size() > 0) {
                        //逐月向前
                        calendar.add(Calendar.MONTH, -1);
                        lastMonthDay = calendar.getTimeInMillis();
                        Log.e("moth titme", new Date(lastMonthDay) + " ");
                        int monthYear = calendar.get(Calendar.YEAR);
                        int lastMonthCount = 0;
                        // Counts items from the front that are newer than this month's start,
                        // stopping at the first older one.
                        for (DocumentItem itemInner : (ArrayList<DocumentItem>) displayItems) {
                            time = activity.orderModel == 1 ? itemInner.createAt : itemInner.updateAt;
                            Log.e("over last month", new Date(time) + "  " + itemInner.path);
                            if (time > lastMonthDay) {
                                lastMonthCount++;
                            } else {
                                break;
                            }
                        }
                        if (lastMonthCount > 0) {
                            DocumentItem callListTitile = new DocumentItem();
                            callListTitile.type = 2;
                            String monthKey = monthYear != year ? FileUtils.formatYearMonth(lastMonthDay) : FileUtils.formatMonth(lastMonthDay);
                            callListTitile.name = monthKey;
                            tempList.add(callListTitile);
                            // The header is appended and then the counted items, so the months
                            // follow each other newest first.
                            tempList.addAll(displayItems.subList(0, lastMonthCount));
                            displayItems.removeAll(displayItems.subList(0, lastMonthCount));
                        }
                    }

                    Log.e("reorder time", tempList.size() + "  ");
                    displayItems.clear();
                    displayItems.addAll(tempList);
                }
            }
        } else {
            Log.e("folder list", activity.folderItems.size() + " ");
            Log.e("doc list", activity.docItems.size() + " ");
            displayItems.addAll(activity.folderItems);
            displayItems.addAll(activity.docItems);
            String firstLetter;
            // Sorting by update time first, then by name, works because Collections.sort is
            // stable: items with the same initial keep their update-time order.
            Collections.sort(displayItems, activity.updateSorter);
            Collections.sort(displayItems, activity.nameSorter);
            if (activity.showTitle && displayItems.size() > 0) {
                ArrayList<DocumentItem> tempList = new ArrayList<>();
                String lastLetter = "";
                // A header is added each time the initial changes, with every non-letter initial
                // merged into "#". Initials A, A, B, 3 give: A, item, item, B, item, #, item.
                for (DocumentItem itemInner : (ArrayList<DocumentItem>) displayItems) {
                    firstLetter = itemInner.initial;
                    if (!activity.letterList.contains(firstLetter)) {
                        //非字母归为 #
                        firstLetter = "#";
                    }
                    if (!lastLetter.equals(firstLetter)) {
                        DocumentItem callListTitile = new DocumentItem();
                        callListTitile.type = 2;
                        callListTitile.name = firstLetter;
                        tempList.add(callListTitile);
                        lastLetter = firstLetter;
                    }
                    tempList.add(itemInner);
                }
                displayItems.clear();
                displayItems.addAll(tempList);
            }
        }
        //文件统计信息
        if (activity.listModel == 1) {
            String documentTip = "";
            if (activity.folderCount > 0) {
                documentTip += activity.folderCount + "个文件夹";
            }
            if (activity.docCount > 0) {
                if (activity.folderCount > 0) {
                    documentTip += "和";
                }
                documentTip += activity.docCount + "个文档";
            }
            DocumentItem info = new DocumentItem();
            info.type = 3;
            info.name = documentTip;
            displayItems.add(info);
        }
        return displayItems;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = MyApplication.screenWidth;
        app = (MyApplication) getApplicationContext();
        // Screen size and density go into static fields of MyApplication, which the more popup
        // uses later to size and place itself.
        MyApplication.screenWidth = dm.widthPixels;
        MyApplication.screenHeight = dm.heightPixels;
        MyApplication.density = dm.density;
        rootPath = FileUtils.getFileDataPath(this);

        prefs = getSharedPreferences("beescan_sp", MODE_PRIVATE);
        // Opened in write mode before any scan, since the scan queries it.
        database = new DatabaseHelper(this).getWritableDatabase();
        letterList = Arrays.asList(LETTERS);
        //收藏文件夹
        File starredFile = new File(rootPath + "/所有文件", "收藏_FOLDER");
        if (!starredFile.exists()) {
            starredFile.mkdirs();
        }
        File pictureFile = new File(rootPath + "/picture");
        if (!pictureFile.exists()) {
            pictureFile.mkdirs();
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        // Any launch other than view or send is a normal start, which may open the camera at once
        // when auto_scan is on; its result returns as 20002 like the floating button.
        if (!Intent.ACTION_VIEW.equals(action) && !Intent.ACTION_SEND.equals(action)
                && !Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            //设置打开就自动扫描
            boolean startAuto = prefs.getBoolean("auto_scan", false);
            if (startAuto) {
                Intent intent3 = new Intent(this, CameraActivity.class);
                intent3.setAction("new_doc");
                intent3.putExtra("parent_path", rootPath + "/所有文件");
                startActivityForResult(intent3, 20002);
            }
        } else {
            openSharedImages(intent);
        }


        recentItems = new ArrayList<>();
        displayItems = new ArrayList<>();
        folderItems = new ArrayList<>();
        docItems = new ArrayList<>();
        selectedItems = new ArrayList();
        // One worker thread keeps scans in order; see loadFiles.
        ioExecutor = Executors.newSingleThreadExecutor();


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        searchRl = findViewById(R.id.search_rl);
        containerRl = findViewById(R.id.container);
        RelativeLayout searchBar = findViewById(R.id.top_rl);
        recentBtn = findViewById(R.id.recent_bt);
        recentIv = findViewById(R.id.recent_iv);
        recentTv = findViewById(R.id.recent_tv);
        fileBtn = findViewById(R.id.file_bt);
        fileIv = findViewById(R.id.file_iv);
        fileTv = findViewById(R.id.file_tv);
        searchEt = findViewById(R.id.search_et);
        titleTv = findViewById(R.id.title_tv);
        recyclerView = findViewById(R.id.recyclerView);
        floatBtn = findViewById(R.id.float_bt);
        selectAllBtn = findViewById(R.id.select_all_bt);
        selectBar = findViewById(R.id.select_bar);
        cancelBtn = findViewById(R.id.cancel_bt);
        bottomMenu = findViewById(R.id.bottom_menu);
        selectionMenu = findViewById(R.id.selection_menu);
        shareBtn = findViewById(R.id.share_bt);
        emailBtn = findViewById(R.id.email_bt);
        deleteBtn = findViewById(R.id.delete_bt);
        moreBtn = findViewById(R.id.more_bt);
        noDataIv = findViewById(R.id.no_data_iv);
        azSearchView = findViewById(R.id.azSearcher);
        // Load the custom font
        Typeface robotoLightFont = Typeface.createFromAsset(getAssets(), "fonts/ROBOTO_MEDIUM.TTF");

        listModel = prefs.getInt("list_model", 0);
        orderModel = prefs.getInt("list_order_model", 0);
        orderRule = prefs.getInt("list_order_rule", 0);
        showTitle = prefs.getBoolean("list_show_title", false);

        gridManager2 = new GridLayoutManager(this, 2);
        // View types 2 and 3 span both columns of the grid; every other row takes one
        // column.
        gridManager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public final int getSpanSize(int position) {

                int i = adapter.getItemViewType(position);
                return (i == 2 || i == 3) ? 2 : 1;
            }
        });

        linearManager = new LinearLayoutManager(this);
        // gridDecoration is added only in grid mode; refreshList adds or removes it when the
        // layout is switched.
        if (listModel == 0) {
            recyclerView.setLayoutManager(gridManager2);
            recyclerView.addItemDecoration(gridDecoration);
        } else {
            recyclerView.setLayoutManager(linearManager);
        }
        setupListAdapter();

        azSearchView.setOnWordsChangeListener(new AZSearchView.OnWordChangeListener() {

            @Override
            public final void onWordSelected(String s) {
                // "*" scrolls to position 0.
                if (s.equals("*")) {
                    recyclerView.scrollToPosition(0);
                } else {
                    // Matches type 2 header rows by name, ignoring case; the loop does not stop at
                    // the first match, so several matches each scroll to their index and the last
                    // one is applied last.
                    for (DocumentItem listItem : displayItems) {
                        if (listItem.type == 2 && listItem.name.equalsIgnoreCase(s)) {
                            recyclerView.scrollToPosition(displayItems.indexOf(listItem));
                        }
                    }
                }
            }
        });

        floatBtn.setOnClickListener(this);
        recentBtn.setOnClickListener(this);
        fileBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        selectAllBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        emailBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        searchEt.setOnClickListener(this);
        // The first scan is started last, after the adapter and all listeners exist.
        loadFiles();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectMode) {
                //选中模式下返回键退出选中
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    selectMode = false;
                    selectionHasFolder = false;
                    selectionHasEmpty = false;
                    setSelectMode(false);
                    selectedItems.clear();
                    adapter.selectMode = false;
                    adapter.setSelectedItems(selectedItems);
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
            if (morePopup != null && morePopup.isShowing()) {
                morePopup.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void openSharedImages(Intent intent) {
        // A view or send launch reads the "shareData" string list: several paths go to the
        // multi-page crop screen, one path to the single crop screen, and an empty list starts
        // nothing. Both return through request code 20000.
        ArrayList<String> paths;
        Intent intent2;
        paths = intent.getStringArrayListExtra("shareData");
        //分享到应用的数据
        if (paths.size() > 1) {
            intent2 = new Intent(this, CropMilPictureActivity.class);
            intent2.setAction("new_doc");
            intent2.putStringArrayListExtra("data", paths);
            intent2.putExtra("parent_path", rootPath + "/所有文件");
            intent2.putExtra("from_storage", 1);
            startActivityForResult(intent2, 20000);
        } else if (paths.size() == 1) {
            String imgPath = paths.get(0);
            intent2 = new Intent(this, CropPictureActivity.class);
            intent2.setAction("new_doc");
            intent2.putExtra("parent_path", rootPath + "/所有文件");
            intent2.putExtra("uri", imgPath);
            intent2.putExtra("from_storage", 1);
            startActivityForResult(intent2, 20000);

        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("refreshMenu", "11111111");
        // A share that arrives while this screen lives (singleTask) is opened as at launch.
        if (intent.hasExtra("shareData")) {
            openSharedImages(intent);
        }

        setSelectMode(false);
        selectedItems.clear();
        adapter.setSelectedItems(selectedItems);
        adapter.selectMode = false;
        loadFiles();
    }

    @Override
    public final void onResume() {
        super.onResume();
        int lm = prefs.getInt("list_model", 0);
        Log.e("onResume", lm + "  " + listModel);
        if (listModel != lm && recyclerView != null) {
            listModel = lm;
            if (lm == 1) {
                relistMenuItem.setIcon(R.mipmap.icon_grid);
            } else {
                relistMenuItem.setIcon(R.mipmap.icon_relist);
            }
            refreshList();
        }
    }

    /**
     * Runs the whole scan on ioExecutor. The recent list is built and announced first, then the
     * top-level folders and documents, then the display list. recentItems is replaced on the worker
     * thread and the other lists are refilled on the UI thread; the UI hears about them only through
     * handler messages 0 and 1.
     */
    public final void loadFiles() {
        ioExecutor.execute(new Runnable() {

            @Override
            public final void run() {
                //处理最近文档
                hasEmptyScan = false;
                File scanFile = new File(rootPath + "/所有文件");
                // recentItems is replaced by a new list rather than refilled, so a reference to
                // the old list elsewhere keeps the old contents.
                recentItems = scanFolder(scanFile);
                Collections.sort(recentItems, defaultSorter);
                if (viewMode == 0) {

                    handler.sendEmptyMessage(0);
                }
                //处理全部文件
                DocumentItem item;
                hasEmptyAllFile = false;
                // Both counters are rebuilt from scratch on each scan; buildDisplayList reads them
                // afterwards.
                docCount = 0;
                folderCount = 0;
                ArrayList folderTemp = new ArrayList(), docTemp = new ArrayList();
                File[] listFiles = scanFile.listFiles();
                if (listFiles != null) {
                    File posterFile;
                    for (File folderFile : listFiles) {
                        if (folderFile.isDirectory()) {
                            // Both times start at the file's lastModified; a row in the database
                            // for this path takes precedence for create and update time.
                            long update = folderFile.lastModified(), create = folderFile.lastModified();

                            String fileName = folderFile.getName(),
                                    folderPath = folderFile.getPath(),
                                    firstLetter;
                            //find from database
                            Map<String, Long> folderInfo = DbUtils.getTimestamps(database, folderPath);
                            if (folderInfo != null) {
                                create = folderInfo.get("createAt");
                                update = folderInfo.get("updateAt");
                            }
                            // The initial is the first character run through FileUtils.toPinyin
                            // and upper-cased, so a name starting with "a" sorts and groups under
                            // "A".
                            firstLetter = FileUtils.toPinyin(fileName.substring(0, 1)).toUpperCase();//取第一个字母 作为排序依据
                            item = new DocumentItem();
                            item.updateAt = update;
                            item.path = folderPath;
                            item.createAt = create;
                            // A directory name ending in _FOLDER marks a user folder, and the
                            // suffix is stripped for display: "Work_FOLDER" is shown as "Work".
                            // Any other directory is a document.
                            if (fileName.endsWith("_FOLDER")) {
                                fileName = fileName.substring(0, fileName.lastIndexOf("_FOLDER"));
                                Log.e("get foler", fileName + "  " + folderFile.getName());
                                item.name = (fileName);
                                item.initial = (firstLetter);
                                item.type = (0);
                                // A folder's card shows how many subfolders and non-folder entries
                                // it holds, counted one level deep; a null listing counts as 0.
                                File[] folderList = folderFile.listFiles(new FolderFilter());
                                File[] docList = folderFile.listFiles(new NonFolderFilter());
                                item.folderCount = (folderList != null ? folderList.length : 0);
                                item.fileCount = (docList != null ? docList.length : 0);
                                // The starred folder is recognised by its full path; its count is
                                // the number of starred rows in the Folder table, not its file
                                // count on disk.
                                if ((rootPath +
                                        "/所有文件/" +
                                        "收藏_FOLDER").equals(folderPath)) {
                                    //收藏文件夹 数量为星标文档数
                                    starredFolder = item;
                                    String countSql = "select " +
                                            "count(*)" +
                                            " from Folder where " +
                                            "starred = 1";
                                    Cursor cursor = database.rawQuery(countSql, null);
                                    cursor.moveToFirst();
                                    item.fileCount = (cursor.getInt(0));
                                    cursor.close();
                                } else {
                                    folderTemp.add(item);
                                }
                            } else {
                                item.createAt = (create);
                                item.name = (fileName);
                                item.initial = (firstLetter);
                                item.type = (1);
                                // A document's pages are the .jpeg files of its
                                // directory; its count is their number and its cover is the first
                                // file ending in _COVER.jpeg, or else the first file returned.
                                File[] fileList = folderFile.listFiles(new JpegFilter());
                                if (fileList != null && fileList.length > 0) {
                                    item.fileCount = (fileList.length);
                                    try {
                                        posterFile = null;
                                        for (File file : fileList) {
                                            if (file.getName().endsWith("_COVER.jpeg")) {
                                                posterFile = file;
                                                break;
                                            }
                                        }

                                        if (posterFile == null) {
                                            posterFile = fileList[0];
                                        }

                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // A sample size of 4 decodes the cover at a quarter of its
                                        // width and height, one sixteenth of the pixels, which
                                        // keeps thumbnails small.
                                        options.inSampleSize = 4;
                                        item.cover = (BitmapFactory.decodeFile(posterFile.getPath(), options));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    item.fileCount = (0);
                                }
                                docTemp.add(item);
                                // A document with no pages marks the all-files list as containing
                                // an empty scan, which select-all uses to disable sharing.
                                if (item.fileCount <= 0) {
                                    hasEmptyAllFile = true;
                                }
                            }
                        }
                    }
                }
                // The counters and lists must be updated before buildDisplayList, which reads all
                // four from the activity.
                folderCount = folderTemp.size();
                docCount = docTemp.size();
                Log.e("get All file", folderCount + "  " + docCount);
                // The lists the screen reads are refilled on the UI thread, so a scroll or tap
                // never sees them half-filled.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        folderItems.clear();
                        // clone makes a shallow copy, so the lists share the same DocumentItem
                        // objects as the temporaries.
                        folderItems.addAll((ArrayList<DocumentItem>) folderTemp.clone());
                        docItems.clear();
                        docItems.addAll((ArrayList<DocumentItem>) docTemp.clone());

                        ArrayList temp = buildDisplayList(MainActivity.this);

                        displayItems.clear();
                        displayItems.addAll((ArrayList<DocumentItem>) temp.clone());
                        // The starred folder goes at index 0, ahead of any header, on every
                        // rebuild; item clicks skip it by its name 收藏.
                        if (starredFolder != null) {
                            if (displayItems.size() > 0) {
                                displayItems.add(0, starredFolder);
                            } else {
                                displayItems.add(starredFolder);
                            }
                        }
                        if (viewMode == 1) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
            }
        });

    }

    /**
     * Recursive walk that returns every document directory under scanFolder, depth first, as a
     * flat list. It enters _FOLDER subdirectories (except the starred one), ignores plain files
     * and sets hasEmptyScan for documents without pages. Each document is built as in loadFiles,
     * but here nothing catches a failure while decoding the cover.
     */
    public final ArrayList<DocumentItem> scanFolder(File scanFolder) {
        ArrayList<DocumentItem> folderList = new ArrayList<>();
        DocumentItem item;
        File[] listFiles = scanFolder.listFiles();
        if (listFiles != null) {
            File posterFile;
            for (File folderFile : listFiles) {
                if (folderFile.isDirectory()) {
                    String fileName = folderFile.getName();
                    if (fileName.endsWith("_FOLDER")) {
                        // The starred folder is not entered, so its contents never show on the
                        // recent tab.
                        if (!fileName.equals("收藏_FOLDER")) {
                            //进入文件夹--扫描
                            folderList.addAll(scanFolder(folderFile));
                        }
                    } else {
                        long update = folderFile.lastModified(), create = folderFile.lastModified();

                        String folderPath = folderFile.getPath(),
                                firstLetter;
                        //find from database
                        Map<String, Long> folderInfo = DbUtils.getTimestamps(database, folderPath);
                        if (folderInfo != null) {
                            create = folderInfo.get("createAt");
                            update = folderInfo.get("updateAt");
                        }

                        //构建实体
                        item = new DocumentItem();
                        item.updateAt = update;
                        item.createAt = create;

                        item.path = folderFile.getPath();
                        item.name = (fileName);
                        firstLetter = FileUtils.toPinyin(fileName.substring(0, 1)).toUpperCase();//取第一个字母 作为排序依据
                        item.initial = (firstLetter);
                        item.type = (1);
                        File[] fileList = folderFile.listFiles(new JpegFilter());
                        if (fileList != null && fileList.length > 0) {
                            item.fileCount = (fileList.length);
                            posterFile = null;
                            for (File file : fileList) {
                                if (file.getName().endsWith("_COVER.jpeg")) {
                                    posterFile = file;
                                    break;
                                }
                            }

                            if (posterFile == null) {
                                posterFile = fileList[0];
                            }

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            item.cover = (BitmapFactory.decodeFile(posterFile.getPath(), options));
                        } else {
                            item.fileCount = (0);
                        }
                        folderList.add(item);
                        if (item.fileCount <= 0) {
                            hasEmptyScan = true;
                        }
                    }
                }
            }
        }
        return folderList;
    }

    /**
     * Builds a new adapter, attaches it and installs the click listener; it does not give the
     * adapter any items, which refreshList does afterwards.
     */
    public final void setupListAdapter() {
        adapter = new DocumentAdapter(this);
        adapter.layoutMode = (listModel);
        recyclerView.setAdapter(adapter);
        adapter.onItemClickListener = new DocumentItemClickListener(2, this);
        adapter.onItemLongClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                DocumentItem documentItem;
                if (viewMode == 0) {
                    documentItem = recentItems.get(position);
                } else {
                    documentItem = displayItems.get(position);
                    if (documentItem.type > 1) {
                        //标题和统计项 不可以点击
                        return;
                    }
                    if ("收藏".equals(documentItem.name)) {
                        return;
                    }
                }
                if (selectedItems.contains(documentItem)) {
                    selectedItems.remove(documentItem);

                    selectionHasFolder = false;
                    selectionHasEmpty = false;
                    for (DocumentItem item : selectedItems) {
                        if (item.type == 0) {
                            selectionHasFolder = true;
                        } else if (item.type == 1 && item.fileCount <= 0) {
                            selectionHasEmpty = true;
                        }
                    }
                } else {
                    selectedItems.add(documentItem);
                    if (documentItem.type == 0) {
                        selectionHasFolder = true;
                    } else if (documentItem.fileCount <= 0) {
                        selectionHasEmpty = true;
                    }
                }
                int totalItems = selectedItems.size();
                titleTv.setText("已选中" + totalItems + "项");
                // The first selection switches on select mode and sets its actions; later clicks
                // hide the selection menu when the count drops to 0.
                if (!selectMode) {
                    selectMode = true;
                    setSelectMode(true);

                    updateSelectActions(selectionHasEmpty, selectionHasFolder);
                } else {
                    if (totalItems <= 0) {
                        selectionMenu.setVisibility(View.GONE);
                    } else {
                        selectionMenu.setVisibility(View.VISIBLE);
                        updateSelectActions(selectionHasEmpty, selectionHasFolder);
                    }
                }
                // The adapter is a new object after each refreshList, so the select mode and
                // selection are pushed to it again on every click.
                adapter.selectMode = (selectMode);
                adapter.setSelectedItems(selectedItems);
                adapter.notifyDataSetChanged();
            }
        };
    }

    public final void refreshList() {
        // The adapter is rebuilt so that its listModel matches the new layout, and it is then
        // given the list of the current tab.
        setupListAdapter();
        adapter.setItems(viewMode == 0 ? recentItems : displayItems);
        if (listModel == 0) {
            // The count check stops a second copy of gridDecoration from being added when the grid
            // is refreshed again; in linear mode gridDecoration is removed.
            if (recyclerView.getItemDecorationCount() <= 0) {
                recyclerView.addItemDecoration(gridDecoration);
            }
            recyclerView.setLayoutManager(gridManager2);
        } else {
            recyclerView.setLayoutManager(linearManager);
            recyclerView.removeItemDecoration(gridDecoration);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * These menu items stay null until onCreateOptionsMenu runs; onResume and the tab buttons in
     * onClick use them.
     */
    public MenuItem relistMenuItem;
    public MenuItem addFolderItem;
    public MenuItem reorderItem;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        relistMenuItem = menu.findItem(R.id.relist);
        addFolderItem = menu.findItem(R.id.add_folder);
        reorderItem = menu.findItem(R.id.reorder);
        // The icon shows the layout a tap would switch to: the list icon in grid mode and the grid
        // icon in list mode.
        if (listModel == 0) {
            relistMenuItem.setIcon(R.mipmap.icon_relist);
        } else {
            relistMenuItem.setIcon(R.mipmap.icon_grid);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.relist:
                // The new mode is committed at once, so onResume later finds prefs and listModel
                // equal and does not refresh a second time.
                if (listModel == 0) {
                    //列表模式
                    listModel = 1;
                    relistMenuItem.setIcon(R.mipmap.icon_grid);
                } else {
                    //网格模式
                    listModel = 0;
                    relistMenuItem.setIcon(R.mipmap.icon_relist);
                }

                prefs.edit().putInt("list_model", listModel).commit();
                refreshList();
                break;
            case R.id.add_folder:
                //新建文件夹
                String defaultName = getResources().getString(R.string.default_folder_name);
                // The dialog opens with a name from FileUtils.uniqueFolderName, which is given the
                // default name with the _FOLDER suffix under the root; checking and creating the
                // folder is left to MainTextColorWatcher and AddFolderConfirm.
                String inputName = FileUtils.uniqueFolderName(rootPath + "/所有文件/" + defaultName + "_FOLDER");
                //输入弹出框
                View inputView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_view, null);
                TextView natvieBtn = (TextView) inputView.findViewById(R.id.native_tv);
                TextView positiveBtn = (TextView) inputView.findViewById(R.id.positive_tv);
                EditText contentEt = (EditText) inputView.findViewById(R.id.et);
                contentEt.setHint("请输入文件名");
                contentEt.setText(inputName);
                AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
                b.setTitle(R.string.create_folder);
                b.setView(inputView);
                AlertDialog createDialog = b.create();
                createDialog.show();
                contentEt.addTextChangedListener(new MainTextColorWatcher(this, positiveBtn));
                natvieBtn.setOnClickListener(new DismissDialogListener2(createDialog));
                positiveBtn.setOnClickListener(new AddFolderConfirm(this, contentEt, createDialog));

                break;
            case R.id.reorder:
                Dialog orderDialog = new Dialog(this, R.style.MyDialog);
                View view = LayoutInflater.from(this).inflate(R.layout.layout_order_dialog, null);
                TextView saveBtn = view.findViewById(R.id.save_tv);
                OrderMenu nameMenu = (OrderMenu) view.findViewById(R.id.name_menu);
                OrderMenu createAtMenu = (OrderMenu) view.findViewById(R.id.createAt_menu);
                OrderMenu updateAtMenu = (OrderMenu) view.findViewById(R.id.updateAt_menu);
                OrderMenu fileTypeMenu = (OrderMenu) view.findViewById(R.id.fileType_menu);
                Switch titleSw = (Switch) view.findViewById(R.id.show_title_sw);
                //获得order model ，rule  show title,修正显示
                orderModel = prefs.getInt("list_order_model", 0);
                orderRule = prefs.getInt("list_order_rule", 0);
                showTitle = prefs.getBoolean("list_show_title", false);
                savedOrderModel = orderModel;
                savedOrderRule = orderRule;
                savedShowTitle = showTitle;
                titleSw.setChecked(showTitle);
                switch (orderModel) {
                    case 0:
                        fileTypeMenu.setSelection(true);
                        break;
                    case 1:
                        createAtMenu.setSelection(true);
                        break;
                    case 2:
                        updateAtMenu.setSelection(true);
                        break;
                    case 3:
                        nameMenu.setSelection(true);
                        break;
                }
                // All four menus show the same direction, since a single orderRule applies to
                // every sort key.
                fileTypeMenu.setRule(savedOrderRule);
                createAtMenu.setRule(savedOrderRule);
                updateAtMenu.setRule(savedOrderRule);
                nameMenu.setRule(savedOrderRule);
                nameMenu.setOnClickListener(new MainMenuClickListener(this, nameMenu, createAtMenu, updateAtMenu, fileTypeMenu));
                nameMenu.setOnRuleChangeListener(new MainRuleListener(this));
                createAtMenu.setOnClickListener(new CreateAtMenuClick(this, nameMenu, createAtMenu, updateAtMenu, fileTypeMenu));
                createAtMenu.setOnRuleChangeListener(new RuleSelectListener(this));
                updateAtMenu.setOnClickListener(new OrderMenuClickListener(this, nameMenu, createAtMenu, updateAtMenu, fileTypeMenu));
                updateAtMenu.setOnRuleChangeListener(new RuleSelectListener(this));
                fileTypeMenu.setOnClickListener(new MenuSelectListener(this, nameMenu, createAtMenu, updateAtMenu, fileTypeMenu));
                fileTypeMenu.setOnRuleChangeListener(new MainOrderListener(this));
                titleSw.setOnCheckedChangeListener(new MainCheckChangeListener(this));
                saveBtn.setOnClickListener(new MainSortClickListener(this, orderDialog));
                orderDialog.setContentView(view);
                orderDialog.show();
                // The dialog is laid out full width at the bottom of the screen, with the decor
                // view's padding removed.
                Window window = orderDialog.getWindow();
                //清除padding
                window.getDecorView().setPadding(0, 0, 0, 0);
                //设置布局全屏显示
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.gravity = Gravity.BOTTOM;
                attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attr);

                break;
            case R.id.select:
                // Enters select mode with nothing selected; selectionHasEmpty was reset when select mode ended.
                selectionHasFolder = false;
                selectMode = true;
                selectedItems.clear();
                adapter.selectMode = (selectMode);
                adapter.notifyDataSetChanged();
                setSelectMode(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("main ac res", requestCode + " " + resultCode);
        if (requestCode == 10002) {
            //设置页返回 相机权限
            if (!FileUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                return;
            }
            Intent intent;
            intent = new Intent(this, CameraActivity.class);
            intent.setAction("new_doc");
            intent.putExtra("parent_path", rootPath + "/所有文件");
            startActivityForResult(intent, 20002);
        } else if (requestCode == 10004) {
            //设置页返回 存储权限
            if (FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    saveSelectedImages();
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 22005) {
            if (resultCode == RESULT_OK) {
                loadFiles();
            }
        } else if (requestCode == 20004) {
            // For these two requests both RESULT_OK and 30004 lead to a rescan; any other result
            // is ignored.
            if (resultCode != 30004 && resultCode != RESULT_OK) {
                return;
            }
            loadFiles();
        } else if (requestCode == 20005) {
            if (resultCode != 30004 && resultCode != RESULT_OK) {
                return;
            }
            loadFiles();
        } else if (requestCode == 20000) {
            if (resultCode == RESULT_OK) {
                loadFiles();
            }
        } else if (requestCode == 20001) {
            if (resultCode == RESULT_OK) {
                // Paths are taken from app.pickedImages, which is then cleared so the next pick
                // starts empty; several images go to the multi-page crop screen, one to the single
                // crop screen, and none launches nothing.
                ArrayList<String> paths = new ArrayList();
                Iterator iterator = app.pickedImages.iterator();

                while (iterator.hasNext()) {
                    AlbumItem item = (AlbumItem) iterator.next();
                    paths.add(item.uri);
                }
                app.pickedImages.clear();
                Intent intent;
                if (paths.size() > 1) {
                    intent = new Intent(this, CropMilPictureActivity.class);
                    intent.setAction("new_doc");
                    intent.putStringArrayListExtra("data", paths);
                    intent.putExtra("parent_path", rootPath + "/所有文件");
                } else {
                    if (paths.size() != 1) {
                        return;
                    }

                    String imgPath = paths.get(0);
                    intent = new Intent(this, CropPictureActivity.class);
                    intent.setAction("new_doc");
                    intent.putExtra("parent_path", rootPath + "/所有文件");
                    intent.putExtra("uri", imgPath);
                }

                intent.putExtra("from_storage", 1);
                startActivityForResult(intent, 20000);
            }
        } else if (requestCode == 20002) {
            Intent intent;
            // From the camera, result 30001 opens LocalAlbumDetail, whose result comes back as
            // 20001; RESULT_OK rescans.
            if (resultCode == 30001) {
                intent = new Intent(this, LocalAlbumDetail.class);
                startActivityForResult(intent, 20001);
            }
            if (resultCode == RESULT_OK) {
                loadFiles();
            }
        } else if (requestCode == 20008 || requestCode == 20009) {
            // For 20008 and 20009, RESULT_OK or 30005 clears the selection and rescans; 20010 only
            // clears the selection.
            if (resultCode == RESULT_OK || resultCode == 30005) {
                resetSelection();
                loadFiles();
            }
        } else if (requestCode == 20010) {
            resetSelection();
        }
    }

    /**
     * Leaves select mode and clears selection both here and in the adapter; used after actions on
     * the selected items return.
     */
    public final void resetSelection() {
        Log.e("refreshMenu", "22222");
        setSelectMode(false);
        selectedItems.clear();
        adapter.selectMode = false;
        adapter.setSelectedItems(selectedItems);
        adapter.notifyDataSetChanged();
    }


    /**
     * Switching on hides the toolbar, bottom tabs, floating button and search bar, and shows the
     * select bar. The selection menu appears only when something is selected, and the more button
     * is disabled while a folder is selected. Switching off restores the normal bars and resets
     * the flags and title, but leaves selectedItems to the caller.
     */
    public final void setSelectMode(boolean isSelect) {
        Log.e("refreshMenu", isSelect + " ");
        if (isSelect) {
            //标题栏 不显示  选中的toolbar显示
            toolbar.setVisibility(View.GONE);
            selectBar.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.GONE);
            floatBtn.setVisibility(View.GONE);
            //选中菜单显示 0选中不显示
            if (selectedItems.size() > 0) {
                selectionMenu.setVisibility(View.VISIBLE);
                //三点菜单enable
                if (selectionHasFolder) {
                    moreBtn.setEnabled(false);
                    moreBtn.setImageResource(R.mipmap.menu_more_unable);
                } else {
                    moreBtn.setEnabled(true);
                    moreBtn.setImageResource(R.mipmap.menu_more);
                }
            } else {
                selectionMenu.setVisibility(View.GONE);
            }
            searchRl.setVisibility(View.GONE);
        } else {
            selectMode = false;
            //全选按钮模式
            allSelected = false;
            selectAllBtn.setText(getResources().getString(R.string.select_all));
            selectionHasFolder = false;
            selectionHasEmpty = false;
            // The title goes back to the name of the current tab.
            titleTv.setText(viewMode == 0 ? getResources().getString(R.string.title_recent) : getResources().getString(R.string.all_file));
            toolbar.setVisibility(View.VISIBLE);
            selectBar.setVisibility(View.GONE);
            //底部显示
            bottomMenu.setVisibility(View.VISIBLE);
            floatBtn.setVisibility(View.VISIBLE);
            selectionMenu.setVisibility(View.GONE);
            searchRl.setVisibility(View.VISIBLE);
            if (morePopup != null && morePopup.isShowing()) {
                morePopup.dismiss();
            }

        }
    }

    /**
     * The parameters shadow the fields of the same name, so callers pass the state to apply. An
     * empty document disables share, email and, if the popup exists, save; a folder disables the
     * more menu.
     */
    public final void updateSelectActions(boolean selectionHasEmpty, boolean selectionHasFolder) {
        if (selectionHasEmpty) {
            shareBtn.setImageResource(R.mipmap.menu_share_disabled);
            emailBtn.setImageResource(R.mipmap.menu_email_disabled);
            shareBtn.setEnabled(false);
            emailBtn.setEnabled(false);
            if (morePopup != null) {
                saveLl.setEnabled(false);
                saveIv.setImageResource(R.mipmap.menu_save_disabled);
                saveTv.setTextColor(getResources().getColor(R.color.text_color_disabled));
            }
        } else {
            shareBtn.setImageResource(R.mipmap.menu_share);
            emailBtn.setImageResource(R.mipmap.menu_email);
            shareBtn.setEnabled(true);
            emailBtn.setEnabled(true);
            if (morePopup != null) {
                saveLl.setEnabled(true);
                saveIv.setImageResource(R.mipmap.menu_save);
                saveTv.setTextColor(getResources().getColor(R.color.text_color));
            }
        }

        //三点菜单enable
        if (selectionHasFolder) {
            moreBtn.setImageResource(R.mipmap.menu_more_unable);
            moreBtn.setEnabled(false);
        } else {
            moreBtn.setImageResource(R.mipmap.menu_more);
            moreBtn.setEnabled(true);
        }


    }

    @Override
    public void onClick(View v) {
        // An open more popup is closed on any click first. Cases that return skip the adapter
        // refresh at the end; cancel and select-all break out so that the adapter picks up the new
        // selection.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        switch (v.getId()) {
            case R.id.float_bt:

                //摄像头权限
                if (FileUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                    Intent intent3 = new Intent(this, CameraActivity.class);
                    intent3.setAction("new_doc");
                    intent3.putExtra("parent_path", rootPath + "/所有文件");
                    startActivityForResult(intent3, 20002);
                } else {
                    if (!PermissionRequester.shouldShowRationale(this, Manifest.permission.CAMERA)) {
                        PermissionRequester.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA,
                        }, 10001);
                    } else {
                        showPermissionRationale(10001, this, getString(R.string.permissions_camera));

                    }
                }
                return;
            case R.id.recent_bt:
                viewMode = 0;
                updateTabs(0);
                // The recent tab shows the no-data image when no documents were found; the
                // all-files tab always hides it.
                if (recentItems.size() <= 0) {
                    noDataIv.setVisibility(View.VISIBLE);
                    noDataIv.setImageResource(R.mipmap.no_recent);
                } else {
                    noDataIv.setVisibility(View.GONE);
                }
                adapter.setItems((viewMode == 0 ? recentItems : displayItems));
                adapter.notifyDataSetChanged();
                addFolderItem.setVisible(false);
                reorderItem.setVisible(false);
                azSearchView.setVisibility(View.GONE);
                return;
            case R.id.file_bt:

                viewMode = 1;
                updateTabs(1);
                noDataIv.setVisibility(View.GONE);
                adapter.setItems((viewMode == 0 ? recentItems : displayItems));
                adapter.notifyDataSetChanged();
                addFolderItem.setVisible(true);
                reorderItem.setVisible(true);
                // The letter index bar appears only under name order, with its direction taken
                // from orderRule.
                if (orderModel == 3) {
                    azSearchView.setVisibility(View.VISIBLE);
                    azSearchView.setOrderModel(orderRule);
                } else {
                    azSearchView.setVisibility(View.GONE);
                }
                return;
            case R.id.cancel_bt:
                selectMode = false;//初始没有选中
                selectionHasFolder = false;//初始没有文件夹
                selectionHasEmpty = false;//初始没有空文档
                setSelectMode(false);
                selectedItems.clear();
                adapter.selectMode = (false);
                break;
            case R.id.select_all_bt:
                // Toggles between all and none. Select-all takes folderItems and docItems on the
                // all-files tab, so headers, summary and the starred folder are never selected.
                // The empty flag comes from the last scan, and selectionHasFolder follows whether
                // folderItems is non-empty on the all-files tab (the recent tab holds documents only).
                if (allSelected) {
                    allSelected = false;
                    selectAllBtn.setText(getResources().getString(R.string.select_all));
                    selectedItems.clear();
                    selectionMenu.setVisibility(View.GONE);
                    titleTv.setText("已选择0项");
                } else {
                    allSelected = true;
                    selectAllBtn.setText(getResources().getString(R.string.unselect_all));
                    selectedItems.clear();

                    selectionHasEmpty = hasEmptyAllFile;
                    if (viewMode == 0) {
                        selectedItems.addAll(recentItems);
                        selectionHasEmpty = hasEmptyScan;
                    } else {
                        selectedItems.addAll(folderItems);
                        selectedItems.addAll(docItems);
                    }
                    titleTv.setText("已选择" + selectedItems.size() + "项");
                    if (viewMode == 1 && folderItems.size() > 0) {
                        selectionHasFolder = true;
                    } else {
                        selectionHasFolder = false;
                    }
                    if (selectedItems.size() > 0) {
                        selectionMenu.setVisibility(View.VISIBLE);
                        updateSelectActions(selectionHasEmpty, selectionHasFolder);
                    } else {
                        selectionMenu.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.share_bt:
                showShareDialog(1);
                return;
            case R.id.email_bt:
                // With no saved email address, a dialog asks for one, and EmailSaveListener
                // handles the input; with an address saved, the share dialog opens in mode 0,
                // which sends it to that address.
                if (TextUtils.isEmpty(prefs.getString("email", ""))) {
                    //未设置邮箱，设置邮箱

                    //输入弹出框
                    View inputView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_view, null);
                    EditText contentEt = (EditText) inputView.findViewById(R.id.et);
                    TextView natvieBtn = inputView.findViewById(R.id.native_tv);
                    TextView positiveBtn = inputView.findViewById(R.id.positive_tv);
                    contentEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
                    b.setTitle("发送给自己");
                    b.setView(inputView);
                    AlertDialog createDialog = b.create();
                    createDialog.show();
                    contentEt.addTextChangedListener(new MainTextColorWatcher(this, positiveBtn));
                    natvieBtn.setOnClickListener(new DismissDialogListener(createDialog));
                    positiveBtn.setOnClickListener(new EmailSaveListener(this, contentEt, createDialog));
                } else {
                    //已经设置邮箱-弹出发送
                    showShareDialog(0);
                }

                return;
            case R.id.delete_bt:
                // Nothing happens with an empty selection. The dialog shows the first item's
                // cover, or an empty-document or folder icon, and a count text: 1 folder and 2
                // documents give "1个文件夹和2个文档".
                if (selectedItems.size() > 0) {
                    //弹出dialog
                    String folderNumber = "";
                    View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_doc, null);
                    ImageView firstCoverIv = (ImageView) view.findViewById(R.id.iv);
                    TextView countTv = (TextView) view.findViewById(R.id.count_tv);
                    int folderCount = 0, docCount = 0;

                    DocumentItem item = selectedItems.get(0);
                    //第一项的封面
                    if (item.type == 1) {
                        if (item.fileCount > 0) {
                            firstCoverIv.setImageBitmap(item.cover);
                        } else {
                            firstCoverIv.setImageResource(R.mipmap.icon_doc_empty);
                        }
                    } else {
                        firstCoverIv.setImageResource(R.mipmap.folder_normal);
                    }
                    for (DocumentItem listItem : selectedItems) {
                        if (listItem.type == 0) {
                            folderCount++;
                        } else if (listItem.type == 1) {
                            docCount++;
                        }
                    }
                    if (folderCount > 0) {
                        folderNumber += folderCount + "个文件夹";
                        if (docCount > 0) {
                            folderNumber += "和" + docCount + "个文档";
                        }
                    } else {
                        if (docCount > 0) {
                            folderNumber += docCount + "个文档";
                        }
                    }
                    countTv.setText(folderNumber);
                    AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
                    b.setView(view);
                    b.setTitle(R.string.delete_selected);
                    b.setPositiveButton(R.string.delete, new DeleteDocsConfirmListener(this));
                    b.setNegativeButton(R.string.cancel, null);
                    b.create().show();
                }
                return;
            case R.id.more_bt:
                //if menu is pop up
                if (morePopup != null && morePopup.isShowing()) {
                    return;
                }
                morePopup = new PopupWindow(this);
                View menuView = getLayoutInflater().inflate(R.layout.layout_more_pop_menu, null);
                morePopup.setContentView(menuView);
                // The popup is three fifths of the screen wide and anchored at the bottom right,
                // 32 and 129 density-independent pixels from the edges, using the metrics stored
                // in onCreate.
                morePopup.setWidth(MyApplication.screenWidth * 3 / 5);
                morePopup.setBackgroundDrawable(null);
                morePopup.setOutsideTouchable(true);
                morePopup.setElevation(8f);
                morePopup.showAtLocation(containerRl, Gravity.RIGHT | Gravity.BOTTOM, (int) (MyApplication.density * 32f), (int) (129f * MyApplication.density));
                saveLl = menuView.findViewById(R.id.save_ll);
                LinearLayout copyLl = menuView.findViewById(R.id.copy_ll);
                LinearLayout moveLl = menuView.findViewById(R.id.move_ll);
                saveIv = menuView.findViewById(R.id.save_iv);
                saveTv = menuView.findViewById(R.id.save_tv);
                //包含空文档 不可保存
                if (selectionHasEmpty) {
                    saveLl.setEnabled(false);
                    saveIv.setImageResource(R.mipmap.menu_save_disabled);
                    saveTv.setTextColor(getResources().getColor(R.color.text_color_disabled));
                }
                saveLl.setOnClickListener(new MainActionListener(this, 0));
                copyLl.setOnClickListener(new DocMoveClickListener(0, this));
                moveLl.setOnClickListener(new MainActionListener(this, 1));
                return;
            case R.id.search_et:
                // Search results come back as 22005, which rescans on RESULT_OK.
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("parent_path", rootPath + "/所有文件");
                startActivityForResult(intent, 22005);
                return;
            default:
                return;
        }
        adapter.setSelectedItems(selectedItems);
        adapter.notifyDataSetChanged();
    }


    /**
     * Mode 0 highlights the recent tab and 1 the all-files tab, and sets the matching title.
     */
    public final void updateTabs(int mode) {
        if (mode == 0) {
            recentTv.setTextColor(getResources().getColor(R.color.teal_200));
            fileTv.setTextColor(getResources().getColor(R.color.text_color));
            recentIv.setImageResource(R.mipmap.menu_recent_sel);
            fileIv.setImageResource(R.mipmap.menu_file);
            titleTv.setText(getResources().getString(R.string.title_recent));
        } else {
            recentTv.setTextColor(getResources().getColor(R.color.text_color));
            fileTv.setTextColor(getResources().getColor(R.color.teal_200));
            recentIv.setImageResource(R.mipmap.menu_recent);
            fileIv.setImageResource(R.mipmap.menu_file_sel);
            titleTv.setText(getResources().getString(R.string.title_all_file));
        }
    }

    //分享格式说明：类型/纸张/尺寸（大小）
    public final String formatLabel() {
        // paperSize picks the page name only for PDF, and values outside 0 to 5 give just "PDF".
        // imageSize 1 and 2 show half and a quarter of totalSize, and any other imageSize adds no
        // size part. For PDF, page 1, imageSize 1 and totalSize 4000 bytes, the label is "PDF/A4/中
        // （" plus formatSize(2000) plus "）".
        String label;
        if (fileType == 0) {
            switch (paperSize) {
                case 0:
                    label = "PDF/A3";
                    break;
                case 1:
                    label = "PDF/A4";
                    break;
                case 2:
                    label = "PDF/B5";
                    break;
                case 3:
                    label = "PDF/信件";
                    break;
                case 4:
                    label = "PDF/法律文件";
                    break;
                case 5:
                    label = "PDF/名片";
                    break;
                default:
                    label = "PDF";
                    break;
            }
        } else {
            label = "JPEG";
        }
        if (imageSize == 0) {
            label = label + "/原图 （" + ShareExporter.formatSize(totalSize) + "）";
        } else if (imageSize == 1) {
            label = label + "/中 （" + ShareExporter.formatSize(totalSize / 2L) + "）";
        } else if (imageSize == 2) {
            label = label + "/小 （" + ShareExporter.formatSize(totalSize / 4L) + "）";
        }
        return label;
    }


    /**
     * Mode 0 shows only a send button that mails to the saved address; mode 1 shows the share
     * targets. Every option resets when the dialog opens. shareItems starts as a copy of
     * selectedItems, and the page strip lets the user narrow it while totalSize, the switch and
     * the buttons follow. URIs are built on each click from the current shareItems and options.
     */
    public final void showShareDialog(int mode) {
        fileType = 0;
        imageSize = 0;
        shareHasFolder = false;
        totalSize = 0;
        shareItems = new ArrayList();
        shareItems.addAll(selectedItems);
        shareLocked = false;//包含文件夹时 开关锁定
        for (DocumentItem shareItem : shareItems) {
            int type = shareItem.type;
            totalSize += ShareExporter.getFolderSize(new File(shareItem.path));
            if (type == 0) {
                shareLocked = true;
                shareHasFolder = true;
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        shareDialog = new Dialog(this, R.style.MyDialog);
        shareDialog.setContentView(view);
        shareDialog.show();
        // A stored value of 6 means the page size is taken from share_page_size instead.
        paperSize = prefs.getInt("setting_share_page_size", 1);
        if (paperSize == 6) {
            paperSize = prefs.getInt("share_page_size", 1);
        }
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        RecyclerView pageList = (RecyclerView) view.findViewById(R.id.page_list);
        formatTv = (TextView) view.findViewById(R.id.format_tv);
        RelativeLayout formatRl = (RelativeLayout) view.findViewById(R.id.format_rl);
        Switch sw = (Switch) view.findViewById(R.id.sw);
        TextView sendTv = (TextView) view.findViewById(R.id.send_tv);
        LinearLayout shareMenuLl = (LinearLayout) view.findViewById(R.id.share_menu);
        ShareMenu email = (ShareMenu) view.findViewById(R.id.email);
        ShareMenu qq = (ShareMenu) view.findViewById(R.id.qq);
        ShareMenu wx = (ShareMenu) view.findViewById(R.id.wx);
        ShareMenu print = (ShareMenu) view.findViewById(R.id.print);
        saveBtn = (ShareMenu) view.findViewById(R.id.save);
        ShareMenu more = (ShareMenu) view.findViewById(R.id.more);
        // Save starts disabled because the format starts as PDF; it is enabled only when an item
        // click finds JPEG and no folder.
        saveBtn.setEnabled(false);
        titleTv.setText("已选中" + shareItems.size() + "项");
        if (shareHasFolder) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }
        if (shareLocked) {
            sw.setClickable(false);
        }
        // Several documents without a folder disable the two app-specific targets; with a folder
        // the items go as one archive.
        if (shareItems.size() > 1 && !shareHasFolder) {
            qq.setEnabled(false);
            wx.setEnabled(false);
        }
        formatTv.setText(formatLabel());
        sw.setOnCheckedChangeListener(new ShareSwitchListener(this, print, qq, wx));
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.HORIZONTAL);
        pageList.setLayoutManager(lm);
        pageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = getResources().getDimensionPixelSize(R.dimen.doc_page_decoration);
            }
        });
        PageAdapter3 adapter3 = new PageAdapter3(MainActivity.this);
        adapter3.items.clear();
        // The strip lists every selected item and marks shareItems as chosen, so strip positions
        // are positions in selectedItems.
        adapter3.items.addAll(selectedItems);
        adapter3.selectedItems.clear();
        adapter3.selectedItems.addAll(shareItems);
        pageList.setAdapter(adapter3);
        adapter3.onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //选中刷新 分享列表、大小和格式
                DocumentItem in = selectedItems.get(position);
                int type = in.type;
                long selectSize = 0;
                selectSize += ShareExporter.getFolderSize(new File(in.path));
                if (shareItems.contains(in)) {
                    shareItems.remove(in);
                    totalSize -= selectSize;
                    shareLocked = false;
                    for (DocumentItem i : shareItems) {
                        if (i.type == 0) {
                            shareLocked = true;
                            break;
                        }
                    }
                } else {
                    shareItems.add(in);
                    totalSize += selectSize;
                    if (type == 0) {
                        shareLocked = true;
                    }
                }
                if (shareLocked) {
                    shareHasFolder = true;
                    sw.setChecked(true);
                    sw.setClickable(false);
                } else {
                    sw.setClickable(true);
                }
                // Saving to the gallery needs JPEG and no folder in the share.
                if (fileType == 0 || shareHasFolder) {
                    saveBtn.setEnabled(false);
                } else {
                    saveBtn.setEnabled(true);
                }
                if (shareItems.size() > 1 && !shareHasFolder) {
                    //jpeg multi
                    qq.setEnabled(false);
                    wx.setEnabled(false);
                } else {
                    qq.setEnabled(FileUtils.isPackageInstalled(MainActivity.this, "com.tencent.mobileqq"));
                    wx.setEnabled(FileUtils.isPackageInstalled(MainActivity.this, "com.tencent.mm"));
                }
                adapter3.selectedItems.clear();
                adapter3.selectedItems.addAll(shareItems);
                adapter3.notifyDataSetChanged();
                titleTv.setText("已选中" + shareItems.size() + "项");
                formatTv.setText(formatLabel());

            }
        };
        // The format row is handled by MainActionListener with action 2.
        formatRl.setOnClickListener(new MainActionListener(this, 2));

        if (mode == 0) {
            shareMenuLl.setVisibility(View.GONE);
            sendTv.setVisibility(View.VISIBLE);
            sendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved address goes in as the recipient. Only apps whose package or
                    // activity name contains one of the listed substrings are offered: the first
                    // matching intent heads the chooser and the rest are added as initial intents.
                    // With no match the dialog just closes.
                    ArrayList uris = ShareExporter.buildDocumentShare(MainActivity.this, shareItems, paperSize, imageSize, fileType, shareHasFolder);
                    ArrayList<Intent> emailShareList = new ArrayList();
                    String userEmail = prefs.getString("email", "");
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                    emailIntent.setType("plain/text");

                    List resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);
                    if (!resInfo.isEmpty()) {
                        for (Iterator iterator = resInfo.iterator(); iterator.hasNext(); ) {
                            ResolveInfo info = (ResolveInfo) iterator.next();
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("plain/text");
                            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{userEmail});
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "来自BeeScan的文件");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (info.activityInfo.packageName.toLowerCase().contains("mail") ||
                                    info.activityInfo.name.toLowerCase().contains("mail") ||
                                    info.activityInfo.packageName.toLowerCase().contains("inbox") ||
                                    info.activityInfo.packageName.toLowerCase().contains("com.fsck.k9") ||
                                    info.activityInfo.name.toLowerCase().contains("blue") ||
                                    info.activityInfo.packageName.toLowerCase().contains("outlook")) {
                                intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
                                intent.setPackage(info.activityInfo.packageName);
                                emailShareList.add(intent);
                            }
                        }
                    }
                    if (emailShareList.size() > 0) {
                        Intent chooser = Intent.createChooser(emailShareList.get(0), "分享");
                        //Important: Otherwise one app(say first app) consumes/receives all Intents
                        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailShareList.toArray(new Parcelable[]{}));
                        startActivityForResult(chooser, 20007);
                    }
                    shareDialog.dismiss();
                }
            });
        } else {
            // Each app-specific target is disabled when its package is not installed.
            boolean hasQQInstalled = FileUtils.isPackageInstalled(this, "com.tencent.mobileqq");
            boolean hasWxInstalled = FileUtils.isPackageInstalled(this, "com.tencent.mm");
            if (!hasQQInstalled) {
                qq.setEnabled(false);
            }
            if (!hasWxInstalled) {
                wx.setEnabled(false);
            }

            //文件夹，不可以打印
            if (shareHasFolder) {
                print.setEnabled(false);
            }
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same filtering as the send button, except that EXTRA_EMAIL is a single space
                    // string rather than an address array, so no recipient is filled in.
                    ArrayList uris = ShareExporter.buildDocumentShare(MainActivity.this, shareItems, paperSize, imageSize, fileType, shareHasFolder);
                    Log.e("share doc>>>", uris + " ");
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                    emailIntent.setType("plain/text");
                    List resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);
                    ArrayList<Intent> emailShareList = new ArrayList();
                    Log.e("resInfo2", resInfo.size() + " ");
                    if (!resInfo.isEmpty()) {
                        for (Iterator iterator = resInfo.iterator(); iterator.hasNext(); ) {
                            ResolveInfo info = (ResolveInfo) iterator.next();
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("plain/text");
                            intent.putExtra(android.content.Intent.EXTRA_EMAIL, " ");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "来自BeeScan的文件");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (info.activityInfo.packageName.toLowerCase().contains("mail") ||
                                    info.activityInfo.name.toLowerCase().contains("mail") ||
                                    info.activityInfo.packageName.toLowerCase().contains("inbox") ||
                                    info.activityInfo.packageName.toLowerCase().contains("com.fsck.k9") ||
                                    info.activityInfo.name.toLowerCase().contains("blue") ||
                                    info.activityInfo.packageName.toLowerCase().contains("outlook")) {
                                intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
                                intent.setPackage(info.activityInfo.packageName);
                                emailShareList.add(intent);
                            }
                        }
                    }
                    if (emailShareList.size() > 0) {
                        Intent chooser = Intent.createChooser(emailShareList.get(0), "分享");
                        //Important: Otherwise one app(say first app) consumes/receives all Intents
                        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailShareList.toArray(new Parcelable[]{}));
                        startActivityForResult(chooser, 20007);
                    }
                    shareDialog.dismiss();
                }
            });
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList uris = ShareExporter.buildDocumentShare(MainActivity.this, shareItems, paperSize, imageSize, fileType, shareHasFolder);
                    // The MIME type is zip when a folder is shared, otherwise PDF or JPEG from
                    // fileType; one URI goes as ACTION_SEND and several as ACTION_SEND_MULTIPLE,
                    // to a fixed activity in that package.
                    String type = shareHasFolder ? "application/zip" : (fileType == 0 ? "application/pdf" : "image/jpeg");
                    Log.e("share uris >>>", uris.size() + " ");
                    ComponentName compName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    Intent shareIntent = new Intent();
                    shareIntent.setType(type);
                    shareIntent.setComponent(compName);
                    if (uris.size() == 1) {
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) uris.get(0));
                    } else {
                        //分享多个文件
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    // On API 24 and above the receiver gets read and write access to the URIs;
                    // setFlags replaces any flags set before.
                    if (Build.VERSION.SDK_INT >= 24) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(shareIntent, 20007);
                    shareDialog.dismiss();
                }
            });
            wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList uris = ShareExporter.buildDocumentShare(MainActivity.this, shareItems, paperSize, imageSize, fileType, shareHasFolder);
                    // With no URIs it returns early and the share dialog stays open.
                    if (uris.size() <= 0) {
                        return;
                    }
                    String type = shareHasFolder ? "application/zip" : (fileType == 0 ? "application/pdf" : "image/jpeg");


                    for (Object up : uris) {
                        Uri uri = (Uri) up;
                        Log.e("share uris >>>", uri + " ");
                    }
                    ComponentName compName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    Intent shareIntent = new Intent();
                    shareIntent.setType(type);
                    shareIntent.setComponent(compName);
                    if (uris.size() == 1) {
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) uris.get(0));
                    } else {
                        //分享多个文件
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    if (Build.VERSION.SDK_INT >= 24) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(shareIntent, 20007);
                    shareDialog.dismiss();
                }
            });
            print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The print folder is deleted and recreated, a PDF named after the current
                    // time is written from shareItems, and it is handed to the system print
                    // service. A failure is logged and reported in a toast, and the dialog
                    // closes either way.
                    if (shareItems.size() > 0) {
                        try {
                            File printingDir = new File(rootPath, "print");
                            if (printingDir.exists()) {
                                //先清除旧的打印文件
                                ShareExporter.deleteRecursively(printingDir);
                            }
                            printingDir.mkdirs();
                            String printFileName = printingDir.getPath() + "/" + System.currentTimeMillis() + ".pdf";
                            ShareExporter.exportPagesToPdf(shareItems, imageSize, paperSize, fileType, printFileName);
                            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                            printManager.print("打印", new PdfPrintAdapter(printFileName, fileType), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "打印失败", Toast.LENGTH_LONG).show();
                        }
                    }
                    shareDialog.dismiss();
                }
            });
            //系统分享
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always sends as ACTION_SEND_MULTIPLE through the system chooser, even for
                    // one URI; unlike the other targets it leaves the share dialog open.
                    ArrayList uris = ShareExporter.buildDocumentShare(MainActivity.this, shareItems, paperSize, imageSize, fileType, shareHasFolder);
                    String type = shareHasFolder ? "application/zip" : (fileType == 0 ? "application/pdf" : "image/jpeg");
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType(type);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    if (Build.VERSION.SDK_INT >= 24) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(Intent.createChooser(shareIntent, "发送到"), 20007);
                }
            });
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //保存jpeg
                    if (Build.VERSION.SDK_INT <= 28) {
                        if (!FileUtils.checkPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (!PermissionRequester.shouldShowRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                PermissionRequester.requestPermissions(MainActivity.this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                }, 10003);
                            } else {
                                showPermissionRationale(10003, MainActivity.this, (getString(R.string.permissions_write_storage)));
                            }
                            return;
                        }
                    }
                    try {
                        saveSelectedImages();
                        shareDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        Window dialogWindow = shareDialog.getWindow();
        //清除padding
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //设置布局全屏显示
        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(attr);
    }

    /**
     * Every page file of every shared document goes to the gallery under the current time in
     * milliseconds plus ".jpeg". The first IOException stops the loop and reaches the caller,
     * which shows the failure toast; success is announced only after all files.
     */
    public final void saveSelectedImages() throws IOException {
        for (DocumentItem item : shareItems) {
            String path = item.path;
            File doc = new File(path);
            File[] images = doc.listFiles(new JpegFilter());
            for (File file : images
            ) {
                long time = System.currentTimeMillis();
                ShareExporter.saveToGallery(MainActivity.this, time + ".jpeg", file);
            }
        }
        Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
    }

    /**
     * The retry button passes code back through PermissionRequestListener, so a retried request lands in the same
     * branch of onRequestPermissionsResult.
     */
    public final void showPermissionRationale(int code, Context context, final String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.not_now), new EmptyDialogClickListener());
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.tryag), new PermissionRequestListener(this, code, context));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Used once the system will no longer show the prompt; OpenSettingsListener carries code (10002 or
     * 10004), which onActivityResult checks when the user returns.
     */
    public final void showSettingsPrompt(int code, Context context, final String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.not_now), new EmptyDialogClickListener2());
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.go_set), new OpenSettingsListener(this, code));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10001:
                if (FileUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                    Intent intent;
                    intent = new Intent(this, CameraActivity.class);
                    intent.setAction("new_doc");
                    intent.putExtra("parent_path", rootPath + "/所有文件");
                    startActivityForResult(intent, 20002);
                } else {
                    if (!PermissionRequester.shouldShowRationale(this, Manifest.permission.CAMERA)) {
                        showSettingsPrompt(10002, this, (getResources().getString(R.string.set_permissions_camera)));
                    } else {
                        showPermissionRationale(10001, this, (getResources().getString(R.string.permissions_camera)));
                    }
                }
                break;
            case 10003:
                if (FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    try {
                        saveSelectedImages();
                        if (shareDialog != null) {
                            shareDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (!PermissionRequester.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showSettingsPrompt(10004, this, (getString(R.string.set_permissions_write_storage)));
                    } else {
                        showPermissionRationale(10003, this, (getString(R.string.permissions_write_storage)));
                    }
                }
                break;
        }
    }

    /**
     * Applies MainActivity's background results: 0 shows recent items, 1 shows the sorted list, 2 and
     * 3 show save toasts.
     */
    public static final class UiHandler extends Handler {
       public final MainActivity activity;

       public UiHandler(MainActivity activity, Looper looper) {
          super(looper);
          this.activity = activity;
       }

       @Override
       public final void handleMessage(Message message) {
          super.handleMessage(message);
          switch (message.what) {
             case 0:
                // An empty recent list swaps in the "no recent" image before making it visible.
                if (this.activity.recentItems.size() <= 0) {
                   this.activity.noDataIv.setImageResource(R.mipmap.no_recent);
                   this.activity.noDataIv.setVisibility(View.VISIBLE);
                } else {
                   this.activity.noDataIv.setVisibility(View.GONE);
                }

                this.activity.adapter.setItems(this.activity.recentItems);
                this.activity.adapter.notifyDataSetChanged();
                return;
             case 1:
                // Case 1 always hides the empty image, even when displayItems is empty.
                this.activity.noDataIv.setVisibility(View.GONE);
                this.activity.adapter.setItems(this.activity.displayItems);
                this.activity.adapter.notifyDataSetChanged();
                // order model 3 shows the A-Z index bar
                if (this.activity.orderModel == 3) {
                   this.activity.azSearchView.setVisibility(View.VISIBLE);
                   this.activity.azSearchView.setOrderModel(this.activity.orderRule);
                } else {
                   this.activity.azSearchView.setVisibility(View.GONE);
                   return;
                }
                break;
             case 2:
                Toast.makeText(this.activity, "保存成功", Toast.LENGTH_LONG).show();
                return;
             case 3:
                Toast.makeText(this.activity, "保存失败", Toast.LENGTH_LONG).show();
          }

       }
    }

    /**
     * Orders items newest first by time; equal times return 0, so a stable sort keeps their existing
     * order.
     */
    public static final class DescendingTimeComparator implements Comparator {
       @Override
       public final int compare(Object first, Object second) {
          DocumentItem firstItem = (DocumentItem)first;
          DocumentItem secondItem = (DocumentItem)second;
          long firstTime = firstItem.updateAt;
          long secondTime = secondItem.updateAt;
          if (firstTime > secondTime) {
             return -1;
          } else {
             return firstTime < secondTime ? 1 : 0;
          }
       }
    }
}
