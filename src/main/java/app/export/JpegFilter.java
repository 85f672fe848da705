package app.export;

import java.io.File;
import java.io.FileFilter;

public final class JpegFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String path = file.getName();
        return path.toLowerCase().endsWith(".jpeg");
    }
}
