/*
 * Holds a user profile with display defaults: font file font2.otf, black text colour and comments
 * allowed. toMap turns it into an upper-case keyed map. lastUpdate is set when the object is
 * built.
 */
package com.ixvivio.k40.model;

import com.google.firebase.Timestamp;
import com.ixvivio.k40.util.AppSettings;

import java.util.HashMap;
import java.util.Map;

public final class UserProfile implements Model {
    public int status = 1;
    public boolean isHidden = false;
    public boolean allowComments = true;
    public boolean logoUpdated = false;
    public boolean nameUpdated = false;
    public String userName = "";
    public String userBio = "";
    public String userLogo = "";
    public String userId = "";
    public String font = "font2.otf";
    public String color = "#000000";
    /**
     * Timestamp.now() runs at construction, so toMap sends the creation time unless lastUpdate is
     * reassigned.
     */
    public Timestamp lastUpdate = Timestamp.now();

    /**
     * Only these eight keys are sent, so status, isHidden, logoUpdated, nameUpdated and userBio
     * stay local. UID comes from AppSettings.getAndroidId(), not from userId.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> resultsForFirebase = new HashMap<>();
        resultsForFirebase.put("USER_NAME", userName);
        resultsForFirebase.put("USER_LOGO", userLogo);
        resultsForFirebase.put("USER_ID", userId);
        resultsForFirebase.put("FONT", font);
        resultsForFirebase.put("COLOR", color);
        resultsForFirebase.put("ALLOW_COMMENT", allowComments);
        resultsForFirebase.put("LAST_UPDATE", lastUpdate);
        // The Android id is read on every toMap call, not stored in the profile.
        resultsForFirebase.put("UID", AppSettings.getAndroidId());
        return resultsForFirebase;
    }

}
