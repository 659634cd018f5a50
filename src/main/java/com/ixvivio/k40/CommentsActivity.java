/*
 * Shows the comments on one item, named by the "id" extra, and lets a user with a stored profile
 * id post, style, report and delete them. onCreate reads the item id, then either subscribes to
 * the user's profile document and to the item's ten newest comments and adds the comments
 * fragment, or shows the profile fragment when no profile id is stored. The profile listener fills
 * userProfile, which the send button, the font and color pickers and the report and delete
 * handlers then read. Report and delete requests arrive as local broadcasts, registered in onStart
 * and unregistered in onStop, and both snapshot listeners are removed in onDestroy.
 */
package com.ixvivio.k40;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.model.mutation.DeleteMutation;
import com.google.firebase.firestore.model.mutation.Precondition;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.util.Executors;
import com.google.firebase.firestore.util.Util;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.ListenerRegistration;
import com.ixvivio.k40.fragment.HideProgressRunnable;
import com.ixvivio.k40.fragment.ItemsFragment;
import com.ixvivio.k40.fragment.ProfileFragment;
import com.ixvivio.k40.model.Model;
import com.ixvivio.k40.model.SentinelModel;
import com.ixvivio.k40.model.TextStyle;
import com.ixvivio.k40.model.UserProfile;
import com.ixvivio.k40.util.AnalyticsHelper;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.ProfilePrefs;
import com.ixvivio.k40.util.ToastHelper;
import com.ixvivio.k40.ads.InterstitialAdManager;
import com.ixvivio.k40.db.ProfileStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommentsActivity extends AppCompatActivity {

    /**
     * List fragment for the comments. It is created in showCommentsFragment and fed by the
     * comments listener, so it stays null until then.
     */
    ItemsFragment commentsFragment;
    FirebaseFirestore firestore;
    EditText commentInput;
    Button sendButton;
    /**
     * Item whose comments are read and written under comments/{itemId}/item_comments. onCreate
     * replaces this default with the "id" extra.
     */
    String itemId = "0";
    /**
     * Set once by subscribeComments. Non-null means a listener is already active and blocks a
     * second subscription; it is removed in onDestroy.
     */
    ListenerRegistration commentsListener;
    ListenerRegistration profileListener;
    /**
     * Rebuilt from the stored profile each time a profile snapshot with data arrives, and null
     * until the first such snapshot.
     */
    UserProfile userProfile = null;
    private Toolbar toolbar;
    /**
     * Set when the interstitial ad manager takes a send click, so onResume can repeat the click
     * once the user is back with text still in the input.
     */
    private boolean pendingSend = false;
    private BroadcastReceiver actionReceiver;

    /**
     * Wraps the item's icon with DrawableCompat so it can take a tint, tints it with
     * comments_toolbar_color, and puts the wrapped drawable back on the item.
     */
    public static void tintMenuItem(Context ctx, MenuItem item) {
        Drawable wrapDrawable = DrawableCompat.wrap(item.getIcon());
        DrawableCompat.setTint(wrapDrawable, ctx.getResources().getColor(R.color.comments_toolbar_color));
        item.setIcon(wrapDrawable);
    }

    /**
     * Listens to the item's comments. Each snapshot builds a list from its ADDED changes only,
     * reverses it to oldest-first and hands it to the fragment. The early return keeps a second
     * call from adding a duplicate listener.
     */
    private void subscribeComments() {
        if (commentsListener != null) return;

        // Descending create_date with limit 10 selects the ten newest comments. They are reversed
        // further down so that they show oldest first.
        commentsListener = firestore.collection("comments").document(itemId).collection("item_comments").orderBy("create_date", Query.Direction.DESCENDING).limit(10L).addSnapshotListener(new EventListener() {
            @Override
            public void onEvent(Object o, FirebaseFirestoreException e) {
                QuerySnapshot value = (QuerySnapshot) o;

                List<Model> items = new ArrayList<>();

                // Snapshots can still arrive while the activity is finishing; nothing is shown
                // then.
                if (isFinishing())
                    return;

                // An empty result shows the no_comments toast. A null value skips both this block
                // and the change loop below, leaving items empty.
                if (value != null && value.isEmpty()) {
                    ToastHelper.showDefaultToast( getString(R.string.no_comments));
                    if (commentsFragment != null) {
                        ItemsFragment fragment = commentsFragment;
                        // Hide the fragment's progress shortly after the empty result
                        if (fragment.contentView != null) {
                            fragment.contentView.postDelayed(new HideProgressRunnable(fragment), 100L);
                        }
                    }
                }
                if (value != null) {
                    // Only ADDED changes become items. The first snapshot lists every matching
                    // document as ADDED, and later snapshots list only the changes since the
                    // previous one, so items then holds just the newly added comments.
                    for (DocumentChange change : value.getDocumentChanges()) {
                        switch (change.type) {
                            case ADDED:

                                AppLog.log("New Comment: " + change.document.getId());

                                final TextStyle comment = new TextStyle();

                                Map<String, Object> data = change.document.getData();
                                // Each cast needs the stored field to have that type. A
                                // whole-number likes value reads back as Long; any other stored
                                // type throws ClassCastException, which is not caught here.
                                comment.text = (String) data.get("item_text");
                                comment.userId = (String) data.get("user_id");
                                comment.userName = (String) data.get("user_name");
                                comment.userLogo = (String) data.get("user_logo");
                                comment.likes = (Long) data.get("likes");
                                comment.createDate = (Timestamp) data.get("create_date");

                                // color and font are optional, and a missing key leaves
                                // TextStyle's own value in place.
                                if (data.containsKey("color")) {
                                    comment.color = (String) data.get("color");
                                }
                                if (data.containsKey("font")) {
                                    comment.fontName = (String) data.get("font");
                                }

                                // user_id must be present, or equals() throws
                                // NullPointerException. isOwn marks the current user's own
                                // comments.
                                comment.isOwn = comment.userId.equals(ProfilePrefs.getProfileId());

                                // commentId keeps change.document.getId() and itemId keeps the item
                                // id. The delete handler rebuilds the comment path from these two,
                                // and the report handler uses commentId as its key.
                                comment.commentId = change.document.getId();
                                comment.itemId = itemId;

                                items.add(comment);

                                break;
                            case MODIFIED:
                                AppLog.log("Modified Comment: " + change.document.getData());
                                break;
                            case REMOVED:
                                AppLog.log("Removed Comment: " + change.document.getData());
                                break;
                        }
                    }
                }

                // Turns the newest-first query order into oldest-first; for example, comments c3,
                // c2, c1 become c1, c2, c3.
                Collections.reverse(items);
                // The help sentinel goes at the top only while the comment_help preference is
                // false. It is then set true, so later snapshots and later sessions no longer add
                // it.
                if (!AppSettings.getPrefBoolean("comment_help", false)) {
                    items.add(0, new SentinelModel());
                    AppSettings.putPrefBoolean("comment_help", true);
                }

                // An empty list, such as one from a snapshot holding only MODIFIED or REMOVED
                // changes, leaves the fragment unchanged.
                if (commentsFragment != null && items.size() > 0) {
                    commentsFragment.setItems(items);
                    ItemsFragment fragment = commentsFragment;
                    // Scroll to the last comment
                    if (fragment.itemsList != null) {
                        // Scrolls by the fragment's own item count rather than this batch's size,
                        // so the target is the last row the fragment holds.
                        fragment.itemsList.scrollToPosition(fragment.items.size() - 1);
                    }
                }

            }
        });
    }

    /**
     * Listens to profiles/{profile id}. Each snapshot with data is saved to ProfilePrefs, copied
     * into userProfile and applied to the input: the input is enabled only when comments are
     * allowed, and it takes the profile's font and comment color. Like subscribeComments, it
     * subscribes at most once.
     */
    private void subscribeProfile() {
        if (profileListener != null) return;

        profileListener = firestore.collection("profiles").document(ProfilePrefs.getProfileId()).addSnapshotListener(new EventListener() {
            @Override
            public void onEvent(Object o, FirebaseFirestoreException e) {
                DocumentSnapshot value = (DocumentSnapshot) o;
                List<Model> items = new ArrayList<>();

                if (isFinishing())
                    return;

                if (value != null) {
                    if (value.getData() != null) {
                        // Saved first so that toProfileMap and the ProfilePrefs getters below read
                        // this snapshot's values.
                        ProfilePrefs.saveProfile(value.getData());

                        userProfile = new UserProfile();
                        // Fields come from the stored map's upper-case keys, not from the snapshot
                        // directly.
                        Map<String, Object> profileMap = ProfilePrefs.toProfileMap();
                        userProfile.userName = (String) profileMap.get("USER_NAME");
                        userProfile.userLogo = (String) profileMap.get("USER_LOGO");
                        userProfile.userId = (String) profileMap.get("USER_ID");
                        userProfile.font = (String) profileMap.get("FONT");
                        userProfile.color = (String) profileMap.get("COLOR");
                        userProfile.isHidden = true;

                        if (profileMap.containsKey("ALLOW_COMMENT")) {
                            userProfile.allowComments = (Boolean) profileMap.get("ALLOW_COMMENT");
                        }
                        if (profileMap.containsKey("LAST_UPDATE")) {
                            userProfile.lastUpdate = (Timestamp) profileMap.get("LAST_UPDATE");
                        }

                        // Counts whole days since LAST_UPDATE, truncated by integer division; for
                        // example, 36 hours gives 129600000 / 86400000 = 1. The value is only
                        // logged.
                        long lastUpdate = userProfile.lastUpdate.toDate().getTime();
                        long now = Timestamp.now().toDate().getTime();

                        long diffInMillisec = now - lastUpdate;
                        long diffInDays = diffInMillisec / (24 * 60 * 60 * 1000);

                        AppLog.logLong("Last Update", diffInDays);

                        commentInput.setEnabled(ProfilePrefs.isCommentAllowed());
                        sendButton.setEnabled(ProfilePrefs.isCommentAllowed());

                        // The font name is resolved under the assets fonts folder.
                        // Color.parseColor needs a form such as #RRGGBB, or it throws.
                        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + ProfilePrefs.getProfileFont());
                        commentInput.setTypeface(tf);
                        commentInput.setTextColor(Color.parseColor(ProfilePrefs.getProfileCommentColor()));
                    }
                }
            }


        });
    }

    /**
     * Creates the list fragment for itemId, adds it without a container view and onto the back
     * stack, and shows the write panel. commitAllowingStateLoss lets the commit run even after the
     * state has been saved.
     */
    private void showCommentsFragment() {
        commentsFragment = ItemsFragment.newInstance(12, itemId, "Comments");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(commentsFragment, AppSettings.generateFragmentTag());
        ft.addToBackStack();
        ft.commitAllowingStateLoss();



        findViewById(R.id.write_panel).setVisibility(View.VISIBLE);
    }

    /**
     * Adds the profile fragment the same way and hides the write panel with INVISIBLE, so the
     * panel's space stays reserved.
     */
    private void showProfileFragment() {
        ProfileFragment fragment = new ProfileFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fragment, AppSettings.generateFragmentTag());
        ft.addToBackStack();
        ft.commitAllowingStateLoss();

        findViewById(R.id.write_panel).setVisibility(View.INVISIBLE);
    }

    /**
     * Public entry that repeats onCreate's profile check. With a profile id it subscribes and
     * shows the comments; otherwise it closes the activity through onBackPressed. The two
     * subscribe calls are guarded, but each call adds another comments fragment.
     */
    public void setupContent() {
        try {

            if (ProfilePrefs.hasProfileId()) {

                subscribeProfile();

                showCommentsFragment();

                subscribeComments();

            } else {
                onBackPressed();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing.
        if (requestCode == AppColorPickerActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            Integer selectedColor = AppColorPickerActivity.getSelectedColor(data);
            
            // Drops the alpha byte and formats the remaining 24 bits as six upper-case hex digits;
            // for example, 0xFF3366CC becomes #3366CC.
            String hexColor = String.format("#%06X", (0xFFFFFF & selectedColor));

            // Without a profile yet, the color applies to the input only.
            if (userProfile != null) {
                userProfile.color = hexColor;
            }
            commentInput.setTextColor(selectedColor);

            // Only a profile with a non-empty user id is written back. The COLOR update runs
            // asynchronously and its outcome is only logged.
            if (userProfile != null && !userProfile.userId.isEmpty()) {
                ProfileStore.getProfilesCollection().document(userProfile.userId)
                        .update("COLOR", userProfile.color)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                AppLog.log("Profile Image Updated");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                AppLog.logException("Error adding document", e);
                            }
                        });
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back always finishes the activity instead of popping the fragments added to the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comments);

        firestore = FirebaseFirestore.getInstance();

        sendButton = findViewById(R.id.button2);
        commentInput = findViewById(R.id.editText);

        AnalyticsHelper.sendScreenView("COMMENTS");

        // The launching intent must carry extras holding an "id" string. getExtras() returns null
        // when there are none, and this line then throws.
        itemId = getIntent().getExtras().getString("id");

        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.comments);

        // Fades in each header_bar child in turn: child i waits i * 500 ms and then fades for 800
        // ms. With three children, the last one starts at 1000 ms and ends at 1800 ms. Any failure
        // here, such as header_bar not being a LinearLayout, only skips the animation.
        try {
            int delayStep = 500;
            int childCount = ((LinearLayout) findViewById(R.id.header_bar)).getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = ((LinearLayout) findViewById(R.id.header_bar)).getChildAt(i);
                child.setAlpha(0f);
                child.animate().setDuration(800).setStartDelay(i * delayStep).alpha(1f).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setSupportActionBar(toolbar);


        // Handles report and delete requests sent as local broadcasts, with the comment parcelled
        // under "item" inside the "item" bundle extra. Any exception is printed and the request is
        // dropped.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("ACTION_REPORT_COMMENT")) {
                    try {
                        Bundle item = intent.getBundleExtra("item");
                        final TextStyle comment = item.getParcelable("item");
                        int position = item.getInt("Pos", -1);

                        if (comment != null) {

                            // Reports need a user id and comments allowed. The reporter's id maps
                            // to the current timestamp, so each reporter gets its own field in the
                            // report keyed by commentId.
                            if (!userProfile.userId.isEmpty() && userProfile.allowComments) {
                                Map<String, Object> reportMap = new HashMap<>();
                                reportMap.put(userProfile.userId, Timestamp.now());
                                reportMap.put("item_text", comment.text);
                                reportMap.put("item_owner_id", comment.userId);
                                reportMap.put("item_owner_name", comment.userName);

                                // The merge keeps fields written by earlier reporters, so several
                                // reports of one comment build up in the same document.
                                firestore.collection("comments_reports")
                                        .document(comment.commentId)
                                        .set(reportMap, SetOptions.merge())
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                            }
                                        });
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (intent.getAction().equals("ACTION_DELETE_COMMENT")) {
                    try {
                        Bundle item = intent.getBundleExtra("item");
                        final TextStyle comment = item.getParcelable("item");
                        int position = item.getInt("Pos", -1);

                        if (comment != null) {
                            // Only the comment's author may delete it: userId holds the comment's
                            // user_id.
                            if (!userProfile.userId.isEmpty() && userProfile.userId.equals(comment.userId)) {
                                Map<String, Object> reportMap = new HashMap<>();
                                reportMap.put(userProfile.userId, Timestamp.now());
                                reportMap.put("item_text", comment.text);
                                reportMap.put("item_owner_id", comment.userId);
                                reportMap.put("item_owner_name", comment.userName);

                                // Path rebuilt as comments/{itemId}/item_comments/{commentId} from
                                // the values set when the comment was read.
                                DocumentReference commentRef = firestore.collection("comments")
                                        .document(comment.itemId)
                                        .collection("item_comments")
                                        .document(comment.commentId);

                                // Deletes the comment document
                                commentRef.firestore.client.write(Collections.singletonList(
                                        new DeleteMutation(commentRef.key, Precondition.NONE)))
                                        .continueWith(Executors.DIRECT_EXECUTOR, Util.voidErrorTransformer());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        try {
            Locale arabicLocale = new Locale("ar");
        } catch (SecurityException se) {
            se.printStackTrace();
        }


        // Home-as-up shows the toolbar arrow, and onOptionsItemSelected finishes on it.
        ActionBar actionbar = getDelegate().getSupportActionBar();
        if (actionbar != null)
            actionbar.setDisplayHomeAsUpEnabled(true);


        // Without a stored profile id, the profile fragment is shown, the write panel is hidden
        // and neither listener starts.
        if (ProfilePrefs.hasProfileId()) {

            subscribeProfile();

            showCommentsFragment();

            subscribeComments();

        } else {
            showProfileFragment();
        }


        // The send button's font is loaded from the assets fonts folder.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/zzAraAsmaaBeltajie-Regular.otf");
        sendButton.setTypeface(tf);


        // A send click is first offered to the interstitial ad manager. If the manager takes it,
        // the send is deferred through pendingSend and replayed from onResume. Otherwise, empty
        // input does nothing; non-empty input is added as a new comment document, and the input is
        // cleared at once without waiting for the write.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (InterstitialAdManager.getInstance().registerClick()) {
                    pendingSend = true;
                    return;
                } else {
                    pendingSend = false;
                }

                if (ProfilePrefs.hasProfileId()) {

                    if (commentInput.getText().toString().isEmpty()) {
                        return;
                    }
                    // Create a Map to store the data we want to set
                    Map<String, Object> docData = new HashMap<>();
                    // Author fields are copied into each comment, and subscribeComments reads them
                    // back from the comment itself.
                    docData.put("user_id", userProfile.userId);
                    docData.put("user_name", userProfile.userName);
                    docData.put("user_logo", userProfile.userLogo);
                    docData.put("color", userProfile.color);
                    docData.put("font", userProfile.font);
                    docData.put("likes", 0L);
                    // create_date is the client's current time, and the comments query orders by
                    // this field.
                    docData.put("create_date", Timestamp.now());
                    docData.put("item_text", commentInput.getText().toString());

                    // Add a new document with a generated ID
                    firestore.collection("comments").document(itemId).collection("item_comments").add(docData)
                            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                @Override
                                public void onSuccess(DocumentReference documentReference) {
                                    AppLog.log("DocumentSnapshot written with ID: " + documentReference.getId());
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    AppLog.logException("Error adding document", e);
                                }
                            });

                    commentInput.setText("");
                }

            }
        });

        // The keyboard's send action takes the same path as a button click, including the ad
        // check.
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

    }

    /**
     * Removing both listeners stops further snapshots once the activity is destroyed.
     */
    @Override
    public void onDestroy() {

        if (commentsListener != null) {
            commentsListener.remove();
        }
        if (profileListener != null) {
            profileListener.remove();
        }

        super.onDestroy();
    }

    /**
     * Returns true for every item, including ids that the switch does not list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.profile_item:

               showProfileFragment();

                break;
            case R.id.comment_font_item:
                // Font dialog: it lists the files in the fonts assets folder. Picking one applies
                // that font to the input and, when the profile has a user id, writes it to the
                // profile's FONT field.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.choose_font));

                final List<String> fonts = AppSettings.listAssets("fonts");
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, android.R.id.text1, fonts.toArray(new String[fonts.size()])) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Get the Item from ListView
                        View view = super.getView(position, convertView, parent);
                        final TextView tv = (TextView) view.findViewById(android.R.id.text1);

                        try {
                            Drawable background = ContextCompat.getDrawable(CommentsActivity.this, R.drawable.comment_item);

                            tv.setBackground(background);

                            // Every row shows the same choose_font label, drawn in its own font,
                            // so only the typeface tells the rows apart.
                            tv.setText(R.string.choose_font);
                            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + fonts.get(position));
                            tv.setTypeface(tf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Return the view
                        return view;
                    }
                };
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + fonts.get(which));
                        commentInput.setTypeface(tf);

                        if (userProfile != null) {
                            userProfile.font = fonts.get(which);
                        }

                        if (userProfile != null && !userProfile.userId.isEmpty()) {
                            ProfileStore.getProfilesCollection().document(userProfile.userId)
                                    .update("FONT", userProfile.font)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            AppLog.log("Profile Image Updated");
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            AppLog.logException("Error adding document", e);
                                        }
                                    });
                        }

                        AppLog.log(fonts.get(which));
                    }
                });

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });

                // The negative button is set directly on the builder's params. With a null
                // listener, the button only closes the dialog, as OK does.
                builder.P.mNegativeButtonText = "Cancel";
                builder.P.mNegativeButtonListener = null;

                builder.create().show();
                break;
            case R.id.comment_color_item:
                // The picked color comes back through onActivityResult, which checks
                // AppColorPickerActivity.REQUEST_CODE and RESULT_OK.
                AppColorPickerActivity.prepare();

                AppColorPickerActivity.startForResult(CommentsActivity.this);
                break;
        }

        return true;
    }



    /**
     * Replays a send deferred by the ad manager, but only while text remains in the input. The
     * replayed click passes through the ad check again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (pendingSend && sendButton != null && commentInput != null && !commentInput.getText().toString().isEmpty()){
            sendButton.performClick();
        }
    }

    /**
     * The receiver is registered only between onStart and onStop, so report and delete broadcasts
     * sent while the activity is stopped are not handled.
     */
    @Override
    public void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_REPORT_COMMENT");
        intentFilter.addAction("ACTION_DELETE_COMMENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);

        super.onStop();
    }
}
