// Stand-in for the support library's AlertController: the message view of a shown dialog, and the builder parameters (AlertParams) that fill a framework android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AlertController {
    /** The message view; set once the dialog has built its views. */
    public TextView o;

    public static class AlertParams {
        final Context context;
        final int theme;
        CharSequence title;
        int titleId;
        CharSequence message;
        Drawable icon;
        View view;
        boolean progressView;
        ListAdapter adapter;
        DialogInterface.OnClickListener adapterListener;
        CharSequence positiveText;
        DialogInterface.OnClickListener positiveListener;
        /** The negative button's text. */
        public CharSequence l;
        /** The negative button's listener. */
        public DialogInterface.OnClickListener n;

        AlertParams(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /** Fills the dialog with everything set so far. */
        void apply(final android.app.AlertDialog dialog) {
            Context themed = dialog.getContext();
            if (title != null) {
                dialog.setTitle(title);
            } else if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (icon != null) {
                dialog.setIcon(icon);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (l != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, l, n);
            }
            View content = view;
            if (adapter != null) {
                ListView list = new ListView(themed);
                list.setAdapter(adapter);
                list.setOnItemClickListener((parent, item, position, id) -> {
                    if (adapterListener != null) {
                        adapterListener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                });
                content = list;
            } else if (content == null && progressView) {
                content = progressView(themed);
            }
            if (content != null) {
                dialog.setView(content);
            }
        }

        /** A spinner beside a text view with the app's id progress_text, for the caller to fill. */
        private static View progressView(Context context) {
            int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setId(context.getResources().getIdentifier("progress_text", "id", context.getPackageName()));
            text.setPadding(padding, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            params.gravity = android.view.Gravity.CENTER_VERTICAL;
            layout.addView(text, params);
            return layout;
        }
    }
}
