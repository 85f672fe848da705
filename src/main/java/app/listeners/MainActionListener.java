/*
 * Serves three buttons of the main screen, chosen by a mode fixed at construction. Mode 0 exports
 * the selected documents on the IO executor. Mode 1 opens the move screen with their paths. Any
 * other mode builds the share-format bottom dialog. That dialog seeds working fields from the
 * current file type, paper size and image size, marks the tabs to match, and gives each tab, menu
 * and button its own listener.
 */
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
                // The popup closes first in both list actions, even when nothing is selected and
                // the action then does nothing.
                mainActivity.morePopup.dismiss();
                if (mainActivity.selectedItems.size() > 0) {
                    // Export runs off the main thread. ExportFilesTask later posts 2 or 3 to the
                    // main screen's handler. The live selectedItems list is passed, so it should
                    // not change while the export runs.
                    mainActivity.ioExecutor.execute(new ExportFilesTask(mainActivity, mainActivity.selectedItems, mainActivity.handler));
                }
                break;
            case 1:
                // Open the move screen for the selected documents
                MainActivity mainActivity2 = this.activity;
                mainActivity2.morePopup.dismiss();
                if (mainActivity2.selectedItems.size() > 0) {
                    // Only the documents' paths are sent, as a string list under the "doc" extra,
                    // in selection order.
                    ArrayList arrayList = new ArrayList();
                    Iterator it = mainActivity2.selectedItems.iterator();
                    while (it.hasNext()) {
                        arrayList.add(((DocumentItem) it.next()).path);
                    }
                    Intent intent = new Intent(mainActivity2, DocMoveActivity.class);
                    intent.putExtra("dataType", 0);
                    // The parent path is the root path followed by a fixed folder-name segment.
                    intent.putExtra("parent_path", mainActivity2.rootPath + "/所有文件");
                    intent.putExtra("isRoot", true);
                    intent.putExtra("action", 0);
                    intent.putStringArrayListExtra("doc", arrayList);
                    // Request code 20008 identifies this launch when the move screen returns its
                    // result.
                    mainActivity2.startActivityForResult(intent, 20008);
                    break;
                }
                // With an empty selection the popup still closes but no screen opens.
                break;
            default:
                // Show the share format bottom dialog, remembering the current choices
                MainActivity mainActivity3 = this.activity;
                // Working copies are seeded from the applied values before any tab is touched, so
                // each opening of the dialog starts from the current settings.
                mainActivity3.fileTypeIdx = mainActivity3.fileType;
                mainActivity3.paperIdx = mainActivity3.paperSize;
                mainActivity3.pendingImageSize = mainActivity3.imageSize;
                View dialogView = LayoutInflater.from(mainActivity3).inflate(R.layout.dialog_share_format, null);
                Dialog dialog = new Dialog(mainActivity3, R.style.MyDialog);
                dialog.setContentView(dialogView);
                // The views are looked up on the inflated dialogView, which exists whether or not
                // the dialog is showing, so wiring them after show works.
                dialog.show();
                TextView cancelTv = dialogView.findViewById(R.id.cancel_tv);
                TextView saveTv = dialogView.findViewById(R.id.save_tv);
                ShareMenu pdfMenu = dialogView.findViewById(R.id.format_pdf);
                ShareMenu jpegMenu = dialogView.findViewById(R.id.format_jpeg);
                PDFFormateTab a3Tab = dialogView.findViewById(R.id.fm_a3);
                PDFFormateTab a4Tab = dialogView.findViewById(R.id.fm_a4);
                PDFFormateTab b5Tab = dialogView.findViewById(R.id.fm_b5);
                PDFFormateTab letterTab = dialogView.findViewById(R.id.fm_letter);
                PDFFormateTab legalTab = dialogView.findViewById(R.id.fm_legal);
                PDFFormateTab bcTab = dialogView.findViewById(R.id.fm_bc);
                DocSizeTab largeTab = dialogView.findViewById(R.id.size_l);
                DocSizeTab mediumTab = dialogView.findViewById(R.id.size_m);
                DocSizeTab smallTab = dialogView.findViewById(R.id.size_s);
                // Labels derive from totalSize: full size for large, half for medium, a quarter
                // for small. With totalSize 8000000 they format 8000000, 4000000 and 2000000.
                largeTab.setTitle(new StringBuilder("原图（").append(ShareExporter.formatSize(mainActivity3.totalSize)).append("）").toString());
                mediumTab.setTitle("中（" + ShareExporter.formatSize(mainActivity3.totalSize / 2) + "）");
                smallTab.setTitle("小（" + ShareExporter.formatSize(mainActivity3.totalSize / 4) + "）");
                // Type 0 marks the PDF menu and enables the paper tabs. Any other type marks JPEG
                // and disables all six paper tabs.
                if (mainActivity3.fileType == 0) {
                    pdfMenu.setChosed(true);
                    jpegMenu.setChosed(false);
                    a3Tab.setEnabled(true);
                    a4Tab.setEnabled(true);
                    b5Tab.setEnabled(true);
                    letterTab.setEnabled(true);
                    legalTab.setEnabled(true);
                    bcTab.setEnabled(true);
                    // A paperSize outside 0 to 5 leaves no paper tab chosen.
                    switch (mainActivity3.paperSize) {
                        case 0:
                            a3Tab.setChosed(true);
                            break;
                        case 1:
                            a4Tab.setChosed(true);
                            break;
                        case 2:
                            b5Tab.setChosed(true);
                            break;
                        case 3:
                            letterTab.setChosed(true);
                            break;
                        case 4:
                            legalTab.setChosed(true);
                            break;
                        case 5:
                            bcTab.setChosed(true);
                            break;
                    }
                } else {
                    pdfMenu.setChosed(false);
                    jpegMenu.setChosed(true);
                    a3Tab.setEnabled(false);
                    a4Tab.setEnabled(false);
                    b5Tab.setEnabled(false);
                    letterTab.setEnabled(false);
                    legalTab.setEnabled(false);
                    bcTab.setEnabled(false);
                }
                // imageSize codes 0, 1 and 2 choose large, medium and small. Any other value
                // leaves no size tab chosen.
                switch (mainActivity3.imageSize) {
                    case 0:
                        largeTab.setChosed(true);
                        break;
                    case 1:
                        mediumTab.setChosed(true);
                        break;
                    case 2:
                        smallTab.setChosed(true);
                        break;
                }
                cancelTv.setOnClickListener(new DialogDismissListener2(dialog, 2));
                pdfMenu.setOnClickListener(new JpegFormatListener(mainActivity3, pdfMenu, jpegMenu, a3Tab, a4Tab, b5Tab, letterTab, legalTab, bcTab, 2));
                jpegMenu.setOnClickListener(new ShareFormatSelectListener(mainActivity3, pdfMenu, jpegMenu, a3Tab, a4Tab, b5Tab, letterTab, legalTab, bcTab, 2));
                // Each tab pair shares a mode value from 0 to 2. The two listener classes tell
                // the two tabs in a pair apart.
                a3Tab.setOnClickListener(new PdfFormatTabListener(mainActivity3, a3Tab, a4Tab, b5Tab, letterTab, legalTab, bcTab, 0));
                a4Tab.setOnClickListener(new PdfFormatTabChoiceListener(mainActivity3, a3Tab, a4Tab, b5Tab, letterTab, legalTab, bcTab, 0));
                b5Tab.setOnClickListener(new PdfFormatTabListener(mainActivity3, a3Tab, a4Tab, b5Tab, letterTab, legalTab, bcTab, 1));
                letterTab.setOnClickListener(new PdfFormatTabChoiceListener(mainActivity3, a3Tab, a4Tab, b5Tab, letterTab, legalTab, bcTab, 1));
                legalTab.setOnClickListener(new PdfFormatTabListener(mainActivity3, a3Tab, a4Tab, b5Tab, letterTab, legalTab, bcTab, 2));
                bcTab.setOnClickListener(new PdfFormatTabChoiceListener(mainActivity3, a3Tab, a4Tab, b5Tab, letterTab, legalTab, bcTab, 2));
                // The size tabs use a different scheme from the paper tabs: large and small share
                // one class told apart by modes 1 and 0, and medium has its own class with mode 2.
                largeTab.setOnClickListener(new DocSizeTabListener2(mainActivity3, largeTab, mediumTab, smallTab, 1));
                mediumTab.setOnClickListener(new DocSizePickListener(mainActivity3, largeTab, mediumTab, smallTab, 2));
                smallTab.setOnClickListener(new DocSizeTabListener2(mainActivity3, largeTab, mediumTab, smallTab, 0));
                saveTv.setOnClickListener(new ActionClickListener(2, mainActivity3, dialog));
                Window window = dialog.getWindow();
                // Zero padding on the decor view removes the window's default inset so the content
                // can reach the screen edges.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // These make the dialog a full-width bottom sheet.
                attributes.gravity = Gravity.BOTTOM;
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The attributes are written back with setAttributes, which applies the gravity
                // and size to the already shown window.
                window.setAttributes(attributes);
                break;
        }
    }
}
