package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment, with both the plain and the obfuscated member
 * names (a: onCreateView, p: getActivity, n: getContext, q: getResources, u: getView,
 * a(int): getString, v: onResume, w: onPause). The host is {@link h#showFragment}.
 */
public class Fragment {
    h activity;
    View view;
    Bundle arguments;
    boolean created;

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
        v();
    }

    public void v() {
    }

    public void onPause() {
        w();
    }

    public void w() {
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public h getActivity() {
        return activity;
    }

    public h p() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public Context n() {
        return activity;
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public Resources q() {
        return getResources();
    }

    public View getView() {
        return view;
    }

    public View u() {
        return view;
    }

    public String getString(int resId) {
        return activity.getString(resId);
    }

    public String a(int resId) {
        return getString(resId);
    }
}
