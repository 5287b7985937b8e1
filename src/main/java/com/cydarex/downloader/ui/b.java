/*
 * Hosts an in-app web browser screen built around a cursor-driven web view, a URL text box and a
 * row of buttons, all wired up in onCreateView. Typed or selected addresses go through submitUrl
 * or setUrl into loadUrl2, and page-start and back/forward events write the current address back
 * into the text box. The currentUrl field is shared state: it holds a URL passed in before the
 * views exist, and the first load happens once they do. A popup menu, opened by key, drag or help
 * button, handles favorites, JavaScript, zoom, help and fullscreen, and onPause leaves fullscreen
 * before the fragment pauses.
 */
package com.cydarex.downloader.ui;

import Logs.e.b.o.x.b.r.LogWindow;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydarex.downloader.MainActivity;
import com.cydarex.downloader.R;
import com.cydarex.downloader.base.BaseFragment;
import com.cydarex.downloader.data.FavoriteStore;
import com.cydarex.downloader.data.BrowserPrefs;
import com.cydarex.downloader.data.Favorite;
import com.cydarex.downloader.util.AmazonChecker;
import com.cydarex.downloader.util.KeyboardUtils;
import com.cydarex.downloader.util.PaddingSaver;
import com.cydarex.downloader.util.UrlUtils;
import com.cydarex.downloader.ui.components.CursorOverlay;
import com.cydarex.downloader.ui.components.CursorWebview;
import com.cydarex.downloader.ui.components.DialogHelper;
import com.cydarex.downloader.ui.dialogs.FavoriteDialog;
import com.cydarex.downloader.ui.menu.BrowserMenu;

import logging.core.Logger;

import text.protection.strings.runtime.internal.decoding.StringDecoder;

import unnamed.BoxBRSettings;

public class b extends BaseFragment implements MainActivity.MainActivityCallback
{
    View rootView;
	CursorWebview cursorWebView;
    EditText urlText;
    /**
     * Starting address, loaded in onCreateView unless setUrl replaced it first; the query it
     * appends comes out as "?bxk=b&token=49" because only the first character of "bravo" is used.
     */
    String currentUrl = LogWindow.d(BoxBRSettings.PanelKEY) + "?bxk=" + "bravo".charAt(0) + "&token=49";
    /**
     * Scale read from the web view when the view is created, used later to put pages back to their
     * default zoom.
     */
    float initialScale = 1.0f;
    boolean fullscreen = false;
    
	/**
	 * Keeps the root view's padding while fullscreen zeroes it, so it can be restored on exit.
	 */
	PaddingSaver immersiveHelper = new PaddingSaver();

    /**
     * The raw text box content is stored in currentUrl, while only the loaded copy goes through
     * UrlUtils.formatUrl in loadUrl2.
     */
    private void submitUrl()
    {
        currentUrl = urlText.getText().toString();
        loadUrl2(currentUrl);
    }

    private void showHelpDialog()
    {
        // The device check picks which instructions image the dialog shows, under the same title.
        DialogHelper.createImageDialog(getActivity(), R.string.browser_dialog_help_title, AmazonChecker.isAmazonDevice(getContext()) ? R.drawable.browser_instructions_amazon : R.drawable.browser_instructions).show();
    }
	
	/**
	 * Single load path used by typing, link clicks, favorites and setUrl, so every address is
	 * formatted the same way before the web view gets it.
	 */
	private void loadUrl2(String loadUrl) {
        Logger.debug("Loading url " + loadUrl);
        loadUrl = UrlUtils.formatUrl(loadUrl, true);
        cursorWebView.getWebView().loadUrl(loadUrl);
    }

	private void toggleFullscreen()
	{
		// Toggle the state.
		fullscreen = !fullscreen;

		// Notify the main activity.
		((MainActivity) getActivity()).setFullscreen(fullscreen);

		// getView() is the rootView returned by onCreateView, so it is null before creation or
		// after the view is destroyed, and then only the activity is told.
		if (getView() != null)
		{
			// Search for the browser top layout.
			View browserTopLayout = rootView.findViewById(R.id.layout_browser_top);

			if (fullscreen)
			{
				// Remove the padding and hide the browser top layout.
				immersiveHelper.savePadding(getView());
				// Padding must be saved before it is zeroed, otherwise restorePadding would later
				// bring back zeros.
				rootView.setPadding(0, 0, 0, 0);
				if (browserTopLayout != null) browserTopLayout.setVisibility(View.GONE);
			}
			else
			{
				// Re-apply the saved padding and show the browser top layout.
				immersiveHelper.restorePadding(getView());
				if (browserTopLayout != null) browserTopLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Called after back, forward and some keys so the text box and currentUrl follow the page the
	 * web view now shows.
	 */
	private void syncUrlFromWebView()
	{
		// Load url from cursorwebview.
		currentUrl = cursorWebView.getWebView().getUrl();
		// Show url in url textbox.
		urlText.setText(currentUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.debug("OnCreateView");
		rootView = inflater.inflate(R.layout.fragment_browser, container, false);

		cursorWebView = rootView.findViewById(R.id.cursorwebview);
		// The web view gets the activity before the listener and first load are set up below.
		cursorWebView.setActivity(getActivity());

		initialScale = cursorWebView.getWebView().getScale();

        // Final so the listeners below can switch its focus behaviour when the cursor leaves or
        // re-enters the page.
        final ViewGroup topLayout = rootView.findViewById(R.id.layout_browser_top);

        cursorWebView.setClient(new CursorWebview.WebviewListener()
        {
            static {
                // Runs once, when this listener class is first initialized, before any of its
                // callbacks can fire.
                checkPkg();
            }

            // Exits the app when the expected class name is missing.
            public static void checkPkg() {
                try {
                    // Spaces are removed from the literal before the lookup, and any exception
                    // ends the process with status 0.
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . b $ 1 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public boolean shouldOverrideUrl(String url)
            {
                // Returning true means the web view does not follow the link itself; it goes
                // through loadUrl2 and its formatting instead.
                loadUrl2(url);
                return true;
            }
            @Override
            public void onPageStarted2(String url, Bitmap favicon) {urlText.setText(url);}

            @Override
            public void onPageFinished2(String url)
            {
            	if(url != null)
            	{
					// For hosts starting with the decoded prefix, a scale other than 1.7 leads to
					// an initial scale request of 170 percent (1.7 times 100), so the web view is
					// steered back to that zoom.
					if(UrlUtils.getHost(url).startsWith(StringDecoder.decode("ScKit-cd25f6e3b033fcdcb8f92113ff8acd27", "ScKit-b756334b01da5f91")) && (cursorWebView.getWebView().getScale() != 1.7f))
					{
						Logger.debug(StringDecoder.decode("ScKit-11a091039abae852311361f1f445cef59c8d8b793a037f24b31fe79084d8ece5", "ScKit-b756334b01da5f91"), new Object[0]);
						cursorWebView.getWebView().setInitialScale(170);
					}
					else if(cursorWebView.getWebView().getScale() != initialScale)
					{
						// Any other page whose scale drifted is returned to the scale seen at
						// creation, converted to percent, e.g. 1.0 becomes 100.
						cursorWebView.getWebView().setInitialScale((int) (initialScale*100));
					}
            	}
            }

            @Override
            public void onCursorDrag(float dx, float dy) {showMenu();}

            @Override
            public void onFocusGained() { Logger.debug(StringDecoder.decode("ScKit-929d41cce0c88a70d85b38fbf5d3e3d291f35ce66306e7c472c60cb43ff7e79f", "ScKit-b756334b01da5f91"), new Object[0]); ((MainActivity) getActivity()).setUrlBarFocused(false); topLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);}

			@Override
			public void onUnhandledDirection(CursorOverlay.Direction direction){
                switch (direction) {
                    case UP:
                        // In fullscreen the top bar is gone, so edge moves are ignored; otherwise
                        // moving up past an unhandled edge unblocks the top layout and gives focus
                        // to the URL box.
                        if (fullscreen) return ;
                        else if (!direction.isHandled()) {
                            Logger.debug(StringDecoder.decode("ScKit-06a892a71d1b4391a8fe306fe069e704c61cd25e6d4dce52860ff5622f40a825", "ScKit-b756334b01da5f91"), new Object[0]); ((MainActivity) getActivity()).setUrlBarFocused(true); topLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS); urlText.requestFocus(View.FOCUS_UP);
                        }
                        break;
                    case DOWN:
                        // Moving down past an unhandled edge hands focus to the activity's
                        // navigation menu instead of the URL bar.
                        if (fullscreen) return ;
                        else if (!direction.isHandled()) {
                            Logger.debug(StringDecoder.decode("ScKit-06a892a71d1b4391a8fe306fe069e70408a8b847c2a10d94254b31dd4c8f4d6e", "ScKit-b756334b01da5f91"), new Object[0]); topLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS); ((MainActivity) getActivity()).focusNavigationMenu();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onReceivedError2(WebResourceRequest request, WebResourceError error)
            {

            }

            @Override
            public boolean onKeyIntercepted(int keyCode)
            {
                // MENU is checked before the switch so the menu opens whatever else is handled.
                if(keyCode == KeyEvent.KEYCODE_MENU)
                {
                    showMenu();
                    return true;
                }

                switch(keyCode)
                {
                    // Back and play/pause return false so other handlers still get the key, but
                    // the text box is refreshed first.
                    case KeyEvent.KEYCODE_BACK:
                        syncUrlFromWebView();
                        return false;

                    // Escape is consumed here; it reopens the top layout for focus and moves to
                    // the navigation menu.
                    case KeyEvent.KEYCODE_ESCAPE:
                        topLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        ((MainActivity) getActivity()).focusNavigationMenu();
                        return true;

                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        syncUrlFromWebView();
                        return false;
                }

                // Any other key code is left unhandled.
                return false;
            }
        });

        // urlText is found only after the web view listener is set, which is fine because the
        // listener reads it only when its callbacks run.
        urlText = rootView.findViewById(R.id.urlText);

        urlText.setOnKeyListener(new View.OnKeyListener()
        {
            static {
                checkPkg();
            }

            // Exits the app when the expected class name is missing.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . b $ 2 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                // Only the key-down of Enter submits, so the matching key-up does not send the URL
                // a second time.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    Logger.debug(StringDecoder.decode("ScKit-bf98d764f7a286fd36128cab8aa5198a", "ScKit-b5fd6e5cb65c9d29"), new Object[0]);
                    submitUrl();
                    return true;
                }
                return false;
            }
        });

        // The keyboard's action button is given the app's label and the NEXT action, which the
        // editor listener below treats as submit.
        urlText.setImeActionLabel(getString(R.string.browser_keyboard_label_enter), EditorInfo.IME_ACTION_NEXT);
        urlText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            static {
                checkPkg();
            }

            // Exits the app when the expected class name is missing.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . b $ 3 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent)
            {
                Logger.debug(StringDecoder.decode("ScKit-aa41ba773a55383a60445d7d6ee2c57e", "ScKit-bbbcf7a8343c9050") + actionId);

                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    submitUrl();
                    KeyboardUtils.hideKeyboard(getActivity());
                }
                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
        });

        // By the time this runs currentUrl holds either its starting value or the last value given
        // to setUrl, which may be null, and then nothing is loaded.
        if(currentUrl != null) {

           Logger.debug("Initially loading url " + currentUrl);
            loadUrl2(currentUrl);
        }

        // Click listener for "Go".
        rootView.findViewById(R.id.button_browserfragment_go).setOnClickListener(new View.OnClickListener()
        {
            static {
                checkPkg();
            }

            // Exits the app when the expected class name is missing.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . b $ 4 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public void onClick(View view)
            {
                submitUrl();
                KeyboardUtils.hideKeyboard(getActivity());
            }
        });

        View backButton = rootView.findViewById(R.id.button_browserfragment_back);
        // The back, forward and help buttons are optional in the layout, so each is wired only if
        // found.
        if(backButton != null)
        {
		    backButton.setOnClickListener(new View.OnClickListener()
		    {
		        static {
		            checkPkg();
		        }

		        // Exits the app when the expected class name is missing.
		        public static void checkPkg() {
		            try {
		                Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . b $ 5 ".replace(" ", ""));
		            } catch (Exception e) {
		                System.exit(0);
		            }
		        }

		        @Override
		        public void onClick(View view)
		        {
		            // The text box is synced right after asking the web view to go back.
		            cursorWebView.getWebView().goBack();
		            syncUrlFromWebView();
		        }
		    });
		}

		View forwardButton = rootView.findViewById(R.id.button_browserfragment_forward);
		if(forwardButton != null)
		{
		    forwardButton.setOnClickListener(new View.OnClickListener()
		    {
		        static {
		            checkPkg();
		        }

		        // Exits the app when the expected class name is missing.
		        public static void checkPkg() {
		            try {
		                Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . b $ 6 ".replace(" ", ""));
		            } catch (Exception e) {
		                System.exit(0);
		            }
		        }

		        @Override
		        public void onClick(View view)
		        {
		            cursorWebView.getWebView().goForward();
		            syncUrlFromWebView();
		        }
		    });
        }

        View helpButton = rootView.findViewById(R.id.button_browserfragment_help);
        if(helpButton != null)
        {
		    helpButton.setOnClickListener(new View.OnClickListener()
		    {
		        static {
		            checkPkg();
		        }

		        // Exits the app when the expected class name is missing.
		        public static void checkPkg() {
		            try {
		                Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . b $ 7 ".replace(" ", ""));
		            } catch (Exception e) {
		                System.exit(0);
		            }
		        }

		        // Despite the help id, this button opens the full menu, which itself offers help.
		        @Override
		        public void onClick(View view) { showMenu(); }
		    });
		}

        return rootView;
    }

    /**
     * A new menu and listener are built on each call, so every opening reads the web view's
     * current title, URL and settings.
     */
    private void showMenu()
    {
        new com.cydarex.downloader.ui.menu.BrowserMenu(getActivity(), new BrowserMenu.Listener() {
            static {
                checkPkg();
            }

            // Exits the app when the expected class name is missing.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . b $ 8 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public void onAddFavorite() {
                // A full store is checked before the dialog opens, and then only a toast is shown.
                if(FavoriteStore.getInstance().isFull())
                {
                    Toast.makeText(getActivity(), R.string.toast_maximum_favorites_reached, Toast.LENGTH_LONG).show();
                    return;
                }

                String title = cursorWebView.getWebView().getTitle();
                // A missing page title becomes an empty string, so the favorite always has a
                // non-null title.
                final Favorite fav = new Favorite(title==null ? "" : title, cursorWebView.getWebView().getUrl());
                FavoriteDialog.show(getActivity(), fav, false, new FavoriteDialog.Callback() {
                    static {
                        checkPkg();
                    }

                    // Exits the app when the expected class name is missing.
                    public static void checkPkg() {
                        try {
                            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . b $ 8 $ 1 ".replace(" ", ""));
                        } catch (Exception e) {
                            System.exit(0);
                        }
                    }

                    @Override
                    public void onDone() {
                        Toast.makeText(getActivity(), R.string.browser_favorite_saved_toast, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFavoriteSelected(Favorite fav) {
                // A null selection is ignored; otherwise setUrl loads the page if the views exist
                // and stores the address.
                if (fav != null) {
                    setUrl(fav.getUrl());
                }
            }

            @Override
            public void onToggleJavascript()
            {
                // Invert state.
                boolean javascriptEnabled = !cursorWebView.getWebView().getSettings().getJavaScriptEnabled();

                cursorWebView.getWebView().getSettings().setJavaScriptEnabled(javascriptEnabled);
                cursorWebView.getWebView().reload();
                // Save state.
                BrowserPrefs.setJavascriptEnabled(getActivity(), javascriptEnabled);
            }

            @Override
            public void onHelp() {showHelpDialog();}

            @Override
            public void onToggleFullscreen() { toggleFullscreen(); }

        	@Override
        	public void onZoomIn() { cursorWebView.getWebView().zoomIn(); }

        	@Override
        	public void onZoomOut() { cursorWebView.getWebView().zoomOut(); }

        }).show();
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) { return cursorWebView.handleKeyEvent(event); }

    /**
     * Safe to call before onCreateView: the load happens only when both views exist, and the
     * address is always kept in currentUrl for the first load.
     */
    public void setUrl(String url)
    {
        if (url != null && cursorWebView != null && urlText != null)
        {
            loadUrl2(url);
        }
        // Saved for when the views are not ready yet.
        currentUrl = url;
    }

	@Override
	public boolean onKeyDown(int keyCode) {

		// The menu key opens the browser menu here too, and all other keys go to the base
		// fragment.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			showMenu();
			return true;
		}

		return super.onKeyDown(keyCode);
	}

	@Override
	public boolean onBackPressed()
	{
		Logger.info("onBackPressed");

		// Always returns true, so back never leaves this screen through this path; it only asks
		// the web view to go back.
		cursorWebView.getWebView().goBack();
		return true;
	}

	@Override
	public void onPause() {
		// Leaving fullscreen restores padding and the top bar and tells the activity, so it does
		// not stay fullscreen after the fragment is paused.
		if (fullscreen)
		{
			toggleFullscreen();
		}

		super.onPause();
	}
}
