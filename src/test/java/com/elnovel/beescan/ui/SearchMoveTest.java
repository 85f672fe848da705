/*
 * Drives the search screen and the document move/copy picker through the running app under
 * Robolectric, on real files laid out under AppDriver.allFiles(). Folders are directories with a
 * _FOLDER suffix, and the lists show them without it. The helpers open search from the main
 * screen, type a query and let the looper settle, and tap picker rows by name. Each test then
 * checks list titles, started intents, returned results, files on disk and stored rows read back
 * through column. Results between nested screens are handed over by hand through the shadows, so
 * the order of follow, receiveResult and callOnActivityResult calls matters.
 */
package com.elnovel.beescan.ui;

import static com.elnovel.beescan.ui.FolderScreenTest.column;
import static com.elnovel.beescan.ui.FolderScreenTest.confirm;
import static com.elnovel.beescan.ui.FolderScreenTest.doc;
import static com.elnovel.beescan.ui.FolderScreenTest.edit;
import static com.elnovel.beescan.ui.FolderScreenTest.openFolder;
import static com.elnovel.beescan.ui.FolderScreenTest.row;
import static com.elnovel.beescan.ui.FolderScreenTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.AppDriver;
import com.elnovel.beescan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.DocumentItem;

@RunWith(RobolectricTestRunner.class)
public class SearchMoveTest {

    /**
     * Clicking the main screen's search field starts SearchActivity; follow returns that started
     * screen, and idle lets its first work finish before the caller types.
     */
    static SearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.search_et).performClick();
        SearchActivity search = AppDriver.follow(main, SearchActivity.class);
        AppDriver.idle();
        return search;
    }

    /**
     * Setting the text is enough to run the query; idle lets the result list refresh before the
     * caller reads it.
     */
    static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_et)).setText(text);
        AppDriver.idle();
    }

    /**
     * Sorts the titles so assertions don't depend on list order; String order is by char code, so
     * capitals come first and the result reads "Invoices", "Old INVOICE", "invoice-A".
     */
    static List<String> sorted(RecyclerView list) throws Exception {
        List<String> names = titles(list);
        Collections.sort(names);
        return names;
    }

    /** Taps the picker's row with the given name. */
    static void pick(DocMoveActivity move, String name) {
        // The picker fills its rows after it opens, so this waits for docs before looking up the
        // name.
        AppDriver.waitUntil(() -> move.docs.size() > 0);
        ListView list = move.findViewById(R.id.listView);
        for (int i = 0; i < move.docs.size(); i++) {
            if (move.docs.get(i).name.equals(name)) {
                // performItemClick needs a row view, so one is built from the adapter at the same
                // position, and the position doubles as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppDriver.idle();
                return;
            }
        }
        // A name missing from docs fails the test here instead of leaving the click untried.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void searchFindsNamesAnywhereUnderTheRootAndTabsNarrowIt() throws Exception {
        // Two nested folders with a document in each, a root document, and an empty folder made
        // only with mkdirs.
        File work = new File(AppDriver.allFiles(), "工作_FOLDER");
        File reports = new File(work, "Invoices_FOLDER");
        AppDriver.makeDoc(work, "invoice-A", 1);
        AppDriver.makeDoc(reports, "Old INVOICE", 1);
        AppDriver.makeDoc(AppDriver.allFiles(), "合同", 1);
        new File(AppDriver.allFiles(), "收藏_FOLDER").mkdirs();
        SearchActivity search = openSearch(AppDriver.startMain());
        RecyclerView list = search.findViewById(R.id.recyclerView);

        // The query ignores case and reaches any depth, and folders match too: the nested Invoices
        // folder, the document inside it and the one in 工作 are found, while 合同 is not.
        type(search, "Invoice");
        assertEquals(Arrays.asList("Invoices", "Old INVOICE", "invoice-A"), sorted(list));
        // The folder tab leaves only the folder, and the document tab leaves only the two
        // documents.
        search.findViewById(R.id.tab_folder).performClick();
        assertEquals(Arrays.asList("Invoices"), titles(list));
        search.findViewById(R.id.tab_doc).performClick();
        assertEquals(Arrays.asList("Old INVOICE", "invoice-A"), sorted(list));
        // 收 matches only the folder made by mkdirs alone; neither tab lists it, and the empty-list
        // image shows instead.
        type(search, "收");
        assertEquals(0, titles(list).size());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data_iv).getVisibility());
        search.findViewById(R.id.tab_folder).performClick();
        assertEquals(0, titles(list).size());
        // A query of a single space finds nothing either.
        type(search, " ");
        assertEquals(0, titles(list).size());
    }

    @Test
    public void openResultsAndCloseReturningChanged() throws Exception {
        File work = new File(AppDriver.allFiles(), "工作_FOLDER");
        File doc = AppDriver.makeDoc(work, "发票", 3);
        MainActivity main = AppDriver.startMain();
        SearchActivity search = openSearch(main);
        RecyclerView list = search.findViewById(R.id.recyclerView);

        // A folder result opens FolderActivity on that folder's directory.
        type(search, "工");
        row(list, "工作").performClick();
        FolderActivity folder = AppDriver.follow(search, FolderActivity.class);
        assertEquals(work.getPath(), folder.parentPath);

        type(search, "发");
        row(list, "发票").performClick();
        // A document result is not followed; its intent is read to check the path and page count
        // it carries.
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(EditDocumentActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(doc.getPath(), edit.getStringExtra("path"));
        assertEquals(3, edit.getIntExtra("pageCount", 0));
        // The document is renamed on disk before the editor's RESULT_OK comes back, so the search
        // that runs afterwards must no longer find 发票.
        doc.renameTo(new File(work, "收据"));
        shadowOf(search).receiveResult(edit, Activity.RESULT_OK, null);
        type(search, "发");
        assertEquals(0, titles(list).size());

        // After the editor came back OK, cancel finishes search with RESULT_OK as well.
        search.findViewById(R.id.search_cancel_tv).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    @Test
    public void pickAFolderToMoveDocumentsIntoAndClashesGetANewName() throws Exception {
        // Both folders hold a document named 发票, so moving one into the other clashes.
        File work = new File(AppDriver.allFiles(), "工作_FOLDER");
        File other = new File(AppDriver.allFiles(), "其他_FOLDER");
        File doc = doc(work, "发票", 1);
        doc(other, "发票", 1);
        MainActivity main = AppDriver.startMain();
        // The 1000 given for both paths is the baseline that the updateAt check after the move
        // must exceed.
        FolderScreenTest.row(doc.getPath(), 1000);
        FolderScreenTest.row(other.getPath(), 1000);
        FolderActivity folder = openFolder(main, "工作");
        // The long press puts the document in select mode; the more popup then offers move.
        row(folder.<RecyclerView>findViewById(R.id.recyclerView), "发票").performLongClick();
        folder.findViewById(R.id.more_bt).performClick();
        folder.morePopup.getContentView().findViewById(R.id.move_ll).performClick();
        DocMoveActivity root = AppDriver.follow(folder, DocMoveActivity.class);

        // Both picks are made on root: picking the document's own folder opens a picker with save
        // disabled, while picking 其他 opens one with save enabled.
        pick(root, "工作");
        DocMoveActivity source = AppDriver.follow(root, DocMoveActivity.class);
        assertFalse(source.findViewById(R.id.save_tv).isEnabled());
        pick(root, "其他");
        DocMoveActivity target = AppDriver.follow(root, DocMoveActivity.class);
        assertTrue(target.findViewById(R.id.save_tv).isEnabled());
        target.findViewById(R.id.save_tv).performClick();
        confirm();
        // The clash gives the moved directory the name 发票(1); the old directory is gone, the new
        // path has a stored row, and other's updateAt has risen past 1000.
        File moved = new File(other, "发票(1)");
        assertTrue(moved.isDirectory());
        assertFalse(doc.exists());
        assertNotNull(column("_id", moved.getPath()));
        assertTrue(Long.parseLong(column("updateAt", other.getPath())) > 1000);
        assertTrue(target.isFinishing());
        // The finishing picker returns the new path in its result intent.
        Intent result = shadowOf(target).getResultIntent();
        assertEquals(moved.getPath(), result.getStringExtra("path"));

        // Handing that result to the root picker makes it finish too.
        shadowOf(root).receiveResult(target.getIntent(), Activity.RESULT_OK, result);
        assertTrue(root.isFinishing());
        // Nested pickers start equal intents, so the result goes to the folder screen by its code.
        shadowOf(folder).callOnActivityResult(20009, shadowOf(root).getResultCode(), result);
        // With its only document moved out, the folder screen's list is empty.
        assertEquals(0, titles(folder.findViewById(R.id.recyclerView)).size());
    }

    @Test
    public void pickADocumentToCopyPagesIntoNumberedAfterItsOwn() throws Exception {
        // A two-page source and a three-page target, both at the root.
        File source = AppDriver.makeDoc(AppDriver.allFiles(), "发票", 2);
        File target = AppDriver.makeDoc(AppDriver.allFiles(), "合同", 3);
        MainActivity main = AppDriver.startMain();
        main.findViewById(R.id.file_bt).performClick();
        row(main.findViewById(R.id.recyclerView), "发票").performClick();
        EditDocumentActivity edit = AppDriver.follow(main, EditDocumentActivity.class);
        AppDriver.waitUntil(() -> edit.pages.size() == 2);
        edit.findViewById(R.id.select_bt).performClick();
        SelectDocPageActivity select = AppDriver.follow(edit, SelectDocPageActivity.class);
        AppDriver.idle();
        // Selecting every page and copying opens the picker on documents, where picking 合同 asks
        // for confirmation.
        select.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
        select.findViewById(R.id.copy_bt).performClick();
        DocMoveActivity move = AppDriver.follow(select, DocMoveActivity.class);

        pick(move, "合同");
        confirm();
        assertTrue(move.isFinishing());
        // The target ends with five jpeg files, its own three plus the two copies numbered 4 and 5
        // after them, and exactly one cover among them; the source keeps its two.
        String[] pages = target.list((dir, name) -> name.endsWith(".jpeg"));
        Arrays.sort(pages);
        assertEquals(5, pages.length);
        assertEquals(1, Arrays.stream(pages).filter(n -> n.endsWith("_COVER.jpeg")).count());
        assertTrue(Arrays.toString(pages), Arrays.stream(pages).anyMatch(n -> n.endsWith("_4.jpeg")));
        assertTrue(Arrays.stream(pages).anyMatch(n -> n.endsWith("_5.jpeg")));
        assertEquals(2, source.list((dir, name) -> name.endsWith(".jpeg")).length);
    }

    @Test
    public void createAFolderInsideThePicker() throws Exception {
        File work = new File(AppDriver.allFiles(), "工作_FOLDER");
        AppDriver.makeDoc(work, "发票", 1);
        FolderActivity folder = openFolder(AppDriver.startMain(), "工作");
        row(folder.<RecyclerView>findViewById(R.id.recyclerView), "发票").performLongClick();
        folder.findViewById(R.id.more_bt).performClick();
        // The copy entry opens the picker at the root, so a folder made there lands directly under
        // allFiles.
        folder.morePopup.getContentView().findViewById(R.id.copy_ll).performClick();
        DocMoveActivity move = AppDriver.follow(folder, DocMoveActivity.class);

        // The new folder appears on disk with the _FOLDER suffix and a stored row, and the
        // picker's list grows to two entries.
        move.findViewById(R.id.new_doc_tv).performClick();
        edit("票据");
        File created = new File(AppDriver.allFiles(), "票据_FOLDER");
        assertTrue(created.isDirectory());
        assertNotNull(column("_id", created.getPath()));
        AppDriver.waitUntil(() -> move.docs.size() == 2);
        // A second folder with the same name is refused with the toast 文件已存在.
        move.findViewById(R.id.new_doc_tv).performClick();
        edit("票据");
        assertEquals("文件已存在", ShadowToast.getTextOfLatestToast());

        // Leaving by the home button returns 30005, and the folder screen that receives it leaves
        // select mode.
        move.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(30005, shadowOf(move).getResultCode());
        shadowOf(folder).receiveResult(move.getIntent(), 30005, null);
        assertFalse(folder.isSelectMode);
    }
}
