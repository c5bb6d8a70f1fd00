package com.fenterex;

import com.olo0olo.C0892;

public final class LargeNumberWriter extends AbstractJsonWriter {
   LargeNumberWriter(BitArray bits) {
      super(bits);
   }

   @Override
   protected void appendIndent(StringBuilder builder, int value) {
      String unit;
      if(value >= 10000) {
         unit = C0892.oOoOo00Oo0Oo(new byte[0], new byte[]{-94, -101});
      } else {
         unit = C0892.oOoOo00Oo0Oo(new byte[0], new byte[]{85, 81});
      }

      builder.append(unit);
   }

   @Override
   protected int resolveIndent(int value) {
      if(value >= 10000) {
         value += -10000;
      }

      return value;
   }
}
