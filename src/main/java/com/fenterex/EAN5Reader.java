/*
 * Decodes the five-digit supplement that follows a UPC/EAN symbol on one scanned row, starting
 * where the extension's start guard ends. Each digit is matched against both pattern sets. The set
 * used for each digit builds a five-bit parity, and that parity must equal one of ten encodings.
 * The index of the matching encoding is the check digit, which is then verified against a weighted
 * sum of the digits. A valid read becomes a Result with two end points, plus a suggested-price
 * entry for most leading digits. The counter array and string buffer are reused instance state, so
 * concurrent calls on one instance would overwrite each other.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.olo0olo.C0892;

import java.util.EnumMap;

final class EAN5Reader {
   /**
    * Entry i is the parity pattern for check digit i; bit 4 stands for the first digit, and a set
    * bit means that digit used the second pattern set. For example, 0x18 (binary 11000) means
    * digits one and two used it and check digit 0 applies.
    */
   private static final int[] CHECK_DIGIT_ENCODINGS = new int[]{0x18, 0x14, 0x12, 0x11, 0x0C, 0x06, 0x03, 0x0A, 0x09, 0x05};
   private final int[] decodeMiddleCounters = new int[4];
   private final StringBuilder decodeRowStringBuffer = new StringBuilder();

   Result decodeRow(int rowNumber, BitArray row, int[] extensionStartRange) throws FormatException {
      StringBuilder digits = this.decodeRowStringBuffer;
      // Both buffers belong to the instance and hold the previous call's data, so they are cleared
      // first.
      digits.setLength(0);
      int[] counters = this.decodeMiddleCounters;
      counters[0] = 0;
      counters[1] = 0;
      counters[2] = 0;
      counters[3] = 0;
      int end = row.length();
      // Index 1 of the range is the end of the start guard, where the first digit's bars begin.
      int rowOffset = extensionStartRange[1];
      // records which digits were read with the secondary pattern set
      int patternParity = 0;

      for(int x = 0; x < 5 && rowOffset < end; ++x) {
         // Results 10 to 19 mean the second pattern set matched, which is why the digit appended
         // below is taken modulo 10.
         int bestMatch = UpcEanPatterns.decodeDigit(row, counters, rowOffset, UpcEanPatterns.L_AND_G_PATTERNS);
         digits.append((char)(bestMatch % 10 + 48));

         // Moves past the four bar and space widths that were just measured.
         for(int counter : counters) {
            rowOffset += counter;
         }

         if(bestMatch >= 10) {
            // The shift binds after the subtraction, so digit x sets bit 4 - x; second-set matches
            // on digits 0 and 1 give 0x18.
            patternParity = 1 << 4 - x | patternParity;
         }

         if(x != 4) {
            // Skips the separator between digits. It is not done after the fifth digit, so
            // rowOffset stays at that digit's end and later becomes the right end point.
            rowOffset = row.nextClearBit(row.nextSetBit(rowOffset));
         }
      }

      // The loop stops early if the row runs out, so fewer than five digits can be read.
      if(digits.length() != 5) {
         throw FormatException.getFormatInstance();
      }

      for(int checkDigit = 0; checkDigit < 10; ++checkDigit) {
         if(patternParity == CHECK_DIGIT_ENCODINGS[checkDigit]) {
            String text = digits.toString();
            int length = text.length();
            int sum = 0;

            // Digits at even positions from the right are weighted 3 and the others 1, and the
            // total is tripled. For "12345": (2+4)*3 = 18, plus 1+3+5 gives 27, and 27*3 = 81, so
            // the check digit is 1 and the parity must be 0x14.
            for(int i = length - 2; i >= 0; i -= 2) {
               sum += text.charAt(i) - 48;
            }

            int checksum = sum * 3;

            for(int i = length - 1; i >= 0; i -= 2) {
               checksum += text.charAt(i) - 48;
            }

            if(checksum * 3 % 10 != checkDigit) {
               throw FormatException.getFormatInstance();
            }

            String resultText = digits.toString();
            int resultLength = resultText.length();
            EnumMap metadata = null;
            if(resultLength == 5) {
               char firstChar = resultText.charAt(0);
               String price;
               // A leading '0' or '5' picks a fixed currency prefix. A leading '9' is compared
               // with three fixed strings: the first match leaves price null so no metadata is
               // added, and the other two set a fixed price. Any other case falls through with an
               // empty prefix.
               priceBlock: {
                  String currency;
                  if(firstChar == '0') {
                     currency = C0892.oOoOo00Oo0Oo(new byte[]{37, 8}, new byte[]{85, 25});
                  } else if(firstChar == '5') {
                     currency = C0892.oOoOo00Oo0Oo(new byte[]{-75}, new byte[]{-16, 111});
                  } else {
                     if(firstChar == '9') {
                        if(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]).equals(resultText)) {
                           price = null;
                           break priceBlock;
                        }

                        if(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]).equals(resultText)) {
                           price = C0892.oOoOo00Oo0Oo(new byte[0], new byte[]{-80, 8});
                           break priceBlock;
                        }

                        if(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]).equals(resultText)) {
                           price = C0892.oOoOo00Oo0Oo(new byte[0], new byte[]{32, 31});
                           break priceBlock;
                        }
                     }

                     currency = "";
                  }

                  // The last four digits are an amount in hundredths: "51234" gives 1234, which
                  // becomes "12" and 34, printed after the prefix. A hundredths value below 10
                  // gets a fixed string placed before it.
                  int rawAmount = Integer.parseInt(resultText.substring(1));
                  String units = String.valueOf(rawAmount / 100);
                  int hundredths = rawAmount % 100;
                  price = currency + units + "." + (hundredths < 10
                        ? C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]) + hundredths
                        : String.valueOf(hundredths));
               }

               if(price != null) {
                  metadata = new EnumMap(ResultMetadataType.class);
                  metadata.put(ResultMetadataType.SUGGESTED_PRICE, price);
               }
            }

            ResultPoint[] points = new ResultPoint[2];
            // The left point sits at the middle of the start guard, and the right point at the end
            // of the fifth digit.
            float startX = (extensionStartRange[0] + extensionStartRange[1]) / 2.0F;
            float y = rowNumber;
            points[0] = new ResultPoint(startX, y);
            points[1] = new ResultPoint(rowOffset, y);
            BarcodeFormat format = BarcodeFormat.UPC_EAN_EXTENSION;
            long timestamp = System.currentTimeMillis();
            Result result = new Result(resultText, null, points, format, timestamp);
            if(metadata != null) {
               result.putAllMetadata(metadata);
            }

            return result;
         }
      }

      // Reached when the parity matches none of the ten encodings.
      throw FormatException.getFormatInstance();
   }
}
