/*
 * Loads the native ImgFun library once, then exposes one native method.
 */
package com.obrevio.tools;

public class LibImgFun {
    static
    {
        System.loadLibrary("ImgFun");
    }
    public static native int[] ImgFunInt(String icon);
}
