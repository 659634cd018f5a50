/*
 * Carries a theme's text, colors, sizes, layout numbers and two key sets, as a Firebase model and
 * a Parcelable. Fields marked @Exclude, such as columns, radius and darkMode, are left out of
 * database mapping but still cross a parcel. writeToParcel and the private constructor move every
 * field in one fixed order. The two Boolean maps travel as Bundles of strings and come back keyed
 * only, with each value true.
 */
package com.ixvivio.k40.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
@SuppressWarnings("unused")
public final class ThemeConfig implements Parcelable, Model {


  public String title;
  public String subtitle;
  public String author;
  public String sourceName;
  @Exclude
  public int columns;
  @Exclude
  public int style = 0;
  public String fontFamily = "0";
  @Exclude
  public String tagline = "";
  public String accentColor = "0";
  public String textSize = "0";
  /**
   * Declared Object but parcelled as a long; it starts as the long 0.
   */
  public Object seed = 0L;
  public String iconSize = "0";
  @Exclude
  public boolean showBorder = false;
  @Exclude
  public int radius = 6;
  public int weight;
  @Exclude
  public boolean darkMode = false;
  public String backgroundColor = "#EFEFEF";
  public int padding;
  /**
   * Private and excluded from the database; within this class only the parcel constructor sets it.
   */
  @Exclude
  private boolean animated = false;
  public Map<String, Boolean> expandedKeys = new HashMap<>();
  public int spacing = 0;
  public String footerText = "";
  public Map<String, Boolean> lightKeys = new HashMap<>();

  public int maxWidth = 120;
  public int maxHeight = 120;


  public static final Creator<ThemeConfig> CREATOR = new Creator<ThemeConfig>() {
    @Override
    public ThemeConfig createFromParcel(Parcel in) {
      return new ThemeConfig(in);
    }

    @Override
    public ThemeConfig[] newArray(int size) {
      return new ThemeConfig[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(title);
    parcel.writeString(subtitle);
    parcel.writeString(author);
    parcel.writeString(sourceName);
    // This order is the wire format: the constructor below reads the same fields in the same
    // sequence, so an added field must go into both at the same position.
    parcel.writeInt(radius);
    parcel.writeString(backgroundColor);
    parcel.writeByte((byte) (showBorder ? 1 : 0));
    parcel.writeByte((byte) (darkMode ? 1 : 0));
    parcel.writeByte((byte) (animated ? 1 : 0));
    parcel.writeString(footerText);
    parcel.writeInt(columns);
    parcel.writeInt(style);
    parcel.writeString(fontFamily);
    parcel.writeString(accentColor);
    parcel.writeString(textSize);
    parcel.writeString(iconSize);
    parcel.writeInt(weight);
    parcel.writeInt(padding);
    Bundle expandedKeysBundle = new Bundle();
    for (Map.Entry<String, Boolean> entry : expandedKeys.entrySet()) {
      // Each Boolean is stored as its string form, for example false becomes "false".
      expandedKeysBundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
    }
    parcel.writeBundle(expandedKeysBundle);
    parcel.writeInt(spacing);

    Bundle lightKeysBundle = new Bundle();
    for (Map.Entry<String, Boolean> entry : lightKeys.entrySet()) {
      lightKeysBundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
    }
    parcel.writeBundle(lightKeysBundle);

    // The seed is unboxed as a Long here, so it must hold a Long value when written.
    parcel.writeLong((Long) seed);

    parcel.writeInt(maxWidth);
    parcel.writeInt(maxHeight);
    parcel.writeString(tagline);
  }

  private ThemeConfig(Parcel in) {
    title = in.readString();
    subtitle = in.readString();
    author = in.readString();
    sourceName = in.readString();
    radius = in.readInt();
    backgroundColor = in.readString();
    showBorder = in.readByte() != 0;
    darkMode = in.readByte() != 0;
    animated = in.readByte() != 0;
    footerText = in.readString();
    columns = in.readInt();
    style = in.readInt();
    fontFamily = in.readString();
    accentColor = in.readString();
    textSize = in.readString();
    iconSize = in.readString();
    weight = in.readInt();
    padding = in.readInt();
    // Only the keys are read back, and each gets true whatever string was written, so an entry
    // saved as false returns as true.
    Bundle expandedKeysBundle = in.readBundle(getClass().getClassLoader());
    for (String key : expandedKeysBundle.keySet()) {
      expandedKeys.put(key, true);
    }
    spacing = in.readInt();

    Bundle lightKeysBundle = in.readBundle(getClass().getClassLoader());
    for (String key : lightKeysBundle.keySet()) {
      lightKeys.put(key, true);
    }
    // Read back as a primitive long and boxed, so seed holds a Long after a parcel trip.
    seed = in.readLong();
    maxWidth = in.readInt();
    maxHeight = in.readInt();
    tagline = in.readString();
  }

  /**
   * The no-arg constructor is the one Firebase uses to map database records into this class.
   */
  public ThemeConfig() {
  }


}
