/*
 * Handles the two actions of a page's popup menu in the document editor, chosen by mode. Mode 0
 * opens a bottom share dialog for the page at position: it fills the activity's export list and
 * size total, resets the share options, then wires the dialog's views to listeners built on the
 * activity. Any other mode makes that page the document cover by moving the "_COVER" marker
 * between page names and files, then refreshes the page grid. Both paths dismiss the popup last.
 */
package app.listeners;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.view.ShareMenu;

import java.io.File;
import java.util.ArrayList;

import app.export.FileUtils;
import app.pages.PageAdapter;
import app.pages.PageListAdapter2;
import model.PageItem;
import text.Strings;
import db.DbUtils;

public final class EditDocumentClickListener implements View.OnClickListener {
   /**
    * 0 selects sharing; any other value selects setting the cover.
    */
   public final int mode;
   public final EditDocumentActivity activity;
   public final PopupWindow popup;
   /**
    * Index into activity.pages of the page the popup was opened for.
    */
   public final int position;

   public EditDocumentClickListener(EditDocumentActivity activity, int position, PopupWindow popup, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.position = position;
      this.popup = popup;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
         case 0: {
            EditDocumentActivity activity = this.activity;
            int position = this.position;
            PopupWindow popup = this.popup;
            // At first only the tapped page is exported; the dialog's page list gets a selection
            // listener further down.
            ArrayList<PageItem> list = new ArrayList<>();
            list.add(activity.pages.get(position));
            // The total starts at zero and adds each exported file's byte length; File.length
            // gives 0 for a missing file. Example: one 250000-byte page gives originalSize 250000.
            activity.originalSize = 0L;
            (activity.exportPages = new ArrayList<>()).addAll(list);
            for (PageItem page : list) {
               String path = page.path;
               File file = new File(path);
               long size = activity.originalSize;
               activity.originalSize = file.length() + size;
            }
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pages, null);
            (activity.otherDialog = new Dialog(activity, R.style.MyDialog)).setContentView(dialogView);
            activity.otherDialog.show();
            // Each opening resets the chosen format, size mode and zip flag, so a new share starts
            // from these defaults.
            activity.savedFormat = 0;
            activity.sizeMode = 0;
            activity.zipExport = false;
            // A setting of 6 means the custom size stored under share_page_size is used; any other
            // value is the size itself. Example: setting 6 with share_page_size 3 gives pageSize
            // 3, and setting 2 gives 2. If neither key is stored, both default to 1.
            int sizeSetting = activity.prefs.getInt("setting_share_page_size", 1);
            activity.pageSize = sizeSetting == 6 ? activity.prefs.getInt("share_page_size", 1) : sizeSetting;
            TextView titleView = (TextView) dialogView.findViewById(R.id.title_tv);
            RecyclerView pageList = (RecyclerView) dialogView.findViewById(R.id.page_list);
            activity.formatText = (TextView) dialogView.findViewById(R.id.format_tv);
            View formatLayout = dialogView.findViewById(R.id.format_rl);
            Switch zipSwitch = (Switch) dialogView.findViewById(R.id.sw);
            View emailMenu = dialogView.findViewById(R.id.email);
            ShareMenu qqMenu = (ShareMenu) dialogView.findViewById(R.id.qq);
            ShareMenu wechatMenu = (ShareMenu) dialogView.findViewById(R.id.wx);
            activity.printMenu = (ShareMenu) dialogView.findViewById(R.id.print);
            activity.saveMenu = (ShareMenu) dialogView.findViewById(R.id.save);
            View moreMenu = dialogView.findViewById(R.id.more);
            // Save starts disabled, matching savedFormat having just been reset to 0.
            activity.saveMenu.setEnabled(false);
            // The title joins a fixed prefix with the export page count, which is 1 when the
            // dialog opens.
            titleView.setText("\u5df2\u9009\u4e2d" + activity.exportPages.size() + "\u9875");
            // A share target whose app package is not installed is shown disabled.
            boolean qqInstalled = FileUtils.isPackageInstalled(activity, "com.tencent.mobileqq");
            boolean wechatInstalled = FileUtils.isPackageInstalled(activity, "com.tencent.mm");
            if (!qqInstalled) {
               qqMenu.setEnabled(false);
            }
            if (!wechatInstalled) {
               wechatMenu.setEnabled(false);
            }
            if (activity.zipExport) {
               activity.printMenu.setEnabled(false);
            }
            if (activity.zipExport) {
               zipSwitch.setChecked(true);
            } else {
               zipSwitch.setChecked(false);
            }
            activity.formatText.setText(activity.formatLabel());
            zipSwitch.setOnCheckedChangeListener(new CheckedChangeListener2(activity, 0));
            // Pages scroll horizontally in the dialog.
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            pageList.setLayoutManager(manager);
            pageList.addItemDecoration(new DocPageSpacingDecoration(activity));
            PageListAdapter2 adapter = new PageListAdapter2(activity);
            ArrayList<PageItem> pages = activity.pages;
            // The adapter's own list is cleared and refilled with the document's pages, and the
            // exported pages are marked as selected.
            adapter.pages.clear();
            adapter.pages.addAll(pages);
            adapter.setSelectedPages(activity.exportPages);
            pageList.setAdapter(adapter);
            adapter.listener = new PageSelectionListener2(activity, adapter, titleView);
            formatLayout.setOnClickListener(new EditDocumentMenuListener(activity, 3));
            emailMenu.setOnClickListener(new ShareChannelListener(activity, 0));
            qqMenu.setOnClickListener(new ShareTargetListener(activity, 1));
            wechatMenu.setOnClickListener(new ShareChannelListener(activity, 1));
            activity.printMenu.setOnClickListener(new ShareTargetListener(activity, 2));
            moreMenu.setOnClickListener(new ShareDocumentsListener(activity));
            activity.saveMenu.setOnClickListener(new SaveImagesListener(activity));
            // The dialog window loses its decor padding and sits at the bottom, full width and as
            // tall as its content.
            Window window = activity.otherDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            popup.dismiss();
            return;
         }
         default: {
            EditDocumentActivity activity = this.activity;
            int position = this.position;
            PopupWindow popup = this.popup;
            int coverIndex = activity.coverIndex;
            // Picking the page that is already the cover changes nothing except closing the popup.
            if (position != coverIndex) {
               activity.dataChanged = true;
               PageItem oldCover = activity.pages.get(coverIndex);
               String oldName = oldCover.name;
               // Only a name ending in the suffix is stripped. Example: "p3_COVER" at
               // dir/p3_COVER.jpeg becomes "p3" at dir/p3.jpeg.
               if (oldName.endsWith("_COVER")) {
                  String name = oldName.replace("_COVER", "");
                  String path = oldCover.path;
                  File file = new File(path);
                  File renamed = new File(file.getParent(), name + ".jpeg");
                  // The model follows the file only when the rename succeeds.
                  if (file.renameTo(renamed)) {
                     oldCover.name = name;
                     oldCover.path = renamed.getPath();
                  }
               }
               PageItem newCover = activity.pages.get(position);
               String path = newCover.path;
               // Example: "p5" becomes "p5_COVER", and its file becomes p5_COVER.jpeg in the same
               // directory. The new path always ends in ".jpeg", whatever the old extension was.
               String name = Strings.concat(new StringBuilder(), newCover.name, "_COVER");
               File file = new File(path);
               File renamed = new File(file.getParent(), name + ".jpeg");
               if (file.renameTo(renamed)) {
                  newCover.name = name;
                  newCover.path = renamed.getPath();
               }
               // The document's modified time in the database is set to now.
               DbUtils.updateModifiedTime(activity.db, System.currentTimeMillis(), activity.docPath);
               activity.coverIndex = position;
               PageAdapter pageAdapter = activity.pageAdapter;
               ArrayList<PageItem> pages = activity.pages;
               // The grid adapter's list is refilled from activity.pages so that the renamed items
               // show after notifyDataSetChanged.
               pageAdapter.pages.clear();
               pageAdapter.pages.addAll(pages);
               activity.pageAdapter.notifyDataSetChanged();
            }
            popup.dismiss();
            return;
         }
      }
   }
}
