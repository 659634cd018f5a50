package com.ixvivio.k40.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is title, link, selected as an int, then categoryId. Reading must follow the same
 * order as writing.
 */
public final class Topic implements Parcelable, Model {
    public String title;
    public String link;
    public boolean selected;
    public String categoryId;

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    public Topic() {
        super();
        selected = false;
    }

    protected Topic(Parcel src) {
        super();
        selected = false;
        title = src.readString();
        link = src.readString();
        // Any non-zero int reads back as true.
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
