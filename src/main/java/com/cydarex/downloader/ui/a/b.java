/*
 * Builds a confirmation dialog that asks before opening a URL in the browser, with a checkbox
 * whose state is saved as the skip-confirm preference through BrowserPrefs. The constructor runs
 * setup once, which creates the dialog and attaches four listeners; show() then displays it. The
 * showing flag is set in show() and cleared by the dismiss listener, so repeated show() calls do
 * not re-show a visible dialog. Yes and Cancel both dismiss, but only Yes opens the browser,
 * through MainActivity. Every class in the file, the outer one and the four listeners, runs a
 * static check at load that ends the process if Class.forName fails.
 */
package com.cydarex.downloader.ui.a;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cydarex.downloader.MainActivity;
import com.cydarex.downloader.R;
import com.cydarex.downloader.data.BrowserPrefs;
import com.cydarex.downloader.ui.components.DialogHelper;

public class b {

    /**
     * Created once in setup and reused by every show(); all the listeners dismiss this same
     * holder.
     */
    private DialogHelper.DialogHolder dialog;
    /**
     * Must be a MainActivity, because the Yes handler casts it before calling openBrowser.
     */
    private Context context;
    private String url;
    /**
     * True from show() until the dismiss listener runs.
     */
    private boolean showing = false;

    public b(FragmentActivity activity, String url) {
        // setup's only caller, so showCheckbox is always true here and the else branch never runs.
        setup(activity, url, true);
    }

    private void setup(FragmentActivity activity, String url, boolean showCheckbox) {
        context = activity;
        this.url = url;

        dialog = DialogHelper.createOkCancelDialog(context,
            R.string.dialog_browser_confirm_title,
            R.layout.dialog_browser_confirm
        );
        CheckBox checkbox = (CheckBox)
            dialog.findView(R.id.checkbox_dialog_browser_confirm);
        if (showCheckbox) {
            // Writes the preference on every toggle, so unchecking after checking stores false
            // again.
            checkbox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    static {
                        // Runs when this anonymous class is first initialized, which happens when
                        // setup creates the listener.
                        checkPkg();
                    }

                    public static void checkPkg() {
                        try {Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . a . b $ 1 ".replace(" ", ""));} catch (Exception ignored) {System.exit(0); }
                    }

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        BrowserPrefs.setSkipConfirm(context, isChecked);
                    }
                }
            );
        } else {
            checkbox.setVisibility(View.GONE);
        }
        dialog.setLeftButton(R.string.dialog_browser_confirm_btn_yes,
            new View.OnClickListener() {
                static {
                    checkPkg();
                }

                public static void checkPkg() {
                    try {Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . a . b $ 2 ".replace(" ", ""));} catch (Exception ignored) {System.exit(0); }
                }

                @Override
                public void onClick(View v) {
                    if (context == null) {
                        return;
                    }
                    // Stores true again on Yes but never stores false here; an unchecked box
                    // leaves the preference as the toggle listener last wrote it.
                    if (checkbox.isChecked()) {
                        BrowserPrefs.setSkipConfirm(context, true);
                    }
                    ((MainActivity) context).openBrowser(b.this.url);
                    // Dismissing fires the dismiss listener, which clears showing.
                    dialog.dismiss();
                }
            }
        );
        dialog.setRightButton(R.string.btn_cancel, new View.OnClickListener() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . a . b $ 3 ".replace(" ", ""));} catch (Exception ignored) {System.exit(0); }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . a . b $ 4 ".replace(" ", ""));} catch (Exception ignored) {System.exit(0); }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resets the guard after Yes, Cancel or any other dismissal, so show() works
                // again.
                showing = false;
            }
        });
    }

    public void show() {
        // A second call while the dialog is visible returns here.
        if (showing) {
            return;
        }
        showing = true;
        dialog.show();
        // Focus lands on the left button, which is Yes.
        dialog.requestFocusOn(R.id.btn_dialog_left);
    }

    static {
        // Runs once, when b is loaded and before any instance exists.
        checkPkg();
    }

    // Exits the app when this class cannot be found under its original name.
    public static void checkPkg() {
        // Spaces are stripped before the lookup, and any exception from Class.forName is swallowed
        // and replaced by System.exit(0).
        try {Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . a . b ".replace(" ", ""));} catch (Exception ignored) {System.exit(0); }
    }
}
