/*
 * Orders PageItem objects by ascending index, the page number parsed from the file name in
 * reloadPages. Equal indices compare as 0, and a non-PageItem argument throws ClassCastException.
 */
package com.elnovel.beescan.ui;

import model.PageItem;

import java.util.Comparator;

public final class PageIndexComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        PageItem page1 = ((PageItem) lhs);
        PageItem page2 = ((PageItem) rhs);
        int index1 = page1.index;
        int index2 = page2.index;
        if (index1 < index2) return -1;
        return index1 > index2 ? 1 : 0;
    }

}
