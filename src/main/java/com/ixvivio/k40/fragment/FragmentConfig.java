package com.ixvivio.k40.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.ixvivio.k40.R;

/**
 * The settings screen, built from R.xml.settings; its preferences are stored in the default
 * SharedPreferences that AppSettings reads.
 */
public class FragmentConfig extends PreferenceFragment {

    /**
     * Base piece that AppSettings.resolveUrl puts in place of ".cf." in a stored link, before
     * PathNames.urlPath.
     */
    public static String urlBase = "";

    public FragmentConfig() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
