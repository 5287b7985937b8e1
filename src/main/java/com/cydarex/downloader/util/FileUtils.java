/*
 * Resolves the storage root, save folder and export folder, and handles unique naming, size
 * formatting, opening and deletion of files. The export folder is the download folder, created on
 * each request, so name checks and import scans look where files are saved.
 */
package com.cydarex.downloader.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.cydarex.downloader.R;
import com.cydarex.downloader.data.BrowserPrefs;

import java.io.File;
import java.util.Locale;

/**
 * Files live in the save folder (BrowserPrefs), a path under the storage root: the shared storage
 * below API 30, the app's own external files folder from API 30 on.
 */
public final class FileUtils {

    public interface FileDeleteCallback {
        void onSuccess();

        void onFailure();
    }

    private FileUtils() {
    }

    public static File getStorageRootDir(Context context) {
        // Build.VERSION_CODES.R is API 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return context.getExternalFilesDir(null);
        return Environment.getExternalStorageDirectory();
    }

    public static File getDownloadDirectory(Context context) {
        return new File(getStorageRootDir(context), BrowserPrefs.getSaveFolder(context));
    }

    public static File getExportDirectory(Context context) {
        File dir = getDownloadDirectory(context);
        // Creates the folder and any missing parents on every call, so callers can list or write
        // into it directly.
        dir.mkdirs();
        return dir;
    }

    /**
     * The path of a download under the storage root: the save folder, then the file name.
     */
    public static String resolvePath(Context context, String fileName) {
        return BrowserPrefs.getSaveFolder(context) + File.separator + fileName;
    }

    /**
     * The name itself when no file in the export folder has it, otherwise "name (n).ext".
     */
    public static String getUniqueFileName(Context context, String name) {
        File dir = getExportDirectory(context);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot in the base, so ".nomedia" gets no extension. If "a.zip"
        // exists, the next candidates are "a (1).zip" and then "a (2).zip", each built from base.
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        String result = name;
        for (int n = 1; new File(dir, result).exists(); n++) result = base + " (" + n + ")" + ext;
        return result;
    }

    /**
     * The path below the storage root, e.g. "/Download/a.zip".
     */
    public static String getRelativePath(File file) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = file.getAbsolutePath();
        // A file outside the shared storage root comes back as its absolute path.
        return path.startsWith(root) ? path.substring(root.length()) : path;
    }

    public static String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        String units = "KMGT";
        // The unit is the whole power of 1024 below size. For example, 1536 gives unit 1 and "1.5
        // KB". The cap at 4 keeps every size from 1024^4 up in TB.
        int unit = (int) (Math.log(size) / Math.log(1024));
        unit = Math.min(unit, units.length());
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, unit), units.charAt(unit - 1));
    }

    public static void openFile(Activity activity, File file) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.error_file_open_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public static void deleteFile(File file, Activity activity, FileDeleteCallback callback) {
        // Exactly one callback runs, chosen by the result of File.delete.
        if (file.delete()) callback.onSuccess();
        else callback.onFailure();
    }
}
