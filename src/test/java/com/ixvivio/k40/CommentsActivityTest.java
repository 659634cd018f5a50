/*
 * Robolectric tests that drive CommentsActivity the way a user would and then check both the rows
 * on screen and the documents in Firestore. Each test opens the activity for an item id made
 * unique with System.nanoTime, so one run never sees another run's comments. The tests act through
 * menu items, the profile row, the gallery and colour-picker results, and confirmation dialogs,
 * calling TestApp.settle between steps to let the activity's work finish. The static helpers fall
 * into three groups: Firestore readers and writers, user-action simulators, and view-tree walkers
 * that recover the comment rows in list order.
 */
package com.ixvivio.k40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixvivio.k40.model.TextStyle;
import com.ixvivio.k40.util.ProfilePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The comments of a link and the commenter's profile. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    /** Comments as a new user meets them: profile, two comments, a report, a delete, font and colour. */
    @Test
    public void newUserCreatesProfileCommentsReportsDeletesAndStylesTheBox() throws Exception {
        String itemId = "t11-new-" + System.nanoTime();
        // The other user's comment exists before the activity opens, so it is loaded with the
        // list, and its id is later used as the report document's id.
        String otherId = comment(itemId, "someone-else", "first!", new Date());
        CommentsActivity activity = open(itemId);
        // Without a profile the write panel starts out invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.write_panel).getVisibility());
        // With no profile yet, a colour colours the input only.
        EditText input = activity.findViewById(R.id.editText);
        // Swatch indexes are zero-based, so swatch 2 maps to item_color3.
        pickColor(activity, 2);
        assertEquals(activity.getColor(R.color.item_color3), input.getCurrentTextColor());

        // The profile row: a logo picked from the gallery (a content: URI), a name, OK.
        pickLogo(activity);
        saveProfile(activity, "Sami");
        // Gives the profile save and the logo upload time to finish before the profile is read
        // back.
        TestApp.settle(300);

        // The new document's id is the profile id, also in its USER_ID; the logo went through Storage,
        // stored under a name of this profile's own.
        String id = ProfilePrefs.getProfileId();
        Map<String, Object> profile = profile(id);
        assertEquals(id, profile.get("USER_ID"));
        assertEquals("Sami", ProfilePrefs.getProfileName());
        String logoUrl = (String) profile.get("USER_LOGO");
        assertTrue(logoUrl, logoUrl.contains("firebase-storage/profiles/" + id + "_"));
        assertNotNull("the help row", activity.findViewById(R.id.help_text));

        // The empty text in the middle is sent but adds nothing, which is why only three texts
        // appear below, the older "first!" included.
        for (String text : new String[]{"hello", "", "again"}) {
            input.setText(text);
            activity.findViewById(R.id.button2).performClick();
            TestApp.settle(300);
        }
        assertEquals(Arrays.asList("first!", "hello", "again"), texts(activity));
        List<DocumentSnapshot> stored = comments(itemId);
        assertEquals(3, stored.size());
        Map<String, Object> mine = stored.get(0).getData();
        // Takes the last stored comment whose user_id is the new profile's. Both "hello" and
        // "again" qualify and carry the same profile fields, and stored.get(0) is only the
        // starting value.
        for (DocumentSnapshot doc : stored) {
            mine = id.equals(doc.getData().get("user_id")) ? doc.getData() : mine;
        }
        // The colour picked before the profile existed is not carried into the comment, which is
        // stored with "#000000".
        assertEquals(Arrays.asList(id, "Sami", logoUrl, "font2.otf", "#000000"), Arrays.asList(mine.get("user_id"),
                mine.get("user_name"), mine.get("user_logo"), mine.get("font"), mine.get("color")));

        // A report or delete carries the comment in a bundle, which parcels it; a new one has no date yet.
        Parcel parcel = Parcel.obtain();
        // A fresh TextStyle is written and read back, so createDate is still null after the round
        // trip.
        new TextStyle().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(TextStyle.CREATOR.createFromParcel(parcel).createDate);

        // Each reporter of a comment adds a field to its report.
        FirebaseFirestore.getInstance().collection("comments_reports").document(otherId).set(new HashMap<String, Object>(Map.of("earlier-reporter", "then")));
        confirmOnRow(activity, "first!", R.id.btn_report);
        Map<String, Object> report = FirebaseFirestore.getInstance().collection("comments_reports").document(otherId).get().getResult().getData();
        // item_owner_id holds the comment author's id, not the reporter's.
        assertEquals("someone-else", report.get("item_owner_id"));
        assertTrue(report.containsKey(id));
        assertTrue(report.containsKey("earlier-reporter"));
        // Deleting one's own comment removes it from the list and from the store, so the count
        // goes from 3 to 2.
        confirmOnRow(activity, "hello", R.id.btn_delete);
        assertEquals(Arrays.asList("again"), texts(activity));
        assertEquals(2, comments(itemId).size());

        Typeface before = input.getTypeface();
        shadowOf(activity).clickMenuItem(R.id.comment_font_item);
        TestApp.settle(300);
        // The font list is found by type inside the latest dialog's view tree.
        ListView fonts = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        String font = (String) fonts.getAdapter().getItem(1);
        fonts.performItemClick(null, 1, 1);
        TestApp.settle(300);
        // Choosing a font sets a different Typeface object on the input.
        assertNotSame(before, input.getTypeface());
        assertEquals(font, profile(id).get("FONT"));

        pickColor(activity, 3);
        int color = activity.getColor(R.color.item_color4);
        assertEquals(color, input.getCurrentTextColor());
        // Masking with 0xFFFFFF drops the alpha byte, so for example 0xFF3366CC is stored as
        // "#3366CC".
        assertEquals(String.format("#%06X", color & 0xFFFFFF), profile(id).get("COLOR"));

        // A rename keeps the uploaded logo, in the profile and in the next comment.
        shadowOf(activity).clickMenuItem(R.id.profile_item);
        TestApp.settle(300);
        saveProfile(activity, "Sam");
        TestApp.settle(300);
        // This rename does not pick a new logo, so the uploaded URL stays in the profile.
        assertEquals(Arrays.asList("Sam", logoUrl), Arrays.asList(profile(id).get("USER_NAME"), profile(id).get("USER_LOGO")));
        input.setText("renamed");
        activity.findViewById(R.id.button2).performClick();
        TestApp.settle(300);
        Map<String, Object> renamed = null;
        for (DocumentSnapshot doc : comments(itemId)) {
            // Keeps the stored comment whose text is "renamed".
            renamed = "renamed".equals(doc.getData().get("item_text")) ? doc.getData() : renamed;
        }
        assertEquals(Arrays.asList("Sam", logoUrl), Arrays.asList(renamed.get("user_name"), renamed.get("user_logo")));
    }

    /**
     * With a profile: the newest 10 comments, oldest first; the help row only the first time; no
     * deleting another's comment; an edit of the profile keeps its id and returns to the comments.
     */
    @Test
    public void existingProfileListsNewestTenAndEditsTheProfileInPlace() throws Exception {
        String itemId = "t11-old-" + System.nanoTime();
        // The profile is seeded straight into Firestore and its id put into ProfilePrefs, so the
        // activity treats it as existing.
        String id = "t11-profile-" + System.nanoTime();
        Map<String, Object> doc = new HashMap<>();
        doc.put("USER_ID", id);
        doc.put("USER_NAME", "Old");
        doc.put("USER_LOGO", "");
        doc.put("FONT", "font2.otf");
        doc.put("COLOR", "#000000");
        doc.put("ALLOW_COMMENT", true);
        doc.put("LAST_UPDATE", Timestamp.now());
        FirebaseFirestore.getInstance().collection("profiles").document(id).set(doc);
        ProfilePrefs.setProfileId(id);
        List<String> expected = new ArrayList<>();
        // Dates step up by 1000000 ms, so c1 is the oldest. The newest ten are c2 to c11, and they
        // are expected oldest first.
        for (int i = 1; i <= 11; i++) {
            comment(itemId, "someone-else", "c" + i, new Date(1000000L * i));
            if (i > 1) {
                expected.add("c" + i);
            }
        }
        // A first open that is finished at once uses up the one showing of the help row.
        open(itemId).finish();
        CommentsActivity activity = open(itemId);
        assertNull("the help row shows once", activity.findViewById(R.id.help_text));
        assertEquals(expected, texts(activity));

        confirmOnRow(activity, "c5", R.id.btn_delete);
        // c5 belongs to someone else, so confirming a delete leaves all 11 stored.
        assertEquals(11, comments(itemId).size());

        shadowOf(activity).clickMenuItem(R.id.profile_item);
        TestApp.settle(300);
        // While the profile row is shown, the write panel is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.write_panel).getVisibility());
        pickLogo(activity);
        saveProfile(activity, "New");
        // Editing keeps the same profile id instead of creating a new one.
        assertEquals(id, ProfilePrefs.getProfileId());
        assertEquals("New", profile(id).get("USER_NAME"));
        String logoUrl = (String) profile(id).get("USER_LOGO");
        assertTrue(logoUrl, logoUrl.contains("firebase-storage/profiles/" + id + "_"));
        // After returning from the profile row, the list no longer shows c5, though the store
        // still holds it.
        expected.remove("c5");
        assertEquals(expected, texts(activity));
    }

    /** Taps the shown profile row's logo and answers the gallery with a new image. */
    static void pickLogo(Activity activity) {
        // The profile row is found as the parent of its OK button.
        View row = (View) activity.findViewById(R.id.ok_btn).getParent();
        row.findViewById(R.id.user_logo).performClick();
        // The shadow records the gallery request without launching anything.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri logo = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // The content resolver serves three bytes for this URI, so the upload has data to read.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(logo, new ByteArrayInputStream(new byte[]{7, 7, 7}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(logo));
    }

    /** Types the name into the shown profile row, presses OK and waits until the write panel is back. */
    static void saveProfile(Activity activity, String name) throws Exception {
        View row = (View) activity.findViewById(R.id.ok_btn).getParent();
        ((EditText) row.findViewById(R.id.user_name)).setText(name);
        row.findViewById(R.id.ok_btn).performClick();
        // Polls up to 100 settle rounds. If the panel never becomes visible the loop ends quietly
        // and the asserts that follow fail.
        for (int i = 0; i < 100 && activity.findViewById(R.id.write_panel).getVisibility() != View.VISIBLE; i++) {
            TestApp.settle(100);
        }
    }

    /** Opens the colour picker from the menu, taps that swatch and hands the picker's result back. */
    static void pickColor(Activity activity, int swatch) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.comment_color_item);
        Intent pickColor = shadowOf(activity).getNextStartedActivity();
        // The picker is built with the very intent CommentsActivity started, so it gets the same
        // extras.
        Activity picker = Robolectric.buildActivity(AppColorPickerActivity.class, pickColor).setup().get();
        // The swatches are the first child of the picker's content view, in index order.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        swatches.getChildAt(swatch).performClick();
        // The picker's own result code and intent are handed back as if it had finished.
        shadowOf(activity).receiveResult(pickColor, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestApp.settle(300);
    }

    static CommentsActivity open(String itemId) throws Exception {
        // The item id travels in the "id" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("id", itemId);
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        // Waits for the first load of comments.
        TestApp.settle(500);
        return activity;
    }

    static String comment(String itemId, String userId, String text, Date date) {
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", userId);
        data.put("user_name", "Other");
        data.put("user_logo", "");
        data.put("color", "#112233");
        data.put("font", "font2.otf");
        data.put("likes", 0L);
        data.put("create_date", new Timestamp(date));
        data.put("item_text", text);
        // Returns the generated document id, which the first test uses as the id of the report
        // document.
        return FirebaseFirestore.getInstance().collection("comments").document(itemId).collection("item_comments").add(data).getResult().getId();
    }

    static List<DocumentSnapshot> comments(String itemId) {
        // Returns every stored comment of the item, unfiltered and regardless of what the screen
        // shows.
        return FirebaseFirestore.getInstance().collection("comments").document(itemId).collection("item_comments").get().getResult().getDocuments();
    }

    static Map<String, Object> profile(String id) {
        // Gives null data when no profile document exists.
        return FirebaseFirestore.getInstance().collection("profiles").document(id).get().getResult().getData();
    }

    /** Opens a comment's hidden action, taps it and answers yes in the dialog. */
    static void confirmOnRow(Activity activity, String text, int button) throws Exception {
        // The row is chosen by its text, which must be on screen: indexOf gives -1 otherwise, and
        // get throws.
        View row = rows(activity).get(texts(activity).indexOf(text));
        row.findViewById(R.id.btn_more).performClick();
        View action = row.findViewById(button);
        // Waits for the hidden action to slide in.
        TestApp.settle(1200);
        // The button slides in by its own width and stays inside its frame, where a finger reaches it.
        assertTrue(action.getLeft() + action.getTranslationX() >= 0);
        action.performClick();
        TestApp.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle(300);
    }

    /**
     * Texts come out in the same order as rows.
     */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View row : rows(activity)) {
            out.add(((TextView) row.findViewById(R.id.comment_text)).getText().toString());
        }
        return out;
    }

    /** The comment rows of the list on top, in list order. */
    static List<View> rows(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.fragment_container);
        List<View> out = new ArrayList<>();
        // The last child of fragment_container is the fragment on top, and its first RecyclerView
        // holds the comments.
        collectRows(find(container.getChildAt(container.getChildCount() - 1), RecyclerView.class), out);
        return out;
    }

    static void collectRows(View v, List<View> out) {
        if (v.getId() == R.id.comment_text) {
            // A row is the grandparent of its comment_text view. The depth-first walk adds rows in
            // child order, which matches list order.
            out.add((View) v.getParent().getParent());
        }
        // The instanceof test in the loop condition stops the walk at leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectRows(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Depth-first search that checks v itself first and returns the first match, or null when
     * nothing matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
