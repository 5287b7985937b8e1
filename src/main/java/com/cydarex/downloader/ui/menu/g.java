/*
 * Menu entries extending f that may carry a linked Menu; only the constructor taking a Menu sets
 * actionEnabled, and createItems builds entries from parallel id and title arrays. Loading the
 * class runs checkPkg.
 */
package com.cydarex.downloader.ui.menu;

public class g extends f {
    boolean actionEnabled = false;
    Menu action;

    static {
        checkPkg();
    }

    public g(int id, String title) {
        super(id, title);
        this.actionEnabled = false;
    }

    public g(int id, String title, boolean visible) {
        super(id, title, visible);
        this.actionEnabled = false;
    }

    public g(int id, String title, Menu action) {
        super(id, title);
        this.actionEnabled = true;
        this.action = action;
    }

    public static g[] createItems(int[] ids, String[] titles) {
        g[] items = new g[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Items take their count from titles: with ids {5} and two titles the ids are 5 and
            // -1; with null ids each index is its own id.
            if (ids != null)
                items[i] = new g(i < ids.length ? ids[i] : -1, titles[i]);
            else
                items[i] = new g(i, titles[i]);
        }
        return items;
    }

    // Exits the process when this class cannot be found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . m e n u . g ".replace(" ", ""));
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    public boolean isActionEnabled() {
        return actionEnabled;
    }

    public Menu getAction() {
        return action;
    }

}
