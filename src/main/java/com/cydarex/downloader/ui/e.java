/*
 * Shows the files found under the download directory as a list sorted by last-modified time,
 * newest first, and lets the user open or delete them. refreshList() walks the directory with
 * collectFiles(), sorts the result, hands it to adapter a and switches between the list and the
 * empty-state text. It runs after storage permission is granted in onCreateView(), after each
 * successful delete and on every onResume(). Adapter a creates b holders and wires tap, long-press
 * and focus listeners per row, and the focus listener keeps selectedPosition, which onKeyDown()
 * reads to pick the row to delete. Each class here runs checkPkg() from its static initializer
 * when it is loaded.
 */
package com.cydarex.downloader.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cydarex.downloader.R;
import com.cydarex.downloader.base.BaseFragment;
import com.cydarex.downloader.util.AmazonChecker;
import com.cydarex.downloader.util.DateFormatter;
import com.cydarex.downloader.util.FileUtils;
import com.cydarex.downloader.util.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logging.core.Logger;
import text.protection.strings.runtime.internal.decoding.StringDecoder;

/**
 * Files tab: lists every file under the download directory, newest first.
 * Tapping a file opens it; long-press or the delete and menu keys delete it.
 *
 * <p>The file list is rebuilt in {@link #onResume()} so newly-completed
 * downloads show up when the user switches back here.
 *
 * <p>The class names of this fragment and its nested and anonymous classes
 * are looked up by name in the {@code checkPkg()} methods.
 */
public class e extends BaseFragment {

    /**
     * Created in onCreateView(), or by refreshList() if still null; it holds the current file list
     * and the focused row index that onKeyDown() reads.
     */
    a adapter;
    
    static {
    	// Runs once when the class is loaded, so a failed name lookup in checkPkg() ends the
    	// process before the fragment is used.
    	checkPkg();
    }

    /** Recursively collect every regular file under {@code dir}. */
    private void collectFiles(ArrayList<File> result, File dir) {
        Logger.debug(StringDecoder.decode("ScKit-6e9e38b16d4a13368451be6767c285ef59d54cb10e1e296696d52855089f533a", "ScKit-241a8e428739b0da")+dir.getAbsolutePath());
        // The method recurses, so a file is added as a leaf and a directory contributes all its
        // descendants, while directories themselves are never added. A path that is neither a file
        // nor a directory, such as one that no longer exists, adds nothing.
        if (dir.isFile()) {
            result.add(dir);
            return;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            // listFiles() returns null when the directory cannot be read, and that case is skipped
            // rather than iterated.
            if (children != null) for (File c : children) collectFiles(result, c);
        }
    }

    private void setEmptyState(boolean empty) {
    	// While getView() returns null there is nothing to toggle, so the call does nothing.
    	if (getView() == null) return;
        // The empty text and the list are shown exclusively: empty=true shows the text and hides
        // the list, and false does the reverse.
        getView().findViewById(R.id.textView_files_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.recyclerView_files).setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Only devices that AmazonChecker reports get the replacement title; others keep the layout's
     * default text.
     */
    private void showAmazonTitle(View view) {
        if (AmazonChecker.isAmazonDevice(getContext())) {
            TextView title = view.findViewById(R.id.textView_files_title);
            title.setText(R.string.files_title_amazon);
        }
    }
    
    /**
     * Builds the class name by removing every space from the literal and loads it with
     * Class.forName. If that throws, System.exit(0) ends the whole process with status 0. Each
     * nested and anonymous class here has its own copy that checks its own binary name, such as
     * e$1 or e$a$2.
     */
    public static void checkPkg() {
	try {
	    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . e".replace(" ", ""));
	} catch(Exception e) {
	    System.exit(0);
	}
    }

    // --- Lifecycle ---

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);
        RecyclerView list = view.findViewById(R.id.recyclerView_files);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The same orientation is passed to the divider below, so dividers are drawn between rows.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);

        // The adapter starts with no files and stays empty until refreshList() fills it.
        adapter = new a(getActivity());
        list.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(list.getContext(), layoutManager.getOrientation());
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        list.addItemDecoration(divider);

        // The list is filled here only on grant; on denial it stays empty until onResume() calls
        // refreshList().
        PermissionHelper.requestPermission(getActivity(), new PermissionHelper.PermissionCallback() {
        	
        	static {
            	checkPkg();
            }
        	
        	public static void checkPkg() {
        	try {
        	    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . e $ 1".replace(" ", ""));
        	} catch(Exception e) {
        	    System.exit(0);
        	}
            }
            public void onGranted() { refreshList(getActivity()); }
            public void onDenied() { /* no-op */ }
        });

        // The freshly inflated view is passed in because getView() still returns null while
        // onCreateView() is running.
        showAmazonTitle(view);
        return view;
    }

    // --- Delete ---

    /** Remove {@code file}, refresh the list on success, toast on error. */
    public void deleteFile(File file) {
        // A null file returns early, with no toast and no refresh.
        if (file == null) return;
        // The list is only rebuilt from disk in onSuccess, so a failed delete leaves the rows
        // unchanged and shows a toast instead.
        FileUtils.deleteFile(file, getActivity(), new FileUtils.FileDeleteCallback() {
        	static {
            	checkPkg();
            }

            public void onSuccess() { refreshList(getActivity()); }

            public void onFailure() {
                Toast.makeText(getActivity(), R.string.error_file_delete_failed, Toast.LENGTH_SHORT).show();
            }
           
            public static void checkPkg() {
        	try {
        	    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . e $ 2".replace(" ", ""));
        	} catch(Exception e) {
        	    System.exit(0);
        	}
            }
        });
    }

    // --- Data ---

    /** Rebuild the file list from the download directory, newest first. */
    public void refreshList(Context context) {
        // When getActivity() returns null this only logs and returns; the adapter and the view are left as
        // they were.
        if (context == null) {
        	Object[] params = {};
            Logger.debug(StringDecoder.decode("ScKit-3f64c40974fbd5c8529adfa49e6dd0f91c6fa16bc579c5001d6a228800de97d6", "ScKit-410ec9b4bf68dcb5"), params);
            return;
        }
        // Lets refreshList() run even before onCreateView(); an adapter made here is not attached
        // to any RecyclerView.
        if (adapter == null) adapter = new a(context);

        File filesDir = FileUtils.getDownloadDirectory(context);
        // A null directory shows the error toast and returns before notifyDataSetChanged(), so the
        // adapter keeps its previous files.
        if (filesDir == null) {
            Toast.makeText(context, R.string.error_directory, Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing path, or a path that is a plain file, falls to the else branch, which empties
        // the list.
        if (filesDir.exists() && filesDir.isDirectory()) {
            ArrayList<File> files = new ArrayList<File>();
            collectFiles(files, filesDir);

            // Newest first.
            Collections.sort(files, new Comparator<File>() {
            	static {
                	checkPkg();
                }

                public int compare(File lhs, File rhs) { return compareFiles(lhs, rhs); }
                
                public int compareFiles(File lhs, File rhs) {
                    // Orders by descending lastModified(). For lhs at 100 and rhs at 200, lhs is
                    // older, so 1 is returned and rhs sorts first. Equal times return 0, and
                    // Collections.sort is stable, so such files keep their listing order.
                    if (lhs.lastModified() < rhs.lastModified()) return 1;
                    if (lhs.lastModified() > rhs.lastModified()) return -1;
                    return 0;
                }
                
                public static void checkPkg() {
                	try {
                	    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . e $ 3".replace(" ", ""));
                	} catch(Exception e) {
                	    System.exit(0);
                	}
                    }
            });
            // The sorted list replaces the adapter's list object rather than being copied into it,
            // so a later clearFiles() empties this same list.
            adapter.setFiles(files);

            // Checked after setFiles(), so a directory tree that exists but holds no files also
            // shows the empty state.
            if (adapter.getItemCount() > 0) setEmptyState(false);
            else setEmptyState(true);
        } else {
            // clearFiles() empties the adapter's current list in place.
            adapter.clearFiles();
            setEmptyState(true);
        }

        // Reached from both branches, so each rebuild rebinds every row at once.
        adapter.notifyDataSetChanged();
    }

    // --- Key handling ---

    /** Delete, forward-delete and menu keys delete the selected file. */
    @Override
    public boolean onKeyDown(int keyCode) {
        // Without a view there is no list to act on, so the key is left unhandled.
        if (getView() == null) return false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_FORWARD_DEL:
            case KeyEvent.KEYCODE_MENU:
                // selectedPosition starts at 0, so the first row is used until a row gains focus. A
                // position left past the end by a deleted last row deletes nothing.
                if (adapter.getItemCount() > 0 && adapter.selectedPosition < adapter.getItemCount()) {
                    deleteFile(adapter.files.get(adapter.selectedPosition));
                }
                // These three keys are consumed even when no row is deleted.
                return true;
        }
        // Any other key is reported as unhandled.
        return false;
    }

    // --- Lifecycle ---

    @Override
    public void onResume() {
        super.onResume();
        Object [] params = {};
        Logger.debug(StringDecoder.decode("ScKit-7f5423de7afd9696139e7afdb42476e7", "ScKit-410ec9b4bf68dcb5"), params);
        // Pick up files added since the last view of this tab.
        refreshList(getActivity());
    }

    // --- Adapters ---

    private class a extends RecyclerView.Adapter {

        /**
         * Starts empty so getItemCount() returns 0 before the first refresh.
         */
        List<File> files = new ArrayList<File>();
        /**
         * Made from the context passed to the constructor and reused for every row view.
         */
        LayoutInflater inflater;
        /**
         * Updated by each row's focus listener; onKeyDown() reads it as the row to delete.
         */
        int selectedPosition = 0;

        static {
        	checkPkg();
        }
        
        public a(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setFiles(List<File> files) {
            this.files = files;
        }

        public void clearFiles() {
            files.clear();
        }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public int getItemCount() { return files.size(); }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // createHolder() inflates listitem_file without attaching it to parent, since
            // RecyclerView attaches row views itself.
            return createHolder(parent, viewType);
        }

        public b createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.listitem_file, parent, false);
            return new b(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder() only returns b instances.
            bindHolder((b) holder, position);
        }

        public void bindHolder(final b holder, int position) {
            // file is final so the listeners below capture the file bound here rather than the
            // position. A recycled holder gets new listeners at its next bind, which replace the
            // old ones.
            final File file = files.get(position);
            holder.nameView.setText(file.getName());
            holder.pathView.setText(FileUtils.getRelativePath(file));
            // The third line joins the formatted modification date, a fixed separator string and
            // the human-readable file size.
            holder.dateView.setText(
                    DateFormatter.format(files.get(position).lastModified()) +
                            StringDecoder.decode("ScKit-8b46f998162d069e2e32d77469a48038", "ScKit-d305e087f0ae7989") + FileUtils.formatFileSize(file.length()));

            // Tap: open the file.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                static {
                    checkPkg();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . e $ a $ 1".replace(" ", ""));
                    } catch(Exception e) {
                        System.exit(0);
                    }
                }

                // Opens the captured file through the fragment's activity.
                public void onClick(View view) { FileUtils.openFile(e.this.getActivity(), file); }
            });

            // Long-press: delete the file.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                static {
                    checkPkg();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . e $ a $ 2".replace(" ", ""));
                    } catch(Exception e) {
                        System.exit(0);
                    }
                }

                public boolean onLongClick(View view) {
                    deleteFile(file);
                    // Returning true consumes the long-press, so no click follows it.
                    return true;
                }
            });

            // Remember which row has focus for the Delete-key shortcut.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                static {
                    checkPkg();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . e $ a $ 3".replace(" ", ""));
                    } catch(Exception e) {
                        System.exit(0);
                    }
                }

                public void onFocusChange(View view, boolean hasFocus) {
                    // Records this row's adapter position for the delete-key shortcut.
                    if (hasFocus) selectedPosition = holder.getAdapterPosition();
                }
            });
        }
        
        public static void checkPkg() {
    	try {
    	    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . e $ a".replace(" ", ""));
    	} catch(Exception e) {
    	    System.exit(0);
    	}
        }
        
    }
    
    

    private class b extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder, so binding a row does not repeat findViewById.
         */
        TextView nameView;
        TextView pathView;
        TextView dateView;
        static {
        	checkPkg();
        }
        public b(View view) {
            super(view);
            nameView = view.findViewById(R.id.textView_listitem_file_name);
            pathView = view.findViewById(R.id.textView_listitem_file_path);
            dateView = view.findViewById(R.id.textView_listitem_file_date);
        }
        
        public static void checkPkg() {
    	try {
    	    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . e $ b".replace(" ", ""));
    	} catch(Exception e) {
    	    System.exit(0);
    	}
        }
    }
}
