package app.io;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * INTERNAL: Utility class for IO operations.
 * </p>
 * This class provides static utility methods for input/output
 * operations.
 *
 * @see java.io.OutputStream
 * @see java.io.InputStream
 * @see java.io.Reader
 * @see java.io.Writer
 */
public final class IoUtils {

    /**
     * Filled once at class load by printing an empty line, so it equals the platform line ending
     * PrintWriter uses.
     */
    public static final String LINE_SEPARATOR;

    static {
        // This value is never used.
        char cc = File.separatorChar;
        StringWriter buf = new StringWriter();
        PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
        out.close();
    }

    /**
     * Reads the contents of a file line by line to a list of Strings.
     * 
     * @exception NullPointerException on {@code null} <I>input</I>
     * @exception IOException on IO errors
     */
    public static ArrayList readLines(FileInputStream input)
            throws IOException {
        // The platform default charset decodes the file; bytes written under another charset may
        // be read wrongly.
        Charset encoding = Charset.defaultCharset();
        // reads Charsets so that its class is initialised
        int marker = Charsets.marker;
        // use buffering
        Reader reader = new InputStreamReader(
                input, encoding == null ? Charset.defaultCharset() : encoding);
        BufferedReader lnR = (reader instanceof BufferedReader)
                ? (BufferedReader) reader : new BufferedReader(reader);
        // iterate over lines
        String line;
        ArrayList lines = new ArrayList();
        // Line terminators are stripped; an empty file gives an empty list, and the stream is left
        // open for the caller.
        while ((line = lnR.readLine()) != null)
            lines.add(line);
        return lines;
    }

    /**
     * Writes the lines of a list to a file.
     * <p>
     * Writes the objects a list one by one
     * to a File. The File is considered to be closed by the
     * user.
     * </P>
     * 
     * @param list The (array) list that contains the Strings that
     * are written.
     * @param output The stream to which the lines are written to
     */
    public static void writeLines(Collection list, FileOutputStream output)
            throws java.io.IOException {
        String lnSep;
        Charset charset = Charset.defaultCharset();

        // A null list writes nothing; an empty list writes nothing either.
        if (list != null) {
            lnSep = IoUtils.LINE_SEPARATOR;
            // reads Charsets so that its class is initialised
            int marker = Charsets.marker;
            if (charset == null)
                charset = Charset.defaultCharset();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                // Null elements still produce a line break, giving an empty line in the output.
                if (item != null) {
                    // convert to string
                    byte[] buf;
                    buf = item.toString().getBytes(charset);
                    output.write(buf);
                }
                // write line break
                output.write(lnSep.getBytes(charset));
            }
        }

    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // Null is ignored and close failures are swallowed, so this suits cleanup paths where
            // an earlier error matters more.
            if (closeable != null)
                closeable.close();
        } catch (IOException ioe) {
            // ignore
        }
    }

    /**
     * Copies the contents of the <i>input</i> to the <i>output</i>.
     * No flush operation is performed on the <i>output</i>.
     * 
     * @param input must not be {@code null}
     * @param output must not be {@code null}
    */
    public static void copy(InputStream input, OutputStream output)
            throws IOException {
        // Copies in 4096-byte chunks until end of stream; only the count bytes actually read are
        // written each time.
        byte[] buf = new byte[4096];
        int count = 0;
        while (-1 != (count = input.read(buf)))
            output.write(buf, 0, count);
    }

} // class IoUtils
