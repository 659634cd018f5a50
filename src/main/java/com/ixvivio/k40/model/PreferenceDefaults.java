package com.ixvivio.k40.model;

import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants.PrefKeys;

/**
 * userEmail and userToken stay empty. Only savedValue is filled from preferences, and only at
 * construction.
 */
public final class PreferenceDefaults implements Model {
    public String savedValue = "";
    public String userEmail = "";
    public String userToken = "";

    public PreferenceDefaults() {
        savedValue = AppSettings.getPrefString(PrefKeys.userName, "");
        savedValue = AppSettings.getPrefString(PrefKeys.userLogo, "");
    }
}
