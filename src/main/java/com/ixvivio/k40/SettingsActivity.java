/*
 * Hosts settings under a toolbar with an up arrow and records a SETTINGS screen view when created.
 * The integer "stype" extra chooses the content: only value 1 puts a FragmentConfig into the
 * container, under a tag from AppSettings, and any other value leaves the container empty. Tapping
 * the up arrow finishes the activity.
 */
package com.ixvivio.k40;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ixvivio.k40.fragment.FragmentConfig;
import com.ixvivio.k40.util.AnalyticsHelper;
import com.ixvivio.k40.util.AppSettings;

public class SettingsActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sett);
        AnalyticsHelper.sendScreenView("SETTINGS");
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
        // The toolbar installed just above becomes the action bar, so the up arrow set here
        // appears on it.
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        int settingsType = getIntent().getExtras().getInt("stype");
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (settingsType == 1) {
            fragmentTransaction.replace(R.id.container, new FragmentConfig(), AppSettings.generateFragmentTag());
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, including items other than home, which do
        // nothing here.
        return true;
    }
}
