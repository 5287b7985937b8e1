package android.support.v7.preference;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the support library's Preference: a row with a title and a summary
 * (a: set the click listener, e: set the summary).
 */
public class Preference {
    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    final Context context;
    final String key;
    CharSequence title;
    CharSequence summary;
    OnPreferenceClickListener clickListener;
    TextView summaryView;

    public Preference(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void a(OnPreferenceClickListener listener) {
        this.clickListener = listener;
    }

    public void e(int summaryResId) {
        summary = context.getString(summaryResId);
        if (summaryView != null) summaryView.setText(summary);
    }

    void onClick() {
        if (clickListener != null) clickListener.onPreferenceClick(this);
    }
}
