package com.fenterex;

import com.google.zxing.oned.rss.FinderPattern;
import com.olo0olo.C0892;

final class TripleKey {
   private final Dimension first;
   private final Dimension second;
   private final FinderPattern third;

   TripleKey(Dimension first, Dimension second, FinderPattern third, boolean flag) {
      this.first = first;
      this.second = second;
      this.third = third;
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
      if (!(other instanceof TripleKey)) {
         return false;
      }

      TripleKey that = (TripleKey)other;
      return equalsNullSafe(this.first, that.first) && equalsNullSafe(this.second, that.second)
            && equalsNullSafe(this.third, that.third);
   }

   @Override
   public int hashCode() {
      int firstHash = hashOrZero(this.first);
      int secondHash = hashOrZero(this.second);
      int thirdHash = hashOrZero(this.third);
      return firstHash ^ secondHash ^ thirdHash;
   }

   public boolean isSecondNull() {
      return this.second == null;
   }

   @Override
   public String toString() {
      StringBuilder builder = (new StringBuilder()).append(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]));
      builder = builder.append(this.first).append(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0])).append(this.second).append(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]));
      FinderPattern third = this.third;
      Object thirdText;
      if (third == null) {
         thirdText = C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]);
      } else {
         thirdText = Integer.valueOf(third.getValue());
      }

      return builder.append(thirdText).append(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0])).toString();
   }

   Dimension getFirst() {
      return this.first;
   }

   Dimension getSecond() {
      return this.second;
   }

   FinderPattern getThird() {
      return this.third;
   }
}
