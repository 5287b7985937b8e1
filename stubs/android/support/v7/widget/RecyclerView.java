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
 * the row view, g() its position.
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
        if (holder != null) requestChildRectangleOnScreen(holder.a, new android.graphics.Rect(0, 0, holder.a.getWidth(), holder.a.getHeight()), true);
    }

    public x d(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    void rebind() {
        removeAllViews();
        holders.clear();
        for (int i = 0; i < adapter.b(); i++) {
            x holder = adapter.b(this, 0);
            holder.position = i;
            adapter.a(holder, i);
            holders.add(holder);
            addView(holder.a);
        }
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
