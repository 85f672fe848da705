/*
 * Shows one scanned document, a folder of JPEG pages, as a snapping list or a grid, and lets the
 * user add, retake, share, print, save, star and rename it. loadPages reads the folder on a single
 * background thread, fills pages and docSize, then messages pageHandler, which refreshes the
 * adapter, counter, subtitle and bottom buttons on the UI thread. Other screens are launched with
 * request codes that onActivityResult matches to reload pages, change docPath or close this
 * screen. pendingAction records which gallery save is waiting on storage permission, so either
 * permission callback can resume it.
 */
package com.elnovel.beescan.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AlbumItem;
import app.compat.PermissionRequester;
import db.DatabaseHelper;
import db.DbUtils;
import app.export.FileUtils;
import app.export.JpegFilter;
import app.export.ShareExporter;
import app.listeners.BaseActivity;
import app.listeners.CheckedChangeListener;
import app.listeners.DialogDismissListener2;
import app.listeners.DismissClickListener;
import app.listeners.DocSizePickListener;
import app.listeners.DocSizeTabListener;
import app.listeners.EditDocumentActionListener;
import app.listeners.EditDocumentClickListener;
import app.listeners.EditDocumentClickListener2;
import app.listeners.EditDocumentMenuListener;
import app.listeners.EmptyPopupDismissListener;
import app.listeners.JpegFormatListener;
import app.listeners.EmptyDialogClickListener;
import app.settings.ui.OpenSettingsListener;
import app.listeners.PageIndexListener;
import app.listeners.PdfFormatTabChoiceListener;
import app.listeners.PdfFormatTabListener;
import app.listeners.ResetMenuDismissListener;
import app.listeners.RetryShareListener;
import app.listeners.ShareFormatSelectListener;
import app.listeners.ShareSizeConfirmListener;
import app.pages.PageAdapter;
import app.pages.PdfPrintAdapter;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.gallery.LocalAlbumDetail;
import com.elnovel.beescan.view.DocSizeTab;
import com.elnovel.beescan.view.PDFFormateTab;
import com.elnovel.beescan.view.RoundImageView;
import com.elnovel.beescan.view.ShareMenu;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import model.ItemClickListener;
import model.OnItemClickListener;
import model.PageIndexCallback;
import model.PageItem;
import model.PageSnapScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All state sits in public fields, and the listener classes are constructed with this activity.
 * The fields are written on the UI thread; loadPages reads on the executor thread and posts its
 * results for docSize, pages and coverIndex back to the UI thread.
 */
public class EditDocumentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Adapter position of the page in focus. Snap scrolling and long click set it, and the counter
     * text, retakes and single-page saves read it.
     */
    public int currentPage = 0;
    /**
     * Which save is waiting on storage permission: 0 saves every JPEG in the document folder, 1
     * the pages in exportPages, 2 only the page at currentPage. The initial -1 matches no branch.
     */
    public int pendingAction = -1;
    /**
     * Set when pages, name or location change; on leaving, it makes the screen report RESULT_OK to
     * its caller.
     */
    public boolean dataChanged = false;
    /**
     * Current star state. The star button toggles it and writes it to the Folder row immediately.
     */
    public boolean starred = false;
    /**
     * Read from the database once in onCreate. On exit it is compared with starred to tell whether
     * the star was toggled, and rename uses it to decide whether the starred record's path must
     * follow.
     */
    public boolean initiallyStarred = false;
    /**
     * Pages sorted by index and rebuilt by loadPages. The same list object is handed to other
     * screens through app.documentPages.
     */
    public ArrayList<PageItem> pages;
    public RecyclerView recyclerView;
    public TextView pageText;
    public FloatingActionButton floatButton;
    public PageAdapter pageAdapter;
    /**
     * Number of pages last shown. onCreate seeds it from the intent extra, and handleMessage
     * recomputes it from pages after every load.
     */
    public int pageCount = 0;
    public TextView shareText;
    public TextView selectText;
    public String docName;
    public String docPath;
    public long docSize;
    public MyApplication app;
    public SQLiteDatabase db;
    public SharedPreferences prefs;
    /**
     * How album images picked next are used: 0 appends after the last page, 1 retakes the page at
     * currentPage. While it is -1, the crop intent gets no action and no index.
     */
    public int addMode = -1;
    public LinearLayout starLayout;
    public LinearLayout selectLayout;
    public LinearLayout shareLayout;
    public LinearLayout moreLayout;
    public ImageView starIcon;
    public TextView starText;
    public TextView starNotice;
    public ImageView shareIcon;
    public ImageView selectIcon;
    public RelativeLayout container;
    /**
     * 0 shows pages as a snapping vertical list with a page counter, 1 as a grid. The value is
     * persisted under page_list_model.
     */
    public int pageListMode = 0;
    public LinearLayoutManager linearManager;
    public GridLayoutManager gridManager;
    public Dialog shareDialog;
    public AlphaAnimation fadeAnimation;
    /**
     * Single-thread executor, so overlapping loadPages calls run one after another instead of
     * interleaving their writes to docSize and pages.
     */
    public ExecutorService ioExecutor;
    public String cacheDir;
    public Dialog otherDialog;
    public PopupWindow moreMenu;
    /**
     * Pages chosen for a multi-page save, read when pendingAction is 1. otherDialog is closed
     * after that save succeeds.
     */
    public ArrayList<PageItem> exportPages;

    public ShareMenu saveMenu;
    public ImageView noDataImage;
    public TextView formatText;
    /**
     * 0 is full size, 1 about half, 2 about a quarter of originalSize. formatLabel and the format
     * dialog use these ratios for their size estimates.
     */
    public int sizeMode;
    /**
     * Page size for PDF output, as formatLabel names it: 0 A3, 1 A4, 2 B5, 3 letter, 4 legal, 5
     * business card.
     */
    public int pageSize = 1;
    public Toolbar toolbar;
    public MenuItem relistItem;
    /**
     * Position in the sorted pages of the file whose name ends in _COVER, or 0 when there is none.
     * The share sheet thumbnail is decoded from this page.
     */
    public int coverIndex = 0;

    /**
     * Bound to the looper of the thread that constructs the activity. handleMessage therefore runs
     * there, not on the executor thread that sends the message.
     */
    public Handler pageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // pageCount follows pages here, so the counter and the empty state match what
            // loadPages just read. For example, three pages with currentPage 0 show 1/3.
            pageCount = pages.size();
            if (pageCount > 0) {
                noDataImage.setVisibility(View.GONE);
            } else {
                noDataImage.setVisibility(View.VISIBLE);
            }
            toolbar.setSubtitle(pageCount + "P • " + ShareExporter.formatSize(docSize));
            pageText.setText((currentPage + 1) + "/" + pageCount);
            // The adapter list is cleared and refilled on each load, so removed pages disappear as
            // well as new ones appearing.
            pageAdapter.pages.clear();
            pageAdapter.pages.addAll(pages);
            pageAdapter.notifyDataSetChanged();
            // With no pages, share and select are disabled, since both need at least one page.
            if (pageCount <= 0) {
                updateShareButtons(true);
            } else {
                updateShareButtons(false);
            }
        }
    };
    /**
     * Shared comparator that loadPages uses to order pages by the index parsed from their file
     * names.
     */
    public PageIndexComparator pageComparator = new PageIndexComparator();

    /**
     * 0 means PDF output; any other value means JPEG. It decides both the label and the MIME type
     * sent to share targets.
     */
    public int savedFormat = 0;
    /**
     * When true, exports are sent as application/zip and the print entry is disabled.
     */
    public boolean zipExport = false;
    /**
     * previousFormat, savedPageSize and savedSizeMode hold the format sheet's pending choices. They
     * start from the live fields when it opens, and its save button copies them back.
     */
    public int previousFormat;
    public int savedPageSize;
    public int savedSizeMode;
    /**
     * Document size in bytes, copied from docSize when the share sheet opens. The size labels show
     * it, half of it and a quarter of it.
     */
    public long originalSize = 0;

    /**
     * Gives every page the same doc_page_decoration margin on all four sides, so neighbouring
     * pages end up separated by twice that value.
     */
    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = getResources().getDimensionPixelSize(R.dimen.doc_page_decoration);
            outRect.bottom = getResources().getDimensionPixelSize(R.dimen.doc_page_decoration);
            outRect.left = getResources().getDimensionPixelSize(R.dimen.doc_page_decoration);
            outRect.right = getResources().getDimensionPixelSize(R.dimen.doc_page_decoration);
        }
    };

    /**
     * Builds the format line of the share sheet from savedFormat, pageSize and sizeMode. PDF gets
     * its page size name and JPEG gets none. An unknown pageSize gives plain PDF, and an unknown
     * sizeMode adds no size part. Example: savedFormat 0, pageSize 1, sizeMode 1 and originalSize
     * 4,000,000 give PDF/A4, then the medium label with formatSize(2,000,000).
     */
    public String formatLabel() {
        String proto;
        if (savedFormat == 0) {
            switch (pageSize) {
                case 0:
                    proto = "PDF/A3";
                    break;
                case 1:
                    proto = "PDF/A4";
                    break;
                case 2:
                    proto = "PDF/B5";
                    break;
                case 3:
                    proto = "PDF/信件";
                    break;
                case 4:
                    proto = "PDF/法律文件";
                    break;
                case 5:
                    proto = "PDF/名片";
                    break;
                default:
                    proto = "PDF";
            }
        } else {
            proto = "JPEG";
        }
        // The size part is an estimate derived from originalSize, not a measurement of any
        // exported file.
        switch (sizeMode) {
            case 0:
                proto += "/原图（" + ShareExporter.formatSize(originalSize) + "）";
                break;
            case 1:
                proto += "/中（" + ShareExporter.formatSize(originalSize / 2) + "）";
                break;
            case 2:
                proto += "/小（" + ShareExporter.formatSize(originalSize / 4) + "）";
                break;
        }
        return proto;
    }

    /**
     * Renames the document folder on disk, then brings the Folder row, the parent folder time, the
     * starred record, the toolbar, docPath and every page path in line with the new name. The
     * dialog stays open on an empty name or when a file with that name exists. It closes after
     * renameTo is attempted, whether it succeeded or not.
     */
    public void showRenameDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_view, null);
        EditText et = contentView.findViewById(R.id.et);
        final TextView negativeBt = contentView.findViewById(R.id.native_tv);
        final TextView confirmBt = contentView.findViewById(R.id.positive_tv);
        et.setText(docName);
        et.setHint("请输入文件名");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rename);
        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Confirm is disabled while the field is empty. A name made only of spaces still enables
        // it, so the click handler trims and checks again.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    confirmBt.setEnabled(false);
                    confirmBt.setTextColor(getResources().getColor(R.color.text_unable));
                } else {
                    confirmBt.setEnabled(true);
                    confirmBt.setTextColor(getResources().getColor(R.color.teal_200));
                }
            }
        });
        negativeBt.setOnClickListener(new DialogDismissListener(dialog));
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = null;
                if (et.getText() != null) {
                    name = et.getText().toString().trim();
                }
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(EditDocumentActivity.this, getResources().getString(R.string.enter_file_name), Toast.LENGTH_LONG).show();
                } else {
                    // The new folder sits beside the old one, so only the last path segment
                    // changes. The parent is created if it is missing.
                    File current = new File(docPath);
                    String parentPath = current.getParent();
                    File parent = new File(parentPath);
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    File newFile = new File(parent, name);
                    // An existing file or folder with the requested name is rejected with a toast
                    // before any rename is attempted.
                    if (newFile.exists()) {
                        Toast.makeText(EditDocumentActivity.this, getResources().getString(R.string.file_exist), Toast.LENGTH_LONG).show();
                    } else {
                        boolean res = current.renameTo(newFile);
                        if (res) {
                            docName = name;
                            dataChanged = true;
                            long now = System.currentTimeMillis();
                            ContentValues values = new ContentValues();
                            values.put("path", newFile.getPath());
                            values.put("name", name);
                            values.put("updateAt", now);
                            // The Folder row is matched by the old docPath, so this update must
                            // run before docPath is reassigned below.
                            db.update("Folder", values, "path = ?", new String[]{docPath});
                            // 所在文件夹不是“所有文件”时同步更新其修改时间
                            if (!TextUtils.isEmpty(parentPath)
                                    && !(FileUtils.getFileDataPath(EditDocumentActivity.this) + "/所有文件").equals(parentPath)) {
                                DbUtils.updateModifiedTime(db, now, parentPath);
                            }
                            // The starred record follows only when the document was starred at
                            // open. docPath still holds the old path here, as the lookup needs.
                            if (initiallyStarred) {
                                DbUtils.updateStarredPath(db, docPath, newFile.getPath(), docName);
                            }
                            toolbar.setTitle(name);
                            docPath = newFile.getPath();
                            // Each page keeps its file name and gets the new folder. For example,
                            // the parent /d/Old in /d/Old/p_1.jpeg is replaced with /d/New, giving
                            // /d/New/p_1.jpeg.
                            for (PageItem item : pages) {
                                item.path = item.path.replace(new File(item.path).getParent(), docPath);
                            }
                        }
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Explains why storage access is needed. It offers a not-now button and a retry button handled
     * by RetryShareListener with this activity and the given context.
     */
    public void showPermissionDialog(int requestCode, Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.not_now), new EmptyDialogClickListener());
        builder.setPositiveButton(getResources().getString(R.string.tryag), new RetryShareListener(this, context));
        builder.create().show();
    }

    /**
     * Builds the bottom share sheet for the whole document. With scene 0 it shows only a send
     * button that opens mail apps with the saved address prefilled. Any other value shows the full
     * menu: mail, two messaging packages, print, gallery save and a system chooser. Each target
     * builds its files at click time from the current format fields, so choices made in the format
     * dialog apply. Callers must make sure pages is not empty, because the cover page is read
     * without a check.
     */
    public void showShareDialog(int scene) {
        originalSize = docSize;
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_share_one_doc, null);
        shareDialog = new Dialog(this, R.style.MyDialog);
        shareDialog.setContentView(contentView);
        shareDialog.show();
        // Each opening starts from PDF, full size and no zip, whatever was chosen the last time.
        savedFormat = 0;
        sizeMode = 0;
        zipExport = false;
        // A stored setting of 6 defers to the page size last chosen for sharing; any other stored
        // value is used directly. Both preferences default to 1, which formatLabel shows as A4.
        int tempFormat = prefs.getInt("setting_share_page_size", 1);
        if (tempFormat == 6) {
            pageSize = prefs.getInt("share_page_size", 1);
        } else {
            pageSize = tempFormat;
        }
        TextView title_tv = contentView.findViewById(R.id.title_tv);
        RoundImageView docIv = contentView.findViewById(R.id.doc_iv);
        TextView nameTv = contentView.findViewById(R.id.name_tv);
        formatText = contentView.findViewById(R.id.format_tv);
        TextView send_tv = contentView.findViewById(R.id.send_tv);
        LinearLayout share_menu = contentView.findViewById(R.id.share_menu);
        RelativeLayout formatRl = contentView.findViewById(R.id.format_rl);
        Switch sw = contentView.findViewById(R.id.sw);
        ShareMenu email = contentView.findViewById(R.id.email);
        ShareMenu qq = contentView.findViewById(R.id.qq);
        ShareMenu wx = contentView.findViewById(R.id.wx);
        printMenu = contentView.findViewById(R.id.print);
        saveMenu = contentView.findViewById(R.id.save);
        ShareMenu other = contentView.findViewById(R.id.more);
        saveMenu.setEnabled(false);

        // inSampleSize 2 decodes the cover at half its width and height, a quarter of the pixels,
        // for the small thumbnail.
        PageItem cover = pages.get(coverIndex);
        String path = cover.path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        docIv.setImageBitmap(bitmap);

        nameTv.setText(docName);

        // zipExport was reset to false above, so the switch opens unchecked here.
        if (zipExport) {
            sw.setChecked(true);
        } else {
            sw.setChecked(false);
        }

        formatText.setText(formatLabel());
        sw.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));

        title_tv.setText("已选中1项");

        formatRl.setOnClickListener(new EditDocumentClickListener2(this, 3));

        if (scene == 0) {
            share_menu.setVisibility(View.GONE);
            send_tv.setVisibility(View.VISIBLE);
            send_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The files are built when the button is tapped, from the format fields as
                    // they are at that moment.
                    ArrayList<Uri> uris = ShareExporter.buildEditShare(EditDocumentActivity.this, docPath, pageSize, sizeMode, savedFormat, zipExport);

                    // The recipient address comes from the email preference.
                    String email = prefs.getString("email", "");
                    Intent intent = new Intent(
                            Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("plain/text");
                    // Only activities whose package or activity name contains one of the listed
                    // substrings are kept. Each one becomes its own explicit intent carrying the
                    // files and the subject.
                    PackageManager pm = getPackageManager();
                    List<ResolveInfo> resInfo = pm.queryIntentActivities(
                            intent, 0);
                    ArrayList<Intent> targeted = new ArrayList<Intent>();
                    if (!resInfo.isEmpty()) {
                        for (ResolveInfo info : resInfo) {
                            Intent targetedShareIntent = new Intent(
                                    Intent.ACTION_SEND_MULTIPLE);
                            targetedShareIntent.setType("plain/text");
                            targetedShareIntent.putExtra(
                                    android.content.Intent.EXTRA_EMAIL, new String[]{email});
                            targetedShareIntent.putExtra(
                                    android.content.Intent.EXTRA_SUBJECT, "来自BeeScan的文件");
                            targetedShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (info.activityInfo.packageName.toLowerCase().contains("mail")
                                    || info.activityInfo.name.toLowerCase().contains("mail")
                                    || info.activityInfo.packageName.toLowerCase().contains("inbox")
                                    || info.activityInfo.packageName.toLowerCase().contains("com.fsck.k9")
                                    || info.activityInfo.name.toLowerCase().contains("blue")
                                    || info.activityInfo.packageName.toLowerCase().contains("outlook")) {
                                targetedShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                targetedShareIntent.setPackage(info.activityInfo.packageName);
                                targeted.add(targetedShareIntent);
                            }
                        }
                    }
                    // The first match becomes the chooser's main intent, and all matches are added
                    // as initial intents. With no match nothing is launched, but the sheet still
                    // closes.
                    if (targeted.size() > 0) {
                        Intent chooserIntent = Intent.createChooser(targeted.get(0), "分享"); // 从目标意图集中获取第一个
                        Parcelable[] initialIntents = targeted.toArray(new Parcelable[0]);
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents); // 从目标意图集中取出每一个作为初始意图
                        // onActivityResult has no case for 20007, so whatever a share target
                        // returns is ignored.
                        startActivityForResult(chooserIntent, 20007);
                    }
                    shareDialog.dismiss();
                }
            });
        } else {
            // Targets whose package is not installed stay visible but are disabled.
            boolean qqInstalled = FileUtils.isPackageInstalled(this, "com.tencent.mobileqq");
            boolean wxInstalled = FileUtils.isPackageInstalled(this, "com.tencent.mm");
            if (!qqInstalled) {
                qq.setEnabled(false);
            }
            if (!wxInstalled) {
                wx.setEnabled(false);
            }
            // Printing is disabled while zip export is on. Because zipExport was reset above, the
            // entry starts out enabled.
            if (zipExport) {
                printMenu.setEnabled(false);
            } else {
                printMenu.setEnabled(true);
            }
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Uri> uris = ShareExporter.buildEditShare(EditDocumentActivity.this, docPath, pageSize, sizeMode, savedFormat, zipExport);
                    Intent intent = new Intent(
                            Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("plain/text");
                    PackageManager pm = getPackageManager();
                    List<ResolveInfo> resInfo = pm.queryIntentActivities(
                            intent, 0);
                    ArrayList<Intent> targeted = new ArrayList<Intent>();
                    if (!resInfo.isEmpty()) {
                        for (ResolveInfo info : resInfo) {
                            Intent targetedShareIntent = new Intent(
                                    Intent.ACTION_SEND_MULTIPLE);
                            targetedShareIntent.setType("plain/text");
                            // Unlike the send button, this mail path puts a single-space string as
                            // the recipient instead of the saved address.
                            targetedShareIntent.putExtra(
                                    android.content.Intent.EXTRA_EMAIL, " ");
                            targetedShareIntent.putExtra(
                                    android.content.Intent.EXTRA_SUBJECT, "来自BeeScan的文件");
                            targetedShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (info.activityInfo.packageName.toLowerCase().contains("mail")
                                    || info.activityInfo.name.toLowerCase().contains("mail")
                                    || info.activityInfo.packageName.toLowerCase().contains("inbox")
                                    || info.activityInfo.packageName.toLowerCase().contains("com.fsck.k9")
                                    || info.activityInfo.name.toLowerCase().contains("blue")
                                    || info.activityInfo.packageName.toLowerCase().contains("outlook")) {
                                targetedShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                targetedShareIntent.setPackage(info.activityInfo.packageName);
                                targeted.add(targetedShareIntent);
                            }
                        }
                    }
                    if (targeted.size() > 0) {
                        Intent chooserIntent = Intent.createChooser(targeted.get(0), "分享"); // 从目标意图集中获取第一个
                        Parcelable[] initialIntents = targeted.toArray(new Parcelable[0]);
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents); // 从目标意图集中取出每一个作为初始意图
                        startActivityForResult(chooserIntent, 20007);
                    }
                    shareDialog.dismiss();
                }
            });

            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Uri> uris = ShareExporter.buildEditShare(EditDocumentActivity.this, docPath, pageSize, sizeMode, savedFormat, zipExport);
                    // MIME type order: zip first, then PDF when savedFormat is 0, otherwise JPEG.
                    String mimeType;
                    if (zipExport) {
                        mimeType = "application/zip";
                    } else if (savedFormat == 0) {
                        mimeType = "application/pdf";
                    } else {
                        mimeType = "image/jpeg";
                    }
                    ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    Intent sendIntent = new Intent();
                    // A single file goes out as ACTION_SEND with one stream, and several as
                    // ACTION_SEND_MULTIPLE with a list.
                    if (uris.size() == 1) {
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    } else {
                        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    sendIntent.setType(mimeType);
                    sendIntent.setComponent(componentName);
                    // From Android N the grant flags give the receiving app access to the shared
                    // URIs. setFlags replaces any flags set on the intent before.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(sendIntent, 20007);
                    shareDialog.dismiss();
                }
            });

            wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Uri> uris = ShareExporter.buildEditShare(EditDocumentActivity.this, docPath, pageSize, sizeMode, savedFormat, zipExport);
                    String mimeType;
                    if (zipExport) {
                        mimeType = "application/zip";
                    } else if (savedFormat == 0) {
                        mimeType = "application/pdf";
                    } else {
                        mimeType = "image/jpeg";
                    }
                    // Same flow as the previous target, but aimed at the other messaging package's
                    // share activity.
                    ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    Intent sendIntent = new Intent();
                    if (uris.size() == 1) {
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    } else {
                        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    sendIntent.setType(mimeType);
                    sendIntent.setComponent(componentName);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(sendIntent, 20007);
                    shareDialog.dismiss();
                }
            });

            printMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The print folder is emptied first, so each print leaves only the newest
                        // PDF, named by the current millisecond.
                        File tempDir = new File(cacheDir, "print");
                        if (tempDir.exists()) {
                            ShareExporter.deleteRecursively(tempDir);
                        }
                        tempDir.mkdirs();
                        String path = tempDir.getPath() + "/" + System.currentTimeMillis() + ".pdf";
                        // The PDF is written on the UI thread before the print job starts. A
                        // failure is logged and reported in a toast, and the sheet closes either way.
                        ShareExporter.exportFolderToPdf(docPath, sizeMode, pageSize, savedFormat, path);
                        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                        PdfPrintAdapter adapter = new PdfPrintAdapter(path, savedFormat);
                        printManager.print("打印", adapter, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(EditDocumentActivity.this, "打印失败", Toast.LENGTH_LONG).show();
                    }
                    shareDialog.dismiss();
                }
            });

            saveMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the permission check, so the permission callbacks know to
                    // save the whole folder if they run.
                    pendingAction = 0;
                    // Up to Android P the save needs WRITE_EXTERNAL_STORAGE. Newer versions save
                    // directly without asking.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        if (!FileUtils.checkPermission(EditDocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            boolean showRationale = PermissionRequester.shouldShowRationale(EditDocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            // If the user has denied before, an explanation dialog comes first.
                            // Otherwise the system prompt is shown, and onRequestPermissionsResult
                            // handles the answer under 10003.
                            if (showRationale) {
                                showPermissionDialog(10003, EditDocumentActivity.this, getString(R.string.permissions_write_storage));
                            } else {
                                PermissionRequester.requestPermissions(EditDocumentActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10003);
                            }
                        } else {
                            try {
                                File sourceFolder = new File(docPath);
                                // Every JPEG in the folder is saved under a millisecond-based
                                // name. A null listing throws inside the try and shows the failure
                                // toast.
                                File[] files = sourceFolder.listFiles(new JpegFilter());
                                for (File f : files) {
                                    ShareExporter.saveToGallery(EditDocumentActivity.this, System.currentTimeMillis() + ".jpeg", f);
                                }
                                Toast.makeText(EditDocumentActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(EditDocumentActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // Same save as the granted branch above, without any permission check.
                        try {
                            File sourceFolder = new File(docPath);
                            File[] files = sourceFolder.listFiles(new JpegFilter());
                            for (File f : files) {
                                ShareExporter.saveToGallery(EditDocumentActivity.this, System.currentTimeMillis() + ".jpeg", f);
                            }
                            Toast.makeText(EditDocumentActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(EditDocumentActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                    shareDialog.dismiss();
                }
            });

            // Generic chooser target. Unlike the other entries, it leaves the share sheet open
            // after launching.
            other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Uri> uris = ShareExporter.buildEditShare(EditDocumentActivity.this, docPath, pageSize, sizeMode, savedFormat, zipExport);
                    String mimeType;
                    if (zipExport) {
                        mimeType = "application/zip";
                    } else if (savedFormat == 0) {
                        mimeType = "application/pdf";
                    } else {
                        mimeType = "image/jpeg";
                    }
                    Intent intent;
                    // Both branches build the same intent; only the Android N and later branch
                    // adds the URI grant flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType(mimeType);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType(mimeType);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    startActivityForResult(Intent.createChooser(intent, "发送到"), 20007);
                }
            });
        }

        // Anchors the sheet to the bottom of the screen at full width, with the decor padding
        // removed so it reaches the edges.
        Window window = shareDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public ShareMenu printMenu;

    /**
     * Opens the format sheet with the current format, page size and size mode marked. It first
     * copies those three fields into the pending fields, which the listeners change, so cancel
     * leaves the live fields as they were. Page size tabs are enabled only for PDF. In JPEG mode
     * they are disabled and none is marked.
     */
    public void showFormatDialog() {
        previousFormat = savedFormat;
        savedPageSize = pageSize;
        savedSizeMode = sizeMode;
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_share_format, null);
        Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(v);
        dialog.show();

        TextView cancelText = v.findViewById(R.id.cancel_tv);
        TextView saveText = v.findViewById(R.id.save_tv);
        ShareMenu pdf = v.findViewById(R.id.format_pdf);
        ShareMenu jpeg = v.findViewById(R.id.format_jpeg);
        PDFFormateTab a3 = v.findViewById(R.id.fm_a3);
        PDFFormateTab a4 = v.findViewById(R.id.fm_a4);
        PDFFormateTab b5 = v.findViewById(R.id.fm_b5);
        PDFFormateTab letter = v.findViewById(R.id.fm_letter);
        PDFFormateTab contract = v.findViewById(R.id.fm_legal);
        PDFFormateTab dk = v.findViewById(R.id.fm_bc);
        DocSizeTab hd = v.findViewById(R.id.size_l);
        DocSizeTab zj = v.findViewById(R.id.size_m);
        DocSizeTab longX = v.findViewById(R.id.size_s);
        // The size tabs carry the same full, half and quarter estimates of originalSize as
        // formatLabel.
        hd.setTitle("原图（" + ShareExporter.formatSize(originalSize) + "）");
        zj.setTitle("中（" + ShareExporter.formatSize(originalSize / 2) + "）");
        longX.setTitle("小（" + ShareExporter.formatSize(originalSize / 4) + "）");

        boolean isPdfSel = savedFormat == 0;
        if (isPdfSel) {
            pdf.setChosed(true);
            jpeg.setChosed(false);
            a3.setEnabled(true);
            a4.setEnabled(true);
            b5.setEnabled(true);
            letter.setEnabled(true);
            contract.setEnabled(true);
            dk.setEnabled(true);
            switch (pageSize) {
                case 0: // A3
                    a3.setChosed(true);
                    break;
                case 1: // A4
                    a4.setChosed(true);
                    break;
                case 2: // B5
                    b5.setChosed(true);
                    break;
                case 3: // 信件
                    letter.setChosed(true);
                    break;
                case 4: // 法律文件
                    contract.setChosed(true);
                    break;
                case 5: // 名片
                    dk.setChosed(true);
                    break;
            }
        } else {
            pdf.setChosed(false);
            jpeg.setChosed(true);
            a3.setEnabled(false);
            a4.setEnabled(false);
            b5.setEnabled(false);
            letter.setEnabled(false);
            contract.setEnabled(false);
            dk.setEnabled(false);
        }
        switch (sizeMode) {
            case 0:
                hd.setChosed(true);
                break;
            case 1:
                zj.setChosed(true);
                break;
            case 2:
                longX.setChosed(true);
                break;
        }

        cancelText.setOnClickListener(new DialogDismissListener2(dialog, 0));
        // Every format and page size listener is built with this activity and the tabs of its
        // group, so a selection can touch the activity's fields and the sibling tabs.
        pdf.setOnClickListener(new ShareFormatSelectListener(this, pdf, jpeg, a3, a4, b5, letter, contract, dk, 0));
        jpeg.setOnClickListener(new JpegFormatListener(this, pdf, jpeg, a3, a4, b5, letter, contract, dk, 0));

        a3.setOnClickListener(new PdfFormatTabListener(this, a3, a4, b5, letter, contract, dk, 0));
        a4.setOnClickListener(new PdfFormatTabChoiceListener(this, a3, a4, b5, letter, contract, dk, 0));
        b5.setOnClickListener(new PdfFormatTabListener(this, a3, a4, b5, letter, contract, dk, 1));
        letter.setOnClickListener(new PdfFormatTabChoiceListener(this, a3, a4, b5, letter, contract, dk, 1));
        contract.setOnClickListener(new PdfFormatTabListener(this, a3, a4, b5, letter, contract, dk, 2));
        dk.setOnClickListener(new PdfFormatTabChoiceListener(this, a3, a4, b5, letter, contract, dk, 2));
        hd.setOnClickListener(new DocSizePickListener(this, hd, zj, longX, 1));
        zj.setOnClickListener(new DocSizeTabListener(this, hd, zj, longX, 0));
        longX.setOnClickListener(new DocSizePickListener(this, hd, zj, longX, 0));

        // Confirmation goes to ShareSizeConfirmListener with this dialog; cancel only passes the
        // dialog to DialogDismissListener2.
        saveText.setOnClickListener(new ShareSizeConfirmListener(this, dialog, 1));

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10004: {
                // Nothing is saved unless the permission is granted at this point; otherwise the
                // pending save is simply dropped.
                if (FileUtils.checkPermission(EditDocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (pendingAction == 2) {
                        PageItem item = pages.get(currentPage);
                        String path = item.path;
                        File temp = new File(path);
                        if (temp.exists()) {
                            try {
                                // The single-page save uses a bare millisecond name, without the
                                // .jpeg suffix the other saves add.
                                ShareExporter.saveToGallery(EditDocumentActivity.this, System.currentTimeMillis() + "", temp);
                                Toast.makeText(EditDocumentActivity.this, "已保存到相册", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(EditDocumentActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        try {
                            if (pendingAction == 1) {
                                for (PageItem item : exportPages) {
                                    String path = item.path;
                                    File temp = new File(path);
                                    ShareExporter.saveToGallery(EditDocumentActivity.this, System.currentTimeMillis() + ".jpeg", temp);
                                }
                                Toast.makeText(EditDocumentActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                if (otherDialog != null) {
                                    otherDialog.dismiss();
                                }
                            } else if (pendingAction == 0) {
                                File sourceFolder = new File(docPath);
                                File[] files = sourceFolder.listFiles(new JpegFilter());
                                for (File f : files) {
                                    ShareExporter.saveToGallery(EditDocumentActivity.this, System.currentTimeMillis() + ".jpeg", f);
                                }
                                Toast.makeText(EditDocumentActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                if (shareDialog != null) {
                                    shareDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(EditDocumentActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            }
            // 20000 comes from the camera and 20002 from the crop screens. RESULT_OK means pages
            // were added or replaced. 30001 means the album was asked for instead, and its pick
            // returns under 20001.
            case 20000:
            case 20002:
                if (resultCode == Activity.RESULT_OK) {
                    dataChanged = true;
                    loadPages();
                } else if (resultCode == 30001) {
                    Intent intent = new Intent(EditDocumentActivity.this, LocalAlbumDetail.class);
                    startActivityForResult(intent, 20001);
                }
                break;
            case 20001:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> beans = new ArrayList<>();
                    // Selected images are held on the application object. They are copied out and
                    // cleared here, so the next pick starts empty.
                    for (AlbumItem b : app.pickedImages) {
                        beans.add(b.uri);
                    }
                    app.pickedImages.clear();
                    // Several images go to the multi-crop screen and one goes to the single crop
                    // screen. An empty pick starts nothing.
                    if (beans.size() > 1) {
                        Intent intent = new Intent(EditDocumentActivity.this, CropMilPictureActivity.class);
                        // For multi-crop, an append gets the last page's index plus one, or -1
                        // with no pages, and a retake gets the current page's index. Example:
                        // indices 0, 1 and 4 give 5 for an append.
                        switch (addMode) {
                            case 0:
                                intent.setAction("add_doc_page");
                                if (pages.size() > 0) {
                                    intent.putExtra("index", pages.get(pages.size() - 1).index + 1);
                                } else {
                                    intent.putExtra("index", -1);
                                }
                                break;
                            case 1:
                                if (pages.size() > 0) {
                                    intent.putExtra("index", pages.get(currentPage).index);
                                } else {
                                    intent.putExtra("index", -1);
                                }
                                intent.setAction("retake_doc");
                                break;
                        }
                        intent.putStringArrayListExtra("data", beans);
                        intent.putExtra("parent_path", docPath);
                        intent.putExtra("from_storage", 1);
                        startActivityForResult(intent, 20002);
                    } else if (beans.size() == 1) {
                        String uri = beans.get(0);
                        Intent intent = new Intent(EditDocumentActivity.this, CropPictureActivity.class);
                        // The filter screen names an appended page index + 1, so an append gets
                        // the last page's index: indices 0, 1 and 4 give 4, and the new page 5.
                        // A retake with no pages gets 0.
                        switch (addMode) {
                            case 0:
                                intent.setAction("add_doc_page");
                                if (pages.size() > 0) {
                                    intent.putExtra("index", pages.get(pages.size() - 1).index);
                                } else {
                                    intent.putExtra("index", 0);
                                }
                                break;
                            case 1:
                                intent.putExtra("index", pages.size() > 0 ? pages.get(currentPage).index : 0);
                                intent.setAction("retake_doc");
                                break;
                        }
                        intent.putExtra("parent_path", docPath);
                        intent.putExtra("uri", uri);
                        intent.putExtra("from_storage", 1);
                        startActivityForResult(intent, 20002);
                    }
                }
                break;
            case 20005:
                // 30006 is passed on to the caller as RESULT_OK and this screen closes at once.
                // Any other non-OK result leaves everything as it is.
                if (resultCode == 30006) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                dataChanged = true;
                loadPages();
                break;
            case 22003:
                if (resultCode == Activity.RESULT_OK) {
                    dataChanged = true;
                    loadPages();
                }
                break;
            case 20008:
                if (resultCode == Activity.RESULT_OK) {
                    dataChanged = true;
                    // Pages are reloaded only when a new path is supplied; an OK result without
                    // one just marks the data changed.
                    if (data != null && data.hasExtra("path")) {
                        docPath = data.getStringExtra("path");
                        Log.e("move new path", docPath + " ");
                        loadPages();
                    }
                }
                break;
            // 20009 only marks the data changed, without reloading pages.
            case 20009:
                if (resultCode == Activity.RESULT_OK) {
                    dataChanged = true;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.share_bt://分享一个文档
                if (pages.size() <= 0) {
                    return;
                }
                showShareDialog(1);
                break;
            case R.id.select_bt:
                if (pages.size() <= 0) {
                    return;
                }
                // The selection screen gets the same pages list object through the application,
                // plus the folder path, and returns under 20005.
                app.documentPages = pages;
                intent = new Intent(EditDocumentActivity.this, SelectDocPageActivity.class);
                intent.putExtra("path", docPath);
                startActivityForResult(intent, 20005);
                break;
            case R.id.more_bt:
                moreMenu = new PopupWindow(this);
                View menuView = getLayoutInflater().inflate(R.layout.layout_edit_doc_more_menu, null);
                moreMenu.setContentView(menuView);
                // The menu is three fifths of the screen wide and sits 32 by 129
                // density-independent units from the bottom right corner. At density 3 that is 96
                // and 387 pixels.
                moreMenu.setWidth(MyApplication.screenWidth * 3 / 5);
                moreMenu.setBackgroundDrawable(null);
                moreMenu.setOutsideTouchable(true);
                moreMenu.setElevation(8.0f);
                float density = MyApplication.density;
                moreMenu.showAtLocation(container, Gravity.BOTTOM | Gravity.RIGHT, (int) (32 * density), (int) (129 * density));
                //监听弹窗消失事件
                moreMenu.setOnDismissListener(new EmptyPopupDismissListener());
                LinearLayout copy = menuView.findViewById(R.id.copy_ll);
                LinearLayout move = menuView.findViewById(R.id.move_ll);
                LinearLayout reorderLl = menuView.findViewById(R.id.reorder_ll);
                LinearLayout emailLl = menuView.findViewById(R.id.email_ll);
                LinearLayout infoLl = menuView.findViewById(R.id.info_ll);
                LinearLayout delete = menuView.findViewById(R.id.delete_ll);
                ImageView reorderIv = menuView.findViewById(R.id.reorder_iv);
                TextView reorderTv = menuView.findViewById(R.id.reorder_tv);
                ImageView emailIv = menuView.findViewById(R.id.email_iv);
                TextView emailTv = menuView.findViewById(R.id.email_tv);
                // Reorder and email need pages, so with pageCount 0 their icons and text are
                // greyed out and their rows are disabled.
                if (pageCount <= 0) {
                    reorderIv.setImageResource(R.mipmap.icon_reorder_disabled);
                    reorderTv.setTextColor(getResources().getColor(R.color.text_color_disabled));
                    emailIv.setImageResource(R.mipmap.menu_email_disabled);
                    emailTv.setTextColor(getResources().getColor(R.color.text_color_disabled));
                    reorderLl.setEnabled(false);
                    emailLl.setEnabled(false);
                }
                copy.setOnClickListener(new EditDocumentMenuListener(this, 0));
                move.setOnClickListener(new EditDocumentClickListener2(this, 0));
                reorderLl.setOnClickListener(new EditDocumentMenuListener(this, 1));
                emailLl.setOnClickListener(new EditDocumentClickListener2(this, 1));
                infoLl.setOnClickListener(new EditDocumentMenuListener(this, 2));
                delete.setOnClickListener(new EditDocumentClickListener2(this, 2));
                break;
            case R.id.star_bt:
                starNotice.setVisibility(View.VISIBLE);
                // Unstarring always goes through. It writes 0 to the Folder row at once and
                // switches the icons back to the plain star.
                if (starred) {
                    starred = false;
                    starNotice.setText("取消收藏");
                    ContentValues values = new ContentValues();
                    values.put("starred", 0);
                    db.update("Folder", values, "path = ?", new String[]{docPath});
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_star_white);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    starNotice.setCompoundDrawables(drawable, null, null, null);
                    starIcon.setImageResource(R.mipmap.menu_star);
                    starText.setTextColor(getResources().getColor(R.color.text_color));
                } else {
                    // Starring is refused while any starred Folder row has the same name. The user
                    // is offered the rename dialog instead, and starred stays false.
                    Cursor hasDuplicate = db.rawQuery("select _id from Folder where name = ? and starred = 1", new String[]{docName});
                    boolean hasDup = hasDuplicate.getCount() > 0;
                    hasDuplicate.close();
                    if (hasDup) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("收藏夹里已有相同名称的文档，请先修改名称后再收藏");
                        builder.setPositiveButton("修改名称", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showRenameDialog();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.create().show();
                    } else {
                        starred = true;
                        starNotice.setText("已收藏");
                        ContentValues values = new ContentValues();
                        values.put("starred", 1);
                        db.update("Folder", values, "path = ?", new String[]{docPath});
                        Drawable drawable = getResources().getDrawable(R.mipmap.menu_star_sel);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        starNotice.setCompoundDrawables(drawable, null, null, null);
                        starIcon.setImageResource(R.mipmap.menu_star_sel);
                        starText.setTextColor(getResources().getColor(R.color.teal_200));
                    }
                }
                // A fade that is still running is not restarted; the notice text and icon were
                // already updated above.
                if (fadeAnimation.hasStarted() && !fadeAnimation.hasEnded()) {
                    return;
                }
                starNotice.setAnimation(fadeAnimation);
                fadeAnimation.start();
                break;
            case R.id.float_bt:
                // Marks the next album pick as an append, then opens the camera. A new page gets
                // the index after the last page's, or -1 for an empty document, and its position
                // is the current page count.
                addMode = 0;
                intent = new Intent(EditDocumentActivity.this, CameraActivity.class);
                intent.setAction("add_doc_page");
                intent.putExtra("parent_path", docPath);
                intent.putExtra("position", pages.size());
                if (pages.size() <= 0) {
                    intent.putExtra("index", -1);
                } else {
                    intent.putExtra("index", pages.get(pages.size() - 1).index + 1);
                }
                startActivityForResult(intent, 20000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_doc);
        db = new DatabaseHelper(this).getWritableDatabase();
        cacheDir = FileUtils.getFileDataPath(this);
        Intent intent = getIntent();
        if (intent != null) {
            docPath = intent.getStringExtra("path");
            Log.e("doc detail", docPath + "  ");
            // Only an initial value; handleMessage replaces it with the real count once pages are
            // loaded.
            pageCount = intent.getIntExtra("pageCount", 0);
            if (DbUtils.isStarred(db, docPath)) {
                initiallyStarred = true;
            }
        }

        starred = initiallyStarred;
        int widthPixel = MyApplication.screenWidth;
        app = (MyApplication) getApplicationContext();
        prefs = getSharedPreferences("beescan_sp", MODE_PRIVATE);
        pages = new ArrayList<>();
        ioExecutor = Executors.newSingleThreadExecutor();

        toolbar = findViewById(R.id.toolbar);
        File docFile = new File(docPath);
        if (docFile.exists()) {
            docName = docFile.getName();
            toolbar.setTitle(docName);
        } else {
            finish();
        }
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.recyclerView);
        shareLayout = findViewById(R.id.share_bt);
        selectLayout = findViewById(R.id.select_bt);
        starLayout = findViewById(R.id.star_bt);
        moreLayout = findViewById(R.id.more_bt);
        pageText = findViewById(R.id.page_tv);
        floatButton = findViewById(R.id.float_bt);
        starIcon = findViewById(R.id.star_iv);
        starText = findViewById(R.id.star_tv);
        starNotice = findViewById(R.id.star_notice);
        container = findViewById(R.id.container);
        shareIcon = findViewById(R.id.share_iv);
        selectIcon = findViewById(R.id.select_iv);
        shareText = findViewById(R.id.share_tv);
        selectText = findViewById(R.id.select_tv);
        noDataImage = findViewById(R.id.no_data_iv);

        if (initiallyStarred) {
            starIcon.setImageResource(R.mipmap.menu_star_sel);
            starText.setTextColor(getResources().getColor(R.color.teal_200));
        }

        // The star notice fades over one and a half seconds. When the fade ends the notice is
        // hidden and the animation detached, so the next tap can attach it again.
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(1500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                starNotice.setVisibility(View.GONE);
                starNotice.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        linearManager = new LinearLayoutManager(this);
        gridManager = new GridLayoutManager(this, 2);
        // Snap scrolling and the page counter are set up only in list mode; grid mode has neither
        // until the menu toggle adds them.
        pageListMode = prefs.getInt("page_list_model", 0);
        if (pageListMode == 0) {
            recyclerView.setLayoutManager(linearManager);
        } else {
            recyclerView.setLayoutManager(gridManager);
        }
        recyclerView.addItemDecoration(itemDecoration);
        pageAdapter = new PageAdapter(this);
        pageAdapter.updateLayout(pageListMode);
        recyclerView.setAdapter(pageAdapter);

        if (pageListMode == 0) {
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new PageSnapScrollListener(pagerSnapHelper, new PageIndexCallback() {
                @Override
                public void onScrollStarted() {
                    pageText.setVisibility(View.GONE);
                }

                @Override
                public void onPageChanged(int adapterPosition) {
                    // The counter and currentPage are updated only in list mode with more than one
                    // page, so a single page never shows a counter.
                    if (pageListMode == 0 && pageCount > 1) {
                        pageText.setVisibility(View.VISIBLE);
                        currentPage = adapterPosition;
                        pageText.setText((currentPage + 1) + "/" + pageCount);
                    }
                }
            }));
        }

        // Tapping a page opens the single page viewer at that position. Pages are shared through
        // the application, and the viewer returns under 20005.
        pageAdapter.clickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                app.documentPages = pages;
                Log.e("select pic >>", position + " " + pages.get(position).path);
                Intent intent = new Intent(EditDocumentActivity.this, ShowPageActivity.class);
                intent.putExtra("parent_path", docPath);
                intent.putExtra("position", position);
                startActivityForResult(intent, 20005);
            }
        };

        pageAdapter.longClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In list mode a long press scrolls to the page, marks it selected and shows a
                // centred menu to share, save, set as cover or delete that page. In grid mode it
                // opens the selection screen with that page preselected.
                if (pageListMode == 0) {
                    // Scrolling is requested only when the pressed page is not already the current
                    // one.
                    if (position != currentPage) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    pageAdapter.selectedPosition = position;
                    pageAdapter.notifyDataSetChanged();
                    // currentPage is updated before the menu opens, so the single-page save and
                    // retake paths act on the pressed page.
                    currentPage = position;

                    //单页操作菜单
                    PopupWindow moreEditMenu = new PopupWindow(EditDocumentActivity.this);
                    View menuView = getLayoutInflater().inflate(R.layout.layout_edit_page_menu, null);
                    moreEditMenu.setContentView(menuView);
                    moreEditMenu.setWidth(MyApplication.screenWidth * 7 / 10);
                    moreEditMenu.setBackgroundDrawable(null);
                    moreEditMenu.setOutsideTouchable(true);
                    moreEditMenu.setElevation(8.0f);
                    moreEditMenu.showAtLocation(container, Gravity.CENTER, 0, 0);
                    TextView share_tv = menuView.findViewById(R.id.share_tv);
                    TextView save_tv = menuView.findViewById(R.id.save_tv);
                    TextView cover_tv = menuView.findViewById(R.id.cover_tv);
                    TextView delete_tv = menuView.findViewById(R.id.delete_tv);
                    share_tv.setOnClickListener(new EditDocumentClickListener(EditDocumentActivity.this,
                            position, moreEditMenu, 0));
                    save_tv.setOnClickListener(new EditDocumentActionListener(EditDocumentActivity.this,
                            position, moreEditMenu, 0));
                    cover_tv.setOnClickListener(new EditDocumentClickListener(EditDocumentActivity.this,
                            position, moreEditMenu, 1));
                    delete_tv.setOnClickListener(new EditDocumentActionListener(EditDocumentActivity.this,
                            position, moreEditMenu, 1));
                    //监听弹窗消失事件
                    moreEditMenu.setOnDismissListener(new ResetMenuDismissListener(EditDocumentActivity.this));
                } else {
                    app.documentPages = pages;
                    Intent intent = new Intent(EditDocumentActivity.this, SelectDocPageActivity.class);
                    intent.putExtra("select_position", position);
                    intent.putExtra("path", docPath);
                    startActivityForResult(intent, 20005);
                }
            }
        };
        shareLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        starLayout.setOnClickListener(this);
        floatButton.setOnClickListener(this);

        // The load starts last, after the adapter and views that pageHandler updates have been
        // created.
        loadPages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.relist:
                // The toolbar icon shows the layout the next tap switches to. The counter is
                // hidden on entering grid mode.
                if (pageListMode == 0) {
                    pageListMode = 1;
                    relistItem.setIcon(R.mipmap.icon_relist_page);
                    pageText.setVisibility(View.GONE);
                } else {
                    pageListMode = 0;
                    relistItem.setIcon(R.mipmap.icon_grid);
                }
                // commit writes the preference synchronously, so the choice survives an immediate
                // exit.
                prefs.edit().putInt("page_list_model", pageListMode).commit();
                if (pageListMode == 1) {
                    recyclerView.setLayoutManager(gridManager);
                    // Grid mode drops every scroll listener, so the list-mode listener stops
                    // updating currentPage and the counter.
                    recyclerView.clearOnScrollListeners();
                } else {
                    recyclerView.setLayoutManager(linearManager);
                    PagerSnapHelper listSelectHelper = new PagerSnapHelper();
                    // Each return to list mode builds a new helper and scroll listener, replacing
                    // those dropped when grid mode cleared the listeners.
                    recyclerView.setOnFlingListener(null);
                    listSelectHelper.attachToRecyclerView(recyclerView);
                    recyclerView.addOnScrollListener(new PageSnapScrollListener(listSelectHelper, new PageIndexListener(this, pageListMode)));
                }
                pageAdapter.updateLayout(pageListMode);
                pageAdapter.notifyDataSetChanged();
                break;
            case R.id.rename:
                showRenameDialog();
                break;
            case android.R.id.home:
                // Leaving reports RESULT_OK when the star state changed or data changed. Otherwise
                // no result is set before finishing.
                if (initiallyStarred != starred || dataChanged) {
                    if (initiallyStarred != starred) dataChanged = true;
                    if (dataChanged) {
                        setResult(Activity.RESULT_OK);
                    }
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10003) {
            if (!FileUtils.checkPermission(EditDocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                boolean showRationale = PermissionRequester.shouldShowRationale(EditDocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (showRationale) {
                    showPermissionDialog(10003, EditDocumentActivity.this, getResources().getString(R.string.permissions_write_storage));
                } else {
                    String message = getResources().getString(R.string.set_permissions_write_storage);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(message);
                    builder.setNegativeButton(getResources().getString(R.string.not_now), new DismissClickListener());
                    builder.setPositiveButton(getResources().getString(R.string.go_set), new OpenSettingsListener(this, 10004));
                    builder.create().show();
                }
            } else {
                // 2 saves only the current page, 1 the pages in exportPages and 0 every JPEG in
                // the folder. The last two then close the dialog they came from.
                if (pendingAction == 2) {
                    PageItem item = pages.get(currentPage);
                    String path = item.path;
                    File temp = new File(path);
                    if (temp.exists()) {
                        try {
                            ShareExporter.saveToGallery(EditDocumentActivity.this, System.currentTimeMillis() + "", temp);
                            Toast.makeText(EditDocumentActivity.this, "已保存到相册", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(EditDocumentActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    try {
                        if (pendingAction == 1) {
                            for (PageItem item : exportPages) {
                                String path = item.path;
                                File temp = new File(path);
                                ShareExporter.saveToGallery(EditDocumentActivity.this, System.currentTimeMillis() + ".jpeg", temp);
                            }
                            Toast.makeText(EditDocumentActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                            if (otherDialog != null) {
                                otherDialog.dismiss();
                            }
                        } else if (pendingAction == 0) {
                            File sourceFolder = new File(docPath);
                            File[] files = sourceFolder.listFiles(new JpegFilter());
                            for (File f : files) {
                                ShareExporter.saveToGallery(EditDocumentActivity.this, System.currentTimeMillis() + ".jpeg", f);
                            }
                            Toast.makeText(EditDocumentActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                            if (shareDialog != null) {
                                shareDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(EditDocumentActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Reads the document folder on ioExecutor and builds a PageItem per file, summing file sizes
     * into docSize. It sorts the items by index, finds the cover, swaps the result into pages and
     * messages pageHandler. A missing folder or a null listing gives an empty list, which the
     * handler shows as the no-data image.
     */
    public void loadPages() {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The size is summed over every listed file below and stored with the pages.
                long totalSize = 0;
                int cover = 0;
                ArrayList<PageItem> items = new ArrayList<>();
                File docFile = new File(docPath);
                Map<String, Long> doc = DbUtils.getTimestamps(db, docFile.getPath());
                long createTime = 0;
                if (doc != null) {
                    createTime = (long) doc.get("createAt");
                }
                if (docFile.exists()) {
                    File[] fs = docFile.listFiles(new JpegFilter());
                    if (fs != null) {
                        PageItem coverItem = null;
                        for (File file : fs) {
                            String path = file.getPath();
                            String name = file.getName();
                            // Names are parsed as stamp_index with an optional _COVER suffix.
                            // stamp_3.jpeg gives index 3, and stamp_2_COVER gives index 2 and
                            // marks the cover. stamp_COVER fails to parse and keeps index 0.
                            name = name.replace(".jpeg", "");
                            String[] nameArr = name.split("_");
                            int index = 0;
                            if (nameArr.length > 1) {
                                try {
                                    index = Integer.parseInt(nameArr[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The part before the first underscore becomes the displayed date.
                            String modifyTime = FileUtils.formatDate(nameArr[0]);
                            long fileSize = file.length();
                            totalSize = totalSize + fileSize;
                            PageItem pageItem = new PageItem();
                            pageItem.path = path;
                            pageItem.name = name;
                            pageItem.date = modifyTime;
                            pageItem.index = index;
                            pageItem.size = ShareExporter.formatSize(fileSize);
                            // If several names end in _COVER, the last one listed becomes the
                            // cover.
                            if (name.endsWith("_COVER")) {
                                coverItem = pageItem;
                            }
                            items.add(pageItem);
                        }
                        // indexOf runs after sorting, so coverIndex is a position in the sorted
                        // list that the share sheet can use directly.
                        Collections.sort(items, pageComparator);
                        if (coverItem != null) {
                            cover = items.indexOf(coverItem);
                        } else {
                            cover = 0;
                        }
                    }
                }

                // pages, docSize and coverIndex are replaced on the UI thread, and the views
                // change when pageHandler handles the message.
                final long loadedSize = totalSize;
                final int loadedCover = cover;
                final ArrayList<PageItem> loaded = items;
                pageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        docSize = loadedSize;
                        coverIndex = loadedCover;
                        pages.clear();
                        pages.addAll((ArrayList<PageItem>) loaded.clone());
                        pageHandler.sendEmptyMessage(0);
                    }
                });
            }
        });
    }

    /**
     * Greys out and disables share and select when empty is true, and restores their normal icons,
     * colour and state otherwise.
     */
    public void updateShareButtons(boolean empty) {
        if (empty) {
            shareIcon.setImageResource(R.mipmap.menu_share_disabled);
            selectIcon.setImageResource(R.mipmap.menu_select_disabled);
            shareText.setTextColor(getResources().getColor(R.color.text_color_disabled));
            selectText.setTextColor(getResources().getColor(R.color.text_color_disabled));
            shareLayout.setEnabled(false);
            selectLayout.setEnabled(false);
        } else {
            shareIcon.setImageResource(R.mipmap.menu_share);
            selectIcon.setImageResource(R.mipmap.menu_select);
            shareText.setTextColor(getResources().getColor(R.color.text_color));
            selectText.setTextColor(getResources().getColor(R.color.text_color));
            shareLayout.setEnabled(true);
            selectLayout.setEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_doc, menu);
        relistItem = menu.findItem(R.id.relist);
        relistItem.setIcon(pageListMode == 0 ? R.mipmap.icon_grid : R.mipmap.icon_relist_page);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("startred >>>", initiallyStarred + " " + starred);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (initiallyStarred != starred) dataChanged = true;
            if (dataChanged) {
                setResult(Activity.RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
