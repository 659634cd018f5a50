/*
 * Runs the app's main screen: a five-page pager of item lists tied to a custom tab bar, a side
 * navigation drawer, and a toolbar whose title is changed by local broadcasts and hidden while the
 * drawer is open. onCreate wires the pager, tabs, drawer toggle, back stack listener and
 * navigation handlers, builds the broadcast receiver, then acts on the launching intent's action.
 * Drawer menu items and the options menu share one handler, which can start a manual update by
 * scheduling a job behind a progress dialog. The receiver, registered in onStart and removed in
 * onStop, closes that dialog when an update result arrives. The appTitle field is shared by the
 * receiver, the drawer callbacks and the back stack listener. Lists pushed on the fragment back
 * stack switch the toolbar button from drawer indicator to up arrow, and back presses unwind
 * drawer, back stack, then pager page.
 */
package com.ixvivio.k40;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.ixvivio.k40.ads.InterstitialAdManager;
import com.ixvivio.k40.fragment.ItemsFragment;
import com.ixvivio.jobs.ItemsUpdateNowJob;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;
import com.ixvivio.k40.util.ToastHelper;
import com.ixvivio.k40.views.CustomTabLayout;

import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so the three drawer header buttons, registered in onCreate, all reach
 * the single onClick switch at the end of the class.
 */
public class StartupActivity extends AppCompatActivity implements View.OnClickListener {
    ViewPager viewPager;
    /**
     * Also used outside the pager to get a page's fragment by index through instantiateItem, for
     * scrolling on tab reselect and for refreshing after an update.
     */
    PagerAdapter pagerAdapter;
    CustomTabLayout tabLayout;
    Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Side used for every open check and closeDrawer call in this class and for the drawer shadow;
     * setToggleIndicator checks GravityCompat.START directly instead.
     */
    private int drawerGravity = GravityCompat.START;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    private BroadcastReceiver updateReceiver;
    /**
     * Built once by the update menu action and reused on later updates; the receiver dismisses it
     * when an update result arrives, and it stays null until the first update.
     */
    AlertDialog progressDialog;
    /**
     * Title stashed while the drawer is open so onDrawerClosed can put it back; the empty string
     * means there is nothing to restore.
     */
    String appTitle = "";
    /**
     * These fields are filled lazily by PagerAdapter.getItem and by the UPDATE_SUCCESS branch,
     * which takes the pager's page, so both reach the same instance for a page.
     */
    ItemsFragment categoriesFragment = null;
    ItemsFragment newestFragment = null;
    ItemsFragment homeFragment = null;
    ItemsFragment topFragment = null;
    ItemsFragment gifsFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (CustomTabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Starts on index 4, the home list; onBackPressed returns here before finishing. The tab
        // listener is added only after this call, so it is not told about this first selection.
        viewPager.setCurrentItem(4);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Only tabs whose tab.mCustomView is non-null get the tab_line and rotate animation.
                if (tab.mCustomView != null) {
                    // A new animator is inflated on every selection, so a rotation still running
                    // on another tab is not affected.
                    Animator tabRotate = AnimatorInflater.loadAnimator(StartupActivity.this, R.animator.tab_rotate);
                    // The line is shown on the tab at the currently selected position, while the
                    // rotation below targets the icon of the tab passed in.
                    final TabLayout.Tab selectedTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                    selectedTab.mCustomView.findViewById(R.id.tab_line).setVisibility(View.VISIBLE);
                    tabRotate.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Sets the icon back to rotation 0 once the animation finishes, so
                            // each selection starts from the same angle.
                            tab.mCustomView.findViewById(R.id.tab_icon).setRotation(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    // Failure to target or start the animation is only logged; the tab line shown
                    // above stays visible.
                    try {
                        tabRotate.setTarget(tab.mCustomView.findViewById(R.id.tab_icon));
                        tabRotate.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                // Unlike onTabSelected, this does not check mCustomView for null, so a tab without
                // a custom view throws here.
                tab.mCustomView.findViewById(R.id.tab_line).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                try {
                    // The pager's page for this index, restored or cached, created if needed. A
                    // wrong cast or a missing itemsList only gets logged.
                    ItemsFragment page = (ItemsFragment) pagerAdapter.instantiateItem(viewPager, tab.mPosition);
                    // Reselecting the current tab scrolls that page's list back to the top; a page
                    // whose list is not built yet is left alone.
                    if (page.itemsList != null) {
                        page.itemsList.scrollToPosition(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Home-as-up must be on for the toolbar to show the drawer toggle's icon, which later
        // switches between drawer indicator and up arrow.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // All drawer and navigation setup shares one try, so a failure at any step skips
        // everything after it, including the header button listeners, and drawerToggle may then
        // stay null.
        try {
            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // An empty back stack means only the pager is showing, so the drawer indicator
                    // comes back and the title is cleared; any pushed list shows the up arrow
                    // instead.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        setToggleIndicator(true);
                        if (toolbar != null) {
                            AppLog.logText("setAppTitle", "");
                            toolbar.setTitle("");
                            // The action bar is not null-checked on this branch, unlike the branch
                            // below.
                            getDelegate().getSupportActionBar().setTitle("");
                            appTitle = "";

                        } else {
                            if (getDelegate().getSupportActionBar() != null) {
                                AppLog.logText("setAppTitle", "");
                                getDelegate().getSupportActionBar().setTitle("");
                            }

                        }
                    } else {
                        setToggleIndicator(false);
                    }
                }
            });

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, drawerGravity);
            // The toggle subclass hides the title while the drawer is open, animates the header
            // and slides the main content alongside the drawer.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar) {
                @Override
                public void onDrawerOpened(View view) {
                    if (toolbar != null) {
                        // Only a non-empty title is stashed, so opening with an empty title leaves
                        // appTitle holding whatever it had before.
                        if (toolbar.getTitle().length() > 0) {
                            appTitle = (String) toolbar.getTitle();
                            toolbar.setTitle("");
                        }

                    }

                    try {
                        drawerToggle.syncState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onDrawerOpened(view);

                }

                @Override
                public void onDrawerSlide(View view, float slideOffset) {
                    super.onDrawerSlide(view, slideOffset);
                    try {
                        // Only the drawer with id nav_view runs the header animation and moves the
                        // content left; any other drawer moves it right by the same amount.
                        if (view.getId() == R.id.nav_view) {
                            try {
                                View header = navigationView.getHeaderView();
                                final View playButton = header.findViewById(R.id.play_btn);
                                // Runs on every slide callback, so each call resets and restarts
                                // the animations: the play button scales from 0 to 1 over 500 ms
                                // after a 300 ms delay, and the two other buttons fade in after
                                // 600 and 900 ms.
                                playButton.animate()
                                        .setDuration(500)
                                        .setStartDelay(300)
                                        .scaleX(1.0f)
                                        .scaleY(1.0f)
                                        .withStartAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                playButton.setScaleX(0f);
                                                playButton.setScaleY(0f);
                                            }
                                        })
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        })
                                        .start();
                                View facebookButton = header.findViewById(R.id.facebook_btn3);
                                facebookButton.setAlpha(0f);
                                facebookButton.animate()
                                        .setDuration(500)
                                        .setStartDelay(600)
                                        .alpha(1.0f).start();

                                View messengerButton = header.findViewById(R.id.friends_btn);
                                messengerButton.setAlpha(0f);
                                messengerButton.animate()
                                        .setDuration(500)
                                        .setStartDelay(900)
                                        .alpha(1.0f).start();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Example: slideOffset = 0.5 on a 600 px wide drawer gives a
                            // translation of -300 px.
                            findViewById(R.id.main_layout).setTranslationX(-slideOffset * view.getWidth());
                        } else {
                            // Example: slideOffset 0.25 on a drawer 400 px wide moves the content
                            // right by 100 px.
                            findViewById(R.id.main_layout).setTranslationX(slideOffset * view.getWidth());
                        }
                        // Keeps the sliding drawer drawn above the shifted content; the relayout
                        // makes the new order take effect.
                        drawerLayout.bringChildToFront(view);
                        drawerLayout.requestLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDrawerClosed(View view) {

                    // Restores only if onDrawerOpened() stashed something. appTitle keeps its value afterwards.
                    if (appTitle.length() > 0) {
                        // Sets the title on both the toolbar and the action bar; here the action
                        // bar is used without a null check.
                        if (toolbar != null) {
                            AppLog.logText("setAppTitle", appTitle);
                            toolbar.setTitle(appTitle);
                            getDelegate().getSupportActionBar().setTitle(appTitle);
                            appTitle = appTitle;

                        } else {

                            if (getDelegate().getSupportActionBar() != null) {
                                AppLog.logText("setAppTitle", appTitle);
                                getDelegate().getSupportActionBar().setTitle(appTitle);
                            }

                        }
                    }

                    // Resyncs the indicator after the close, matching the sync done in
                    // onDrawerOpened.
                    try {
                        drawerToggle.syncState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onDrawerClosed(view);

                }
            };
            // Navigation clicks sent to this listener pop one back stack entry; when that empties
            // the stack, the back stack listener above brings back the drawer indicator.
            drawerToggle.mToolbarNavigationClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSupportFragmentManager().popBackStack();
                    try {
                        drawerToggle.syncState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            // Registering the toggle as a drawer listener is what delivers the open, slide and
            // close callbacks defined above.
            drawerLayout.addDrawerListener(drawerToggle);
            navigationView = (NavigationView) findViewById(R.id.nav_view);

            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    // Any drawer item selection first stores is_user_learned as true.
                    AppSettings.putPrefBoolean("is_user_learned", true);
                    // Drawer items go through the same switch as the options menu, so both stay in
                    // one place.
                    onOptionsItemSelected(menuItem);
                    // Returning false means NavigationView does not show the chosen item as
                    // selected.
                    return false;
                }
            });


            // The header views receive listeners here, while their animations are driven from
            // onDrawerSlide.
            View header = navigationView.getHeaderView();
            header.findViewById(R.id.play_btn).setOnClickListener(this);
            header.findViewById(R.id.facebook_btn3).setOnClickListener(this);
            header.findViewById(R.id.friends_btn).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Handles three of the five actions registered in onStart; FULLADS_LOADED and
        // FULLADS_FAILED match no branch and are ignored.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLog.logText("onReceive", "Change title");
                // getAction is called on the intent without a null check on each branch.
                if (intent.getAction().equals("APP_TITLE_CHANGE")) {
                    try {

                        // A missing TITLE extra gives null, which is logged and set as the title
                        // as-is.
                        String newTitle = intent.getStringExtra("TITLE");
                        AppLog.logText("TITLE", newTitle);
                        if (toolbar != null) {
                            AppLog.logText("setAppTitle", newTitle);
                            toolbar.setTitle(newTitle);
                            getDelegate().getSupportActionBar().setTitle(newTitle);
                            // Recording the new title means a later drawer close restores this
                            // title rather than an older one.
                            appTitle = newTitle;

                        } else {
                            if (getDelegate().getSupportActionBar() != null) {
                                AppLog.logText("setAppTitle", newTitle);
                                getDelegate().getSupportActionBar().setTitle(newTitle);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equals("UPDATE_SUCCESS")) {
                    // After the activity is destroyed the broadcast is ignored entirely, so no
                    // dialog dismiss, toast or page change happens.
                    if (!isDestroyed()) {
                        if (!isDestroyed() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A missing extra counts as 0, which dismisses the dialog without a toast
                        // or refresh. Example: images_count 5 formats the message with 5, switches
                        // to page 2 and refreshes pages 2 and 3.
                        int imagesCount = intent.getIntExtra("images_count", 0);
                        if (imagesCount > 0) {
                            ToastHelper.showStyledToast(String.format(getString(R.string.new_images_added), imagesCount), ToastHelper.ToastStyle.defaultStyle);
                            // Jumps to page 2 and refreshes both the newest and the recent list,
                            // taking them from the pager (a page restored with a recreated
                            // activity is not in the fields yet).
                            viewPager.setCurrentItem(2);
                            if (newestFragment == null) {
                                // instantiateItem returns the fragment already attached at that
                                // index or creates it, so the refresh reaches the page the pager
                                // shows.
                                newestFragment = (ItemsFragment) pagerAdapter.instantiateItem(viewPager, 2);
                            }
                            newestFragment.refresh();
                            if (categoriesFragment == null) {
                                categoriesFragment = (ItemsFragment) pagerAdapter.instantiateItem(viewPager, 3);
                            }
                            categoriesFragment.refresh();
                        }
                    }


                } else if (intent.getAction().equals("NO_UPDATE")) {
                    // Unlike UPDATE_SUCCESS, the toast is shown even after the activity is
                    // destroyed; only the dismiss is guarded.
                    if (!isDestroyed() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastHelper.showToast(getString(R.string.no_new_images));
                }
            }
        };
        // Starts with an empty title; the action bar is assumed non-null because
        // setSupportActionBar ran above.
        toolbar.setTitle("");
        getDelegate().getSupportActionBar().setTitle("");
        Intent intent = getIntent();
        String action = intent.getAction();
        // The default -1 means no notification launched this screen; any other id cancels that
        // notification so it leaves the status bar once opened.
        int notId = intent.getIntExtra("not_id", -1);
        if (notId != -1) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notId);
        }
        // Comparing the constant against the action also handles a null action, which matches no
        // branch and leaves the default page.
        if ("ACTION_SHOW_NEW".equals(action)) {
            viewPager.setCurrentItem(2);
        } else if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
            // pick requests just show the default page
        } else if ("ACTION_SHOW_CATEGORY".equals(action)) {
            String catId = intent.getStringExtra("cat_id");
            String showTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
            // Both category actions push a list fragment above the pager and differ only in list
            // type: 4 here, 10 for extra categories.
            showCategoryFragment(catId, showTitle, 4);
        } else if ("ACTION_SHOW_EXTRA_CATEGORY".equals(action)) {
            String catId = intent.getStringExtra("cat_id");
            String showTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
            showCategoryFragment(catId, showTitle, 10);
        } else if ("ACTION_VIEW_MESSAGE".equals(action)) {
            String showTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
            String showMessage = intent.getStringExtra(Intent.EXTRA_TEXT);
            // Shows a one-button dialog with the title and text taken from the intent extras.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_ThemeDark_Dialog_Alert
            );
            // The mail icon is tinted with app_color10 using MULTIPLY; if the resource is missing,
            // the exception is logged and the dialog has no icon.
            int iconColor = ContextCompat.getColor(this, R.color.app_color10);
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
            try {
                Drawable icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_action_mail, getTheme());
                if (icon != null) {
                    icon.setColorFilter(colorFilter);
                }
                builder.setIcon(icon);

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            builder.setTitle(showTitle);
            builder.setMessage(showMessage);
            builder.setPositiveButton(getString(R.string.dialog_thanks), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            // The font file is loaded from the app's assets on each such launch.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/1_roman.ttf");
            AlertDialog dialog = builder.create();
            dialog.show();
            // The typeface is set after show(), once the dialog's message view has been created.
            dialog.mAlert.mMessageView.setTypeface(font);


        } else if ("ACTION_SHOW_SETTINGS".equals(action)) {
            // Same settings launch, with stype 1, as the navigation_settings menu item.
            Intent prefs = new Intent(this, SettingsActivity.class);
            prefs.putExtra("stype", 1);
            startActivity(prefs);
        }

    }

    /**
     * Pushes a list fragment with a generated tag onto the back stack, which makes the back stack
     * listener switch the toolbar to the up arrow.
     */
    private void showCategoryFragment(String catId, String showTitle, int listType) {
        ItemsFragment fragment = ItemsFragment.newInstance(listType, catId, showTitle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fragment, AppSettings.generateFragmentTag());
        ft.addToBackStack();
        // Allowing state loss lets this commit run from onCreate without throwing if state is
        // already saved, at the cost of losing the transaction if the state is restored.
        ft.commitAllowingStateLoss();
    }


    /**
     * Integration with Toggle
     **/
    public void setToggleIndicator(boolean enable) {

        // Nothing changes when enable already equals toggle.mDrawerIndicatorEnabled, which is then updated. Repeated
        // calls with the same value only reach drawerToggle.syncState(). Every exception is dropped
        // silently.
        try {
            // Null when drawer setup in onCreate failed; the method then does nothing.
            if (drawerToggle == null) {
                return;
            }
            ActionBarDrawerToggle toggle = drawerToggle;

            if (enable != toggle.mDrawerIndicatorEnabled) {

                if (enable) {
                    // Enabling shows the slider drawable, with a content description for closing
                    // or opening depending on whether the start drawer is open now.
                    toggle.setActionBarUpIndicator(toggle.mSlider, toggle.mDrawerLayout.isDrawerOpen(GravityCompat.START) ? toggle.mCloseDrawerContentDescRes : toggle.mOpenDrawerContentDescRes);
                } else {
                    // Disabling shows the home-as-up drawable with no content description.
                    toggle.setActionBarUpIndicator(toggle.mHomeAsUpIndicator, 0);
                }
                toggle.mDrawerIndicatorEnabled = enable;
            }
            // Runs even when nothing changed, so the indicator always matches the drawer state
            // after a call.
            drawerToggle.syncState();
        } catch (Exception ignored) {

        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Opens the setup screen in mode 2.
            case R.id.action_follow: {
                Intent setup = new Intent(this, SetupActivity.class);
                setup.putExtra(FlickrConstants.PrefKeys.setupMode, 2);
                startActivity(setup);
            }
            break;

            case R.id.contact_us_action: {
                // Writes the server timestamp placeholder under current_date/now_is before showing
                // the contact dialog; the database server fills in the actual time.
                DatabaseReference database = FirebaseDatabase.getInstance().getReference();
                Map<String, String> timestamp = ServerValue.TIMESTAMP;
                database.child("current_date").child("now_is").setValue(timestamp);

                showContactDialog();
                // Closing the drawer only if open avoids a needless close call when this comes
                // from the options menu.
                if (drawerLayout.isDrawerOpen(drawerGravity)) {
                    drawerLayout.closeDrawer(drawerGravity);
                }
            }
            break;

            case R.id.action_update: {
                String msg;

                if (drawerLayout.isDrawerOpen(drawerGravity)) {
                    drawerLayout.closeDrawer(drawerGravity);

                }
                // With an ad blocker detected, no ad, dialog or update job runs; only the toast is
                // shown.
                if (AppSettings.isAdBlockerActive()) {
                    ToastHelper.showToast(getString(R.string.adblocker_enabled));
                    break;
                }
                // An interstitial is shown only if already loaded, with showOrigin set to 1 first;
                // any failure is logged and the update still goes ahead.
                InterstitialAdManager adManager = InterstitialAdManager.getInstance();
                try {
                    if (adManager.interstitial.ad.isLoaded()) {
                        adManager.showOrigin = 1;
                        adManager.interstitial.ad.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // devMode forces the value to 1, which skips the "no new images" branch.
                // Otherwise, 0 hours since the last update gives only the toast.
                long hoursSinceLastUpdate = AppSettings.getHoursSinceLastUpdate();
                if (AdDefaults.devMode) {
                    hoursSinceLastUpdate = 1l;
                }
                if (hoursSinceLastUpdate < 1) {
                    try {
                        if (!isFinishing()) {
                            msg = getString(R.string.no_new_images);
                            ToastHelper.showToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    msg = getString(R.string.please_wait_update);
                    if (!isFinishing()) {
                        // Cancelable lets the user close the dialog without waiting for a result
                        // broadcast.
                        if (progressDialog == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_ThemeDark_Dialog_Alert
                            );
                            builder.setView(R.layout.dialog_progress);
                            progressDialog = builder.create();
                        }
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                        // The text view can only be found after show(), since the dialog inflates
                        // its layout then; if it is missing, the dialog shows without the message.
                        TextView progressText = (TextView) progressDialog.findViewById(R.id.progress_text);
                        if (progressText != null) {
                            progressText.setText(msg);
                            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font2.otf");
                            progressText.setTypeface(typeface);
                        }
                    }

                    // Scheduled even when the activity is finishing and no dialog was shown; the
                    // receiver's UPDATE_SUCCESS and NO_UPDATE branches close the dialog.
                    ItemsUpdateNowJob.schedule();
                }


            }
            break;


            case R.id.navigation_settings: {
                Intent prefs = new Intent(this, SettingsActivity.class);
                prefs.putExtra("stype", 1);
                startActivity(prefs);
                if (drawerLayout.isDrawerOpen(drawerGravity)) {
                    drawerLayout.closeDrawer(drawerGravity);

                }
            }
            break;
            case R.id.show_fav_item: {
                // Favorites use list type 7 with category "0" and are pushed onto the back stack
                // like category lists.
                ItemsFragment fragment = ItemsFragment.newInstance(7, "0", getString(R.string.fav_title));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition();
                ft.add(fragment, AppSettings.generateFragmentTag());
                ft.addToBackStack();
                // Plain commit here throws if state is already saved, unlike
                // commitAllowingStateLoss in showCategoryFragment.
                ft.commit();
            }
            break;
        }


        // Every case falls through to the superclass result; no branch returns true on its own.
        return super.onOptionsItemSelected(menuItem);

    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        try {
            // Syncs the indicator after state restore so it matches whether the drawer was left
            // open.
            drawerToggle.syncState();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Registered on the local broadcast manager only, so only broadcasts sent through
     * LocalBroadcastManager in this process reach the receiver. Unregistered in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The filter lists five actions, but the receiver only acts on three of them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_SUCCESS");
        filter.addAction("NO_UPDATE");
        filter.addAction("APP_TITLE_CHANGE");
        filter.addAction("FULLADS_LOADED");
        filter.addAction("FULLADS_FAILED");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onStop() {
        // Unregistering before super keeps results from arriving while stopped; results sent while
        // stopped are not delivered later.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onBackPressed() {
        try {

            // An open drawer takes the back press; if closing throws, handling falls through to
            // the back stack and pager steps.
            if (drawerLayout.isDrawerOpen(drawerGravity)) {
                try {
                    drawerLayout.closeDrawer(drawerGravity);
                    drawerToggle.syncState();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pushed list fragments are popped first, one entry per press.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Example: on page 2, back goes to page 4; a second back on page 4 finishes the
            // activity.
            if (viewPager.getCurrentItem() != 4) {
                viewPager.setCurrentItem(4);
            } else {
                finish();
            }
        }
    }

    /**
     * Serves five fixed pages and caches each fragment in the matching activity field, so later
     * code can reach it.
     */
    final class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int index) {
            // Index to list type: 0 gives 11, 1 gives 5, 2 gives 3, 3 gives 1 and 4 gives 2, all
            // with category "1".
            switch (index) {
                case 0:
                    if (topFragment == null) {
                        topFragment = ItemsFragment.newInstance(11, "1");
                    }
                    return topFragment;
                case 1:
                    if (gifsFragment == null) {
                        gifsFragment = ItemsFragment.newInstance(5, "1");
                    }
                    return gifsFragment;
                case 2:
                    if (newestFragment == null) {
                        newestFragment = ItemsFragment.newInstance(3, "1");
                    }
                    return newestFragment;
                case 3:
                    if (categoriesFragment == null) {
                        categoriesFragment = ItemsFragment.newInstance(1, "1");

                    }
                    return categoriesFragment;
                case 4:
                    if (homeFragment == null) {
                        homeFragment = ItemsFragment.newInstance(2, "1");
                    }
                    return homeFragment;

            }

            // Indices outside 0 to 4 get the categories page; getCount never asks for one.
            if (categoriesFragment == null) {
                categoriesFragment = ItemsFragment.newInstance(1, "1");
            }
            return categoriesFragment;
        }

        @Override
        public int getCount() {
            // Must match the number of cases in getItem and the tab count.
            return 5;
        }


        @Override
        public int getItemPosition() {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // No page titles, so the tab bar gets no text from the adapter.
            return null;
        }

    }


    @Override
    public void onClick(View view) {
        // Single handler for the three drawer header buttons registered in onCreate.
        switch (view.getId()) {
            case R.id.facebook_btn3: {
                openFacebookPage();
            }
            break;
            case R.id.play_btn:
                Intent rateApp = new Intent(Intent.ACTION_VIEW);


                try {
                    // Opens this app's store listing through the market scheme; with no app to
                    // handle it, the failure is only logged.
                    rateApp.setData(Uri.parse("market://details?id=com.ixvivio.k40"));
                    startActivity(rateApp);

                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case R.id.friends_btn:

                try {
                    // Shares the invitation text followed by the store web link through a chooser.
                    Intent httpIntent = new Intent(Intent.ACTION_SEND);
                    httpIntent.setType("text/plain");
                    httpIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invitation_message) + "\nhttps://play.google.com/store/apps/details?id=com.ixvivio.k40");
                    httpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(httpIntent, getString(R.string.send_to_friends)));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

        }

    }

    private void openFacebookPage() {
        // Matched as a substring of package names, so any installed package containing this text
        // qualifies.
        final String appPackage = "facebook.katana";

        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);

        try {

            String urlToUse = "fb://page/100000000000000";
            facebookIntent.setData(Uri.parse(urlToUse));
            PackageManager packageManager = getPackageManager();
            // Lists every activity that can open the page URI; an empty list goes straight to the
            // web fallback.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(facebookIntent, 0);

            boolean resolved = false;

            for (ResolveInfo ri : activities) {
                // The first matching activity is launched explicitly by component, so no chooser
                // appears.
                if (ri.activityInfo.packageName.contains(appPackage)) {
                    ActivityInfo ai = ri.activityInfo;
                    ComponentName componentName = new ComponentName(ai.applicationInfo.packageName,
                            ai.name);
                    // Launcher category and clear-top flag are added only on this explicit launch.
                    facebookIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    facebookIntent.setComponent(componentName);

                    startActivity(facebookIntent);
                    resolved = true;
                    break;
                }
            }
            // With no matching app, the same intent is reused with the web address.
            if (!resolved) {
                facebookIntent.setData(Uri.parse("https://www.facebook.com/examplepage/"));
                facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(facebookIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Any exception above retries once with the web address; a second failure is only
                // logged.
                facebookIntent.setData(Uri.parse("https://www.facebook.com/examplepage/"));
                facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(facebookIntent);
            } catch (Exception fallbackError) {
                fallbackError.printStackTrace();
            }
        }
    }

    public void showContactDialog() {


        // Builds the contact dialog with the same tinted mail icon as the message dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_ThemeDark_Dialog_Alert);
        final String contactUsString = getString(R.string.action_contactus);
        builder.setTitle(contactUsString);
        int iconColor = ContextCompat.getColor(this, R.color.app_color10);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        try {
            Drawable icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_action_mail, getTheme());
            if (icon != null) {
                icon.setColorFilter(colorFilter);
            }
            builder.setIcon(icon);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Multi-line text input placed as the dialog's whole content view.
        final EditText input = new EditText(this);
        input.setHint(getString(R.string.write_to_us));
        input.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        builder.setView(input);

        DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String emailContent = input.getText().toString();
                // Empty input sends nothing, yet the positive button still closes the dialog.
                if (!emailContent.isEmpty()) {
                    try {
                        String dialogTitle = getString(R.string.action_contactus);
                        String deviceInfo = AppSettings.buildDeviceInfo();
                        Intent sendMail = new Intent(Intent.ACTION_SEND);
                        sendMail.setType("message/rfc822");
                        // The recipient comes from the contact_us_email preference, with a
                        // built-in default when it is unset.
                        sendMail.putExtra(Intent.EXTRA_EMAIL, new String[]{AppSettings.getPrefString("contact_us_email", "contact@support.example")});
                        sendMail.putExtra(Intent.EXTRA_SUBJECT, "راسلنا");
                        // Example: input "hello" gives a body of a newline, hello, a blank line, a
                        // dashed separator line, then the device info.
                        sendMail.putExtra(Intent.EXTRA_TEXT, "\n" + emailContent +
                                "\n\n--------------------\n" + deviceInfo);
                        startActivity(Intent.createChooser(sendMail, dialogTitle));

                    } catch (Exception ignored) {
                    }

                }

            }
        };
        // Failures while building or starting the mail chooser are swallowed with no log.
        builder.setPositiveButton(R.string.dialog_send, posListener);
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel closes the dialog and discards the typed text.
                dialog.cancel();

            }
        });
        builder.show();
    }

}
