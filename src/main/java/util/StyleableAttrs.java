package util;

import com.elnovel.beescan.R;

/**
 * The attribute sets of the app's own views, as declared in res/values/attrs.xml.
 */
public final class StyleableAttrs {
    public static final int[] ORDER_MENU_ATTRS = R.styleable.OrderMenu;
    public static final int[] SHARE_MENU_ATTRS = R.styleable.ShareMenu;
    public static final int[] DOC_SIZE_TAB_ATTRS = R.styleable.DocSizeTab;
    public static final int[] PDF_FORMATE_TAB_ATTRS = R.styleable.PDFFormateTab;
    public static final int[] ROUND_IMAGE_VIEW_ATTRS = R.styleable.RoundImageView;
}
