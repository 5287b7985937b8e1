package com.cydarex.downloader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.cydarex.downloader.base.BackHandler;
import com.cydarex.downloader.base.BaseFragment;
import com.cydarex.downloader.data.BrowserPrefs;
import com.cydarex.downloader.data.FavoriteStore;
import com.cydarex.downloader.ui.BaseWebViewFragment;
import com.cydarex.downloader.ui.DonationFragment;
import com.cydarex.downloader.ui.FavoritesFragment;
import com.cydarex.downloader.ui.b;
import com.cydarex.downloader.ui.e;
import com.cydarex.downloader.ui.f;
import com.cydarex.downloader.ui.g;
import com.cydarex.downloader.ui.navigation.NavigationFragment;
import com.cydarex.downloader.ui.navigation.NavigationItem;
import com.cydarex.downloader.util.PermissionHelper;
import com.tonyodev.fetch2.Fetch;

import java.util.EnumMap;
import java.util.Map;

/**
 * The start: the navigation list beside the content of the chosen tab. Keys go to the current
 * tab first; back goes to its back handling, then returns focus to the navigation list.
 */
public class MainActivity extends FragmentActivity {

    /**
     * A tab that takes every key event before the activity, as the browser's cursor does.
     */
    public interface MainActivityCallback {
        boolean onKeyEvent(KeyEvent event);
    }

    private final Map<NavigationItem, Fragment> tabs = new EnumMap<>(NavigationItem.class);
    private NavigationFragment navigation;
    private Fetch fetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FavoriteStore.init(this);
        setContentView(R.layout.activity_main);
        navigation = new NavigationFragment();
        navigation.setNavigationListener(this::showItem);
        showFragment(R.id.navigation_container, navigation);
    }

    /**
     * The navigation list has its view once the activity has started: the Home tab opens then.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showItem(NavigationItem.HOME);
        focusNavigationMenu();
    }

    private Fragment tab(NavigationItem item) {
        Fragment fragment = tabs.get(item);
        if (fragment == null) {
            switch (item) {
                case BROWSER: fragment = new b(); break;
                case FAVORITES: fragment = new FavoritesFragment(); break;
                case FILES: fragment = new e(); break;
                case SETTINGS: fragment = new g(); break;
                case DONATIONS: fragment = new DonationFragment(); break;
                case HELP:
                    fragment = new BaseWebViewFragment();
                    fragment.setArguments(BaseWebViewFragment.createArguments(getString(R.string.help_url), false));
                    break;
                default: fragment = new f(); break;
            }
            tabs.put(item, fragment);
        }
        return fragment;
    }

    private void showItem(NavigationItem item) {
        navigation.setSelectedIndex(item.ordinal());
        showFragment(R.id.content_container, tab(item));
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /**
     * Replaces the fragment in the container; the old one loses its view.
     */
    private void showFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitNow();
    }

    public Fetch getFetch() {
        if (fetch == null) fetch = new Fetch();
        return fetch;
    }

    public void setFullscreen(boolean fullscreen) {
        findViewById(R.id.navigation_container).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(fullscreen ? View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
    }

    /**
     * While the url bar has focus the navigation list takes none, so LEFT stays in the text.
     */
    public void setUrlBarFocused(boolean focused) {
        navigation.setDescendantFocusable(!focused);
    }

    public void focusNavigationMenu() {
        navigation.setDescendantFocusable(true);
        navigation.requestListFocus();
    }

    public void handleLeftKey() {
        focusNavigationMenu();
    }

    public void openBrowser(String url) {
        showItem(NavigationItem.BROWSER);
        ((b) tab(NavigationItem.BROWSER)).setUrl(url);
    }

    /**
     * A web page offered for download opens in the browser, after the confirm dialog unless its
     * skip box was ticked.
     */
    public void openDownload(String url) {
        if (BrowserPrefs.isSkipConfirm(this)) openBrowser(url);
        else new com.cydarex.downloader.ui.a.b(this, url).show();
    }

    private boolean contentHasFocus() {
        return findViewById(R.id.content_container).hasFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment current = getCurrentFragment();
        if (current instanceof MainActivityCallback && contentHasFocus()
                && ((MainActivityCallback) current).onKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Offers a key to the current tab while the content has focus: onKeyDown on key down,
     * onKeyPress on key up. Back goes through onBackPressed instead.
     */
    private boolean tabTakesKey(int keyCode, boolean down) {
        Fragment current = getCurrentFragment();
        if (keyCode == KeyEvent.KEYCODE_BACK || !(current instanceof BaseFragment) || !contentHasFocus()) return false;
        return down ? ((BaseFragment) current).onKeyDown(keyCode) : ((BaseFragment) current).onKeyPress(keyCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return tabTakesKey(keyCode, true) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return tabTakesKey(keyCode, false) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        if (contentHasFocus()) {
            if (current instanceof BackHandler && ((BackHandler) current).consumesBackPress()) return;
            focusNavigationMenu();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }
}
