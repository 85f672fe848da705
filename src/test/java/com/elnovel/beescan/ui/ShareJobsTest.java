/*
 * Exercises each share and export path end to end under Robolectric: a selection on the main,
 * folder, editor, page-select or page-viewer screen opens a share sheet, and its format, zip
 * switch and target decide what leaves the app. Helpers fake installed apps in the shadow package
 * manager, click only shown and enabled views, take the latest dialog as the current sheet, unwrap
 * chooser intents, and read the shared content URIs back as PDFs, zips or bitmaps. Printing is
 * caught by placing a recording print manager in the activity's base context, which has to happen
 * before the print tap. The caught adapters are then spooled into a cache file. Preferences in
 * beescan_sp are written before the screens start.
 */
package com.elnovel.beescan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.print.IPrintManager;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovel.beescan.AppDriver;
import com.elnovel.beescan.R;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The sharing and export jobs, each from the screen that offers it, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * The application context, used for the package manager, preferences, cache directory and
     * content resolver.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /** Installs QQ, WeChat and a mail app, as the package manager reports them. */
    void installApps() {
        // The two chat apps exist only as installed package infos, while the mail app is only a
        // resolver entry matching ACTION_SEND_MULTIPLE of type plain/text.
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        for (String name : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            pm.installPackage(info);
        }
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("plain/text"), mail);
    }

    static void click(View root, int id) {
        View view = root.findViewById(id);
        shadowOf(view).checkedPerformClick(); // throws unless the view is shown and enabled
    }

    static View sheet() {
        // This always reads the newest dialog, so after a sheet opens another dialog the caller
        // has to call it again to reach the new one.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks a format in the format sheet opened from the share sheet's format row, and saves it. */
    static void chooseFormat(View share, int... tabs) {
        // The format row opens a second dialog; each given tab id is clicked in order, and save
        // confirms the choice.
        click(share, R.id.format_rl);
        View format = sheet();
        for (int tab : tabs) {
            click(format, tab);
        }
        click(format, R.id.save_tv);
    }

    /** The intent a share target started: the chooser's (first) intent or the direct one. */
    static Intent sent(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // With a chooser, the intent being shared sits in EXTRA_INTENT; a direct target's intent
        // is returned as it is.
        return Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
    }

    static List<Uri> streams(Intent intent) {
        // ACTION_SEND carries one stream extra, which is wrapped in a list; any other action is
        // read as the list form used by SEND_MULTIPLE.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            List<Uri> one = new ArrayList<>();
            one.add(intent.getParcelableExtra(Intent.EXTRA_STREAM));
            return one;
        }
        return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    InputStream open(Uri uri) throws Exception {
        // Shared files must go out as content URIs, which the resolver then opens.
        assertEquals("content", uri.getScheme());
        return context.getContentResolver().openInputStream(uri);
    }

    /** Asserts the PDF's page count and that every page has the given size. */
    static void assertPdf(InputStream in, int pages, Rectangle size) throws Exception {
        // PdfReader numbers pages from 1; sizes are compared in points with half a point of slack.
        PdfReader reader = new PdfReader(in);
        assertEquals(pages, reader.getNumberOfPages());
        for (int i = 1; i <= pages; i++) {
            assertEquals(size.getWidth(), reader.getPageSize(i).getWidth(), 0.5f);
            assertEquals(size.getHeight(), reader.getPageSize(i).getHeight(), 0.5f);
        }
        reader.close();
    }

    /** The zip's files with their sizes. */
    Map<String, Integer> zipEntries(Uri uri) throws Exception {
        // TreeMap keeps the names sorted, so keySet().toString() gives a fixed order to compare
        // against; directory entries are skipped, and each file's size is the number of bytes read
        // for it.
        Map<String, Integer> files = new TreeMap<>();
        try (ZipInputStream zip = new ZipInputStream(open(uri))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (!e.isDirectory()) files.put(e.getName(), zip.readAllBytes().length);
            }
        }
        return files;
    }

    /** Lets print jobs of the activity reach a recording print service; returns their adapters. */
    static List<PrintDocumentAdapter> catchPrints(Activity activity) {
        List<PrintDocumentAdapter> jobs = new ArrayList<>();
        // Every call on the proxy returns null; only print is recorded, and the adapter is taken
        // from the mDocumentAdapter field of its second argument.
        IPrintManager service = (IPrintManager) Proxy.newProxyInstance(IPrintManager.class.getClassLoader(),
                new Class<?>[]{IPrintManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("print")) {
                        jobs.add(ReflectionHelpers.getField(args[1], "mDocumentAdapter"));
                    }
                    return null;
                });
        // The PrintManager constructor is called by reflection with the proxy as its service and
        // zeros for the two int arguments, then installed as the print service of the activity's
        // base context.
        PrintManager manager = ReflectionHelpers.callConstructor(PrintManager.class,
                ClassParameter.from(Context.class, activity), ClassParameter.from(IPrintManager.class, service),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext())).setSystemService(Context.PRINT_SERVICE, manager);
        return jobs;
    }

    /** Runs a print adapter's write as the print spooler does, into a file; null when it reports a failure. */
    File spool(PrintDocumentAdapter adapter) throws Exception {
        // Every call reuses the same cache file, opened for create and write-only.
        File out = new File(context.getCacheDir(), "spooled.pdf");
        android.os.ParcelFileDescriptor fd = android.os.ParcelFileDescriptor.open(out,
                android.os.ParcelFileDescriptor.MODE_CREATE | android.os.ParcelFileDescriptor.MODE_WRITE_ONLY);
        // A one-element array lets the anonymous callback record its outcome for the code after
        // onWrite.
        String[] result = {null};
        adapter.onWrite(new android.print.PageRange[]{android.print.PageRange.ALL_PAGES}, fd,
                new android.os.CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(android.print.PageRange[] pages) {
                        result[0] = "finished";
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        result[0] = "failed";
                    }
                });
        fd.close();
        // The outcome is checked as soon as onWrite returns, so an adapter that has not called
        // back by then fails with no result.
        assertNotNull("no result", result[0]);
        return result[0].equals("finished") ? out : null;
    }

    static MainActivity mainWithAllSelected(boolean allFilesTab) {
        // When allFilesTab is set, file_bt switches to the all-files list before select mode is
        // entered and everything is selected.
        MainActivity main = AppDriver.startMain();
        if (allFilesTab) {
            main.findViewById(R.id.file_bt).performClick();
        }
        shadowOf(main).clickMenuItem(R.id.select);
        main.findViewById(R.id.select_all_bt).performClick();
        return main;
    }

    static EditDocumentActivity openFirstDoc() {
        MainActivity main = AppDriver.startMain();
        // Opens the first row through the adapter's click listener, then waits until the editor
        // has loaded at least one page.
        main.adapter.onItemClickListener.onItemClick(0);
        EditDocumentActivity editor = AppDriver.follow(main, EditDocumentActivity.class);
        AppDriver.waitUntil(() -> editor.pages != null && editor.pages.size() > 0);
        return editor;
    }

    @Test
    public void mainSharesDocumentsAsPdfThroughTheChooser() throws Exception {
        AppDriver.makeDoc(AppDriver.allFiles(), "发票", 2);
        AppDriver.makeDoc(AppDriver.allFiles(), "合同", 1);
        // Page size 2 is stored before the main screen starts, and the sheet's label then starts
        // with PDF/B5/原图.
        context.getSharedPreferences("beescan_sp", Context.MODE_PRIVATE).edit().putInt("setting_share_page_size", 2).commit();
        MainActivity main = mainWithAllSelected(false);
        click(main.getWindow().getDecorView(), R.id.share_bt);
        assertTrue(((TextView) sheet().findViewById(R.id.format_tv)).getText().toString().startsWith("PDF/B5/原图 （"));
        click(sheet(), R.id.more);
        Intent send = sent(main);
        assertEquals("application/pdf", send.getType());
        List<Uri> uris = streams(send);
        // Without zip, each selected document becomes its own PDF: two streams whose pages add up
        // to 2 + 1 = 3.
        assertEquals(2, uris.size());
        int pages = 0;
        for (Uri uri : uris) {
            PdfReader reader = new PdfReader(open(uri));
            pages += reader.getNumberOfPages();
            assertEquals(498, reader.getPageSize(1).getWidth(), 0.5f); // B5, the size set in the settings
        }
        assertEquals(3, pages);
    }

    @Test
    public void aFolderGoesZippedToQq() throws Exception {
        installApps();
        File folder = new File(AppDriver.allFiles(), "报表_FOLDER");
        AppDriver.makeDoc(folder, "一月", 2);
        AppDriver.makeDoc(AppDriver.allFiles(), "合同", 1);
        MainActivity main = mainWithAllSelected(true);
        click(main.getWindow().getDecorView(), R.id.share_bt);
        View sheet = sheet();
        // With a folder in the selection, the zip switch starts on and print is off; QQ then gets
        // one zip named BeeScan_Share(PDF).zip.
        assertTrue(((android.widget.Switch) sheet.findViewById(R.id.sw)).isChecked());
        assertFalse(sheet.findViewById(R.id.print).isEnabled());
        click(sheet, R.id.qq);
        Intent send = sent(main);
        assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
        assertEquals("application/zip", send.getType());
        assertTrue(streams(send).get(0).getPath().endsWith("BeeScan_Share(PDF).zip"));
        // Inside the zip the paths copy the tree under shareData without the _FOLDER suffix, one
        // PDF per document.
        assertEquals("[shareData/合同.pdf, shareData/报表/一月.pdf]", zipEntries(streams(send).get(0)).keySet().toString());
    }

    @Test
    public void folderScreenSharesSmallJpegsZippedToWeChat() throws Exception {
        installApps();
        File folder = new File(AppDriver.allFiles(), "报表_FOLDER");
        File doc = AppDriver.makeDoc(folder, "一月", 2);
        MainActivity main = AppDriver.startMain();
        main.findViewById(R.id.file_bt).performClick();
        // Steps through displayItems to the row whose path ends with 报表_FOLDER and opens it by
        // that index.
        int at = 0;
        while (!main.displayItems.get(at).path.endsWith("报表_FOLDER")) at++;
        main.adapter.onItemClickListener.onItemClick(at);
        FolderActivity screen = AppDriver.follow(main, FolderActivity.class);
        AppDriver.waitUntil(() -> screen.docItems != null && screen.docItems.size() > 0);
        shadowOf(screen).clickMenuItem(R.id.select);
        screen.findViewById(R.id.select_all_bt).performClick();
        click(screen.getWindow().getDecorView(), R.id.share_bt);
        View share = sheet();
        // JPEG at the small size; the folder screen's own label follows the choice.
        chooseFormat(share, R.id.format_jpeg, R.id.size_s);
        assertTrue(screen.formatTv.getText().toString().startsWith("JPEG/小"));
        // Clicking the switch turns zip on, so WeChat gets one zip named after the document,
        // 一月(JPG).zip.
        click(share, R.id.sw);
        click(share, R.id.wx);
        Intent send = sent(screen);
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        Uri zip = streams(send).get(0);
        assertTrue(zip.getPath().endsWith("一月(JPG).zip"));
        Map<String, Integer> entries = zipEntries(zip);
        assertEquals(2, entries.size());
        // Each entry, with its shareData/一月/ prefix removed, names a file in the document's
        // directory, so the shared images keep the page file names.
        for (String name : entries.keySet()) {
            assertTrue(name, new File(doc, name.replace("shareData/一月/", "")).exists());
        }
    }

    @Test
    public void editorPrintsTheDocumentOnTheChosenPaper() throws Exception {
        AppDriver.makeDoc(AppDriver.allFiles(), "发票", 2);
        context.getSharedPreferences("beescan_sp", Context.MODE_PRIVATE).edit().putInt("setting_share_page_size", 6).commit();
        EditDocumentActivity editor = openFirstDoc();
        // Installed before the print tap so that the editor's print service is the recording one.
        List<PrintDocumentAdapter> jobs = catchPrints(editor);
        click(editor.getWindow().getDecorView(), R.id.share_bt);
        View share = sheet();
        // Choosing letter and medium here replaces the stored page size 6.
        chooseFormat(share, R.id.fm_letter, R.id.size_m);
        assertTrue(editor.formatText.getText().toString().startsWith("PDF/信件/中"));
        assertEquals(3, editor.prefs.getInt("share_page_size", 1)); // the settings say: the last size chosen
        click(share, R.id.print);
        assertEquals(1, jobs.size());
        assertTrue(jobs.get(0) instanceof app.pages.PdfPrintAdapter);
        // Spooling the caught adapter yields a two-page PDF in letter size.
        assertPdf(new java.io.FileInputStream(spool(jobs.get(0))), 2, com.lowagie.text.PageSize.LETTER);
        new File(((app.pages.PdfPrintAdapter) jobs.get(0)).filePath).delete();
        assertEquals(null, spool(jobs.get(0))); // a lost file fails the job rather than leaving it waiting
    }

    @Test
    public void mailToSelfAsksForTheAddressFirst() throws Exception {
        installApps();
        AppDriver.makeDoc(AppDriver.allFiles(), "发票", 1);
        MainActivity main = mainWithAllSelected(false);
        View root = main.getWindow().getDecorView();
        click(root, R.id.email_bt);
        View ask = sheet();
        ((EditText) ask.findViewById(R.id.et)).setText("  ");
        click(ask, R.id.positive_tv);
        assertEquals("", main.prefs.getString("email", ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(root, R.id.email_bt);
        ask = sheet();
        ((EditText) ask.findViewById(R.id.et)).setText("me@example.org");
        // A real address is stored, and the share sheet follows with its share menu hidden; send
        // goes to the mail resolver entry, addressed to the stored address, with a one-page PDF
        // that is A4 because no page size was stored.
        click(ask, R.id.positive_tv);
        assertEquals("me@example.org", main.prefs.getString("email", ""));
        View share = sheet();
        assertEquals(View.GONE, share.findViewById(R.id.share_menu).getVisibility());
        click(share, R.id.send_tv);
        Intent mail = sent(main);
        assertEquals("org.example.mail", mail.getPackage());
        assertEquals("me@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertPdf(open(streams(mail).get(0)), 1, com.lowagie.text.PageSize.A4);
    }

    @Test
    public void selectedPagesGoAsJpegsThroughTheChooser() throws Exception {
        AppDriver.makeDoc(AppDriver.allFiles(), "发票", 3);
        EditDocumentActivity editor = openFirstDoc();
        click(editor.getWindow().getDecorView(), R.id.select_bt);
        SelectDocPageActivity select = AppDriver.follow(editor, SelectDocPageActivity.class);
        // All three pages are selected; once the format is JPEG, save is offered and the chooser
        // gets three distinct URIs, each one decodable as a bitmap.
        shadowOf(select).clickMenuItem(R.id.select_all);
        click(select.getWindow().getDecorView(), R.id.share_bt);
        View share = sheet();
        chooseFormat(share, R.id.format_jpeg);
        assertTrue(share.findViewById(R.id.save).isEnabled());
        click(share, R.id.more);
        Intent send = sent(select);
        assertEquals("image/jpeg", send.getType());
        List<Uri> uris = streams(send);
        assertEquals(3, new java.util.HashSet<>(uris).size());
        for (Uri uri : uris) {
            assertNotNull(android.graphics.BitmapFactory.decodeStream(open(uri)));
        }
    }

    @Test
    public void pageViewerSharesItsPageZippedByMail() throws Exception {
        installApps();
        AppDriver.makeDoc(AppDriver.allFiles(), "发票", 2);
        EditDocumentActivity editor = openFirstDoc();
        // Opens page 1 in the viewer; turning zip on there disables print, and mail gets a zip
        // holding a single PDF.
        editor.pageAdapter.clickListener.onItemClick(1);
        ShowPageActivity viewer = AppDriver.follow(editor, ShowPageActivity.class);
        click(viewer.getWindow().getDecorView(), R.id.menu_share);
        View share = sheet();
        click(share, R.id.sw);
        assertFalse(share.findViewById(R.id.print).isEnabled());
        click(share, R.id.email);
        Intent mail = sent(viewer);
        assertEquals("org.example.mail", mail.getPackage());
        Map<String, Integer> entries = zipEntries(streams(mail).get(0));
        assertEquals(1, entries.size());
        assertTrue(entries.keySet().iterator().next().endsWith(".pdf"));
    }

    @Test
    public void editorPageMenuSharesOnePageToQq() throws Exception {
        installApps();
        AppDriver.makeDoc(AppDriver.allFiles(), "发票", 2);
        EditDocumentActivity editor = openFirstDoc();
        // The long press opens a popup whose share entry shares that page alone: a direct
        // ACTION_SEND to QQ with a one-page A4 PDF.
        editor.pageAdapter.longClickListener.onItemClick(1);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(menu, R.id.share_tv);
        click(sheet(), R.id.qq);
        Intent send = sent(editor);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
        assertPdf(open(streams(send).get(0)), 1, com.lowagie.text.PageSize.A4);
    }

    @Test
    public void jpegSharesAreSavedToTheGallery() throws Exception {
        AppDriver.makeDoc(AppDriver.allFiles(), "发票", 2);
        MainActivity main = mainWithAllSelected(false);
        click(main.getWindow().getDecorView(), R.id.share_bt);
        View share = sheet();
        // Save is off while the format is PDF and turns on with JPEG; it inserts one gallery row
        // per page, two here, each under DCIM/BeeScan with a numeric .jpeg name.
        assertFalse(share.findViewById(R.id.save).isEnabled());
        chooseFormat(share, R.id.format_jpeg);
        click(share, R.id.save);
        ContentResolver resolver = main.getContentResolver();
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> saved = shadowOf(resolver).getInsertStatements();
        assertEquals(2, saved.size());
        for (org.robolectric.shadows.ShadowContentResolver.InsertStatement row : saved) {
            assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
            assertEquals("DCIM/BeeScan", row.getContentValues().getAsString("relative_path"));
            assertTrue(row.getContentValues().getAsString("_display_name").matches("\\d+\\.jpeg"));
        }
    }

    @Test
    public void importedScansAreSavedToTheGalleryWhenSet() throws Exception { // J9
        // Both gallery options are switched on before the app starts.
        context.getSharedPreferences("beescan_sp", Context.MODE_PRIVATE).edit()
                .putBoolean("save_scan_pic", true).putBoolean("save_org_pic", true).commit();
        ArrayList<Uri> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Two 300 by 400 photos, dark gray with a white rectangle, are written as JPEG at
            // quality 90 into the cache and passed on as file URIs.
            android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888);
            photo.eraseColor(android.graphics.Color.DKGRAY);
            new android.graphics.Canvas(photo).drawRect(50, 60, 250, 340, new android.graphics.Paint() {{ setColor(android.graphics.Color.WHITE); }});
            File file = new File(context.getCacheDir(), "photo" + i + ".jpeg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(Uri.fromFile(file));
        }
        Intent incoming = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
        // The photos arrive at StartActivity; the main looper is moved 600 ms ahead before
        // MainActivity is followed from it, and the crop screen from MainActivity.
        StartActivity start = org.robolectric.Robolectric.buildActivity(StartActivity.class, incoming).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        MainActivity main = AppDriver.follow(start, MainActivity.class);
        CropMilPictureActivity crop = AppDriver.follow(main, CropMilPictureActivity.class);
        AppDriver.waitUntil(() -> crop.pages != null && crop.pages.size() == 2);
        // Saving asks for confirmation, and the count is taken only once the crop screen is
        // finishing.
        shadowOf(crop).clickMenuItem(R.id.save);
        click(sheet(), R.id.positive_tv);
        AppDriver.waitUntil(crop::isFinishing);
        // The two scans go to the gallery; the shared photos came from there and are not saved again.
        assertEquals(2, shadowOf(crop.getContentResolver()).getInsertStatements().size());
    }

    /** The enabled targets among QQ, WeChat, print and save. */
    static String enabled(View share) {
        // Builds a space-separated list of the enabled targets in the fixed order qq, wx, print,
        // save, or an empty string when none is enabled.
        String on = "";
        int[] ids = {R.id.qq, R.id.wx, R.id.print, R.id.save};
        String[] names = {"qq", "wx", "print", "save"};
        for (int i = 0; i < ids.length; i++) {
            if (share.findViewById(ids[i]).isEnabled()) on += " " + names[i];
        }
        return on.trim();
    }

    @Test
    public void shareTargetsFollowInstalledAppsZipAndFormat() throws Exception {
        AppDriver.makeDoc(AppDriver.allFiles(), "发票", 1);
        AppDriver.makeDoc(AppDriver.allFiles(), "合同", 1);
        MainActivity main = mainWithAllSelected(false);
        View root = main.getWindow().getDecorView();
        click(root, R.id.share_bt);
        View share = sheet();
        // With no chat apps installed, two unzipped documents enable only print, and turning zip
        // on leaves nothing enabled.
        assertEquals("print", enabled(share));
        click(share, R.id.sw);
        assertEquals("", enabled(share)); // zip on: no print; QQ and WeChat are still not installed
        installApps();
        click(root, R.id.share_bt);
        share = sheet();
        assertEquals("print", enabled(share)); // two documents unzipped
        // Once the apps are installed, zip on enables both chat targets with PDF and with JPEG;
        // unzipped JPEG offers print and save but no chat target.
        click(share, R.id.sw);
        assertEquals("qq wx", enabled(share));
        chooseFormat(share, R.id.format_jpeg);
        assertEquals("qq wx", enabled(share));
        click(share, R.id.sw);
        assertEquals("print save", enabled(share));
    }

    @Test
    public void sizeLabelsCountThePagesShared() throws Exception { // J12
        File folder = new File(AppDriver.allFiles(), "报表_FOLDER");
        long pages = 0;
        // pages sums bytes, not a page count: every file of the two-page document plus the first
        // file of 合同, read before the extra file is added.
        for (File page : AppDriver.makeDoc(folder, "一月", 2).listFiles()) pages += page.length();
        File doc = AppDriver.makeDoc(AppDriver.allFiles(), "合同", 1);
        pages += doc.listFiles()[0].length();
        java.nio.file.Files.write(new File(doc, ".org_1").toPath(), new byte[5000]); // an original, not shared
        MainActivity main = mainWithAllSelected(true);
        click(main.getWindow().getDecorView(), R.id.share_bt);
        View share = sheet();
        // The label shows only the summed size, so the 5000-byte file is left out; the medium
        // option shows half of it by integer division, so 9001 bytes would give formatSize(4500).
        assertEquals("PDF/A4/原图 （" + app.export.ShareExporter.formatSize(pages) + "）",
                ((TextView) share.findViewById(R.id.format_tv)).getText().toString());
        click(share, R.id.format_rl);
        View medium = sheet().findViewById(R.id.size_m);
        assertEquals("中（" + app.export.ShareExporter.formatSize(pages / 2) + "）",
                ((TextView) medium.findViewById(R.id.title_tv)).getText().toString());
    }
}
