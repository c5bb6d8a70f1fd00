/*
 * Encodes an eight-digit EAN-8 string as a row of bar modules. The map-taking encode rejects any
 * format other than EAN-8 and hands off to the parent writer.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.oned.UPCEANWriter;
import com.olo0olo.C0892;

import java.util.Map;

public final class EAN8Writer extends UPCEANWriter {
   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
      if(format != BarcodeFormat.EAN_8) {
         throw new IllegalArgumentException(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]) + format);
      } else {
         return super.encode(contents, format, width, height, hints);
      }
   }

   @Override
   public boolean[] encode(String contents) {
      int length = contents.length();
      if(length != 8) {
         throw new IllegalArgumentException(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]) + contents.length());
      } else {
         // 67 is the EAN-8 width: a 3-module guard at each end, a 5-module middle guard and eight
         // 7-module digits.
         boolean[] result = new boolean[67];
         int pos = 0;
         // appendPattern returns the number of modules it wrote, which moves pos forward; the
         // boolean says whether the pattern starts with a bar.
         pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEanPatterns.START_END_PATTERN, true);

         for(int i = 0; i <= 3; ++i) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // A non-digit character makes parseInt throw NumberFormatException; the length check
            // above counts characters, not digits.
            pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEanPatterns.L_PATTERNS[digit], false);
         }

         pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEanPatterns.MIDDLE_PATTERN, false);

         for(int i = 4; i <= 7; ++i) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // The same table is used, but each pattern starts with a bar instead of a space, which
            // gives the inverted right-half form of each digit.
            pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEanPatterns.L_PATTERNS[digit], true);
         }

         OneDimensionalCodeWriter.appendPattern(result, pos, UpcEanPatterns.START_END_PATTERN, true);
         return result;
      }
   }
}
