/*
 * Describes one list entry with an id, title, url, column count and paging offset and limit, and
 * can pass through a Parcel, though only its three strings survive that trip.
 */
package com.ixvivio.k40.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public final class ListItem implements Parcelable, Model {


  public String id;
  public String title = "";
  public String url = null;
  /**
   * Seven columns by default, which is also the value a parcelled copy gets, since columns is not
   * written.
   */
  public int columns = 7;
  public boolean visible = false;
  public String hint = "";
  public int offset = 0;
  public int limit = 0;

  public String photosetId;
  public static final Creator<ListItem> CREATOR = new Creator<ListItem>() {
    @Override
    public ListItem createFromParcel(Parcel in) {
      return new ListItem(in);
    }

    @Override
    public ListItem[] newArray(int size) {
      return new ListItem[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Only id, title and url are parcelled. photosetId, visible and the rest revert to their
   * defaults, such as columns = 7.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(id);
    parcel.writeString(title);
    parcel.writeString(url);
  }

  /**
   * Reads id, title and url in the order writeToParcel wrote them; changing one side alone
   * mismatches the fields.
   */
  private ListItem(Parcel parcel) {
    id = parcel.readString();
    title = parcel.readString();
    url = parcel.readString();
  }

  public ListItem() {
  }
}
