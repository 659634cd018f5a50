package com.ixvivio.k40.model;

import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants.PrefKeys;

/**
 * The commenter profile being made or edited. userName and userLogo (the logo URI) are filled
 * from preferences at construction; userToken stays empty.
 */
public final class PreferenceDefaults implements Model {
    public String userName = "";
    public String userLogo = "";
    public String userToken = "";

    public PreferenceDefaults() {
        userName = AppSettings.getPrefString(PrefKeys.userName, "");
        userLogo = AppSettings.getPrefString(PrefKeys.userLogo, "");
    }
}
