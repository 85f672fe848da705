/*
 * Turns folders of scanned JPEG pages into things that can be shared: merged PDFs, plain or
 * re-encoded JPEG copies, and zip archives, each returned as a content URI built with the
 * FileProvider authority. The build*Share methods first clear a staging directory under the path
 * from FileUtils.getFileDataPath. They then fill it through createPdfFromFolder, shareFolder,
 * copyFolderForShare or copyFolderCompressed, and may pass the result to DbUtils.zipDirectory
 * before turning files into URIs. Every PDF is built the same way: each image is centred on its
 * own temporary one-page PDF, which is read back, appended to an outer PdfCopy document and then
 * deleted. A shared quality code picks a plain copy (0), JPEG quality 89 (1) or 50 (above 1),
 * except in page-list PDFs, where it scales the image instead. pageComparator sets the page order
 * wherever a folder is turned into a PDF.
 */
package app.export;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import com.elnovel.beescan.ui.EditDocumentActivity;

import app.listeners.BaseActivity;
import model.DocumentItem;
import model.PageItem;

import db.DbUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


/**
 * There is no instance state; every member is static, and the only shared values are the
 * FileProvider authority and the page comparator.
 */
public final class ShareExporter {

    /** Authority of the app's FileProvider (the manifest's provider entry). */
    public static final String AUTHORITY = "com.elnovel.beescan.fileprovider";

    // Cover pages first, then by the page number after the first underscore.
    public static Comparator pageComparator = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            // ans starts at -1, so a cover in o1, or a second name part that fails to parse, sorts
            // o1 first.
            int ans = -1;
            String img = o1.getName().replace(".jpeg", "");
            String img2 = o2.getName().replace(".jpeg", "");
            // o1 is checked for the cover suffix before o2, so when both names are covers o1 is
            // reported as the smaller.
            if (img.endsWith("_COVER")) {
                return ans;
            }else if (img2.endsWith("_COVER")) {
                return 1;
            }
            // Example: "scan_10.jpeg" and "scan_2.jpeg" become "scan_10" and "scan_2", and
            // names[1] gives 10 and 2, so the order is numeric and page 2 comes before page 10,
            // unlike plain string order.
            String[] names = img.split("_");
            String[] names2 = img2.split("_");
            // A name without an underscore makes names[1] throw, as does a second part that is not
            // a number; the exception is printed and ans keeps its value of -1.
            try {

                // Only the segment after the first underscore is read; for "a_3_b" the value is 3
                // and "b" is ignored.
                int n = Integer.parseInt(names[1]);
                int n2 = Integer.parseInt(names2[1]);
                if (n < n2) {
                    ans = -1;
                } else if (n > n2) {
                    ans = 1;
                }else{
                    ans = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ans;
        }
    };

    /**
     * Picks a folder's thumbnail path from the images JpegFilter accepts; a missing folder or a
     * failed listing returns null without looking further.
     */
    public static String getCoverPath(File folder) {
        String coverPath = null;
        if (folder.exists()) {
            // File.listFiles returns null when the directory cannot be listed, which the next
            // check guards.
            File[] files = folder.listFiles(new JpegFilter());
            if (files != null) {
                for (File m : files) {
                    // The ".jpeg" text is removed before the suffix test, so "p_COVER.jpeg"
                    // matches as "p_COVER".
                    String n = m.getName().replace(".jpeg", "");
                    if (n.endsWith("_COVER")) {
                        coverPath = m.getPath();
                        break;
                    }
                }
                // With no file named "_COVER", the first entry as listed by JpegFilter is used; an
                // empty listing leaves the result null.
                if (TextUtils.isEmpty(coverPath) && files.length > 0) {
                    coverPath = files[0].getPath();
                }
            }
        }
        return coverPath;
    }

    /**
     * Folders ending in "_FOLDER" are walked recursively; any other directory counts only the
     * direct .jpeg entries, and a loose file counts only when it ends in ".jpeg".
     */
    public static long getFolderSize(File file) {
        // Example: a "_FOLDER" holding a page folder with images of 100 and 200 bytes plus a loose
        // 50-byte .jpeg gives 100 + 200 + 50 = 350, because the loose file reaches the final
        // branch through the recursion.
        long size = 0;
        if (file.isDirectory()) {
            // Only this suffix causes recursion, matching how shareFolder and copyFolderCompressed
            // treat "_FOLDER" directories as containers of documents.
            if (file.getName().endsWith("_FOLDER")) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File m : files) {
                        size += getFolderSize(m);
                    }
                }
            } else {
                File[] files = file.listFiles(new JpegFilter());
                if (files != null) {
                    for (File m : files) {
                        size += m.length();
                    }
                }
            }

        } else {
            if (file.getName().endsWith(".jpeg")) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Unknown codes fall back to PageSize.A4, which is also the default page box for the outer PDF
     * documents.
     */
    public static Rectangle getPageSize(int sizeCode){
        // Codes 0 to 5 map in order to A3, A4, B5, Letter, Legal and a custom box; the
        // exportFormat and pageFormat arguments of the export and share methods end up here.
        switch (sizeCode){
            case 0:
                return PageSize.A3;
            case 1:
                return PageSize.A4;
            case 2:
                return PageSize.B5;
            case 3:
                return PageSize.LETTER;
            case 4:
                return PageSize.LEGAL;
            case 5:
                // Size 5 is the only box built here rather than taken from PageSize.
                return new Rectangle(0,0, 241, 156);
        }
        return PageSize.A4;
    }

    /**
     * Mirrors a "_FOLDER" tree into destFile; quality selects output: 0 copies bytes unchanged, 1
     * re-encodes JPEG at quality 89, anything above 1 at quality 50.
     */
    public static void copyFolderCompressed(File destFile, File sourceFile, int quality){
        // Only images inside a directory without the "_FOLDER" suffix are written: a loose file
        // reached through the recursion is neither a "_FOLDER" name nor a directory, so it is
        // skipped. Example: X_FOLDER/DocA/p_1.jpeg becomes destFile/X_FOLDER/DocA/p_1.jpeg.
        String folderName = sourceFile.getName();
        if (folderName.endsWith("_FOLDER")) {
            File destF = new File(destFile, folderName);
            if (!destF.exists()) {
                destF.mkdirs();
            }
            File[] files = sourceFile.listFiles();
            for (File m : files) {
                copyFolderCompressed(destF, m, quality);
            }
        } else {
            if (sourceFile.isDirectory()) {
                String folderName2 = sourceFile.getName();
                File destF = new File(destFile, folderName2);
                if (!destF.exists()) {
                    destF.mkdirs();
                }
                File[] files = sourceFile.listFiles(new JpegFilter());
                for (File m : files) {
                    File destN = new File(destF, m.getName());
                    // Any positive quality decodes to a Bitmap and re-encodes under the same file
                    // name, so each copy stays a JPEG named as before.
                    if (quality > 0) {
                        Bitmap bitmap = BitmapFactory.decodeFile(m.getPath());
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(destN);
                            if(quality==1){
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 89, fileOutputStream);
                            }else{
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                            }
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            copyFile(m, destN);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike copyFolderCompressed, this writes every image straight into destFile with no
     * subfolders and returns one FileProvider URI per image written, in listing order. A "_FOLDER"
     * tree is flattened, so images with equal names in different document folders map to the same
     * destination file.
     */
    public static ArrayList copyFolderForShare(BaseActivity activity, File destFile, File sourceFile, int quality) {
        ArrayList uriList = new ArrayList();
        String folderName = sourceFile.getName();
        if (folderName.endsWith("_FOLDER")) {
            File[] files = sourceFile.listFiles();
            for (File m : files) {
                uriList.addAll(copyFolderForShare(activity, destFile, m, quality));
            }
        } else {
            if (sourceFile.isDirectory()) {
                File[] files = sourceFile.listFiles(new JpegFilter());
                for (File m : files) {
                    File destN = new File(destFile, m.getName());
                    Log.e("share pic", destN.getPath() + " ");
                    if (quality > 0) {
                        Bitmap bitmap = BitmapFactory.decodeFile(m.getPath());
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(destN);
                            if(quality==1){
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 89, fileOutputStream);
                            }else{
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                            }
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            // The URI is requested only after the stream has closed successfully,
                            // so an image that failed to write adds no entry to the list.
                            Uri u = FileProvider.getUriForFile(activity, AUTHORITY, destN);
                            uriList.add(u);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            copyFile(m, destN);
                            Uri u = FileProvider.getUriForFile(activity, AUTHORITY, destN);
                            uriList.add(u);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return uriList;
    }

    /**
     * Each image becomes a one-page temporary PDF that is appended to the output; quality here
     * is a code (0 keeps the original, 1 re-encodes at 89, otherwise 50), not a page
     * rotation.
     */
    public static void exportPagesToPdf(ArrayList<DocumentItem> pages, int quality,
            int pageFormat, int sizeType, String destPath)
            throws IOException, DocumentException {
        // The outer document's A4 box is only a default; PdfCopy imports each page with its own
        // box, so pages keep the size chosen per image below.
        Document pdfDocument = new Document(PageSize.A4);
        // Opening the FileOutputStream creates or truncates destPath at once, before any page is
        // processed.
        PdfCopy pdfWriter = new PdfCopy(pdfDocument, new FileOutputStream(destPath));
        pdfDocument.open();
        // Temporary page PDFs and re-encoded images are created in the output's parent folder.
        String destFolder = new File(destPath).getParent();
        for (DocumentItem di : pages) {
            String path = di.path;
            File folder = new File(path);
            // A DocumentItem whose folder no longer exists adds no pages, and the loop moves on to
            // the next item.
            if (folder.exists()) {
                // Arrays.asList wraps the listed array, and Collections.sort reorders it in place
                // through that view.
                List<File> mFiles = Arrays.asList(folder.listFiles(new JpegFilter()));
                Collections.sort(mFiles, pageComparator);
                for (File file : mFiles) {
                    String imgPath = file.getPath();
                    // Temporary names are millisecond timestamps in the output folder; the
                    // re-encoded image below adds a suffix, so the two never share one file.
                    String pdfPath = new StringBuilder(destFolder).append("/").append(System.currentTimeMillis())
                            .toString();
                    Document pdfDoc;
                    // sizeType 0 applies pageFormat through getPageSize; any other sizeType forces
                    // A4 whatever pageFormat holds.
                    if (sizeType == 0) {
                        Rectangle pageSize = getPageSize(pageFormat);
                        pdfDoc = new Document(pageSize);
                    } else {
                        pdfDoc = new Document(PageSize.A4);
                    }
                    // The per-page document is written to its own temporary file, which
                    // PdfReader reads back once pdfDoc is closed.
                    PdfWriter.getInstance(pdfDoc, new FileOutputStream(pdfPath));
                    pdfDoc.open();

                    // Example: quality 1 writes <millis>_img at JPEG quality 89 and points imgPath
                    // at it, while quality 0 leaves imgPath on the source image, which the cleanup
                    // below must not remove.
                    if (quality != 0) {
                        String srcFile;
                        if (quality == 1) {
                            srcFile = new StringBuilder(destFolder).append("/").append(System.currentTimeMillis())
                                    .append("_img").toString();
                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                            // The re-encoded stream is closed before Image reads the file.
                            FileOutputStream imgOut = new FileOutputStream(srcFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 89,
                                    imgOut);
                            imgOut.close();
                        } else {
                            srcFile = new StringBuilder(destFolder).append("/").append(System.currentTimeMillis())
                                    .append("_img").toString();
                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                            FileOutputStream imgOut = new FileOutputStream(srcFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
                                    imgOut);
                            imgOut.close();
                        }
                        imgPath = srcFile;
                    }
                    // Image.getInstance reads the file now, so the re-encoded image must be fully
                    // written and closed before this line.
                    Image image2 = Image.getInstance(imgPath);
                    float w = image2.getWidth();
                    float max = pdfDoc.getPageSize().getWidth();
                    float h = image2.getHeight();
                    float max2 = pdfDoc.getPageSize().getHeight();
                    // Scaling only shrinks. An image at least as large as the page in either
                    // direction is fitted with its aspect ratio kept, and a smaller one keeps its
                    // own size. Example on A4 (595 by 842): a 1200 by 1600 image scales by
                    // min(595/1200, 842/1600) ≈ 0.496, to about 595 by 793.
                    if (w >= max || h >= max2) {
                        image2.scaleToFit(pdfDoc.getPageSize().getWidth(), pdfDoc.getPageSize().getHeight());
                    }
                    // Centring uses the scaled size. For the fitted 595 by 793 image, centerX is 0
                    // and centerY is (842 - 793) / 2 ≈ 24; an unscaled 400 by 300 image on A4 gets
                    // 97.5 and 271.
                    float centerX = (pdfDoc.getPageSize().getWidth() - image2.getScaledWidth())
                            / 2;
                    float centerY =
                            (pdfDoc.getPageSize().getHeight() - image2.getScaledHeight())
                                    / 2;
                    image2.setAbsolutePosition(centerX, centerY);
                    pdfDoc.add(image2);
                    // The page document must be closed before PdfReader reads its file.
                    pdfDoc.close();
                    PdfReader gPage = new PdfReader(pdfPath);
                    // Only page 1 is imported, because each temporary document holds exactly one
                    // image.
                    pdfWriter.addPage(pdfWriter.getImportedPage(gPage, 1));
                    gPage.close();
                    // The temporary page PDF is deleted only after the reader closes, since the writer reads
                    // it until then.
                    File del = new File(pdfPath);
                    if (del.exists()) {
                        del.delete();
                    }
                    // A temporary image exists only when quality was non-zero, so with quality 0
                    // imgPath still names the source and nothing is deleted.
                    if (quality > 0) {
                        File tmp2 = new File(imgPath);
                        if (tmp2.exists()) {
                            tmp2.delete();
                        }
                    }
                }
            }
        }

        pdfDocument.close();
    }

    /**
     * Runs the same per-image steps as exportPagesToPdf for a single folder, with pages in
     * pageComparator order.
     */
    public static void exportFolderToPdf(String sourcePath, int quality,
            int pageFormat, int sizeType, String destPath)
            throws IOException, DocumentException {
        Document pdfDocument = new Document(PageSize.A4);
        PdfCopy pdfWriter = new PdfCopy(pdfDocument, new FileOutputStream(destPath));
        pdfDocument.open();
        String destFolder = new File(destPath).getParent();


        // A missing sourcePath skips the loop, but the output file was already created above and
        // is still closed below.
        File folder = new File(sourcePath);
        if (folder.exists()) {
            List<File> mFiles = Arrays.asList(folder.listFiles(new JpegFilter()));
            Collections.sort(mFiles, pageComparator);
            for (File file : mFiles) {
                String imgPath = file.getPath();
                String pdfPath = new StringBuilder(destFolder).append("/").append(System.currentTimeMillis()).toString();
                Document pdfDoc;
                if (sizeType == 0) {
                    Rectangle pageSize = getPageSize(pageFormat);
                    pdfDoc = new Document(pageSize);
                } else {
                    pdfDoc = new Document(PageSize.A4);
                }
                PdfWriter.getInstance(pdfDoc, new FileOutputStream(pdfPath));
                pdfDoc.open();

                if (quality != 0) {
                    String srcFile;
                    if (quality == 1) {
                        srcFile = new StringBuilder(destFolder).append("/").append(System.currentTimeMillis()).append("_img").toString();
                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        FileOutputStream imgOut = new FileOutputStream(srcFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 89, imgOut);
                        imgOut.close();
                    } else {
                        srcFile = new StringBuilder(destFolder).append("/").append(System.currentTimeMillis()).append("_img").toString();
                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        FileOutputStream imgOut = new FileOutputStream(srcFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, imgOut);
                        imgOut.close();

                    }
                    imgPath = srcFile;
                }
                Image image2 = Image.getInstance(imgPath);
                float w = image2.getWidth();
                float max = pdfDoc.getPageSize().getWidth();
                float h = image2.getHeight();
                float max2 = pdfDoc.getPageSize().getHeight();
                if (w >= max || h >= max2) {
                    image2.scaleToFit(pdfDoc.getPageSize().getWidth(), pdfDoc.getPageSize().getHeight());
                }
                float centerX = (pdfDoc.getPageSize().getWidth() - image2.getScaledWidth())
                        / 2;
                float centerY =
                        (pdfDoc.getPageSize().getHeight() - image2.getScaledHeight()) / 2;
                image2.setAbsolutePosition(centerX, centerY);
                pdfDoc.add(image2);
                pdfDoc.close();
                PdfReader gPage = new PdfReader(pdfPath);
                pdfWriter.addPage(pdfWriter.getImportedPage(gPage, 1));
                gPage.close();
                File del = new File(pdfPath);
                if (del.exists()) {
                    del.delete();
                }
                if (quality > 0) {
                    File tmp2 = new File(imgPath);
                    if (tmp2.exists()) {
                        tmp2.delete();
                    }
                }
            }
        }
        pdfDocument.close();
    }

    /**
     * Runs the same per-image steps for an explicit list of image paths, keeping list order with
     * no sorting and no existence check.
     */
    public static void exportPageListToPdf(ArrayList<PageItem> pages, int quality,
            int pageFormat, int sizeType, String destPath)
            throws IOException, DocumentException {
        Document pdfDocument = new Document(PageSize.A4);
        PdfCopy pdfWriter = new PdfCopy(pdfDocument, new FileOutputStream(destPath));
        pdfDocument.open();
        String destFolder = new File(destPath).getParent();
        for (PageItem pi : pages) {
            String imgPath = pi.path;
            // Temporary names come from the clock, so pages handled within one millisecond reuse a
            // name; each temporary file is deleted before the next page starts, so they do not
            // collide.
            String pdfPath = new StringBuilder(destFolder).append("/").append(System.currentTimeMillis())
                    .toString();
            Document pdfDoc;
            if (sizeType == 0) {
                Rectangle pageSize = getPageSize(pageFormat);
                pdfDoc = new Document(pageSize);
            } else {
                pdfDoc = new Document(PageSize.A4);
            }
            PdfWriter.getInstance(pdfDoc, new FileOutputStream(pdfPath));
            pdfDoc.open();

            if (quality != 0) {
                String srcFile;
                if (quality == 1) {
                    srcFile = new StringBuilder(destFolder).append("/").append(System.currentTimeMillis()).append("_img").toString();
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    FileOutputStream imgOut = new FileOutputStream(srcFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 89, imgOut);
                    imgOut.close();
                } else {
                    srcFile = new StringBuilder(destFolder).append("/").append(System.currentTimeMillis()).append("_img").toString();
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    FileOutputStream imgOut = new FileOutputStream(srcFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, imgOut);
                    imgOut.close();

                }
                imgPath = srcFile;
            }
            Image image2 = Image.getInstance(imgPath);
            float w = image2.getWidth();
            float max = pdfDoc.getPageSize().getWidth();
            float h = image2.getHeight();
            float max2 = pdfDoc.getPageSize().getHeight();
            if (w >= max || h >= max2) {
                image2.scaleToFit(pdfDoc.getPageSize().getWidth(), pdfDoc.getPageSize().getHeight());
            }
            float centerX = (pdfDoc.getPageSize().getWidth() - image2.getScaledWidth()) / 2;
            float centerY =
                    (pdfDoc.getPageSize().getHeight() - image2.getScaledHeight()) / 2;
            image2.setAbsolutePosition(centerX, centerY);
            pdfDoc.add(image2);
            pdfDoc.close();
            PdfReader gPage = new PdfReader(pdfPath);
            pdfWriter.addPage(pdfWriter.getImportedPage(gPage, 1));
            gPage.close();
            File del = new File(pdfPath);
            if (del.exists()) {
                del.delete();
            }
            if (quality > 0) {
                File tmp2 = new File(imgPath);
                if (tmp2.exists()) {
                    tmp2.delete();
                }
            }
        }

        pdfDocument.close();
    }


    // Returns the path of the created PDF, or null when nothing was written.
    public static String createPdfFromFolder(int format, int quality, String destDir, String sourceFolder) {
        // pathResult is set only after pdfDocument.close() succeeds, so a failed build returns
        // null even if a partial file was written.
        String pathResult = null;
        File folder = new File(sourceFolder);
        String name = folder.getName();
        if (folder.exists()) {
            File[] files = folder.listFiles(new JpegFilter());
            if (files != null && files.length > 0) {
                String path;
                // With no destDir the PDF goes inside the source folder as <name>.pdf and replaces
                // an older one; with a destDir a free name is chosen. Example: if Doc.pdf and
                // Doc(1).pdf exist, the loop tries Doc(1).pdf, then Doc(2).pdf, and keeps
                // Doc(2).pdf.
                if (TextUtils.isEmpty(destDir)) {
                    path = folder.getPath() + "/" + name + ".pdf";
                } else {
                    path = destDir + "/" + name + ".pdf";
                    File destFile = new File(path);
                    int count = 1;
                    while (destFile.exists()) {
                        path = destDir + "/" + name + "(" + count + ")" + ".pdf";
                        destFile = new File(path);
                        count++;
                    }
                    path = destFile.getPath();
                }
                List<File> mFiles = Arrays.asList(files);
                Collections.sort(mFiles, pageComparator);
                // This delete only has an effect in the no-destDir case; the destDir branch has
                // already picked a name that does not exist.
                File destFile = new File(path);
                if (destFile.exists()) {
                    destFile.delete();
                }
                try {
                    Document pdfDocument = new Document(PageSize.A4);
                    PdfCopy pdfWriter = new PdfCopy(pdfDocument, new FileOutputStream(path));
                    pdfDocument.open();
                    for (File imgFile : mFiles) {
                        String imgPath = imgFile.getPath();
                        // Every page uses getPageSize(format); unlike the export methods, there is
                        // no sizeType switch.
                        Rectangle pageSize = getPageSize(format);
                        // Temporary page PDFs and re-encoded images are written inside the source
                        // folder, not beside the output.
                        String pdfPath = folder.getPath() + "/" + System.currentTimeMillis();
                        Document pdfDoc = new Document(pageSize);
                        PdfWriter.getInstance(pdfDoc, new FileOutputStream(pdfPath));
                        pdfDoc.open();

                        if (quality != 0) {
                            String srcFile;
                            if (quality == 1) {
                                srcFile = folder.getPath() + "/" + System.currentTimeMillis() + "_img";
                                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                                FileOutputStream imgOut = new FileOutputStream(srcFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 89, imgOut);
                                imgOut.close();
                            } else {
                                srcFile = folder.getPath() + "/" + System.currentTimeMillis() + "_img";
                                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                                FileOutputStream imgOut = new FileOutputStream(srcFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, imgOut);
                                imgOut.close();
                            }
                            imgPath = srcFile;
                        }
                        Image image2 = Image.getInstance(imgPath);
                        float w = image2.getWidth();
                        float max = pdfDoc.getPageSize().getWidth();
                        float h = image2.getHeight();
                        float max2 = pdfDoc.getPageSize().getHeight();
                        if (w >= max || h >= max2) {
                            image2.scaleToFit(pdfDoc.getPageSize().getWidth(), pdfDoc.getPageSize().getHeight());
                        }
                        float centerX = (pdfDoc.getPageSize().getWidth() - image2.getScaledWidth()) / 2;
                        float centerY =
                                (pdfDoc.getPageSize().getHeight() - image2.getScaledHeight()) / 2;
                        image2.setAbsolutePosition(centerX, centerY);
                        pdfDoc.add(image2);
                        pdfDoc.close();
                        PdfReader gPage = new PdfReader(pdfPath);
                        pdfWriter.addPage(pdfWriter.getImportedPage(gPage, 1));
                        gPage.close();
                        File del = new File(pdfPath);
                        if (del.exists()) {
                            del.delete();
                        }
                        if (quality > 0) {
                            File tmp2 = new File(imgPath);
                            if (tmp2.exists()) {
                                tmp2.delete();
                            }
                        }
                    }
                    pdfDocument.close();
                    pathResult = path;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return pathResult;
    }

    public static ArrayList buildEditShare(EditDocumentActivity activity,//in edit doc context
            String shareF, int exportFormat, int quality, int shareType,
            boolean compress) {
        // The whole ZIP directory under the data path is deleted and recreated first, so files
        // from any earlier share there are removed before new ones are staged.
        String facePath = FileUtils.getFileDataPath(activity);
        String zipPath = facePath + "/ZIP";
        File shareDir = new File(zipPath);
        if (shareDir.exists()) {
            deleteRecursively(shareDir);
        }
        shareDir.mkdirs();
        ArrayList shareUris = new ArrayList();
        // shareType 0 builds a PDF and 1 shares images; any other value returns an empty list.
        switch (shareType){
            case 0: {//PDF
                // A null destDir puts the PDF inside shareF as <folder name>.pdf, replacing an
                // earlier one; a null result (no images, or a failure) ends with an empty list.
                String pdfPath = createPdfFromFolder(exportFormat, quality, null, shareF);
                if (TextUtils.isEmpty(pdfPath)) {
                    break;
                }
                File sourceFile = new File(pdfPath);
                if (!compress) {
                    Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, sourceFile);
                    shareUris.add(uri);
                    break;
                }
                // Example: for Doc.pdf the archive becomes ZIP/Doc(PDF).zip, while the PDF itself
                // stays in the source folder.
                String zipFilePath = facePath + "/ZIP/" + sourceFile.getName().replace(".pdf", "") + "(PDF).zip";
                File zipFile = new File(zipFilePath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                try {
                    // DbUtils.zipDirectory is given the single PDF file here rather than a
                    // directory.
                    DbUtils.zipDirectory(sourceFile, zipFile);
                    Uri zipUri = FileProvider.getUriForFile(activity, AUTHORITY, zipFile);
                    shareUris.add(zipUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {//JPG
                File oriFile = new File(shareF);
                String name = oriFile.getName();
                // Images are staged in ZIP/<folder name>.
                File destFolder = new File(shareDir, name);
                if (destFolder.exists()) {
                    deleteRecursively(destFolder);
                }
                destFolder.mkdirs();
                if (!compress) {
                    // copyFolderForShare writes the images flat into destFolder and returns one
                    // URI per image, which is shared without zipping.
                    ArrayList uris = copyFolderForShare(activity, destFolder, oriFile, quality);
                    shareUris.addAll(uris);
                    break;
                }
                // copyFolderCompressed nests again by the source name, so a document folder's
                // images land in ZIP/<name>/<name>/ before the whole of destFolder is zipped as
                // ZIP/<name>(JPG).zip.
                copyFolderCompressed(destFolder, oriFile, quality);
                try {
                    String zipFilePath = facePath + "/ZIP/" + name + "(JPG).zip";
                    File zipFile = new File(zipFilePath);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    DbUtils.zipDirectory(destFolder, zipFile);
                    Uri zipUri = FileProvider.getUriForFile(activity, AUTHORITY, zipFile);
                    shareUris.add(zipUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return shareUris;
    }
    public static ArrayList buildDocumentShare(BaseActivity context,
            ArrayList<DocumentItem> docs, int exportFormat, int quality,
            int shareType, boolean compress) {
        // Staging goes to ZIP/shareData, which is cleared first; the archive is written one level
        // up in ZIP, so it never lies inside the directory being zipped.
        String facePath = FileUtils.getFileDataPath(context);
        String zipPath = facePath + "/ZIP/shareData";
        File shareDir = new File(zipPath);
        if (shareDir.exists()) {
            deleteRecursively(shareDir);
        }
        shareDir.mkdirs();
        ArrayList shareUris = new ArrayList();
        switch (shareType) {
            case 0: {//PDF
                for (DocumentItem document : docs) {
                    String path = document.path;
                    // type 1 marks a document folder of images; any other type is treated as a
                    // folder of documents and mirrored through shareFolder.
                    int type = document.type;
                    String name = document.name;
                    Log.e("share docs", type+ "  "+path);

                    if (type == 1) {//share single doc( folder has only jpeg)
                        // Each PDF gets a free name in shareDir, so two documents whose folders
                        // share a name become Doc.pdf and Doc(1).pdf.
                        String pdfPath = createPdfFromFolder(exportFormat, quality, shareDir.getPath(), path);
                        // In compress mode the PDF is only staged; the single zip built after the
                        // loop carries it.
                        if (compress) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(pdfPath) && new File(pdfPath).exists()) {
                            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(pdfPath));
                            shareUris.add(uri);
                        }
                    } else {//share whole folder
                        // Folder documents are staged under shareDir/<name>, and their PDFs are
                        // reached only through the zip; no URI is added for them in this loop.
                        String path2 = shareDir.getPath() + "/" + name;
                        File folder2 = new File(path2);
                        if (!folder2.exists()) {
                            folder2.mkdirs();
                        }
                        File folder = new File(path);
                        shareFolder(folder, folder2, exportFormat, quality);
                    }
                }
                if (!compress) {
                    break;
                }
                try {
                    Log.e("Compress doc", ">>>>>>>>>>>>>>>>");
                    String zipFilePath;
                    // Zip naming: one document gives ZIP/<folder name>(PDF).zip, and more than one
                    // a fixed name; an empty docs list also takes the fixed name and zips an empty
                    // shareDir.
                    if (docs.size() == 1) {
                        DocumentItem sh = docs.get(0);
                        String path = sh.path;
                        File file = new File(path);
                        zipFilePath = facePath + "/ZIP/" + file.getName() + "(PDF).zip";
                    } else {
                        zipFilePath = facePath + "/ZIP/BeeScan_Share(PDF).zip";
                    }
                    File zipFile = new File(zipFilePath);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    DbUtils.zipDirectory(shareDir, zipFile);
                    Uri zipUri = FileProvider.getUriForFile(context, AUTHORITY, zipFile);
                    Log.e("Compress doc", zipUri+"");
                    shareUris.add(zipUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {//JPG
                for (DocumentItem document : docs) {
                    String path = document.path;
                    File oriFile = new File(path);
                    ArrayList shareUris2;
                    if (!compress) {
                        // Without compression, every document's images land flat in shareDir, so
                        // equal file names across documents map to one destination file.
                        shareUris2 = copyFolderForShare(context, shareDir, oriFile, quality);
                        shareUris.addAll(shareUris2);
                        continue;
                    }
                    // Compression mirrors each document into shareDir/<folder name>/..., or the
                    // full "_FOLDER" tree, before one zip of shareDir.
                    copyFolderCompressed(shareDir, oriFile, quality);
                }
                if (!compress) {
                    break;
                }
                try {
                    String zipFilePath;
                    if (docs.size() == 1) {
                        DocumentItem sh = docs.get(0);
                        String path = sh.path;
                        File file = new File(path);
                        // The ".jpeg" text is removed from the folder name, if present, before
                        // "(JPG).zip" is appended.
                        zipFilePath = facePath + "/ZIP/" + file.getName().replace(".jpeg", "") + "(JPG).zip";
                    } else {
                        zipFilePath = facePath + "/ZIP/BeeScan_Share(JPG).zip";
                    }
                    File zipFile = new File(zipFilePath);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    DbUtils.zipDirectory(shareDir, zipFile);
                    Uri zipUri = FileProvider.getUriForFile(context, AUTHORITY, zipFile);
                    shareUris.add(zipUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        return shareUris;
    }
    public static ArrayList<Uri> buildPageShare(Context context,
            ArrayList<PageItem> pages, int exportFormat, int quality, int shareType,
            boolean compress) {
        // uris is the list returned. In JPG mode shareUris collects the per-image URIs and is
        // copied in only when not compressing.
        ArrayList uris = new ArrayList();
        String facePath = FileUtils.getFileDataPath(context);
        String zipPath = facePath + "/ZIP";
        File shareDir = new File(zipPath);
        if (shareDir.exists()) {
            deleteRecursively(shareDir);
        }
        shareDir.mkdirs();
        switch (shareType) {
            case 0: {//PDF
                // The PDF is named from FileUtils.formatTimestamp of the current time and written
                // straight into the freshly cleared ZIP directory, next to its temporary page
                // files.
                String name = FileUtils.formatTimestamp(System.currentTimeMillis());
                String path = facePath + "/ZIP/" + name + ".pdf";
                try {
                    Document pdfDocument = new Document(PageSize.A4);
                    PdfCopy pdfWriter = new PdfCopy(pdfDocument,
                            new FileOutputStream(path));
                    pdfDocument.open();
                    for (PageItem page : pages) {
                        String imgPath = page.path;
                        // Every page uses the box for exportFormat; in this mode quality never
                        // re-encodes the image.
                        Rectangle pageSize = getPageSize(exportFormat);
                        String pdfPath = shareDir.getPath() + "/" + System.currentTimeMillis();
                        Document pdfDoc = new Document(pageSize);
                        PdfWriter.getInstance(pdfDoc, new FileOutputStream(pdfPath));
                        pdfDoc.open();
                        Image image2 = Image.getInstance(imgPath);
                        // In PDF mode quality scales the image (1 to half, 2 to a quarter)
                        // instead of re-encoding it.
                        if (quality == 1) {
                            image2.scalePercent(50f);
                        } else {
                            if (quality == 2) {
                                image2.scalePercent(25f);
                            }
                        }
                        // getWidth still reports the unscaled size, so the fit test uses the
                        // original dimensions, and scaleToFit replaces any earlier percentage.
                        // Example: a 2000 by 1000 image at quality 1 is first halved, but 2000 is
                        // at least 595, so it is refitted to 595 by 297.5.
                        float w = image2.getWidth();
                        float max = pdfDoc.getPageSize().getWidth();
                        float h = image2.getHeight();
                        float max2 = pdfDoc.getPageSize().getHeight();
                        if (w >= max || h >= max2) {
                            image2.scaleToFit(pdfDoc.getPageSize().getWidth(), pdfDoc.getPageSize().getHeight());
                        }
                        float centerX = (pdfDoc.getPageSize().getWidth() - image2.getScaledWidth())
                                / 2;
                        float centerY =
                                (pdfDoc.getPageSize().getHeight() - image2.getScaledHeight())
                                        / 2;
                        image2.setAbsolutePosition(centerX, centerY);
                        pdfDoc.add(image2);
                        pdfDoc.close();
                        PdfReader gPage = new PdfReader(pdfPath);
                        pdfWriter.addPage(pdfWriter.getImportedPage(gPage, 1));
                        gPage.close();
                        File del = new File(pdfPath);
                        if (del.exists()) {
                            del.delete();
                        }
                    }
                    pdfDocument.close();

                    // In compress mode the finished PDF is zipped. The break after a successful
                    // zip leaves the switch directly, while a zip failure drops to the outer break
                    // with no URI added.
                    if (compress) {
                        File sourceFile = new File(path);
                        String zipName = name+"(PDF).zip";
                        // FileUtils.uniqueZipName is given the full path in ZIP, and its result is
                        // used as the archive's file name inside shareDir.
                        zipName = FileUtils.uniqueZipName(facePath+"/ZIP/"+zipName);
                        File zipFile = new File(shareDir, zipName);
                        try {
                            DbUtils.zipDirectory(sourceFile, zipFile);
                            uris.add(FileProvider.getUriForFile(context, AUTHORITY, zipFile));
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Uri tmpUri = FileProvider.getUriForFile(context, AUTHORITY, new File(path));
                        uris.add(tmpUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {//JPG
                // JPG pages are staged in <data>/shareData, separate from the ZIP directory
                // cleared above, and that folder is emptied on every call.
                File sharePageData = new File(facePath + "/shareData");
                if (sharePageData.exists()) {
                    deleteRecursively(sharePageData);
                }
                sharePageData.mkdirs();
                ArrayList shareUris = new ArrayList();
                for (PageItem page : pages) {
                    String imgPath = page.path;
                    File file = new File(imgPath);
                    // Example: the third page gets <timestamp>_2.jpeg. indexOf returns the first
                    // equal element, so a page listed twice gets the same index both times.
                    File destFile = new File(sharePageData,
                            FileUtils.formatTimestamp(System.currentTimeMillis()) + "_" + pages.indexOf(page) + ".jpeg");
                    Log.e("share page", imgPath + " " + file.exists()+quality);
                    // quality 0 copies bytes, 1 re-encodes at 89 and anything higher at 50; a
                    // failure skips that page's URI without stopping the loop.
                    if (quality > 0) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
                            if(quality==1){
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 89, fileOutputStream);
                            }else {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                            }
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            Uri u = FileProvider.getUriForFile(context, AUTHORITY, destFile);

                            Log.e("share page uri", u + " ");
                            shareUris.add(u);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            copyFile(file, destFile);
                            Uri u = FileProvider.getUriForFile(context, AUTHORITY, destFile);
                            shareUris.add(u);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                // When no page was written, the call returns an empty list instead of an empty
                // zip.
                if (shareUris.size() > 0) {
                    if (compress) {
                        // The archive goes into the ZIP directory with a timestamped name, outside
                        // sharePageData, so it is not part of what it zips.
                        String zipName =
                                new StringBuilder(facePath).append("/ZIP/beescan_").append(FileUtils.formatTimestamp(System.currentTimeMillis())).append("(JPG).zip").toString();
                        File zipFile = new File(zipName);
                        try {
                            DbUtils.zipDirectory(sharePageData, zipFile);
                            Uri u = FileProvider.getUriForFile(context, AUTHORITY, zipFile);
                            Log.e("add uri", u + " ");
                            uris.add(u);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        uris.addAll(shareUris);
                    }

                }

                break;
            }
        }
        Log.e("shareUris uri", uris + " ");
        return uris;
    }

    /**
     * Copies in 1024-byte chunks until read reports the end of the stream (-1); an existing
     * destFile is truncated and overwritten, and the input is closed before the output is flushed
     * and closed.
     */
    public static void copyFile(File oldFile, File destFile)
            throws IOException {
        FileInputStream fileInput = new FileInputStream(oldFile);
        FileOutputStream fileOutput = new FileOutputStream(destFile);
        byte[] temp = new byte[1024];

        int i;
        while ((i = fileInput.read(temp)) > 0) {
            fileOutput.write(temp, 0, i);
        }

        fileInput.close();
        fileOutput.flush();
        fileOutput.close();
    }

    /**
     * Children are deleted first, because File.delete removes a directory only when it is empty; a
     * missing path returns at once, and the results of delete are not checked.
     */
    public static void deleteRecursively(File mFile) {
        if (!mFile.exists()) {
            return;
        }
        if (mFile.isDirectory()) {
            File[] files = mFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }
        mFile.delete();
    }

    /**
     * The value is rounded half-up to two decimals. Example: 2048 bytes gives "2.0K"; 5,000,000
     * bytes gives 4882.81, which is above 1024, so it is redone as "4.77M"; exactly 1,048,576
     * bytes gives "1024.0K", since the test is strictly greater.
     */
    public static String formatSize(long sizeInByte) {
        double k = new BigDecimal(sizeInByte).divide(new BigDecimal(1024), 2,
                BigDecimal.ROUND_HALF_UP).doubleValue();
        if (k > 1024) {
            k = new BigDecimal(sizeInByte).divide(new BigDecimal(1024 * 1024), 2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
            return k + "M";
        }
        return k + "K";
    }

    public static void saveToGallery(Context context, String name, File srcFile)
            throws IOException {
        // Callers pass the name with or without ".jpeg"; it is added once below.
        name = name.replace(".jpeg", "");
        // getExternalStorageDirectory gives the shared storage root, and the DCIM subfolder is
        // created before the branch on API level.
        String absPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String galleryPath = absPath + "/DCIM/BeeScan";
        File galleryFile = new File(galleryPath);
        if (!galleryFile.exists()) {
            galleryFile.mkdirs();
        }
        ContentResolver resolver = context.getContentResolver();
        InputStream is;
        OutputStream os;
        // Up to API level 28 the image is both inserted through the legacy MediaStore.insertImage
        // and copied into DCIM by path, with a scan broadcast for the copy; later levels write
        // only through a new MediaStore row whose RELATIVE_PATH places it in DCIM.
        if (Build.VERSION.SDK_INT <= 28) {
            MediaStore.Images.Media.insertImage(resolver, srcFile.getPath(), name + ".jpeg", null);
            is = new FileInputStream(srcFile);
            String destFileName = galleryPath + "/" + name + ".jpeg";
            os = new FileOutputStream(destFileName);
            byte[] temp = new byte[1024];

            int i;
            while ((i = is.read(temp)) > 0) {
                os.write(temp, 0, i);
            }

            is.close();
            os.flush();
            os.close();

            // The scan intent names the copy in DCIM.
            context.sendBroadcast(
                    new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.fromFile(new File(destFileName))));
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpeg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/BeeScan");
            // resolver.insert returns the new row's URI, and openOutputStream on that URI receives
            // the bytes, copied in 1024-byte chunks as in copyFile.
            Uri uri =
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            is = new FileInputStream(srcFile);
            os = resolver.openOutputStream(uri);
            byte[] temp = new byte[1024];

            int i;
            while ((i = is.read(temp)) > 0) {
                os.write(temp, 0, i);
            }

            is.close();
            os.flush();
            os.close();
        }
    }

    /**
     * Mirrors the "_FOLDER" hierarchy of folder into dstFolder and turns every other subdirectory
     * into a PDF there through createPdfFromFolder. Loose files at any level are ignored, and the
     * PDF paths are only logged, so callers find the output by reading dstFolder.
     */
    public static void shareFolder(File folder, File dstFolder,
            int exportFormat, int quality) {
        Log.e("share folder", dstFolder + " ");
        File[] files = folder.listFiles();
        if (files != null) {
            for (File m : files) {
                if (m.isDirectory()) {
                    String folderName = m.getName();
                    if (folderName.endsWith("_FOLDER")) {
                        File destFile = new File(dstFolder, folderName);
                        if (!destFile.exists()) {
                            destFile.mkdirs();
                        }
                        shareFolder(m, destFile, exportFormat, quality);
                    } else {
                        // Example: folder/A_FOLDER/Doc becomes dstFolder/A_FOLDER/Doc.pdf, or
                        // Doc(1).pdf if that name is already taken.
                        String pdf = createPdfFromFolder(exportFormat, quality,
                                dstFolder.getPath(), m.getPath());
                        Log.e("share doc in folder", "pdf: " + pdf);
                    }
                }
            }
        }
    }
}
