/*
 * Robolectric tests of the favorites tab and the FavoriteStore behind it. The helpers open the
 * tab, pick rows of its menu dialog, select list items and fill the add or edit dialog. Results
 * are read from the list adapter, the store, dialogs, toasts and files. Menu actions apply to the
 * selected list item, so select runs before each such action.
 */
package com.cydarex.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydarex.downloader.data.Favorite;
import com.cydarex.downloader.data.FavoriteStore;
import com.cydarex.downloader.data.FavoritesIo;
import com.cydarex.downloader.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private LocalServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = open(TestSupport.start());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Navigation entry 2 is the favorites tab; returning the activity lets setUp and the rebuilt
     * activity in a test each open it in one line.
     */
    private static MainActivity open(MainActivity activity) {
        TestSupport.clickNavigation(activity, 2);
        return activity;
    }

    private ListView list() {
        return activity.findViewById(R.id.listView_favorites);
    }

    /**
     * Opens the favorites menu and clicks the given row, idling before the rows are read and after
     * the click.
     */
    private void menu(int row) {
        activity.findViewById(R.id.button_favorites_menu).performClick();
        TestSupport.idle();
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_menu);
        rows.getChildAt(row).performClick();
        TestSupport.idle();
    }

    /**
     * Focuses the list first, then sets the selection, so the item is selected as it would be by
     * keys.
     */
    private void select(int position) {
        list().requestFocus();
        list().setSelection(position);
        TestSupport.idle();
    }

    /**
     * Fills the name and URL of the latest dialog and presses its left button; when an entry is
     * rejected the same dialog stays the latest, so the next call fills it again.
     */
    private static void fillFavorite(String name, String url) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_favorite_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.editText_favorite_url)).setText(url);
        dialog.findViewById(R.id.btn_dialog_left).performClick();
        TestSupport.idle();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        TestSupport.idle();
    }

    private static List<Favorite> stored() {
        return FavoriteStore.getInstance().getFavorites();
    }

    @Test
    public void favoritesAreManagedFromTheirTab() {
        // Row 0 adds; two favorites give two list rows, and a freshly built activity still shows
        // both, so the list comes from the store rather than the first activity's views.
        menu(0);
        fillFavorite("One", server.url("/file.bin"));
        menu(0);
        fillFavorite("Two", "http://127.0.0.1/two");
        assertEquals(2, list().getAdapter().getCount());

        activity = open(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(2, list().getAdapter().getCount());

        select(1);
        activity.findViewById(R.id.button_favorites_menu).performClick();
        TestSupport.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup rows = menu.findViewById(R.id.recyclerView_menu);
        // With the second item selected, UP in the new menu must land on the last row and scroll
        // it fully into view: its bottom less the scroll stays within the list's height.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        TestSupport.idle();
        View last = rows.getChildAt(rows.getChildCount() - 1);
        assertTrue(last.hasFocus());
        assertTrue(last.getBottom() - rows.getScrollY() <= rows.getHeight());
        menu.dismiss();

        select(1);
        // Row 1 edits the selected favorite in place: index 1 keeps its position and takes the new
        // name.
        menu(1);
        fillFavorite("Second", "http://127.0.0.1/two");
        assertEquals("Second", stored().get(1).getName());

        select(1);
        // Row 2 starts moving the selected item; UP then center moves it one place up and ends
        // move mode, so the title is no longer the move title. Switching tabs away and back shows
        // the store order, with Second at 0.
        menu(2);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        TestSupport.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(activity.getString(R.string.favorites_title_move).equals(
                ((TextView) activity.findViewById(R.id.textView_favorites_title)).getText().toString()));
        TestSupport.clickNavigation(activity, 0);
        assertEquals("Second", stored().get(0).getName());
        TestSupport.clickNavigation(activity, 2);

        select(0);
        // Row 3 deletes the selected favorite after confirmation; removing Second at 0 leaves One,
        // whose URL is the server's /file.bin.
        menu(3);
        confirm();
        assertEquals(1, stored().size());

        select(0);
        // Clicking that item downloads its URL, so file.bin appears at the full length.
        list().performItemClick(list().getChildAt(0), 0, 0);
        TestSupport.idle();
        File file = new File(FileUtils.getDownloadDirectory(activity), "file.bin");
        TestSupport.waitFor(() -> file.length() == LocalServer.FILE.length);

        activity.findViewById(R.id.button_favorites_menu).performClick();
        TestSupport.idle();
        // A tap on the menu puts the screen in touch mode, where the list has no selection;
        // the host does not pass the mode on to the activity's window, so the test does.
        ReflectionHelpers.callInstanceMethod(list().getViewRootImpl(), "ensureTouchModeLocally",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_menu);
        rows.getChildAt(2).performClick();
        TestSupport.idle();
        // In touch mode nothing is selected, so starting a move and pressing DOWN must leave the
        // single favorite in the list.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        TestSupport.idle();
        assertEquals(1, list().getAdapter().getCount());
    }

    @Test
    public void exportImportAndDialogChecks() {
        menu(0);
        // Adding the same name and URL again keeps the dialog open with the duplicate notice;
        // filling it with "not a url" then gives the valid-URL toast.
        fillFavorite("One", "http://127.0.0.1/one");
        menu(0);
        fillFavorite("One", "http://127.0.0.1/one");
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_add_favorites_duplicate).getVisibility());
        fillFavorite("Bad", "not a url");
        assertEquals(activity.getString(R.string.toast_message_valid_url), ShadowToast.getTextOfLatestToast());

        // In this menu row 3 exports to the export directory under FavoritesIo.getExportFileName,
        // row 2 clears all after confirmation, and row 1 opens a second menu whose row 0 imports
        // that file back.
        menu(3);
        confirm();
        assertTrue(new File(FileUtils.getExportDirectory(activity), FavoritesIo.getExportFileName()).exists());

        menu(2);
        confirm();
        assertTrue(stored().isEmpty());

        menu(1);
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_menu);
        rows.getChildAt(0).performClick();
        TestSupport.idle();
        assertEquals(1, stored().size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_message);
        // The import result message is expected filled with the counts 1 and 1.
        assertEquals(activity.getString(R.string.dialog_favorites_import_result, 1, 1), message.getText().toString());
    }

    @Test
    public void storeRulesDuplicatesFullAndImportCounts() throws Exception {
        // A duplicate needs both name and URL equal: the same pair is refused, while the same URL
        // under another name is added.
        assertTrue(FavoriteStore.add(new Favorite("a", "http://127.0.0.1/a")));
        assertFalse(FavoriteStore.add(new Favorite("a", "http://127.0.0.1/a")));
        assertTrue(FavoriteStore.add(new Favorite("b", "http://127.0.0.1/a")));

        File in = new File(activity.getCacheDir(), "favorites-in.txt");
        // Four lines: c is new, "not a url" is invalid, the blank line is not counted, and a
        // repeats a stored favorite. So all is 3, valid is 2 (c and a), and only c is added,
        // giving 3 stored with a and b.
        Files.write(in.toPath(), "http://127.0.0.1/c\tc\nnot a url\tx\n\nhttp://127.0.0.1/a\ta\n".getBytes(StandardCharsets.UTF_8));
        int[] counts = new int[2];
        FavoritesIo.importFile(in, (success, all, valid) -> {
            counts[0] = all;
            counts[1] = valid;
        });
        assertEquals(3, counts[0]);
        assertEquals(2, counts[1]);
        assertEquals(3, stored().size());

        while (!FavoriteStore.getInstance().isFull()) FavoriteStore.add(new Favorite("n" + stored().size(), "http://127.0.0.1/n"));
        // The loop adds names n3, n4 and so on, which differ, so each counts until isFull; the
        // store then holds MAX_FAVORITES and refuses one more.
        assertEquals(FavoriteStore.MAX_FAVORITES, stored().size());
        assertFalse(FavoriteStore.add(new Favorite("over", "http://127.0.0.1/over")));
    }
}
