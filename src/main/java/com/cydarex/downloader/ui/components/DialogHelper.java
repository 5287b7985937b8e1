/*
 * Builds AlertDialogs whose body is a vertical LinearLayout holding an inflated contents layout
 * above an inflated buttons layout, padded from the theme's dialogPreferredPadding. buildDialog is
 * the shared path: each create* factory calls it with fixed layouts, then fills in a message or
 * image, or makes a button dismiss, through the returned DialogHolder. DialogHolder pairs the root
 * view with the created dialog so callers can look up child views by id, set button texts and
 * listeners, and show or dismiss the dialog. The showOnce* methods show a dialog only while a
 * boolean in the default SharedPreferences is unset, and set it after the first show. Static
 * initializers call checkPkg, which ends the process if a class lookup fails.
 */
package com.cydarex.downloader.ui.components;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import logging.core.Logger;

import com.cydarex.downloader.R;

import text.protection.strings.runtime.internal.decoding.StringDecoder;

public class DialogHelper
{
    /**
     * Pairs the dialog's root view with its AlertDialog. Every lookup except requestFocusOn goes
     * through the root view, so it works before the dialog is shown. The setters assume the
     * inflated layouts contain the ids they use; if an id is missing, findViewById returns null
     * and the following call throws NullPointerException.
     */
    public static class DialogHolder
    {
        protected View view;
        protected AlertDialog dialog;

        static {
            // Runs once, when the class is initialized.
            checkPkg();
        }

        public DialogHolder(View parent, AlertDialog dialog) {
            view = parent;
            this.dialog = dialog;
        }

        public static void checkPkg() {
            try {
                // Loads the class named by the literal once its spaces are removed; any exception
                // ends the process with status 0.
                Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . c o m p o n e n t s . D i a l o g H e l p e r $ D i a l o g H o l d e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        public void show() {
            dialog.show();
        }

        /**
         * Needs a contents layout that has imageView_dialog, as dialog_simple_image supplies in
         * createImageDialog.
         */
        public void setImage(int resId) {
            ((ImageView) view.findViewById(R.id.imageView_dialog)).setImageResource(resId);
        }

        /**
         * Needs a buttons layout with btn_dialog_left, such as dialog_buttons_ok_cancel; resId is
         * a string resource for the label.
         */
        public void setLeftButton(int resId, View.OnClickListener listener) {
            Button button = (Button) findView(R.id.btn_dialog_left);
            button.setText(resId);
            button.setOnClickListener(listener);
        }

        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
        }

        public void setMessage(String message) {
            ((TextView) findView(R.id.textView_dialog_message)).setText(message);
        }

        public void dismiss() {
            dialog.dismiss();
        }

        /**
         * buttonId may be any view under the root. A click dismisses the dialog, and this replaces
         * any click listener set on that view earlier.
         */
        public void setDismissOnClick(int buttonId) {
            view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
                static {
                    checkPkg();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . c o m p o n e n t s . D i a l o g H e l p e r $ D i a l o g H o l d e r $ 1 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        public void setRightButton(int resId, View.OnClickListener listener) {
            Button button = (Button) findView(R.id.btn_dialog_right);
            button.setText(resId);
            button.setOnClickListener(listener);
        }

        public View findView(int viewId) {
            return view.findViewById(viewId);
        }

        public Button getLeftButton() {
            return ((Button) findView(R.id.btn_dialog_left));
        }

        /**
         * Like setLeftButton, but the listener only dismisses the dialog.
         */
        public void setLeftDismissButton(int resId) {
            Button button = (Button) findView(R.id.btn_dialog_left);
            button.setText(resId);
            button.setOnClickListener(new View.OnClickListener() {
                static {
                    checkPkg();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . c o m p o n e n t s . D i a l o g H e l p e r $ D i a l o g H o l d e r $ 2 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        /**
         * Mirror of setLeftDismissButton for btn_dialog_right.
         */
        public void setRightDismissButton(int resId) {
            Button button = (Button) findView(R.id.btn_dialog_right);
            button.setText(resId);
            button.setOnClickListener(new View.OnClickListener() {
                static {
                    checkPkg();
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . c o m p o n e n t s . D i a l o g H e l p e r $ D i a l o g H o l d e r $ 3 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        /**
         * Searches through the dialog rather than the root view; if nothing is found, the call is
         * ignored instead of throwing.
         */
        public void requestFocusOn(int viewId) {
            View v = dialog.findViewById(viewId);
            if (v != null) {
                v.requestFocus();
            }
        }
    }

    static {
        checkPkg();
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The theme attribute
     * is resolved first, then the resolved data is passed to obtainStyledAttributes as a style id,
     * and the first attribute is read in pixels. The default is -1 when the attribute is absent.
     */
    private static int getDialogPadding(Context context) {
        TypedValue v = new TypedValue();
        ((Activity) context).getTheme().resolveAttribute(R.attr.dialogPreferredPadding, v, true);
        TypedArray array = (context).obtainStyledAttributes(v.data, new int[]{
                R.attr.dialogPreferredPadding});
        int padding = array.getDimensionPixelSize(0, -1);
        // Recycling returns the TypedArray to the framework's pool; the padding was already read
        // into a local.
        array.recycle();
        return padding;
    }

    public static DialogHolder createCustomDialog(Context context, int contentsResId) {
        // Passing -1 as the title leaves the dialog untitled, because buildDialog only sets titles
        // greater than 0.
        return buildDialog(context, -1, contentsResId, R.layout.dialog_buttons_ok_cancel);
    }

    /**
     * buttonsResId picks the button row; the contents are always dialog_simple_message, whose text
     * is set from messageResId.
     */
    public static DialogHolder createMessageDialog(Context context, int titleResId,
                                                   int messageResId, int buttonsResId) {
        DialogHolder holder = buildDialog(context, titleResId, R.layout.dialog_simple_message,
                buttonsResId);
        TextView message = (TextView) holder.findView(R.id.textView_dialog_message);
        message.setText(messageResId);
        return holder;
    }

    /**
     * Uses the single-button layout and makes btn_dialog_single dismiss the dialog.
     */
    public static DialogHolder createOkDialog(Context context, int titleResId, int messageResId) {
        DialogHolder holder = DialogHelper.createMessageDialog(context, titleResId, messageResId,
                R.layout.dialog_buttons_ok);
        holder.setDismissOnClick(R.id.btn_dialog_single);
        return holder;
    }

    /**
     * Returns true only when the dialog is shown on this call. For example, with key "x" unset,
     * the first call shows the dialog, stores x=true and returns true; every later call returns
     * false without showing. apply() writes asynchronously, but the in-memory value updates at
     * once.
     */
    public static boolean showOnceOkDialog(Context context, int titleResId,
                                           int messageResId, String preferences) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp.getBoolean(preferences, false)) {
            return false;
        }
        DialogHelper.createOkDialog(context, titleResId, messageResId).show();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        edit.putBoolean(preferences, true);
        edit.apply();
        return true;
    }

    /**
     * Same single dismissing button as createOkDialog, with an image from a drawable resource in
     * place of a message.
     */
    public static DialogHolder createImageDialog(Context context, int titleResId, int imageResId) {
        DialogHolder holder = DialogHelper.buildDialog(context, titleResId, R.layout
                        .dialog_simple_image, R.layout.dialog_buttons_ok);
        holder.setDismissOnClick(R.id.btn_dialog_single);
        holder.setImage(imageResId);
        return holder;
    }

    /**
     * A titleResId of 0 or less means no title. Padding example: theme padding 24 px and a
     * correction of 8 px give the root padding of 24,24,24,32, and the buttons row gets 24 px on
     * top to separate it from the contents.
     */
    public static DialogHolder buildDialog(Context context, int titleResId, int contentsResId,
                                              int buttonsResId) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder
                (context, R.style.AppCompatAlertDialogStyle);
        if (titleResId > 0) {
            dialogBuilder.setTitle(titleResId);
        }
        LinearLayout dialogRoot = new LinearLayout(context);
        dialogRoot.setOrientation(LinearLayout.VERTICAL);
        dialogRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int padding = getDialogPadding(context);
        int correction = context.getResources().getDimensionPixelSize(R.dimen.dialog_bottom_padding_correction);
        dialogRoot.setPadding(padding, padding, padding, padding + correction);
        // Inflating against dialogRoot without attaching takes layout params from the root; the
        // two addView calls below then fix the order as contents first, buttons second.
        View contentsView = LayoutInflater.from(context).inflate(contentsResId, dialogRoot, false);
        View buttonsView = LayoutInflater.from(context).inflate(buttonsResId, dialogRoot, false);
        buttonsView.setPadding(0, padding, 0, 0);
        dialogRoot.addView(contentsView);
        dialogRoot.addView(buttonsView);
        dialogBuilder.setView(dialogRoot);
        // Logs every key event, then returns false so the event keeps its default handling, such
        // as Back closing the dialog.
        dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            static {
                checkPkg();
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . c o m p o n e n t s . D i a l o g H e l p e r $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.log(StringDecoder.decode
                        ("ScKit-fab86a23856133a9c1b5b45d8dd7cb35", "ScKit-3640e59046aee338")
                        + event.toString());
                return false;
            }
        });
        // The holder keeps dialogRoot, so views can be looked up and set up before show() is
        // called.
        return new DialogHolder(dialogRoot, dialogBuilder.create());
    }

    // Exits the process when the expected class cannot be loaded.
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . u i . c o m p o n e n t s . D i a l o g H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Like createMessageDialog with the single-button row, but the contents come from
     * dialog_welcome, which must contain textView_dialog_message.
     */
    public static DialogHolder createWelcomeDialog(Context context, int titleResId, int messageResId) {
        DialogHolder holder = DialogHelper.buildDialog(context, titleResId, R.layout.dialog_welcome,
                R.layout.dialog_buttons_ok);
        TextView messageView = (TextView) holder.findView(R.id.textView_dialog_message);
        messageView.setText(messageResId);
        holder.setDismissOnClick(R.id.btn_dialog_single);
        return holder;
    }

    /**
     * No listeners are attached; the caller wires both buttons, for example through setLeftButton
     * and setRightButton.
     */
    public static DialogHolder createOkCancelDialog(Context context, int titleResId,
                                                    int contentsResId) {
        return buildDialog(context, titleResId, contentsResId, R.layout.dialog_buttons_ok_cancel);
    }

    /**
     * Same gating as showOnceOkDialog. Because both read the same kind of key, passing the same
     * key to each makes either one suppress the other.
     */
    public static boolean showOnceWelcomeDialog(Context context, int titleResId,
                                                           int messageResId, String preferences) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp.getBoolean(preferences, false)) {
            return false;
        }
        DialogHelper.createWelcomeDialog(context, titleResId, messageResId).show();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        edit.putBoolean(preferences, true);
        edit.apply();
        return true;
    }

    /**
     * Only the left button is made to dismiss; the right button of dialog_buttons_ok_cancel gets
     * no listener here.
     */
    public static DialogHolder createLeftButtonDialog(Context context, int titleResId,
                                                      int messageResId) {
        DialogHolder holder = createMessageDialog(context, titleResId, messageResId, R.layout
                .dialog_buttons_ok_cancel);
        holder.setDismissOnClick(R.id.btn_dialog_left);
        return holder;
    }
}
