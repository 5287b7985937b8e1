package android.support.v7.preference;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's PreferenceFragmentCompat: a(Bundle,String) builds the
 * screen, e(int) inflates a preferences XML (Preference and CheckBoxPreference elements), and
 * a(CharSequence) finds a preference by key. Each preference shows as a focusable row.
 */
public abstract class g extends Fragment {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final List<Preference> preferences = new ArrayList<>();

    public abstract void a(Bundle savedInstanceState, String rootKey);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences.clear();
        a(savedInstanceState, null);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (Preference preference : preferences) list.addView(row(preference));
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        return scroll;
    }

    private View row(final Preference preference) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setFocusable(true);
        row.setPadding(24, 16, 24, 16);
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(preference.title);
        preference.summaryView = new TextView(getContext());
        preference.summaryView.setText(preference.summary);
        texts.addView(title);
        texts.addView(preference.summaryView);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (preference instanceof CheckBoxPreference) {
            CheckBoxPreference box = (CheckBoxPreference) preference;
            box.checkBox = new CheckBox(getContext());
            box.checkBox.setChecked(box.isChecked());
            box.checkBox.setClickable(false);
            box.checkBox.setFocusable(false);
            row.addView(box.checkBox);
        }
        row.setOnClickListener(v -> preference.onClick());
        return row;
    }

    public void e(int xmlResId) {
        try (XmlResourceParser parser = getResources().getXml(xmlResId)) {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                String key = parser.getAttributeValue(ANDROID, "key");
                Preference preference;
                if (name.endsWith("CheckBoxPreference")) {
                    CheckBoxPreference box = new CheckBoxPreference(getContext(), key);
                    box.defaultValue = parser.getAttributeBooleanValue(ANDROID, "defaultValue", false);
                    preference = box;
                } else if (name.endsWith("Preference")) {
                    preference = new Preference(getContext(), key);
                } else {
                    continue;
                }
                preference.title = text(parser, "title");
                preference.summary = text(parser, "summary");
                preferences.add(preference);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private CharSequence text(XmlResourceParser parser, String attribute) {
        int resId = parser.getAttributeResourceValue(ANDROID, attribute, 0);
        return resId != 0 ? getString(resId) : parser.getAttributeValue(ANDROID, attribute);
    }

    public Preference a(CharSequence key) {
        for (Preference preference : preferences) {
            if (key.toString().equals(preference.key)) return preference;
        }
        return null;
    }
}
