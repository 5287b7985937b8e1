/*
 * A ListView where media rewind jumps the selection to the first row and fast forward jumps it to
 * the last; every other key gets the normal ListView handling.
 */
package com.cydarex.downloader.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

public class KeyAwareListView extends ListView {
    static {
        checkPkg();
    }

    public KeyAwareListView(Context context) {
        super(context);
    }

    public KeyAwareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyAwareListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyAwareListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Loads this class by its own name with the spaces removed, and exits the process if the
     * lookup throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . c o m p o n e n t s . K e y A w a r e L i s t V i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both media keys return true even when there is no adapter, so they never reach the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            setSelection(0);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            if (getAdapter() != null)
                setSelection(getAdapter().getCount() - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
