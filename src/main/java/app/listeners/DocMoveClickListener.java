package app.listeners;

import android.content.Intent;
import android.view.View;

import com.elnovel.beescan.ui.DocMoveActivity;
import com.elnovel.beescan.ui.MainActivity;

import model.DocumentItem;

import java.util.ArrayList;

/**
 * Click handler whose meaning depends on mode: 0 treats the target as a MainActivity and opens the
 * move screen for the selected documents. (The shrinker had merged a Material library callback into
 * this class as another mode; it is not the app's and is left out.)
 */
public final class DocMoveClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public DocMoveClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.morePopup.dismiss();
                // With nothing selected the menu is still dismissed but no move screen is started.
                if (mainActivity.selectedItems.size() > 0) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (DocumentItem documentItem : mainActivity.selectedItems) {
                        arrayList.add(documentItem.path);
                    }
                    Intent intent = new Intent(mainActivity, DocMoveActivity.class);
                    intent.putExtra("dataType", 0);
                    // The move screen starts from the "所有文件" folder under rootPath.
                    intent.putExtra("parent_path", mainActivity.rootPath + "/所有文件");
                    intent.putExtra("action", 1);
                    intent.putStringArrayListExtra("doc", arrayList);
                    // Request code 20009 is how MainActivity recognises this result.
                    mainActivity.startActivityForResult(intent, 20009);
                    return;
                }
                return;
        }
    }
}
