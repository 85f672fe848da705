/*
 * Lets the user draw a signature on a LinePathView and saves it as a file in a "signature" folder
 * under the app data path, reporting the outcome to the caller through the activity result.
 * Clearing wipes the view's cache canvas and resets its touched flag. Saving writes to one fixed
 * path when something was drawn, and otherwise deletes any earlier file at that path. Either way,
 * the screen then finishes.
 */
package com.elnovel.beescan.ui.settings;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovel.beescan.R;
import com.elnovel.beescan.view.signature.LinePathView;

import app.listeners.BaseActivity;
import app.export.FileUtils;

import java.io.File;

public class SignatureActivity extends BaseActivity {

    public String dataDir;

    public LinePathView signView;

    public String signatureDir;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        dataDir = FileUtils.getFileDataPath(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        signView = findViewById(R.id.sign_view);
        signView.setCanvasCode(false);
        signView.setPaintWidth(10);

        // The folder is created up front so that save can write into it; the result of mkdirs is
        // not checked.
        signatureDir = dataDir + "/" + "signature";
        File file = new File(signatureDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        TextView clearTv = findViewById(R.id.clear_tv);
        TextView saveTv = findViewById(R.id.save_tv);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // wipe the drawn signature
                if (signView.cacheCanvas != null) {
                    // Resetting touched makes Save treat the pad as blank until the user draws
                    // again.
                    signView.touched = false;
                    signView.paint.setColor(signView.penColor);
                    // CLEAR mode erases every pixel of the cache bitmap to transparent, whatever
                    // backColor holds.
                    signView.cacheCanvas.drawColor(signView.backColor, PorterDuff.Mode.CLEAR);
                    signView.paint.setColor(signView.penColor);
                    signView.invalidate();
                }
            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every save uses this same path, so a new signature overwrites the previous one.
                String path = signatureDir + "/" + "_sign";

                // A successful save returns RESULT_OK with the path in the "path" extra; an
                // exception during save returns RESULT_CANCELED instead.
                if (signView.getTouched()) {
                    try {
                        signView.save(path);

                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        setResult(RESULT_OK, intent);
                    } catch (Exception e) {
                        setResult(RESULT_CANCELED);
                        e.printStackTrace();
                    }
                } else {
                    // When nothing was drawn, any older signature file is removed so that none
                    // remains at the path, and result code 30006 is returned.
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }

                    setResult(30006);
                }

                finish();
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen without setting a result.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
