/*
 * Reviews a batch of captured or picked pages before they are saved into a document folder.
 * onCreate reads the intent's action, parent folder and insert index and works out which page
 * should carry the cover marker. It then either takes the page list shared through the application
 * object or wraps picked URIs on a single-thread executor, and MilHandler refreshes the pager
 * afterwards. The bottom menu opens crop, camera, gallery and signature screens, and their results
 * are merged into pages in onActivityResult. Saving runs savePages on the executor, then message 1
 * closes the screen.
 */
package com.elnovel.beescan.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.gallery.LocalAlbumDetail;

import app.pages.PreviewPagerAdapter;
import app.export.BitmapUtils;
import app.export.FileUtils;
import app.export.ShareExporter;
import db.DbUtils;
import app.export.JpegFilter;
import app.media.AlbumItem;
import app.listeners.BaseActivity;
import app.listeners.DialogDismissListener2;
import app.listeners.ActionClickListener;
import app.listeners.CropPictureClickListener;
import app.listeners.EmptyPopupDismissListener;
import app.listeners.ShareSizeConfirmListener;
import app.listeners.TitleTextWatcher2;
import app.listeners.DialogDismissListener;

import model.CapturedPage;

import db.DatabaseHelper;

import app.effects.ImageEffects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropMilPictureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index of the page shown in the pager. The page-change callback keeps it in step, and rotate,
     * edit, retake and delete act on it.
     */
    public int currentPage = 0;
    public ViewPager viewPager;
    public PreviewPagerAdapter adapter;

    public TextView pageText;
    /**
     * Page total shown in the counter. MilHandler compares its old value with pages.size() to find
     * the first newly added page.
     */
    public int pageCount=0;
    /**
     * Working page list. It is often the same list object as app.capturedPages, so other screens read
     * and edit it through the application.
     */
    public ArrayList<CapturedPage> pages;
    /**
     * Position within this batch that is saved with the _COVER suffix. -1 means no page of this
     * batch becomes the cover.
     */
    public int coverIndex=0;
    public RelativeLayout container;
    public LinearLayout addMenu,rotateMenu,filterMenu,deleteMenu,moreMenu;
    public PopupWindow morePopup;
    public int screenWidth;
    public float density;

    public MyApplication app;
    public static final int INITIAL_INDEX=0;


    /**
     * 0 when pages arrive from the camera through app.capturedPages; otherwise pages are built from
     * URI strings in the intent.
     */
    public int fromStorage=0;
    public String parentPath,targetPath;
    public String storageRoot;
    /**
     * Page number in the target folder where this batch starts. -1 when the intent gives none.
     */
    public int insertIndex=-1;
    /**
     * While true, addUriPages and MilHandler replace the current page instead of appending.
     */
    public boolean retaking=false;
    public ProgressDialog progressDialog;
    /**
     * Created with the current thread's looper when the activity is constructed, so executor tasks
     * reach the UI through it.
     */
    public MilHandler handler=new MilHandler(this, Looper.myLooper());
    public SQLiteDatabase database;
    public boolean isFavorite=false;
    public SharedPreferences prefs;
    public String action,coverPath;
    /**
     * A single worker thread, so loading picked pages and saving never run at the same time.
     */
    public ExecutorService executor;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_mil_pic);
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        storageRoot = FileUtils.getFileDataPath(this);
        prefs= getSharedPreferences("beescan_sp",MODE_PRIVATE);
        executor= Executors.newSingleThreadExecutor();
        Intent intent=getIntent();
        parentPath=intent.getStringExtra("parent_path");
        fromStorage=intent.getIntExtra("from_storage",0);
        insertIndex=intent.getIntExtra("index",-1);
        action=intent.getAction();
        Log.e("retake",action+"  "+coverPath);
        // For actions that add to an existing document, the folder's current cover file decides
        // whether this batch takes over the cover.
        if("retake_doc".equals(action)||"add_doc_page".equals(action)
                ||"new_page".equals(action)){
            coverPath= ShareExporter.getCoverPath(new File(parentPath));
            Log.e("mil cover path",coverPath+" "+insertIndex);
            if("retake_doc".equals(action)){
                if(TextUtils.isEmpty(coverPath)){
                    coverIndex=-1;
                }else{
                    // Saved pages are named <time>_<number>.jpeg or <time>_<number>_COVER.jpeg.
                    // The second field is therefore the page number, e.g. "123_4_COVER" splits
                    // into ["123","4","COVER"], giving 4.
                    File file = new File(coverPath);
                    String fileName = file.getName().replace(".jpeg", "");
                    String[] arr = fileName.split("_");
                    int index= Integer.parseInt(arr[1]);
                    Log.e("mil cover index",index+" ");
                    // A retake keeps the cover only when the replaced page is the cover: a cover
                    // at 4 with insertIndex 4 gives coverIndex 0, so the first replacement page
                    // becomes the cover.
                    if(index!=insertIndex){
                        coverIndex=-1;
                    }else{
                        coverIndex=0;
                    }
                }
            }else{
                // Pages inserted at a given index leave the existing cover alone. Without an
                // index, the first new page becomes the cover.
                if(insertIndex!=-1){
                    coverIndex=-1;
                }else{
                    coverIndex=0;
                }

            }

        }
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        int width= MyApplication.screenWidth;
        setSupportActionBar(toolbar);
        app=(MyApplication) getApplicationContext();
        container = this.findViewById(R.id.container);
        pageText = this.findViewById(R.id.page_tv);
        viewPager = this.findViewById(R.id.viewPager);
        addMenu= this.findViewById(R.id.menu_add);
        rotateMenu= this.findViewById(R.id.menu_rotate);
        filterMenu= this.findViewById(R.id.menu_filter);
        deleteMenu= this.findViewById(R.id.menu_delete);
        moreMenu= this.findViewById(R.id.menu_more);

        // Width and density are used later to size and place the more-menu popup.
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth=displayMetrics.widthPixels;
        density=displayMetrics.density;
        adapter = new PreviewPagerAdapter(this);
        // Set before any pages load, so the adapter marks the right page as cover from the first
        // draw.
        adapter.coverPosition=coverIndex;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Receives the newly selected position. The counter is one-based, so position 0 of 5
            // shows "1/5".
            @Override
            public void onPageSelected(int position) {
                currentPage=position;
                pageText.setText(position+1+"/"+pageCount);
            }
        });
        // Camera pages are already in the application's list, so they are shown at once.
        if(fromStorage==0){
            pages=app.capturedPages;
            adapter.setPictures(pages);
            viewPager.setAdapter(adapter);
            pageCount=pages.size();
            // With an empty list the counter is left unset.
            if(pageCount>0)
                pageText.setText(new StringBuilder("1/").
                        append(pageCount).toString());
            System.out.println(new StringBuilder("连拍: ").append(pageCount).toString());
        }else{
            // The adapter is attached empty. URI strings are wrapped into pages off the main
            // thread, and message 0 makes MilHandler redraw once they are in the list.
            viewPager.setAdapter(adapter);
            pages=new ArrayList<>();
            ArrayList<String> paths = intent.getStringArrayListExtra("data");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    addUriPages(CropMilPictureActivity.this, paths);
                    handler.sendEmptyMessage(0);
                }
            });

        }

        // All five bottom buttons are handled by onClick.
        addMenu.setOnClickListener(this);
        rotateMenu.setOnClickListener(this);
        filterMenu.setOnClickListener(this);
        deleteMenu.setOnClickListener(this);
        moreMenu.setOnClickListener(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                Log.e("mil save",action+" ");
                // A new document first asks for a name. Other actions save straight into
                // parentPath.
                if("new_doc".equals(action)){
                    View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_view, null);
                    EditText et = view.findViewById(R.id.et);
                    TextView natTv = view.findViewById(R.id.native_tv);
                    TextView posTv = view.findViewById(R.id.positive_tv);
                    // The default name is built from today's date and then made unique within the
                    // target folder.
                    long timeStamp = System.currentTimeMillis();
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy年MM月dd", Locale.ENGLISH);
                    String nowDate = dateFormat.format(new Date(timeStamp));
                    String name="未命名 " + nowDate;
                    targetPath=parentPath;
                    // When parentPath is that special folder under storageRoot, the document is
                    // created in its parent folder instead and isFavorite records this.
                    if((storageRoot + "/所有文件/收藏_FOLDER").equals(parentPath)){
                        isFavorite=true;
                        targetPath=storageRoot + "/所有文件";
                    }else{
                        isFavorite=false;
                    }
                    name= FileUtils.uniqueFileName(targetPath+"/"+name);
                    et.setText(name);
                    et.setHint("请输入文件名");
                    AlertDialog.Builder builder = new AlertDialog.Builder(CropMilPictureActivity.this);
                    builder.setTitle(R.string.new_doc);
                    builder.setView(view);
                    AlertDialog lateDialog = builder.create();
                    lateDialog.show();

                    // The watcher is given the confirm view. The confirm listener gets the name
                    // field and dialog and carries out the save.
                    TitleTextWatcher2 titleTextWatcher = new TitleTextWatcher2(this, posTv);
                    et.addTextChangedListener(titleTextWatcher);

                    natTv.setOnClickListener(new DialogDismissListener(lateDialog));
                    posTv.setOnClickListener(new SaveDocumentClickListener(this,et, lateDialog));

                }else{
                    // The non-cancelable progress dialog stays up until the worker posts message
                    // 1, which dismisses it and finishes the activity, or 2 after a failed write.
                    progressDialog=ProgressDialog.show(this,null,"保存中...",false);
                    Log.e("mil save index",insertIndex+" ");
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A page that could not be written keeps the screen and its pages open.
                            if(!savePages(CropMilPictureActivity.this,parentPath,insertIndex)){
                                handler.sendEmptyMessage(2);
                                return;
                            }
                            // After the files are written, the folder time is updated. The
                            // application's single-page handoff fields are then cleared so a later
                            // screen cannot pick them up again.
                            DbUtils.updateModifiedTime(database,System.currentTimeMillis(),parentPath);
                            MyApplication application=app;
                            application.photoPath=null;
                            application.photo=null;
                            application.croppedPhoto=null;
                            application.filteredPhoto=null;
                            handler.sendEmptyMessage(1);
                        }
                    });

                }
                break;
            // The Up arrow goes through the same discard confirmation as the back key.
            case android.R.id.home:
                confirmDiscard();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the executor. Each URI becomes an unsigned, unfiltered page, so savePages will
     * decode it from the URI. With retaking, current page 2 and three URIs, page 2 is removed and
     * the new pages fill positions 2 to 4.
     */
    public static void addUriPages(CropMilPictureActivity activity,ArrayList<String> paths){
        ArrayList<CapturedPage> data= new ArrayList<>();
        for(String uriStr:paths){
            Uri uri= Uri.parse(uriStr);
            CapturedPage page=new CapturedPage();
            page.signed=false;
            page.filtered=false;
            page.uri=uri;
            data.add(page);
        }
        // when retaking, the new pages replace the current one
        if(activity.retaking){
            activity.pages.remove(activity.currentPage);
            activity.pages.addAll(activity.currentPage,data);
        }else{
            activity.pages.addAll(data);
        }
    }
    /**
     * Writes every page of activity.pages into path, numbering from insertIndex; it runs on the
     * executor. It first clears the old cover suffix and, for a retake, deletes the replaced page
     * and renumbers later ones. It then writes each page as JPEG together with an .org_ copy of
     * its source. Returns false when a page file could not be written.
     */
    public static boolean savePages(CropMilPictureActivity activity,String path,int insertIndex){
        Log.e("mil save path",path+" "+activity.coverIndex+" old cover"+activity.coverPath);
        boolean saved=true;
        if("retake_doc".equals(activity.action)){
            // When this batch takes the cover, the old cover file loses its _COVER suffix so the
            // folder keeps a single cover.
            if(activity.coverIndex>-1){
                if(!TextUtils.isEmpty(activity.coverPath)){
                    File file=new File(activity.coverPath);
                    if(file.exists()){
                        file.renameTo(new File(activity.coverPath.replace("_COVER.jpeg",".jpeg")));
                    }
                }
            }
            // The replaced page becomes size pages, so the pages after it must move by size-1.
            int size = activity.pages.size();
            int lastIndex=insertIndex;
            File[] files = new File(activity.parentPath).listFiles(new JpegFilter());
            if(files!=null){
                // drop the retaken page and shift the following page numbers
                for(File file:files){
                    String fileName=file.getName().replace(".jpeg","");
                    String[] items=fileName.split("_");
                    int index= Integer.parseInt(items[1]);
                    if(index==lastIndex){
                        file.delete();
                        // A page's original is named .org_ plus the page's time field, so it is
                        // deleted along with the page.
                        File orgFile=new File(activity.parentPath, new StringBuilder(".org_")
                                .append(items[0]).toString());
                        if(orgFile.exists()){
                            orgFile.delete();
                        }
                        continue;
                    }
                    if(index>lastIndex){
                        // Retaking page 3 with two pages turns page 5 into 6, because page 3 now
                        // spans 3 and 4. A file whose name has no numeric second field makes
                        // parseInt throw.
                        fileName=fileName.replace(items[0]+"_"+index,items[0]+"_"+(index+size-1));
                        file.renameTo(new File(activity.parentPath,fileName + ".jpeg"));
                    }
                }
            }
        }else{
            // Adding pages handles the old cover the same way as a retake, but leaves existing
            // numbers untouched.
            if("new_page".equals(activity.action)||"add_doc_page".equals(activity.action)){
                if(activity.coverIndex>-1){
                    if(!TextUtils.isEmpty(activity.coverPath)){
                        File file=new File(activity.coverPath);
                        if(file.exists()){
                            file.renameTo(new File(activity.coverPath.replace("_COVER.jpeg",".jpeg")));
                        }
                    }
                }
            }
        }
        Log.e("cover index",activity.coverIndex+"  ps:"+activity.pages.size());
        // Image priority is signed, then filtered, then the raw bitmap. The raw bitmap is decoded
        // from the URI or path when it is not loaded, and only this unedited case gets the
        // adapter's filterStyle.
        for(CapturedPage item:activity.pages){
            Bitmap bitmap;
            boolean signed=item.signed;
            boolean filtered=item.filtered;
            Log.e("save mile",signed+"  "+filtered);
            if(signed){
                bitmap=item.signedBitmap;
            }else{
                if(filtered){
                    bitmap=item.filteredBitmap;
                }else{
                    bitmap=item.bitmap;
                    if(bitmap==null){
                        if(item.uri!=null){
                            bitmap=BitmapUtils.decodeUri(activity,item.uri);
                        }else{
                            bitmap=BitmapUtils.decodeSampledFile(item.path);
                        }
                    }
                    int style=activity.adapter.filterStyle;
                    // Styles 1 to 5 each pick an effect call. Any other value saves the bitmap as
                    // it is.
                    switch (style){
                        case 1: {
                            bitmap = ImageEffects.applyEffect(activity, 3, bitmap);
                            break;
                        }
                        case 2: {
                            bitmap = ImageEffects.applyEffect(activity, 2, bitmap);
                            break;
                        }
                        case 3: {
                            bitmap = BitmapUtils.enhanceBitmap(activity, bitmap);
                            break;
                        }
                        case 4: {
                            bitmap = BitmapUtils.sharpenBitmap(activity, bitmap);
                            break;
                        }
                        case 5: {
                            bitmap = ImageEffects.applyRetroEffect(activity, bitmap);
                            break;
                        }
                    }
                }
            }
            if(bitmap!=null) {
                File file1 = new File(path);
                if(!file1.exists()){
                    file1.mkdirs();
                }
                // The page number is the position in the batch plus insertIndex, plus one for
                // new_page. With insertIndex 5, the third page (position 2) is saved as 7, or as 8
                // for new_page.
                int imgIndex=activity.pages.indexOf(item);
                int count=imgIndex+insertIndex;
                if("new_page".equals(activity.action)){
                    count=count+1;
                }
                // The same time prefix names the .org_ copy, which ties each original to its saved
                // page. If that name is already taken, later timestamps are tried until a free one
                // is found.
                String nowDate = FileUtils.freeTimestamp(file1);
                String picName;
                // coverIndex counts positions within this batch, not page numbers in the folder.
                if(activity.coverIndex==imgIndex){
                    picName=new StringBuilder().append(nowDate).
                            append("_").append(count).append("_COVER.jpeg").toString();
                }else{
                    picName=new StringBuilder().append(nowDate).
                            append("_").append(count).append(".jpeg").toString();
                }
                File picFile = new File(file1, picName);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(picFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    fileOutputStream = null;
                    // Gallery copies are optional and controlled by preferences. Failures are
                    // caught and logged, so the page file stays written.
                    boolean autoSaveScan=activity.prefs.getBoolean("save_scan_pic",false);
                    if(autoSaveScan){
                        try{
                            Log.e("save mil scan",picFile.getPath()+"");
                            ShareExporter.saveToGallery(activity, ""+System.currentTimeMillis(), picFile);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // keep the original picture next to the saved page
                    if(!TextUtils.isEmpty(item.path)){
                        File file2 = new File(item.path);
                        if(file2.exists()){
                            File file = new File(file1, ".org_" + nowDate);
                            file2.renameTo(file);
                            boolean saveOrg=activity.prefs.getBoolean("save_org_pic",false);
                            if(saveOrg){
                                try{
                                    ShareExporter.saveToGallery(activity, ""+System.currentTimeMillis(), file);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }else{
                        Uri uri = item.uri;
                        File file2 = new File(file1, ".org_" + nowDate);
                        try(FileOutputStream outputStream = new FileOutputStream(file2);
                            InputStream inputStream = activity.getContentResolver().openInputStream(uri)){
                            byte[] bytes=new byte[1024];
                            int len;
                            // Copies in 1 KB chunks until read returns zero or -1.
                            while((len=inputStream.read(bytes))>0){
                                outputStream.write(bytes,0,len);
                            }
                            inputStream.close();
                            outputStream.flush();
                            outputStream.close();
                        }catch (Exception e){
                            e.printStackTrace();
                            file2.delete();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    saved=false;
                    if(fileOutputStream!=null){
                        try{
                            fileOutputStream.close();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                        picFile.delete();
                    }
                }
            }
        }
        return saved;
    }


    @Override
    public final void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("mil ac res",requestCode+"  "+resultCode);
        switch (requestCode){
            // Gallery picker result. The selections arrive in app.pickedImages, which is cleared after
            // reading so they are not added twice.
            case 20001:
                if(resultCode==RESULT_OK){
                    ArrayList<String> data1=new ArrayList<>();
                    for(AlbumItem item:app.pickedImages){
                        String uri = item.uri;
                        data1.add(uri);
                    }
                    app.pickedImages.clear();

                    if (data1.size() > 1) {
                        // During a retake, a cover after the current page moves by the number of
                        // picks minus one. For example, cover 4 with three picks becomes 6, as the
                        // current page is replaced by the picks; plain picks go at the end.
                        if(retaking&&coverIndex>currentPage){
                            coverIndex=coverIndex+data1.size()-1;
                        }
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                addUriPages(CropMilPictureActivity.this, data1);
                                handler.sendEmptyMessage(0);
                            }
                        });
                    }else if(data1.size()==1){
                        String path=data1.get(0);
                        Intent intent = new Intent(CropMilPictureActivity.this,
                                CropPictureActivity.class);
                        intent.putExtra("uri", path);
                        intent.putExtra("from_storage", 1);
                        if(retaking){
                            intent.putExtra("parent_path", parentPath);
                            intent.putExtra("model", 0);
                            intent.putExtra("position",currentPage);
                            intent.setAction("retake_pic");
                            startActivityForResult(intent, 22002);
                        }else{
                            intent.putExtra("parent_path", storageRoot+ "/所有文件");
                            intent.setAction("new_page");
                            startActivityForResult(intent, 20002);
                        }
                    }else{
                        // Nothing picked, so retake mode ends here, because MilHandler never runs
                        // to clear it.
                        if(retaking){
                            retaking=false;
                        }
                    }
                }
                break;
            case 20002:
                // Result code 30001 from the camera or crop screen reopens the gallery picker.
                if(resultCode==30001){
                    Intent gallery=new Intent(this, LocalAlbumDetail.class);
                    startActivityForResult(gallery,20001);
                }else{
                    if(retaking){
                        retaking=false;
                    }
                    if(resultCode==RESULT_OK){
                        // The old size is the index of the first page added below, so the pager
                        // jumps there.
                        int pos=pages.size();
                        Log.e("data", data + " ");
                        if (data != null) {
                            int model = data.getIntExtra("model", 0);
                            data.getBooleanExtra("autoCrop", false);
                            Log.e("model>>", model + " ");
                            // Model 0 passes one page through the application's single fields. Any
                            // other model passes a list in app.addedPages.
                            if (model == 0) {
                                CapturedPage item = new CapturedPage();
                                String photoPath = app.photoPath;
                                int[] corners = app.corners;
                                Bitmap bitmap = app.photo;
                                Bitmap filterBitmap = app.filteredPhoto;
                                Bitmap croppedBitmap = app.croppedPhoto;
                                item.path=photoPath;
                                item.bitmap=bitmap;
                                item.corners=corners;
                                // Mapping as written: croppedPhoto fills the filtered image and
                                // filteredPhoto fills the signed image, so savePages picks whichever
                                // is set.
                                if(croppedBitmap!=null){
                                    item.filtered=true;
                                    item.filteredBitmap=croppedBitmap;
                                }
                                if(filterBitmap!=null){
                                    item.signed=true;
                                    item.signedBitmap=filterBitmap;
                                }
                                pages.add(item);
                                app.capturedPages=pages;
                            } else {
                                ArrayList<CapturedPage> images = app.addedPages;
                                pages.addAll(images);
                                app.capturedPages=pages;
                                // pages already holds the references, so the handoff list is
                                // emptied for the next use.
                                images.clear();
                            }
                            pageCount=pages.size();
                            adapter.setPictures(pages);
                            adapter.notifyDataSetChanged();
                            if(pos<pages.size()){
                                viewPager.setCurrentItem(pos);
                            }
                            pageText.setText(pos+1+"/"+pageCount);
                        }
                    }
                }
                break;
            // The edit screen worked on app.capturedPages, so the adapter is reloaded from that list.
            case 22000:
                if(resultCode!=RESULT_OK) return;
                adapter.pages.clear();
                adapter.notifyDataSetChanged();
                pages=app.capturedPages;
                adapter.setPictures(pages);
                adapter.notifyDataSetChanged();
                break;
            // The result carries the new cover position, and the list comes back through
            // app.capturedPages.
            case 22003:
                if(resultCode!=RESULT_OK) return;
                coverIndex=data.getIntExtra("cover_index",0);
                pages=app.capturedPages;
                adapter.setPictures(pages);
                adapter.coverPosition=coverIndex;
                adapter.notifyDataSetChanged();
                break;
            // After 21100 succeeds, the signature screen opens for the current page. Its result
            // 21101 only needs a redraw.
            case 21100:
                if(resultCode==RESULT_OK){
                    Intent intent6 = new Intent(this,
                            AddSignatureActivity.class);
                    intent6.putExtra("from", 0);
                    intent6.putExtra("position",currentPage);
                    this.startActivityForResult(intent6,
                            21101);
                }
                break;
            case 21101:
                if(resultCode!=RESULT_OK) return;
                adapter.setPictures(pages);
                adapter.notifyDataSetChanged();
                break;
            // Result of retaking one page through the crop screen. Code 30001 switches to the
            // gallery picker instead.
            case 22002:
                if(resultCode==30001){
                    Intent gallery=new Intent(this, LocalAlbumDetail.class);
                    startActivityForResult(gallery,20001);
                    return;
                }
                // The retake ends here, so later gallery picks are added and replace nothing.
                retaking=false;
                if(resultCode!=RESULT_OK) return;
                // Replacement pages in app.retakenPages take the current page's place. The shallow
                // clone keeps pages independent of that list, which is then reset to an empty one.
                if(app.retakenPages!=null&&app.retakenPages.size()>0){
                    pages.remove(currentPage);
                    pages.addAll(currentPage, (ArrayList<CapturedPage>) app.retakenPages.clone());
                    pageCount=pages.size();
                    pageText.setText(currentPage+ 1 +"/"+pageCount);
                    // Same cover shift as for gallery picks: cover 5, current 1, two replacements
                    // gives 6.
                    if(coverIndex>currentPage){
                        coverIndex=coverIndex+app.retakenPages.size()-1;
                    }
                    adapter.setPictures(pages);
                    adapter.coverPosition=coverIndex;
                    adapter.notifyDataSetChanged();
                    app.retakenPages=new ArrayList<>();
                    return;
                }
                // With no replacement list, the edited list in app.capturedPages is shown.
                pages=app.capturedPages;
                adapter.setPictures(pages);
                adapter.notifyDataSetChanged();
                break;

        }
    }
    /**
     * Asks before dropping the whole batch. On confirm, the list and app.capturedPages are cleared
     * and result 30003 is returned to the caller.
     */
    public final void confirmDiscard(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.discard_pic);
        builder.setMessage(builder.getContext().getText(R.string.discard_all_pic));

        builder.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only camera batches delete the files behind each page's path; picked
                        // pages are referenced by URI.
                        if(fromStorage==0){
                            for(CapturedPage pic:pages){
                                String path = pic.path;
                                if(!TextUtils.isEmpty(path)){
                                    File file=new File(path);
                                    if(file.exists()){
                                        file.delete();
                                    }
                                }
                            }
                        }
                        pages.clear();
                        app.capturedPages=null;
                        setResult(30003);
                        finish();

                    }
                });

        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog cancelAddDialog = builder.create();
        cancelAddDialog.show();
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.menu_delete:
                showDeleteDialog();
                break;
            // The edit screen reads the list through app.capturedPages. The URI is passed only for
            // picked pages, and the result returns as 22000.
            case R.id.menu_filter:
                app.capturedPages=pages;
                intent = new Intent(this,
                        CropPictureActivity.class);
                intent.putExtra("position",currentPage);
                intent.putExtra("parent_path", parentPath);
                intent.setAction("edit_page");
                intent.putExtra("model",1);
                Uri data = pages.get(currentPage).uri;
                Log.e("crop pic>>>>",data+" ");
                if(data!=null){
                    if(fromStorage==1){
                        intent.putExtra("from_storage",fromStorage);
                        intent.putExtra("uri",
                                data.toString());
                    }

                }
                startActivityForResult(intent,
                        22000);
                break;
            // The camera adds a page and reports back as 20002.
            case R.id.menu_add:
                intent = new Intent(this,
                        CameraActivity.class);
                intent.setAction("new_page");
                intent.putExtra("parent_path", parentPath);
                startActivityForResult(intent,
                        20002);
                break;
            // Rotates the image currently displayed by 90 degrees counterclockwise. The result is
            // stored as the signed or filtered image, so the raw bitmap is kept and savePages uses
            // the rotated copy without reapplying filterStyle.
            case R.id.menu_rotate:
                Log.e("rotate",currentPage+" ");
                Bitmap bitmap,signatureBitmap;
                CapturedPage capturedPage = pages.get(currentPage);
                boolean filtered=capturedPage.filtered;
                boolean signed=capturedPage.signed;
                if(signed){
                    bitmap=capturedPage.signedBitmap;
                }else{
                    if(filtered){
                        bitmap=capturedPage.filteredBitmap;
                    }else{
                        bitmap=capturedPage.bitmap;
                        if(bitmap==null){
                            if(capturedPage.uri!=null){
                                bitmap=BitmapUtils.decodeUri(this,capturedPage.uri);
                            }else{
                                bitmap=BitmapUtils.decodeSampledFile(capturedPage.path);
                            }
                        }
                    }
                }
                Matrix matrix1 = new Matrix();
                matrix1.setRotate(-90);
                // createBitmap with a matrix returns a new rotated bitmap, e.g. 800x600 becomes
                // 600x800.
                signatureBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix1, true);
                if(signed){
                    capturedPage.signedBitmap=signatureBitmap;
                }else{
                    capturedPage.filteredBitmap=signatureBitmap;
                    if(!filtered){
                        capturedPage.filtered=true;
                    }
                }
                adapter.setPictures(pages);
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_more:
                showMorePopupMenu();
                break;
        }

    }

    /**
     * Offers retake, delete and cancel. The listeners receive the dialog so each can dismiss it,
     * and numeric codes select their behaviour.
     */
    private void showDeleteDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_delete_page, null);
        builder.setView(view);
        AlertDialog lastDialog = builder.create();
        lastDialog.show();

        TextView reTakeTv = view.findViewById(R.id.take_pic_tv);
        TextView deleteTv = view.findViewById(R.id.delete_tv);
        TextView cancelTv = view.findViewById(R.id.cancel_tv);

        reTakeTv.setOnClickListener(
                new ShareSizeConfirmListener(this, lastDialog, 0));

        deleteTv.setOnClickListener(new app.pages.ActionClickListener(1, this, lastDialog));

        cancelTv.setOnClickListener(
                new DialogDismissListener2(lastDialog, 0));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database closes after any queued work has run, then the worker thread ends.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                database.close();
            }
        });
        executor.shutdown();
    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always shows the discard confirmation on key down and never reaches super for this
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction()==KeyEvent.ACTION_DOWN){
                confirmDiscard();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The popup is 3/5 of the screen width. Offsets of 16 and 119 dp are turned into pixels with
     * density: at density 2 they become 32 and 238.
     */
    private void showMorePopupMenu(){
        morePopup=new PopupWindow(this);
        View linearLayout = getLayoutInflater().inflate(R.layout.layout_eidt_pic_more, null);
        morePopup.setContentView(linearLayout);
        morePopup.setWidth(screenWidth*3/5);
        morePopup.setBackgroundDrawable(null);
        morePopup.setOutsideTouchable(true);
        morePopup.setElevation(8f);
        morePopup.showAtLocation(container, Gravity.BOTTOM|Gravity.RIGHT,
                (int)(16*density),(int)(119*density));
        morePopup.setOnDismissListener(new EmptyPopupDismissListener());

        LinearLayout reorderLayout=linearLayout.findViewById(R.id.reorder_ll);
        LinearLayout fixedCoverLayout=linearLayout.findViewById(R.id.set_cover_ll);
        LinearLayout fixedSignatureLayout=linearLayout.findViewById(R.id.add_sign_ll);

        // Reorder and signature share one listener class, told apart by 0 and 1. Set-cover uses
        // its own.
        reorderLayout.setOnClickListener(new CropPictureClickListener(this, 0));
        fixedCoverLayout.setOnClickListener(new ActionClickListener(0, this));
        fixedSignatureLayout.setOnClickListener(new CropPictureClickListener(this, 1));

    }
}
