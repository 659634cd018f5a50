/*
 * Describes one image with its address variants, size, flags and GIF renditions, as a Firebase
 * database model and as a Parcelable. @IgnoreExtraProperties lets database records carry fields
 * the class lacks, while @Exclude keeps altText and quality out of database mapping. Parcelling
 * covers only a few string fields, as documented on writeToParcel.
 */
package com.ixvivio.k40.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
@SuppressWarnings("unused")
public final class ImageSpec implements Parcelable, Model {


  public String mimeType;
  public String path;
  public String originalUrl;
  public String format;
  public String checksum;
  public String encoding;
  public String imageUrl;
  /**
   * The 120 x 120 defaults apply to any object built by the no-arg constructor or read back from a
   * parcel.
   */
  public int width = 120;
  public int height = 120;

  @Exclude
  public String altText = "";
  /**
   * Declared as Object so it holds whatever value the database maps into it; the default is the
   * long 0.
   */
  public Object placeholder = 0L;
  @Exclude
  public int quality = 6;
  public String thumbnailUrl;
  public int rotation = 0;
  /**
   * Flag maps start empty rather than null, so lookups and puts need no null check.
   */
  public Map<String, Boolean> enabledFlags = new HashMap<>();
  public int mode = 0;
  public Map<String, Boolean> disabledFlags = new HashMap<>();
  public String caption = "";
  /**
   * GIF fields as loadGifs reads them from a GifItems document; they are not parcelled.
   */
  public String id;
  public String categoryTitle;
  public String title;
  public String fixedHeightUrl;
  public String fixedWidthUrl;
  public String fixedWidthDownsampledUrl;
  public String fixedHeightDownsampledUrl;
  public String previewUrl;
  public int viewType;

  public static final Creator<ImageSpec> CREATOR = new Creator<ImageSpec>() {
    @Override
    public ImageSpec createFromParcel(Parcel in) {
      return new ImageSpec(in);
    }

    @Override
    public ImageSpec[] newArray(int size) {
      return new ImageSpec[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the eight string fields only, ending with altText. Width, height, quality, both flag
   * maps, placeholder, thumbnailUrl, caption and the rest come back at defaults, for example
   * 120 x 120 and quality 6.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(mimeType);
    parcel.writeString(path);
    parcel.writeString(originalUrl);
    parcel.writeString(format);
    parcel.writeString(checksum);
    parcel.writeString(encoding);
    parcel.writeString(imageUrl);
    parcel.writeString(altText);
  }

  /**
   * Reads must match writeToParcel's order exactly, eight strings ending with altText; reordering
   * either side alone shifts every later field.
   */
  private ImageSpec(Parcel parcel) {
    mimeType = parcel.readString();
    path = parcel.readString();
    originalUrl = parcel.readString();
    format = parcel.readString();
    checksum = parcel.readString();
    encoding = parcel.readString();
    imageUrl = parcel.readString();
    altText = parcel.readString();
  }

  /**
   * The no-arg constructor is the one Firebase uses to build objects from database records.
   */
  public ImageSpec() {
  }
}
