/*
 * Handles item taps on document lists and rich-content commits from an input method, each on
 * behalf of an owner object whose expected type depends on the path. In onItemClick, kind 1 treats
 * owner as a FolderActivity and any other kind treats it as a MainActivity. In select mode a tap
 * toggles the item in the owner's selectedItems, rebuilds the folder and empty-document flags,
 * updates the select-all button, menu and title count, and pushes the selection to the adapter.
 * Outside select mode it starts FolderActivity or EditDocumentActivity for a result. commitInput
 * treats owner as a View and hands the committed content to ViewCompat.performReceiveContent;
 * ContentInputConnection calls it.
 */
package app.input;

import android.content.ClipData;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.elnovel.beescan.R;
import com.elnovel.beescan.ui.EditDocumentActivity;
import com.elnovel.beescan.ui.FolderActivity;
import com.elnovel.beescan.ui.MainActivity;


import model.DocumentItem;
import model.OnItemClickListener;

/**
 * kind chooses both the onItemClick branch and the type owner is cast to, while commitInput casts
 * owner to View instead. An instance used for input must therefore be built with a View owner.
 */
public final class DocumentItemClickListener implements CommitContentListener, OnItemClickListener {
    public final int kind;
    public final Object owner;

    // kind 1 handles clicks in FolderActivity, any other kind in MainActivity
    @Override
    public final void onItemClick(int position) {
        // Each branch casts owner to its activity type, so a kind that does not match the owner's
        // class throws ClassCastException on the first tap.
        switch (this.kind) {
            case 1:
                {
                    FolderActivity folderActivity = (FolderActivity) this.owner;
                    // Only types 0 (folder) and 1 (document) react; an item of any other type
                    // falls through to the return with no effect.
                    DocumentItem item = folderActivity.displayItems.get(position);
                    int type = item.type;
                    if (type <= 1) {
                        if (folderActivity.isSelectMode) {
                            // Removing an item cannot tell whether it was the only folder or empty
                            // document, so both flags are cleared and rebuilt from the items that
                            // remain.
                            if (folderActivity.selectedItems.contains(item)) {
                                folderActivity.selectedItems.remove(item);
                                folderActivity.hasFolderSelected = false;
                                folderActivity.hasEmptyDocSelected = false;
                                for (DocumentItem checked : folderActivity.selectedItems) {
                                    int checkedType = checked.type;
                                    if (checkedType == 0) {
                                        folderActivity.hasFolderSelected = true;
                                        continue;
                                    }
                                    // A document counts as empty when its pageCount is zero or
                                    // negative. Both flags go to updateMenuState.
                                    if (checkedType == 1 && checked.fileCount <= 0) {
                                        folderActivity.hasEmptyDocSelected = true;
                                    }
                                }
                            } else {
                                // Adding can only turn flags on, so no rescan is needed. A
                                // non-folder here is type 1, and fileCount <= 0 marks it empty.
                                folderActivity.selectedItems.add(item);
                                if (item.type == 0) {
                                    folderActivity.hasFolderSelected = true;
                                } else if (item.fileCount <= 0) {
                                    folderActivity.hasEmptyDocSelected = true;
                                }
                            }
                            if (folderActivity.selectedItems.size() > 0) {
                                folderActivity.selectionMenu.setVisibility(View.VISIBLE);
                                int folderCount = folderActivity.folderItems.size();
                                int total = folderActivity.docItems.size() + folderCount;
                                TextView button;
                                String label;
                                // Select-all compares against every folder and document. With 3
                                // folders and 5 documents, total is 8, so the eighth selected item
                                // switches the button to the unselect label.
                                if (folderActivity.selectedItems.size() >= total) {
                                    folderActivity.isSelectAll = true;
                                    button = folderActivity.selectAllBt;
                                    label = folderActivity.getResources().getString(R.string.unselect_all);
                                } else {
                                    folderActivity.isSelectAll = false;
                                    button = folderActivity.selectAllBt;
                                    label = folderActivity.getResources().getString(R.string.select_all);
                                }
                                button.setText(label);
                            } else {
                                // With nothing selected the menu hides and the button returns to
                                // the select label, but isSelectMode stays on.
                                folderActivity.isSelectAll = false;
                                folderActivity.selectAllBt.setText(folderActivity.getResources().getString(R.string.select_all));
                                folderActivity.selectionMenu.setVisibility(View.GONE);
                            }
                            // Runs even for an empty selection, in which case both flags are false
                            // after the rescan above.
                            folderActivity.updateMenuState(folderActivity.hasEmptyDocSelected, folderActivity.hasFolderSelected);
                            int count = folderActivity.selectedItems.size();
                            // The title combines fixed text with the current selection count.
                            folderActivity.titleTv.setText("\u5df2\u9009\u4e2d" + count + "\u9879");
                            // The selection list is handed to the adapter and the whole list is
                            // redrawn after every toggle.
                            folderActivity.adapter.setSelectedItems(folderActivity.selectedItems);
                            folderActivity.adapter.notifyDataSetChanged();
                        } else {
                            String path = item.path;
                            Intent intent;
                            int requestCode;
                            if (type == 0) {
                                intent = new Intent(folderActivity, FolderActivity.class);
                                intent.putExtra("parent_path", path);
                                // Folders use request code 20004 and documents 20005; the
                                // MainActivity branch below uses the same codes.
                                requestCode = 20004;
                            } else {
                                intent = new Intent(folderActivity, EditDocumentActivity.class);
                                intent.putExtra("path", path);
                                requestCode = 20005;
                            }
                            folderActivity.startActivityForResult(intent, requestCode);
                        }
                    }
                    return;
                }
            default:
                {
                    MainActivity mainActivity = (MainActivity) this.owner;
                    String[] letters = MainActivity.LETTERS;
                    Log.e("click doc", mainActivity.viewMode + "  " + mainActivity.selectMode);
                    DocumentItem item;
                    int total;
                    // viewMode 0 reads from recentItems and measures select-all against its size.
                    // Other modes read displayItems, measure against folders plus documents, and
                    // return at once for items of type above 1.
                    if (mainActivity.viewMode == 0) {
                        item = mainActivity.recentItems.get(position);
                        total = mainActivity.recentItems.size();
                    } else {
                        item = mainActivity.displayItems.get(position);
                        total = mainActivity.folderItems.size() + mainActivity.docItems.size();
                        if (item.type > 1) {
                            return;
                        }
                    }
                    int type = item.type;
                    if (mainActivity.selectMode) {
                        // An item whose name equals this fixed text can never be selected; tapping
                        // it in select mode does nothing.
                        if (!"\u6536\u85cf".equals(item.name)) {
                            if (mainActivity.selectedItems.contains(item)) {
                                // Same clear-and-rescan of both flags as in the FolderActivity
                                // branch.
                                mainActivity.selectedItems.remove(item);
                                mainActivity.selectionHasFolder = false;
                                mainActivity.selectionHasEmpty = false;
                                for (DocumentItem selected : mainActivity.selectedItems) {
                                    int selectedType = selected.type;
                                    if (selectedType == 0) {
                                        mainActivity.selectionHasFolder = true;
                                        continue;
                                    }
                                    if (selectedType == 1 && selected.fileCount <= 0) {
                                        mainActivity.selectionHasEmpty = true;
                                    }
                                }
                            } else {
                                mainActivity.selectedItems.add(item);
                                if (item.type == 0) {
                                    mainActivity.selectionHasFolder = true;
                                } else if (item.fileCount <= 0) {
                                    mainActivity.selectionHasEmpty = true;
                                }
                            }
                            if (mainActivity.selectedItems.size() > 0) {
                                mainActivity.selectionMenu.setVisibility(View.VISIBLE);
                                TextView button;
                                Resources resources;
                                int labelId;
                                // For example, with 4 recent items in viewMode 0, selecting the
                                // fourth one sets allSelected and shows the unselect label.
                                if (mainActivity.selectedItems.size() >= total) {
                                    mainActivity.allSelected = true;
                                    button = mainActivity.selectAllBtn;
                                    resources = mainActivity.getResources();
                                    labelId = R.string.unselect_all;
                                } else {
                                    mainActivity.allSelected = false;
                                    button = mainActivity.selectAllBtn;
                                    resources = mainActivity.getResources();
                                    labelId = R.string.select_all;
                                }
                                button.setText(resources.getString(labelId));
                                // Unlike the FolderActivity branch, the action state is refreshed
                                // only while something is selected.
                                mainActivity.updateSelectActions(mainActivity.selectionHasEmpty, mainActivity.selectionHasFolder);
                            } else {
                                // An empty selection hides the menu but leaves selectMode on, so
                                // the next tap selects again.
                                mainActivity.selectionMenu.setVisibility(View.GONE);
                                mainActivity.allSelected = false;
                                mainActivity.selectAllBtn.setText(mainActivity.getResources().getString(R.string.select_all));
                            }
                            int count = mainActivity.selectedItems.size();
                            mainActivity.titleTv.setText("\u5df2\u9009\u4e2d" + count + "\u9879");
                            mainActivity.adapter.setSelectedItems(mainActivity.selectedItems);
                            mainActivity.adapter.notifyDataSetChanged();
                        }
                    } else {
                        String path = item.path;
                        Log.e("click doc", path + "  ");
                        if (type == 0) {
                            Intent intent = new Intent(mainActivity, FolderActivity.class);
                            intent.putExtra("parent_path", path);
                            mainActivity.startActivityForResult(intent, 20004);
                        } else {
                            // Unlike the FolderActivity branch, the document's fileCount is also
                            // passed on as pageCount.
                            int pageCount = item.fileCount;
                            Intent intent = new Intent(mainActivity, EditDocumentActivity.class);
                            intent.putExtra("path", path);
                            intent.putExtra("pageCount", pageCount);
                            mainActivity.startActivityForResult(intent, 20005);
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Returns true only when performReceiveContent returns null, meaning the view's receiver
     * consumed all of the content. Returns false when the permission request throws or some
     * content is handed back unconsumed.
     */
    public final boolean commitInput(InputContentInfoCompat inputContent, int flags, Bundle extras) {
        // owner must be a View here, or this cast throws ClassCastException.
        View view = (View) this.owner;
        int sdkInt = Build.VERSION.SDK_INT;
        boolean handled = false;
        // flag 1 asks for read permission on the content URI
        if (sdkInt >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                // Read permission is requested before the content is handed on, so the receiver
                // can open the URI. A failure is logged and ends the call without touching the
                // view.
                inputContent.requestPermission();
            } catch (Exception exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", exception);
                return handled;
            }
            InputContentInfo info = (InputContentInfo) inputContent.unwrap();
            // The put goes into a copy, leaving the caller's Bundle unchanged. The raw
            // InputContentInfo is attached under the AndroidX key so a receiver can get it back.
            extras = extras == null ? new Bundle() : new Bundle(extras);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        // The clip carries only the content URI, labelled with the input content's description.
        ClipData clip = new ClipData(inputContent.getDescription(), new ClipData.Item(inputContent.getContentUri()));
        // source 2: content comes from the input method
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(inputContent.getLinkUri());
        builder.setExtras(extras);
        if (ViewCompat.performReceiveContent(view, builder.build()) == null) {
            handled = true;
        }
        return handled;
    }

    public DocumentItemClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
