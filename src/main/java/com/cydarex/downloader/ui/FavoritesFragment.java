/*
 * Shows the stored favorites in a list where the user can download, edit, delete, reorder, import
 * and export them by touch or by keys. FavoritesAdapter keeps its own copy of FavoriteStore's
 * list. While the fragment is resumed, the store pushes changes into it through
 * onFavoritesChanged, and onPause writes the adapter's order back to the store. Move mode lives in
 * moveMode and movingFavorite and is entered from the menu. While it is on, D-pad up and down from
 * both the list's key listener and onKeyDown reorder the adapter. Most menu, delete and keyboard
 * actions act on the row selected while the list has focus, as found by getSelectedFavorite.
 */
package com.cydarex.downloader.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydarex.downloader.MainActivity;
import com.cydarex.downloader.R;
import com.cydarex.downloader.base.BaseFragment;
import com.cydarex.downloader.data.FavoriteStore;
import com.cydarex.downloader.data.FavoritesIo;
import com.cydarex.downloader.data.Favorite;
import com.cydarex.downloader.b.a.DownloadStarter;
import com.cydarex.downloader.ui.components.DialogHelper;
import com.cydarex.downloader.ui.dialogs.FavoriteDialog;
import com.cydarex.downloader.ui.menu.FavoriteMenu;
import com.cydarex.downloader.util.AmazonChecker;
import com.cydarex.downloader.util.FileUtils;
import com.cydarex.downloader.util.KeyboardUtils;
import com.cydarex.downloader.util.PermissionHelper;
import com.cydarex.downloader.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;

import text.protection.strings.runtime.internal.decoding.StringDecoder;

public class FavoritesFragment extends BaseFragment implements FavoriteStore.FavoritesListener {
    ListView listView;
    FavoritesAdapter adapter;
    /**
     * When true, D-pad up and down reorder movingFavorite instead of moving the selection, and the
     * title shows the move text in the accent color.
     */
    boolean moveMode = false;
    /**
     * Compared by identity in getView to highlight the moving row; cleared to null on exit.
     */
    Favorite movingFavorite = null;
    /**
     * Title text captured by enterMoveMode so exitMoveMode can restore it; it is only refreshed
     * when enterMoveMode finds a view.
     */
    String originalTitle;

    /**
     * Holds its own ArrayList of the store's favorites, so reordering in move mode changes only
     * this list until saveFavorites is called in onPause().
     */
    private class FavoritesAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<Favorite> items = new ArrayList<>();

        public FavoritesAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            items.addAll(FavoriteStore.getInstance().getFavorites());
        }



        /**
         * Returns the live list rather than a copy; onPause() saves the displayed order from it.
         */
        public ArrayList<Favorite> getFavorites() {
            return items;
        }

        public void setFavorites(ArrayList<Favorite> favorites) {
            items.clear();
            items.addAll(favorites);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getFavorite(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions, so a favorite's id changes whenever it is moved.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_favorite, parent, false);
            }

            // Picks the row title from the favorite's name, then from UrlUtils.getFileName of the
            // URL, then from UrlUtils.getHost, moving on whenever the previous value is empty.
            Favorite favorite = items.get(position);

            String title = favorite.getName();
            if (TextUtils.isEmpty(title)) {
                title = UrlUtils.getFileName(favorite.getUrl());

                if (TextUtils.isEmpty(title)) {
                    title = UrlUtils.getHost(favorite.getUrl());
                }
            }

            ((TextView) convertView.findViewById(R.id.textView_listitem_favorite_title)).setText(title);
            ((TextView) convertView.findViewById(R.id.textView_listitem_favorite_url)).setText(favorite.getUrl());


            View subLayout = convertView.findViewById(R.id.linearLayout_listitem_favorite_sub);

            // Recycled convertViews keep their old background, so the else branch must reset it to
            // fully transparent; without it the orange highlight would reappear on rows that are
            // not moving.
            if (moveMode && favorite == movingFavorite) {
                subLayout.setBackgroundColor(getResources().getColor(R.color.orange_semi_transparent));
            } else {
                subLayout.setBackgroundColor(0x00000000);
            }

            return convertView;
        }

        public Favorite getFavorite(int i) {
            return items.get(i);
        }

        // Moves the favorite by dir positions and keeps the selected row at its place on screen
        private void moveFavorite(Favorite favorite, int dir) {

            // Removing first and then inserting at target puts the item exactly at target in the
            // final list. Example: [A,B,C], moving B with dir 1 gives index 1, target 2, [A,C],
            // then [A,C,B]. A favorite not in the list (null when move mode began without a
            // selection) and moves past either end return without change.
            int index = items.indexOf(favorite);
            int target = index + dir;

            if (index < 0 || target < 0 || target >= items.size()) {
                return;
            }

            items.remove(favorite);
            items.add(target, favorite);
            notifyDataSetChanged();

            // Tries to keep the moved row at a stable place on screen: it takes the screen top of
            // the neighbouring child in the move direction, clamps it to the list bounds and
            // selects the target there.
            int firstPos = listView.getFirstVisiblePosition();
            int itemPos = listView.getSelectedItemPosition();

            int relativePos = itemPos - firstPos;


            if (relativePos >= 0 && relativePos < listView.getChildCount()) {
                View child = listView.getChildAt(relativePos);

                if (child == null) {
                    c.a.a_2.b(StringDecoder.decode("ScKit-c98d7509d4f963eaa861cacbecdda978",
                            "ScKit-cae13de4ef73d92a"), new Object[0]);
                } else {
                    int childIndex = listView.indexOfChild(child);

                    View target2;
                    // Example: selected child index 2, dir 1, five children gives offset 3. Moving
                    // up from child 0 gives offset -1; ViewGroup.getChildAt returns null there, so
                    // the code takes the fallback branch.
                    int targetOffsetRel = childIndex + dir;
                    int offset;

                    if (targetOffsetRel >= listView.getChildCount()) {
                        offset = childIndex;
                    } else {
                        offset = targetOffsetRel;
                    }

                    target2 = listView.getChildAt(offset);
                    if (offset >= listView.getChildCount() || target2 == null) {
                        c.a.a_2.b(StringDecoder.decode("ScKit-b2b84d34a6ac542e90edd4e5f8e89e29",
                                "ScKit-cae13de4ef73d92a"), new Object[0]);
                    } else {
                        int offsetTop = target2.getTop();

                        // Clamping keeps the whole row inside the list. Example: list height 600
                        // and row height 120 allow tops 0..480, so a top of 520 becomes 480 and a
                        // top of -30 becomes 0.
                        int allowedMaxOffset = listView.getHeight() -  target2.getHeight();
                        int allowedMinOffset = 0;

                        offsetTop = Math.max(allowedMinOffset, offsetTop);
                        offsetTop = Math.min(allowedMaxOffset, offsetTop);

                        listView.setSelectionFromTop(target, offsetTop);
                        return;
                    }
                }
            }




            // Reached whenever the offset could not be worked out; it scrolls to the target with
            // the list's default positioning.
            listView.setSelection(target);
        }

        public void moveUp(Favorite favorite) {
            moveFavorite(favorite, -1);
        }


        public void moveDown(Favorite favorite) {
            moveFavorite(favorite, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.fragment_favorites, viewGroup, false);

        listView = v.findViewById(R.id.listView_favorites);
        listView.setEmptyView(v.findViewById(R.id.textView_favorites_empty));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        adapter = new FavoritesAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a hardware keyboard a click acts on the keyboard selection: it ends move
                // mode or downloads the selected favorite. Touch-only devices download the row at
                // the clicked position instead.
                if (getContext() != null && KeyboardUtils.hasHardwareKeyboard(getContext())) {
                    if (moveMode) {
                        exitMoveMode();
                    } else {
                        downloadSelected();
                    }
                } else {
                    startDownload(adapter.getFavorite(position));
                }

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showFavoriteMenu();
                return true;
            }
        });

        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                c.a.a_2.b(StringDecoder.decode("ScKit-fd542b86370f556f2cbff58657b81173",
                        "ScKit-d4c4ddca7854dc8d") + keyCode);

                // Outside move mode all keys pass through to the list's normal handling.
                if (!moveMode) {
                    return false;
                }

                // Only the key-down of D-pad up or down moves the favorite. Other actions of those
                // keys are consumed too, so the list never moves its own selection while in move
                // mode.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    if (moveMode) {
                        moveMovingFavorite(keyCode);
                    }

                    return true;
                }

                return false;
            }
        });

        View btnMenu = v.findViewById(R.id.button_favorites_menu);
        // The layout may lack a menu button, so it is only wired when present.
        if (btnMenu != null) {
            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFavoriteMenu();
                }
            });
        }

        updateEmptyText(v);

        updateTitleVisibility(v);

        return v;
    }

    private void updateEmptyText(View v) {
        // On Amazon devices both the empty-list text and the title use their Amazon-specific
        // strings.
        if (AmazonChecker.isAmazonDevice(getContext())) {
            TextView txt = v.findViewById(R.id.textView_favorites_empty);
            txt.setText(R.string.favorites_empty_amazon);

            txt = v.findViewById(R.id.textView_favorites_title);
            txt.setText(R.string.favorites_title_amazon);
        }
    }

    private void showFavoriteMenu() {
        // Any move in progress is ended before the menu opens, so menu actions start from normal
        // mode.
        if (moveMode) {
            exitMoveMode();
        }

        // The selected favorite is read once for the menu itself, while onEdit and other callbacks
        // call getSelectedFavorite again when they run.
        FavoriteMenu menu = new FavoriteMenu(getActivity(), getSelectedFavorite(), new FavoriteMenu.FavoriteMenuListener() {
            @Override
            public void onDownload() {
                downloadSelected();
            }

            @Override
            public void onEdit() {
                showEditDialog(getSelectedFavorite());
            }

            @Override
            public void onMove() {
                enterMoveMode();
            }

            @Override
            public void onDelete() {
                confirmDeleteFavorite();
            }
            @Override
            public void onAdd() {
                // The capacity check and the add dialog run either in onGranted or directly when
                // requestPermission returns true. A full store shows a toast instead of opening
                // the dialog.
                if (PermissionHelper.requestPermission(getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (FavoriteStore.getInstance().isFull()) {

                            Toast.makeText(getActivity(), R.string.toast_maximum_favorites_reached, Toast.LENGTH_LONG).show();
                            return;
                        }
                        showEditDialog(null);
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(getActivity(), R.string.toast_favorites_storagepermission_required, Toast.LENGTH_SHORT).show();
                    }
                })) {
                    if (FavoriteStore.getInstance().isFull()) {

                        Toast.makeText(getActivity(), R.string.toast_maximum_favorites_reached, Toast.LENGTH_LONG).show();
                        return;
                    }
                    showEditDialog(null);
                }
            }

            @Override
            public void onImport() {
                if (PermissionHelper.requestPermission(getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        FavoritesImportHelper.showImportDialog(getActivity());
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(getActivity(), R.string.toast_favorites_storagepermission_required, Toast.LENGTH_SHORT).show();
                    }
                })) {
                    FavoritesImportHelper.showImportDialog(getActivity());
                }
            }

            @Override
            public void onDeleteAll() {
                confirmDeleteAll();
            }

            @Override
            public void onExport() {
                exportFavorites();
            }

            @Override
            public void onImportFile(File f) {
                // Files over 1024 * 1024 = 1,048,576 bytes are refused before reading; a file of
                // exactly that size is still imported.
                if (f.length() > 1024 * 1024) {
                    DialogHelper.createOkDialog(getActivity(), R.string.dialog_favorites_file_import_error_title, R.string.error_import_filesize).show();
                    return;
                }

                FavoritesIo.importFile(f, new FavoritesIo.ImportListener() {
                    @Override
                    public void onImportFinished(boolean success, int allReadCount, int validCount) {
                        // The done dialog is shown whatever the success flag is, and its message
                        // is built from the read and valid counts.
                        DialogHelper.DialogHolder holder = DialogHelper.createOkDialog(getActivity(), R.string.dialog_favorites_file_import_done_title, R.string.dialog_url_import_success);
                        holder.setMessage(FavoritesImportHelper.getResultMessage(getActivity(), allReadCount, validCount));
                        holder.show();
                    }
                });
            }
        });

        menu.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                c.a.a_2.b(StringDecoder.decode("ScKit-edb45fd62ac796ee4517d0b5eeca42995c522b1a9e204d1b58482a0a0537fb604a65d602dcabf3832bf89c11494fb06e",
                        "ScKit-1a44f38218f342da"), new Object[0]);
            }
        });

        menu.show();
    }

    private void showEditDialog(Favorite fav) {
        // A null favorite opens the dialog for a new entry; a non-null one opens it in edit mode
        // because of the fav != null flag.
        FavoriteDialog.show(getActivity(), fav, fav != null, null);
    }

    private void exportFavorites() {
        // The export name is made unique in the export directory first, so the path shown in the
        // dialog is the one that will be written.
        String name = FavoritesIo.getExportFileName();
        name = FileUtils.getUniqueFileName(getActivity(), name);

        final File file = new File(FileUtils.getExportDirectory(getActivity()), name);


        DialogHelper.DialogHolder holder = DialogHelper.createLeftButtonDialog(getActivity(), R.string.dialog_export_favorites_title, R.string.dialog_export_favorites_message);

        holder.setMessage(String.format(getString(R.string.dialog_export_favorites_message), FileUtils.getRelativePath(file)));
        holder.setRightDismissButton(R.string.btn_cancel);
        holder.setLeftButton(R.string.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoritesIo.export(file, new FavoritesIo.ExportListener() {
                    @Override
                    public void onExportFinished(boolean success) {
                        // The result may arrive after getActivity() has become null; the toast is skipped
                        // then.
                        if (getActivity() == null) {
                            return;
                        }

                        Toast.makeText(getActivity(), success ? R.string.export_favorites_finish_message_success : R.string.export_favorites_finish_message_fail, Toast.LENGTH_SHORT).show();
                    }
                });
                // The dialog closes as soon as the export starts, without waiting; the result
                // comes later as a toast.
                holder.dismiss();
            }
        });

        holder.show();
        // Focus starts on the right (cancel) button, so a stray confirm key press does not export.
        holder.requestFocusOn(R.id.btn_dialog_right);
    }

    private Favorite getSelectedFavorite() {
        // A selection only counts while the list has focus, so touch use or a focused menu button
        // yields null.
        if (!listView.hasFocus()) {
            return null;
        }

        int index = listView.getSelectedItemPosition();
        // -1 is ListView.INVALID_POSITION, meaning no row is selected.
        if (index == -1) {
            return null;
        }

        return adapter.getFavorite(index);
    }

    private void enterMoveMode() {
        moveMode = true;

        // May store null; moveFavorite then leaves the list as it is.
        movingFavorite = getSelectedFavorite();

        if (getView() != null) {
            TextView title = getView().findViewById(R.id.textView_favorites_title);
            originalTitle = title.getText().toString();
            title.setText(R.string.favorites_title_move);
            title.setTextColor(getResources().getColor(R.color.colorAccent));

            adapter.notifyDataSetChanged();
        }
    }

    private void exitMoveMode() {
        moveMode = false;
        movingFavorite = null;

        if (getView() != null) {
            TextView title = getView().findViewById(R.id.textView_favorites_title);
            title.setText(originalTitle);
            title.setTextColor(getResources().getColor(R.color.white));

            adapter.notifyDataSetChanged();
        }
    }

    private void downloadSelected() {
        startDownload(getSelectedFavorite());
    }


    private void confirmDeleteAll() {
        DialogHelper.DialogHolder holder = DialogHelper.createLeftButtonDialog(getActivity(), R.string.dialog_favorites_delete_all_title, R.string.dialog_favorites_delete_all_message);
        holder.setRightDismissButton(R.string.btn_cancel);
        holder.setLeftButton(R.string.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is not changed here; its list is only replaced through setFavorites,
                // as called by onFavoritesChanged.
                FavoriteStore.deleteAll();
                holder.dismiss();
            }
        });

        holder.show();
        holder.requestFocusOn(R.id.btn_dialog_right);
    }

    private void confirmDeleteFavorite() {
        final Favorite favorite = getSelectedFavorite();

        // Nothing is selected, for example when the list lacks focus, so no dialog is shown.
        if (favorite == null) {
            return;
        }

        // The confirmation names the favorite by its name, or by its URL when the name is empty.
        String title = TextUtils.isEmpty(favorite.getName()) ? favorite.getUrl() : favorite.getName();
        DialogHelper.DialogHolder holder = DialogHelper.createLeftButtonDialog(getActivity(), R.string.dialog_favorite_delete_title, R.string.dialog_favorite_delete_message);

        holder.setMessage(String.format(getString(R.string.dialog_favorite_delete_message), title));

        holder.setRightDismissButton(R.string.btn_cancel);
        holder.setLeftButton(R.string.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteStore.delete(favorite);
                holder.dismiss();
            }
        });

        holder.show();
        // Focus starts on Cancel, so a repeated delete key does not confirm the deletion.
        holder.requestFocusOn(R.id.btn_dialog_right);
    }

    private void moveMovingFavorite(int keyCode) {

        // Only DPAD_DOWN and DPAD_UP do anything; any other key code leaves the list unchanged.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            adapter.moveDown(movingFavorite);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            adapter.moveUp(movingFavorite);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        c.a.a_2.b(StringDecoder.decode("ScKit-ea15e9ed4adddaf12612646d420bcc0f",
                "ScKit-e95be1b73a9f0155") + keyCode);

        if (getView() == null) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Up and down are consumed only in move mode; returning false otherwise lets
                // normal selection movement happen.
                if (moveMode) {
                    moveMovingFavorite(keyCode);
                    return true;
                }

                return false;
            // Both backspace and forward delete ask to delete the selected favorite, in or out of
            // move mode.
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_FORWARD_DEL:
                confirmDeleteFavorite();
                return true;
            case KeyEvent.KEYCODE_MENU:
                showFavoriteMenu();
                return true;
        }

        return false;
    }

    private void updateTitleVisibility(View v) {
        if (v == null) {
            return;
        }

        View views = v.findViewById(R.id.textView_favorites_title);

        if (views == null) {
            return;
        }

        // INVISIBLE rather than GONE hides the title but keeps its space in the layout.
        views.setVisibility(FavoriteStore.getInstance().isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed to leave move mode instead of being passed to the base fragment.
        if (moveMode) {
            exitMoveMode();
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The store listener is registered only between onResume and onPause, so updates are not
        // received while the fragment is paused.
        FavoriteStore.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving move mode first restores the title and clears movingFavorite before the fragment
        // goes into the background.
        if (moveMode) {
            exitMoveMode();
        }

        FavoriteStore.getInstance().removeListener(this);
        // The order shown in the adapter, including any moves, becomes the stored order. This runs
        // after the listener is removed.
        FavoriteStore.getInstance().saveFavorites(adapter.getFavorites());
    }

    private void startDownload(final Favorite fav) {

        if (fav == null) {
            return;
        }

        // The dialog is shown before the download starts so the callbacks can report into it. A
        // null dialog makes every callback return without doing anything.
        final DownloadDialog dialog = DownloadDialog.show(getActivity(), fav.getUrl(), null);
        DownloadStarter.startDownload(getActivity(), fav.getUrl(), new DownloadStarter.DownloadCallback() {
            @Override
            public void onFailedCode(int code) {
                if (dialog == null) {
                    return;
                }

                dialog.showErrorCode(code);
            }

            @Override
            public void onFailedMessage(String msg) {
                if (dialog == null) {
                    return;
                }

                dialog.showErrorMessage(msg);
            }

            @Override
            public void onAlreadyDownloaded() {
                // The cast requires the host activity to be MainActivity. The existing download is
                // opened by URL and the pending dialog is closed.
                if (getActivity() == null || dialog == null) {
                    return;
                }

                ((MainActivity) getActivity()).openDownload(fav.getUrl());
                dialog.close();
            }
        });
    }

    @Override
    public void onFavoritesChanged(ArrayList<Favorite> list) {
        // The store can notify before onCreateView has created the adapter, so the null check
        // guards that case. setFavorites replaces any unsaved reordering with the store's list.
        if (adapter != null) {
            adapter.setFavorites(list);
        }

        // getView() may be null here; updateTitleVisibility returns early on null.
        updateTitleVisibility(getView());
    }


}
