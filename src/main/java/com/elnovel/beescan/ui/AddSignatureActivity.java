/*
 * Lets the user place a stored signature image over one page and draw it into that page's bitmap.
 * onCreate picks the page bitmap from the application's captured pages (when the "from" extra is
 * 0) or its document pages and shows it. addSignatureView then overlays a SingleTouchView holding
 * the signature. On the save item, the view's position, rotation and scale are mapped from screen
 * pixels to bitmap pixels. The signature is drawn onto a copy of the page, and that copy replaces
 * the page bitmap before the activity finishes with RESULT_OK.
 */
package com.elnovel.beescan.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import app.export.FileUtils;
import app.listeners.BaseActivity;

import com.elnovel.beescan.R;
import com.elnovel.beescan.view.signature.SingleTouchView;

import model.CapturedPage;
import model.PageItem;

import resources.ColorResources;

import java.util.ArrayList;

public class AddSignatureActivity extends BaseActivity {
    /**
     * 0 selects app.capturedPages; any other value selects app.documentPages.
     */
    public int fromSource;
    /**
     * Index into the list chosen by fromSource; a negative value closes the activity before any
     * page is read.
     */
    public int position;
    public MyApplication app;
    public Bitmap sourceBitmap;
    public Bitmap signatureBitmap;
    public ArrayList<CapturedPage> imageItems;
    public ArrayList<PageItem> documentPages;
    public SingleTouchView signatureView;
    public RelativeLayout contentLayout;
    public ImageView imageView;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_signature);
        Intent intent = getIntent();
        this.fromSource=intent.getIntExtra("from",-1);
        if(this.fromSource==-1){
            finish();
        }
        this.position=intent.getIntExtra("position",-1);
        int screenWidth = MyApplication.screenWidth;
        this.app = (MyApplication) getApplicationContext();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        contentLayout=(RelativeLayout)findViewById(R.id.content_rl);
        imageView = (ImageView)findViewById(R.id.iv);

        if(this.fromSource==0){
            imageItems = app.capturedPages;

            if(position<0||imageItems.size()<=0){
                finish();
                return;
            }
            boolean isCroped = false;
            // A signed page starts from its earlier signed bitmap, so signing again adds to it;
            // otherwise the filtered version wins over the raw capture.
            CapturedPage page = imageItems.get(position);
            isCroped = page.filtered;
            if(page.signed) {
                sourceBitmap = page.signedBitmap;
            }else if(isCroped){
                sourceBitmap = page.filteredBitmap;
            }
            else{
                sourceBitmap = page.bitmap;
            }


        }else{
            documentPages = app.documentPages;
            if(position<0||documentPages.size()<=0){
                finish();
                return;
            }
            PageItem page = documentPages.get(position);
            // A page the viewer has not loaded yet is decoded from its file.
            sourceBitmap = page.bitmap != null ? page.bitmap : BitmapFactory.decodeFile(page.path);
        }

        imageView.setImageBitmap(sourceBitmap);
        try {
            // decodeFile returns null when the file is absent or unreadable; addSignatureView then
            // throws on getWidth, and the catch closes the activity.
            signatureBitmap = BitmapFactory.decodeFile(FileUtils.getFileDataPath(this)+ "/signature/_sign");
            addSignatureView(signatureBitmap);
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }


    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Going back leaves the page untouched and sets no result.
            case android.R.id.home:
                AddSignatureActivity.this.finish();
                break;
            case R.id.save://save the result
                // The page view's matrix scale converts bitmap pixels to screen pixels, e.g. 0.5
                // when a 2000 px wide page is shown 1000 px wide.
                Matrix m = imageView.getImageMatrix();
                float[] values = new float[9];
                m.getValues(values); // 获取数值
                float imageScaleX = values[Matrix.MSCALE_X]; // sx
                float imageScaleY = values[Matrix.MSCALE_Y]; // sy

                int bitmapH = sourceBitmap.getHeight();
                int bitmapW = sourceBitmap.getWidth();
                int ivH = imageView.getHeight();
                int ivW = imageView.getWidth();

                // Margins assume the scaled page is centred in the view: a 1080 px wide view
                // showing 1000 px leaves 40 px on each side.
                float realMaginTop = (ivH- bitmapH*imageScaleY)/2.0f;
                float realMaginLeft = (ivW-bitmapW*imageScaleX)/2.0f;

                // The copy is made at full bitmap size and drawn with an identity matrix, so it
                // matches the page pixel for pixel; RGB_565 keeps no alpha.
                Bitmap tempbitmap = Bitmap.createBitmap(bitmapW,bitmapH,  Bitmap.Config.RGB_565);
                Canvas cv=new Canvas(tempbitmap);
                cv.drawBitmap(sourceBitmap, new Matrix(), null);

                float topdistance = signatureView.gettop_distance();
                float lefttopdistance = signatureView.getLeft_distance();
                float degrees = signatureView.getmDegree();
                float signatureScale = signatureView.getmScale();

                m = signatureView.getImageMatrix();
                values = new float[9];
                m.getValues(values); // 获取数值
                float sigMatrixScaleX = values[Matrix.MSCALE_X]; // sx
                float sigMatrixScaleY = values[Matrix.MSCALE_Y]; // sy

                // Dividing the on-screen signature scale by the page scale gives the scale in
                // bitmap pixels: matrix 1.0, user scale 0.8 and page scale 0.5 give 1.6.
                float sigScaleX=sigMatrixScaleX*signatureScale/imageScaleX;
                float sigScaleY=sigMatrixScaleY*signatureScale/imageScaleY;

                Matrix mMatrix = new Matrix();
                mMatrix.setRotate(degrees);

                // preScale makes the scaling apply to the signature pixels before the rotation set
                // above.
                mMatrix.preScale(sigScaleX,sigScaleY);
                Bitmap sigin = Bitmap.createBitmap(signatureBitmap , 0, 0, signatureBitmap.getWidth(),
                        signatureBitmap.getHeight(), mMatrix, false);
                // Subtracting the margin and dividing by the page scale turns view coordinates
                // into bitmap coordinates: a left distance of 240 with a 40 px margin at scale 0.5
                // lands at x = 400.
                cv.drawBitmap(sigin,(lefttopdistance-realMaginLeft)/imageScaleX,(topdistance-realMaginTop)/imageScaleY,null);


                if(fromSource==0){
                    CapturedPage cPage = imageItems.get(position);
                    // Setting signed makes a later onCreate start from this signed bitmap.
                    cPage.signedBitmap = tempbitmap;
                    cPage.signed = true;
                    // set result & close activity
                    setResult(RESULT_OK);

                }else{


                    // Document pages hold a single bitmap, so the signed copy replaces it in
                    // place.
                    documentPages.get(position).bitmap=tempbitmap;
                    // set result & close activity
                    setResult(RESULT_OK);

                }

                AddSignatureActivity.this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void addSignatureView(Bitmap srcbitmap){
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; layout params are set below, and the view is added to
        // contentLayout at the end.
        View view = inflater.inflate(R.layout.signature_view, null);
        signatureView = (SingleTouchView) view.findViewById(R.id.signature_iv);
        // Force dark is turned off on Android 10 and later so the system does not recolour the
        // signature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            signatureView.setForceDarkAllowed(false);
        }
        signatureView.setImageBitamp(srcbitmap);
        // A blank bitmap of the signature's size, filled with the sig_bg colour, is handed to the
        // view as its second bitmap.
        Bitmap bitmap_fg=Bitmap.createBitmap(srcbitmap.getWidth(),srcbitmap.getHeight(),Bitmap.Config.ARGB_8888);
        bitmap_fg.eraseColor(ColorResources.getColor(this, R.color.sig_bg));
        signatureView.setImageBitamp_fugai(bitmap_fg);

        int srcWidth = srcbitmap.getWidth();
        int srcHeight = srcbitmap.getHeight();

        int maxWH = Math.max(srcWidth, srcHeight);
        int dpvalue = FileUtils.dpToPx(this, 170);
        // Scale that fits the signature's longer side into 170 dp, e.g. a 680x200 signature at
        // density 2 (340 px) gets 0.5.
        float scaleIt = dpvalue * 1.0f/maxWH;

        Matrix m = this.signatureView.getImageMatrix();
        float[] values = new float[9];
        m.getValues(values); // 获取数值
        float sigMatrixScaleX = values[Matrix.MSCALE_X]; // sx
        float sigMatrixScaleY = values[Matrix.MSCALE_Y]; // sy



        // Room for the page on screen: the screen width minus 32 dp and the screen height minus 88
        // dp.
        float screenW = MyApplication.screenWidth- 32* MyApplication.density;
        float screenH = MyApplication.screenHeight- 88* MyApplication.density;

        int imageH = sourceBitmap.getHeight();
        int imageW = sourceBitmap.getWidth();
        // Fit-centre scale for the page, taken as the smaller of the width and height ratios.
        float imageScale = Math.min(screenW/imageW, screenH/imageH);
        float realWidth = imageW*imageScale;
        float realHeight =  imageH*imageScale;

        float left = FileUtils.dpToPx(this, 16);
        float top = FileUtils.dpToPx(this, 24);

        // Left and top edges of the centred page, shifted by the 16 dp and 24 dp offsets.
        float realMarginLeft = (screenW-realWidth)/2+left;
        float realMarginTop = (screenH-realHeight)/2 + top;

        // Worked example: with screenW 1016, a full-width page whose left edge sits at 32, and a
        // 680 px signature at matrix scale 1 and scaleIt 0.5, x = 1016 - (32 + 170) = 814, which
        // places the centre toward the page's right side; y is found the same way.
        realMarginLeft = screenW-(realMarginLeft+ (srcWidth*sigMatrixScaleX*scaleIt)/2);
        realMarginTop = screenH-(realMarginTop+ (srcHeight*sigMatrixScaleY*scaleIt)/2);


        int signatureWidth = FileUtils.dpToPx(this, 104);




        // Width is fixed at 104 dp, and the height keeps the signature's aspect ratio;
        // srcHeight*104/srcWidth is integer division, so 200*104/680 gives 30 dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                signatureWidth,
                FileUtils.dpToPx(this, srcHeight*104/srcWidth));


        signatureView.setLayoutParams(layoutParams);

        // This is the same 170 dp fit scale used for the centre point above.
        this.signatureView.setImageScale(scaleIt );

        signatureView.setCenterPoint(new PointF( realMarginLeft ,realMarginTop));

        // Added last so the signature layer sits above the page image and fills the content
        // layout.
        this.contentLayout.addView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * inflate options menu from xml
     * @param menu options menu
     * @return result of method call
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // menu_save supplies the R.id.save item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
