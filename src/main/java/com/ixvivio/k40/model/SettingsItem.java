package com.ixvivio.k40.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class SettingsItem implements Parcelable, Model {


  public String id;
  public String title = "";
  public String url = null;
  public long sortOrder = 0;
  @Exclude
  public List<String> tags = new ArrayList<>();
  public int priority = 1;
  public boolean enabled = false;
  public String indexPath = "";
  public int newCount = 0;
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
   * Only id, title and url cross a parcel. Tags, priority, enabled and the other fields come back
   * at their declared defaults.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(id);
    parcel.writeString(title);
    parcel.writeString(url);
  }

  /**
   * Reads must follow the write order exactly: id, title, url.
   */
  private SettingsItem(Parcel parcel) {
    id = parcel.readString();
    title = parcel.readString();
    url = parcel.readString();
  }

  public SettingsItem() {
  }
}
