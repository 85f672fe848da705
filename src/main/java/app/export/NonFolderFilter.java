package app.export;

import java.io.File;
import java.io.FileFilter;

public final class NonFolderFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String path = file.getName();
        return file.isDirectory() && !path.endsWith("_FOLDER");
    }
}
