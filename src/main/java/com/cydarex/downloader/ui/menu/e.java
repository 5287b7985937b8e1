/*
 * Builds and drives a menu dialog worked by keys. create inflates the menu layout into an
 * AlertDialog and hands it to a, which holds the current Menu, its MenuAdapter and the listener.
 * Keys step back to parent menus, wrap focus between the first and last rows, or close the dialog
 * on MENU. A click either opens a submenu or reports the choice and closes. Each menu's selected
 * field brings focus back to the row last used when that menu is shown again.
 */
package com.cydarex.downloader.ui.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.cydarex.downloader.R;
import com.cydarex.downloader.ui.components.DialogHelper;

import logging.core.Logger;
import text.protection.strings.runtime.internal.decoding.StringDecoder;

public class e {

    static {
        // Class initialization runs checkPkg, which ends the process with exit status 0 if the
        // name left after removing the string's spaces cannot be loaded; the nested and anonymous
        // classes below repeat this for their own names.
        checkPkg();
    }

    /**
     * The layout's root must itself be the RecyclerView with id recyclerView_menu. a casts the
     * root view, and findViewById returns that same view, so the layout manager set here is the
     * one a uses.
     */
    public static a create(Context ctx, Menu menu, MenuListener listener) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.menu, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_menu);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        return new a(ctx, view, dialog, menu, listener);
    }

    // Exits the process when this class cannot be found under its original name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . m e n u . e ".replace(" ", ""));
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    /**
     * Holds the shown Menu and swaps it for submenus or parents. Every focus change goes through
     * focusItem, so the row is scrolled into view before it is focused.
     */
    public static class a extends DialogHelper.DialogHolder {

        static {
            checkPkg();
        }

        RecyclerView recyclerView;
        Context context;
        LayoutInflater inflater;
        Menu menu;
        MenuListener listener;
        MenuAdapter adapter;

       public a(Context ctx, View view, AlertDialog dialog, Menu menu, MenuListener listener) {
            super(view, dialog);
            this.recyclerView = (RecyclerView) view;
            this.context = ctx;
            this.listener = listener;
            this.inflater = LayoutInflater.from(ctx);
            this.menu = menu;

            // The key listener reads adapter, which is assigned further down this constructor;
            // keys arrive only once the dialog is shown, after construction has finished.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                static {
                    checkPkg();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . m e n u . e $ a $ 1 ".replace(" ", ""));
                    } catch (Exception ex) {
                        System.exit(0);
                    }
                }

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Logger.debug(StringDecoder.decode("ScKit-d3c3194bb4ef8623f9f0e420f6545f8fb46f4704ccef60f7301e5e2520645222",
                            "ScKit-a0babceb2e4e5e56") + adapter.getPosition());
                    int action = event.getAction();
                    if (action == KeyEvent.ACTION_DOWN) {
                        // BACK returns to the parent menu only inside a submenu. At the top level
                        // it reaches return false, leaving the dialog's own back handling.
                        if (a.this.menu.parent != null && keyCode == KeyEvent.KEYCODE_BACK) {
                            a.this.setMenu(a.this.menu.parent);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                            // The listener, if any, decides whether the event counts as consumed.
                            // The dialog is dismissed 300 ms later either way.
                            boolean handled = listener != null && listener.onMenuKey(keyCode);
                            // The return value does not stop the dismissal. With MenuDialog, whose
                            // onMenuKey returns true, the press is consumed.
                            view.postDelayed(new Runnable() {
                                static {
                                    checkPkg();
                                }

                                public static void checkPkg() {
                                    try {
                                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . m e n u . e $ a $ 1 $ 1 "
                                                .replace(" ", ""));
                                    } catch (Exception ex) {
                                        System.exit(0);
                                    }
                                }

                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 300);
                            Logger.debug(StringDecoder.decode("ScKit-b8b25fbce3a0e4264d15609cfe8b6702a271c8d2d4fad593bca58ad957f42c2061db1b9c4dcb20015b602aab995df9d3",
                                    "ScKit-a0babceb2e4e5e56") + handled);
                            return handled;
                        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP && isFirstItem()) || keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                            // Wraps around from the first item, or jumps to the last one
                            Logger.debug(StringDecoder.decode("ScKit-7edadb7927410b36b3a89a115a17e4333b6a6c2aa804211587e8de929fe5209e",
                                    "ScKit-a0babceb2e4e5e56"), new Object[0]);
                            // With five rows getCount() - 1 is 4, so UP on row 0 lands on row 4,
                            // and PAGE_DOWN reaches the same row from any position.
                            focusItem(adapter.getCount() - 1);
                            return true;
                        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isLastItem()) || keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                            // Wraps around from the last item, or jumps to the first one
                            Logger.debug(StringDecoder.decode("ScKit-72d49c7218d5aa9bce5be9280b88e042171315a4e3a8c24cb981513c3b50f916",
                                    "ScKit-a0babceb2e4e5e56"), new Object[0]);
                            // DOWN on the last row, or PAGE_UP from any position, lands on row 0.
                            focusItem(0);
                            return true;
                        }
                    } else {
                        // On key up only MENU is consumed, pairing with the down event handled
                        // above. Other up events, and unhandled down events such as UP or DOWN
                        // inside the list, return false and get the default handling.
                        if (keyCode == KeyEvent.KEYCODE_MENU) {
                            return true;
                        }
                    }
                    return false;
                }
            });

            adapter = new MenuAdapter(ctx, menu, new MenuAdapter.ItemListener() {
                static {
                    checkPkg();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . m e n u . e $ a $ 2 ".replace(" ", ""));
                    } catch (Exception ex) {
                        System.exit(0);
                    }
                }

                @Override
                public void onItemClick(g item, int index, int i) {
                    // An item whose isActionEnabled is true opens its getAction menu. Its row i is
                    // saved in the current menu's selected first, so a later BACK refocuses that
                    // row.
                    if (item.isActionEnabled()) {
                        a.this.menu.selected = i;
                        setMenu(item.getAction());
                    } else {
                        // Any other item is reported with index and then the dialog closes; the
                        // listener is optional.
                        if (a.this.listener != null) a.this.listener.onItemClick(a.this, a.this.menu, index);
                        dismiss();
                    }
                }
            });
            recyclerView.setAdapter(adapter);

            // Every new dialog starts with focus on row 0, whatever the menu's selected value is.
            focusItem(0);
        }

        // Exits the process when this class cannot be found under its original name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . m e n u . e $ a ".replace(" ", ""));
            } catch (Exception ex) {
                System.exit(0);
            }
        }

        private boolean isFirstItem() {
            return adapter.getPosition() == 0;
        }

        private boolean isLastItem() {
            return adapter.getPosition() == adapter.getCount() - 1;
        }

        /**
         * Switching menus refocuses the row saved in the new menu's selected, so going back to a
         * parent lands on the item that opened the submenu.
         */
        public void setMenu(Menu menu) {
            this.menu = menu;
            adapter.setMenu(menu);
            focusItem(menu.selected);
        }

        /**
         * Positions at or past the visible count are ignored; with four visible items,
         * focusItem(4) does nothing.
         */
        public void focusItem(final int position) {
            if (position >= menu.size()) return;
            recyclerView.scrollToPosition(position);

            // The row's view holder exists only after the scroll has been laid out, so focusing is
            // posted to run after that pass. If the holder is still missing, the request is
            // dropped.
            recyclerView.post(new Runnable() {
                static {
                    checkPkg();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . m e n u . e $ a $ 3 ".replace(" ", ""));
                    } catch (Exception ex) {
                        System.exit(0);
                    }
                }

                @Override
                public void run() {
                    MenuAdapter.ViewHolder holder = (MenuAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        holder.view.requestFocus();
                    }
                }
            });
        }

    }

    /**
     * onMenuKey receives MENU presses, and its result decides whether the key is consumed.
     * onItemClick fires for items without a submenu, just before the dialog is dismissed.
     */
    public interface MenuListener {

        boolean onMenuKey(int keyCode);

        /**
         * menu is the one shown when the item was chosen, which may be a submenu rather than the
         * menu passed to create.
         */
        void onItemClick(a controller, Menu menu, int index);

    }
}
