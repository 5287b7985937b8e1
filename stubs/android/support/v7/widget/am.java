package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's DividerItemDecoration (a: set the divider drawable).
 */
public class am {
    Drawable drawable;

    public am(Context context, int orientation) {
    }

    public void a(Drawable drawable) {
        this.drawable = drawable;
    }
}
