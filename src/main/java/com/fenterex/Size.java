/*
 * Holds a fixed width and height, orders sizes by area, and scales this size's aspect ratio to fit
 * inside or to cover another.
 */
package com.fenterex;

import com.strings.StringDecoder;

public class Size implements Comparable {

  public final int width;

  public final int height;

  @Override
  public int compareTo(Object other) {
    Size otherSize = (Size) other;
    int thisProduct = height * width;
    int otherProduct = otherSize.height * otherSize.width;
    // Order is by area only, so 4x6 and 3x8 compare as 0 though equals is false.
    return otherProduct < thisProduct ? 1 : (otherProduct > thisProduct ? -1 : 0);
  }

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Size.class != o.getClass()) {
      return false;
    }
    Size size = (Size) o;
    return width == size.width && height == size.height;
  }

  @Override
  public int hashCode() {
    return width * 31 + height;
  }

  @Override
  public String toString() {
    return width + StringDecoder.decode(new byte[]{-59}, new byte[]{-35, 67}) + height;
  }

  public Size fitInside(Size other) {
    // Cross-multiplying compares aspect ratios: 1600x1200 into 800x800 gives 1,280,000 >= 960,000,
    // so width is matched and height is 800 * 1200 / 1600 = 600.
    int origNum = width * other.height;
    int origDen = other.width * height;
    if (origNum >= origDen) {
      return new Size(other.width, other.width * height / width);
    } else {
      return new Size(other.height * width / height, other.height);
    }
  }

  public Size fitOutside(Size other) {
    int origNum = width * other.height;
    int origDen = other.width * height;
    // The test is reversed, so the same input matches height: 800 * 1600 / 1200 truncates to 1066,
    // by 800. A zero width or height here divides by zero.
    if (origNum <= origDen) {
      return new Size(other.width, other.width * height / width);
    } else {
      return new Size(other.height * width / height, other.height);
    }
  }
}
