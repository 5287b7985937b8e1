/*
 * Home screen that reads a URL from a text field and starts a download for it. The Enter key, the
 * keyboard's Next action and the Download button each lead to startDownload(), which formats and
 * validates the text, then passes it with a newly created DownloadDialog to DownloadStarter; the
 * button asks for storage permission first. setUrl() fills the field directly when the view
 * exists, or else stores the URL in pendingUrl, which onCreateView() applies once the field is
 * found. Each class here runs checkPkg() from its static initializer.
 */
package com.cydarex.downloader.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydarex.downloader.R;
import com.cydarex.downloader.base.BaseFragment;
import com.cydarex.downloader.b.a.DownloadStarter;
import com.cydarex.downloader.util.KeyboardUtils;
import com.cydarex.downloader.util.PermissionHelper;
import com.cydarex.downloader.util.UrlUtils;

import logging.core.Logger;
import text.protection.strings.runtime.internal.decoding.StringDecoder;

/**
 * Home tab — URL input + Download button.
 *
 * The Download button asks for storage permission, normalizes and
 * validates the URL, and hands it to {@link DownloadStarter} together
 * with a {@link DownloadDialog}.
 *
 * <p>The class names of this fragment and its anonymous classes are
 * looked up by name in the {@code checkPkg()} methods.
 */
public class f extends BaseFragment {
    
    

    /**
     * Assigned in onCreateView() and read by startDownload() and setUrl().
     */
    EditText urlField;
    /**
     * A URL passed to setUrl() while no view is shown waits here until a() runs.
     */
    String pendingUrl;
    
    static {
    	checkPkg();
    }

    /** Normalize and validate the URL, then start the download. Focuses the field on failure. */
    private void startDownload() {
        // The text is normalised by formatUrl() before validation, so the URL that is checked and
        // downloaded can differ from what was typed.
        String url = UrlUtils.formatUrl(urlField.getText().toString(), true);
        if (!UrlUtils.isValidUrl(url)) {
            urlField.requestFocus();
            return;
        }

        // The dialog is created first because it is passed to DownloadStarter; when create()
        // returns null, no download starts.
        DownloadDialog dialog = DownloadDialog.create(getActivity(), url, null);
        if (dialog != null) DownloadStarter.startDownload(getActivity(), url, dialog);
    }
    
    /**
     * Removes the spaces from the literal, loads that class by name and exits the process with
     * status 0 if the lookup throws.
     */
    public static void checkPkg() {
	try {
	    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . f".replace(" ", ""));
	} catch(Exception e) {
	    System.exit(0);
	}
    }

    // --- Lifecycle ---

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Button downloadButton = view.findViewById(R.id.downloadButton);
        urlField = view.findViewById(R.id.urlText);

        urlField.setOnKeyListener(new View.OnKeyListener() {
        	
        	static {
            	checkPkg();
            }
        	
        	public static void checkPkg() {
        	try {
        	    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . f $ 1".replace(" ", ""));
        	} catch(Exception e) {
        	    System.exit(0);
        	}
            }
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers, so one press starts one download. Other
                // keys return false and are handled normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                	Object [] args = {};
                    Logger.debug(StringDecoder.decode("ScKit-7e77dd6d3dc5a33a4ecd7c7fe2e9e481", "ScKit-944d7add8aab4199"), args);
                    startDownload();
                    return true;
                }
                return false;
            }
        });
        // The IME action is set to NEXT with a custom label, and the editor listener below treats
        // NEXT as the download action.
        urlField.setImeActionLabel(getString(R.string.home_keyboard_label_enter), EditorInfo.IME_ACTION_NEXT);
        urlField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	
        	static {
            	checkPkg();
            }
        	
        	public static void checkPkg() {
        	try {
        	    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . f $ 2".replace(" ", ""));
        	} catch(Exception e) {
        	    System.exit(0);
        	}
            }
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            	Logger.debug(StringDecoder.decode("ScKit-5bfcbded7bbcc10edc279cc44535b9de", "ScKit-f123d417035f0d56")+actionId);
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    startDownload();
                    KeyboardUtils.hideKeyboard(getActivity());
                }
                // Returning false lets the editor also run its default handling of the action.
                return false;
            }
        });
        urlField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        	
        	static {
            	checkPkg();
            }
        	
        	public static void checkPkg() {
        	try {
        	    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . f $ 3".replace(" ", ""));
        	} catch(Exception e) {
        	    System.exit(0);
        	}
            }
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
        	
        	static {
            	checkPkg();
            }
        	
        	public static void checkPkg() {
        	try {
        	    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . f $ 4".replace(" ", ""));
        	} catch(Exception e) {
        	    System.exit(0);
        	}
            }
            public void onClick(View v) {
                // Hides the keyboard before the permission request or the download dialog appears.
                KeyboardUtils.hideKeyboard(getActivity());

                // startDownload() also runs right here whenever requestPermission() returns true.
                // Grants and denials reported through the callback are handled there, with a toast
                // on denial.
                if (PermissionHelper.requestPermission(getActivity(), new PermissionHelper.PermissionCallback() {
                	
                	static {
                    	checkPkg();
                    }
                	
                	public static void checkPkg() {
                		try {
                		    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . f $ 4 $ 1".replace(" ", ""));
                		} catch(Exception e) {
                		    System.exit(0);
                		}
                	}
                	
                    public void onGranted() { startDownload(); }
                    public void onDenied() {
                        Toast.makeText(getActivity(), R.string.toast_downloadbutton_storage_permission_required, Toast.LENGTH_SHORT).show();
                    }
                })) {
                    startDownload();
                }
            }
        });

        // Applied after the listeners are set. Clearing pendingUrl keeps a later recreated view
        // from applying the same URL again.
        if (pendingUrl != null) {
            urlField.setText(pendingUrl);
            pendingUrl = null;
        }

        // Initial focus goes to the button rather than the text field.
        downloadButton.requestFocus();
        return view;
    }

    // --- External API ---

    /**
     * Pre-fill the URL field.
     * If the view hasn't been created yet, queues the URL for when it is.
     */
    public void setUrl(String url) {
        // urlField outlives its view, so the URL is queued whenever no view is shown.
        if (getView() != null) urlField.setText(url);
        else pendingUrl = url;
    }

}
