/*
 * Settings screen built from R.xml.preferences that adds behavior to two preferences found by
 * decoded keys. For the folder preference, releases below API 30 get an edit dialog whose Save
 * button runs saveFolder. saveFolder checks the path under external storage with validateFolder
 * and stores either the entry or a fixed decoded default. From API 30 on, the folder preference
 * only opens an OK dialog with an explanation. For the checkbox held in js, switching it on is
 * refused and sent through showJsWarning, which checks the box itself only after the user agrees.
 * Back presses are never consumed.
 */
package com.cydarex.downloader.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.cydarex.downloader.R;
import com.cydarex.downloader.base.BackHandler;
import com.cydarex.downloader.data.BrowserPrefs;
import com.cydarex.downloader.ui.components.DialogHelper;
import com.cydarex.downloader.util.KeyboardUtils;

import java.io.File;

import text.protection.strings.runtime.internal.decoding.StringDecoder;

public class g extends PreferenceFragmentCompat implements BackHandler {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);

        Preference folder = findPreference(
            StringDecoder.decode("ScKit-4ab73fac6a62f1b0f6e9793987c39fd5", "ScKit-518e5501027fe260")
        );
        // Below API 30 the folder can be edited; from API 30 on, a click only opens a message and
        // the summary is replaced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            folder.setOnPreferenceClickListener(p -> {
                DialogHelper.DialogHolder dialog = DialogHelper.createOkCancelDialog(getActivity(),
                    R.string.settings_dialog_folder_title, R.layout.dialog_settings_folder
                );
                EditText editor = (EditText) dialog.findView(R.id.editText_settings_folder);
                // Prefills the field with the folder currently stored.
                editor.setText(BrowserPrefs.getSaveFolder(getActivity()));
                dialog.setRightDismissButton(R.string.btn_cancel);
                // Save passes the raw text to saveFolder, including an empty string, and the
                // dialog closes whether or not validation passed.
                dialog.setLeftButton(R.string.btn_save, (v -> {
                    saveFolder(editor.getText().toString());
                    dialog.dismiss();
                }));
                editor.setImeActionLabel(getString(R.string.keyboard_label_done), EditorInfo.IME_ACTION_DONE);
                // The Done key does not save. It moves focus to the Save button and hides the
                // keyboard, and it returns true to consume the action.
                editor.setOnEditorActionListener((v, i, e) -> {
                    dialog.getLeftButton().requestFocus();
                    KeyboardUtils.hideKeyboard(getActivity(), editor);
                    return true;
                });
                dialog.show();
                return true;
            });
        } else {
            folder.setSummary(R.string.settings_folder_v30_description);
            folder.setOnPreferenceClickListener(p -> {
                DialogHelper.createOkDialog(getActivity(), R.string.dialog_settings_folder_v30_title,
                    R.string.dialog_settings_folder_v30_message
                ).show();
                return true;
            });
        }
        CheckBoxPreference js = (CheckBoxPreference)
            findPreference(StringDecoder.decode("ScKit-b108f07c05762dc6b4aaede051766728",
            "ScKit-518e5501027fe260"
        ));
        // A change listener that returns false rejects the change, so checking the box leaves it
        // unchecked until the warning is accepted. Unchecking returns true and is stored at once.
        js.setOnPreferenceChangeListener((p, newValue) -> {
            boolean value = (Boolean) newValue;
            if (value) {
                showJsWarning();
                return false;
            }
            return true;
        });
    }

    @Override
    public boolean consumesBackPress() {
        // Always false, so this screen never claims the back press.
        return false;
    }

    /**
     * The left button is No and only dismisses; the right button is Yes and enables the setting.
     */
    private void showJsWarning() {
        final DialogHelper.DialogHolder dialog = DialogHelper.createLeftButtonDialog(getActivity(),
            R.string.settings_dialog_js_warning_title,
            R.string.settings_dialog_js_warning_message
        );
        dialog.setLeftDismissButton(R.string.btn_no);
        dialog.setRightButton(R.string.btn_yes, (v) -> {
            // Records that the warning was accepted before the box is checked below.
            BrowserPrefs.setJsWarningAccepted(getActivity(), true);
            dialog.dismiss();

            // Looked up again here with its own decoded key pair; the null check skips setChecked
            // when nothing is found.
            CheckBoxPreference js = (CheckBoxPreference) findPreference(
                StringDecoder.decode("ScKit-f0af26bf2b9126b9692b9ec7419f50ca", "ScKit-9bc87e7d3fb0a36b"));
            if (js != null) {
                // Setting the value from code does not go through the change listener, so the veto
                // in onCreatePreferences does not block it.
                js.setChecked(true);
            }
        });
        dialog.show();
        // Focus starts on No, so an accidental confirm key press declines.
        dialog.requestFocusOn(R.id.btn_dialog_left);
    }

    /**
     * Does nothing when getActivity() returns null. Empty input is swapped for a fixed default with a short
     * toast. Input that fails validation stores that same default with a long toast.
     */
    private void saveFolder(String folder) {
        if (getActivity() == null) {
            return;
        }
        // Only a zero-length string counts as empty; input made only of spaces goes on to
        // validateFolder unchanged.
        if (folder.length() == 0) {
            folder = StringDecoder.decode("ScKit-fb3ff0b69935ef56cf503451159f3bc3",
                "ScKit-518e5501027fe260"
            );
            Toast.makeText(getActivity(), R.string.error_settings_invalid_path, Toast.LENGTH_SHORT).show();
        }
        // For example, "Downloads" resolves to Downloads under the external storage root; if that
        // folder is missing it is created, and the text is stored only when creation succeeds.
        if (validateFolder(folder)) {
            BrowserPrefs.setSaveFolder(getActivity(), folder);
        } else {
            c.a.a_2.b(StringDecoder.decode("ScKit-77f1dc0b11408bf1db7f34990f91cf0a6787138e6707671dbebb2598a9020251", "ScKit-518e5501027fe260"), new Object[0]);
            Toast.makeText(getActivity(), R.string.error_settings_invalid_path, Toast.LENGTH_LONG).show();
            // The same decoded default used for empty input, stored here without being checked by
            // validateFolder.
            BrowserPrefs.setSaveFolder(getActivity(), StringDecoder.decode("ScKit-fb3ff0b69935ef56cf503451159f3bc3", "ScKit-518e5501027fe260"));
        }
    }

    /**
     * Rejects empty input, input matching a decoded prefix or exact value, and any path that
     * resolves to the external storage root itself. Otherwise the folder must already be a
     * directory or must be creatable, so a call can create directories as a side effect.
     */
    private boolean validateFolder(String folder) {
        if (folder.length() == 0) {
            c.a.a_2.b(StringDecoder.decode("ScKit-6995009a93ce5eb484e235c3ff859adb", "ScKit-518e5501027fe260"), new Object[0]);
            return false;
        }
        if (folder.startsWith(StringDecoder.decode("ScKit-1cf3359cf4dd69e833029b3122499246", "ScKit-518e5501027fe260")) || folder.equals(StringDecoder.decode("ScKit-18b8aac8391b7b6de055577340ff619b", "ScKit-518e5501027fe260"))) {
            c.a.a_2.b(StringDecoder.decode("ScKit-e7cf063f047e120be932ae83f6a9d4caa2735e7e394ae1314d82b5705520b212", "ScKit-518e5501027fe260"), new Object[0]);
            return false;
        }
        // The folder text is taken as a path relative to the external storage root.
        final File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // Compares absolute path strings, so only a path whose string equals the root's is caught
        // here.
        if (dir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            c.a.a_2.b(StringDecoder.decode("ScKit-776617e747b25083789d3d1e31889a75ad74de3f5ed330157fb22ace69ed20b253d6c22edb557baa3c49ca1f55897f35", "ScKit-518e5501027fe260"), new Object[0]);
            return false;
        }
        if (!dir.exists()) {
            c.a.a_2.b(StringDecoder.decode("ScKit-018a364ccda78ea53b76661d910efdc832d81309084d8a5dffaac5d992fcd5f1901e220a44f6b7d974e03906ae041241", "ScKit-518e5501027fe260"), new Object[0]);
            // The answer is mkdirs' own result: true only if the directories were created.
            return dir.mkdirs();
        } else if (dir.exists() && !dir.isDirectory()) {
            c.a.a_2.b(StringDecoder.decode("ScKit-526896a159fe7a74dc7bb5deaa02df85de479186c752f134e021ce711fcff28b9a68f40853516e9152b7822a9b3c7c36", "ScKit-518e5501027fe260"), new Object[0]);
            // An existing file that is not a directory is rejected.
            return false;
        } else {
            return true;
        }
    }

    static {
        // Runs once, when g is loaded.
        checkPkg();
    }

    // Exits the app when this class cannot be found under its original name.
    public static void checkPkg() {
        try {Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . g ".replace(" ", ""));} catch (Exception ignored) {System.exit(0); }
    }
}
