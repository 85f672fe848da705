/*
 * Accepts only directories whose names do not end in "_FOLDER"; files are rejected.
 */
package app.export;

import java.io.File;
import java.io.FileFilter;

public final class NonFolderFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        return file.isDirectory() && !name.endsWith("_FOLDER");
    }
}
