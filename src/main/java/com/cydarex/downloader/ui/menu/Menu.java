package com.cydarex.downloader.ui.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of menu items; only the visible ones are shown. A submenu knows its parent, and each
 * menu remembers the row last chosen in it.
 */
public class Menu {
    public Menu parent;
    public int selected = 0;
    private final List<g> items = new ArrayList<>();

    public Menu(g... items) {
        for (g item : items) add(item);
    }

    public void add(g item) {
        items.add(item);
        if (item.getAction() != null) item.getAction().parent = this;
    }

    private List<g> visible() {
        List<g> result = new ArrayList<>();
        for (g item : items) if (item.isVisible()) result.add(item);
        return result;
    }

    public int size() {
        return visible().size();
    }

    public g get(int position) {
        return visible().get(position);
    }
}
