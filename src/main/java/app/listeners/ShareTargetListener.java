/*
 * Turns a tap on a share target into an action on the host's chosen pages. onClick first copies
 * the pages, format, page size, size index, zip flag, sheet dialog and working root from whichever
 * of the three host screens it is on into locals, then branches by code: print, gallery save, or a
 * send intent built from ShareExporter's URIs. On the page selection screen and the page viewer,
 * code 0 stops earlier: it seeds the host's pending fields and opens showFormatSheet, whose tab
 * listeners edit those fields until its save button commits them.
 */
package app.listeners;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.print.PrintManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.ui.SelectDocPageActivity;
import com.elnovel.beescan.ui.ShowPageActivity;
import com.elnovel.beescan.view.DocSizeTab;
import com.elnovel.beescan.view.PDFFormateTab;
import com.elnovel.beescan.view.ShareMenu;

import java.io.File;
import java.util.ArrayList;

import app.compat.PermissionRequester;
import app.export.FileUtils;
import app.export.ShareExporter;
import app.pages.PdfPrintAdapter;
import model.PageItem;

/**
 * The targets of a page share sheet, on the document screen (its page sheet), the page selection
 * screen and the page viewer. Code 0 opens the format sheet, 1 sends to QQ, 2 prints, 3 opens the
 * system chooser; ShareChannelListener's codes 0 mail, 1 WeChat and 2 gallery save come here as
 * 4, 5 and 6. The files are built at click time from the host's chosen pages and format.
 */
public class ShareTargetListener implements View.OnClickListener {
    public final BaseActivity host;
    /**
     * Target code from 0 to 6; codes 4 to 6 are set only by ShareChannelListener, which adds 4 to
     * its own code.
     */
    public final int code;

    public ShareTargetListener(BaseActivity host, int code) {
        this.host = host;
        this.code = code;
    }

    /**
     * Every branch but the system chooser and a missing gallery permission ends by dismissing the
     * host's sheet dialog.
     */
    @Override
    public void onClick(View v) {
        ArrayList<PageItem> pages;
        int format, pageSize, quality;
        boolean zip;
        Dialog dialog;
        String root;
        // Each branch maps that screen's own field names onto the same locals; on the page viewer
        // the working root is taken from its deviceId field.
        if (host instanceof EditDocumentActivity) {
            EditDocumentActivity a = (EditDocumentActivity) host;
            pages = a.exportPages;
            format = a.savedFormat;
            pageSize = a.pageSize;
            quality = a.sizeMode;
            zip = a.zipExport;
            dialog = a.otherDialog;
            root = a.cacheDir;
        } else if (host instanceof SelectDocPageActivity) {
            SelectDocPageActivity a = (SelectDocPageActivity) host;
            // Copying the committed values into the pending fields first means a save without any
            // tab tapped commits the same choices again.
            if (code == 0) {
                a.pendingFormatType = a.formatType;
                a.pendingPageSize = a.pageSize;
                a.pendingScaleIndex = a.scaleIndex;
                showFormatSheet(a.formatType, a.pageSize, a.scaleIndex, a.totalSize);
                return;
            }
            pages = a.sharePages;
            format = a.formatType;
            pageSize = a.pageSize;
            quality = a.scaleIndex;
            zip = a.switchChecked;
            dialog = a.shareDialog;
            root = a.rootPath;
        } else {
            ShowPageActivity a = (ShowPageActivity) host;
            if (code == 0) {
                a.pendingShareFormat = a.shareFormat;
                a.pendingPdfPaperSize = a.pdfPaperSize;
                a.pendingShareSize = a.shareSize;
                showFormatSheet(a.shareFormat, a.pdfPaperSize, a.shareSize, a.fileSize);
                return;
            }
            pages = a.selectedPages;
            format = a.shareFormat;
            pageSize = a.pdfPaperSize;
            quality = a.shareSize;
            zip = a.switchOn;
            dialog = a.shareDialog;
            root = a.deviceId;
            // Set before the permission branch below, so it is marked whether the pages are saved
            // now or the permission is requested.
            if (code == 6) {
                a.pendingSaveMode = 1;
            }
        }
        if (code == 2) {
            // The print folder is emptied first, so it holds only the newest PDF.
            try {
                // The PDF lands at root/print/<current millis>.pdf, which is the only file left in
                // that folder.
                File dir = new File(root, "print");
                ShareExporter.deleteRecursively(dir);
                dir.mkdirs();
                String path = dir.getPath() + "/" + System.currentTimeMillis() + ".pdf";
                // This call takes the size index before the page size, the reverse of the order
                // buildPageShare uses below.
                ShareExporter.exportPageListToPdf(pages, quality, pageSize, format, path);
                PrintManager printManager = (PrintManager) host.getSystemService(Context.PRINT_SERVICE);
                printManager.print("打印", new PdfPrintAdapter(path, format), null);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(host, "打印失败", Toast.LENGTH_LONG).show();
            }
            // Reached after both success and failure, so the sheet closes either way.
            dialog.dismiss();
            return;
        }
        if (code == 6) {
            // Up to Android P the gallery needs the write permission; the host saves the pages
            // when it is granted under 10003.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                    || FileUtils.checkPermission(host, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The loop stops at the first page that throws; pages saved before it stay in the
                // gallery and the sheet stays open.
                try {
                    for (PageItem page : pages) {
                        ShareExporter.saveToGallery(host, "" + System.currentTimeMillis(), new File(page.path));
                    }
                    Toast.makeText(host, "保存成功", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(host, "保存失败", Toast.LENGTH_LONG).show();
                }
            } else {
                // The sheet stays open while the permission is requested.
                PermissionRequester.requestPermissions(host, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10003);
            }
            return;
        }
        // Only mail, QQ, WeChat, the system chooser and a document-screen code 0 reach this point;
        // print and gallery save have already returned.
        ArrayList<Uri> uris = ShareExporter.buildPageShare(host, pages, pageSize, quality, format, zip);
        // A zip overrides the format: zip false with format 0 gives application/pdf, with format 1
        // image/jpeg.
        String mimeType = zip ? "application/zip" : format == 0 ? "application/pdf" : "image/jpeg";
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The grant flags let the receiving app open the content URIs.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Returns before the dismiss at the end, so the sheet stays open behind the chooser.
        if (code == 3) {
            host.startActivityForResult(Intent.createChooser(intent, "发送到"), 20007);
            return;
        }
        if (code == 4) {
            // Only mail apps are offered, each as its own explicit intent with the subject.
            intent.setType("plain/text");
            // Each target copies the intent, stream extra included; the type changed above also
            // governs which activities the query returns.
            ArrayList<Intent> targeted = new ArrayList<>();
            for (ResolveInfo info : host.getPackageManager().queryIntentActivities(intent, 0)) {
                String pkg = info.activityInfo.packageName.toLowerCase();
                String name = info.activityInfo.name.toLowerCase();
                if (pkg.contains("mail") || name.contains("mail") || pkg.contains("inbox")
                        || pkg.contains("com.fsck.k9") || name.contains("blue") || pkg.contains("outlook")) {
                    Intent target = new Intent(intent);
                    target.putExtra(Intent.EXTRA_EMAIL, " ");
                    target.putExtra(Intent.EXTRA_SUBJECT, "来自BeeScan的文件");
                    target.setPackage(info.activityInfo.packageName);
                    targeted.add(target);
                }
            }
            // With no matching app nothing starts, but the sheet still closes.
            if (targeted.size() > 0) {
                Intent chooser = Intent.createChooser(targeted.get(0), "分享");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targeted.toArray(new Parcelable[0]));
                host.startActivityForResult(chooser, 20007);
            }
        } else {
            // One file goes as ACTION_SEND, several as ACTION_SEND_MULTIPLE.
            if (uris.size() == 1) {
                // putExtra under the same EXTRA_STREAM key replaces the URI list with the single
                // URI.
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            // Code 1 is sent to QQ; any other code reaching this branch, such as 5, is sent to
            // WeChat's image share screen.
            intent.setComponent(code == 1
                    ? new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
                    : new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            host.startActivityForResult(intent, 20007);
        }
        dialog.dismiss();
    }

    /**
     * The format sheet of the page selection screen and the page viewer, opened with the current
     * format, page size and size marked. Its tabs write the host's pending fields, which only its
     * save button commits (ShareSizeConfirmListener mode 3, PageActionListener mode 1).
     */
    public void showFormatSheet(int format, int pageSize, int quality, long size) {
        // Builds a new dialog on each call; the listeners below capture its views, so the sheet
        // carries no state of its own.
        View v = LayoutInflater.from(host).inflate(R.layout.dialog_share_format, null);
        Dialog dialog = new Dialog(host, R.style.MyDialog);
        dialog.setContentView(v);
        dialog.show();
        ShareMenu pdf = v.findViewById(R.id.format_pdf);
        ShareMenu jpeg = v.findViewById(R.id.format_jpeg);
        PDFFormateTab a3 = v.findViewById(R.id.fm_a3);
        PDFFormateTab a4 = v.findViewById(R.id.fm_a4);
        PDFFormateTab b5 = v.findViewById(R.id.fm_b5);
        PDFFormateTab letter = v.findViewById(R.id.fm_letter);
        PDFFormateTab legal = v.findViewById(R.id.fm_legal);
        PDFFormateTab bc = v.findViewById(R.id.fm_bc);
        DocSizeTab large = v.findViewById(R.id.size_l);
        DocSizeTab medium = v.findViewById(R.id.size_m);
        DocSizeTab small = v.findViewById(R.id.size_s);
        // The three titles show the full size, a half and a quarter: a size of 4 MB shows 4 MB, 2
        // MB and 1 MB after formatSize.
        large.setTitle("原图（" + ShareExporter.formatSize(size) + "）");
        medium.setTitle("中（" + ShareExporter.formatSize(size / 2) + "）");
        small.setTitle("小（" + ShareExporter.formatSize(size / 4) + "）");
        pdf.setChosed(format == 0);
        // Any non-zero format marks JPEG.
        jpeg.setChosed(format != 0);
        PDFFormateTab[] tabs = {a3, a4, b5, letter, legal, bc};
        // Page size tabs are enabled only for PDF, and one is marked only when PDF is chosen and
        // its index matches: format 0 with pageSize 3 marks Letter.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setEnabled(format == 0);
            if (format == 0 && pageSize == i) {
                tabs[i].setChosed(true);
            }
        }
        DocSizeTab[] sizes = {large, medium, small};
        // A size index outside 0 to 2 leaves no size tab marked.
        if (quality >= 0 && quality < sizes.length) {
            sizes[quality].setChosed(true);
        }
        v.findViewById(R.id.cancel_tv).setOnClickListener(new DialogDismissListener2(dialog, 0));
        // JpegFormatListener sends mode 3 to the selection screen's pendingFormatType and 4 to the
        // viewer's pendingShareFormat; the size listener gets one less.
        int mode = host instanceof ShowPageActivity ? 4 : 3;
        pdf.setOnClickListener(new ShareFormatSelectListener(host, pdf, jpeg, a3, a4, b5, letter, legal, bc, mode));
        jpeg.setOnClickListener(new JpegFormatListener(host, pdf, jpeg, a3, a4, b5, letter, legal, bc, mode));
        medium.setOnClickListener(new DocSizeTabListener(host, large, medium, small, mode - 1));
        if (host instanceof ShowPageActivity) {
            ShowPageActivity a = (ShowPageActivity) host;
            // Pair i binds even tab 2i (A3, B5, Legal) and odd tab 2i+1 (A4, Letter, card) to
            // different listener classes: i = 1 gives B5 and Letter.
            for (int i = 0; i < 3; i++) {
                tabs[2 * i].setOnClickListener(new PageFormatTabListener(a, a3, a4, b5, letter, legal, bc, i));
                tabs[2 * i + 1].setOnClickListener(new PageSizeTabListener(a, a3, a4, b5, letter, legal, bc, i));
            }
            large.setOnClickListener(new DocSizeSelectListener2(a, large, medium, small, 1));
            small.setOnClickListener(new DocSizeSelectListener2(a, large, medium, small, 0));
            v.findViewById(R.id.save_tv).setOnClickListener(new PageActionListener(a, dialog, 1));
        } else {
            SelectDocPageActivity a = (SelectDocPageActivity) host;
            for (int i = 0; i < 3; i++) {
                tabs[2 * i].setOnClickListener(new PdfFormatTabClickListener(a, a3, a4, b5, letter, legal, bc, i));
                tabs[2 * i + 1].setOnClickListener(new FormatTabListener(a, a3, a4, b5, letter, legal, bc, i));
            }
            large.setOnClickListener(new DocSizeTabClickListener(a, large, medium, small, 1));
            small.setOnClickListener(new DocSizeTabClickListener(a, large, medium, small, 0));
            v.findViewById(R.id.save_tv).setOnClickListener(new ShareSizeConfirmListener(a, dialog, 3));
        }
        // Placed at the bottom, full width and only as tall as its content, so it opens as a
        // bottom sheet.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
