// Stand-in for the support library's AlertDialog: a framework android.app.AlertDialog whose controller field exposes the message view.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

public class AlertDialog extends android.app.AlertDialog {
    public AlertController mAlert = new AlertController();

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = findViewById(android.R.id.message);
        // Where the dialog's layout has no android.R.id.message view, the message view is a new
        // TextView outside the dialog, so changes made to it are not shown; the support dialog's
        // message view is the one in its own layout.
        mAlert.mMessageView = message != null ? message : new TextView(getContext());
    }

    public static class Builder {
        /** The parameters; the app writes the negative button's text and listener directly. */
        public final AlertController.AlertParams P;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            P = new AlertController.AlertParams(context, theme);
        }

        public Builder setIcon(Drawable icon) {
            P.icon = icon;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            P.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            P.titleId = titleId;
            P.title = null;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.message = message;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            P.adapter = adapter;
            P.adapterListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.positiveText = text;
            P.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(P.context.getText(textId), listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = P.context.getText(textId);
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setView(View view) {
            P.view = view;
            return this;
        }

        /** setView(layoutResId): the layout is inflated into the dialog's content. */
        public Builder setView(int layoutResId) {
            P.viewLayoutResId = layoutResId;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(P.context, P.theme);
            P.apply(dialog);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
