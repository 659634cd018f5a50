/*
 * Holds one image entry. The Firebase Realtime Database mapper reads and writes its public fields
 * and skips those marked @Exclude. writeToParcel and the private Parcel constructor carry the
 * entry between Android components. The two parcel methods must list fields in the same order.
 * Every field except rawUrl goes into the parcel, including excluded and private ones. fillFromMap
 * fills the id, title, URL, category, background and use count from a map with upper-case keys.
 * getThumbUrl derives a smaller image URL.
 */
package com.ixvivio.k40.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keys in stored data that match no field are ignored silently when mapping into this class.
 */
@IgnoreExtraProperties
public final class ImageLink implements Parcelable, Model {

    @Exclude
    public int sortOrder;
    @Exclude
    public int rank = 0;
    public String photoId;
    public String title;
    public String url;
    /**
     * The URL as stored, before AppSettings.resolveUrl; it is not parcelled.
     */
    @Exclude
    public String rawUrl;
    public String categoryId;
    @Exclude
    public int imageType;
    public String backgroundColor;
    public String likeCount = "0";
    @Exclude
    public String label = "";
    public String viewCount = "0";
    public String alternateQualityUrl = "0";
    /**
     * updated is typed Object but defaults to a Long. writeToParcel casts it to Long, so any other
     * value throws a ClassCastException there.
     */
    public Object updated = 0L;
    public String autoQualityUrl = "0";
    @Exclude
    public boolean isFavorite = false;
    @Exclude
    public boolean isNew = false;
    @Exclude
    private boolean isSeen = false;
    public int position = 0;
    public Map<String, Boolean> tags = new HashMap<>();
    public int width = 120;
    public int height = 120;
    public int uses;
    public int rating = 0;
    public Map<String, Boolean> labels = new HashMap<>();
    public String description = "";

    public static final Creator<ImageLink> CREATOR = new Creator<ImageLink>() {
        @Override
        public ImageLink createFromParcel(Parcel in) {
            return new ImageLink(in);
        }

        @Override
        public ImageLink[] newArray(int size) {
            return new ImageLink[size];
        }
    };

    /**
     * Sets imageType 6 and background #EFEFEF. The colour matches the BG default in the LINKS
     * table.
     */
    public ImageLink() {
        super();
        imageType = 6;
        backgroundColor = "#EFEFEF";
    }

    /**
     * The same defaults are set first and then overwritten by parcel values. Each read must match
     * writeToParcel's order exactly, or fields get each other's values.
     */
    private ImageLink(Parcel in) {
        super();
        imageType = 6;
        backgroundColor = "#EFEFEF";
        photoId = in.readString();
        title = in.readString();
        url = in.readString();
        categoryId = in.readString();
        imageType = in.readInt();
        backgroundColor = in.readString();
        isFavorite = in.readByte() != 0;
        isNew = in.readByte() != 0;
        isSeen = in.readByte() != 0;
        description = in.readString();
        sortOrder = in.readInt();
        rank = in.readInt();
        likeCount = in.readString();
        viewCount = in.readString();
        alternateQualityUrl = in.readString();
        autoQualityUrl = in.readString();
        uses = in.readInt();
        rating = in.readInt();
        // Only the keys are kept, and every value comes back as TRUE whatever string was written.
        // Example: labels {"sky": false} are written as "false" and read back as {"sky": true}.
        // tags below behave the same way.
        Bundle labelsBundle = in.readBundle(getClass().getClassLoader());
        Set<String> labelKeys = labelsBundle.keySet();
        for (String key : labelKeys) {
            labels.put(key, Boolean.TRUE);
        }

        position = in.readInt();
        Bundle tagsBundle = in.readBundle(getClass().getClassLoader());
        Set<String> tagKeys = tagsBundle.keySet();
        for (String key : tagKeys) {
            tags.put(key, Boolean.TRUE);
        }

        // readLong fills updated, so after unparcelling it always holds a Long.
        updated = in.readLong();
        width = in.readInt();
        height = in.readInt();
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(categoryId);
        dest.writeInt(imageType);
        dest.writeString(backgroundColor);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (isSeen ? 1 : 0));
        dest.writeString(description);
        dest.writeInt(sortOrder);
        dest.writeInt(rank);
        dest.writeString(likeCount);
        dest.writeString(viewCount);
        dest.writeString(alternateQualityUrl);
        dest.writeString(autoQualityUrl);
        dest.writeInt(uses);
        dest.writeInt(rating);
        Bundle labelsBundle = new Bundle();
        Set<Map.Entry<String, Boolean>> labelEntries = labels.entrySet();
        for (Map.Entry<String, Boolean> labelEntry : labelEntries) {
            // Values are stored as the strings "true" or "false", but the Parcel constructor
            // ignores them.
            labelsBundle.putString(labelEntry.getKey(), String.valueOf(labelEntry.getValue()));
        }

        dest.writeBundle(labelsBundle);
        dest.writeInt(position);
        Bundle tagsBundle = new Bundle();
        Set<Map.Entry<String, Boolean>> tagEntries = tags.entrySet();
        for (Map.Entry<String, Boolean> tagEntry : tagEntries) {
            tagsBundle.putString(tagEntry.getKey(), String.valueOf(tagEntry.getValue()));
        }

        dest.writeBundle(tagsBundle);
        dest.writeLong((Long) updated);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(label);
    }

    public String getThumbUrl() {
        String thumbUrl = url;
        // For staticflickr URLs, every ".jpg" gets "_m" inserted, so a name photo.jpg becomes
        // photo_m.jpg. Other URLs come back unchanged, and a null url throws.
        if (url.contains("staticflickr")) {
            thumbUrl = thumbUrl.replace(".jpg", "_m.jpg");
        }

        return thumbUrl;
    }

    public void fillFromMap(Map<String, Object> source) {
        // ID must be a Long and is stored as its decimal string, so 42L gives "42". A missing ID
        // throws a NullPointerException, and any other type throws a ClassCastException.
        photoId = String.valueOf(((Long) source.get("ID")).longValue());
        title = (String) source.get("TITLE");
        // label starts as the same TITLE as title.
        label = (String) source.get("TITLE");
        url = (String) source.get("URL");
        categoryId = (String) source.get("CAT_ID");
        // BG is copied only when the key exists, so the #EFEFEF default stays otherwise. A key
        // present with a null value sets backgroundColor to null.
        if (source.containsKey("BG")) {
            backgroundColor = (String) source.get("BG");
        }
        if (source.containsKey("USES")
                && source.get("USES") != null) {
            // USES may arrive as a Long or a Double. The Long cast is tried first, and on a
            // ClassCastException the Double is truncated, so 3.0 gives 3. Any other type is
            // printed and leaves uses unchanged. Values beyond the int range wrap when narrowed.
            try {
                uses = (int) ((Long) source.get("USES")).longValue();
            } catch (ClassCastException cce) {
                try {
                    uses = (int) ((Double) source.get("USES")).doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
