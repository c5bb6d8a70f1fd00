/*
 * Holds two Dimension values and a FinderPattern, any of which may be null, and compares pairs by
 * value. equals and hashCode both look at all three parts, so pairs can be matched inside the
 * lists that ExpandedRow compares. toString joins the parts with strings from C0892 and prints the
 * finder pattern by its value.
 */
package com.fenterex;

import com.google.zxing.oned.rss.FinderPattern;
import com.olo0olo.C0892;

final class ExpandedPair {
   private final Dimension first;
   private final Dimension second;
   private final FinderPattern finderPattern;

   ExpandedPair(Dimension first, Dimension second, FinderPattern finderPattern, boolean flag) {
      this.first = first;
      this.second = second;
      this.finderPattern = finderPattern;
   }

   private static int hashOrZero(Object value) {
      if (value == null) {
         return 0;
      }

      return value.hashCode();
   }

   private static boolean equalsNullSafe(Object left, Object right) {
      if (left == null) {
         return right == null;
      }

      return left.equals(right);
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof ExpandedPair)) {
         return false;
      }

      ExpandedPair that = (ExpandedPair)other;
      return equalsNullSafe(this.first, that.first) && equalsNullSafe(this.second, that.second)
            && equalsNullSafe(this.finderPattern, that.finderPattern);
   }

   @Override
   public int hashCode() {
      int firstHash = hashOrZero(this.first);
      int secondHash = hashOrZero(this.second);
      int finderPatternHash = hashOrZero(this.finderPattern);
      // Combines the three hashes with XOR, so swapping first and second gives the same hash;
      // equals still tells such pairs apart because it compares each part in its own position.
      return firstHash ^ secondHash ^ finderPatternHash;
   }

   public boolean isSecondNull() {
      return this.second == null;
   }

   @Override
   public String toString() {
      StringBuilder builder = (new StringBuilder()).append(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]));
      builder = builder.append(this.first).append(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0])).append(this.second).append(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]));
      Object finderPatternText;
      // A missing finder pattern prints as a C0892 string instead of a number, so toString never
      // dereferences null.
      if (this.finderPattern == null) {
         finderPatternText = C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]);
      } else {
         finderPatternText = Integer.valueOf(this.finderPattern.getValue());
      }

      return builder.append(finderPatternText).append(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0])).toString();
   }

   Dimension getFirst() {
      return this.first;
   }

   Dimension getSecond() {
      return this.second;
   }

   FinderPattern getFinderPattern() {
      return this.finderPattern;
   }
}
