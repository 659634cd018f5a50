package com.ixvivio.k40.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public final class TextStyle implements Parcelable, Model {


  public String userId;
  public String userName;
  public String userLogo;
  public String itemId;
  public String commentId;
  public String text;

  public boolean isOwn = false;
  public String color = "#000000";
  public String fontName = "font2.otf";

  public long likes = 0;
  public Object createDate;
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
   * createDate is written as a value, so it may be null or any type a Parcel can hold.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(userId);
    parcel.writeString(userName);
    parcel.writeString(userLogo);
    parcel.writeString(itemId);
    parcel.writeString(commentId);
    parcel.writeString(text);
    parcel.writeString(fontName);
    parcel.writeString(color);
    parcel.writeLong(likes);
    parcel.writeValue(createDate);
    parcel.writeByte((byte) (isOwn ? 1 : 0));
  }

  /**
   * Reads in write order: six text fields, fontName, color, likes, createDate, isOwn. createDate
   * comes back as it was written, null included.
   */
  protected TextStyle(Parcel in) {
    userId = in.readString();
    userName = in.readString();
    userLogo = in.readString();
    itemId = in.readString();
    commentId = in.readString();
    text = in.readString();
    fontName = in.readString();
    color = in.readString();
    likes = in.readLong();
    createDate = in.readValue(TextStyle.class.getClassLoader());
    isOwn = in.readByte() != 0;
  }

  public TextStyle() {
  }
}
