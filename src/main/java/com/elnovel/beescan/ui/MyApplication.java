package com.elnovel.beescan.ui;

import android.app.Application;
import android.graphics.Bitmap;

import app.media.AlbumItem;
import model.CapturedPage;
import model.PageItem;

import java.util.ArrayList;

/**
 * Holds state shared across activities for the life of the process; the lists are created empty in
 * onCreate, so they are never null afterwards.
 */
public class MyApplication extends Application {


    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public ArrayList<CapturedPage> capturedPages;
    public ArrayList<CapturedPage> retakenPages;
    public ArrayList<PageItem> documentPages;
    public ArrayList<AlbumItem> pickedImages;
    public ArrayList<CapturedPage> addedPages;
    /**
     * Defaults to 1100.
     */
    public int threshold = 1100;

    /**
     * -1 means no rotation is stored yet.
     */
    public int displayRotation = -1;

    public String photoPath;

    /**
     * Bitmaps held here stay reachable until replaced or cleared, so each one keeps its memory
     * while set.
     */
    public Bitmap  croppedPhoto;
    public Bitmap photo;
    public Bitmap filteredPhoto;



    public int[] corners;

    /**
     * The app's screens between onStart and onStop (base.CompatActivity counts them).
     */
    public int startedScreens;
    /**
     * Set when the last of them stops, i.e. the user left the app; the next onRestart locks it.
     */
    public boolean leftApp;

    @Override
    public void onCreate() {
        super.onCreate();
        capturedPages = new ArrayList<CapturedPage>();
        retakenPages = new ArrayList<>();
        addedPages = new ArrayList<>();
        documentPages = new ArrayList<>();
        pickedImages = new ArrayList<>();
    }


}
