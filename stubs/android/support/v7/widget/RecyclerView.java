package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView: a LinearLayout that binds one row per adapter
 * item (a: add decoration, b(int): scroll to, d(int): holder at a position). Adapter a_2:
 * b() count, b(int) id, b(ViewGroup,int) create, a(x,int) bind, e() notify. Holder x: field a is
 * the row view, g() its position. Rows past its height scroll into view when they take focus, and
 * after a rebind the row at the focused position (or the last row) takes the focus again.
 */
public class RecyclerView extends LinearLayout {
    private a_2 adapter;
    private final List<x> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        rebind();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        setOrientation(layoutManager.orientation == LinearLayoutManager.VERTICAL ? VERTICAL : HORIZONTAL);
    }

    public void a(am decoration) {
        setDividerDrawable(decoration.drawable);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void b(int position) {
        x holder = d(position);
        if (holder != null) scrollToShow(holder.a);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        scrollToShow(child);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View focused = getFocusedChild();
        int bottom = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom() : 0;
        scrollTo(0, Math.max(0, Math.min(getScrollY(), bottom - getHeight())));
        if (focused != null) scrollToShow(focused);
    }

    private void scrollToShow(View row) {
        if (getHeight() == 0 || row.isLayoutRequested()) return;
        int y = Math.max(Math.min(getScrollY(), row.getTop()), row.getBottom() - getHeight());
        scrollTo(0, y);
    }

    public x d(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    void rebind() {
        int focused = -1;
        for (x holder : holders) if (holder.a.hasFocus()) focused = holder.position;
        int old = getChildCount();
        holders.clear();
        for (int i = 0; i < adapter.b(); i++) {
            x holder = adapter.b(this, 0);
            holder.position = i;
            adapter.a(holder, i);
            holders.add(holder);
            addView(holder.a);
        }
        // The new row takes the focus before the old rows go, so it never leaves the list.
        if (focused >= 0 && !holders.isEmpty()) holders.get(Math.min(focused, holders.size() - 1)).a.requestFocus();
        removeViews(0, old);
    }

    public abstract static class a_2 {
        RecyclerView recyclerView;

        public abstract int b();

        public long b(int position) {
            return position;
        }

        public abstract x b(android.view.ViewGroup parent, int viewType);

        public abstract void a(x holder, int position);

        public final void e() {
            if (recyclerView != null) recyclerView.rebind();
        }
    }

    public abstract static class x {
        public final View a;
        int position = -1;

        public x(View itemView) {
            this.a = itemView;
        }

        public final int g() {
            return position;
        }
    }
}
