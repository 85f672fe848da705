/*
 * Builds a fresh transfer folder under the app's file data path and fills it with copies of the
 * folders chosen in the activity, then sends message 0 to the activity's handler. Any earlier
 * transfer folder is deleted first, so each run starts empty. Each source folder that still exists
 * gets its own subfolder named through FileUtils.uniqueFileName, and its directly listed entries
 * are copied one by one.
 */
package app.settings.ui;

import com.elnovel.beescan.ui.settings.TransSettingActivity;

import db.DbUtils;
import app.export.FileUtils;
import app.export.ShareExporter;

import java.io.File;

public final class FolderCopyTask implements Runnable {
    public final TransSettingActivity activity;

    public FolderCopyTask(TransSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String exportPath = FileUtils.getFileDataPath(this.activity) + "/传输";
        File tempFolder = new File(exportPath);
        if (tempFolder.exists()) {
            ShareExporter.deleteRecursively(tempFolder);
        }
        tempFolder.mkdirs();
        for (String path : DbUtils.getFolderPaths(this.activity.folderPaths)) {
            File folderToCopy = new File(path);
            if (folderToCopy.exists()) {
                File newFolder = new File(exportPath, FileUtils.uniqueFileName(exportPath + "/" + folderToCopy.getName()));
                newFolder.mkdirs();
                File[] filesToCopy = folderToCopy.listFiles();
                if (filesToCopy != null) {
                    for (File fileToCopy : filesToCopy) {
                        try {
                            ShareExporter.copyFile(fileToCopy, new File(newFolder, fileToCopy.getName()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        this.activity.handler.sendEmptyMessage(0);
    }
}
