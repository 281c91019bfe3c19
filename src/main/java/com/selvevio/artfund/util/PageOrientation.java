package com.selvevio.artfund.util;

import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;

import java.util.HashMap;

public enum PageOrientation {

  PORTRAIT("portrait", Configuration.ORIENTATION_PORTRAIT), 
  /**
   * LANDSCAPE's code is 0, not a Configuration orientation constant, so only PORTRAIT's code can
   * be compared with Configuration values.
   */
  LANDSCAPE("landscape", 0),;

  private String name;
  private int code;

  /**
   * Filled once by the static block below, keyed by each constant's lowercase name.
   */
  private static HashMap<String, PageOrientation> nameToOrientation = new HashMap<String, PageOrientation>();
  static {
    PageOrientation[] orientations = values();
    for (PageOrientation orientation : orientations) {
      nameToOrientation.put(orientation.getName(), orientation);
    }
  }

  private PageOrientation(String name, int code) {
    this.name = name;
    this.code = code;
  }

  public String getName() {
    return name;
  }

  public int getCode() {
    return code;
  }

  /**
   * Convenience method to get an item when data may be of more than one possible
   * capitalization.
   */
  public static PageOrientation orientationForName(String origName) {
    // Tries an exact match first, then the lowercased name; for example "Portrait" finds PORTRAIT.
    // A null or unknown name gives null.
    PageOrientation orientation = null;
    if (origName != null) {
      orientation = nameToOrientation.get(origName);
      if (orientation == null) {
        orientation = nameToOrientation.get(origName.toLowerCase());
      }
    }
    return orientation;
  }

  /**
   * Returns whether a Display is currently in portrait mode or landscape mode.
   */
  public static PageOrientation getPageOrientation(Display display) {
    PageOrientation po = LANDSCAPE;
    Point size = new Point();
    display.getSize(size);
    // The shape of the display decides, not its rotation, which is measured from the device's
    // natural orientation (landscape on some tablets).
    if (size.y >= size.x) {
      po = PORTRAIT;
    }
    return po;
  }
}
