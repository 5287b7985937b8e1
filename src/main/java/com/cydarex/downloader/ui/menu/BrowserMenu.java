/*
 * Builds the browser's menu dialog and sends each chosen entry to a Listener callback. The
 * constructor reads the favorites once and lists them in a submenu whose item ids are their list
 * indexes. It then passes the whole menu to e.create. Later, onItemClick gets the menu being shown
 * and the chosen item's id, and maps them back to a favorite or to a listener method.
 */
package com.cydarex.downloader.ui.menu;

import android.content.Context;

import com.cydarex.downloader.R;
import com.cydarex.downloader.data.BrowserPrefs;
import com.cydarex.downloader.data.Favorite;
import com.cydarex.downloader.data.FavoriteStore;

import java.util.List;

/**
 * The browser's menu: add favorite, the saved favorites as a submenu, JavaScript on/off, help,
 * fullscreen and zoom.
 */
public class BrowserMenu extends MenuDialog {
    static final int ADD_FAVORITE = 1, FAVORITES = 2, JAVASCRIPT = 3, HELP = 4, FULLSCREEN = 5, ZOOM_IN = 6, ZOOM_OUT = 7;

    public interface Listener {
        void onAddFavorite();

        void onFavoriteSelected(Favorite fav);

        void onToggleJavascript();

        void onHelp();

        void onToggleFullscreen();

        void onZoomIn();

        void onZoomOut();
    }

    private final Listener listener;
    private final List<Favorite> favorites;
    private final Menu favoritesMenu;

    public BrowserMenu(Context context, Listener listener) {
        this.listener = listener;
        favorites = FavoriteStore.getInstance().getFavorites();
        favoritesMenu = new Menu();
        for (int i = 0; i < favorites.size(); i++) {
            Favorite fav = favorites.get(i);
            // A null or empty name falls back to the URL, and the id i is the favorite's index in
            // favorites.
            favoritesMenu.add(new g(i, fav.getName() == null || fav.getName().isEmpty() ? fav.getUrl() : fav.getName()));
        }
        g favoritesItem = new g(FAVORITES, context.getString(R.string.menu_browser_favorites), favoritesMenu);
        // With no favorites the row is drawn disabled, and MenuAdapter ignores clicks on it.
        favoritesItem.setEnabled(!favorites.isEmpty());
        Menu menu = new Menu(
                new g(ADD_FAVORITE, context.getString(R.string.menu_browser_add_favorite)),
                favoritesItem,
                new g(JAVASCRIPT, context.getString(BrowserPrefs.isJavaScriptEnabled(context)
                        ? R.string.menu_browser_javascript_off : R.string.menu_browser_javascript_on)),
                new g(HELP, context.getString(R.string.menu_browser_help)),
                new g(FULLSCREEN, context.getString(R.string.menu_browser_fullscreen)),
                new g(ZOOM_IN, context.getString(R.string.menu_browser_zoom_in)),
                new g(ZOOM_OUT, context.getString(R.string.menu_browser_zoom_out)));
        controller = e.create(context, menu, this);
    }

    @Override
    public void onItemClick(e.a controller, Menu menu, int index) {
        // Here index is the item id. Favorite ids start at 0 and overlap the top-level ids, so
        // without this check the favorite with id 3 would toggle JavaScript.
        if (menu == favoritesMenu) {
            listener.onFavoriteSelected(favorites.get(index));
            return;
        }
        switch (index) {
            case ADD_FAVORITE: listener.onAddFavorite(); break;
            case JAVASCRIPT: listener.onToggleJavascript(); break;
            case HELP: listener.onHelp(); break;
            case FULLSCREEN: listener.onToggleFullscreen(); break;
            case ZOOM_IN: listener.onZoomIn(); break;
            case ZOOM_OUT: listener.onZoomOut(); break;
        }
    }
}
