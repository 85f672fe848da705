/*
 * Checks the static export helpers against real files under the Robolectric cache folder: PDF page
 * boxes for each size code, the three quality levels for folder copies and PDFs, how PDF names are
 * chosen, and how folder sizes are summed and printed. Each test first builds a document folder of
 * noisy JPEG pages with doc, then calls the exporter and reads the output back, PDFs through
 * PdfReader.
 */
package app.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lowagie.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

/** The rules the share jobs rest on: page sizes, qualities and the names of what is written. */
@RunWith(RobolectricTestRunner.class)
public class ShareExporterTest {
    final File root = RuntimeEnvironment.getApplication().getCacheDir();

    /** A document folder with noisy pages (so that quality shows in the bytes), the first the cover. */
    File doc(String name, int pages) throws Exception {
        File doc = new File(root, name);
        doc.mkdirs();
        // A fixed seed gives the same noise on every run, so the file sizes compared between
        // qualities are repeatable.
        Random random = new Random(7);
        for (int i = 0; i < pages; i++) {
            Bitmap page = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 160; y++) {
                for (int x = 0; x < 120; x++) {
                    // Opaque pixel with random RGB. Noise keeps JPEG from compressing well, so a
                    // lower quality visibly shrinks the file.
                    page.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
                }
            }
            // Pages are named prefix_index, with _COVER added to index 0, e.g. 100_0_COVER.jpeg
            // then 100_1.jpeg.
            try (FileOutputStream out = new FileOutputStream(new File(doc, "100_" + i + (i == 0 ? "_COVER" : "") + ".jpeg"))) {
                page.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        return doc;
    }

    @Test
    public void pageSizeCodesGiveThePdfPageBoxes() throws Exception {
        File doc = doc("文档", 1);
        // Expected width and height in PDF points for size codes 0 to 6; codes 1 and 6 both give
        // 595 x 842.
        float[][] boxes = {{842, 1191}, {595, 842}, {498, 708}, {612, 792}, {612, 1008}, {241, 156}, {595, 842}};
        for (int code = 0; code < boxes.length; code++) {
            File pdf = new File(root, "out.pdf");
            // Quality and size type stay 0, so only the size code changes between passes, and the
            // same out.pdf is rewritten each time.
            ShareExporter.exportFolderToPdf(doc.getPath(), 0, code, 0, pdf.getPath());
            PdfReader reader = new PdfReader(pdf.getPath());
            assertArrayEquals("code " + code, boxes[code],
                    new float[]{reader.getPageSize(1).getWidth(), reader.getPageSize(1).getHeight()}, 0.5f);
            reader.close();
        }
        // Any size type but 0 ignores the code and uses A4.
        File pdf = new File(root, "a4.pdf");
        // Size type 1 with code 0, which alone would give 842 points wide, must give 595.
        ShareExporter.exportFolderToPdf(doc.getPath(), 0, 0, 1, pdf.getPath());
        assertEquals(595, new PdfReader(pdf.getPath()).getPageSize(1).getWidth(), 0.5f);
    }

    @Test
    public void qualitiesKeepOrReencodeThePages() throws Exception {
        File doc = doc("文档", 1);
        File page = doc.listFiles()[0];
        long[] sizes = new long[3];
        for (int quality = 0; quality < 3; quality++) {
            File dest = new File(root, "q" + quality);
            // Each quality copies into its own folder, and the copy keeps the document folder's
            // name beneath it.
            ShareExporter.copyFolderCompressed(dest, doc, quality);
            sizes[quality] = new File(dest, "文档/" + page.getName()).length();
        }
        // Quality 0 copies the page byte for byte.
        assertArrayEquals(Files.readAllBytes(page.toPath()),
                Files.readAllBytes(new File(root, "q0/文档/" + page.getName()).toPath()));
        // Each higher quality number re-encodes more strongly, so each step gives a smaller file.
        assertTrue(sizes[0] > sizes[1] && sizes[1] > sizes[2]);
        // A re-encoded PDF keeps every page, and its temporary files are gone afterwards.
        File doc3 = doc("三页", 3);
        File out = new File(root, "pdf");
        out.mkdirs();
        for (int quality = 1; quality < 3; quality++) {
            ShareExporter.exportFolderToPdf(doc3.getPath(), quality, 1, 0, out.getPath() + "/d.pdf");
            assertEquals(3, new PdfReader(out.getPath() + "/d.pdf").getNumberOfPages());
            // After each pass only the PDF is left in the output folder.
            assertArrayEquals(new String[]{"d.pdf"}, out.list());
        }
    }

    @Test
    public void pdfNamesFollowTheDocumentAndNeverOverwrite() throws Exception {
        File doc = doc("合同", 2);
        File dest = new File(root, "share");
        dest.mkdirs();
        assertEquals(dest + "/合同.pdf", ShareExporter.createPdfFromFolder(1, 0, dest.getPath(), doc.getPath()));
        // A second export to the same folder gets (1) appended instead of replacing the first.
        assertEquals(dest + "/合同(1).pdf", ShareExporter.createPdfFromFolder(1, 0, dest.getPath(), doc.getPath()));
        // Without a destination the PDF goes into the document folder, replacing the last one.
        String inside = ShareExporter.createPdfFromFolder(1, 2, null, doc.getPath());
        // With no destination, the second call returns the same path as the first.
        assertEquals(doc + "/合同.pdf", ShareExporter.createPdfFromFolder(1, 2, null, doc.getPath()));
        assertEquals(2, new PdfReader(inside).getNumberOfPages());
        // Two pages and a single PDF.
        assertEquals(3, doc.list().length);
    }

    @Test
    public void sizesCountPagesAndShowInKOrM() throws Exception {
        File folder = new File(root, "报表_FOLDER");
        File inner = doc("报表_FOLDER/一月", 2);
        new File(inner, ".org_1").createNewFile();
        Files.write(new File(folder, "note.txt").toPath(), new byte[100]);
        long pages = 0;
        for (File page : inner.listFiles(new JpegFilter())) pages += page.length();
        // The total must equal the pages' bytes alone; the original and the text file add nothing.
        assertEquals(pages, ShareExporter.getFolderSize(folder));
        // 2048 / 1024 = 2.0, printed with one decimal and K.
        assertEquals("2.0K", ShareExporter.formatSize(2048));
        // 1536000 / 1048576 is about 1.4648, printed as 1.46 with M.
        assertEquals("1.46M", ShareExporter.formatSize(1536000));
    }
}
