/*
 * Robolectric tests that drive the main screen's drawer, the support card on the home list and the
 * settings screen, then check the intents they start, dialogs, database counters and stored
 * preferences. Each test starts from home(), which imports bundled data, makes the card due now
 * and pauses the choreographer before building StartupActivity. tap() and send() are the usual way
 * to act: each drains older started intents first, so the intent returned belongs to that click
 * alone. Vote counts come from the realtime database through dbValue(), and the card's next due
 * date comes from preferences through daysAhead().
 */
package com.ixvivio.k40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

/** The drawer's actions, the support card on the home list and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActionsTest {

    private static final String STORE = "market://details?id=com.ixvivio.k40";

    /** The main screen after first-run setup, with the support card due on the home list. */
    private static StartupActivity home(String action) throws Exception {
        // Data is imported before the activity is built so the home list has content when setup()
        // runs; the zero offset stores "now" as the card's date, which makes it due at once.
        TestApp.importBundledData();
        AppSettings.putDateWithOffset("show_support_us", 0);
        // The card's star field animates for ever; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // The action is passed in so one helper serves both a plain launch and the settings
        // shortcut used in the last test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class).setAction(action);
        StartupActivity a = Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
        // Three seconds lets the card's entry work finish; with the choreographer paused, only the
        // clock moving produces frames.
        TestApp.settle(3000);
        return a;
    }

    private static Intent tap(View v) throws Exception {
        // Drains every intent already queued, so the one read after the click can only come from
        // this click; the loop body is empty on purpose.
        while (TestApp.nextActivity() != null) {
        }
        v.performClick();
        TestApp.settle(300);
        // Null means the click started no activity, which the contact test relies on when the tap
        // only opens a dialog.
        return TestApp.nextActivity();
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given string, or null;
     * contentEquals compares a styled CharSequence by its characters.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private static View drawerRow(StartupActivity a, int title) {
        // Drawer rows are found by their visible title under the navigation view, not by id.
        return find(a.findViewById(R.id.nav_view), a.getString(title));
    }

    /**
     * Same depth-first walk as find(), but stops at the first EditText, which is how the dialog's
     * single text box is reached without knowing its id.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText hit = editText(((ViewGroup) v).getChildAt(i));
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Fills the latest dialog's text box and presses its positive button; returns what it started. */
    private static Intent send(String text) throws Exception {
        // Assumes the latest dialog is an AlertDialog with one text box; tap() then reports
        // whatever the positive button starts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        return tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static Object dbValue(String... path) throws Exception {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String key : path) {
            ref = ref.child(key);
        }
        // A one-element array lets the anonymous listener hand its value out, since captured
        // locals must be effectively final.
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.node.node.getValue();
            }
        });
        // The listener is only expected to have fired after this wait; if it has not, the method
        // returns null.
        TestApp.settle(100);
        return value[0];
    }

    private static long votes(int rating) throws Exception {
        // Counts live in one map under all_impressions/com_ixvivio_k40/v1, keyed by rating number.
        Object counts = dbValue("all_impressions", "com_ixvivio_k40", "v1");
        // A missing map counts as zero votes; otherwise, for example, votes(3) reads the entry
        // rating3Count and widens it to long.
        return counts == null ? 0 : ((Number) ((Map<?, ?>) counts).get("rating" + rating + "Count")).longValue();
    }

    private static long daysAhead(String key) {
        // Dividing by the milliseconds in a day and rounding absorbs the few milliseconds spent
        // between storing and reading: a date stored 3 days ahead reads back as about 2.99999
        // days, which rounds to 3.
        return Math.round((AppSettings.getPrefLong(key, 0) - Calendar.getInstance().getTimeInMillis()) / 86400000.0);
    }

    /**
     * Header buttons on the card: rate opens the store page, invite wraps a plain-text share, the
     * page button picks a web or app target, and close removes the card.
     */
    @Test
    public void headerButtonsOpenStoreInviteAndFacebookAndCloseRemovesCard() throws Exception {
        StartupActivity a = home(Intent.ACTION_MAIN);

        Intent rate = tap(a.findViewById(R.id.play_btn));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        Intent invite = tap(a.findViewById(R.id.friends_btn));
        // The invite comes back wrapped, so the real send intent is read from EXTRA_INTENT.
        Intent share = invite.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.invitation_message)));
        // The message begins with the invitation string resource and ends with the store's web
        // link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.ixvivio.k40"));

        // Without the Facebook app the web page opens; with it, its page opens in the app.
        assertEquals("https://www.facebook.com/examplepage/", tap(a.findViewById(R.id.facebook_btn3)).getDataString());
        // Registering a resolver for the app URI makes the package manager report an installed
        // handler, which switches the button from the web page to the app.
        ResolveInfo fb = new ResolveInfo();
        fb.activityInfo = new ActivityInfo();
        fb.activityInfo.name = "com.facebook.katana.IntentUriHandler";
        fb.activityInfo.packageName = "com.facebook.katana";
        fb.activityInfo.applicationInfo = new ApplicationInfo();
        fb.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000")), fb);
        Intent app = tap(a.findViewById(R.id.facebook_btn3));
        assertEquals("fb://page/100000000000000", app.getDataString());
        assertEquals("com.facebook.katana", app.getComponent().getPackageName());

        // Close takes the card off the list.
        tap(a.findViewById(R.id.close));
        // Removal is animated, so the wait comes before checking that the card's face view is
        // gone.
        TestApp.settle(1500);
        assertNull(a.findViewById(R.id.img_happy));
    }

    /**
     * Contact from the drawer and from the card both open a text dialog, and only non-empty text
     * produces a mail intent.
     */
    @Test
    public void contactUsFromDrawerAndCardMailsOnlyAText() throws Exception {
        StartupActivity a = home(Intent.ACTION_MAIN);
        // The mail address is read from this preference, so the test can set it after launch and
        // still see it in EXTRA_EMAIL.
        AppSettings.putPrefString("contact_us_email", "team@k40.test");

        assertNull(tap(drawerRow(a, R.string.action_contactus)));
        // After the drawer tap, the database is expected to hold a Long under current_date/now_is.
        assertTrue(dbValue("current_date", "now_is") instanceof Long);
        assertNull("an empty text sends nothing", send(""));

        // The card's "send to us" (shown after a sad vote) opens the same dialog and leaves the list.
        a.findViewById(R.id.img_sad).performClick();
        // The sad vote animates before the "send to us" button becomes visible, hence the long
        // wait.
        TestApp.settle(5000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.send_to_us).getVisibility());
        tap(a.findViewById(R.id.send_to_us));
        TestApp.settle(1500);
        assertNull(a.findViewById(R.id.img_happy));

        // The mail is also wrapped, so the inner send intent is read from EXTRA_INTENT.
        Intent mail = send("the app is slow").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("team@k40.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body wraps the typed text in newlines and carries the device info; the body is the
        // assertion message so a failure shows it.
        assertTrue(body, body.startsWith("\nthe app is slow\n") && body.contains(AppSettings.buildDeviceInfo()));
    }

    /**
     * Face votes change the rating counts and the card's next due date; a later vote replaces the
     * earlier one.
     */
    @Test
    public void faceVotesMoveTheCountsAndTheDateThenRateOpensTheStore() throws Exception {
        StartupActivity a = home(Intent.ACTION_MAIN);
        // Rating 1 is the happy face and rating 3 the sad one, as the later checks show; counts
        // are read first because the bundled data may already hold votes.
        long happy = votes(1);
        long sad = votes(3);

        a.findViewById(R.id.img_happy).performClick();
        TestApp.settle(4500);
        assertEquals(happy + 1, votes(1));
        // A happy vote pushes the card 300 days away, and the rate panel appears.
        assertEquals(300, daysAhead("show_support_us"));
        View rate = a.findViewById(R.id.play_panel);
        assertEquals(View.VISIBLE, rate.getVisibility());

        // A second vote takes the first one back.
        a.findViewById(R.id.img_sad).performClick();
        TestApp.settle(2000);
        // The happy count goes back to its start value while the sad count rises by one, and the
        // date drops to 3 days ahead.
        assertEquals(happy, votes(1));
        assertEquals(sad + 1, votes(3));
        assertEquals(3, daysAhead("show_support_us"));

        assertEquals(STORE, tap(rate).getDataString());
        TestApp.settle(1500);
        // Following the rate panel to the store also takes the card off the list.
        assertNull(a.findViewById(R.id.img_happy));
    }

    /**
     * The settings shortcut opens settings at once; the drawer opens them with stype 1; the folder
     * and GIF preferences change what later saves and links use.
     */
    @Test
    public void settingsScreenSetsTheSaveFolderAndTheGifChoice() throws Exception {
        StartupActivity a = home("ACTION_SHOW_SETTINGS");
        // With the settings action, the settings screen is started during launch before any tap.
        Intent fromNotification = TestApp.nextActivity();
        assertEquals(SettingsActivity.class.getName(), fromNotification.getComponent().getClassName());
        Intent settings = tap(drawerRow(a, R.string.settings));
        assertEquals(1, settings.getIntExtra("stype", 0));

        // The settings activity is built by hand from the drawer's intent, since the test only
        // records started intents.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        TestApp.settle(300);
        // The preference fragment sits in R.id.container, and its rows are found through its
        // ListView.
        PreferenceFragment config = (PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.container);
        ListView list = config.getView().findViewById(android.R.id.list);

        EditTextPreference folder = (EditTextPreference) config.findPreference("directory_name");
        // Clicking the row by adapter position opens the preference's dialog as a user tap would;
        // the null view and zero id are unused by the click.
        list.performItemClick(null, position(list, folder), 0);
        folder.getEditText().setText("MyPics");
        ((AlertDialog) folder.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle(100);

        ListPreference gif = (ListPreference) config.findPreference("gif_quality");
        ImageLink link = new ImageLink();
        link.url = "http://img.test/a.gif";
        link.autoQualityUrl = "http://img.test/a-auto.gif";
        link.alternateQualityUrl = "http://img.test/a-small.gif?x=1";
        // Until the user chooses, a GIF link gives its original, as the list shows.
        assertEquals("1", gif.getValue());
        assertEquals("http://img.test/a.gif", ImageUtil.getImageUrl(link));
        // Choosing list entry 2 switches GIF links to the alternate url with its query string
        // dropped, so "a-small.gif?x=1" becomes "a-small.gif".
        list.performItemClick(null, position(list, gif), 0);
        TestApp.settle(300);
        ((AlertDialog) gif.getDialog()).getListView().performItemClick(null, 2, 0);
        TestApp.settle(100);
        assertEquals("http://img.test/a-small.gif", ImageUtil.getImageUrl(link));

        // The save job writes into the folder just chosen.
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        // A 4 by 4 PNG in the cache directory gives the save job a local file URI to copy.
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageLink pic = new ImageLink();
        pic.url = Uri.fromFile(source).toString();
        ImageUtil.saveImage(pic, s);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyPics");
        // The save runs asynchronously, so the folder is polled up to 50 times at 100 ms until it
        // holds a file.
        for (int i = 0; i < 50 && (dir.list() == null || dir.list().length == 0); i++) {
            TestApp.settle(100);
        }
        assertEquals(1, dir.list().length);
        // The file must land only in the chosen folder; no folder named after the app is created
        // beside it.
        assertFalse(new File(dir.getParentFile(), a.getString(R.string.app_name)).exists());
    }

    /**
     * Finds a preference's row by identity in the adapter; a preference not on the list fails the
     * test with an AssertionError.
     */
    private static int position(ListView list, Object preference) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                return i;
            }
        }
        throw new AssertionError(preference + " is not on the screen");
    }
}
