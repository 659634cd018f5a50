// Stand-in for the support library's AlertDialog: a framework android.app.AlertDialog whose controller field exposes the message view.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AlertDialog extends android.app.AlertDialog {
    public AlertController a = new AlertController();

    protected AlertDialog(Context context) {
        this(context, 0);
    }

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = findViewById(android.R.id.message);
        a.o = message != null ? message : new TextView(getContext());
    }

    public static class Builder {
        private final AlertController.AlertParams p;

        public Builder(Context context, int theme) {
            p = new AlertController.AlertParams(context, theme);
        }

        public Builder setIcon(Drawable icon) {
            p.icon = icon;
            return this;
        }

        /** setTitle(CharSequence). */
        public Builder a(CharSequence title) {
            p.title = title;
            return this;
        }

        /** setMessage(CharSequence). */
        public Builder b(CharSequence message) {
            p.message = message;
            return this;
        }

        /** setPositiveButton(CharSequence, listener). */
        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            p.positiveText = text;
            p.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return a(p.context.getText(textId), listener);
        }

        /** setNegativeButton(int, listener). */
        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            p.l = p.context.getText(textId);
            p.n = listener;
            return this;
        }

        public Builder setView(View view) {
            p.view = view;
            return this;
        }

        /** setView(layoutResId): the layout is inflated into the dialog's content. */
        public Builder a(int layoutResId) {
            p.viewLayoutResId = layoutResId;
            return this;
        }

        /** create(). */
        public AlertDialog b() {
            AlertDialog dialog = new AlertDialog(p.context, p.theme);
            p.apply(dialog);
            return dialog;
        }

        /** show(). */
        public AlertDialog c() {
            AlertDialog dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
