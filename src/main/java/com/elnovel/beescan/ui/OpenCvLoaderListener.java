/*
 * Loader callback for OpenCV; onResume calls it directly or hands it to the async loader. It only
 * defers to BaseLoaderCallback.
 */
package com.elnovel.beescan.ui;

import android.content.Context;

import org.opencv.android.BaseLoaderCallback;

public final class OpenCvLoaderListener extends BaseLoaderCallback {

    public OpenCvLoaderListener(Context context) {
        super(context);
    }

    @Override
    public final void onManagerConnected(int event) {
        super.onManagerConnected(event);
    }
}
