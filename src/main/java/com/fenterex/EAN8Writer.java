package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.olo0olo.C0892;

import java.util.Map;

public final class EAN8Writer extends UpcEanWriter {
   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
      if(format != BarcodeFormat.EAN_8) {
         StringBuilder message = (new StringBuilder()).append(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]));
         message = message.append(format);
         String text = message.toString();
         throw new IllegalArgumentException(text);
      } else {
         return super.encode(contents, format, width, height, hints);
      }
   }

   @Override
   public boolean[] encodeBits(String contents) {
      int length = contents.length();
      if(length != 8) {
         StringBuilder message = (new StringBuilder()).append(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]));
         message = message.append(contents.length());
         String text = message.toString();
         throw new IllegalArgumentException(text);
      } else {
         boolean[] result = new boolean[67];
         int pos = 0;
         pos += OneDimensionalWriter.appendPattern(result, pos, Ean13Patterns.guardPattern, true);

         for(int i = 0; i <= 3; ++i) {
            String digitText = contents.substring(i, i + 1);
            int digit = Integer.parseInt(digitText);
            int width = OneDimensionalWriter.appendPattern(result, pos, Ean13Patterns.primaryPatterns[digit], false);
            pos += width;
         }

         pos += OneDimensionalWriter.appendPattern(result, pos, Ean13Patterns.middlePattern, false);

         for(int i = 4; i <= 7; ++i) {
            String digitText = contents.substring(i, i + 1);
            int digit = Integer.parseInt(digitText);
            int width = OneDimensionalWriter.appendPattern(result, pos, Ean13Patterns.primaryPatterns[digit], true);
            pos += width;
         }

         OneDimensionalWriter.appendPattern(result, pos, Ean13Patterns.guardPattern, true);
         return result;
      }
   }
}
