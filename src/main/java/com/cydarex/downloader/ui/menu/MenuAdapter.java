/*
 * Shows the visible items of one Menu as text rows in a RecyclerView and reports clicks to an
 * ItemListener. setMenu swaps the menu in place. Each bound row writes its index into position
 * when it gains focus, and the dialog's key handling reads that value to find the first and last
 * rows.
 */
package com.cydarex.downloader.ui.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydarex.downloader.R;

/**
 * Rows of a menu. A click reports the item, its id and its row; the focused row is the position.
 */
public class MenuAdapter extends RecyclerView.Adapter {

    public interface ItemListener {
        void onItemClick(g item, int index, int i);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView view;

        ViewHolder(View itemView) {
            super(itemView);
            view = (TextView) itemView;
        }
    }

    private final LayoutInflater inflater;
    private final ItemListener listener;
    private Menu menu;
    private int position = 0;

    public MenuAdapter(Context context, Menu menu, ItemListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.menu = menu;
        this.listener = listener;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
        // Resets to row 0, because the old position may lie past the end of the new menu.
        position = 0;
        notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return menu.size();
    }

    @Override
    public int getItemCount() {
        return menu.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final g item = menu.get(i);
        TextView view = ((ViewHolder) holder).view;
        view.setText(item.getTitle());
        view.setEnabled(item.isEnabled());
        view.setOnClickListener(v -> {
            // Disabled rows still take clicks but report nothing. The callback gets the item id as
            // index and the row as i.
            if (item.isEnabled()) listener.onItemClick(item, item.getItemId(), i);
        });
        view.setOnFocusChangeListener((v, hasFocus) -> {
            // position changes only when a row gains focus, so it keeps the last focused row after
            // focus leaves the list.
            if (hasFocus) position = i;
        });
    }
}
