/*
 * Shows a cropped scan page with a chosen filter style and lets the user fine-tune brightness,
 * contrast, saturation and sharpness before saving it. onCreate reads the page context from the
 * launching intent, renders application.croppedPhoto through createFilteredBitmap, and builds
 * half-size style previews on a single-thread executor that reach the adapter through handler. The
 * seek bar and the tool icons share currentTool, baseBitmap and the four adjustment fields, and
 * each slider move renders one filter onto baseBitmap, which is captured when the user changes
 * tools. The save icon then writes or hands back previewBitmap according to the intent action,
 * passing results through MyApplication, the database and files under parentPath.
 */
package com.elnovel.beescan.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.google.android.material.tabs.TabLayout;

import app.export.BitmapUtils;
import app.export.FileUtils;
import app.export.ShareExporter;
import app.export.JpegFilter;
import app.listeners.BaseActivity;
import app.listeners.DialogDismissListener;
import app.listeners.InputTextWatcher;
import app.listeners.SaveDocumentClickListener;
import app.pages.StyleAdapter;
import model.CapturedPage;
import model.OnItemClickListener;
import model.PageItem;

import db.DatabaseHelper;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

import db.DbUtils;

import app.effects.ImageEffects;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles clicks for the crop text, the save icon and the four tool icons itself; the style strip,
 * tabs, seek bar and checkbox use anonymous listeners set up in onCreate.
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout menuLayout;
    public CheckBox applyCheckBox;
    public RecyclerView recyclerView;

    public TextView actionText;
    public SeekBar seekBar;

    public TextView cropText;
    public ImageView brightnessIcon;
    public ImageView contrastIcon;
    public ImageView saturationIcon;
    public ImageView detailsIcon;
    public ImageView saveIcon;

    public TabLayout tabLayout;

    public ImageViewTouch imageView;

    public RelativeLayout titleLayout;
    /**
     * Unfiltered input taken from application.croppedPhoto. Every filter style is re-applied from
     * this bitmap, so switching styles does not stack effects.
     */
    public Bitmap sourceBitmap;
    /**
     * Whatever image is currently displayed; every save branch writes or hands back this bitmap.
     */
    public Bitmap previewBitmap; // 预览位图

    /**
     * Writable handle opened in onCreate, used only to update a folder's modified time on save,
     * and closed in onDestroy.
     */
    public SQLiteDatabase database;

    /**
     * Style code 0 to 5 as handled by createFilteredBitmap, also used as the adapter's selected
     * position; 0 and any unknown code leave the image unchanged.
     */
    public int filterStyle = 0;

    /**
     * Derived from seek bar progress p as (p - 50) / 50, so p = 50 gives the neutral 0 and p = 75
     * gives 0.5.
     */
    public float brightness = 0;
    /**
     * Derived as p / 25, so p = 25 gives the neutral 1.0 and p = 50 gives 2.0.
     */
    public float contrast = 1.0f;
    /**
     * Derived as p / 50, so p = 50 gives the neutral 1.0 and p = 0 gives 0.
     */
    public float saturation = 1.0f;
    /**
     * Sharpness, derived as (p - 50) / 12.5, so p = 50 gives the neutral 0 and p = 75 gives 2.0.
     */
    public float details = 0;

    // 当前正在调整的工具
    public int currentTool = 0;
    /**
     * Captured from previewBitmap when the adjust tab opens or a different tool is picked, so each
     * slider move re-renders from this image instead of compounding its own earlier output.
     */
    public Bitmap baseBitmap; // 切换工具用的基准图

    /**
     * Becomes -1 when the intent has no "index" extra; new file names use it plus one, while
     * retake_doc compares it directly with the number parsed from a file name.
     */
    public int pageIndex = 0;
    public MyApplication application;

    /**
     * 1 shows the title bar from the start and hides the action text; 0 also hides the
     * apply-to-all checkbox on the adjust tab.
     */
    public int model;
    /**
     * Index into application.capturedPages or application.documentPages for the page being edited;
     * onCreate replaces the initial -1 with the intent extra, which defaults to 0.
     */
    public int position = -1;
    /**
     * Mirrors applyCheckBox; when true, saving edit_page or retake_pic also re-renders every other
     * captured page with the current style and adjustments.
     */
    public boolean applyToAll = false;
    public ProgressBar progressBar;
    /**
     * Folder of the document being edited; page JPEGs and the hidden ".org_" copies of original
     * photos are written here.
     */
    public String parentPath;

    /**
     * Holds setting_filter_style, default_filter_style, save_org_pic and save_scan_pic, all read
     * or written by this screen.
     */
    public SharedPreferences prefs;

    public String rootPath;

    /**
     * Selects the save branch in onClick: add_doc_page, new_doc, edit_doc, retake_doc, new_page,
     * edit_page or retake_pic, with any other value returning without action.
     */
    public String action;
    /**
     * One worker thread, so the thumbnail task and the apply-to-all batch run strictly in
     * submission order; shut down in onDestroy.
     */
    public ExecutorService executor;
    /**
     * Filled on the executor in style order 0 through 5, then copied into the adapter when handler
     * receives message 0.
     */
    public ArrayList<Bitmap> thumbnails;
    public StyleAdapter styleAdapter;
    /**
     * When true, the crop text reopens CropPictureActivity before this screen closes.
     */
    public boolean autoCrop = false;
    /**
     * 0 means the original photo is the file at application.photoPath, 1 means it is the content
     * URI in uriString.
     */
    public int storageType;
    public String uriString;
    /**
     * Raised while onClick moves the seek bar programmatically so onProgressChanged skips
     * re-rendering for that change.
     */
    public boolean adjusting = false;

    /**
     * Created on the thread that constructs the activity, so executor tasks reach the views
     * through it: message 0 publishes the thumbnails, message 1 closes with RESULT_OK after the
     * apply-to-all batch.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    styleAdapter.bitmaps.clear();
                    styleAdapter.bitmaps.addAll(thumbnails);
                    styleAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }

        }
    };

    /**
     * Set during the new_doc save when parentPath equals the special folder path built under
     * rootPath; parentPath is then replaced by its top-level folder.
     */
    public boolean starred = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        DatabaseHelper helper = new DatabaseHelper(this);
        database = helper.getWritableDatabase();
        rootPath = FileUtils.getFileDataPath(this);
        int screenWidth = MyApplication.screenWidth;
        application = (MyApplication) getApplicationContext();
        prefs = getSharedPreferences("beescan_sp", MODE_PRIVATE);
        thumbnails = new ArrayList<>();
        executor = Executors.newSingleThreadExecutor();

        Intent i = getIntent();
        action = i.getAction();
        autoCrop = i.getBooleanExtra("autoCrop", false);
        parentPath = i.getStringExtra("parent_path");
        pageIndex = i.getIntExtra("index", -1);
        model = i.getIntExtra("model", 0);
        position = i.getIntExtra("position", 0);
        storageType = i.getIntExtra("from_storage", 0);
        // Only storage type 1 carries a content URI. Storage type 0 reads its original from
        // application.photoPath.
        if (storageType == 1) {
            uriString = i.getStringExtra("uri");
        }

        imageView = findViewById(R.id.touchImageView);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        titleLayout = (RelativeLayout) findViewById(R.id.title_rl);
        menuLayout = (LinearLayout) findViewById(R.id.filter_menu_ll);
        actionText = (TextView) findViewById(R.id.action_tv);
        applyCheckBox = (CheckBox) findViewById(R.id.apply_cb);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        brightnessIcon = (ImageView) findViewById(R.id.brightness_iv);
        contrastIcon = (ImageView) findViewById(R.id.contrast_iv);
        saturationIcon = (ImageView) findViewById(R.id.saturation_iv);
        detailsIcon = (ImageView) findViewById(R.id.details_iv);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        cropText = (TextView) findViewById(R.id.crop_tv);
        saveIcon = (ImageView) findViewById(R.id.save_iv);

        tabLayout = findViewById(R.id.tabLayout);
        progressBar = (ProgressBar) findViewById(R.id.circlePg);

        // The style tab is selected before tabListener is added, so onTabSelected does not run for
        // this initial selection.
        TabLayout.Tab styleTab = tabLayout.getTabAt(0);
        tabLayout.selectTab(styleTab, true);

        if (model == 1) {
            titleLayout.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.INVISIBLE);
        } else {
            titleLayout.setVisibility(View.INVISIBLE);
        }

        sourceBitmap = application.croppedPhoto;
        // A stored setting of 6 means reuse the last style picked in the strip, saved under
        // default_filter_style; any other value is used directly as the style code.
        int filterStyle1 = prefs.getInt("setting_filter_style", 0);
        if (filterStyle1 == 6) {
            filterStyle = prefs.getInt("default_filter_style", 0);
        } else {
            filterStyle = filterStyle1;
        }
        Log.e("filter action", action + " ");
        previewBitmap = createFilteredBitmap(sourceBitmap, filterStyle);
        imageView.setImageBitmap(previewBitmap);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        SpacingDecoration spacingDecoration = new SpacingDecoration();
        recyclerView.addItemDecoration(spacingDecoration);
        styleAdapter = new StyleAdapter(this);
        // Marks the starting style in the strip before its thumbnails exist; the adapter's bitmaps
        // are filled later by handler.
        styleAdapter.selectedPosition = filterStyle;
        recyclerView.setAdapter(styleAdapter);
        styleAdapter.clickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Re-renders from sourceBitmap and resets all four adjustments to neutral, so a
                // style change discards slider edits; commit writes synchronously so the setting-6
                // path in onCreate finds the choice next time.
                filterStyle = pos;
                prefs.edit().putInt("default_filter_style", filterStyle).commit();
                styleAdapter.selectedPosition = pos;
                styleAdapter.notifyDataSetChanged();
                previewBitmap = createFilteredBitmap(sourceBitmap, filterStyle);
                imageView.setImageBitmap(previewBitmap);
                brightness = 0;
                contrast = 1.0f;
                saturation = 1.0f;
                details = 0;
                currentTool = 0;
            }
        };

        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("filter tab change", ">>>>>>>>>>>" + tab.getText() + " " + tab.getPosition());

                switch (tab.getPosition()) {
                    case 0:
                        // Returning to the style tab re-renders from sourceBitmap with the current
                        // style, so the preview drops any slider adjustments while the adjustment
                        // fields keep their values.
                        recyclerView.setVisibility(View.VISIBLE);
                        menuLayout.setVisibility(View.GONE);
                        actionText.setVisibility(View.INVISIBLE);
                        previewBitmap = createFilteredBitmap(sourceBitmap, filterStyle);
                        imageView.setImageBitmap(previewBitmap);
                        break;
                    case 1:
                        // The styled preview becomes the base for the sliders and every adjustment
                        // restarts from neutral with brightness as the active tool.
                        baseBitmap = previewBitmap;
                        recyclerView.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                        actionText.setVisibility(View.VISIBLE);

                        // The apply-to-all option is hidden in model 0 and for retake_pic, leaving
                        // applyToAll at its last checked value.
                        if (model == 0 || "retake_pic".equals(action)) {
                            applyCheckBox.setVisibility(View.GONE);
                        } else {
                            applyCheckBox.setVisibility(View.VISIBLE);
                        }


                        menuLayout.setVisibility(View.VISIBLE);
                        highlightTool(0);
                        brightness = 0;
                        contrast = 1.0f;
                        saturation = 1.0f;
                        details = 0;
                        currentTool = 0;
                        highlightTool(0);
                        Log.e("default brightness", (int) (brightness * 50) + 50 + "  " + seekBar.getMax());

                        // Neutral brightness maps to progress 50; because adjusting is false here,
                        // an actual change of progress triggers onProgressChanged, which renders
                        // brightness 0 onto baseBitmap.
                        seekBar.setProgress((int) (brightness * 50) + 50);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // addOnTabSelectedListener skips a listener that is already registered.
        tabLayout.addOnTabSelectedListener(tabListener);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic moves made by onClick are ignored so picking a tool does not
                // re-render.
                if (adjusting) return;
                // currentTool 0 to 3 selects brightness, contrast, saturation or sharpen; each
                // case builds a fresh GPUImage with a single filter over baseBitmap, so the
                // preview shows only the active tool's value on top of whatever was baked into the
                // base.
                switch (currentTool) {
                    case 0: {
                        // For example progress 75 gives 0.5 and progress 25 gives -0.5.
                        brightness = (progress - 50) / 50.0f;
                        GPUImage chain = new GPUImage(FilterActivity.this);
                        GPUImageBrightnessFilter filter = new GPUImageBrightnessFilter(brightness);
                        chain.setFilter(filter);
                        previewBitmap = chain.getBitmapWithFilterApplied(baseBitmap);
                        break;
                    }
                    case 1: {

                        // For example progress 25 gives the neutral 1.0 and progress 50 doubles
                        // contrast to 2.0.
                        contrast = progress / 25.0f;

                        GPUImage chain = new GPUImage(FilterActivity.this);
                        GPUImageContrastFilter filter = new GPUImageContrastFilter(contrast);
                        chain.setFilter(filter);
                        previewBitmap = chain.getBitmapWithFilterApplied(baseBitmap);
                        break;
                    }
                    case 2: {

                        // For example progress 50 gives the neutral 1.0 and progress 0 gives 0.
                        saturation = progress / 50.0f;
                        GPUImage chain = new GPUImage(FilterActivity.this);
                        GPUImageSaturationFilter filter = new GPUImageSaturationFilter(saturation);
                        chain.setFilter(filter);
                        previewBitmap = chain.getBitmapWithFilterApplied(baseBitmap);
                        break;
                    }
                    case 3: {

                        // For example progress 50 gives 0, progress 75 gives 2.0 and progress 0
                        // gives -4.0.
                        details = (progress - 50) / 12.5f;

                        GPUImage chain = new GPUImage(FilterActivity.this);
                        GPUImageSharpenFilter filter = new GPUImageSharpenFilter(details);
                        chain.setFilter(filter);
                        previewBitmap = chain.getBitmapWithFilterApplied(baseBitmap);
                        break;
                    }
                }
                // Runs after every case; an unknown currentTool just re-shows the existing
                // preview.
                imageView.setImageBitmap(previewBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Builds the strip previews off the main thread from one half-size copy of sourceBitmap,
        // adding them in the same order as createFilteredBitmap's codes 0 to 5 so an adapter
        // position equals its style code.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Matrix matrix1 = new Matrix();
                // Halves each dimension, e.g. a 2000 by 3000 crop becomes a 1000 by 1500
                // thumbnail.
                matrix1.setScale(0.5f, 0.5f);
                Bitmap thumbnail = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix1, false);
                thumbnails.add(thumbnail);

                Bitmap btw = ImageEffects.applyEffect(FilterActivity.this, 3, thumbnail);
                thumbnails.add(btw);
                Bitmap magicByn = ImageEffects.applyEffect(FilterActivity.this, 2, thumbnail);
                thumbnails.add(magicByn);

                Bitmap enhancemnet = BitmapUtils.enhanceBitmap(FilterActivity.this, thumbnail);
                thumbnails.add(enhancemnet);

                Bitmap sharpen = BitmapUtils.sharpenBitmap(FilterActivity.this, thumbnail);
                thumbnails.add(sharpen);

                Bitmap retro = ImageEffects.applyRetroEffect(FilterActivity.this, thumbnail);
                thumbnails.add(retro);
                // The list is only handed to the adapter on the main thread, via handler message
                // 0.
                handler.sendEmptyMessage(0);
            }
        });

        applyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyToAll = isChecked;
            }
        });

        cropText.setOnClickListener(this);
        saveIcon.setOnClickListener(this);
        brightnessIcon.setOnClickListener(this);
        contrastIcon.setOnClickListener(this);
        saturationIcon.setOnClickListener(this);
        detailsIcon.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new tasks but lets a queued or running one finish.
        executor.shutdown();
        database.close();
    }

    /**
     * Each tool icon captures the current preview as the new base only when switching from a
     * different tool, then moves the seek bar to that tool's stored value without re-rendering.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brightness_iv:
                if (currentTool != 0) baseBitmap = previewBitmap;
                currentTool = 0;
                adjusting = true;
                highlightTool(0);
                // Inverse of the brightness formula, e.g. brightness 0.5 gives progress 75.
                seekBar.setProgress((int) (brightness * 50 + 50));
                adjusting = false;
                break;
            case R.id.contrast_iv:
                if (currentTool != 1) baseBitmap = previewBitmap;
                currentTool = 1;
                adjusting = true;
                highlightTool(1);
                // Inverse of the contrast formula, e.g. contrast 1.0 gives progress 25.
                seekBar.setProgress((int) (contrast * 25));
                adjusting = false;
                break;
            case R.id.saturation_iv:
                if (currentTool != 2) baseBitmap = previewBitmap;
                currentTool = 2;
                adjusting = true;
                highlightTool(2);
                // Inverse of the saturation formula, e.g. saturation 1.0 gives progress 50.
                seekBar.setProgress((int) (saturation * 50));
                adjusting = false;
                break;
            case R.id.details_iv:
                if (currentTool != 3) baseBitmap = previewBitmap;
                currentTool = 3;
                adjusting = true;
                highlightTool(3);
                // Inverse of the sharpen formula; the cast happens before adding 50, so details
                // 2.0 gives 75 and -4.0 gives 0.
                seekBar.setProgress((int) (details * 12.5) + 50);
                adjusting = false;
                break;

            case R.id.crop_tv:
                // The activity always finishes here. The crop screen opens first only when
                // autoCrop is set, and "add_doc_page" is relabelled "new_page" for that screen;
                // its result goes to this screen's caller.
                if (autoCrop) {
                    Intent intent = new Intent(this, CropPictureActivity.class);
                    if ("add_doc_page".equals(action)) {
                        intent.setAction("new_page");
                    } else {
                        intent.setAction(action);
                    }
                    intent.putExtra("index", pageIndex);
                    intent.putExtra("model", model);
                    intent.putExtra("from_storage", 0);
                    intent.putExtra("parent_path", parentPath);
                    intent.putExtra("position", position);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.save_iv:
                // Stored on the application before the action-specific branch runs, so the new_doc
                // dialog listener can reach the final image.
                application.filteredPhoto = previewBitmap;
                if ("add_doc_page".equals(action)) {
                    // One timestamp names both the hidden original copy and the page JPEG, which
                    // pairs them on disk.
                    long l = System.currentTimeMillis();
                    String stamp = FileUtils.formatTimestamp(l);
                    if (storageType == 0) {
                        String p = application.photoPath;
                        File org = new File(p);
                        boolean saveOrgToGallery = prefs.getBoolean("save_org_pic", false);
                        Log.e("saveOrgToGallery>>", saveOrgToGallery + " ");
                        if (saveOrgToGallery) {
                            try {
                                ShareExporter.saveToGallery(this, l + "", org);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Moves the camera file into the document folder as the hidden original; a
                        // missing file is skipped.
                        File renamedFile = new File(parentPath, ".org" + '_' + stamp);
                        if (org.exists()) org.renameTo(renamedFile);
                    } else if (storageType == 1) {
                        try {
                            // Streams the content URI into the hidden original in 1024-byte
                            // chunks; any failure is only logged and the page is still saved.
                            Uri uri = Uri.parse(uriString);
                            File renamedFile = new File(parentPath, ".org" + '_' + stamp);
                            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                                 FileOutputStream fileOutputStream = new FileOutputStream(renamedFile)) {
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = inputStream.read(buffer)) > 0) {
                                    fileOutputStream.write(buffer, 0, length);
                                }
                                fileOutputStream.flush();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String jpegPath = parentPath + "/" + stamp + "_" + (pageIndex + 1) + ".jpeg";

                    // A folder with no JPEGs yet gets a _COVER suffix, e.g. stamp S and pageIndex
                    // 0 give S_1_COVER.jpeg in an empty folder and S_1.jpeg otherwise.
                    File[] files = new File(parentPath).listFiles(new JpegFilter());
                    if (files != null && files.length > 0) {
                        jpegPath = parentPath + "/" + stamp + "_" + (pageIndex + 1) + ".jpeg";
                    } else {
                        jpegPath = parentPath + "/" + stamp + "_" + (pageIndex + 1) + "_COVER.jpeg";
                    }
                    try {
                        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(jpegPath))) {
                            // Quality 100 keeps the JPEG at the highest compression quality.
                            previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            os.flush();
                        }

                        boolean saveDocToGallery = prefs.getBoolean("save_scan_pic", false);
                        if (saveDocToGallery) {
                            try {
                                ShareExporter.saveToGallery(this, System.currentTimeMillis() + "", new File(jpegPath));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Touches the folder's modified time in the database before returning
                        // RESULT_OK to the caller.
                        DbUtils.updateModifiedTime(database, System.currentTimeMillis(), parentPath);
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                } else if ("new_doc".equals(action)) {
                    // When the target is the special folder under rootPath ending in _FOLDER, the
                    // document is created in its top-level folder instead and starred is set.
                    String star = rootPath + "/所有文件" + "/收藏" + "_" + "FOLDER";
                    if (star.equals(parentPath)) {
                        parentPath = rootPath + "/所有文件";
                        starred = true;
                    } else {
                        starred = false;
                    }
                    Log.e("save doc", "isStarred: " + starred + "   " + parentPath);
                    long timeStamp = System.currentTimeMillis();
                    // The default name is a fixed prefix plus the date, passed with its full path
                    // under parentPath through FileUtils.uniqueFileName before it fills the text
                    // field.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd", Locale.ENGLISH);
                    String newName = "未命名 " + simpleDateFormat.format(new Date(timeStamp));
                    String name = FileUtils.uniqueFileName(parentPath + "/" + newName);
                    View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_view, null);
                    EditText e = (EditText) view.findViewById(R.id.et);
                    TextView negative_tv = (TextView) view.findViewById(R.id.native_tv);
                    TextView positive_tv = (TextView) view.findViewById(R.id.positive_tv);
                    e.setText(name);
                    e.setHint("请输入文件名");

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FilterActivity.this);
                    builder.setView(view);
                    builder.setTitle("新建文档");
                    androidx.appcompat.app.AlertDialog newDocDialog = builder.create();
                    newDocDialog.show();

                    // The positive button goes to InputTextWatcher and its click to
                    // SaveDocumentClickListener with the text field and dialog; this branch
                    // returns without setting a result or finishing.
                    e.addTextChangedListener(new InputTextWatcher(FilterActivity.this, positive_tv));

                    negative_tv.setOnClickListener(new DialogDismissListener(newDocDialog));
                    positive_tv.setOnClickListener(new SaveDocumentClickListener(FilterActivity.this, e, newDocDialog));
                    return;

                } else if ("edit_doc".equals(action)) {
                    // Overwrites the existing page JPEG in place and then swaps the page item's
                    // bitmap so the in-memory list shows the new image.
                    PageItem pageItem = application.documentPages.get(position);
                    String desPath = pageItem.path;

                    try {
                        try (FileOutputStream fos = new FileOutputStream(desPath)) {
                            previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        }
                        pageItem.bitmap = previewBitmap;

                        boolean saveDocGallery = prefs.getBoolean("save_scan_pic", false);
                        if (saveDocGallery) {
                            ShareExporter.saveToGallery(this, System.currentTimeMillis() + "", new File(desPath));
                        }

                        DbUtils.updateModifiedTime(database, System.currentTimeMillis(), parentPath);
                        setResult(RESULT_OK);
                        finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if ("retake_doc".equals(action)) {
                    // Page files are named stamp_number.jpeg, so split[0] is the stamp shared with
                    // the hidden original and split[1] the page number compared with pageIndex.
                    File files[] = new File(parentPath).listFiles(new JpegFilter());
                    // If the folder cannot be listed, the method returns without updating the
                    // database or finishing.
                    if (files == null) return;
                    for (File file : files) {
                        String des = file.getPath();
                        // 文件名格式: 时间戳_页码.jpeg
                        String s = file.getName().replace(".jpeg", "");
                        String[] split = s.split("_");
                        int pageNumber = Integer.parseInt(split[1]);
                        if (pageNumber == pageIndex) {
                            // The new image goes to a hidden temporary file first; the old page is
                            // deleted and replaced only after that write succeeds, so a failed
                            // write leaves the existing page intact.
                            File tmp = new File(parentPath, "." + file.getName() + ".tmp");
                            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                                previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                                tmp.delete();
                                Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            file.delete();
                            tmp.renameTo(file);
                            // The previous original for this stamp is removed before the new photo
                            // is stored under the same name.
                            File cpFile = new File(parentPath, ".org" + '_' + split[0]);
                            if (cpFile.exists()) {
                                cpFile.delete();
                            }
                            try {
                                boolean saveDocGallery = prefs.getBoolean("save_scan_pic", false);
                                if (saveDocGallery) {
                                    ShareExporter.saveToGallery(this, System.currentTimeMillis() + "", new File(des));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            long timeStamp = System.currentTimeMillis();
                            if (storageType == 0) {

                                String photoPath = application.photoPath;
                                File photo = new File(photoPath);
                                boolean saveOrg = prefs.getBoolean("save_org_pic", false);
                                if (saveOrg) {
                                    try {
                                        ShareExporter.saveToGallery(this, timeStamp + "", photo);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The new original reuses the page's stamp, so it stays paired
                                // with the replaced JPEG.
                                File originalFile = new File(parentPath, ".org" + '_' + split[0]);
                                if (photo.exists()) {
                                    photo.renameTo(originalFile);
                                }

                            } else if (storageType == 1) {

                                try {
                                    Uri uri = Uri.parse(uriString);
                                    File originalFile = new File(parentPath, ".org" + '_' + split[0]);
                                    try (InputStream inputStream = getContentResolver().openInputStream(uri);
                                         FileOutputStream fileOutputStream = new FileOutputStream(originalFile)) {
                                        byte[] buffer = new byte[1024];
                                        int length;
                                        while ((length = inputStream.read(buffer)) > 0) {
                                            fileOutputStream.write(buffer, 0, length);
                                        }
                                        fileOutputStream.flush();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // Stops after the first file whose number matches.
                            break;
                        }


                    }

                    // After updating the folder's time this branch continues to the shared
                    // setResult and finish below.
                    DbUtils.updateModifiedTime(database, System.currentTimeMillis(), parentPath);

                } else if ("new_page".equals(action)) {

                    // Hands both bitmaps back through the application and reports model 0 in the
                    // result intent.
                    application.croppedPhoto = sourceBitmap;
                    application.filteredPhoto = previewBitmap;

                    Intent intent = new Intent();
                    intent.putExtra("model", 0);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;

                } else if ("edit_page".equals(action) || "retake_pic".equals(action)) {

                    Log.e("filter retake", applyToAll + " " + position + "  " + storageType);

                    // The batch runs on the executor behind a visible progress bar; handler
                    // message 1 finishes the screen once every page is processed.
                    if (applyToAll) {
                        progressBar.setVisibility(View.VISIBLE);

                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<CapturedPage> capturedPages = application.capturedPages;
                                Log.e("apply all>>", capturedPages.size() + " " + position);
                                for (CapturedPage page : capturedPages) {
                                    int ind = capturedPages.indexOf(page);
                                    Log.e("filter index", ind + " ");
                                    // The page being edited keeps the unadjusted crop as
                                    // filteredBitmap and the already adjusted preview as
                                    // signedBitmap.
                                    if (ind == position) {
                                        page.signed = true;
                                        page.filtered = true;
                                        page.filteredBitmap = application.croppedPhoto;
                                        if ("retake_pic".equals(action)) {
                                            page.corners = application.corners;
                                        }
                                        page.signedBitmap = previewBitmap;
                                    } else {
                                        // 将当前滤镜和调整应用到其他页面
                                        Bitmap bitmap = page.filtered ? page.filteredBitmap : page.bitmap;
                                        // Other pages get the style from their last crop, or their
                                        // raw bitmap if never filtered, then each adjustment that
                                        // differs from neutral in the order brightness, contrast,
                                        // saturation, sharpen; their filteredBitmap is left as it
                                        // was.
                                        bitmap = createFilteredBitmap(bitmap, filterStyle);
                                        if (brightness != 0) {
                                            GPUImage chain = new GPUImage(FilterActivity.this);
                                            GPUImageBrightnessFilter filter = new GPUImageBrightnessFilter(brightness);
                                            chain.setFilter(filter);
                                            bitmap = chain.getBitmapWithFilterApplied(bitmap);
                                        }
                                        if (contrast != 1.0f) {
                                            GPUImage chain = new GPUImage(FilterActivity.this);
                                            GPUImageContrastFilter filter = new GPUImageContrastFilter(contrast);
                                            chain.setFilter(filter);
                                            bitmap = chain.getBitmapWithFilterApplied(bitmap);
                                        }
                                        if (saturation != 1.0f) {
                                            GPUImage chain = new GPUImage(FilterActivity.this);
                                            GPUImageSaturationFilter filter = new GPUImageSaturationFilter(saturation);
                                            chain.setFilter(filter);
                                            bitmap = chain.getBitmapWithFilterApplied(bitmap);
                                        }
                                        if (details != 0) {
                                            GPUImage chain = new GPUImage(FilterActivity.this);
                                            GPUImageSharpenFilter filter = new GPUImageSharpenFilter(details);
                                            chain.setFilter(filter);
                                            bitmap = chain.getBitmapWithFilterApplied(bitmap);
                                        }
                                        page.signed = true;
                                        page.signedBitmap = bitmap;

                                    }
                                }
                                handler.sendEmptyMessage(1);
                            }
                        });
                        return;
                    }
                    // Single-page save: for retake_pic the new photo's source replaces the old
                    // one, with exactly one of path and uri set according to storageType.
                    CapturedPage capturedPage = application.capturedPages.get(position);
                    if ("retake_pic".equals(action)) {
                        if (storageType == 1) {
                            capturedPage.uri = Uri.parse(uriString);
                            capturedPage.path = null;
                        } else {
                            capturedPage.path = application.photoPath;
                            capturedPage.uri = null;
                        }
                        capturedPage.bitmap = application.photo;
                        capturedPage.corners = application.corners;
                    }
                    capturedPage.signed = true;
                    capturedPage.filtered = true;
                    capturedPage.filteredBitmap = application.croppedPhoto;
                    capturedPage.signedBitmap = previewBitmap;
                    // The shared application fields are cleared once the page holds the bitmaps.
                    application.croppedPhoto = null;
                    application.filteredPhoto = null;
                    application.photo = null;
                } else {
                    // Unrecognized actions return without setting a result or finishing.
                    return;
                }

                // Reached by retake_doc, edit_page and retake_pic without apply-to-all.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Resets all four icons to their normal images, then marks the one for idx and shows its name;
     * idx outside 0 to 3 leaves no icon selected and the text unchanged.
     */
    public final void highlightTool(int idx) {
        brightnessIcon.setImageResource(R.mipmap.tune_toolbar_brightness);
        contrastIcon.setImageResource(R.mipmap.tune_toolbar_contrast);
        saturationIcon.setImageResource(R.mipmap.tune_toolbar_saturation);
        detailsIcon.setImageResource(R.mipmap.tune_toolbar_details);

        switch (idx) {
            case 0:
                actionText.setText(getResources().getString(R.string.brightness));
                brightnessIcon.setImageResource(R.mipmap.tune_toolbar_brightness_sel);
                break;
            case 1:
                actionText.setText(getResources().getString(R.string.contrast));
                contrastIcon.setImageResource(R.mipmap.tune_toolbar_contrast_sel);
                break;
            case 2:
                actionText.setText(getResources().getString(R.string.saturation));
                saturationIcon.setImageResource(R.mipmap.tune_toolbar_saturation_sel);
                break;
            case 3:
                actionText.setText(getResources().getString(R.string.details));
                detailsIcon.setImageResource(R.mipmap.tune_toolbar_details_sel);
                break;
        }
    }


    /**
     * Maps style codes 1 to 5 to their effects; code 0 or any unknown code returns src itself, so
     * previewBitmap can be the very object held in sourceBitmap. The parameter action is a style
     * code, unrelated to the activity's action field.
     */
    public final Bitmap createFilteredBitmap(Bitmap src, int action) {
        switch (action) {
            case 1:
                src = ImageEffects.applyEffect(this, 3, src);
                break;
            case 5:
                src = ImageEffects.applyRetroEffect(this, src);
                break;
            case 4:
                src = BitmapUtils.sharpenBitmap(this, src);
                break;
            case 3:
                src = BitmapUtils.enhanceBitmap(this, src);
                break;
            case 2:
                src = ImageEffects.applyEffect(this, 2, src);
                break;

        }
        return src;
    }
}
