/*
 * A selectable text item with a title, a link, a selected flag and a category id. It can move
 * between Android components as a Parcelable and also implements Model. CREATOR rebuilds it
 * through the protected Parcel constructor.
 */
package com.ixvivio.k40.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is title, link, selected as an int, then categoryId. Reading must follow the same
 * order as writing.
 */
public final class TextEntry implements Parcelable, Model {
    public String title;
    public String link;
    public boolean selected;
    public String categoryId;

    public static final Creator<TextEntry> CREATOR = new Creator<TextEntry>() {
        @Override
        public TextEntry createFromParcel(Parcel in) {
            return new TextEntry(in);
        }

        @Override
        public TextEntry[] newArray(int size) {
            return new TextEntry[size];
        }
    };

    public TextEntry() {
        super();
        selected = false;
    }

    /**
     * selected is preset to false and then replaced by the parcel value, where any nonzero int
     * means true.
     */
    protected TextEntry(Parcel src) {
        super();
        selected = false;
        title = src.readString();
        link = src.readString();
        selected = src.readInt() != 0;
        categoryId = src.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(categoryId);
    }
}
