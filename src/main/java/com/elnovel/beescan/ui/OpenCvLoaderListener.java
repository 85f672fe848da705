package com.elnovel.beescan.ui;

import android.content.Context;

import opencv.OpenCvLoaderCallback;

/**
 * Hands OpenCV load events to the base callback without changing them.
 */
public final class OpenCvLoaderListener extends OpenCvLoaderCallback {

    public OpenCvLoaderListener(Context context) {
        super(context);
    }

    @Override
    public final void onManagerConnected(int event) {
        super.onManagerConnected(event);
    }
}
