package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the support library's AlertDialog, handing on to the framework's AlertDialog.
 * Builder: a(int) title, b(View)/setView content, b()/create.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private int titleResId;
        private View view;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder a(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder b(View view) {
            return setView(view);
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        public AlertDialog b() {
            return create();
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, themeResId);
            if (titleResId != 0) dialog.setTitle(titleResId);
            if (view != null) dialog.setView(view);
            if (keyListener != null) dialog.setOnKeyListener(keyListener);
            return dialog;
        }
    }
}
