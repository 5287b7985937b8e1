package com.cydarex.downloader.ui.menu;

/**
 * A menu shown in its dialog: MENU closes it, and a chosen item goes to onItemClick.
 */
abstract class MenuDialog implements e.MenuListener {
    e.a controller;

    public e.a getDialog() {
        return controller;
    }

    public void show() {
        controller.show();
    }

    @Override
    public boolean onMenuKey(int keyCode) {
        return true;
    }
}
