/*
 * Shows a dialog for adding a favorite or editing one, with Save on the left and Cancel on the
 * right. Save trims both fields and checks the url. It then adds a new entry or rewrites the given
 * one through FavoriteStore. A clash with a stored entry keeps the dialog open and shows the
 * duplicate notice.
 */
package com.cydarex.downloader.ui.dialogs;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydarex.downloader.R;
import com.cydarex.downloader.data.Favorite;
import com.cydarex.downloader.data.FavoriteStore;
import com.cydarex.downloader.ui.components.DialogHelper;
import com.cydarex.downloader.util.KeyboardUtils;
import com.cydarex.downloader.util.UrlUtils;

public class FavoriteDialog {

    /**
     * With isEdit set, favorite must be non-null, since equals is called on it. Without isEdit,
     * favorite may be null and only fills the fields when it is given.
     */
    public static void show(final FragmentActivity activity, Favorite
        favorite, final boolean isEdit, final Callback callback) {
        final  DialogHelper.DialogHolder dialog = DialogHelper.createCustomDialog(activity,
            R.layout.dialog_add_favorite);

        dialog.setRightDismissButton(R.string.btn_cancel);
        dialog.setLeftButton(R.string.btn_save, new View.OnClickListener() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . d i a l o g s . F a v o r i t e D i a l o g $ 1 ".replace(" ", ""));} catch (Exception ignored) {System.exit(0); }
            }

            @Override
            public void onClick(View v) {
                EditText name = (EditText) dialog.findView(R.id.editText_favorite_name);
                EditText url = (EditText) dialog.findView(R.id.editText_favorite_url);
                String nameTxt = name.getText().toString().trim();
                String urlTxt = url.getText().toString().trim();

                // The url is checked as typed, with no scheme added, so a bare host such as
                // example.com fails and gets the toast.
                if (UrlUtils.isValidUrl(urlTxt)) {
                    if (isEdit) {
                        Favorite newFavorite = new Favorite(nameTxt, urlTxt);
                        // An edit that changes nothing closes the dialog without touching the
                        // store, so it is not reported as a duplicate of itself.
                        if (favorite.equals(newFavorite)) {
                            dialog.dismiss();
                            if (callback == null) {
                                return;
                            }
                            callback.onDone();
                            return;
                        }
                        // The entry is changed in place and saved only when no stored favorite
                        // equals the edited values; otherwise control falls through to the
                        // duplicate notice.
                        if (!FavoriteStore.getInstance().getFavorites().contains(newFavorite)) {
                            favorite.setName(nameTxt);
                            favorite.setUrl(urlTxt);
                            FavoriteStore.update(favorite);
                            dialog.dismiss();
                            if (callback == null) {
                                return;
                            }
                            callback.onDone();
                            return;
                        }
                    } else if (FavoriteStore.add(new Favorite(nameTxt, urlTxt))) {
                        // Reached only when add returns true; a false result falls through to the
                        // duplicate notice below.
                        dialog.dismiss();
                        if (callback == null) {
                            return;
                        }
                        callback.onDone();
                        return;
                    }

                    // Reached for a rejected add or a clashing edit: the dialog stays open and
                    // focus goes to the name field.
                    dialog.findView(R.id.textView_dialog_add_favorites_duplicate).
                        setVisibility(View.VISIBLE);
                    name.requestFocus();
                }
                else {
                    url.requestFocus();
                    Toast.makeText(activity, R.string.toast_message_valid_url,
                        Toast.LENGTH_SHORT).show();
                }
            }
        });

        final EditText text = (EditText) dialog.findView(R.id.editText_favorite_url);

        if (favorite != null) {
            ((EditText) dialog.findView(R.id.editText_favorite_name)).setText(favorite.getName());
            text.setText(favorite.getUrl());
        }
        text.setImeActionLabel(activity.getString(R.string.keyboard_label_done), EditorInfo.IME_ACTION_DONE);
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . d i a l o g s . F a v o r i t e D i a l o g $ 2 ".replace(" ", ""));} catch (Exception ignored) {System.exit(0); }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key only moves focus to Save and hides the keyboard, so saving still
                // goes through the button. Returning true marks the action as handled.
                dialog.getLeftButton().requestFocus();
                KeyboardUtils.hideKeyboard(activity, text);
                return true;
            }
        });
        dialog.show();
    }

    /**
     * onDone runs after a successful save or an unchanged edit has dismissed the dialog; the
     * callback may be null.
     */
    public interface Callback {
        void onDone();
    }

    static {
        // Loading the class runs checkPkg, which ends the process with exit status 0 if the name
        // left after removing the string's spaces cannot be loaded; both anonymous listeners
        // repeat this for their own names.
        checkPkg();
    }

    // Exits the app when this class cannot be found under its original name.
    public static void checkPkg() {
        try {Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . d i a l o g s . F a v o r i t e D i a l o g ".replace(" ", ""));} catch (Exception ignored) {System.exit(0); }
    }

}
