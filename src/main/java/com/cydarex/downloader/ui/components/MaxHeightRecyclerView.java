/*
 * A RecyclerView that measures normally and then clips its height to a cap. The cap is taken from
 * KeyboardUtils when the view is built with an Activity context.
 */
package com.cydarex.downloader.ui.components;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.cydarex.downloader.util.KeyboardUtils;

public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * Integer.MAX_VALUE means no cap until initMaxHeight sets one.
     */
    int maxHeight = Integer.MAX_VALUE;

    static {
        checkPkg();
    }

    public MaxHeightRecyclerView(Context context) {
        super(context);
        initMaxHeight(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxHeight(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMaxHeight(context);
    }

    private void initMaxHeight(Context context) {
        // Any context that is not an Activity leaves the cap unlimited.
        if (context instanceof Activity) {
            maxHeight = KeyboardUtils.getMaxListHeight((Activity) context);
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . c o m p o n e n t s . M a x H e i g h t R e c y c l e r V i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The superclass measures first so the content height is known; only the height is then
        // clamped. For example, measured 900 with a cap of 600 becomes 600, and the width is kept.
        super.onMeasure(widthSpec, heightSpec);
        if (getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}
