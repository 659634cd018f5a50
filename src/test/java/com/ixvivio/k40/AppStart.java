package com.ixvivio.k40;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the host would: SplashActivity under UILApplication from the manifest, then
 * every activity and service it starts in turn. Each screen's visible text (and its dialog's, and
 * a new toast) is printed and a PNG of it is written under target/screens/. Then it taps, in
 * order, the views that -Dk40.taps names (view id names or shown texts; "id=text" types the text,
 * "@launch" launches again, "@Name" starts the activity com.ixvivio.k40.Name by an explicit
 * intent, "@up" taps the toolbar's navigation button), following what each tap opens. Run with
 * {@code mvn -B test -Dtest=AppStart [-Dk40.action=ACTION] [-Dk40.data=URI] [-Dk40.extras=k=v;k=v]
 * [-Dk40.taps=id,id#2,text,id=text,@launch,@up]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int screen;
    private Dialog shownDialog;
    private String shownToast;

    @Test
    public void start() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Activity activity = follow(launcher());
        for (String tap : System.getProperty("k40.taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            if (tap.equals("@up")) {
                System.out.println("== tap " + tap);
                List<View> buttons = new ArrayList<>();
                find(activity.getWindow().getDecorView(), 0, "", buttons);
                buttons.get(0).performClick();
            } else if (tap.startsWith("@")) {
                String name = tap.substring(1);
                activity = follow(name.equals("launch") ? launcher()
                        : new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.ixvivio.k40." + name)));
                continue;
            } else if (tap.contains("=")) {
                System.out.println("== type " + tap);
                ((TextView) find(activity, tap.substring(0, tap.indexOf('=')))).setText(tap.substring(tap.indexOf('=') + 1));
                continue;
            } else {
                System.out.println("== tap " + tap);
                tap(activity, tap);
            }
            TestApp.settle(3000);
            Intent next = TestApp.nextActivity();
            Activity opened = next != null ? follow(next) : null;
            activity = opened != null ? opened : show(activity);
        }
    }

    /** The launching intent: SplashActivity with the action, data and extras given. */
    static Intent launcher() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        String action = System.getProperty("k40.action", "");
        intent.setAction(action.isEmpty() ? Intent.ACTION_MAIN : action);
        String data = System.getProperty("k40.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        for (String pair : System.getProperty("k40.extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /** Starts the intent's activity and every activity it starts in turn; returns the last one. */
    Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        for (int n = 0; n < Integer.getInteger("k40.steps", 6) && intent != null; n++) {
            if (intent.getComponent() == null) {
                System.out.println("== starts " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
                break;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            TestApp.settle(3000);
            show(activity);
            intent = TestApp.nextActivity();
            if (intent != null && intent.getComponent() != null) {
                System.out.println("== opens " + intent.getComponent().getClassName());
            }
        }
        return activity;
    }

    /**
     * Taps, as a finger would, the n-th shown view with the id name ("name" or "name#n"), or else
     * the shown text: the tap reaches the nearest clickable view at or above it.
     */
    static void tap(Activity activity, String target) {
        View view = find(activity, target);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(Activity activity, String target) {
        String name = target.contains("#") ? target.substring(0, target.indexOf('#')) : target;
        int index = target.contains("#") ? Integer.parseInt(target.substring(target.indexOf('#') + 1)) : 0;
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, name, found);
        return found.get(index);
    }

    static void find(View view, int id, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        boolean navigation = text.isEmpty() && view instanceof ImageButton && view.getParent() instanceof Toolbar;
        if (navigation || (id != 0 ? view.getId() == id : view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    Activity show(Activity activity) throws Exception {
        int n = ++screen;
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + n + ": " + name);
        draw(activity.getWindow().getDecorView(), n + "-" + name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
            shownDialog = dialog;
            System.out.println("== dialog");
            draw(dialog.getWindow().getDecorView(), n + "-" + name + "-dialog");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(shownToast)) {
            shownToast = toast;
            System.out.println("== toast: " + toast);
        }
        return activity;
    }

    /** Prints the window's visible text and writes its PNG. */
    static void draw(View root, String file) throws Exception {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.print(text);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, file + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s != null && s.toString().trim().length() > 0) {
                text.append("  ").append(s.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children under an opaque one that covers the whole group can't be seen.
            int first = 0;
            for (int i = group.getChildCount() - 1; i > 0 && first == 0; i--) {
                View top = group.getChildAt(i);
                boolean opaque = top.getBackground() != null && top.getBackground().getOpacity() == PixelFormat.OPAQUE;
                first = top.isShown() && opaque && top.getWidth() >= group.getWidth() && top.getHeight() >= group.getHeight() ? i : 0;
            }
            for (int i = first; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
