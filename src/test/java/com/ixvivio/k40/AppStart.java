package com.ixvivio.k40;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.evernote.android.job.JobManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvivio.k40.fcm.AppFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as the host would: SplashActivity under UILApplication from the manifest, then
 * every activity and service it starts in turn, each over the one that started it. Each screen's
 * visible text (and its dialog's), each toast and each posted notification are printed, and a PNG
 * of each screen is written under target/screens/. Then it does, in order, the steps -Dk40.taps
 * names, as a finger or the phone would, and follows what each opens, finishes or hands back; the
 * README lists them. The phone's part: a fresh install's registration token goes to the messaging
 * service, the media scanner answers a scan with a media store URI, and the apps -Dk40.installed
 * names are installed. Run with {@code mvn -B test -Dtest=AppStart [-Dk40.action=ACTION]
 * [-Dk40.data=URI] [-Dk40.extras=k=v;k=v] [-Dk40.offline=true] [-Dk40.installed=package,...]
 * [-Dk40.taps=id,id#2,text,id=text,@back,...]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** A started activity (or, with no controller, a request to another app) and who asked for its result. */
    static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Screen caller;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Screen caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private final Map<Integer, Notification> notifications = new HashMap<>();
    private Screen outside;
    private Activity any;
    private int screen;
    private boolean fresh;
    private int toasts;
    private long downloaded;

    @Test
    public void start() throws Exception {
        // frames come with the clock, as on a phone, so an endless animation lets settling end
        ShadowChoreographer.setPaused(true);
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        if (Boolean.getBoolean("k40.offline")) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        for (String pkg : System.getProperty("k40.installed", "").split(",")) {
            if (!pkg.isEmpty()) {
                // an installed app takes what is sent to it, and views the links of the scheme the app asks for
                ComponentName main = new ComponentName(pkg, pkg + ".Main");
                IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "*/*");
                IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
                view.addDataScheme("fb");
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
                for (IntentFilter filter : new IntentFilter[]{send, view}) {
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
                }
            }
        }
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaScanner.class).create(media);
        String token = FirebaseInstanceId.getInstance().getToken();
        System.out.println("== a new install: the messaging service gets the registration token " + token);
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onNewToken(token);
        open(launcher(), -1, null);
        advance();
        for (String step : System.getProperty("k40.taps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("== " + (step.startsWith("@") ? "" : step.contains("=") ? "type " : "tap ") + step);
            try {
                step(step);
                advance();
            } catch (Exception | LinkageError e) {
                System.out.println("== error: " + step + ": " + e);
            }
        }
    }

    /** Does one step: a tap or a typed text on the shown screen, or the phone's part (README). */
    void step(String step) throws Exception {
        Activity top = stack.isEmpty() ? null : top().controller.get();
        String verb = step.startsWith("@") && step.contains("=") ? step.substring(0, step.indexOf('=')) : step;
        String arg = step.substring(step.indexOf('=') + 1);
        switch (verb) {
            case "@launch":
                open(launcher(), -1, null);
                break;
            case "@up":
                List<View> buttons = new ArrayList<>();
                find(top.getWindow().getDecorView(), 0, "", buttons);
                buttons.get(0).performClick();
                break;
            case "@back":
                top.onBackPressed();
                break;
            case "@menu":
                shadowOf(top).clickMenuItem(id(top, arg));
                break;
            case "@scroll":
                RecyclerView list = list(top);
                System.out.println("== scrolls a list of " + list.getAdapter().getItemCount() + " rows to its end");
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                break;
            case "@pull":
                TestApp.pull(list(top));
                break;
            case "@allow":
            case "@deny":
                String[] names = outside.intent.getStringArrayExtra(NAMES);
                int[] results = new int[names.length];
                Arrays.fill(results, verb.equals("@allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (verb.equals("@allow")) {
                    shadowOf(app).grantPermissions(names);
                } else {
                    shadowOf(app).denyPermissions(names);
                }
                answer(PERMISSIONS, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
                break;
            case "@answer":
                answer(null, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile())));
                break;
            case "@cancel":
                answer(null, Activity.RESULT_CANCELED, null);
                break;
            case "@push":
                String topic = "fcm_" + (arg.contains(";") ? arg.substring(0, arg.indexOf(';')) : arg) + "_" + app.getPackageName();
                Map<String, String> data = new HashMap<>(pairs(arg));
                if (!FirebaseInstanceId.getInstance().isSubscribed(topic)) {
                    System.out.println("== the push on " + topic + " does not reach this device: it has not subscribed that topic");
                } else {
                    Robolectric.buildService(AppFirebaseMessagingService.class).create().get()
                            .onMessageReceived(new RemoteMessage("/topics/" + topic, data));
                }
                break;
            case "@notification":
                int id = Integer.parseInt(arg.split("#")[0]);
                Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
                PendingIntent tap = arg.contains("#") ? posted.actions[Integer.parseInt(arg.split("#")[1])].actionIntent : posted.contentIntent;
                if (!arg.contains("#") && (posted.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    app.getSystemService(NotificationManager.class).cancel(id);
                }
                tap.send();
                break;
            case "@jobs":
                System.out.println("== ran " + JobManager.instance().runPending(arg) + " job(s)");
                break;
            case "@later":
                long later = Long.parseLong(arg) * 3600_000L;
                // The dates the app stored (within ten years of now) fall that far behind the clock.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
                SharedPreferences.Editor moved = prefs.edit();
                for (Map.Entry<String, ?> pref : prefs.getAll().entrySet()) {
                    if (pref.getValue() instanceof Long && Math.abs((Long) pref.getValue() - System.currentTimeMillis()) < 3650 * 86400_000L) {
                        moved.putLong(pref.getKey(), (Long) pref.getValue() - later);
                    }
                }
                moved.commit();
                ShadowSystemClock.advanceBy(Duration.ofMillis(later));
                System.out.println("== " + arg + " hour(s) pass");
                break;
            case "@downloads":
                DownloadManager dm = app.getSystemService(DownloadManager.class);
                for (; downloaded < shadowOf(dm).getRequestCount(); downloaded++) {
                    if (shadowOf(dm).getRequest(downloaded) != null) {
                        System.out.println("== downloaded " + TestApp.completeDownload(downloaded));
                    }
                }
                break;
            default:
                Class<?> cls = step.startsWith("@") ? Class.forName("com.ixvivio.k40." + step.substring(1)) : null;
                if (cls != null && Service.class.isAssignableFrom(cls)) {
                    System.out.println("== starts the service " + cls.getName());
                    app.startService(new Intent(app, cls));
                } else if (cls != null) {
                    open(new Intent(app, cls), -1, null);
                } else if (step.contains("=")) {
                    ((TextView) find(top, step.substring(0, step.indexOf('=')))).setText(arg);
                } else {
                    tap(top, step);
                }
        }
    }

    /** Hands the last request to another app (of that action, if given) its result, as that app would. */
    void answer(String action, int resultCode, Intent data) {
        if (outside == null || outside.requestCode < 0 || (action != null && !action.equals(outside.intent.getAction()))) {
            throw new IllegalStateException("no request to answer");
        }
        shadowOf(outside.caller.controller.get()).receiveResult(outside.intent, resultCode, data);
        outside = null;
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
        for (Map.Entry<String, String> extra : pairs(System.getProperty("k40.extras", "")).entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        return intent;
    }

    /** "key=value;key=value" as a map. */
    static Map<String, String> pairs(String text) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return pairs;
    }

    Screen top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Starts the intent's activity over the shown one, which is paused and stopped; an intent for
     * another app is printed whole and kept, so that a step may answer it.
     */
    void open(Intent intent, int requestCode, Screen caller) throws Exception {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("== starts " + describe(intent));
            outside = new Screen(null, intent, requestCode, caller);
            return;
        }
        System.out.println("== opens " + intent.getComponent().getClassName());
        if (!stack.isEmpty() && !top().stopped) {
            top().controller.pause().stop();
            top().stopped = true;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode, caller));
        any = top().controller.get();
        fresh = true;
    }

    /** Closes a finished activity: its result goes to the one that asked for it, and the one below comes back. */
    void close(Screen done) {
        Activity activity = done.controller.get();
        int resultCode = shadowOf(activity).getResultCode();
        Intent data = shadowOf(activity).getResultIntent();
        fresh |= done == top();
        System.out.println("== finishes " + activity.getClass().getSimpleName());
        stack.remove(done);
        (done.stopped ? done.controller : done.controller.pause().stop()).destroy();
        if (done.caller == null && (resultCode != Activity.RESULT_CANCELED || data != null)) {
            System.out.println("== the caller receives " + (resultCode == Activity.RESULT_OK ? "RESULT_OK" : resultCode)
                    + (data != null ? " " + describe(data) : ""));
        } else if (done.requestCode >= 0 && stack.contains(done.caller)) {
            shadowOf(done.caller.controller.get()).receiveResult(done.intent, resultCode, data);
        }
        if (!stack.isEmpty() && top().stopped && !top().controller.get().isFinishing()) {
            top().controller.restart().resume();
            top().stopped = false;
        }
    }

    /**
     * Runs the host; opens each activity the app started and closes each that finished, printing
     * each new screen on top; then prints the shown screen if no step did.
     */
    void advance() throws Exception {
        int first = screen;
        for (int n = 0; n < Integer.getInteger("k40.steps", 6); n++) {
            TestApp.settle(3000);
            if (fresh && !stack.isEmpty()) {
                show(top().controller.get());
            }
            Intent next = TestApp.nextActivity();
            IntentForResult asked = any == null ? null : shadowOf(any).getNextStartedActivityForResult();
            if (next != null) {
                open(next, asked != null ? asked.requestCode : -1, stack.isEmpty() ? null : top());
                continue;
            }
            Screen done = null;
            for (Screen s : stack) {
                done = s.controller.get().isFinishing() ? s : done;
            }
            if (done == null) {
                break;
            }
            close(done);
        }
        if (stack.isEmpty()) {
            System.out.println("== no screen left");
        } else if (fresh || screen == first) {
            show(top().controller.get());
        }
    }

    /** An intent as it leaves the app: action, data, type, package and extras (an inner intent too). */
    static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction() != null ? intent.getAction() : "");
        text.append(intent.getData() != null ? " data=" + intent.getDataString() : "")
                .append(intent.getType() != null ? " type=" + intent.getType() : "")
                .append(intent.getPackage() != null ? " package=" + intent.getPackage() : "")
                .append(intent.getComponent() != null ? " component=" + intent.getComponent().flattenToShortString() : "");
        Bundle extras = intent.getExtras();
        for (String key : extras != null ? extras.keySet() : new Bundle().keySet()) {
            Object value = extras.get(key);
            text.append(' ').append(key).append('=').append(value instanceof Intent ? "{" + describe((Intent) value) + "}"
                    : value instanceof Object[] ? Arrays.toString((Object[]) value)
                    : value instanceof int[] ? Arrays.toString((int[]) value) : value);
        }
        return text.toString().trim().replace("\n", "\\n");
    }

    /** The phone's media scanner: a scanned file gets its URI in the media store. */
    public static final class MediaScanner extends ContentProvider {
        private int scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = Uri.parse("content://media/external/images/media/" + ++scanned);
            System.out.println("== the media scanner gives " + arg + " the URI " + uri);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The id of that name, the app's or else Android's, or 0. */
    static int id(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
    }

    /** The last shown list of the screen: an overlay's, else the shown page's. */
    static RecyclerView list(Activity activity) {
        List<View> lists = new ArrayList<>();
        find(activity.getWindow().getDecorView(), -1, null, lists);
        return (RecyclerView) lists.get(lists.size() - 1);
    }

    /** The dialog the activity shows on top, or null. */
    static Dialog dialog(Activity activity) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && owner != activity) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            found = owner == activity && dialog.isShowing() ? dialog : found;
        }
        return found;
    }

    /**
     * Taps, as a finger would, the n-th shown view with the id name ("name" or "name#n"), or else
     * the shown text, or ("#n") the n-th that takes taps: the tap reaches the nearest clickable view at or above it, or the list row
     * that holds it.
     */
    static void tap(Activity activity, String target) {
        View view = find(activity, target);
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** The view a target names, in the shown dialog's window first, then on the screen. */
    static View find(Activity activity, String target) {
        String name = target.contains("#") ? target.substring(0, target.indexOf('#')) : target;
        int index = target.contains("#") ? Integer.parseInt(target.substring(target.indexOf('#') + 1)) : 0;
        List<View> found = new ArrayList<>();
        Dialog dialog = dialog(activity);
        for (int id : new int[]{name.isEmpty() ? -2 : id(activity, name), 0}) {
            if (dialog != null) {
                find(dialog.getWindow().getDecorView(), id, name, found);
            }
            find(activity.getWindow().getDecorView(), id, name, found);
            if (!found.isEmpty()) {
                break;
            }
        }
        return found.get(index);
    }

    /** Shown views with the id (0: with the text, else the toolbar's navigation button; -1: lists; -2: views that take taps). */
    static void find(View view, int id, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        boolean navigation = "".equals(text) && view instanceof ImageButton && view.getParent() instanceof Toolbar;
        if (navigation || (id == -1 ? view instanceof RecyclerView : id == -2 ? view.isClickable() : id != 0 ? view.getId() == id
                : view instanceof TextView && ((TextView) view).getText().toString().equals(text))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    /** Prints the screen, its dialog, each new toast and each new or changed notification. */
    Activity show(Activity activity) throws Exception {
        int n = ++screen;
        fresh = false;
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + n + ": " + name);
        draw(activity.getWindow().getDecorView(), n + "-" + name);
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            System.out.println("== dialog");
            draw(dialog.getWindow().getDecorView(), n + "-" + name + "-dialog");
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            View view = shown.get(toasts).getView();
            System.out.println("== toast: " + (view != null ? ((TextView) view.findViewById(R.id.item_title)).getText()
                    : ShadowToast.getTextOfLatestToast()));
        }
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification note = posted.getNotification();
            if (notifications.put(posted.getId(), note) != note) {
                StringBuilder actions = new StringBuilder();
                for (int i = 0; note.actions != null && i < note.actions.length; i++) {
                    actions.append(" [#").append(i).append(' ').append(note.actions[i].title).append(']');
                }
                System.out.println("== notification " + posted.getId() + ": " + note.extras.get(Notification.EXTRA_TITLE)
                        + " / " + note.extras.get(Notification.EXTRA_TEXT) + actions);
            }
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
