package com.elnovel.beescan.ui;

import java.util.Comparator;

import model.DocumentItem;

/**
 * Orders items newest first by time; equal times return 0, so a stable sort keeps their existing
 * order.
 */
public final class MainActivity$DescendingTimeComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      DocumentItem firstItem = (DocumentItem)first;
      DocumentItem secondItem = (DocumentItem)second;
      long firstTime = firstItem.updateAt;
      long secondTime = secondItem.updateAt;
      if (firstTime > secondTime) {
         return -1;
      } else {
         return firstTime < secondTime ? 1 : 0;
      }
   }
}
