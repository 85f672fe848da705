package app.listeners;

import com.elnovel.beescan.view.PDFFormateTab;

/**
 * Modes 0, 1 and 2 pick A4, Letter and the business card (sizes 1, 3, 5), as PdfFormatTabListener
 * does for the tabs before them.
 */
public final class PdfFormatTabChoiceListener extends PdfFormatTabListener {
    public PdfFormatTabChoiceListener(BaseActivity host, PDFFormateTab a3Tab, PDFFormateTab a4Tab, PDFFormateTab b5Tab,
            PDFFormateTab letterTab, PDFFormateTab legalTab, PDFFormateTab bcTab, int mode) {
        super(host, new PDFFormateTab[]{a3Tab, a4Tab, b5Tab, letterTab, legalTab, bcTab}, mode * 2 + 1);
    }
}
