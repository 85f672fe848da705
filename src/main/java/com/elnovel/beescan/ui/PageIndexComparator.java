/*
 * Orders pages by ascending index and returns zero on ties, so Collections.sort keeps the listing
 * order for duplicate indices.
 */
package com.elnovel.beescan.ui;

import model.PageItem;

import java.util.Comparator;

public final class PageIndexComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        PageItem p1 = (PageItem) o1;
        PageItem p2 = (PageItem) o2;
        int f1 = p1.index;
        int f2 = p2.index;
        return f1 < f2 ? -1 : (f1 > f2 ? 1 : 0);
    }
}
