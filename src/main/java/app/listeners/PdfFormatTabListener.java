package app.listeners;

import android.view.View;

import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.ui.MainActivity;
import com.elnovel.beescan.view.PDFFormateTab;

/**
 * A page size tab of the format sheet on the document or the main screen. Modes 0, 1 and 2 pick
 * A3, B5 and Legal (sizes 0, 2, 4); PdfFormatTabChoiceListener picks the tab beside each. The size
 * goes to the pending field that the save button commits, and only its tab is marked.
 */
public class PdfFormatTabListener implements View.OnClickListener {
    public final BaseActivity host;
    public final PDFFormateTab[] tabs;
    public final int size;

    public PdfFormatTabListener(BaseActivity host, PDFFormateTab a3Tab, PDFFormateTab a4Tab, PDFFormateTab b5Tab,
            PDFFormateTab letterTab, PDFFormateTab legalTab, PDFFormateTab bcTab, int mode) {
        this(host, new PDFFormateTab[]{a3Tab, a4Tab, b5Tab, letterTab, legalTab, bcTab}, mode * 2);
    }

    PdfFormatTabListener(BaseActivity host, PDFFormateTab[] tabs, int size) {
        this.host = host;
        this.tabs = tabs;
        this.size = size;
    }

    @Override
    public void onClick(View v) {
        if (host instanceof EditDocumentActivity) {
            ((EditDocumentActivity) host).savedPageSize = size;
        } else {
            ((MainActivity) host).paperIdx = size;
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChosed(i == size);
        }
    }
}
