package android.support.v4.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the support library's FragmentActivity. Its fragment host puts a fragment's view
 * into a container and runs the fragment's lifecycle.
 */
public class h extends Activity {
    private final Map<Integer, Fragment> shown = new HashMap<>();
    private boolean resumed;

    /**
     * Pauses and removes the fragment now in the container, then creates, shows and resumes the
     * given one.
     */
    public void showFragment(int containerId, Fragment fragment) {
        ViewGroup container = findViewById(containerId);
        Fragment old = shown.remove(containerId);
        if (old != null) {
            if (resumed) old.onPause();
            container.removeView(old.view);
            old.view = null;
        }
        fragment.activity = this;
        if (!fragment.created) {
            fragment.created = true;
            fragment.onCreate(null);
        }
        View view = fragment.onCreateView(getLayoutInflater(), container, null);
        fragment.view = view;
        container.addView(view);
        shown.put(containerId, fragment);
        if (resumed) fragment.onResume();
    }

    public Fragment getFragment(int containerId) {
        return shown.get(containerId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        for (Fragment fragment : shown.values()) fragment.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        for (Fragment fragment : shown.values()) fragment.onPause();
        super.onPause();
    }
}
