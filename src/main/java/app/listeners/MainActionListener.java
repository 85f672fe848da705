package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.DocMoveActivity;
import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.DocSizeTab;
import com.elnovel.beescan.view.PDFFormateTab;
import com.elnovel.beescan.view.ShareMenu;

import java.util.ArrayList;
import java.util.Iterator;

import app.export.ShareExporter;
import model.DocumentItem;
import app.pages.ActionClickListener;

/**
 * Handles the main screen's more-menu actions. Mode 0 uploads, mode 1 moves, and any other mode
 * opens the share format dialog.
 */
public final class MainActionListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;

    public MainActionListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                // The popup is dismissed even when nothing is selected, in which case no action
                // follows.
                mainActivity.morePopup.dismiss();
                if (mainActivity.selectedItems.size() > 0) {
                    // The upload runs on the I/O executor so the click never blocks the UI thread.
                    mainActivity.ioExecutor.execute(new ExportFilesTask(mainActivity, mainActivity.selectedItems, mainActivity.handler));
                }
                break;
            case 1:
                // Open the move screen for the selected documents
                MainActivity mainActivity2 = this.activity;
                mainActivity2.morePopup.dismiss();
                if (mainActivity2.selectedItems.size() > 0) {
                    // Only the document paths are passed on to the move screen.
                    ArrayList arrayList = new ArrayList();
                    Iterator it = mainActivity2.selectedItems.iterator();
                    while (it.hasNext()) {
                        arrayList.add(((DocumentItem) it.next()).path);
                    }
                    Intent intent = new Intent(mainActivity2, DocMoveActivity.class);
                    intent.putExtra("dataType", 0);
                    intent.putExtra("parent_path", mainActivity2.rootPath + "/所有文件");
                    intent.putExtra("isRoot", true);
                    intent.putExtra("action", 0);
                    intent.putStringArrayListExtra("doc", arrayList);
                    // The move result returns under request code 20008.
                    mainActivity2.startActivityForResult(intent, 20008);
                    break;
                }
                break;
            default:
                // Show the share format bottom dialog, remembering the current choices
                MainActivity mainActivity3 = this.activity;
                // The current choices are copied first, so they can be restored if the dialog is
                // cancelled.
                mainActivity3.fileTypeIdx = mainActivity3.fileType;
                mainActivity3.paperIdx = mainActivity3.paperSize;
                mainActivity3.pendingImageSize = mainActivity3.imageSize;
                View inflate = LayoutInflater.from(mainActivity3).inflate(R.layout.dialog_share_format, null);
                Dialog dialog = new Dialog(mainActivity3, R.style.MyDialog);
                dialog.setContentView(inflate);
                dialog.show();
                TextView textView = (TextView) inflate.findViewById(R.id.cancel_tv);
                TextView textView2 = (TextView) inflate.findViewById(R.id.save_tv);
                ShareMenu shareMenu = (ShareMenu) inflate.findViewById(R.id.format_pdf);
                ShareMenu shareMenu2 = (ShareMenu) inflate.findViewById(R.id.format_jpeg);
                PDFFormateTab pDFFormateTab = (PDFFormateTab) inflate.findViewById(R.id.fm_a3);
                PDFFormateTab pDFFormateTab2 = (PDFFormateTab) inflate.findViewById(R.id.fm_a4);
                PDFFormateTab pDFFormateTab3 = (PDFFormateTab) inflate.findViewById(R.id.fm_b5);
                PDFFormateTab pDFFormateTab4 = (PDFFormateTab) inflate.findViewById(R.id.fm_letter);
                PDFFormateTab pDFFormateTab5 = (PDFFormateTab) inflate.findViewById(R.id.fm_legal);
                PDFFormateTab pDFFormateTab6 = (PDFFormateTab) inflate.findViewById(R.id.fm_bc);
                DocSizeTab docSizeTab = (DocSizeTab) inflate.findViewById(R.id.size_l);
                DocSizeTab docSizeTab2 = (DocSizeTab) inflate.findViewById(R.id.size_m);
                DocSizeTab docSizeTab3 = (DocSizeTab) inflate.findViewById(R.id.size_s);
                // The medium and small labels estimate a half and a quarter of the total size. For
                // example, a total of 8 MB shows 4 MB and 2 MB.
                docSizeTab.setTitle(new StringBuilder("原图（").append(ShareExporter.formatSize(mainActivity3.totalSize)).append("）").toString());
                docSizeTab2.setTitle("中（" + ShareExporter.formatSize(mainActivity3.totalSize / 2) + "）");
                docSizeTab3.setTitle("小（" + ShareExporter.formatSize(mainActivity3.totalSize / 4) + "）");
                // Paper tabs apply only to PDF (fileType 0); for JPEG they are disabled and none
                // is marked chosen.
                if (mainActivity3.fileType == 0) {
                    shareMenu.setChosed(true);
                    shareMenu2.setChosed(false);
                    pDFFormateTab.setEnabled(true);
                    pDFFormateTab2.setEnabled(true);
                    pDFFormateTab3.setEnabled(true);
                    pDFFormateTab4.setEnabled(true);
                    pDFFormateTab5.setEnabled(true);
                    pDFFormateTab6.setEnabled(true);
                    // A paperSize outside 0 to 5 leaves every paper tab unchosen.
                    switch (mainActivity3.paperSize) {
                        case 0:
                            pDFFormateTab.setChosed(true);
                            break;
                        case 1:
                            pDFFormateTab2.setChosed(true);
                            break;
                        case 2:
                            pDFFormateTab3.setChosed(true);
                            break;
                        case 3:
                            pDFFormateTab4.setChosed(true);
                            break;
                        case 4:
                            pDFFormateTab5.setChosed(true);
                            break;
                        case 5:
                            pDFFormateTab6.setChosed(true);
                            break;
                    }
                } else {
                    shareMenu.setChosed(false);
                    shareMenu2.setChosed(true);
                    pDFFormateTab.setEnabled(false);
                    pDFFormateTab2.setEnabled(false);
                    pDFFormateTab3.setEnabled(false);
                    pDFFormateTab4.setEnabled(false);
                    pDFFormateTab5.setEnabled(false);
                    pDFFormateTab6.setEnabled(false);
                }
                // An imageSize outside 0 to 2 leaves every size tab unchosen.
                switch (mainActivity3.imageSize) {
                    case 0:
                        docSizeTab.setChosed(true);
                        break;
                    case 1:
                        docSizeTab2.setChosed(true);
                        break;
                    case 2:
                        docSizeTab3.setChosed(true);
                        break;
                }
                textView.setOnClickListener(new DialogDismissListener2(dialog, 2));
                shareMenu.setOnClickListener(new JpegFormatListener(mainActivity3, shareMenu, shareMenu2, pDFFormateTab, pDFFormateTab2, pDFFormateTab3, pDFFormateTab4, pDFFormateTab5, pDFFormateTab6, 2));
                shareMenu2.setOnClickListener(new ShareFormatSelectListener(mainActivity3, shareMenu, shareMenu2, pDFFormateTab, pDFFormateTab2, pDFFormateTab3, pDFFormateTab4, pDFFormateTab5, pDFFormateTab6, 2));
                // Each tab pair shares a mode value from 0 to 2. The two listener classes tell
                // the two tabs in a pair apart.
                pDFFormateTab.setOnClickListener(new PdfFormatTabListener(mainActivity3, pDFFormateTab, pDFFormateTab2, pDFFormateTab3, pDFFormateTab4, pDFFormateTab5, pDFFormateTab6, 0));
                pDFFormateTab2.setOnClickListener(new PdfFormatTabChoiceListener(mainActivity3, pDFFormateTab, pDFFormateTab2, pDFFormateTab3, pDFFormateTab4, pDFFormateTab5, pDFFormateTab6, 0));
                pDFFormateTab3.setOnClickListener(new PdfFormatTabListener(mainActivity3, pDFFormateTab, pDFFormateTab2, pDFFormateTab3, pDFFormateTab4, pDFFormateTab5, pDFFormateTab6, 1));
                pDFFormateTab4.setOnClickListener(new PdfFormatTabChoiceListener(mainActivity3, pDFFormateTab, pDFFormateTab2, pDFFormateTab3, pDFFormateTab4, pDFFormateTab5, pDFFormateTab6, 1));
                pDFFormateTab5.setOnClickListener(new PdfFormatTabListener(mainActivity3, pDFFormateTab, pDFFormateTab2, pDFFormateTab3, pDFFormateTab4, pDFFormateTab5, pDFFormateTab6, 2));
                pDFFormateTab6.setOnClickListener(new PdfFormatTabChoiceListener(mainActivity3, pDFFormateTab, pDFFormateTab2, pDFFormateTab3, pDFFormateTab4, pDFFormateTab5, pDFFormateTab6, 2));
                docSizeTab.setOnClickListener(new DocSizeTabListener2(mainActivity3, docSizeTab, docSizeTab2, docSizeTab3, 1));
                docSizeTab2.setOnClickListener(new DocSizePickListener(mainActivity3, docSizeTab, docSizeTab2, docSizeTab3, 2));
                docSizeTab3.setOnClickListener(new DocSizeTabListener2(mainActivity3, docSizeTab, docSizeTab2, docSizeTab3, 0));
                textView2.setOnClickListener(new ActionClickListener(2, mainActivity3, dialog));
                Window window = dialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // These make the dialog a full-width bottom sheet.
                attributes.gravity = Gravity.BOTTOM;
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
                break;
        }
    }
}
