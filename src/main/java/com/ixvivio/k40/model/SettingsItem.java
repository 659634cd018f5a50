package com.ixvivio.k40.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class SettingsItem implements Parcelable, Model {


  public String key;
  public String label = "";
  public String url = null;
  public long lastUpdated = 0;
  @Exclude
  public List<String> tags = new ArrayList<>();
  public int priority = 1;
  public boolean enabled = false;
  public String summary = "";
  public int position = 0;
  public int count = 0;

  public static final Creator<SettingsItem> CREATOR = new Creator<SettingsItem>() {
    @Override
    public SettingsItem createFromParcel(Parcel in) {
      return new SettingsItem(in);
    }

    @Override
    public SettingsItem[] newArray(int size) {
      return new SettingsItem[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Only key, label and url cross a parcel. Tags, priority, enabled and the other fields come back
   * at their declared defaults.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(key);
    parcel.writeString(label);
    parcel.writeString(url);
  }

  /**
   * Reads must follow the write order exactly: key, label, url.
   */
  private SettingsItem(Parcel parcel) {
    key = parcel.readString();
    label = parcel.readString();
    url = parcel.readString();
  }

  public SettingsItem() {
  }
}
