/*
 * Builds the favorites menu dialog and sends each chosen entry to a FavoriteMenuListener. The
 * constructor scans the export folder for import files, then builds the top-level entries and
 * hides the four per-favorite actions when nothing is selected. onItemClick maps an import-submenu
 * id back to its file, and any other id to a listener method.
 */
package com.cydarex.downloader.ui.menu;

import android.content.Context;

import com.cydarex.downloader.R;
import com.cydarex.downloader.data.Favorite;
import com.cydarex.downloader.data.FavoritesIo;
import com.cydarex.downloader.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The favorites' menu. Download, edit, move and delete act on the selected favorite and show only
 * with one. Import lists the import files found in the export folder as a submenu, or explains
 * where to put one when there are none.
 */
public class FavoriteMenu extends MenuDialog {
    static final int DOWNLOAD = 1, EDIT = 2, MOVE = 3, DELETE = 4, ADD = 5, IMPORT = 6, DELETE_ALL = 7, EXPORT = 8;

    public interface FavoriteMenuListener {
        void onDownload();

        void onEdit();

        void onMove();

        void onDelete();

        void onAdd();

        void onImport();

        void onDeleteAll();

        void onExport();

        void onImportFile(File f);
    }

    private final FavoriteMenuListener listener;
    private final List<File> importFiles = new ArrayList<>();
    private final Menu importMenu = new Menu();

    public FavoriteMenu(Context context, Favorite selected, FavoriteMenuListener listener) {
        this.listener = listener;
        // listFiles returns null when the path is not a readable directory, so the loop is
        // guarded.
        File[] files = FileUtils.getExportDirectory(context).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only plain files whose names start with EXPORT_PREFIX and end with
                // EXPORT_EXTENSION are offered, so subfolders are skipped.
                if (file.isFile() && file.getName().startsWith(FavoritesIo.EXPORT_PREFIX)
                        && file.getName().endsWith(FavoritesIo.EXPORT_EXTENSION)) {
                    // The id is read before the add, so the first match gets id 0 and the second
                    // id 1. Each id therefore equals the file's index in importFiles.
                    importMenu.add(new g(importFiles.size(), file.getName()));
                    importFiles.add(file);
                }
            }
        }
        boolean hasSelection = selected != null;
        Menu menu = new Menu(
                item(DOWNLOAD, context.getString(R.string.menu_favorites_download), hasSelection),
                item(EDIT, context.getString(R.string.menu_favorites_edit), hasSelection),
                item(MOVE, context.getString(R.string.menu_favorites_move), hasSelection),
                item(DELETE, context.getString(R.string.menu_favorites_delete), hasSelection),
                new g(ADD, context.getString(R.string.menu_favorites_add)),
                importFiles.isEmpty() ? new g(IMPORT, context.getString(R.string.menu_favorites_import))
                        : new g(IMPORT, context.getString(R.string.menu_favorites_import), importMenu),
                new g(DELETE_ALL, context.getString(R.string.menu_favorites_delete_all)),
                new g(EXPORT, context.getString(R.string.menu_favorites_export)));
        controller = e.create(context, menu, this);
    }

    /**
     * Menu counts only visible items, so a hidden item takes no row at all rather than showing as
     * disabled.
     */
    private static g item(int id, String title, boolean visible) {
        g item = new g(id, title);
        item.setVisible(visible);
        return item;
    }

    @Override
    public void onItemClick(e.a controller, Menu menu, int index) {
        // Import ids start at 0 and overlap DOWNLOAD and the other top-level ids, so the submenu
        // has to be recognised before the switch.
        if (menu == importMenu) {
            listener.onImportFile(importFiles.get(index));
            return;
        }
        switch (index) {
            case DOWNLOAD: listener.onDownload(); break;
            case EDIT: listener.onEdit(); break;
            case MOVE: listener.onMove(); break;
            case DELETE: listener.onDelete(); break;
            case ADD: listener.onAdd(); break;
            case IMPORT: listener.onImport(); break;
            case DELETE_ALL: listener.onDeleteAll(); break;
            case EXPORT: listener.onExport(); break;
        }
    }
}
