package com.ixvivio.k40.fragment;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.ixvivio.k40.R;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;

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
        // gif_quality is read as an int, so the list shows the stored int and stores the choice as one.
        ListPreference gifQuality = (ListPreference) findPreference(FlickrConstants.PrefKeys.gifQuality);
        gifQuality.setValue(String.valueOf(AppSettings.getPrefInt(FlickrConstants.PrefKeys.gifQuality, 1)));
        gifQuality.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                AppSettings.putPrefInt(FlickrConstants.PrefKeys.gifQuality, Integer.parseInt((String) value));
                return true;
            }
        });
    }
}
