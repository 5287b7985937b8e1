package android.support.v7.preference;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

/**
 * Stand-in for the support library's CheckBoxPreference, persisted in the default
 * SharedPreferences under its key (a: set the change listener, d: set checked).
 */
public class CheckBoxPreference extends Preference {
    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    OnPreferenceChangeListener changeListener;
    boolean defaultValue;
    CheckBox checkBox;

    public CheckBoxPreference(Context context, String key) {
        super(context, key);
    }

    public void a(OnPreferenceChangeListener listener) {
        this.changeListener = listener;
    }

    public boolean isChecked() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public void d(boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, checked).apply();
        if (checkBox != null) checkBox.setChecked(checked);
    }

    @Override
    void onClick() {
        boolean newValue = !isChecked();
        if (changeListener == null || changeListener.onPreferenceChange(this, newValue)) d(newValue);
        super.onClick();
    }
}
