/*
 * setupCameraParameters sorts picture sizes with this so the largest lands last; compare returns
 * the difference of the two width-times-height areas.
 */
package com.elnovel.beescan.ui;

import android.hardware.Camera;

import java.util.Comparator;

/** Orders camera sizes by pixel area, smallest first. */
public final class SizeAreaComparator implements Comparator {
    @Override
    public final int compare(Object camera1, Object camera2) {
        Camera.Size size1 = (Camera.Size) camera1;
        Camera.Size size2 = (Camera.Size) camera2;

        return size1.width * size1.height - size2.width * size2.height;
    }
}
