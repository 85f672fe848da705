/*
 * Serves two folder-screen actions, chosen by mode. Mode 0 opens a bottom dialog for picking share
 * format, PDF page size and image size. It copies the folder's current choices into draft fields,
 * shows them on the tabs and wires each tab to a listener that edits those drafts. Any other mode
 * closes the more popup and starts DocMoveActivity with the paths of the selected documents, using
 * request code 20009.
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
import app.export.ShareExporter;
import model.DocumentItem;
import com.elnovel.beescan.ui.DocMoveActivity;
import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.view.DocSizeTab;
import com.elnovel.beescan.view.PDFFormateTab;
import com.elnovel.beescan.view.ShareMenu;

import java.util.ArrayList;

public final class FolderActionClickListener implements View.OnClickListener {
    public final FolderActivity folder;
    public final int mode;

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                openFileFormatDialog(folder);
                return;
            default:
                folder.morePopup.dismiss();
                // Only each selected document's path is sent; an empty selection gives an empty
                // list, which is still passed on.
                ArrayList<String> paths = new ArrayList<>();
                for (DocumentItem doc : folder.selectedItems) {
                    paths.add(doc.path);
                }
                Intent intent = new Intent(folder, DocMoveActivity.class);
                intent.putExtra("dataType", 0);
                // The parent path is dataPath with a fixed subfolder name appended, the same value
                // FolderOptionClickListener sends.
                intent.putExtra("parent_path", folder.dataPath + "/所有文件");
                // Action 1 here, against action 0 plus isRoot true in FolderOptionClickListener,
                // is the only difference between the two move launches.
                intent.putExtra("action", 1);
                intent.putStringArrayListExtra("doc", paths);
                // Request code 20009 is shared with FolderOptionClickListener, so both launches
                // report back under the same code.
                folder.startActivityForResult(intent, 20009);
                return;

        }
    }

    /**
     * The draft fields are seeded from the current settings, so Cancel leaves shareFormat, pageSize
     * and shareQuality untouched. Only the save listener is expected to commit the drafts.
     */
    private static void openFileFormatDialog(final FolderActivity folder) {
        folder.savedFormat = folder.shareFormat;
        folder.savedPageSize = folder.pageSize;
        folder.savedQuality = folder.shareQuality;
        View pop = LayoutInflater.from(folder).inflate(R.layout.dialog_share_format, null);
        final Dialog dialog1 = new Dialog(folder, R.style.MyDialog);
        dialog1.setContentView(pop);
        dialog1.show();
        TextView cancel = pop.findViewById(R.id.cancel_tv);
        TextView save = pop.findViewById(R.id.save_tv);
        ShareMenu pdf = pop.findViewById(R.id.format_pdf);
        ShareMenu jpeg = pop.findViewById(R.id.format_jpeg);
        PDFFormateTab a3 = pop.findViewById(R.id.fm_a3);
        PDFFormateTab a4 = pop.findViewById(R.id.fm_a4);
        PDFFormateTab b5 = pop.findViewById(R.id.fm_b5);
        PDFFormateTab letter = pop.findViewById(R.id.fm_letter);
        PDFFormateTab legal = pop.findViewById(R.id.fm_legal);
        PDFFormateTab bc = pop.findViewById(R.id.fm_bc);
        DocSizeTab sizeL = pop.findViewById(R.id.size_l);
        DocSizeTab sizeM = pop.findViewById(R.id.size_m);
        DocSizeTab sizeS = pop.findViewById(R.id.size_s);
        // Titles show the size estimate for each level: the full shareSize, half and a quarter,
        // truncated by long division. A shareSize of 4000003 passes 4000003, 2000001 and 1000000
        // to formatSize.
        sizeL.setTitle("原图（" + ShareExporter.formatSize(folder.shareSize) + "）");
        sizeM.setTitle("中（" + ShareExporter.formatSize(folder.shareSize / 2L) + "）");
        sizeS.setTitle("小（" + ShareExporter.formatSize(folder.shareSize / 4L) + "）");
        // shareFormat 0 is the PDF case: the PDF menu is chosen and all six page-size tabs are
        // enabled. Any other value chooses JPEG and disables them.
        if (folder.shareFormat == 0) {
            pdf.setChosed(true);
            jpeg.setChosed(false);
            a3.setEnabled(true);
            a4.setEnabled(true);
            b5.setEnabled(true);
            letter.setEnabled(true);
            legal.setEnabled(true);
            bc.setEnabled(true);
            // pageSize 0 to 5 chooses A3, A4, B5, letter, legal and bc in that order; any other
            // value leaves no page-size tab chosen.
            switch (folder.pageSize) {
                default:
                    break;
                case 5:
                    bc.setChosed(true);
                    break;
                case 4:
                    legal.setChosed(true);
                    break;
                case 3:
                    letter.setChosed(true);
                    break;
                case 2:
                    b5.setChosed(true);
                    break;
                case 1:
                    a4.setChosed(true);
                    break;
                case 0:
                    a3.setChosed(true);
                    break;

            }
        } else {
            // In JPEG mode no page-size tab is marked chosen, because the pageSize switch runs
            // only in the PDF branch.
            pdf.setChosed(false);
            jpeg.setChosed(true);
            a3.setEnabled(false);
            a4.setEnabled(false);
            b5.setEnabled(false);
            letter.setEnabled(false);
            legal.setEnabled(false);
            bc.setEnabled(false);
        }
        // shareQuality 0, 1 and 2 choose the large, medium and small tab; other values leave none
        // chosen.
        switch (folder.shareQuality) {
            default:
                break;
            case 2:
                sizeS.setChosed(true);
                break;
            case 1:
                sizeM.setChosed(true);
                break;
            case 0:
                sizeL.setChosed(true);
                break;

        }
        cancel.setOnClickListener(new DialogDismissListener2(dialog1, 1));
        // Mode 1 of ShareFormatSelectListener writes 0 into the folder's draft savedFormat and
        // enables all page-size tabs, leaving shareFormat itself unchanged.
        pdf.setOnClickListener(new ShareFormatSelectListener(
                folder, pdf, jpeg, a3, a4, b5, letter,
                legal, bc, 1));
        jpeg.setOnClickListener(new JpegFormatListener(
                folder, pdf, jpeg, a3, a4, b5, letter,
                legal, bc, 1));
        // Page-size tabs are wired in pairs that share a mode number. A3 and A4 use 0, B5 and
        // letter use 1, and legal and bc use 2. The Even class handles the first tab of each pair
        // and the Odd class the second.
        a3.setOnClickListener(new FolderEvenFormatListener(
                folder, a3, a4, b5, letter, legal, bc, 0));
        a4.setOnClickListener(new FolderOddFormatListener(
                folder, a3, a4, b5, letter, legal, bc, 0));
        b5.setOnClickListener(new FolderEvenFormatListener(
                folder, a3, a4, b5, letter, legal, bc, 1));
        letter.setOnClickListener(new FolderOddFormatListener(
                folder, a3, a4, b5, letter,
                legal, bc, 1));
        legal.setOnClickListener(new FolderEvenFormatListener(
                folder, a3, a4, b5, letter,
                legal, bc, 2));
        bc.setOnClickListener(new FolderOddFormatListener(
                folder, a3, a4, b5, letter,
                legal, bc, 2));
        // The large tab uses DocSizeSelectListener mode 1 and the small tab mode 0.
        sizeL.setOnClickListener(new DocSizeSelectListener(folder,
                sizeL, sizeM, sizeS, 1));
        // The medium tab uses DocSizeTabListener mode 1, which writes the folder's savedQuality.
        sizeM.setOnClickListener(new DocSizeTabListener
                (folder, sizeL, sizeM, sizeS, 1));
        sizeS.setOnClickListener(new DocSizeSelectListener(folder,
                sizeL, sizeM, sizeS, 0));
        save.setOnClickListener(new ShareSizeConfirmListener(folder, dialog1, 2));
        // Show the dialog full width at the bottom of the screen.
        Window dialogWindow = dialog1.getWindow();
        // Zero decor padding lets the content reach both screen edges once the width below is set
        // to MATCH_PARENT.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // BOTTOM gravity anchors the window to the foot of the screen, and WRAP_CONTENT limits its
        // height to the inflated layout.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public FolderActionClickListener(FolderActivity folderActivity, int mode) {
        this.mode = mode;
        folder = folderActivity;
    }
}
