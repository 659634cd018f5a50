/*
 * Lets the user pick at least three categories and, on first launch, fills the local store from
 * bundled data. When the intent's setup mode is 1, LoadCategoriesTask parses raw resource c into
 * categories. On the UI thread it then shows the grid and starts CreateDatabaseTask, which saves
 * the raw s config, imports links from the all_fonts asset and marks the app ready. Other modes
 * show the categories already stored. Each toggle updates selectedIds, deselectedIds and
 * selectedCount together. Confirming writes both lists to LinkStore, and only once the count
 * reaches three.
 */
package com.ixvivio.k40;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvivio.k40.adapter.PhotoFeedAdapter;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.e.ProgressListener;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.model.Model;
import com.ixvivio.k40.model.SettingsItem;
import com.ixvivio.k40.model.TextEntry;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;
import com.ixvivio.k40.util.ToastHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetupActivity extends AppCompatActivity implements ProgressListener {
    // 1: first launch, data is imported and StartupActivity follows the confirmation
    int mode = 1;
    /**
     * Each tap moves a category id from one of these lists to the other, so together they hold the
     * latest state of every toggled category.
     */
    List<String> selectedIds = new ArrayList<>();
    List<String> deselectedIds = new ArrayList<>();
    RecyclerView itemsView;
    boolean loading = false;
    TextView hintView;
    ImageView confirmButton;
    /**
     * Number of selected categories, seeded by showCategories and moved by one on each tap; three
     * or more allows confirmation.
     */
    int selectedCount;
    PhotoFeedAdapter adapter;
    private FirebaseAnalytics analytics = null;
    /**
     * Rows shown by the adapter; positions passed to onItemClickWithText index into this list, and
     * every element is cast to TextEntry.
     */
    List<Model> categories;

    /**
     * Builds SettingsItem rows from the "cats" array and replaces the stored categories only after
     * every entry has parsed. One entry missing id, name, link or index therefore returns 0 and
     * leaves the store untouched. A null argument, which readRawJson gives when no parse succeeds,
     * also lands in the catch and returns 0, and an empty array returns 0 without touching the
     * store.
     */
    private static int importCategories(JSONObject jsonObject) {
        int count = 0;
        try {
            List<SettingsItem> categories = new ArrayList<>();
            JSONArray cats = jsonObject.getJSONArray("cats");
            int size = cats.length();
            for (int index = 0; index < size; index++) {
                JSONObject cat = cats.getJSONObject(index);
                SettingsItem category = new SettingsItem();
                category.id = cat.getString("id");
                category.title = cat.getString("name");
                category.url = cat.getString("link");
                category.indexPath = cat.getString("index");
                categories.add(category);
                count++;
            }
            if (count > 0) {
                LinkStore.replaceCategories(categories);
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads a raw resource as UTF-8 text and parses it as JSON, returning null when every parse
     * attempt fails.
     */
    private JSONObject readRawJson(int resId) {
        InputStream inputStream = getResources().openRawResource(resId);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while (true) {
                int read = bufferedReader.read(buffer);
                if (read == -1) {
                    break;
                }
                writer.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // whatever was read so far is still parsed below
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String text = writer.toString();
        JSONObject jsonObject = null;
        // Tries offsets 0 through 9 in turn, so up to nine stray leading characters are skipped;
        // text with two characters before '{' fails at offsets 0 and 1 and parses at 2.
        for (int i = 0; i < 10; i++) {
            try {
                jsonObject = new JSONObject(text.substring(i));
                break;
            } catch (Exception e) {
                // drop one more leading character and try again
            }
        }
        return jsonObject;
    }

    /**
     * Entries already selected count toward the three-selection minimum before any tap.
     */
    private void showCategories() {
        AppLog.log("showCatsList");
        categories = LinkStore.getCategoryItems();
        for (Model model : categories) {
            TextEntry category = (TextEntry) model;
            if (category.selected) {
                selectedIds.add(category.categoryId);
                selectedCount++;
            }
        }
        // Green marks a selection that is already valid; below three the button is tinted
        // app_color8, the same tint onItemClickWithText uses for that case.
        confirmButton.getDrawable().setColorFilter(selectedCount >= 3 ? Color.GREEN : ContextCompat.getColor(this, R.color.app_color8), PorterDuff.Mode.MULTIPLY);
        adapter = new PhotoFeedAdapter(categories, this);
        // Registered as the adapter's click listener, so taps can reach onItemClickWithText
        // through the ProgressListener interface.
        adapter.clickListener = this;
        itemsView.setAdapter(adapter);

    }

    /**
     * Runs the category import off the UI thread and chains the link import after it.
     */
    final class LoadCategoriesTask extends AsyncTask<Object, Object, Object> {
        private LoadCategoriesTask() {
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // Set here and cleared only in CreateDatabaseTask.onPostExecute, so it spans both
            // imports.
            loading = true;
            importCategories(readRawJson(R.raw.c));
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // isDestroyed exists only from API 17, so older devices skip the check; on newer ones
            // a destroyed activity gets neither the grid nor the link import.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                showCategories();
                new CreateDatabaseTask().execute();
            }
        }
    }

    /**
     * Plain clicks mean nothing on this screen; only onItemClickWithText reacts.
     */
    @Override
    public final void onItemClick(int position, int code) {
    }

    @Override
    public final void onItemClickWithText(int position, int action, String message) {
        // 23: the category at position is toggled
        if (action == 23) {
            try {
                // An out-of-range position or a non-TextEntry item throws here, before anything
                // changes, and the catch only logs it.
                TextEntry catItem = (TextEntry) categories.get(position);
                catItem.selected = !catItem.selected;
                adapter.updateItem(position, catItem);
                // The id moves between the two lists and the count moves by one with it, so the
                // pair later passed to LinkStore matches the final state of each toggled category.
                if (catItem.selected) {
                    selectedIds.add(catItem.categoryId);
                    deselectedIds.remove(catItem.categoryId);
                    selectedCount++;
                } else {
                    deselectedIds.add(catItem.categoryId);
                    selectedIds.remove(catItem.categoryId);
                    selectedCount--;
                }
                confirmButton.getDrawable().setColorFilter(selectedCount >= 3 ? ContextCompat.getColor(this, R.color.app_color28) : ContextCompat.getColor(this, R.color.app_color8), PorterDuff.Mode.MULTIPLY);
                // The hint fades only when its colour shows the other state. Going from two to
                // three selections switches to choose_cats_hint2 in app_color28, while going from
                // three to four leaves it alone because the colour already matches.
                if (selectedCount >= 3) {
                    if (hintView.getTextColors().getDefaultColor() != ContextCompat.getColor(this, R.color.app_color28)) {
                        // Fades out over 400 ms, swaps colour and text in the end action, then
                        // fades back in over 400 ms.
                        hintView.animate().alpha(0.0F).setDuration(400L).withEndAction(new Runnable() {
                            @Override
                            public final void run() {
                                hintView.setTextColor(ContextCompat.getColor(SetupActivity.this, R.color.app_color28));
                                hintView.setText(R.string.choose_cats_hint2);
                                hintView.animate().alpha(1.0F).setDuration(400L).start();
                            }
                        }).start();
                    }
                } else if (hintView.getTextColors().getDefaultColor() != ContextCompat.getColor(this, R.color.app_color6)) {
                    // The same fade sequence restores the first hint in app_color6 once the count
                    // drops below three.
                    hintView.animate().alpha(0.0F).setDuration(400L).withEndAction(new Runnable() {
                        @Override
                        public final void run() {
                            hintView.setTextColor(ContextCompat.getColor(SetupActivity.this, R.color.app_color6));
                            hintView.setText(R.string.choose_cats_hint);
                            hintView.animate().alpha(1.0F).setDuration(400L).start();
                        }
                    }).start();
                }
                String.format(getString(R.string.selected_cats), Integer.valueOf(selectedCount));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setup2);
        hintView = (TextView) findViewById(R.id.textView);
        confirmButton = (ImageView) findViewById(R.id.choose_cats_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Below three, the hint is shown as a toast and nothing is saved or closed.
                if (selectedCount < 3) {
                    ToastHelper.showToast(getString(R.string.choose_cats_hint));
                } else {
                    // Both lists are written before leaving; in mode 1 StartupActivity is opened
                    // next, and in every mode this activity finishes.
                    LinkStore.setCategoriesVisibility(selectedIds, deselectedIds);
                    if (mode == 1) {
                        Intent intent = new Intent(SetupActivity.this, StartupActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled();
        }
        String.format(getString(R.string.selected_cats), Integer.valueOf(selectedCount));
        itemsView = (RecyclerView) findViewById(R.id.items_list);
        analytics = FirebaseAnalytics.getInstance(this);
        // Categories are laid out two to a row.
        itemsView.setLayoutManager(new GridLayoutManager(this, 2));
        // A missing extra defaults to 1, the first-launch path that imports data before showing
        // categories.
        mode = getIntent().getIntExtra(FlickrConstants.PrefKeys.setupMode, 1);
        if (mode == 1) {
            new LoadCategoriesTask().execute( );
        } else {
            // Other modes read the categories already in LinkStore directly on the UI thread.
            showCategories();
        }
    }

    /**
     * Loads config and links in the background and hands onPostExecute 1 for ready or 2 for
     * failure.
     */
    final class CreateDatabaseTask extends AsyncTask<Object, Object, Object> {
        /**
         * Set by initDatabase only when no links exist after the import, and read on the UI thread
         * in onPostExecute.
         */
        private String errorTitle = null;
        private String errorMessage = null;

        private CreateDatabaseTask() {
        }

        @Override
        protected final Object doInBackground(Object... params) {
            return initDatabase();
        }

        @Override
        protected final void onPostExecute(Object result) {
            loading = false;
            // Only 1 marks the app ready. For 2, the event and the toast need the error strings,
            // so a failure thrown before they were set only clears loading.
            switch ((Integer) result) {
                case 1:
                    AppLog.logText("Create Images", "DONE");
                    AppSettings.putPrefBoolean(FlickrConstants.PrefKeys.appReady, true);
                    break;
                case 2:
                    if (errorTitle != null) {
                        analytics.logEvent(errorTitle, null);
                    }
                    if (errorMessage != null) {
                        ToastHelper.showToast(errorMessage);
                        finish();
                    }
                    break;
            }
        }

        /**
         * Reads the all_fonts asset line by line, each line holding id;url;categoryId;colour, and
         * returns how many links replaceLinks stored, or 0 on any read or store error.
         */
        private int importLinks() {
            int lineCount = 0;
            try {
                Reader linksReader;
                BufferedReader bufferedReader;
                List<ImageLink> links = new ArrayList<ImageLink>();
                linksReader = new InputStreamReader(getAssets().open("all_fonts"));
                bufferedReader = new BufferedReader(linksReader);
                while (true) {
                    String line;
                    line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    try {
                        // First attempt: spaces are stripped from the id, which also becomes the
                        // sort order, and a colour of 0 becomes #EFEFEF. For example " 1 2;u;3;0"
                        // gives id 12, sort order 12 and colour #EFEFEF, while other colours are
                        // kept as written.
                        ImageLink link = new ImageLink();
                        link.url = line.split(";")[1];
                        link.backgroundColor = line.split(";")[3];
                        if (link.backgroundColor.equals("0")) {
                            link.backgroundColor = "#EFEFEF";
                        }
                        link.categoryId = line.split(";")[2];
                        link.photoId = line.split(";")[0].trim().replace(" ", "");
                        link.sortOrder = Integer.parseInt(link.photoId);
                        links.add(link);
                    } catch (Exception e) {
                        AppLog.logText("Error", "[" + line.split(";")[0] + "]");
                        // Reached when the id does not parse or a field is missing. The first
                        // character of the trimmed id is dropped and the colour gets a '#' prefix.
                        // For example, "x12;u;3;FFFFFF" gives id 12 and colour #FFFFFF, and colour 0
                        // gives #EFEFEF as above. Lines failing here too are only logged.
                        try {
                            ImageLink link = new ImageLink();
                            link.url = line.split(";")[1];
                            link.backgroundColor = "#" + line.split(";")[3];
                            if (link.backgroundColor.equals("#0")) {
                                link.backgroundColor = "#EFEFEF";
                            }
                            link.categoryId = line.split(";")[2];
                            link.photoId = line.split(";")[0].trim().substring(1);
                            link.sortOrder = Integer.parseInt(link.photoId);
                            links.add(link);
                        } catch (Exception fallbackError) {
                            AppLog.logText("Error2", "[" + line.split(";")[0] + "]");
                            fallbackError.printStackTrace();
                        }
                    }
                    // Every line read is counted, including lines dropped by both attempts, so a
                    // file holding only such lines still reaches replaceLinks with an empty list.
                    lineCount++;
                }
                bufferedReader.close();
                if (lineCount > 0) {
                    // Links are stored first, then marked in their categories, and only after that
                    // is the highest id read back for the "dbv" preference.
                    int count = LinkStore.replaceLinks(links, SetupActivity.this);
                    LinkStore.markNewLinksInCategories(SetupActivity.this);
                    AppSettings.putPrefInt("dbv", LinkStore.getMaxLinkId(SetupActivity.this));
                    return count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Saves the raw s config and then imports links. A positive import count returns 1;
         * otherwise the result depends on whether links already exist.
         */
        private Object initDatabase() {
            try {
                JSONObject remoteConfig = readRawJson(R.raw.s);
                AppSettings.saveRemoteConfig(remoteConfig);
                int linkCount = 0;
                try {
                    int imported = importLinks();
                    if (imported > 0) {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // When the import stores nothing, links left by an earlier run still count as
                    // success; a count of 0, or an exception that leaves linkCount at 0, fails.
                    linkCount = LinkStore.countLinks("0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (linkCount == 0) {
                    errorTitle = getString(R.string.error1);
                    errorMessage = getString(R.string.cannot_create_database);
                    return 2;
                }
            } catch (Exception e) {
                // An error raised here, such as while saving the config, returns 2 with no error
                // strings set.
                e.printStackTrace();
                return 2;
            }
            return 1;
        }
    }

}
