package com.cydarex.downloader.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the app's screens. MainActivity hands them key presses (onKeyDown on key down,
 * onKeyPress on key up) and back presses (onBackPressed); each returns true when it used the key.
 */
public class BaseFragment extends Fragment implements BackHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) readArguments(getArguments());
    }

    /**
     * Reads the arguments the fragment was created with, before its view is built.
     */
    public void readArguments(Bundle args) {
    }

    public boolean onKeyDown(int keyCode) {
        return false;
    }

    public boolean onKeyPress(int keyCode) {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean consumesBackPress() {
        return onBackPressed();
    }
}
