/*
 * Shows one folder directory as a grid or list of folders and documents. When opened on the
 * favorites path, it shows instead the documents whose paths are stored in the database. The user
 * can select, share, email, print, save, delete, reorder and create items. loadData scans the
 * files on a single-thread executor and fills folderItems and docItems. It then calls
 * buildDisplayList to merge them, sort them and add header and footer rows into displayItems, and
 * posts message 1 so UiHandler hands the rows to the adapter on the UI thread. Selection lives in
 * selectedItems plus the hasFolderSelected and hasEmptyDocSelected flags, which decide which
 * action buttons are enabled. Sort and layout choices are reread from SharedPreferences on each
 * rebuild, and most results from child screens trigger a reload.
 */
package com.elnovel.beescan.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.gallery.LocalAlbumDetail;
import com.elnovel.beescan.view.AZSearchView;
import com.elnovel.beescan.view.OrderMenu;
import com.elnovel.beescan.view.ShareMenu;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.pages.DocumentAdapter;
import app.pages.PageAdapter3;
import app.pages.PdfPrintAdapter;

import app.export.FileUtils;
import app.export.FolderFilter;
import app.export.NonFolderFilter;
import app.export.ShareExporter;
import app.export.JpegFilter;

import app.input.DocumentItemClickListener;
import app.media.AlbumItem;
import app.compat.PermissionRequester;
import db.DbUtils;
import db.DatabaseHelper;
import model.DocumentItem;
import model.OnItemClickListener;
import model.ItemClickListener;

import app.listeners.BaseActivity;
import app.listeners.FolderCreateListener;
import app.listeners.FolderNameWatcher;
import app.listeners.DismissDialogClickListener;
import app.listeners.RenameFolderClickListener;
import app.listeners.FolderShareCheckListener;
import app.listeners.FolderDeleteListener;
import app.listeners.FolderActionClickListener;
import app.listeners.FolderTextColorWatcher;
import app.listeners.FolderOptionClickListener;
import app.listeners.DialogCloseListener;
import app.listeners.EmailConfirmListener;
import app.listeners.DeleteSelectedDocsListener;
import app.listeners.PermissionRequestListener;
import app.listeners.NoOpDialogListener;
import app.settings.ui.OpenSettingsListener;
import app.listeners.EmptyDialogClickListener;
import app.listeners.NameOrderClickListener;
import app.listeners.CreateAtOrderClickListener;
import app.listeners.FolderOrderListener;
import app.listeners.FolderMenuClickListener;
import app.listeners.FolderOrderSelectListener;
import app.listeners.FolderSortMenuListener;
import app.listeners.ShowTitleSwitchListener;
import app.listeners.AddFolderTextWatcher;
import app.listeners.AddFolderDismissListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every list here uses DocumentItem.type as the row kind. 0 is a folder, 1 is a document, 2 is a
 * section header and 3 is the count footer. Only kinds 0 and 1 can ever be selected, shared or
 * deleted.
 */
public class FolderActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout container;
    public TextView searchEt;
    public RelativeLayout searchRl;
    public TextView titleTv;
    public TextView cancelBt;
    public TextView selectAllBt;
    public RelativeLayout selectBar;
    public View selectionMenu;
    public ImageView shareBt;
    public ImageView emailBt;
    public ImageView deleteBt;
    public ImageView moreBt;
    public LinearLayout saveLl;
    public ImageView saveIv;
    public ImageView noDataIv;
    public TextView saveTv;

    public AZSearchView azSearchView;
    public Toolbar toolbar;
    public FloatingActionButton floatBt;
    public RecyclerView recyclerView;
    public DocumentAdapter adapter;
    public Dialog shareDialog;
    public PopupWindow morePopup;
    /**
     * Offsets of the more popup from the bottom-right corner of container. They are computed when
     * the popup is first built, as 32 and 129 units scaled by MyApplication.density, and reused
     * each time the same popup is shown again.
     */
    public float popupX, popupY;
    /**
     * A single thread, so loadData runs execute one after another in submission order. Two quick
     * reloads never fill the shared item lists at the same time.
     */
    public ExecutorService executor;
    public GridLayoutManager gridLayoutManager;     //GridManager网格布局管理器，通过网格的形式布局控件。
    public LinearLayoutManager linearLayoutManager;   //LinearLayoutManager线性布局管理器，用来将View按照线性方式排列在RecyclerView之中
    public SQLiteDatabase db;
    public SharedPreferences prefs;
    /**
     * Absolute path of the directory this screen shows, taken from the parent_path extra. Its last
     * segment must contain _FOLDER, because onCreate cuts the title at that suffix.
     */
    public String parentPath;              //文件夹路径
    public String folderName;
    /**
     * Root data directory from FileUtils.getFileDataPath. It is used to detect the favorites
     * folder, to measure nesting depth for the add-folder limit, and to hold the temporary print
     * directory.
     */
    public String dataPath;
    public TextView formatTv;
    /**
     * Subset of selectedItems that the open share dialog will export. It starts as a full copy of
     * the selection, and taps in the dialog's page list toggle items in and out.
     */
    public ArrayList<DocumentItem> shareItems;
    public ShareMenu saveMenu;
    public int savedPageSize, savedQuality, savedFormat;
    public boolean shareAsZip = false;         //是否打包为zip分享
    /**
     * Share quality: 0, 1 or 2. getFormatLabel shows the estimated size as the full, half or a
     * quarter of shareSize for these values.
     */
    public int shareQuality;
    /**
     * Page size index passed to ShareExporter. getFormatLabel labels 0 to 5 as A3, A4, B5, letter,
     * legal and business card, and any other value as plain PDF.
     */
    public int pageSize = 1;
    /**
     * 0 exports PDF and any other value exports JPEG. It also picks the MIME type for direct
     * shares and whether the gallery save can be enabled.
     */
    public int shareFormat = 0;
    public long shareSize;                    //分享文件大小
    /**
     * While true, the share must be a zip: the zip switch is forced on and can't be clicked.
     */
    public boolean hasFolder = false;         //是否包含文件夹
    public boolean isSelectMode = false;
    /**
     * State of the select-all toggle. Leaving select mode resets it.
     */
    public boolean isSelectAll = false;

    /**
     * Counts from the last loadData. buildDisplayList uses them to choose which groups and headers
     * appear and to build the footer text.
     */
    public int folderCount = 0;
    public int docCount = 0;
    public MyApplication myApplication;
    /**
     * Layout choice stored under list_model: 0 is the grid with gridDecoration, 1 is a vertical
     * list that also gets a count footer.
     */
    public int listModel = 0;
    /**
     * Sort mode stored under list_order_model: 0 lists folders before documents, 1 sorts by
     * creation time, 2 by update time, and any other value by first letter.
     */
    public int orderModel = 0;
    /**
     * Pending sort choices while the reorder dialog is open. They are reset from preferences every
     * time the dialog opens, and the dialog's listeners receive this activity.
     */
    public int tempOrderModel = 0;
    /**
     * 0 sorts ascending in every comparator here, and any other value sorts descending.
     */
    public int orderRule = 0;
    public int tempOrderRule = 0;
    /**
     * When true, buildDisplayList inserts type-2 header rows. These are type group names, date
     * buckets or initial letters, depending on orderModel.
     */
    public boolean showTitle = false;
    public boolean tempShowTitle = false;
    /**
     * Set when parentPath is the favorites folder. loadData then reads document paths from the
     * database instead of listing the directory, and the menu hides rename, delete and add folder.
     */
    public boolean isFavorite = false;
    /**
     * Set whenever a child screen or action causes a reload. Leaving by back or home then returns
     * RESULT_OK so the caller can refresh.
     */
    public boolean dataChanged = false;
    /**
     * True while any selected item is a folder. It disables the more button and its popup actions.
     */
    public boolean hasFolderSelected = false;
    /**
     * True while any selected document has no pages. It disables share and email, and the save row
     * of a newly built more popup.
     */
    public boolean hasEmptyDocSelected = false;
    /**
     * Recomputed by each loadData: true if any listed document has zero pages. Select-all copies
     * it into hasEmptyDocSelected, because selecting everything includes that document.
     */
    public boolean hasEmptyDoc = false;
    /**
     * Toolbar item that switches grid and list. It is assigned in onCreateOptionsMenu and kept so
     * its icon can follow listModel from onOptionsItemSelected and onResume.
     */
    public MenuItem relistItem;
    /**
     * Rows the adapter shows, including header and footer rows. Item click positions index into
     * this list, not into folderItems or docItems.
     */
    public ArrayList<DocumentItem> displayItems;
    /**
     * Raw folder items from the last scan, without headers. Select-all copies from this list and
     * docItems, so header rows are never selected.
     */
    public ArrayList<DocumentItem> folderItems;
    public ArrayList<DocumentItem> docItems;
    public ArrayList<DocumentItem> selectedItems;
    /**
     * The 26 uppercase Latin letters. Any initial not in this set counts as a non-letter: it sorts
     * after letters and is grouped under #.
     */
    public static String[] LETTERS={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * List view of LETTERS, built in onCreate, so the comparator and header builder can use
     * contains.
     */
    public List<String> letterList;
    /**
     * Gutter decoration used only in grid mode. switchListModel adds it for the grid and removes
     * it for the list. It reads adapter and gridLayoutManager at layout time, so both must exist
     * before the first layout pass.
     */
    public RecyclerView.ItemDecoration gridDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);

            GridLayoutManager.SpanSizeLookup sizeLookup = FolderActivity.this.gridLayoutManager.getSpanSizeLookup();

            int viewType = FolderActivity.this.adapter.getItemViewType(position);

            // Header (2) and footer (3) rows span the full width and get no offsets.
            if (viewType == 0 || viewType == 1) {
                // When the span index is even, the wide doc_grid_decoration inset goes
                // on the left and the narrow doc_grid_decoration_8 on the right; otherwise the two
                // are swapped. This mirrors the gutters of neighbouring cells, and every cell gets
                // a doc_grid_decoration bottom gap.
                if (sizeLookup.getSpanIndex(position, 2) % 2 == 0) {
                    outRect.left = FolderActivity.this.getResources().getDimensionPixelSize(R.dimen.doc_grid_decoration);
                    outRect.right = FolderActivity.this.getResources().getDimensionPixelSize(R.dimen.doc_grid_decoration_8);
                } else {
                    outRect.left = FolderActivity.this.getResources().getDimensionPixelSize(R.dimen.doc_grid_decoration_8);
                    outRect.right = FolderActivity.this.getResources().getDimensionPixelSize(R.dimen.doc_grid_decoration);
                }
                outRect.bottom = FolderActivity.this.getResources().getDimensionPixelSize(R.dimen.doc_grid_decoration);
            }
        }
    };

    /**
     * Created while the activity object is built, so it binds to the looper of that thread.
     * loadData sends to it from the executor thread to get back onto that looper before touching
     * the adapter.
     */
    public UiHandler handler = new UiHandler(this, Looper.myLooper());
    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * destroyed activity reachable. Messages arriving after the activity is gone or finishing are
     * dropped.
     */
    static class UiHandler extends Handler {
        private final WeakReference<FolderActivity> activityWeakReference;

        public UiHandler(FolderActivity activity, Looper mainLooper) {
            super(mainLooper);
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            FolderActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) return;
            switch (msg.what) {
                // Sent at the end of every loadData. displayItems has just been rebuilt and is
                // handed to whichever adapter is current.
                case 1:
                    // The empty image is shown only when there are no documents and no folders at all.
                    if (activity.docCount + activity.folderCount > 0) {
                        activity.noDataIv.setVisibility(View.GONE);
                    } else {
                        activity.noDataIv.setVisibility(View.VISIBLE);
                    }
                    activity.adapter.setItems(activity.displayItems);
                    activity.adapter.notifyDataSetChanged();
                    // order model 3 shows the A-Z index bar
                    if (activity.orderModel == 3) {
                        activity.azSearchView.setVisibility(View.VISIBLE);
                        activity.azSearchView.setOrderModel(activity.orderRule);
                    } else {
                        activity.azSearchView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    Toast.makeText(activity, "保存成功", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(activity, "保存失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Orders by updateAt. With orderRule 0 the older item comes first; with any other rule the
     * newer one does. Example: updateAt 100 against 200 returns -1 under rule 0 and 1 under rule
     * 1. Equal times return 0, so a stable sort keeps their previous order.
     */
    public Comparator updateComparator = new Comparator() {
        @Override
        public final int compare(Object o1, Object o2) {
            DocumentItem t1 = (DocumentItem) o1;
            DocumentItem t2 = (DocumentItem) o2;
            if (t1.updateAt > t2.updateAt) {
                return FolderActivity.this.orderRule != 0 ? -1 : 1;
            } else if (t1.updateAt < t2.updateAt) {
                return FolderActivity.this.orderRule != 0 ? 1 : -1;
            } else return 0;
        }
    };
    /**
     * Same ordering as updateComparator but on createAt. buildDisplayList uses it only when
     * orderModel is 1.
     */
    public Comparator createComparator = new Comparator() {
        @Override
        public final int compare(Object o1, Object o2) {
            DocumentItem t1 = (DocumentItem) o1;
            DocumentItem t2 = (DocumentItem) o2;
            if (t1.createAt > t2.createAt) {
                return FolderActivity.this.orderRule != 0 ? -1 : 1;
            } else if (t1.createAt < t2.createAt) {
                return FolderActivity.this.orderRule != 0 ? 1 : -1;
            } else return 0;
        }
    };
    /**
     * Locale-aware comparison of first letters. It uses the default locale captured when the
     * activity object is built.
     */
    public Collator collator = Collator.getInstance(Locale.getDefault());
    /**
     * Orders by firstLetter in three tiers. Non-empty keys come before empty ones, then keys found
     * in letterList come before all others, and within the same tier the collator decides.
     * orderRule only flips the collator step, so letters stay ahead of non-letters in both
     * directions. For example, key A against key 7 returns -1 under either rule.
     */
    public Comparator nameComparator = new Comparator() {
        @Override
        public final int compare(Object o1, Object o2) {
            DocumentItem t1 = (DocumentItem) o1;
            DocumentItem t2 = (DocumentItem) o2;

            String str1 = t1.initial;
            String str2 = t2.initial;
            if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
                //两个关键字都为空
                return 0;
            } else if (!TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
                //如果其中一个关键字为空，则空关键字靠后
                return -1;
            } else if (TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
                //如果其中一个关键字为空，则空关键字靠后
                return 1;
            } else {
                // Membership is an exact string match. A key counts as a letter only when it is
                // exactly one of the single uppercase strings A to Z.
                if (letterList.contains(str1) && letterList.contains(str2)) {
                    //如果两者都是英文字母
                    return orderRule == 0 ? collator.compare(str1, str2) : collator.compare(str2, str1);
                } else if (!letterList.contains(str1) && !letterList.contains(str2)) {
                    //如果两者都是非英文字母
                    return orderRule == 0 ? collator.compare(str1, str2) : collator.compare(str2, str1);
                } else if (letterList.contains(str1) && !letterList.contains(str2)) {
                    //字母开头的排在非字母前面
                    return -1;
                } else if (!letterList.contains(str1) && letterList.contains(str2)) {
                    //同上
                    return 1;
                } else {
                    return -1;
                }
            }

        }
    };

    /**
     * Rebuilds the row list from folderItems and docItems and returns a new list. It rereads sort
     * mode, direction and the header option from preferences on every call, writes them into the
     * activity fields, and so applies a saved reorder choice on the next reload. Only the
     * folders-first mode sorts folderItems and docItems in place; the other modes sort a merged
     * copy. When showTitle is off, the result is just the sorted items plus the footer in list
     * mode.
     */
    public static ArrayList<DocumentItem> buildDisplayList(FolderActivity activity) {
        activity.orderModel = activity.prefs.getInt("list_order_model", 0);
        activity.orderRule = activity.prefs.getInt("list_order_rule", 0);
        activity.showTitle = activity.prefs.getBoolean("list_show_title", false);
        ArrayList<DocumentItem> displayList = new ArrayList<>();
        Log.e("reorder list", activity.orderModel + "  " + activity.orderRule + "  " + activity.showTitle);
        int orderModel = activity.orderModel;
        // Mode 0 is handled at the bottom (folders before documents). Modes 1 and 2 sort by time,
        // and every other value sorts by name.
        if (orderModel != 0) {
            if (orderModel != 1 && orderModel != 2 ) {
                Log.e("folder list", activity.folderItems.size() + " ");
                Log.e("doc list", activity.docItems.size() + " ");
                displayList.addAll(activity.folderItems);
                displayList.addAll(activity.docItems);
                // Sorting by update time first and then by name relies on Collections.sort being
                // stable. Items with equal first letters therefore keep their update-time order.
                Collections.sort(displayList,activity.updateComparator);
                Collections.sort(displayList,activity.nameComparator);
                if (activity.showTitle && displayList.size() > 0) {
                    ArrayList<DocumentItem> tempList = new ArrayList<>();
                    String firstPinyin = "";
                    DocumentItem documentItem;
                    // Walks the sorted rows and inserts a type-2 header each time the initial
                    // changes. The initial is recomputed from the display name with
                    // FileUtils.toPinyin and upper-cased, and anything outside letterList becomes
                    // #. Example: initials A, A, B, 7 become header A, two items, header B, one
                    // item, header #, one item. AZSearchView scrolls to these header names.
                    for (DocumentItem item : displayList) {
                        String pinyin = FileUtils.toPinyin(item.name.substring(0, 1)).toUpperCase();
                        if (!activity.letterList.contains(pinyin)) {
                            pinyin = "#";
                        }
                        // A header is added only on a change, so each run of equal initials shares
                        // one header. firstPinyin starts empty, so the first item always gets one.
                        if (!firstPinyin.equals(pinyin)) {
                            documentItem = new DocumentItem();
                            documentItem.type = 2;//显示Title
                            documentItem.name = pinyin;
                            tempList.add(documentItem);
                            firstPinyin = pinyin;
                        }
                        tempList.add(item);
                    }
                    displayList.clear();
                    displayList.addAll(tempList);
                }
            } else {
                // 合并文件夹和文档列表
                displayList.addAll(activity.folderItems);
                displayList.addAll(activity.docItems);
                // 按指定规则排序
                Collections.sort(displayList, activity.orderModel == 1 ? activity.createComparator : activity.updateComparator);
                if (activity.showTitle && displayList.size() > 0) {

                    // 获取当前时间相关的时间戳
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.setFirstDayOfWeek(2);
                    long todayStart = calendar.getTimeInMillis();
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    long yesterdayStart = calendar.getTimeInMillis();
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    // The first day of the week was set to Monday above, so this moves to this
                    // week's Monday at midnight. On a Monday weekStart equals todayStart, and on a
                    // Tuesday it equals yesterdayStart, so the this-week bucket is empty on those
                    // days.
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                    long weekStart = calendar.getTimeInMillis();
                    calendar.setTimeInMillis(todayStart);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    long monthStart = calendar.getTimeInMillis();
                    // Current year, read at monthStart. Older month headers show the year only
                    // when their year differs from this one.
                    int cY = calendar.get(Calendar.YEAR);
                    calendar.add(Calendar.MONTH, -1);
                    long lastMonthStart = calendar.getTimeInMillis();
                    Log.e("todayStart", "" + new Date(todayStart));
                    Log.e("yesterdayStart", "" + new Date(yesterdayStart));
                    Log.e("weekStart", "" + new Date(weekStart));
                    Log.e("monthStart", "" + new Date(monthStart));
                    Log.e("lastMonthStart", "" + new Date(lastMonthStart));
                    // 时间分组列表
                    ArrayList<DocumentItem> todayList = new ArrayList<>();
                    ArrayList<DocumentItem> yesterdayList = new ArrayList<>();
                    ArrayList<DocumentItem> weekList = new ArrayList<>();
                    ArrayList<DocumentItem> monthList = new ArrayList<>();
                    ArrayList<DocumentItem> lastMonthList = new ArrayList<>();
                    int counter;
                    int moth;
                    // In ascending order the newest items sit at the end. The scan therefore runs
                    // backwards and stops at the first item no newer than lastMonthStart, since
                    // everything before it is older still. add(0, item) keeps each bucket
                    // ascending.
                    if (activity.orderRule == 0) {
                        for (counter = displayList.size() - 1; counter >= 0; counter--) {
                            DocumentItem item = displayList.get(counter);
                            long timeStamp = activity.orderModel == 1 ? item.createAt : item.updateAt;
                            Log.e("time order item", new Date(timeStamp) + " ");
                            // Comparisons are strict, so an item stamped exactly on a boundary,
                            // such as exactly midnight today, falls into the next older bucket.
                            // Buckets are tested newest first, so yesterday wins where ranges
                            // overlap. An item from the last days of the previous month that lies
                            // in the current week is filed under 本周.
                            if (timeStamp > todayStart) {

                                todayList.add(0, item);
                            } else if (timeStamp > yesterdayStart) {

                                yesterdayList.add(0, item);
                            } else if (timeStamp > weekStart) {

                                weekList.add(0, item);
                            } else if (timeStamp > monthStart) {
                                monthList.add(0, item);
                            } else if (timeStamp > lastMonthStart) {
                                lastMonthList.add(0, item);
                            } else {
                                break;
                            }
                        }
                        // 构建显示列表
                        ArrayList<DocumentItem> timeSortedList = new ArrayList<>();
                        // 按时间分组添加到显示列表
                        if (lastMonthList.size() > 0) {
                            DocumentItem timeHeader = new DocumentItem();
                            timeHeader.type = 2;//添加时间组标题
                            timeHeader.name = "上月";
                            timeSortedList.add(timeHeader);
                            timeSortedList.addAll(lastMonthList);
                            displayList.removeAll(lastMonthList);
                        }
                        if (monthList.size() > 0) {
                            DocumentItem timeHeader = new DocumentItem();
                            timeHeader.type = 2;
                            timeHeader.name = "本月";
                            timeSortedList.add(timeHeader);
                            timeSortedList.addAll(monthList);
                            displayList.removeAll(monthList);
                        }
                        if (weekList.size() > 0) {
                            DocumentItem timeHeader = new DocumentItem();
                            timeHeader.type = 2;
                            timeHeader.name = "本周";
                            timeSortedList.add(timeHeader);
                            timeSortedList.addAll(weekList);
                            displayList.removeAll(weekList);
                        }
                        if (yesterdayList.size() > 0) {
                            DocumentItem timeHeader = new DocumentItem();
                            timeHeader.type = 2;
                            timeHeader.name = "昨天";
                            timeSortedList.add(timeHeader);
                            timeSortedList.addAll(yesterdayList);
                            displayList.removeAll(yesterdayList);
                        }
                        if (todayList.size() > 0) {
                            DocumentItem timeHeader = new DocumentItem();
                            timeHeader.type = 2;
                            timeHeader.name = "今天";
                            timeSortedList.add(timeHeader);
                            timeSortedList.addAll(todayList);
                            displayList.removeAll(todayList);
                        }

                        Log.e("over last moth", displayList.size() + " ");

                        //一个月一个月的往后顺
                        while (displayList.size() > 0) {
                            calendar.add(Calendar.MONTH, -1);
                            long mothStamp = calendar.getTimeInMillis();
                            Log.e("moth titme", new Date(mothStamp) + " ");
                            int year = calendar.get(Calendar.YEAR);
                            counter = displayList.size() - 1;
                            moth = 0;
                            for (; counter >= 0; counter--) {
                                DocumentItem item = displayList.get(counter);
                                long timeStamp = activity.orderModel == 1 ? item.createAt : item.updateAt;
                                Log.e("one month data", new Date(timeStamp) + "  " + item.path);
                                if (timeStamp > mothStamp) {
                                    moth++;

                                } else {
                                    break;
                                }
                            }
                            Log.e("over month data>>>>>>>>", moth + " ");
                            if (moth > 0) {
                                // Items are inserted at index 0 first and the header after them,
                                // so the header ends up directly above its month. The header uses
                                // FileUtils.formatYearMonth when the month falls in a year other
                                // than cY, and FileUtils.formatMonth otherwise.
                                timeSortedList.addAll(0,displayList.subList(displayList.size() - moth, displayList.size()));
                                DocumentItem timeHeader = new DocumentItem();
                                timeHeader.type = 2;
                                if(year != cY){
                                    timeHeader.name = FileUtils.formatYearMonth(mothStamp);
                                }else{
                                    timeHeader.name = FileUtils.formatMonth(mothStamp);
                                }
                                timeSortedList.add(0, timeHeader);
                                displayList.removeAll(displayList.subList(displayList.size() - moth, displayList.size()));
                            }
                            Log.e("list>>>>", displayList.size() + " ");

                        }

                        Log.e("reorder time", timeSortedList.size() + "  ");

                        // 用分组结果替换显示列表
                        displayList.clear();
                        displayList.addAll(timeSortedList);
                    } else {
                        // Descending branch: the newest items come first, so the scan runs
                        // forward, appends in order and stops at the first item no newer than
                        // lastMonthStart.
                        for (DocumentItem item : displayList) {
                            long timeStamp = activity.orderModel == 1 ? item.createAt : item.updateAt;
                            Log.e("time order item", new Date(timeStamp) + " ");
                            if (timeStamp > todayStart) {
                                todayList.add(item);
                            } else if (timeStamp > yesterdayStart) {
                                yesterdayList.add(item);
                            } else if (timeStamp > weekStart) {
                                weekList.add(item);
                            } else if (timeStamp > monthStart) {
                                monthList.add(item);
                            } else if (timeStamp > lastMonthStart) {
                                lastMonthList.add(item);
                            } else {
                                break;
                            }
                        }
                        // 构建显示列表
                        ArrayList<DocumentItem> timeSortedList = new ArrayList<>();
                        // 按时间分组添加到显示列表
                        if (todayList.size() > 0) {
                            DocumentItem timeHeader = new DocumentItem();
                            timeHeader.type = 2;//添加时间组标题
                            timeHeader.name = "今天";
                            timeSortedList.add(timeHeader);
                            timeSortedList.addAll(todayList);
                            displayList.removeAll(todayList);
                        }
                        if (yesterdayList.size() > 0) {
                            DocumentItem timeHeader = new DocumentItem();
                            timeHeader.type = 2;
                            timeHeader.name = "昨天";
                            timeSortedList.add(timeHeader);
                            timeSortedList.addAll(yesterdayList);
                            displayList.removeAll(yesterdayList);
                        }
                        if (weekList.size() > 0) {
                            DocumentItem timeHeader = new DocumentItem();
                            timeHeader.type = 2;
                            timeHeader.name = "本周";
                            timeSortedList.add(timeHeader);
                            timeSortedList.addAll(weekList);
                            displayList.removeAll(weekList);
                        }
                        if (monthList.size() > 0) {
                            DocumentItem timeHeader = new DocumentItem();
                            timeHeader.type = 2;
                            timeHeader.name = "本月";
                            timeSortedList.add(timeHeader);
                            timeSortedList.addAll(monthList);
                            displayList.removeAll(monthList);
                        }
                        if (lastMonthList.size() > 0) {
                            DocumentItem timeHeader = new DocumentItem();
                            timeHeader.type = 2;
                            timeHeader.name = "上月";
                            timeSortedList.add(timeHeader);
                            timeSortedList.addAll(lastMonthList);
                            displayList.removeAll(lastMonthList);
                        }

                        //一个月一个月的往后顺
                        while (displayList.size() > 0) {
                            calendar.add(Calendar.MONTH, -1);
                            long mothStamp = calendar.getTimeInMillis();
                            Log.e("moth titme", new Date(mothStamp) + " ");
                            int year = calendar.get(Calendar.YEAR);
                            moth = 0;
                            for (DocumentItem item : displayList) {
                                long timeStamp = activity.orderModel == 1 ? item.createAt : item.updateAt;
                                Log.e("over last month", new Date(timeStamp) + "  " + item.path);
                                if (timeStamp > mothStamp) {
                                    moth++;

                                } else {
                                    break;
                                }
                            }
                            if (moth > 0) {
                                DocumentItem timeHeader = new DocumentItem();
                                timeHeader.type = 2;
                                if(year != cY){
                                    timeHeader.name = FileUtils.formatYearMonth(mothStamp);
                                }else{
                                    timeHeader.name = FileUtils.formatMonth(mothStamp);
                                }
                                timeSortedList.add(timeHeader);
                                timeSortedList.addAll(displayList.subList(0, moth));
                                displayList.removeAll(displayList.subList(0, moth));
                            }

                        }


                        Log.e("reorder time", timeSortedList.size() + "  ");

                        // 用分组结果替换显示列表
                        displayList.clear();
                        displayList.addAll(timeSortedList);
                    }
                }

            }
        } else if (activity.folderCount > 0) {
            // 文件夹在前，文档在后
            if (activity.showTitle) {
                DocumentItem folderTitle = new DocumentItem();
                folderTitle.name = "文件夹";
                folderTitle.type = 2;
                displayList.add(folderTitle);
            }
            Collections.sort(activity.folderItems, activity.updateComparator);
            displayList.addAll(activity.folderItems);
            if (activity.docCount > 0) {
                if (activity.showTitle) {
                    DocumentItem docTitle = new DocumentItem();
                    docTitle.name = "文档";
                    docTitle.type = 2;
                    displayList.add(docTitle);
                }
                Collections.sort(activity.docItems, activity.updateComparator);
                displayList.addAll(activity.docItems);
            }
        } else if (activity.docCount > 0) {
            if (activity.showTitle) {
                DocumentItem docTitle = new DocumentItem();
                docTitle.name = "文档";
                docTitle.type = 2;
                displayList.add(docTitle);
            }
            //文件夹0且文档大于0
            Collections.sort(activity.docItems, activity.updateComparator);
            displayList.addAll(activity.docItems);
        }
        // List layout only: appends a type-3 footer with the counts. Example: 2 folders and 3
        // documents give 2个文件夹和3个文档, and documents alone give only the document part. An empty
        // folder still gets a footer, with empty text.
        if (activity.listModel == 1) {
            //底部显示
            String bottomText = "";
            if (activity.folderCount > 0) {
                bottomText = activity.folderCount + "个文件夹";
            }
            if (activity.docCount > 0) {
                if (activity.folderCount > 0) {
                    bottomText = bottomText + "和";
                }
                bottomText = bottomText + activity.docCount + "个文档";
            }
            DocumentItem bottomItem = new DocumentItem();
            bottomItem.type = 3;
            bottomItem.name = bottomText;
            displayList.add(bottomItem);
        }
        return displayList;
    }

    // 加载文档数据
    public final void loadData() {
        // The whole scan runs on the executor thread. folderItems, docItems and displayItems are
        // cleared and refilled in place as the same list objects, and message 1 is sent only after
        // sorting, so the adapter never receives a half-built list.
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                // Reset before scanning; any zero-page document found below sets it again.
                FolderActivity.this.hasEmptyDoc = false;
                // Favorites mode lists only documents, from the paths DbUtils.getFavoritePaths
                // returns. Paths whose file no longer exists are skipped, and folderItems is not
                // touched.
                if (FolderActivity.this.isFavorite) {
                    ArrayList<DocumentItem> documents = new ArrayList<>();
                    ArrayList<String> paths = DbUtils.getFavoritePaths(FolderActivity.this.db);
                    FolderActivity.this.docCount = 0;
                    for (String path : paths) {
                        File file = new File(path);
                        if (file.exists()) {
                            String name = file.getName();
                            // Upper-cased FileUtils.toPinyin of the first character of the name.
                            // It is the sort key nameComparator uses.
                            String firstPinyin= FileUtils.toPinyin(name.substring(0, 1)).toUpperCase();
                            DocumentItem item = new DocumentItem();
                            // Timestamps come from the database when it has a row for this path.
                            // Otherwise both creation and update time fall back to the file's
                            // lastModified.
                            Map<String, Long> result = DbUtils.getTimestamps(FolderActivity.this.db, path);

                            long createAt = file.lastModified();
                            long updateAt = file.lastModified();
                            if (result != null) {
                                createAt = result.get("createAt");
                                updateAt = result.get("updateAt");
                            }
                            item.createAt = createAt;
                            item.updateAt = updateAt;
                            item.name=name;
                            item.type = 1;
                            item.path = file.getPath();
                            item.initial = firstPinyin;

                            // 统计页面数量并生成预览
                            File[] pageFiles = file.listFiles(new JpegFilter());
                            int pageCount = 0;
                            if (pageFiles != null) {
                                // 设置页面数量并生成封面预览图
                                pageCount = pageFiles.length;

                                try {
                                    File coverFile = null;

                                    // The cover is the first file whose name ends with
                                    // _COVER.jpeg. In this mode a document without such a file
                                    // gets no cover bitmap.
                                    for (File pageFile : pageFiles) {
                                        if (pageFile.getName().endsWith("_COVER.jpeg")) {
                                            coverFile = pageFile;
                                            break;
                                        }
                                    }

                                    if (coverFile != null && coverFile.exists()) {
                                        // 加载缩放后的位图作为列表项封面
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // inSampleSize 4 decodes at a quarter of the width and
                                        // height, a sixteenth of the pixels. That is enough for a
                                        // list thumbnail and keeps the memory held per item low.
                                        options.inSampleSize = 4;
                                        item.cover = BitmapFactory.decodeFile(coverFile.getPath(), options);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            item.fileCount = pageCount;
                            documents.add(item);
                            if (pageCount <= 0) {
                                FolderActivity.this.hasEmptyDoc = true;
                            }
                        }
                    }


                    FolderActivity.this.docCount = documents.size();
                    FolderActivity.this.docItems.clear();
                    FolderActivity.this.docItems.addAll((ArrayList<DocumentItem>) documents.clone());
                } else {
                    // Folder mode lists the immediate children of parentPath. Plain files are
                    // ignored, and every subdirectory becomes either a folder item or a document
                    // item.
                    File currentFolder = new File(FolderActivity.this.parentPath);
                    FolderActivity.this.docCount = 0;
                    FolderActivity.this.folderCount = 0;
                    ArrayList<DocumentItem> folders = new ArrayList<>();
                    ArrayList<DocumentItem> documents = new ArrayList<>();
                    File[] files = currentFolder.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isDirectory()) {
                                String absolutePath = file.getPath();
                                String name = file.getName();
                                String firstPinyin= FileUtils.toPinyin(name.substring(0, 1)).toUpperCase();
                                Log.e("getData","firstPinyin"+firstPinyin);
                                DocumentItem item = new DocumentItem();
                                Map<String, Long> result = DbUtils.getTimestamps(FolderActivity.this.db, absolutePath);
                                long createAt = file.lastModified();
                                long updateAt = file.lastModified();
                                if (result != null) {
                                    createAt = result.get("createAt");
                                    updateAt = result.get("updateAt");
                                }
                                item.initial=firstPinyin;
                                item.createAt = createAt;
                                item.updateAt = updateAt;
                                item.path = absolutePath;
                                // A directory whose name ends with _FOLDER is a folder, and the
                                // suffix is cut from the shown name; for example Work_FOLDER shows
                                // as Work. Any other directory is a document.
                                if (name.endsWith("_FOLDER")) {
                                    int subFolderCount = 0;
                                    int subDocCount = 0;
                                    item.name=name.substring(0, name.lastIndexOf("_FOLDER"));
                                    item.type = 0;
                                    // Counts only one level down. FolderFilter and NonFolderFilter
                                    // split the children, and a null listing counts as 0.
                                    File[] subFolders = file.listFiles(new FolderFilter());
                                    File[] subDocuments = file.listFiles(new NonFolderFilter());
                                    if (subFolders != null && subFolders.length > 0 ) {
                                        subFolderCount = subFolders.length;
                                    }
                                    if (subDocuments != null && subDocuments.length > 0) {
                                        subDocCount = subDocuments.length;
                                    }
                                    item.folderCount = subFolderCount;
                                    item.fileCount = subDocCount;
                                    folders.add(item);
                                } else {
                                    item.createAt = createAt;
                                    item.name=name;
                                    item.type = 1;
                                    int pageCount = 0;
                                    File[] pageFiles = file.listFiles(new JpegFilter());
                                    if (pageFiles != null && pageFiles.length > 0) {
                                        pageCount = pageFiles.length;

                                        try {
                                            File coverFile = null;

                                            for (File pageFile : pageFiles) {
                                                if (pageFile.getName().endsWith("_COVER.jpeg")) {
                                                    coverFile = pageFile;
                                                    break;
                                                }
                                            }

                                            // Unlike favorites mode, a document with no
                                            // _COVER.jpeg file uses the first file in its array as
                                            // the cover.
                                            if (coverFile == null) {
                                                coverFile = pageFiles[0];
                                            }

                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inSampleSize = 4;
                                            item.cover = BitmapFactory.decodeFile(coverFile.getPath(), options);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                    item.fileCount = pageCount;
                                    documents.add(item);
                                    if (pageCount <= 0) {
                                        FolderActivity.this.hasEmptyDoc = true;
                                    }
                                }
                            }
                        }
                    }

                    // Counts and shared lists are updated only here, after the whole directory has
                    // been read.
                    FolderActivity.this.folderCount = folders.size();
                    FolderActivity.this.docCount = documents.size();
                    FolderActivity.this.folderItems.clear();
                    FolderActivity.this.folderItems.addAll((ArrayList<DocumentItem>) folders.clone());
                    FolderActivity.this.docItems.clear();
                    FolderActivity.this.docItems.addAll((ArrayList<DocumentItem>) documents.clone());
                }
                // buildDisplayList reads folderItems and docItems, so it must run after both have
                // been refilled above.
                ArrayList<DocumentItem> displayList = FolderActivity.buildDisplayList(FolderActivity.this);
                FolderActivity.this.displayItems.clear();
                FolderActivity.this.displayItems.addAll((ArrayList<DocumentItem>) displayList.clone());
                FolderActivity.this.handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * true swaps the toolbar for the selection bar and hides the add button and the search bar.
     * The action menu appears only once something is selected, with more disabled while a folder
     * is selected. false restores the normal bars, resets hasFolderSelected and the select-all
     * toggle, puts the folder name back as title and closes the more popup. It changes only
     * views; callers must clear selectedItems and update the adapter themselves.
     */
    public final void setSelectionMode(boolean b) {
        if (b) {
            this.toolbar.setVisibility(View.GONE);
            this.selectBar.setVisibility(View.VISIBLE);
            this.floatBt.setVisibility(View.GONE);
            if (this.selectedItems.size() > 0) {
                this.selectionMenu.setVisibility(View.VISIBLE);
                if (this.hasFolderSelected) {
                    this.moreBt.setEnabled(false);
                    this.moreBt.setImageResource(R.mipmap.menu_more_unable);
                } else {
                    this.moreBt.setEnabled(true);
                    this.moreBt.setImageResource(R.mipmap.menu_more);
                }
            } else {
                this.selectionMenu.setVisibility(View.GONE);
            }
            this.searchRl.setVisibility(View.GONE);
            return;
        }
        this.hasFolderSelected = false;
        this.isSelectAll = false;
        this.selectAllBt.setText(R.string.select_all);
        this.titleTv.setText(this.folderName);
        this.toolbar.setVisibility(View.VISIBLE);
        this.selectBar.setVisibility(View.GONE);
        this.floatBt.setVisibility(View.VISIBLE);
        this.selectionMenu.setVisibility(View.GONE);
        this.searchRl.setVisibility(View.VISIBLE);
        if (this.morePopup != null && this.morePopup.isShowing()) {
            this.morePopup.dismiss();
        }
    }
    /**
     * The first flag (an empty document is selected) disables share and email, and the second (a
     * folder is selected) disables more. Each button also swaps to its disabled icon, so its look
     * matches whether it responds.
     */
    public final void updateMenuState(boolean b, boolean b2) {
        if (b) {
            this.shareBt.setImageResource(R.mipmap.menu_share_disabled);
            this.emailBt.setImageResource(R.mipmap.menu_email_disabled);
            this.shareBt.setEnabled(false);
            this.emailBt.setEnabled(false);
        } else {
            this.shareBt.setImageResource(R.mipmap.menu_share);
            this.emailBt.setImageResource(R.mipmap.menu_email);
            this.shareBt.setEnabled(true);
            this.emailBt.setEnabled(true);
        }
        if (b2) {
            this.moreBt.setImageResource(R.mipmap.menu_more_unable);
            this.moreBt.setEnabled(false);
        } else {
            this.moreBt.setImageResource(R.mipmap.menu_more);
            this.moreBt.setEnabled(true);
        }
    }
    /**
     * Builds a fresh adapter so it picks up the new listModel, loads the current rows into it,
     * then swaps the layout manager and decoration. The grid adds gridDecoration and the list
     * removes it.
     */
    public final void switchListModel(int n) {
        this.setupAdapter();
        this.adapter.setItems(this.displayItems);
        if (n == 0) {
            // The count check stops gridDecoration from being added a second time when the grid is
            // chosen again, because onCreate may already have added it.
            if (this.recyclerView.getItemDecorationCount() <= 0) {
                this.recyclerView.addItemDecoration(this.gridDecoration);
            }
            this.recyclerView.setLayoutManager(this.gridLayoutManager);
        } else {
            this.recyclerView.setLayoutManager(this.linearLayoutManager);
            this.recyclerView.removeItemDecoration(this.gridDecoration);
        }
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Creates a DocumentAdapter for the current listModel and attaches it, replacing any earlier
     * one. The click listener below is the only place where tapping rows changes the selection.
     */
    public final void setupAdapter() {
        this.adapter = new DocumentAdapter(this);
        this.adapter.layoutMode = this.listModel;
        this.recyclerView.setAdapter(adapter);
        adapter.onItemClickListener = new DocumentItemClickListener(1, FolderActivity.this);
        adapter.onItemLongClickListener = new ItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                // Positions index displayItems, so header and footer rows (type above 1) are
                // ignored.
                DocumentItem item = FolderActivity.this.displayItems.get(position);
                if (item.type > 1) {
                    return;
                }
                // After a removal, one flag can't tell whether another folder or empty document is
                // still selected. Both flags are therefore rebuilt by scanning what remains, while
                // an addition only ever sets them.
                if (FolderActivity.this.selectedItems.contains(item)){
                    FolderActivity.this.selectedItems.remove(item);
                    FolderActivity.this.hasFolderSelected = false;
                    FolderActivity.this.hasEmptyDocSelected = false;
                    for (DocumentItem item2 : FolderActivity.this.selectedItems) {
                        if (item2.type == 0) {
                            FolderActivity.this.hasFolderSelected = true;
                        } else if (item2.type == 1 && item2.fileCount <= 0) {
                            FolderActivity.this.hasEmptyDocSelected = true;
                        }
                    }
                }else {
                    FolderActivity.this.selectedItems.add(item);
                    if (item.type == 0) {
                        FolderActivity.this.hasFolderSelected = true;
                    } else if (item.fileCount <= 0) {
                        FolderActivity.this.hasEmptyDocSelected = true;
                    }
                }

                int count = FolderActivity.this.selectedItems.size();
                FolderActivity.this.titleTv.setText("已选中" + count + "项");
                // The first tap outside select mode enters select mode with that item selected.
                // Later taps show or hide the action menu depending on whether anything is left.
                if (!FolderActivity.this.isSelectMode) {
                    FolderActivity.this.isSelectMode = true;
                    FolderActivity.this.setSelectionMode(true);
                    FolderActivity.this.updateMenuState(FolderActivity.this.hasEmptyDocSelected, FolderActivity.this.hasFolderSelected);
                } else if (count <= 0) {
                    FolderActivity.this.selectionMenu.setVisibility(View.GONE);
                } else {
                    FolderActivity.this.selectionMenu.setVisibility(View.VISIBLE);
                    FolderActivity.this.updateMenuState(FolderActivity.this.hasEmptyDocSelected, FolderActivity.this.hasFolderSelected);

                }
                FolderActivity.this.adapter.selectMode = FolderActivity.this.isSelectMode;
                FolderActivity.this.adapter.setSelectedItems(FolderActivity.this.selectedItems);
                FolderActivity.this.adapter.notifyDataSetChanged();
            }
        };
    }

    //分享界面
    public final void showShareDialog(int content) {
        // content 0 opens the send-to-self email variant, with only a send button. Any other value
        // opens the full share grid. Every call resets format, quality and zip state, copies the
        // selection into shareItems and totals their sizes for the label.
        this.hasFolder = false;
        this.shareSize = 0L;
        this.shareItems = new ArrayList<>();
        this.shareItems.addAll(this.selectedItems);
        for (DocumentItem item : this.shareItems) {
            int type = item.type;
            String path = item.path;
            File file = new File(path);
            // ShareExporter.getFolderSize is applied to every item path, folder or document. The
            // sum feeds the size estimate in getFormatLabel.
            this.shareSize += ShareExporter.getFolderSize(file);
            if (type == 0) {
                this.hasFolder = true;
            }
        }
        View view = LayoutInflater.from(FolderActivity.this).inflate(R.layout.dialog_share, null);

        this.shareDialog = new Dialog(FolderActivity.this, R.style.MyDialog);
        this.shareDialog.setContentView(view);
        this.shareDialog.show();
        this.shareFormat = 0;
        this.shareQuality = 0;
        this.shareAsZip = false;
        //初始化分页格式
        int pageFormat = this.prefs.getInt("setting_share_page_size", 1);
        if (pageFormat == 6) {
            this.pageSize = this.prefs.getInt("share_page_size", 1);
        } else {
            this.pageSize = pageFormat;
        }
        // A folder can only be shared as a zip, so the switch is forced on and made unclickable.
        if (this.hasFolder) {
            this.shareAsZip = true;
        }
        TextView titleTv = view.findViewById(R.id.title_tv);
        RecyclerView pageList = view.findViewById(R.id.page_list);
        this.formatTv = view.findViewById(R.id.format_tv);
        RelativeLayout formatRl = view.findViewById(R.id.format_rl);
        Switch popupSw = view.findViewById(R.id.sw);
        TextView sendTv = view.findViewById(R.id.send_tv);
        LinearLayout shareMenu = view.findViewById(R.id.share_menu);
        ShareMenu email = view.findViewById(R.id.email);
        ShareMenu qq = view.findViewById(R.id.qq);
        ShareMenu wx = view.findViewById(R.id.wx);
        ShareMenu print = view.findViewById(R.id.print);
        this.saveMenu = view.findViewById(R.id.save);
        ShareMenu more = view.findViewById(R.id.more);
        this.saveMenu.setEnabled(false);
        titleTv.setText("已选中"+this.shareItems.size()+"项");

        if (this.shareAsZip) {
            popupSw.setChecked(true);
        } else {
            popupSw.setChecked(false);
        }
        if (this.hasFolder) {
            popupSw.setClickable(false);
        }
        // The qq and wx targets are disabled when several items would be sent unzipped.
        if (this.shareItems.size() > 1) {
            if (!this.shareAsZip) {
                qq.setEnabled(false);
                wx.setEnabled(false);
            }
        }
        this.formatTv.setText(getFormatLabel());

        popupSw.setOnCheckedChangeListener(new FolderShareCheckListener(this, print, qq, wx));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        pageList.setLayoutManager(layoutManager);
        pageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = getResources().getDimensionPixelSize(R.dimen.doc_page_decoration);
            }
        });
        // The page list shows every selected item and marks those currently in shareItems. Tapping
        // one moves it into or out of the share.
        PageAdapter3 adapter = new PageAdapter3(FolderActivity.this);
        adapter.items.clear();
        adapter.items.addAll(this.selectedItems);
        adapter.selectedItems.clear();
        adapter.selectedItems.addAll(shareItems);
        pageList.setAdapter(adapter);
        adapter.onItemClickListener = new OnItemClickListener() {
            @Override
            public final void onItemClick(int pos) {
                DocumentItem item = FolderActivity.this.selectedItems.get(pos);
                int type = item.type;
                String path = item.path;
                File file = new File(path);
                long fileSize = ShareExporter.getFolderSize(file);
                // Removing an item subtracts its size and rescans for any remaining folder. Adding
                // one adds its size and sets hasFolder if it is a folder.
                if (shareItems.contains(item)) {
                    shareItems.remove(item);
                    shareSize -= fileSize;
                    hasFolder = false;
                    for (DocumentItem dItem : shareItems) {
                        if (dItem.type == 0) {
                            hasFolder = true;
                            break;
                        }
                    }
                } else {
                    shareItems.add(item);
                    shareSize += fileSize;
                    if (type == 0) {
                        hasFolder = true;
                    }
                }
                // Once no folder remains, the switch becomes clickable again but keeps its current
                // state, so a zip forced earlier stays on until the user turns it off.
                if (hasFolder) {
                    shareAsZip = true;
                    popupSw.setChecked(true);
                    popupSw.setClickable(false);
                } else {
                    popupSw.setClickable(true);
                }
                // Saving to the gallery is offered only for unzipped JPEG output, that is,
                // shareFormat not 0.
                if (shareAsZip || shareFormat == 0) {
                    saveMenu.setEnabled(false);
                } else {
                    saveMenu.setEnabled(true);
                }
                if (shareItems.size() > 1) {
                    if (!shareAsZip) {
                        qq.setEnabled(false);
                        wx.setEnabled(false);
                    } else {
                        qq.setEnabled(FileUtils.isPackageInstalled(FolderActivity.this, "com.tencent.mobileqq"));
                        wx.setEnabled(FileUtils.isPackageInstalled(FolderActivity.this, "com.tencent.mm"));
                    }
                } else {
                    qq.setEnabled(FileUtils.isPackageInstalled(FolderActivity.this, "com.tencent.mobileqq"));
                    wx.setEnabled(FileUtils.isPackageInstalled(FolderActivity.this, "com.tencent.mm"));
                }
                adapter.selectedItems.clear();
                adapter.selectedItems.addAll(shareItems);
                adapter.notifyDataSetChanged();
                titleTv.setText("已选中" + shareItems.size() + "项");
                formatTv.setText(getFormatLabel());
            }
        };
        formatRl.setOnClickListener(new FolderActionClickListener(this,0));
        if (content == 0) {
            shareMenu.setVisibility(View.GONE);
            sendTv.setVisibility(View.VISIBLE);
            sendTv.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public final void onClick(View v) {
                     // Export happens only when send is pressed, with the current item set, page
                     // size, quality, format and zip choice.
                     ArrayList<Uri> uris = ShareExporter.buildDocumentShare(FolderActivity.this, shareItems, pageSize, shareQuality, shareFormat, shareAsZip);
                     String email = FolderActivity.this.prefs.getString("email", "");

                     Intent mailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                     mailIntent.setType("plain/text");
                     final PackageManager pm = getPackageManager();
                     final List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mailIntent, 0);
                     final List<Intent> emailIntentList = new ArrayList<>();
                     // Keeps only apps whose package or activity name contains one of several
                     // mail-related substrings, and builds one targeted intent per app with the
                     // exported files attached. The first becomes the chooser target and the full
                     // list is passed as initial intents. If no app matches, nothing starts, but
                     // the dialog still closes.
                     if (!resolveInfoList.isEmpty()) {
                         for (ResolveInfo resolveInfo : resolveInfoList) {
                             Intent chooserIntentMail = new Intent(Intent.ACTION_SEND_MULTIPLE);
                             chooserIntentMail.setType("plain/text");
                             // Prefills the recipient with the address saved under email. This
                             // branch is reached only when such an address is stored.
                             chooserIntentMail.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
                             chooserIntentMail.putExtra(Intent.EXTRA_SUBJECT, "来自BeeScan的文件");
                             chooserIntentMail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             if (resolveInfo.activityInfo.packageName.toLowerCase().contains("mail") ||
                                     resolveInfo.activityInfo.name.toLowerCase().contains("mail") ||
                                     resolveInfo.activityInfo.packageName.toLowerCase().contains("inbox") ||
                                     resolveInfo.activityInfo.packageName.toLowerCase().contains("com.fsck.k9") ||
                                     resolveInfo.activityInfo.name.toLowerCase().contains("blue") ||
                                     resolveInfo.activityInfo.packageName.toLowerCase().contains("outlook")) {
                                 chooserIntentMail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                 chooserIntentMail.setPackage(resolveInfo.activityInfo.packageName);
                                 emailIntentList.add(chooserIntentMail);
                             }
                         }
                     }

                     if (emailIntentList.size() > 0) {
                         Intent chooserIntent = Intent.createChooser(emailIntentList.get(0), "分享");
                         chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailIntentList.toArray(new Parcelable[] {}));
                         startActivityForResult(chooserIntent, 20007);
                     }

                     shareDialog.dismiss();
                }
            });
        } else {
            // Direct targets are disabled when their package is not installed. Printing is
            // disabled for zip output.
            boolean existQq = FileUtils.isPackageInstalled(FolderActivity.this, "com.tencent.mobileqq");
            boolean existWx = FileUtils.isPackageInstalled(FolderActivity.this, "com.tencent.mm");
            if (!existQq) {
                qq.setEnabled(false);
            }
            if (!existWx) {
                wx.setEnabled(false);
            }
            if (this.shareAsZip) {
                print.setEnabled(false);
            }
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Same app filtering as the send-to-self path, but without a stored recipient
                    // address.
                    ArrayList<Uri> uris = ShareExporter.buildDocumentShare(FolderActivity.this, shareItems, pageSize, shareQuality, shareFormat, shareAsZip);
                    Intent mailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    mailIntent.setType("plain/text");
                    final PackageManager pm = getPackageManager();
                    final List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mailIntent, 0);
                    final List<Intent> emailIntentList = new ArrayList<>();
                    if (!resolveInfoList.isEmpty()) {
                        for (ResolveInfo resolveInfo : resolveInfoList) {
                            Intent chooserIntentMail = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            chooserIntentMail.setType("plain/text");
                            chooserIntentMail.putExtra(Intent.EXTRA_EMAIL, " ");
                            chooserIntentMail.putExtra(Intent.EXTRA_SUBJECT, "来自BeeScan的文件");
                            chooserIntentMail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (resolveInfo.activityInfo.packageName.toLowerCase().contains("mail") ||
                                    resolveInfo.activityInfo.name.toLowerCase().contains("mail") ||
                                    resolveInfo.activityInfo.packageName.toLowerCase().contains("inbox") ||
                                    resolveInfo.activityInfo.packageName.toLowerCase().contains("com.fsck.k9") ||
                                    resolveInfo.activityInfo.name.toLowerCase().contains("blue") ||
                                    resolveInfo.activityInfo.packageName.toLowerCase().contains("outlook")) {
                                chooserIntentMail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                chooserIntentMail.setPackage(resolveInfo.activityInfo.packageName);
                                emailIntentList.add(chooserIntentMail);
                            }
                        }
                    }

                    if (emailIntentList.size() > 0) {
                        Intent chooserIntent = Intent.createChooser(emailIntentList.get(0), "分享");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailIntentList.toArray(new Parcelable[] {}));
                        startActivityForResult(chooserIntent, 20007);
                    }

                    shareDialog.dismiss();
                }
            });
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ArrayList<Uri> uris = ShareExporter.buildDocumentShare(FolderActivity.this, shareItems, pageSize, shareQuality, shareFormat, shareAsZip);
                    Intent shareIntent;
                    String mimeType;
                    // The MIME type is application/zip when zipping, otherwise application/pdf for
                    // shareFormat 0 and image/jpeg for any other format.
                    if (shareAsZip) {
                        mimeType = "application/zip";
                    } else {
                        mimeType = shareFormat == 0 ? "application/pdf" : "image/jpeg";
                    }

                    ComponentName comp = new ComponentName("com.tencent.mobileqq",
                            "com.tencent.mobileqq.activity.JumpActivity");
                    shareIntent = new Intent();
                    shareIntent.setType(mimeType);
                    shareIntent.setComponent(comp);
                    // One file goes as ACTION_SEND with a single stream; more files go as
                    // ACTION_SEND_MULTIPLE with a list.
                    if (uris.size() == 1) {
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    } else {
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    // On Android N and later, read and write access to the content URIs is granted
                    // to the receiver through intent flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    FolderActivity.this.startActivityForResult(shareIntent, 20007);
                    shareDialog.dismiss();
                }
            });
            wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ArrayList<Uri> uris = ShareExporter.buildDocumentShare(FolderActivity.this, shareItems, pageSize, shareQuality, shareFormat, shareAsZip);
                    // If the export produced no files, the tap is ignored and the dialog stays
                    // open.
                    if (uris.size() <= 0) {
                        return;
                    }
                    Intent shareIntent;
                    String mimeType;
                    if (shareAsZip) {
                        mimeType = "application/zip";
                    } else {
                        mimeType = shareFormat == 0 ? "application/pdf" : "image/jpeg";
                    }
                    ComponentName comp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.tools.ShareImgUI");
                    shareIntent = new Intent();
                    shareIntent.setType(mimeType);
                    shareIntent.setComponent(comp);
                    if (uris.size() == 1) {
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    } else {
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    FolderActivity.this.startActivityForResult(shareIntent, 20007);
                    shareDialog.dismiss();
                }
            });
            print.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (shareItems.size() > 0) {
                        try {
                            //创建打印文件前先清空打印目录
                            File filePath = new File(dataPath, "print");
                            if (filePath.exists()) {
                                ShareExporter.deleteRecursively(filePath);
                            }
                            //创建存放文件夹
                            filePath.mkdirs();
                            String targetPath = filePath.getPath() + "/" + System.currentTimeMillis() + ".pdf";

                            // The pages are rendered into one PDF at targetPath and handed to the
                            // system print service through PdfPrintAdapter. A failure is logged
                            // and reported in a toast, and the dialog closes either way.
                            ShareExporter.exportPagesToPdf(shareItems,shareQuality,pageSize,shareFormat,targetPath);
                            PrintManager printManager = (PrintManager) getSystemService(
                                    PRINT_SERVICE);
                            String jobName = "打印";
                            printManager.print(jobName,
                                    new PdfPrintAdapter(targetPath, shareFormat), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(FolderActivity.this, "打印失败", Toast.LENGTH_LONG).show();
                        }
                    }
                    FolderActivity.this.shareDialog.dismiss();
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Generic chooser for any app. It always uses ACTION_SEND_MULTIPLE, even for
                    // one file, and leaves the share dialog open.
                    ArrayList<Uri> uris = ShareExporter.buildDocumentShare(FolderActivity.this, shareItems, pageSize, shareQuality, shareFormat, shareAsZip);
                    Intent shareIntent;
                    String mimeType;
                    if (shareAsZip) {
                        mimeType = "application/zip";
                    } else {
                        mimeType = shareFormat == 0 ? "application/pdf" : "image/jpeg";
                    }
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType(mimeType);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(Intent.createChooser(shareIntent, "发送到"), 20007);
                }
            });
            this.saveMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Up to Android P, writing to the gallery needs WRITE_EXTERNAL_STORAGE.
                    // Without it the save waits: a retry dialog if a rationale should be shown,
                    // otherwise a direct request, both with code 10003, which
                    // onRequestPermissionsResult completes. Later versions save straight away.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                            && !FileUtils.checkPermission(FolderActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (PermissionRequester.shouldShowRationale(FolderActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            FolderActivity.this.showRetryDialog(10003, FolderActivity.this,
                                    FolderActivity.this.getString(R.string.permissions_write_storage));
                        } else {
                            PermissionRequester.requestPermissions(FolderActivity.this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10003);
                        }
                        return;
                    }
                    try {
                        // 已有权限，直接保存
                        FolderActivity.this.saveToGallery();
                        FolderActivity.this.shareDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(FolderActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        // Docks the dialog to the bottom edge at full width with no decor padding, so it opens as
        // a bottom panel.
        Window window = this.shareDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * Reads the target folder from the intent, opens the database and preferences, creates the
     * empty item lists and wires up the views. The adapter must exist before loadData, because the
     * handler, the span lookup and gridDecoration all read it.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_folder);
        this.dataPath = FileUtils.getFileDataPath(this);
        this.myApplication = (MyApplication) getApplicationContext();

        Intent intent = this.getIntent();
        if (intent != null) {
            this.parentPath = intent.getStringExtra("parent_path");
            File file = new File(this.parentPath);
            String title = file.getName();
            // The title is the directory name before its last _FOLDER; for example Invoices_FOLDER
            // gives Invoices. The name must contain the suffix, since lastIndexOf would return -1
            // and substring would throw.
            this.folderName = title.substring(0, title.lastIndexOf("_FOLDER"));
            // Favorites mode is detected by exact string equality with the 收藏_FOLDER directory
            // under 所有文件 in dataPath.
            if ((dataPath+"/所有文件/收藏_FOLDER").equals(this.parentPath)){
                this.isFavorite = true;
            }
        }
        this.db = new DatabaseHelper(this).getWritableDatabase();
        this.prefs = getSharedPreferences("beescan_sp", Context.MODE_PRIVATE);


        this.executor = Executors.newSingleThreadExecutor();
        this.folderItems = new ArrayList<>();
        this.docItems = new ArrayList<>();
        this.displayItems = new ArrayList<>();
        this.selectedItems = new ArrayList<>();
        letterList = Arrays.asList(LETTERS);

        this.toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        RelativeLayout topRl = findViewById(R.id.top_rl);
        this.container = findViewById(R.id.container);
        this.searchEt = findViewById(R.id.search_et);
        this.searchRl = findViewById(R.id.search_rl);
        this.titleTv = findViewById(R.id.title_tv);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.floatBt = findViewById(R.id.float_bt);
        this.selectAllBt = findViewById(R.id.select_all_bt);
        this.selectBar = findViewById(R.id.select_bar);
        this.cancelBt = findViewById(R.id.cancel_bt);
        this.selectionMenu = findViewById(R.id.selection_menu);
        this.shareBt = findViewById(R.id.share_bt);
        this.emailBt = findViewById(R.id.email_bt);
        this.deleteBt = findViewById(R.id.delete_bt);
        this.moreBt = findViewById(R.id.more_bt);
        this.noDataIv = findViewById(R.id.no_data_iv);
        this.azSearchView = findViewById(R.id.azSearcher);
        Typeface.createFromAsset(this.getAssets(), "fonts/ROBOTO_MEDIUM.TTF");
        this.titleTv.setText(this.folderName);

        // Layout and sort settings are loaded before the layout managers are chosen, so the first
        // layout matches the stored list_model.
        this.listModel = this.prefs.getInt("list_model", 0);
        this.orderModel = this.prefs.getInt("list_order_model", 0);
        this.orderRule = this.prefs.getInt("list_order_rule", 0);
        this.showTitle = this.prefs.getBoolean("list_show_title", false);
        Log.e("folder act", this.listModel + ": " + this.listModel);
        this.gridLayoutManager = new GridLayoutManager(this, 2);
        // Header (2) and footer (3) rows take 2 spans and every other row takes 1, so grouping
        // rows stretch across the grid.
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                int viewType = FolderActivity.this.adapter.getItemViewType(position);
                if (!(viewType == 2 || viewType == 3)) {
                    return 1;
                }
                return 2;
            }
        });
        this.linearLayoutManager = new LinearLayoutManager(this);
        if (this.listModel == 0) {
            this.recyclerView.setLayoutManager(gridLayoutManager);
            this.recyclerView.addItemDecoration(gridDecoration);
        } else {
            this.recyclerView.setLayoutManager(linearLayoutManager);
        }

        this.setupAdapter();

        // For * it passes 0 to recyclerView.b0. Any other word passes the index of every header
        // row whose name equals it, ignoring case. Only name ordering with titles on produces
        // letter or # headers, so in other modes a letter finds nothing.
        this.azSearchView.setOnWordsChangeListener(new AZSearchView.OnWordChangeListener() {
            @Override
            public final void onWordSelected(String w) {
                if (w.equals("*")) {
                    FolderActivity.this.recyclerView.scrollToPosition(0);
                } else {
                    for (DocumentItem item : FolderActivity.this.displayItems) {
                        if (item.type == 2) {
                            if (item.name.equalsIgnoreCase(w)) {
                                FolderActivity.this.recyclerView.scrollToPosition(FolderActivity.this.displayItems.indexOf(item));
                            }
                        }
                    }
                }
            }
        });

        this.floatBt.setOnClickListener(this);
        this.cancelBt.setOnClickListener(this);
        this.selectAllBt.setOnClickListener(this);
        this.shareBt.setOnClickListener(this);
        this.emailBt.setOnClickListener(this);
        this.deleteBt.setOnClickListener(this);
        this.moreBt.setOnClickListener(this);
        this.searchEt.setOnClickListener(this);
        // Loading starts last, once the adapter exists to receive message 1.
        this.loadData();
    }

    // 显示权限重试对话框
    public final void showRetryDialog(int requestCode, Context context, String message) {
        // Alert with the given message. The not_now choice is paired with NoOpDialogListener, and
        // the tryag choice with PermissionRequestListener carrying requestCode, so the same
        // permission flow can run again.
        androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(context);
        adb.setMessage(message);
        adb.setNegativeButton(getResources().getString(R.string.not_now), new NoOpDialogListener());
        adb.setPositiveButton(getResources().getString(R.string.tryag), new PermissionRequestListener(this, requestCode, context));
        androidx.appcompat.app.AlertDialog dialog = adb.create();
        dialog.show();
    }

    public final void showPermissionDialog(int requestCode, Context context, String message) {
        // Used once a permission is refused and no rationale is due. The go_set choice runs
        // OpenSettingsListener with requestCode, and onActivityResult rechecks the permission on
        // return for 10002 (camera) and 10004 (storage).
        androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(context);
        adb.setMessage(message);
        adb.setNegativeButton(getResources().getString(R.string.not_now), new EmptyDialogClickListener());
        adb.setPositiveButton(getResources().getString(R.string.go_set), new OpenSettingsListener(this, requestCode));
        androidx.appcompat.app.AlertDialog dialog = adb.create();
        dialog.show();
    }

    // 获取toolbar menu资源
    @Override
    public final boolean onCreateOptionsMenu(@NonNull Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_folder, menu);
        //文件夹最多嵌套6级
        MenuItem menuItem1 = menu.findItem(R.id.add_folder);
        // Nesting depth: the path below dataPath/所有文件 is split on / and the leading empty segment
        // counts as well. Example: /A_FOLDER/B_FOLDER splits into 3 parts. Add folder is hidden
        // from 6 parts, that is, five folder levels below the root.
        String currentPath = this.parentPath.replace(FileUtils.getFileDataPath(this) +"/所有文件", "");
        int level = currentPath.split("/").length;
        if (level >= 6 ) {
            menuItem1.setVisible(false);
        }
        MenuItem item1 = menu.findItem(R.id.rename);
        MenuItem item2 = menu.findItem(R.id.delete_folder);
        MenuItem item3 = menu.findItem(R.id.add_folder);
        // The favorites view collects documents by database entry, so renaming it, deleting it or
        // adding folders inside it is not offered.
        if (this.isFavorite) {
            item1.setVisible(false);
            item2.setVisible(false);
            item3.setVisible(false);
        }
        this.relistItem = menu.findItem(R.id.relist);
        // Shows icon_relist while the grid (0) is active and icon_grid otherwise.
        // onOptionsItemSelected and onResume keep it in step when listModel changes.
        relistItem.setIcon(this.listModel == 0 ? R.mipmap.icon_relist : R.mipmap.icon_grid);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        // 点击时先关闭更多菜单
        if (this.morePopup != null && this.morePopup.isShowing()) {
            this.morePopup.dismiss();
        }
        switch (view.getId()) {
            case R.id.search_et: {
                // Searches within this folder in SearchActivity; RESULT_OK for code 22005 triggers
                // a reload.
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("parent_path", this.parentPath);
                startActivityForResult(searchIntent,22005);
                break;
            }
            case R.id.more_bt: {
                // The popup is built once and reused while its save row state still matches
                // hasEmptyDocSelected; otherwise it is built again. It is placed with gravity 85,
                // the bottom-right corner of container, offset by popupX and popupY.
                if (this.morePopup != null && !this.morePopup.isShowing()
                        && this.saveLl.isEnabled() == this.hasEmptyDocSelected) {
                    this.morePopup = null;
                }
                if (this.morePopup == null) {
                    this.morePopup = new PopupWindow(this);
                    LayoutInflater layoutInflater = this.getLayoutInflater();
                    View popupView = layoutInflater.inflate(R.layout.layout_more_pop_menu, null);
                    morePopup.setContentView(popupView);
                    morePopup.setWidth(MyApplication.screenWidth * 3 / 5);
                    morePopup.setBackgroundDrawable(null);
                    morePopup.setOutsideTouchable(true);
                    morePopup.setElevation(8.0f);
                    this.popupY = 129.0f * MyApplication.density;
                    this.popupX = 32.0f * MyApplication.density;
                    morePopup.showAtLocation(this.container, 85, (int)this.popupX, (int)this.popupY);
                    this.saveLl = popupView.findViewById(R.id.save_ll);
                    LinearLayout copy_ll = popupView.findViewById(R.id.copy_ll);
                    LinearLayout move_ll = popupView.findViewById(R.id.move_ll);
                    this.saveIv = popupView.findViewById(R.id.save_iv);
                    this.saveTv = popupView.findViewById(R.id.save_tv);
                    if (this.hasEmptyDocSelected) {
                        this.saveLl.setEnabled(false);
                        this.saveIv.setImageResource(R.mipmap.menu_save_disabled);
                        this.saveTv.setTextColor(getResources().getColor(R.color.text_color_disabled));
                    }
                    saveLl.setOnClickListener(new FolderOptionClickListener(this,0));
                    copy_ll.setOnClickListener(new FolderActionClickListener(this,1));
                    move_ll.setOnClickListener(new FolderOptionClickListener(this,1));
                } else if (!this.morePopup.isShowing()) {
                    this.morePopup.showAtLocation(this.container, 85, (int)this.popupX, (int)this.popupY);
                }
                break;
            }
            case R.id.email_bt: {
                // Emailing needs a stored address. Without one, a dialog asks for it and
                // EmailConfirmListener handles the input; with one, the share dialog opens in
                // send-to-self mode.
                String email = this.prefs.getString("email", "");
                if (TextUtils.isEmpty(email)) {
                    View view2 = LayoutInflater.from(FolderActivity.this).inflate(R.layout.dialog_edit_view, null);
                    EditText emailEt = view2.findViewById(R.id.et);
                    TextView nativeTv = view2.findViewById(R.id.native_tv);
                    TextView positiveTv = view2.findViewById(R.id.positive_tv);
                    emailEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(FolderActivity.this);
                    adb.setTitle("发送给自己");
                    adb.setView(view2);
                    androidx.appcompat.app.AlertDialog dialog = adb.create();
                    dialog.show();
                    emailEt.addTextChangedListener(new FolderTextColorWatcher(FolderActivity.this, positiveTv));
                    nativeTv.setOnClickListener(new DialogCloseListener(dialog));
                    positiveTv.setOnClickListener(new EmailConfirmListener(FolderActivity.this,emailEt, dialog));
                } else {
                    showShareDialog(0);
                }
                break;
            }
            case R.id.share_bt: {
                showShareDialog(1);
                break;
            }
            case R.id.delete_bt: {
                // The preview icon comes from the first selected item: its cover when it has
                // pages, the empty-document icon otherwise, or the folder icon for a folder. The
                // selection can't be empty here, because delete sits in the action menu, which is
                // shown only while something is selected.
                View deleteDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_doc, null);
                ImageView iconIv = deleteDialogView.findViewById(R.id.iv);
                TextView countTv = deleteDialogView.findViewById(R.id.count_tv);
                DocumentItem documentItem = this.selectedItems.get(0);
                if (documentItem.type == 1) {
                    if (documentItem.fileCount > 0 ) {
                        iconIv.setImageBitmap(documentItem.cover);
                    } else {
                        iconIv.setImageResource(R.mipmap.icon_doc_empty);
                    }
                } else {
                    iconIv.setImageResource(R.mipmap.folder_normal);
                }
                int selectedFolderCount = 0;
                int selectedDocCount = 0;
                String desc = "";
                for (DocumentItem item1 : FolderActivity.this.selectedItems) {
                    int type = item1.type;
                    if (type == 0) {
                        ++selectedFolderCount;
                    } else if (type == 1) {
                        ++selectedDocCount;
                    }
                }
                // Summary text; for example 1 folder and 2 documents give 1个文件夹和2个文档, and
                // documents alone give only the document part.
                if (selectedFolderCount > 0) {
                    desc = desc + selectedFolderCount + "个文件夹";
                    if (selectedDocCount > 0) {
                        desc = desc + "和" + selectedDocCount + "个文档";
                    }
                } else if (selectedDocCount > 0) {
                    desc = desc + selectedDocCount + "个文档";
                }
                countTv.setText(desc);
                androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(this);
                adb.setView(deleteDialogView);
                adb.setTitle(R.string.delete_selected);
                // The confirming delete choice is wired to DeleteSelectedDocsListener, and the
                // dialog shows the icon and count view built above.
                adb.setPositiveButton(R.string.delete, new DeleteSelectedDocsListener(this));
                adb.setNegativeButton(R.string.cancel, null);
                androidx.appcompat.app.AlertDialog dialog = adb.create();
                dialog.show();
                break;
            }
            case R.id.cancel_bt: {
                // Leaves select mode. Both flags and the selection are cleared and pushed to the
                // adapter before the normal bars are restored.
                this.isSelectMode = false;
                this.hasFolderSelected = false;
                this.hasEmptyDocSelected = false;
                this.selectedItems.clear();
                this.adapter.selectMode = false;
                this.adapter.setSelectedItems(this.selectedItems);
                this.adapter.notifyDataSetChanged();
                this.setSelectionMode(false);
                break;
            }
            case R.id.select_all_bt: {
                // Toggles between nothing and every folder and document. Headers are never
                // included, because the raw lists are copied, and hasEmptyDocSelected takes the
                // value of hasEmptyDoc from the last scan.
                if (this.isSelectAll) {
                    this.isSelectAll = false;
                    this.selectAllBt.setText(getResources().getString(R.string.select_all));
                    this.selectedItems.clear();
                    this.hasFolderSelected = false;
                    this.hasEmptyDocSelected = false;
                    this.selectionMenu.setVisibility(View.GONE);
                    this.titleTv.setText("已选择0项");
                } else {
                    this.isSelectAll = true;
                    this.selectAllBt.setText(getResources().getString(R.string.unselect_all));
                    this.selectedItems.clear();
                    this.selectedItems.addAll(this.folderItems);
                    this.selectedItems.addAll(this.docItems);
                    if (this.folderItems.size() > 0) {
                        this.hasFolderSelected = true;
                    } else {
                        this.hasFolderSelected = false;
                    }
                    this.updateMenuState(hasEmptyDocSelected = hasEmptyDoc, hasFolderSelected);
                    this.titleTv.setText("已选择" + this.selectedItems.size() + "项");
                    if (this.selectedItems.size() > 0) {
                        this.selectionMenu.setVisibility(View.VISIBLE);
                        if (this.hasFolderSelected) {
                            this.moreBt.setEnabled(false);
                            this.moreBt.setImageResource(R.mipmap.menu_more_unable);
                        } else {
                            this.moreBt.setEnabled(true);
                            this.moreBt.setImageResource(R.mipmap.menu_more);
                        }
                    } else {
                        this.selectionMenu.setVisibility(View.GONE);
                    }
                }
                this.adapter.setSelectedItems(this.selectedItems);
                this.adapter.notifyDataSetChanged();
                break;
            }
            case R.id.float_bt: {
                // Capturing needs the CAMERA permission. If granted, CameraActivity opens with
                // code 20002; otherwise a retry dialog or a direct request follows, both with code
                // 10001.
                if (FileUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.setAction("new_doc");
                    intent.putExtra("parent_path", this.parentPath);
                    startActivityForResult(intent, 20002);
                } else if (PermissionRequester.shouldShowRationale(this, Manifest.permission.CAMERA) ) {
                    this.showRetryDialog(10001, this, this.getString(R.string.permissions_camera));
                } else {
                    PermissionRequester.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                            10001);
                }
                break;
            }
        }
    }

    // 处理结果回调
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Dispatches on requestCode; a resultCode of -1 is RESULT_OK. Most cases set dataChanged
        // and reload. 10002 and 10004 return from the settings dialog and retry the camera or the
        // gallery save if the permission is now granted.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("folder result", requestCode + " " + resultCode);
        if (requestCode!=10002) {
            if (requestCode == 10004) {
                if (FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    try {
                        this.saveToGallery();
                        if (this.shareDialog != null) {
                            this.shareDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (requestCode != 20009) {
                if (requestCode==22005) {
                    if (resultCode==-1) {
                        this.dataChanged = true;
                        this.loadData();
                    }
                } else if (requestCode == 20004) {
                    // Codes 20004 and 20005 reload on either RESULT_OK or 30004.
                    if (resultCode == 30004 || resultCode == RESULT_OK) {
                        this.dataChanged = true;
                        this.loadData();
                    }
                } else if (requestCode == 20005) {
                    if (resultCode == 30004 || resultCode == RESULT_OK) {
                        this.dataChanged = true;
                        this.loadData();

                    }
                } else {
                    switch (requestCode) {
                        case 20000:
                            if (resultCode == RESULT_OK) {
                                //新建文档成功
                                this.dataChanged = true;
                                this.loadData();
                            }
                            break;
                        case 20001:
                            if (resultCode == RESULT_OK) {

                                // Album picks arrive through MyApplication.pickedImages,
                                // which is cleared once the paths are copied. Several picks open
                                // CropMilPictureActivity with the paths under data and parent_path
                                // set to this folder. A single pick opens CropPictureActivity with
                                // parent_path set and the image path under uri, and no pick ends
                                // here. Both use code 20000, whose RESULT_OK reloads.
                                ArrayList<String> paths=new ArrayList<>();
                                ArrayList<AlbumItem> albumItems =this.myApplication.pickedImages;
                                for (AlbumItem item: albumItems) {
                                    paths.add(item.uri);
                                }
                                this.myApplication.pickedImages.clear();
                                Intent intent;
                                String tempKey = "parent_path";
                                String tempPath;
                                if (paths.size() > 1) {
                                    intent = new Intent(this, CropMilPictureActivity.class);
                                    intent.setAction("new_doc");
                                    intent.putStringArrayListExtra("data", paths);
                                    tempPath = parentPath;
                                } else  if (paths.size() == 1) {
                                    tempPath = paths.get(0);
                                    intent = new Intent(this, CropPictureActivity.class);
                                    intent.setAction("new_doc");
                                    intent.putExtra("parent_path",parentPath);
                                    tempKey = "uri";
                                } else return;
                                intent.putExtra(tempKey, tempPath);
                                intent.putExtra("from_storage",1);
                                this.startActivityForResult(intent, 20000);
                            }
                            break;
                        case 20002:
                            // From the camera, result 30001 opens LocalAlbumDetail, whose result
                            // is handled under code 20001. RESULT_OK means the camera flow
                            // finished and the list reloads.
                            if (resultCode == 30001) {
                                Intent intent1 = new Intent(this, LocalAlbumDetail.class);
                                startActivityForResult(intent1,20001);
                            } else if (resultCode == RESULT_OK) {
                                this.dataChanged = true;
                                this.loadData();
                            }
                            break;
                    }
                }
            } else if (resultCode == RESULT_OK || resultCode == 30005) {
                this.dataChanged = true;
                this.selectedItems.clear();
                this.hasEmptyDocSelected = false;
                this.isSelectMode = false;
                this.adapter.selectMode = isSelectMode;
                this.adapter.notifyDataSetChanged();
                this.setSelectionMode(false);
                this.loadData();
            }
        } else if (FileUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.setAction("new_doc");
            intent.putExtra("parent_path", this.parentPath);
            startActivityForResult(intent, 20002);
        }

    }

    /**
     * Saves every file (the .jpeg pages) of each share item through ShareExporter.saveToGallery,
     * naming each with the current time in milliseconds plus .jpeg. An IOException stops the loop
     * and goes to the caller, which shows the failure toast; success shows a single toast at the
     * end.
     */
    public final void saveToGallery() throws IOException {
        for (DocumentItem item : shareItems) {
            String path = item.path;
            File sFile = new File(path);
            for (File file : sFile.listFiles(new JpegFilter())) {
                ShareExporter.saveToGallery(this,System.currentTimeMillis()+".jpeg",  file);
            }
        }
        Toast.makeText(this,"保存成功",Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the share format label as format, page size, quality and estimated size. Example:
     * shareFormat 0, pageSize 1, shareQuality 1 and shareSize 8000000 give PDF/A4/中 followed by
     * ShareExporter.formatSize of 4000000 in brackets. JPEG output has no page size part.
     */
    public final String getFormatLabel() {
        String formatLabel = "";

        if (this.shareFormat == 0) {
            switch (this.pageSize) {
                case 0:
                    formatLabel = "PDF/A3";
                    break;
                case 1:
                    formatLabel = "PDF/A4";
                    break;
                case 2:
                    formatLabel ="PDF/B5";
                    break;
                case 3:
                    formatLabel ="PDF/信件";
                    break;
                case 4:
                    formatLabel = "PDF/法律文件";
                    break;
                case 5:
                    formatLabel ="PDF/名片";
                    break;
                default:
                    formatLabel = "PDF";
                    break;
            }

        } else {
            formatLabel = "JPEG";
        }
         // The size estimate is a fixed fraction of the total: all of it for 0, half for 1 and a
         // quarter for 2. Any other quality adds neither a quality nor a size part.
         switch (this.shareQuality) {
             case 0:
                 formatLabel += "/原图";
                 formatLabel += " （" + ShareExporter.formatSize(this.shareSize) + "）";
                 break;
             case 1:
                 formatLabel += "/中";
                 formatLabel += " （" + ShareExporter.formatSize(this.shareSize / 2) + "）";
                 break;
             case 2:
                 formatLabel += "/小";
                 formatLabel += " （" + ShareExporter.formatSize(this.shareSize / 4) + "）";
                 break;
            }

        return formatLabel;
    }

    // 返回键处理
    @Override
    public final boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // keyCode 4 is the back key. In select mode the key-down ends selection and the method
        // returns false without calling super, so the activity stays open. Outside select mode,
        // RESULT_OK is set if data changed, and normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isSelectMode) {
                // 选择标志是true,改为false
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    isSelectMode = false;
                    hasFolderSelected = false;
                    hasEmptyDocSelected = false;
                    selectedItems.clear();

                    setSelectionMode(false);
                    this.adapter.selectMode = isSelectMode;
                    this.adapter.setSelectedItems(selectedItems);
                    this.adapter.notifyDataSetChanged();
                }
                return false;
            } else {
                if (this.dataChanged) {
                    setResult(RESULT_OK);
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // TopBar响应
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_folder: {
                // Proposes a name from default_folder_name with the _FOLDER suffix, made unique by
                // FileUtils.uniqueFolderName, and puts the result into the edit field.
                // Confirmation goes to FolderCreateListener, and AddFolderTextWatcher watches
                // edits together with positiveTv.
                String baseName = getResources().getString(R.string.default_folder_name);
                String destPath = parentPath + "/" +baseName + "_FOLDER";
                String uniquePath = FileUtils.uniqueFolderName(destPath);

                // 创建新建文件的etDialog
                android.view.View view2 = LayoutInflater.from(this).inflate(R.layout.dialog_edit_view, null);
                EditText emailEt = view2.findViewById(R.id.et);
                TextView nativeTv = view2.findViewById(R.id.native_tv);
                TextView positiveTv = view2.findViewById(R.id.positive_tv);
                emailEt.setHint("请输入文件名");
                emailEt.setText(uniquePath);
                androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(this);
                adb.setTitle(R.string.create_folder);
                adb.setView(view2);
                androidx.appcompat.app.AlertDialog dialog = adb.create();
                dialog.show();
                emailEt.addTextChangedListener(new AddFolderTextWatcher(this, positiveTv));
                nativeTv.setOnClickListener(new AddFolderDismissListener(dialog));
                positiveTv.setOnClickListener(new FolderCreateListener(this,emailEt, dialog));
                break;
            }
            case R.id.rename: {

                // 创建重命名的etDialog
                android.view.View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_edit_view, null);
                EditText emailEt = view1.findViewById(R.id.et);
                TextView nativeTv = view1.findViewById(R.id.native_tv);
                TextView positiveTv = view1.findViewById(R.id.positive_tv);
                // Prefilled with the current folder name. Confirmation goes to
                // RenameFolderClickListener, and FolderNameWatcher watches edits together with
                // positiveTv.
                emailEt.setText(this.folderName);
                emailEt.setHint("请输入文件名");

                androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(this);
                adb.setTitle(R.string.rename);
                adb.setView(view1);
                androidx.appcompat.app.AlertDialog dialog = adb.create();
                dialog.show();
                emailEt.addTextChangedListener(new FolderNameWatcher(this, positiveTv));
                nativeTv.setOnClickListener(new DismissDialogClickListener(dialog));
                positiveTv.setOnClickListener(new RenameFolderClickListener(this,emailEt, dialog));
                break;
            }
            case R.id.relist: {
                // 切换列表/网格显示
                this.listModel = (this.listModel == 0) ? 1 : 0;
                this.relistItem.setIcon((this.listModel == 0) ? R.mipmap.icon_relist : R.mipmap.icon_grid);
                this.prefs.edit().putInt("list_model", this.listModel).commit();
                this.switchListModel(this.listModel);
                break;
            }

            case R.id.reorder: {
                Dialog dialog = new Dialog(FolderActivity.this, R.style.MyDialog);
                View view = LayoutInflater.from(this).inflate(R.layout.layout_order_dialog, null);
                TextView saveTv = view.findViewById(R.id.save_tv);

                OrderMenu nameMenu = view.findViewById(R.id.name_menu);
                OrderMenu createAtMenu = view.findViewById(R.id.createAt_menu);
                OrderMenu updateAtMenu = view.findViewById(R.id.updateAt_menu);
                OrderMenu fileTypeMenu = view.findViewById(R.id.fileType_menu);
                Switch  showTitleSw = view.findViewById(R.id.show_title_sw);
                // The sort settings are reread from preferences and copied into the temp fields,
                // so every opening starts from the saved choices. All four menus receive the same
                // tempOrderRule, and the save text hands the dialog to FolderSortClickListener.
                this.orderModel = this.prefs.getInt("list_order_model", 0);
                this.orderRule = this.prefs.getInt("list_order_rule", 0);
                this.showTitle = this.prefs.getBoolean("list_show_title", false);
                this.tempOrderModel = this.orderModel;
                this.tempOrderRule = this.orderRule;
                this.tempShowTitle = this.showTitle;
                showTitleSw.setChecked(this.showTitle);
                // Marks the menu for the stored mode: 0 file type, 1 creation time, 2 update time
                // and 3 name.
                switch (this.orderModel) {
                    case 0: {
                        fileTypeMenu.setSelection(true);
                        break;
                    }
                    case 1: {
                        createAtMenu.setSelection(true);
                        break;
                    }
                    case 2: {
                        updateAtMenu.setSelection(true);
                        break;
                    }
                    case 3: {
                        nameMenu.setSelection(true);
                        break;
                    }
                }

                fileTypeMenu.setRule(this.tempOrderRule);
                createAtMenu.setRule(this.tempOrderRule);
                updateAtMenu.setRule(this.tempOrderRule);
                nameMenu.setRule(this.tempOrderRule);
                nameMenu.setOnClickListener(new NameOrderClickListener(this,nameMenu,createAtMenu,updateAtMenu, fileTypeMenu));
                nameMenu.setOnRuleChangeListener(new FolderOrderListener(this));
                createAtMenu.setOnClickListener(new CreateAtOrderClickListener(this,nameMenu,createAtMenu,updateAtMenu, fileTypeMenu));
                createAtMenu.setOnRuleChangeListener(new FolderOrderListener(this));
                updateAtMenu.setOnClickListener(new FolderMenuClickListener(this,nameMenu,createAtMenu,updateAtMenu, fileTypeMenu));
                updateAtMenu.setOnRuleChangeListener(new FolderOrderSelectListener(this));
                fileTypeMenu.setOnClickListener(new FolderSortMenuListener(this,nameMenu,createAtMenu,updateAtMenu, fileTypeMenu));
                fileTypeMenu.setOnRuleChangeListener(new FolderOrderSelectListener(this));
                showTitleSw.setOnCheckedChangeListener(new ShowTitleSwitchListener(this));
                saveTv.setOnClickListener(new FolderSortClickListener(this, dialog));
                dialog.setContentView(view);
                dialog.show();
                Window window = dialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                break;
            }
            case R.id.select: {
                // Enters select mode with an empty selection. The action menu stays hidden until
                // an item is tapped.
                this.hasFolderSelected = false;
                this.isSelectMode = true;
                this.selectedItems.clear();

                this.adapter.selectMode = this.isSelectMode;
                this.adapter.notifyDataSetChanged();
                this.setSelectionMode(true);
                break;
            }
            case R.id.delete_folder: {
                // 删除
                androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(this);
                // Asks for confirmation with sure_to_delete_folder; the delete choice is wired to
                // FolderDeleteListener.
                adb.setMessage(adb.getContext().getText(R.string.sure_to_delete_folder));
                adb.setPositiveButton(R.string.delete, new FolderDeleteListener(this));
                adb.setNegativeButton(R.string.cancel, null);
                androidx.appcompat.app.AlertDialog dialog = adb.create();
                dialog.show();

                break;
            }

            // The toolbar home button mirrors back. It leaves select mode if active; otherwise it
            // returns RESULT_OK when data changed and finishes.
            case android.R.id.home: {
                // 处理Toolbar左边的home按钮回调，也就是左上角点击事件
                if (this.isSelectMode) {
                    // 选择标志是true,改为false
                    isSelectMode = false;
                    hasFolderSelected = false;
                    hasEmptyDocSelected = false;
                    selectedItems.clear();

                    setSelectionMode(false);
                    this.adapter.selectMode = isSelectMode;
                    this.adapter.setSelectedItems(selectedItems);
                    this.adapter.notifyDataSetChanged();
                } else {
                    if (this.dataChanged) {
                        setResult(RESULT_OK);
                    }
                    this.finish();
                }
            }
        }

        // Every case continues to super, including home after finish.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10001 is the camera request and 10003 the gallery save. When granted, the action
        // resumes. When refused with a rationale due, the retry dialog is offered again; without
        // one, the settings dialog is offered with 10002 or 10004, which onActivityResult picks
        // up.
        if (requestCode == 10001) {
            if (FileUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                Intent intent = new Intent(FolderActivity.this, CameraActivity.class);
                intent.setAction("new_doc");
                intent.putExtra("parent_path",parentPath);
                startActivityForResult(intent, 20002);
            } else {
                boolean shouldRationale = PermissionRequester.shouldShowRationale(this, Manifest.permission.CAMERA);
                if (shouldRationale) {
                    showRetryDialog(10001, this, getResources().getString(R.string.permissions_camera));
                } else {
                    String setCameraMessage = getResources().getString(R.string.set_permissions_camera);
                    showPermissionDialog(10002, this, setCameraMessage);
                }
            }
        } else if (requestCode == 10003) {

            if (FileUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    this.saveToGallery();
                    if (this.shareDialog != null) {
                        this.shareDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
                }
            } else {
                boolean shouldRationale = PermissionRequester.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (shouldRationale) {
                    showRetryDialog(10003, this, getResources().getString(R.string.permissions_write_storage));
                } else {
                    String setStorageMessage = getString(R.string.set_permissions_write_storage);
                    showPermissionDialog(10004, this, setStorageMessage);
                }
            }
        } else if (requestCode == 10005) {
            // 10005 opens LocalAlbumDetail whatever the permission result, and its result is
            // handled under code 20001.
            Intent intent = new Intent(this, LocalAlbumDetail.class);
            this.startActivityForResult(intent,20001);

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The stored list_model can differ from the field if it was changed while this screen was
        // paused. The icon and layout then follow the stored value.
        int listModel = this.prefs.getInt("list_model", 0);
        Log.e("onResume", listModel + "  " + this.listModel);
        if (this.listModel != listModel && this.recyclerView != null) {
            this.listModel = listModel;
            this.relistItem.setIcon((this.listModel == 1) ? R.mipmap.icon_grid : R.mipmap.icon_relist);
            this.switchListModel(this.listModel);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        final SQLiteDatabase database = this.db;
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                database.close();
            }
        });
        this.executor.shutdown();
    }
}
