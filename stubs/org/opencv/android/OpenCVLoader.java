package org.opencv.android;

import android.content.Context;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.Core;

/**
 * Stand-in for OpenCV's Android-only loader (the OpenCV Android SDK is not on a registry). The
 * OpenCV Java classes and their native code come from org.bytedeco:opencv, whose Loader unpacks
 * and loads the natives for this machine; both calls below do that.
 */
public class OpenCVLoader {
    public static final String OPENCV_VERSION = Core.VERSION;

    /** Loads the natives in this process; false when they can't be loaded here. */
    public static boolean initDebug() {
        try {
            Loader.load(opencv_java.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** There is no manager app to ask: loads in place and reports to the callback. */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        boolean loaded = initDebug();
        callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return loaded;
    }
}
