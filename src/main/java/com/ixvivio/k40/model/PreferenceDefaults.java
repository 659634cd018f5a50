package com.ixvivio.k40.model;

import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants.PrefKeys;

/**
 * userName and userEmail (the logo URI) are filled from preferences at construction; userToken
 * stays empty.
 */
public final class PreferenceDefaults implements Model {
    public String userName = "";
    public String userEmail = "";
    public String userToken = "";

    public PreferenceDefaults() {
        userName = AppSettings.getPrefString(PrefKeys.userName, "");
        userEmail = AppSettings.getPrefString(PrefKeys.userLogo, "");
    }
}
