/*
 * Accepts any entry whose name ends in ".jpeg", ignoring case; ".jpg" does not match.
 */
package app.export;

import java.io.File;
import java.io.FileFilter;

public final class JpegFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        return name.toLowerCase().endsWith(".jpeg");
    }
}
