package com.ixvivio.k40.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public final class TextStyle implements Parcelable, Model {


  public String title;
  public String subtitle;
  public String caption;
  public String footer;
  public String header;
  public String body;

  public boolean bold = false;
  public String color = "#000000";
  public String fontName = "font2.otf";

  public long delay = 0;
  public Object payload;
  public static final Creator<TextStyle> CREATOR = new Creator<TextStyle>() {
    @Override
    public TextStyle createFromParcel(Parcel in) {
      return new TextStyle(in);
    }

    @Override
    public TextStyle[] newArray(int size) {
      return new TextStyle[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * payload is written as a value, so it may be null or any type a Parcel can hold.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(title);
    parcel.writeString(subtitle);
    parcel.writeString(caption);
    parcel.writeString(footer);
    parcel.writeString(header);
    parcel.writeString(body);
    parcel.writeString(fontName);
    parcel.writeString(color);
    parcel.writeLong(delay);
    parcel.writeValue(payload);
    parcel.writeByte((byte) (bold ? 1 : 0));
  }

  /**
   * Reads in write order: six text fields, fontName, color, delay, payload, bold. payload comes
   * back as it was written, null included.
   */
  protected TextStyle(Parcel in) {
    title = in.readString();
    subtitle = in.readString();
    caption = in.readString();
    footer = in.readString();
    header = in.readString();
    body = in.readString();
    fontName = in.readString();
    color = in.readString();
    delay = in.readLong();
    payload = in.readValue(TextStyle.class.getClassLoader());
    bold = in.readByte() != 0;
  }

  public TextStyle() {
  }
}
