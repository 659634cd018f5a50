// Stand-in for the support library's AlertDialog (obfuscated in the app): the same dialog as AlertDialog, with its obfuscated Builder a_2.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public class d extends AlertDialog {

    protected d(Context context) {
        super(context);
    }

    protected d(Context context, int theme) {
        super(context, theme);
    }

    /** AlertDialog.Builder (obfuscated). */
    public static class a_2 {
        /** The parameters; the app writes l and n directly. */
        public AlertController.AlertParams a;

        public a_2(Context context) {
            this(context, 0);
        }

        public a_2(Context context, int theme) {
            a = new AlertController.AlertParams(context, theme);
        }

        /** setTitle(CharSequence). */
        public a_2 a(CharSequence title) {
            a.title = title;
            return this;
        }

        /** setTitle(int). */
        public a_2 a(int titleId) {
            a.titleId = titleId;
            a.title = null;
            return this;
        }

        /** setIcon(Drawable). */
        public a_2 a(Drawable icon) {
            a.icon = icon;
            return this;
        }

        /** setMessage(CharSequence). */
        public a_2 b(CharSequence message) {
            a.message = message;
            return this;
        }

        /** setAdapter(ListAdapter, listener). */
        public a_2 a(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            a.adapter = adapter;
            a.adapterListener = listener;
            return this;
        }

        /** setPositiveButton(CharSequence, listener). */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            a.positiveText = text;
            a.positiveListener = listener;
            return this;
        }

        /** setNegativeButton(int, listener). */
        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            a.l = a.context.getText(textId);
            a.n = listener;
            return this;
        }

        /** create(). */
        public d b() {
            d dialog = new d(a.context, a.theme);
            a.apply(dialog);
            return dialog;
        }
    }
}
