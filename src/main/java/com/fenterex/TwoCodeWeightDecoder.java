/*
 * Weight decoder whose AI depends on the raw weight: at 10000 or more it appends one encoded code
 * and prints the weight minus 10000, otherwise it appends the other code and prints the weight
 * unchanged.
 */
package com.fenterex;

import com.olo0olo.C0892;

public final class TwoCodeWeightDecoder extends WeightDecoder {
   TwoCodeWeightDecoder(BitArray bits) {
      super(bits);
   }

   @Override
   protected void appendWeightCode(StringBuilder builder, int weight) {
      String code;
      if(weight >= 10000) {
         code = C0892.oOoOo00Oo0Oo(new byte[0], new byte[]{-94, -101});
      } else {
         code = C0892.oOoOo00Oo0Oo(new byte[0], new byte[]{85, 81});
      }

      builder.append(code);
   }

   @Override
   protected int stripWeightCode(int weight) {
      if(weight >= 10000) {
         weight -= 10000;
      }

      return weight;
   }
}
