/*
 * Shows the NavigationItem entries from NavigationItem.getAll in a ListView and tracks which
 * position is selected. Tapping a row stores that position, passes the matching item to the
 * registered NavigationListener, and redraws the list, so the selected row is bold and fully
 * opaque while the others are regular at 0.8 alpha. The adapter and selectedIndex are fields, so
 * they outlive view recreation. Methods that use listView, rootView or adapter need onCreateView
 * to have run first, or they throw NullPointerException.
 */
package com.cydarex.downloader.ui.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import logging.core.Logger;

import com.cydarex.downloader.R;
import com.cydarex.downloader.base.BaseFragment;

import text.protection.strings.runtime.internal.decoding.StringDecoder;

public class NavigationFragment extends BaseFragment
{
    ListView listView;
    NavigationFragment.NavigationListener listener;
    NavigationFragment.NavigationAdapter adapter;
    /**
     * Starts at 0, so the first row is highlighted until something else is chosen. Nothing checks
     * it against the item count.
     */
    int selectedIndex = 0;
    ViewGroup rootView;

    static {
        checkPkg();
    }

    // Exits the process when the expected class cannot be loaded.
    public static void checkPkg() {
        try
        {
            Class.forName(
                    "c o m . c y d a r e x . d o w n l o a d e r . u i . n a v i g a t i o n . N a v i g a t i o n F r a g m e n t "
                            .replace(" ", ""));
        }
        catch (Exception e)
        {
            System.exit(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        this.listView = view.findViewById(R.id.listView_navigation);
        // The existing adapter is kept when the view is recreated, so the item array is not
        // reloaded and the highlight is kept.
        if (this.adapter == null)
        {
            this.adapter = new NavigationFragment.NavigationAdapter(getActivity());
        }
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . n a v i g a t i o n . N a v i g a t i o n F r a g m e n t $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                // Logs the tapped position.
                Logger.log(StringDecoder.decode("ScKit-877942045481c1468a413a1b839ab1ba43d473cf51386d187dd50f9e96137d09", "ScKit-6654ab00a560e562") + position);
                // Stored before the listener is called, so the listener sees the new value through
                // getSelectedIndex.
                NavigationFragment.this.selectedIndex = position;
                if (NavigationFragment.this.listener != null) {
                    NavigationFragment.this.listener.onItemSelected((NavigationItem)NavigationFragment.this.adapter.getItem(position));
                }
                // Redraws the rows so the bold text and full alpha move to the new selection.
                NavigationFragment.this.adapter.notifyDataSetChanged();
            }
        });
        this.rootView = view.findViewById(R.id.navigation_root);
        return view;
    }

    public void setNavigationListener(NavigationFragment.NavigationListener listener) {
        this.listener = listener;
    }

    /**
     * FOCUS_AFTER_DESCENDANTS lets children take focus before the root; FOCUS_BLOCK_DESCENDANTS
     * stops every child, the list included, from taking focus.
     */
    public void setDescendantFocusable(boolean focusable)
    {
        int focusability;
        if (focusable) {
            focusability = ViewGroup.FOCUS_AFTER_DESCENDANTS;
        }
        else {
            focusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS;
        }
        this.rootView.setDescendantFocusability(focusability);
    }

    public void requestListFocus() {
        // FOCUS_LEFT is passed as the direction focus is arriving from.
        this.listView.requestFocus(View.FOCUS_LEFT);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * No bounds check is made; an index outside 0..count-1 leaves no row highlighted.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Holds the fixed item array read at construction. Each item's id is its position, and getView
     * reads the enclosing fragment's selectedIndex for its styling.
     */
    private class NavigationAdapter extends BaseAdapter
    {
        NavigationItem[] items;
        LayoutInflater inflater;

        static {
            checkPkg();
        }
        public NavigationAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.items = NavigationItem.getAll();
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . n a v i g a t i o n . N a v i g a t i o n F r a g m e n t $ N a v i g a t i o n A d a p t e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        @Override
        public int getCount() {
            return this.items.length;
        }

        @Override
        public Object getItem(int position) {
            return this.items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when the ListView offers one and inflates a new one only when
            // it does not.
            View view = convertView;
            if (convertView == null) {
                view = this.inflater.inflate(R.layout.listitem_navigation, parent, false);
            }
            // The root of listitem_navigation must itself be a TextView, or this cast throws
            // ClassCastException.
            TextView textView = (TextView)view;
            textView.setText(this.items[position].getTitle());
            float alpha;
            if (position == NavigationFragment.this.selectedIndex)
            {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                alpha = 1.0F;
            }
            else
            {
                textView.setTypeface(Typeface.DEFAULT);
                alpha = 0.8F;
            }
            textView.setAlpha(alpha);
            return view;
        }
    }

    /**
     * Callback for row taps; it receives the NavigationItem at the tapped position.
     */
    public static abstract interface NavigationListener
    {
        public abstract void onItemSelected(NavigationItem item);
    }
}
