/*
 * Moves favorites between FavoriteStore and a UTF-8 text file, calling the listener on the
 * caller's thread once the work ends. Export writes the store's current list in its shown order.
 * Import reads the file line by line, counts non-empty lines and lines with a valid url, and adds
 * each valid one through FavoriteStore.add. Both methods report an IOException as failure through
 * their listener. FavoriteStore.init must have run first, since both methods use the store's
 * single instance.
 */
package com.cydarex.downloader.data;

import com.cydarex.downloader.util.UrlUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Exports the favorites to a plain text file, one "url TAB name" line each, and imports such a
 * file back: every non-empty line is read, and each with a valid url is added.
 */
public final class FavoritesIo {
    public static final String EXPORT_PREFIX = "favorites";
    public static final String EXPORT_EXTENSION = ".txt";

    public interface ImportListener {
        void onImportFinished(boolean success, int allReadCount, int validCount);
    }

    public interface ExportListener {
        void onExportFinished(boolean success);
    }

    private FavoritesIo() {
    }

    public static String getExportFileName() {
        return EXPORT_PREFIX + EXPORT_EXTENSION;
    }

    public static void export(File file, ExportListener listener) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (Favorite f : FavoriteStore.getInstance().getFavorites()) {
                // A null name is written as an empty field, so a nameless favorite becomes its
                // url, a tab and a line break.
                out.write(f.getUrl() + "\t" + (f.getName() == null ? "" : f.getName()) + "\n");
            }
            listener.onExportFinished(true);
        } catch (IOException e) {
            listener.onExportFinished(false);
        }
    }

    public static void importFile(File file, ImportListener listener) {
        int all = 0;
        int valid = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) continue;
                all++;
                // The limit of 2 keeps any further tabs inside the name; a line with no tab gives
                // one part and an empty name.
                String[] parts = line.split("\t", 2);
                String url = parts[0].trim();
                if (!UrlUtils.isValidUrl(url)) continue;
                valid++;
                // The result of add is ignored, so valid also counts urls that were refused as
                // duplicates or because the store was full.
                FavoriteStore.add(new Favorite(parts.length > 1 ? parts[1].trim() : "", url));
            }
            listener.onImportFinished(true, all, valid);
        } catch (IOException e) {
            // On a read error the counts reached so far are reported, and favorites already added
            // stay in the store.
            listener.onImportFinished(false, all, valid);
        }
    }
}
