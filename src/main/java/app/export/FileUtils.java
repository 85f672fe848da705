/*
 * Helpers for names, paths, dates and device checks used when storing and listing files. The date
 * formatters share the 17-digit yyyyMMddHHmmssSSS pattern, which formatTimestamp writes and
 * formatDate parses, and freeTimestamp builds unique names from it. The unique*Name methods probe
 * numbered variants "(1)", "(2)" and so on until the path is free, returning only the new name and
 * not the full path.
 */
package app.export;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileUtils {

    /**
     * Each character in U+4E00..U+9FA5 becomes the first letter of its first pinyin reading; every
     * other character is kept. Leading and trailing whitespace is trimmed first.
     */
    public static String toPinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder output = new StringBuilder();
        text = text.trim();
        char[] input = text.toCharArray();
        String[] output_tmp = null;
        try {
            for (int i = 0; i < input.length; i++) {
                // Each character is tested on its own, so the pattern matches a single CJK
                // ideograph in the basic range; for example "张三 abc" becomes "zs abc".
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    output_tmp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                    output.append(output_tmp[0].charAt(0));
                } else
                    output.append(Character.toString(input[i]));
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return output.toString();
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 so the result rounds to the nearest pixel
        return (int) (dp * density + 0.5f);
    }

    /**
     * Turns a 17-digit timestamp into yyyy/MM/dd; an unparsable string gives an empty string.
     */
    public static String formatDate(String dateString) {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
        Date date;
        String formatted = "";
        try {
            date = dateFormat1.parse(dateString);
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
            formatted = dateFormat2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    public static String formatDateMinute(long dateLong) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd/ HH:mm", Locale.ENGLISH);
        Date date = new Date(dateLong);
        String formatted = dateFormat.format(date);
        return formatted;
    }

    public static String formatMonth(long dateLong) {
        // Month number without zero padding, followed by the literal suffix in the pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月", Locale.ENGLISH);
        Date date = new Date(dateLong);
        String formatted = dateFormat.format(date);
        return formatted;
    }

    public static String formatYearMonth(long dateLong) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月", Locale.ENGLISH);
        Date date = new Date(dateLong);
        String formatted = dateFormat.format(date);
        return formatted;
    }

    /**
     * Uses the default time zone; the 17 digits sort in time order and formatDate can parse them
     * back.
     */
    public static String formatTimestamp(long dateLong) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
        Date date = new Date(dateLong);
        String formatted = dateFormat.format(date);
        return formatted;
    }

    /**
     * The current time as formatTimestamp gives it, moved on a millisecond at a time until dir
     * holds no ".org_" original of that name.
     */
    public static String freeTimestamp(File dir) {
        long stamp = System.currentTimeMillis();
        String formatted = formatTimestamp(stamp);
        while (new File(dir, ".org_" + formatted).exists()) {
            // Each collision moves the stamp forward by one millisecond, so the loop ends at the
            // first unused name.
            formatted = formatTimestamp(++stamp);
        }
        return formatted;
    }

    /**
     * Returns the name unchanged if free; otherwise strips ".zip" and tries "(1)", "(2)" and so on
     * before the extension. If a.zip and a(1).zip exist, the result is a(2).zip.
     */
    public static String uniqueZipName(String name) {
        File fileTemp = new File(name);
        String path = fileTemp.getParent();
        if (!fileTemp.exists())
            return fileTemp.getName();
        int i = 0;
        String newName = "";
        String preName = fileTemp.getName();
        // Removes every ".zip" in the name, not only the final extension.
        preName = preName.replace(".zip", "");
        while(true) {
            i++;
            newName = preName + "(" + i + ").zip";
            fileTemp = new File(path, newName);
            if (!fileTemp.exists())
                break;
        }
        return newName;
    }

    /**
     * The counter goes after the whole name, extension included, so an existing b.txt yields
     * b.txt(1).
     */
    public static String uniqueFileName(String name) {
        File fileTemp = new File(name);
        String path = fileTemp.getParent();
        if (!fileTemp.exists())
            return fileTemp.getName();
        int i = 0;
        String newName = "";
        String preName = fileTemp.getName();
        while(true) {
            i++;
            newName = preName + "(" + i +")";
            fileTemp = new File(path, newName);
            if (!fileTemp.exists())
                break;
        }
        return newName;
    }

    /**
     * The name must contain "_FOLDER", or substring throws; the returned name has that suffix
     * removed. If Trip_FOLDER exists and Trip(1)_FOLDER does not, the result is Trip(1).
     */
    public static String uniqueFolderName(String name) {
        File fileTemp = new File(name);
        String path = fileTemp.getParent();
        if (!fileTemp.exists())
            return fileTemp.getName().substring(0, fileTemp.getName().lastIndexOf("_FOLDER"));
        int i = 0;
        String newName = "";
        String preName = fileTemp.getName();
        preName = preName.substring(0, preName.lastIndexOf("_FOLDER"));
        while(true) {
            i++;
            newName = preName + "(" + i + ")_FOLDER";
            fileTemp = new File(path, newName);
            if (!fileTemp.exists())
                break;
        }
        newName = newName.substring(0, newName.lastIndexOf("_FOLDER"));
        return newName;
    }

    public static Boolean checkPermission(Context mContext, String permission) {
        // Checks the permission for this process's own pid and uid, so it reflects what the app
        // itself holds.
        int result = mContext.checkPermission(permission, android.os.Process.myPid(),
                android.os.Process.myUid());
        if (result != PackageManager.PERMISSION_GRANTED)
            return false;
        else
            return true;
    }

    /**
     * Uses app-specific external storage when mounted and available, else internal files; the
     * FileData directory is named here but not created.
     */
    public static String getFileDataPath(Context context) {
        String fileDataPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = context.getExternalFilesDir(null);
            if (file != null)
                fileDataPath = file.getPath();
            else
                fileDataPath = context.getFilesDir().getPath();
        } else {
            fileDataPath = context.getFilesDir().getPath();
        }
        fileDataPath = fileDataPath + "/FileData";
        return fileDataPath;
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // A NameNotFoundException leaves packageInfo null, so the method returns false.
            packageInfo = pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null)
            return false;
        else
            return true;
    }
}
