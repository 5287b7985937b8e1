package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's LinearLayoutManager: holds the orientation that
 * {@link RecyclerView} lays its rows out in (b: set, g: get).
 */
public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    public void b(int orientation) {
        this.orientation = orientation;
    }

    public int g() {
        return orientation;
    }
}
