/*
 * Compares two DocumentItem values by updateAt, casting the raw Object arguments, so that
 * SearchActivity's sorts put larger timestamps first and leave equal ones in place.
 */
package com.elnovel.beescan.ui;

import java.util.Comparator;

import model.DocumentItem;

// Orders items by update time, newest first
public final class RecentFirstComparator implements Comparator {
    @Override
    public int compare(Object objA, Object objB) {
        DocumentItem a = (DocumentItem) objA;
        DocumentItem b = (DocumentItem) objB;
        long timeA = a.updateAt;
        long timeB = b.updateAt;
        if (timeA > timeB) {
            return -1;
        }
        return timeA < timeB ? 1 : 0;
    }
}
