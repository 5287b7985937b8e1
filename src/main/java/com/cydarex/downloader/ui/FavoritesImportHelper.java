/*
 * Builds the text shown around a favorites import: a dialog naming the file pattern and the folder
 * the file must be placed in, and a result line giving the valid and read counts that FavoritesIo
 * reports.
 */
package com.cydarex.downloader.ui;

import android.content.Context;

import com.cydarex.downloader.R;
import com.cydarex.downloader.data.FavoritesIo;
import com.cydarex.downloader.ui.components.DialogHelper;
import com.cydarex.downloader.util.FileUtils;

/**
 * Tells where an import file goes, and how an import went.
 */
public final class FavoritesImportHelper {
    private FavoritesImportHelper() {
    }

    public static void showImportDialog(Context context) {
        DialogHelper.DialogHolder holder = DialogHelper.createOkDialog(context, R.string.dialog_favorites_import_title, R.string.dialog_favorites_import_message);
        // The message is set again with its format arguments, because createOkDialog got only the
        // resource id; the pattern is shown as favorites*.txt.
        holder.setMessage(context.getString(R.string.dialog_favorites_import_message,
                FavoritesIo.EXPORT_PREFIX + "*" + FavoritesIo.EXPORT_EXTENSION,
                FileUtils.getRelativePath(FileUtils.getExportDirectory(context))));
        holder.show();
    }

    public static String getResultMessage(Context context, int allReadCount, int validCount) {
        // The valid count comes first, then all lines read: five non-empty lines with three valid
        // urls give 3 and 5.
        return context.getString(R.string.dialog_favorites_import_result, validCount, allReadCount);
    }
}
