package org.opencv.android;

/**
 * Stand-in for OpenCV Android's loader callback interface (see OpenCVLoader): the status codes the
 * loader reports and the call it makes.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
